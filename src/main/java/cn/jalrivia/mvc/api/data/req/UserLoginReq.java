/*
 * Login request extending BaseUserReq with the new password, the previous password and a captcha
 * code. Unlike the request base classes in this package, its setters return void, so they cannot
 * be chained.
 */
package cn.jalrivia.mvc.api.data.req;

public class UserLoginReq extends BaseUserReq {

    private String loginPwd;
    private String loginPwdOld;
    private String captchaCode;

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getLoginPwdOld() {
        return loginPwdOld;
    }

    public void setLoginPwdOld(String loginPwdOld) {
        this.loginPwdOld = loginPwdOld;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

}
