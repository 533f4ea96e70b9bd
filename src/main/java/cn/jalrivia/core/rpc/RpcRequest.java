/*
 * Serializable base request carrying one mutable string, rpcSerial, through a plain getter and
 * setter.
 */
package cn.jalrivia.core.rpc;

import java.io.Serializable;

/**
 * RPC请求基类，rpcSerial为调用流水号
 */
public class RpcRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rpcSerial;

	public String getRpcSerial() {
		return rpcSerial;
	}

	public void setRpcSerial(String rpcSerial) {
		this.rpcSerial = rpcSerial;
	}
}
