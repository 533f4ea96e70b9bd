/*
 * Tests the FastJson, FastJson2 and Gson HTTP message converters, both directly on mock HTTP
 * messages and through the example app's /read endpoint in WebLayerTest. write serializes an
 * object as application/json into a MockHttpOutputMessage and returns the body decoded as UTF-8.
 * in wraps a string as a request body for read. The cases cover JSONP wrapping, repeated
 * references to one object, error bodies, and malformed input that must raise
 * HttpMessageNotReadableException.
 */
package cn.jalrivia.mvc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.jalrivia.mvc.api.data.UserSession;
import cn.jalrivia.mvc.api.support.ResponseSupport;
import cn.jalrivia.mvc.simple.converter.SimpleFastJson2HttpMessageConverter;
import cn.jalrivia.mvc.simple.converter.SimpleFastJsonHttpMessageConverter;
import cn.jalrivia.mvc.simple.converter.SimpleGsonHttpMessageConverter;

import com.alibaba.fastjson.support.spring.MappingFastJsonValue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.mock.http.MockHttpInputMessage;
import org.springframework.mock.http.MockHttpOutputMessage;

class ConverterTest {

	/**
	 * The JSON of a UserSession with only loginId set; whole bodies are compared to it, so unset
	 * fields must not be written.
	 */
	static final String U = "{\"loginId\":\"jack\"}";

	/**
	 * Raw types let one helper write through converters of any type parameter.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static String write(HttpMessageConverter c, Object o) throws Exception {
		MockHttpOutputMessage m = new MockHttpOutputMessage();
		c.write(o, MediaType.APPLICATION_JSON, m);
		return m.getBodyAsString(UTF_8);
	}

	static String fastJson(Object o) throws Exception {
		return write(new SimpleFastJsonHttpMessageConverter(), o);
	}

	static MockHttpInputMessage in(String s) {
		return new MockHttpInputMessage(s.getBytes(UTF_8));
	}

	@Test // job 8
	void fastJsonInApp() throws Exception {
		assertEquals(U, WebLayerTest.body(post("/read").contentType(MediaType.APPLICATION_JSON).content(U)));
		assertEquals("/**/cb(" + U + ")", WebLayerTest.body(post("/read?callback=cb").contentType(MediaType.APPLICATION_JSON).content(U)));
	}

	@Test
	void fastJsonRules() throws Exception {
		MappingFastJsonValue v = new MappingFastJsonValue(U);
		// A function name that is not a plain identifier, such as a(b), is not applied, and the
		// bare JSON is written.
		v.setJsonpFunction("a(b)");
		assertEquals(U, fastJson(v));
		UserSession u = new UserSession();
		u.setLoginId("jack");
		Map<String, Object> m = new HashMap<>();
		m.put("a", u);
		m.put("b", u);
		// The default converter writes the same object in full under both keys. The expected order
		// relies on HashMap iterating "a" before "b".
		assertEquals("{\"a\":" + U + ",\"b\":" + U + "}", fastJson(m));
		// Built with true, the converter writes the second occurrence as a $ref to the path of the
		// first.
		assertEquals("{\"a\":" + U + ",\"b\":{\"$ref\":\"$.a\"}}", write(new SimpleFastJsonHttpMessageConverter(true), m));
		assertThrows(HttpMessageNotReadableException.class, () -> new SimpleFastJsonHttpMessageConverter().read(UserSession.class, in("{bad")));
	}

	@Test
	void gson() throws Exception {
		SimpleGsonHttpMessageConverter g = new SimpleGsonHttpMessageConverter();
		assertEquals("jack", ((UserSession) g.read(UserSession.class, in(U))).getLoginId());
		// ResponseSupport.error() carries code 500 and a description but no data field.
		assertEquals("{\"code\":500,\"desc\":\"系统错误\"}", write(g, ResponseSupport.error()));
		// A JSON array cannot be read into a UserSession, so reading fails with a not-readable
		// error.
		assertThrows(HttpMessageNotReadableException.class, () -> g.read(UserSession.class, in("[1]")));
	}

	@Test
	@SuppressWarnings("deprecation")
	void fastJson2Writes() throws Exception {
		SimpleFastJson2HttpMessageConverter c = new SimpleFastJson2HttpMessageConverter();
		UserSession u = (UserSession) c.read(UserSession.class, in(U));
		assertEquals(U, write(c, u));
		cn.jalrivia.mvc.simple.converter.fastjson1.MappingFastJsonValue v = new cn.jalrivia.mvc.simple.converter.fastjson1.MappingFastJsonValue(u);
		v.setJsonpFunction("cb");
		assertEquals("/**/cb(" + U + ")", write(c, v));
	}
}
