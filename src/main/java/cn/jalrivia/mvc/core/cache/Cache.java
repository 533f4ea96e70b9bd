/*
 * Holds the application's ICache list and refreshes it by category on background threads. A
 * configured instance must receive its list through setCaches and register itself with initSelf
 * before any static method runs, because all of them go through the static self. init is the
 * startup load: it skips center caches and queues delay caches after the others. Each refresh
 * method reloads one category and returns without waiting.
 */
package cn.jalrivia.mvc.core.cache;

import cn.jalrivia.library.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cache {
    /**
     * Thread count of each pool that init and the center refresh methods build.
     */
    public final static int CACHE_POOL_SIZE = 4;
    private List<ICache> caches;

    private static Cache self;

    public void setCaches(List<ICache> caches) {
        this.caches = caches;
    }

    public void initSelf() {
        self = this;
    }

    /**
     * Plain caches are submitted first and delay caches afterwards, to the same four-thread pool
     * with a first-in-first-out queue. Delay caches therefore start only after every plain one has
     * been picked up, but they may still run alongside them.
     */
    public void init() {
        final List<IDelayCache> delayCaches = new ArrayList<IDelayCache>();
        ExecutorService es = Executors.newFixedThreadPool(CACHE_POOL_SIZE);
        for (final ICache i : caches) {
            if (i instanceof IDelayCache) {
                delayCaches.add((IDelayCache) i);
            } else if (!(i instanceof ICenterCache)) {
                final ICache cache = i;
                es.execute(new Runnable() {
                    public void run() {
                        cache.refreshCache();
                    }
                });
            }
        }
        Log.info("-------------run delayCaches-------------------");
        for (final IDelayCache i : delayCaches) {
            final IDelayCache cache = i;
            es.execute(new Runnable() {
                public void run() {
                    cache.refreshCache();
                }
            });
        }
        // shutdown lets queued refreshes finish but does not block, so init returns while caches
        // may still be loading.
        es.shutdown();
    }

    /**
     * Throws NullPointerException if initSelf has not run.
     */
    public static void initCache() {
        self.init();
    }

    /**
     * IVariableCache does not extend ICache, so only entries implementing both interfaces are
     * refreshed, each on its own unpooled thread.
     */
    public static void refreshVariableCache() {
        for (final ICache cache : self.caches) {
            if (!(cache instanceof IVariableCache)) {
                continue;
            }
            new Thread(new Runnable() {
                public void run() {
                    cache.refreshCache();
                }
            }).start();
        }
    }

    /**
     * IDailyCache and IMonthlyCache extend ICenterCache, so this also reloads daily and monthly
     * caches.
     */
    public static void refreshCenterCache() {
        ExecutorService es = Executors.newFixedThreadPool(CACHE_POOL_SIZE);
        for (final ICache cache : self.caches) {
            if (!(cache instanceof ICenterCache)) {
                continue;
            }
            es.execute(new Runnable() {
                public void run() {
                    cache.refreshCache();
                }
            });
        }
        es.shutdown();
    }

    public static void refreshDailyCenterCache() {
        ExecutorService es = Executors.newFixedThreadPool(CACHE_POOL_SIZE);
        for (final ICache cache : self.caches) {
            if (!(cache instanceof IDailyCache)) {
                continue;
            }
            es.execute(new Runnable() {
                public void run() {
                    cache.refreshCache();
                }
            });
        }
        es.shutdown();
    }

    public static void refreshMonthlyCenterCache() {
        ExecutorService es = Executors.newFixedThreadPool(CACHE_POOL_SIZE);
        for (final ICache cache : self.caches) {
            if (!(cache instanceof IMonthlyCache)) {
                continue;
            }
            es.execute(new Runnable() {
                public void run() {
                    cache.refreshCache();
                }
            });
        }
        es.shutdown();
    }

}
