/*
 * Serializable holder of four strings for a logged-in user: loginId, userId, serial and token.
 * Each has a plain getter and setter with no checks.
 */
package cn.jalrivia.mvc.api.data;

import java.io.Serializable;

/**
 * The logged-in user kept in the HTTP session and, per thread, in LoginSessionSupport.
 */
public class UserSession implements Serializable {

    /**
     * A fixed serial version keeps stored instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String loginId;
    private String userId;
    private String serial;
    private String token;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
