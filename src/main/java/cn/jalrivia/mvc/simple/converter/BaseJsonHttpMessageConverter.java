package cn.jalrivia.mvc.simple.converter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.util.StreamUtils;

/**
 * Base of the JSON converters: application/json (UTF-8) and application/*+json, for any class.
 */
public abstract class BaseJsonHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public BaseJsonHttpMessageConverter() {
        super(new MediaType("application", "json", UTF8), new MediaType("application", "*+json", UTF8));
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Since every type is accepted, only the media type decides whether this converter is
        // chosen.
        return true;
    }

    protected String convertStreamToString(InputStream is) throws IOException {
        // Always decodes as UTF-8, whatever charset the request declares.
        return StreamUtils.copyToString(is, UTF8);
    }
}
