/*
 * Turns an object's fields into a map of HTTP POST parameters by reflection, keyed by field name
 * with toString() values.
 */
package cn.jalrivia.mvc.simple.model;

import cn.jalrivia.annotation.ExceptField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象转换成http post参数
 */
public class SimpleHttpPoster {
    
    public Map<String, String> toPostMap() {
        return toPostMapInternal(this);
    }

    private static Map<String, String> toPostMapInternal (Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        Class<? extends Object> c = obj.getClass();
        // getDeclaredFields covers only the runtime class, so fields inherited from superclasses
        // are not included.
        for (Field f : c.getDeclaredFields()) {
            String k = f.getName();
            if (f.getAnnotation(ExceptField.class) != null || f.isSynthetic() || f.isEnumConstant() || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            try {
                Object v = f.get(obj);
                // Null fields, and fields whose string form is empty such as an empty String, are
                // left out; an int 0 still gives "0".
                if (v==null || v.toString().equals("")) {
                    continue;   
                }
                map.put(k, v.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            f.setAccessible(false);
        }
        return map;
    }

}
