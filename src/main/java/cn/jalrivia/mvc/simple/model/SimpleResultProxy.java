/*
 * Builds response envelopes that carry a return code, a message and either one SimpleResultData or
 * a list of them. Callers use the static create factories. The overloads without a code fill code
 * and message from the SimpleStatusCode.HTTP success constants. No factory fills both data and
 * datas, but the public setters can change any field after creation.
 */
package cn.jalrivia.mvc.simple.model;

import cn.jalrivia.mvc.simple.consts.SimpleStatusCode;

import java.util.List;

public class SimpleResultProxy {

    private String retCode;

    private String retMsg;

    private SimpleResultData data;

    private List<SimpleResultData> datas;

    /**
     * Goes through the public setters instead of assigning fields, so construction and later
     * callers share one assignment path.
     */
    private SimpleResultProxy(String retCode, String retMsg, SimpleResultData data, List<SimpleResultData> datas) {
        this.setRetCode(retCode);
        this.setRetMsg(retMsg);
        this.setData(data);
        this.setDatas(datas);
    }

    /**
     * Uses literal code and message strings instead of the SimpleStatusCode constants that
     * create() uses, so its result matches create() only if those constants hold the same values.
     */
    public static SimpleResultProxy createOld() {
        return new SimpleResultProxy("0000", "成功", null, null);
    }

    public static SimpleResultProxy create() {
        return new SimpleResultProxy(SimpleStatusCode.HTTP.SUCCESS_CODE, SimpleStatusCode.HTTP.SUCCESS_DESC, null, null);
    }


    public static SimpleResultProxy create(List<SimpleResultData> datas) {
        return new SimpleResultProxy(SimpleStatusCode.HTTP.SUCCESS_CODE, SimpleStatusCode.HTTP.SUCCESS_DESC, null, datas);
    }

    public static SimpleResultProxy create(SimpleResultData data) {
        return new SimpleResultProxy(SimpleStatusCode.HTTP.SUCCESS_CODE, SimpleStatusCode.HTTP.SUCCESS_DESC, data, null);
    }

    public static SimpleResultProxy create(String retCode, String retMsg, SimpleResultData data) {
        return new SimpleResultProxy(retCode, retMsg, data, null);
    }

    public static SimpleResultProxy create(String retCode, String retMsg) {
        return new SimpleResultProxy(retCode, retMsg, null, null);
    }

    public static SimpleResultProxy create(String retCode, String retMsg, List<SimpleResultData> datas) {
        return new SimpleResultProxy(retCode, retMsg, null, datas);
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<SimpleResultData> getDatas() {
        return datas;
    }

    public void setDatas(List<SimpleResultData> datas) {
        this.datas = datas;
    }

    public SimpleResultData getData() {
        return data;
    }

    public void setData(SimpleResultData data) {
        this.data = data;
    }
}
