/*
 * Each test opens the menu with a RecordingSocial, and play() enters play by setting the tutorial
 * past its story and waiting for GameState 6. Tests then set static myCanvas fields (player,
 * world, monster and bullet lists) and run frames through GameHarness. States are numbered: 4
 * menu, 52 level start, 53 pause, 54 game over, 55 story, 59 the medikit toss.
 */
package com.galsaria.groundskeep2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameHarness;
import com.galsaria.controller.RecordingSocial;
import com.galsaria.utils.Audio;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Play from the menu's "play": level start, moving and shooting, monsters, the transporter,
 * death and game over, pause.
 */
class PlayTest {

	RecordingSocial social=new RecordingSocial();

	@BeforeEach
	void menu() throws Exception {
		GameHarness.toMenu(social);
	}

	/**
	 * Starts a game from the menu with the story already seen, straight into play.
	 */
	static void play() {
		myCanvas.activePlayer.tutorialStep=6;
		GameHarness.tap(Keys.X);
		GameHarness.until(() -> myCanvas.GameState==6, 100);
	}

	static int liveBullets() {
		int live=0;
		for (Bullets bullet : myCanvas.bulletList) {
			if (!bullet.deleted) live++;
		}
		return live;
	}

	@Test
	void aFirstGameOpensWithTheStoryThenPlays() {
		GameHarness.tap(Keys.X);
		// Without the tutorial step set, the action key opens the story (state 55, animation 1).
		// The story runs into level start, which hands over to play within two frames and sets the
		// tutorial step to 1.
		assertEquals(55, myCanvas.GameState);
		assertEquals(1, myCanvas.animID);
		GameHarness.until(() -> myCanvas.GameState==52, 2000);
		GameHarness.until(() -> myCanvas.GameState==6, 2);
		assertEquals(1, myCanvas.activePlayer.tutorialStep);
		assertTrue(myCanvas.myPlayer.isActive);
	}

