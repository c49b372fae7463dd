/*
 * Opens settings (state 57) from the main menu or the pause menu by key taps, mouse clicks or a
 * set selection, then changes rows. It checks the static values those rows drive,
 * Audio.MusicVolume and myCanvas.windowedModeID, and what a fresh PlayerProfile loads from the
 * profile id.
 */
package com.galsaria.groundskeep2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.galsaria.controller.GameHarness;
import com.galsaria.controller.RecordingSocial;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

import org.junit.jupiter.api.Test;

/**
 * Settings from the main menu: resolution, volumes, apply and back, by keys and by mouse; the
 * social rows; the profile that keeps it all.
 */
class SettingsTest {

	RecordingSocial social=new RecordingSocial();

	void openSettings() {
		// Settings is the second main-menu row.
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		assertEquals(57, myCanvas.GameState);
	}

	@Test
	void resolutionAndVolumeAreAppliedAndKeptInTheProfile() throws Exception {
		GameHarness.toMenu(null);
		openSettings();
		GameHarness.tap(Keys.RIGHT);
		// The resolution row starts at mode 2 and RIGHT steps it to 3; two rows down, LEFT takes
		// the music volume from 3 to 2.
		assertEquals(3, myCanvas.windowedModeID);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.LEFT);
		assertEquals(2, Audio.MusicVolume);

		// the action key on a stepping row applies
		GameHarness.tap(Keys.X);
		assertEquals(4, myCanvas.GameState);
		assertEquals(320, Render.width);
		// A fresh PlayerProfile read back from PROFILEID shows that the applied values were
		// written out, not only held in memory.
		PlayerProfile stored=new PlayerProfile();
		stored.loadSettings(myCanvas.PROFILEID);
		assertEquals(3, stored.storedWindowedModeID);
		assertEquals(2, stored.musicVolume);
	}

	@Test
	void musicTurnedBackUpFromZeroPlaysAgain() throws Exception {
		GameHarness.toMenu(null);
		PlayTest.play();
		// settings from the pause menu, where no cross-fade restarts the music
		GameHarness.tap(Keys.ESCAPE);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		assertEquals(57, myCanvas.GameState);
		GUI.setDefaultSelected(2);
		while (Audio.MusicVolume>0) GameHarness.tap(Keys.LEFT);
		// The mock goes in only once the volume is 0, so the play call it records comes from the
		// step up from zero.
		Music tune=mock(Music.class);
		Audio.calmGameMusic=tune;
		GameHarness.tap(Keys.RIGHT);
		verify(tune).play();
	}

	@Test
	void backRestoresTheResolution() throws Exception {
		GameHarness.toMenu(null);
		openSettings();
		GameHarness.tap(Keys.RIGHT);
		GameHarness.tap(Keys.ESCAPE);
		// Back discards the unapplied step and puts windowedModeID back to 2.
		assertEquals(4, myCanvas.GameState);
		assertEquals(2, myCanvas.windowedModeID);
	}

	@Test
	void theMouseClicksRowsAndStepsValues() throws Exception {
		GameHarness.toMenu(null);
		openSettings();
		// once the rows have slid in
		GameHarness.frames(16);
		// music volume row at y 40: a click right of its bar's middle steps it up (the 2x window)
		GameHarness.click((64+96+48)*2, 41*2);
		assertEquals(4, Audio.MusicVolume);
		// keyboard setup row at y 28
		GameHarness.click(80*2, 29*2);
		assertEquals(70, myCanvas.GameState);
	}

	@Test
	void leaderboardsAndAchievementsShowOnlyWhenSignedIn() throws Exception {
		GameHarness.toMenu(null);
		openSettings();
		// The rows count 4 without sign-in and 6 with it, the extra two being leaderboards and
		// achievements.
		assertEquals(4, GUI.menuSelectedItem2);

		GameHarness.toMenu(social);
		openSettings();
		assertEquals(6, GUI.menuSelectedItem2);
		for (int i=0; i<4; i++) GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		// choosing leaderboards clears the selection; down stops at the last row
		for (int i=0; i<7; i++) GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		assertEquals("[leaderboards, achievements]", social.calls.toString());
	}

	@Test
	void theProfileLoadsAtStart() throws Exception {
		GameHarness.start();
		com.badlogic.gdx.Gdx.app.getPreferences(myCanvas.PROFILEID).putInteger("highScore", 77).flush();
		GameHarness.frames(1);
		assertEquals(77, myCanvas.activePlayer.highScore);
		assertTrue(myCanvas.activePlayer.unlockedLevels[1]);
	}
}
