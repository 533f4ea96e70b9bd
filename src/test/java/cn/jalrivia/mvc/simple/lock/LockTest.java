/*
 * Tests three distributed locks. Memcached and Jedis locks guard a @DistributedLock method through
 * DistributedLockAspect in a Spring context. The third is the IRedissonLock call flow, over a
 * Redisson client found through AppCtxKeeper. Job counts runs and uses a per-test probe to record
 * whether the lock was held during the run. Under Memcached a call is skipped and returns null
 * while another holder has the lock; under Jedis it waits for release. Both tests also check that
 * a late unlock by an expired holder leaves the new holder's lock alone.
 */
package cn.jalrivia.mvc.simple.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.rubyeye.xmemcached.XMemcachedClient;
import org.junit.jupiter.api.Test;
import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import redis.clients.jedis.Jedis;

import cn.jalrivia.core.context.AppCtxKeeper;
import cn.jalrivia.mvc.Servers;
import cn.jalrivia.mvc.simple.annotation.DistributedLock;
import cn.jalrivia.mvc.simple.aspect.DistributedLockAspect;

class LockTest {

	/**
	 * Lock name passed to tryLock; each implementation adds its own prefix to form the store key,
	 * as k in each test shows.
	 */
	static final String KEY = Job.class.getName();

	public static class Job {
		/**
		 * Static so the test can read what the proxied bean recorded; job() resets runs and held
		 * for each context.
		 */
		static int runs;
		static BooleanSupplier held;
		static boolean heldDuringRun;

		@DistributedLock
		public Integer run() {
			runs++;
			heldDuringRun = held.getAsBoolean();
			return runs;
		}
	}

	@Configuration
	@EnableAspectJAutoProxy
	static class LockConf {
		@Bean
		DistributedLockAspect aspect(IDistributedLock lock) {
			return new DistributedLockAspect(lock);
		}

		@Bean
		Job job() {
			return new Job();
		}
	}

	/**
	 * Registers the lock before the configuration so the aspect bean receives it, then refreshes
	 * the context and resets Job. The returned bean is the proxy, so run goes through the aspect.
	 */
	static Job job(AnnotationConfigApplicationContext c, IDistributedLock lock, BooleanSupplier held) {
		c.registerBean(IDistributedLock.class, () -> lock);
		c.register(LockConf.class);
		c.refresh();
		Job.runs = 0;
		Job.held = held;
		return c.getBean(Job.class);
	}

	@Test
	void memcachedLockRunsTheMethodOrSkipsItWhileHeld() throws Exception {
		XMemcachedClient mc = Servers.memcached();
		String k = "xmemcached_distributed_lock:" + KEY;
		mc.delete(k);
		XMemcachedDistributedLock lock = new XMemcachedDistributedLock();
		lock.setMemcachedClient(mc);
		XMemcachedDistributedLock other = new XMemcachedDistributedLock();
		other.setMemcachedClient(mc);
		try (AnnotationConfigApplicationContext c = new AnnotationConfigApplicationContext()) {
			// The probe counts the lock as held when a second client cannot take it.
			Job job = job(c, lock, () -> other.tryLock(KEY) == false);
			assertEquals(Integer.valueOf(1), job.run());
			assertTrue(Job.heldDuringRun);
			// The aspect released the lock after the run, so the other client can now take it.
			assertTrue(other.tryLock(KEY));
			// While other holds the lock the call is skipped, returning null and leaving runs at
			// 1.
			assertNull(job.run());
			assertEquals(1, Job.runs);
			assertFalse(lock.tryLock(KEY)); // the skipped call left the holder's lock alone
			mc.delete(k);
			// A one-second expiry; the 2.1 s sleep outlasts it so lock can take over.
			other.setExpire(1);
			assertTrue(other.tryLock(KEY));
			Thread.sleep(2100);
			assertTrue(lock.tryLock(KEY)); // other's lock expired
			other.unLock(KEY);
			assertFalse(other.tryLock(KEY)); // the late unlock left the new holder's lock alone
		} finally {
			mc.delete(k);
			mc.shutdown();
		}
	}

