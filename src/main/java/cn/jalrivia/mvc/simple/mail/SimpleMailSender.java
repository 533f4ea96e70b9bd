/*
 * Sends mails described by SimpleMailConfig through Spring's mail abstraction, either on the
 * calling thread or on other threads. Every entry point ends in sendMail(SimpleMailConfig), which
 * filters the to and cc addresses through valid(), writes the surviving unique addresses back into
 * the config, and then takes one of two paths. The HTML path builds a MIME message with charset,
 * display name and attachments and needs a JavaMailSender; the plain-text path builds a
 * SimpleMailMessage on any MailSender. The public static MAIL_POOL_SIZE and MAIL_MUST_FUIOU are
 * shared settings read at call time, so changing them affects all later sends.
 */
package cn.jalrivia.mvc.simple.mail;

import cn.jalrivia.exception.CustomException;
import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.core.library.JqueryValidate4Java;
import cn.jalrivia.util.StringUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * 简单邮件发送
 */
public class SimpleMailSender {
	/**并发发送，变量配置：线程池大小(default:4)*/
	public static int MAIL_POOL_SIZE = 4;
    /**是否必须是指定域名的邮箱，变量配置(default:false)*/
    public static boolean MAIL_MUST_FUIOU = false;
    /**指定域名邮箱的正则表达式*/
    public static final String MAIL_REGX_FUIOU = "(.*)@corp.example$";

	public static void sendMail(MailSender sender, String from, String to, String subject, String body) {
		sendMail(SimpleMailConfig.createDefault().setSender(sender).setFrom(from).setTo(to).setSubject(subject).setBody(body).build());
	}

	/**
	 * No to or cc is set here, so sendMail(SimpleMailConfig) finds no valid address and returns
	 * without sending.
	 */
	public static void sendMail(MailSender sender, String subject, String body) {
		sendMail(SimpleMailConfig.createDefault().setSender(sender).setSubject(subject).setBody(body).build());
	}
	
	@Deprecated
	public static void sendMailAsync(MailSender sender, String subject, String body) {
		sendMailAsync(SimpleMailConfig.createDefault().setSender(sender).setSubject(subject).setBody(body).build());
	}

	@Deprecated
	public static void sendMailAsync(final SimpleMailConfig config) {
		// Starts a new, unpooled thread on each call; a CustomException from a failed send ends
		// that thread instead of reaching the caller.
		new Thread(new Runnable() {
			public void run() {
				sendMail(config);
			}
		}).start();
	}

	public static void sendMailAsync(final SimpleMailConfig config, ExecutorService es) {
		// submit() holds any exception in the returned Future, which is not kept, so a failure
		// shows only in what sendMail logs and prints.
		es.submit(new Runnable() {
            public void run() {
                sendMail(config);
            }
        });
	}

	@Deprecated
    public static void sendMail(List<SimpleMailConfig> configs, ExecutorService es) {
        for (final SimpleMailConfig config : configs) {
            es.execute(new Runnable() {
                public void run() {
                    sendMail(config);
                }
            });
        }
    }	

	/**多邮件并发发送，线程池大小由变量MAIL_POOL_SIZE控制*/
	public static void sendMail(List<SimpleMailConfig> configs) {
		// A fresh pool on each call, sized by MAIL_POOL_SIZE as it stands at this moment.
		ExecutorService es = Executors.newFixedThreadPool(MAIL_POOL_SIZE);
		for (final SimpleMailConfig config : configs) {
			es.execute(new Runnable() {
				public void run() {
					sendMail(config);
				}
			});
		}
		// Lets the queued sends run to completion but does not wait for them, so this method
		// returns before they finish.
		es.shutdown();
	}

    /**
     * Changes the passed config: its to and cc become the deduplicated valid addresses, possibly
     * empty arrays. Any exception, including one from the sender, is logged and rethrown as
     * CustomException.
     */
    public static void sendMail(SimpleMailConfig config) {
		try {
			Log.debug("----try send emails:");
			HashSet<String> tos = getValidMailAddresses(config.getTo(), "to");
			HashSet<String> ccs = getValidMailAddresses(config.getCc(), "cc");
			// For example, with to and cc both null both sets are empty, and the method returns
			// quietly without throwing; one valid cc alone is enough to send.
			if (tos.size() == 0 && ccs.size() == 0) {//支持to cc有任何一个不为空，即可发送
                Log.debug("----do not send emails: no valid email address!");
                return;
            }
			config.setTo(tos.toArray(new String[tos.size()]));
			config.setCc(ccs.toArray(new String[ccs.size()]));
			if (config.isHtml()) {
				sendHtmlMail(config);
			} else {
				sendTxtMail(config);
			}
			Log.debug("----success send emails!");
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("----failed send emails!");
			throw new CustomException("邮件发送失败");
		}
	}

