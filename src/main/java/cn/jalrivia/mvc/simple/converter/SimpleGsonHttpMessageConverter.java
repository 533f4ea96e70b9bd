/*
 * Spring HTTP message converter backed by Gson: request bodies are read fully as text and bound to
 * the target class, and objects are written as UTF-8 JSON. Each call builds its own Gson instance,
 * so no state is shared between messages.
 */
package cn.jalrivia.mvc.simple.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * JSON message converter backed by Gson.
 */
public class SimpleGsonHttpMessageConverter extends BaseJsonHttpMessageConverter {

    @Override
    protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        try {
            // Only JsonSyntaxException is turned into HttpMessageNotReadableException. Other
            // runtime errors from Gson propagate unchanged.
            return new Gson().fromJson(convertStreamToString(inputMessage.getBody()), clazz);
        } catch (JsonSyntaxException e) {
            throw new HttpMessageNotReadableException("Could not read GSON: " + e.getMessage(), e);
        }
    }

    protected void writeInternal(Object t, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        // No JSONP or wrapper handling here. A null value is written as the text null.
        String json = new GsonBuilder().create().toJson(t);
        outputMessage.getBody().write(json.getBytes("UTF-8"));
    }

}
