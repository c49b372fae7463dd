/*
 * Copies the connected controller's standard button codes into gamepadConfig[0], in logical button
 * order, so any() and the button handlers can match incoming codes. It is called from GameInput's
 * connected handler after GameInput.controller is set.
 */
package com.galsaria.controller;

import com.badlogic.gdx.controllers.ControllerMapping;

/**
 * Told when a gamepad is connected. The base handler gives the gamepad its default mapping; an
 * override that calls it first can then change that mapping.
 */
public class GameInputGamepadListener {

	public void onNewGamepadMapping() {
		ControllerMapping mapping=GameInput.controller.getMapping();
		// Only entries 0 to 7 are written; the extra last entry keeps whatever it held.
		int[] config=GameInput.gamepadConfig[0];
		config[GameInput.gpButtonA]=mapping.buttonA;
		config[GameInput.gpButtonB]=mapping.buttonB;
		config[GameInput.gpButtonX]=mapping.buttonX;
		config[GameInput.gpButtonY]=mapping.buttonY;
		config[GameInput.gpUp]=mapping.buttonDpadUp;
		config[GameInput.gpDown]=mapping.buttonDpadDown;
		config[GameInput.gpLeft]=mapping.buttonDpadLeft;
		config[GameInput.gpRight]=mapping.buttonDpadRight;
	}
}
