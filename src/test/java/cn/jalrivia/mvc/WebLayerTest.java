/*
 * Boots the example app (ExampleMvcConfig, ExampleController and Ctl) on a mock servlet context
 * and drives it through MockMvc. The context and the two MockMvc instances are static and built
 * once by app(), so any test that uses mvc, bare or ctx needs app() called first. The tests cover
 * request logging and masking, the body-rereading filter with its Trace-Id echo, @DataValidate
 * rules, error redirects, static files, views and uploads, BaseController sessions, and
 * ResponseSupport bodies. run swaps System.err for a buffer during one request, so whatever the
 * request writes to standard error ends up in logged.
 */
package cn.jalrivia.mvc;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.http.MediaType.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import cn.jalrivia.core.constant.ResponseCodeEnum;
import cn.jalrivia.example.ExampleController;
import cn.jalrivia.example.ExampleMvcConfig;
import cn.jalrivia.exception.CustomException;
import cn.jalrivia.mvc.api.data.UserSession;
import cn.jalrivia.mvc.api.data.res.BaseRes;
import cn.jalrivia.mvc.api.support.LoginSessionSupport;
import cn.jalrivia.mvc.api.support.ResponseSupport;
import cn.jalrivia.mvc.core.annotation.DataValidate;
import cn.jalrivia.mvc.core.filter.HttpServletRequestInputStreamFilter;
import cn.jalrivia.mvc.core.handler.CustomHandlerExceptionResolver;
import cn.jalrivia.mvc.core.support.IpAddrSupport;
import cn.jalrivia.mvc.simple.config.MvcHandlerExceptionResolver;
import cn.jalrivia.mvc.simple.controller.BaseController;

import com.alibaba.fastjson.support.spring.MappingFastJsonValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.mock.http.MockHttpInputMessage;
import org.springframework.mock.web.*;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.*;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.handler.HandlerExceptionResolverComposite;

/** The example app's configuration and controller plus the endpoints in Ctl, through MockMvc. */
class WebLayerTest {

	/**
	 * Login body whose password "pw" must show up in logs only as ******.
	 */
	static final String LOGIN = "{\"loginId\":\"jack\",\"loginPwd\":\"pw\",\"serial\":\"s-1\"}";
	static AnnotationConfigWebApplicationContext ctx;
	static MockMvc mvc, bare; // with and without HttpServletRequestInputStreamFilter
	static String logged;

	static MockMvc app() {
		// Built only on the first call; later calls in any test reuse the same context and MockMvc
		// instances.
		if (mvc == null) {
			ctx = context(ExampleMvcConfig.class);
			mvc = mockMvc(ctx);
			bare = MockMvcBuilders.webAppContextSetup(ctx).build();
		}
		return mvc;
	}

	static AnnotationConfigWebApplicationContext context(Class<?> config) {
		AnnotationConfigWebApplicationContext c = new AnnotationConfigWebApplicationContext();
		// The mock servlet context's resource base, under which the app's static files such as
		// /static/app.js are looked up.
		c.setServletContext(new MockServletContext("webapp"));
		c.register(config, ExampleController.class, Ctl.class);
		// refresh creates the beans; the context cannot back MockMvc before this.
		c.refresh();
		return c;
	}

	static MockMvc mockMvc(AnnotationConfigWebApplicationContext c) {
		return MockMvcBuilders.webAppContextSetup(c).addFilters(new HttpServletRequestInputStreamFilter())
				.addDispatcherServletCustomizer(d -> d.setThrowExceptionIfNoHandlerFound(true)).build();
	}

