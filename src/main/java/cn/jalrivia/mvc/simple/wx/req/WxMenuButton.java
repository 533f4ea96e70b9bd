/*
 * Models a menu entry as a tree of nodes of this same type. Each node has a type, a name and
 * type-specific fields such as key, url, media_id, appid and pagepath, and holds child nodes in
 * sub_button. The button field is a second list of the same type, so one instance can hold a list
 * of top-level nodes. Fields are set through chained setters, and build() copies them into a new
 * node.
 */
package cn.jalrivia.mvc.simple.wx.req;

import cn.jalrivia.helper.JavaMethodBuilderHelper;

import java.util.List;

public class WxMenuButton {
    /**
     * Constants for the type field; setType accepts any string and does not check it against them.
     */
    public final static String TYPE_VIEW = "view";
    public final static String TYPE_CLICK = "click";
    public final static String TYPE_WE_APP = "miniprogram";

    private String type;

    private String name;

    private String key;

    private String url;

    private String media_id;

    private String appid;

    private String pagepath;

    /**
     * Nodes nest children of their own type: a holder whose button list has one entry, whose
     * sub_button list has two click entries, gives three levels.
     */
    private List<WxMenuButton> sub_button;

    private List<WxMenuButton> button;

    public WxMenuButton() {
    }

    public static WxMenuButton createDefault() {
        return new WxMenuButton();
    }

    /**
     * Copies all nine fields; sub_button and button are shared list references, so children added
     * after build() appear in both the original and the copy.
     */
    public WxMenuButton build() {
        return new WxMenuButton(type, name, key, url, media_id, appid, pagepath, sub_button, button);
    }

    private WxMenuButton(String type, String name, String key, String url, String media_id, String appid, String pagepath, List<WxMenuButton> sub_button, List<WxMenuButton> button) {
        this.type = type;
        this.name = name;
        this.key = key;
        this.url = url;
        this.media_id = media_id;
        this.appid = appid;
        this.pagepath = pagepath;
        this.sub_button = sub_button;
        this.button = button;
    }

    public WxMenuButton setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    public WxMenuButton setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public WxMenuButton setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public WxMenuButton setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WxMenuButton setMedia_id(String media_id) {
        this.media_id = media_id;
        return this;
    }

    public String getMedia_id() {
        return media_id;
    }

    public WxMenuButton setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public String getAppid() {
        return appid;
    }

    public WxMenuButton setPagepath(String pagepath) {
        this.pagepath = pagepath;
        return this;
    }

    public String getPagepath() {
        return pagepath;
    }

    public WxMenuButton setSub_button(List<WxMenuButton> sub_button) {
        this.sub_button = sub_button;
        return this;
    }

    public List<WxMenuButton> getSub_button() {
        return sub_button;
    }

    public WxMenuButton setButton(List<WxMenuButton> button) {
        this.button = button;
        return this;
    }

    public List<WxMenuButton> getButton() {
        return button;
    }

    /**
     * Standalone entry point that only passes this class to JavaMethodBuilderHelper.gen.
     */
    public static void main(String[] args) {
        JavaMethodBuilderHelper.gen(WxMenuButton.class);
    }
}
