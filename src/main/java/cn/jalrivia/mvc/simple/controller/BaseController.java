package cn.jalrivia.mvc.simple.controller;

import cn.jalrivia.mvc.api.data.UserSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.springframework.web.bind.annotation.ModelAttribute;

/**
 * Base for Spring controllers. The controller is shared by all requests, so its request and
 * response fields stand for the ones of the current thread, kept before each handler call.
 */
public class BaseController {
    private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();
    private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<>();
    protected HttpServletRequest request = current(HttpServletRequest.class, REQUEST);
    protected HttpServletResponse response = current(HttpServletResponse.class, RESPONSE);

    @ModelAttribute
    public void setReqAndRes(HttpServletRequest request, HttpServletResponse response) {
        REQUEST.set(request);
        RESPONSE.set(response);
    }

    /** A proxy that hands each call to the object the current thread keeps. */
    private static <T> T current(Class<T> type, ThreadLocal<T> holder) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            try {
                return method.invoke(holder.get(), args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }));
    }

    /**
     * Reads the whole request body as text in the given charset. If reading fails, the exception
     * is printed and "" is returned.
     */
    protected String getPostData(String charset) {

        InputStream inputStream = null;
        try {
            // The encoding must be set before the input stream is opened.
            request.setCharacterEncoding(charset);
            inputStream = request.getInputStream();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stays "" when reading the body throws an IOException.
        String postData = "";
        try {
            postData = IOUtils.toString(inputStream, charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return postData;
    }

    /**
     * Stores the user object in a fresh HTTP session and copies the new session id into its token.
     */
    protected void setSession(UserSession session, String sessionNm, int expireSeconds) {
        // Ends any existing session first, so the new attribute always goes into a session with a
        // new id.
        this.request.getSession(true).invalidate();
        HttpSession httpSession = this.request.getSession(true);
        httpSession.setAttribute(sessionNm, session);
        // Interval after how making the session expire
        // (unit: second, zero and negative value means infinite).
        httpSession.setMaxInactiveInterval(expireSeconds);
        // Sets the token only after the new session exists, so the token equals the id of the
        // session that holds the object.
        session.setToken(httpSession.getId());
    }

    /**
     * Returns null when no attribute is stored under that name. The cast is unchecked, so a wrong
     * class only fails later, where the value is used.
     */
    protected <T> T getSession(String sessionNm, Class<T> clazz) {
        return getSession(request, sessionNm, clazz);
    }

    public static <T> T getSession(HttpServletRequest request, String sessionNm, Class<T> clazz) {
        // getSession() with no argument creates a session if none exists.
        return (T) request.getSession().getAttribute(sessionNm);
    }

}
