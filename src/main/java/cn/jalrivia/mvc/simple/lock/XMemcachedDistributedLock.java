package cn.jalrivia.mvc.simple.lock;

import cn.jalrivia.library.Log;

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
            // add succeeds only if the key does not already exist, which makes it the lock; the
            // stored timestamp is not read back anywhere.
            if (!memcachedClient.add(key, expire, System.currentTimeMillis())) {
                return false;
            } else {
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
            // Deletes without checking who holds the lock, so any caller can release it.
            memcachedClient.delete(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
