/*
 * Provides save, delete, HQL query, update and count helpers over a HibernateTemplate that must be
 * set before use, running most HQL inside a HibernateCallback so the Session is available. Query
 * parameters come either as a Map or as any object whose properties match the named parameters.
 * The Map case goes to private twins so that Hibernate's Map overload of setProperties is chosen.
 * The single-row helpers build on the limited find methods or on an unlimited list, then check its
 * size. A per-thread isUnLock flag lets a subclass make the next limited find read uncommitted
 * data.
 */
package cn.jalrivia.mvc.core.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.jdbc.Work;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateTemplate;

/**
 * Hibernate 程序写法基础Dao
 * 
 */
public abstract class BaseHtDao {

	protected HibernateTemplate ht;

	// 本线程下一条hibernate语句是否解锁读请求（Dao为单例，各线程各自设置）
	protected final ThreadLocal<Boolean> isUnLock = ThreadLocal.withInitial(() -> false);

	public HibernateTemplate getHt() {
		return ht;
	}

	public void setHt(HibernateTemplate ht) {
		this.ht = ht;
	}

	/** 保存 */
	public <T> Serializable save(T obj) {
		return ht.save(obj);
	}

	/** 删除 */
	public <T> void delete(T obj) {
		ht.delete(obj);
	}

	/** 查询集合 */
	@SuppressWarnings("unchecked")
	public <T> List<T> find(String hql) {
		// Runs through HibernateTemplate.find with no row limit and does not look at isUnLock.
		return (List<T>) ht.find(hql);
	}

	/** 查询集合,有条数限制 */
	public <T> List<T> find(final String hql, final int size) {
		return ht.execute(new HibernateCallback<List<T>>() {
			@Override
			public List<T> doInHibernate(Session session)
					throws HibernateException {
				if (isUnLock.get()) {
					session.doWork(new Work() {
						@Override
						public void execute(Connection connection)
								throws SQLException {
							// READ_UNCOMMITTED is set on the session's JDBC connection before the
							// query runs, so the query can see rows that other transactions have
							// not committed.
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
						}
					});
					// Resetting here makes the flag one-shot: later queries on this thread do not
					// switch isolation again unless a subclass sets it again.
					isUnLock.set(false);
				}
				return session.createQuery(hql).setMaxResults(size).list();
			}
		});
	}

	/** 查询集合,有条数限制,根据K与map参数选择查询 */
	public <K, V> List<V> find(final String hql, final K obj, final int size) {
		// obj has the static type K, so setProperties(obj) would pick the Object overload; casting
		// to Map and delegating lets Hibernate bind the map's entries by key.
		if (obj instanceof Map) {
			return findByMap(hql, (Map<String, Object>) obj, size);
		}

		return ht.execute(new HibernateCallback<List<V>>() {
			@Override
			public List<V> doInHibernate(Session session)
					throws HibernateException {
				if (isUnLock.get()) {
					session.doWork(new Work() {
						@Override
						public void execute(Connection connection)
								throws SQLException {
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
						}
					});
					isUnLock.set(false);
				}
				// Named parameters are bound from obj's bean properties, e.g. :name from
				// getName().
				Query query = session.createQuery(hql).setProperties(obj);
				// size<0为不限条数,Hibernate 5.2起setMaxResults不接受负数
				return (size < 0 ? query : query.setMaxResults(size)).list();
			}
		});
	}

	/** 查询集合,有条数限制,Map参数选择查询 */
	private <K, V> List<V> findByMap(final String hql,
			final Map<String, Object> m, final int size) {
		return ht.execute(new HibernateCallback<List<V>>() {
			@Override
			public List<V> doInHibernate(Session session)
					throws HibernateException {
				if (isUnLock.get()) {
					session.doWork(new Work() {
						@Override
						public void execute(Connection connection)
								throws SQLException {
							connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
						}
					});
					isUnLock.set(false);
				}
				Query query = session.createQuery(hql).setProperties(m);
				// size<0为不限条数,Hibernate 5.2起setMaxResults不接受负数
				return (size < 0 ? query : query.setMaxResults(size)).list();
			}
		});
	}

	/** 查询集合,无条数限制,根据K与map参数选择查询 */
	public <K, V> List<V> find(String hql, K obj) {
		// -1 means no limit, so every matching row is loaded.
		return this.find(hql, obj, -1);
	}

	/** 查询第一条值 */
	public <T> T findOne(String hql) {
		// The query is capped at one row, so extra matches raise no error; an empty result gives
		// null.
		List<T> objs = this.find(hql, 1);
		if (objs.size() == 0) {
			return null;
		}
		return objs.get(0);
	}

	/**
	 * 查询第一条值
	 * 该方法支持K为任一可被setProperties()获取的对象
	 * @param hql
	 * @param obj
	 * @return
	 */
	public <K, V> V findOne(String hql, K obj) {
		List<V> objs = this.find(hql, obj, 1);
		if (objs.size() == 0) {
			return null;
		}
		return objs.get(0);
	}

