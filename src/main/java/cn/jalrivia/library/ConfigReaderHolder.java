/*
 * Loads classpath properties files by base name on first use and caches each Properties object in
 * a shared map. Later lookups in the same file are served from the cache. getConfig triggers load
 * through computeIfAbsent.
 */
package cn.jalrivia.library;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 读取classpath下的properties配置（UTF-8），每个文件只加载一次
 */
public class ConfigReaderHolder {

	private static final ConfigReaderHolder INSTANCE = new ConfigReaderHolder();

	private final ConcurrentHashMap<String, Properties> configs = new ConcurrentHashMap<String, Properties>();

	public static ConfigReaderHolder getInstance() {
		return INSTANCE;
	}

	/**
	 * @param name 文件名，不含.properties
	 * @param key  键
	 * @return 值，文件或键不存在时为null
	 */
	public String getConfig(String name, String key) {
		// computeIfAbsent runs load at most once per name, even with concurrent callers. A missing
		// or unreadable file caches an empty or partial Properties; since entries are never
		// removed, it is never retried.
		return configs.computeIfAbsent(name, ConfigReaderHolder::load).getProperty(key);
	}

	private static Properties load(String name) {
		Properties props = new Properties();
		InputStream in = ConfigReaderHolder.class.getClassLoader().getResourceAsStream(name + ".properties");
		if (in == null) {
			Log.warn("config file not found: " + name + ".properties");
			return props;
		}
		// Reading through a UTF-8 reader, rather than Properties.load(InputStream), which assumes
		// ISO-8859-1, lets non-ASCII values load directly.
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			props.load(reader);
		} catch (Exception e) {
			// The error is logged, and whatever loaded before the failure is kept.
			Log.error("config file unreadable: " + name + ".properties, " + e.getMessage());
		}
		return props;
	}
}
