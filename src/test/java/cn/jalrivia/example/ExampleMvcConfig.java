/*
 * Configures the example MVC app on top of SimpleMvcConfig, with a FastJson message converter and
 * a single exception resolver. That resolver, ErrorRedirects, supplies only the redirect targets
 * for general errors and for requests with no login session.
 */
package cn.jalrivia.example;

import cn.jalrivia.mvc.simple.config.MvcHandlerExceptionResolver;
import cn.jalrivia.mvc.simple.config.SimpleMvcConfig;
import cn.jalrivia.mvc.simple.converter.SimpleFastJsonHttpMessageConverter;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.HandlerExceptionResolver;

@Configuration
public class ExampleMvcConfig extends SimpleMvcConfig {

	@Override
	protected void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		converters.add(new SimpleFastJsonHttpMessageConverter());
	}

	@Override
	protected void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
		// WebLayerTest.mvcConfig checks that this is the only resolver in the
		// handlerExceptionResolver composite, so Spring's default resolvers are not added
		// alongside it.
		resolvers.add(new ErrorRedirects());
	}

	/** CustomException to /error/{code}, not logged in to /login.html, any other error to /error. */
	public static class ErrorRedirects extends MvcHandlerExceptionResolver {
		@Override
		protected String getRedirectUrl() {
			return "/error";
		}

		@Override
		protected String getRedirectUrlNoSession() {
			return "/login.html";
		}
	}
}