	/** Performs the request, keeping what was logged in {@link #logged}. */
	static MvcResult run(MockMvc m, RequestBuilder req) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true, "UTF-8"));
		// The previous stream is restored and logged is filled in finally, so a failing request
		// still leaves its log text readable.
		try {
			return m.perform(req).andReturn();
		} finally {
			System.setErr(err);
			logged = out.toString("UTF-8");
		}
	}

	static String body(RequestBuilder req) throws Exception {
		// Unlike run, this does not capture standard error and uses the filtered mvc.
		return app().perform(req).andReturn().getResponse().getContentAsString();
	}

	@Controller
	static class Ctl {
		/**
		 * Empty handler used to check that /chk.txt answers 200 and writes no request log line.
		 */
		@RequestMapping("/chk.txt") void chk(HttpServletResponse res) { }
		/**
		 * The name "index" resolves to /WEB-INF/views/index.jsp, as mvcConfig checks.
		 */
		@RequestMapping("/view") String view() { return "index"; }
		@RequestMapping("/upload") @ResponseBody String upload(MultipartFile f) throws IOException {
			return f.getOriginalFilename() + ":" + new String(f.getBytes());
		}
		/**
		 * Code 0 throws a plain exception; any other code throws CustomException with that code,
		 * e.g. 3 redirects to /error/3.
		 */
		@RequestMapping("/fail") void fail(int code) {
			throw code == 0 ? new IllegalStateException("boom") : new CustomException(code, "fail");
		}
		/**
		 * Without a callback parameter the JSONP function is null and the plain JSON is written.
		 */
		@RequestMapping("/read") @ResponseBody Object read(@RequestBody UserSession u, String callback) {
			MappingFastJsonValue v = new MappingFastJsonValue(u);
			v.setJsonpFunction(callback);
			return v;
		}
		/**
		 * "named" applies the age rule checked in validateRules; "none" lets every request
		 * through.
		 */
		@DataValidate("named") @RequestMapping("/named") @ResponseBody String named() { return "ok"; }
		@DataValidate("none") @RequestMapping("/none") @ResponseBody String none() { return "ok"; }
	}

	@Configuration
	static class CustomCfg extends ExampleMvcConfig {
		@Override
		protected void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
			resolvers.add(new CustomHandlerExceptionResolver());
		}
	}

	@Test // job 1
	void logsRequest() throws Exception {
		app();
		run(bare, post("/register").param("loginId", "jack").param("loginPwd", "secret")
				.header("X-Forwarded-For", "10.0.0.7, 10.0.0.1").header("Referer", "http://localhost/r"));
		assertTrue(logged.contains("URI:/register, IP:10.0.0.7, Referer:http://localhost/r, Params:"), logged);
		// The password parameter appears masked, and its real value must not appear anywhere in
		// the log.
		assertTrue(logged.contains("loginId:jack") && logged.contains("loginPwd:******"), logged);
		assertFalse(logged.contains("secret"), logged);
		assertTrue(logged.contains("URI:/register. Time elapsed:"), logged);
	}

	@Test
	void logMasksBodiesAndSkipsChk() throws Exception {
		// JSON masking handles an escaped quote inside the value and a numeric value. It keeps the
		// spacing around the colon and masks every key starting with loginPwd, while x stays 1.
		run(app(), post("/none").contentType(APPLICATION_JSON).content("{\"loginPwd\" : \"a\\\"b\",\"loginPwdOld\":12,\"x\":1}"));
		assertTrue(logged.contains("{\"loginPwd\" : \"******\",\"loginPwdOld\":\"******\",\"x\":1}"), logged);
		run(mvc, post("/none").contentType(APPLICATION_FORM_URLENCODED).content("loginPwd=a&loginPwdConfirm=b&x=1"));
		assertTrue(logged.contains("loginPwd=******&loginPwdConfirm=******&x=1"), logged);
		// /chk.txt still answers 200, but no URI log line is written for it.
		assertEquals(200, run(mvc, get("/chk.txt")).getResponse().getStatus());
		assertFalse(logged.contains("URI:"), logged);
	}

	@Test
	void trueIp() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		// With no proxy headers the mock request's remote address is used. An X-Forwarded-For of
		// "unknown" is skipped in favour of X-Real-IP.
		assertEquals("127.0.0.1", IpAddrSupport.getTrueIp(req));
		req.addHeader("X-Forwarded-For", "unknown");
		req.addHeader("X-Real-IP", "10.0.0.8");
		assertEquals("10.0.0.8", IpAddrSupport.getTrueIp(req));
	}

	@Test // job 2
	void filterRereadsBodyAndEchoesTraceId() throws Exception {
		// No content type is set, yet the body is both logged (masked) and bound, because the
		// filter lets it be read twice; the Trace-Id header is echoed back.
		MvcResult r = run(app(), post("/login").header("Trace-Id", "t-9").content(LOGIN));
		assertEquals("t-9", r.getResponse().getHeader("Trace-Id"));
		assertTrue(logged.contains(LOGIN.replace("\"pw\"", "\"******\"")), logged);
		assertTrue(r.getResponse().getContentAsString().contains("\"serial\":\"s-1\""));
		// A request without Trace-Id gets no Trace-Id header in the response.
		assertFalse(mvc.perform(post("/none")).andReturn().getResponse().containsHeader("Trace-Id"));
	}

	@Test // job 3
	void dataValidate() throws Exception {
		// A failed rule gives an empty body; with a valid mail the handler runs and its output
		// holds ["jack"].
		assertEquals("", body(post("/register").param("loginId", "jack").param("mail", "bad")));
		assertTrue(body(post("/register").param("loginId", "jack").param("mail", "j@x.cn")).contains("[\"jack\"]"));
	}

	@Test
	void validateRules() throws Exception {
		// A blank loginId and a 21-letter loginId (a to u) are both rejected.
		assertEquals("", body(post("/register").param("loginId", " ")));
		assertEquals("", body(post("/register").param("loginId", "abcdefghijklmnopqrstu")));
		// For /named, age 7 and the non-number "1a" are rejected, while 17 and a missing age pass.
		assertEquals("", body(get("/named").param("age", "7")));
		assertEquals("", body(get("/named").param("age", "1a")));
		assertEquals("ok", body(get("/named").param("age", "17")));
		assertEquals("ok", body(get("/named")));
		assertEquals("ok", body(get("/none")));
	}

	@Test // job 4
	void errorRedirects() throws Exception {
		// The callback value is carried as ?jsonp=. CustomException code 3 goes to /error/3, code
		// 401 goes to the login page, and other errors (plain exceptions, a GET on /login, unknown
		// paths, unreadable bodies) go to /error.
		app().perform(get("/fail").param("code", "3").param("callback", "cb")).andExpect(redirectedUrl("/error/3?jsonp=cb"));
		mvc.perform(get("/fail").param("code", "401").param("jsonp", "j")).andExpect(redirectedUrl("/login.html?jsonp=j"));
		mvc.perform(get("/fail").param("code", "0")).andExpect(redirectedUrl("/error"));
		mvc.perform(get("/login")).andExpect(redirectedUrl("/error"));
		mvc.perform(get("/nowhere")).andExpect(redirectedUrl("/error"));
		mvc.perform(post("/read").contentType(APPLICATION_JSON).content("{bad")).andExpect(redirectedUrl("/error"));
		MockMvc custom = mockMvc(context(CustomCfg.class));
		// CustomHandlerExceptionResolver redirects unmapped paths to /404 and other exceptions to
		// /500, but leaves a wrong method as a 405 status.
		custom.perform(get("/nowhere")).andExpect(redirectedUrl("/404"));
		custom.perform(get("/fail").param("code", "0")).andExpect(redirectedUrl("/500"));
		custom.perform(get("/login")).andExpect(status().isMethodNotAllowed());
	}

	@Test
	void errorRedirectBranches() {
		// Overrides the status-specific targets so that each branch can be told apart by exception
		// type or by the response status already set.
		MvcHandlerExceptionResolver r = new MvcHandlerExceptionResolver() {
			protected String getRedirectUrl() { return "/e"; }
			protected String getRedirectUrlBy400() { return "/400"; }
			protected String getRedirectUrlBy404() { return "/404"; }
			protected String getRedirectUrlBy405() { return "/405"; }
		};
		// The NO_LOGIN code redirects to the general URL plus /401 when the no-session URL is not
		// overridden. Since view sets both parameters, this shows callback "c" winning over jsonp
		// "j".
		assertEquals("redirect:/e/401?jsonp=c", view(r, 200, new CustomException(ResponseCodeEnum.NO_LOGIN.getCode(), "x")));
		assertEquals("redirect:/405?jsonp=c", view(r, 200, new HttpRequestMethodNotSupportedException("GET")));
		// A status already set to 405 or 404 picks that branch even for an unrelated exception.
		assertEquals("redirect:/405?jsonp=c", view(r, 405, new IllegalStateException()));
		assertEquals("redirect:/404?jsonp=c", view(r, 200, new NoHandlerFoundException("GET", "/x", new HttpHeaders())));
		assertEquals("redirect:/404?jsonp=c", view(r, 404, new IllegalStateException()));
		assertEquals("redirect:/400?jsonp=c", view(r, 200, new HttpMessageNotReadableException("x", new MockHttpInputMessage(new byte[0]))));
		assertEquals("redirect:/e?jsonp=c", view(r, 200, new IllegalStateException()));
		// CustomHandlerExceptionResolver adds no jsonp parameter to its redirect.
		assertEquals("redirect:/404", view(new CustomHandlerExceptionResolver(), 404, new IllegalStateException()));
	}

	/**
	 * Sets both callback and jsonp so that the tests show which one is carried into the redirect.
	 */
	static String view(HandlerExceptionResolver r, int status, Exception e) {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setParameter("callback", "c");
		req.setParameter("jsonp", "j");
		MockHttpServletResponse res = new MockHttpServletResponse();
		res.setStatus(status);
		return r.resolveException(req, res, null, e).getViewName();
	}

	@Test // job 5
	void mvcConfig() throws Exception {
		assertEquals("var app = 1;\n", body(get("/static/app.js")));
		// A missing static file gives a 404 status, not an error redirect.
		mvc.perform(get("/static/none.js")).andExpect(status().isNotFound());
		mvc.perform(get("/view")).andExpect(forwardedUrl("/WEB-INF/views/index.jsp"));
		// A hand-built multipart body with boundary "b" carries part f with filename a.txt and
		// content "hi", so the handler returns "a.txt:hi".
		assertEquals("a.txt:hi", body(post("/upload").contentType("multipart/form-data; boundary=b")
				.content("--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\n\r\nhi\r\n--b--\r\n")));
		List<HandlerExceptionResolver> rs = ((HandlerExceptionResolverComposite) ctx.getBean("handlerExceptionResolver")).getExceptionResolvers();
		assertTrue(rs.size() == 1 && rs.get(0) instanceof ExampleMvcConfig.ErrorRedirects, rs.toString());
	}

	@Test // job 6
	void baseControllerSession() throws Exception {
		MockHttpSession old = new MockHttpSession();
		// Login invalidates the session sent with it and creates a new one with a 1800-second
		// timeout. The response carries serial and token, and the token equals the new session id.
		MvcResult r = app().perform(post("/login").session(old).content(LOGIN)).andReturn();
		HttpSession s = r.getRequest().getSession(false);
		assertTrue(old.isInvalid());
		assertEquals(1800, s.getMaxInactiveInterval());
		String res = "\"serial\":\"s-1\",\"token\":\"" + s.getId() + "\"";
		assertTrue(r.getResponse().getContentAsString().contains(res));
		// A later request on the new session echoes the same serial and token.
		assertTrue(body(post("/register").session((MockHttpSession) s).param("loginId", "jack")).contains(res));
	}

	/**
	 * Exposes the protected getPostData for the thread test below.
	 */
	static class Body extends BaseController {
		String read() {
			return getPostData("UTF-8");
		}
	}

	@Test
	void baseControllerKeepsEachThreadsRequest() throws Exception {
		Body c = new Body();
		MockHttpServletRequest a = new MockHttpServletRequest(), b = new MockHttpServletRequest();
		a.setContent("a".getBytes());
		b.setContent("b".getBytes());
		c.setReqAndRes(a, new MockHttpServletResponse());
		// The request set on another thread must not replace this thread's request, so read still
		// returns "a".
		Thread other = new Thread(() -> c.setReqAndRes(b, new MockHttpServletResponse()));
		other.start();
		other.join();
		assertEquals("a", c.read());
	}

	@Test // job 7
	void responsesEchoThreadSession() throws Exception {
		UserSession us = new UserSession();
		us.setSerial("s");
		us.setToken("t");
		// The session is set on the current thread. Every response form takes serial and token
		// from it, so BaseRes("x", "y") and response("s", "t") all give the same body, and a list
		// is placed under datas.
		LoginSessionSupport.set(us);
		String ok = "{\"code\":200,\"data\":{\"serial\":\"s\",\"token\":\"t\"},\"desc\":\"成功\"}";
		assertEquals(ok, ConverterTest.fastJson(ResponseSupport.response()));
		assertEquals(ok, ConverterTest.fastJson(ResponseSupport.response(new BaseRes("x", "y"))));
		assertEquals(ok, ConverterTest.fastJson(ResponseSupport.response("s", "t")));
		assertEquals(ok.replace("{\"serial", "{\"datas\":[1],\"serial"), ConverterTest.fastJson(ResponseSupport.response(Arrays.asList(1))));
		assertEquals("{\"code\":500,\"desc\":\"系统错误\"}", ConverterTest.fastJson(ResponseSupport.error()));
		assertEquals("{\"code\":401,\"desc\":\"x\"}", ConverterTest.fastJson(ResponseSupport.error(401, "x")));
		// Cleared so that later tests on this thread do not see this session.
		LoginSessionSupport.set(null);
	}
}
