/*
 * Serializable base whose subclasses must implement build returning a PayResponse.
 */
package cn.jalrivia.core.rpc;

import java.io.Serializable;

/**
 * 支付响应基类
 */
public abstract class PayResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract PayResponse build();
}
