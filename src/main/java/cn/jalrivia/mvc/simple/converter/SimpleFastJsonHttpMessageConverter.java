/*
 * Spring HTTP message converter that uses fastjson to read request bodies into objects and to
 * write objects as UTF-8 JSON or JSONP. A return value wrapped in fastjson's own
 * MappingFastJsonValue carries the JSONP callback name. Plain strings are written without further
 * serialization. The supportRef flag chosen at construction decides whether shared or circular
 * references become $ref markers.
 */
package cn.jalrivia.mvc.simple.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.spring.MappingFastJsonValue;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class SimpleFastJsonHttpMessageConverter extends BaseJsonHttpMessageConverter {
    /**
     * When false (the default), serialization uses DisableCircularReferenceDetect. A cycle is then
     * not cut by $ref.
     */
    private boolean supportRef;

    // Retrieve Circular References in serialization through fastjson's
    // $ref
    public SimpleFastJsonHttpMessageConverter() {
    }

    public SimpleFastJsonHttpMessageConverter(boolean supportRef) {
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
            // Reads the whole body into a String through the inherited helper, then lets fastjson
            // bind it to clazz.
            return JSON.parseObject(convertStreamToString(inputMessage.getBody()), clazz);
        } catch (Exception e) {
            // Any exception, including a binding failure, is wrapped so that Spring reports an
            // unreadable message.
            throw new HttpMessageNotReadableException("Could not read fasjson: " + e.getMessage(), e);
        }
    }

    protected void writeInternal(Object obj, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        Object value = obj;
        String jsonp = null;
        String json = null;
        // Only fastjson's MappingFastJsonValue supplies a callback. Other objects go straight to
        // serialization.
        if (obj instanceof MappingFastJsonValue) {
            value = ((MappingFastJsonValue) obj).getValue();
            jsonp = ((MappingFastJsonValue) obj).getJsonpFunction();
        }
        // Strings are written verbatim as JSON text. Serializing them would add quotes and
        // escapes.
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

    private static String toJsonP(String callback, String jsonStr) {
        return "/**/" + callback + "(" + jsonStr + ")";
    }

    private static boolean isValidJsonpCallback(String callback) {
        // Checks each character. An empty callback has none to check, so it is accepted.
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
