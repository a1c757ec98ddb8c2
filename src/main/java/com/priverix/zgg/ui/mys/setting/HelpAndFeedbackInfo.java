/*
 * Plain holder with a getter and setter per field; HelpAndFeedbackAdapter shows only subject, and
 * nothing here reads or checks url.
 */
package com.priverix.zgg.ui.mys.setting;

/**
 * 帮助主题：标题和详情页地址
 */
public class HelpAndFeedbackInfo {
	private String subject;
	private String url;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
