package cn.jalrivia.mvc.simple.model;

/**
 * 接口的结果集定义
 */
public interface SimpleResultData {
}
