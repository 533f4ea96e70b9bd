/*
 * Appends DB2's " with ur" clause to SELECT statements; other statements, and ones already ending
 * in it, are returned unchanged.
 */
package cn.jalrivia.mvc.core.support;

import java.util.regex.Pattern;

/**
 * DB2读未提交：为查询语句加上 with ur 后缀
 */
public class Db2WithUrSupport {

    /**
     * \b after select rejects words such as selection. A query starting with WITH or with a
     * parenthesis is not treated as a SELECT.
     */
    private static final Pattern SELECT = Pattern.compile("^select\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern WITH_UR = Pattern.compile(".*\\bwith\\s+ur$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * SELECT 语句（忽略首尾空白、大小写）且尚未以 with ur 结尾时追加 " with ur"，其余原样返回
     */
    public static String withur(String sql) {
        if (sql == null) {
            return null;
        }
        String trimmed = sql.trim();
        if (SELECT.matcher(trimmed).matches() && !WITH_UR.matcher(trimmed).matches()) {
            // The suffix goes after the last non-blank character, dropping trailing whitespace but
            // keeping leading whitespace. Example: "  select 1 \n" becomes "  select 1 with ur".
            return sql.substring(0, sql.indexOf(trimmed) + trimmed.length()) + " with ur";
        }
        return sql;
    }
}
