/*
 * Collects the player's input from libGDX callbacks into static fields that game and menu code
 * poll each frame. The anonymous processor and gamepadProcessor write raw state as events arrive:
 * a pressed flag per keyboard slot or logical gamepad button, cursor and touch positions in
 * virtual pixels, and which device was used last. stepInput runs once at the start of every frame
 * and turns pending releases and finger state into the per-frame touchReleased and mTouchX/mTouchY
 * values. Readers poll through anyUpPressed and its siblings, which share any() and set locks that
 * only the matching release clears.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.Peripheral;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;
import com.galsaria.utils.Render;

/**
 * The player's input as every screen reads it: keyboard slots, mouse, touch and gamepad 0. libGDX
 * feeds it through an InputProcessor and a ControllerListener; all coordinates are in the virtual
 * screen (Render.width by Render.height).
 *
 * A caller that acts on a press sets its locked flag, which holds until that key or button is
 * released, so one press acts once.
 */
public class GameInput {

	// keyboard slots
	public static final int kbUp=0;
	public static final int kbDown=1;
	public static final int kbLeft=2;
	public static final int kbRight=3;
	public static final int kbAction=4;
	public static final int kbJump=5;
	public static final int kbBack=6;
	public static final int kbUp2=7;
	public static final int kbDown2=8;
	public static final int kbLeft2=9;
	public static final int kbRight2=10;
	/**
	 * Number of slots and the length of every per-slot array. Slots 7 to 10 are second bindings
	 * that any() ORs with the first ones.
	 */
	public static final int boundKeys=11;

	/**
	 * Indexed by the slot constants above, so entry kbJump is SPACE; keyboardConfig is a clone, so
	 * rebinding a slot leaves these defaults unchanged.
	 */
	public static final int[] keyboardConfigDefaults={Keys.UP, Keys.DOWN, Keys.LEFT, Keys.RIGHT, Keys.X, Keys.SPACE, Keys.ESCAPE, Keys.W, Keys.S, Keys.A, Keys.D};
	/**
	 * Same order as the slots; the setup rows show each as "name: key".
	 */
	public static final String[] keyboardConfigNames={"up", "down", "left", "right", "action", "jump", "back", "up 2", "down 2", "left 2", "right 2"};
	/**
	 * The key code bound to each slot.
	 */
	public static int[] keyboardConfig=keyboardConfigDefaults.clone();
	/**
	 * keyDown sets pressed for every slot bound to the code; any() sets locked when asked to lock,
	 * and only keyUp of that code clears both.
	 */
	public static boolean[] keyboardPressed=new boolean[boundKeys];
	public static boolean[] keyboardLocked=new boolean[boundKeys];
	/**
	 * Last key pressed, -1 for none yet. A new press clears lastKeyLocked.
	 */
	public static int lastKeyCode=-1;
	public static boolean lastKeyLocked;
	/**
	 * Kept apart from keyboardPressed[kbBack] so the platform BACK key also counts; anyBackPressed
	 * locks it through backLocked.
	 */
	public static boolean backPressed;
	public static boolean backLocked;

	// logical gamepad buttons
	public static final int gpButtonA=0;
	public static final int gpButtonB=1;
	public static final int gpButtonX=2;
	public static final int gpButtonY=3;
	public static final int gpUp=4;
	public static final int gpDown=5;
	public static final int gpLeft=6;
	public static final int gpRight=7;
	/**
	 * Length of each Gamepad's arrays. gpUp to gpRight are set both by d-pad buttons and by the
	 * left stick.
	 */
	public static final int boundButtons=8;

	/**
	 * The controller's button code for each logical button. One entry more than boundButtons,
	 * since the gamepad setup copies entries 0 to boundButtons.
	 */
	public static int[][] gamepadConfig=new int[1][boundButtons+1];
	public static final String[][] gamepadConfigNames={{"A / jump", "B / back", "X / fire", "Y", "up", "down", "left", "right"}};
	/**
	 * Every handler reads and writes gamepads[0] and gamepadConfig[0], whichever controller sent
	 * the event.
	 */
	public static Gamepad[] gamepads={new Gamepad()};
	/**
	 * How far, 0..100, a stick must be pushed before it counts as a direction.
	 */
	public static int deadzone1=40;
	/**
	 * Last gamepad button code pressed, -1 for none. A new press clears lastGamepadButtonLocked.
	 */
	public static int lastGamepadButton=-1;
	public static boolean lastGamepadButtonLocked;
	/**
	 * The gamepad in use, null while none is connected.
	 */
	public static Controller controller;

