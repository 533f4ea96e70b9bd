/*
 * Exercises the three Memcached cache bases against a live server from Servers.memcached(). Plain
 * stores under keys the caller passes, Abs under one fixed key, and the repositories under a key
 * built from a configured prefix and the subclass name. One static client is opened before all
 * tests and shut down after them, and every helper subclass shares it. The keys each test can
 * write are deleted after it, so entries never carry over between tests.
 */
package cn.jalrivia.mvc.core.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.jalrivia.mvc.Servers;

class MemcachedCacheTest {

	/**
	 * Null until connect runs, so none of the cache subclasses can be used outside a test.
	 */
	static XMemcachedClient mc;

	/**
	 * Fixed key returned by Abs; the class name suffix keeps it apart from other keys on the same
	 * server.
	 */
	static final String ABS = "t5-abs-" + MemcachedCacheTest.class.getName();

	/**
	 * Caller-keyed cache; every entry uses a key passed to the call.
	 */
	static class Plain extends BaseXMemcached<String> {
		protected MemcachedClient getMemcachedClient() {
			return mc;
		}
	}

	/**
	 * Single-key cache; whatever kind of value is set replaces the one stored under ABS.
	 */
	static class Abs extends BaseXMemcachedAbstract<String> {
		protected MemcachedClient getMemcachedClient() {
			return mc;
		}

		protected String getKey() {
			return ABS;
		}
	}

	/**
	 * Repo and Repo2 are identical apart from their class, so sharing a prefix shows that the
	 * class name alone keeps their maps apart.
	 */
	static class Repo extends BaseXMemcachedRepository<String, String> {
	}

	static class Repo2 extends BaseXMemcachedRepository<String, String> {
	}

	/**
	 * Wires a repository to the shared client and a key prefix, then returns the same instance
	 * typed as its subclass so calls can chain. A null key is accepted, and the second test shows
	 * it falls back to the "ccs_memcache_" prefix.
	 */
	static <T extends BaseXMemcachedRepository<String, String>> T repo(T r, String key) {
		r.setMemcachedClient(mc);
		r.setKey(key);
		return r;
	}

	@BeforeAll
	static void connect() throws Exception {
		mc = Servers.memcached();
	}

	@AfterEach
	void clean() throws Exception {
		// Covers every key the tests write: the plain key, the fixed Abs key, both repositories
		// under the "t5" prefix, and Repo under the default prefix used when no key is set.
		for (String k : Arrays.asList("t5-a", ABS, "t5_" + Repo.class.getName(), "t5_" + Repo2.class.getName(),
				"ccs_memcache_" + Repo.class.getName())) {
			mc.delete(k);
		}
	}

	@AfterAll
	static void close() throws Exception {
		mc.shutdown();
	}

	/**
	 * Pairs alternating arguments, e.g. map("1", "ann", "2", "bob") gives {1=ann, 2=bob}; an odd
	 * count throws at kv[i + 1].
	 */
	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	void cachesStoreEachKindOfValue() throws Exception {
		Plain plain = new Plain();
		plain.setThisCache("t5-a", "x");
		// A second set under the same key overwrites the first rather than adding to it.
		plain.setThisCache("t5-a", "y");
		assertEquals("y", plain.getThisCache("t5-a"));

		Abs abs = new Abs();
		abs.setThisCache(Arrays.asList("a", "b"));
		assertEquals(Arrays.asList("a", "b"), abs.getThisCacheList());
		abs.setThisCache(new HashSet<String>(Arrays.asList("s")));
		assertEquals(Collections.singleton("s"), abs.getThisCacheSet());
		abs.setThisCache("bean");
		assertEquals("bean", abs.getThisCache());
		// The explicit type argument on the read selects int[], so the stored array's element can
		// be checked.
		abs.setThisMemCache(new int[] {7});
		assertEquals(7, abs.<int[]>getThisMemCache()[0]);
		abs.setThisCache(map("1", "ann", "2", "bob"));
		assertEquals("bob", abs.getThisSingleCache("2"));
		// Drops one entry from the stored map, leaving only "1", whose value is all
		// getThisCacheMapList returns.
		abs.removeThisCache("2");
		assertEquals(map("1", "ann"), abs.getThisCacheMap());
		assertEquals(Arrays.asList("ann"), abs.getThisCacheMapList());
		abs.removeAllCache();
		assertNull(mc.get(ABS));

		Repo repo = repo(new Repo(), "t5");
		repo.setThisCache("1", "ann");
		repo.setThisCache("2", "bob");
		// The map lives under prefix, underscore and the nested class name, e.g.
		// "t5_cn.jalrivia.mvc.core.dao.MemcachedCacheTest$Repo". Both entries land in that single
		// map.
		assertEquals(map("1", "ann", "2", "bob"), mc.get("t5_" + Repo.class.getName()));
		assertEquals("ann", repo.getThisSingleCache("1"));
		repo.removeThisCache("1");
		assertEquals(Arrays.asList("bob"), repo.getThisCacheMapList());
		// The same repository key can hold a list instead, replacing the map.
		repo.setThisCache(Arrays.asList("l"));
		assertEquals(Arrays.asList("l"), repo.getThisCacheList());
		repo.removeAllCache();
		assertNull(repo.getThisCache());
	}

	@Test
	void repositoryKeysJoinKeyAndClassAndAMissingMapIsLeftAloneAndReadsEmpty() throws Exception {
		repo(new Repo(), "t5").setThisCache("1", "ann");
		// Same prefix but a different class, so Repo's entry is not visible here.
		assertNull(repo(new Repo2(), "t5").getThisCacheMap());
		Repo bare = repo(new Repo(), null);
		bare.setThisCache("k", "v");
		assertEquals(map("k", "v"), mc.get("ccs_memcache_" + Repo.class.getName()));
		// Removing from a map that was never stored writes nothing; the checks below show the keys
		// stay absent rather than gaining an empty map.
		new Abs().removeThisCache("1");
		repo(new Repo2(), "t5").removeThisCache("1");
		assertNull(mc.get(ABS));
		assertNull(mc.get("t5_" + Repo2.class.getName()));
		// A missing map reads as an empty list from getThisCacheMapList but as null from
		// getThisSingleCache, for both Abs and the repository.
		assertEquals(Collections.emptyList(), new Abs().getThisCacheMapList());
		assertNull(new Abs().getThisSingleCache("1"));
		assertEquals(Collections.emptyList(), repo(new Repo2(), "t5").getThisCacheMapList());
		assertNull(repo(new Repo2(), "t5").getThisSingleCache("1"));
	}
}
