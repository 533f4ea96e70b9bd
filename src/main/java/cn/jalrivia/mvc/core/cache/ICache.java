/*
 * Contract for a cache whose contents are reloaded by refreshCache.
 */
package cn.jalrivia.mvc.core.cache;

public interface ICache {

    void refreshCache();

}
