/*
 * Runs DubboParamFilter inside a real call. The provider is exported over injvm with no registry,
 * and a local reference in the same group calls it. Log output is captured from stderr around each
 * call to check what the filter wrote. Impl records the rpcSerial that the provider received.
 */
package cn.jalrivia;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.mvc.core.filter.DubboParamFilter;
import cn.jalrivia.mvc.simple.req.OrderNotifyReq;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ProtocolConfig;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.ServiceConfig;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.RpcException;
import org.apache.dubbo.rpc.RpcInvocation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DubboParamFilter, loaded through its SPI name, on a provider exported and referred over injvm. */
class DubboFilterTest {

	public interface NotifyService {
		String notify(OrderNotifyReq req, Map<String, String> extra);

		String echo(String s);
	}

	public static class Impl implements NotifyService {
		/**
		 * Static so the test can read the serial the provider saw once the call has returned.
		 */
		static String serial;

		public String notify(OrderNotifyReq req, Map<String, String> extra) {
			serial = req.getRpcSerial();
			return "ok:" + req.getOrderNo();
		}

		public String echo(String s) {
			// An empty string triggers the provider-side exception used by the second test.
			if (s.isEmpty()) {
				throw new IllegalArgumentException("empty");
			}
			return s;
		}
	}

	static ServiceConfig<NotifyService> svc = new ServiceConfig<>();
	static ReferenceConfig<NotifyService> ref = new ReferenceConfig<>();

	@BeforeAll
	static void export() {
		ApplicationConfig app = new ApplicationConfig("jalrivia-test");
		app.setQosEnable(false);
		svc.setApplication(app);
		svc.setRegistry(new RegistryConfig(RegistryConfig.NO_AVAILABLE));
		svc.setProtocol(new ProtocolConfig("injvm"));
		svc.setInterface(NotifyService.class);
		svc.setGroup("g1");
		svc.setRef(new Impl());
		svc.setFilter("dubboParamFilter");
		svc.export();
		ref.setApplication(app);
		ref.setInterface(NotifyService.class);
		// The group must equal the service's g1, or the reference finds no provider.
		ref.setGroup("g1");
		// Local scope refers to the injvm export directly, with no registry lookup.
		ref.setScope("local");
	}

	@AfterAll
	static void unexport() {
		ref.destroy();
		svc.unexport();
	}


	@Test
	void filterSetsSerialAndLogsMaskedCall() {
		// The one-element array lets the lambda hand back the result.
		String[] res = new String[1];
		String log = LogCapture.of(() -> res[0] = ref.get().notify(OrderNotifyReq.createDefault().setOrderNo("O1"),
				Collections.singletonMap("loginPwd", "secret9")));
		assertEquals("ok:O1", res[0]);
		assertNotNull(Impl.serial);
		// The logged rpcSerial equals what the provider got, so the filter set it on the request
		// before invoking.
		assertTrue(log.contains("NotifyService::notify") && log.contains("group: g1;") && log.contains("\"rpcSerial\":\"" + Impl.serial + "\""), log);
		assertTrue(log.contains("\"loginPwd\":\"******\"") && !log.contains("secret9") && log.contains("response: \"ok:O1\""), log);
	}

	@Test
	void longArgumentsAreCutAndProviderErrorsPassThrough() {
		String big = String.join("", Collections.nCopies(6000, "x"));
		String[] res = new String[1];
		String log = LogCapture.of(() -> res[0] = ref.get().echo(big));
		assertEquals(big, res[0]);
		// The logged JSON keeps [" plus the first 5118 x, 5120 characters in all, and then ends
		// with ...;
		assertTrue(log.contains("request: [\"" + big.substring(0, 5118) + "...;"), log);
		// The provider's IllegalArgumentException reaches the caller unchanged, and the filter
		// still logs it with a null response.
		String err = LogCapture.of(() -> assertThrows(IllegalArgumentException.class, () -> ref.get().echo("")));
		assertTrue(err.contains("DubboParamFilter - Exception: ") && err.contains("response: null"), err);
		// An invoker proxy whose every method throws RpcException lets the filter be called
		// directly.
		Invoker<?> down = (Invoker<?>) Proxy.newProxyInstance(Invoker.class.getClassLoader(), new Class<?>[] { Invoker.class }, (p, m, a) -> {
			throw new RpcException("down");
		});
		RpcInvocation call = new RpcInvocation("echo", NotifyService.class.getName(), "", new Class<?>[] { String.class }, new Object[] { "x" });
		// The filter rethrows the same RpcException rather than wrapping it.
		assertEquals("down", assertThrows(RpcException.class, () -> new DubboParamFilter().invoke(down, call)).getMessage());
	}
}
