/*
 * Runs the whole game on one canvas. LogicLoop switches on GameState between the loading, splash,
 * main menu, pause, game over, story scene, unlock, settings, extra and input setup screens, and
 * GameLoop advances and draws one tick of play. All state lives in static fields: fixed pools of
 * effects, bullets and monsters whose slots are reused through a deleted flag, plus the two
 * players, the scripted avatars and the TileMap. The add methods claim the first deleted slot, the
 * update methods advance live entries and turn died into deleted, and the render methods draw one
 * layer at a time through the shared Render rectangles and the scratch coordinates tx and ty.
 * Entities ask for sounds and events through flags that the update loops read, act on and clear.
 * init must run first, because it fills every pool slot and loads the sprite sheets and the saved
 * profile that nearly every other method reads.
 */
package com.galsaria.groundskeep2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.groundskeep2.ui.uicontrollersetup;
import com.galsaria.groundskeep2.ui.uicore;
import com.galsaria.groundskeep2.ui.uisettings;
import com.galsaria.groundskeep2.ui.uisplash;
import com.galsaria.groundskeep2.ui.uitouchsetup;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

/**
 * Main game canvas that holds the shared game state, the fixed-size object pools and the sprite
 * sheets, and sets them all up in init().
 *
 * Holds the fixed-size pools for particles, bullets and monsters plus the players and level, and
 * draws and updates them. Every pool slot is dereferenced without a null check, so each slot must
 * hold an object before any method here runs.
 */
@SuppressWarnings("unused")
public class myCanvas extends ArcadeCanvas {

	public static int tmpMonsteridx;
	
	/**
	 * GameState values beyond the small numbers the code uses directly (1, 2, 3, 4 and 6).
	 * LogicLoop has a branch for each of these constants, but none for state 6.
	 */
	public static final int INITMAP=52;
	public static final int INPAUSE =53;
	public static final int INGAMEOVER =54;
	public static final int INANIMATION =55;
	
	public static final int INUNLOCK=56;
	public static final int INOPTIONS=57;
	public static final int INEXTRA=58;
	public static final int INMEDIKIT=59;
	public static final int INCONTROLS=60;
	/**
	 * LogicLoop handles INCONTROLLERSETUPPC and INCONTROLLERSETUPPCSET in one shared branch, and
	 * INGAMEPADSETUP and INGAMEPADSETUPSET in another, so within this class each pair behaves the
	 * same.
	 */
	public static final int INCONTROLLERSETUPPC=70;
	public static final int INCONTROLLERSETUPPCSET=74;
	public static final int INGAMEPADSETUP=71;	
	public static final int INTOUCHSETUP=72;
	public static final int INGAMEPADSETUPSET=73;
	
	/**
	 * Per-frame counts of live monster kinds. Every monsterUpdate pass zeroes and rebuilds them,
	 * and monsterSpawning reads them to cap powerups, turrets per side and bigger monsters.
	 * GameLoop runs spawning before monsterUpdate, so spawning always sees the counts from the
	 * previous frame.
	 */
	static int myWorldActiveWeapons;
	static int myWorldActiveStones;
	static int myWorldLastPlatformX;
	static int myWorldActiveTurret;
	static int myWorldActiveTurretLeft;
	static int myWorldActiveTurretRight;
	static int myWorldActiveBiggerMonster;
	static int myWorldActiveFloatPlatforms;
	
	/**
	 * Key under which PlayerProfile loads and saves the settings; every saveSettings and
	 * loadSettings call in this class passes it.
	 */
	public static final String PROFILEID="groundkeep2";

	
	
	/**
	 * our main particle list. There are 16*20 = 320 effect slots, and every slot is expected to
	 * hold an object (see state 59).
	 */
	public static FX[] fxList=new FX[320];
	/**
	 * list of fired bullets (particle list)
	 */
	public static Bullets[] bulletList=new Bullets[128];
	/**
	 * main pawn list
	 */
	public static Monster[] monsterList=new Monster[256];
	/**
	 * Second Monster pool of the same size; init gives each slot its own object alongside
	 * monsterList.
	 */
	public static Monster[] copyMonsterList=new Monster[256];
	
	/**
	 * holds all our player data
	 */
	public static Player myPlayer=new Player(1);
	/**
	 * Second player. GameLoop only advances myPlayer, while the story scenes, bulletUpdate and
	 * monsterUpdate also take myPlayer2 into account.
	 */
	public static Player myPlayer2=new Player(2);
	/**
	 * Scripted avatars for the menu, game over and story scenes. There are six slots, but init
	 * creates only indices 0 to 3 and every loop here walks 3 down to 0, so slots 4 and 5 must
	 * stay untouched.
	 */
	public static Player[] myAvatars=new Player[6];
	
	/**
	 * Reset to 0 by InitPauseMenu each time the pause menu opens.
	 */
	public static int pauseQuitsure;
	/**
	 * worldAge saved by initAnimation and written back when a story scene returns to play, so a
	 * cutscene leaves the level timer where it was.
	 */
	static int worldAgePreAnimation;
	public static int statusY;
	/**
	 * Alpha of the black fade overlay and the value it steps toward. A fade-out runs from 0 to
	 * 255, and reaching the target triggers the next state. A fade-in starts at 255 with target 0.
	 */
	public static int fadeoutAlpha;
	public static int fadeoutTarget;
	
	/**
	 * default game level
	 */
	public static TileMap myWorld=new TileMap();
	
	/**
	 * Story scene state: animScene is the step within the current animID, animWorldcount counts
	 * frames since that step began and is reset on each step change, and animChapterFade drives
	 * the fading chapter title.
	 */
	public static int animScene;
	/**
	 * True while the story is replayed from the extra menu. The end of a scene then chains to the
	 * next scene instead of returning to play.
	 */
	public static boolean backToOptions;
	public static int animChapterFade;
	public static int animWorldcount;
	public static int animID;
	/**
	 * Voice ids loaded by initAnimation and initGameOver. playSound maps id 100+n to entry n, so
	 * only ids 100 to 119 fit this array.
	 */
	public static int[] animationVoices=new int[20];
	
	
	public static float mainMusicVolume=0.7f;
	public static float mainMusicTarget=0.7f;
	public static int statusBarY;
	public static int statusBarTarget;
	
	/**
	 * Highlighted menu row, counted from 1. The main menu and the extra menu clamp it between 1
	 * and their last row.
	 */
	public static int menuSelected;
	public static int touchSelected;
	public static int touchSelectedTx;
	public static int touchSelectedTy;
	
	/**
	 * Unlock banner state: unlockID is the reward shown, unlockX its horizontal position,
	 * unlockDelay the frames it rests at its centred spot and unlockXSpeed its speed while it
	 * flies off.
	 */
	public static int unlockDelay;
	public static int unlockID;
	public static int unlockX;
	public static int unlockXSpeed;
	
	
	/**
	 * Achievement popup. popAchievementY eases toward popAchievementYTarget each frame; a target
	 * of 2 shows the bar and a negative target hides it. popAchievementDelay counts frames before
	 * it retracts.
	 */
	public static int popAchievementY;
	public static int popAchievementYTarget;
	public static int popAchievementDelay=0;
	public static int popAchievementID;
	
	boolean done;
	
	/**
	 * Set once the first significant digit is drawn, so each digit loop skips leading zeros but
	 * draws every digit after that.
	 */
	static boolean foundFirst;
	/**
	 * Render size stored by state 1 and by each GameLoop. renderScene scales the HUD position by
	 * the current Render size over these.
	 */
	static int renderW;
	static int renderH;
	// shared drawing position
	/**
	 * temporary variable for drawing x. Shared scratch coordinates, overwritten by every draw
	 * step and by playPlayerSounds.
	 */
	static int tx;
	/**
	 * temporary variable for drawing y
	 */
	static int ty;
	/**
	 * temporary variable 2 for drawing x
	 */
	static int tx2;
	/**
	 * temporary variable 2 for drawing y
	 */
	static int ty2;
	
	public String myVersion;
	/**
	 * Sprite sheets indexed by the SpriteSet fields of players, monsters, bullets and effects.
	 * init fills 1, 2, 4 to 16 and 28 to 31. Slot 2 is replaced for each screen and world.
	 */
	public static Texture[] sprites;
	/**
	 * Saved profile holding settings, unlocks, tutorial progress, trophies and the high score;
	 * created and loaded in init.
	 */
	public static PlayerProfile activePlayer;

	/**
	 * Six decimal digits filled by setDigits, most significant first.
	 */
	int[] digitsboard=new int[6];
	/**
	 * Scratch value shared by the loading bar width, the completion percentage written by
	 * calculateComplete and the ammo pip count in renderScene. Each use overwrites it before
	 * reading.
	 */
	float percent;
	public static Player tmpPlayer;

	
	
	public TileMap copyWorld=new TileMap();
	
	
	//########### DRAW CONTEXT
	/**
	 * passed along to the draw calls; not used for anything in particular
	 */
	Object myPaint=null;

	/**
	 * Streams the audio assets queued by Audio.preLoadassets; state 2 polls it until update
	 * reports that everything is loaded.
	 */
	private AssetManager manager=new AssetManager();

	/**
	 * Snapshots of both players taken by initAnimation and copied back when a scene returns to
	 * play.
	 */
	Player myPlayerClone=new Player(1);
	Player myPlayerClone2=new Player(2);

	// basic game
	public void init() {
		
		
	
		
		// init runs once, from state 1 of LogicLoop, and must finish before any pool, sprite or
		// profile access, since those fields start out null. Globals go first because later steps
		// read Globals.isIOS.
		Globals.initGlobals();


		uisplash.initSplash();		

		
		// A fresh profile object, then filled from storage when a save exists under PROFILEID.
		activePlayer=new PlayerProfile();
		

		// trying to load a saved profile
		activePlayer.loadSettings(PROFILEID);
		windowedModeID=activePlayer.storedWindowedModeID;
		
		// default to window 2x scale
		windowedModeID=2;
		
		
		if (windowedModeID<0) {
			windowedModeID=2;
			activePlayer.storedWindowedModeID=windowedModeID;
			activePlayer.saveSettings(PROFILEID);
		}

		
		
		// basic font setup
		GUI.initGui("uipcfont.png");

		// setup controller input/handling
		GameInput.initGameInput();

		// The listener reapplies the player's stored bindings to gamepad 0 whenever a new mapping
		// arrives. A stored value below zero means no custom binding, and the default for that
		// button stays in place.
		GameInput.setListener(
			new GameInputGamepadListener() {
				@Override
				public void onNewGamepadMapping() {
					super.onNewGamepadMapping();
					
					for (int i=0; i<GameInput.boundButtons; i++) {
						if (activePlayer.controller1[i]>=0) GameInput.gamepadConfig[0][i]=activePlayer.controller1[i];
					
					}
				}
			}
		);
		
		// ios implementation hook
		if (Globals.isIOS) {
			// Links the platform controller to gamepad 0 only when one exists.
			if (myMFIController!=null) myMFIController.linkController(GameInput.gamepads[0]);
		}
		
		
		// load audio assets and preferences
		Audio.preLoadassets(manager);
		
		// Volumes and toggles come from the profile. The deadzone is stored divided by ten, so a
		// stored 3 becomes 30.
		Audio.MusicVolume = activePlayer.musicVolume;
		Audio.SoundVolume = activePlayer.soundVolume;
		
		Audio.useSFX = activePlayer.useSFX;
		Audio.useMusic = activePlayer.useMusic;
		GameInput.deadzone1 = activePlayer.gamepadDeadzone * 10;

		
		
		// init keyboard controls
		for (int t=0; t<=10; t++) {
			// Eleven entries, 0 to 10, are copied. A negative stored key means none was chosen, so
			// the default is also written back into the profile and kept by the next saveSettings.
			if (activePlayer.keyboardSettings[t]<0) {
				activePlayer.keyboardSettings[t]= GameInput.keyboardConfigDefaults[t];
			}
			GameInput.keyboardConfig[t]=activePlayer.keyboardSettings[t];
		}
		
		
		// graphics/fx/memory setup
		
		sprites=new Texture[32];
		
		
		// Every pool slot gets an object up front. The add methods only reuse slots through their
		// deleted flag, and every loop indexes slots without a null check.
		int t=fxList.length;
		while (--t>=0) {
			fxList[t]=new FX();
		}
		t=monsterList.length;
		while (--t>=0) {
			monsterList[t]=new Monster();
			copyMonsterList[t]=new Monster();
		}
		t=bulletList.length;
		while (--t>=0) {
			bulletList[t]=new Bullets();
		}
		
		// The popup starts above the screen with its position equal to its target, so
		// renderUnlockedAchievement draws nothing.
		popAchievementY=-24;
		popAchievementYTarget=-24;
		
		// Slots 0, 3 and 17 to 27 stay empty, so any SpriteSet used for drawing must name a loaded
		// slot. The monster hit flash draws from SpriteSet+1, so sheet 6 flashes with sheet 7.
		sprites[1]=new Texture(Gdx.files.internal("player.png"),true); 
		sprites[2]=new Texture(Gdx.files.internal("p04.png"),true); 
		
		
		sprites[4]=new Texture(Gdx.files.internal("fx.png"),true); 
		sprites[5]=new Texture(Gdx.files.internal("gun01.png"),true); 
		sprites[6]=new Texture(Gdx.files.internal("m01.png"),true); 
		sprites[7]=new Texture(Gdx.files.internal("m01w.png"),true); 
		sprites[8]=new Texture(Gdx.files.internal("m02.png"),true); 
		sprites[9]=new Texture(Gdx.files.internal("m03.png"),true); 
		sprites[10]=new Texture(Gdx.files.internal("player2.png"),true); 
		sprites[11]=new Texture(Gdx.files.internal("uispeech.png"),true); 
		sprites[12]=new Texture(Gdx.files.internal("avatar01.png"),true); 
		sprites[13]=new Texture(Gdx.files.internal("gunbig01.png"),true); 
		sprites[14]=new Texture(Gdx.files.internal("m04.png"),true); 
		sprites[15]=new Texture(Gdx.files.internal("m05.png"),true); 
		sprites[16]=new Texture(Gdx.files.internal("m06.png"),true); 
		sprites[28]=new Texture(Gdx.files.internal("uiswag.png"),true); 
		sprites[29]=new Texture(Gdx.files.internal("joystick.png"),true); 
		sprites[30]=new Texture(Gdx.files.internal("uimenu.png"),true); 
		sprites[31]=new Texture(Gdx.files.internal("logo.png"),true); 
		

		
		// Only avatars 0 to 3 are created, matching every avatar loop in this class.
		t=4;
		
		// memory allocation
		while (--t>=0) {
			myAvatars[t]=new Player(0);
		}
		
		
		Audio.playSoundPitched(Audio.FX_SPLASH);
		
		// State 2, the loading screen, comes next.
		worldTicks=0;
		GameState=2;
		
	}


	/**
	 * Called once per frame. It draws and advances the screen chosen by GameState and then draws
	 * the achievement popup. Handlers move between screens by changing GameState, and the new
	 * screen runs from the next call.
	 */
	@Override

