/*
 * Holds platform flags and two random sources: one reseeded from the clock by initGlobals for game
 * logic, and libGDX's own MathUtils source for effects.
 */
package com.galsaria.groundskeep2;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

/**
 * Platform flags and the random sources the whole game draws from.
 */
public class Globals {

	public static boolean isDesktop;
	public static boolean isIOS;

	/**
	 * Seeded again by initGlobals; game logic draws from this one.
	 */
	private static final Random random=new Random();

	/**
	 * Sets the platform flags from the running libGDX backend and seeds the game's random source.
	 */
	public static final void initGlobals() {
		ApplicationType type=Gdx.app.getType();
		// The headless backend counts as desktop too.
		isDesktop=(type==ApplicationType.Desktop || type==ApplicationType.HeadlessDesktop);
		isIOS=(type==ApplicationType.iOS);
		// A clock seed makes each run draw a different sequence.
		random.setSeed(System.currentTimeMillis());
	}

	/**
	 * 0..n-1 from the seeded source.
	 */
	public static final int getRandom(int n) {
		// n must be positive, or Random.nextInt throws IllegalArgumentException.
		return random.nextInt(n);
	}

	/**
	 * 0..n-1 from a source that initGlobals does not seed, for sound pitch and screen shake.
	 */
	public static final int getRandomForcedUnseeded(int n) {
		// MathUtils.random's bound is inclusive, so n-1 gives 0..n-1.
		return MathUtils.random(n-1);
	}

	public static final void debug(String message) {
		Gdx.app.log("groundskeep2", message);
	}
}
