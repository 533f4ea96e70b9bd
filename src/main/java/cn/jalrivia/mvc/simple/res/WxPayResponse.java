/*
 * Holds payment parameters (app id, partner id, prepay id, package, nonce, timestamp, two
 * signatures and a QR code address) as a PayResponse that also implements IRestResData. Values are
 * set through fluent setters, and build() returns a new instance carrying the ten fields declared
 * here. A fastjson annotation maps package1 to the JSON key package.
 */
package cn.jalrivia.mvc.simple.res;

import cn.jalrivia.core.data.res.IRestResData;
import cn.jalrivia.core.rpc.PayResponse;
import cn.jalrivia.helper.JavaMethodBuilderHelper;

import com.alibaba.fastjson.annotation.JSONField;

public class WxPayResponse extends PayResponse implements IRestResData {

    private static final long serialVersionUID = 751424470482649703L;

    /**
     * appid
     */
    private String appid;

    /**
     * 商户号
     */
    private String partnerid;

    /**
     * 预支付ID
     */
    private String prepayid;

    /**
     * package is a reserved word in Java, so the field is named package1, and this annotation
     * makes fastjson read and write it under the key package.
     */
    @JSONField(name = "package")
    private String package1 = "Sign=WXPay";

    private String noncestr;

    private String timestamp;

    /**
     * 签名
     */
    private String sign;

    /**
     * 签名类型
     */
    private String signType;

    /**
     * 二次sign
     */
    private String paySign;

    /**
     * 二维码地址
     */
    private String codeUrl;

    public WxPayResponse setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public String getAppid() {
        return appid;
    }

    public WxPayResponse setPartnerid(String partnerid) {
        this.partnerid = partnerid;
        return this;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public WxPayResponse setPrepayid(String prepayid) {
        this.prepayid = prepayid;
        return this;
    }

    public String getPrepayid() {
        return prepayid;
    }

    /**
     * Overrides the value assigned at declaration. createDefault() and the no-argument constructor
     * keep that declared value, and build() copies whatever value is current.
     */
    public WxPayResponse setPackage1(String package1) {
        this.package1 = package1;
        return this;
    }

    public String getPackage1() {
        return package1;
    }

    public WxPayResponse setNoncestr(String noncestr) {
        this.noncestr = noncestr;
        return this;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public WxPayResponse setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public WxPayResponse setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public WxPayResponse setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public String getSignType() {
        return signType;
    }

    public WxPayResponse setPaySign(String paySign) {
        this.paySign = paySign;
        return this;
    }

    public String getPaySign() {
        return paySign;
    }

    public WxPayResponse setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
        return this;
    }

    public String getCodeUrl() {
        return codeUrl;
    }


    
    public WxPayResponse() {
        
    }
    
    public static WxPayResponse createDefault() {
        return new WxPayResponse();
    }
    
    /**
     * Passes only the ten fields declared in this class to the private constructor, and this
     * method copies nothing held by PayResponse. Fields added in either class must be added to the
     * copy explicitly.
     */
    @Override
    public WxPayResponse build() {
        return new WxPayResponse(
        			appid,
        			partnerid,
        			prepayid,
        			package1,
        			noncestr,
        			timestamp,
        			sign,
        			signType,
        			paySign,
        			codeUrl);
    }
    
    /**
     * Assigns every field directly, including package1, so a null passed from build() replaces the
     * declared default.
     */
    private WxPayResponse(
    			String appid,
    			String partnerid,
    			String prepayid,
    			String package1,
    			String noncestr,
    			String timestamp,
    			String sign,
    			String signType,
    			String paySign,
    			String codeUrl) {
    		this.appid = appid;
    		this.partnerid = partnerid;
    		this.prepayid = prepayid;
    		this.package1 = package1;
    		this.noncestr = noncestr;
    		this.timestamp = timestamp;
    		this.sign = sign;
    		this.signType = signType;
    		this.paySign = paySign;
    		this.codeUrl = codeUrl;
    }

    /**
     * This entry point hands the class to JavaMethodBuilderHelper.gen and plays no part in how a
     * response behaves.
     */
    public static void main(String[] args) {
        JavaMethodBuilderHelper.gen(WxPayResponse.class);
    }

}
