/*
 * Subclasses ArcadeCanvas with loops that only append their names, so render() shows which loop
 * runs for a GameState. It also checks resize and fetchWindowMode against the static Render
 * fields.
 */
package com.galsaria.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galsaria.controller.GameHarness;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArcadeCanvasTest {

	StringBuilder calls=new StringBuilder();

	ArcadeCanvas canvas=new ArcadeCanvas() {
		@Override
		public void LogicLoop() {
			calls.append("logic ");
		}

		@Override
		public void GameLoop() {
			calls.append("game ");
		}

		@Override
		public void renderStatusbar() {
			calls.append("status ");
		}
	};

	@BeforeEach
	void fresh() throws Exception {
		GameHarness.start();
	}

	@Test
	void playRunsGameLoopAndEveryOtherStateLogicLoopThenTheStatusbar() {
		int ticks=ArcadeCanvas.worldTicks;
		ArcadeCanvas.GameState=6;
		canvas.render();
		ArcadeCanvas.GameState=4;
		canvas.render();
		// State 6 runs GameLoop and state 4 runs LogicLoop, each followed by the status bar, and
		// every render adds one worldTick.
		assertEquals("game status logic status ", calls.toString());
		assertEquals(ticks+2, ArcadeCanvas.worldTicks);
	}

	@Test
	void theVirtualScreenIs180HighAndAsWideAsTheWindowsAspect() {
		canvas.resize(1280, 720);
		assertEquals(320, Render.width);
		assertEquals(180, Render.height);
		assertEquals(180f, Render.camera.viewportHeight);
		canvas.resize(1440, 900);
		// Height stays 180 and width follows the aspect: 180 * 1440 / 900 = 288.
		assertEquals(288, Render.width);
		// a minimised window keeps the last size
		canvas.resize(0, 0);
		assertEquals(288, Render.width);
	}

	@Test
	void fetchWindowModeClampsIntoTheTable() {
		int last=ArcadeCanvas.windowedModes.length-1;
		assertEquals(2, ArcadeCanvas.fetchWindowMode(2));
		// Out-of-range ids clamp: last+5 gives the last index and -1 gives 0.
		assertEquals(last, ArcadeCanvas.fetchWindowMode(last+5));
		assertEquals(0, ArcadeCanvas.fetchWindowMode(-1));
	}
}
