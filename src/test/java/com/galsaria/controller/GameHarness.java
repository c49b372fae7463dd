/*
 * Drives the game headless for tests. start builds a libGDX headless application once, with a
 * Mockito GL that reports shaders and programs as built, then resets the profile, the input and
 * the static game state, and creates a fresh myCanvas. frames and until run its render loop by
 * hand. The input helpers call GameInput's processor and gamepadProcessor directly and run frames
 * between press and release, so the game sees each press for at least one frame.
 */
package com.galsaria.controller;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.GL20;
import com.galsaria.groundskeep2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Social;

import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Runs myCanvas headless, frame by frame, with a stand-in for GL, and feeds it input the way
 * libGDX does.
 */
public final class GameHarness {

	public static myCanvas canvas;

	/**
	 * A fresh game in state 1 with an empty profile. Its first frame sets the window to 640x360
	 * (windowed mode 2), so window positions are twice the virtual screen's.
	 */
	public static myCanvas start() throws Exception {
		// The headless application and GL are made only once per JVM; later starts reuse them.
		if (Gdx.app==null) {
			HeadlessApplicationConfiguration config=new HeadlessApplicationConfiguration();
			// A negative rate keeps the headless loop from calling render, so only frames and
			// until advance the game.
			config.updatesPerSecond=-1;
			// Preferences go to a fresh temporary directory, not the user's own.
			config.preferencesDirectory=Files.createTempDirectory("prefs").toString()+"/";
			new HeadlessApplication(new ApplicationAdapter() {}, config);
			GL20 gl=mock(GL20.class);
			// GL names must be non-zero to count as created, so every create and gen call returns
			// 1.
			when(gl.glCreateShader(anyInt())).thenReturn(1);
			when(gl.glCreateProgram()).thenReturn(1);
			when(gl.glGenBuffer()).thenReturn(1);
			when(gl.glGenTexture()).thenReturn(1);
			// Shader and program status queries get 1 only for compile and link status; any other
			// query gets 0.
			doAnswer(call -> writeOk(call.getArgument(1), call.getArgument(2), GL20.GL_COMPILE_STATUS))
					.when(gl).glGetShaderiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any());
			doAnswer(call -> writeOk(call.getArgument(1), call.getArgument(2), GL20.GL_LINK_STATUS))
					.when(gl).glGetProgramiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any());
			Gdx.gl=Gdx.gl20=gl;
		}
		Gdx.app.getPreferences(myCanvas.PROFILEID).clear();
		Gdx.app.getPreferences(myCanvas.PROFILEID).flush();
		// Input is released before the new canvas exists, so no key or click from an earlier test
		// carries over.
		releaseAll();
		myCanvas.GameState=1;
		myCanvas.paused=false;
		// Cleared before create; toMenu sets the service afterwards.
		myCanvas.mySocial=null;
		GUI.setDefaultSelected(0);
		canvas=new myCanvas();
		canvas.create();
		// A 16:9 size, so the virtual screen is 1280*180/720=320 wide before the first frame.
		canvas.resize(1280, 720);
		return canvas;
	}

	/**
	 * Started and run through loading and the splash to the main menu, signed in to social.
	 */
	public static myCanvas toMenu(Social social) throws Exception {
		start();
		myCanvas.mySocial=social;
		// Up to 2000 frames for loading and the splash to reach state 4.
		until(() -> myCanvas.GameState==4, 2000);
		return canvas;
	}

	private static Object writeOk(int pname, IntBuffer out, int okName) {
		// Writes into entry 0 of the buffer the GL call was given.
		out.put(0, pname==okName ? 1 : 0);
		return null;
	}

	public static void frames(int count) {
		for (int i=0; i<count; i++) {
			canvas.render();
		}
	}

	/**
	 * Runs frames until the condition holds; fails after max frames.
	 */
	public static void until(BooleanSupplier condition, int max) {
		for (int i=0; i<max; i++) {
			// Checks before each frame and once more after the last, so at most max frames are
			// run.
			if (condition.getAsBoolean()) return;
			canvas.render();
		}
		if (!condition.getAsBoolean()) throw new AssertionError("not reached in "+max+" frames, state "+myCanvas.GameState);
	}

	public static void keyDown(int keycode) {
		GameInput.processor.keyDown(keycode);
	}

	public static void keyUp(int keycode) {
		GameInput.processor.keyUp(keycode);
	}

	/**
	 * Presses a key for one frame and releases it.
	 */
	public static void tap(int keycode) {
		keyDown(keycode);
		// One frame with the key down lets the game read the press; the frame after the release
		// clears its lock.
		frames(1);
		keyUp(keycode);
		frames(1);
	}

	/**
	 * A left click at a window position, down and up in separate frames.
	 */
	public static void click(int windowX, int windowY) {
		mouseMoved(windowX, windowY);
		// The move frame lets beginRow select the hovered row before the press arrives.
		frames(1);
		// The press frame is where a mouse click acts, since pointerPressed reads mbLeft.
		touchDown(windowX, windowY);
		frames(1);
		touchUp(windowX, windowY);
		frames(1);
	}

	public static void mouseMoved(int windowX, int windowY) {
		GameInput.processor.mouseMoved(windowX, windowY);
	}

	public static void touchDown(int windowX, int windowY) {
		// Pointer 0 and button 0, which is Buttons.LEFT.
		GameInput.processor.touchDown(windowX, windowY, 0, 0);
	}

	public static void touchUp(int windowX, int windowY) {
		GameInput.processor.touchUp(windowX, windowY, 0, 0);
	}

	public static void releaseAll() {
		// keyUp for every bound key clears pressed, locked and back; touchUp leaves a release
		// pending.
		for (int key : GameInput.keyboardConfig) GameInput.processor.keyUp(key);
		GameInput.processor.touchUp(0, 0, 0, 0);
		// The first step publishes that pending release and the lifted finger, the second clears
		// both.
		GameInput.stepInput();
		GameInput.stepInput();
		GameInput.resetKeypressed();
		GameInput.resetGamepad();
		// The device flags are set last because the calls above change them: touchUp makes isMouse
		// true.
		GameInput.isMouse=false;
		GameInput.isGamepad=false;
		GameInput.isTouchscreen=false;
		GameInput.isKeyboard=true;
	}

	/**
	 * A gamepad whose standard buttons have the codes 0 (A), 1 (B), 2 (X), 3 (Y), 11 to 14 (d-pad)
	 * and whose left stick is axes 0 and 1.
	 */
	public static Controller connectGamepad() {
		Controller pad=mock(Controller.class);
		// connected passes this mapping to the listener, so gamepadConfig[0] becomes 0, 1, 2, 3,
		// 11, 12, 13, 14.
		ControllerMapping mapping=new ControllerMapping(0, 1, 2, 3, 0, 1, 2, 3, 4, 6, 9, 15, 10, 16, 7, 8, 11, 12, 13, 14) {};
		when(pad.getMapping()).thenReturn(mapping);
		GameInput.gamepadProcessor.connected(pad);
		return pad;
	}

	public static void gamepadButton(Controller pad, int code) {
		GameInput.gamepadProcessor.buttonDown(pad, code);
		// Held for one frame so the game sees the press, then released and run one more frame.
		frames(1);
		GameInput.gamepadProcessor.buttonUp(pad, code);
		frames(1);
	}
}
