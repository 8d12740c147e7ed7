package com.um.ushow.data;

/**
 * 推送信息实体类
 */
public class PushInfo extends NamedEntry {
	public final int type;
	/** 标题 **/
	private String title;
	/** 主题 **/
	private String subject;
	/** 内容 **/
	private String body;
	private int pushType;
	/** 推送连接 **/
	private String pushUrl;

	/**
	 * id, name and code go to NamedEntry. type is kept here and fixed, while pushType can change
	 * later.
	 */
	public PushInfo(int id, String name, String code, int type) {
		super(id, name, code);
		this.type = type;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param pushType
	 *            the pushType to set
	 */
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the pushType
	 */
	public int getPushType() {
		return pushType;
	}

	/**
	 * @param pushUrl
	 *            the pushUrl to set
	 */
	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	/**
	 * @return the pushUrl
	 */
	public String getPushUrl() {
		return pushUrl;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		// Only id and title appear in this summary.
		return String.format("PushInformation id %d, title %s ", id, title);
	}
}
