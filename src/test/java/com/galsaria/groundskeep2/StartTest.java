/*
 * Runs the game from start with GameHarness and follows GameState from 2 through 3 to the menu
 * (4). Along the way it checks the virtual screen size, the loaded sound effects, the splash flag
 * and the menu music; a second test checks that the strings bundle is open.
 */
package com.galsaria.groundskeep2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsaria.controller.GameHarness;
import com.galsaria.groundskeep2.ui.uisplash;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Local;
import com.galsaria.utils.Render;

import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startLoadsSoundsShowsTheSplashAndOpensTheMenu() throws Exception {
		GameHarness.start();
		GameHarness.frames(1);
		// state 1 ran init() and set the 2x window: the virtual screen is 320x180
		assertEquals(2, myCanvas.GameState);
		assertEquals(320, Render.width);
		assertEquals(180, Render.height);

		GameHarness.until(() -> myCanvas.GameState==3, 1000);
		for (int i=0; i<Audio.soundEffectFile.length; i++) {
			// Every soundEffects slot must be filled by state 3, with the file name as the failure
			// message.
			assertNotNull(Audio.soundEffects[i], Audio.soundEffectFile[i]);
		}
		assertTrue(!uisplash.splashDone);

		GameHarness.until(() -> myCanvas.GameState==4, 200);
		assertTrue(uisplash.splashDone);
		assertNotNull(Audio.calmGameMusic);
	}

	@Test
	void theStringsBundleIsOpenedAtStart() throws Exception {
		GameHarness.start();
		// the base bundle is open; it holds no key the code asks for
		assertThrows(MissingResourceException.class, () -> Local.get("missing"));
	}
}
