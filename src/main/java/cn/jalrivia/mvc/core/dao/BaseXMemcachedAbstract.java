package cn.jalrivia.mvc.core.dao;

import cn.jalrivia.library.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.CASOperation;
import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

/**
 * MemCacheDao抽象基类
 * <pre>
 * XMemcached 的dao 封装
 * 协助开发者存储及管理对MemCache的访问
 * </pre>
 * @param <V>
 */
public abstract class BaseXMemcachedAbstract<V extends Serializable>   {
	
	/**
	 * Shared by every subclass; the CAS callbacks read it on each call, so changing it affects all
	 * caches.
	 */
	protected static int CAS_MAX_TRIES = 3;

	
	/**
	 * Passed as the expiry to every set and cas; 0 is the default.
	 */
	protected int expire = 0;
	
	/** 针对可能的业务代码写在此抽象类内，而实现类不能持多个Client的情况下，设 一个前缀，可区分cache*/
	protected String prefix = "";
	/**
	 * 需要实现类完成使用存入过程中所需的实例化，每次使用前都需要调用此方法，请自行实现单例
	 * @return
	 */
	protected abstract MemcachedClient getMemcachedClient();
	
	
	/**
	 * 每一种cache， 均有一个默认的key
	 * @return
	 */
	protected abstract String getKey();
	
	
	/**
	 * 获取cache内容，给出类型为List的实体， 此时上一步实现的key， 需要对应cache内的存储
	 * <pre>
	 * 此时上一步实现的key， 需要对应cache内的存储
	 * 如： List<Weapon> list = weaponCache.getThisCacheList();
	 * </pre>
	 * @return
	 */
	public  List<V> getThisCacheList() {
		try {
			// The cast is unchecked, so a value of another type stored under this key fails only
			// where the caller uses the result. Both a miss and any client error yield null, and
			// the two cannot be told apart.
			return (List<V>)getMemcachedClient().get(getKey());
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取cache内容，给出类型为Set的实体， 此时上一步实现的key， 需要对应cache内的存储
	 * @return
	 */
	public Set<V> getThisCacheSet() {
		try {
			return (Set<V>)getMemcachedClient().get(getKey());
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取cache内容，给出类型为Bean的实体， 此时上一步实现的key， 需要对应cache内的存储
	 * @return
	 */
	public V getThisCache() {
		try {
			return (V)getMemcachedClient().get(getKey());
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取cache内容，给出类型为Map的实体， 此时上一步实现的key， 需要对应cache内的存储
	 * <pre>
	 * 此时上一步实现的key， 需要对应cache内的存储
	 * 如： Map<String, Weapon> map = weaponCache.getThisCacheMap();
	 * </pre>
	 * @return
	 */
	public Map<String, V> getThisCacheMap() {
		try {
			return (Map<String, V>)getMemcachedClient().get(getKey());
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取cache内容，给出类型为List【（对应实体类）】的实体， 此时上一步实现的key， 需要对应cache内的存储
	 * <pre>
	 * 此时上一步实现的key， 需要对应cache内的存储
	 * 如： List<Weapon> list = weaponCache.getThisCacheMapList();
	 * </pre>
	 * @return
	 */
	public List<V> getThisCacheMapList() {
		List<V> list = new ArrayList<V>();
		// A missing key or a failed read makes getThisCacheMap return null, which gives an empty
		// list; the list keeps the map's iteration order.
		Map<String, V> map = this.getThisCacheMap();
		if (map == null) {
			return list;
		}
		for(Map.Entry<String, V> e : map.entrySet()) {
			list.add(e.getValue());
		}
		return list;
	}
	
	
	/**
	 * 给出类型为Map的项目数据， 给出其中一项key，以及类型，直接换回此实体
	 * <pre>
	 * 给出类型为Map的项目数据， 给出其中一项key，以及类型，直接换回此实体
	 * 如： Weapon weapon = weaponCache.getThisSingleCache(key);
	 * </pre>
	 * @return
	 */
	public V getThisSingleCache(String key) {
		// Null when no map is cached under getKey(), as for a key missing from the map.
		Map<String, V> map = getThisCacheMap();
		return map == null ? null : map.get(key);
	}
	
	
	/**
	 * 设置整个Map型的cache
	 * @param m
	 */
	public void setThisCache(final Map<String, V> m) {
		try {
			Log.debug("setMemCache by Map, and key is: " + getKey());
			// The CAS callback ignores currentValue and always returns the given map, so up to
			// CAS_MAX_TRIES attempts only retry the write and never merge with a concurrent
			// update.
			getMemcachedClient().cas(getKey(), expire, new CASOperation<Map<String, V>>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}
				@Override
				public Map<String, V> getNewValue(long currentCAS, Map<String, V> currentValue) {
					return m;
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			Log.error("cas failed...");
			// When the CAS path throws, a plain set overwrites the key unconditionally with the
			// same value and expiry; errors from this fallback are printed and swallowed.
			try {
				getMemcachedClient().set(getKey(), expire, m);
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
	 * @param list
	 */
	public void setThisCache(final List<V> list) {
		try {
			Log.debug("setMemCache by List, and key is: " + getKey());
			getMemcachedClient().cas(getKey(), expire, new CASOperation<List<V>>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}
				@Override
				public List<V> getNewValue(long currentCAS, List<V> currentValue) {
					return list;
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				getMemcachedClient().set(getKey(), expire, list);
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
	 * @param set
	 */
	public void setThisCache(final Set<V> set) {
		try {
			Log.debug("setMemCache by Set, and key is: " + getKey());
			getMemcachedClient().cas(getKey(), expire, new CASOperation<Set<V>>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}
				@Override
				public Set<V> getNewValue(long currentCAS, Set<V> currentValue) {
					return set;
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				getMemcachedClient().set(getKey(), expire, set);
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
	 * @param v
	 */
	public void setThisCache(final V v) {
		try {
			Log.debug("setMemCache by Bean, and key is: " + getKey());
			getMemcachedClient().cas(getKey(), expire, new CASOperation<V>() {
				@Override
				public int getMaxTries() {
					return CAS_MAX_TRIES;
				}
				@Override
				public V getNewValue(long currentCAS, V currentValue) {
					return v;
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			Log.error("cas failed...");
			try {
				getMemcachedClient().set(getKey(), expire, v);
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
	 * Read-modify-write of the whole map: a concurrent writer between the get and the set is
	 * overwritten. Does nothing when no map is cached.
	 */
	public void removeThisCache(String k) {
		Map<String, V> m = this.getThisCacheMap();
		if(m == null) return;
		m.remove(k);
		this.setThisCache(m);
	}
	
	/**
	 * Deletes the whole entry under getKey(), whatever its type, not a single map item.
	 */
	public void removeAllCache() {
		try {
			Log.debug("removeThisCache, and key is: " + getKey());
			getMemcachedClient().delete(getKey());
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * <pre>
	 * 注意，此方法需要注意反序列化问题
	 * 支持任何类型放入内存
	 * </pre>
	 * @param obj
	 */
	public <T> void setThisMemCache(T obj) {
		try {
			Log.debug("setMemCache by any Object, and key is: " + getKey());
			// Uses a plain set with no CAS, so it overwrites whatever collection the other setters
			// stored under the same key.
			getMemcachedClient().set(getKey(), expire, obj);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * <pre>
	 * 注意，此方法需要注意反序列化问题
	 * 可直接取出于当次存储相一致的类型
	 * </pre>
	 */
	public <T extends Serializable> T getThisMemCache() {
		try {
			Log.debug("get Serializable MemCache, and key is: " + getKey());
			return (T)getMemcachedClient().get(getKey());
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
}
