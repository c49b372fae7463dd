/*
 * Holds all game audio as static state: a table of effect names whose positions are sound ids, the
 * loaded Sound objects for those ids, and two looping music streams, calm and fight. Effects are
 * either queued with preLoadassets on an AssetManager and then fetched by loadSoundPool through
 * initSounds, or created directly when not preloaded. playSound and playSoundPitched then play
 * them by id. getMusic swaps the calm track, setMusicVolumes sets fade targets, and repeated
 * handleCrossFade calls step both streams towards those targets through updateVolumes. The on/off
 * flags and volume levels are read on each call, so a change applies from the next play or volume
 * update.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.groundskeep2.Globals;
import com.galsaria.groundskeep2.myCanvas;

public class Audio {

	// simplify things
	public static boolean useSamsungSafety = false;
	/**
	 * Appended to table names when asset paths are built, so fxsplash becomes audio/fxsplash.mp3.
	 */
	public static String soundFormat = ".mp3";
	public static String soundRoot = "audio/";
	
	// audio prefs
	public static int SoundVolume;
	/**
	 * SoundVolume is divided by 10 to give an effect's play volume, while MusicVolume is divided
	 * by 1000 and then multiplied by a per-track level.
	 */
	public static int MusicVolume;
	public static int AmbientVolume;
	
	// are we using music
	public static boolean useMusic;
	public static boolean useSFX;
	
	// Sound effects
	public static int FX_SPLASH=0;
	public static int FX_BOUNCE=2;
	public static int FX_EXPLODE=3;
	public static int FX_JUMPA=4;
	public static int FX_JUMPB=5;
	public static int FX_LAND=6;
	public static int FX_SHOOT1=7;
	public static int FX_SHOOT2=8;
	public static int FX_SHOOT3=9;
	public static int FX_AH1=10;
	public static int FX_UHN1=11;
	public static int FX_OHM1=12;
	public static int FX_DAMN=13;
	public static int FX_GURR=14;
	public static int FX_OUCH=15;
	public static int FX_PICKUP=16;
	public static int FX_BONES=17;
	public static int FX_HEART=18;
	public static int FX_STONEMOVE=19;
	public static int FX_PLANT=20;
	public static int FX_PLANTSHOOT=21;
	public static int FX_POPUP=22;
	public static int FX_SECRET=23;
	public static int FX_DRILL=24;
	public static int FX_ORB=25;
	public static int FX_SWORD=26;
	public static int FX_CRIT=27;
	public static int FX_TURISHOOT=28;
	public static int FX_DROPSHIP=29;
	public static int FX_CHAT=30;
	public static int FX_CHAT1=31;
	public static int FX_CHAT2=32;
	public static int FX_CHAT3=33;
	public static int FX_SYSTEM=34;
	public static int FX_ACHIEVEMENT=35;
	public static int FX_FLOORJUMP=36;
	public static int FX_SHOOTTRIPPLE=37;
	public static int FX_POWERUP=38;
	public static int FX_BIGSHOOT=39;
	public static int FX_TURRETLIFE=40;
	public static int FX_DISC=41;
	public static int FX_GUN=42;
	public static int FX_ROCKETLAUNCH=43;
	public static int FX_GUITAR1=44;
	public static int FX_GUITAR2=45;
	public static int FX_GUITAR3=46;
	public static int FX_BITBOUNCE=47;
	public static int FX_COINTING=48;
	public static int FX_LASER=49;
	public static int FX_LIGHTBEAM=50;
	public static int FX_TELEPORT=51;
	public static int FX_BIGBOOM=52;
	public static int FX_THINGBLINK=53;
	public static int FX_SKULLBATUP=54;
	public static int FX_SLOWMO=55;
	public static int FX_SPIKE2=56;

	/**
	 * fetchVoiceID scans from FX_VOICESTART-1, which is index 56, where the first voice name
	 * vg1l001 sits.
	 */
	public static int FX_VOICESTART=57;

	/**
	 * 57 plus 47 voice names gives 104, the size of the loaded-sound arrays; the name table holds
	 * 103 entries and every loop is bounded by its length.
	 */
	public static int FX_MAX=FX_VOICESTART+47;
	
	public static boolean[] soundEffectBlockedOnSamsung = { false };
	
	/**
	 * A name's position is its sound id for playSound: indices 0 to 55 are effects and 56 to 102
	 * are voice lines.
	 */
	public static String [] soundEffectFile = { "fxsplash", "fxbounce", "fxexplode", "fxjumpa", "fxjumpb", "fxland",
						"fxshoot1", "fxshoot2", "fxshoot3", "spdamn", "spgurr", "spouch", "spah1", "spuhn1", "spohm1", "fxpickup",
						"fxbones", "fxheart", "fxrollthunder", "fxplant", "fxplantshoot", "fxpopup", "fxsecret", "fxdrill2", "fxorb",
						"fxsword", "fxcrit", "fxturishoot", "fxdropship", "fxchat", "fxchat1", "fxchat2", "fxchat3", "fxsystem", "fxachieve",
						"fxfloorjump", "fxshoottripple", "fxpowerup", "fxshootturret", "fxturretlife", "fxdisc", "fxgun", "fxrocketlaunch",
						"fxguitar01", "fxguitar02", "fxguitar03", "fxbitbounce", "fxcointing", "fxlaser", "fxlightbeam", "fxteleport", "fxbigboom",
						"fxthingblink", "fxskullbatup", "fxslowmo", "fxspike2", 	// 56
						"vg1l001", "vg1l002", "vg1l003", "vg2l001", "vg2l002", "vg3l001", // 62
						"vs1l001", "vs1l002", "vs1l003", "vs1l004", "vs1l005", "vs2l001", "vs2l002", "vs2l003", "vs2l004", "vs2l005",
						"vs2l006", "vs2l007", "vs2l008", "vs2l009", "vs2l010", "vs3l001", "vs3l002", "vs3l003", "vs3l004", "vs3l005", 
						"vs3l006", "vs3l007", "vs3l008", "vs4l001", "vs4l002", "vs4l003", "vs4l004", "vs4l005", "vs4l006", "vs4l007",
						"vs5l001", "vs5l002", "vs5l003", "vs5l004", "vs5l005", "vs5l006", "vs6l001", "vs6l002", "vs6l003", "vs6l004",
						"vs6l005"
			};
	
	// look up a voice sample by file name, 0 if not found
	public static final int fetchVoiceID(String fname) {
		
		for (int i=(FX_VOICESTART-1); i < soundEffectFile.length; i++) {
			// Case is ignored, so VS1L001 finds vs1l001 at index 62.
			if (soundEffectFile[i].equalsIgnoreCase(fname)) {
				return i;
			}
		}
		
		// Any match is at least 56, so 0 can only mean that no voice name matched.
		return 0;
	}
	
	/**
	 * Both arrays are indexed by sound id; a slot stays null and its flag false when nothing was
	 * loaded into it, and playSound checks the flag before it touches the Sound.
	 */
	public static Sound [] soundEffects = new Sound[Audio.FX_MAX];
	public static boolean [] soundEffectLoaded = new boolean[Audio.FX_MAX];

	public static final void preLoadassets(AssetManager manager) {
		int effectCount=0;
		for (int i=0; i < soundEffectFile.length; i++) {
			//here testing id against skipped effects
			if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
				// do nothing if we're blocking the effect (# might have changed from the real SFX pool)
			} else {
				// Names containing .wav already carry their extension, so only the root is added;
				// the key built here must match the one loadSoundPool passes to manager.get.
				if (soundEffectFile[i].indexOf(".wav")>0) {
					manager.load(soundRoot+soundEffectFile[i], Sound.class);
				} else {
					manager.load(soundRoot+soundEffectFile[i]+soundFormat, Sound.class);
				}
				effectCount++;
			}
		}
		Globals.debug("soundeffects loaded:"+effectCount);
	}
	
	/**
	 * Tune chosen by the last getMusic; initSounds sets it to -1, so the first justGetNext pick is
	 * -1+1 = 0.
	 */
	private static int lastTune;

	public static void initSounds(AssetManager manager, boolean usePreloaded) {
		Globals.debug("Audio initialised");
		
		loadSoundPool(manager, usePreloaded);
		
		lastTune=-1;
	}

	public static final void loadSoundPool(AssetManager manager, boolean usePreloaded) {
		// This path reads assets that preLoadassets queued, so the manager must have finished
		// loading them before this runs.
		if (usePreloaded) {
			for (int i=0; i < soundEffectFile.length; i++) {
				//here testing id against skipped effects
				if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
					// do nothing if we're blocking the effect (# might have changed from the real SFX pool)
					soundEffectLoaded[i]=false;
				} else {
					if (soundEffectFile[i].indexOf(".wav")>0) {
						soundEffects[i] = manager.get(soundRoot+soundEffectFile[i], Sound.class);
					} else {
						soundEffects[i] = manager.get(soundRoot+soundEffectFile[i]+soundFormat, Sound.class);
					}
					soundEffectLoaded[i]=true;
				}
			}
		} else {
			for (int i=0; i < soundEffectFile.length; i++) {
				//here testing id against skipped effects
				if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
					// do nothing if we're blocking the effect (# might have changed from the real SFX pool)
					soundEffectLoaded[i]=false;
				} else {
					// This path always appends soundFormat, with no .wav check, and each newSound
					// loads its file immediately.
					soundEffects[i] = Gdx.audio.newSound( Gdx.files.internal(soundRoot+soundEffectFile[i]+soundFormat));
					soundEffectLoaded[i]=true;
				}
			}
			
		}

	}
	public static final void dumpSoundPool() {
		
		for (int i=0; i < soundEffectFile.length; i++) {
				// Nulling each slot after dispose keeps a second call from disposing the same
				// Sound again.
				if (soundEffects[i]!=null) {
					soundEffects[i].dispose();
					soundEffects[i]=null;

				}
		}


	}
	
	public static final long playSound(int sound) {
		// -1 is returned when effects are off or the id was never loaded.
		long soundID=-1;
		if (useSFX && soundEffectLoaded[sound]) {
			// With SoundVolume 7 the effect plays at 0.7.
			soundID=soundEffects[sound].play(SoundVolume / 10f);
		}
		return soundID;
	}

	public static final long playSoundPitched(int sound) {
		long soundID=-1;
		if (useSFX && soundEffectLoaded[sound]) {
			soundID=soundEffects[sound].play(SoundVolume / 10f);
			// The pitch applies only to the instance just started: a random value of 15 gives
			// (70+15)/100 = 0.85.
			soundEffects[sound].setPitch(soundID, (70+Globals.getRandomForcedUnseeded(32))/100f);
		}
		return soundID;
	}

	public static Music calmGameMusic = null;
	public static Music fightGameMusic = null;
	
	/**
	 * Only the two music streams are stopped; any effect instances keep playing.
	 */
	public static final void stopAllSounds() {
		if (calmGameMusic != null) {
			calmGameMusic.stop();
		}
		if (fightGameMusic != null) {
			fightGameMusic.stop();
		}
		
	}

	public static final void playBackgroundMusic(int calmMusic, int fightMusic) {
		if (useMusic) {
			if (calmGameMusic != null) {
				calmGameMusic.play();
				// Volume is MusicVolume/1000 times the level, so 8/1000*50 gives 0.4.
				calmGameMusic.setVolume((MusicVolume / 1000f)*calmMusic);
				calmGameMusic.setLooping(true);
			}
			if (fightGameMusic != null) {
				fightGameMusic.play();
				fightGameMusic.setVolume((MusicVolume / 1000f)*fightMusic);
				fightGameMusic.setLooping(true);
			}
		}
	}

	/**
	 * The Target fields are where handleCrossFade is heading; the other two hold what
	 * updateVolumes actually applies.
	 */
	public static float calmMusicTargetVolume=0f;
	public static float fightMusicTargetVolume=0f;
	public static float calmMusicVolume=0f;
	public static float fightMusicVolume=0f;
	public static final void setMusicVolumes(int calmMusic, int fightMusic, boolean skipFade) {
		if (useMusic) {
			calmMusicTargetVolume=(MusicVolume / 1000f)*calmMusic;
			fightMusicTargetVolume=(MusicVolume / 1000f)*fightMusic;
			
			// Without skipFade nothing audible changes until handleCrossFade runs.
			if (skipFade) {
				calmMusicVolume=calmMusicTargetVolume;
				fightMusicVolume=fightMusicTargetVolume;
				updateVolumes();
			}
			
		}
	}
	// steps both music volumes towards their target volumes
	public static final void handleCrossFade() {
		// Calm fades out by 0.082 and in by 0.062 per call, fight the other way round, and each
		// clamps at its target; calm falling from 0.4 to 0 reads 0.318, 0.236, 0.154, 0.072, then
		// 0 on the fifth call.
		if (calmMusicVolume > calmMusicTargetVolume) {
			calmMusicVolume-=0.082f;
			if (calmMusicVolume <= calmMusicTargetVolume) {
				// target reached
				calmMusicVolume=calmMusicTargetVolume;
			} 
		} else if (calmMusicVolume < calmMusicTargetVolume) {
			calmMusicVolume+=0.062f;
			if (calmMusicVolume >= calmMusicTargetVolume) {
				// target reached
				calmMusicVolume=calmMusicTargetVolume;
			} 			
		}
		if (fightMusicVolume > fightMusicTargetVolume) {
			fightMusicVolume-=0.062f;
			if (fightMusicVolume <= fightMusicTargetVolume) {
				// target reached
				fightMusicVolume=fightMusicTargetVolume;
			} 
		} else if (fightMusicVolume < fightMusicTargetVolume) {
			fightMusicVolume+=0.082f;
			if (fightMusicVolume >= fightMusicTargetVolume) {
				// target reached
				fightMusicVolume=fightMusicTargetVolume;
			} 			
		}
		// and update
		updateVolumes();
	}
	
	public static final void updateVolumes() {
		
		if (useMusic) {
			if (calmGameMusic != null) {
				// A paused or stopped track is started again here, so a handleCrossFade that
				// follows stopBackgroundMusic brings the music back.
				if (!calmGameMusic.isPlaying()) {
					calmGameMusic.play();
				}
				calmGameMusic.setVolume(calmMusicVolume);
			}
			if (fightGameMusic != null) {
				if (!fightGameMusic.isPlaying()) {
					fightGameMusic.play();
				}
				fightGameMusic.setVolume(fightMusicVolume);
			}
		}
	}

	public static final void stopBackgroundMusic() {
		if (useMusic) {

			// Pause keeps the play position, unlike stop in stopAllSounds, so a later play carries
			// on from there.
			if (calmGameMusic != null && calmGameMusic.isPlaying()) {
				calmGameMusic.pause();
			}
			if (fightGameMusic != null && fightGameMusic.isPlaying()) {
				fightGameMusic.pause();
			}
			
			
		}
	}

	public static final void playUISelect() {
	}
	
	public static final void playUIDeselect() {
	}

	/**
	 * justGetNext cycles 1,2,3,4,1. Otherwise it picks at random until the tune differs from
	 * lastTune. GameState 4 overrides either choice with tune 0. Only calmGameMusic is replaced
	 * here, and the one it replaces is disposed.
	 */
	public static final void getMusic(boolean justGetNext) {
		// Pausing first means the old calm track is not playing when it is disposed; the fight
		// track is not touched anywhere in this method.
		stopBackgroundMusic();
		if (calmGameMusic != null) {
			calmGameMusic.dispose();
		}
		int newTune=lastTune;
		if (justGetNext) {
			newTune++;
			if (newTune > 4) {
				newTune=1;
			}
		} else {
			// newTune starts equal to lastTune, so the loop always makes at least one random pick.
			while (newTune == lastTune) {
				newTune=Globals.getRandom(4)+1;
			}
		}
		
		// This override comes after the pick, so lastTune becomes 0 and the next justGetNext call
		// moves on to 1.
		if (myCanvas.GameState == 4) {
			newTune=0;
		}
		
		// iOS builds load mp3 and all others load ogg; the new track is only created here, so
		// playBackgroundMusic or updateVolumes must start it.
		switch (newTune) {
		case 0:
			if (Globals.isIOS) {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune.mp3"));
			} else {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune.ogg"));
			}
			break;
		case 1:
			if (Globals.isIOS) {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune01.mp3"));
			} else {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune01.ogg"));
			}
			break;
		case 2:
			if (Globals.isIOS) {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune02.mp3"));
			} else {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune02.ogg"));
			}
			break;
		case 3:
			if (Globals.isIOS) {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune03.mp3"));
			} else {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune03.ogg"));
			}
			break;
		case 4:
			if (Globals.isIOS) {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune04.mp3"));
			} else {
				calmGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune04.ogg"));
			}
			break;
		}
		
		
		lastTune=newTune;		
	}


}
