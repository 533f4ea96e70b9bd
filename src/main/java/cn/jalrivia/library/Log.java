/*
 * Static facade over one slf4j Logger named after Log, so every message is logged under that
 * category whichever class calls it. getSlf4jLogger exposes the logger itself.
 */
package cn.jalrivia.library;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类库统一日志，所有输出都经由同一个slf4j Logger
 */
public class Log {

	private static final Logger LOGGER = LoggerFactory.getLogger(Log.class);

	public static Logger getSlf4jLogger() {
		return LOGGER;
	}

	public static void info(String msg) {
		LOGGER.info(msg);
	}

	public static void debug(String msg) {
		LOGGER.debug(msg);
	}

	public static void warn(String msg) {
		LOGGER.warn(msg);
	}

	public static void error(String msg) {
		LOGGER.error(msg);
	}
}
