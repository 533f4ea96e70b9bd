/*
 * Checks the Java code that DTO classes print from their static main methods. runMain calls main
 * with standard output swapped for a buffer and returns the captured text. For WxTmplMsg the test
 * looks for the exact fluent setter and getter text of each listed field, the all-arguments
 * constructor call and createDefault. For five more DTOs it checks each declared field: non-static
 * fields must get a setter and static ones must not.
 */
package cn.jalrivia.helper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jalrivia.mvc.simple.res.WxPayResponse;
import cn.jalrivia.mvc.simple.wx.req.WxKfMsgNews;
import cn.jalrivia.mvc.simple.wx.req.WxMenuButton;
import cn.jalrivia.mvc.simple.wx.req.WxTmplMsg;
import cn.jalrivia.mvc.simple.wx.res.BatchWxUserInfoRes;
import cn.jalrivia.mvc.simple.wx.res.WxUserInfoRes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class JavaMethodBuilderHelperTest {

	@Test
	void mainOfDtoPrintsBuilderMethodPerField() throws Exception {
		String code = runMain(WxTmplMsg.class);
		for (String f : new String[] { "String touser", "String template_id", "String url", "String page", "String form_id",
				"String emphasis_keyword", "String appid", "WxTmplMsgWeAppData miniprogram",
				"Map<String, cn.jalrivia.mvc.simple.wx.req.WxTmplMsgData> data" }) {
			// The field name is the text after the last space, so "WxTmplMsgWeAppData miniprogram"
			// gives name "miniprogram" and property "Miniprogram".
			String name = f.substring(f.lastIndexOf(' ') + 1);
			String prop = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			assertTrue(code.contains("\tpublic WxTmplMsg set" + prop + "(" + f + ") {\n\t\tthis." + name + " = " + name + ";\n\t\treturn this;\n\t}"), f);
			// The type is everything before the last space, so the Map entry keeps its inner space
			// and expects a getter returning the full generic type.
			assertTrue(code.contains("\tpublic " + f.substring(0, f.lastIndexOf(' ')) + " get" + prop + "() {\n\t\treturn " + name + ";"), f);
		}
		assertTrue(code.contains("return new WxTmplMsg(touser, template_id, url, page, form_id, emphasis_keyword, appid, miniprogram, data);"), code);
		assertTrue(code.contains("public static WxTmplMsg createDefault()"), code);

		for (Class<?> dto : new Class<?>[] { WxUserInfoRes.class, BatchWxUserInfoRes.class, WxMenuButton.class, WxKfMsgNews.class, WxPayResponse.class }) {
			code = runMain(dto);
			for (Field f : dto.getDeclaredFields()) {
				String prop = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
				// The != works as an exclusive or: a static field passes only if no setter was
				// printed for it, and a non-static field only if one was.
				assertTrue(Modifier.isStatic(f.getModifiers()) != code.contains("public " + dto.getSimpleName() + " set" + prop + "("), dto + "." + f.getName());
			}
		}
	}

	static String runMain(Class<?> dto) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush and an explicit UTF-8 encoding let the buffer be decoded with the same charset
		// at the end.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			dto.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			// Restoring System.out in finally keeps later output going to the real console even
			// when main throws.
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}
}