	/**
	 * What the device has, and what the player used last.
	 */
	public static boolean isKeyboard;
	public static boolean isMouse;
	/**
	 * Events never change isTouchscreen; initGameInput sets it from the device, and pointAt and
	 * disconnected read it.
	 */
	public static boolean isTouchscreen;
	public static boolean isGamepad;

	/**
	 * Virtual-screen pixels, updated by every move, drag, press and release.
	 */
	public static int cursorX;
	public static int cursorY;
	/**
	 * mbLeft is true from a left press to its release; GUI sets mbLeftLocked to use up a click,
	 * and the release clears it.
	 */
	public static boolean mbLeft;
	public static boolean mbLeftLocked;

	/**
	 * Where the last touch or click was; touchReleased is true for the frame after it ended,
	 * unless a caller that uses it clears it first.
	 */
	public static int touchX;
	public static int touchY;
	public static boolean touchReleased;
	/**
	 * Each finger's position, 0 or less when not touching. A finger lifted keeps its place for
	 * the frame its release is seen in.
	 */
	public static int[] mTouchX=new int[4];
	public static int[] mTouchY=new int[4];

	/**
	 * Set by touchUp between frames; stepInput copies it to touchReleased and clears it, so one
	 * release shows for exactly one frame.
	 */
	private static boolean releasePending;
	/**
	 * Raw per-pointer state written by events; only pointers 0 to 3 are tracked, higher ones still
	 * move the cursor.
	 */
	private static final boolean[] fingerDown=new boolean[4];
	private static final boolean[] fingerLifted=new boolean[4];
	private static final int[] fingerX=new int[4];
	private static final int[] fingerY=new int[4];

	/**
	 * Replaced by setListener; whichever listener is here when a pad connects builds
	 * gamepadConfig.
	 */
	private static GameInputGamepadListener listener=new GameInputGamepadListener();

	/**
	 * Per-pad state, indexed by the logical button constants.
	 */
	public static class Gamepad {
		public boolean[] buttonPressed=new boolean[boundButtons];
		public boolean[] buttonLocked=new boolean[boundButtons];
	}

