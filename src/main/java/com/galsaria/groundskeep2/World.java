/*
 * Keeps global game state in static fields: the score, frame age, screen shake and a camera
 * offset. handleCamera eases that camera each frame toward either a scripted target or the given
 * player. update ticks the counters and rolls new shake values, which handleCamera then adds on
 * top of the steady offset. Because every field is static, all instances share one camera, and
 * focusCameraOnPlayer can snap it without needing an instance.
 */
package com.galsaria.groundskeep2;

import com.galsaria.groundskeep2.ai.PlayerEntity;
import com.galsaria.utils.Render;

public class World {

	public static int score;
	public static int worldAge;
	public static int shakeHorizontal;
	public static int shakeVertical;
	public static int worldShake;
	public static int offsetX;
	public static int offsetY;
	public static int steadyOffsetX;
	public static int steadyOffsetY;
	
	
	public static final int tEMPTY=0;
	public static final int tSPIKES=1;
	public static final int tSOLID=2;
	public static final int tFLOOR=3;
	public static final int tDESTROYABLE=4;
	public static final int tDESTROYED=5;
	public static final int tUNUSED=6;
	

	public static boolean CameraTakeOver=false;
	public static boolean CameraBackOnPlayers=false;
	public static int CameraTakeOverCountdown=0;
	public static int CameraTakeOverDelayFrame=0;
	
	public static int cameraTargetX;
	public static int cameraTargetY;
	
	
	public static final int tileMapW=1024;
	public static final int tileMapH=256;
	public static final int overworldWidth=6000;
	public static final int overworldHeight=4400;
	
	/**
	 * Both grids are static and shared, each holding 1024 by 256 entries.
	 */
	public static final int[] tileMap=new int[tileMapW*tileMapH];
	public static final int[] renderMap=new int[tileMapW*tileMapH];
	


	public World(){
		initNewGame();
	}

	
	final public void initNewGame(){
		score=0;
		
	}
	
	

	
	final public void handleCamera(PlayerEntity tmpPlayer){
		int cX;
		int cY;
		int tx;
		int ty;
		
		
		// Starting from the steady offset keeps the previous frame's shake from building up in the
		// camera position.
		offsetX=steadyOffsetX;
		offsetY=steadyOffsetY;
		
		if (CameraTakeOver){
			CameraBackOnPlayers=false;
			cX=(cameraTargetX-(Render.width>>1))-offsetX;
			cY=(cameraTargetY-(Render.height>>1))-offsetY;
			
			// The camera closes one eighth of the remaining gap per frame during a takeover. The
			// arithmetic shift rounds toward minus infinity, so a positive gap below 8 gives no
			// step, while a small negative gap still moves by one.
			cX>>=3;
			cY>>=3;
			
			// A step of more than 4 pixels on either axis means the camera is still travelling, so
			// CameraTakeOverDelayFrame is held at 2.
			if ((cX<-4) || (cX>4) || (cY<-4) || (cY>4)){
				CameraTakeOverDelayFrame=2;
			}
			
			offsetX+=cX;
			offsetY+=cY;
		}else{

			tx=tmpPlayer.x+8;
			ty=tmpPlayer.y+10;
			cX=((tx-(Render.width>>1))-offsetX);
			cY=((ty-(Render.height>>1))-offsetY);
			
			// Here the camera follows at a quarter of the gap per frame. For example, a gap of 40
			// pixels moves it 10 pixels this frame.
			cX>>=2;
			cY>>=2;
			
			offsetX+=cX;
			offsetY+=cY;
			
			
		}
		
		// steady it
		steadyOffsetX=offsetX;
		steadyOffsetY=offsetY;
		
		// shake it
		offsetX+=shakeHorizontal;
		offsetY+=shakeVertical;
		
	}
	
	
	/**
	 * Centres the camera on the player's point at x+8 and y+10 at once, with no easing. Both the
	 * live and steady offsets are set so the next handleCamera call starts from there.
	 */
	final public static void focusCameraOnPlayer(PlayerEntity myPlayer){

		int tx=myPlayer.x+8;
		int ty=myPlayer.y+10;
		offsetX=((tx-(Render.width>>1)));
		offsetY=((ty-(Render.height>>1)));

		steadyOffsetX=offsetX;
		steadyOffsetY=offsetY;
		
	}
	
	
	
	final public void update(PlayerEntity tmpPlayer){
		worldAge++;
		if (worldShake>0){
			worldShake--;
		}
		if (CameraTakeOverDelayFrame>0){
			CameraTakeOverDelayFrame--;
		}
		// CameraTakeOver stays true only while the countdown is above zero, and reaching zero also
		// clears CameraBackOnPlayers.
		if (CameraTakeOverCountdown>0){
			CameraTakeOverCountdown--;
			CameraTakeOver=true;
		}else{
			CameraTakeOver=false;
			CameraBackOnPlayers=false;
		}
		
		shakeVertical=0;
		shakeHorizontal=0;
		// Shake strength falls in three tiers as worldShake counts down past 48 and then past 24.
		if (worldShake>0){
			if (worldShake>48) {
				shakeVertical=Globals.getRandomForcedUnseeded(8)-4;
				shakeHorizontal=Globals.getRandomForcedUnseeded(8)-4;
			}else{
				if (worldShake>24) {
					shakeVertical=Globals.getRandomForcedUnseeded(6)-3;
					shakeHorizontal=Globals.getRandomForcedUnseeded(6)-3;
				}else{
					shakeVertical=Globals.getRandomForcedUnseeded(4)-2;
					shakeHorizontal=Globals.getRandomForcedUnseeded(4)-2;
				}
			}
			
		}

	}
	
}
