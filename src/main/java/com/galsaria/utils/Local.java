/*
 * Loads the locals/text message bundle for the device's default locale and returns its strings by
 * key; init must run before any get call.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.galsaria.groundskeep2.Globals;

import java.util.Locale;

public class Local {

	private static I18NBundle myBundle;
	
	public static final void init() {
		FileHandle baseFileHandle = Gdx.files.internal("locals/text");
		Locale locale = Locale.getDefault();
		myBundle = I18NBundle.createBundle(baseFileHandle, locale);
		Globals.debug("Local initialised");
	}
	
	public static final String get(String key) {
		return myBundle.get(key);
	}
	
}
