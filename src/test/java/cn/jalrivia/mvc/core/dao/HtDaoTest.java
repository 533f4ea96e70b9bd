/*
 * Tests BaseHtDao through Hibernate on an in-memory H2 database in DB2 mode, with
 * DB2WithUrInterceptor installed. init opens one shared connection and creates the item table. It
 * wraps the data source so the SQL of each prepareStatement call is recorded in sqls, and gives
 * the dao a HibernateTemplate while tx gets a TransactionTemplate on the same session factory.
 * rows resets the table before each test. The tests cover query, count and update helpers,
 * single-row lookups, the per-thread isUnLock isolation switch, and that " with ur" is added only
 * to selects.
 */
package cn.jalrivia.mvc.core.dao;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.mvc.orm.interceptor.DB2WithUrInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.transaction.support.TransactionTemplate;

class HtDaoTest {

	@Entity(name = "Item")
	public static class Item {
		/**
		 * Ids are not generated; test rows set them through the constructor.
		 */
		@Id
		private Long id;
		private String nm;
		private Integer qty;
		/**
		 * Hibernate needs the public no-argument constructor.
		 */
		public Item() {}
		Item(long id, String nm, int qty) { this.id = id; this.nm = nm; this.qty = qty; }
		public Long getId() { return id; }
		public String getNm() { return nm; }
		public Integer getQty() { return qty; }
		public void setQty(Integer qty) { this.qty = qty; }
	}

	static class ItemDao extends BaseHtDao {}

	static SingleConnectionDataSource ds;
	static List<String> sqls = new ArrayList<String>();
	static ItemDao dao = new ItemDao();
	static TransactionTemplate tx;

