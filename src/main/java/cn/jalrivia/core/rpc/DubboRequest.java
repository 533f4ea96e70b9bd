/*
 * Subclass of RpcRequest that only adds its own serialVersionUID.
 */
package cn.jalrivia.core.rpc;

/**
 * Dubbo请求基类
 */
public class DubboRequest extends RpcRequest {

	private static final long serialVersionUID = 1L;
}
