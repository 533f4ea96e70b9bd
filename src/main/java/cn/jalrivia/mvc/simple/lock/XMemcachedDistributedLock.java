package cn.jalrivia.mvc.simple.lock;

import cn.jalrivia.library.Log;

import java.util.HashMap;
import java.util.Map;

import net.rubyeye.xmemcached.XMemcachedClient;

/**
 * 使用XMemcached的add操作实现分布式锁
 */
public class XMemcachedDistributedLock implements IDistributedLock {

    private XMemcachedClient memcachedClient;

    // 锁有效时间，以秒为单位
    private int expire = 3;

    // 锁的KEY的前缀
    private String prefix = "xmemcached_distributed_lock:";

    // 本线程加锁时写入的值，解锁时只删除自己的锁
    private final ThreadLocal<Map<String, Long>> held = ThreadLocal.withInitial(HashMap::new);

    public void setMemcachedClient(XMemcachedClient memcachedClient) {
        this.memcachedClient = memcachedClient;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    private String getKey(String key) {
        return prefix + key;
    }

    @Override
    public boolean tryLock(String key) {
        key = getKey(key);
        Log.debug("tryLock-->" + key);
        try {
            // add succeeds only if the key does not already exist, which makes it the lock; unLock
            // reads the stored timestamp back to tell its own lock.
            Long val = System.currentTimeMillis();
            if (!memcachedClient.add(key, expire, val)) {
                return false;
            } else {
                held.get().put(key, val);
                return true;
            }
        } catch (Exception e) {
            // Client errors count as not acquired.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void unLock(String key) {
        key = getKey(key);
        try {
            // Deletes only the lock this thread added; once expired it may be another caller's.
            Long val = held.get().remove(key);
            if (val != null && val.equals(memcachedClient.get(key))) {
                memcachedClient.delete(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
