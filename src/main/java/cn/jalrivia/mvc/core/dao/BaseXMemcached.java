/*
 * Reads and writes Serializable values in memcached through the client that a subclass provides,
 * storing every value with the shared expire time.
 */
package cn.jalrivia.mvc.core.dao;

import java.io.Serializable;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.CASOperation;
import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

/**
 * 基于XMemcached实现的memcache缓存基类
 * 
 */
public abstract class BaseXMemcached<V extends Serializable> {

	/**
	 * memcache客户端,抽象方法
	 * @return
	 */
	protected abstract MemcachedClient getMemcachedClient();

	/**
	 * CAS最大尝试次数
	 */
	protected static int CAS_MAX_TRIES = 3;

	/**
	 * 缓存过期时间,0表示不会过期
	 */
	protected int expire = 0;

	/** 获取缓存的值 */
	@SuppressWarnings("unchecked")
	public V getThisCache(String key) {
		V value;
		try {
			// Any exception, such as a timeout, is printed and yields null, so callers cannot tell
			// a failure from a missing key.
			value = (V) getMemcachedClient().get(key);
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
	
	/** 设置缓存的值,CAS失败时直接set */
	public void setThisCache(final String key, final V v) {
    	try {
        	// The CAS operation ignores the current value and returns v, so it overwrites whatever
        	// is stored, retrying up to CAS_MAX_TRIES times.
        	getMemcachedClient().cas(key, expire, new CASOperation<V>() {
    			
                public int getMaxTries() {
                    return CAS_MAX_TRIES;
                }

				@Override
				public V getNewValue(long currentCAS, V currentValue) {
					return v;
				}
            });
		} catch (Exception e) {
			// Any CAS failure falls back to a plain set; errors from that set are only printed.
			try {
				getMemcachedClient().set(key, expire, v);
            } catch (TimeoutException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (MemcachedException e1) {
                e1.printStackTrace();
            }
		}

	}
	
}
