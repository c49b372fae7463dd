/*
 * Reaches the setup screens from settings (keyboard 70, gamepad 71, touch 72) and rebinds through
 * their prompts (74 for a key, 73 for a button). It checks GameInput's live tables, the active
 * player's copies and what a fresh PlayerProfile loads. The touch helpers double virtual
 * coordinates for the 2x window and run a frame after each press and release.
 */
package com.galsaria.groundskeep2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.galsaria.controller.GameHarness;
import com.galsaria.controller.GameInput;

import org.junit.jupiter.api.Test;

/**
 * Keyboard, gamepad and touch setup, reached from settings.
 */
class SetupTest {

	@Test
	void keyboardSetupRebindsAKeyThatPlayThenUses() throws Exception {
		GameHarness.toMenu(null);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		assertEquals(70, myCanvas.GameState);

		// from "keyboard setup" (row 1) down to "jump" (slot 5), pick it and press K
		for (int i=0; i<4; i++) GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		assertEquals(74, myCanvas.GameState);
		// a key code with no name is not taken, and the prompt waits on
		GameHarness.tap(113);
		assertEquals(74, myCanvas.GameState);
		GameHarness.tap(Keys.K);
		// K is accepted, closes the prompt and lands in the kbJump slot of the live table.
		assertEquals(70, myCanvas.GameState);
		assertEquals(Keys.K, GameInput.keyboardConfig[GameInput.kbJump]);

		GameHarness.tap(Keys.ESCAPE);
		assertEquals(57, myCanvas.GameState);
		PlayerProfile stored=new PlayerProfile();
		stored.loadSettings(myCanvas.PROFILEID);
		// Back from keyboard setup returns to settings and saves the binding to the profile.
		assertEquals(Keys.K, stored.keyboardSettings[GameInput.kbJump]);

		// back to the menu and into play: K jumps
		GameHarness.tap(Keys.ESCAPE);
		PlayTest.play();
		// Thirty frames let the player settle, so groundY is a resting height; y shrinks while
		// rising, so a smaller y after holding K means a jump.
		GameHarness.frames(30);
		int groundY=myCanvas.myPlayer.y;
		GameHarness.keyDown(Keys.K);
		GameHarness.frames(6);
		GameHarness.keyUp(Keys.K);
		assertTrue(myCanvas.myPlayer.y<groundY, "jumped");
	}

	@Test
	void theResetRowRestoresTheDefaultKeys() throws Exception {
		GameHarness.toMenu(null);
		GameInput.keyboardConfig[GameInput.kbLeft]=Keys.J;
		myCanvas.GameState=70;
		// The row at index boundKeys is the reset row; the action key on it restores LEFT in both
		// the live table and the active player's settings.
		com.galsaria.utils.GUI.setDefaultSelected(GameInput.boundKeys);
		GameHarness.tap(Keys.X);
		assertEquals(Keys.LEFT, GameInput.keyboardConfig[GameInput.kbLeft]);
		assertEquals(Keys.LEFT, myCanvas.activePlayer.keyboardSettings[GameInput.kbLeft]);
	}

	@Test
	void gamepadSetupRebindsAButtonAndTheProfileKeepsIt() throws Exception {
		GameHarness.toMenu(null);
		Controller pad=GameHarness.connectGamepad();
		// d-pad down and A on the main menu open settings
		GameHarness.gamepadButton(pad, 12);
		GameHarness.gamepadButton(pad, 0);
		assertEquals(57, myCanvas.GameState);
		// rows: resolution, keyboard setup, gamepad setup, ...
		GameHarness.gamepadButton(pad, 12);
		GameHarness.gamepadButton(pad, 12);
		GameHarness.gamepadButton(pad, 0);
		assertEquals(71, myCanvas.GameState);

		// "X / fire" is row 2
		GameHarness.gamepadButton(pad, 0);
		// Gamepad setup opens with row 2 selected, so A goes straight to the prompt. Button 5 then
		// binds the X slot in the live table and in controller1 at once.
		assertEquals(73, myCanvas.GameState);
		GameHarness.gamepadButton(pad, 5);
		assertEquals(71, myCanvas.GameState);
		assertEquals(5, GameInput.gamepadConfig[0][GameInput.gpButtonX]);
		assertEquals(5, myCanvas.activePlayer.controller1[GameInput.gpButtonX]);

		// the confirming button A can itself be bound, here to "Y" (row 3)
		GameHarness.gamepadButton(pad, 12);
		GameHarness.gamepadButton(pad, 0);
		// The first A opens the prompt for row 3, and the second is taken as the new binding
		// instead of closing it.
		GameHarness.gamepadButton(pad, 0);
		assertEquals(71, myCanvas.GameState);
		assertEquals(0, GameInput.gamepadConfig[0][3]);

		// the mouse off the rows clears the selection
		GameHarness.mouseMoved(0, 0);
		GameHarness.frames(1);
		assertEquals(-1, com.galsaria.utils.GUI.menuSelectedItem);

		// the last row stores the mapping in the profile, B goes back and saves
		com.galsaria.utils.GUI.setDefaultSelected(GameInput.boundButtons);
		// A on the row at boundButtons stores the mapping; B (button 1) then returns to settings.
		GameHarness.gamepadButton(pad, 0);
		GameHarness.gamepadButton(pad, 1);
		assertEquals(57, myCanvas.GameState);
		PlayerProfile stored=new PlayerProfile();
		stored.loadSettings(myCanvas.PROFILEID);
		assertEquals(5, stored.controller1[GameInput.gpButtonX]);

		// a gamepad connected later gets the stored button over its default
		GameHarness.connectGamepad();
		assertEquals(5, GameInput.gamepadConfig[0][GameInput.gpButtonX]);
		assertEquals(0, GameInput.gamepadConfig[0][GameInput.gpButtonA]);
	}

	@Test
	void touchSetupDragsAButtonToANewPlace() throws Exception {
		GameHarness.toMenu(null);
		GameInput.isTouchscreen=true;
		GameInput.isKeyboard=false;
		// touch "settings" on the menu, then the "touch setup" row (y 40)
		touch(170, 55);
		assertEquals(57, myCanvas.GameState);
		touch(80, 41);
		assertEquals(72, myCanvas.GameState);

		int x=myCanvas.activePlayer.stickX[0];
		int y=myCanvas.activePlayer.stickY[0];
		// A press 5 pixels inside the stick's spot grabs it. The drag of 30 right and 30 up moves
		// stickX and stickY by that same delta, not to the finger.
		touch(x+5, y+5);
		GameInput.stepInput();
		drag(x+35, y-25);
		touch(x+35, y-25);
		assertEquals(x+30, myCanvas.activePlayer.stickX[0]);
		assertEquals(y-30, myCanvas.activePlayer.stickY[0]);

		// The test expects a tap at (20, 20) to leave touch setup for settings.
		touch(20, 20);
		assertEquals(57, myCanvas.GameState);
	}

	/**
	 * A tap at a virtual-screen position.
	 */
	static void touch(int x, int y) {
		drag(x, y);
		GameHarness.frames(1);
		// The release gets its own frame because GameInput reports a release from the frame after
		// it.
		gameInputUp(x, y);
		GameHarness.frames(1);
	}

	static void drag(int x, int y) {
		GameHarness.touchDown(x*2, y*2);
		GameHarness.frames(1);
	}

	static void gameInputUp(int x, int y) {
		GameHarness.touchUp(x*2, y*2);
	}
}
