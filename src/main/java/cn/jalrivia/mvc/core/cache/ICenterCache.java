/*
 * Marker for caches that init skips and refreshCenterCache reloads.
 */
package cn.jalrivia.mvc.core.cache;

public interface ICenterCache extends ICache {

}
