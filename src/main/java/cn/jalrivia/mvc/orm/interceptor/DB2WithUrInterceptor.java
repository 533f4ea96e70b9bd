/*
 * Passes each SQL string Hibernate is about to prepare through Db2WithUrSupport.withur, and
 * prepares the returned string in its place.
 */
package cn.jalrivia.mvc.orm.interceptor;

import cn.jalrivia.mvc.core.support.Db2WithUrSupport;

import org.hibernate.EmptyInterceptor;

/**
 * DB2读未提交
 */
public class DB2WithUrInterceptor extends EmptyInterceptor {

    private static final long serialVersionUID = 575644982808092909L;

    @Override
    public String onPrepareStatement(String sql) {
        return Db2WithUrSupport.withur(sql);
    }
}
