/*
 * Builds clients for Redis and memcached servers on the local machine, for tests that need running
 * servers.
 */
package cn.jalrivia.mvc;

import java.io.IOException;

import net.rubyeye.xmemcached.XMemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/** Clients of the local Redis (127.0.0.1:6379) and memcached (127.0.0.1:11211). */
public final class Servers {

	public static <V> RedisTemplate<String, V> redis() {
		JedisConnectionFactory f = new JedisConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", 6379));
		// Outside a Spring context, afterPropertiesSet must be called by hand: the factory creates
		// its pool there, and RedisTemplate refuses operations until it is initialized.
		f.afterPropertiesSet();
		RedisTemplate<String, V> t = new RedisTemplate<String, V>();
		t.setConnectionFactory(f);
		// Only keys use the string serializer; values keep the template's default serializer.
		t.setKeySerializer(new StringRedisSerializer());
		t.afterPropertiesSet();
		return t;
	}

	public static XMemcachedClient memcached() throws IOException {
		// The builder returns the MemcachedClient interface, so the result is cast to the concrete
		// client.
		return (XMemcachedClient) new XMemcachedClientBuilder("127.0.0.1:11211").build();
	}
}
