/*
 * Tests the captcha factory's image sizes and code alphabet, then sends mail through
 * SimpleMailSender to an in-process GreenMail SMTP server. The server is static and started once,
 * and the shared sender points at its port. The mailbox is purged before each test, so
 * received-message counts belong to that test alone. A second sender aimed at a closed port checks
 * how send failures surface.
 */
package cn.jalrivia;

import static org.junit.jupiter.api.Assertions.*;

import cn.jalrivia.exception.CustomException;
import cn.jalrivia.mvc.simple.library.PatchcaFactory;
import cn.jalrivia.mvc.simple.mail.SimpleMailConfig;
import cn.jalrivia.mvc.simple.mail.SimpleMailSender;

import com.github.bingoohuang.patchca.custom.ConfigurableCaptchaService;
import com.github.bingoohuang.patchca.filter.predefined.WobbleRippleFilterFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/** Captcha images, and mail sent to a GreenMail SMTP server on 127.0.0.1. */
class CaptchaMailTest {

	@Test
	void captchaHasRequestedSizeAndCodeLength() {
		PatchcaFactory f = new PatchcaFactory();
		BufferedImage img = f.getImg();
		assertEquals("80x30", img.getWidth() + "x" + img.getHeight());
		// The code for the image just drawn must hold exactly four characters, all from 0, 1, 2,
		// 3, 5 and 8.
		assertTrue(f.getValidcode().matches("[012358]{4}"), f.getValidcode());
		// The first argument is the code length, followed by width and height.
		img = f.getImg(6, 120, 40);
		assertEquals("120x40", img.getWidth() + "x" + img.getHeight());
		assertTrue(f.getValidcode().matches("[012358]{6}"), f.getValidcode());
	}

	@Test
	void disabledRandomColorFixesWobbleFilter() throws Exception {
		PatchcaFactory f = new PatchcaFactory();
		f.disabledRandromColor();
		// The factory's service is read through its private cs field.
		Field cs = PatchcaFactory.class.getDeclaredField("cs");
		cs.setAccessible(true);
		// Twelve draws would expose a filter that is chosen per image if it ever differed.
		for (int i = 0; i < 12; i++) {
			f.getImg();
			assertTrue(((ConfigurableCaptchaService) cs.get(f)).getFilterFactory() instanceof WobbleRippleFilterFactory);
		}
	}

	/**
	 * dynamicPort replaces 3025 with a free port, so the sender must take its port from the
	 * running server.
	 */
	static GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp").dynamicPort());
	static JavaMailSenderImpl sender;

	@BeforeAll
	static void start() {
		smtp.start();
		smtp.setUser("u@example.com", "u", "p");
		sender = (JavaMailSenderImpl) SimpleMailSender.createSpringMailSender("127.0.0.1", "u", "p");
		sender.setPort(smtp.getSmtp().getPort());
	}

	@BeforeEach
	void purge() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	static SimpleMailConfig mail(String to) {
		return SimpleMailConfig.createDefault().setSender(sender).setFrom("noreply@example.com").setTo(to).setSubject("Hi").setBody("<b>hello</b>");
	}

	@Test
	void sendsHtmlMailWithNameCcAndAttachment(@TempDir Path dir) throws Exception {
		File att = Files.write(dir.resolve("report.txt"), "data-1".getBytes()).toFile();
		SimpleMailSender.sendMail(mail("a@example.com,bad address,a@example.com").setPersonalName("系统通知").setCc("b@example.com")
				.setAttachmentFile(att.getPath()));
		MimeMessage[] got = smtp.getReceivedMessages();
		// GreenMail stores one copy per recipient, so two messages mean that a and b each got one.
		assertEquals(2, got.length);
		assertEquals("系统通知", ((InternetAddress) got[0].getFrom()[0]).getPersonal());
		assertEquals("[a@example.com][b@example.com]", Arrays.toString(got[0].getRecipients(RecipientType.TO))
				+ Arrays.toString(got[0].getRecipients(RecipientType.CC)));
		String raw = GreenMailUtil.getWholeMessage(got[0]);
		assertTrue(raw.contains("text/html") && raw.contains("<b>hello</b>") && raw.contains("filename=report.txt") && raw.contains("data-1"), raw);
	}

	@Test
	void textMailAndRecipientRules() throws Exception {
		SimpleMailSender.sendMail(mail("c@example.com").setHtml(false).setBody("plain"));
		// An invalid sole recipient yields no message at all, which is why the count below is 2.
		SimpleMailSender.sendMail(mail("not-an-address"));
		// The static flag is reset in finally so later tests see the default.
		SimpleMailSender.MAIL_MUST_FUIOU = true;
		try {
			SimpleMailSender.sendMail(mail("x@corp.example,y@example.com"));
		} finally {
			SimpleMailSender.MAIL_MUST_FUIOU = false;
		}
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(2, got.length);
		assertTrue(got[0].getContentType().startsWith("text/plain") && "plain".equals(GreenMailUtil.getBody(got[0])));
		assertEquals("x@corp.example", got[1].getAllRecipients()[0].toString());
		assertEquals(1, got[1].getAllRecipients().length);
	}

	@Test
	void sendsListThroughPoolAndFailsAsCustomException() throws Exception {
		// The list send may finish after the call returns, so the test waits up to ten seconds for
		// both messages.
		SimpleMailSender.sendMail(Arrays.asList(mail("p1@example.com"), mail("p2@example.com")));
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		int closed;
		// Binding port 0 and then closing the socket leaves a port with no listener, so connecting
		// to it fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		JavaMailSenderImpl down = (JavaMailSenderImpl) SimpleMailSender.createSpringMailSender("127.0.0.1", "u", "p");
		down.setPort(closed);
		assertThrows(CustomException.class, () -> SimpleMailSender.sendMail(mail("a@example.com").setSender(down)));
	}
}