	@Test
	void jedisLockMakesTheMethodWaitForTheHolder() throws Exception {
		String k = "jedis_distributed_lock:" + KEY;
		ExecutorService ex = Executors.newSingleThreadExecutor();
		try (Jedis j1 = new Jedis("127.0.0.1", 6379); Jedis j2 = new Jedis("127.0.0.1", 6379);
				Jedis probe = new Jedis("127.0.0.1", 6379);
				AnnotationConfigApplicationContext c = new AnnotationConfigApplicationContext()) {
			j2.del(k);
			JedisDistributedLock lock = new JedisDistributedLock();
			lock.setJedis(j1);
			JedisDistributedLock holder = new JedisDistributedLock();
			holder.setJedis(j2);
			// The probe reads the store key directly on its own connection.
			Job job = job(c, lock, () -> probe.exists(k));
			job.run();
			assertEquals(1, Job.runs);
			assertTrue(Job.heldDuringRun);
			assertTrue(holder.tryLock(KEY));
			// Runs on another thread because the call blocks while holder has the lock; after 300
			// ms runs is still 1.
			Future<?> call = ex.submit(job::run);
			Thread.sleep(300);
			assertEquals(1, Job.runs);
			holder.unLock(KEY);
			// Waits up to 5 seconds for the blocked call to finish once the lock is released.
			call.get(5, TimeUnit.SECONDS);
			assertEquals(2, Job.runs);
			// The aspect deleted the key after the second run.
			assertFalse(j2.exists(k));
			assertTrue(holder.tryLock(KEY));
			Thread.sleep(5);
			probe.set(k, "1"); // the holder's stamp expired
			assertTrue(lock.tryLock(KEY));
			// The value lock wrote on taking over, compared after holder's late unlock.
			String stamp = probe.get(k);
			holder.unLock(KEY);
			assertEquals(stamp, probe.get(k)); // the late unlock left the new holder's lock alone
			lock.unLock(KEY);
			assertFalse(probe.exists(k));
		} finally {
			ex.shutdownNow();
		}
	}

	/**
	 * The lock key is the request itself, and both callbacks record whether the named lock is held
	 * as seen through the client.
	 */
	static class Guarded implements IRedissonLock<String, List<String>> {
		public String getRedissonLockKey(String req) {
			return req;
		}

		public void runUnderRedissonLock(String req, List<String> res) {
			res.add("run:" + lock(req).isLocked());
		}

		public void afterRunUnderRedissonLock(String req, List<String> res) {
			res.add("after:" + lock(req).isLocked());
		}

		static RLock lock(String req) {
			// Name is the class name, "-r.lock-" and the request; "run:true" shows the call flow
			// locks this same name.
			return AppCtxKeeper.getBean(RedissonClient.class).getLock(Guarded.class.getName() + "-r.lock-" + req);
		}
	}

	@Configuration
	static class RedissonConf {
		@Bean
		RedissonClient redisson() {
			Config cfg = new Config();
			cfg.useSingleServer().setAddress("redis://127.0.0.1:6379").setConnectionMinimumIdleSize(1);
			return Redisson.create(cfg);
		}
	}

	@Test
	void redissonLockRunsTheWorkUnderTheLock() {
		try (AnnotationConfigApplicationContext c = new AnnotationConfigApplicationContext(AppCtxKeeper.class, RedissonConf.class)) {
			List<String> res = new ArrayList<String>();
			// Returns true, runs both callbacks while locked, and releases the lock afterwards.
			assertTrue(new Guarded().callWithRedissonLock("t5", res));
			assertEquals(Arrays.asList("run:true", "after:true"), res);
			assertFalse(Guarded.lock("t5").isLocked());
		}
	}

	@Test
	void redissonLockGivesFalseWithoutKeyClientOrLock() throws Exception {
		List<String> res = new ArrayList<String>();
		Guarded g = new Guarded();
		try (AnnotationConfigApplicationContext c = new AnnotationConfigApplicationContext(AppCtxKeeper.class)) {
			// With no RedissonClient bean in the context the call gives false.
			assertFalse(g.callWithRedissonLock("t5", res));
		}
		ExecutorService ex = Executors.newSingleThreadExecutor();
		try (AnnotationConfigApplicationContext c = new AnnotationConfigApplicationContext(AppCtxKeeper.class, RedissonConf.class)) {
			// A null lock key also gives false.
			assertFalse(g.callWithRedissonLock(null, res));
			RLock held = Guarded.lock("t5");
			// Taken on another thread because a Redisson lock is reentrant for its owning thread;
			// forceUnlock below releases it whatever the owner.
			ex.submit(() -> held.lock(10, TimeUnit.SECONDS)).get();
			try {
				assertFalse(g.callWithRedissonLock("t5", res));
			} finally {
				held.forceUnlock();
			}
			// None of the refused calls reached a callback.
			assertEquals(Collections.emptyList(), res);
		} finally {
			ex.shutdownNow();
		}
	}
}
