/*
 * Checks that sign requests hash their non-empty fields in name order plus the key, using MD5 by
 * default or the algorithm named in signType. Also checks that toPostMap turns a poster's declared
 * fields into strings.
 */
package cn.jalrivia;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.annotation.ExceptField;
import cn.jalrivia.mvc.api.data.req.BaseSignReq;
import cn.jalrivia.mvc.api.data.req.BaseSimpleReq;
import cn.jalrivia.mvc.simple.model.SimpleHttpPoster;
import cn.jalrivia.mvc.simple.req.SmsHttpRequest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Request signing and post parameters. */
class SignTest {

	static String digest(String alg, String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8))) {
			// Uppercase two-digit hex, the form in which the stored signs are compared.
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	@Test
	void signEndStoresSignatureOfCurrentFields() throws Exception {
		SmsHttpRequest sms = SmsHttpRequest.createDefault().setMobile("13800000000").setContent("验证码1234").setPriority(1);
		BaseSignReq signed = sms.setAppId("app1").signEnd("k1");
		// Fields are sorted by name and joined as name=value with &, and then &key= and the secret
		// are appended.
		assertEquals(digest("MD5", "appId=app1&content=验证码1234&mobile=13800000000&priority=1&key=k1"), sms.getSign());
		SmsHttpRequest copy = (SmsHttpRequest) signed.build();
		// build returns a separate object that keeps the signature and the fields.
		assertNotSame(sms, copy);
		assertEquals(Arrays.asList(sms.getSign(), "app1", "13800000000"), Arrays.asList(copy.getSign(), copy.getAppId(), copy.getMobile()));

		BaseSimpleReq req = BaseSimpleReq.createDefault().setToken("t1").setClientType(2).setSignType("SHA-256").easySignEnd("k2");
		// easySignEnd fills a 13-digit timestamp and a 32-character nonce before signing, so both
		// appear in the signed text.
		assertTrue(req.getTimestamp().matches("\\d{13}") && req.getNonce().length() == 32);
		assertEquals(digest("SHA-256", "clientType=2&nonce=" + req.getNonce() + "&signType=SHA-256&timestamp=" + req.getTimestamp()
				+ "&token=t1&key=k2"), req.getSign());
		assertEquals(req.getSign(), req.build().getSign());
	}

	@Test
	void signLeavesOutOldSignAndEmptyValuesAndRejectsUnknownType() throws Exception {
		BaseSignReq req = BaseSignReq.createDefault().setAppId("a").setNonce("").setSign("old").signEnd("k");
		// The empty nonce and the old sign are left out of the signed text.
		assertEquals(digest("MD5", "appId=a&key=k"), req.getSign());
		assertThrows(IllegalStateException.class, () -> req.setSignType("NOPE").signEnd("k"));
	}

	static class BasePoster extends SimpleHttpPoster {
		String inherited = "i";
	}

	static class Poster extends BasePoster {
		String name = "n";
		int count = 3;
		@ExceptField
		String secret = "s";
		String none;
		String empty = "";
	}

	@Test
	void toPostMapGivesDeclaredFieldsAsStrings() {
		Map<String, String> m = new HashMap<>();
		m.put("name", "n");
		m.put("count", "3");
		// Only Poster's own fields count: inherited, @ExceptField, null and empty ones are
		// missing, and the int 3 becomes "3".
		assertEquals(m, new Poster().toPostMap());
	}
}
