/*
 * Carries an SMS send request. The recipient, message and scheduling fields are held here, and the
 * signing data (sign, timestamp, nonce, sign type, app id) is held in the parent BaseSignReq.
 * Fields are set through fluent setters, usually after createDefault(), and build() returns a new
 * instance that copies both this class's fields and the parent's signing fields. A field added
 * here must be passed through the private constructor and build(), or copies lose it.
 */
package cn.jalrivia.mvc.simple.req;

import cn.jalrivia.mvc.api.data.req.BaseSignReq;

import java.io.Serializable;

public class SmsHttpRequest extends BaseSignReq implements Serializable {


    /**
     * This explicit serialization version id is needed because the class declares Serializable,
     * and changing it stops previously serialized instances from being read.
     */
    private static final long serialVersionUID = -7240451877468554305L;

    private String srcSerialNo;

    /**
     * 接收短信对象ID
     */
    private Long id;
    /**
     * 接收用户手机号
     */
    private String mobile;
    /**
     * 接收后回复内容
     */
    private String replyContent;
    /**
     * 频率设置
     */
    private Integer frequency;
    /**
     * 当日限制的发送短信条数
     */
    private Integer maxNumBizDaily;
    /**
     * 优先级：1高  2,3,4.5,6中  7,8,9低
     */
    private Integer priority;
    /**
     * 短信内容
     */
    private String content;
    /**
     * 平台接入ID
     */
    private String platId;
    /**
     * 登录用户id
     */
    private String loginId;
    /**
     * 业务ID:如.取机流水号,定时任务,活动任务ID等
     */
    private String bizId;
    /**
     * 接收时间
     */
    private String sendTs;

    private String sendTsEnd;

    /**
     * Each setter returns this, so a request can be filled in one chained expression.
     */
    public SmsHttpRequest setSrcSerialNo(String srcSerialNo){
        this.srcSerialNo = srcSerialNo;
        return this; 
    }
    public String getSrcSerialNo(){
        return this.srcSerialNo;
    }
    public SmsHttpRequest setId(Long id){
        this.id = id;
        return this; 
    }
    public Long getId(){
        return this.id;
    }
    public SmsHttpRequest setMobile(String mobile){
        this.mobile = mobile;
        return this; 
    }
    public String getMobile(){
        return this.mobile;
    }
    public SmsHttpRequest setReplyContent(String replyContent){
        this.replyContent = replyContent;
        return this; 
    }
    public String getReplyContent(){
        return this.replyContent;
    }
    public SmsHttpRequest setFrequency(Integer frequency){
        this.frequency = frequency;
        return this; 
    }
    public Integer getFrequency(){
        return this.frequency;
    }
    public SmsHttpRequest setMaxNumBizDaily(Integer maxNumBizDaily){
        this.maxNumBizDaily = maxNumBizDaily;
        return this; 
    }
    public Integer getMaxNumBizDaily(){
        return this.maxNumBizDaily;
    }
    /**
     * The value is not range-checked, so numbers outside those listed in the priority field
     * comment are stored as given.
     */
    public SmsHttpRequest setPriority(Integer priority){
        this.priority = priority;
        return this; 
    }
    public Integer getPriority(){
        return this.priority;
    }
    public SmsHttpRequest setContent(String content){
        this.content = content;
        return this; 
    }
    public String getContent(){
        return this.content;
    }
    public SmsHttpRequest setPlatId(String platId){
        this.platId = platId;
        return this; 
    }
    public String getPlatId(){
        return this.platId;
    }
    public SmsHttpRequest setLoginId(String loginId){
        this.loginId = loginId;
        return this; 
    }
    public String getLoginId(){
        return this.loginId;
    }
    public SmsHttpRequest setBizId(String bizId){
        this.bizId = bizId;
        return this; 
    }
    public String getBizId(){
        return this.bizId;
    }
    public SmsHttpRequest setSendTs(String sendTs){
        this.sendTs = sendTs;
        return this; 
    }
    public String getSendTs(){
        return this.sendTs;
    }

    /**
     * Like sendTs, this is held as a String with no parsing or format check here.
     */
    public SmsHttpRequest setSendTsEnd(String sendTsEnd) {
        this.sendTsEnd = sendTsEnd;
        return this;
    }

    public String getSendTsEnd() {
        return sendTsEnd;
    }

    /**
     * Leaves every field declared here null; createDefault() returns an instance built this same
     * way.
     */
    public SmsHttpRequest() {
        
    }
    
    public static SmsHttpRequest createDefault() {
        return new SmsHttpRequest();
    }
    
    /**
     * Overrides the parent build to return this type, copying every field declared here and the
     * signing fields held by the parent class into a new instance.
     */
    @Override
    public SmsHttpRequest build() {
        SmsHttpRequest req = new SmsHttpRequest(
        			srcSerialNo,
        			id,
        			mobile,
        			replyContent,
        			frequency,
        			maxNumBizDaily,
        			priority,
        			content,
        			platId,
        			loginId,
        			bizId,
        			sendTs,
                    sendTsEnd);
        // The private constructor covers only the fields declared in this class, so the parent's
        // signing fields are copied afterwards through its setters. The chain works because each
        // of those setters returns an object that has the next setter. Without this line, copies
        // would carry no sign, timestamp, nonce, sign type or app id.
        req.setSign(getSign()).setTimestamp(getTimestamp()).setNonce(getNonce()).setSignType(getSignType()).setAppId(getAppId());
        return req;
    }
    
    /**
     * Assigns all thirteen fields directly; only build() calls it.
     */
    private SmsHttpRequest(
    			String srcSerialNo,
    			Long id,
    			String mobile,
    			String replyContent,
    			Integer frequency,
    			Integer maxNumBizDaily,
    			Integer priority,
    			String content,
    			String platId,
    			String loginId,
    			String bizId,
    			String sendTs,
                String sendTsEnd) {
    		this.srcSerialNo = srcSerialNo;
    		this.id = id;
    		this.mobile = mobile;
    		this.replyContent = replyContent;
    		this.frequency = frequency;
    		this.maxNumBizDaily = maxNumBizDaily;
    		this.priority = priority;
    		this.content = content;
    		this.platId = platId;
    		this.loginId = loginId;
    		this.bizId = bizId;
    		this.sendTs = sendTs;
            this.sendTsEnd = sendTsEnd;
    }
}
