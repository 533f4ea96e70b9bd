/*
 * Adds table-level helpers on top of BaseDao that build insert, update, count and paged select SQL
 * from a table name and fragments produced by SimpleBasePost or SimpleBaseQuery. The same object
 * is then bound as the named-parameter source. The constructors can inject the template and the
 * with-ur flag directly instead of through setters. Paging relies on an RN column produced by
 * rownumber() over an ORDER BY.
 */
package cn.jalrivia.mvc.core.dao;

import cn.jalrivia.helper.ClazzHelper;
import cn.jalrivia.mvc.simple.model.SimpleBasePost;
import cn.jalrivia.mvc.simple.model.SimpleBaseQuery;

import java.util.List;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Spring JDBC基础Dao抽象类,实际为Spring JDBC命名参数版
 * 
 */
public abstract class BaseSpringDaoAbstract extends BaseDao {

	public BaseSpringDaoAbstract() {}
	
	public BaseSpringDaoAbstract(NamedParameterJdbcTemplate jdbc) {
		this.jdbc = jdbc;
	}

	public BaseSpringDaoAbstract(NamedParameterJdbcTemplate jdbc, boolean isDb2WithUr) {
		this.jdbc = jdbc;
		this.isDb2WithUr = isDb2WithUr;
	}


	/**
	 * 		简单插入.
	 * @param table
	 * @param post
	 */
	public void simpleSave(String table, SimpleBasePost post){
		String sql = "insert into "+ table + post.toInsertSql();
		executeUpdate(sql, post);
	}
	
	/**
	 *  简单更新
	 * @param table
	 * @param post
	 */
	public void simpleUpdate(String table, SimpleBasePost post, String where, String ... except){
		// where is appended as given and is not parameterized; except is passed on to toUpdateSet.
		String sql = "update " + table + post.toUpdateSet(except) + " where " + where;
		executeUpdate(sql, post);
	}
	
	/**
	 * 简单模糊查询:全部个数
	 * @param table
	 * @param query
	 * @return
	 */
	public int simpleQueryCountAll(String table, SimpleBaseQuery query){
		// The alias inf is what toQuerySql receives, so its conditions can refer to inf columns
		// after the fixed 1=1 condition.
		String sql = "select count(1) from " + table +" inf where 1=1 "+query.toQuerySql("inf");
		return executeSingleQuery(sql, query, Integer.class);
	}
	
	/**
	 * 简单封装原生jdbc封装查询信息列表
	 * @param table
	 * @param query
	 * @param clazz
	 * @return
	 */
	public List<?> simpleQueryLoadInf(String table, SimpleBaseQuery query, Class<?> clazz){
		String sql = "select rownumber() over(" + query.getOrderBy("inf.") + ") as rn,"
				+ (query.isExpandSelect() ? ClazzHelper.getSelectStr(clazz, "inf.") : "inf.*") + " from " + table + " inf where 1=1 "
				+ query.toQuerySql("inf");
		sql = query.toDB2PageSql(sql);
		return executeQuery(sql, query, clazz);
	}
	
	/**
	 * 对SQL进行分页处理，并不执行
	 * 
	 * @param sql
	 * @return
	 */
	public String toDB2PageSql(String sql) {
		// Bounds come from :start and :end in the parameter source and are inclusive, e.g. 11 and
		// 20 give rows 11 through 20; the inner SQL must expose an RN column.
		return "SELECT * FROM(" + sql + ") AS TBS_LIMIT WHERE TBS_LIMIT.RN BETWEEN :start AND :end with ur";
	}

	/**
	 * 对SQL进行分页处理，并不执行
	 * 
	 * @param sql
	 * @return
	 */
	public String toDB2PageSql(String sql, long start, long end) {
		// Here the bounds are written into the SQL text, and this variant adds no with ur suffix.
		return "SELECT * FROM(" + sql + ") AS TBS_LIMIT WHERE TBS_LIMIT.RN BETWEEN " + start + " AND " + end;
	}

	/**
	 * 依据SQL与参数查询单一结果
	 * 
	 * @param sql
	 * @param k
	 * @param v
	 * @return
	 */
	public <K, V> V executeSingleListQuery(String sql, K k, Class<V> v) {
		List<V> list = executeQuery(sql, k, v);
		// Returns the first row or null, without the exactly-one-row check of executeSingleQuery.
		return list.size() == 0 ? null : list.get(0);
	};

	/**
	 * 依据SQL查询单一结果
	 * 
	 * @param sql
	 * @param v
	 * @return
	 */
	public <V>V executeSingleListQuery(String sql, Class<V> v) {
		List<V> list = executeQuery(sql, v);
		return list.size() == 0 ? null : list.get(0);
	}

}
