/*
 * Runs ParamDebugInterceptor against a mock POST request stored in a fresh Struts ActionContext,
 * with System.err redirected to a buffer so the logged lines can be checked. The action is a
 * dynamic proxy, so each test decides what invoke returns or throws.
 */
package cn.jalrivia;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.struts.core.interceptor.ParamDebugInterceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.apache.struts2.ServletActionContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The Struts ParamDebugInterceptor with a request in Struts' ActionContext. */
class StrutsLogTest {

	MockHttpServletRequest req = new MockHttpServletRequest("POST", "/app/login.action");
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	PrintStream err = System.err;

	@BeforeEach
	void setUp() {
		ActionContext.setContext(new ActionContext(new HashMap<>()));
		ServletActionContext.setRequest(req);
		System.setErr(new PrintStream(buf, true));
	}

	@AfterEach
	void tearDown() {
		System.setErr(err);
		// Clearing the context keeps the request from leaking into other tests on this thread.
		ActionContext.setContext(null);
	}

	static ActionInvocation invocation(InvocationHandler h) {
		return (ActionInvocation) Proxy.newProxyInstance(StrutsLogTest.class.getClassLoader(), new Class<?>[] {ActionInvocation.class}, h);
	}

	@Test
	void interceptorLogsRequestAndReturnsResult() throws Exception {
		req.addHeader("X-Forwarded-For", "10.1.2.3, 127.0.0.1");
		req.addParameter("user", "u1");
		req.addParameter("loginPwd", "secret9");
		req.addParameter("tag", "a", "b");
		// The handler answers only invoke; every other ActionInvocation method returns null.
		String res = new ParamDebugInterceptor().intercept(invocation((p, m, a) -> "invoke".equals(m.getName()) ? "success" : null));
		String log = buf.toString();
		assertEquals("success", res);
		// The first X-Forwarded-For entry becomes the IP, a multi-valued parameter prints as a
		// list, and loginPwd is masked.
		assertTrue(log.contains("URI:/app/login.action, IP:10.1.2.3, Referer:null, Params:") && log.contains("user:u1")
				&& log.contains("tag:[a, b]") && log.contains("loginPwd:******") && !log.contains("secret9"), log);
		assertTrue(log.contains("URI:/app/login.action over Time elapsed: "), log);
	}

	@Test
	void actionFailurePropagates() {
		req.setRemoteAddr("127.0.0.9");
		assertThrows(IllegalStateException.class, () -> new ParamDebugInterceptor().intercept(invocation((p, m, a) -> {
			throw new IllegalStateException("boom");
		})));
		// With no forwarded header the remote address is logged, and that line is written before
		// the action throws.
		assertTrue(buf.toString().contains("IP:127.0.0.9"), buf.toString());
	}
}
