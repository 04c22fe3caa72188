/*
 * Pairs one text string with a language code, mapped by Gson to content and language_code; the
 * class is package-private, so only code in this package can name or extend it.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class BaseContent implements Serializable {

	@SerializedName("content")
	private String content;
	@SerializedName("language_code")
	private String languageCode;

	public BaseContent() {
	}

	public String getContent() {
		return content;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

}
