/*
 * Wraps a NamedParameterJdbcTemplate with update and query helpers; the template must be injected
 * through setJdbc or a subclass before any call. The helpers choose a result mapping from the
 * requested class: a single column for primitives, wrappers and String, a column-keyed Map, or a
 * bean filled by the inner Mapper. Parameters come as a Map or as a bean, and one shared helper
 * turns either into a SqlParameterSource. Only the query methods pass their SQL through withur,
 * which depends on the isDb2WithUr flag; updates run their SQL unchanged. Failures inside these
 * methods reach the caller as IllegalArgumentException after their stack trace is printed.
 */
package cn.jalrivia.mvc.core.dao;

import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.core.support.Db2WithUrSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.BeanProcessor;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * JDBC基础DAO
 * 
 */
public abstract class BaseDao {

	protected NamedParameterJdbcTemplate jdbc;
	/**
	 * Off by default; when true, the four query methods route their SQL through
	 * Db2WithUrSupport.withur, while the update methods do not.
	 */
	protected boolean isDb2WithUr = false;

	// 开启DB2模式时为SQL加上with ur后缀
	private String withur(String str) {
		return isDb2WithUr ? Db2WithUrSupport.withur(str) : str;
	}

	/**
	 * Row mapper for the fallback branch of each query method: for every row, a new BeanProcessor
	 * copies the current row's columns into a fresh instance of clazz.
	 */
	public class Mapper implements RowMapper {
		public Class clazz;

