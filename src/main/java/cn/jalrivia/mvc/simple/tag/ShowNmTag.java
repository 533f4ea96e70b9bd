/*
 * Declares a JSP simple tag with no members, so the inherited doTag runs and writes nothing.
 */
package cn.jalrivia.mvc.simple.tag;

import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ShowNmTag extends SimpleTagSupport {

}
