/*
 * Turns exceptions from Spring MVC handlers into redirect views, for subclasses that supply the
 * base error URL through getRedirectUrl. The per-status hooks return that URL unless they are
 * overridden. The no-session hook returns null, which turns the login redirect off.
 * doResolveException picks a hook by exception type first and by response status second, and
 * appends a jsonp suffix built from the request. It returns null if building the view throws.
 */
package cn.jalrivia.mvc.simple.config;

import cn.jalrivia.core.constant.ResponseCodeEnum;
import cn.jalrivia.exception.CustomException;
import cn.jalrivia.library.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

/**
 * 异常处理
 */
public abstract class MvcHandlerExceptionResolver extends DefaultHandlerExceptionResolver{

    /**
     * 重定向Url
     */
    protected abstract String getRedirectUrl();

    /**
     * 重定向Url - 未登录
     */
    protected String getRedirectUrlNoSession() {
        // Null makes NO_LOGIN errors take the error-code redirect below instead.
        return null;
    }

    /**
     * 重定向Url - 400
     */
    protected String getRedirectUrlBy400() {
        return getRedirectUrl();
    }

    /**
     * 重定向Url - 404
     */
    protected String getRedirectUrlBy404() {
        return getRedirectUrl();
    }

    /**
     * 重定向Url - 405
     */
    protected String getRedirectUrlBy405() {
        return getRedirectUrl();
    }

    /**
     * 重定向Url - 500
     */
    protected String getRedirectUrlBy500() {
        return getRedirectUrl();
    }

    @Override
    protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        try {

            // The callback parameter wins over jsonp, and either one is passed on as jsonp.
            // Example: callback=cb gives "?jsonp=cb", and neither parameter gives an empty suffix.
            String jsonp = request.getParameter("callback");
            jsonp = jsonp == null ? request.getParameter("jsonp") : jsonp;
            jsonp = jsonp == null ? "" : "?jsonp=" + jsonp;

            Log.error(ex.getMessage());

            if (ex instanceof CustomException) {
                CustomException e = (CustomException) ex;

                //重定向到登录，需要处理callback...
                if (getRedirectUrlNoSession() != null && e.getErrCode() == ResponseCodeEnum.NO_LOGIN.getCode()) {
                    return new ModelAndView("redirect:" + getRedirectUrlNoSession() + jsonp);
                }

                // Example: base "/error" and code 7 give "redirect:/error/7" plus the jsonp
                // suffix.
                return new ModelAndView("redirect:" + getRedirectUrl() + "/" + e.getErrCode() + jsonp);

            } else if (ex instanceof HttpRequestMethodNotSupportedException || response.getStatus() == HttpServletResponse.SC_METHOD_NOT_ALLOWED) {
                // CustomException is tested first, so its own code wins even when the response
                // status is already 405.
                return new ModelAndView("redirect:" + getRedirectUrlBy405() + jsonp);

            } else if (ex instanceof NoHandlerFoundException || response.getStatus() == HttpServletResponse.SC_NOT_FOUND) {
                return new ModelAndView("redirect:" + getRedirectUrlBy404() + jsonp);

            } else if (ex instanceof HttpMessageNotReadableException) {
                return new ModelAndView("redirect:" + getRedirectUrlBy400() + jsonp);

            } else if (response.getStatus() == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
                return new ModelAndView("redirect:" + getRedirectUrlBy500() + jsonp);

            } else {
                // Every other exception also goes to the 500 page, the same as the branch above.
                return new ModelAndView("redirect:" + getRedirectUrlBy500() + jsonp);

            }
        } catch (Exception handlerException) {
            logger.warn("Handling of [" + ex.getClass().getName() + "] resulted in Exception", handlerException);
        }
        // Null reports the exception as unresolved, so Spring tries its next resolver or its
        // default handling.
        return null;
    }
}
