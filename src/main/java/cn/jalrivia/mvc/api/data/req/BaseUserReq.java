package cn.jalrivia.mvc.api.data.req;

/**
 * Base of the user requests.
 */
public class BaseUserReq extends BaseSimpleReq {
}
