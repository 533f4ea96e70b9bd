/*
 * Builds RestfulResponse objects. Success responses wrap a BaseRes or BaseResDatas whose serial
 * and token are copied from the calling thread's session in LoginSessionSupport. Error responses
 * carry only a code and a description. When the thread has no session, serial and token are null.
 */
package cn.jalrivia.mvc.api.support;

import cn.jalrivia.core.constant.ResponseCodeEnum;
import cn.jalrivia.core.data.res.RestResBuilder;
import cn.jalrivia.core.data.res.RestfulResponse;
import cn.jalrivia.mvc.api.data.res.BaseRes;
import cn.jalrivia.mvc.api.data.res.BaseResDatas;

import java.util.List;

public class ResponseSupport {

    public static RestfulResponse response() {
        return RestResBuilder.build(new BaseRes(LoginSessionSupport.getSerial(), LoginSessionSupport.getToken()));
    }

    /**
     * Uses the given serial and token instead of the values from the thread's session.
     */
    public static RestfulResponse response(String serial, String token) {
        return RestResBuilder.build(new BaseRes(serial, token));
    }

    /**
     * Overwrites any serial and token the caller already placed on res.
     */
    public static RestfulResponse response(BaseRes res) {
        res.setSerial(LoginSessionSupport.getSerial());
        res.setToken(LoginSessionSupport.getToken());
        return RestResBuilder.build(res);
    }

    /**
     * Wraps the list in BaseResDatas before adding the session serial and token.
     */
    public static RestfulResponse response(List<?> datas) {
        BaseResDatas res = new BaseResDatas(datas);
        res.setSerial(LoginSessionSupport.getSerial());
        res.setToken(LoginSessionSupport.getToken());
        return RestResBuilder.build(res);
    }

    public static RestfulResponse error() {
        return RestResBuilder.build(ResponseCodeEnum.ERROR_500.getCode(), ResponseCodeEnum.ERROR_500.getDesc());
    }

    public static RestfulResponse error(int code, String desc) {
        return RestResBuilder.build(code, desc);
    }

}
