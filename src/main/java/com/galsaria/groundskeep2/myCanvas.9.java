package com.galsaria.groundskeep2;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {
	
	public static int fadeoutAlpha;
	public static int fadeoutTarget;

	static int tx;
	static int ty;



    public static Player myPlayer = new Player(1);
	public static Player myPlayer2 = new Player(2);

	public static Player[] myAvatars = new Player[6];


	public static PlayerProfile activePlayer;


	public static int[] animationVoices = new int[20];
	public static int animChapterFade = 0;
	public static Texture[] sprites;

	public static int animID = 0;
	public static int animScene = 0;
	public static int animWorldcount = 0;

	public static int popAchievementDelay = 0;
	public static int popAchievementY;
	public static int popAchievementYTarget;
	public static int popAchievementID = 0;

	public static int unlockDelay = 0;
	public static int unlockX;
	public static int unlockID = 0;
	
	public static TileMap myWorld = new TileMap();
	
	
	static int worldAgePreAnimation;
	public static boolean backToOptions = false;
	
	Object myPaint = null;
	
	Player myPlayerClone = new Player(1);
	Player myPlayerClone2 = new Player(2);


	
    public final void spawnPowerup() {
		// gun
		if (activePlayer.unlockedGuns[1]) {
			int myWeapon = Globals.getRandom(10)+1;
			// Rolls of 7 to 10 become gun ids 10 to 13, so ids 7 to 9 are never picked.
			if (myWeapon==10) {
				myWeapon = 13;
			} else if (myWeapon==9) {
				myWeapon = 12;
			} else if (myWeapon==8) {
				myWeapon = 11;
			} else if (myWeapon==7) {
				myWeapon = 10;
			}
			// make sure we unlocked this weapon
			while (myWeapon>0 && !activePlayer.unlockedGuns[myWeapon]) {
				myWeapon++;
				if (myWeapon==7) {
					myWeapon = 10;
				}
				if (myWeapon>13) {
					myWeapon = Globals.getRandom(2);
				}
			}
			
			// Gun 11 drops only without a shield. Guns 10 and 11 drop only while coins are below
			// continueCount+25. Gun 13 drops only at half lives or fewer; with maxLives 5 that
			// means 2 or fewer.
			if (myWeapon!=0 && ((myWeapon!=11 || myPlayer.shield<=0)) && ((myWeapon!=10 && myWeapon!=11) || myPlayer.coins<myWorld.continueCount+25) && ((myWeapon!=13 || myPlayer.lives<=myPlayer.maxLives>>1))) {
				if (activePlayer.unlockedGuns[myWeapon]) {
					// generate an offset
					tx = ((Globals.getRandom(Render.width-32)+16));
					ty = 5;

					monsterAdd(36, tx, ty, 6, myWeapon);
					
					// Only moved when a drop happened, so a skipped roll leaves the previous timer
					// as it was.
					myWorld.worldNextweapon = myWorld.worldAge +360;
				}
				
			}
		}
	}

	public final void initAnimation(int animationID) {
		animID = animationID;
		destroyMap();
		
		backToOptions = false;
		
		// Saved together with the player clones below so the game state can be restored after the
		// scene, because destroyMap and reinit clear the world.
		worldAgePreAnimation = myWorld.worldAge;
		
		myPlayerClone.copy(myPlayer);
		myPlayerClone2.copy(myPlayer2);
		
		animScene = 1;
		animWorldcount = 0;
		
		animChapterFade = 0;

		// Only avatars 0 to 3 are cleared; slots 4 and 5 keep their state.
		int c = 4;
		while (--c>=0) {
			myAvatars[c].isActive = false;
		}
		
		myPlayer.isActive = false;
		myPlayer2.isActive = false;
		// The scene starts from 255 and fades toward 0.
		fadeoutAlpha = 255;
		fadeoutTarget = 0;
				
		myWorld.reinit();
		myWorld.worldOffsetX = (Render.width>>1)-120;
		myWorld.worldOffsetY = 0;
		myWorld.put(0, 6, TileMap.MAPWIDTH, 4, 2);
		myWorld.resetHeightMap();
		myWorld.worldAge = 0;
		
		// setup letters and players
		switch (animationID) {
		case 1:
			
			myAvatars[0].gameInit((Render.width>>1)-110, 5);
			myAvatars[0].myDirection = -1;
			myAvatars[0].setWeapon(1);
			myAvatars[0].SpriteSet = 12;
			
			myAvatars[1].gameInit((Render.width>>1)+100, 5);
			myAvatars[1].myDirection = -1;
			myAvatars[1].ammo = 0;
			myAvatars[1].SpriteSet = 1;


			// Voice slots start at 1. Slots a scene doesn't fill keep ids from an earlier scene.
			animationVoices[1] = Audio.fetchVoiceID("vs1l001");
			animationVoices[2] = Audio.fetchVoiceID("vs1l002");
			animationVoices[3] = Audio.fetchVoiceID("vs1l003");
			animationVoices[4] = Audio.fetchVoiceID("vs1l004");
			animationVoices[5] = Audio.fetchVoiceID("vs1l005");


			break;

			
			
			
		case 2:
			
			myAvatars[0].gameInit(96, 5);
			myAvatars[0].myDirection = -1;
			myAvatars[0].ammo = 0;
			myAvatars[0].SpriteSet = 10;

			myAvatars[1].gameInit((Render.width>>1)+76, 5);
			myAvatars[1].myDirection = -1;
			myAvatars[1].ammo = 0;
			myAvatars[1].SpriteSet = 1;
			
			animationVoices[1] = Audio.fetchVoiceID("vs2l001");
			animationVoices[2] = Audio.fetchVoiceID("vs2l002");
			animationVoices[3] = Audio.fetchVoiceID("vs2l003");
			animationVoices[4] = Audio.fetchVoiceID("vs2l004");
			animationVoices[5] = Audio.fetchVoiceID("vs2l005");
			animationVoices[6] = Audio.fetchVoiceID("vs2l006");
			animationVoices[7] = Audio.fetchVoiceID("vs2l007");
			animationVoices[8] = Audio.fetchVoiceID("vs2l008");
			animationVoices[9] = Audio.fetchVoiceID("vs2l009");
			animationVoices[10] = Audio.fetchVoiceID("vs2l010");
			break;
			
			
			
		case 3:
			
			myAvatars[0].gameInit((Render.width>>1)-96, 5);
			myAvatars[0].myDirection = 1;
			myAvatars[0].ammo = 0;
			myAvatars[0].SpriteSet = 10;

			myAvatars[1].gameInit((Render.width>>1)+20, 5);
			myAvatars[1].myDirection = -1;
			myAvatars[1].ammo = 0;
			myAvatars[1].SpriteSet = 1;

			animationVoices[1] = Audio.fetchVoiceID("vs4l001");
			animationVoices[2] = Audio.fetchVoiceID("vs4l002");
			animationVoices[3] = Audio.fetchVoiceID("vs4l003");
			animationVoices[4] = Audio.fetchVoiceID("vs4l004");
			animationVoices[5] = Audio.fetchVoiceID("vs4l005");
			animationVoices[6] = Audio.fetchVoiceID("vs4l006");
			animationVoices[7] = Audio.fetchVoiceID("vs4l007");
			break;
			
			
			
		case 4:
			
			myAvatars[0].gameInit((Render.width>>1)-61, 5);
			myAvatars[0].myDirection = -1;
			myAvatars[0].ammo = 0;
			myAvatars[0].SpriteSet = 10;

			myAvatars[1].gameInit((Render.width>>1)+16, 5);
			myAvatars[1].myDirection = -1;
			myAvatars[1].ammo = 0;
			myAvatars[1].SpriteSet = 1;
			
			animationVoices[1] = Audio.fetchVoiceID("vs3l001");
			animationVoices[2] = Audio.fetchVoiceID("vs3l002");
			animationVoices[3] = Audio.fetchVoiceID("vs3l003");
			animationVoices[4] = Audio.fetchVoiceID("vs3l004");
			animationVoices[5] = Audio.fetchVoiceID("vs3l005");
			animationVoices[6] = Audio.fetchVoiceID("vs3l006");
			animationVoices[7] = Audio.fetchVoiceID("vs3l007");
			animationVoices[8] = Audio.fetchVoiceID("vs3l008");
			break;
			
			
			
			
		case 5:
			
			myAvatars[0].gameInit((Render.width>>1)-128, 5);
			myAvatars[0].myDirection = 1;
			myAvatars[0].ammo = 0;
			myAvatars[0].SpriteSet = 10;

			myAvatars[1].gameInit((Render.width>>1)+20, 5);
			myAvatars[1].myDirection = 1;
			myAvatars[1].setWeapon(1);
			myAvatars[1].SpriteSet = 1;
			
			animationVoices[1] = Audio.fetchVoiceID("vs5l001");
			animationVoices[2] = Audio.fetchVoiceID("vs5l002");
			animationVoices[3] = Audio.fetchVoiceID("vs5l003");
			animationVoices[4] = Audio.fetchVoiceID("vs5l004");
			animationVoices[5] = Audio.fetchVoiceID("vs5l005");
			animationVoices[6] = Audio.fetchVoiceID("vs5l006");
			break;
			
			
			
			
			
		case 6:
			
			myAvatars[0].gameInit((Render.width>>1)-164, 5);
			myAvatars[0].myDirection = 1;
			myAvatars[0].ammo = 0;
			myAvatars[0].SpriteSet = 10;

			myAvatars[1].gameInit((Render.width>>1)+64, 5);
			myAvatars[1].myDirection = 1;
			myAvatars[1].setWeapon(2);
			myAvatars[1].weaponVertical = true;
			myAvatars[1].SpriteSet = 1;
			
			animationVoices[1] = Audio.fetchVoiceID("vs6l001");
			animationVoices[2] = Audio.fetchVoiceID("vs6l002");
			animationVoices[3] = Audio.fetchVoiceID("vs6l003");
			animationVoices[4] = Audio.fetchVoiceID("vs6l004");
			animationVoices[5] = Audio.fetchVoiceID("vs6l005");
			break;
		}
		
		Audio.setMusicVolumes(20, 0, false);
		
		
		// This state is set even for an unknown animationID, which leaves no avatar initialised.
		GameState = 55;
	}

	
	
	public final void initNewGame() {
		int c = 25;
		// Clears indexes 24 down to 1; index 0 is left as it is.
		while (--c>=1) {
			activePlayer.newUnlockedGuns[c] = false;
			activePlayer.newUnlockedLevels[c] = false;
			
		}
		
		myPlayer.gameReset();
		myPlayer.SpriteSet = 1;
		
		Audio.getMusic(false);
		Audio.setMusicVolumes(80, 0, false);

		// get a random world thats been unlocked
		tx = Globals.getRandom(4)+1;
		// At least one of worlds 1 to 5 must be unlocked, or this loop never ends. Past 5 it wraps
		// to 1.
		while (activePlayer.unlockedLevels[tx]==false) {
			tx++;
			if (tx>5) {
				tx=1;
			}
		}
		
		
		myWorld.world = tx;

		
		tx = -1;
		// A newly unlocked level beats the random world. Only the lowest such index is taken and
		// only its flag is cleared; the others wait for later games.
		for (c=1; c<25; c++) {
			if (tx<0 && activePlayer.newUnlockedLevels[c]) {
				tx = c;
				activePlayer.newUnlockedLevels[c] = false;
			}
		}
		
		if (tx>0) {
			myWorld.world = tx;
		} else {
			tx = myWorld.world;
		}
		
		if (activePlayer.tutorialStep==3) {
			tx = 2;
		}
		
		for (c=0; c<16; c++) {
			myWorld.spawnedGameItem[c] = false;
		}
		
		myWorld.world3StoneEnergy = 1024;
		myWorld.world2StatueEnergy1 = 44;
		myWorld.world2StatueEnergy2 = 32;
		myWorld.world2StatueEnergy3 = 24;
		
		myWorld.worldAge = 0;
		myWorld.worldNextspawn = 128;
		
		// After 8 sessions the first spawn comes at 48 instead of 128.
		if (activePlayer.gamesessions>8) {
			myWorld.worldNextspawn = 48;
		}
		
		
		myWorld.worldNextStone = 260;
		
		// This assignment decides the world. At tutorialStep 3 it is world 2 whatever was chosen
		// above.
		myWorld.world = tx;
		
		myWorld.level = 1;
		
		myWorld.continueCount = myWorld.level*50;
		
		myWorld.tutorialStep = activePlayer.tutorialStep;
		
		myWorld.worldNextSkullbat = 0;
		
		// start you in world intro
		GameState = 52;
		
		// At most one scene plays per new game. Steps 2, 4 and 5 also wait for a level unlock, so
		// the tutorial can stall there.
		if (activePlayer.tutorialStep==0) {
			initAnimation(1);
			activePlayer.tutorialStep++;
		} else if (activePlayer.tutorialStep==1) {
			initAnimation(2);
			activePlayer.tutorialStep++;
		} else if (activePlayer.unlockedLevels[2] && activePlayer.tutorialStep==2) {
			initAnimation(3);
			activePlayer.tutorialStep++;
		} else if (activePlayer.tutorialStep==3) {
			initAnimation(4);
			activePlayer.tutorialStep++;
		} else if (activePlayer.tutorialStep==4 && activePlayer.unlockedLevels[3]) {
			initAnimation(5);
			activePlayer.tutorialStep++;
		} else if (activePlayer.tutorialStep==5 && activePlayer.unlockedLevels[6]) {
			initAnimation(6);
			activePlayer.tutorialStep++;
		}
		
		// unlock tutorial achievement
		if (activePlayer.tutorialStep>3) {
			unlockAchievement(0);
		}
	}

	
	
	public final void doUnlock() {
		unlockX = -128;
		unlockDelay = 32;
		// find unlocked weapon
		Audio.playSoundPitched(Audio.FX_ACHIEVEMENT);
		// The search starts at the current unlockID, so the caller sets the start. Each call
		// clears one flag and shows one gun, so repeated calls step through the rest.
		while (activePlayer.newUnlockedGuns[unlockID]==false && unlockID<24) {
			unlockID++;
		}
		if (unlockID<24) {
			activePlayer.newUnlockedGuns[unlockID] = false;
			GameState = 56;
		} else {
			unlockID = -1;
		}
	}

	// render achievement popup on top
	public final void renderUnlockedAchievement() {
		if (popAchievementY<popAchievementYTarget) {
			// Closes half the gap each frame. From -32 toward 2, Y goes -15, -7, -3, -1, 0, 1 and
			// then stays at 1 because 1>>1 is 0. That is why the hold starts within 2 of the
			// target rather than on it.
			popAchievementY += ((popAchievementYTarget-popAchievementY)>>1);
			if (popAchievementY>popAchievementYTarget-2) {
				if (popAchievementDelay>0) {
					popAchievementDelay--;
				} else {
					popAchievementYTarget = -32;
				}
			}
		} else if (popAchievementY>popAchievementYTarget) {
			popAchievementY -= ((popAchievementY-popAchievementYTarget)>>1);
			if (popAchievementY<popAchievementYTarget+2) {
				popAchievementY = popAchievementYTarget;
			}
		}

		// Drawn only while Y differs from its target. Y never reaches 2 exactly, so the popup
		// stays visible until it snaps to -32.
		if (popAchievementY!=popAchievementYTarget) {
			tx = Render.width-130;
			ty = popAchievementY;
			Render.setAlpha(128);
			Render.dest.set(tx, ty,tx+128, ty+16 );
			Render.src.set(0, 145, 128, 161);
			bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

			Render.setAlpha(255);

			// trophy icon
			tx+=4;
			ty+=3;
			switch(activePlayer.trophy[popAchievementID]) {
				case 0:
					Render.dest.set(tx, ty,tx+12, ty+11 );
					Render.src.set(59, 19, 71, 30);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);


					break;
				case 1:
					Render.dest.set(tx, ty,tx+12, ty+11 );
					Render.src.set(72, 19, 84, 30);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);


					break;
				case 2:
					Render.dest.set(tx, ty,tx+12, ty+11 );
					Render.src.set(85, 19, 97, 30);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);


					break;

			}
			
			// achievement title
			tx += 14;
			ty += 1;
			
			switch (popAchievementID) {
			case 0:
				Render.dest.set(tx, ty,tx+70, ty+5 );
				Render.src.set(0, 110, 70, 115);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
				
			case 1:
				Render.dest.set(tx, ty,tx+94, ty+5 );
				Render.src.set(0, 79, 94, 84);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case 2:
				Render.dest.set(tx, ty,tx+53, ty+5 );
				Render.src.set(0, 84, 53, 89);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case 3:
				Render.dest.set(tx, ty,tx+44, ty+5 );
				Render.src.set(63, 84, 107, 89);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case 4:
				Render.dest.set(tx, ty,tx+70, ty+5 );
				Render.src.set(0, 140, 70, 145);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case 5:
				Render.dest.set(tx, ty,tx+41, ty+5 );
				Render.src.set(0, 89, 41, 94);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case 6:
				Render.dest.set(tx, ty,tx+49, ty+5 );
				Render.src.set(77, 140, 126, 145);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case 7:
				Render.dest.set(tx, ty,tx+60, ty+5 );
				Render.src.set(48, 89, 108, 94);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
				
			}
			
		}
	}

	public final void uploadHighscore() {
		if (mySocial!=null && mySocial.isLoggedIn()) {
			// Coins are uploaded as the score to board 0.
			mySocial.uploadScore(0, myPlayer.coins, true);
		}

	}
	
	public final void unlockAchievement(int am) {
		if (activePlayer.unlockedAchievements[am]==false) {
			activePlayer.unlockedAchievements[am] = true;
			// Saved only on the first unlock of this id.
			activePlayer.saveSettings("groundkeep2");
			Audio.playSoundPitched(Audio.FX_ACHIEVEMENT);
			if (mySocial!=null && mySocial.isLoggedIn()) {
				mySocial.uploadAchievement(am);
			} else {
				// else pop it
				if (popAchievementYTarget<0) {
					popAchievementYTarget = 2;
					popAchievementDelay = 96;
					popAchievementID = am;
				}
			}
		}
	}


    // play sound from within this game, ids from 100 up are animation voices
    public final static void playSound(int what) {
        // Ids 101 to 119 map to voice slots 1 to 19. Ids under 100 are ignored here, and ids from
        // 120 are past the array.
        if (what>=100) {
            Audio.playSound(animationVoices[what-100]);
        }
    }
}