	public final void LogicLoop() {
		// default game loop
		
		switch (GameState) {
		
			// State 1: init, then switch to the stored window mode and record the render size used
			// by the HUD scaling.
			case 1: // initial setup and loading of textures
				// load initial texture, set the window mode
				
				init();
				int setID = fetchWindowMode(windowedModeID);
				setDisplayMode(windowedModes[setID][1],windowedModes[setID][2],false);
				
				// set render target dimensions
				renderW = Render.width;
				renderH = Render.height;
				break;
				
			// State 2: a black screen with a progress bar while the asset manager streams the
			// audio.
			case 2: // create the loading screen while our assets are streaming in...
				Render.drawPaint(255,0,0,0);
				Render.setAlpha(255);
				
				// The frame is centred 44 px left of and 8 px above the middle of the screen.
				tx = (Render.width>>1)-44; ty = (Render.height>>1)-8;
			    Render.dest.set(tx+8,  ty,  tx+8+68, ty+6 );
			    Render.src.set( 203, 190, 203+68, 196);
				Render.drawBitmap(GUI.guiImage,false);
				
			    // render the progress bar
				percent = ((int)(manager.getProgress()*10)) *6.4f;

			    Render.dest.set(tx+10, ty+2,tx+10+((int)percent),ty+4);
			    Render.src.set( 205, 197,205+(int)percent,199);
				Render.drawBitmap(GUI.guiImage,false);

				// done?
				if (manager.update()) {
					Audio.initSounds(manager, true);
					Audio.playSound(Audio.FX_SPLASH);
					GameState = 3; // go to the splash
					worldTicks=0;
					break;
				}
				break;
				
			// State 3: the splash. After more than 48 ticks, and once the splash reports done, the
			// social service is started and logged in and the menu opens.
			case 3:
				uisplash.tickSplash(worldTicks);
				
				// move on to the main menu once the splash is done
				if (worldTicks > 48) {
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
				
			// State 4: main menu over the animated backdrop. Rows are Play (1) and Settings (2);
			// with the social service logged in, the selection can also move to 3.
			case 4:

				// Music cross-fades advance every eighth tick, as in every menu-like state.
				if (worldTicks % 8 == 0) {
					Audio.handleCrossFade();
				}
				drawBackground();

				// up and down move the selection, press Back to quit (not on iOS!)

				if (GameInput.anyUpPressed(true,true)) {
					if (menuSelected>1)
						menuSelected--;
				} else if (GameInput.anyDownPressed(true,true)) {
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
				// The menu column sits 4 px left of centre and the first row at y 32; the 48 just
				// above is overwritten.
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
				
				// Highlight: a 96x13 frame round the label, a 17 px line to its left and a 1 px
				// vertical line from the row down to about y 81. Its length, 80-ty, shrinks for
				// lower rows.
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
					// Clearing touchReleased uses up the tap, so no later hit test this frame sees
					// it.
					GameInput.touchReleased=false;
					Audio.playSoundPitched(Audio.FX_BONES);
					initNewGame();
				}

				// SETTINGS
				tx = (Render.width>>1)-4;
				// The Settings row sits 18 px below Play, with its own hit box and highlight.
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
					GameState = INOPTIONS;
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
				
				// Digits of the best score. The loop skips leading zeros but always draws the last
				// digit, so a score of 0 shows as a single 0.
				setDigits(activePlayer.highScore,digitsboard);
				
				tx += 28;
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
				ty += 8;
				tx = tx2;
				// calculateComplete leaves the percentage in percent. It is drawn like the score,
				// followed by two more pieces from the menu sheet.
				calculateComplete();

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
				
				Render.dest.set(tx, ty, tx+5, ty+5);
				  Render.src.set( 50,55,55,60);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
				tx+=6;
			   Render.dest.set(tx, ty, tx+48, ty+5);
			    Render.src.set( 0,61,48,66);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);

				Render.setAlpha(255);
				
				// The high score counts up by one per frame until it equals the last run's coins,
				// and is saved with the next saveSettings.
				if (activePlayer.highScore<myPlayer.coins) {
					activePlayer.highScore++;
				}

				// Back exits the app except on iOS.
				if (GameInput.anyBackPressed(true, true)) {
					if (!Globals.isIOS)
						Gdx.app.exit();
				}
				
				uicore.renderLogo();
				break;
				
			// INITMAP clears the map, saves the profile and loads the tileset for myWorld.world.
			// It then starts the story scene for level 0 of worlds 1 and 2, or builds the level
			// and enters play (state 6).
			case INITMAP:
				
				// initialize all the necessary variables
				destroyMap();
				paused= false;
	
				// remove unlock data
				unlockID = -1;
				
				activePlayer.saveSettings(PROFILEID);

				Audio.getMusic(true);
				Audio.setMusicVolumes(80, 0, false);
				
				// load the TILESET according to the map
				switch (myWorld.world) {
					// Each world disposes the old sprites[2] before loading its own tileset;
					// worlds outside 1 to 6 keep whatever slot 2 already holds.
					case 1: sprites[2].dispose(); sprites[2] = new Texture(Gdx.files.internal("p02.png"), true); break;
					case 2: sprites[2].dispose(); sprites[2] = new Texture(Gdx.files.internal("p04.png"), true); break;
					case 3: sprites[2].dispose(); sprites[2] = new Texture(Gdx.files.internal("p01.png"), true); break;
					case 4: sprites[2].dispose(); sprites[2] = new Texture(Gdx.files.internal("p05.png"), true); break;
					case 5: sprites[2].dispose(); sprites[2] = new Texture(Gdx.files.internal("p03.png"), true); break;
					case 6: sprites[2].dispose(); sprites[2] = new Texture(Gdx.files.internal("p06.png"), true); break;
				}
				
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
					// Sixteen beam-in effects, subtypes 15 down to 0, at the player's position.
					fxAdd(myPlayer.x, myPlayer.y,FX.fBEAMIN,a);
				}
				
				
				Audio.playSoundPitched(Audio.FX_TELEPORT);
				
				// jump...
				myPlayer.jumpPressed = true;
				// A jump request plus one update starts the level with the player leaving the
				// ground.
				myPlayer.update(myWorld);
				Audio.playBackgroundMusic(80,0);
				break;

			// INPAUSE: the frozen scene under a dark overlay. paused stops the fx, bullet and
			// monster updates, and renderScene only draws.
			case INPAUSE:
				
				paused = true;
				renderScene();
				
				Render.drawPaint(180, 0,0,0);
				
				// center the text!
				tx = (Render.width>>1)-24;
				ty = (Render.height>>1)-14;
				GUI.renderText("PAUSED", 0, GUI.textCenter, ty, Render.width, 0, 2);

				GUI.menuSelectedItem2 = 0;
				
				tx = 20;
				ty += 20;
				// Each option's listener sets the next state. Continue resumes play (6) with
				// music, Settings opens INOPTIONS with paused still set, and Quit goes through
				// initMenu.
				GUI.renderMenuOptionThin("Continue", tx, ty, new GUIListener() {
					@Override public void onSelected() { Audio.playSound(Audio.FX_BONES); paused = false; GameState = 6; Audio.playBackgroundMusic(80, 0); }
				});
				
				ty += 20;
				GUI.renderMenuOptionThin("Settings", tx, ty, new GUIListener() {
					@Override public void onSelected() { Audio.playSound(Audio.FX_BONES); GameState = INOPTIONS; }
				});

				ty += 20;
				GUI.renderMenuOptionThin("Quit game", tx, ty, new GUIListener() {
					@Override public void onSelected() { Audio.playSound(Audio.FX_BONES); paused = false; initMenu(); }
				});

				GUI.handleMenuSelection();
				
				break;
				
			// INGAMEOVER: the game-over backdrop scene with a title, the run's coins and the best
			// score, both drawn without leading zeros.
			case INGAMEOVER:
				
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
				
				// Coin digits start 21 px right of centre, and the high score digits below use the
				// same column.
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
				
				// The same count-up of the high score as on the main menu.
				if (activePlayer.highScore<myPlayer.coins) {
					activePlayer.highScore++;
				}

				// Effects from the backdrop scene are updated and then drawn on layers 2 and 0
				// over the text.
				fxUpdate();
				fxRender(2);
				fxRender(0);
				
				// tap to move on...
				
				if ((animScene==999) || ((GameInput.touchReleased) && (GameInput.touchX>16) && (GameInput.touchY>16)) || (GameInput.anyButtonX(true,true))) {
				
					// A tap away from the top-left 16 px, X, or animScene 999 stops the music and
					// returns to the menu.
					GameInput.touchReleased=false;
					Audio.stopBackgroundMusic();
					
					initMenu();
				}
				break;

			// INANIMATION: scripted story scenes. Inputs of both players and the avatars are
			// cleared each frame, then the script for animID and animScene presses buttons and
			// adds speech effects at fixed animWorldcount frames. The shared update and draw
			// passes then move and draw everything.
			case INANIMATION:

				// Returns before any update or drawing, which also skips renderUnlockedAchievement
				// at the end of LogicLoop.
				if (paused) return;
				if (worldTicks % 8 == 0) {
					Audio.handleCrossFade();
				}
				
				// Cleared every frame, so a scripted button press lasts one frame, and the script
				// repeats it every frame to keep an avatar walking.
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
				myWorld.worldOffsetY += (myPlayer.y-80-myWorld.worldOffsetY)>>2;

				// While the player is above tile row 7 (y below 112), the vertical offset halves
				// each frame and snaps to 0 once it is 1 or less.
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
																		
						// Stage for animation 1: pieces from sheet 9, shifted by the world shake.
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
				      	
						switch (animScene) {
							
							case 1: // walk players towards the center, set mood...

								// Avatar 1 walks left after 140 frames and avatar 0 walks right
								// after 256. Scene 3 starts once avatar 0 has reached 34 px left
								// of centre.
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
								
							// Timed dialogue. Each speech effect takes its text index as subtype,
							// and playSound(101..105) plays the voices initAnimation loaded for
							// animation 1.
							case 3:
								if (animWorldcount==1) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-40, FX.fANIMSPEECH,15);
									
									playSound(101);
									myAvatars[0].openMouth = 32;
									myPlayer.x = 160;
									// monsterAdd takes type, x, y, sprite sheet (here 9) and
									// subtype.
									monsterAdd(Monster.mDROPSHIP,0,0,9,0);
									
								} else if (animWorldcount==40) {
									fxAdd(myAvatars[0].x,myAvatars[0].y-30,FX.fANIMSPEECH,16);
									myAvatars[0].openMouth = 32;
								} else if ((animWorldcount>40) && (animWorldcount<120) ) {
									
									// walk to the center
									if (myAvatars[1].x>(Render.width>>1)) {
										myAvatars[1].leftPressed=true;
										myAvatars[1].maxSpeed = 16;
									}
									
								} else if (animWorldcount==130) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-40, FX.fANIMSPEECH,17);
									myAvatars[1].openMouth = 48;
									playSound(102);
									
								} else if (animWorldcount==230) {
									monsterAdd(Monster.mDROPSHIP,0,0,9,0);
									
									
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-20, FX.fANIMSPEECH,18);
									myAvatars[0].openMouth = 32;
									playSound(103);
									
								} else if (animWorldcount==330) {
									fxAdd(myAvatars[0].x+5, myAvatars[0].y-10, FX.fANIMSPEECH,19);
									fxAdd(myAvatars[0].x+62, myAvatars[0].y-10, FX.fANIMSPEECH,20);

									myAvatars[0].openMouth = 96;
								} else if (animWorldcount==460) {
									monsterAdd(Monster.mDROPSHIP,0,0,9,0);
								
									// drop bone
									bulletAdd(Bullets.OWNER_MONSTER, Bullets.bMISSILE, myAvatars[0].x-12, 0, 1);
									
								} else if (animWorldcount==480) {
									myAvatars[0].die(myWorld);
									myWorld.SlowMotion = false;
									myWorld.slowMoFactor = 0;
									myWorld.slowMoCountdown = 0;
								} else if (animWorldcount==490) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-40, FX.fANIMSPEECH,22);
									myAvatars[1].openMouth = 32;
									playSound(104);
								
								} else if (animWorldcount==550) {
									myAvatars[1].myDirection=1;
									fxAdd(myAvatars[1].x+2,myAvatars[1].y-30,FX.fANIMSPEECH,23);
								} else if (animWorldcount==600) {
									myAvatars[1].myDirection=-1;
								
								} else if (animWorldcount==650) {
									fxAdd(myAvatars[1].x+2,myAvatars[1].y-30,FX.fANIMSPEECH,21);
									myAvatars[1].openMouth = 32;
									playSound(105);
									
								} else if (animWorldcount==700) {
									// Alpha 0 with target 255 starts the fade-out. The fade
									// handling further down ends the scene when it completes.
									fadeoutAlpha=0;
									fadeoutTarget=255;

								}
								break;//EOF SCENE 3
								
						} // EOF animScene
						
						break;

					// Animation 2: stage, a 48x83 prop with four glow effects added every frame,
					// then a timed script that uses voices 101 to 110.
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
						
						// Glow effects are re-added every frame; fxAdd quietly drops them while
						// all 320 slots are busy.
						fxAdd(tx+41,ty+58,FX.fLIGHTGLOW,0);
						
						fxAdd(tx+9,ty,FX.fLIGHTGLOW,1);
						fxAdd(tx+15,ty-4,FX.fLIGHTGLOW,1);
						fxAdd(tx+21,ty+1,FX.fLIGHTGLOW,1);
												
					      	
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
									fxAdd(myAvatars[0].x+5, myAvatars[0].y-50, FX.fANIMSPEECH,1);
									
									playSound(101);
									myAvatars[0].openMouth = 32;
	
								} else if (animWorldcount==124) {
									fxAdd(myAvatars[1].x+25, myAvatars[1].y-15, FX.fANIMSPEECH,6);
									playSound(102);
									
								} else if (animWorldcount==204) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-45, FX.fANIMSPEECH,2);
									myAvatars[0].openMouth = 64;
									playSound(103);
									
								} else if (animWorldcount==294) {
									fxAdd(myAvatars[1].x-5, myAvatars[1].y-10, FX.fANIMSPEECH,7);
									myAvatars[1].openMouth = 32;
									playSound(104);
									
								} else if (animWorldcount==394) {
									myAvatars[0].myDirection=1;
									fxAdd(myAvatars[0].x+7, myAvatars[0].y-40, FX.fANIMSPEECH,3);
									myAvatars[0].openMouth = 64;
									playSound(105);

								} else if ((animWorldcount>394) && (animWorldcount<480)) {
									
									// walk towards the center
									if (myAvatars[0].x<(Render.width>>1)-12) {
										myAvatars[0].rightPressed = true;
										myAvatars[0].maxSpeed = 8;
									}

								} else if (animWorldcount==494) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-32, FX.fANIMSPEECH,4);
									myAvatars[0].openMouth = 64;
									playSound(106);
									
								} else if (animWorldcount==554) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-20, FX.fANIMSPEECH,5);
									myAvatars[0].openMouth = 64;
									
								} else if (animWorldcount==704) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-50, FX.fANIMSPEECH,8);
									myAvatars[0].openMouth = 64;
									playSound(107);
									
								} else if (animWorldcount==804) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-45, FX.fANIMSPEECH,9);
									myAvatars[0].openMouth = 64;
	
								} else if (animWorldcount==884) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-10, FX.fANIMSPEECH,10);
									myAvatars[1].openMouth = 32;
	
									playSound(108);

									myAvatars[0].myDirection = 1;
									
								} else if (animWorldcount == 900) {
									tx = ((Render.width>>1)+80)>>4;
									// Three crits at frames 900, 904 and 908, dropped at the tile
									// column just right of centre (pixel x shifted right by 4)
									// from row -12.
									monsterAdd(Monster.mCRIT,((Render.width>>1)+78)>>4,-12,6,0);
								} else if (animWorldcount == 904) {
									monsterAdd(Monster.mCRIT,((Render.width>>1)+78)>>4,-12,6,0);
								} else if (animWorldcount == 908) {
									monsterAdd(Monster.mCRIT,((Render.width>>1)+78)>>4,-12,6,0);
								} else if (animWorldcount == 940) {
									myAvatars[0].myDirection = 1;
									myAvatars[1].myDirection = 1;
									myAvatars[1].setWeapon(1);
								} else if ((animWorldcount>942) && (animWorldcount<1100)) {
									// keep shooting
									myAvatars[1].actionPressed = true;
									// Frames 943 to 1099: avatar 1 fires every frame with its ammo
									// kept full, while both avatars walk into place.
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
									// Frames 1200 to 1400 hold the closing lines; avatar 1 aims
									// its weapon up at 1200 and level again at 1300.
									fxAdd(myAvatars[0].x-5, myAvatars[0].y -55, FX.fANIMSPEECH,11);
									myAvatars[0].openMouth = 32;
	
									playSound(109);
									myAvatars[1].weaponVertical=true;
									myAvatars[0].myDirection = 1;


								} else if (animWorldcount==1300) {
									myAvatars[1].myDirection = -1;
									myAvatars[1].weaponVertical=false;
									fxAdd(myAvatars[0].x+5, myAvatars[0].y -45, FX.fANIMSPEECH,12);
									myAvatars[0].openMouth = 64;
	
									playSound(110);
									
								} else if (animWorldcount==1350) {
									fxAdd(myAvatars[0].x, myAvatars[0].y -35, FX.fANIMSPEECH,14);
									myAvatars[0].openMouth = 64;

								} else if (animWorldcount==1400) {
									myAvatars[0].myDirection = -1;
									fxAdd(myAvatars[0].x, myAvatars[0].y -25, FX.fANIMSPEECH,13);
									myAvatars[0].openMouth = 64;
	
								} else if (animWorldcount==1460) {
									fadeoutAlpha=0;
									fadeoutTarget=255;
									
								} else if (animWorldcount>1460) {
									// After the fade-out starts at 1460, avatar 1 keeps walking
									// right until the scene ends.
									myAvatars[1].rightPressed = true;
									
								}
								break;
								
						} // animscenes
						
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, FX.fLIGHTGLOW,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, FX.fLIGHTGLOW,2);
						break;

					// Animation 3: stage props, a walk-in, then dialogue that uses voices 101 to
					// 107.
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
								fxAdd(myAvatars[0].x-5, myAvatars[0].y-50, FX.fANIMSPEECH,37);
								myAvatars[0].openMouth = 16;
								playSound(101);
								
							} else if (animWorldcount==20) {
								// Avatar 0 turns left at frame 20 and back at 80 while the first
								// line shows.
								myAvatars[0].myDirection=-1;
							} else if (animWorldcount==80) {
								myAvatars[0].myDirection=1;
							} else if (animWorldcount==100) {
								fxAdd(myAvatars[0].x+5, myAvatars[0].y-30, FX.fANIMSPEECH,38);
								myAvatars[0].openMouth = 16;
							} else if (animWorldcount==200) {
								fxAdd(myAvatars[1].x+5, myAvatars[1].y-50, FX.fANIMSPEECH,39);
								fxAdd(myAvatars[1].x+6, myAvatars[1].y-40, FX.fANIMSPEECH,40);
								myAvatars[1].openMouth = 96;
								playSound(102);

							} else if (animWorldcount==310) {
								fxAdd(myAvatars[0].x+5, myAvatars[0].y-50, FX.fANIMSPEECH,33);
								myAvatars[0].openMouth = 32;
								playSound(103);

							} else if (animWorldcount==380) {
								fxAdd(myAvatars[0].x-10, myAvatars[0].y-38, FX.fANIMSPEECH,41);
								myAvatars[0].openMouth = 96;
							} else if (animWorldcount==480) {
								fxAdd(myAvatars[0].x-5, myAvatars[0].y-30, FX.fANIMSPEECH,42);
							} else if (animWorldcount==560) {
								fxAdd(myAvatars[0].x, myAvatars[0].y-25, FX.fANIMSPEECH,43);
								myAvatars[0].openMouth = 16;
								playSound(104);

							} else if ((animWorldcount>480) && (animWorldcount<600)) {
								
								// walk back to the left
								if (myAvatars[0].x>(Render.width>>1)-48) {
									myAvatars[0].leftPressed = true;
									myAvatars[0].maxSpeed = 8;
								}
								
							} else if (animWorldcount==700) {
								fxAdd(myAvatars[0].x+10, myAvatars[0].y-50, FX.fANIMSPEECH,44);
								myAvatars[0].openMouth = 96;
								myAvatars[0].myDirection = 1;
							} else if (animWorldcount==750) {
								fxAdd(myAvatars[0].x+10, myAvatars[0].y-44, FX.fANIMSPEECH,46);
							} else if (animWorldcount==850) {
								fxAdd(myAvatars[0].x+20, myAvatars[0].y-38, FX.fANIMSPEECH,47);
							} else if ((animWorldcount>850) && (animWorldcount<950)) {
								
								// walk towards the center
								if (myAvatars[0].x<(Render.width>>1)-32) {
									myAvatars[0].rightPressed = true;
									myAvatars[0].maxSpeed = 8;
								}
								
							} else if (animWorldcount==970) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-15, FX.fANIMSPEECH,45);
								myAvatars[1].openMouth = 48;
								
								playSound(105);
							} else if (animWorldcount==1070) {
								fxAdd(myAvatars[0].x+20, myAvatars[0].y-10, FX.fANIMSPEECH,48);
								myAvatars[0].openMouth = 16;
								
								playSound(107);
								
							} else if (animWorldcount==1110) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-10, FX.fANIMSPEECH,23);
								
							} else if (animWorldcount==1210) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-20, FX.fANIMSPEECH,49);
								myAvatars[1].openMouth = 80;

								playSound(106);
								
							} else if ((animWorldcount>1210) && (animWorldcount<1310)) {
								
								// walk towards the center
								if (myAvatars[1].x>(Render.width>>1)-4) {
									myAvatars[1].leftPressed = true;
									myAvatars[1].maxSpeed = 8;
								}

							} else if ((animWorldcount==1312)) {
								fxAdd(myAvatars[1].x, myAvatars[1].y-12, FX.fANIMSPEECH,50); 
								
							} else if (animWorldcount==1450) {
								fadeoutAlpha=0;
								fadeoutTarget=255;
							}
							
							break;
							
						} // animscenes

						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, FX.fLIGHTGLOW,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, FX.fLIGHTGLOW,2);
						break;
						
					// Animation 4: stage with two props. Scenes 1 and 2 are timed by
					// myWorld.worldAge rather than animWorldcount, and each switch to the next
					// scene resets worldAge to 0.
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

						 fxAdd(tx+4, ty+26, FX.fLIGHTGLOW,2);
						 
						switch (animScene) {
							
							case 1:

								// The turret sound plays once, at worldAge 1.
								if (myWorld.worldAge==1) Audio.playSoundPitched(Audio.FX_TURRETLIFE);
								
								// For 256 frames, a smoke puff every 8 frames and a bouncing bits
								// monster every 24 frames near x centre-80, y 74.
								if (myWorld.worldAge<16*16) {
									tx=(Render.width>>1)-80;
									ty=74;
									if (myWorld.worldAge%8==0) {
										fxAdd(tx+Globals.getRandom(18),ty+Globals.getRandom(16),FX.fEXPLODESMOKE,0);
									} 
									if (myWorld.worldAge%24==0) {
										Audio.playSoundPitched(Audio.FX_BITBOUNCE);
										monsterAdd(Monster.mBITS,tx+Globals.getRandom(18),ty+Globals.getRandom(16)-8,6,0);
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
										fxAdd(tx+Globals.getRandom(18),ty+Globals.getRandom(16),FX.fEXPLODESMOKE,0);
									} 
									if (myWorld.worldAge%24==0) {
										Audio.playSoundPitched(Audio.FX_BITBOUNCE);
										monsterAdd(Monster.mBITS,tx+Globals.getRandom(18),ty+Globals.getRandom(16)-8,6,0);
									}
									if (myWorld.worldAge==20) {
										fxAdd(myAvatars[0].x+5, myAvatars[0].y-50, FX.fANIMSPEECH,24);
										playSound(101);
										myAvatars[0].openMouth = 32;
									} else if (myWorld.worldAge==70) {
										fxAdd(myAvatars[0].x, myAvatars[0].y-40, FX.fANIMSPEECH,26);
										fxAdd(myAvatars[0].x+15, myAvatars[0].y-40, FX.fANIMSPEECH,26);
										myAvatars[0].openMouth = 32;
										
									} else if (myWorld.worldAge==160) {
										fxAdd(myAvatars[0].x-5, myAvatars[0].y-30, FX.fANIMSPEECH,25);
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
									fxAdd(myAvatars[0].x, myAvatars[0].y-50, FX.fANIMSPEECH,27);
									playSound(104);
									
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==120) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-40, FX.fANIMSPEECH,28);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==190) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-30, FX.fANIMSPEECH,29);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==290) {
									fxAdd(myAvatars[1].x-5, myAvatars[1].y-50, FX.fANIMSPEECH,30);
									myAvatars[1].openMouth = 32;
									playSound(105);
								} else if (animWorldcount==310) {
									fxAdd(myAvatars[1].x+2, myAvatars[1].y-40, FX.fANIMSPEECH,31);
									myAvatars[1].openMouth = 64;
								} else if (animWorldcount==590) {
									fxAdd(myAvatars[1].x+10, myAvatars[1].y-30, FX.fANIMSPEECH,32);
									myAvatars[1].openMouth = 32;
								
									playSound(106);
								} else if (animWorldcount==680) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-50, FX.fANIMSPEECH,33);
									myAvatars[0].openMouth = 32;
									playSound(107);
								} else if (animWorldcount>700) {
									// walk back to the left
									
									if (myAvatars[0].x>(Render.width>>1)-61) {
										// After frame 700 avatar 0 walks left until it is 61 px
										// left of centre; then scene 4 starts with the turret
										// sound.
										myAvatars[0].leftPressed = true;
										myAvatars[0].maxSpeed = 8;
									} else {
										animScene = 4;
										animWorldcount=0;
										Audio.playSoundPitched(Audio.FX_TURRETLIFE);
									}

								}
								break;
								
							// Scene 4 fades out at frame 240, while avatar 1 walks right from
							// frame 121 and the smoke and bits keep spawning.
							case 4:

								if (animWorldcount==1) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-45, FX.fANIMSPEECH,34);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==81) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-35, FX.fANIMSPEECH,35);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==181) {
									fxAdd(myAvatars[1].x-90, myAvatars[1].y-25, FX.fANIMSPEECH,36);
									myAvatars[1].openMouth = 64;
									playSound(108);
								} else if (animWorldcount==240) {
									fadeoutAlpha=0;
									fadeoutTarget=255;
								}
								if (animWorldcount>120) {
									myAvatars[1].rightPressed = true;
									myAvatars[1].maxSpeed = 8;
								}
								// scenery art
								tx=(Render.width>>1)-80;
								ty=74;
								if (myWorld.worldAge%8==0) {
									fxAdd(tx+Globals.getRandom(18),ty+Globals.getRandom(16),FX.fEXPLODESMOKE,0);
								} 
								if (myWorld.worldAge%24==0) {
									Audio.playSoundPitched(Audio.FX_BITBOUNCE);
									monsterAdd(Monster.mBITS,tx+Globals.getRandom(18),ty+Globals.getRandom(16)-8,6,0);
								}

								break;
								
						} // animscenes
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, FX.fLIGHTGLOW,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, FX.fLIGHTGLOW,2);
						
						break;
						
					// Animation 5: stage props, a fight in which myPlayer shoots for 20 frames, a
					// walk-in and two dialogue steps that use voices 101 to 106.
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
								
								if (animWorldcount<20) {
									myPlayer.shoot(myWorld);
								
								} else if (animWorldcount==40) {
									// Avatar 1 aims up at frame 40, level at 140, turns left at
									// 220, and scene 2 starts after 240.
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
									// Scene 3 starts its count at 3, so its first line at frame 5
									// comes two frames later.
									animWorldcount=3;
								}
								
								break;

							case 3: // dialog
								
								
								if (animWorldcount==5) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-36, FX.fANIMSPEECH,55);
									playSound(101);
									myAvatars[0].openMouth = 32;
								} else if (animWorldcount==55) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-36, FX.fANIMSPEECH,56);
									myAvatars[0].openMouth = 32;
								} else if (animWorldcount==110) {
									fxAdd(myAvatars[0].x+31, myAvatars[0].y-36, FX.fANIMSPEECH,57);
									myAvatars[0].openMouth = 32;
									
								
								} else if (animWorldcount==215) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-30, FX.fANIMSPEECH,51);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==275) {
									fxAdd(myAvatars[0].x-25, myAvatars[0].y-24, FX.fANIMSPEECH,52);
									myAvatars[0].openMouth = 96;
								} else if (animWorldcount==315) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-18, FX.fANIMSPEECH,53);
									myAvatars[0].openMouth = 64;
									
								} else if (animWorldcount==405) {
									fxAdd(myAvatars[1].x+10, myAvatars[1].y-5, FX.fANIMSPEECH,54);
									myAvatars[1].openMouth = 32;
									
									playSound(102);
								
								} else if (animWorldcount==485) {
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-40, FX.fANIMSPEECH,58); 
									myAvatars[0].openMouth = 64;
	
									playSound(103);
								
								} else if (animWorldcount==545) {
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-34, FX.fANIMSPEECH,59); 
									myAvatars[0].openMouth = 96;
								} else if (animWorldcount==625) {
									fxAdd(myAvatars[0].x, myAvatars[0].y-28, FX.fANIMSPEECH,60); 
									myAvatars[0].openMouth = 64;
	
								} else if (animWorldcount==705) {
									fxAdd(myAvatars[0].x-17, myAvatars[0].y-22, FX.fANIMSPEECH,61); 
									myAvatars[0].openMouth = 32;
								} else if (animWorldcount==805) {
									fxAdd(myAvatars[1].x-17, myAvatars[1].y-14, FX.fANIMSPEECH,62);
									myAvatars[1].openMouth = 96;
									
									playSound(104);

								} else if (animWorldcount==905) {
									
									myAvatars[0].myDirection=-1;
								
								} else if (animWorldcount==925) {
									animScene=4;
									animWorldcount=0;
									myAvatars[0].myDirection=1;
								}
								
								// Overlapping the dialogue, from frame 501 to 899 avatar 0 walks
								// back until it is 60 px left of centre.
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
									fxAdd(myAvatars[0].x-10, myAvatars[0].y-50, FX.fANIMSPEECH,63); 
									myAvatars[0].openMouth = 32;
										
									playSound(105);
								
								} else if (animWorldcount==65) {
									fxAdd(myAvatars[0].x+22, myAvatars[0].y-50, FX.fANIMSPEECH,64);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==145) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-44, FX.fANIMSPEECH,65);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==215) {
									fxAdd(myAvatars[0].x+10, myAvatars[0].y-38, FX.fANIMSPEECH,66); 
									myAvatars[0].openMouth = 64;
	
									playSound(106);
								} else if (animWorldcount==305) {
									fxAdd(myAvatars[0].x+18, myAvatars[0].y-30, FX.fANIMSPEECH,67); 
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==385) {
									fxAdd(myAvatars[0].x+26, myAvatars[0].y-20, FX.fANIMSPEECH,68); 
									myAvatars[0].openMouth = 64;
									
								} else if (animWorldcount==420) {
									
									// next scene!
									fadeoutAlpha=0;
									fadeoutTarget=255;
								}
								
								if ((animWorldcount>10) && (animWorldcount<30)) {
									if (myAvatars[0].x<(Render.width>>1)-40) {
										myAvatars[0].rightPressed = true;
										myAvatars[0].maxSpeed = 8;
									}
								}
								
								break;
						}
						
						
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, FX.fLIGHTGLOW,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, FX.fLIGHTGLOW,2);
						break;
						
					// Animation 6: two 52x61 props, the stage, and a half-transparent column of
					// tiles above it; the voices run from 101 to 105.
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
								// Avatar 1 fires for the first 64 frames, then walks left toward
								// 34 px right of centre; scene 2 starts at frame 100.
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
								// For 400 frames both avatars walk toward the centre, while the
								// dialogue runs from frame 200.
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
									fxAdd(myAvatars[0].x-20, myAvatars[0].y-55, FX.fANIMSPEECH,69);
									myAvatars[0].openMouth = 64;
									playSound(101);
								} else if (animWorldcount==300) {
									fxAdd(myAvatars[0].x-14, myAvatars[0].y-48, FX.fANIMSPEECH,70);
									playSound(102);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==360) {
									fxAdd(myAvatars[0].x-18, myAvatars[0].y-40, FX.fANIMSPEECH,71);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==440) {
									fxAdd(myAvatars[0].x-5, myAvatars[0].y-34, FX.fANIMSPEECH,72);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==560) {
									fxAdd(myAvatars[1].x-5, myAvatars[1].y-15, FX.fANIMSPEECH,73);
									myAvatars[1].openMouth = 48;
									playSound(103);
								} else if (animWorldcount==640) {
									fxAdd(myAvatars[0].x-10, myAvatars[1].y-35, FX.fANIMSPEECH,74);
									myAvatars[0].openMouth = 64;
									playSound(104);
								} else if (animWorldcount==720) {
									fxAdd(myAvatars[0].x-5, myAvatars[1].y-28, FX.fANIMSPEECH,75);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==800) {
									fxAdd(myAvatars[0].x, myAvatars[1].y-21, FX.fANIMSPEECH,76);
									myAvatars[0].openMouth = 64;
								} else if (animWorldcount==900) {
									fxAdd(myAvatars[1].x, myAvatars[1].y-15, FX.fANIMSPEECH,77);
									myAvatars[1].openMouth = 64;
									playSound(105);
								} else if (animWorldcount==1020) {
									
									// next scene
									fadeoutAlpha=0;
									fadeoutTarget=255;
								}
								break;
						}
											
						fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, FX.fLIGHTGLOW,2);
						fxAdd(myAvatars[1].x+4, myAvatars[1].y+14, FX.fLIGHTGLOW,2);

						// column of tiles above the stage
						tx = ((Render.width>>1)-12)+myWorld.shakeR;
						ty = 90+myWorld.shakeR;
						ty -= 16;
						tx += 4;
						Render.setAlpha(128);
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
					// Shared update pass for every active actor, then effects, bullets, monsters
					// and the world, in that order.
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
				
				// Draw order: fx layer 0, monster layer 1, avatars, fx layer 1, bullets, monster
				// layer 2, an extra prop for animation 4, the curtains, then fx layers 2 and 4 on
				// top.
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
				
				// Animation 4 draws one more prop over the actors, just left of the stage.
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
					
					// The skip label appears in the bottom-right once worldAge passes 480. A tap
					// near it, X or Back starts the fade-out early.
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
					// This block runs unless both alpha and target are 0. A fade-in lowers alpha
					// by 4 per frame and a fade-out raises it by 4, so 0 to 255 takes 64 frames
					// (…, 252, then 256 clamped to 255).
					if (fadeoutAlpha<fadeoutTarget) {
						
						Audio.setMusicVolumes(0, 0, false);
						fadeoutAlpha += 4;
						if (fadeoutAlpha>=fadeoutTarget) {
							fadeoutAlpha = fadeoutTarget;
							// When a fade-out completes during a replay, the next animID plays if
							// it is at most 6 and already reached by tutorialStep, and otherwise
							// the extra menu returns. During play, the players and worldAge are
							// restored and INITMAP rebuilds the level.
							if (backToOptions) {
								// advance to the next story scene
								
								animID++;
								
								if ((animID<=6) && (animID<=activePlayer.tutorialStep)) {
									initAnimation(animID);
									// initAnimation clears backToOptions, so it is set again to
									// keep the replay chain going.
									backToOptions = true;
								} else {
									// end of the story scenes - back to the story menu
									Audio.stopBackgroundMusic();
									initMenu();
									GameState = INEXTRA;
									menuSelected = 1;
								}
							} else {
								// return to ingame!
								GameState=INITMAP;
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
					// Black overlay at the current fade alpha.
					Render.drawPaint(fadeoutAlpha, 0,0,0);
					Render.setAlpha(255);					
				}

				
				// CHAPTER FADES
				switch (animID) {
					// Chapter title for animations 1, 4, 5 and 6. Alpha rises with animChapterFade
					// up to 255 and then falls as 510 minus it, so 300 gives 210; from 511 on
					// nothing is drawn.
					case 1:
						
						if (animChapterFade<511) {
							if (animChapterFade<256) {
								Render.setAlpha(animChapterFade);
							} else {
								Render.setAlpha(510-animChapterFade);
							}

							// The title is a digit from the menu digit strip (x 5, 10, 15 or 20,
							// that is digit 1, 2, 3 or 4) between two short dashes, with a
							// per-chapter strip below it.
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

				// Both counters advance once per frame. animChapterFade stops at 640, past the 511
				// where the title has gone.
				animWorldcount++;
				
				if (animChapterFade<640)
					animChapterFade++;

				break;
			
			// INUNLOCK: the play scene behind random streaks and the unlocked reward, which slides
			// in from the left, rests, and then flies off to the right.
			case INUNLOCK:
				
				renderScene();

				// random streaks over the scene
				Render.setAlpha(128);
				// Twelve streaks each frame, each at a random position in a band from y 34 down
				// and with a random length taken from the fx sheet.
				int a=12;
				while (--a>=0) {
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
				
				// The reward is drawn with a little jitter around unlockX. Each case then sets tx
				// to the centred resting x for its width, for example centre-34 for the 68 px
				// reward 1.
				tx = unlockX+(Globals.getRandom(4)-2);
				ty = 36+ (Globals.getRandom(4)-2);
				
				// draw reward, tx becomes its resting position
				switch (unlockID) {
					// Reward pictures come from sheet 13; ids 1 to 6 and 10 to 13 each have one.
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
				
				// It slides in by halving the distance each frame and snaps once within 2 px. With
				// rest 126 and a start of -128, x goes -1, 62, 94, 110, 118, 122, 124 and then
				// 126.
				if ((unlockX<tx)) {
					
					unlockX += (tx-unlockX)>>1;
					if (unlockX>=tx-2) {
						unlockX = tx;
					}
					
				 } else if (unlockX == tx) {
					 
					 // At rest it waits unlockDelay frames (32, from doUnlock), then steps 2 px
					 // past the resting x so the next frame takes the fly-off branch.
					 if (unlockDelay>0) {
						 unlockDelay--;
					 } else {
						 unlockXSpeed = 2;
						 unlockX += unlockXSpeed;
					 }
				 } else {
					 // flyoff to the right
					 unlockX += unlockXSpeed;
					 // Speed grows by 2 each frame. Past the right edge plus 32, play resumes and
					 // doUnlock looks for the next flagged reward above this one, which can enter
					 // this state again.
					 unlockXSpeed += 2;
					 
					 if (unlockX>Render.width+32) {
						 GameState=6;
						 unlockID++;
						 doUnlock();
					 }
				 }
				
				break;
				
			// INOPTIONS: settings over either the paused scene or the menu backdrop. uisettings
			// handles the options, and a help strip for the highlighted item is drawn at the
			// bottom left.
			case INOPTIONS:
				// When paused, the frozen scene is drawn under a dark overlay; otherwise the
				// animated menu backdrop is drawn.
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
								
				// GUI.menuSelectedItem below 2 and from 2 up choose different help strips. From 2
				// up, the music text shows when music is on, otherwise the effects text when
				// effects are on.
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

			// INEXTRA: two rows, the weapon list (1) and the story replay (2), plus a back label
			// that returns to settings.
			case INEXTRA:
					// draw UI 
					if (worldTicks % 8 == 0) {
						Audio.handleCrossFade();
					}		
					drawBackground();

					// Up and down keep the selection at 1 or 2.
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
					
					// The touch area reaches 64 px either side of the label's x and from 8 px
					// above it to 16 px below.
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
						// Choosing the first row only confirms it; the list below shows whenever
						// row 1 is highlighted.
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
						// The replay always starts at animation 1. backToOptions is set after
						// initAnimation, because that call clears it.
						initAnimation(1);
						backToOptions = true;
					}
					
					// draw back to settings
					
					tx = Render.width-39; ty = Render.height-12;
					 Render.dest.set(tx, ty, tx+23, ty+5);
					  Render.src.set( 65,38,88, 43);
					bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
	
					if (GameInput.isGamepad) {
						 Render.dest.set(tx-8, ty, tx-3, ty+5);
						  Render.src.set( 15,21,20, 26);
						bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest,myPaint);
					}
					
					// The back label sits at the bottom right, with a gamepad hint when a gamepad
					// is in use. A tap on it or Back returns to settings with row 1 selected.
					if (
		
					// back to settings
					(
							(GameInput.touchReleased) && (GameInput.touchX>=tx) && (GameInput.touchY>=ty-8) && (GameInput.touchX<Render.width) && (GameInput.touchY<Render.height)
					) || (GameInput.anyBackPressed(true,true))
				) {
					GameInput.touchReleased=false;
					Audio.playSoundPitched(Audio.FX_HEART);
					GameState=INOPTIONS;
					menuSelected=1;
				}

					// Weapon grid: ids 1 to 6 and 10 to 13, unlocked ones in their normal look and
					// locked ones from a lower row of the sheet. Each column holds three, at y
					// 110, 126 and 142, and then a new column starts 24 px to the right, so the
					// ten ids fill 3, 3, 3 and 1.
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
						for (int i=1; i<14; i++) {
							// slots 7 to 9 are skipped
							if (i==7) {
								// Jumping to 10 makes the loop visit 1 to 6 and then 10 to 13.
								i=10;
							}
							
							// Each id has a fixed spot on sheet 28: unlocked art in rows 0 to 22,
							// locked art from row 26.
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
							if (ty+16>160) {
								ty = 110;
								tx += 24;
							}
						}
					}
				
				break;
			
			// INMEDIKIT: only medikit effects move while the scene stays frozen. When one of them
			// dies, play resumes (state 6) and the remaining pieces carry on through the normal fx
			// updates.
			case INMEDIKIT:
				// only update the type 27 effects, back to the game when one is done
				tx = 0;
				// tx serves as a plain loop index here.
				while (tx<fxList.length) {
					if (!fxList[tx].deleted && fxList[tx].fType==FX.fPLAYERMEDIKIT) {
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
				
			// INCONTROLS: the backdrop under a light dark overlay.
			case INCONTROLS:
				drawBackground();
				Render.drawPaint(64, 0,0,0);
				Render.setAlpha(255);
				break;

			// Controller setup screens: the paused scene or the menu backdrop, with the setup
			// itself ticked by uicontrollersetup.
			case INCONTROLLERSETUPPC:
			case INCONTROLLERSETUPPCSET:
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

			case INGAMEPADSETUP:
			case INGAMEPADSETUPSET:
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
			
			// INTOUCHSETUP only draws the background here; renderStatusbar calls uitouchsetup for
			// this state.
			case INTOUCHSETUP:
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
		
		// Runs after every state except a paused INANIMATION, which returns early.
		renderUnlockedAchievement();

	} // EOF gameloop

	// MAIN GAME LOOP -------------------------------------------------------
	public final void GameLoop() {

		// One tick of play: timers, ambient rain, spawning, the player, effects, bullets and
		// monsters, the level-end checks, the world, and then the drawn scene. renderW and renderH
		// are refreshed here, so the HUD scale in renderScene is 1 during play.
		renderW = Render.width;
		renderH = Render.height;

		if (worldTicks % 8 == 0) {
			Audio.handleCrossFade();
		}

		// Slow motion stays on while slowMoCountdown is positive. At 0 its factor resets and the
		// player's hasSlowmo flag clears. The monster slowdown below works the same way.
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

		// A one-shot flag raised by the world; it is cleared here so the sound plays once.
		if (myWorld.doSystemSound) {
			myWorld.doSystemSound = false;
			Audio.playSoundPitched(Audio.FX_ACHIEVEMENT);
		}

		// Every fourth tick, worlds 3 and 5 drop a raindrop at a random x on screen, starting
		// above the top edge; the subtype, 0 or 1, differs by world.
		if(myWorld.worldAge%4==0){
			if(myWorld.world==3){
				bulletAdd(Bullets.OWNER_ANYONE, Bullets.bRAINDROP, myWorld.worldOffsetX+Globals.getRandom(Render.width), 0-(11+Globals.getRandom(16)), 0);
			}else if(myWorld.world==5){
				bulletAdd(Bullets.OWNER_ANYONE, Bullets.bRAINDROP, myWorld.worldOffsetX+Globals.getRandom(Render.width), 0-(11+Globals.getRandom(16)), 1);
			}

		}

		// monster spawning
		if (myWorld.worldNextspawn < myWorld.worldAge) {
			// Runs once worldAge passes worldNextspawn. monsterSpawning pushes worldNextspawn
			// forward unless it returns early, in which case it is tried again on the next tick.
			monsterSpawning();
		}

		// Ground glow under the player at the fixed floor height of 111 plus the shake.
		myPlayer.update(myWorld);
		fxAdd(myPlayer.x + 4, myWorld.shakeR + 112 - 1, FX.fLIGHTGLOW, 2);

		playPlayerSounds(myPlayer);
		fxUpdate();
		bulletUpdate();
		monsterUpdate();

		// in tutorial
		if(activePlayer.tutorialStep == 1){
			// While tutorialStep is 1 the coin target stays one above the coins, so the coin goal
			// is never met.
			myWorld.continueCount = myPlayer.coins+1;
		}

		// level completed on the transporter, or died in a level beyond 9: teleport out
		if ((myPlayer.coins >= myWorld.continueCount && !myPlayer.Died && myPlayer.onTransporter>31) || (myWorld.world > 9 && myPlayer.Died && myPlayer.onTransporter<32)) {
			// Reached when the coin target is met on the transporter (onTransporter above 31)
			// while alive, or on death in worlds above 9 before the transporter. Both cases beam
			// the player out and set Died with diedCounter 32 and onTransporter 64, and at 64
			// renderScene stops drawing the player.
			if(myWorld.world > 9 && myPlayer.Died){
				myPlayer.onTransporter = 32;
				myPlayer.diedCounter = 32;
				for (int i = 16; --i >= 0; ) {
					fxAdd(myPlayer.x, myPlayer.y, FX.fBEAMIN, i);
				}
				Audio.playSoundPitched(Audio.FX_TELEPORT);
			} else {
				for (int i = 16; --i >= 0; ) {
					fxAdd(myPlayer.x, myPlayer.y, FX.fBEAMIN, i);
				}
				Audio.playSoundPitched(Audio.FX_TELEPORT);
			}
			myPlayer.Died = true;
			myPlayer.diedCounter = 32;
			myPlayer.onTransporter = 64;
		}

		// scroll level
		if (myWorld.worldAge % 2 == 0) {
			myWorld.worldOffsetX++;
		}
		myWorld.worldOffsetX = 0;

		// Same vertical camera easing as in the story scenes.
		if (myPlayer.y >> 4 < 7) {
			if (myWorld.worldOffsetY > 1) {
				myWorld.worldOffsetY = (myWorld.worldOffsetY >> 1);
			} else {
				myWorld.worldOffsetY = 0;
			}
		}
		myWorld.update();

		// World 2 plays the stone sound on the same tick that renderScene swaps in the alternate
		// background frame.
		if(myWorld.world==2 && myWorld.worldAge %64==0 && myWorld.worldRandomValue>76){
			Audio.playSoundPitched(Audio.FX_STONEMOVE);
		}
		renderScene();

		// On death the game-over title shows unless the player is leaving by transporter. Once
		// diedCounter is 0, the map is rebuilt for the next level or the game ends.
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

			// On the frame diedCounter is 0, the map is cleared and the world reinitialised before
			// either outcome.
			if (myPlayer.diedCounter == 0) {
				int lsLoop;

				destroyMap();
				myWorld.reinit();
				myWorld.worldOffsetX = 0;
				myWorld.worldOffsetY = 0;

				// Level complete: move to the next unlocked world, or to the first newly unlocked
				// level, raise the level and the coin target, and rebuild through INITMAP.
				if (myPlayer.coins >= myWorld.continueCount && myPlayer.onTransporter>31) {


					destroyMap();
					Audio.stopBackgroundMusic();

					// The world number moves past the one just played before the unlocked check.
					myWorld.world++;

					// move to next unlocked
					while (!activePlayer.unlockedLevels[myWorld.world]) {
						// Walks upward and wraps past 5 to 1. Index 6 is checked before the wrap,
						// so from world 5 the game goes to world 6 when level 6 is unlocked. At
						// least one reachable world must be unlocked for the loop to end.
						myWorld.world++;
						if (myWorld.world>5){
							myWorld.world=1;
						}
					}



					// and maybe a NEW level? newUnlockedLevels
					tx = -1;


					// The lowest flagged new level from 1 to 24 wins, and its flag is cleared.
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

					// The target rises in steps of 25 until it is more than coins+10; with 60
					// coins and a target of 50 it becomes 75.
					while (myPlayer.coins+10 >= myWorld.continueCount) {
						myWorld.continueCount = myWorld.continueCount + 25;
					}

					// INITMAP can be replaced at once by a tutorial scene below. Each of those
					// plays once, because tutorialStep advances.
					GameState = INITMAP;

					// if new player, stop at first level - something appears
					if (activePlayer.tutorialStep==2) {
						// Step 2 plays scene 3, step 4 in world 3 plays scene 5, and step 5 with
						// level 6 unlocked plays scene 6.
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
					// worldTicks restarts for the game-over screen.
					worldTicks = 0;
					menuSelected = 2;
					initGameOver();

					// gamesessions counts finished runs; spawning and the unlock rules read it.
					activePlayer.gamesessions++;
				}

			}
		}
		renderUnlockedAchievement();
	}





	// destroy all elements on the map
	public static final void destroyMap() {
		// Marks every slot free but keeps the objects, so the pools stay full. The world is then
		// reinitialised and a garbage collection requested.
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
		// True when no live monster's top-left corner lies in tile (aX, aY). Pixel positions are
		// shifted right by 4, so tiles are 16 px. The scan covers all 256 slots.
		boolean isFree = true;

		for (int m = 0; m < monsterList.length; m++) {

			if ((!monsterList[m].deleted) && (!monsterList[m].died)) {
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
		// First-fit scan that reuses the lowest deleted slot. When all 256 are busy the request is
		// dropped and -1 returned.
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

	// -------------------------------------------------------------------------------
	public void monsterUpdate() {
		// Counters are zeroed here and rebuilt from the live monsters in the loop below.
		myWorld.liveMonsters = 0;
		myWorldActiveStones = 0;
		myWorldActiveWeapons = 0;
		myWorldActiveTurret = 0;
		myWorldActiveTurretLeft = 0;
		myWorldActiveTurretRight = 0;
		myWorldActiveFloatPlatforms = 0;
		myWorldActiveBiggerMonster = 0;

		// Walks all 256 slots. Each live monster is updated, its sound and event flags are served
		// and cleared, and it is then either removed with its drops or counted.
		for (int myM = 0; myM < monsterList.length; myM++) {

			if (monsterList[myM].deleted == false) {
				// While paused, updates and flags wait, but monsters already marked died are still
				// removed below.
				if (paused == false) {
					if (monsterList[myM].died == false) {
						monsterList[myM].update(myWorld, myPlayer, myPlayer2);
					}

					// The fall-sound flag is cleared without playing anything.
					if (monsterList[myM].doFallSound) {
						monsterList[myM].doFallSound = false;
					}

					// if monster falls and makes a noise
					if (monsterList[myM].doLandSound) {
						monsterList[myM].doLandSound = false;

						// Land sounds by type: mSPIDER explodes, mBITS bounce only when
						// World.worldAge is a multiple of 3, and scenery subtype 1 booms and
						// grants an achievement.
						if (monsterList[myM].myType == Monster.mSPIDER) {
							Audio.playSoundPitched(Audio.FX_EXPLODE);
						} else if (monsterList[myM].myType == Monster.mBITS) {
							if (World.worldAge % 3 == 0) {
								Audio.playSound(Audio.FX_BITBOUNCE);
							}
						} else if (monsterList[myM].myType == Monster.mSCENERY) {
							if (monsterList[myM].subType == 1) {
								Audio.playSoundPitched(Audio.FX_BIGBOOM);
								unlockAchievement(PlayerProfile.A_CRUSHSCENERY);
							}
						}
					}

					// mBITS play a coin sound when hit.
					if (monsterList[myM].doHitSound) {
						monsterList[myM].doHitSound = false;

						if (monsterList[myM].myType == Monster.mBITS) {
							Audio.playSoundPitched(Audio.FX_COINTING);
						}
					}

					// generic monster sound effects
					if (monsterList[myM].doMoveSound) {
						monsterList[myM].doMoveSound = false;

						// Move sounds are chosen by type; pickups play the heart sound for subtype
						// 0 and the pickup sound otherwise.
						if (monsterList[myM].myType == Monster.mPICKUP) {
							if (monsterList[myM].subType == 0) {
								Audio.playSoundPitched(Audio.FX_HEART);
							} else {
								Audio.playSoundPitched(Audio.FX_PICKUP);
							}
						} else if (monsterList[myM].myType == Monster.mENERGYORB) {
							Audio.playSoundPitched(Audio.FX_ORB);
						} else if (((monsterList[myM].myType == Monster.mTOPSPIKE) || (monsterList[myM].myType == Monster.mDRAGONTALE))) {
							Audio.playSoundPitched(Audio.FX_SWORD);
						} else if (monsterList[myM].myType == Monster.mCRIT) {
							Audio.playSoundPitched(Audio.FX_CRIT);
						} else if (monsterList[myM].myType == Monster.mPLATFORM) {
							Audio.playSoundPitched(Audio.FX_STONEMOVE);
						}

						else if (monsterList[myM].myType == Monster.mDROPSHIP) {
							Audio.playSoundPitched(Audio.FX_DROPSHIP);
						}

						else if (monsterList[myM].myType == Monster.mFLOORJUMPER) {
							Audio.playSoundPitched(Audio.FX_FLOORJUMP);
						} else if (monsterList[myM].myType == Monster.mPOWERUP) {
							Audio.playSoundPitched(Audio.FX_POWERUP);
						} else if (monsterList[myM].myType == Monster.mBIGTURRET) {
							Audio.playSoundPitched(Audio.FX_TURRETLIFE);
						} else if (monsterList[myM].myType == Monster.mTURRITHING) {
							Audio.playSoundPitched(Audio.FX_THINGBLINK);
						} else if (monsterList[myM].myType == Monster.mSKULLBAT) {
							Audio.playSoundPitched(Audio.FX_SKULLBATUP);
						} else if (monsterList[myM].myType == Monster.mTOPSPIKE2) {
							Audio.playSoundPitched(Audio.FX_SPIKE2);
						} 
					}

					// mSKULLS crumble with the bones sound; every other type explodes.
					if (monsterList[myM].doExplodeSound) {
						monsterList[myM].doExplodeSound = false;

						if (monsterList[myM].myType == Monster.mSKULLS) {
							Audio.playSoundPitched(Audio.FX_BONES);
						} else {
							Audio.playSoundPitched(Audio.FX_EXPLODE);
						}

						// Destroyed scenery grants the achievement only once all three statue
						// energies are 0 or below.
						if (monsterList[myM].myType == Monster.mSCENERY) {
							// energy statue destroyed - if there are no other statues, achievement complete
							if ((myWorld.world2StatueEnergy1 <= 0) && (myWorld.world2StatueEnergy2 <= 0)
									&& (myWorld.world2StatueEnergy3 <= 0)) {
								unlockAchievement(PlayerProfile.A_ELECTRIFY);
							}
						}
					}

					if (monsterList[myM].doShoot) {
						monsterList[myM].doShoot = false;

						// doShoot: a platform of subtype 2 adds an energy orb at its target. Other
						// types only play sounds, except powerup subtype 13 described below.
						if ((monsterList[myM].myType == Monster.mPLATFORM) && (monsterList[myM].subType == 2)) {
							monsterAdd(Monster.mENERGYORB, monsterList[myM].targetX, monsterList[myM].targetY, 6, 1);
							Audio.playSoundPitched(Audio.FX_PICKUP);
						} else if (((monsterList[myM].myType == Monster.mTOPSPIKE) || (monsterList[myM].myType == Monster.mTOPSPIKE2) || (monsterList[myM].myType == Monster.mDRAGONTALE))) {
							Audio.playSoundPitched(Audio.FX_BIGBOOM);
						} else if (monsterList[myM].myType == Monster.mBEEZ) {
							Audio.playSoundPitched(Audio.FX_SHOOT3);
						} else if (monsterList[myM].myType == Monster.mTURRITHING) {
							Audio.playSoundPitched(Audio.FX_SHOOT2);
						} else if (monsterList[myM].myType == Monster.mPOWERUP) {
							// Powerup subtype 10 plays the slow-motion sound and 12 the light
							// beam.
							switch (monsterList[myM].subType) {
							case 10: // slowmo
								Audio.playSound(Audio.FX_SLOWMO);
								break;
							case 12: // lights
								Audio.playSound(Audio.FX_LIGHTBEAM);

								break;
							case 13:
								// Subtype 13 plays no sound here: it tosses the six medikit pieces
								// (effect type 27) off the player and switches GameState to 59.
								for (int piece = 6; --piece >= 0;) {
									fxAdd(myPlayer.x, myPlayer.y, FX.fPLAYERMEDIKIT, piece);
								}
								GameState = INMEDIKIT;
								break;
							}
						} else if (monsterList[myM].myType == Monster.mBIGTURRET) {
							Audio.playSoundPitched(Audio.FX_BIGSHOOT);
						} else if (monsterList[myM].myType == Monster.mSMALLTURRET) {
							Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
						}

					}
				}

				// The slot is marked free before the drops are added, so a drop added here can
				// take this very slot.
				if (monsterList[myM].died) {
					monsterList[myM].deleted = true;

					// normal monster killed. Drop stuff
					if (monsterList[myM].aiState == 999) {
						// aiState 999 marks a kill that drops loot; any other death only frees the
						// slot.
						switch (monsterList[myM].myType) {
						case Monster.mSTONE:
							// money stone. Bonus coins
							monsterAdd(Monster.mPICKUP, monsterList[myM].x - 3, monsterList[myM].y, 6, 0);
							break;

						case Monster.mTURRITHING: // cyclops
							// mTURRITHING, mSPIDER and mBEEZ break into 4, 4 and 3 debris effects
							// and each drop one bits monster inside their box.
							for (int g = 0; g < 4; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, FX.fDEBRIMONSTER, monsterList[myM].myType);
							}
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						case Monster.mSPIDER: // bubble man
							for (int g = 0; g < 4; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, FX.fDEBRIMONSTER, monsterList[myM].myType);
							}
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						case Monster.mBEEZ: // saturn
							for (int g = 0; g < 3; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, FX.fDEBRIMONSTER, monsterList[myM].myType);
							}
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						case Monster.mSKULLBAT: // flying skul
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							// Jetpack reward: with level 5 unlocked and at least 450 coins, the
							// first such kill gives the jetpack, flags reward 6 as new and shows
							// it through doUnlock.
							if (activePlayer.unlockedLevels[5]) {
								// if player has at least 450 coins
								if (myPlayer.coins >= 450) {
									unlockID = 6;

									if (activePlayer.unlockedGuns[unlockID] == false) {
										myPlayer.setWeapon(Player.i_JETPACK);
										myWorld.worldNextweapon += 360;
										// unlock this item
										activePlayer.unlockedGuns[unlockID] = true;
										activePlayer.newUnlockedGuns[unlockID] = true;
										doUnlock();
									}

								}
							}
							break;
						// mSMALLTURRET drops three bits monsters.
						case Monster.mSMALLTURRET:
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;

						// mTOPSPIKE and mDRAGONTALE kills only grant achievements.
						case Monster.mTOPSPIKE:
							unlockAchievement(PlayerProfile.A_BITRAIN);
							break;

						case Monster.mDRAGONTALE:
							unlockAchievement(PlayerProfile.A_SLAYADRAGON);
							break;

						case Monster.mBIGTURRET: // turret
							// release some coins
							for (int g = 0; g < 6; g++) {
								monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							}
							for (int g = 0; g < 12; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, FX.fDEBRIMONSTER, monsterList[myM].myType);
							}

							if (myWorld.world == 4) {
								// longer delay before the next turret in this world
								myWorld.worldNextBigTurret = myWorld.worldAge + 1200;
							} else {
								// reset turret delay...
								myWorld.worldNextBigTurret = myWorld.worldAge + 200;
							}
							
							break;

						case Monster.mPOWERUP:
							if (monsterList[myM].aiState == 999) {
								if (monsterList[myM].subType == 6) {
									unlockAchievement(PlayerProfile.A_JETPACK);
								}
							}
							break;

						// Coin milestones match the exact coin count at the moment a bits monster
						// is removed, so a count that jumps past a value triggers nothing. Most
						// branches also need tutorialStep above 3 and an unlocked level.
						case Monster.mBITS:
							if (monsterList[myM].aiState == 999) {
								switch (myPlayer.coins) {
								case 16:
									// unlock shotgun after X coins
									if ((activePlayer.unlockedGuns[1] == false) && (activePlayer.unlockedLevels[2]) && activePlayer.tutorialStep > 3) {
										unlockID = 1;
										myPlayer.setWeapon(Player.i_TRIPLOPPER);
										myWorld.worldNextweapon += 360;
									}
									break;

								case 50:
									if (activePlayer.tutorialStep > 1) {
										if (activePlayer.unlockedLevels[2] == false) {
											activePlayer.unlockedLevels[2] = true;
											activePlayer.newUnlockedLevels[2] = true;
										}
									}
									break;

								case 75:
									if ((activePlayer.unlockedGuns[13] == false) && (activePlayer.gamesessions > 20) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[3]) {
										unlockID = 13;
										// The reward for 75 coins refills lives instead of setting
										// a weapon.
										myPlayer.lives = myPlayer.maxLives;
										myWorld.worldNextweapon += 360;
									}
									break;

								case 100: // unlock force field
									if ((activePlayer.unlockedGuns[11] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[2]) {
										unlockID = 11;
										myPlayer.shield = 512;
										myWorld.worldNextweapon += 360;
									}
									break;

								case 125: // unlock slow motion
									// must have atom gun, have been 16 attempts (incl training levels)
									if (activePlayer.unlockedGuns[10] == false && activePlayer.unlockedGuns[3] && activePlayer.unlockedLevels[3] && activePlayer.gamesessions >= 16) {
										unlockID = 10;

										// Slow-monster reward: factor 3 for 240 ticks, counted
										// down in GameLoop.
										myWorld.SlowMonsterMotion = true;
										myWorld.slowMonsterFactor = 3;

										myWorld.slowMonsterCountdown = 240;

										myPlayer.hasSlowmo = true;
										Audio.playSoundPitched(Audio.FX_SLOWMO);
									}
									break;

								case 150:
									if ((activePlayer.unlockedGuns[3] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[3]) {
										unlockID = 3;
										myPlayer.setWeapon(Player.i_DUOGUN);
										myWorld.worldNextweapon += 360;
									}
									if (activePlayer.unlockedLevels[3] == false) {
										activePlayer.unlockedLevels[3] = true;
										activePlayer.newUnlockedLevels[3] = true;
									}
									break;

								case 175: // unlock light shower
									if ((activePlayer.unlockedGuns[12] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[4]) {
										unlockID = 12;
										// Light shower: two player-owned light beams, one heading
										// right and one left.
										bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLIGHTBEAM, myPlayer.x + 12, myPlayer.y, 1);
										bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLIGHTBEAM, myPlayer.x - 5, myPlayer.y, -1);
										Audio.playSoundPitched(Audio.FX_LIGHTBEAM);

									}
									break;

								case 250: // unlock laser gun after X coins
									if ((activePlayer.unlockedGuns[2] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[3]) {
										unlockID = 2;
										myPlayer.setWeapon(Player.i_LASERCUT);
										myWorld.worldNextweapon += 360;
									}
									break;

								case 275: // unlock plasma shower
									if ((activePlayer.unlockedGuns[4] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[4]) {
										if (myWorld.world == 2) {
											unlockID = 4;
											myPlayer.setWeapon(Player.i_ROCKETLAUNCHER);
											myWorld.worldNextweapon += 360;
										}
									}
									break;

								case 300:
									if (activePlayer.unlockedLevels[4] == false) {
										activePlayer.unlockedLevels[4] = true;
										activePlayer.newUnlockedLevels[4] = true;
									}
									break;

								case 350: // unlock swarmers
									if ((activePlayer.unlockedGuns[5] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[5]) {
										unlockID = 5;
										myPlayer.setWeapon(Player.i_ELECTRIFIER);
										myWorld.worldNextweapon += 360;
									}
									break;

								case 400:
									if (activePlayer.unlockedLevels[5] == false) {
										activePlayer.unlockedLevels[5] = true;
										activePlayer.newUnlockedLevels[5] = true;
									}
									break;

								case 500:
									if (activePlayer.unlockedLevels[6] == false) {
										activePlayer.unlockedLevels[6] = true;
										activePlayer.newUnlockedLevels[6] = true;
									}
									break;

								case 501: // unlock an achievement
									unlockAchievement(PlayerProfile.A_TRUEHERO);
									break;

								case 1001: // unlock an achievement
									unlockAchievement(PlayerProfile.A_BREACH1000);
									break;
								}

								// if a gun or force field has been unlocked, then craaack....
								if (unlockID > 0) {
									// unlockID can still hold a reward from earlier; the
									// unlockedGuns check keeps a reward that was already granted
									// from being shown again.
									if (activePlayer.unlockedGuns[unlockID] == false) {
										activePlayer.unlockedGuns[unlockID] = true;
										activePlayer.newUnlockedGuns[unlockID] = true;
										doUnlock();
									}
								}
							}
							break;
						// Every other type drops one bits monster at a random spot in its box,
						// moved 2 px up and left.
						default:
							// random spawns of coins
							monsterAdd(Monster.mBITS, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						}
					}
				} else {

					// still alive: count it and its kind
					if (monsterList[myM].isDangerous) {
						// Only dangerous monsters count toward the spawning cap of 12.
						myWorld.liveMonsters++;
					}

					// big monster footstep
					if ((monsterList[myM].y + monsterList[myM].h) >= (Render.height - 80)) {
						// Monsters wider than 8 px whose bottom lies between 80 and 32 px above
						// the screen bottom get a ground glow, except scenery.
						if ((monsterList[myM].w > 8) && (monsterList[myM].y + monsterList[myM].h) < (Render.height - 32)) {
							if (monsterList[myM].myType != Monster.mSCENERY) {
								fxAdd(monsterList[myM].x + 4, myWorld.shakeR + (112 - 1), FX.fLIGHTGLOW, 2);
							}
						}
					}

					// Kind counts read by monsterSpawning.
					if (monsterList[myM].myType == Monster.mSTONE) {
						myWorldActiveStones++;
					}

					if (monsterList[myM].myType == Monster.mPOWERUP) {
						myWorldActiveWeapons++;
					}

					if (monsterList[myM].myType == Monster.mBIGTURRET) {
						myWorldActiveTurret++;
						// Turrets left of x 140 count as left-side, which lets spawning keep the
						// two sides apart.
						if (monsterList[myM].x < 140) { // side of map
							myWorldActiveTurretLeft++;
						} else {
							myWorldActiveTurretRight++;
						}

					}

					if ((monsterList[myM].myType == Monster.mPLATFORM) && (monsterList[myM].subType == 3)) {
						myWorldActiveFloatPlatforms++;
					}

					if (monsterList[myM].myType == Monster.mSMALLTURRET) {
						myWorldActiveBiggerMonster++;
					}

					if (monsterList[myM].myType == Monster.mSPIDER) {
						myWorldActiveBiggerMonster++;
					}

				}
			}

			
		} // end of monster list

	}

    //###### MONSTER #############################################################################################
    /**
     * method for drawing all monsters that are set to render on a specific layer
     * @param renderPass layer to draw
     */
	public void monsterRender(int renderPass) { 
		// Draws live, visible monsters of the given layer, each with its own alpha; alpha is reset
		// to 255 after the loop.
		for (int i=0; i<monsterList.length; i++) {
			if (!monsterList[i].deleted) {
				if (monsterList[i].renderPass == renderPass) {
					if (monsterList[i].visible) {
						// Screen position is the world position minus the camera offset.
						tx = monsterList[i].x - myWorld.worldOffsetX;
						ty = monsterList[i].y - myWorld.worldOffsetY;
						Render.setAlpha(monsterList[i].alpha); 
						//destination
						Render.dest.set(tx, ty, tx + monsterList[i].w, ty + monsterList[i].h);
						//source - set within variable
						Render.src.set(monsterList[i].xOffset, monsterList[i].yOffset,monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
						if (monsterList[i].rotation != 0) {
							if (monsterList[i].myType == Monster.mSCENERY && monsterList[i].subType<3) {
								//rotate around the bottom-left corner
								bufferCanvas.drawBitmapRotated(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, monsterList[i].rotation, 0, monsterList[i].h);
							} else {
								bufferCanvas.drawBitmapRotated(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, monsterList[i].rotation);
							}
						} else {
							// Types below 21 flash while wasHit is positive by drawing from sheet
							// SpriteSet+1, so sheet 6 becomes 7.
							if (monsterList[i].myType < 21 && monsterList[i].wasHit>0) {
								//hit flash uses the next sprite sheet
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], Render.src, Render.dest, myPaint);
							} else {
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, myPaint);
							}
						}
						
						// The segment chain starts 5 px above the body (26 px further right when
						// facing left) and climbs 5 px per segment up to y -10. The myParts index
						// stops growing at 40, so myParts needs at least 41 entries.
						if (monsterList[i].myType == Monster.mSMALLTURRET) {
							//chain of small segments drawn upwards, offset by myParts
							if (monsterList[i].myDirection<0) {
								tx+=26;
							}
							tx2 = tx;
							ty -= 5;
							ty2 = 0;
							while (ty>=-10) {
								tx = tx2+monsterList[i].myParts[ty2];
								Render.dest.set(tx, ty, tx + 6, ty + 5);
								Render.src.set(176, 226, 182, 231);
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, myPaint);
								ty-=5;
								if (ty2<40) {
									ty2++;
								}
							}
						}
						
						// The beam is aiCountDown px wide and centred on x+12 by moving left half
						// its width; a countdown of 8 gives a beam from x+8 to x+16.
						if (monsterList[i].myType == Monster.mPLATFORM && monsterList[i].subType == 6 && monsterList[i].aiState == 1) {
							//half transparent beam up to the top of the screen
							ty-=16;
							tx+=12 - (monsterList[i].aiCountDown>>1);
							Render.setAlpha(128);
							
							while (ty>-16) {
								Render.dest.set(tx, ty, tx + monsterList[i].aiCountDown, ty + 16);
								Render.src.set(125, 128, 125+monsterList[i].aiCountDown, 128+16);
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, myPaint);
								ty-=16;
							}
							Render.setAlpha(255);
						}
						
						
						// Four copies 25 px apart below the body, using myParts[3] down to
						// myParts[0] as x offsets.
						if (monsterList[i].myType == Monster.mDRAGONTALE) {
							//four extra parts stacked below, offset by myParts
							tx2 = tx;
							int t=4;
							while (--t>=0) {
								ty += 25;
								tx = tx2 + monsterList[i].myParts[t];
								Render.dest.set(tx, ty, tx + monsterList[i].w, ty + monsterList[i].h);
								Render.src.set(monsterList[i].xOffset, monsterList[i].yOffset,monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, myPaint);
								
							}
						}
						
						// Labels sit 23 px above the powerup, centred by half the monster width;
						// subtypes without a case draw no label.
						if (monsterList[i].myType == Monster.mPOWERUP) {
							//label strip chosen by subtype
							ty -= 23;
							switch(monsterList[i].subType) {
								case 0:
									// Each label is shifted left by about half its own width, so
									// it centres over the monster.
									tx += (monsterList[i].w>>1) - 15;
									Render.dest.set(tx, ty, tx + 31, ty + 5);
									Render.src.set(62, 93, 93, 98);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 1:
									tx += (monsterList[i].w>>1) - 20;
									Render.dest.set(tx, ty, tx + 40, ty + 5);
									Render.src.set(0,93, 40,98);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 2:
									tx += (monsterList[i].w>>1) - 10;
									Render.dest.set(tx, ty, tx + 19, ty + 5);
									Render.src.set(42, 93, 61, 98);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 3:
									tx += (monsterList[i].w>>1) - 24;
									Render.dest.set(tx, ty, tx + 48, ty + 5);
									Render.src.set(0,114, 48,119);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 4:
									tx += (monsterList[i].w>>1) - 15;
									Render.dest.set(tx, ty, tx + 29, ty + 5);
									Render.src.set(49, 114, 78, 119);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 5:
									tx += (monsterList[i].w>>1) - 10;
									Render.dest.set(tx, ty, tx + 43, ty + 5);
									Render.src.set(57, 120, 100, 125);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 6:
									tx += (monsterList[i].w>>1) - 13;
									Render.dest.set(tx, ty, tx + 27, ty + 5);
									Render.src.set(89, 126, 116, 131);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 10:
									tx += (monsterList[i].w>>1) - 12;
									Render.dest.set(tx, ty, tx + 23, ty + 5);
									Render.src.set(100, 114, 123, 119);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 11:
									tx += (monsterList[i].w>>1) - 11;
									Render.dest.set(tx, ty, tx + 23, ty + 5);
									Render.src.set(0,119, 23,124);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								case 12:
									tx += (monsterList[i].w>>1) - 18;
									Render.dest.set(tx, ty, tx + 35, ty + 5);
									Render.src.set(101, 120, 136, 125);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
									
								case 13:
									tx += (monsterList[i].w>>1) - 13;
									Render.dest.set(tx, ty, tx + 27, ty + 5);
									Render.src.set(0,134, 27,139);
									bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
									break;
								
								default:
									break;
							}
							
							// The pole starts 16 px above the powerup and is 21 px tall, so it
							// reaches 5 px into the monster.
							if (monsterList[i].subType<20) {
								// and a thin vertical pole
								ty += 7;
								tx = monsterList[i].x - myWorld.worldOffsetX + (monsterList[i].w>>1);
								Render.dest.set(tx, ty, tx + 1, ty + 21);
								Render.src.set(113,12, 114,33);
								bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
							}
						}
					}
				}
			}
		}
		
		Render.setAlpha(255);

	}
	
	
	//#######PARTICLES ###########################################################################################
	
	/**
	 * standard particle add method
	 * adds to any disabled item in the particle system, if {@link #fxList} isn't full
	 * if there are no open slots, fails quietly
	 * @param ax x position
	 * @param ay y position
	 * @param aType id of particle effect
	 * @param aSubType effect style
	 */
	public static void fxAdd(int ax, int ay, int aType, int aSubType) {
		// First-fit over all 320 slots. init also receives the world and the player, so an effect
		// can take starting values from them.
		int i = 0;
		while (i<fxList.length && !fxList[i].deleted) {
			i++;
		}
		if (i<fxList.length) {
			fxList[i].init(ax, ay, aType, aSubType, myWorld, myPlayer);
		}
	}
	
	
    public void fxUpdate() {
    	// Paused effects stay frozen, but their sound flags are still served and died ones are
    	// still freed.
    	for (int i=0; i<fxList.length; i++) {
    		if (!fxList[i].deleted) {
    			if (!paused) {
    				fxList[i].update(myWorld);
    			}
    			
				// A move flag plays the bounce sound once.
				if (fxList[i].doMovesound == true) {
					fxList[i].doMovesound = false;
					Audio.playSoundPitched(Audio.FX_BOUNCE);
				}
    			
    			if (fxList[i].died == true) {
    				fxList[i].deleted = true;
    			}
    		}
    	}
    }
    

    
	public void fxRender(int renderPass) { 
		
		for (int i=0; i<fxList.length; i++) {
			if (!fxList[i].deleted) {
				if (fxList[i].renderPass == renderPass) {
					// Layer 4 uses screen coordinates; every other layer uses world coordinates
					// minus the camera.
					if (renderPass == 4) {
						tx = fxList[i].x;
						ty = fxList[i].y;
					} else {
						if (fxList[i].fType == FX.fSHINETWIRL) {
							//drawn relative to the player instead of its own position
							tx = myPlayer.x - myWorld.worldOffsetX - 24;
							ty = myPlayer.y - myWorld.worldOffsetY - 20;
						} else {
							tx = fxList[i].x - myWorld.worldOffsetX;
							ty = fxList[i].y - myWorld.worldOffsetY;
						}
						
					}
					// Per-effect alpha, reset to 255 after the loop.
					Render.setAlpha(fxList[i].alpha);
					Render.dest.set(tx, ty, tx + fxList[i].w, ty + fxList[i].h);
					// Source x is animFrame and source y aOffset, so each effect picks its own
					// frame on its sheet.
					Render.src.set(fxList[i].animFrame, fxList[i].aOffset,fxList[i].animFrame+fxList[i].w, fxList[i].aOffset+fxList[i].h);
					if (fxList[i].rotation != 0) {
						bufferCanvas.drawBitmapRotated(sprites[fxList[i].spriteSet], Render.src, Render.dest, fxList[i].rotation);
					} else {
						bufferCanvas.drawBitmap(sprites[fxList[i].spriteSet],  Render.src, Render.dest, myPaint);
					}
				}
			}
		}
		
		Render.setAlpha(255);
	}

	
	//######## BULLETS ###################################################################################
	
	public static void bulletAdd(int bOwner, int bType, int ax, int ay, int aSubType) {
		int i = 0;
		while (i<bulletList.length && !bulletList[i].deleted) {
			i++;
		}
		// 128 equals bulletList.length; with the pool full, the shot is dropped silently.
		if (i<128) {
			bulletList[i].init(bOwner, ax, ay, bType, aSubType, myWorld);
		}
	}
	
	public void bulletUpdate() {
    	// While paused, bullets neither move nor collide, but died ones are still freed.
    	for (int i=0; i<bulletList.length; i++) {
    		if (!bulletList[i].deleted) {
    			if (!paused) {
	    			bulletList[i].update(myPlayer, myPlayer2, myWorld, Render.width);
	    			
	    			if (bulletList[i].doMoveSound) {
	    				bulletList[i].doMoveSound = false;
	    				if (bulletList[i].myType == Bullets.bMISSILE) {
	        				Audio.playSoundPitched(Audio.FX_EXPLODE);
	        			}
	    			}
	    			
	    			//bullet against monster collisions
	    			if (bulletList[i].myType != Bullets.bRAINDROP) {
	    				for (int m=0; m<monsterList.length; m++) {
	    					if (monsterList[m].deleted == false && monsterList[m].died == false) {
	    						if (bulletList[i].collidesWith(monsterList[m])) {
	    							//we hit something, did it hurt?
	    							if (monsterList[m].hitByBullet(bulletList[i], myWorld, myPlayer)) {
	    								// A true result from hitByBullet means the hit counted: a
	    								// twirl effect is added and killCount grows. Energy bursts
	    								// and light beams stay alive, every other bullet dies.
	    								fxAdd(bulletList[i].x, bulletList[i].y, FX.fTWIRL, 0);
	    								bulletList[i].killCount++;
	    								//exceptions for piercing shots
		    							if (bulletList[i].myType != Bullets.bENERGYBURST && bulletList[i].myType != Bullets.bLIGHTBEAM) {
			    							bulletList[i].died = true;
		    							}
		    							
		    						}
		    					}
			    			}
	    				}
	    			}
    			}
    			
				// A dying rocket leaves a player-owned trigger bullet 32 px up and left of it and
				// shakes the world by 16. A turtle bomb does the same with a monster-owned
				// trigger, a small explosion and a shake of 4.
				if (bulletList[i].died == true) {
					bulletList[i].deleted = true;
					if (bulletList[i].myType == Bullets.bROCKET) {
						//spawn an explosion bullet and shake the world
						bulletAdd(Bullets.OWNER_PLAYER, Bullets.bTRIGGER, bulletList[i].x-32,bulletList[i].y-32,1);
						Audio.playSoundPitched(Audio.FX_EXPLODE);
						myWorld.worldShake = 16;
					}
					if (bulletList[i].myType == Bullets.bTURTLEBOMB) {
						//spawn an explosion bullet and shake the world
						fxAdd(bulletList[i].x, bulletList[i].y, FX.fEXPLODESMALL, 0);
						bulletAdd(Bullets.OWNER_MONSTER, Bullets.bTRIGGER, bulletList[i].x-32,bulletList[i].y-32,1);
						Audio.playSoundPitched(Audio.FX_EXPLODE);
						myWorld.worldShake = 4;
					}
				}
    		}
    	}
	}
	
	public void bulletRender() {
    	for (int i=0; i<bulletList.length; i++) {
    		if (!bulletList[i].deleted) {
    			if (bulletList[i].visible) {
					// Bullets draw at world position minus the camera, with their own alpha and
					// frame.
					tx = bulletList[i].x - myWorld.worldOffsetX;
					ty = bulletList[i].y - myWorld.worldOffsetY;
					Render.setAlpha(bulletList[i].alpha);
					Render.dest.set(tx, ty, tx + bulletList[i].w, ty + bulletList[i].h);
					Render.src.set(bulletList[i].xOffset, bulletList[i].yOffset,bulletList[i].xOffset+bulletList[i].w, bulletList[i].yOffset+bulletList[i].h);
					bufferCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], Render.src, Render.dest, myPaint);

					// Energy bursts trail 16x10 beam tiles back to startX, switching between two
					// frames every 4 ticks of worldAge.
					if (bulletList[i].myType == Bullets.bENERGYBURST) {
						//beam tiles from the bullet back to its start position
						Render.setAlpha(255);
						ty+=3;
						// Tiles run leftward when the bullet has moved right of its start;
						// otherwise they run rightward, starting 25 px past the bullet.
						if (bulletList[i].startX < bulletList[i].x) {
							tx -=16;
							while (tx>bulletList[i].startX) {
								if (myWorld.worldAge%8<4) {
									Render.dest.set(tx, ty, tx + 16, ty + 10);
									Render.src.set(159, 64, 159+16, 64+10);
									bufferCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], Render.src, Render.dest, myPaint);
								} else {
									Render.dest.set(tx, ty, tx + 16, ty + 10);
									Render.src.set(175, 64, 175+16, 64+10);
									bufferCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], Render.src, Render.dest, myPaint);
								}
								tx-=16;
							}
						} else {
							tx +=25;
							while (tx<bulletList[i].startX) {
								if (myWorld.worldAge%8<4) {
									Render.dest.set(tx, ty, tx + 16, ty + 10);
									Render.src.set(159, 64, 159+16, 64+10);
									bufferCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], Render.src, Render.dest, myPaint);
								} else {
									Render.dest.set(tx, ty, tx + 16, ty + 10);
									Render.src.set(175, 64, 175+16, 64+10);
									bufferCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], Render.src, Render.dest, myPaint);
								}
								tx+=16;
							}
						}
					}
				}

    		}
    	}
		//restore alpha
		Render.setAlpha(255);
	}

	/**
	 * Draws one frame of play from back to front: background, fx 0, monsters 1, players, fx 1,
	 * bullets, monsters 2, fx 2, monsters 3, the foreground strip, fx 4 and the HUD. It moves
	 * nothing, which is why the pause and unlock screens can reuse it for a frozen scene.
	 */
	public final void renderScene() {
		// The 320x200 background is centred, starts 40 px above the screen and moves with the
		// world shake.
		tx=(Render.width>>1)-160+myWorld.shakeR;
		ty=myWorld.shakeR-40;


		// In world 2, on one tick in 64 and when worldRandomValue is above 76, rows 200 to 400 of
		// the sheet replace the normal frame.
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
			// The player is hidden once onTransporter reaches 64, the value set when beaming out.
			if (myPlayer.onTransporter<64) {
				myPlayer.paint(sprites[myPlayer.SpriteSet], sprites[5], myWorld);
			}
		}

		// myPlayer2 and the avatars are drawn only in story scenes.
		if (GameState==INANIMATION && myPlayer2.isActive) {
			myPlayer2.paint(sprites[myPlayer2.SpriteSet], sprites[5], myWorld);
		}

		if (GameState==INANIMATION) {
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

		// Foreground: rows 162 to 200 of the background drawn again over everything, then row 198
		// repeated in 2 px strips down to the screen bottom.
		tx=(Render.width>>1)-160+myWorld.shakeR;
		ty=myWorld.shakeR-40;

		if ((myWorld.world == 2) && ((myWorld.worldAge % 64) == 0) && (myWorld.worldRandomValue > 76)) {
			Render.dest.set(tx, ty+162, tx+320, ty+200);
			Render.src.set(0,362, 320, 400);
		} else{
			Render.dest.set(tx, ty+162, tx+320, ty+200);
			Render.src.set(0,162, 320, 200);
		}
		Render.drawBitmap(sprites[2], false);

		for(ty=myWorld.shakeR+160; ty<Render.height; ty+=2) {
			Render.dest.set(tx, ty, tx+320, ty+2);
			Render.src.set(0,198, 320, 200);
			Render.drawBitmap(sprites[2], false);
		}

		// Layer 4 effects use screen coordinates and sit over the foreground.
		fxRender(4);



		// draw health, ammo etc
		if (!myPlayer.Died) {
			// The HUD sits above the player, its position scaled by the Render size over renderW
			// and renderH.
			tx = myPlayer.x - myWorld.worldOffsetX-6;
			ty = (myPlayer.y+myWorld.worldOffsetY)-16;
			tx = (Render.width * tx)/renderW;
			ty = (Render.height * ty)/renderH;

			// While regenerating, the alternate icon shows on one frame in four.
			if (myPlayer.regenCounter>0) {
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
			// Lives are kept in sixteenths, so 48 shows as 3. Only the last digit is drawn,
			// because index 4 is skipped while foundFirst is still false.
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

			if (myPlayer.weapon != Player.i_PLOPPER) {
				// so draw ammo
				tx+=3;
				// Up to three ammo pips, computed as round(3 / maxAmmo * ammo), so 15 of 30 gives
				// 2. Below one pip, a single blinking pip shows while any ammo is left.
				percent = Math.round(3.0f / myPlayer.maxAmmo * myPlayer.ammo);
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
			// In a world not played before, two text strips show for the first 256 timer ticks,
			// and at tick 254 the world is marked as played.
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

				if (myWorld.worldTimerAge==254) {
					activePlayer.playedWorldBefore[myWorld.world]=true;
				}
			}

			// World 10 shows its own banner. Other worlds show the coin target once at least one
			// run has finished.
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
					// The coin target is drawn with at least two digits, since index 4 is always
					// drawn.
					setDigits(myWorld.continueCount, digitsboard);
					foundFirst=false;
					for(int d=0;d<6;d++) {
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


	/**
	 * Overlay pass chosen by GameState: the touch setup UI; on the loading screen, a reset of the
	 * stick positions; or, during play, the controls, shield icon, coin counter and touch buttons.
	 */
	@Override
	public final void renderStatusbar() {
		if (GameState==INTOUCHSETUP) {
			uitouchsetup.tickTouchsetup();
		} else if (GameState==2) {
			// A first stick x below -8 means the layout has not been placed yet.
			if (activePlayer.stickX[0]<-8) {
				activePlayer.resetControls(Render.width, Render.height);
			}
		} else if (GameState==6) {
			// doControlls runs here each play frame, so input is read during the status pass.
			doControlls();
			// The shield icon is steady above 64 and blinks when lower, showing on three frames in
			// eight (remainders 5 to 7).
			if (myPlayer.shield > 64 || (myPlayer.shield % 8) > 4) {
				tx = 16;
				ty = 16;
				Render.dest.set(tx, ty, tx + 12, ty + 12);
				Render.src.set(116, 112, 116 + 12, 112 + 12);
				bufferCanvas.drawBitmap(sprites[6], Render.src, Render.dest, myPaint);
			}

			ty=16;
			tx = (Render.width>>1);

			// Coins are centred. At the first drawn digit, x moves left 10 px per remaining digit,
			// so 123 starts 20 px left of centre, and the coin icon goes just left of that. Index
			// 4 is always drawn, so 7 shows as 07.
			setDigits(myPlayer.coins, digitsboard);

			foundFirst=false;
			for (int d=0;d<6;d++) {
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



			// Touch buttons are drawn only on touchscreens, and only in single-player play.
			if (GameInput.isTouchscreen && !myWorld.isCOOP && (GameState==6)) {
				float scaler=1;
				// dpadScale 0, 1 and 2 give 0.7, 1.0 and 1.3; any other value keeps 1.
				switch (activePlayer.dpadScale) {
					case 0: scaler = 0.7f;break;
					case 1:scaler=1.0f;break;
					case 2:scaler=1.3f;break;
				}

				// Buttons 3 down to 0 at the profile's stick positions: a faint 30 px base scaled
				// by the factor, with a full-alpha icon inside it.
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
				// Pause button centred at the bottom; doControlls tests taps on the same spot.
				Render.setAlpha(120);
				tx = (Render.width >> 1)-6;
				ty = Render.height-30;
				Render.dest.set(tx, ty, tx+14, ty+14);
				Render.src.set(90,14,104,28);
				bufferCanvas.drawBitmap(sprites[29], Render.src, Render.dest, myPaint);
				Render.setAlpha(255);
			}

		}
	}

	public final void playPlayerSounds(Player myPlayer) {
		// Serves and clears each sound flag of the given player. tx is overwritten by the random
		// pick for the hit sound.
		if (myPlayer.doJumpSound) {
			myPlayer.doJumpSound = false;

			// Random pick between the two jump sounds.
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

			// Shot sound by weapon; any weapon without a case uses the default shot.
			switch (myPlayer.weapon) {
				case Player.i_TRIPLOPPER:
					Audio.playSound(Audio.FX_SHOOTTRIPPLE);
					break;
				case Player.i_LASERCUT:
					Audio.playSoundPitched(Audio.FX_DISC);
					break;
				case Player.i_DUOGUN:
					Audio.playSoundPitched(Audio.FX_GUN);
					break;
				case Player.i_ROCKETLAUNCHER:
					Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
					break;
				case Player.i_ELECTRIFIER:
					Audio.playSoundPitched(Audio.FX_LASER);
					break;
				case Player.i_JETPACK:
					Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
					break;
				default:
					Audio.playSoundPitched(Audio.FX_SHOOT1);
					break;
			}
		}

		if (myPlayer.doHitSound) {
			myPlayer.doHitSound = false;
			// Three hurt sounds, picked by the random value falling below 16, below 32, or above.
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
			// The grab sound plays only when lives is odd.
			if ((myPlayer.lives%2) == 1) {
				Audio.playSound(Audio.FX_SYSTEM);
			}
		}
	}

	/**
	 * Splits value into decimal digits, right-aligned in the array after zeroing it. The loop
	 * stops once the quotient is 0, so 1234 in six places gives 0,0,1,2,3,4 and 0 gives all zeros.
	 * Values above 999999 keep only their low six digits.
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
			if (temp==0) {
				i=-1;
			}
		}
	}


	/**
	 * Maps touches, keys and gamepad buttons to player 1's button flags each play frame. The flags
	 * are cleared first, so a button counts only while it is held.
	 */
	public final void doControlls() {
		// Returns with the flags untouched only when both players are blocked.
		if (myPlayer.blockPlayerMovement>0 && myPlayer2.blockPlayerMovement>0) {
			return;
		}

		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.jumpPressed=false;
		myPlayer.actionPressed=false;

		myPlayer2.leftPressed=false;
		myPlayer2.rightPressed=false;
		myPlayer2.jumpPressed=false;
		myPlayer2.actionPressed=false;

		// Same dpadScale factors as the drawn buttons, so the hit areas match; at 0.7 a button is
		// 21 px.
		float scaler=1;
		switch (activePlayer.dpadScale) {
			case 0: scaler = 0.7f;break;
			case 1:scaler=1.0f;break;
			case 2:scaler=1.3f;break;
		}
		int bSize=(int)(30*scaler);

		// The pause test uses the first touch point, over a box from 4 px left of and above the
		// icon to 24 px right and 30 px below.
		float tmpX = GameInput.mTouchX[0];
		float tmpY = GameInput.mTouchY[0];

		tx = (Render.width >> 1)-6;
		ty = Render.height-30;

		// pause button
		if (tmpX > tx-4 && tmpX < (tx+24) && (tmpY > ty-4) && (tmpY < (ty + 30)) && GameInput.touchReleased) {
			paused = true;
			// touchReleased is cleared so the same tap does not reach the pause menu.
			InitPauseMenu();

			GameInput.touchReleased=false;
		} else {
			// Every touch with both coordinates above 0 is tested against the four buttons, each
			// hit area reaching 8 px left of and above the scaled button: 0 left, 1 right, 2 jump,
			// 3 action.
			for (int j = 0; j < GameInput.mTouchX.length; j++) {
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


			// Without a touchscreen, Back pauses, and movement, jump and action come from the
			// keyboard or from gamepad 0 (A jumps, X acts).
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

	public static final void initMenu() {
		int i;

		// Opens the main menu: clears the map, sets state 4, saves the profile, starts the menu
		// music and builds the backdrop with two avatars standing on a tile floor.
		destroyMap();
		GameState = 4;
		activePlayer.saveSettings(PROFILEID);

		// Menu music at 80 with no click effect.
		Audio.getMusic(false);
		Audio.setMusicVolumes(80, 0, false);	// no sound effects (click), just straigth to music at 80%
		Audio.playBackgroundMusic(80, 0);	// and also actually start music

		myWorld.reinit();
		myWorld.worldOffsetX = 0;
		myWorld.worldOffsetY = 0;

		// The unlock banner goes back to its off-screen start.
		unlockX = (-170);
		unlockXSpeed = 64;

		// The menu backdrop replaces sprites[2] with a new mipmapped texture each time the menu
		// opens, after disposing the old one. initGameOver loads its own image into the same slot.
		sprites[2].dispose();
		sprites[2] = new Texture(Gdx.files.internal("p00.png"), true);
		menuSelected = 1;
		animScene = 1;
		animWorldcount = 0;

		i = 4;
		while (--i>=0) {
			myAvatars[i].isActive = false;
		}

		// Floor for the avatars: tiles from row 6 across the whole map width, with the height map
		// rebuilt to match.
		myWorld.reinit();
		myWorld.worldOffsetX = (Render.width>>1)-20-100;
		myWorld.worldOffsetY = 0;

		myWorld.put(0, 6, TileMap.MAPWIDTH, 4, TileMap.cTILE);
		myWorld.resetHeightMap();

		// Avatar 0 uses sheet 10 and avatar 1 sheet 1, both facing left.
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

		// Random phase for player 1's flag animation.
		myPlayer.flagFrame = Globals.getRandom(6);
		myPlayer.flagFrameDelay = Globals.getRandom(4);
	}

	public final void initGameOver() {
		int i;
		// Switches to INGAMEOVER with the game-over backdrop and one avatar, loads voice lines by
		// coin bracket and uploads the score. The screen fades in from black (255 toward 0).
		destroyMap();
		GameState = INGAMEOVER;
		activePlayer.saveSettings(PROFILEID);

		Audio.setMusicVolumes(10, 0, false);

		// animation from menu
		unlockX = (-170);
		unlockXSpeed = 64;

		sprites[2].dispose();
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

		myWorld.put(0, 6, TileMap.MAPWIDTH, 4, TileMap.cTILE);
		myWorld.resetHeightMap();

		// Avatar 0 starts 128 px left of centre and walks in during drawBackgroundGameOver.
		myAvatars[0].gameInit((Render.width>>1)-128, 5);
		myAvatars[0].myDirection = -1;
		myAvatars[0].ammo = 0;
		myAvatars[0].SpriteSet = 10;
		animWorldcount = 0;

		myPlayer.Frame = 0;
		myPlayer.FrameDelay = 10;
		myPlayer.flagFrame = Globals.getRandom(6);
		myPlayer.flagFrameDelay = Globals.getRandom(4);


		// Below 250 coins there are three lines, below 500 two, and otherwise one;
		// drawBackgroundGameOver uses the same brackets.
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

		// The score is uploaded once per game over.
		uploadHighscore();

		fadeoutAlpha = 255;
		fadeoutTarget = 0;

	}

	public final void drawBackground() {
		int i;


		// Menu backdrop shared by the menu, settings and extra screens. The avatars get no input,
		// the world and the pools are updated, and everything is drawn over the sheet-2 image.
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


		tx = (Render.width>>1)-40-40;
		ty = 13;
		Render.dest.set(tx, ty, tx+48, ty+83);
		Render.src.set(0,  28, 48, 111);
		bufferCanvas.drawBitmap(sprites[9], Render.src, Render.dest, myPaint);


		// Four glow effects re-added every frame around the prop.
		fxAdd(tx+41, ty+58, FX.fLIGHTGLOW, 0);		// flames
		fxAdd(tx+9, ty, FX.fLIGHTGLOW, 1);
		fxAdd(tx+15, ty-4, FX.fLIGHTGLOW, 1);
		fxAdd(tx+21, ty+1, FX.fLIGHTGLOW, 1);

		i = 4;
		while (--i>=0) {
			if (myAvatars[i].isActive ) {
				myAvatars[i].update(myWorld);
				playPlayerSounds(myAvatars[i]);
				fxAdd(myAvatars[i].x+4, myAvatars[i].y+14, FX.fLIGHTGLOW, 2);
			}
		}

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
	}

	public final void drawBackgroundGameOver() {
		int i;


		// Like drawBackground, plus a short scene chosen by coin bracket: avatar 0 walks in,
		// speaks at fixed frames and walks out, and the fade-out at the end opens the menu.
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

		// Below 250 coins. With more than 75 coins the count jumps from 90 to 301, skipping the
		// middle lines.
		if (myPlayer.coins<250) {


			// Player sprite at the centre, facing the player's last direction.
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

			if (animWorldcount==0 && myAvatars[0].x<(Render.width>>1)-32) {
				myAvatars[0].rightPressed = true;
				myAvatars[0].maxSpeed = 16;
			} else {
				if (animWorldcount==10) {
					fxAdd(myAvatars[0].x, myAvatars[0].y-55, FX.fANIMSPEECH, 23);
				} else {
					if (animWorldcount==90) {
						if (myPlayer.coins>75) {
							animWorldcount = 301;
						} else {
							fxAdd(myAvatars[0].x+5, myAvatars[0].y-46, FX.fANIMSPEECH, 78);
							myAvatars[0].openMouth = 64;
							playSound(101);
						}
					} else {
						if (animWorldcount==190) {
							fxAdd(myAvatars[0].x+15, myAvatars[0].y-37, FX.fANIMSPEECH, 23);
						} else {
							if (animWorldcount==240) {
								fxAdd(myAvatars[0].x+24, myAvatars[0].y-37, FX.fANIMSPEECH, 79);
								myAvatars[0].openMouth = 64;
								playSound(102);
							} else {
								if (animWorldcount==270) {
									fxAdd(myAvatars[0].x+36, myAvatars[0].y-37, FX.fANIMSPEECH, 23);
								} else {
									if (animWorldcount==300) {
										fxAdd(myAvatars[0].x+48, myAvatars[0].y-37, FX.fANIMSPEECH, 80);
										myAvatars[0].openMouth = 64;
										playSound(103);
									}
								}
							}
						}
					}
				}

				// From frame 296 the avatar walks off to the left. Once it is left of x 81 the
				// fade-out starts; the target check makes it start only once.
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
			// Between 250 and 499 coins: a different figure, two lines, and the walk-off after
			// frame 210.
			if (myPlayer.coins<500) {
				tx = (Render.width>>1)-8;
				ty = 80;
				Render.dest.set(tx, ty, tx+15, ty+16);
				Render.src.set(84,  113, 99, 129);

				bufferCanvas.drawBitmap(sprites[1], Render.src, Render.dest, myPaint);

				fxAdd(tx+4, ty+14, FX.fLIGHTGLOW, 2);

				if (animWorldcount==0 && myAvatars[0].x<(Render.width>>1)-32) {
					myAvatars[0].rightPressed = true;
					myAvatars[0].maxSpeed = 16;
				} else {
					if (animWorldcount==10) {
						fxAdd(myAvatars[0].x, myAvatars[0].y-45, FX.fANIMSPEECH, 81);
						playSound(101);
					} else {
						if (animWorldcount==180) {
							fxAdd(myAvatars[0].x+34, myAvatars[0].y-25, FX.fANIMSPEECH, 82);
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
				// From 500 coins: a taller figure, two lines, and the walk-off after frame 220.
				tx = (Render.width>>1)-9;
				ty = 63;
				Render.dest.set(tx, ty, tx+19, ty+34);
				Render.src.set(144,  96, 163, 126);

				bufferCanvas.drawBitmap(sprites[1], Render.src, Render.dest, myPaint);

				fxAdd(tx+4, ty+32, FX.fLIGHTGLOW, 2);

				if (animWorldcount==0 && myAvatars[0].x<(Render.width>>1)-32) {
					myAvatars[0].rightPressed = true;
					myAvatars[0].maxSpeed = 16;
				} else {
					if (animWorldcount==10) {
						fxAdd(myAvatars[0].x, myAvatars[0].y-45, FX.fANIMSPEECH, 83);
						playSound(101);
					} else {
						if (animWorldcount==110) {
							fxAdd(myAvatars[0].x+5, myAvatars[0].y-36, FX.fANIMSPEECH, 84);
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
		fxAdd(myAvatars[0].x+4, myAvatars[0].y+14, FX.fLIGHTGLOW, 2);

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


		// The fade steps 8 per frame, so 0 to 255 takes 32 frames; when it is done the menu opens.
		if ((fadeoutAlpha!=0) || (fadeoutAlpha!=fadeoutTarget)) {
			if (fadeoutAlpha<fadeoutTarget) {
				Audio.setMusicVolumes(0, 0, false);
				fadeoutAlpha += 8;
				if (fadeoutAlpha>=fadeoutTarget) {
					fadeoutAlpha = fadeoutTarget;

					Audio.stopBackgroundMusic();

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

	public final void calculateComplete() {
		// Weighted completion. Guns 1 to 3 score 1 each, gun 4 scores 5, guns 5 and 6 score 10,
		// guns 10, 11 and 13 score 2 and gun 12 scores 5 (39 in all). Levels 2 to 5 score their
		// own number (14), and tutorialStep adds up to 6, for a total of 59.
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
		scored += activePlayer.tutorialStep;

		// percent = round(100 / 59 × scored), so 30 points give 51.
		percent = Math.round(( (100f/total) * scored));
	}

	public static final void InitPauseMenu() {
		// Pauses play, stops the music, saves the profile and shows the pause menu.
		paused = true;
		Audio.stopBackgroundMusic();

		pauseQuitsure = 0;
		activePlayer.saveSettings(PROFILEID);
		GameState = INPAUSE;
	}


	public final void initWorld() {
		// Builds the play field: a tile floor from row 7, time 100, and, for every world but 11, a
		// subtype-6 platform at the screen centre with the player placed 8 to its left.
		myWorld.reinit();
		myWorld.worldOffsetX = (Render.width>>1)-20-100;
		myWorld.worldOffsetY = 0;

		// The floor starts at row 7 here, one row lower than the menu and story floors.
		myWorld.put(0, 7, TileMap.MAPWIDTH, 3, TileMap.cTILE);
		myWorld.resetHeightMap();
		myWorld.time = 100;

		if (myWorld.world!=11) {
			// skip first bit for final boss monster
			tx = (Render.width>>1);
			monsterAdd(Monster.mPLATFORM, tx, 7, 6, 6);

			myPlayer.gameInit(tx-8, 6);
		}

		// World 2 gets three scenery monsters of subtypes 5 to 7. World 3 gets one, whose subtype
		// is 1 while world3StoneEnergy remains and 2 once it is spent.
		switch (myWorld.world) {
			case 2:
				tx = (Render.width>>1)-20-62;
				ty = 57;
				monsterAdd(Monster.mSCENERY, tx, ty, 6, 5);

				tx = (Render.width>>1)-20+2;
				ty = 54;
				monsterAdd(Monster.mSCENERY, tx, ty, 6, 6);

				tx = (Render.width>>1)-20+83;
				ty = 57;
				monsterAdd(Monster.mSCENERY, tx, ty, 6, 7);

			break;

			case 3:
				tx = (Render.width>>1)-160+180;
				ty = 37+6+1;

				if (myWorld.world3StoneEnergy>0) {
					monsterAdd(Monster.mSCENERY, tx, ty, 6, 1);
				} else {
					monsterAdd(Monster.mSCENERY, tx, ty, 6, 2);
				}


			break;

			default:

			break;
		}
	}

	/**
	 * Monster Spawning
	 *
	 */
	public final void monsterSpawning() {
		// One spawn attempt per call. A random roll picks a monster kind for the current world,
		// and each kind has its own age, cooldown and count conditions. The roll range grows with
		// worldAge, so later kinds appear only in longer levels.
		boolean spawned = false;

		// don't spawn when the player is near the end of the map
		if (myPlayer.x >> 4 > TileMap.MAPWIDTH - 6)
			return;

		// don't spawn if there are too many active monsters
		if (myWorld.liveMonsters > 12)
			return;

		// Worlds without a case spawn nothing but still get their next attempt scheduled.
		switch (myWorld.world) {

		case 1: // Grass
			// smaller monster pool until level 2 is unlocked
			int monsterType = 0;
			// In world 1, until level 2 is unlocked, players with a finished run only get kinds 0
			// to 2.
			if (activePlayer.gamesessions > 0 && !activePlayer.unlockedLevels[2])
				monsterType = Globals.getRandom(3);
			else
				monsterType = Globals.getRandom(7);

			switch (monsterType) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					// A powerup appears only when no powerup is alive, its cooldown is over, and
					// the player holds the basic weapon.
					if (myPlayer.weapon == Player.i_PLOPPER) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// add Spider in Canopy
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width)) >> 4);
				// x is a tile column: a random pixel on screen shifted right by 4.
				monsterAdd(Monster.mCRIT, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;

					// Boulders need empty tiles at row 0 in the column and its two neighbours, and
					// at row 6 in the column. The next boulder then waits level × 100 ticks.
					if (tx > 0 && myWorld.get(tx - 1, 0) == TileMap.cEMPTY && myWorld.get(tx + 1, 0) == TileMap.cEMPTY && myWorld.get(tx, 0) == TileMap.cEMPTY && myWorld.get(tx, 6) == TileMap.cEMPTY) {
						monsterAdd(Monster.mSTONE, tx, -1, 6, 0);
						spawned = true;
						myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					}
				}

				break;
			case 3:
				// add bigger monster (buffalo)
				if (myWorldActiveBiggerMonster < 3 && (myWorld.worldAge > 2000 || activePlayer.unlockedLevels[3])) {
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
					if (tx > 0 && myWorld.get(tx - 1, 0) == TileMap.cEMPTY && myWorld.get(tx + 1, 0) == TileMap.cEMPTY && myWorld.get(tx, 0) == TileMap.cEMPTY && myWorld.get(tx, 6) == TileMap.cEMPTY) {
						monsterAdd(Monster.mSPIDER, tx, -1, 6, 0);
						myWorld.worldNextspawn += 8;
						spawned = true;
					}
				}

				break;
			case 4:
				// add Guns (from left or right)
				if (((myWorld.worldAge > 64 && myWorld.level > 1) || (myWorld.level == 1 && myWorld.worldAge > 512)) && (activePlayer.unlockedGuns[1] || myPlayer.coins > 18)) {
					// A roll above 24 out of 48 picks the right edge, otherwise the left.
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(Monster.mGHOUL, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// medium monster - ants center
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					monsterAdd(Monster.mDROPSHIP, 0, 0, 9, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 5400 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					// A high roll with the right side free puts the turret on the right; otherwise
					// it goes on the left if that side is free.
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			}

			break;
		case 2:// Snow
			// World 2: the roll range is 6, plus 1 after 2400 ticks beyond level 3 and another
			// after 4800, which opens kinds 6 and 7.
			int monsterRandomSeed = 6;
			if (myWorld.worldAge > 2400 && myWorld.level > 3)
				monsterRandomSeed++;

			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == Player.i_PLOPPER) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// snowmen
				tx = ((myWorld.worldOffsetX + 4 + Globals.getRandom(Render.width))) >> 4;
				// mSKULLS need an open tile at row 6 above a solid one at row 7.
				if (!myWorld.isSolid(tx, 6) && myWorld.isSolid(tx, 7)) {
					monsterAdd(Monster.mSKULLS, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					monsterAdd(Monster.mSTONE, tx, -1, 6, 0);
					myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					spawned = true;
				}

				break;
			case 3:
				// add bigger monster (elephant)
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				if (myWorldActiveBiggerMonster < 3) {
					monsterAdd(Monster.mSPIDER, tx, -1, 6, 0);
					myWorld.worldNextspawn += 24;
					spawned = true;
				}

				break;
			case 4:
				// spawn from left or right side
				if (((myWorld.worldAge > 64 && myWorld.level > 2) || (myWorld.level < 3 && myWorld.worldAge > 512)) && (activePlayer.unlockedGuns[1] || myPlayer.coins > 18)) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(Monster.mGHOST, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// medium monster - snow beetles center
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					// Placed one tile column left of the player's column.
					monsterAdd(Monster.mTOPSPIKE, (myPlayer.x >> 4) - 1, 0, 8, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 2400 && myWorldActiveTurret == 0 && myWorld.level > 3 && (myWorld.worldAge > myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 7:
				// add Skullbats
				if (myWorld.worldAge > 4800 && myWorld.worldAge > myWorld.worldNextSkullbat) {
					// Skullbat x is a pixel value taken from the player's x, jittered by up to 16
					// pixels either way. It is clamped so the 24-pixel sprite stays on the screen,
					// from worldOffsetX to worldOffsetX + Render.width.
					tx = (myPlayer.x + Globals.getRandom(32) - 16);
					if (tx < myWorld.worldOffsetX)
						tx = myWorld.worldOffsetX;
					else if (tx + 24 > myWorld.worldOffsetX + Render.width)
						tx = myWorld.worldOffsetX + Render.width - 24;
					monsterAdd(Monster.mSKULLBAT, tx, 40, 6, 0);
					myWorld.worldNextSkullbat = myWorld.worldAge + 512; // cool down
					spawned = true;
				}

				break;
			}
			break;

		case 3: // Desert
			// World 3: kind 6 needs a roll range of 7, reached after 6600 ticks.
			monsterRandomSeed = 6;
			if (myWorld.worldAge > 6600)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == Player.i_PLOPPER) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// add monster dropping from above
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(Monster.mCRIT, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;

					// no stones on pyramids
					if (tx > 0 && myWorld.get(tx - 1, 0) == TileMap.cEMPTY && myWorld.get(tx + 1, 0) == TileMap.cEMPTY && myWorld.get(tx, 0) == TileMap.cEMPTY && myWorld.get(tx, 6) == TileMap.cEMPTY) {
						monsterAdd(Monster.mSTONE, tx, -1, 6, 0);
						myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					}
					// spawned is set here even when the tile test blocks the boulder.
					spawned = true;
				}

				break;
			case 3:
				// magic orbs
				if (myWorld.worldAge > 1600 && (myWorld.worldAge % 128) < 48) {
					// Orbs appear after 1600 ticks, during the first 48 ticks of every 128.
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width - 16))) >> 4;
					monsterAdd(Monster.mTURRITHING, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 4:
				// add flyers from left or right
				if ((myWorld.worldAge % 128) < 32) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(Monster.mBEEZ, tx, Globals.getRandom(3), 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// medium monster - beetles center
				if (myWorld.worldAge > 2200 && myWorld.worldAge > myWorld.worldLastBig) {
					monsterAdd(Monster.mDRAGONTALE, (myPlayer.x >> 4) - 1, 0, 6, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 6600 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			}
			break;

		case 4: // Cavern

			// World 4: the range grows at 2200, 2400 and 4800 ticks, up to nine kinds.
			monsterRandomSeed = 6;
			if (myWorld.worldAge > 2200)
				monsterRandomSeed++;
			if (myWorld.worldAge > 2400)
				monsterRandomSeed++;
			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == Player.i_PLOPPER) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// add monster dropping from above
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(Monster.mCRIT, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					monsterAdd(Monster.mSTONE, tx, -1, 6, 0);
					myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					spawned = true;
				}

				break;
			case 3:
				// magic orbs
				if (Globals.getRandom(80) > 64 || (myWorld.worldAge < 2400 && Globals.getRandom(80) > 20)) {
					// Orbs spawn when one roll beats 64 of 80, or, before 2400 ticks, when another
					// roll beats 20.
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width - 16))) >> 4;
					monsterAdd(Monster.mTURRITHING, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 4:
				// add flyers from left or right
				if ((myWorld.worldAge % 128) < 16) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(Monster.mBEEZ, tx, Globals.getRandom(3), 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// spawn from left or right side
				tx = Globals.getRandom(48);
				if (tx > 24)
					tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
				else
					tx = (myWorld.worldOffsetX >> 4); // left side

				monsterAdd(Monster.mGHOST, tx, 6, 6, 0);
				spawned = true;

				break;
			case 6:
				// one random medium monster
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					// make sure only one of these big/medium monsters appears
					switch (Globals.getRandom(3)) {
					case 0:
						// add snowbeetles center
						monsterAdd(Monster.mTOPSPIKE, (myPlayer.x >> 4) - 1, 0, 8, 0);
						myWorld.worldLastBig = myWorld.worldAge + 480;
						break;
					case 1:
						// add beetles center
						monsterAdd(Monster.mDRAGONTALE, (myPlayer.x >> 4) - 1, 0, 6, 0);
						myWorld.worldLastBig = myWorld.worldAge + 480;
						break;
					case 2:
						// ants center
						monsterAdd(Monster.mDROPSHIP, 0, 0, 9, 0);
						myWorld.worldLastBig = myWorld.worldAge + 480;
						break;
					}

					// Whichever medium monster is chosen, worldLastBig holds off the next one for
					// 480 ticks.
					spawned = true;
				}

				break;
			case 7:
				// add Big Turrets
				if (myWorld.worldAge > 2200 && Globals.getRandom(64) > 52 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 8:
				// add Big Flyers
				if (myWorldActiveBiggerMonster < 1 && myWorld.worldAge > 4800) {

					// The big flyer comes in from the right edge or from x -4, 32 px above the
					// top.
					if (Globals.getRandom(80) > 40)
						monsterAdd(Monster.mSMALLTURRET, myWorld.worldOffsetX + Render.width - 38, -32, 6, 0);
					else
						monsterAdd(Monster.mSMALLTURRET, -4, -32, 6, 0);

					spawned = true;
				}

				break;
			}
			break;

		case 5:
			// Undead
			monsterRandomSeed = 6;
			// World 5: seven kinds after 4800 ticks, eight after 5400.
			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			if (myWorld.worldAge > 5400)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == Player.i_PLOPPER) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// spiders
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(Monster.mCRIT, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					if (tx > 0 && myWorld.get(tx - 1, 0) == TileMap.cEMPTY && myWorld.get(tx + 1, 0) == TileMap.cEMPTY && myWorld.get(tx, 0) == TileMap.cEMPTY && myWorld.get(tx, 6) == TileMap.cEMPTY) {
						monsterAdd(Monster.mSTONE, tx, -1, 6, 0);
						myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
						spawned = true;
					}
				}

				break;
			case 3:
				// add bigger monster (ghouls)
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				if (tx > 0 && myWorld.get(tx - 1, 0) == TileMap.cEMPTY && myWorld.get(tx + 1, 0) == TileMap.cEMPTY && myWorld.get(tx, 0) == TileMap.cEMPTY && myWorld.get(tx, 6) == TileMap.cEMPTY) {
					monsterAdd(Monster.mSPIDER, tx, -1, 6, 0);
					myWorld.worldNextspawn += 8;
					spawned = true;
				}

				break;
			case 4:
				// add Guns (from left or right)
				if (((myWorld.worldAge > 64 && myWorld.level > 1) || (myWorld.level == 1 && myWorld.worldAge > 512)) && (activePlayer.unlockedGuns[1] || myPlayer.coins > 18)) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(Monster.mGHOUL, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// one bigger/middle monster - ants
				// center
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					monsterAdd(Monster.mDROPSHIP, 0, 0, 9, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 5400 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 7:
				// add Skullbats
				if (myWorld.worldAge > 4800 && myWorld.worldAge > myWorld.worldNextSkullbat) {
					tx = (myPlayer.x + Globals.getRandom(32) - 16);
					if (tx < myWorld.worldOffsetX)
						tx = myWorld.worldOffsetX;
					else if (tx + 24 > myWorld.worldOffsetX + Render.width)
						tx = myWorld.worldOffsetX + Render.width - 24;
					monsterAdd(Monster.mSKULLBAT, tx, 40, 6, 0);
					myWorld.worldNextSkullbat = myWorld.worldAge + 512; // cool down
					spawned = true;
				}

				break;
			}
			break;
		case 6: // Darkness
			// World 6: five kinds, seven after 2400 ticks, eight after 4800.
			monsterRandomSeed = 5;
			if (myWorld.worldAge > 2400)
				monsterRandomSeed += 2;

			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == Player.i_PLOPPER) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// spiders
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(Monster.mCRIT, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					monsterAdd(Monster.mSTONE, tx, -1, 6, 0);
					myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					spawned = true;
				}

				break;
			case 3:
				// add bigger monster hunchbacks!
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				if (myWorldActiveBiggerMonster < 3) {
					monsterAdd(Monster.mSPIDER, tx, -1, 6, 0);
					myWorld.worldNextspawn += 24;
					spawned = true;
				}

				break;
			case 4:
				if (Globals.getRandom(64) > 32) {
					// spawn from left or right side
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(Monster.mGHOST, tx, 6, 6, 0);
					spawned = true;

				} else {
					// magic orbs
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width - 16))) >> 4;
					monsterAdd(Monster.mTURRITHING, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// bigger monster from the left or right
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					// Enters from x -110 or the right edge with even odds; the cooldown is 400
					// plus getRandom(120).
					tx = Globals.getRandom(128);
					if (tx < 64)
						monsterAdd(Monster.mTOPSPIKE2, -110, 0, 8, 0);
					else
						monsterAdd(Monster.mTOPSPIKE2, Render.width, 0, 8, 0);

					myWorld.worldLastBig = myWorld.worldAge + (400 + Globals.getRandom(120));
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 2400 && myWorldActiveTurret == 0 && (myWorld.worldAge > myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(Monster.mBIGTURRET, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 7:
				// add Skullbats
				if (myWorld.worldAge > 4800 && myWorld.worldAge > myWorld.worldNextSkullbat) {
					tx = (myPlayer.x + Globals.getRandom(32) - 16);
					if (tx < myWorld.worldOffsetX)
						tx = myWorld.worldOffsetX;
					else if (tx + 24 > myWorld.worldOffsetX + Render.width)
						tx = myWorld.worldOffsetX + Render.width - 24;
					monsterAdd(Monster.mSKULLBAT, tx, 40, 6, 0);
					myWorld.worldNextSkullbat = myWorld.worldAge + 512; // cool down
					spawned = true;
				}

				break;
			}
			break;
		}

		// The next attempt comes 6 ticks later after a failed roll once level 4 is unlocked,
		// otherwise 24, plus getRandom(3).
		if (!spawned && activePlayer.unlockedLevels[4]) {
			myWorld.worldNextspawn += 6;
		} else {
			myWorld.worldNextspawn += 24;
		}

		// addRandom time to next spawn
		myWorld.worldNextspawn += Globals.getRandom(3);
	}

    public final void spawnPowerup() {
		// gun
		if (activePlayer.unlockedGuns[1]) {
			// Rolls 7 to 10 stand for ids 10 to 13, so ids 7 to 9 are never picked.
			int myWeapon = Globals.getRandom(10)+1;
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
				// Walks up to the next unlocked id, skipping 7 to 9. Past 13 a fresh getRandom(2)
				// is taken: 0 ends the walk with no powerup, and 1 ends it too, since id 1 is
				// unlocked on this path.
				myWeapon++;
				if (myWeapon==7) {
					myWeapon = 10;
				}
				if (myWeapon>13) {
					myWeapon = Globals.getRandom(2);
				}
			}
			
			// Filters: the shield (11) only without a shield, slow motion and shield only while
			// coins are below target+25, and the medikit (13) only at half lives or fewer.
			if (myWeapon!=0 && ((myWeapon!=11 || myPlayer.shield<=0)) && ((myWeapon!=10 && myWeapon!=11) || myPlayer.coins<myWorld.continueCount+25) && ((myWeapon!=13 || myPlayer.lives<=myPlayer.maxLives>>1))) {
				if (activePlayer.unlockedGuns[myWeapon]) {
					// generate an offset
					tx = ((Globals.getRandom(Render.width-32)+16));
					ty = 5;

					monsterAdd(Monster.mPOWERUP, tx, ty, 6, myWeapon);
					
					myWorld.worldNextweapon = myWorld.worldAge +360;
				}
				
			}
		}
	}

	public final void initAnimation(int animationID) {
		// Starts story scene animationID. It clears the map, snapshots both players and worldAge
		// for the return, hides the players and avatars, lays a tile floor, places two avatars,
		// loads the scene's voices and enters INANIMATION, fading in from black.
		animID = animationID;
		destroyMap();
		
		// Cleared here; the replay callers set it again after this call.
		backToOptions = false;
		
		worldAgePreAnimation = myWorld.worldAge;
		
		myPlayerClone.copy(myPlayer);
		myPlayerClone2.copy(myPlayer2);
		
		animScene = 1;
		animWorldcount = 0;
		
		animChapterFade = 0;

		int c = 4;
		while (--c>=0) {
			myAvatars[c].isActive = false;
		}
		
		myPlayer.isActive = false;
		myPlayer2.isActive = false;
		fadeoutAlpha = 255;
		fadeoutTarget = 0;
				
		myWorld.reinit();
		myWorld.worldOffsetX = (Render.width>>1)-120;
		myWorld.worldOffsetY = 0;
		myWorld.put(0, 6, TileMap.MAPWIDTH, 4, TileMap.cTILE);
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


			// Voices fill animationVoices from index 1, matching the playSound(101) onward calls
			// in the scene script.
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
		
		// Music drops to 20 under the dialogue.
		Audio.setMusicVolumes(20, 0, false);
		
		
		GameState = INANIMATION;
	}

	
	
	public final void initNewGame() {
		// Starts a run: clears the new-unlock flags 1 to 24, resets player 1, picks the world,
		// resets the world timers and energies, and enters INITMAP or a pending tutorial scene.
		int c = 25;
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
		// Random start from 1 to 4, then walk up to an unlocked world, wrapping past 5 to 1.
		while (activePlayer.unlockedLevels[tx]==false) {
			tx++;
			if (tx>5) {
				tx=1;
			}
		}
		
		
		myWorld.world = tx;

		
		tx = -1;
		for (c=1; c<25; c++) {
			if (tx<0 && activePlayer.newUnlockedLevels[c]) {
				tx = c;
				activePlayer.newUnlockedLevels[c] = false;
			}
		}
		
		if (tx>0) {
			myWorld.world = tx;
		} else {
			// tx keeps the chosen world, because myWorld.world is assigned from it again below.
			tx = myWorld.world;
		}
		
		// Tutorial step 3 always plays world 2.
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
		
		// Players with more than 8 finished runs get the first spawn at tick 48 instead of 128.
		if (activePlayer.gamesessions>8) {
			myWorld.worldNextspawn = 48;
		}
		
		
		myWorld.worldNextStone = 260;
		
		myWorld.world = tx;
		
		myWorld.level = 1;
		
		// The coin target for level 1 is 50.
		myWorld.continueCount = myWorld.level*50;
		
		myWorld.tutorialStep = activePlayer.tutorialStep;
		
		myWorld.worldNextSkullbat = 0;
		
		// start you in world intro
		GameState = INITMAP;
		
		// Tutorial scenes in order. Each plays once as tutorialStep advances, and initAnimation
		// replaces the INITMAP state until the scene ends and returns to it.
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
			// Requested on every run past step 3; unlockAchievement ignores an achievement it
			// already holds.
			unlockAchievement(PlayerProfile.A_EVENTHEODDS);
		}
	}

	
	
	public final void doUnlock() {
		// Resets the banner, then scans newUnlockedGuns from the current unlockID up to 23 for a
		// flagged reward. The first one found is cleared and shown in INUNLOCK; with none left,
		// unlockID becomes -1. unlockID must not be negative on entry.
		unlockX = -128;
		unlockDelay = 32;
		// find unlocked weapon
		Audio.playSoundPitched(Audio.FX_ACHIEVEMENT);
		while (activePlayer.newUnlockedGuns[unlockID]==false && unlockID<24) {
			unlockID++;
		}
		if (unlockID<24) {
			activePlayer.newUnlockedGuns[unlockID] = false;
			GameState = INUNLOCK;
		} else {
			unlockID = -1;
		}
	}

	// render achievement popup on top
	public final void renderUnlockedAchievement() {
		// Slides in by halving the gap: from -24 toward 2 the y goes -11, -5, -2, 0 and 1, then
		// stays at 1 because the half gap rounds to 0. Above 0 the delay counts down, then the
		// target becomes -32 and the bar slides out.
		if (popAchievementY<popAchievementYTarget) {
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

		// Drawn only while position and target differ, so a popup parked at 1 below its target of
		// 2 keeps showing until it leaves and snaps to -32.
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
			// Trophy icon chosen by the profile's trophy value 0, 1 or 2; any other value draws no
			// icon.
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
			
			// Title strip per achievement id; ids without a case show only the bar and icon.
			switch (popAchievementID) {
			case PlayerProfile.A_EVENTHEODDS:
				Render.dest.set(tx, ty,tx+70, ty+5 );
				Render.src.set(0, 110, 70, 115);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
				
			case PlayerProfile.A_CRUSHSCENERY:
				Render.dest.set(tx, ty,tx+94, ty+5 );
				Render.src.set(0, 79, 94, 84);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case PlayerProfile.A_ELECTRIFY:
				Render.dest.set(tx, ty,tx+53, ty+5 );
				Render.src.set(0, 84, 53, 89);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case PlayerProfile.A_BITRAIN:
				Render.dest.set(tx, ty,tx+44, ty+5 );
				Render.src.set(63, 84, 107, 89);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case PlayerProfile.A_SLAYADRAGON:
				Render.dest.set(tx, ty,tx+70, ty+5 );
				Render.src.set(0, 140, 70, 145);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case PlayerProfile.A_JETPACK:
				Render.dest.set(tx, ty,tx+41, ty+5 );
				Render.src.set(0, 89, 41, 94);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case PlayerProfile.A_TRUEHERO:
				Render.dest.set(tx, ty,tx+49, ty+5 );
				Render.src.set(77, 140, 126, 145);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
			case PlayerProfile.A_BREACH1000:
				Render.dest.set(tx, ty,tx+60, ty+5 );
				Render.src.set(48, 89, 108, 94);
				bufferCanvas.drawBitmap(sprites[30], Render.src, Render.dest, myPaint);

				break;
				
			}
			
		}
	}

	public final void uploadHighscore() {
		// Sends the run's coins only when the social service exists and is logged in.
		if (mySocial!=null && mySocial.isLoggedIn()) {
			mySocial.uploadScore(0, myPlayer.coins, true);
		}

	}
	
	public final void unlockAchievement(int am) {
		// Acts on the first unlock only: the profile is saved at once, then the achievement is
		// uploaded when logged in, or otherwise popped up if no popup is showing (target below 0).
		// An achievement that arrives during a popup is saved without a popup.
		if (activePlayer.unlockedAchievements[am]==false) {
			activePlayer.unlockedAchievements[am] = true;
			activePlayer.saveSettings(PROFILEID);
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
        // Ids below 100 are ignored; 103 plays animationVoices[3].
        if (what>=100) {
            Audio.playSound(animationVoices[what-100]);
        }
    }
}
