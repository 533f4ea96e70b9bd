/*
 * Marker for caches that init queues after all other startup refreshes.
 */
package cn.jalrivia.mvc.core.cache;

public interface IDelayCache extends ICache {

}
