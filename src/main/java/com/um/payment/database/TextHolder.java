/*
 * Mutable holder for a single string, which starts out null.
 */
package com.um.payment.database;

//保存一段文本
public final class TextHolder {
	private String text;

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}	
}
