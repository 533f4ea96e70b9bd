/*
 * Two JSON endpoints on BaseController: login keeps a posted user in the session, and register
 * reads that user back before answering.
 */
package cn.jalrivia.example;

import cn.jalrivia.core.data.res.RestfulResponse;
import cn.jalrivia.mvc.api.data.UserSession;
import cn.jalrivia.mvc.api.support.LoginSessionSupport;
import cn.jalrivia.mvc.api.support.ResponseSupport;
import cn.jalrivia.mvc.core.annotation.DataValidate;
import cn.jalrivia.mvc.core.annotation.ResultJson;
import cn.jalrivia.mvc.simple.controller.BaseController;

import com.alibaba.fastjson.JSON;

import java.util.Collections;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ExampleController extends BaseController {

	/** Body {"loginId":..,"serial":..}: stores the user in a new session, answers its serial and token. */
	@ResultJson
	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public RestfulResponse login() {
		// The body is read as UTF-8 and parsed with fastjson; any field missing from the body
		// stays null.
		UserSession user = JSON.parseObject(getPostData("UTF-8"), UserSession.class);
		setSession(user, "user", 1800);
		// Registers the user for this request so the response can carry its serial and token.
		LoginSessionSupport.set(user);
		return ResponseSupport.response();
	}

	/** Checked against validate.properties under cn.jalrivia.example.ExampleController.register(). */
	@ResultJson
	@DataValidate
	@RequestMapping(value = "/register", method = RequestMethod.POST)
	public RestfulResponse register(@RequestParam String loginId) {
		// Looks up the session user that login stored under the same key, "user".
		LoginSessionSupport.set(getSession("user", UserSession.class));
		// Answers a one-item list holding the validated loginId.
		return ResponseSupport.response(Collections.singletonList(loginId));
	}
}
