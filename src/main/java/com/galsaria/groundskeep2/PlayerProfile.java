/*
 * Holds one player's settings and progress: audio and display options, touch-control positions,
 * controller and keyboard bindings, and unlock flags for guns, levels, worlds and achievements.
 * The constructor sizes every array, and loadSettings and saveSettings walk those same sizes, so
 * the array lengths and the loop counts must stay in step. loadSettings fills the fields from a
 * libGDX Preferences store, with a default for each missing key. saveSettings writes the same keys
 * back and flushes them. resetSettings wipes the store, and resetControls lays out the on-screen
 * sticks for a given display size.
 */
package com.galsaria.groundskeep2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PlayerProfile {

	public static final int A_EVENTHEODDS=0;
	public static final int A_CRUSHSCENERY=1;
	public static final int A_ELECTRIFY=2;
	public static final int A_BITRAIN=3;
	public static final int A_SLAYADRAGON=4;
	public static final int A_JETPACK=5;
	public static final int A_TRUEHERO=6;
	public static final int A_BREACH1000=7;

	/**
	 * Used as the loop count for stickX and stickY, so it must not exceed their length of 6.
	 */
	static final int TOTAL_WORLDS=6;
	static final int TOTAL_POWERUPS=6;
	
	public boolean useSFX;
	public boolean useMusic;
	public int musicVolume;
	public int soundVolume;
	public int gamepadDeadzone;
	public int touchSense;
	
	public int dpadScale;
	public int storedWindowedModeID;
	
	int tutorialStep;
	/**
	 * Eight entries, one per A_ constant above; nothing in this class reads or writes them.
	 */
	int[] trophy={0,0,0,1,1,1,2,2};
	
	int highScore;
	int gamesessions;
	/**
	 * A value of -999 in slot 0 is what loadSettings also yields for a missing key.
	 */
	public int[] stickX=new int[6];
	public int[] stickY=new int[6];
	public boolean useFullscreen;
	
	public int[] controller1;
	public int[] controller2;
	public int[] keyboardSettings;
	
	boolean[] unlockedGuns;
	boolean[] unlockedLevels;
	
	boolean[] newUnlockedGuns;
	boolean[] newUnlockedLevels;
	
	boolean[] playedWorldBefore;
	boolean[] unlockedAchievements;
	
	/**
	 * Arrays get fixed lengths here (12, 16, 25 and 64), and the load and save loops index up to
	 * exactly those bounds.
	 */
	public PlayerProfile(){
		controller1=new int[12];
		controller2=new int[12];
		keyboardSettings=new int[16];
		unlockedGuns=new boolean[25];
		unlockedLevels=new boolean[25];
		
		newUnlockedGuns=new boolean[25];
		newUnlockedLevels=new boolean[25];
		playedWorldBefore=new boolean[25];
		
		
		unlockedAchievements=new boolean[64];
		
		stickX[0]=-999;
		stickY[0]=-999;
		highScore=0;
		gamesessions=0;
		tutorialStep=0;
		
	}
	

	
	
	public final void loadSettings(String mFileName){
		int i;
		// Any key that is absent from the store falls back to the second argument of each get
		// call, so a fresh install gets these defaults.
		Preferences prefs = Gdx.app.getPreferences(mFileName);
		
		useMusic=prefs.getBoolean("usemusic", true);
		useSFX=prefs.getBoolean("usesfx", true);
		
		
		highScore=prefs.getInteger("highScore", 0);
		gamesessions=prefs.getInteger("gamesessions", 0);
		tutorialStep=prefs.getInteger("tutorialStep", 0);
		
		useFullscreen=prefs.getBoolean("useFullscreen", false);
		storedWindowedModeID=prefs.getInteger("storedWindowedModeID", 2);
		

		musicVolume=prefs.getInteger("musicvolume", 3);
		soundVolume=prefs.getInteger("soundvolume", 7);
		
		i=TOTAL_POWERUPS;
		while(--i>=0){
			stickX[i]=prefs.getInteger("stickx"+i, -999);
			stickY[i]=prefs.getInteger("sticky"+i, -999);
		}
		
		i=12;
		// A missing second-controller binding falls back to the first controller's stored binding.
		// It only becomes -999 when both are missing.
		while(--i>=0){
			controller1[i]=prefs.getInteger("controller1"+i, -999);
			if (controller1[i]!=-999){
				controller2[i]=prefs.getInteger("controller2"+i, controller1[i]);
			}else{
				controller2[i]=prefs.getInteger("controller2"+i, -999);
			}
		}

		gamepadDeadzone=prefs.getInteger("deadzone", 4);
		touchSense=prefs.getInteger("touchsense", 1);
		
		// A stored negative sensitivity is replaced by the default 1.
		if (touchSense<0){
			touchSense=1;
		}

		dpadScale=prefs.getInteger("touchbuttonscale",1);


		
		i=16;
		while(--i>=0){
			keyboardSettings[i]=prefs.getInteger("kbSettings"+i, -1);
		}

		i=25;
		while(--i>=0){
			playedWorldBefore[i]=prefs.getBoolean("playedWorldBefore"+i, false);
			unlockedGuns[i]=prefs.getBoolean("unlockedGuns"+i, false);
			unlockedLevels[i]=prefs.getBoolean("unlockedLevels"+i, false);
			
		}
		
		// Level 1 and world 1 are forced on after loading, so they stay available even if the
		// store says otherwise.
		unlockedLevels[1]=true;
		playedWorldBefore[1]=true;
		
		for (i=0;i<64;i++){
			unlockedAchievements[i]=prefs.getBoolean("unlockAchievements"+i, false);
		}		

	}
	
	
	/**
	 * Every key name here must match the one loadSettings reads, or the value silently reverts to
	 * its default on the next load.
	 */
	public final void saveSettings(String profileName){

		Preferences prefsEditor=Gdx.app.getPreferences(profileName);
		int i;
		
		
		
		prefsEditor.putBoolean("usemusic", useMusic);
		prefsEditor.putBoolean("usesfx", useSFX);

		prefsEditor.putBoolean("useFullscreen", useFullscreen);
		prefsEditor.putInteger("storedWindowedModeID", storedWindowedModeID);
		
		
		prefsEditor.putInteger("musicvolume", musicVolume);
		prefsEditor.putInteger("soundvolume", soundVolume);
		prefsEditor.putInteger("highScore", highScore);
		prefsEditor.putInteger("gamesessions", gamesessions);
		prefsEditor.putInteger("tutorialStep", tutorialStep);

		i=TOTAL_POWERUPS;
		while(--i>=0){
			prefsEditor.putInteger("stickx"+i, stickX[i]);
			prefsEditor.putInteger("sticky"+i, stickY[i]);
		}
		
		i=25;
		while (--i>=0){
			prefsEditor.putBoolean("playedWorldBefore"+i, playedWorldBefore[i]);
			prefsEditor.putBoolean("unlockedGuns"+i, unlockedGuns[i]);
			prefsEditor.putBoolean("unlockedLevels"+i, unlockedLevels[i]);
		}
		for (i=0;i<64;i++){
			prefsEditor.putBoolean("unlockAchievements"+i, unlockedAchievements[i]);
		}		

		i=12;
		while(--i>=0){
			prefsEditor.putInteger("controller1"+i, controller1[i]);
			prefsEditor.putInteger("controller2"+i, controller2[i]);
			prefsEditor.putInteger("controller2"+i, controller2[i]);
		}


		prefsEditor.putInteger("deadzone", gamepadDeadzone);
		prefsEditor.putInteger("touchsense", touchSense);
		prefsEditor.putInteger("touchbuttonscale", dpadScale);
					
		i=16;
		while(--i>=0){
			prefsEditor.putInteger("kbSettings"+i, keyboardSettings[i]);
		}
			

		// Nothing is persisted until this flush.
		prefsEditor.flush();
		
	}
	

	
	/**
	 * Only the stored values are cleared; this object's fields keep their current values until
	 * loadSettings is called again.
	 */
	public final void resetSettings(String mFileName){
		Preferences prefs = Gdx.app.getPreferences(mFileName);
		
		// reset all options to default
		prefs.clear();	
		prefs.flush();
		
	}
	
	/**
	 * Places sticks 0 to 3 along a row 36 pixels above the bottom edge: two near the left and two
	 * measured from the right. For example, with a 480 by 320 display they land at x 4, 52, 440
	 * and 396, all at y 284. Slots 4 and 5 are left untouched.
	 */
	public final void resetControls(int displayW, int displayH){
		stickX[0]=4;
		stickY[0]=(displayH-36);
		stickX[1]=52;
		stickY[1]=(displayH-36);
		stickX[2]=displayW-40;
		stickY[2]=(displayH-36);

		stickX[3]=displayW-84;
		stickY[3]=(displayH-36);
	}
	
	
	
}