	/** 查询唯一一条数据,不存在或超过都一条均报异常 */
	@SuppressWarnings("unchecked")
	public <T> T singleFind(String hql) {
		// Every match is loaded before the check, and both zero rows and two or more rows throw,
		// whereas singleQuery returns null when nothing matches.
		List<T> objs = (List<T>) ht.find(hql);
		if (objs.size() != 1) {
			throw new IllegalArgumentException("查询数据库异常");
		}
		return objs.get(0);
	}

	/** 查询唯一一条数据,超过都一条均报异常 */
	public <T> T singleQuery(String hql) {
		// The unlimited find loads all matching rows; zero rows give null, and two or more throw.
		List<T> objs = find(hql);
		if (objs.size() == 0) {
			return null;
		}
		if (objs.size() != 1) {
			throw new IllegalArgumentException("查询数据库异常");
		}
		return objs.get(0);
	}

	/** 查询唯一一条数据,超过都一条均报异常,支持K为任一可被setProperties()获取的对象及Map */
	public <K, V> V singleQuery(String hql, K obj) {
		List<V> objs = find(hql, obj);
		if (objs.size() == 0) {
			return null;
		}
		if (objs.size() != 1) {
			throw new IllegalArgumentException("查询数据库异常");
		}
		return objs.get(0);
	}

	/** 执行hql */
	public int executeHql(final String hql) {
		return ht.execute(new HibernateCallback<Integer>() {
			@Override
			public Integer doInHibernate(Session session)
					throws HibernateException {
				// Returns the number of entities that the HQL statement updated or deleted.
				return session.createQuery(hql).executeUpdate();
			}
		});
	}

	/** 执行hql */
	@SuppressWarnings("unchecked")
	public <T> int executeHql(final String hql, final T obj) {
		if (obj instanceof Map) {
			return executeHqlByMap(hql, (Map<String, Object>) obj);
		}

		return ht.execute(new HibernateCallback<Integer>() {
			@Override
			public Integer doInHibernate(Session session)
					throws HibernateException {
				Query query = session.createQuery(hql);
				query.setProperties(obj);
				return query.executeUpdate();
			}
		});
	}

	/** 执行hql */
	private <T> int executeHqlByMap(final String hql,
			final Map<String, Object> m) {
		return ht.execute(new HibernateCallback<Integer>() {
			@Override
			public Integer doInHibernate(Session session)
					throws HibernateException {
				return session.createQuery(hql).setProperties(m).executeUpdate();
			}
		});
	}

	/** 查询数量 */
	public long count(final String hql) {
		return ht.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session)
					throws HibernateException {
				// The HQL must yield one Long, e.g. select count(*) from ..., because uniqueResult
				// is cast to Long and then unboxed to long.
				return (Long) session.createQuery(hql).uniqueResult();
			}
		});
	}

	/** 查询数量 */
	public <T> long count(final String hql, final T obj) {
		if (obj instanceof Map) {
			return countByMap(hql, (Map<String, Object>) obj);
		}
		return ht.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session)
					throws HibernateException {
				return (Long) session.createQuery(hql).setProperties(obj)
						.uniqueResult();
			}
		});
	}

	/** 查询数量 */
	private <T> long countByMap(final String hql, final Map<String, Object> m) {
		return ht.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session)
					throws HibernateException {
				return (Long) session.createQuery(hql).setProperties(m)
						.uniqueResult();
			}
		});
	}

	/** 保存或更新 */
	public <T> void saveOrUpdate(T obj) {
		ht.saveOrUpdate(obj);
	}

	/** 更新 */
	public <T> void update(T obj) {
		ht.update(obj);
	}

	/** 刷新 */
	public void flush() {
		ht.flush();
	}

	/** 批量保存 */
	public <T> void batchSave(List<T> beans) {
		// Each bean is saved in turn with no flush in between; an empty list does nothing.
		for (T bean : beans) {
			ht.save(bean);
		}
	}

	/** 清空 */
	public void clear() {
		ht.clear();
	}

	public <T> void merge(T obj) {
		// The managed copy that merge returns is discarded; obj itself stays detached.
		ht.merge(obj);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findByCriteria(Class<T> clazz, Criterion... criterions) {
		// All criteria are added to the same DetachedCriteria, so they combine with AND; with
		// none, every row of clazz is returned.
		DetachedCriteria cri = DetachedCriteria.forClass(clazz);
		for (Criterion c : criterions) {
			cri.add(c);
		}
		return (List<T>) ht.findByCriteria(cri);
	}

	public <T, ID extends Serializable> T findById(Class<T> clazz, ID id) {
		// get queries the database and returns null when no row has that id.
		return ht.get(clazz, id);
	}

	public <T, ID extends Serializable> T loadById(Class<T> clazz, ID id) {
		// load may return an uninitialized proxy, which fails only when accessed if the row is
		// missing.
		return ht.load(clazz, id);
	}

	/** 获取map集合 */
	protected Map<String, Object> getPropertiesMap(String k, Object v) {
		// One-entry map for the Map branches, e.g. getPropertiesMap("id", 5) binds :id to 5.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(k, v);
		return m;
	}

}
