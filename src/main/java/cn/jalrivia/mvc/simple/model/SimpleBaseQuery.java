/*
 * Base class for query parameters, holding paging bounds, a table name, an expand-select flag and
 * an ordered list of ORDER BY terms, all marked @ExceptField. getOrderBy joins the terms into one
 * ORDER BY clause with a table prefix from toTblPre. Building SELECT SQL, prefixes and DB2 paging
 * SQL is handed to BeanPostHelper.
 */
package cn.jalrivia.mvc.simple.model;

import cn.jalrivia.annotation.ExceptField;
import cn.jalrivia.helper.BeanPostHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单的 BaseQuery，集成了startAndEnd和orderBy的常见功能
 */
public class SimpleBaseQuery {
    /**expand select*/
    @ExceptField private boolean isExpandSelect = false;
    
    /**sql参数*/
    @ExceptField private int start;
    @ExceptField private int end;
    @ExceptField private String orderBy;

    @ExceptField private String table;
    /**
     * getOrderBy reads this list; the orderBy field is set alongside it but getOrderBy does not
     * read it.
     */
    @ExceptField private List<String> orders = new ArrayList<String>();

    public void setStartAndEnd(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public List<String> getOrders() {
        return orders;
    }

    /**
     * Inserts at the front, so newer terms sort first: with orders [a], setOrders("b", "c") gives
     * [b, c, a].
     */
    public void setOrders(List<String> orders) {
        this.orders.addAll(0, orders);
    }

    public void setOrders(String ... orders) {
        // A null or empty array leaves orders untouched.
        if (orders != null && orders.length != 0) {
            setOrders(Arrays.asList(orders)); 
        }
    }
    
    public String getOrderBy() {
        return getOrderBy("");
    }
    
    public String getOrderBy(String tablePre) { 
        StringBuilder sb = new StringBuilder();
        tablePre = toTblPre(tablePre);
        for (String order : orders) {
            // tablePre is removed as literal text; any existing prefix and "order by" text are
            // removed before the prefix is re-applied.
            sb.append(toTblPre(tablePre)).append(order.replace(tablePre, "").replaceAll("order by", "").trim()).append(",");
        }
        // With no orders, nothing is prefixed and "" is returned.
        if (sb.length() > 0) {
            sb.insert(0, " order by ");
        }
        // Drops the single trailing comma: with P being what the loop prepends and orders ["name
        // desc", "order by id"], the result is " order by Pname desc,Pid". The "order by" removal
        // is case-sensitive.
        return sb.toString().replaceAll("^(.*),$", "$1");
    }

    /**
     * Replaces all existing terms with this single one.
     */
    public void setOrderBy(String orderBy) {
    	this.orderBy  = orderBy;
        orders.clear();
        orders.add(orderBy);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
    
    public boolean isExpandSelect() {
        return isExpandSelect;
    }

    public void setExpandSelect(boolean isExpandSelect) {
        this.isExpandSelect = isExpandSelect;
    }

    public String getTable() {
        return table;
    }
    public void setTable(String table) {
        this.table = table;
    }

    /**生成 SELECT 语句*/
    public String toQuerySql(String tbl, String ...exceptFields) {
		return BeanPostHelper.toQuerySql(this, tbl, exceptFields);
	}

    /**生成 SELECT 语句*/
    public String toQuerySql() {
		// Passes an empty table name and one empty excluded-field name.
		return toQuerySql("", "");
	}
    
    /**生成字段前缀*/
	public String toTblPre(String tbl) {
		return BeanPostHelper.toTblPre(tbl);
	}
	
	/**db2转换分页sql*/
	public String toDB2PageSql(String applySql) {
		// Each "1=1 and" is replaced, together with its surrounding whitespace, by one space
		// before delegating, so "where 1=1 and a=?" becomes "where a=?".
		return BeanPostHelper.toDB2PageSql(applySql.replaceAll("(\\s+)?\\b1=1(\\s+)?and(\\s+)?", " "));
	}

	
	/* 测试 */
	public static void main(String[] args) {
		SimpleBaseQuery s = new SimpleBaseQuery();
    	System.out.println(s.toQuerySql("e"));  
    	
    }
}
