/*
 * Builds one menu frame by calling the GUI row renderers, then handleMenuSelection, then stepping
 * input, with listeners that record each call by row name. Tests hold a key or move the pointer
 * around a screen() frame and compare the recorded calls or the selected row.
 */
package com.galsaria.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.controller.GameHarness;
import com.galsaria.controller.GameInput;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GUITest {

	List<String> calls=new ArrayList<>();

	GUIListener recorder(String name) {
		return new GUIListener() {
			@Override
			public void onSelected() {
				calls.add(name+" selected");
			}

			@Override
			public void onPrevious() {
				calls.add(name+" previous");
			}

			@Override
			public void onNext() {
				calls.add(name+" next");
			}
		};
	}

	@BeforeEach
	void fresh() throws Exception {
		GameHarness.start();
		GameHarness.frames(1);
		GameHarness.releaseAll();
		GUI.setDefaultSelected(0);
	}

	/**
	 * One frame of a screen with a thin row, a selector and a progress row.
	 */
	void screen() {
		// menuSelectedItem2 is reset before the rows so each renderer counts one row, leaving 3
		// after this frame.
		GUI.menuSelectedItem2=0;
		GUI.renderMenuOptionThin("thin", 64, 16, recorder("thin"));
		GUI.renderMenuOptionSelector("selector", 64, 28, recorder("selector"));
		GUI.renderMenuOptionProgress("progress", 64, 40, 3, 10, recorder("progress"));
		GUI.handleMenuSelection();
		GameInput.stepInput();
	}

	void key(int keycode) {
		GameHarness.keyDown(keycode);
		screen();
		GameHarness.keyUp(keycode);
	}

	@Test
	void rowsAreIndexedInOrderAndUpDownStayWithinThem() {
		screen();
		assertEquals(3, GUI.menuSelectedItem2);
		key(Keys.UP);
		assertEquals(0, GUI.menuSelectedItem);
		key(Keys.DOWN);
		key(Keys.DOWN);
		key(Keys.DOWN);
		// UP on row 0 stays at 0, and three DOWNs from 0 stop at the last row, 2.
		assertEquals(2, GUI.menuSelectedItem);
	}

	@Test
	void eachInputCallsItsListenerOnTheSelectedRow() {
		key(Keys.X);
		key(Keys.DOWN);
		key(Keys.LEFT);
		key(Keys.RIGHT);
		// the action key on a stepping row is left to the screen
		key(Keys.X);
		assertEquals("[thin selected, selector previous, selector next]", calls.toString());
	}

	@Test
	void theMouseSelectsTheRowUnderItAndAClickOnAValueStepsIt() {
		GameHarness.mouseMoved(2*80, 2*42);
		screen();
		assertEquals(2, GUI.menuSelectedItem);
		// (64 + 96 + 10, 42) is ten pixels into the progress row's value, which steps it back; the
		// later press at (70, 17) selects the thin row at y 16.
		GameHarness.touchDown(2*(64+96+10), 2*42);
		screen();
		GameHarness.touchUp(2*(64+96+10), 2*42);
		GameHarness.touchDown(2*70, 2*17);
		screen();
		assertEquals("[progress previous, thin selected]", calls.toString());
	}

	@Test
	void backOnTheFooterCallsOnCancelWhichDefaultsToOnSelected() {
		GameHarness.keyDown(Keys.ESCAPE);
		GUI.renderNavigateInstructions(true, true, true, "select", "back", recorder("footer"));
		// ESCAPE is held over two frames of the footer, yet only one call is recorded.
		GUI.renderNavigateInstructions(true, true, true, "select", "back", recorder("footer"));
		assertEquals("[footer selected]", calls.toString());
	}

	@Test
	void textCentresOnTheScreenAndAGlyphTokenTakesTwoCharacters() {
		// At 6 pixels a character, 48 is eight cells.
		assertEquals(48, GUI.textWidth("~d:select"));
		GUI.renderText("ab", 0, GUI.textCenter, 10, 100, 0, 0);
		// "ab" is 12 wide: 'a' at 154, 'b' at 160
		assertEquals(160, Render.dest.left);
		GUI.renderText("ab", 0, GUI.textCenter, 10, 100, 0, 2);
		assertEquals(160, Render.dest.left);
	}
}
