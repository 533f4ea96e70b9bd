/*
 * Tests how Cache hands refreshCache calls to registered caches according to the marker interfaces
 * each implements. Each cache is a dynamic proxy that adds its name to hits when refreshed.
 * refreshed clears hits, runs an action, polls up to 500 times at 10 ms for n names, then waits
 * 150 ms more to catch extra refreshes, and returns the names sorted. Refreshes may run on worker
 * threads, so hits is a concurrent queue.
 */
package cn.jalrivia.mvc.core.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class CacheTest {

	static final Queue<String> hits = new ConcurrentLinkedQueue<String>();

	/** A cache of the given kinds; its refresh records its name, then waits for the gate. */
	static ICache cache(final String name, final CountDownLatch gate, Class<?>... kinds) {
		// Every method returns null; only refreshCache records the name and then blocks until the
		// gate opens.
		return (ICache) Proxy.newProxyInstance(CacheTest.class.getClassLoader(), kinds, (p, m, a) -> {
			if (m.getName().equals("refreshCache")) {
				hits.add(name);
				gate.await();
			}
			return null;
		});
	}

	static ICache cache(String name, Class<?>... kinds) {
		// A latch with count zero never blocks, so this cache's refresh returns at once.
		return cache(name, new CountDownLatch(0), kinds);
	}

	/** Runs r; the names refreshed, sorted, once n have come and a little after. */
	static List<String> refreshed(Runnable r, int n) throws InterruptedException {
		hits.clear();
		r.run();
		for (int i = 0; i < 500 && hits.size() < n; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(150);
		List<String> l = new ArrayList<String>(hits);
		Collections.sort(l);
		return l;
	}

	@Test
	void eachRefreshTakesItsKinds() throws Exception {
		Cache c = new Cache();
		c.setCaches(Arrays.asList(cache("center", ICenterCache.class), cache("daily", IDailyCache.class),
				cache("delay", IDelayCache.class), cache("monthly", IMonthlyCache.class),
				cache("plain", ICache.class), cache("variable", ICache.class, IVariableCache.class)));
		// initSelf runs before the static Cache:: methods are used. initCache and init refresh
		// delay, plain and variable caches, but never center, daily or monthly ones.
		c.initSelf();
		assertEquals(Arrays.asList("delay", "plain", "variable"), refreshed(Cache::initCache, 3));
		assertEquals(Arrays.asList("delay", "plain", "variable"), refreshed(c::init, 3));
		assertEquals(Arrays.asList("variable"), refreshed(Cache::refreshVariableCache, 1));
		// The center refresh covers the daily and monthly caches too; the daily and monthly
		// refreshes each cover only their own kind.
		assertEquals(Arrays.asList("center", "daily", "monthly"), refreshed(Cache::refreshCenterCache, 3));
		assertEquals(Arrays.asList("daily"), refreshed(Cache::refreshDailyCenterCache, 1));
		assertEquals(Arrays.asList("monthly"), refreshed(Cache::refreshMonthlyCenterCache, 1));
	}

	@Test
	void delayCachesWaitBehindPlainOnesForAWorker() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		List<ICache> caches = new ArrayList<ICache>();
		caches.add(cache("delay", IDelayCache.class));
		// Fills every worker with a plain cache that blocks on the gate; the assertion below lists
		// plain0 to plain3, matching four workers.
		for (int i = 0; i < Cache.CACHE_POOL_SIZE; i++) {
			caches.add(cache("plain" + i, gate, ICache.class));
		}
		Cache c = new Cache();
		c.setCaches(caches);
		// While the four plain refreshes hold all workers, the delay cache is not refreshed; it
		// runs only after countDown frees a worker.
		assertEquals(Arrays.asList("plain0", "plain1", "plain2", "plain3"), refreshed(c::init, 4));
		assertEquals(Arrays.asList("delay"), refreshed(gate::countDown, 1));
	}
}
