/*
 * Request carrying the signature fields (sign, timestamp, nonce, signType, appId). Its setters
 * return this, so calls can be chained on one object. build copies every field into a new
 * instance. signEnd fills sign with the result of sign and notNullSignType, which come from
 * ISignRequest because they are not declared in this class.
 */
package cn.jalrivia.mvc.api.data.req;

import cn.jalrivia.core.data.req.ISignRequest;

public class BaseSignReq implements ISignRequest {

    private String sign;
    private String timestamp;
    private String nonce;
    private String signType;
    private String appId;

    public BaseSignReq setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public BaseSignReq setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public BaseSignReq setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public String getNonce() {
        return nonce;
    }

    public BaseSignReq setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public String getSignType() {
        return signType;
    }

    public BaseSignReq setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public BaseSignReq() {
        super();
    }

    public static BaseSignReq createDefault() {
        return new BaseSignReq();
    }

    /**
     * Returns a separate object holding the same five values, so later setters on one of the two
     * do not change the other.
     */
    public BaseSignReq build() {
        return new BaseSignReq(this.sign, this.timestamp, this.nonce, this.signType, this.appId);
    }

    private BaseSignReq(String sign, String timestamp, String nonce, String signType, String appId) {
        super();
        this.sign = sign;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.signType = signType;
        this.appId = appId;
    }

    /**
     * Stores whatever the inherited sign(key, notNullSignType()) returns and returns this; any
     * field that the signature depends on must be set before this call.
     */
    public BaseSignReq signEnd(String key) {
        setSign(sign(key, notNullSignType()));
        return this;
    }

}
