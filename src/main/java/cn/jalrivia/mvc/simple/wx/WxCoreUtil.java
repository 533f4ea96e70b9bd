/*
 * Checks and unwraps WeChat server callbacks in plaintext or encrypted mode, chosen by whether
 * encodingAesKey is empty. In plaintext mode only the signature over token, timestamp and nonce is
 * checked, and then the echo string or post body is passed through. In encrypted mode the work
 * goes to WXBizMsgCrypt. Caught failures come back as an empty string or false rather than as
 * exceptions.
 */
package cn.jalrivia.mvc.simple.wx;

import cn.jalrivia.mvc.simple.wx.aes.WXBizMsgCrypt;
import cn.jalrivia.mvc.simple.wx.req.WxReq;
import cn.jalrivia.util.StringUtil;

import java.security.GeneralSecurityException;

public class WxCoreUtil {

	/**
	 * 解析、效验 content
	 * @param encodingAesKey
	 * @param appId
	 * @param wxValiteReq
	 * @param postData 
	 * @return
	 */
	public static String decryptMsg(String token,String encodingAesKey,String appId,WxReq wxValiteReq,String postData){
		if(StringUtil.isEmpty(encodingAesKey)){
			// The body comes back unchanged only when the signature matches; otherwise the result
			// is an empty string, the same as a decryption failure.
			return isSigned(token, wxValiteReq) ? postData : "";
		}
		try {
			return new WXBizMsgCrypt(token, encodingAesKey, appId).decryptMsg(wxValiteReq.getSignature(), wxValiteReq.getTimestamp(), wxValiteReq.getNonce(), postData);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 效验url是否为开发者字段
	 * @param encodingAesKey
	 * @param appId
	 * @param wxValiteReq
	 * @return
	 */
	public static boolean isTure(String token,String encodingAesKey,String appId,WxReq wxValiteReq) {
		if(StringUtil.isEmpty(encodingAesKey)){//明文
			return isSigned(token, wxValiteReq);
		}
		// Any non-empty decrypted echo string counts as valid, and a failure shows up as the empty
		// string from valiteUrl.
		if (!"".equals(valiteUrl(token, encodingAesKey, appId, wxValiteReq))) {
			return true;
		}
		return false;
	}

	/**
	 * 效验是否为开发者字段
	 * @param encodingAesKey
	 * @param appId
	 * @param wxValiteReq
	 * @return
	 */
	public static String valiteUrl(String token,String encodingAesKey,String appId,WxReq wxValiteReq) {
		
		if(StringUtil.isEmpty(encodingAesKey)){//明文
			return isSigned(token, wxValiteReq) ? wxValiteReq.getEchostr() : "";
		}
		try {
			WXBizMsgCrypt bizMsgCrypt = new WXBizMsgCrypt(token, encodingAesKey, appId);
			return bizMsgCrypt.verifyUrl(wxValiteReq.getSignature(), wxValiteReq.getTimestamp(), wxValiteReq.getNonce(), wxValiteReq.getEchostr());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 明文模式：校验 signature 为 sha1(排序后的 token、timestamp、nonce 拼接)
	 */
	private static boolean isSigned(String token, WxReq wxValiteReq) {
		try {
			// Passing an empty string as the encrypted part limits the check to token, timestamp
			// and nonce; a mismatch is signalled by the exception, not by a return value.
			WXBizMsgCrypt.checkSignature(token, wxValiteReq.getSignature(), wxValiteReq.getTimestamp(), wxValiteReq.getNonce(), "");
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}
}
