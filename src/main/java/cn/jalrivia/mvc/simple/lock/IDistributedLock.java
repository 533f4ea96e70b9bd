package cn.jalrivia.mvc.simple.lock;

/**
 * 中间件实现的分布式锁
 */
public interface IDistributedLock {
    /**
     * 尝试加锁
     * @param key key
     * @return true - 加锁成功, false - 加锁失败
     */
    boolean tryLock(String key);

    /**
     * 解锁
     * @param key key
     */
    void unLock(String key);
}
