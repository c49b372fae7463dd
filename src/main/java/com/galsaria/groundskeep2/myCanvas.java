package com.galsaria.groundskeep2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.groundskeep2.ui.uisplash;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;

/**
 * Main game canvas that holds the shared game state, the fixed-size object pools and the sprite
 * sheets, and sets them all up in init().
 */
public class myCanvas extends ArcadeCanvas {

	public static int tmpMonsteridx;
	
	public static final int INITMAP=52;
	public static final int INPAUSE =53;
	public static final int INGAMEOVER =54;
	public static final int INANIMATION =55;
	
	public static final int INUNLOCK=56;
	public static final int INOPTIONS=57;
	public static final int INEXTRA=58;
	public static final int INMEDIKIT=59;
	public static final int INCONTROLS=60;
	public static final int INCONTROLLERSETUPPC=70;
	public static final int INCONTROLLERSETUPPCSET=74;
	public static final int INGAMEPADSETUP=71;	
	public static final int INTOUCHSETUP=72;
	public static final int INGAMEPADSETUPSET=73;
	
	static int myWorldActiveWeapons;
	static int myWorldActiveStones;
	static int myWorldLastPlatformX;
	static int myWorldActiveTurret;
	static int myWorldActiveTurretLeft;
	static int myWorldActiveTurretRight;
	static int myWorldActiveBiggerMonster;
	static int myWorldActiveFloatPlatforms;
	
	public static final String PROFILEID="groundkeep2";

	
	
	/**
	 * Fixed-size pools whose entries are allocated once in init() and reused, so their lengths cap
	 * how many effects, bullets and monsters can be live at once.
	 */
	public static FX[] fxList=new FX[320];
	public static Bullets[] bulletList=new Bullets[128];
	public static Monster[] monsterList=new Monster[256];
	/**
	 * Must be at least as long as monsterList, because init() fills both arrays in a loop that
	 * uses only monsterList.length.
	 */
	public static Monster[] copyMonsterList=new Monster[256];
	
	public static Player myPlayer=new Player(1);
	public static Player myPlayer2=new Player(2);
	public static Player[] myAvatars=new Player[6];
	
	public static int pauseQuitsure;
	static int worldAgePreAnimation;
	public static int statusY;
	public static int fadeoutAlpha;
	public static int fadeoutTarget;
	
	public static TileMap myWorld=new TileMap();
	
	public static int animScene;
	public static boolean backToOptions;
	public static int animChapterFade;
	public static int animWorldcount;
	public static int animID;
	public static int[] animationVoices=new int[20];
	
	
	public static float mainMusicVolume=0.7f;
	public static float mainMusicTarget=0.7f;
	public static int statusBarY;
	public static int statusBarTarget;
	
	public static int menuSelected;
	public static int touchSelected;
	public static int touchSelectedTx;
	public static int touchSelectedTy;
	
	public static int unlockDelay;
	public static int unlockID;
	public static int unlockX;
	public static int unlockXSpeed;
	
	
	public static int popAchievementY;
	public static int popAchievementYTarget;
	public static int popAchievementDelay=0;
	public static int popAchievementID;
	
	boolean done;
	
	static boolean foundFirst;
	static int renderW;
	static int renderH;
	static int tx;
	static int ty;
	static int tx2;
	static int ty2;
	
	public String myVersion;
	public static Texture[] sprites;
	public static PlayerProfile activePlayer;

	int[] digitsboard=new int[6];
	float percent;
	public static Player tmpPlayer;

	
	
	public TileMap copyWorld=new TileMap();
	
	
	Object myPaint=null;

	private AssetManager manager=new AssetManager();

	Player myPlayerClone=new Player(1);
	Player myPlayerClone2=new Player(2);

	// basic game
	public void init() {
		
		
	
		
		Globals.initGlobals();


		uisplash.initSplash();		

		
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

		GameInput.setListener(
			new GameInputGamepadListener() {
				@Override
				public void onNewGamepadMapping() {
					super.onNewGamepadMapping();
					
					// Runs after the base handler, so the bindings stored in the profile win. A
					// negative stored value leaves that button's slot in the new mapping
					// unchanged.
					for (int i=0; i<GameInput.boundButtons; i++) {
						if (activePlayer.controller1[i]>=0) GameInput.gamepadConfig[0][i]=activePlayer.controller1[i];
					
					}
				}
			}
		);
		
		// ios implementation hook
		if (Globals.isIOS) {
			// Links to gamepad slot 0 only, and does nothing when no controller object exists.
			if (myMFIController!=null) myMFIController.linkController(GameInput.gamepads[0]);
		}
		
		
		// load audio assets and preferences
		Audio.preLoadassets(manager);
		
		Audio.MusicVolume = activePlayer.musicVolume;
		Audio.SoundVolume = activePlayer.soundVolume;
		
		Audio.useSFX = activePlayer.useSFX;
		Audio.useMusic = activePlayer.useMusic;

		
		
		// init keyboard controls
		for (int t=0; t<=10; t++) {
			// A negative value marks an unset key. It is replaced by the default and written back
			// into the profile. Indices 0 to 10 are read, so both arrays need at least 11 entries.
			if (activePlayer.keyboardSettings[t]<0) {
				activePlayer.keyboardSettings[t]= GameInput.keyboardConfigDefaults[t];
			}
			GameInput.keyboardConfig[t]=activePlayer.keyboardSettings[t];
		}
		
		
		// graphics/fx/memory setup
		
		sprites=new Texture[32];
		
		
		// These loops count down from length-1 to 0 and allocate every pool slot up front.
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
		
		// Position and target start equal, so the popup starts at rest.
		popAchievementY=-24;
		popAchievementYTarget=-24;
		
		// The slot numbers are fixed indices. Slots 0, 3 and 17 to 27 stay null. The true argument
		// asks libGDX to build mipmaps.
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
		

		
		// Only avatars 0 to 3 are allocated, so myAvatars[4] and myAvatars[5] stay null.
		t=4;
		
		// memory allocation
		while (--t>=0) {
			myAvatars[t]=new Player(0);
		}
		
		
		Audio.playSoundPitched(Audio.FX_SPLASH);
		
		worldTicks=0;
		GameState=2;
		
	}

}
