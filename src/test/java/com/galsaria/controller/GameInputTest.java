/*
 * Feeds raw events straight into GameInput's keyboard and gamepad processors, then reads the
 * static slot arrays, lock flags and any*Pressed queries they drive. GameInput's state is static
 * and shared, so each test first starts the harness, runs one frame and releases every input. The
 * pointer test steps the input by hand to show which frame a release becomes visible in.
 */
package com.galsaria.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.galsaria.utils.Render;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameInputTest {

	@BeforeEach
	void fresh() throws Exception {
		GameHarness.start();
		GameHarness.frames(1);
		GameHarness.releaseAll();
	}

	@Test
	void aKeyDrivesTheSlotItIsBoundToAndALockHoldsUntilRelease() {
		// Rebinding writes a key code into the slot table, while keyboardPressed and the locks are
		// indexed by slot, so the J press lands in kbLeft.
		GameInput.keyboardConfig[GameInput.kbLeft]=Keys.J;
		GameInput.processor.keyDown(Keys.J);
		assertTrue(GameInput.keyboardPressed[GameInput.kbLeft]);
		assertEquals(Keys.J, GameInput.lastKeyCode);
		// The first argument asks for a lock: a true read sets it, so a second locked read fails
		// until keyUp clears it, while an unlocked read keeps reporting the held key.
		assertTrue(GameInput.anyLeftPressed(true, true));
		assertFalse(GameInput.anyLeftPressed(true, true), "locked while held");
		// play reads it every frame without locking
		assertTrue(GameInput.anyLeftPressed(false, true));
		GameInput.processor.keyUp(Keys.J);
		assertFalse(GameInput.keyboardLocked[GameInput.kbLeft]);
		GameInput.processor.keyDown(Keys.J);
		assertTrue(GameInput.anyLeftPressed(true, true));
		// the old key no longer moves left
		GameInput.processor.keyUp(Keys.J);
		GameInput.processor.keyDown(Keys.LEFT);
		assertFalse(GameInput.keyboardPressed[GameInput.kbLeft]);
	}

	@Test
	void upCountsTheJumpKeyAndBackHasItsOwnLock() {
		GameInput.processor.keyDown(Keys.SPACE);
		assertTrue(GameInput.anyUpPressed(false, true));
		GameInput.processor.keyDown(Keys.ESCAPE);
		assertTrue(GameInput.anyBackPressed(true, true));
		assertTrue(GameInput.backLocked);
		assertFalse(GameInput.anyBackPressed(true, true));
		GameInput.processor.keyUp(Keys.ESCAPE);
		assertFalse(GameInput.backPressed);
		assertFalse(GameInput.backLocked);
	}

	@Test
	void gamepadButtonsAndTheStickPastTheDeadzone() {
		Controller pad=GameHarness.connectGamepad();
		assertTrue(GameInput.isGamepad);
		GameInput.gamepadProcessor.buttonDown(pad, 0);
		// The second argument lets the gamepad count; with it false, the same held button 0 reads
		// as not pressed.
		assertTrue(GameInput.anyButtonX(true, true));
		assertEquals(0, GameInput.lastGamepadButton);
		assertFalse(GameInput.anyButtonX(true, false), "without the gamepad");

		// With deadzone1 at 40, the test expects a 0.3 tilt to be ignored and a 0.5 tilt to count
		// as left; a locked stick read rearms only after the axis returns to 0.
		GameInput.deadzone1=40;
		GameInput.gamepadProcessor.axisMoved(pad, 0, -0.3f);
		assertFalse(GameInput.anyLeftPressed(false, true));
		GameInput.gamepadProcessor.axisMoved(pad, 0, -0.5f);
		assertTrue(GameInput.anyLeftPressed(true, true));
		assertFalse(GameInput.anyLeftPressed(true, true));
		GameInput.gamepadProcessor.axisMoved(pad, 0, 0f);
		GameInput.gamepadProcessor.axisMoved(pad, 0, -0.5f);
		assertTrue(GameInput.anyLeftPressed(true, true), "a new push after the stick came back");

		// a key press hands control back to the keyboard
		GameInput.processor.keyDown(Keys.X);
		assertTrue(GameInput.isKeyboard && !GameInput.isGamepad);
	}

	@Test
	void pointerPositionsAreInTheVirtualScreenAndAReleaseLastsOneFrame() {
		assertEquals(320, Render.width);
		assertEquals(640, Render.effectiveWidth);
		// Render.effectiveWidth is twice Render.width, so window coordinates halve into the
		// virtual screen: (320, 180) becomes (160, 90).
		GameInput.processor.mouseMoved(320, 180);
		assertEquals(160, GameInput.cursorX);
		assertEquals(90, GameInput.cursorY);
		assertTrue(GameInput.isMouse);

		GameInput.processor.touchDown(100, 60, 0, 0);
		GameInput.stepInput();
		assertEquals(50, GameInput.mTouchX[0]);
		assertTrue(GameInput.mbLeft);
		GameInput.processor.touchUp(100, 60, 0, 0);
		assertFalse(GameInput.touchReleased, "seen from the next frame");
		GameInput.stepInput();
		assertTrue(GameInput.touchReleased);
		assertEquals(50, GameInput.touchX);
		assertEquals(50, GameInput.mTouchX[0], "kept for the release frame");
		GameInput.stepInput();
		assertFalse(GameInput.touchReleased);
		// One more frame drops the release flag and resets the stored touch position to zero or
		// below.
		assertTrue(GameInput.mTouchX[0]<=0);
	}
}
