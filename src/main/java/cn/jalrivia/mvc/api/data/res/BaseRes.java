/*
 * Response payload implementing IRestResData, so RestResBuilder.build can wrap it. It holds serial
 * and token strings, set through the constructor or the setters.
 */
package cn.jalrivia.mvc.api.data.res;

import cn.jalrivia.core.data.res.IRestResData;

/**
 * Response data carrying the session's serial and token.
 */
public class BaseRes implements IRestResData {

    private String serial;
    private String token;

    public BaseRes(String serial, String token) {
        this.serial = serial;
        this.token = token;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
