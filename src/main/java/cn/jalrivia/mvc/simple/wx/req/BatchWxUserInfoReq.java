/*
 * Wraps a list of open id strings into a list of per-user entries, each carrying a language code
 * that defaults to zh_CN. The constructor does the wrapping, and the getter and setter expose or
 * replace the resulting list.
 */
package cn.jalrivia.mvc.simple.wx.req;

import java.util.ArrayList;
import java.util.List;

public class BatchWxUserInfoReq{
    private List<BatchWxUserInfoReqData> user_list=new ArrayList<>();

    public BatchWxUserInfoReq(List<String> openIds) {
        // A null argument throws NullPointerException here. An empty list leaves user_list empty,
        // and duplicate ids are kept as separate entries.
        for (String openId : openIds) {
            user_list.add(new BatchWxUserInfoReqData(openId));
        }
    }

    public List<BatchWxUserInfoReqData> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<BatchWxUserInfoReqData> user_list) {
        this.user_list = user_list;
    }

    class BatchWxUserInfoReqData {
        private String openid;
        private String lang;

        private BatchWxUserInfoReqData(String openid, String lang) {
            this.openid = openid;
            this.lang = lang;
        }

        private BatchWxUserInfoReqData(String openid) {
            this.openid = openid;
            this.lang = "zh_CN";
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }
}
