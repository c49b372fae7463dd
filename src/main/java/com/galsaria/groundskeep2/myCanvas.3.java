package com.galsaria.groundskeep2;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {
	public static FX[] fxList = new FX[320];
	public static PlayerProfile activePlayer;
	public static Bullets[] bulletList = new Bullets[128];
	public static Monster[] monsterList = new Monster[256];
	public static Player myPlayer = new Player(1);
	public static TileMap myWorld = new TileMap();
	public static int menuSelected = 0;
	Object myPaint = null;
	static int renderW, renderH;
	public static Texture[] sprites;
	public static int statusY = 0;
	static int tx,ty;

	// MAIN GAME LOOP -------------------------------------------------------
	public final void GameLoop() {

		renderW = Render.width;
		renderH = Render.height;

		// Music cross-fading is stepped only every 8th tick.
		if (worldTicks % 8 == 0) {
			Audio.handleCrossFade();
		}

		if (myWorld.slowMoCountdown > 0) {
			myWorld.slowMoCountdown--;
			myWorld.SlowMotion = true;
		} else {
			myWorld.SlowMotion = false;
			myWorld.slowMoFactor = 0;
			myPlayer.hasSlowmo = false;
		}

		if (myWorld.slowMonsterCountdown > 0) {
			myWorld.slowMonsterCountdown--;
			myWorld.SlowMonsterMotion = true;
		} else {
			myWorld.SlowMonsterMotion = false;
			myWorld.slowMonsterFactor = 0;
			myPlayer.hasSlowmo = false;
		}

		if (myWorld.doSystemSound) {
			myWorld.doSystemSound = false;
			Audio.playSoundPitched(Audio.FX_ACHIEVEMENT);
		}

		if(myWorld.worldAge%4==0){
			if(myWorld.world==3){
				bulletAdd(3, 2, myWorld.worldOffsetX+Globals.getRandom(Render.width), 0-(11+Globals.getRandom(16)), 0);
			}else if(myWorld.world==5){
				bulletAdd(3, 2, myWorld.worldOffsetX+Globals.getRandom(Render.width), 0-(11+Globals.getRandom(16)), 1);
			}

		}

		// monster spawning
		if (myWorld.worldNextspawn < myWorld.worldAge) {
			monsterSpawning();
		}

		myPlayer.update(myWorld);
		fxAdd(myPlayer.x + 4, myWorld.shakeR + 112 - 1, 24, 2);

		playPlayerSounds(myPlayer);
		fxUpdate();
		bulletUpdate();
		monsterUpdate();

		// in tutorial
		if(activePlayer.tutorialStep == 1){
			// During the tutorial the target always stays one coin ahead, so the level cannot be
			// completed on coins.
			myWorld.continueCount = myPlayer.coins+1;
		}

		// level completed on the transporter, or died in a level beyond 9: teleport out
		if ((myPlayer.coins >= myWorld.continueCount && !myPlayer.Died && myPlayer.onTransporter>31) || (myWorld.world > 9 && myPlayer.Died && myPlayer.onTransporter<32)) {
			if(myWorld.world > 9 && myPlayer.Died){
				myPlayer.onTransporter = 32;
				myPlayer.diedCounter = 32;
				for (int i = 16; --i >= 0; ) {
					fxAdd(myPlayer.x, myPlayer.y, 23, i);
				}
				Audio.playSoundPitched(Audio.FX_TELEPORT);
			}

			for (int i = 16; --i >= 0; ) {
				fxAdd(myPlayer.x, myPlayer.y, 23, i);
			}
			Audio.playSoundPitched(Audio.FX_TELEPORT);
			myPlayer.Died = true;
			myPlayer.diedCounter = 32;
			myPlayer.onTransporter = 64;
		}

		// scroll level
		if (myWorld.worldAge % 2 == 0) {
			myWorld.worldOffsetX++;
		}
		myWorld.worldOffsetX = 0;

		// Near the top rows the vertical offset halves every frame, for example 40, 20, 10, 5, 2,
		// 1, 0.
		if (myPlayer.y >> 4 < 7) {
			if (myWorld.worldOffsetY > 1) {
				myWorld.worldOffsetY = (myWorld.worldOffsetY >> 1);
			} else {
				myWorld.worldOffsetY = 0;
			}
		}
		myWorld.update();

		if(myWorld.world==2 && myWorld.worldAge %64==0 && myWorld.worldRandomValue>76){
			Audio.playSoundPitched(Audio.FX_STONEMOVE);
		}
		renderScene();

		if (myPlayer.Died) {

			if (myPlayer.coins >= myWorld.continueCount) {
				Audio.setMusicVolumes(0, 0, false);
			}

			if (myWorld.world < 10 && (myPlayer.coins < myWorld.continueCount || myPlayer.onTransporter < 32)) {
				tx = (Render.width>>1) - 24;
				ty = 67;
				Render.dest.set(tx, ty, tx+47, ty+5);
				Render.src.set(15,9,62,14);

				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
			}

			// Runs once the death or teleport countdown has reached zero. Either the next level
			// starts here, or the game is over.
			if (myPlayer.diedCounter == 0) {
				int lsLoop;

				destroyMap();
				myWorld.reinit();
				myWorld.worldOffsetX = 0;
				myWorld.worldOffsetY = 0;

				if (myPlayer.coins >= myWorld.continueCount && myPlayer.onTransporter>31) {


					destroyMap();
					Audio.stopBackgroundMusic();

					myWorld.world++;

					// move to next unlocked
					while (!activePlayer.unlockedLevels[myWorld.world]) {
						myWorld.world++;
						if (myWorld.world>5){
							myWorld.world=1;
						}
					}



					// and maybe a NEW level? newUnlockedLevels
					tx = -1;


					// Takes the lowest newly unlocked level from 1 to 24 and clears only that
					// flag, so later ones wait for later completions. If one is found, it replaces
					// the world chosen above.
					for (lsLoop=1;lsLoop<25;lsLoop++){
						if (tx<0){
							if (activePlayer.newUnlockedLevels[lsLoop]){
								tx = lsLoop;
								activePlayer.newUnlockedLevels[lsLoop] = false;
							}
						}
					}

					if (tx>0){
						myWorld.world = tx;
					}

					myWorld.level++;
					myPlayer.Died = false;
					myPlayer.lives = myPlayer.maxLives;

					// Raises the coin target in steps of 25 until it is more than 10 above the
					// current coins. For example, with 40 coins and a target of 30, the target
					// becomes 55.
					while (myPlayer.coins+10 >= myWorld.continueCount) {
						myWorld.continueCount = myWorld.continueCount + 25;
					}

					GameState = 52;

					// if new player, stop at first level - something appears
					if (activePlayer.tutorialStep==2) {
						initAnimation(3);	// show map
						activePlayer.tutorialStep++;
					}

					if (activePlayer.tutorialStep==4 && myWorld.world==3) {
						initAnimation(5);	// show map
						activePlayer.tutorialStep++;
					}
					// show level four
					if (activePlayer.tutorialStep==5 && activePlayer.unlockedLevels[6]) {
						initAnimation(6);	// show map
						activePlayer.tutorialStep++;
					}

				} else {
					// game over
					statusY = 0;
					worldTicks = 0;
					menuSelected = 2;
					initGameOver();

					activePlayer.gamesessions++;
				}

			}
		}
		renderUnlockedAchievement();
	}





	// destroy all elements on the map
	public static final void destroyMap() {
		// Slots are only flagged and never nulled, so every slot must hold an object.
		for (int i = fxList.length - 1; i >= 0; i--) {
			fxList[i].deleted = true;
		}
		for (int i = monsterList.length - 1; i >= 0; i--) {
			monsterList[i].deleted = true;
		}
		for (int i = bulletList.length - 1; i >= 0; i--) {
			bulletList[i].deleted = true;
		}
		myWorld.reinit();
		System.gc();
	}

	public final boolean isMonsterFree(int aX, int aY){
		boolean isFree = true;

		for (int m = 0; m < monsterList.length; m++) {

			if ((!monsterList[m].deleted) && (!monsterList[m].died)) {
				// Positions are compared after a shift by 4, so aX and aY are in 16-pixel units.
				if (monsterList[m].x>>4 == aX && monsterList[m].y>>4 == aY){
					isFree = false;
				}
			}
		}

		return isFree;
	}




	// add a monster to the list. return its slot, or -1 if none is free
	public static final int monsterAdd(int mType, int aX, int aY, int mSpriteSet, int mSubType) {
		// get a free slot
		int i = 0;
		// First free slot wins. A full list gives -1, which callers must check before indexing.
		while (i < monsterList.length && !monsterList[i].deleted) {
			i++;
		}

		// out of range...?
		if (i < monsterList.length) {
			monsterList[i].init(mType, aX, aY, mSpriteSet, mSubType, myWorld);
		} else {
			i = -1;
		}

		return i;

	}

}
