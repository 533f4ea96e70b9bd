/*
 * Turns a bean's field values into SQL text containing only column names and placeholders, never
 * the values themselves. Each builder first calls getValues. It walks ClazzHelper.getFields for
 * the bean's class and keeps the non-null fields not named in except, in field order. toColumns
 * and toPlaceholders then render that name list. Batch variants merge the names across beans and
 * offset the parameter names or numbers per row. toTblPre and toDB2PageSql are standalone string
 * helpers, and ClazzHelper also uses toTblPre.
 */
package cn.jalrivia.helper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 依据bean的字段生成SQL片段。
 * 参与的字段：类及父类（不含Object）中非static、无@ExceptField、不在except中、值不为null的字段。
 * SQL中只写占位符，不写值：prepare为命名参数(:field)，否则为?，数字化时为?1,?2...
 */
public class BeanPostHelper {

	/**
	 * 生成 INSERT 语句片段（prepare，不转下划线）："(a,b) values(:a,:b)"
	 */
	public static String toInsertSql(Object bean, String... except) {
		return toInsertSql(bean, true, false, false, except);
	}

	/**
	 * 生成 INSERT 语句片段："(col,...) values(...)"
	 * @param isPrepare ：命名参数:field，否则?
	 * @param isUnderline ：列名转下划线
	 * @param isDigital ：非prepare时占位符编号 ?1,?2...
	 * @param except ：排除的属性名称
	 */
	public static String toInsertSql(Object bean, boolean isPrepare, boolean isUnderline, boolean isDigital,
			String... except) {
		// The name list is read once and reused for both the columns and the placeholders, so the
		// two line up; numbering starts at 1. Example: fields userName="x" and age=null, with
		// isUnderline and isDigital but not isPrepare, give (user_name) values(?1).
		List<String> names = new ArrayList<String>(getValues(bean, except).keySet());
		return toColumns(names, isUnderline) + " values" + toPlaceholders(names, isPrepare, isDigital, null, 1);
	}

	/**
	 * 生成 UPDATE 语句的set片段：" set a=:a,b=:b"
	 */
	public static String toUpdateSet(Object bean, String... except) {
		StringBuilder sb = new StringBuilder();
		// Column names are the raw field names and are never underscored; each parameter name
		// equals its field name. If every field is null or excluded, the result is an empty string
		// rather than " set ".
		for (String name : getValues(bean, except).keySet()) {
			sb.append(sb.length() == 0 ? " set " : ",").append(name).append("=:").append(name);
		}
		return sb.toString();
	}

