package cn.jalrivia.core.data.res;

/**
 * RESTful响应数据的标记接口
 */
public interface IRestResData {
}
