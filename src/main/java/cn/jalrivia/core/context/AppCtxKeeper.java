/*
 * Stores the Spring ApplicationContext in a static field when Spring calls setApplicationContext.
 * Code outside the container can then look beans up by type.
 */
package cn.jalrivia.core.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 保存Spring上下文，供非Spring管理的代码取Bean
 */
public class AppCtxKeeper implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// The field is static, so each later call replaces the context seen by every caller.
		context = applicationContext;
	}

	/**
	 * 无上下文或无此Bean时为null
	 */
	public static <T> T getBean(Class<T> clazz) {
		// Before Spring has set the context, lookups return null instead of failing.
		if (context == null) {
			return null;
		}
		try {
			return context.getBean(clazz);
		} catch (BeansException e) {
			// Covers both the case of no bean and the case of more than one bean of the type, so
			// either one yields null.
			return null;
		}
	}
}
