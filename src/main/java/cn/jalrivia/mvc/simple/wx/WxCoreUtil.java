package cn.jalrivia.mvc.simple.wx;

import cn.jalrivia.mvc.simple.wx.aes.WXBizMsgCrypt;
import cn.jalrivia.mvc.simple.wx.req.WxReq;
import cn.jalrivia.util.StringUtil;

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
			return postData;
		}
		String msg = "";
		try {
			msg =new WXBizMsgCrypt(token, encodingAesKey, appId).decryptMsg(wxValiteReq.getSignature(), wxValiteReq.getTimestamp(), wxValiteReq.getNonce(), postData);
			return msg;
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
			return true;
		}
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
			return wxValiteReq.getEchostr();
		}
		try {
			WXBizMsgCrypt bizMsgCrypt = new WXBizMsgCrypt(token, encodingAesKey, appId);
			return bizMsgCrypt.verifyUrl(wxValiteReq.getSignature(), wxValiteReq.getTimestamp(), wxValiteReq.getNonce(), wxValiteReq.getEchostr());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
