/*
 * Holds the settings for one mail (sender, from address and display name, to and cc lists,
 * subject, body, HTML flag, charset and attachments) behind a fluent API in which every setter
 * returns the same instance, so calls chain from createDefault() to build(). Comma-separated
 * address strings are split into arrays, and the attachment setters append to one list rather than
 * replace it. SimpleMailSender reads these values and writes the validated to and cc arrays back
 * through setTo and setCc before sending.
 */
package cn.jalrivia.mvc.simple.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.springframework.mail.MailSender;

/***
 * 简单邮件对象
 */
public class SimpleMailConfig {
	private static final String MAIL_ADDR_DELIMITER = ",";
	
	/**
	 * Used as is by the plain-text path; the HTML path, which is the default since isHtml starts
	 * true, casts it to JavaMailSender, so it must be one there.
	 */
	private MailSender sender;
	private String personalName;
	private String from;
	private String[] to;
	private String[] cc;
	private boolean isHtml = true;
	private String charset = "UTF-8";
	private String subject;
	private String body;

	/**
	 * Every setAttachmentFile variant appends here and nothing clears it, so repeated calls
	 * accumulate files.
	 */
	private List<File> attachmentFile = new ArrayList<File>(); // 附件
	

	/**
	 * Private so that instances come from createDefault(), starting with isHtml true, UTF-8 and an
	 * empty attachment list.
	 */
	private SimpleMailConfig() {
	}

	public static SimpleMailConfig createDefault() {
		return new SimpleMailConfig();
	}

	/**
	 * Copies the current field values into a new instance; the to and cc arrays and the attachment
	 * list are passed by reference, so the copy and this builder share them.
	 */
	public SimpleMailConfig build() {
		return new SimpleMailConfig(sender, personalName, from, to, cc, isHtml, charset, subject, body, attachmentFile);
	}

	private SimpleMailConfig(MailSender sender, String personalName, String from, String[] to, String[] cc, boolean isHtml, String charset, String subject, String body, List<File> attachmentFile) {
		super();
		this.sender = sender;
		this.personalName = personalName;
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.isHtml = isHtml;
		this.charset = charset;
		this.subject = subject;
		this.body = body;
		this.attachmentFile = attachmentFile;
	}

	public MailSender getSender() {
		return sender;
	}

	public SimpleMailConfig setSender(MailSender sender) {
		this.sender = sender;
		return this;
	}

	public SimpleMailConfig setPersonalName(String personalName) {
		this.personalName = personalName;
		return this;
	}

	public String getPersonalName() {
		return personalName;
	}

	public String getFrom() {
		return from;
	}

	public SimpleMailConfig setFrom(String from) {
		this.from = from;
		return this;
	}


	public String[] getTo() {
		return to;
	}

	public SimpleMailConfig setTo(String[] to) {
		this.to = to;
		return this;
	}

	/**
	 * A null string leaves the current to array unchanged rather than clearing it, unlike
	 * setTo(String[]), which does assign null.
	 */
	public SimpleMailConfig setTo(String to) {
		if (to != null) {
			this.to = getMultiAddrs(to);
		}
		return this;
	}

	public String[] getCc() {
		return cc;
	}

	public SimpleMailConfig setCc(String[] cc) {
		this.cc = cc;
		return this;
	}

	public SimpleMailConfig setCc(String cc) {
		if (cc != null) {
			this.cc = getMultiAddrs(cc);
		}
		return this;
	}

	private String[] getMultiAddrs(String addrs) {
		return addrs.indexOf(MAIL_ADDR_DELIMITER) > -1 ? addrs.split(MAIL_ADDR_DELIMITER) : new String[] {addrs};
	}

	public boolean isHtml() {
		return isHtml;
	}

	public SimpleMailConfig setHtml(boolean isHtml) {
		this.isHtml = isHtml;
		return this;
	}

	public String getCharset() {
		return charset;
	}

	public SimpleMailConfig setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public String getSubject() {
		return subject;
	}

	public SimpleMailConfig setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	public String getBody() {
		return body;
	}

	public SimpleMailConfig setBody(String body) {
		this.body = body;
		return this;
	}

	/**
	 * Collects the comma-separated paths in a HashSet so a path listed twice is attached once,
	 * though the set's iteration order need not match the input; the argument must not be null.
	 */
	public SimpleMailConfig setAttachmentFile(String attachmentFilePaths) {
		HashSet<String> attachmentFilePath = new HashSet<String>(){
			// Declared because the anonymous subclass inherits HashSet's Serializable.
			private static final long serialVersionUID = -3141816859716995069L;

		{
			if (attachmentFilePaths.indexOf(",")>-1) {
			    for (String path : attachmentFilePaths.split(",")) {
	                add(path);
                }
			} else {
			    add(attachmentFilePaths);
			}
		}};
		for (String p : attachmentFilePath) {
			this.attachmentFile.add(new File(p));
		}
		return this;
	}

	/**
	 * Removes duplicates only within this list; paths added by earlier calls can be added again.
	 */
	public SimpleMailConfig setAttachmentFiles(List<String> attachmentFilePaths) {
		HashSet<String> attachmentFilePath = new HashSet<String>(attachmentFilePaths);
		for (String p : attachmentFilePath) {
			this.attachmentFile.add(new File(p));
		}
		return this;
	}

	/**
	 * Appends every file as given, with no duplicate check.
	 */
	public SimpleMailConfig setAttachmentFile(List<File> attachmentFile) {
		for (File file : attachmentFile) {
			this.attachmentFile.add(file);
		}
		return this;
	}

	public SimpleMailConfig setAttachmentFile(File attachmentFile) {
		this.attachmentFile.add(attachmentFile);
		return this;
	}

	public List<File> getAttachmentFile() {
		return attachmentFile;
	}
}
