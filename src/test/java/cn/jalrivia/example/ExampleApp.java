/*
 * Starts a Spring MVC app on embedded Jetty. An annotation context holding the config and the
 * controller backs one DispatcherServlet on /, and the request input stream filter runs ahead of
 * it on every path for direct requests. main blocks in join until the server stops.
 */
package cn.jalrivia.example;

import cn.jalrivia.mvc.core.filter.HttpServletRequestInputStreamFilter;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Example web app on embedded Jetty; port from -Dexample.port (default 8080).
 */
public class ExampleApp {

	public static void main(String[] args) throws Exception {
		AnnotationConfigWebApplicationContext ctx = new AnnotationConfigWebApplicationContext();
		ctx.register(ExampleMvcConfig.class, ExampleController.class);
		DispatcherServlet dispatcher = new DispatcherServlet(ctx);
		// Unmapped paths throw NoHandlerFoundException instead of getting a plain 404 response.
		dispatcher.setThrowExceptionIfNoHandlerFound(true);

		// SESSIONS turns on HttpSession support.
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.addFilter(HttpServletRequestInputStreamFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		handler.addServlet(new ServletHolder(dispatcher), "/");

		Server server = new Server(Integer.getInteger("example.port", 8080));
		server.setHandler(handler);
		server.start();
		server.join();
	}
}
