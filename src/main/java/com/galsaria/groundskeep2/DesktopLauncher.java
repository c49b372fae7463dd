/*
 * Entry point for the desktop build: configures an LWJGL3 window and runs the game in it.
 */
package com.galsaria.groundskeep2;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.stubs.SocialStandIn;

/**
 * Starts the game in an LWJGL3 window the size of windowed mode 2 (the 2x window).
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config=new Lwjgl3ApplicationConfiguration();
		config.setTitle("groundskeep2");
		// Row 2 is {20, 640, 360}, so the window opens at 640x360.
		config.setWindowedMode(myCanvas.windowedModes[2][1], myCanvas.windowedModes[2][2]);
		// the game steps once a frame
		config.setForegroundFPS(60);

		// Set before the application starts, so it is in place when create runs; the
		// Lwjgl3Application constructor then runs the loop until the window closes.
		myCanvas.mySocial=new SocialStandIn();
		new Lwjgl3Application(new myCanvas(), config);
	}
}