	/**
	 * 生成一条批量 INSERT 语句片段："(col,...) values(...),(...)"。
	 * 列为各bean非null字段的并集；prepare时第i个bean的参数名为 field_i（i从0起），数字化时编号跨行连续。
	 */
	public static String toBatchInsertSql(List<?> beans, boolean isPrepare, boolean isUnderline, boolean isDigital) {
		// Ordered union of names in first-seen order across the beans; contains keeps each name
		// once.
		List<String> names = new ArrayList<String>();
		for (Object bean : beans) {
			for (String name : getValues(bean).keySet()) {
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		StringBuilder sb = new StringBuilder(toColumns(names, isUnderline)).append(" values");
		for (int i = 0; i < beans.size(); i++) {
			// Every row lists every name in the union, so a bean whose field was null still gets a
			// placeholder for it. Example: two beans and names [a,b] give (:a_0,:b_0),(:a_1,:b_1)
			// when prepared, or (?1,?2),(?3,?4) when digital, since row i starts at i*2+1. An
			// empty list gives "() values".
			sb.append(i == 0 ? "" : ",").append(toPlaceholders(names, isPrepare, isDigital, "_" + i, i * names.size() + 1));
		}
		return sb.toString();
	}

	/**
	 * 每个bean各生成一条 INSERT 语句片段，同 toInsertSql(bean, isPrepare, isUnderline, isDigital)
	 */
	public static List<String> toBatchInsertSqlList(List<?> beans, boolean isPrepare, boolean isUnderline,
			boolean isDigital) {
		List<String> list = new ArrayList<String>();
		for (Object bean : beans) {
			// Unlike toBatchInsertSql, each statement has only that bean's own non-null fields,
			// and digital numbering restarts at 1 for every statement.
			list.add(toInsertSql(bean, isPrepare, isUnderline, isDigital));
		}
		return list;
	}

	/**
	 * 生成查询条件：每个非空字段（null、空字符串跳过）生成 " and tbl.field = :field"
	 */
	public static String toQuerySql(Object query, String tbl, String... exceptFields) {
		String pre = toTblPre(tbl);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : getValues(query, exceptFields).entrySet()) {
			// Only zero-length character sequences are skipped; whitespace-only strings and zero
			// numbers still add conditions. Example: tbl "u" with name="Li" and code="" gives "
			// and u.name = :name". Parameter names never carry the table prefix.
			if (entry.getValue() instanceof CharSequence && ((CharSequence) entry.getValue()).length() == 0) {
				continue;
			}
			sb.append(" and ").append(pre).append(entry.getKey()).append(" = :").append(entry.getKey());
		}
		return sb.toString();
	}

	/**
	 * 字段前缀：null或空为""，否则为"tbl."（已带"."的不重复添加）
	 */
	public static String toTblPre(String tbl) {
		// The value is trimmed before the check, so "  " yields "". Example: " inf " becomes
		// "inf." and "inf." stays "inf.".
		if (tbl == null || tbl.trim().length() == 0) {
			return "";
		}
		tbl = tbl.trim();
		return tbl.endsWith(".") ? tbl : tbl + ".";
	}

	/**
	 * db2分页sql，需含 rn 列，参数 :start、:end
	 */
	public static String toDB2PageSql(String sql) {
		// The inner query must expose a column named RN. Both :start and :end are inclusive under
		// BETWEEN.
		return "SELECT * FROM(" + sql + ") AS TBS_LIMIT WHERE TBS_LIMIT.RN BETWEEN :start AND :end";
	}

	/* 参与SQL拼装的字段名及其值（有序） */
	private static Map<String, Object> getValues(Object bean, String... except) {
		// The guard covers an explicit null passed as the varargs array.
		List<String> excepts = except == null ? new ArrayList<String>() : Arrays.asList(except);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Field field : ClazzHelper.getFields(bean.getClass())) {
			if (excepts.contains(field.getName())) {
				continue;
			}
			try {
				// Fields may be private, so access checks are turned off before reading.
				field.setAccessible(true);
				Object value = field.get(bean);
				// A null value drops the field entirely, so it gets neither a column nor a
				// placeholder.
				if (value != null) {
					values.put(field.getName(), value);
				}
			} catch (IllegalAccessException e) {
				// A failed read is rethrown unchecked with the field name.
				throw new IllegalArgumentException("读取字段失败:" + field.getName(), e);
			}
		}
		return values;
	}

	/* "(a,b)"，下划线时 recUpdUsr -> rec_upd_usr */
	private static String toColumns(List<String> names, boolean isUnderline) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < names.size(); i++) {
			sb.append(i == 0 ? "" : ",").append(isUnderline ? toUnderline(names.get(i)) : names.get(i));
		}
		return sb.append(")").toString();
	}

	/* "(:a,:b)" / "(?,?)" / "(?1,?2)"；suffix加在命名参数后，no为首个编号 */
	private static String toPlaceholders(List<String> names, boolean isPrepare, boolean isDigital, String suffix,
			int no) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < names.size(); i++) {
			sb.append(i == 0 ? "" : ",");
			if (isPrepare) {
				// suffix is null for single inserts and "_i" in batches. Parameter names keep the
				// field name, even when the column is underscored.
				sb.append(":").append(names.get(i)).append(suffix == null ? "" : suffix);
			} else {
				// Without isDigital this is a bare ? and no is not used.
				sb.append("?").append(isDigital ? String.valueOf(no + i) : "");
			}
		}
		return sb.append(")").toString();
	}

	/**
	 * Each uppercase letter becomes "_" plus its lowercase form, except at the very start.
	 * Examples: recUpdUsr gives rec_upd_usr, URL gives u_r_l, and digits pass through unchanged.
	 */
	private static String toUnderline(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (Character.isUpperCase(c)) {
				sb.append(sb.length() == 0 ? "" : "_").append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
