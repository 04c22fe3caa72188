/*
 * Content item whose constructor stores the alt text and its language code through BaseContent's
 * setters.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

public class SmallImgAltText extends BaseContent {

	public SmallImgAltText(String content, String languageCode) {
		setContent(content);
		setLanguageCode(languageCode);
	}
}