		public Mapper(Class clazz) {
			this.clazz = clazz;
		}
		@SuppressWarnings("unchecked")
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return new BeanProcessor().toBean(rs, clazz);
		}
	}

	public NamedParameterJdbcTemplate getJdbc() {
		return jdbc;
	}

	public void setJdbc(NamedParameterJdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	public void setDb2WithUr(boolean isDb2WithUr) {
		this.isDb2WithUr = isDb2WithUr;
	}

	/**
	 * 将依据支持Map和实体bean将对象处理成SqlParameterSource
	 * 
	 * @param bean
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private <T> SqlParameterSource getSqlParameterSource(T bean) {
		// A Map supplies named parameters by key; any other object supplies them through its bean
		// properties, so :name in the SQL reads getName().
		return (bean instanceof Map) ? new MapSqlParameterSource((Map) bean)
				: new BeanPropertySqlParameterSource(bean);
	}

	/**
	 * 依据SQL与对象更新
	 * 
	 * @param sql
	 * @param bean
	 * @return
	 */
	public <T> int executeUpdate(String sql, T bean) {
		try {
			Log.debug("更新SQL:" + sql);
			// Returns the affected row count; the exception thrown from the catch carries no
			// cause, so only the printed stack trace shows the original error.
			return jdbc.update(sql, getSqlParameterSource(bean));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("更新数据库异常");
		}
	}

	/**
	 * 依据SQL更新
	 * 
	 * @param sql
	 * @return
	 */
	public int executeUpdate(String sql) {
		try {
			Log.debug("更新SQL:" + sql);
			// No parameter source is used here, so the SQL must be complete as written.
			return jdbc.getJdbcOperations().update(sql);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("更新数据库异常");
		}
	}

	/**
	 * 依据SQL与参数查询单一结果
	 * 
	 * @param sql
	 * @param k
	 * @param v
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <K, V> V executeSingleQuery(String sql, K k, Class<V> v) {
		sql = withur(sql);
		try {
			Log.debug("查询SQL：" + sql);
			V returnValue = null;
			// Integer and int share one branch; queryForObject needs exactly one row, and a NULL
			// value makes intValue() throw, which the catch turns into the generic query error.
			if (v == Integer.class || v == int.class) {
				returnValue = (V) (Integer) jdbc.queryForObject(sql,
						getSqlParameterSource(k), Integer.class).intValue();
			} else if (v == Long.class || v == long.class) {
				returnValue = (V) (Long) jdbc.queryForObject(sql,
						getSqlParameterSource(k), Long.class).longValue();
			} else if (v == String.class) {
				returnValue = (V) jdbc.queryForObject(sql,
						getSqlParameterSource(k), String.class);
				// A NULL column stays null; other strings lose leading and trailing whitespace,
				// e.g. "ABC   " read from a CHAR column becomes "ABC".
				if (returnValue != null)
					returnValue = (V) ((String) returnValue).trim();
			} else if (v == Collection.class) {
				// Thrown inside the try, so the caller receives the catch block's generic query
				// error instead of this message.
				throw new IllegalArgumentException("查询集合请用BaseDao.executeQuery()");
			} else if (v == Map.class) {
				// queryForMap also needs exactly one row and keys the map by column name.
				returnValue = (V) jdbc.queryForMap(sql,
						getSqlParameterSource(k));
			} else {
				returnValue = (V) jdbc.queryForObject(sql,
						getSqlParameterSource(k), new Mapper(v));
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("查询数据库异常");
		}
	}

	/**
	 * 依据SQL查询单一结果
	 * 
	 * @param sql
	 * @param v
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <V> V executeSingleQuery(String sql, Class<V> v) {
		sql = withur(sql);
		try {
			Log.debug("查询SQL：" + sql);
			V returnValue = null;
			if (v == Integer.class || v == int.class) {
				returnValue = (V) (Integer) jdbc.getJdbcOperations()
						.queryForObject(sql, Integer.class).intValue();
			} else if (v == Long.class || v == long.class) {
				returnValue = (V) (Long) jdbc.getJdbcOperations()
						.queryForObject(sql, Long.class).longValue();
			} else if (v == String.class) {
				returnValue = (V) jdbc.getJdbcOperations().queryForObject(sql,
						String.class);
				if (returnValue != null)
					returnValue = (V) ((String) returnValue).trim();
			} else if (v == Collection.class) {
				throw new IllegalArgumentException("查询集合请用BaseDao.executeQuery()");
			} else if (v == Map.class) {
				returnValue = (V) jdbc.getJdbcOperations().queryForMap(sql);
			} else {
				returnValue = (V) jdbc.getJdbcOperations().queryForObject(sql,
						new Mapper(v));
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("查询数据库异常");
		}
	}

	/**
	 * 依据SQL查询结果,参数支持K,Map,实体bean
	 * 
	 * @param sql
	 * @param k
	 * @param v
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <K, V> List<V> executeQuery(String sql, K k, Class<V> v) {
		sql = withur(sql);
		try {
			Log.debug("查询SQL:" + sql);
			// Single-column results: each row's one column is converted to v, and an empty result
			// gives an empty list rather than null.
			if (isPrimitives(v) || v == String.class) {
				return jdbc.queryForList(sql, getSqlParameterSource(k), v);
			} else if (v == Map.class) {
				return (List<V>) jdbc.queryForList(sql, getSqlParameterSource(k));
			} else {
				return jdbc.query(sql, getSqlParameterSource(k), new Mapper(v));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("查询数据库异常");
		}
	}

	/**
	 * 依据SQL查询结果,不支持K
	 * 
	 * @param sql
	 * @param t
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> executeQuery(String sql, Class<T> t) {
		sql = withur(sql);
		try {
			Log.debug("查询SQL:" + sql);
			if (isPrimitives(t) || t == String.class) {
				return jdbc.getJdbcOperations().queryForList(sql, t);
			} else if (t == Map.class) {
				return (List<T>) jdbc.getJdbcOperations().queryForList(sql);
			} else {
				return jdbc.getJdbcOperations().query(sql, new Mapper(t));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("查询数据库异常");
		}
	}

	/**
	 * 是否可转换成基本类型
	 * 
	 * @param clazz
	 * @return
	 */
	public static <T> boolean isPrimitives(Class<T> clazz){
		// Class.isPrimitive() covers int.class and the other primitive classes; String is not
		// included, so callers test for it separately.
		if(clazz.isPrimitive() || clazz == Integer.class
				|| clazz == Long.class || clazz == Byte.class
				|| clazz == Float.class || clazz == Boolean.class
				|| clazz == Double.class || clazz == Character.class
				|| clazz == Short.class){
			return true;
		}else{
			return false;
		}
	};

	/**
	 * 依据序列名获取下一个序列值并转换为字符串形式
	 * 
	 * @param sequenceNm
	 * @return
	 */
	public String getDB2SequenceStr(String sequenceNm) {
		// Concatenating with the empty string gives the decimal text of the int sequence value,
		// e.g. 1005 becomes "1005".
		return getDB2Sequence(sequenceNm) + "";
	}

	/**
	 * 依据序列名获取下一个序列值
	 * 
	 * @param sequenceNm
	 * @return
	 */
	public long getDB2SequenceLong(String sequenceNm) {
		// DB2 syntax reading one value from the one-row SYSIBM.SYSDUMMY1 table; the name is
		// inserted verbatim, so it must be a valid sequence identifier, and each call advances the
		// sequence.
		String sql = "SELECT NEXTVAL FOR " + sequenceNm
				+ " FROM SYSIBM.SYSDUMMY1";
		return executeSingleQuery(sql, Long.class);
	}

	/**
	 * 依据序列名获取下一个序列值
	 * 
	 * @param sequenceNm
	 * @return
	 */
	public int getDB2Sequence(String sequenceNm) {
		String sql = "SELECT NEXTVAL FOR " + sequenceNm
				+ " FROM SYSIBM.SYSDUMMY1";
		// Goes through the Integer branch of executeSingleQuery, so the result is an int;
		// getDB2SequenceLong reads the same next value as a long.
		return executeSingleQuery(sql, Integer.class);
	}

	/**
	 * 		获取map集合
	 * @param k
	 * @param v
	 * @return
	 */
	protected Map<String, Object> getPropertiesMap(String k, Object v) {
		// One-entry parameter map, e.g. getPropertiesMap("id", 5) binds :id to 5 through the Map
		// branch of getSqlParameterSource.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(k, v);
		return m;
	}

}
