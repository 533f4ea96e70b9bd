/*
 * Tests WxCoreUtil's URL check (valiteUrl), signature test (isTure) and message decryption
 * (decryptMsg) against requests the test builds itself. req fixes the timestamp and nonce, sign
 * hashes those same values with the token and a text, and encrypt uses the fixed KEY, so the three
 * helpers must agree on these constants. An empty AES key runs the plain mode; AES_KEY makes the
 * calls decrypt and compare the embedded app id.
 */
package cn.jalrivia.mvc.simple.wx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jalrivia.mvc.simple.wx.req.WxReq;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class WxCryptTest {

	static final String TOKEN = "tok", APPID = "wx1234567890abcdef";
	static final byte[] KEY = new byte[32];
	static final String AES_KEY;
	static {
		for (int i = 0; i < 32; i++) {
			KEY[i] = (byte) (i * 7 + 3);
		}
		// Base64 of 32 bytes is 44 characters ending in one '=', since 32 mod 3 is 2; cutting to
		// 43 gives the padless key form, which decodes back to KEY once the '=' is restored.
		AES_KEY = Base64.getEncoder().encodeToString(KEY).substring(0, 43);
	}

	@Test
	void plainModeChecksTheSignatureAndGivesEchoAndPostDataBack() throws Exception {
		// sign("") adds nothing to the joined text, so this is the signature over token, timestamp
		// and nonce alone, which is what plain mode checks.
		WxReq req = req(sign(""), "echo-123");
		assertEquals("echo-123", WxCoreUtil.valiteUrl(TOKEN, "", APPID, req));
		assertTrue(WxCoreUtil.isTure(TOKEN, null, APPID, req));
		assertEquals("<xml><Content>hi</Content></xml>", WxCoreUtil.decryptMsg(TOKEN, "", APPID, req, "<xml><Content>hi</Content></xml>"));
		WxReq forged = req("anything", "echo-123");
		// A wrong signature gives an empty answer or false, not an exception, in all three calls.
		assertEquals("", WxCoreUtil.valiteUrl(TOKEN, "", APPID, forged));
		assertFalse(WxCoreUtil.isTure(TOKEN, null, APPID, forged));
		assertEquals("", WxCoreUtil.decryptMsg(TOKEN, "", APPID, forged, "<xml><Content>hi</Content></xml>"));
	}

	@Test
	void encryptedModeVerifiesUrlAndDecryptsMessage() throws Exception {
		// 16 + 4 + 26 + 18 = 64 bytes: a whole block of padding
		String echo = encrypt("echo-abcdefghijklmnopqrstu", APPID);
		WxReq req = req(sign(echo), echo);
		assertEquals("echo-abcdefghijklmnopqrstu", WxCoreUtil.valiteUrl(TOKEN, AES_KEY, APPID, req));
		assertTrue(WxCoreUtil.isTure(TOKEN, AES_KEY, APPID, req));

		String msg = "<xml><Content><![CDATA[你好, wx]]></Content></xml>";
		String enc = encrypt(msg, APPID);
		String post = "<xml><ToUserName><![CDATA[gh_1]]></ToUserName><Encrypt><![CDATA[" + enc + "]]></Encrypt></xml>";
		// With an AES key the signature covers the Encrypt text, so it is sign(enc); echostr plays
		// no part here and is left null.
		assertEquals(msg, WxCoreUtil.decryptMsg(TOKEN, AES_KEY, APPID, req(sign(enc), null), post));
	}

	@Test
	void wrongSignatureOrAppIdIsRefused() throws Exception {
		String echo = encrypt("echo", APPID);
		WxReq badSig = req(sign(echo + "x"), echo);
		assertEquals("", WxCoreUtil.valiteUrl(TOKEN, AES_KEY, APPID, badSig));
		assertFalse(WxCoreUtil.isTure(TOKEN, AES_KEY, APPID, badSig));

		String other = encrypt("echo", "wxother");
		// The signature is right for this cipher text, but the decrypted app id is wxother, so the
		// app id alone makes both calls refuse it.
		assertEquals("", WxCoreUtil.valiteUrl(TOKEN, AES_KEY, APPID, req(sign(other), other)));
		assertFalse(WxCoreUtil.isTure(TOKEN, AES_KEY, APPID, req(sign(other), other)));

		assertEquals("", WxCoreUtil.decryptMsg(TOKEN, AES_KEY, APPID, req(sign(other), null), "<xml><Encrypt>" + other + "</Encrypt></xml>"));
		String enc = encrypt("m", APPID);
		// The body holds a valid message for APPID, but the signature was made over other, so only
		// the signature check fails.
		assertEquals("", WxCoreUtil.decryptMsg(TOKEN, AES_KEY, APPID, req(sign(other), null), "<xml><Encrypt>" + enc + "</Encrypt></xml>"));
	}

	static WxReq req(String signature, String echostr) {
		WxReq req = new WxReq();
		req.setSignature(signature);
		req.setTimestamp("1700000000");
		req.setNonce("n0nce");
		req.setEchostr(echostr);
		return req;
	}

	/** msg_signature: sha1 of token, timestamp, nonce and cipher text, sorted and joined */
	static String sign(String encrypt) throws Exception {
		String[] parts = { TOKEN, "1700000000", "n0nce", encrypt };
		Arrays.sort(parts);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** random(16) + length(4, big endian) + msg + appId, PKCS#7 to 32 bytes, AES-256-CBC with iv = key[0..16] */
	static String encrypt(String msg, String appId) throws Exception {
		byte[] m = msg.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
		out.write(ByteBuffer.allocate(4).putInt(m.length).array());
		out.write(m);
		out.write(appId.getBytes(StandardCharsets.UTF_8));
		// Pads to a multiple of 32, not AES's block of 16: "echo" gives 16 + 4 + 4 + 18 = 42
		// bytes, so pad is 22 and the data is 64 bytes; a length already a multiple of 32 gets a
		// full 32 bytes of padding.
		int pad = 32 - out.size() % 32;
		for (int i = 0; i < pad; i++) {
			out.write(pad);
		}
		// NoPadding, because the padding above is already added by hand.
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY, 0, 16));
		return Base64.getEncoder().encodeToString(c.doFinal(out.toByteArray()));
	}
}
