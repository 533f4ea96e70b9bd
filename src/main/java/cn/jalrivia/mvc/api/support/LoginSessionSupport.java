/*
 * Keeps the current UserSession for each thread, so request code can read login id, user id,
 * serial and token without passing the session around. Each getter returns null when no session is
 * set on the calling thread.
 */
package cn.jalrivia.mvc.api.support;

import cn.jalrivia.mvc.api.data.UserSession;

public class LoginSessionSupport {

    /**
     * Per-thread slot; nothing in this class clears it, so a value stays on that thread until set
     * is called again.
     */
    private static ThreadLocal<UserSession> sessions = new ThreadLocal<UserSession>();

    public static void set(UserSession session) {
        sessions.set(session);
    }

    public static UserSession get() {
        return sessions.get();
    }

    public static String getLoginId() {
        return get() == null ? null : get().getLoginId();
    }

    public static String getUserId() {
        return get() == null ? null : get().getUserId();
    }

    public static String getSerial() {
        return get() == null ? null : get().getSerial();
    }

    public static String getToken() {
        return get() == null ? null : get().getToken();
    }

}
