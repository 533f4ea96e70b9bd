/*
 * Center cache that refreshMonthlyCenterCache also reloads on its own.
 */
package cn.jalrivia.mvc.core.cache;

public interface IMonthlyCache extends ICenterCache {

}
