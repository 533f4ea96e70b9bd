/*
 * Stores one value per key in Redis through the injected RedisTemplate's value operations. Each
 * key is CACHE_PRE, then the runtime subclass name, then an optional "-k" suffix, so different
 * subclasses use separate keys.
 */
package cn.jalrivia.mvc.core.dao;

import cn.jalrivia.util.StringUtil;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 缓存key由前缀、类名与参数k组成
 *
 */
public abstract class BaseJedis<V> {

	private static final String CACHE_PRE = "appcore_redis_";

	protected RedisTemplate<String, V> redisTemplate;

	public void setRedisTemplate(RedisTemplate<String, V> redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	private String getKey(String k) {
		return CACHE_PRE + getClass().getName() + (StringUtil.isEmpty(k) ? "" : ("-" + k));
	}

	public V getThisCache(String k) {
		return redisTemplate.opsForValue().get(getKey(k));
	}

	public void setThisCache(String k, V v) {
		redisTemplate.opsForValue().set(getKey(k), v);
	}

	public void removeThisCache(String k) {
		redisTemplate.opsForValue().getOperations().delete(getKey(k));
	}

}
