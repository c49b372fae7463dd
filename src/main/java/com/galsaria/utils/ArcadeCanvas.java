/*
 * Runs libGDX's frame loop for the game: each render clears the window, advances input, runs
 * GameLoop or LogicLoop by GameState, draws the status bar, flushes drawing and counts the frame.
 * Subclasses supply the three loop hooks. setVirtualSize, called from create, resize and
 * setDisplayMode, keeps the virtual screen 180 pixels tall and scales Render's camera to the
 * window; fetchWindowMode and setDisplayMode choose window sizes from windowedModes.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.graphics.GL20;
import com.galsaria.controller.GameInput;

/**
 * The libGDX application behind the game: each frame it runs the game's hooks for the current
 * GameState. Everything is drawn into a small virtual screen (Render.width by Render.height) that
 * a y-down camera scales up to the window.
 */
public abstract class ArcadeCanvas implements ApplicationListener {

	/**
	 * Height of the virtual screen; its width follows the window's aspect ratio.
	 */
	public static final int VIRTUALHEIGHT=180;

	/**
	 * 1 runs init(), 6 is play (GameLoop); every other state runs LogicLoop.
	 */
	public static int GameState=1;
	public static int worldTicks;
	public static boolean paused;

	/**
	 * Rows of {scale in tenths, width, height}. The last row stands for fullscreen and takes the
	 * monitor's size in fetchWindowMode.
	 */
	public static int[][] windowedModes={{10, 320, 180}, {15, 480, 270}, {20, 640, 360}, {30, 960, 540}, {40, 1280, 720}, {0, 1280, 720}};
	/**
	 * Index into windowedModes; fetchWindowMode clamps it.
	 */
	public static int windowedModeID;

	/**
	 * The social service; null where there is none.
	 */
	public static Social mySocial;
	public static MFIController myMFIController;

	/**
	 * Hook for iOS game controllers.
	 */
	public interface MFIController {
		void linkController(GameInput.Gamepad gamepad);
	}

	public abstract void LogicLoop();

	public abstract void GameLoop();

	/**
	 * Drawn every frame on top of the state's own drawing.
	 */
	public abstract void renderStatusbar();

	@Override
	public void create() {
		Render.initRender();
		Local.init();
		// Sets the virtual size from the current window so Render's sizes are set before the first
		// frame.
		setVirtualSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void resize(int width, int height) {
		setVirtualSize(width, height);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Before the state's loop, so events received since the last frame are visible to it.
		GameInput.stepInput();

		if (GameState==6) {
			GameLoop();
		} else {
			LogicLoop();
		}
		renderStatusbar();

		Render.endBatch();
		// worldTicks advances every frame whatever the state; paused is not read here.
		worldTicks++;
		Render.frameCounter++;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * The windowedModes row to use for a mode id: out-of-range ids are clamped into the table.
	 */
	public static int fetchWindowMode(int id) {
		int last=windowedModes.length-1;
		DisplayMode monitor=Gdx.graphics.getDisplayMode();
		// With no display mode or a zero width, the fullscreen row keeps 1280x720.
		if (monitor!=null && monitor.width>0) {
			windowedModes[last][1]=monitor.width;
			windowedModes[last][2]=monitor.height;
		}
		// Example with six rows: id 9 gives 5 and id -1 gives 0.
		return Math.max(0, Math.min(id, last));
	}

	public static void setDisplayMode(int width, int height, boolean fullscreen) {
		if (fullscreen) {
			DisplayMode monitor=Gdx.graphics.getDisplayMode();
			Gdx.graphics.setFullscreenMode(monitor);
			setVirtualSize(monitor.width, monitor.height);
		} else {
			Gdx.graphics.setWindowedMode(width, height);
			setVirtualSize(width, height);
		}
	}

	/**
	 * Keeps the virtual screen VIRTUALHEIGHT tall and as wide as the window's aspect ratio gives,
	 * e.g. 320x180 for a 640x360 window, and points the camera at it. A window of no size (minimised)
	 * keeps the last one.
	 */
	static void setVirtualSize(int width, int height) {
		if (width<=0 || height<=0) {
			return;
		}
		Render.effectiveWidth=width;
		Render.effectiveHeight=height;
		Render.height=VIRTUALHEIGHT;
		// Width follows the aspect ratio: 1280x720 gives 1280*180/720=320, and 1920x1200 gives
		// 288, the division truncating.
		Render.width=width*VIRTUALHEIGHT/height;
		// The first argument makes y grow downwards, so y 0 is the top of the screen.
		Render.camera.setToOrtho(true, Render.width, Render.height);
	}
}
