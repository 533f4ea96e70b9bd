/*
 * Checks the daily serial counters kept in Redis and in Memcached, reached by reflection through
 * each class's static get, get6 and get12. Before the caches are started through Cache, get throws
 * IllegalStateException. Once they are started, each key counts up from 1, and the keyless call
 * has its own counter. key rebuilds the store key so the test can clear counters before and after,
 * and read the Redis expiry.
 */
package cn.jalrivia.mvc.simple.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import net.rubyeye.xmemcached.XMemcachedClient;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

import cn.jalrivia.mvc.Servers;
import cn.jalrivia.mvc.core.cache.Cache;
import cn.jalrivia.mvc.core.cache.ICache;
import cn.jalrivia.util.DateUtil;

class SerialTest {

	static final Class<?>[] CACHES = {FuiouSerialRedisCache.class, FuiouSerialMemcachedCache.class};

	/**
	 * "fas-serial-", then the caller key and a dash when one is given, then the class name and
	 * DateUtil.getCurrDay(); a null key adds no dash part.
	 */
	static String key(String k, Class<?> c) {
		return "fas-serial-" + (k == null ? "" : k + "-") + c.getName() + DateUtil.getCurrDay();
	}

	/** Calls the static method m of c, with the key when one is given. */
	static Object call(Class<?> c, String m, String... k) throws Exception {
		// Reflection wraps anything the static method throws in InvocationTargetException, which
		// is why the not-started check unwraps getCause.
		return k.length == 0 ? c.getMethod(m).invoke(null) : c.getMethod(m, String.class).invoke(null, k[0]);
	}

	static void clean(RedisTemplate<String, Long> redis, XMemcachedClient mc) throws Exception {
		// The null entry clears the keyless counter.
		for (String k : new String[] {"t5a", "t5b", null}) {
			redis.delete(key(k, FuiouSerialRedisCache.class));
			mc.delete(key(k, FuiouSerialMemcachedCache.class));
		}
	}

	@Test
	void serialNumbersCountUpPerDayAndKeyOnceStarted() throws Exception {
		RedisTemplate<String, Long> redis = Servers.redis();
		XMemcachedClient mc = Servers.memcached();
		clean(redis, mc);
		for (Class<?> c : CACHES) { // not started: no number rather than 0
			assertTrue(assertThrows(InvocationTargetException.class, () -> call(c, "get", "t5a")).getCause() instanceof IllegalStateException);
		}
		Cache cache = new Cache();
		cache.setCaches(Arrays.<ICache>asList(new FuiouSerialRedisCache(redis), new FuiouSerialMemcachedCache(mc)));
		cache.initSelf();
		Cache.refreshDailyCenterCache();

		for (Class<?> c : CACHES) {
			long first = 0;
			// Retries up to 300 times, sleeping 10 ms after each failed call (about 3 seconds in
			// all), until a get returns a number.
			for (int i = 0; i < 300 && first == 0; i++) {
				try {
					first = (Long) call(c, "get", "t5a");
				} catch (InvocationTargetException e) {
					Thread.sleep(10);
				}
			}
			assertEquals(1, first);
			assertEquals(2L, call(c, "get", "t5a"));
			// get6 and get12 zero-pad the next count to 6 and 12 digits, e.g. 3 becomes "000003".
			assertEquals("000003", call(c, "get6", "t5a"));
			assertEquals("000000000004", call(c, "get12", "t5a"));
			assertEquals(1L, call(c, "get", "t5b"));
			// The keyless counter is separate from "t5a" and "t5b", so it starts at 1.
			assertEquals(1L, call(c, "get"));
			assertEquals("000002", call(c, "get6"));
			assertEquals("000000000003", call(c, "get12"));
		}
		long ttl = redis.getExpire(key("t5a", FuiouSerialRedisCache.class));
		// The Redis counter must carry an expiry of at most one day, 86400 seconds.
		assertTrue(ttl > 0 && ttl <= 86400, "ttl " + ttl);
		assertNotNull(mc.get(key("t5a", FuiouSerialMemcachedCache.class)));
		clean(redis, mc);
		mc.shutdown();
	}
}
