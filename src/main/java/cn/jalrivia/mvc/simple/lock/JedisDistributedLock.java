package cn.jalrivia.mvc.simple.lock;

import cn.jalrivia.library.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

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

    // 本线程加锁时写入的值，解锁时只删除自己的锁
    private final ThreadLocal<Map<String, String>> held = ThreadLocal.withInitial(HashMap::new);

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
        // Spins until the lock is held, sleeping between tries; false is returned only when the
        // waiting thread is interrupted.
        while (lock != 1) {
            // The stored value is the expiry time in epoch milliseconds; unLock compares it to tell
            // its own lock.
            String val = (System.currentTimeMillis() + expire) + "";
            lock = jedis.setnx(key, val);
            // An expired lock is taken over with getSet; that returns the previous value, so only
            // the caller that sees the expired stamp wins when several race. A key deleted meanwhile
            // reads as expired (stamp 0).
            if (lock == 1 || (System.currentTimeMillis() > Long.valueOf(Objects.toString(jedis.get(key), "0")) &&
                    System.currentTimeMillis() > Long.valueOf(Objects.toString(jedis.getSet(key, val), "0")))) {
                held.get().put(key, val);
                return true;
            } else {
                try {
                    Thread.sleep(RETRY_WAIT_TIME);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void unLock(String key) {
        key = getKey(key);
        // 仅当锁仍是本线程写入的值且未过期时才删除，过期的锁可能已被他人获取
        String val = held.get().remove(key);
        if (val != null && val.equals(jedis.get(key)) && System.currentTimeMillis() < Long.valueOf(val)) {
            jedis.del(key);
        }
    }
}