	@Test
	void levelStartLoadsEachWorldsTilesetAndPlacesThePlayer() {
		Music menuTune=mock(Music.class);
		Audio.calmGameMusic=menuTune;
		play();
		// A Mockito mock stands in for the calm music before the tap, so the verify shows that
		// starting play disposes it.
		verify(menuTune).dispose();
		int textures=Texture.getNumManagedTextures();
		assertEquals(1, myCanvas.myWorld.level);
		assertEquals(50, myCanvas.myWorld.continueCount);
		assertTrue(myCanvas.myPlayer.isActive && !myCanvas.myPlayer.Died);
		// Each world 1 to 6 runs one frame of level start and must swap sprites[2] for a new
		// texture. Because libGDX's managed texture count is unchanged at the end, every reload
		// must free the texture it replaces.
		for (int world=1; world<=6; world++) {
			Texture before=myCanvas.sprites[2];
			myCanvas.myWorld.world=world;
			myCanvas.GameState=52;
			GameHarness.frames(1);
			assertEquals(6, myCanvas.GameState);
			assertNotSame(before, myCanvas.sprites[2], "world "+world);
		}
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	void keysMoveThePlayerAndShoot() {
		play();
		int startX=myCanvas.myPlayer.x;
		GameHarness.keyDown(Keys.RIGHT);
		GameHarness.frames(20);
		GameHarness.keyUp(Keys.RIGHT);
		assertTrue(myCanvas.myPlayer.x>startX, "moved right");

		int bullets=liveBullets();
		GameHarness.keyDown(Keys.X);
		GameHarness.frames(2);
		GameHarness.keyUp(Keys.X);
		assertTrue(liveBullets()>bullets, "shot");
	}

	@Test
	void monstersSpawnDuringPlay() {
		play();
		GameHarness.until(() -> myCanvas.myWorld.liveMonsters>0, 1500);
	}

	@Test
	void standingOnTheTransporterWithEnoughCoinsGoesToTheNextLevel() {
		play();
		// Holding exactly continueCount coins is enough; the next level then raises the threshold
		// by more than 10 over the coins held.
		myCanvas.myPlayer.coins=myCanvas.myWorld.continueCount;
		GameHarness.until(() -> myCanvas.GameState==52, 400);
		assertEquals(2, myCanvas.myWorld.level);
		assertTrue(myCanvas.myWorld.continueCount>myCanvas.myPlayer.coins+10);
		GameHarness.until(() -> myCanvas.GameState==6, 2);
	}

	@Test
	void deathEndsInGameOverWhichUploadsTheGoldAndReturnsToTheMenu() {
		int textures=Texture.getNumManagedTextures();
		play();
		myCanvas.myPlayer.coins=42;
		myCanvas.myPlayer.lives=1;
		// With one life left, a single hitDanger reaches game over (state 54) within 400 frames,
		// and the score goes to board 0 with the 42 coins.
		myCanvas.myPlayer.hitDanger(myCanvas.myWorld);
		GameHarness.until(() -> myCanvas.GameState==54, 400);
		assertTrue(social.calls.contains("score 0 42"), social.calls.toString());
		assertEquals(1, myCanvas.activePlayer.gamesessions);

		// The high score is checked only after 60 more frames of game over. The texture count back
		// at its start value shows that play freed what it loaded.
		GameHarness.frames(60);
		assertEquals(42, myCanvas.activePlayer.highScore);
		GameHarness.tap(Keys.X);
		assertEquals(4, myCanvas.GameState);
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	void backPausesAndContinueResumes() {
		play();
		GameHarness.tap(Keys.ESCAPE);
		assertEquals(53, myCanvas.GameState);
		assertTrue(myCanvas.paused);
		GameHarness.tap(Keys.X);
		assertEquals(6, myCanvas.GameState);
		assertTrue(!myCanvas.paused);

		// Quit game is the third row
		GameHarness.tap(Keys.ESCAPE);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.DOWN);
		GameHarness.tap(Keys.X);
		assertEquals(4, myCanvas.GameState);
	}

	@Test
	void aMedikitTossesItsPiecesThenPlayResumes() {
		play();
		// A type 36 monster at aiState 1 on the player's spot is picked up at once: state 59
		// within 20 frames, regenCounter at 36, then play within 100.
		int slot=myCanvas.monsterAdd(36, myCanvas.myPlayer.x, myCanvas.myPlayer.y>>4, 6, 13);
		myCanvas.monsterList[slot].aiState=1;
		myCanvas.monsterList[slot].x=myCanvas.myPlayer.x;
		myCanvas.monsterList[slot].y=myCanvas.myPlayer.y;
		GameHarness.until(() -> myCanvas.GameState==59, 20);
		assertEquals(36, myCanvas.myPlayer.regenCounter);
		GameHarness.until(() -> myCanvas.GameState==6, 100);
	}

	@Test
	void aBounceBallTurnsFlushUnderACeilingAndBesideAWall() {
		play();
		TileMap map=myCanvas.myWorld;
		// The column is four tiles into the scrolled view. The map is row-major with MAXWIDTH
		// columns per row, so row 3 (y 48 to 63) holds the ceiling and row 4 (y 64 to 79) holds
		// the wall one column left, whose right edge is column*16.
		int column=(map.worldOffsetX>>4)+4;
		map.map[3*TileMap.MAXWIDTH+column]=TileMap.cTILE;
		map.map[4*TileMap.MAXWIDTH+column-1]=TileMap.cTILE;
		Bullets ball=new Bullets();
		// rising from just below the ceiling tile: it stops under the tile, not inside it
		ball.init(Bullets.OWNER_PLAYER, column<<4, 64, Bullets.bBOUNCEBALL, 0, map);
		ball.ySpeed=-32;
		ball.update(myCanvas.myPlayer, myCanvas.myPlayer2, map, 320);
		assertEquals(64, ball.y);
		// moving left into the wall tile: it stops at the wall's right edge
		ball.init(Bullets.OWNER_PLAYER, (column<<4)+2, 64, Bullets.bBOUNCEBALL, -1, map);
		ball.update(myCanvas.myPlayer, myCanvas.myPlayer2, map, 320);
		assertEquals(column<<4, ball.x);
	}

	@Test
	void mapChecksOnTheBottomRowStayInsideTheMap() {
		TileMap map=myCanvas.myWorld;
		int bottom=TileMap.MAPHEIGHT-1;
		map.map[bottom*TileMap.MAXWIDTH+5]=TileMap.cTILE;
		// A solid tile on the last row must not make the checks read past the map: the row below
		// it, a row equal to MAPHEIGHT and a column equal to MAXWIDTH all report not solid.
		assertFalse(map.isDoubleSolid(5, bottom));
		assertFalse(map.isSolidBelow(5, TileMap.MAPHEIGHT));
		assertFalse(map.isSolidBelow(TileMap.MAXWIDTH, bottom));
	}

	@Test
	void skullbatsSpawnOnTheScrolledScreen() {
		play();
		TileMap map=myCanvas.myWorld;
		map.world=2;
		map.level=4;
		map.worldAge=5000;
		map.worldOffsetX=1500;
		myCanvas.myPlayer.x=1600;
		Monster bat=null;
		// liveMonsters is reset to 0 before each of up to 400 monsterSpawning calls, and the loop
		// stops at the first live type 10 monster.
		for (int i=0; i<400 && bat==null; i++) {
			map.liveMonsters=0;
			GameHarness.canvas.monsterSpawning();
			for (Monster monster : myCanvas.monsterList) {
				if (!monster.deleted && monster.myType==10) bat=monster;
			}
		}
		// The view spans x 1500 to 1820, and the 24-wide bat must lie wholly inside it.
		assertTrue(bat.x>=1500 && bat.x+24<=1500+320, "x "+bat.x);
	}
}
