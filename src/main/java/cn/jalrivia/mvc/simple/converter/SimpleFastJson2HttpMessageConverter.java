/*
 * Spring HTTP message converter that reads request bodies into objects with fastjson and writes
 * objects back as UTF-8 JSON, or as a JSONP call. On write, a MappingFastJsonValue wrapper from
 * this project's fastjson1 package supplies both the value and the callback name. String values
 * are written as they are. Circular-reference output depends on the supportRef flag set at
 * construction. Reading and writing keep no per-call state, so one instance can serve all
 * messages.
 */
package cn.jalrivia.mvc.simple.converter;

import cn.jalrivia.mvc.simple.converter.fastjson1.MappingFastJsonValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Deprecated fastjson converter using its own MappingFastJsonValue.
 *
 * @see SimpleFastJsonHttpMessageConverter
 */
@Deprecated
public class SimpleFastJson2HttpMessageConverter extends BaseJsonHttpMessageConverter {
    /**
     * Defaults to false, so the no-arg constructor disables fastjson's circular reference
     * detection and repeated objects are serialized in full instead of as $ref markers.
     */
    private boolean supportRef;

    // Retrieve Circular References in serialization through fastjson's
    // $ref
    public SimpleFastJson2HttpMessageConverter() {
    }

    public SimpleFastJson2HttpMessageConverter(boolean supportRef) {
        this.supportRef = supportRef;
    }

    /*
     * @see org.springframework.http.converter.AbstractHttpMessageConverter#
     * readInternal(java.lang.Class,
     * org.springframework.http.HttpInputMessage)
     */
    @Override
    protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        try {
            // The body is read fully into a String by the inherited convertStreamToString and then
            // bound to the requested class.
            return JSON.parseObject(convertStreamToString(inputMessage.getBody()), clazz);
        } catch (Exception e) {
            // Every parse failure, not only syntax errors, surfaces to Spring as
            // HttpMessageNotReadableException with the cause kept.
            throw new HttpMessageNotReadableException("Could not read fasjson: " + e.getMessage(), e);
        }
    }

    /**
     * Unwraps a MappingFastJsonValue into its value and callback name; any other object is
     * serialized directly with no callback.
     */
    protected void writeInternal2(Object obj, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        Object value = obj;
        String jsonp = null;
        String json = null;
        if (obj instanceof MappingFastJsonValue) {
            value = ((MappingFastJsonValue) obj).getValue();
            jsonp = ((MappingFastJsonValue) obj).getJsonpFunction();
        }
        // A String is taken as ready-made JSON and is not quoted again, so returning "{\"a\":1}"
        // writes that text unchanged.
        if (value instanceof String) {
            json = (String) value;
        } else {
            json = supportRef ?
                    JSON.toJSONString(value) :
                    JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
        }
        json = jsonp == null || !isValidJsonpCallback(jsonp) ? json : toJsonP(jsonp, json);
        // Always written as UTF-8.
        outputMessage.getBody().write(json.getBytes("UTF-8"));
    }

    protected void writeInternal(Object t, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        // Spring calls this method, and it only forwards to writeInternal2.
        writeInternal2(t, outputMessage);
    }

    private static String toJsonP(String callback, String jsonStr) {
        return "/**/" + callback + "(" + jsonStr + ")";
    }

    private static boolean isValidJsonpCallback(String callback) {
        for (int i = 0; i < callback.length(); i++) {
            char c = callback.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '$' || c == '.')) {
                return false;
            }
        }
        return true;
    }

}
