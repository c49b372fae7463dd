package com.galsaria.groundskeep2;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.groundskeep2.ui.uitouchsetup;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {
	public static PlayerProfile activePlayer;


	public static Player myPlayer = new Player(1);

	public static Player myPlayer2 = new Player(2);
	public static  Player[] myAvatars = new Player[6];


	public static  TileMap myWorld = new TileMap();

	public static	Texture[] sprites;

	float percent;
	int[] digitsboard = new int[6];

	/**
	 * Shared scratch coordinates, overwritten by every draw step and by playPlayerSounds.
	 */
	static int tx=0, ty=0;

	public final void renderScene() {
		// Centres the 320-wide backdrop horizontally, offset by the shake amount.
		tx=(Render.width>>1)-160+myWorld.shakeR;
		ty=myWorld.shakeR-40;


		// In world 2 a single frame in 64 may swap to the alternate backdrop in rows 200..400,
		// depending on worldRandomValue.
		if ((myWorld.world == 2) && ((myWorld.worldAge % 64) == 0) && (myWorld.worldRandomValue > 76)) {
			Render.dest.set(tx, ty, tx+320, ty+200);
			Render.src.set(0,200, 320, 400);
		} else{
			Render.dest.set(tx, ty, tx+320, ty+200);
			Render.src.set(0,0, 320, 200);
		}
		Render.drawBitmap(sprites[2], false);

		// transparent stuff
		fxRender(0);

		// monsts
		monsterRender(1);

		// draw YOU
		if (myPlayer.isActive) {
			if (myPlayer.onTransporter<64) {
				myPlayer.paint(sprites[myPlayer.SpriteSet], sprites[5], myWorld);
			}
		}

		if (GameState==55 && myPlayer2.isActive) {
			myPlayer2.paint(sprites[myPlayer.SpriteSet], sprites[5], myWorld);
		}

		if (GameState==55) {
			for(int pp=4;--pp>=0;) {
				if (myAvatars[pp].isActive) {
					myAvatars[pp].paint(sprites[myAvatars[pp].SpriteSet], sprites[5], myWorld);
				}
			}
		}

		// more transparent stuff
		fxRender(1);

		bulletRender();

		monsterRender(2);

		// MORE transparent stuff overlayed
		fxRender(2);

		monsterRender(3);

		tx=(Render.width>>1)-160+myWorld.shakeR;
		ty=myWorld.shakeR-40;

		// Redraws the bottom strip (rows 162..200) after the monsters so it sits in front of them.
		// It must use the same frame choice as the first backdrop draw or the strip will not
		// match.
		if ((myWorld.world == 2) && ((myWorld.worldAge % 64) == 0) && (myWorld.worldRandomValue > 76)) {
			Render.dest.set(tx, ty+162, tx+320, ty+200);
			Render.src.set(0,362, 320, 400);
		} else{
			Render.dest.set(tx, ty+162, tx+320, ty+200);
			Render.src.set(0,162, 320, 200);
		}
		Render.drawBitmap(sprites[2], false);

		// Repeats the 2-pixel row at 198..200 of the backdrop down to the bottom of the screen, so
		// taller screens show no gap under the 200-pixel image.
		for(ty=myWorld.shakeR+160; ty<Render.height; ty+=2) {
			Render.dest.set(tx, ty, tx+320, ty+2);
			Render.src.set(0,198, 320, 200);
			Render.drawBitmap(sprites[2], false);
		}

		fxRender(4);



		// draw health, ammo etc
		if (!myPlayer.Died) {
			tx = myPlayer.x - myWorld.worldOffsetX-6;
			ty = (myPlayer.y+myWorld.worldOffsetY)-16;
			tx = (Render.width * tx)/renderW;
			ty = (Render.height * ty)/renderH;

			if (myPlayer.regenCounter>0) {
				// While regenerating, one frame in four shows the alternate health icon.
				if ((myPlayer.regenCounter % 4)<1) {
					Render.dest.set(tx, ty, tx + 8, ty + 8);
					Render.src.set(69,9,77,17);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
				} else {
					Render.dest.set(tx, ty, tx + 8, ty + 8);
					Render.src.set(0, 22, 8, 30);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
				}
			} else {
				Render.dest.set(tx, ty, tx + 8, ty + 8);
				Render.src.set(0, 22, 8, 30);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
			}

			tx+=10;
			// Shows lives>>4, e.g. lives 48 shows 3.
			setDigits(myPlayer.lives>>4, digitsboard);
			foundFirst=false;
			for(int d=4;d<6;d++) {
				if (foundFirst || d==5) {
					foundFirst=true;

					Render.dest.set(tx, ty, tx + 10, ty + 8);
					Render.src.set(digitsboard[d]*10,0,(digitsboard[d]*10)+10,8);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
					tx+=8;
				}
			}

			if (myPlayer.weapon != 1) {
				// so draw ammo
				tx+=3;
				// Maps ammo to 0..3 bars. With maxAmmo 30 and ammo 5, 0.5 rounds to 1 bar. With
				// ammo 4 it rounds to 0, so one bar blinks instead.
				percent = Math.round(3.0f / myPlayer.maxAmmo * myPlayer.ammo);
				// The blink shows the bar for 8 of every 16 frames while any ammo is left.
				if (percent < 1 && myPlayer.ammo>0 && (myWorld.worldAge%16)<8) {
					Render.dest.set(tx, ty, tx + 3, ty + 7);
					Render.src.set(9,22,12,29);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
				} else {
					for (int yy=0;yy<(int)percent;yy++) {
						Render.dest.set(tx, ty, tx + 3, ty + 7);
						Render.src.set(9,22,12,29);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
						tx+=4;
					}
				}
			}
		}


		// show world?
		if (myWorld.worldTimerAge <256 && ! myPlayer.Died) {
			if (!activePlayer.playedWorldBefore[myWorld.world]) {
				tx = (Render.width>>1)-29;
				ty = 29;
				Render.dest.set(tx, ty, tx + 58, ty + 10);
				Render.src.set(0,83,58,93);
				bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
				ty+=11;

				tx = (Render.width>>1)-27;
				Render.dest.set(tx, ty, tx + 55, ty + 10);
				Render.src.set(0,124,55,134);
				bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);

				// Setting the flag at 254 ends the first-visit banner for the frames left before
				// worldTimerAge reaches 256, and keeps it from showing on later visits.
				if (myWorld.worldTimerAge==254) {
					activePlayer.playedWorldBefore[myWorld.world]=true;
				}
			}

			if (myWorld.world==10) {
				tx = (Render.width>>1)-24;
				ty = 58;
				Render.dest.set(tx, ty, tx + 47, ty + 5);
				Render.src.set(50,61,97,66);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
			} else {
				// continue
				if (activePlayer.gamesessions>0) {
					// text
					tx = (Render.width>>1)-36;
					ty = 58;
					Render.dest.set(tx, ty, tx + 53, ty + 5);
					Render.src.set(0,48,53,53);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

					// continues
					tx+=55;
					setDigits(myWorld.continueCount, digitsboard);
					foundFirst=false;
					for(int d=0;d<6;d++) {
						// Leading zeros are skipped, but index 4 is always drawn, so at least two
						// digits appear, e.g. 3 shows as "03".
						if (foundFirst || digitsboard[d]!=0 || d==4) {
							foundFirst=true;

							Render.dest.set(tx, ty, tx + 5, ty + 5);
							Render.src.set(digitsboard[d]*5, 55, (digitsboard[d]*5)+5, 60);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

							tx+=6;
						}
					}

					ty-=1;
					Render.dest.set(tx, ty, tx + 6, ty + 7);
					Render.src.set(62, 9,68,16);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
				}

			}

		}

	}

	static boolean  foundFirst = false;

	static int renderW =0, renderH=0;

	Object myPaint =  null;

	@Override
	public final void renderStatusbar() {
		if (GameState==72) {
			uitouchsetup.tickTouchsetup();
		} else if (GameState==2) {
			// A negative first stick position means the touch layout is unset, so it is rebuilt
			// for the current screen size.
			if (activePlayer.stickX[0]<-8) {
				activePlayer.resetControls(Render.width, Render.height);
			}
		} else if (GameState==6) {
			doControlls();
			// The shield icon is steady above 64 and blinks for 3 of every 8 frames below that.
			if (myPlayer.shield > 64 || (myPlayer.shield % 8) > 4) {
				tx = 16;
				ty = 16;
				Render.dest.set(tx, ty, tx + 12, ty + 12);
				Render.src.set(116, 112, 116 + 12, 112 + 12);
				bufferCanvas.drawBitmap(sprites[6], Render.src, Render.dest, myPaint);
			}

			ty=16;
			tx = (Render.width>>1);

			setDigits(myPlayer.coins, digitsboard);

			foundFirst=false;
			for (int d=0;d<6;d++) {
				// Same digit rule as the continue counter: at least two digits are shown.
				if (foundFirst || (digitsboard[d]!=0 || d==4)) {
					if (!foundFirst) {
						// centres the number
						tx -= (5-d)*10;

						Render.dest.set(tx-10, ty-1, tx-2, ty+7);
						Render.src.set(0,30,8,38);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
					}
					foundFirst=true;

					Render.dest.set(tx, ty, tx + 10, ty + 8);
					Render.src.set(digitsboard[d]*10,0,(digitsboard[d]*10)+10,8);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);
					tx+=10;
				}
			}



			if (GameInput.isTouchscreen && !myWorld.isCOOP && (GameState==6)) {
				float scaler=1;
				// Any dpadScale other than 0, 1 or 2 keeps the scale at 1. This must match the
				// scale used for hit tests in doControlls.
				switch (activePlayer.dpadScale) {
					case 0: scaler = 0.7f;break;
					case 1:scaler=1.0f;break;
					case 2:scaler=1.3f;break;
				}

				for(int d=4;--d>=0;) {
					tx = activePlayer.stickX[d];
					ty = activePlayer.stickY[d];

					switch (d) {
						case 0:
							Render.setAlpha(120);
							Render.dest.set(tx, ty, tx+(int)(30*scaler), ty+(int)(30*scaler));
							Render.src.set(0,0,30,30);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);

							Render.setAlpha(255);
							Render.dest.set(tx+(int)(8*scaler), ty+(int)(8*scaler), tx+(int)(18*scaler), ty+(int)(22*scaler));
							Render.src.set(104,0,114,14);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);
							break;
						case 1:
							Render.setAlpha(120);
							Render.dest.set(tx, ty, tx+(int)(30*scaler), ty+(int)(30*scaler));
							Render.src.set(30,0,60,30);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);

							Render.setAlpha(255);
							Render.dest.set(tx+(int)(12*scaler), ty+(int)(8*scaler), tx+(int)(22*scaler), ty+(int)(22*scaler));
							Render.src.set(114,0,124,14);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);
							break;
						case 2:
							Render.setAlpha(120);
							Render.dest.set(tx, ty, tx+(int)(30*scaler), ty+(int)(30*scaler));
							Render.src.set(60,0,90,30);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);

							Render.setAlpha(255);
							Render.dest.set(tx+(int)(8*scaler), ty+(int)(10*scaler), tx+(int)(22*scaler), ty+(int)(20*scaler));
							Render.src.set(124,0,138,10);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);
							break;
						case 3:
							Render.setAlpha(120);
							Render.dest.set(tx, ty, tx+(int)(30*scaler), ty+(int)(30*scaler));
							Render.src.set(60,0,90,30);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);

							Render.setAlpha(255);
							Render.dest.set(tx+(int)(8*scaler), ty+(int)(8*scaler), tx+(int)(22*scaler), ty+(int)(22*scaler));
							Render.src.set(124,10,138,24);
							bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);
							break;
					}
				}
				// The pause button drawn here uses the same position as the pause hit test in
				// doControlls.
				Render.setAlpha(120);
				tx = (Render.width >> 1)-6;
				ty = Render.height-30;
				Render.dest.set(tx, ty, tx+14, ty+14);
				Render.src.set(90,14,104,28);
				bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);
				// Alpha is restored so later draws are not translucent.
				Render.setAlpha(255);
			}

		}
	}

	/**
	 * Each sound flag is one-shot: it is cleared before playing, so every request plays once.
	 */
	public final void playPlayerSounds(Player myPlayer) {
		if (myPlayer.doJumpSound) {
			myPlayer.doJumpSound = false;

			if (Globals.getRandom(24) > 12) {
				Audio.playSoundPitched(Audio.FX_JUMPA);
			} else {
				Audio.playSoundPitched(Audio.FX_JUMPB);
			}
		}

		if (myPlayer.doLandSound) {
			myPlayer.doLandSound = false;
			Audio.playSoundPitched(Audio.FX_LAND);
		}

		if (myPlayer.doShootSound) {
			myPlayer.doShootSound = false;

			switch (myPlayer.weapon) {
				case 2:
					Audio.playSound(Audio.FX_SHOOTTRIPPLE);
					break;
				case 3:
					Audio.playSoundPitched(Audio.FX_DISC);
					break;
				case 4:
					Audio.playSoundPitched(Audio.FX_GUN);
					break;
				case 5:
					Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
					break;
				case 6:
					Audio.playSoundPitched(Audio.FX_LASER);
					break;
				case 7:
					Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
					break;
				default:
					Audio.playSoundPitched(Audio.FX_SHOOT1);
					break;
			}
		}

		if (myPlayer.doHitSound) {
			myPlayer.doHitSound = false;
			// Reuses the shared tx as scratch. The three hit sounds each take a third of 0..47.
			tx  =Globals.getRandom(48);
			if (tx < 16) {
				Audio.playSound(Audio.FX_AH1);
			} else if (tx < 32) {
				Audio.playSound(Audio.FX_UHN1);
			} else {
				Audio.playSound(Audio.FX_OHM1);
			}
		}

		if (myPlayer.doGrabSound) {
			myPlayer.doGrabSound = false;
			// The grab sound plays only while lives is odd.
			if ((myPlayer.lives%2) == 1) {
				Audio.playSound(Audio.FX_SYSTEM);
			}
		}
	}

	/**
	 * Fills digits right-aligned with leading zeros, e.g. 42 gives {0,0,0,0,4,2} and 0 gives all
	 * zeros. Values above 999999 lose their high digits (1234567 shows 234567). Java's % keeps the
	 * sign, so a negative value gives negative digits.
	 */
	public void setDigits(int value, int[] digits) {
		// clear
		int temp = value;
		for(int i=0;i<digits.length;i++) {
			digits[i]=0;
		}

		for(int i=digits.length-1;i>=0;i--) {
			digits[i]=temp%10;
			temp/=10;
			// Stops once the remaining value is 0, leaving the earlier zeros from the clear in
			// place.
			if (temp==0) {
				i=-1;
			}
		}
	}


	public final void doControlls() {
		// Input is skipped only when both players are blocked. If just one is blocked, the flags
		// are still rebuilt.
		if (myPlayer.blockPlayerMovement>0 && myPlayer2.blockPlayerMovement>0) {
			return;
		}

		// Press flags are cleared every frame and rebuilt from current input, so a released
		// control does not stay pressed.
		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.jumpPressed=false;
		myPlayer.actionPressed=false;

		myPlayer2.leftPressed=false;
		myPlayer2.rightPressed=false;
		myPlayer2.jumpPressed=false;
		myPlayer2.actionPressed=false;

		float scaler=1;
		switch (activePlayer.dpadScale) {
			case 0: scaler = 0.7f;break;
			case 1:scaler=1.0f;break;
			case 2:scaler=1.3f;break;
		}
		int bSize=(int)(30*scaler);

		float tmpX = GameInput.mTouchX[0];
		float tmpY = GameInput.mTouchY[0];

		tx = (Render.width >> 1)-6;
		ty = Render.height-30;

		// pause button
		if (tmpX > tx-4 && tmpX < (tx+24) && (tmpY > ty-4) && (tmpY < (ty + 30)) && GameInput.touchReleased) {
			paused = true;
			InitPauseMenu();

			GameInput.touchReleased=false;
		} else {
			for (int j = 0; j < GameInput.mTouchX.length; j++) {
				// Touch slots with a coordinate of 0 or less are treated as not touching.
				if (GameInput.mTouchX[j] > 0
						&& GameInput.mTouchY[j] > 0) {

					float tmpX1 = GameInput.mTouchX[j];
					float tmpY1 = GameInput.mTouchY[j];

					// check 32x32's, but scale!
					if (tmpX1 >= (activePlayer.stickX[0]-8) && (tmpX1 <= (activePlayer.stickX[0]+bSize))
							&& (tmpY1 > activePlayer.stickY[0]-8) && (tmpY1 < (activePlayer.stickY[0] + bSize))) {
						myPlayer.leftPressed = true;
					}


					// check 32x32's, but scale!
					if ((tmpX1 > activePlayer.stickX[1]-8) && (tmpX1 <= (activePlayer.stickX[1]+bSize))
							&& (tmpY1 > activePlayer.stickY[1]-8) && (tmpY1 < (activePlayer.stickY[1] + bSize))) {
						myPlayer.rightPressed = true;
					}

					// check 32x32's, but scale!
					if ((tmpX1 > activePlayer.stickX[2]-8) && (tmpX1 < (activePlayer.stickX[2]+bSize))
							&& (tmpY1 > activePlayer.stickY[2]-8) && (tmpY1 < (activePlayer.stickY[2] + bSize))) {
						myPlayer.jumpPressed = true;
					}

					// check 32x32's, but scale!
					if (tmpX1 > activePlayer.stickX[3]-8 && (tmpX1 < (activePlayer.stickX[3]+bSize))
							&& (tmpY1 > activePlayer.stickY[3]-8) && (tmpY1 < (activePlayer.stickY[3] + bSize))) {
						myPlayer.actionPressed = true;
					}
				}
			}


			if (!GameInput.isTouchscreen) {

					// check back key
					if (GameInput.anyBackPressed(true, true)) {
						// as if pause key taps
						InitPauseMenu();
					}

					// check key
					if (GameInput.anyLeftPressed(false, true)) {
                        myPlayer.leftPressed = true;
                    }
					if (GameInput.anyRightPressed(false, true)) {
						myPlayer.rightPressed = true;
					}
					if (GameInput.isKeyboard) {
						if (GameInput.anyUpPressed(false, true)) {
                            myPlayer.jumpPressed = true;
                        }
                        if (GameInput.anyButtonX(false, true)) {
                            myPlayer.actionPressed = true;
                        }
                    } else if (GameInput.isGamepad) {
                        if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonX]) {
                            myPlayer.actionPressed = true;
                        }
						if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
							myPlayer.jumpPressed = true;
						}
                    }
                }
		}


	}

}
