/*
 * Request with client identity fields (serial, clientId, clientType, clientVersion, token) plus
 * the same signature fields as BaseSignReq. Its fluent setters return this so a request can be
 * filled in one chain. build copies all ten fields into a fresh instance. signEnd computes sign
 * through the ISignRequest methods, and easySignEnd first stamps a new timestamp and nonce and
 * then calls signEnd.
 */
package cn.jalrivia.mvc.api.data.req;

import cn.jalrivia.core.data.req.ISignRequest;
import cn.jalrivia.util.RandomUtil;

public class BaseSimpleReq implements ISignRequest {

    private String serial;
    private String clientId;
    /**
     * Boxed Integer, so it can stay null when the client type is never set.
     */
    private Integer clientType;
    private String clientVersion;
    private String token;
    private String sign;
    private String timestamp;
    private String nonce;
    private String signType;
    private String appId;

    public BaseSimpleReq setSerial(String serial) {
        this.serial = serial;
        return this;
    }

    public String getSerial() {
        return serial;
    }

    public BaseSimpleReq setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public BaseSimpleReq setClientType(Integer clientType) {
        this.clientType = clientType;
        return this;
    }

    public Integer getClientType() {
        return clientType;
    }

    public BaseSimpleReq setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public BaseSimpleReq setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public BaseSimpleReq setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public BaseSimpleReq setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public BaseSimpleReq setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public String getNonce() {
        return nonce;
    }

    public BaseSimpleReq setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public String getSignType() {
        return signType;
    }

    public BaseSimpleReq setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public BaseSimpleReq() {
        super();
    }

    public static BaseSimpleReq createDefault() {
        return new BaseSimpleReq();
    }

    /**
     * Copies all ten fields, including any sign already computed, into a new independent object.
     */
    public BaseSimpleReq build() {
        return new BaseSimpleReq(this.serial, this.clientId, this.clientType, this.clientVersion, this.token, this.sign, this.timestamp,
                this.nonce, this.signType, this.appId);
    }

    private BaseSimpleReq(String serial, String clientId, Integer clientType, String clientVersion, String token, String sign,
            String timestamp, String nonce, String signType, String appId) {
        super();
        this.serial = serial;
        this.clientId = clientId;
        this.clientType = clientType;
        this.clientVersion = clientVersion;
        this.token = token;
        this.sign = sign;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.signType = signType;
        this.appId = appId;
    }

    /**
     * Sets sign from the inherited sign(key, notNullSignType()) and returns this; fields that feed
     * the signature must already be set.
     */
    public BaseSimpleReq signEnd(String key) {
        setSign(sign(key, notNullSignType()));
        return this;
    }

    /**
     * Timestamp and nonce are set before signEnd so they are in place when the signature is taken;
     * calling this again replaces all three values.
     */
    public BaseSimpleReq easySignEnd(String key) {
        // Epoch milliseconds as a decimal string, e.g. 1700000000000 becomes "1700000000000".
        setTimestamp(System.currentTimeMillis() + "");
        setNonce(RandomUtil.getNonceStr());
        return signEnd(key);
    }

}
