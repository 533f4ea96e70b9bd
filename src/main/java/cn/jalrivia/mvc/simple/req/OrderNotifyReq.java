/*
 * Carries an order notification over RPC: order identifiers, date, amount, state, currency, and a
 * nonce, timestamp and sign set. Instances are filled through fluent setters, usually starting
 * from createDefault(), and build() then returns a new instance holding the same field values.
 * Only feeType has a declared default; every other field starts null until it is set.
 */
package cn.jalrivia.mvc.simple.req;

import cn.jalrivia.core.rpc.DubboRequest;

public class OrderNotifyReq extends DubboRequest{

    /**
     * This is a fixed serialization version id, and it must stay unchanged for instances
     * serialized earlier to deserialize.
     */
    private static final long serialVersionUID = -2282865528769309447L;
    
    /**
     * 订单号
     */
    private String orderNo;
    
    /**
     * 订单日期
     */
    private Integer orderDt;
    
    /**
     * 订单金额分
     */
    private Long orderAmt;
    
    /**
     * 第三方订单号
     */
    private String outOrderNo;
    
    /**
     * 支付订单号
     */
    private String payOrderNo;
    
    /**
     * 订单状态
     */
    private String orderState;
    
    /**
     * 币种
     */
    private String feeType = "CNY";
    
    /**
     * 随机串
     */
    private String nonceStr;
    
    /**
     * 时间戳
     */
    private Long timestamp;
    
    /**
     * 签名
     */
    private String sign;


    /**
     * Each setter returns this so calls chain, for example
     * createDefault().setOrderNo(..).setOrderAmt(..).build().
     */
    public OrderNotifyReq setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
    public String getOrderNo() {
        return orderNo;
    }

    public OrderNotifyReq setOrderDt(Integer orderDt) {
        this.orderDt = orderDt;
        return this;
    }
    public Integer getOrderDt() {
        return orderDt;
    }

    public OrderNotifyReq setOrderAmt(Long orderAmt) {
        this.orderAmt = orderAmt;
        return this;
    }
    public Long getOrderAmt() {
        return orderAmt;
    }

    public OrderNotifyReq setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
        return this;
    }
    public String getOutOrderNo() {
        return outOrderNo;
    }

    public OrderNotifyReq setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
        return this;
    }
    public String getPayOrderNo() {
        return payOrderNo;
    }

    public OrderNotifyReq setOrderState(String orderState) {
        this.orderState = orderState;
        return this;
    }
    public String getOrderState() {
        return orderState;
    }

    /**
     * Replaces the currency value assigned at declaration. Passing null clears it, and build()
     * then copies the null.
     */
    public OrderNotifyReq setFeeType(String feeType) {
        this.feeType = feeType;
        return this;
    }
    public String getFeeType() {
        return feeType;
    }

    public OrderNotifyReq setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
        return this;
    }
    public String getNonceStr() {
        return nonceStr;
    }

    public OrderNotifyReq setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
    public Long getTimestamp() {
        return timestamp;
    }

    public OrderNotifyReq setSign(String sign) {
        this.sign = sign;
        return this;
    }
    public String getSign() {
        return sign;
    }

    
    /**
     * Leaves every field at its declared value, so only feeType is non-null.
     */
    public OrderNotifyReq() {
        
    }
    
    public static OrderNotifyReq createDefault() {
        return new OrderNotifyReq();
    }
    
    /**
     * Copies all ten fields into a fresh object through the private constructor, so later setter
     * calls on either object leave the other unchanged. A new field must also be added to that
     * constructor and to this call, or build() drops it.
     */
    public OrderNotifyReq build() {
        return new OrderNotifyReq(
        			orderNo,
        			orderDt,
        			orderAmt,
        			outOrderNo,
        			payOrderNo,
        			orderState,
        			feeType,
        			nonceStr,
        			timestamp,
        			sign);
    }
    
    /**
     * Assigns fields directly rather than through the fluent setters; only build() calls it.
     */
    private OrderNotifyReq(
    			String orderNo,
    			Integer orderDt,
    			Long orderAmt,
    			String outOrderNo,
    			String payOrderNo,
    			String orderState,
    			String feeType,
    			String nonceStr,
    			Long timestamp,
    			String sign) {
    		this.orderNo = orderNo;
    		this.orderDt = orderDt;
    		this.orderAmt = orderAmt;
    		this.outOrderNo = outOrderNo;
    		this.payOrderNo = payOrderNo;
    		this.orderState = orderState;
    		this.feeType = feeType;
    		this.nonceStr = nonceStr;
    		this.timestamp = timestamp;
    		this.sign = sign;
    }
}
