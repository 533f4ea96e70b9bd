/*
 * A JSP simple tag: the container passes the tag attributes keyName, keyValue, descType and
 * exceptKey to the setters before doTag runs. doTag hands them to
 * DefaultStateAndDescSupport.getStateDescByCd and writes the returned text or HTML directly to the
 * page output.
 */
package cn.jalrivia.mvc.simple.tag;

import cn.jalrivia.mvc.simple.support.DefaultStateAndDescSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * <h2>StateOption</h2>
 * 转换状态码,将值转换为描述<br>
 * <dd>展示模式：</dd>
 * <dd><br>
 * 	<table border=1>
 * 	<tr bgcolor="#CCCCFF"><th>descType</th><th>失败输出</th><th>fe端输出(启动以0:未启动;1:已启动为例)</th></tr>
 * 	<tr><td>S 创建方式</td><td>失败输出为空</td><td>未启动</td></tr>
 * 	<tr><td>C 创建方式(带颜色)</td><td>正常输出</td><td>未启动</td></tr>
 * 	<tr><td>T 创建方式(解码失败输出本身)</td><td>解码失败输出原内容</td><td>0</td></tr>
 * 	</table>
 * </dd>
 * 选择模式(O)：<br>
 *  key对应的描述为默认选项，其他描述向后排列，且key存在于exceptKey中将被排除<br>
 * 输出结果可能为html代码,在页面中，如下使用<br>
 *         <dd>jsp中使用：<code>--需要在taglib.jsp中引入此标签
 * 		&lt;ch:stateDesc descType="S" keyName="create_way" exceptKey="999,ord"
 * 				keyValue="${cw}"&gt;&lt;/ch:stateDesc&gt;</code>
 *         </dd>
 */
public class StateDescTag extends SimpleTagSupport {
	private String keyName;

	private String keyValue;

	/**
	 * If the attribute is never set, this stays the char zero, which hits the default branch and
	 * writes the error text.
	 */
	private char descType;

	private String exceptKey;

	@Override
	public void doTag() throws JspException, IOException {
		// The writer comes from the enclosing JSP context, so the output lands exactly where the
		// tag appears on the page.
		JspWriter jw = this.getJspContext().getOut(); 
		String stateDesc = DefaultStateAndDescSupport.getStateDescByCd(keyName, keyValue, descType, exceptKey);
		jw.write(stateDesc);
		// Flushing sends the fragment out at once instead of leaving it in the page buffer.
		jw.flush(); 
	}

	public void setDescType(char descType) {
		this.descType = descType;
	}

	public void setExceptKey(String exceptKey) {
		this.exceptKey = exceptKey;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
