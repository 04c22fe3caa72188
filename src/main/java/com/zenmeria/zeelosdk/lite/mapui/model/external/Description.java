/*
 * Content item whose constructor stores the text and its language code through BaseContent's
 * setters.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

public class Description extends BaseContent {

	public Description(String content, String languageCode) {
		setContent(content);
		setLanguageCode(languageCode);
	}
}
