/*
 * Marker that does not extend ICache; refreshVariableCache reaches only cache entries that
 * implement both.
 */
package cn.jalrivia.mvc.core.cache;

public interface IVariableCache {

}
