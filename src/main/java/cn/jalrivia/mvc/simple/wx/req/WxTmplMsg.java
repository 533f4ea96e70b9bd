/*
 * Collects the fields of a template message: a recipient, a template id, an optional link, a page,
 * a form id, an emphasised keyword, an app id, a mini-program part and a map of named data
 * entries. Values go in through chained setters, and build() produces a new instance holding the
 * same values and references.
 */
package cn.jalrivia.mvc.simple.wx.req;

import cn.jalrivia.helper.JavaMethodBuilderHelper;

import java.util.HashMap;
import java.util.Map;

public class WxTmplMsg {
    private String touser;

    private String template_id;

    private String url;

    private String page;

    private String form_id;

    private String emphasis_keyword;

    private String appid;

    private WxTmplMsgWeAppData miniprogram;

    /**
     * Starts as an empty HashMap so entries can be put through getData() without calling setData
     * first; after setData(null), getData() returns null.
     */
    private Map<String, WxTmplMsgData> data = new HashMap<>();

    public WxTmplMsg() {
    }

    public static WxTmplMsg createDefault() {
        return new WxTmplMsg();
    }

    /**
     * The copy shares the data map and the miniprogram object, so a put on the original's map
     * after build() is also visible through the copy.
     */
    public WxTmplMsg build() {
        return new WxTmplMsg(touser, template_id, url, page, form_id, emphasis_keyword, appid, miniprogram, data);
    }

    private WxTmplMsg(String touser, String template_id, String url, String page, String form_id, String emphasis_keyword, String appid, WxTmplMsgWeAppData miniprogram, Map<String, WxTmplMsgData> data) {
        this.touser = touser;
        this.template_id = template_id;
        this.url = url;
        this.page = page;
        this.form_id = form_id;
        this.emphasis_keyword = emphasis_keyword;
        this.appid = appid;
        this.miniprogram = miniprogram;
        this.data = data;
    }

    public WxTmplMsg setTouser(String touser) {
        this.touser = touser;
        return this;
    }

    public String getTouser() {
        return touser;
    }

    public WxTmplMsg setTemplate_id(String template_id) {
        this.template_id = template_id;
        return this;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public WxTmplMsg setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WxTmplMsg setPage(String page) {
        this.page = page;
        return this;
    }

    public String getPage() {
        return page;
    }

    public WxTmplMsg setForm_id(String form_id) {
        this.form_id = form_id;
        return this;
    }

    public String getForm_id() {
        return form_id;
    }

    public WxTmplMsg setEmphasis_keyword(String emphasis_keyword) {
        this.emphasis_keyword = emphasis_keyword;
        return this;
    }

    public String getEmphasis_keyword() {
        return emphasis_keyword;
    }

    public WxTmplMsg setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public String getAppid() {
        return appid;
    }

    public WxTmplMsg setMiniprogram(WxTmplMsgWeAppData miniprogram) {
        this.miniprogram = miniprogram;
        return this;
    }

    public WxTmplMsgWeAppData getMiniprogram() {
        return miniprogram;
    }

    /**
     * Replaces the map reference rather than merging entries, so entries put earlier are no longer
     * seen unless the new map holds them.
     */
    public WxTmplMsg setData(Map<String, WxTmplMsgData> data) {
        this.data = data;
        return this;
    }

    public Map<String, WxTmplMsgData> getData() {
        return data;
    }

    /**
     * Standalone entry point that only passes this class to JavaMethodBuilderHelper.gen; no other
     * code here calls it.
     */
    public static void main(String[] args) {
        JavaMethodBuilderHelper.gen(WxTmplMsg.class);
    }
}
