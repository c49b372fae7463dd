/*
 * Draws the logo centred on a filled screen with an alpha that grows with worldTicks, and sets
 * splashDone once SPLASHTICKS ticks have passed; the caller passes in the tick count.
 */
package com.galsaria.groundskeep2.ui;

import com.galsaria.groundskeep2.myCanvas;
import com.galsaria.utils.Render;

/**
 * The splash shown in state 3: the logo fades in on black, holds, and the splash reports done.
 */
public class uisplash {

	/**
	 * Ticks the splash lasts; state 3 moves on to the menu once this is set.
	 */
	static final int SPLASHTICKS=96;

	public static boolean splashDone;

	public static final void initSplash() {
		splashDone=false;
	}

	public static final void tickSplash(int worldTicks) {
		Render.drawPaint(255, 0, 0, 0);

		// fade in over the first 32 ticks
		Render.setAlpha(Math.min(255, worldTicks*8));
		// The logo is 116x26, so half its size is subtracted; on a 320x180 screen it lands at 102,
		// 77.
		int tx=(Render.width>>1)-58;
		int ty=(Render.height>>1)-13;
		Render.dest.set(tx, ty, tx+116, ty+26);
		Render.src.set(0, 0, 116, 26);
		Render.drawBitmap(myCanvas.sprites[31], false);
		Render.setAlpha(255);

		// Once set, splashDone stays true until initSplash clears it.
		if (worldTicks>=SPLASHTICKS) {
			splashDone=true;
		}
	}
}
