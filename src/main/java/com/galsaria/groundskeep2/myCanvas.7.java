package com.galsaria.groundskeep2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {

	public static Player myPlayer = new Player(1);
	public static Player[] myAvatars = new Player[6];
	public static TileMap myWorld = new TileMap();
	public static int animScene;
	public static int animWorldcount;
	public static PlayerProfile activePlayer;

	public static int fadeoutTarget;
	public static int fadeoutAlpha;
	public static int menuSelected;
	public static int unlockX;
	public static int unlockXSpeed;

	public static int pauseQuitsure;

	public static Texture[] sprites;

	public static int[] animationVoices = new int[20];

	// shared drawing position
	static int tx;
	static int ty;

	float percent;

	Object myPaint = null;

	public static final void initMenu() {
		int i;

		destroyMap();
		GameState = 4;
		activePlayer.saveSettings("groundkeep2");

		Audio.getMusic(false);
		Audio.setMusicVolumes(80, 0, false);	// no sound effects (click), just straigth to music at 80%
		Audio.playBackgroundMusic(80, 0);	// and also actually start music

		myWorld.reinit();
		myWorld.worldOffsetX = 0;
		myWorld.worldOffsetY = 0;

		unlockX = (-170);
		unlockXSpeed = 64;

		// The menu backdrop replaces sprites[2] with a new mipmapped texture each time the menu
		// opens. initGameOver loads its own image into the same slot.
		sprites[2] = new Texture(Gdx.files.internal("p00.png"), true);
		menuSelected = 1;
		animScene = 1;
		animWorldcount = 0;

		i = 4;
		while (--i>=0) {
			myAvatars[i].isActive = false;
		}

		myWorld.reinit();
		// Places the world so the menu scene lines up with the backdrop drawn at screen centre.
		myWorld.worldOffsetX = (Render.width>>1)-20-100;
		myWorld.worldOffsetY = 0;

		myWorld.put(0, 6, TileMap.MAPWIDTH, 4, 2);
		myWorld.resetHeightMap();

		myAvatars[0].gameInit((Render.width>>1)-29, 5);
		myAvatars[0].myDirection = -1;
		myAvatars[0].ammo = 0;
		myAvatars[0].SpriteSet = 10;

		myAvatars[1].gameInit((Render.width>>1)+16, 5);
		myAvatars[1].myDirection = -1;
		myAvatars[1].ammo = 0;
		myAvatars[1].SpriteSet = 1;

		myPlayer.Frame = 0;
		myPlayer.FrameDelay = 10;

		myPlayer.flagFrame = Globals.getRandom(6);
		myPlayer.flagFrameDelay = Globals.getRandom(4);
	}

	public final void initGameOver() {
		int i;
		destroyMap();
		GameState = 54;
		activePlayer.saveSettings("groundkeep2");

		Audio.setMusicVolumes(10, 0, false);

		// animation from menu
		unlockX = (-170);
		unlockXSpeed = 64;

		sprites[2] = new Texture(Gdx.files.internal("p00b.png"), true);
		menuSelected = 1;
		animScene = 1;
		animWorldcount = 0;

		i = 4;
		while (--i>=0) {
			myAvatars[i].isActive = false;
		}

		myWorld.reinit();
		myWorld.worldOffsetX = (Render.width>>1)-20-100;
		myWorld.worldOffsetY = 0;

		myWorld.put(0, 6, TileMap.MAPWIDTH, 4, 2);
		myWorld.resetHeightMap();

		myAvatars[0].gameInit((Render.width>>1)-128, 5);
		myAvatars[0].myDirection = -1;
		myAvatars[0].ammo = 0;
		myAvatars[0].SpriteSet = 10;
		animWorldcount = 0;

		myPlayer.Frame = 0;
		myPlayer.FrameDelay = 10;
		myPlayer.flagFrame = Globals.getRandom(6);
		myPlayer.flagFrameDelay = Globals.getRandom(4);


		// Voice slots are filled per coin tier; the lower tiers use more lines, matching the
		// longer scenes in drawBackgroundGameOver.
		if (myPlayer.coins<250) {
			animationVoices[1] = Audio.fetchVoiceID("vg1l001");
			animationVoices[2] = Audio.fetchVoiceID("vg1l002");
			animationVoices[3] = Audio.fetchVoiceID("vg1l003");
		} else {
			if (myPlayer.coins<500) {
				animationVoices[1] = Audio.fetchVoiceID("vg2l001");
				animationVoices[2] = Audio.fetchVoiceID("vg2l002");
			} else {
				animationVoices[1] = Audio.fetchVoiceID("vg3l001");
			}
		}

		uploadHighscore();

		// Start fully black and fade in (target 0).
		fadeoutAlpha = 255;
		fadeoutTarget = 0;

	}

	public final void drawBackground() {
		int i;


		myWorld.worldOffsetX = 0;
		myWorld.worldOffsetY = 0;

		// Only the first 4 of the 6 avatars are touched (i runs 3..0). Their inputs are cleared
		// every frame, so they stay idle unless a script sets a press afterwards.
		i = 4;
		while (--i>=0) {
			myAvatars[i].leftPressed = false;
			myAvatars[i].rightPressed = false;
			myAvatars[i].actionPressed = false;
			myAvatars[i].jumpPressed = false;
		}
		myWorld.update();

		// Centres the 320x160 backdrop horizontally, 40 px above the top, offset by the screen
		// shake.
		tx = (Render.width>>1)-160+myWorld.shakeR;
		ty = myWorld.shakeR-40;
		Render.dest.set(tx, ty, tx+320, ty+160);
		Render.src.set(0,  0, 320, 160);
		bufferCanvas.drawBitmap(sprites[2], Render.src, Render.dest, myPaint);


		tx = (Render.width>>1)-40-40;
		ty = 13;
		Render.dest.set(tx, ty, tx+48, ty+83);
		Render.src.set(0,  28, 48, 111);
		bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest, myPaint);


		fxAdd(tx+41, ty+58, 24, 0);		// flames
		fxAdd(tx+9, ty, 24, 1);
		fxAdd(tx+15, ty-4, 24, 1);
		fxAdd(tx+21, ty+1, 24, 1);

		i = 4;
		while (--i>=0) {
			if (myAvatars[i].isActive ) {
				myAvatars[i].update(myWorld);
				playPlayerSounds(myAvatars[i]);
				fxAdd(myAvatars[i].x+4, myAvatars[i].y+14, 24, 2);
			}
		}

		fxUpdate();
		bulletUpdate();
		monsterUpdate();

		myWorld.update();

		// Draw order sets the layering: background fx, monster layer 1, avatars, fx 1, bullets,
		// monster layer 2, then the top fx layers.
		fxRender(0); 	// background fx

		monsterRender(1);

		i = 4;
		while (--i>=0) {
			if (myAvatars[i].isActive ) {
				myAvatars[i].paint(sprites[myAvatars[i].SpriteSet], sprites[5], myWorld);
			}
		}

		fxRender(1);

		bulletRender();
		monsterRender(2);
		fxRender(2);
		fxRender(4);
	}

	public final void drawBackgroundGameOver() {
		int i;


		myWorld.worldOffsetX = 0;
		myWorld.worldOffsetY = 0;

		i = 4;
		while (--i>=0) {
			myAvatars[i].leftPressed = false;
			myAvatars[i].rightPressed = false;
			myAvatars[i].actionPressed = false;
			myAvatars[i].jumpPressed = false;
		}
		myWorld.update();

		tx = (Render.width>>1)-160+myWorld.shakeR;
		ty = myWorld.shakeR-40;
		Render.dest.set(tx, ty, tx+320, ty+160);
		Render.src.set(0,  0, 320, 160);
		bufferCanvas.drawBitmap(sprites[2], Render.src, Render.dest, myPaint);

		// These coin thresholds (250, 500) must match the ones in initGameOver, or the scene plays
		// voice slots that were never loaded.
		if (myPlayer.coins<250) {


			tx = (Render.width>>1)-8;
			ty = 80;

			Render.dest.set(tx+4, ty+14, tx+22, ty+17);

			Render.src.set(87,  24, 105, 27);
			bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);

			if (myPlayer.myDirection<0) {
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(160,  0, 176, 16);
				bufferCanvas.drawBitmap(sprites[1], Render.src, Render.dest, myPaint);
			} else {
				// facing right
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(160,  16, 176, 32);
				bufferCanvas.drawBitmap(sprites[1], Render.src, Render.dest, myPaint);
			}

			// Frame 0 is held until the avatar has walked right to 32 px left of centre; the
			// counter only starts once it arrives.
			if (animWorldcount==0 && myAvatars[0].x<(Render.width>>1)-32) {
				myAvatars[0].rightPressed = true;
				myAvatars[0].maxSpeed = 16;
			} else {
				if (animWorldcount==10) {
					fxAdd(myAvatars[0].x, myAvatars[0].y-55, 20, 23);
				} else {
					// A player with more than 75 coins skips the two middle speech lines by
					// jumping to 301, which is already past the exit threshold of 295.
					if (animWorldcount==90) {
						if (myPlayer.coins>75) {
							animWorldcount = 301;
						} else {
							fxAdd(myAvatars[0].x+5, myAvatars[0].y-46, 20, 78);
							myAvatars[0].openMouth = 64;
							playSound(101);
						}
					} else {
						if (animWorldcount==190) {
							fxAdd(myAvatars[0].x+15, myAvatars[0].y-37, 20, 23);
						} else {
							if (animWorldcount==240) {
								fxAdd(myAvatars[0].x+24, myAvatars[0].y-37, 20, 79);
								myAvatars[0].openMouth = 64;
								playSound(102);
							} else {
								if (animWorldcount==270) {
									fxAdd(myAvatars[0].x+36, myAvatars[0].y-37, 20, 23);
								} else {
									if (animWorldcount==300) {
										fxAdd(myAvatars[0].x+48, myAvatars[0].y-37, 20, 80);
										myAvatars[0].openMouth = 64;
										playSound(103);
									}
								}
							}
						}
					}
				}

				// Exit phase: walk left until off screen (x <= -32). The fade starts once, when x
				// drops below 81, because fadeoutTarget is then 255.
				if (animWorldcount>295) {
					if (myAvatars[0].x>-32) {
						myAvatars[0].leftPressed = true;
						myAvatars[0].maxSpeed = 16;
					}
					if ((myAvatars[0].x<81) && (fadeoutTarget<255)) {
						fadeoutAlpha = 0;
						fadeoutTarget = 255;
					}
				}

				animWorldcount++;
			}

		} else {
			if (myPlayer.coins<500) {
				tx = (Render.width>>1)-8;
				ty = 80;
				Render.dest.set(tx, ty, tx+15, ty+16);
				Render.src.set(84,  113, 99, 129);

				bufferCanvas.drawBitmap(sprites[1], Render.src, Render.dest, myPaint);

				fxAdd(tx+4, ty+14, 24, 2);

				if (animWorldcount==0 && myAvatars[0].x<(Render.width>>1)-32) {
					myAvatars[0].rightPressed = true;
					myAvatars[0].maxSpeed = 16;
				} else {
					if (animWorldcount==10) {
						fxAdd(myAvatars[0].x, myAvatars[0].y-45, 20, 81);
						playSound(101);
					} else {
						if (animWorldcount==180) {
							fxAdd(myAvatars[0].x+34, myAvatars[0].y-25, 20, 82);
							playSound(102);
						}
					}

					if (animWorldcount>210) {
						if (myAvatars[0].x>-32) {
							myAvatars[0].leftPressed = true;
							myAvatars[0].maxSpeed = 16;
						}
						if ((myAvatars[0].x<80) && (myAvatars[0].x<81) && (fadeoutTarget<255)) {
							fadeoutAlpha = 0;
							fadeoutTarget = 255;
						}
					}


					animWorldcount++;
				}

			} else {
				tx = (Render.width>>1)-9;
				ty = 63;
				Render.dest.set(tx, ty, tx+19, ty+34);
				Render.src.set(144,  96, 163, 126);

				bufferCanvas.drawBitmap(sprites[1], Render.src, Render.dest, myPaint);

				fxAdd(tx+4, ty+32, 24, 2);

				if (animWorldcount==0 && myAvatars[0].x<(Render.width>>1)-32) {
					myAvatars[0].rightPressed = true;
					myAvatars[0].maxSpeed = 16;
				} else {
					if (animWorldcount==10) {
						fxAdd(myAvatars[0].x, myAvatars[0].y-45, 20, 83);
						playSound(101);
					} else {
						if (animWorldcount==110) {
							fxAdd(myAvatars[0].x+5, myAvatars[0].y-36, 20, 84);
						}
					}

					if (animWorldcount>220) {
						if (myAvatars[0].x>-32) {
							myAvatars[0].leftPressed = true;
							myAvatars[0].maxSpeed = 16;
						}
						if ((myAvatars[0].x<80) && (myAvatars[0].x<81) && (fadeoutTarget<255)) {
							fadeoutAlpha = 0;
							fadeoutTarget = 255;
						}
					}


					animWorldcount++;
				}
			}


		}

		// player updates
		i = 4;
		while (--i>=0) {
			if (myAvatars[i].isActive ) {
				myAvatars[i].update(myWorld);
				playPlayerSounds(myAvatars[i]);
			}
		}
		fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, 24, 2);

		fxUpdate();
		bulletUpdate();
		monsterUpdate();

		myWorld.update();

		fxRender(0); 	// background fx

		monsterRender(1);

		i = 4;
		while (--i>=0) {
			if (myAvatars[i].isActive ) {
				myAvatars[i].paint(sprites[myAvatars[i].SpriteSet], sprites[5], myWorld);
			}
		}

		fxRender(1);

		bulletRender();
		monsterRender(2);
		fxRender(2);
		fxRender(4);


		// Runs while a fade is pending in either direction. Starting at 255 with target 0, it
		// takes 32 frames down (255, 247 ... 7, then clamped to 0). Fading out from 0 reaches 256
		// on frame 32, which is clamped to 255 and then hands over to the menu.
		if ((fadeoutAlpha!=0) || (fadeoutAlpha!=fadeoutTarget)) {
			if (fadeoutAlpha<fadeoutTarget) {
				// Music is muted for the whole fade-out, not ramped down.
				Audio.setMusicVolumes(0, 0, false);
				fadeoutAlpha += 8;
				if (fadeoutAlpha>=fadeoutTarget) {
					fadeoutAlpha = fadeoutTarget;

					Audio.stopBackgroundMusic();

					// initMenu resets GameState and the scene, so this branch fires once per
					// game-over.
					initMenu();
				}
			} else if (fadeoutAlpha>fadeoutTarget) {
				fadeoutAlpha -= 8;
				if (fadeoutAlpha<=fadeoutTarget) {
					fadeoutAlpha = fadeoutTarget;
				}
			}
			Render.drawPaint(fadeoutAlpha, 0,0,0 );
			Render.setAlpha(255);
		}


	}

	/**
	 * Completion percentage from weighted unlocks. Shop items sum to 39, levels 2 to 5 add 2+3+4+5
	 * = 14, and 6 is reserved for the tutorial step, so total is 59. With everything unlocked and
	 * tutorialStep at 6, round(100/59 * 59) gives 100.
	 */
	public final void calculateComplete() {
		int total = 0;
		int scored = 0;

		// shop items
		if (activePlayer.unlockedGuns[1]) scored++;
		total++;
		if (activePlayer.unlockedGuns[2]) scored++;
		total++;
		if (activePlayer.unlockedGuns[3]) scored++;
		total++;
		if (activePlayer.unlockedGuns[4]) scored+=5;
		total+=5;
		if (activePlayer.unlockedGuns[5]) scored+=10;
		total+=10;
		if (activePlayer.unlockedGuns[6]) scored+=10;
		total+=10;
		if (activePlayer.unlockedGuns[10]) scored+=2;
		total+=2;
		if (activePlayer.unlockedGuns[11]) scored+=2;
		total+=2;
		if (activePlayer.unlockedGuns[12]) scored+=5;
		total+=5;
		if (activePlayer.unlockedGuns[13]) scored+=2;
		total+=2;


		// level unlocks
		for (int i=2;i<6;i++) {
			total+=i;
			if (activePlayer.unlockedLevels[i]) scored+=i;
		}
		total += 6;
		// tutorialStep is added as is, so it only stays within the reserved 6 points if it never
		// exceeds 6.
		scored += activePlayer.tutorialStep;

		percent = Math.round(( (100f/total) * scored));
	}

	public static final void InitPauseMenu() {
		paused = true;
		Audio.stopBackgroundMusic();

		pauseQuitsure = 0;
		// Settings are saved on entering pause, so quitting from the pause menu keeps progress.
		activePlayer.saveSettings("groundkeep2");
		GameState = 53;
	}


	public final void initWorld() {
		myWorld.reinit();
		myWorld.worldOffsetX = (Render.width>>1)-20-100;
		myWorld.worldOffsetY = 0;

		myWorld.put(0, 7, TileMap.MAPWIDTH, 3, 2);
		myWorld.resetHeightMap();
		myWorld.time = 100;

		// World 11 gets neither this monster nor a player init here.
		if (myWorld.world!=11) {
			// skip first bit for final boss monster
			tx = (Render.width>>1);
			monsterAdd(32, tx, 7, 6, 6);

			// The player starts 8 px left of the screen centre.
			myPlayer.gameInit(tx-8, 6);
		}

		switch (myWorld.world) {
			case 2:
				tx = (Render.width>>1)-20-62;
				ty = 57;
				monsterAdd(13, tx, ty, 6, 5);

				tx = (Render.width>>1)-20+2;
				ty = 54;
				monsterAdd(13, tx, ty, 6, 6);

				tx = (Render.width>>1)-20+83;
				ty = 57;
				monsterAdd(13, tx, ty, 6, 7);

			break;

			case 3:
				tx = (Render.width>>1)-160+180;
				ty = 37+6+1;

				// The variant added in world 3 depends on whether stone energy remains.
				if (myWorld.world3StoneEnergy>0) {
					monsterAdd(13, tx, ty, 6, 1);
				} else {
					monsterAdd(13, tx, ty, 6, 2);
				}


			break;

			default:

			break;
		}
	}
}
