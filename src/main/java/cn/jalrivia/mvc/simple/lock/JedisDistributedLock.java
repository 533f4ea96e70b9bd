package cn.jalrivia.mvc.simple.lock;

import cn.jalrivia.library.Log;

import redis.clients.jedis.Jedis;

/**
 * 使用Jedis实现分布式锁
 */
public class JedisDistributedLock implements IDistributedLock {

    private Jedis jedis;

    // 锁有效时间，以毫秒为单位
    private int expire = 3000;

    // 锁的KEY的前缀
    private String prefix = "jedis_distributed_lock:";

    // 重试等待时间 单位：毫秒
    private int RETRY_WAIT_TIME = 10;

    public void setJedis(Jedis jedis) {
        this.jedis = jedis;
    }

    private String getKey(String key) {
        return prefix + key;
    }

    @Override
    public boolean tryLock(String key) {
        key = getKey(key);
        Log.debug("tryLock-->" + key);
        long lock = 0;
        // Spins until the lock is held, sleeping between tries; it never gives up, so false is
        // never actually returned.
        while (lock != 1) {
            // The stored value is the expiry time in epoch milliseconds, not an owner id.
            String val = (System.currentTimeMillis() + expire) + "";
            lock = jedis.setnx(key, val);
            // An expired lock is taken over with getSet; that returns the previous value, so only
            // the caller that sees the expired stamp wins when several race.
            if (lock == 1 || (System.currentTimeMillis() > Long.valueOf(jedis.get(key)) &&
                    System.currentTimeMillis() > Long.valueOf(jedis.getSet(key, val)))) {
                return true;
            } else {
                try {
                    Thread.sleep(RETRY_WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void unLock(String key) {
        key = getKey(key);
        // 锁未过期时才删除，过期的锁可能已被他人获取
        if (System.currentTimeMillis() < Long.valueOf(jedis.get(key))) {
            jedis.del(key);
        }
    }
}
