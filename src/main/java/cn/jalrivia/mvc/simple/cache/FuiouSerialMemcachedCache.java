package cn.jalrivia.mvc.simple.cache;

import cn.jalrivia.mvc.core.cache.IDailyCache;
import cn.jalrivia.util.StringUtil;

import net.rubyeye.xmemcached.MemcachedClient;

/**
 * 流水号utils memcached
 */
public class FuiouSerialMemcachedCache extends FuiouSerialAbstractCache implements IDailyCache {
    private MemcachedClient memcachedClient;

    public void setMemcachedClient(MemcachedClient memcachedClient) {
        this.memcachedClient = memcachedClient;
    }

    public FuiouSerialMemcachedCache() {
    }

    public FuiouSerialMemcachedCache(MemcachedClient memcachedClient) {
        this.memcachedClient = memcachedClient;
    }

    @Override
    public void refreshCache() {
        // The static getters read self, so they throw until the framework calls refreshCache.
        self = this;
    }

    private static FuiouSerialMemcachedCache self;

    ///////////////  静态方法 /////////////
    /**
     * 公共的方法
     */
    public static long get() {
        return get(null);
    }

    public static long get(String key) {
        try {
            // One is added to the incremented value, so the first number of a day is not the one
            // incr returns. Any failure, including self being null, is thrown, so that no number
            // is given twice.
            return 1 + self.memcachedClient.incr(self.getKey(key), 1);
        } catch (Exception e) {
            throw new IllegalStateException("serial number not available", e);
        }
    }

    public static String get6(String key) {
        // Example: 42 becomes "000042".
        return StringUtil.leftPadWithZero(get(key) + "", 6);
    }

    public static String get6() {
        return get6(null);
    }

    public static String get12() {
        return get12(null);
    }

    public static String get12(String key) {
        return StringUtil.leftPadWithZero(get(key) + "", 12);
    }
}
