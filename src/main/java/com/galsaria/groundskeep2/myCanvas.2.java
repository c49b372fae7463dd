package com.galsaria.groundskeep2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.groundskeep2.ui.uicontrollersetup;
import com.galsaria.groundskeep2.ui.uicore;
import com.galsaria.groundskeep2.ui.uisettings;
import com.galsaria.groundskeep2.ui.uisplash;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

@SuppressWarnings("unused")
public class myCanvas extends ArcadeCanvas {

	public static Texture[]sprites;
	public static TileMap myWorld = new TileMap();
	public static Player myPlayer = new Player(1), myPlayer2 = new Player(2);
	/**
	 * There are 16*20 = 320 effect slots, and every slot is expected to hold an object (see state
	 * 59).
	 */
	public static FX[]fxList = new FX[16*20];
	public static Player[]myAvatars = new Player[6];
	Object myPaint=null;

	public static PlayerProfile activePlayer;
	public static int menuSelected;
	
	/**
	 * The fade alpha moves 4 per tick toward fadeoutTarget. Setting alpha to 0 and the target to
	 * 255 starts a fade-out.
	 */
	public static int fadeoutAlpha = 0, fadeoutTarget;
	public static int animID, animScene, animWorldcount;
	public static int unlockX, unlockDelay, unlockXSpeed, unlockID;
	/**
	 * This flag decides where a finished cutscene fade goes. When set, it advances through the
	 * story scenes and then opens the story menu. When clear, it goes back into the game.
	 */
	public static boolean backToOptions=false;
	
	static int ty, tx, tx2, worldAgePreAnimation;
	int []digitsboard = new int[6];
	static boolean foundFirst;
	static int renderW, renderH;
	
	public static int animChapterFade;
	float percent;
	private AssetManager manager = new AssetManager();  

	
	/**
	 * These hold player state kept across a cutscene. They are used at the end of the fade to
	 * restore both players.
	 */
	Player myPlayerClone = new Player(1), myPlayerClone2 = new Player(2);
	
	@Override

