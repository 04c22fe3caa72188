/*
 * Content item whose constructor stores the name and its language code through BaseContent's
 * setters.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

public class Name extends BaseContent {

	public Name(String content, String languageCode) {
		setContent(content);
		setLanguageCode(languageCode);
	}
}
