/*
 * Turns handler exceptions into redirects. A 404 status or NoHandlerFoundException goes to /404; a
 * 500 status or ApplicationContextException goes to /500. Other exceptions are handed to Spring's
 * default resolver.
 */
package cn.jalrivia.mvc.core.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContextException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

/**
 * 异常处理：重定向到404/500页面
 *
 */
public class CustomHandlerExceptionResolver extends DefaultHandlerExceptionResolver {

	private static final Logger LOGGER = LoggerFactory.getLogger(CustomHandlerExceptionResolver.class);

	@Override
	protected ModelAndView doResolveException(final HttpServletRequest request,
											  final HttpServletResponse response,
											  final Object handler,
											  final Exception ex) {

		// The status logged is whatever the response held before this resolver ran.
		LOGGER.warn("{},{}", response.getStatus(), ex.getClass().getName());

		// The status is tested before the exception type. Example: an ApplicationContextException
		// raised while the status is already 404 redirects to /404.
		if (response.getStatus() == HttpServletResponse.SC_NOT_FOUND || ex instanceof NoHandlerFoundException) {
			return new ModelAndView("redirect:" + "/404");
		}

		if (response.getStatus() == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
			return new ModelAndView("redirect:" + "/500");
		}

		if (ex instanceof ApplicationContextException) {
			logger.warn("application context exception");
			return new ModelAndView("redirect:" + "/500");
		}

		// The parent maps Spring's own exceptions to their status; any other goes to the /500 page.
		ModelAndView mav = super.doResolveException(request, response, handler, ex);
		return mav != null ? mav : new ModelAndView("redirect:" + "/500");
	}

}
