/*
 * Unchecked exception carrying a numeric error code alongside the message. The one-argument
 * constructor sets the code to ERROR_500, which is 500.
 */
package cn.jalrivia.exception;

import cn.jalrivia.core.constant.ResponseCodeEnum;

/**
 * 自定义业务异常
 */
public class CustomException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errCode;

	public CustomException(String msg) {
		this(ResponseCodeEnum.ERROR_500.getCode(), msg);
	}

	public CustomException(int errCode, String msg) {
		super(msg);
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}
}
