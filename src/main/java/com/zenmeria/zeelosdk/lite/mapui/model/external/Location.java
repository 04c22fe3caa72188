/*
 * Content item whose constructor stores the text and its language code through BaseContent's
 * setters.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

public class Location extends BaseContent {

	public Location(String content, String languageCode) {
		setContent(content);
		setLanguageCode(languageCode);
	}
}
