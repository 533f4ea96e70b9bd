/*
 * Contract for types that write their own fastjson output through the given serializer, field
 * name, type and feature flags.
 */
package cn.jalrivia.mvc.simple.converter.fastjson1;

import com.alibaba.fastjson.serializer.JSONSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * @see com.alibaba.fastjson.JSONAware
 *
 */
public interface JSONSerializable {

    void write(JSONSerializer serializer, Object fieldName, Type fieldType, int features) throws IOException;
}
