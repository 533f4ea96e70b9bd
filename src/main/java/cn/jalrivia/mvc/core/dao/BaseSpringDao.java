package cn.jalrivia.mvc.core.dao;

/**
 * Spring JDBC基础Dao,实际为Spring JDBC命名参数版
 * 
 */
public class BaseSpringDao extends BaseSpringDaoAbstract {

}