	public final void LogicLoop() {
		// default game loop
		
		switch (GameState) {
		
			case 1: // initial setup and loading of textures
				// load initial texture, set the window mode
				
				init();
				// The index returned by fetchWindowMode selects a row of windowedModes. Entries 1
				// and 2 of that row go to setDisplayMode.
				int setID = fetchWindowMode(windowedModeID);
				setDisplayMode(windowedModes[setID][1],windowedModes[setID][2],false);
				
				// set render target dimensions
				renderW = Render.width;
				// The render size is captured after the display mode has been set, so it reflects
				// the new mode.
				renderH = Render.height;
				break;
				
			case 2: // create the loading screen while our assets are streaming in...
				Render.drawPaint(255,0,0,0);
				Render.setAlpha(255);
				
				tx = (Render.width>>1)-44; ty = (Render.height>>1)-8;
			    Render.dest.set(tx+8,  ty,  tx+8+68, ty+6 );
			    Render.src.set( 203, 190, 203+68, 196);
				Render.drawBitmap(GUI.guiImage,false);
				
			    // render the progress bar
				percent = ((int)(manager.getProgress()*10)) *6.4f;

			    // The bar grows in tenths: progress is truncated to 0–10 and scaled by 6.4, giving
			    // 0 to 64 px. For example, a progress of 0.57 gives 5 × 6.4 = 32 px. Both the
			    // drawn width and the source width use this value.
			    Render.dest.set(tx+10, ty+2,tx+10+((int)percent),ty+4);
			    Render.src.set( 205, 197,205+(int)percent,199);
				Render.drawBitmap(GUI.guiImage,false);

				// done?
				if (manager.update()) {
					// AssetManager.update() returns true only once every queued asset has loaded.
					// Sounds are built from the manager only at that point.
					Audio.initSounds(manager, true);
					Audio.playSound(Audio.FX_SPLASH);
					GameState = 3; // go to the splash
					// worldTicks restarts at 0, so the splash timing below counts from entry into
					// state 3.
					worldTicks=0;
					break;
				}
				break;
				
			case 3:
				uisplash.tickSplash(worldTicks);
				
				// move on to the main menu once the splash is done
				if (worldTicks > 48) {
					// The menu opens only after more than 48 ticks and once the splash reports it
					// is done. Both conditions must hold.
					if (uisplash.splashDone) {
						// log in to social services if available
						if (mySocial!=null) {
							mySocial.initSocial();
							mySocial.loginSocial();
						}
						
						initMenu();
					}
				}
				
				break;
				
			case 4:

				if (worldTicks % 8 == 0) {
					Audio.handleCrossFade();
				}
				drawBackground();

				// up and down move the selection, press Back to quit (not on iOS!)

				if (GameInput.anyUpPressed(true,true)) {
					if (menuSelected>1)
						menuSelected--;
				} else if (GameInput.anyDownPressed(true,true)) {
					// A third menu entry can be reached only when a social service exists and is
					// logged in. Otherwise selection stays within 1–2.
					if ((mySocial!=null) && (mySocial.isLoggedIn())) {
						if (menuSelected<3)
							menuSelected++;
					} else {
						if (menuSelected<2)
							menuSelected++;
					}
				}
				
				// PLAY GAME
				ty = 48;
				tx = (Render.width>>1)-4;
				ty = 32;

				// dim the item when it's not selected
				if (menuSelected!=1) {
					Render.setAlpha(120);
				}
			    Render.dest.set(tx,  ty,  tx+23, ty+5);
			    Render.src.set( 15, 27, 38, 32);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				Render.setAlpha(255);
				
				if (menuSelected==1) {
					Render.dest.set(tx-9,ty-4,tx+87,ty+9);
					Render.src.set( 0,66,96,79);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				    Render.dest.set(tx-26,ty+1,tx-9,ty+2);
				    Render.src.set(0,53,17,54);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				    // This is a vertical line from ty+1 down to y 81, taken from a 1 px column of
				    // sprites[30]. For example, with ty 32 the line is 49 px tall, and its source
				    // rows are 30–79.
				    Render.dest.set(tx-26,ty+1,tx-25,ty+1+(80-ty));
				    Render.src.set(127,30,128,80-ty+30);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				}
				
		
				// check touchscreen and menu interaction
				if (
						(
								(GameInput.touchReleased) &&
								(GameInput.touchX>=tx-24) &&
								(GameInput.touchY>=ty-8) &&
								(GameInput.touchX<tx+70) &&
								(GameInput.touchY<ty+16)
						) || (
								(!GameInput.isTouchscreen) && (menuSelected==1) && (GameInput.anyButtonX(true, true))
						)	
				) {
					// The release is consumed here so the same touch cannot also trigger another
					// hit test later in this tick.
					GameInput.touchReleased=false;
					Audio.playSoundPitched(Audio.FX_BONES);
					initNewGame();
				}

				// SETTINGS
				tx = (Render.width>>1)-4;
				// Settings sits 18 px below Play Game, and its hit box is measured from this new
				// ty.
				ty += 18;

				// dim the item when it's not selected
				if (menuSelected!=2) {
					Render.setAlpha(120);
				}
			    Render.dest.set(tx,  ty,  tx+41, ty+5);
			    Render.src.set( 15, 33, 56, 38);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				Render.setAlpha(255);
				
				if (menuSelected==2) {
					Render.dest.set(tx-9,ty-4,tx+87,ty+9);
					Render.src.set( 0,66,96,79);
					 bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				    Render.dest.set(tx-26,ty+1,tx-9,ty+2);
				    Render.src.set(0,53,17,54);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				    Render.dest.set(tx-26,ty+1,tx-25,ty+1+(80-ty));
				    Render.src.set(127,30,128,80-ty+30);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				}
				
				if (
						(
								(GameInput.touchReleased) &&
								(GameInput.touchX>=tx-24) &&
								(GameInput.touchY>=ty-8) &&
								(GameInput.touchX<tx+80) &&
								(GameInput.touchY<=ty+16)
						) || (
								(!GameInput.isTouchscreen) && (menuSelected==2) && (GameInput.anyButtonX(true, true))
						)	
					) {
					GameInput.touchReleased=false;
					Audio.playSoundPitched(Audio.FX_BONES);
					
					menuSelected = 1;
					// Settings opens on its first item. Because paused is not set from here, state
					// 57 draws the menu background rather than the game.
					GameState = 57;
				}
				
				// game LOGO
				tx = (Render.width>>1)-95;
				ty = 110;
			    Render.dest.set(tx,  ty,  tx+116, ty+26);
			    Render.src.set( 0, 0, 116, 26);
				bufferCanvas.drawBitmap(sprites[31], Render.src, Render.dest,myPaint);
				Render.setAlpha(120);
				tx += 120;
			    Render.dest.set(tx,  ty,  tx+1, ty+19);
			    Render.src.set( 127, 30, 128, 49);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				
				// and overall high score
				tx += 3;
				tx2 = tx;
				
				ty = 110;
			    Render.dest.set(tx,  ty,  tx+23, ty+5);
			    Render.src.set( 15, 21, 38, 26);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				
				setDigits(activePlayer.highScore,digitsboard);
				
				tx += 28;
				foundFirst = false;

				// Leading zero entries are skipped until the first nonzero one. Entry 5 is always
				// drawn, so a value of zero still shows a single glyph. For example, a board of
				// 0,0,0,4,2,0 draws three glyphs, 6 px apart.
				for (int id2=0; id2<6; id2++) {
					if ((foundFirst) || (digitsboard[id2]!=0) || (id2==5)) {
						foundFirst=true;
						 Render.dest.set(tx, ty, tx+5, ty+5);
						  // Digit glyphs are 5 px wide and side by side in rows 55–60 of
						  // sprites[30], so digit d starts at x = d*5. For example, 7 uses x
						  // 35–40.
						  Render.src.set( digitsboard[id2]*5,55,digitsboard[id2]*5+5,60);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						tx+=6;
					}
				}
				ty += 8;
				tx = tx2;
				calculateComplete();

				// percent is the shared float field also used by the loading bar. It is read here
				// right after calculateComplete() and truncated to an int for the digits.
				setDigits((int)percent,digitsboard);
				
				foundFirst = false;

				for (int id2=0; id2<6; id2++) {
					if ((foundFirst) || (digitsboard[id2]!=0) || (id2==5)) {
						foundFirst=true;
						 Render.dest.set(tx, ty, tx+5, ty+5);
						  Render.src.set( digitsboard[id2]*5,55,digitsboard[id2]*5+5,60);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						tx+=6;
					}
				}
				
				// After the digits comes one more 5 px glyph from the same strip, at x 50,
				// followed by a 48 px label.
				Render.dest.set(tx, ty, tx+5, ty+5);
				  Render.src.set( 50,55,55,60);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				tx+=6;
			   Render.dest.set(tx, ty, tx+48, ty+5);
			    Render.src.set( 0,61,48,66);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

				Render.setAlpha(255);
				
				// The stored high score counts up by 1 per tick toward the current coins, so the
				// number visibly rolls upward. This writes the profile field itself. For example,
				// 100 against 120 coins takes 20 ticks.
				if (activePlayer.highScore<myPlayer.coins) {
					activePlayer.highScore++;
				}

				if (GameInput.anyBackPressed(true, true)) {
					// Back quits the app on every platform except iOS, where it does nothing.
					if (!Globals.isIOS)
						Gdx.app.exit();
				}
				
				uicore.renderLogo();
				break;
				
			case 52:
				
				// initialize all the necessary variables
				destroyMap();
				paused= false;
	
				// remove unlock data
				unlockID = -1;
				
				// The profile is written before the level loads, so the high-score changes made on
				// the menu are saved.
				activePlayer.saveSettings("groundkeep2");

				Audio.getMusic(true);
				Audio.setMusicVolumes(80, 0, false);
				
				// load the TILESET according to the map
				switch (myWorld.world) {
					// Each world loads its own tileset with mipmaps. A world outside 1–6 leaves
					// sprites[2] as it was.
					case 1: sprites[2] = new Texture(Gdx.files.internal("p02.png"), true); break;
					case 2: sprites[2] = new Texture(Gdx.files.internal("p04.png"), true); break;
					case 3: sprites[2] = new Texture(Gdx.files.internal("p01.png"), true); break;
					case 4: sprites[2] = new Texture(Gdx.files.internal("p05.png"), true); break;
					case 5: sprites[2] = new Texture(Gdx.files.internal("p03.png"), true); break;
					case 6: sprites[2] = new Texture(Gdx.files.internal("p06.png"), true); break;
				}
				
				// Level 0 of worlds 1 and 2 opens with a story animation. Any other level 0 is
				// promoted to level 1 and goes straight into play in state 6.
				if ((myWorld.level==0) && ((myWorld.world==1) || (myWorld.world==2))) {
					// story cutscene before the first level of world 1 and 2
					initAnimation(myWorld.world);
				} else {
					// normal game level
					if (myWorld.level==0)
						myWorld.level = 1;
					initWorld();
					GameState=6;
				} 
				
				// spawn effects around the player

				for (int a=16; --a>=0;) {
					// Sixteen effects of type 23 are spawned at the player, with the last argument
					// counting down from 15 to 0.
					fxAdd(myPlayer.x, myPlayer.y,23,a);
				}
				
				
				Audio.playSoundPitched(Audio.FX_TELEPORT);
				
				// jump...
				myPlayer.jumpPressed = true;
				// One update runs with jump pressed, so the player starts the level with a jump.
				myPlayer.update(myWorld);
				Audio.playBackgroundMusic(80,0);
				break;

			case 53:
				
				paused = true;
				renderScene();
				
				Render.drawPaint(180, 0,0,0);
				
				// center the text!
				tx = (Render.width>>1)-24;
				ty = (Render.height>>1)-14;
				GUI.renderText("PAUSED", 0, GUI.textCenter, ty, Render.width, 0, 2);

				// The highlighted pause option is reset on every tick before the options are
				// drawn.
				GUI.menuSelectedItem2 = 0;
				
				tx = 20;
				ty += 20;
				GUI.renderMenuOptionThin("Continue", tx, ty, new GUIListener() {
					// Continue clears the pause, returns to play and restarts the music at the
					// same volumes that were used when the level started.
					@Override public void onSelected() { Audio.playSound(Audio.FX_BONES); paused = false; GameState = 6; Audio.playBackgroundMusic(80, 0); }
				});
				
				ty += 20;
				GUI.renderMenuOptionThin("Settings", tx, ty, new GUIListener() {
					@Override public void onSelected() { Audio.playSound(Audio.FX_BONES); GameState = 57; }
				});

				ty += 20;
				GUI.renderMenuOptionThin("Quit game", tx, ty, new GUIListener() {
					// Quit clears the pause before initMenu, so the menu does not start in a
					// paused state.
					@Override public void onSelected() { Audio.playSound(Audio.FX_BONES); paused = false; initMenu(); }
				});

				GUI.handleMenuSelection();
				
				break;
				
			case 54:
				
				if (worldTicks % 8 == 0) {
					Audio.handleCrossFade();
				}
				drawBackgroundGameOver();

				
				tx = (Render.width>>1)-24; ty=16;
			    Render.dest.set(tx,  ty,  tx+47, ty+5);
			    Render.src.set( 15, 9, 62, 14);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				
				// display GOLD
				tx = (Render.width>>1)-34; ty=110;
			    Render.dest.set(tx,  ty,  tx+29, ty+5);
			    Render.src.set( 15, 15, 44, 20);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				
				setDigits(myPlayer.coins,digitsboard);
				tx = (Render.width>>1)+21;
				
				foundFirst = false;

				for (int id2=0; id2<6; id2++) {
					if ((foundFirst) || (digitsboard[id2]!=0) || (id2==5)) {
						foundFirst=true;
						 Render.dest.set(tx, ty, tx+5, ty+5);
						  Render.src.set( digitsboard[id2]*5,55,digitsboard[id2]*5+5,60);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						tx+=6;
					}
				}
				
				// display high score =(
				tx = (Render.width>>1)-34;
				ty += 7;
			    Render.dest.set(tx,  ty,  tx+23, ty+5);
			    Render.src.set( 15, 21, 38, 26);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

				setDigits(activePlayer.highScore,digitsboard);
				tx = (Render.width>>1)+21;
				
				foundFirst = false;

				for (int id2=0; id2<6; id2++) {
					if ((foundFirst) || (digitsboard[id2]!=0) || (id2==5)) {
						foundFirst=true;
						 Render.dest.set(tx, ty, tx+5, ty+5);
						  Render.src.set( digitsboard[id2]*5,55,digitsboard[id2]*5+5,60);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						tx+=6;
					}
				}
				
				// Same as on the menu: the high score climbs by 1 per tick until it matches the
				// coins of this run.
				if (activePlayer.highScore<myPlayer.coins) {
					activePlayer.highScore++;
				}

				fxUpdate();
				fxRender(2);
				fxRender(0);
				
				// tap to move on...
				
				if ((animScene==999) || ((GameInput.touchReleased) && (GameInput.touchX>16) && (GameInput.touchY>16)) || (GameInput.anyButtonX(true,true))) {
				
					// Game over is left when animScene is 999, on a touch release anywhere outside
					// the top-left 16 px border, or on the X button.
					GameInput.touchReleased=false;
					Audio.stopBackgroundMusic();
					
					initMenu();
				}
				break;

			case 55:

				// This is a return, not a break. While paused, this state skips everything below
				// it, including renderUnlockedAchievement at the end of the loop.
				if (paused) return;
				if (worldTicks % 8 == 0) {
					Audio.handleCrossFade();
				}
				
				// Every scripted press is cleared at the start of each tick. The script below sets
				// only the presses it wants now, so a press lasts one tick unless it is set again.
				// Only avatars 0 to 3 are cleared, updated and drawn, although the array has 6
				// slots.
				myPlayer.leftPressed=false;myPlayer.rightPressed=false;myPlayer.actionPressed=false;myPlayer.jumpPressed=false;
				myPlayer2.leftPressed=false;myPlayer2.rightPressed=false;myPlayer2.actionPressed=false;myPlayer2.jumpPressed=false;

				for (int aa=4; --aa>=0;) {
					myAvatars[aa].leftPressed=false;
					myAvatars[aa].rightPressed=false;
					myAvatars[aa].actionPressed=false;
					myAvatars[aa].jumpPressed=false;
				}

				// follow player
				myWorld.worldOffsetX += (myPlayer.x-112-myWorld.worldOffsetX)>>2;
				// Like the X line just above, this moves the camera a quarter of the remaining
				// distance per tick (>>2). For example, with player x 312 and offset 0, the target
				// is 200, so the offset goes 0, 50, 87, and so on. A negative difference shifts
				// toward minus infinity, so the offset still converges.
				myWorld.worldOffsetY += (myPlayer.y-80-myWorld.worldOffsetY)>>2;

				// Near the top of the map (y>>4 below 7, so y under 112), the vertical offset
				// halves toward 0 instead of following. This overrides the follow step above, for
				// example 40, 20, 10, 5, 2, 1, then snapped to 0.
				if ((myPlayer.y>>4<7)) {
					if (myWorld.worldOffsetY>1) {
						myWorld.worldOffsetY = myWorld.worldOffsetY>>1;
					} else {
						myWorld.worldOffsetY = 0;
					}
				}

				Render.drawPaint(255, 0,0,0);
				
				// DRAWING!
				// starting point for our "avatar" animations!

				switch (animID) {
					// OPENING!
					case 1:
																		
						myWorld.worldOffsetX = 0;
						
						// draw the stage
						tx = ((Render.width>>1)-76)+myWorld.shakeR;
						ty = 86+myWorld.shakeR;
					    Render.dest.set(tx,  ty,  tx+152, ty+18);
					    Render.src.set( 48,85,200, 103);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						tx+=12;
						ty-=20;
				      	Render.dest.set(tx, ty, tx+109, ty+29);
						Render.src.set( 0,111,109, 140); // 109x29
						 bufferCanvas.drawBitmap(sprites[9],Render.src, Render.dest,myPaint);
				      	
						// Scene scripts are keyed on animWorldcount, which goes up once per tick
						// at the bottom of this state. An exact value fires on one tick only,
						// while a range acts on every tick inside it. Moving to a new scene resets
						// the count to 0.
						switch (animScene) {
							
							case 1: // walk players towards the center, set mood...

								if (animWorldcount>140) {
									if (myAvatars[1].x>(Render.width>>1)+36) {
										myAvatars[1].leftPressed=true;
										myAvatars[1].maxSpeed = 8;
									}
								}
								
								if (animWorldcount>256) {
									if (myAvatars[0].x<(Render.width>>1)-34) {
										myAvatars[0].rightPressed=true;
										myAvatars[0].maxSpeed = 16;
									} else {
										// next scene...
										animScene = 3;
										animWorldcount=0;
									}
								}
								
								break;
								
							case 3:
								if (animWorldcount==1) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-40, 20,15);
									
									playSound(101);
									myAvatars[0].openMouth = 32;
									myPlayer.x = 160;
									monsterAdd(24,0,0,9,0);
									
								} else if (animWorldcount==40) {
									fxAdd(myAvatars[0].x,myAvatars[0].y-30,20,16);
									myAvatars[0].openMouth = 32;
								} else if ((animWorldcount>40) && (animWorldcount<120) ) {
									
									// walk to the center
									if (myAvatars[1].x>(Render.width>>1)) {
										myAvatars[1].leftPressed=true;
										myAvatars[1].maxSpeed = 16;
									}
									
								} else if (animWorldcount==130) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-40, 20,17);
									myAvatars[1].openMouth = 48;
									playSound(102);
									
								} else if (animWorldcount==230) {
									monsterAdd(24,0,0,9,0);
									
									
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-20, 20,18);
									myAvatars[0].openMouth = 32;
									playSound(103);
									
								} else if (animWorldcount==330) {
									fxAdd(myAvatars[0].x+5, myAvatars[0].y-10, 20,19);
									fxAdd(myAvatars[0].x+62, myAvatars[0].y-10, 20,20);

									myAvatars[0].openMouth = 96;
								} else if (animWorldcount==460) {
									monsterAdd(24,0,0,9,0);
								
									// drop bone
									bulletAdd(2, 8, myAvatars[0].x-12, 0, 1);
									
								} else if (animWorldcount==480) {
									myAvatars[0].die(myWorld);
									myWorld.SlowMotion = false;
									myWorld.slowMoFactor = 0;
									myWorld.slowMoCountdown = 0;
								} else if (animWorldcount==490) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-40, 20,22);
									myAvatars[1].openMouth = 32;
									playSound(104);
								
								} else if (animWorldcount==550) {
									myAvatars[1].myDirection=1;
									fxAdd(myAvatars[1].x+2,myAvatars[1].y-30,20,23);
								} else if (animWorldcount==600) {
									myAvatars[1].myDirection=-1;
								
								} else if (animWorldcount==650) {
									fxAdd(myAvatars[1].x+2,myAvatars[1].y-30,20,21);
									myAvatars[1].openMouth = 32;
									playSound(105);
									
								} else if (animWorldcount==700) {
									fadeoutAlpha=0;
									fadeoutTarget=255;

								}
								break;//EOF SCENE 3
								
						} // EOF animScene
						
						break;

					case 2:
						
						myWorld.worldOffsetX = 0;
						// draw the stage
						tx = ((Render.width>>1)-76);
						ty = 86;
					    Render.dest.set(tx,  ty,  tx+152, ty+18);
					    Render.src.set( 48,28,200, 46);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						tx = 13*4;
						ty = 3*4+1;
					    Render.dest.set(tx,  ty,  tx+48, ty+83);
					    Render.src.set( 0,28,48, 111);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						fxAdd(tx+41,ty+58,24,0);
						
						fxAdd(tx+9,ty,24,1);
						fxAdd(tx+15,ty-4,24,1);
						fxAdd(tx+21,ty+1,24,1);
												
					      	
						switch (animScene) {
							
							case 1: // walk players towards the center, set mood...
								if (myAvatars[1].x>(Render.width>>1)+9) {
									myAvatars[1].leftPressed = true;
									myAvatars[1].maxSpeed = 16;
								} else {
									animScene = 2;
									animWorldcount = 0;
								}
								
								break;
								
							case 2:
								if (animWorldcount==14) {
									fxAdd(myAvatars[0].x+5, myAvatars[0].y-50, 20,1);
									
									playSound(101);
									myAvatars[0].openMouth = 32;
	
								} else if (animWorldcount==124) {
									fxAdd(myAvatars[1].x+25, myAvatars[1].y-15, 20,6);
									playSound(102);
									
								} else if (animWorldcount==204) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-45, 20,2);
									myAvatars[0].openMouth = 64;
									playSound(103);
									
								} else if (animWorldcount==294) {
									fxAdd(myAvatars[1].x-5, myAvatars[1].y-10, 20,7);
									myAvatars[1].openMouth = 32;
									playSound(104);
									
								} else if (animWorldcount==394) {
									myAvatars[0].myDirection=1;
									fxAdd(myAvatars[0].x+7, myAvatars[0].y-40, 20,3);
									myAvatars[0].openMouth = 64;
									playSound(105);

								} else if ((animWorldcount>394) && (animWorldcount<480)) {
									
									// walk towards the center
									if (myAvatars[0].x<(Render.width>>1)-12) {
										myAvatars[0].rightPressed = true;
										myAvatars[0].maxSpeed = 8;
									}

								} else if (animWorldcount==494) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-32, 20,4);
									myAvatars[0].openMouth = 64;
									playSound(106);
									
								} else if (animWorldcount==554) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-20, 20,5);
									myAvatars[0].openMouth = 64;
									
								} else if (animWorldcount==704) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-50, 20,8);
									myAvatars[0].openMouth = 64;
									playSound(107);
									
								} else if (animWorldcount==804) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-45, 20,9);
									myAvatars[0].openMouth = 64;
	
								} else if (animWorldcount==884) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-10, 20,10);
									myAvatars[1].openMouth = 32;
	
									playSound(108);

									myAvatars[0].myDirection = 1;
									
								} else if (animWorldcount == 900) {
									tx = ((Render.width>>1)+80)>>4;
									monsterAdd(14,((Render.width>>1)+78)>>4,-12,6,0);
								} else if (animWorldcount == 904) {
									monsterAdd(14,((Render.width>>1)+78)>>4,-12,6,0);
								} else if (animWorldcount == 908) {
									monsterAdd(14,((Render.width>>1)+78)>>4,-12,6,0);
								} else if (animWorldcount == 940) {
									myAvatars[0].myDirection = 1;
									myAvatars[1].myDirection = 1;
									myAvatars[1].setWeapon(1);
								} else if ((animWorldcount>942) && (animWorldcount<1100)) {
									// keep shooting
									myAvatars[1].actionPressed = true;
									myAvatars[1].ammo = myAvatars[1].maxAmmo;
									
									if (myAvatars[1].x<129) {
										myAvatars[1].rightPressed = true;
									}

									if (myAvatars[0].x>(Render.width>>1)-24) {
										myAvatars[0].leftPressed = true;
										myAvatars[0].maxSpeed = 16;
									} else {
										myAvatars[0].myDirection = 1;
									}
									
								} else if (animWorldcount==1200) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y -55, 20,11);
									myAvatars[0].openMouth = 32;
	
									playSound(109);
									myAvatars[1].weaponVertical=true;
									myAvatars[0].myDirection = 1;


								} else if (animWorldcount==1300) {
									myAvatars[1].myDirection = -1;
									myAvatars[1].weaponVertical=false;
									fxAdd(myAvatars[0].x+5, myAvatars[0].y -45, 20,12);
									myAvatars[0].openMouth = 64;
	
									playSound(110);
									
								} else if (animWorldcount==1350) {
									fxAdd(myAvatars[0].x, myAvatars[0].y -35, 20,14);
									myAvatars[0].openMouth = 64;

								} else if (animWorldcount==1400) {
									myAvatars[0].myDirection = -1;
									fxAdd(myAvatars[0].x, myAvatars[0].y -25, 20,13);
									myAvatars[0].openMouth = 64;
	
								} else if (animWorldcount==1460) {
									fadeoutAlpha=0;
									fadeoutTarget=255;
									
								} else if (animWorldcount>1460) {
									myAvatars[1].rightPressed = true;
									
								}
								break;
								
						} // animscenes
						
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, 24,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, 24,2);
						break;

					case 3:
						myWorld.worldOffsetX = 0;
						// draw the stage
						tx = ((Render.width>>1)-76)+myWorld.shakeR;
						ty = 86+myWorld.shakeR;
				      	Render.dest.set(tx, ty, tx+152, ty+18);
					    Render.src.set(116,122,268, 140); // 152x18
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx += 11;
						ty -= 4;
				      	Render.dest.set(tx, ty, tx+23, ty+13);
					    Render.src.set( 110,103,133, 116); // 23x13
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx += 35;
						ty -= 5;
				      	Render.dest.set(tx, ty, tx+42, ty+13);
					    Render.src.set( 135,103,177, 116); // 42x13
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						 
						tx += 58;
						ty += 9;
				      	Render.dest.set(tx, ty, tx+12, ty+8);
					    Render.src.set( 183,71,195, 79); // 12x8
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						 tx += 13;
						ty -= 4;
				      	Render.dest.set(tx, ty, tx+29, ty+14);
					    Render.src.set( 178,103,206, 117);
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx = ((Render.width>>1)-12)+myWorld.shakeR;
						ty = 90+myWorld.shakeR;
				      	Render.dest.set(tx, ty, tx+29, ty+7);
					    Render.src.set( 195,71,224, 78);
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						switch (animScene) {
							
						case 1: // walk players towards the center, set mood...
							
							if (myAvatars[0].x<(Render.width>>1)-32) {
								myAvatars[0].rightPressed = true;
								myAvatars[0].maxSpeed = 8;
							} else {
								// next scene...
								animScene = 2;
								animWorldcount=0;
							}

							break;
							
						case 2:
							if (animWorldcount==1) {
								fxAdd(myAvatars[0].x-5, myAvatars[0].y-50, 20,37);
								myAvatars[0].openMouth = 16;
								playSound(101);
								
							} else if (animWorldcount==20) {
								myAvatars[0].myDirection=-1;
							} else if (animWorldcount==80) {
								myAvatars[0].myDirection=1;
							} else if (animWorldcount==100) {
								fxAdd(myAvatars[0].x+5, myAvatars[0].y-30, 20,38);
								myAvatars[0].openMouth = 16;
							} else if (animWorldcount==200) {
								fxAdd(myAvatars[1].x+5, myAvatars[1].y-50, 20,39);
								fxAdd(myAvatars[1].x+6, myAvatars[1].y-40, 20,40);
								myAvatars[1].openMouth = 96;
								playSound(102);

							} else if (animWorldcount==310) {
								fxAdd(myAvatars[0].x+5, myAvatars[0].y-50, 20,33);
								myAvatars[0].openMouth = 32;
								playSound(103);

							} else if (animWorldcount==380) {
								fxAdd(myAvatars[0].x-10, myAvatars[0].y-38, 20,41);
								myAvatars[0].openMouth = 96;
							} else if (animWorldcount==480) {
								fxAdd(myAvatars[0].x-5, myAvatars[0].y-30, 20,42);
							} else if (animWorldcount==560) {
								// Frame 560 is matched here, before the 481–599 range below. On
								// that one tick the walk back is therefore not pressed, because
								// the else-if chain stops at the first match.
								fxAdd(myAvatars[0].x, myAvatars[0].y-25, 20,43);
								myAvatars[0].openMouth = 16;
								playSound(104);

							} else if ((animWorldcount>480) && (animWorldcount<600)) {
								
								// walk back to the left
								if (myAvatars[0].x>(Render.width>>1)-48) {
									myAvatars[0].leftPressed = true;
									myAvatars[0].maxSpeed = 8;
								}
								
							} else if (animWorldcount==700) {
								fxAdd(myAvatars[0].x+10, myAvatars[0].y-50, 20,44);
								myAvatars[0].openMouth = 96;
								myAvatars[0].myDirection = 1;
							} else if (animWorldcount==750) {
								fxAdd(myAvatars[0].x+10, myAvatars[0].y-44, 20,46);
							} else if (animWorldcount==850) {
								fxAdd(myAvatars[0].x+20, myAvatars[0].y-38, 20,47);
							} else if ((animWorldcount>850) && (animWorldcount<950)) {
								
								// walk towards the center
								if (myAvatars[0].x<(Render.width>>1)-32) {
									myAvatars[0].rightPressed = true;
									myAvatars[0].maxSpeed = 8;
								}
								
							} else if (animWorldcount==970) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-15, 20,45);
								myAvatars[1].openMouth = 48;
								
								playSound(105);
							} else if (animWorldcount==1070) {
								fxAdd(myAvatars[0].x+20, myAvatars[0].y-10, 20,48);
								myAvatars[0].openMouth = 16;
								
								playSound(107);
								
							} else if (animWorldcount==1110) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-10, 20,23);
								
							} else if (animWorldcount==1210) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-20, 20,49);
								myAvatars[1].openMouth = 80;

								playSound(106);
								
							} else if ((animWorldcount>1210) && (animWorldcount<1310)) {
								
								// walk towards the center
								if (myAvatars[1].x>(Render.width>>1)-4) {
									myAvatars[1].leftPressed = true;
									myAvatars[1].maxSpeed = 8;
								}

							} else if ((animWorldcount==1312)) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-12, 20,50); 
								
							} else if (animWorldcount==1450) {
								fadeoutAlpha=0;
								fadeoutTarget=255;
							}
							
							break;
							
						} // animscenes

						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, 24,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, 24,2);
						break;
						
					case 4:
						myWorld.worldOffsetX = 0;
						// draw the stage
						tx = ((Render.width>>1)-76)+myWorld.shakeR;
						ty = 86+myWorld.shakeR;
				      	Render.dest.set(tx, ty, tx+152, ty+18);
					    Render.src.set(48,85,200, 103); // 152x18
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
					    
						 // sign
					    tx += 27;
					    ty += 4;
					      Render.dest.set(tx, ty, tx+11, ty+6);
					    Render.src.set(212,65,223, 71); 
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						 // pipe
					    tx +=34;
					    ty -= 21;
					      Render.dest.set(tx, ty, tx+17, ty+28);
					    Render.src.set(224,43,241, 71);
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						 fxAdd(tx+4, ty+26, 24,2);
						 
						switch (animScene) {
							
							case 1:

								if (myWorld.worldAge==1) Audio.playSoundPitched(Audio.FX_TURRETLIFE);
								
								// Scenes 1 and 2 of this animation are timed on worldAge, not
								// animWorldcount. Scene 1 lasts 16*16 = 256 ticks, with a sparkle
								// every 8th tick and a spawn plus sound every 24th tick. Scene 2
								// restarts worldAge at 0 and runs for 180 ticks.
								if (myWorld.worldAge<16*16) {
									tx=(Render.width>>1)-80;
									ty=74;
									if (myWorld.worldAge%8==0) {
										fxAdd(tx+Globals.getRandom(18),ty+Globals.getRandom(16),17,0);
									} 
									if (myWorld.worldAge%24==0) {
										Audio.playSoundPitched(Audio.FX_BITBOUNCE);
										monsterAdd(19,tx+Globals.getRandom(18),ty+Globals.getRandom(16)-8,6,0);
									}
								} else {
									animScene=2;
									myWorld.worldAge=0;
								}
								
								break;
								
							case 2:

								if (myWorld.worldAge<180) {
									tx=(Render.width>>1)-80;
									ty=74;
									if (myWorld.worldAge%8==0) {
										fxAdd(tx+Globals.getRandom(18),ty+Globals.getRandom(16),17,0);
									} 
									if (myWorld.worldAge%24==0) {
										Audio.playSoundPitched(Audio.FX_BITBOUNCE);
										monsterAdd(19,tx+Globals.getRandom(18),ty+Globals.getRandom(16)-8,6,0);
									}
									if (myWorld.worldAge==20) {
										fxAdd(myAvatars[0].x+5, myAvatars[0].y-50, 20,24);
										playSound(101);
										myAvatars[0].openMouth = 32;
									} else if (myWorld.worldAge==70) {
										fxAdd(myAvatars[0].x, myAvatars[0].y-40, 20,26);
										fxAdd(myAvatars[0].x+15, myAvatars[0].y-40, 20,26);
										myAvatars[0].openMouth = 32;
										
									} else if (myWorld.worldAge==160) {
										fxAdd(myAvatars[0].x-5, myAvatars[0].y-30, 20,25);
										myAvatars[0].openMouth = 32;
										playSound(103);
									}
									
								} else {

									// walk up to the pipe
									if (myAvatars[0].x<(Render.width>>1)-32) {
										myAvatars[0].rightPressed = true;
										myAvatars[0].maxSpeed = 8;
									} else {
										animScene = 3;
										animWorldcount=0;
									}
									
								}
								
								break;
								
							case 3:
								if (animWorldcount==20) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-50, 20,27);
									playSound(104);
									
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==120) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-40, 20,28);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==190) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-30, 20,29);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==290) {
									fxAdd(myAvatars[1].x-5, myAvatars[1].y-50, 20,30);
									myAvatars[1].openMouth = 32;
									playSound(105);
								} else if (animWorldcount==310) {
									fxAdd(myAvatars[1].x+2, myAvatars[1].y-40, 20,31);
									myAvatars[1].openMouth = 64;
								} else if (animWorldcount==590) {
									fxAdd(myAvatars[1].x+10, myAvatars[1].y-30, 20,32);
									myAvatars[1].openMouth = 32;
								
									playSound(106);
								} else if (animWorldcount==680) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-50, 20,33);
									myAvatars[0].openMouth = 32;
									playSound(107);
								} else if (animWorldcount>700) {
									// walk back to the left
									
									if (myAvatars[0].x>(Render.width>>1)-61) {
										myAvatars[0].leftPressed = true;
										myAvatars[0].maxSpeed = 8;
									} else {
										animScene = 4;
										animWorldcount=0;
										Audio.playSoundPitched(Audio.FX_TURRETLIFE);
									}

								}
								break;
								
							case 4:

								if (animWorldcount==1) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-45, 20,34);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==81) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-35, 20,35);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==181) {
									fxAdd(myAvatars[1].x-90, myAvatars[1].y-25, 20,36);
									myAvatars[1].openMouth = 64;
									playSound(108);
								} else if (animWorldcount==240) {
									fadeoutAlpha=0;
									fadeoutTarget=255;
								}
								// This sits outside the else-if chain, so after frame 120 avatar 1
								// walks right on every tick, alongside the dialog events above.
								if (animWorldcount>120) {
									myAvatars[1].rightPressed = true;
									myAvatars[1].maxSpeed = 8;
								}
								// scenery art
								tx=(Render.width>>1)-80;
								ty=74;
								if (myWorld.worldAge%8==0) {
									fxAdd(tx+Globals.getRandom(18),ty+Globals.getRandom(16),17,0);
								} 
								if (myWorld.worldAge%24==0) {
									Audio.playSoundPitched(Audio.FX_BITBOUNCE);
									monsterAdd(19,tx+Globals.getRandom(18),ty+Globals.getRandom(16)-8,6,0);
								}

								break;
								
						} // animscenes
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, 24,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, 24,2);
						
						break;
						
					case 5:
						myWorld.worldOffsetX = 0;

						// draw the stage
						tx = ((Render.width>>1)-73)+myWorld.shakeR;
						ty = 66+myWorld.shakeR;
						   Render.dest.set(tx, ty,tx+28, ty+25); // 28x25
						Render.src.set( 202,80,230, 105);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx = ((Render.width>>1)+50)+myWorld.shakeR;
						ty = 71+myWorld.shakeR;
						   Render.dest.set(tx, ty,tx+28, ty+25); // 28x25
						Render.src.set(234,80,262, 105);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						tx = ((Render.width>>1)-42)+myWorld.shakeR;
						ty = 38+myWorld.shakeR;
					      Render.dest.set(tx,  ty,  tx+16, ty+48);
					    Render.src.set( 252,31,268, 79); // 16x48
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						 
						tx = ((Render.width>>1)+42)+myWorld.shakeR;
						ty = 42+myWorld.shakeR;
					      Render.dest.set(tx,  ty,  tx+16, ty+48);
					    Render.src.set( 252,31,268, 79); // 16x48
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx = (Render.width>>1)-76+myWorld.shakeR;
						ty = 86+myWorld.shakeR;
					    Render.dest.set(tx,  ty,  tx+152, ty+17);
					    Render.src.set( 0,140,152, 157);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx = ((Render.width>>1)-12)+myWorld.shakeR;
						ty = 90+myWorld.shakeR;
				      Render.dest.set(tx,  ty,  tx+29, ty+7);
				    Render.src.set( 195,71,224, 78);
					 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
					 
					 tx += 35;
						ty -= 5;
				      	Render.dest.set(tx, ty, tx+42, ty+13);
					    Render.src.set( 135,103,177, 116); // 42x13
						 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						 
						switch (animScene) {
							
							case 1: // fight!
								
								// For the first 20 ticks of this scene, the player shoots on every
								// tick.
								if (animWorldcount<20) {
									myPlayer.shoot(myWorld);
								
								} else if (animWorldcount==40) {
									myAvatars[1].weaponVertical=true;
								} else if (animWorldcount==140) {
									myAvatars[1].weaponVertical=false;
								} else if (animWorldcount==220) {
									myAvatars[1].myDirection=-1;
								} else if (animWorldcount>240) {
									animScene=2;
									animWorldcount=0;
								}
								
								break;
								
							case 2: // walk towards the center
								if (myAvatars[0].x<(Render.width>>1)-30) {
									myAvatars[0].rightPressed = true;
									myAvatars[0].maxSpeed = 8;
								} else {
									animScene = 3;
									// The dialog count starts at 3, not 0. After the end-of-tick
									// increments, the first line at 5 fires two ticks after the
									// switch.
									animWorldcount=3;
								}
								
								break;

							case 3: // dialog
								
								
								if (animWorldcount==5) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-36, 20,55);
									playSound(101);
									myAvatars[0].openMouth = 32;
								} else if (animWorldcount==55) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-36, 20,56);
									myAvatars[0].openMouth = 32;
								} else if (animWorldcount==110) {
									fxAdd(myAvatars[0].x+31, myAvatars[0].y-36, 20,57);
									myAvatars[0].openMouth = 32;
									
								
								} else if (animWorldcount==215) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-30, 20,51);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==275) {
									fxAdd(myAvatars[0].x-25, myAvatars[0].y-24, 20,52);
									myAvatars[0].openMouth = 96;
								} else if (animWorldcount==315) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-18, 20,53);
									myAvatars[0].openMouth = 64;
									
								} else if (animWorldcount==405) {
									fxAdd(myAvatars[1].x+10, myAvatars[1].y-5, 20,54);
									myAvatars[1].openMouth = 32;
									
									playSound(102);
								
								} else if (animWorldcount==485) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-40, 20,58); 
									myAvatars[0].openMouth = 64;
	
									playSound(103);
								
								} else if (animWorldcount==545) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-34, 20,59); 
									myAvatars[0].openMouth = 96;
								} else if (animWorldcount==625) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-28, 20,60); 
									myAvatars[0].openMouth = 64;
	
								} else if (animWorldcount==705) {
									fxAdd(myAvatars[0].x-17, myAvatars[0].y-22, 20,61); 
									myAvatars[0].openMouth = 32;
								} else if (animWorldcount==805) {
									fxAdd(myAvatars[1].x-17, myAvatars[1].y-14, 20,62);
									myAvatars[1].openMouth = 96;
									
									playSound(104);

								} else if (animWorldcount==905) {
									
									myAvatars[0].myDirection=-1;
								
								} else if (animWorldcount==925) {
									animScene=4;
									animWorldcount=0;
									myAvatars[0].myDirection=1;
								}
								
								// This sits outside the chain, so the walk back runs on ticks
								// 501–899 even on ticks where a dialog event fires.
								if ((animWorldcount>500) && (animWorldcount<900)) {
									// walk back to the left
									if (myAvatars[0].x>(Render.width>>1)-60) {
										myAvatars[0].leftPressed = true;
										myAvatars[0].maxSpeed = 8;
									}
								}

								break;
								
							case 4:

								if (animWorldcount==5) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-50, 20,63); 
									myAvatars[0].openMouth = 32;
										
									playSound(105);
								
								} else if (animWorldcount==65) {
									fxAdd(myAvatars[0].x+22, myAvatars[0].y-50, 20,64);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==145) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-44, 20,65);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==215) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-38, 20,66); 
									myAvatars[0].openMouth = 64;
	
									playSound(106);
								} else if (animWorldcount==305) {
									fxAdd(myAvatars[0].x+18, myAvatars[0].y-30, 20,67); 
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==385) {
									fxAdd(myAvatars[0].x+26, myAvatars[0].y-20, 20,68); 
									myAvatars[0].openMouth = 64;
									
								} else if (animWorldcount==420) {
									
									// next scene!
									fadeoutAlpha=0;
									fadeoutTarget=255;
								}
								
								// Outside the chain as well: on ticks 11–29 the avatar walks right
								// regardless of the events above.
								if ((animWorldcount>10) && (animWorldcount<30)) {
									if (myAvatars[0].x<(Render.width>>1)-40) {
										myAvatars[0].rightPressed = true;
										myAvatars[0].maxSpeed = 8;
									}
								}
								
								break;
						}
						
						
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, 24,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, 24,2);
						break;
						
					case 6:
						myWorld.worldOffsetX = 0;
						// draw the stage
						tx = ((Render.width>>1)-84)+myWorld.shakeR;
						ty = 32+myWorld.shakeR;
						
						
						  Render.dest.set(tx,  ty,  tx+52, ty+61);
						    Render.src.set( 268,0,320, 61);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						tx = ((Render.width>>1)-76)+97+myWorld.shakeR;
						ty = 31+myWorld.shakeR;
						  Render.dest.set(tx,  ty,  tx+52, ty+61);
						    Render.src.set( 268,0,320, 61);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						
						
						tx = (Render.width>>1)-76+myWorld.shakeR;
						ty = 86+myWorld.shakeR;
					    Render.dest.set(tx,  ty,  tx+152, ty+18);
					    Render.src.set( 48,85,200, 103); // 152x18
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

						tx = ((Render.width>>1)-12)+myWorld.shakeR;
						ty = 90+myWorld.shakeR;
				      Render.dest.set(tx,  ty,  tx+29, ty+7);
				    Render.src.set( 208,31,237, 38);
					 bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
						 
						switch (animScene) {
							
							case 1:
								if (animWorldcount<64) {
									myAvatars[1].actionPressed = true;
									myAvatars[1].maxSpeed = 16;
								} else {
									if (myAvatars[1].x>(Render.width>>1)+34) {
										myAvatars[1].leftPressed = true;
									}
								}
								
								if (animWorldcount==100)  {
									animScene=2;
									animWorldcount=0;
									myAvatars[1].myDirection=-1;
								}
								
								break;
								
							case 2:
								if (animWorldcount<400) {
									if (myAvatars[1].x>(Render.width>>1)+34) {
										myAvatars[1].leftPressed = true;
									}
									
									if (myAvatars[0].x<(Render.width>>1)-34) {
										myAvatars[0].rightPressed = true;
										myAvatars[0].maxSpeed = 16;
									}
								}
								if (animWorldcount==200) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-55, 20,69);
									myAvatars[0].openMouth = 64;
									playSound(101);
								} else if (animWorldcount==300) {
									fxAdd(myAvatars[0].x-14, myAvatars[0].y-48, 20,70);
									playSound(102);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==360) {
									fxAdd(myAvatars[0].x-18, myAvatars[0].y-40, 20,71);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==440) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-34, 20,72);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==560) {
									fxAdd(myAvatars[1].x-5, myAvatars[1].y-15, 20,73);
									myAvatars[1].openMouth = 48;
									playSound(103);
								} else if (animWorldcount==640) {
									fxAdd(myAvatars[0].x-10, myAvatars[1].y-35, 20,74);
									myAvatars[0].openMouth = 64;
									playSound(104);
								} else if (animWorldcount==720) {
									fxAdd(myAvatars[0].x-5, myAvatars[1].y-28, 20,75);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==800) {
									fxAdd(myAvatars[0].x, myAvatars[1].y-21, 20,76);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==900) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-15, 20,77);
									myAvatars[1].openMouth = 64;
									playSound(105);
								} else if (animWorldcount==1020) {
									
									// next scene
									fadeoutAlpha=0;
									fadeoutTarget=255;
								}
								break;
						}
											
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, 24,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, 24,2);

						// column of tiles above the stage
						tx = ((Render.width>>1)-12)+myWorld.shakeR;
						ty = 90+myWorld.shakeR;
						ty -= 16;
						tx += 4;
						Render.setAlpha(128);
						// This draws a half-transparent column of 16 px tiles upward, starting 16
						// px above the stage marker. It stops once a tile would start at or above
						// -16, off the top of the screen.
						while (ty>-16) {
							 Render.dest.set(tx,  ty,  tx+16, ty+16);
						    Render.src.set(125,128,141, 144);
							 bufferCanvas.drawBitmap(sprites[6], Render.src, Render.dest,myPaint);
							 ty -= 16;
						}
						Render.setAlpha(255);
						break;

				} // EOF DRAWING
				
				// DRAW ALL GAME OBJ...

				// move enabled players around
				if (myPlayer.isActive) {
					myPlayer.update(myWorld);
					playPlayerSounds(myPlayer);					
				}

				if (myPlayer2.isActive) {
					myPlayer2.update(myWorld);
					playPlayerSounds(myPlayer2);
				}
				
				for (int a=4; --a>=0;) {
					if (myAvatars[a].isActive) {
						myAvatars[a].update(myWorld);
						playPlayerSounds(myAvatars[a]);
					}
				}

				fxUpdate();
				bulletUpdate();
				monsterUpdate();

				myWorld.update();
				
				fxRender(0);
				
				// RENDER AVATARS
				monsterRender(1);
				for (int a=4; --a>=0;) {
					if (myAvatars[a].isActive) {
						myAvatars[a].paint(sprites[myAvatars[a].SpriteSet], sprites[5], myWorld);
					}
				}
				
				fxRender(1);
				bulletRender();

				monsterRender(2);
				
				if (animID==4) {
					tx = ((Render.width>>1)-79)+myWorld.shakeR;
							ty = 76+myWorld.shakeR;
							Render.dest.set(tx,  ty,  tx+28, ty+25);
						    Render.src.set( 183,46,211, 71);
							bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
		    	 }
				
		    	 // CUSTOM LAYER TO DRAW CURTAIN FOR ANIMATION
				 tx = ((Render.width>>1)-96);
				   ty = 65;
							 Render.dest.set(tx-20,  ty,  tx+28, ty+39);
						    Render.src.set( 48,46,96, 85);
							bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);

				   // The left curtain is tiled leftward in 39 px steps from the edge piece until
				   // tx reaches 0 or below. The last tile may hang past the screen edge.
				   while (tx>0) {
					   tx-=39;
					   Render.dest.set(tx,  ty,  tx+39, ty+39);
					    Render.src.set( 144,46,183, 85);
						bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
				   }
				   
				   tx = (Render.width>>1)+60;
				   Render.dest.set(tx,  ty,  tx+48, ty+39);
				    Render.src.set( 96,46,144, 85);
					bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
					tx+=48;
					
					// The right curtain starts 108 px right of centre (60 plus the 48 px edge
					// piece). It is tiled in 39 px steps until it reaches the render width.
					while (tx<Render.width) {
						   Render.dest.set(tx,  ty,  tx+39, ty+39);
						    Render.src.set( 144,46,183, 85);
							bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest,myPaint);
							tx+=39;
					}
				   
					fxRender(2);
					fxRender(4);
					
					

				// put a skip button
				if (myWorld.worldAge>480) {
					
					// The skip button appears only once worldAge passes 480. Skipping just starts
					// the usual fade-out, so the end-of-fade branch above still decides where to
					// go next.
					tx = Render.width-30; ty = Render.height-16;
					Render.dest.set(tx, ty, tx+23, ty+5);
					Render.src.set( 97,67,97+23, 72);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					// skip...
					if (
							((GameInput.touchReleased) && (GameInput.touchX>=tx-4) && (GameInput.touchY>=ty-4) && (GameInput.touchX<=Render.width) && (GameInput.touchY<=Render.height)) ||
							(GameInput.anyButtonX(true,true)) || (GameInput.anyBackPressed(true, true))
						) {
						GameInput.touchReleased=false;
						fadeoutAlpha=0;
						fadeoutTarget=255;
					}
				}
				
				// FADING?
				if ((fadeoutAlpha!=0) || (fadeoutAlpha!=fadeoutTarget)) {
					if (fadeoutAlpha<fadeoutTarget) {
						
						Audio.setMusicVolumes(0, 0, false);
						// Alpha climbs by 4 per tick. A fade from 0 to 255 takes 64 ticks: 63
						// steps reach 252, and the 64th gives 256, which is clamped to 255. Music
						// is held at zero for the whole fade.
						fadeoutAlpha += 4;
						if (fadeoutAlpha>=fadeoutTarget) {
							fadeoutAlpha = fadeoutTarget;
							// The end of the fade decides what follows. With backToOptions set,
							// the story scenes chain one after another. Otherwise the cutscene was
							// played in the middle of a game, and play resumes.
							if (backToOptions) {
								// advance to the next story scene
								
								animID++;
								
								// The next scene plays only while animID stays within 6 and within
								// the profile's tutorialStep. For example, with tutorialStep 3,
								// finishing scene 3 makes animID 4, so the loop stops and state 58
								// opens with its first item selected.
								if ((animID<=6) && (animID<=activePlayer.tutorialStep)) {
									initAnimation(animID);
									// backToOptions is set again after initAnimation, so the next
									// finished fade keeps chaining scenes instead of returning to
									// a game.
									backToOptions = true;
								} else {
									// end of the story scenes - back to the story menu
									Audio.stopBackgroundMusic();
									initMenu();
									GameState = 58;
									menuSelected = 1;
								}
							} else {
								// return to ingame!
								GameState=52;
								// Both players are paired with their clone fields here, and
								// worldAge is put back to its value from before the animation.
								// State 52 then rebuilds the level around them.
								myPlayer.copy(myPlayerClone);
								myPlayer2.copy(myPlayerClone2);
								myWorld.worldAge = worldAgePreAnimation;
							}
							
						}
					} else if (fadeoutAlpha>fadeoutTarget) {
						fadeoutAlpha -= 4;
						if (fadeoutAlpha<=fadeoutTarget) {
							fadeoutAlpha = fadeoutTarget;
						}
					}
					Render.drawPaint(fadeoutAlpha, 0,0,0);
					Render.setAlpha(255);					
				}

				
				// CHAPTER FADES
				switch (animID) {
					case 1:
						
						// The chapter card fades in over animChapterFade 0–255 and out over
						// 256–510 (alpha 510 minus the count). It is hidden from 511 on. For
						// example, a count of 300 gives alpha 210.
						if (animChapterFade<511) {
							if (animChapterFade<256) {
								Render.setAlpha(animChapterFade);
							} else {
								Render.setAlpha(510-animChapterFade);
							}

							tx = (Render.width>>1)-2; ty=24;
							 Render.dest.set(tx, ty, tx+5, ty+5);
							  Render.src.set( 5,55,10,60);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							Render.dest.set(tx-4,ty+3,tx-2,ty+4);
							    Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.dest.set(tx+6,ty+3,tx+8,ty+4);
							  Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							ty += 9;
							tx = (Render.width>>1)-24; 
							Render.dest.set(tx, ty, tx+48, ty+5);
							  Render.src.set( 0,105,48,110);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.setAlpha(255);
						}
						
						break;
					
					case 4:
						
						if (animChapterFade<511) {
							if (animChapterFade<256) {
								Render.setAlpha(animChapterFade);
							} else {
								Render.setAlpha(510-animChapterFade);
							}
							tx = (Render.width>>1)-2; ty=24;
							 Render.dest.set(tx, ty, tx+5, ty+5);
							  Render.src.set( 10,55,15,60);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							Render.dest.set(tx-4,ty+3,tx-2,ty+4);
							    Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.dest.set(tx+6,ty+3,tx+8,ty+4);
							  Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							ty += 9;
							tx = (Render.width>>1)-35; 
							  Render.dest.set(tx, ty, tx+70, ty+5);
							  Render.src.set( 0,110,70,115);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.setAlpha(255);
						}
					
						break;
						
					case 5:

						if (animChapterFade<511) {
							if (animChapterFade<256) {
								Render.setAlpha(animChapterFade);
							} else {
								Render.setAlpha(510-animChapterFade);
							}

							tx = (Render.width>>1)-2; ty=24;
							 Render.dest.set(tx, ty, tx+5, ty+5);
							  Render.src.set( 15,55,20,60);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							Render.dest.set(tx-4,ty+3,tx-2,ty+4);
							    Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.dest.set(tx+6,ty+3,tx+8,ty+4);
							  Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							ty += 9;
							tx = (Render.width>>1)-35;
							  Render.dest.set(tx, ty, tx+92, ty+5);
							  Render.src.set( 0,115,92,120);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.setAlpha(255);
						}
					
						break;

					case 6:

						if (animChapterFade<511) {
							if (animChapterFade<256) {
								Render.setAlpha(animChapterFade);
							} else {
								Render.setAlpha(510-animChapterFade);
							}
							tx = (Render.width>>1)-2; ty=24;
							 Render.dest.set(tx, ty, tx+5, ty+5);
							  Render.src.set( 20,55,25,60);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							Render.dest.set(tx-4,ty+3,tx-2,ty+4);
							    Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.dest.set(tx+6,ty+3,tx+8,ty+4);
							  Render.src.set( 15, 27, 17,28);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

							ty += 9;
							tx = (Render.width>>1)-45; 
							  Render.dest.set(tx, ty, tx+89, ty+5);
							  Render.src.set( 0,120,89,125);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							
							Render.setAlpha(255);
						}
					
						break;
				}

				animWorldcount++;
				
				// The count is capped at 640, well past the 511 where the card disappears, so it
				// stops growing once the card is gone.
				if (animChapterFade<640)
					animChapterFade++;

				break;
			
			case 56:
				
				renderScene();

				// random streaks over the scene
				Render.setAlpha(128);
				int a=12;
				while (--a>=0) {
					// Twelve streaks per tick, at 50% alpha. Each has a random x from 32 px left
					// of the screen, a y between 34 and 87, and a length of 16 to 47 px. Each one
					// copies a 1 px row of that length from sprites[4].
					tx=Globals.getRandom(Render.width)-32; ty=Globals.getRandom(54)+34;
					tx2 = Globals.getRandom(32)+16;
					  Render.dest.set(tx, ty, tx+tx2, ty+1);
					  Render.src.set( 38,63,38+tx2,64);
					bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest,myPaint);
				}
				
				Render.setAlpha(255);
				
				// "YOU UNLOCKED"
				tx = (Render.width>>1)-27; ty = 81;
					Render.dest.set(tx, ty, tx+55, ty+10);
				  Render.src.set( 0,124,55,134);
				bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest,myPaint);
				
				tx = unlockX+(Globals.getRandom(4)-2);
				ty = 36+ (Globals.getRandom(4)-2);
				
				// draw reward, tx becomes its resting position
				switch (unlockID) {
					case 1:
						Render.dest.set(tx, ty, tx+68, ty+40);
					  Render.src.set( 0,0,68,40);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -34;
						break;
						
					case 2:
						Render.dest.set(tx, ty, tx+64, ty+36);
					  Render.src.set( 68,0,132, 36);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -32;
						
						break;
						
					case 3:
						Render.dest.set(tx, ty, tx+72, ty+40);
					  Render.src.set( 0,40,72, 80);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -36;
						
						break;
						
					case 4:
						Render.dest.set(tx, ty, tx+72, ty+28);
					  Render.src.set( 47,136,119, 164);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -36;
						break;
						
					case 5:
						Render.dest.set(tx, ty, tx+64, ty+36);
					  Render.src.set( 0,84,64, 120);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -32;
						
						break;
						
					case 6:
						Render.dest.set(tx, ty, tx+40, ty+44); // 40x44
					  Render.src.set( 0,120,40, 164);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -20;
						
						break;
						
					case 10:
						Render.dest.set(tx, ty, tx+48, ty+48); // 48x48
					  Render.src.set( 132,0,180, 48);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -24;
						break;

					case 11:
						Render.dest.set(tx, ty, tx+48, ty+48); // 48x48
					  Render.src.set( 72,36,120, 84);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -24;
						break;
						
					case 12:
						 Render.dest.set(tx, ty, tx+48, ty+48); // 48x48
					  Render.src.set( 64,84,112, 132);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -24;
						break;

					case 13:
						Render.dest.set(tx, ty, tx+48, ty+48); // 48x48
					  Render.src.set( 132,48,180, 96);
						bufferCanvas.drawBitmap(sprites[13], Render.src, Render.dest,myPaint);
						tx = (Render.width>>1) -24;
						break;

				}
				
				// The unlock slides in by halving the gap to its rest x on each tick. It snaps
				// once within 2 px, because halving alone never closes the last pixel (1>>1 is 0).
				// For example, from -100 toward 126: 13, 69, 97, 111, 118, 122, 124, then snapped
				// to 126.
				if ((unlockX<tx)) {
					
					unlockX += (tx-unlockX)>>1;
					if (unlockX>=tx-2) {
						unlockX = tx;
					}
					
				 } else if (unlockX == tx) {
					 
					 // At rest, the unlock waits out unlockDelay ticks. The first step of 2 then
					 // pushes unlockX past tx, so the next tick takes the fly-off branch.
					 if (unlockDelay>0) {
						 unlockDelay--;
					 } else {
						 unlockXSpeed = 2;
						 unlockX += unlockXSpeed;
					 }
				 } else {
					 // flyoff to the right
					 unlockX += unlockXSpeed;
					 unlockXSpeed += 2;
					 
					 if (unlockX>Render.width+32) {
						 GameState=6;
						 unlockID++;
						 doUnlock();
					 }
				 }
				
				break;
				
			case 57:
				// Reached from the pause menu, settings dims the live game scene at alpha 180.
				// Otherwise it draws the normal menu background.
				if (paused) {
					renderScene();		
					Render.drawPaint(180, 0,0,0);
				} else {
					if (worldTicks % 8 == 0) {
						Audio.handleCrossFade();
					}		
					drawBackground();
				}
				uisettings.tickSettings(worldTicks);
								
				// The hint text depends on the settings item highlighted by GUI: one set for the
				// first two items, another for the rest.
				if (GUI.menuSelectedItem<2) {
					
					Render.setAlpha(120);
					
					tx = (Render.width>>1)-37;
					ty = 110;
					

					Render.dest.set(tx, ty, tx+1, ty+19);
				    Render.src.set( 127, 30, 128, 49);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					
					tx -= 37;
					    Render.dest.set(tx, ty, tx+35, ty+5);
					    Render.src.set( 0,135,35,140);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					
					tx = (Render.width>>1)-37;
					
					tx -= 25;
					ty += 7;
					    Render.dest.set(tx, ty, tx+23, ty+5);
					    Render.src.set( 38,135,61,140);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					
					tx = (Render.width>>1)-37;
					
					tx -= 19;
					ty += 7;
					    Render.dest.set(tx, ty, tx+17, ty+5);
					    Render.src.set( 63,135,80,140);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

					tx = (Render.width>>1)-34;
					ty = 110;
				    Render.dest.set(tx, ty, tx+99, ty+5);
				    Render.src.set(  0,130,99,135);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

					Render.setAlpha(255);
				}

				if (GUI.menuSelectedItem>=2) {
					Render.setAlpha(120);
					
					// Music takes priority. The sound-effects hint appears only when music is off
					// and sound effects are on.
					if (activePlayer.useMusic) {
					
						// MUSIC
						tx = (Render.width>>1)-37;
						ty = 110;
						
	
						Render.dest.set(tx, ty, tx+1, ty+19);
					    Render.src.set( 127, 30, 128, 49);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						
						tx -= 31;
						    Render.dest.set(tx, ty, tx+29, ty+5);
						    Render.src.set( 0,125,29,130);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
	
						tx = (Render.width>>1)-37;
						
						tx -= 13;
						ty += 7;
						    Render.dest.set(tx, ty, tx+11, ty+5);
						    Render.src.set( 33,125,44,130);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
	
							ty += 7;
							
							tx = (Render.width>>1)-37;
							
							tx -= 37;
							   Render.dest.set(tx, ty, tx+35, ty+5);
							   Render.src.set( 62,166,97,171);
							 bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
							    
							tx = (Render.width>>1)-34;
							ty = 110;
						    Render.dest.set(tx, ty, tx+80, ty+5);
						    Render.src.set(  48,125,128,130);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
	
							ty += 14;
							
						    Render.dest.set(tx, ty, tx+103, ty+5);
						    Render.src.set( 0,171,103,176);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						    
					} else if (activePlayer.useSFX) {

						// SFX
						tx = (Render.width>>1)-37;
						ty = 110;
						

						Render.dest.set(tx, ty, tx+1, ty+19);
					    Render.src.set( 127, 30, 128, 49);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						
						tx -= 43;
						    Render.dest.set(tx, ty, tx+41, ty+5);
						    Render.src.set( 34,100,75,105);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					
						tx = (Render.width>>1)-37;
						
						tx -= 13;
						ty += 7;
						    Render.dest.set(tx, ty, tx+11, ty+5);
						    Render.src.set( 33,125,44,130);
							bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					
						tx = (Render.width>>1)-34;
						ty = 110;
					    Render.dest.set(tx, ty, tx+99, ty+5);
					    Render.src.set(  0,130,99,135);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					    
					}
					Render.setAlpha(255);
				}

				break;

			case 58:
					// draw UI 
					if (worldTicks % 8 == 0) {
						Audio.handleCrossFade();
					}		
					drawBackground();

					if (GameInput.anyUpPressed(true,true)) {
						if (menuSelected>1)
							menuSelected--;
					} else if (GameInput.anyDownPressed(true,true)) {
						if (menuSelected<2)
							menuSelected++;
					}
					
					// first option: show the unlocked weapons
					tx = (Render.width>>1)-4;
					ty = 32;

					if (menuSelected!=1) {
						Render.setAlpha(120);
					}
					Render.dest.set(tx, ty, tx+74, ty+5);
				    Render.src.set( 0,95,74,100);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					Render.setAlpha(255);
					
					if (menuSelected==1) {
						Render.dest.set(tx-9,ty-4,tx+87,ty+9);
						Render.src.set( 0,66,96,79);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					    Render.dest.set(tx-26,ty+1,tx-9,ty+2);
					    Render.src.set(0,53,17,54);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					    Render.dest.set(tx-26,ty+1,tx-25,ty+1+(80-ty));
					    Render.src.set(127,30,128,80-ty+30);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					}
					
					if (
							(
									(GameInput.touchReleased) &&
									(GameInput.touchX>=tx-64) &&
									(GameInput.touchX<=tx+64) &&
									(GameInput.touchY>=ty-8) &&
									(GameInput.touchY<ty+16) 
							) || (
									(GameInput.anyButtonX(true,true)) && (menuSelected==1)
							)
					) {
						GameInput.touchReleased=false;
						Audio.playSoundPitched(Audio.FX_BONES);
						menuSelected=1;
					}
					
					// second option: replay the story scenes
					ty += 18;

					if (menuSelected!=2) {
						Render.setAlpha(120);
					}
					Render.dest.set(tx, ty, tx+59, ty+5);
				    Render.src.set( 0,166,59,171);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					Render.setAlpha(255);
					
					if (menuSelected==2) {
						Render.dest.set(tx-9,ty-4,tx+87,ty+9);
						Render.src.set( 0,66,96,79);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					    Render.dest.set(tx-26,ty+1,tx-9,ty+2);
					    Render.src.set(0,53,17,54);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					    Render.dest.set(tx-26,ty+1,tx-25,ty+1+(80-ty));
					    Render.src.set(127,30,128,80-ty+30);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					}
					
					if (
							(
									(GameInput.touchReleased) &&
									(GameInput.touchX>=tx-64) &&
									(GameInput.touchX<=tx+64) &&
									(GameInput.touchY>=ty-8) &&
									(GameInput.touchY<ty+16)
							) || (
									(GameInput.anyButtonX(true,true)) && (menuSelected==2)
							)	
					)  {
						GameInput.touchReleased=false;
						Audio.playSoundPitched(Audio.FX_BONES);
						initAnimation(1);
						// This replays the story from scene 1. backToOptions makes each finished
						// fade chain to the next scene, up to the profile's tutorialStep.
						backToOptions = true;
					}
					
					// draw back to settings
					
					tx = Render.width-39; ty = Render.height-12;
					 Render.dest.set(tx, ty, tx+23, ty+5);
					  Render.src.set( 65,38,88, 43);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
	
					// The extra glyph before the back button is drawn only when a gamepad is in
					// use.
					if (GameInput.isGamepad) {
						 Render.dest.set(tx-8, ty, tx-3, ty+5);
						  Render.src.set( 15,21,20, 26);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					}
					
					if (
		
					// back to settings
					(
							(GameInput.touchReleased) && (GameInput.touchX>=tx) && (GameInput.touchY>=ty-8) && (GameInput.touchX<Render.width) && (GameInput.touchY<Render.height)
					) || (GameInput.anyBackPressed(true,true))
				) {
					GameInput.touchReleased=false;
					Audio.playSoundPitched(Audio.FX_HEART);
					// Back leads to the settings screen with its first item selected.
					GameState=57;
					menuSelected=1;
				}

					if (menuSelected==1) {
						// list the weapons, locked ones in their locked look
						Render.setAlpha(120);
						tx = (Render.width>>1)-37;
						ty = 110;
						Render.dest.set(tx, ty, tx+1, ty+19);
					    Render.src.set( 127, 30, 128, 49);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						
						tx -= 76;
						Render.dest.set(tx, ty, tx+74, ty+5);
					    Render.src.set( 0,95,74,100);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
						Render.setAlpha(255);
						
						tx = (Render.width>>1)-33;
						ty = 110;
						// The weapon slots run 1–6 and then 10–13. Reaching 7 jumps straight to
						// 10, so slots 7 to 9 are never read or drawn.
						for (int i=1; i<14; i++) {
							// slots 7 to 9 are skipped
							if (i==7) {
								i=10;
							}
							
							// Unlocked and locked weapons use the same columns of sprites[28].
							// Locked ones are taken from 26 px lower.
							if (activePlayer.unlockedGuns[i]) {
								switch (i) {
									case 1:
										Render.dest.set(tx, ty, tx+17, ty+10);
										Render.src.set( 0,0,17,10);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 2:
										Render.dest.set(tx, ty, tx+16, ty+9);
										Render.src.set( 35,0,51,9);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 3:
										Render.dest.set(tx, ty, tx+18, ty+10);
										Render.src.set( 17,0,35,10);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 4:
										Render.dest.set(tx, ty, tx+19, ty+10);
										Render.src.set( 50,0,69,10);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 5:
										Render.dest.set(tx, ty, tx+16, ty+10);
										Render.src.set( 69,0,85,10);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 6:
										Render.dest.set(tx, ty, tx+11, ty+11);
										Render.src.set( 85,0,96,11);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 10:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 0,10,12,22);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 11:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 12,10,24,22);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 12:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 24,10,36,22);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 13:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 36,10,48,22);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
								}
							} else {
								switch (i) {
									case 1:
										Render.dest.set(tx, ty, tx+17, ty+10);
										Render.src.set( 0,26,17,36);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 2:
										Render.dest.set(tx, ty, tx+16, ty+10);
										Render.src.set( 35,26,51,36);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 3:
										Render.dest.set(tx, ty, tx+18, ty+10);
										Render.src.set( 17,26,35,36);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 4:
										Render.dest.set(tx, ty, tx+19, ty+10);
										Render.src.set( 50,26,69,36);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 5:
										Render.dest.set(tx, ty, tx+16, ty+10);
										Render.src.set( 69,26,85,36);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 6:
										Render.dest.set(tx, ty, tx+11, ty+11);
										Render.src.set( 85,26,96,37);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 10:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 0,36,12,48);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 11:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 12,36,24,48);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 12:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 24,36,36,48);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
									case 13:
										Render.dest.set(tx, ty, tx+12, ty+12);
										Render.src.set( 36,36,48,48);
										bufferCanvas.drawBitmap(sprites[28], Render.src, Render.dest,myPaint);
										break;
								}
								Render.setAlpha(255);
							}
							
							// next row, or next column when the row is full
							ty += 16;
							// Icons stack 16 px apart in rows at y 110, 126 and 142. The next step
							// to 158 would end below 160, so the next icon starts a new column 24
							// px to the right. That makes three icons per column.
							if (ty+16>160) {
								ty = 110;
								tx += 24;
							}
						}
					}
				
				break;
			
			case 59:
				// only update the type 27 effects, back to the game when one is done
				tx = 0;
				while (tx<fxList.length) {
					// This state advances only effects of type 27 that are not deleted. The first
					// one to report died is deleted and sends the game back to state 6. Every
					// fxList slot must hold an FX object, because each one is read here.
					if (!fxList[tx].deleted && fxList[tx].fType==27) {
						fxList[tx].update(myWorld);
						if (fxList[tx].died) {
							fxList[tx].deleted = true;
							GameState = 6;
						}
					}
					tx++;
				}
				renderScene();
				break;
				
			case 60:
				drawBackground();
				Render.drawPaint(64, 0,0,0);
				Render.setAlpha(255);
				break;

			case 70:
			case 74:
				// These controller setup screens share the same background rule as settings: the
				// dimmed game when paused, the menu background otherwise.
				if (paused) {
					renderScene();		
					Render.drawPaint(180, 0,0,0);
				} else {
					if (worldTicks % 8 == 0) {
						Audio.handleCrossFade();
					}		
					drawBackground();
				}
				uicontrollersetup.tickControllerSetup(worldTicks);
				break;

			case 71:
			case 73:
				if (paused) {
					renderScene();		
					Render.drawPaint(180, 0,0,0);
				} else {
					if (worldTicks % 8 == 0) {
						Audio.handleCrossFade();
					}		
					drawBackground();
				}
				uicontrollersetup.tickGamepadsetup(worldTicks);
				break;
			
			case 72:
				if (paused) {
					renderScene();		
					Render.drawPaint(180, 0,0,0);
				} else {
					if (worldTicks % 8 == 0) {
						Audio.handleCrossFade();
					}		
					drawBackground();
				}
				break;
			
		} // EOF gamestate
		
		// This runs after every state on each tick. The only exception is state 55 while paused,
		// which returns early.
		renderUnlockedAchievement();

	} // EOF gameloop

}
