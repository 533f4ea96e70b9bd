/*
 * Tests the lookup of state descriptions by key name and value, both through
 * DefaultStateAndDescSupport.getStateDescByCd and through the stateDesc JSP tag. It also checks
 * that the tag library descriptor declares that tag with matching attributes. desc is a thin
 * wrapper over the lookup, and text returns the trimmed text of the first descendant element with
 * a given name.
 */
package cn.jalrivia.mvc;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.mvc.simple.support.DefaultStateAndDescSupport;
import cn.jalrivia.mvc.simple.tag.StateDescTag;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.tagext.JspTag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class StateDescTest {

	static String desc(String name, String value, char type, String except) {
		return DefaultStateAndDescSupport.getStateDescByCd(name, value, type, except);
	}

	static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	@Test // job 9
	void tagWritesStateDesc() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		res.setCharacterEncoding("UTF-8");
		StateDescTag tag = new StateDescTag();
		tag.setJspContext(new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), res));
		tag.setKeyName("create_way");
		tag.setKeyValue("1");
		tag.setDescType('C');
		// doTag writes to the page context's writer, so the response body holds exactly the tag's
		// output.
		tag.doTag();
		assertEquals("<span style='color:green'>已启动</span>", res.getContentAsString());
	}

	@Test
	void descTypes() {
		// The cases: 'S' gives the plain description, or an empty string for an unknown value such
		// as 7. 'C' gives plain text for value 0 and a coloured span for value 1. 'T' falls back
		// to the raw value. 'O' builds options with the matching value selected. Any other type
		// returns an error text and does not throw.
		assertEquals("未启动", desc("create_way", "0", 'S', null));
		assertEquals("", desc("create_way", "7", 'S', null));
		assertEquals("未启动", desc("create_way", "0", 'C', null));
		assertEquals("男", desc("sex", "M", 'C', null));
		assertEquals("7", desc("create_way", "7", 'T', null));
		assertEquals("<option value='1' selected>已启动</option><option value='0' >未启动</option>", desc("create_way", "1", 'O', "999"));
		assertEquals("descType设置错误", desc("create_way", "1", 'X', null));
	}

	@Test
	void tldDeclaresStateDesc() throws Exception {
		// Reads the descriptor from the classpath and takes its first tag element, which must be
		// stateDesc.
		Element tag = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/META-INF/jalrivia.tld")).getElementsByTagName("tag").item(0);
		assertEquals("stateDesc", text(tag, "name"));
		Class<?> cls = Class.forName(text(tag, "tag-class"));
		assertTrue(JspTag.class.isAssignableFrom(cls));
		Set<String> names = new HashSet<>();
		NodeList attrs = tag.getElementsByTagName("attribute");
		for (int i = 0; i < attrs.getLength(); i++) {
			String n = text((Element) attrs.item(i), "name");
			// Every declared attribute needs a bean setter on the tag class, because JSP
			// attributes are set through setters. A missing property gives a null descriptor,
			// which also fails the test.
			assertNotNull(BeanUtils.getPropertyDescriptor(cls, n).getWriteMethod(), n);
			names.add(n);
		}
		// Set equality requires exactly these four attributes, with none missing and none extra.
		assertEquals(new HashSet<>(Arrays.asList("keyName", "keyValue", "descType", "exceptKey")), names);
	}
}
