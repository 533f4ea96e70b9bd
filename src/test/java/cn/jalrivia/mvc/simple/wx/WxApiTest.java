/*
 * Drives WxTag and WxTemplateMsgUtil over HTTPS to WxApiStub, which the https.proxyHost and
 * https.proxyPort system properties route requests to for the whole class. The stub is built with
 * token T, and the tests use "expired" as a token it rejects. It records the industry, templates,
 * sent messages and hit counts, which the tests read back after each call. The tag test covers
 * create, count, assign and unassign. The message tests check the JSON each send method builds and
 * that a failed send is retried once.
 */
package cn.jalrivia.mvc.simple.wx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jalrivia.mvc.simple.wx.req.WxTmplMsg;
import cn.jalrivia.mvc.simple.wx.req.WxTmplMsgData;
import cn.jalrivia.mvc.simple.wx.res.WxTagResponse;
import cn.jalrivia.stub.WxApiStub;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** WxTag and WxTemplateMsgUtil against the WeChat API stand-in, reached through https.proxyHost/Port */
class WxApiTest {

	/** the token WxTemplateMsgUtil.main sends */
	static final String T = "ACCESS_TOKEN_PLACEHOLDER";
	static WxApiStub stub;

	@BeforeAll
	static void start() throws Exception {
		stub = new WxApiStub(0, T);
		// Set before any test runs so requests from the code under test reach the stub; stop
		// clears them so later test classes do not inherit them.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(stub.getPort()));
	}

	@AfterAll
	static void stop() throws Exception {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		stub.close();
	}

	@Test
	void tagsAreCreatedListedAndAssigned() {
		// The quotes and non-ASCII characters check that the name survives JSON encoding on the
		// way out and back.
		String name = "VIP \"金卡\"";
		assertTrue(WxTag.crtTags(T, name).isSuccess());
		WxTagResponse.Tag tag = tag(name);
		assertEquals(0, tag.getCount().intValue());
		String id = String.valueOf(tag.getId());

		assertTrue(WxTag.tagging(T, id, Arrays.asList("o1", "o2")).isSuccess());
		assertTrue(WxTag.tagging(T, id, "o3").isSuccess());
		// Two openids by list and one by single call give a count of 3.
		assertEquals(3, tag(name).getCount().intValue());
		// getUserTags lists o3's tag ids, which is only this tag.
		assertEquals(Collections.singletonList(tag.getId()), WxTag.getUserTags(T, "o3").getTagid_list());

		assertTrue(WxTag.unTagging(T, id, Arrays.asList("o1", "o2")).isSuccess());
		assertTrue(WxTag.unTagging(T, id, "o3").isSuccess());
		assertEquals(0, tag(name).getCount().intValue());
		assertTrue(WxTag.getUserTags(T, "o3").getTagid_list().isEmpty());

		WxTagResponse bad = WxTag.getTags("expired");
		// An invalid token reads as token-invalid and also as not successful.
		assertTrue(bad.isTokenInvalid());
		assertFalse(bad.isSuccess());
		// Tagging with an unknown tag id is not successful.
		assertFalse(WxTag.tagging(T, "99999", "o1").isSuccess());
	}

	@Test
	void templateMessagesAreSent() throws Exception {
		WxTemplateMsgUtil.setIndustry(T);
		assertEquals("1", stub.getIndustry().getString("industry_id1"));
		assertEquals("2", stub.getIndustry().getString("industry_id2"));
		WxTemplateMsgUtil.addTemplate(T);
		assertTrue(stub.getTemplates().containsValue("TM00015"));

		// setAppid and setPage on this send go out under miniprogram as appid and pagepath, with
		// no top-level page.
		assertTrue(WxTemplateMsgUtil.sendTmplMsg(msg("o1").setAppid("wxapp").setPage("pages/a"), T).isSuccess());
		JSONObject sent = last();
		assertEquals("o1", sent.getString("touser"));
		assertEquals("wxapp", sent.getJSONObject("miniprogram").getString("appid"));
		assertEquals("pages/a", sent.getJSONObject("miniprogram").getString("pagepath"));
		assertNull(sent.get("page"));
		assertEquals("#f21", sent.getJSONObject("data").getJSONObject("first").getString("color"));

		// This variant returns a plain boolean and passes url through unchanged.
		assertTrue(WxTemplateMsgUtil.sendTmplMsg2(msg("o2").setUrl("http://127.0.0.1/x"), T));
		assertEquals("http://127.0.0.1/x", last().getString("url"));

		// The WeApp variant puts page and form_id at the top level.
		assertTrue(WxTemplateMsgUtil.sendTmplMsg4WeApp(msg("o3").setPage("pages/b").setForm_id("f1"), T).isSuccess());
		assertEquals("pages/b", last().getString("page"));
		assertEquals("f1", last().getString("form_id"));

		// main sends with its own built-in values, which are read back from the stub's last
		// message.
		WxTemplateMsgUtil.main(new String[0]);
		assertEquals("OPENID_PLACEHOLDER", last().getString("touser"));
		assertEquals("APPID_PLACEHOLDER", last().getJSONObject("miniprogram").getString("appid"));
	}

	@Test
	void failedSendIsResentOnce() {
		String path = "/cgi-bin/message/template/send";
		int before = stub.getHits(path);
		// With a rejected token the send is tried twice (hits rise by 2) and still returns false.
		assertFalse(WxTemplateMsgUtil.sendTmplMsg2(msg("o1"), "expired"));
		assertEquals(before + 2, stub.getHits(path));
	}

	static WxTmplMsg msg(String touser) {
		WxTmplMsg msg = WxTmplMsg.createDefault().setTouser(touser).setTemplate_id("tmpl-1");
		msg.getData().put("first", new WxTmplMsgData("你好", "#f21"));
		return msg.build();
	}

	static JSONObject last() {
		List<JSONObject> sent = stub.getSent();
		// The most recent send; throws if nothing was recorded.
		return sent.get(sent.size() - 1);
	}

	static WxTagResponse.Tag tag(String name) {
		WxTagResponse res = WxTag.getTags(T);
		assertTrue(res.isSuccess());
		// get() throws if no tag has the name, failing the test there.
		return res.getTags().stream().filter(t -> name.equals(t.getName())).findFirst().get();
	}
}
