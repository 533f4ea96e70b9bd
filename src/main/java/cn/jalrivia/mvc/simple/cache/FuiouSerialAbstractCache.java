/*
 * Builds daily cache keys for serial-number subclasses.
 */
package cn.jalrivia.mvc.simple.cache;

import cn.jalrivia.util.DateUtil;
import cn.jalrivia.util.StringUtil;

/**
 * 抽象类
 */
public abstract class FuiouSerialAbstractCache {
    protected String getKey(String key){
        // An empty key adds no segment or dash.
        return "fas-serial-" + (!StringUtil.isEmpty(key) ? key + "-" : "") + this.getClass().getName() + DateUtil.getCurrDay();
    }
}
