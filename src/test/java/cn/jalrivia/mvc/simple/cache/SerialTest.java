package cn.jalrivia.mvc.simple.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.Function;

import net.rubyeye.xmemcached.XMemcachedClient;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

import cn.jalrivia.mvc.Servers;
import cn.jalrivia.mvc.core.cache.Cache;
import cn.jalrivia.mvc.core.cache.ICache;
import cn.jalrivia.util.DateUtil;

class SerialTest {

	static String key(String k, Class<?> c) {
		return "fas-serial-" + (k == null ? "" : k + "-") + c.getName() + DateUtil.getCurrDay();
	}

	/** Waits until the cache is set going; the first non-zero number is returned. */
	static long first(Function<String, Long> get, String k) throws InterruptedException {
		long n = 0;
		for (int i = 0; i < 300 && (n = get.apply(k)) == 0; i++) {
			Thread.sleep(10);
		}
		return n;
	}

	@Test
	void serialNumbersCountUpPerDayAndKeyOnceStarted() throws Exception {
		RedisTemplate<String, Long> redis = Servers.redis();
		XMemcachedClient mc = Servers.memcached();
		String[] ks = {"t5a", "t5b", null};
		for (String k : ks) {
			redis.delete(key(k, FuiouSerialRedisCache.class));
			mc.delete(key(k, FuiouSerialMemcachedCache.class));
		}
		assertEquals(0, FuiouSerialRedisCache.get("t5a"));
		assertEquals(0, FuiouSerialMemcachedCache.get("t5a"));

		Cache cache = new Cache();
		cache.setCaches(Arrays.<ICache>asList(new FuiouSerialRedisCache(redis), new FuiouSerialMemcachedCache(mc)));
		cache.initSelf();
		Cache.refreshDailyCenterCache();

		assertEquals(1, first(FuiouSerialRedisCache::get, "t5a"));
		assertEquals(2, FuiouSerialRedisCache.get("t5a"));
		assertEquals("000003", FuiouSerialRedisCache.get6("t5a"));
		assertEquals("000000000004", FuiouSerialRedisCache.get12("t5a"));
		assertEquals(1, FuiouSerialRedisCache.get("t5b"));
		assertEquals(1, FuiouSerialRedisCache.get());
		assertEquals("000002", FuiouSerialRedisCache.get6());
		assertEquals("000000000003", FuiouSerialRedisCache.get12());
		long ttl = redis.getExpire(key("t5a", FuiouSerialRedisCache.class));
		assertTrue(ttl > 0 && ttl <= 86400, "ttl " + ttl);

		assertEquals(1, first(FuiouSerialMemcachedCache::get, "t5a"));
		assertEquals(2, FuiouSerialMemcachedCache.get("t5a"));
		assertEquals("000003", FuiouSerialMemcachedCache.get6("t5a"));
		assertEquals("000000000004", FuiouSerialMemcachedCache.get12("t5a"));
		assertEquals(1, FuiouSerialMemcachedCache.get("t5b"));
		assertEquals(1, FuiouSerialMemcachedCache.get());
		assertEquals("000002", FuiouSerialMemcachedCache.get6());
		assertEquals("000000000003", FuiouSerialMemcachedCache.get12());
		assertNotNull(mc.get(key("t5a", FuiouSerialMemcachedCache.class)));

		for (String k : ks) {
			redis.delete(key(k, FuiouSerialRedisCache.class));
			mc.delete(key(k, FuiouSerialMemcachedCache.class));
		}
		mc.shutdown();
	}
}
