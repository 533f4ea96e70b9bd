/*
 * Runs before controller methods marked with DataValidate. It looks up a JSON rule string in the
 * "validate" config, keyed by the annotation value or by class and method name. It passes the
 * request and parsed rules to AbstractValidatable, and a false result stops the handler.
 * Non-method handlers, unannotated methods and keys with no config entry pass straight through.
 */
package cn.jalrivia.mvc.core.interceptor;

import cn.jalrivia.library.ConfigReaderHolder;
import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.core.annotation.DataValidate;
import cn.jalrivia.mvc.core.library.AbstractValidatable;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 对带有注解（DataValidate）的Controller方法，根据properties中预定义的Value进行验证.<br/>
 *
 */
public class FormTokenInterceptor implements HandlerInterceptor {

	/**
	 * No work is needed after completion; validation happens only in preHandle.
	 */
	@Override
	public void afterCompletion(HttpServletRequest req, HttpServletResponse res,
			Object obj, Exception e) throws Exception {

	}

	/**
	 * Nothing is added to the model; this interceptor only gates the request.
	 */
	@Override
	public void postHandle(HttpServletRequest req, HttpServletResponse res,
			Object obj, ModelAndView mv) throws Exception {

	}

	@Override
	public boolean preHandle(HttpServletRequest req, HttpServletResponse res,
			Object obj) throws Exception {
		// 只对方法注解进行验证
		if(obj != null && obj instanceof HandlerMethod) {
			HandlerMethod hm = (HandlerMethod) obj;
			Method method = hm.getMethod();
			// 根据Annotation配置是否需要验证返回
			DataValidate dv = method.getAnnotation(DataValidate.class);
			if (dv == null) {
				return true;
			}
			Log.debug("--------------RequsetDataValidateInterceptor-----------------");
			// Subclasses can change the file by overriding getValidatePropFileName; the key comes
			// from getValidatePropKey below.
			String validateInf = ConfigReaderHolder.getInstance().getConfig(getValidatePropFileName(), getValidatePropKey(dv,hm));
			if(validateInf == null) {
				return true;
			}else{
				// The value is trimmed before parsing. A parse error is not caught here, so it
				// leaves preHandle as an exception.
				boolean valid = AbstractValidatable.validate(req, JSONObject.fromObject(validateInf.trim()));
				return valid;
			}
		}
		
		return true;
		
	}
	/**
	 * <p>Properties FIle Name</p>
	 * <p>Default is 'validate'</p>
	 * @return FileName
	 */
	protected String getValidatePropFileName() {
		return "validate";
	}
	
	/**
	 * 获得Properties的Key值
	 * @param dv          Annotation
	 * @param hm          HandlerMethod
	 * @return            Key
	 */
	private String getValidatePropKey(DataValidate dv, HandlerMethod hm){
		String action = hm.getBean().getClass().getName();
		String key = dv.value();
		// Example: with an empty annotation value, bean class a.b.UserController and method save,
		// the key is "a.b.UserController.save()".
		key = "".equals(key) ? action+"." + hm.getMethod().getName() + "()" : key;
		Log.debug("----getValidatePropKey: " + key);
		return key;
	}

}
