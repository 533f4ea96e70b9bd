/*
 * Composed Spring annotation: placing it on a controller class or method applies a mapping that
 * produces UTF-8 JSON together with @ResponseBody, so return values are written as the response
 * body.
 */
package cn.jalrivia.mvc.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Documented
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@RequestMapping(produces = "application/json;charset=UTF-8")
@ResponseBody
public @interface ResultJson {
}
