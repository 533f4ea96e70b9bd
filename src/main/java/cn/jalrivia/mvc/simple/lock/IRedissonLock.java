/*
 * Template for running business code under a Redisson distributed lock. Implementations supply the
 * lock key and the work. callWithRedissonLock fetches the RedissonClient from the application
 * context, prefixes the key with the implementing class name, and waits up to timeoutMs for the
 * lock with an expireMs lease. It then runs runUnderRedissonLock followed by
 * afterRunUnderRedissonLock and releases the lock, reporting any failure as false rather than
 * throwing it.
 */
package cn.jalrivia.mvc.simple.lock;

import cn.jalrivia.core.context.AppCtxKeeper;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用redisson分布式锁API定义
 */
public interface IRedissonLock<T, V> {

    Logger LOGGER = LoggerFactory.getLogger(IRedissonLock.class);

    /**
     * By default a caller waits at most 50 ms for the lock, and Redisson drops the lock 10 s after
     * it is taken even if unlock never runs.
     */
    int TIMEOUT_MS = 50;
    int EXPIRE_MS = 10000;


    /**
     * REDIS KEY
     *
     * @param req 上行业务数据
     * @return key
     */
    String getRedissonLockKey(T req);

    /**
     * 利用REDIS锁做的一些业务实现
     *
     * @param req 上行业务数据
     * @param res 下行响应数据
     */
    void runUnderRedissonLock(T req, V res);

    /**
     * 拿锁超时时间(默认：{@value TIMEOUT_MS}ms)
     *
     * @return 拿锁超时时间
     */
    default int timeoutMs() {
        return TIMEOUT_MS;
    }

    /**
     * 锁的有效时间(默认：{@value EXPIRE_MS}ms)
     *
     * @return 锁的有效时间
     */
    default int expireMs() {
        return EXPIRE_MS;
    }


    /**
     * 再次实现业务逻辑
     *
     * @param req 上行业务数据
     * @param res 下行响应数据
     */
    default void afterRunUnderRedissonLock(T req, V res) {

    }

    /**
     * 使用REDISSON锁处理业务，锁KEY为 实现类名 + "-r.lock-" + REDIS KEY (加锁-解锁方法)
     *
     * @param req 上行业务数据
     * @param res 下行响应数据
     * @return true - 处理完整流程，false - 未拿到锁或处理异常
     */
    default boolean callWithRedissonLock(T req, V res) {
        // A missing client bean or a null key returns false before anything is locked.
        RedissonClient redissonClient = AppCtxKeeper.getBean(RedissonClient.class);
        if (redissonClient == null) {
            LOGGER.warn("redissonClient is null");
            return false;
        }
        String key = getRedissonLockKey(req);
        if (key == null) {
            LOGGER.warn("getRedissonLockKey is null");
            return false;
        }
        // The class-name prefix keeps equal keys from different implementations apart: key "42" in
        // class com.x.A locks "com.x.A-r.lock-42".
        key = getClass().getName() + "-r.lock-" + key;
        LOGGER.debug("r lock, key: {}", key);
        RLock rLock = redissonClient.getLock(key);
        try {
            // false here means another holder kept the lock for the whole wait, so the business
            // methods never run.
            if (!rLock.tryLock(timeoutMs(), expireMs(), TimeUnit.MILLISECONDS)) {
                LOGGER.debug("{}ms try redisson lock failed, {}", timeoutMs(), key);
                return false;
            }
            try {
                runUnderRedissonLock(req, res);
                afterRunUnderRedissonLock(req, res);
                return true;
            } finally {
                LOGGER.debug("r unlock, key: {}", key);
                try {
                    rLock.unlock();
                } catch (Exception e) {
                    LOGGER.warn(e.getMessage());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                rLock.unlock();
            } catch (Exception e1) {
                LOGGER.warn(e1.getMessage());
            }
            return false;
        }
    }
}
