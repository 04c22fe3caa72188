/*
 * Content item whose constructor stores the alt text and its language code through BaseContent's
 * setters.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

public class LargeImgAltText extends BaseContent {

	public LargeImgAltText(String content, String languageCode) {
		setContent(content);
		setLanguageCode(languageCode);
	}
}
