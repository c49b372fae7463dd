/*
 * Reaches unlocks and achievements through play and the canvas's unlock methods. It then checks
 * the active player's flags, the calls a RecordingSocial receives, the on-screen popup or the
 * completion percent.
 */
package com.galsaria.groundskeep2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsaria.controller.GameHarness;
import com.galsaria.controller.RecordingSocial;

import org.junit.jupiter.api.Test;

/**
 * Unlocks, achievements and the menu's completion figure.
 */
class ProgressTest {

	RecordingSocial social=new RecordingSocial();

	@Test
	void aCoinMilestoneUnlocksAWeaponThatFliesInThenPlayResumes() throws Exception {
		GameHarness.toMenu(null);
		PlayTest.play();
		myCanvas.activePlayer.unlockedLevels[3]=true;
		// the coin that makes 150 is collected
		myCanvas.myPlayer.coins=150;
		// A type 19 monster marked died with aiState 999 is collected on the next frame. Reaching
		// 150 coins with level 3 unlocked opens the unlock screen (state 56) for gun 3, whose new
		// flag is cleared by the time play resumes.
		int coin=myCanvas.monsterAdd(19, myCanvas.myPlayer.x, 2, 6, 0);
		myCanvas.monsterList[coin].died=true;
		myCanvas.monsterList[coin].aiState=999;
		GameHarness.frames(1);
		assertEquals(56, myCanvas.GameState);
		assertEquals(3, myCanvas.unlockID);
		assertTrue(myCanvas.activePlayer.unlockedGuns[3]);

		GameHarness.until(() -> myCanvas.GameState==6, 200);
		assertFalse(myCanvas.activePlayer.newUnlockedGuns[3]);
	}

	@Test
	void anAchievementIsUploadedOnceWhenSignedIn() throws Exception {
		GameHarness.toMenu(social);
		// a new game past the tutorial earns achievement 0
		PlayTest.play();
		assertTrue(myCanvas.activePlayer.unlockedAchievements[0]);
		GameHarness.canvas.unlockAchievement(0);
		// calls must hold exactly one entry after both the earn in play and this repeat call, so
		// the same id is sent only once.
		assertEquals("[achievement 0]", social.calls.toString());
	}

	@Test
	void withoutSocialAnAchievementPopsUpOnScreen() throws Exception {
		GameHarness.toMenu(null);
		GameHarness.canvas.unlockAchievement(4);
		assertEquals(4, myCanvas.popAchievementID);
		GameHarness.frames(5);
		// The popup rises above -24 within 5 frames and ends back at -32.
		assertTrue(myCanvas.popAchievementY>-24);
		GameHarness.until(() -> myCanvas.popAchievementY==-32, 400);
	}

	@Test
	void completionCountsWeightedUnlocks() throws Exception {
		GameHarness.toMenu(null);
		myCanvas canvas=GameHarness.canvas;
		canvas.calculateComplete();
		assertEquals(0f, canvas.percent);
		// gun 5 weighs 10 of 59, level 3 weighs 3, tutorial step 2
		myCanvas.activePlayer.unlockedGuns[5]=true;
		myCanvas.activePlayer.unlockedLevels[3]=true;
		myCanvas.activePlayer.tutorialStep=2;
		canvas.calculateComplete();
		// 10 + 3 + 2 = 15 of 59 is 25.4%, and the exact 25f shows that percent is kept as a whole
		// number.
		assertEquals(25f, canvas.percent);
	}
}
