package cn.jalrivia.mvc.simple.aspect;

import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.simple.lock.IDistributedLock;
import cn.jalrivia.util.CurrencyUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 分布式锁
 * ‘@annotation(cn.jalrivia.mvc.simple.annotation.DistributedLock)’
 */
@Aspect
public class DistributedLockAspect {

    private ThreadLocal<Long> time = new ThreadLocal<Long>();

    public static final String EDP = "@annotation(cn.jalrivia.mvc.simple.annotation.DistributedLock)";
    public static final String PC_NM = "distributedLock()";

    private IDistributedLock distributedLock;

    public void setDistributedLock(IDistributedLock distributedLock) {
        this.distributedLock = distributedLock;
    }

    public DistributedLockAspect() {
    }

    public DistributedLockAspect(IDistributedLock distributedLock) {
        this.distributedLock = distributedLock;
    }

    //***** 切点 *****//
    @Pointcut(EDP)
    public void distributedLock(){}


    //***** 结束后 *****//
    @After(PC_NM)
    public void after(JoinPoint joinPoint) {
        Log.debug("----distributedLockAspect:@After-->"+ ((MethodSignature) joinPoint.getSignature()).getMethod().getName() + " over. Time elapsed: " + CurrencyUtil.duration(time.get()) + "s");
    }

    //***** 环绕 *****//
    @Around(PC_NM)
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // The start time is kept per thread so after can report elapsed time for the same call;
        // after reads it with get, so around must run first.
        time.set(System.nanoTime());
        Log.debug("----distributedLockAspect:@Around-->"+ ((MethodSignature) joinPoint.getSignature()).getMethod().getName());
        // The key is only the target class name, so all annotated methods of one class share a
        // single lock. A call that fails to get it is skipped and returns null.
        String key = _getKey(joinPoint);
        if(distributedLock.tryLock(key)){
            // Unlocked here, not in after, which also runs for a skipped call and would free the
            // holder's lock.
            try {
                return joinPoint.proceed();
            } finally {
                distributedLock.unLock(key);
            }
        }else{
            Log.warn("It's locked by others...");
        }
        return null;
    }

    /**
     * The key ignores method and arguments; two different annotated methods on one class block
     * each other.
     */
    private String _getKey(JoinPoint joinPoint){
        return joinPoint.getTarget().getClass().getName(); // 本类
    }

}
