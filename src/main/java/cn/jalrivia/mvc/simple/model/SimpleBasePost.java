/*
 * Base class that carries the update-user and update-time fields and offers SQL helpers, each of
 * which hands this object and any excluded names in except to BeanPostHelper to build INSERT or
 * UPDATE SET text. main prints sample output from these helpers and from BeanPostHelper's batch
 * methods.
 */
package cn.jalrivia.mvc.simple.model;

import cn.jalrivia.helper.BeanPostHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 简单的 BasePost，集成了日志字段
 */
public class SimpleBasePost {

	/* 更新人 */
	private String recUpdUsr;
	/* 更新时间 */
	private Date recUpdTs;

	public String getRecUpdUsr() {
		return recUpdUsr;
	}

	public void setRecUpdUsr(String recUpdUsr) {
		this.recUpdUsr = recUpdUsr;
	}

	public Date getRecUpdTs() {
		return recUpdTs;
	}

	public void setRecUpdTs(Date recUpdTs) {
		this.recUpdTs = recUpdTs;
	}

	/**
	 * 生成 INSERT 语句
	 * @param except ：排除的属性名称
	 * @return
	 */
	public String toInsertSql(String... except) {
		return BeanPostHelper.toInsertSql(this, except);
	}
	
	/**
	 * 生成 INSERT 语句（prepare）
	 * @param isUnderline ：是否下划线
	 * @param except ：排除的属性名称
	 * @return
	 */
	public String toInsertSql(boolean isUnderline, String... except) {
		// Always passes isPrepare true and isDigital false; the caller chooses only the underline
		// flag.
		return BeanPostHelper.toInsertSql(this, true, isUnderline, false, except);
	}
	/**
     * @param isPrepare ：是否prepare
     * @param isUnderline ：是否下划线
     * @param except ：排除的属性名称
     * @return
     */
    public String toInsertSql(boolean isPrepare, boolean isUnderline, boolean isDigital, String ... except) {
        // Passes all three flags through unchanged.
        return BeanPostHelper.toInsertSql(this, isPrepare, isUnderline, isDigital, except);
    }
	
	

	/**生成 UPDATE 语句--set语句*/
	public String toUpdateSet(String ... except) {
		return BeanPostHelper.toUpdateSet(this, except);
	}
	
	
	/* 测试 */
	public static void main(String[] args) {
		SimpleBasePost p = new SimpleBasePost();
        p.setRecUpdTs(new Date());
        p.setRecUpdUsr("yy");
        // toInsertSql(false) binds to toInsertSql(boolean, String...) with no exclusions, so this
        // prints the prepared form with isUnderline false.
        System.out.println(p.toInsertSql(false));
        System.out.println(p.toUpdateSet());
        
        SimpleBasePost p1 = new SimpleBasePost();
        p1.setRecUpdUsr("xx");
        
        List<SimpleBasePost> pp = new ArrayList<SimpleBasePost>();
        // p is added twice and p1 has no recUpdTs, so the batch covers a repeated row and a null
        // field.
        pp.add(p);pp.add(p);pp.add(p1);
        System.out.println(BeanPostHelper.toBatchInsertSql(pp, false, true, true));
        for (String string : BeanPostHelper.toBatchInsertSqlList(pp, false, true, true)) {
        	System.out.println("insert into table"+string+";");
		}
        
        // The literal "\\\\'" is the text \\' at run time, which replaceAll reads as a literal
        // backslash followed by a quote, so each ' becomes \'.
        System.out.println("字段5'长度不合法".replaceAll("'", "\\\\'"));
	}
}
