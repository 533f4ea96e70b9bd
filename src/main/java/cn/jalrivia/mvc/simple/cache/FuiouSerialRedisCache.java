package cn.jalrivia.mvc.simple.cache;

import cn.jalrivia.mvc.core.cache.IDailyCache;
import cn.jalrivia.util.StringUtil;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 流水号utils Redis
 */
public class FuiouSerialRedisCache extends FuiouSerialAbstractCache implements IDailyCache {
    private RedisTemplate<String, Long> redisTemplate;

    private int expire = 86400; // 缓存时间，默认1天

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public FuiouSerialRedisCache() {
    }

    public FuiouSerialRedisCache(RedisTemplate<String, Long> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public FuiouSerialRedisCache(RedisTemplate<String, Long> redisTemplate, int expire) {
        this.redisTemplate = redisTemplate;
        this.expire = expire;
    }

    @Override
    public void refreshCache() {
        // The static getters depend on self being set here; until then every get throws.
        self = this;
    }

    private static FuiouSerialRedisCache self;

    ///////////////  静态方法 /////////////
    /**
     * 公共的方法
     */
    public static long get() {
        return get(null);
    }

    public static long get(String key) {
        try {
            key = self.getKey(key);
            // The first value of a day is 1. Unlike the memcached variant, nothing is added to the
            // returned count.
            Long serial = self.redisTemplate.opsForValue().increment(key, 1);
            // The expiry is reset on each call, after the increment has created the key.
            self.redisTemplate.expire(key, self.expire, TimeUnit.SECONDS);
            return serial;
        } catch (Exception e) {
            // Any failure, including self being null, is thrown, so that no number is given twice.
            throw new IllegalStateException("serial number not available", e);
        }
    }

    public static String get6(String key) {
        return StringUtil.leftPadWithZero(get(key) + "", 6);
    }

    public static String get6() {
        return get6(null);
    }

    public static String get12() {
        return get12(null);
    }

    public static String get12(String key) {
        // Example: 7 becomes "000000000007".
        return StringUtil.leftPadWithZero(get(key) + "", 12);
    }
}
