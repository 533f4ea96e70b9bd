/*
 * Runs BaseSpringDao and the simple bean and query helpers against an in-memory H2 database in DB2
 * mode, created fresh for each test and seeded with three usr rows. The tests cover
 * named-parameter updates and queries that map to scalars, maps and beans, and the optional "with
 * ur" suffix on queries. They also check that statement failures become IllegalArgumentException.
 * The rest build SQL from bean fields: insert, update, count, order-by and paged loading. Fields
 * marked @ExceptField are expected to stay out of the generated SQL.
 */
package cn.jalrivia.mvc.core.dao;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.LogCapture;
import cn.jalrivia.annotation.ExceptField;
import cn.jalrivia.mvc.simple.model.SimpleBasePost;
import cn.jalrivia.mvc.simple.model.SimpleBaseQuery;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

class SpringDaoTest {

	public static class Usr extends SimpleBasePost {
		private Integer id;
		private String nm;
		/**
		 * Has only a setter and matches no column; simpleSqlFromBeans sets it and the save still
		 * succeeds, so it is not written.
		 */
		@ExceptField private String memo;
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getNm() { return nm; }
		public void setNm(String nm) { this.nm = nm; }
		public void setMemo(String memo) { this.memo = memo; }
	}

	public static class UsrQuery extends SimpleBaseQuery {
		private Integer id;
		private String nm;
		/**
		 * Also not a column; setting it does not break the count query.
		 */
		@ExceptField private String kw;
		public Integer getId() { return id; }
		public String getNm() { return nm; }
	}

	static class UsrDao extends BaseSpringDao {}

	/**
	 * DB_CLOSE_DELAY=-1 keeps a named in-memory database alive, so each test needs a new number;
	 * reusing a name would make create table fail on the existing usr.
	 */
	static int dbNo;
	UsrDao dao = new UsrDao();