	/**
	 * Returns an empty set for a null array, and duplicates collapse in the set. Every entry,
	 * valid or not, is logged with its 1-based position from the pre-increment of i.
	 */
	private static HashSet<String> getValidMailAddresses(final String[] addrs, final String flag) {
		HashSet<String> ret = new HashSet<String>(){
		private static final long serialVersionUID = 3435360519109433051L;

		{
			if (addrs != null) {
				int i = 0;
				for (String addr : addrs) {
					boolean isValid = false;
					if (SimpleMailSender.valid(addr)) {
						add(addr);
						isValid = true;
					}
					Log.debug("----"+flag+"----["+ ++i+"]: "+addr+", valid "+isValid+"");
				}
			}
		}};
		return ret;
	}

	/**判断邮件是否有效*/
	private static boolean valid(String mailAddr){
	    // Requires a non-null address that passes the email check, and also a match against
	    // MAIL_REGX_FUIOU, but only while MAIL_MUST_FUIOU is true.
	    return mailAddr != null && JqueryValidate4Java.email(mailAddr) && (!MAIL_MUST_FUIOU || mailAddr.matches(MAIL_REGX_FUIOU));
	}
	
	/**Spring MailSender*/
	public static JavaMailSender createSpringMailSender(String mailHost, final String mailUsername, final String mailPassword) {
		JavaMailSenderImpl springMail = new JavaMailSenderImpl();
		springMail.setHost(mailHost);
		springMail.setUsername(mailUsername);
		springMail.setPassword(mailPassword);

		// 启用STARTTLS
		Properties javaMailProperties = new Properties();
		// Tells JavaMail to upgrade the SMTP connection with STARTTLS.
		javaMailProperties.setProperty("mail.smtp.starttls.enable", "true");
		springMail.setJavaMailProperties(javaMailProperties);
		return springMail;
	}

	/**
	 * Used when isHtml is false; it works with any MailSender and ignores the display name,
	 * charset and attachments.
	 */
	private static void sendTxtMail(SimpleMailConfig config) throws Exception {
		SimpleMailMessage message = new SimpleMailMessage();
		message.setFrom(config.getFrom());
		message.setTo(config.getTo());
		String[] cc = config.getCc();
		// An empty cc array, which sendMail produces when no cc is valid, is left off the message.
		if (cc != null && cc.length > 0) {
			message.setCc(cc);
		}
		message.setSubject(config.getSubject());
		message.setText(config.getBody());
		config.getSender().send(message);
	}

	private static void sendHtmlMail(SimpleMailConfig config) throws Exception {
		// The configured sender must be a JavaMailSender, such as the one createSpringMailSender
		// returns.
		JavaMailSender sender = (JavaMailSender) config.getSender();
		MimeMessage mailMessage = sender.createMimeMessage();
		// Passing true requests a multipart message, which addAttachment below needs; the charset
		// applies to the subject and body text.
		MimeMessageHelper messageHelper = new MimeMessageHelper(mailMessage, true, config.getCharset());

		if (StringUtil.isEmpty(config.getPersonalName())) {
			messageHelper.setFrom(config.getFrom());
		} else {
			messageHelper.setFrom(config.getFrom(), config.getPersonalName());
		}
		messageHelper.setTo(config.getTo());
		String[] cc = config.getCc();
		if (cc != null && cc.length > 0) {
			messageHelper.setCc(cc);
		}
		messageHelper.setSubject(config.getSubject());
		// Only reached with isHtml true, so the body is always sent as HTML here.
		messageHelper.setText(config.getBody(), config.isHtml());

		/**添加附件**/
        for (File file : config.getAttachmentFile()) {
            // Paths that are missing or are not regular files, such as directories, are skipped
            // without error.
            if (file.isFile()) {
                Log.debug("----att----{}"+file.getAbsolutePath());
                // The file name is MIME-encoded in the config's charset so that non-ASCII names
                // survive in the attachment header.
                messageHelper.addAttachment(MimeUtility.encodeWord(file.getName(),config.getCharset(), null), file);
            }
        }
		sender.send(mailMessage);
	}
}