	/**
	 * Package-visible so code in this package can feed events straight in, as libGDX would.
	 */
	static final InputAdapter processor=new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			isKeyboard=true;
			isGamepad=false;
			isMouse=false;
			lastKeyCode=keycode;
			lastKeyLocked=false;
			// Walks every slot rather than stopping at the first match, so a code bound to two
			// slots presses both.
			for (int i=0; i<boundKeys; i++) {
				if (keyboardConfig[i]==keycode) keyboardPressed[i]=true;
			}
			if (keycode==keyboardConfig[kbBack] || keycode==Keys.BACK) backPressed=true;
			return true;
		}

		@Override
		public boolean keyUp(int keycode) {
			// Clearing the lock together with the press is what lets the next press of the same
			// key count again.
			for (int i=0; i<boundKeys; i++) {
				if (keyboardConfig[i]==keycode) {
					keyboardPressed[i]=false;
					keyboardLocked[i]=false;
				}
			}
			if (keycode==keyboardConfig[kbBack] || keycode==Keys.BACK) {
				backPressed=false;
				backLocked=false;
			}
			return true;
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			pointAt(screenX, screenY);
			return true;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// Runs the drag handler first so the cursor, touch and finger position are current
			// before the press is recorded.
			touchDragged(screenX, screenY, pointer);
			// A pointer of 4 or more moves the cursor but has no finger entry.
			if (pointer<fingerDown.length) fingerDown[pointer]=true;
			if (button==Buttons.LEFT) mbLeft=true;
			return true;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			pointAt(screenX, screenY);
			touchX=cursorX;
			touchY=cursorY;
			if (pointer<fingerDown.length) {
				fingerX[pointer]=cursorX;
				fingerY[pointer]=cursorY;
			}
			return true;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// fingerLifted keeps the finger's last position visible until the next stepInput.
			touchDragged(screenX, screenY, pointer);
			if (pointer<fingerDown.length) {
				fingerDown[pointer]=false;
				fingerLifted[pointer]=true;
			}
			// Set for any pointer and any button, so a right-click release also shows as
			// touchReleased.
			releasePending=true;
			if (button==Buttons.LEFT) {
				mbLeft=false;
				mbLeftLocked=false;
			}
			return true;
		}
	};

	static final ControllerAdapter gamepadProcessor=new ControllerAdapter() {
		@Override
		public void connected(Controller connected) {
			// A newly connected pad replaces the one in use, and the listener rebuilds
			// gamepadConfig[0] from its mapping.
			controller=connected;
			isGamepad=true;
			listener.onNewGamepadMapping();
		}

		@Override
		public void disconnected(Controller disconnected) {
			// Only the pad in use matters; its buttons are released through resetGamepad so none
			// stays held, and the keyboard becomes the last-used device unless this is a
			// touchscreen.
			if (disconnected==controller) {
				controller=null;
				isGamepad=false;
				isKeyboard=!isTouchscreen;
				resetGamepad();
			}
		}

		@Override
		public boolean buttonDown(Controller pad, int buttonCode) {
			// Any button, bound or not, marks the gamepad as last used.
			useGamepad();
			lastGamepadButton=buttonCode;
			lastGamepadButtonLocked=false;
			for (int i=0; i<boundButtons; i++) {
				if (gamepadConfig[0][i]==buttonCode) gamepads[0].buttonPressed[i]=true;
			}
			return true;
		}

		@Override
		public boolean buttonUp(Controller pad, int buttonCode) {
			for (int i=0; i<boundButtons; i++) {
				// Released through setButton so the button's lock clears with it.
				if (gamepadConfig[0][i]==buttonCode) setButton(i, false);
			}
			return true;
		}

		@Override
		public boolean axisMoved(Controller pad, int axisCode, float value) {
			ControllerMapping mapping=pad.getMapping();
			// Stick values run -1 to 1; with deadzone1 40, a push of 0.5 gives 50 and counts, 0.4
			// gives 40 and does not, since the test is strict.
			boolean past=Math.abs(value)*100>deadzone1;
			if (axisCode==mapping.axisLeftX) {
				// Both directions are written on every event, so returning the stick to centre or
				// crossing over releases the other side; negative x is left and negative y is up.
				setButton(gpLeft, past && value<0);
				setButton(gpRight, past && value>0);
			} else if (axisCode==mapping.axisLeftY) {
				setButton(gpUp, past && value<0);
				setButton(gpDown, past && value>0);
			}
			return true;
		}
	};

	/**
	 * Hands libGDX's keyboard, mouse, touch and gamepad events to this class.
	 */
	public static final void initGameInput() {
		// A touchscreen device starts with the keyboard flag off, anything else with it on.
		isTouchscreen=Gdx.input.isPeripheralAvailable(Peripheral.MultitouchScreen);
		isKeyboard=!isTouchscreen;
		Gdx.input.setInputProcessor(processor);
		Controllers.addListener(gamepadProcessor);
		// A pad that was connected before the listener was added gets no connected event, so the
		// first one is connected here by hand.
		if (Controllers.getControllers().size>0) {
			gamepadProcessor.connected(Controllers.getControllers().first());
		}
	}

	/**
	 * Call before initGameInput for the listener to also map a pad present at start.
	 */
	public static final void setListener(GameInputGamepadListener gamepadListener) {
		listener=gamepadListener;
	}

	/**
	 * Runs at the start of every frame: a touch that ended since the last frame shows as
	 * touchReleased for this one, and fingers lifted before it stop touching.
	 */
	public static final void stepInput() {
		// Must run once per frame before game logic reads input; ArcadeCanvas.render calls it
		// first.
		touchReleased=releasePending;
		releasePending=false;
		for (int i=0; i<mTouchX.length; i++) {
			// Example: finger 0 lifted between frames has fingerDown false and fingerLifted true,
			// so this frame keeps its position and the next frame sets -1.
			boolean touching=fingerDown[i] || fingerLifted[i];
			mTouchX[i]=touching ? fingerX[i] : -1;
			mTouchY[i]=touching ? fingerY[i] : -1;
			fingerLifted[i]=false;
		}
	}

	/**
	 * Forgets the keys held and the last key, so a key already down acts only after it is pressed
	 * again.
	 */
	public static final void resetKeypressed() {
		// Locks are left as they are; the key's keyUp clears them.
		for (int i=0; i<boundKeys; i++) {
			keyboardPressed[i]=false;
		}
		lastKeyCode=-1;
	}

	/**
	 * Goes through setButton so locks clear too; a release never marks the gamepad as used.
	 */
	public static final void resetGamepad() {
		for (int i=0; i<boundButtons; i++) {
			setButton(i, false);
		}
		lastGamepadButton=-1;
	}

	// With lock true a press counts once and is then locked until released; with lock false it
	// counts for as long as it is held. withGamepad adds the gamepad's button and stick.
	public static final boolean anyUpPressed(boolean lock, boolean withGamepad) {
		// The jump key also counts as up.
		return any(lock, withGamepad, gpUp, kbUp, kbUp2, kbJump);
	}

	public static final boolean anyDownPressed(boolean lock, boolean withGamepad) {
		return any(lock, withGamepad, gpDown, kbDown, kbDown2);
	}

	public static final boolean anyLeftPressed(boolean lock, boolean withGamepad) {
		return any(lock, withGamepad, gpLeft, kbLeft, kbLeft2);
	}

	public static final boolean anyRightPressed(boolean lock, boolean withGamepad) {
		return any(lock, withGamepad, gpRight, kbRight, kbRight2);
	}

	/**
	 * The action key or gamepad A: select in menus.
	 */
	public static final boolean anyButtonX(boolean lock, boolean withGamepad) {
		return any(lock, withGamepad, gpButtonA, kbAction);
	}

	public static final boolean anyBackPressed(boolean lock, boolean withGamepad) {
		// hit is worked out first and any() is the left operand of ||, so the back key and gamepad
		// B are both checked and locked in the same call.
		boolean hit=backPressed && !(lock && backLocked);
		if (hit && lock) backLocked=true;
		return any(lock, withGamepad, gpButtonB) || hit;
	}

	/**
	 * Example with lock true while UP and W are held: both slots hit and both are locked, so the
	 * next call returns false until one of them is released and pressed again.
	 */
	private static boolean any(boolean lock, boolean withGamepad, int button, int... slots) {
		boolean hit=false;
		for (int slot : slots) {
			if (keyboardPressed[slot] && !(lock && keyboardLocked[slot])) {
				hit=true;
				if (lock) keyboardLocked[slot]=true;
			}
		}
		Gamepad pad=gamepads[0];
		// With withGamepad false the pad's lock is left untouched, so a later call that includes
		// the gamepad can still see the press.
		if (withGamepad && pad.buttonPressed[button] && !(lock && pad.buttonLocked[button])) {
			hit=true;
			if (lock) pad.buttonLocked[button]=true;
		}
		return hit;
	}

	private static void setButton(int button, boolean down) {
		Gamepad pad=gamepads[0];
		// Only a change from up to down marks the gamepad as used, so repeated stick events at the
		// same state do not.
		if (down && !pad.buttonPressed[button]) useGamepad();
		if (!down) pad.buttonLocked[button]=false;
		pad.buttonPressed[button]=down;
	}

	private static void useGamepad() {
		isGamepad=true;
		isKeyboard=false;
		isMouse=false;
	}

	/**
	 * Moves the cursor to a window position, scaled into the virtual screen.
	 */
	private static void pointAt(int screenX, int screenY) {
		if (!isTouchscreen) isMouse=true;
		// Window to virtual: in a 640x360 window with a 320x180 virtual screen, x 300 becomes
		// 300*320/640=150; the division truncates, and Math.max avoids dividing by zero before a
		// size is set.
		cursorX=screenX*Render.width/Math.max(1, Render.effectiveWidth);
		cursorY=screenY*Render.height/Math.max(1, Render.effectiveHeight);
	}
}
