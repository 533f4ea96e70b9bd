/*
 * Keeps all entries of a subclass in one Redis hash named CACHE_PRE plus the runtime class name,
 * with K as the hash field and V as the value, through the injected template's hash operations.
 */
package cn.jalrivia.mvc.core.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis缓存类，缓存是HashMap<K, V>类型
 *
 * @param <K>
 * @param <V>
 */
public abstract class BaseJedisRepository<K, V> {

    private static final String CACHE_PRE = "ccs_redis_";

    protected RedisTemplate<String, ?> redisTemplate;

    public void setRedisTemplate(RedisTemplate<String, ?> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    private String _getParamH() {
        return CACHE_PRE + this.getClass().getName();
    }

    @SuppressWarnings("unchecked")
	public List<V> getThisCacheList() {
    	// Values are copied in the iteration order of the map that Redis returns, so the list
    	// order is not tied to insertion order; a hash that does not exist gives an empty list.
    	List<Object> list = new ArrayList<Object>();
    	Map<Object, Object> map = redisTemplate.opsForHash().entries(_getParamH());
    	for (Map.Entry<Object, Object> e : map.entrySet()) {
			list.add(e.getValue());
		}
        return (List<V>)list;
    }

    @SuppressWarnings("unchecked")
	public Map<K, V> getThisCacheMap() {
        return (Map<K, V>) redisTemplate.opsForHash().entries(_getParamH());
    }

    @SuppressWarnings("unchecked")
	public V getThisSingleCache(K key) {
        return (V) redisTemplate.opsForHash().get(_getParamH(), key);
    }

    public void setThisCache(K k, V v) {
        redisTemplate.opsForHash().put(_getParamH(), k, v);
    }

    public void removeThisCache(K k) {
        redisTemplate.opsForHash().delete(_getParamH(), k);
    }

}
