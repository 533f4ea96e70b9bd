/*
 * Wraps an XMemcachedClient so that each subclass reads and writes one memcached entry, whose key
 * _getParamH derives from the configured key and the runtime class name. The list, set, bean and
 * map accessors all address that same entry, so whichever was written last is what every getter
 * receives. Writers go through a CAS whose new value ignores the current one, and fall back to a
 * plain set if the CAS throws. The map helpers read the whole map, change it locally and write it
 * back. Failures are printed rather than rethrown, and getters then return null.
 */
package cn.jalrivia.mvc.core.dao;

import cn.jalrivia.library.Log;
import cn.jalrivia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.CASOperation;
import net.rubyeye.xmemcached.XMemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

/**
 * MemCacheDao抽象基类
 * <pre>
 * XMemcached 的dao 封装
 * 协助开发者存储及管理对MemCache的访问
 * </pre>
 * @param <K>
 * @param <V>
 */
public abstract class BaseXMemcachedRepository<K extends Serializable, V extends Serializable>   {

	/**
	 * Passed to each CASOperation as getMaxTries, the number of attempts the client may make for a
	 * single write.
	 */
	public static final int CAS_MAX_TRIES = 3;

	private final static String CACHE_PRE = "ccs_memcache";

	/**
	 * Passed unchanged to every cas and set; under memcached rules 0 means the entry does not
	 * expire.
	 */
	private int expire = 0;
	private String key;
	/**
	 * Must be set before any read or write, since every method here uses this client directly.
	 */
	private XMemcachedClient memcachedClient;

	public void setMemcachedClient(XMemcachedClient memcachedClient) {
		this.memcachedClient = memcachedClient;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public void setKey(String key) {
		this.key = key;
	}

	protected XMemcachedClient getMemcachedClient() {
		return memcachedClient;
	}

	protected String _getParamH() {
		// For example, key "weapon" in subclass a.b.WeaponCache gives "weapon_a.b.WeaponCache";
		// when StringUtil.isEmpty judges the key empty, "ccs_memcache_a.b.WeaponCache" is used, so
		// subclasses keep distinct entries even with no key set.
		return (StringUtil.isEmpty(key) ? CACHE_PRE : key) + "_" + getClass().getName();
	}

	/**
	 * 获取cache内容，给出类型为List的实体
	 * @return
	 */
	public List<V> getThisCacheList() {
		try {
			// If a different collection type is stored under this key, the cast to List throws
			// ClassCastException, which is caught here so null is returned.
			return (List<V>) memcachedClient.get(_getParamH());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Set<V> getThisCacheSet() {
		try {
			return (Set<V>) memcachedClient.get(_getParamH());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public V getThisCache() {
		try {
			return (V) memcachedClient.get(_getParamH());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A map written by setThisCache(Map) or setThisCache(K, V) is read back here; a missing entry
	 * or a failed read gives null.
	 */
	public Map<K, V> getThisCacheMap() {
		try {
			return (Map<K, V>) memcachedClient.get(_getParamH());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<V> getThisCacheMapList() {
		List<V> list = new ArrayList<V>();
		// Empty when nothing is cached, or when the read fails, because getThisCacheMap then
		// returns null.
		Map<K, V> map = this.getThisCacheMap();
		if (map == null) {
			return list;
		}
		for (Map.Entry<K, V> e : map.entrySet()) {
			list.add(e.getValue());
		}
		return list;
	}

	public V getThisSingleCache(K key) {
		// Null when no map is cached under _getParamH(), as for a key missing from the map.
		Map<K, V> map = this.getThisCacheMap();
		return map == null ? null : map.get(key);
	}

	/**
	 * 设置整个Map型的cache
	 *
	 * @param m
	 */
	public void setThisCache(final Map<K, V> m) {
		try {
			Log.debug("setMemCache by Map, and key is: " + _getParamH());
			// getNewValue returns m whatever currentValue holds, so the CAS only serves to store
			// m; it never merges with the stored map.
			memcachedClient.cas(_getParamH(), expire, new CASOperation<Map<K, V>>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}

				@Override
				public Map<K, V> getNewValue(long currentCAS, Map<K, V> currentValue) {
					return m;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				// Reached only after the CAS throws; the plain set stores m with the same expiry
				// and does not check what is stored.
				memcachedClient.set(_getParamH(), expire, m);
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (MemcachedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 设置整个List型的cache
	 *
	 * @param list
	 */
	public void setThisCache(final List<V> list) {
		try {
			Log.debug("setMemCache by List, and key is: " + _getParamH());
			memcachedClient.cas(_getParamH(), expire, new CASOperation<List<V>>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}

				@Override
				public List<V> getNewValue(long currentCAS, List<V> currentValue) {
					return list;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				memcachedClient.set(_getParamH(), expire, list);
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (MemcachedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 设置整个Set型的cache
	 *
	 * @param set
	 */
	public void setThisCache(final Set<V> set) {
		try {
			Log.debug("setMemCache by Set, and key is: " + _getParamH());
			memcachedClient.cas(_getParamH(), expire, new CASOperation<Set<V>>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}

				@Override
				public Set<V> getNewValue(long currentCAS, Set<V> currentValue) {
					return set;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				memcachedClient.set(_getParamH(), expire, set);
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (MemcachedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 设置整个Bean型的cache
	 *
	 * @param v
	 */
	public void setThisCache(final V v) {
		try {
			Log.debug("setMemCache by Bean, and key is: " + _getParamH());
			memcachedClient.cas(_getParamH(), expire, new CASOperation<V>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}

				@Override
				public V getNewValue(long currentCAS, V currentValue) {
					return v;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				memcachedClient.set(_getParamH(), expire, v);
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (MemcachedException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void setThisCache(K k, V v) {
		Log.debug("setMemCache by Map by K V, and key is: " + _getParamH());
		// The whole map is read, changed and written back as one value; for example, with {a=1}
		// cached, setThisCache("b", 2) stores {a=1, b=2}.
		Map<K, V> m = getThisCacheMap();
		if (m == null) {
			// With nothing cached yet, the first pair starts a new HashMap, so later map reads see
			// an entry keyed by k.
			m = new HashMap<K, V>();
		}
		m.put(k, v);
		setThisCache(m);
	}

	public void removeThisCache(K k) {
		Map<K, V> m = this.getThisCacheMap();
		// Nothing is written when no map is cached, so removing from an absent map leaves the
		// entry absent.
		if (m == null) return;
		m.remove(k);
		this.setThisCache(m);
	}

	public void removeAllCache() {
		try {
			Log.debug("removeThisCache, and key is: " + _getParamH());
			// Deletes the single entry, whatever type was stored in it by any of the setters.
			memcachedClient.delete(_getParamH());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注意：设置cache时，需注意反序列化问题 支持任何类型放入内存
	 *
	 * @param obj
	 */
	public <T> void setThisMemCache(T obj) {
		try {
			Log.debug("setMemCache by any Object, and key is: " + _getParamH());
			// Unlike the setThisCache overloads, this writes directly with set and has no CAS step
			// or fallback.
			memcachedClient.set(_getParamH(), expire, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注意：此方法需要注意反序列化问题 可直接取出于当次存储相一致的类型
	 */
	public <T extends Serializable> T getThisMemCache() {
		try {
			Log.debug("get Serializable MemCache, and key is: " + _getParamH());
			// The cast is unchecked, so a wrong T is only detected where the caller uses the
			// result.
			return (T) memcachedClient.get(_getParamH());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
