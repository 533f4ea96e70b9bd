/*
 * Checks the Redis cache bases over the template from Servers.redis(). BaseJedis subclasses keep
 * one value per caller key, while BaseJedisRepository subclasses keep one hash per class, keyed by
 * an Integer id. Each test builds fresh instances on the shared template, and clean removes every
 * key containing this class name after each test.
 */
package cn.jalrivia.mvc.core.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

import cn.jalrivia.mvc.Servers;

class RedisCacheTest {

	static class Names extends BaseJedis<String> {
	}

	static class Other extends BaseJedis<String> {
	}

	static class Users extends BaseJedisRepository<Integer, String> {
	}

	static class Admins extends BaseJedisRepository<Integer, String> {
	}

	final RedisTemplate<String, String> redis = Servers.redis();

	<T extends BaseJedis<String>> T jedis(T c) {
		c.setRedisTemplate(redis);
		return c;
	}

	@AfterEach
	void clean() {
		// The trailing wildcard also matches the per-key "-k" suffixes and the nested class names,
		// so both value keys and hashes are removed.
		redis.delete(redis.keys("*_redis_" + RedisCacheTest.class.getName() + "*"));
	}

	@Test
	void valuesPerKeyAndOneHashPerClass() {
		Names names = jedis(new Names());
		names.setThisCache("a", "x");
		names.setThisCache("b", "y");
		assertEquals("x", names.getThisCache("a"));
		// A value key is "appcore_redis_", the class name, a dash and the caller key.
		assertEquals("y", redis.opsForValue().get("appcore_redis_" + Names.class.getName() + "-b"));
		names.removeThisCache("a");
		assertNull(names.getThisCache("a"));
		assertEquals("y", names.getThisCache("b"));

		Users users = new Users();
		users.setRedisTemplate(redis);
		users.setThisCache(1, "ann");
		users.setThisCache(2, "bob");
		assertEquals("bob", users.getThisSingleCache(2));
		// Copying into a TreeMap orders the ids, so the string check does not depend on hash
		// order; the list below is sorted for the same reason.
		assertEquals("{1=ann, 2=bob}", new TreeMap<Integer, String>(users.getThisCacheMap()).toString());
		List<String> list = users.getThisCacheList();
		Collections.sort(list);
		assertEquals(Arrays.asList("ann", "bob"), list);
		users.removeThisCache(1);
		assertNull(users.getThisSingleCache(1));
		assertEquals(Collections.singletonMap(2, "bob"), users.getThisCacheMap());
	}

	@Test
	void keysKeepClassesApartAndEmptyKIsTheBareKey() {
		Names names = jedis(new Names());
		// Null and empty keys both resolve to the bare class key with no dash suffix, which the
		// hasKey check confirms.
		names.setThisCache(null, "bare");
		assertEquals("bare", names.getThisCache(""));
		// Other is a different class, so it does not see Names' bare key.
		assertNull(jedis(new Other()).getThisCache(null));
		assertTrue(redis.hasKey("appcore_redis_" + Names.class.getName()));
		Users users = new Users();
		Admins admins = new Admins();
		users.setRedisTemplate(redis);
		admins.setRedisTemplate(redis);
		users.setThisCache(1, "ann");
		// Admins has its own hash, so the id Users wrote is not visible.
		assertNull(admins.getThisSingleCache(1));
	}
}
