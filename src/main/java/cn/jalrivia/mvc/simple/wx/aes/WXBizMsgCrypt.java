/*
 * Verifies and decrypts WeChat secure-mode messages. The constructor turns the 43-character
 * EncodingAESKey into a 32-byte AES key. decryptMsg pulls the Encrypt element from the posted XML;
 * it and verifyUrl both check the SHA-1 signature before decrypting. decrypt strips the padding,
 * reads the length prefix, and returns the message only if the trailing appId matches this
 * instance's.
 */
package cn.jalrivia.mvc.simple.wx.aes;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 微信消息加解密（安全模式）：校验签名并用 AES-256-CBC 解密消息
 * <p>
 * 明文结构：16 字节随机串 + 4 字节网络序消息长度 + 消息(UTF-8) + appId，按 32 字节块做 PKCS#7 填充。
 */
public class WXBizMsgCrypt {

	/**
	 * Block size for the padding check, larger than AES's own 16-byte block.
	 */
	private static final int BLOCK_SIZE = 32;

	private final String token;
	private final String appId;
	private final byte[] aesKey;

	/**
	 * @param token 公众平台配置的 token
	 * @param encodingAesKey 公众平台配置的 43 位 EncodingAESKey
	 * @param appId 公众号 appId
	 */
	public WXBizMsgCrypt(String token, String encodingAesKey, String appId) {
		// 43 Base64 characters plus one "=" decode to exactly 32 bytes, an AES-256 key.
		if (encodingAesKey == null || encodingAesKey.length() != 43) {
			throw new IllegalArgumentException("encodingAesKey must be 43 characters");
		}
		this.token = token;
		this.appId = appId;
		// The decoder throws IllegalArgumentException for characters outside the standard Base64
		// alphabet.
		this.aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
	}

	/**
	 * 校验签名并解密 post 过来的 xml（取 Encrypt 节点）
	 *
	 * @return 解密后的明文消息
	 * @throws GeneralSecurityException 签名不符、解密失败、appId 不符或 xml 无法解析
	 */
	public String decryptMsg(String msgSignature, String timestamp, String nonce, String postXml) throws GeneralSecurityException {
		String encrypt = extractEncrypt(postXml);
		// The signature is checked over the still-encrypted text before any decryption is
		// attempted.
		checkSignature(token, msgSignature, timestamp, nonce, encrypt);
		return decrypt(encrypt);
	}

	/**
	 * 服务器配置时校验 url：校验签名并解密 echostr
	 *
	 * @return 解密后的 echostr 明文
	 * @throws GeneralSecurityException 签名不符、解密失败或 appId 不符
	 */
	public String verifyUrl(String msgSignature, String timestamp, String nonce, String echoStr) throws GeneralSecurityException {
		checkSignature(token, msgSignature, timestamp, nonce, echoStr);
		return decrypt(echoStr);
	}

	/** sha1(排序后的 token、timestamp、nonce、密文 拼接)，小写十六进制；明文模式的签名密文传 "" */
	public static void checkSignature(String token, String msgSignature, String timestamp, String nonce, String encrypt) throws GeneralSecurityException {
		if (msgSignature == null || timestamp == null || nonce == null || encrypt == null) {
			throw new SignatureException("signature parameters missing");
		}
		// A null token is signed as an empty string. The four strings are sorted by UTF-16 value
		// before joining, so the order they arrive in does not matter.
		String[] parts = { token == null ? "" : token, timestamp, nonce, encrypt };
		Arrays.sort(parts);
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			joined.append(part);
		}
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Lowercase hex, 40 characters for SHA-1, so an uppercase signature will not match.
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		// MessageDigest.isEqual compares without depending on the position of the first differing
		// byte.
		if (!MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.UTF_8), msgSignature.getBytes(StandardCharsets.UTF_8))) {
			throw new SignatureException("signature mismatch");
		}
	}

	private String decrypt(String encrypt) throws GeneralSecurityException {
		byte[] cipherBytes;
		try {
			cipherBytes = Base64.getDecoder().decode(encrypt);
		} catch (IllegalArgumentException e) {
			// Base64 errors are rethrown as GeneralSecurityException, so callers handle a single
			// exception type.
			throw new GeneralSecurityException("cipher text is not base64", e);
		}
		// NoPadding is used because the padding works on 32-byte blocks, which the JCE's PKCS5
		// padding would reject; it is removed by hand below. doFinal throws if the length is not a
		// multiple of 16.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		// The IV is the first 16 bytes of the key itself.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
		byte[] plain = cipher.doFinal(cipherBytes);

		// The last byte gives the pad length, from 1 to 32; a final byte of 0x05 removes five
		// bytes.
		int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
		if (pad < 1 || pad > BLOCK_SIZE || pad > plain.length) {
			throw new GeneralSecurityException("bad padding");
		}
		int end = plain.length - pad;
		// At least the 16 random bytes and the 4 length bytes must remain.
		if (end < 20) {
			throw new GeneralSecurityException("plain text too short");
		}
		// Big-endian 32-bit length at offsets 16 to 19; a set top bit gives a negative value,
		// rejected below.
		int msgLen = ((plain[16] & 0xff) << 24) | ((plain[17] & 0xff) << 16) | ((plain[18] & 0xff) << 8) | (plain[19] & 0xff);
		// Example: end 60 and msgLen 30 leave bytes 50 to 59 for the appId, and any msgLen above
		// 40 is rejected.
		if (msgLen < 0 || msgLen > end - 20) {
			throw new GeneralSecurityException("bad message length");
		}
		String msg = new String(plain, 20, msgLen, StandardCharsets.UTF_8);
		// All bytes between the message and the padding are taken as the appId.
		String fromAppId = new String(plain, 20 + msgLen, end - 20 - msgLen, StandardCharsets.UTF_8);
		// A null appId on this instance always mismatches, since equals(null) is false.
		if (!fromAppId.equals(appId)) {
			throw new GeneralSecurityException("appId mismatch");
		}
		return msg;
	}

	/** 用禁用外部实体的 DOM 解析器取 Encrypt 节点文本 */
	private static String extractEncrypt(String postXml) throws GeneralSecurityException {
		if (postXml == null) {
			throw new GeneralSecurityException("post xml missing");
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These settings refuse DOCTYPEs and turn off external entities, external DTD loading,
			// XInclude and entity expansion.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(postXml)));
			NodeList nodes = doc.getElementsByTagName("Encrypt");
			if (nodes.getLength() == 0) {
				throw new GeneralSecurityException("Encrypt element missing");
			}
			// Only the first Encrypt element is used, with surrounding whitespace trimmed.
			return nodes.item(0).getTextContent().trim();
		} catch (GeneralSecurityException e) {
			// Failures raised above pass through unchanged; any other parse error is wrapped.
			throw e;
		} catch (Exception e) {
			throw new GeneralSecurityException("cannot parse post xml", e);
		}
	}
}