	@BeforeAll
	static void init() throws SQLException {
		// With suppressClose true every getConnection returns the same connection and close is
		// ignored. That keeps the in-memory database alive and lets the tests read isolation
		// changes from that one connection.
		ds = new SingleConnectionDataSource("jdbc:h2:mem:ht;MODE=DB2", true);
		ds.getConnection().createStatement().execute("create table item(id bigint primary key, nm varchar(20), qty int)");
		// records the SQL Hibernate hands to the driver
		LocalSessionFactoryBuilder b = new LocalSessionFactoryBuilder(new DelegatingDataSource(ds) {
			@Override
			public Connection getConnection() throws SQLException {
				Connection c = super.getConnection();
				// A new forwarding proxy for each call; it records only prepareStatement SQL and
				// passes every call to the real connection.
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
					if (m.getName().equals("prepareStatement")) {
						sqls.add((String) a[0]);
					}
					try {
						return m.invoke(c, a);
					} catch (InvocationTargetException e) {
						// Unwrapping rethrows the driver's own exception rather than the
						// reflection wrapper.
						throw e.getCause();
					}
				});
			}
		});
		b.addAnnotatedClasses(Item.class);
		b.setProperty("hibernate.dialect", "org.hibernate.dialect.DB2Dialect");
		b.setInterceptor(new DB2WithUrInterceptor());
		SessionFactory sf = b.buildSessionFactory();
		dao.setHt(new HibernateTemplate(sf));
		tx = new TransactionTemplate(new HibernateTransactionManager(sf));
	}

	@BeforeEach
	void rows() {
		// Runs in one transaction, so each test starts with exactly items 1 to 3 having qty 1 to
		// 3.
		tx.execute(s -> {
			dao.executeHql("delete from Item");
			dao.batchSave(Arrays.asList(new Item(1, "a", 1), new Item(2, "b", 2), new Item(3, "c", 3)));
			return null;
		});
	}

	static Map<String, Object> nm(String nm) {
		return Collections.singletonMap("nm", nm);
	}

	/**
	 * The returned Item acts as the named-parameter source, its qty property binding :qty.
	 */
	static Item qty(int qty) {
		Item i = new Item();
		i.setQty(qty);
		return i;
	}

	@Test
	void hibernateDaoJob() {
		tx.execute(s -> {
			dao.save(new Item(4, "d", 4));
			// Flush then clear sends the insert and empties the session, so the queries below read
			// from the database.
			dao.flush();
			dao.clear();
			assertEquals(4, dao.find("from Item").size());
			// An int argument caps the rows: 2 of the 4. qty > 2 matches items 3 and 4.
			assertEquals(2, dao.find("from Item", 2).size());
			assertEquals(2, dao.find("from Item where qty > :qty", qty(2)).size());
			assertEquals(1, dao.find("from Item where nm = :nm", nm("a"), 5).size());
			assertEquals(4L, dao.<Item>findOne("from Item order by id desc").getId());
			assertEquals(2L, dao.<Map<String, Object>, Item>findOne("from Item where nm = :nm", nm("b")).getId());
			assertEquals("c", dao.<Item>singleFind("from Item where id = 3").getNm());
			assertNull(dao.singleQuery("from Item where id = 9"));
			assertEquals(4L, dao.<Item, Item>singleQuery("from Item where qty = :qty", qty(4)).getId());
			assertEquals(4, dao.count("select count(*) from Item"));
			// Rows with qty below 4 are items 1 to 3, so the count is 3.
			assertEquals(3, dao.count("select count(*) from Item where qty < :qty", qty(4)));
			assertEquals(1, dao.count("select count(*) from Item where nm = :nm", nm("d")));
			// Every qty rises by 10, to 11 through 14; then only item 1 has qty 11 and is set to
			// 0, and item d is deleted.
			assertEquals(4, dao.executeHql("update Item set qty = qty + 10"));
			assertEquals(1, dao.executeHql("update Item set qty = 0 where qty = :qty", qty(11)));
			assertEquals(1, dao.executeHql("delete from Item where nm = :nm", nm("d")));

			// From here, item 2 gets qty 20, item 5 is added, item 3 is merged with qty 30, and
			// item 1 is deleted. That leaves qty 20, 30 and 5 at 5 or above, sorted as strings.
			Item two = dao.findById(Item.class, 2L);
			two.setQty(20);
			dao.update(two);
			dao.saveOrUpdate(new Item(5, "e", 5));
			dao.merge(new Item(3, "c", 30));
			dao.delete(dao.loadById(Item.class, 1L));
			dao.flush();
			dao.clear();
			List<Item> items = dao.findByCriteria(Item.class, Restrictions.ge("qty", 5));
			assertEquals(Arrays.asList("20", "30", "5"), items.stream().map(i -> i.getQty() + "").sorted().collect(Collectors.toList()));
			assertNull(dao.findById(Item.class, 1L));
			return null;
		});
	}

	@Test
	void singleFindWantsExactlyOneRow() {
		// singleFind rejects both zero rows and several rows. singleQuery rejects several rows,
		// though it returns null for zero rows.
		assertThrows(IllegalArgumentException.class, () -> dao.singleFind("from Item where id = 9"));
		assertThrows(IllegalArgumentException.class, () -> dao.singleFind("from Item"));
		assertThrows(IllegalArgumentException.class, () -> dao.singleQuery("from Item"));
		assertThrows(IllegalArgumentException.class, () -> dao.singleQuery("from Item where qty > :qty", qty(1)));
	}

	@Test
	void unLockSetsReadUncommittedOnceAndResets() throws Exception {
		Connection c = ds.getConnection();
		// Each find variant passes a row limit, and each is checked the same way.
		for (Runnable find : Arrays.<Runnable>asList(() -> dao.find("from Item", 1), () -> dao.find("from Item where qty > :qty", qty(1), 1),
				() -> dao.find("from Item where nm = :nm", nm("a"), 1))) {
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			// The flag is set on this thread only, so the other thread's query leaves the
			// isolation at READ_COMMITTED.
			dao.isUnLock.set(true);
			Thread other = new Thread(find);
			other.start();
			other.join();
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation()); // another thread's query
			find.run();
			// The query consumes the flag and switches the shared connection to READ_UNCOMMITTED,
			// where it stays. The test sets READ_COMMITTED again to check that an unflagged query
			// does not change it.
			assertFalse(dao.isUnLock.get());
			assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, c.getTransactionIsolation());
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			find.run();
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
		}
	}

	@Test
	void db2WithUrOnSelectsOnly() {
		// sqls is static, so it is cleared to keep only this test's statements.
		sqls.clear();
		tx.execute(s -> {
			dao.save(new Item(6, "f", 6));
			dao.flush();
			dao.clear();
			Item six = dao.findOne("from Item where id = 6");
			six.setQty(7);
			dao.flush();
			dao.delete(six);
			return null;
		});
		// The first six characters of each statement must cover exactly insert, select, update and
		// delete.
		assertEquals(new HashSet<>(Arrays.asList("insert", "select", "update", "delete")),
				sqls.stream().map(q -> q.substring(0, 6)).collect(Collectors.toSet()), sqls.toString());
		for (String q : sqls) {
			// A statement must end with " with ur" exactly when it is a select.
			assertEquals(q.startsWith("select"), q.endsWith(" with ur"), q);
		}
	}
}