	@BeforeEach
	void db() {
		dao.setJdbc(new NamedParameterJdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:spring" + ++dbNo + ";MODE=DB2;DB_CLOSE_DELAY=-1")));
		// Row 1's name carries trailing spaces, yet the String single-value queries below expect
		// "ann" back.
		dao.getJdbc().getJdbcOperations().execute("create table usr(id int primary key, nm varchar(20), amt bigint, recUpdUsr varchar(20), recUpdTs timestamp);"
				+ "insert into usr(id, nm, amt) values(1, 'ann  ', 10), (2, 'bob', 20), (3, 'cy', 30)");
	}

	static Usr usr(int id, String nm) {
		Usr u = new Usr();
		u.setId(id);
		u.setNm(nm);
		return u;
	}

	static Map<String, Object> id(int id) {
		return Collections.singletonMap("id", id);
	}

	static List<Integer> ids(List<Usr> list) {
		return list.stream().map(Usr::getId).sorted().collect(Collectors.toList());
	}


	@Test
	void jdbcDaoUpdatesAndQueries() {
		// Named parameters come from bean properties, here :id and :nm from usr(4, "dan"), or from
		// a Map on the next line. The return value is the count of affected rows.
		assertEquals(1, dao.executeUpdate("insert into usr(id, nm) values(:id, :nm)", usr(4, "dan")));
		assertEquals(1, dao.executeUpdate("insert into usr(id) values(:id)", id(5)));
		// Only the two rows inserted above have id > 3, hence 2.
		assertEquals(2, dao.executeUpdate("update usr set amt = 50 where id > 3"));

		assertEquals(5, dao.executeSingleQuery("select count(*) from usr", Integer.class));
		assertEquals(20L, dao.executeSingleQuery("select amt from usr where id = :id", id(2), Long.class));
		assertEquals("ann", dao.executeSingleQuery("select nm from usr where id = 1", String.class));
		assertEquals("ann", dao.executeSingleQuery("select nm from usr where id = :id", id(1), String.class));
		// Mapping to Map gives column to value, and the bigint amt comes back as a Long.
		assertEquals(30L, dao.executeSingleQuery("select * from usr where id = :id", usr(3, null), Map.class).get("amt"));
		assertEquals("bob", dao.executeSingleQuery("select * from usr where id = 2", Usr.class).getNm());

		assertEquals(Arrays.asList(50L, 50L), dao.executeQuery("select amt from usr where id > :id", id(3), Long.class));
		// 'ann  ' sorts below 'b', so only bob, cy and dan match.
		assertEquals(Arrays.asList("bob", "cy", "dan"), dao.executeQuery("select trim(nm) from usr where nm > 'b' order by id", String.class));
		assertEquals(5, dao.executeQuery("select * from usr", Map.class).size());
		List<Usr> list = dao.executeQuery("select * from usr where id < :id order by id", id(3), Usr.class);
		assertEquals("bob", list.get(1).getNm());

		// Of rows 3, 4 and 5 the first is returned. An empty result gives null, unlike
		// executeSingleQuery, which throws when no row matches.
		assertEquals("cy", dao.executeSingleListQuery("select * from usr where id > :id order by id", id(2), Usr.class).getNm());
		assertNull(dao.executeSingleListQuery("select id from usr where id > 9", Integer.class));
	}

	@Test
	void withUrSuffixesQueriesOnlyAndTheyRun() {
		// With the flag on, the logged SQL shows " with ur" appended to queries and left off
		// updates; LogCapture returns that log for the checks below.
		dao.setDb2WithUr(true);
		UsrQuery page = new UsrQuery();
		// Start and end both 2 select exactly one ranked row, hence size 1 for the page query.
		page.setStartAndEnd(2, 2);
		String log = LogCapture.of(() -> {
			assertEquals(3, dao.executeSingleQuery("select count(*) from usr", Integer.class));
			assertEquals(10L, dao.executeSingleQuery("select amt from usr where id = :id", id(1), Long.class));
			assertEquals(2, dao.executeQuery("select id from usr where id > 1", Integer.class).size());
			assertEquals(1, dao.executeQuery("select * from usr where id = :id", id(1), Map.class).size());
			// the page SQL ends in with ur already
			assertEquals(1, dao.executeQuery(dao.toDB2PageSql("select row_number() over(order by id) as rn, id from usr"),
					page, Map.class).size());
			dao.executeUpdate("update usr set amt = 0 where id = :id", id(1));
		});
		assertTrue(log.contains("select count(*) from usr with ur\n"), log);
		assertTrue(log.contains("select amt from usr where id = :id with ur\n"), log);
		assertTrue(log.contains("select id from usr where id > 1 with ur\n"), log);
		assertTrue(log.contains("select * from usr where id = :id with ur\n"), log);
		// The newline right after "with ur" also shows the page SQL did not get a second suffix.
		assertTrue(log.contains("BETWEEN :start AND :end with ur\n"), log);
		assertTrue(log.contains("update usr set amt = 0 where id = :id\n"), log);
	}

	@Test
	void failingStatementsGiveIllegalArgument() {
		// Unknown table, duplicate primary key 1, a result type that cannot be mapped, and no row
		// for id 9 all surface as IllegalArgumentException.
		LogCapture.of(() -> {
			assertThrows(IllegalArgumentException.class, () -> dao.executeUpdate("insert into nope values(1)"));
			assertThrows(IllegalArgumentException.class, () -> dao.executeUpdate("insert into usr(id) values(:id)", id(1)));
			assertThrows(IllegalArgumentException.class, () -> dao.executeSingleQuery("select id from usr", Collection.class));
			assertThrows(IllegalArgumentException.class, () -> dao.executeSingleQuery("select id from usr where id = :id", id(9), Integer.class));
			assertThrows(IllegalArgumentException.class, () -> dao.executeQuery("select * from nope", Map.class));
			assertThrows(IllegalArgumentException.class, () -> dao.executeQuery("select * from nope where id = :id", id(1), Usr.class));
		});
	}

	@Test
	void simpleSqlFromBeans() {
		Usr u = usr(4, "dan");
		u.setRecUpdUsr("op");
		u.setMemo("not a column");
		// The insert takes the bean's fields except memo, which has no column, so the save
		// succeeds.
		dao.simpleSave("usr", u);
		u.setNm("dave");
		u.setRecUpdTs(new Date());
		dao.simpleUpdate("usr", u, "id = :id", "id");
		// The read back shows nm and recUpdTs changed by the update, while recUpdUsr set before
		// the save is kept.
		Usr got = dao.executeSingleQuery("select * from usr where id = 4", Usr.class);
		assertEquals("dave", got.getNm());
		assertEquals("op", got.getRecUpdUsr());
		assertNotNull(got.getRecUpdTs());

		UsrQuery q = new UsrQuery();
		q.nm = "dave";
		// Only nm is set on the query, so the count is of rows named "dave": 1.
		assertEquals(1, dao.simpleQueryCountAll("usr", q));

		// Fixed bounds 2 and 3 over ranks ordered by id select ids 2 and 3.
		List<Usr> page = dao.executeQuery(dao.toDB2PageSql("select row_number() over(order by id) as rn, id, nm from usr", 2, 3), Usr.class);
		assertEquals(Arrays.asList(2, 3), ids(page));

		q.nm = null;
		q.setStartAndEnd(3, 4);
		// Ranking ids 4, 3, 2, 1 by id desc puts ids 2 and 1 at ranks 3 and 4; ids() sorts them to
		// [1, 2].
		page = dao.executeQuery(q.toDB2PageSql("select row_number() over(order by id desc) as rn, inf.* from usr inf where 1=1 and inf.id < 5"), q, Usr.class);
		assertEquals(Arrays.asList(1, 2), ids(page));
	}

	@Test
	void queryConditionsTakeNonEmptyFieldsOnly() {
		UsrQuery q = new UsrQuery();
		q.nm = "";
		q.kw = "no column";
		q.setStartAndEnd(1, 2);
		q.setOrderBy("id");
		q.setExpandSelect(true);
		q.setTable("usr");
		// The empty nm is skipped like null, and paging, order, expand and table settings do not
		// narrow the count, so all 3 rows match; setting id to 2 then gives 1.
		assertEquals(3, dao.simpleQueryCountAll("usr", q));
		q.id = 2;
		assertEquals(1, dao.simpleQueryCountAll("usr", q));
	}

	@Test
	void ordersAndLoadInfSql() {
		UsrQuery q = new UsrQuery();
		// With no order set the result is empty, so it can be appended as is.
		assertEquals("", q.getOrderBy("inf"));
		q.setOrderBy("order by inf.id desc");
		q.setOrders("nm", "inf.recUpdTs desc");
		// The setOrders entries come first, and a field without a dot gets the alias ("nm" becomes
		// "inf.nm"). The "order by " given to setOrderBy is stripped and its field goes last.
		assertEquals(" order by inf.nm,inf.recUpdTs desc,inf.id desc", q.getOrderBy("inf"));
		q.setOrderBy("amt");
		assertEquals(" order by amt", q.getOrderBy());
		UsrQuery byE = new UsrQuery();
		byE.setOrderBy("e.createdAt desc");
		// A field already carrying the alias e is kept as given.
		assertEquals(" order by e.createdAt desc", byE.getOrderBy("e"));

		String[] sql = new String[1];
		// Overriding executeQuery captures the built SQL instead of running it, so
		// simpleQueryLoadInf is checked without touching the database.
		BaseSpringDao d = new BaseSpringDao() {
			@Override
			public <K, V> List<V> executeQuery(String s, K k, Class<V> v) {
				sql[0] = s;
				return Collections.emptyList();
			}
		};
		q.nm = "x";
		q.setExpandSelect(true);
		d.simpleQueryLoadInf("usr", q, Usr.class);
		// Expected SQL: rownumber() ordered by the query's "amt" with the alias added, and the
		// expanded select listing Usr's fields except memo, each with the inf alias. The non-empty
		// nm becomes the only condition, and the whole is wrapped in a BETWEEN :start AND :end
		// page.
		assertEquals("SELECT * FROM(select rownumber() over( order by inf.amt) as rn,inf.id,inf.nm,inf.recUpdUsr,inf.recUpdTs"
				+ " from usr inf where inf.nm = :nm) AS TBS_LIMIT WHERE TBS_LIMIT.RN BETWEEN :start AND :end", sql[0]);
	}

	@Test
	void insertSqlWithUnderlineColumns() {
		Usr u = usr(7, "eve");
		u.setRecUpdUsr("op");
		// With true, camelCase columns become underscored, recUpdUsr becoming rec_upd_usr, while
		// parameters stay camelCase. The null memo and recUpdTs are left out.
		assertEquals("(id,nm,rec_upd_usr) values(:id,:nm,:recUpdUsr)", u.toInsertSql(true));
		assertEquals("(id,nm,recUpdUsr) values(:id,:nm,:recUpdUsr)", u.toInsertSql(false));
		dao.executeUpdate("create table usr_log(id int, rec_upd_usr varchar(20))");
		// The extra "nm" argument drops that column, since usr_log has none.
		dao.executeUpdate("insert into usr_log" + u.toInsertSql(true, "nm"), u);
		assertEquals("op", dao.executeSingleQuery("select rec_upd_usr from usr_log where id = 7", String.class));
	}
}
