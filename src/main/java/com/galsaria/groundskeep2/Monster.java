/*
 * Holds the state and per-tick behaviour of every non-player object in the level, told apart by
 * myType and subType: enemies, bosses, falling debris, scenery, pickups and power-ups. init places
 * an object and sets its size, frame offsets, energy and starting AI state. update then runs once
 * per tick: it picks a target player, moves the object in sixteenth-pixel fixed point and steps
 * its aiState machine. doGravity and doHorizontal are the shared tile-collision steps, and
 * hitByBullet applies damage and moves dying objects into their death states. Results go back
 * through flags such as died, doShoot and the do…Sound flags, and through calls on myCanvas, the
 * TileMap and the Player objects.
 */
package com.galsaria.groundskeep2;

import com.galsaria.utils.Render;

public class Monster {
	/**
	 * Type codes for myType, switched on in init, update and hitByBullet. PICKUP_HEART and
	 * PICKUP_AMMO are subType values for mPICKUP; they reuse the numbers 0 and 1, so they only
	 * have meaning alongside that type.
	 */
	public static final int mGHOUL = 0,
	mSTONE =1,
	mSKULLS = 2,
	mGHOST = 3,
	mENERGYORB = 4,
	
	mSMALLTURRET = 9,
	mSKULLBAT= 10,
	mBEEZ = 11,
	mDEBRIPARTICLE = 12,
	mSCENERY= 13,
	mCRIT = 14,
	mTURRITHING = 15,
	mFLOORJUMPER = 16,
	mSPIDER = 17,
	mBITS = 19,
	mTOPSPIKE = 21,
	mTOPSPIKE2 = 22,
	mDRAGONTALE = 23,
	mDROPSHIP = 24,
	mBIGTURRET = 25,
	mPLATFORM = 32,
	mPICKUP = 35,
	mPOWERUP = 36,
	
	PICKUP_HEART = 0,
	PICKUP_AMMO = 1;
	
	/**
	 * x and y are pixel positions, and floatX and floatY hold the same position in sixteenths of a
	 * pixel (x == floatX >> 4). Speeds are added to the float values, so a speed of 16 moves one
	 * pixel per tick. Code that sets x or y directly must also reset the float value, or the next
	 * float update snaps the object back.
	 */
	int subType, myType, myDirection, SpriteSet, xOffset, yOffset, xOffsetAdd, floatX, floatY, x, y, startX, startY, targetX, targetY, w, h, rotation, xSpeed, ySpeed, yIncrease, xIncrease, aiState, aiCountDown, maxSpeed, fireDelay, animDelay, animSpeed, animIncrease;
	/**
	 * energy is hit points for enemies, but a lifetime for debris and a countdown for statues and
	 * the standing stone. wasHit counts the few ticks after a hit. gotPlayerId fixes the target
	 * player in co-op, and -1 means choose by distance.
	 */
	int alpha, maxEnergy, energy, wasHit, gotPlayerId, bossHitCountdown, renderPass;
	/**
	 * deleted starts true and init clears it. died is raised by update or hitByBullet when the
	 * object should go. This class only ever sets the do… request flags, and init is what resets
	 * them to false.
	 */
	boolean onGround, hitWall, atEdge, inJump, allowJump, isDangerous, doShoot, doHitSound, doMoveSound, doExplodeSound, doFallSound, doLandSound, visible, died, hasPlayer, deleted = true;
	/**
	 * Scratch values for some types: the small turret keeps a 40-entry jitter history, and the
	 * dragon tail shifts its first four entries each tick.
	 */
	int[] myParts = new int[40];
	
	/**
	 * Copies the listed fields from From onto this object one by one; myParts and bossHitCountdown
	 * are not among them and keep this object's values.
	 */
	public void copy(Monster From) {
		floatX = From.floatX;
		floatY = From.floatY;
		w = From.w;
		h = From.h;
		x = From.x;
		y = From.y;
		targetX = From.targetX;
		targetY = From.targetY;
		startX = From.startX;
		startY = From.startY;
		rotation = From.rotation;
		onGround = From.onGround;
		hitWall = From.hitWall;
		atEdge = From.atEdge;
		inJump = From.inJump;
		allowJump = From.allowJump;
		ySpeed = From.ySpeed;
		xSpeed = From.xSpeed;
		xIncrease = From.xIncrease;
		yIncrease = From.yIncrease;
		maxSpeed = From.maxSpeed;
		myDirection = From.myDirection;
		fireDelay = From.fireDelay;
		SpriteSet = From.SpriteSet;
		xOffset = From.xOffset;
		yOffset = From.yOffset;
		xOffsetAdd = From.xOffsetAdd;
		animDelay = From.animDelay;
		animIncrease = From.animIncrease;
		animSpeed = From.animSpeed;
		visible = From.visible;
		isDangerous = From.isDangerous;
		wasHit = From.wasHit;
		alpha = From.alpha;
		renderPass = From.renderPass;
		myType = From.myType;
		subType = From.subType;
		energy = From.energy;
		maxEnergy = From.maxEnergy;
		aiState = From.aiState;
		aiCountDown = From.aiCountDown;
		died = From.died;
		hasPlayer = From.hasPlayer;
		doShoot = From.doShoot;
		doHitSound = From.doHitSound;
		doMoveSound = From.doMoveSound;
		doExplodeSound = From.doExplodeSound;
		doFallSound = From.doFallSound;
		doLandSound = From.doLandSound;
		gotPlayerId = From.gotPlayerId;
		deleted = From.deleted;
	}

	
	/**
	 * Places an object of type mType and resets the shared state before the per-type switch. For
	 * most types aX and aY are tile coordinates, turned into pixels by << 4. Several cases
	 * overwrite x and y with aX and aY as raw pixels, and mBITS and mPOWERUP add worldOffsetX to
	 * aX. mSubType selects variants inside a case.
	 */
	public void init(int mType, int aX, int aY, int mSpriteSet, int mSubType, TileMap myWorld) {
		deleted = false;
		gotPlayerId = -1;
		isDangerous = true;
		renderPass = 1;
		myType = mType;
		subType = mSubType;
		// Tile to pixel conversion, so tile 3 becomes pixel 48.
		x = aX << 4;
		y = aY << 4;
		startX = x;
		startY = y;
		targetX = x;
		targetY = y;
		rotation = 0;
		xSpeed = 0;
		ySpeed = 0;
		SpriteSet = mSpriteSet;
		visible = true;
		alpha = 255;
		aiState = 0;
		wasHit = 0;
		died = false;
		hasPlayer = false;
		doHitSound = false;
		doShoot = false;
		doMoveSound = false;
		doExplodeSound = false;
		doFallSound = false;
		doLandSound = false;
		energy = 0;
		maxEnergy = 0;
		fireDelay =0;
		// Each case sets size w by h, frame offsets and energy. A field a case leaves alone keeps
		// the reset value above, or, if it is not reset above, whatever this object held before.
		switch(myType) {
			case mSKULLBAT:
				w = 24;
				h = 17;
				xOffset = 132;
				yOffset = 193;
				energy = 6;
				// The skull bat works in pixels: it keeps aY as targetY and starts at y 200, below
				// the play area, and update flies it up to that height.
				y = aY;
				x = aX;
				targetY = y;
				y = 200;
				aiState = 0;
				doMoveSound = true;
				break;
				
			case mBEEZ:
				w = 16;
				h = 16;
				// Starts on a random frame of the 0..32 cycle; at 32 the step is -16 so the next
				// frame stays inside the cycle.
				xOffset = Globals.getRandom(3)*16;
				yOffset = 144;
				if (xOffset == 32) {
					xOffsetAdd = -16;
				} else {
					xOffsetAdd = 16;
				}
				// A subType above zero picks the other yOffset row; update later switches rows by
				// which side the player is on.
				if (subType > 0) {
					yOffset = 160;
				}
				xSpeed = 0;
				ySpeed = 0;
				energy = 4;
				break;
			
			case mDEBRIPARTICLE:
				x = aX;
				y = aY;
				w = 8;
				h = 8;
				visible = false;
				// Spreads sideways around zero and throws upward. The unary minus binds before the
				// shift, so a draw of 5 gives -(6) << 3 = -48, three pixels per tick upward.
				xSpeed = (Globals.getRandom(8) - 4) << 3;
				ySpeed = -(Globals.getRandom(16) + 1) << 3;
				aiCountDown= 1;
				// Here energy is a lifetime in ticks that update counts down; a draw of 4 gives (4
				// + 16) << 4 = 320 ticks.
				energy = (Globals.getRandom(32) + 16) << 4;
				isDangerous = false;
				break;
				
			case mSCENERY:
				switch (subType) {
					case 0:
						w = 30;
						h = 25;
						yOffset = 0;
						// Picks one of two xOffset columns at random and moves y by -8 plus a
						// random amount, so rows of this scenery do not line up.
						if (Globals.getRandom(64) > 32) {
							xOffset = 98;
						} else {
							xOffset = 128;
						}
						y-=8;
						y += Globals.getRandom(16);
						break;
				
					case 1:
						x = aX;
						y = aY;
						w = 31;
						h = 45;
						yOffset = 0;
						xOffset = 128;
						renderPass = 1;
						aiState = 0;
						// The standing stone reads its remaining energy back from the world, so
						// crumbling progress that update saved there survives a fresh init.
						energy = myWorld.world3StoneEnergy;
						startX = x;
						startY = y;
						break;
					
					case 2:
						x = aX;
						y = aY;
						w = 31;
						h = 48;
						xOffset = 128;
						yOffset = 0; 
						// This variant keeps a fixed rotation of 310; update has no case for
						// subType 2, so the rotation does not change after init.
						rotation = 310;
						renderPass = 1;
						startX = x;
						startY = y;
						energy = 0;
						break;
						
					case 3:
						w = 61;
						h = 48;
						xOffset = 0;
						yOffset = 48;
						renderPass = 1;
						y += 8;
						break;
						
					case 4:
						w = 8;
						h = 24;
						xOffset = 96;
						yOffset = 0;
						renderPass = 1;
						y += 8;
						break;
						
					case 5:
						visible = false;
						aiState = 0;
						x = aX;
						y = aY;
						// Each statue reads its own saved energy; a statue at zero or below starts
						// directly in aiState 1, its firing state.
						energy = myWorld.world2StatueEnergy1;
						if (energy<=0) {
							aiState = 1;
						}
						break;
						
					case 6:
						visible = false;
						aiState = 0;
						x = aX;
						y = aY;
						energy = myWorld.world2StatueEnergy2;
						if (energy<=0) {
							aiState = 1;
						}
						break;
						
					case 7:
						visible = false;
						aiState = 0;
						x = aX;
						y = aY;
						energy = myWorld.world2StatueEnergy3;
						if (energy<=0) {
							aiState = 1;
						}
						break;
				}
				isDangerous = false;
				break;
				
			case mSKULLS:
				w = 16;
				h = 16;
				if (subType == 0) {
					// Faces right when placed in the left half of Render.width and left otherwise,
					// comparing the world x directly without worldOffsetX.
					if (x <  Render.width>>1) {
						myDirection = 1;
						xOffset = 0;
						yOffset = 32;
					} else {
						myDirection = -1;
						xOffset = 64;
						yOffset = 32;
					}
					// subType 0 gets 2 energy and subType 1 gets 4; any other subType keeps energy
					// 0 and the frame offsets it already had.
					energy = 2;
				} else if (subType == 1) {
					if (x <  Render.width>>1) {
						myDirection = 1;
						xOffset = 0;
						yOffset = 128;
					} else {
						myDirection = -1;
						xOffset = 64;
						yOffset = 128;
					}
					energy = 4;
				}
				animDelay = 16;
				aiState = 0;
				doMoveSound = true;
				break;
				
			case mGHOST:
				w = 16;
				h = 16;
				// Faces toward the middle of the view, measured from worldOffsetX, so the choice
				// holds at any scroll position.
				if (x <  myWorld.worldOffsetX+(Render.width>>1)) {
					myDirection = 1;
					xOffset = 0;
					yOffset = 48;
				} else {
					myDirection = -1;
					xOffset = 16;
					yOffset = 48;
				}
				animDelay = 16;
				aiState = 0;
				energy = 2;
				break;
			
			case mGHOUL:
				w = 16;
				h = 16;
				// One of three random frames from 48 in steps of 16; update cycles 48, 64, 80.
				xOffset = (Globals.getRandom(3) << 4) + 48;
				yOffset = 0;
				energy = 4;
				ySpeed = 0;
				// yIncrease -2 starts the bob that update keeps between ySpeed -18 and 18.
				yIncrease = -2;
				break;
		
			
			case mENERGYORB:
				w = 8;
				h = 8;
				y+=8;
				// subType 1 takes aX and aY as pixels and so skips the tile conversion and the
				// 8-pixel drop.
				if (subType == 1) {
					x = aX;
					y = aY;
				}
				xOffset = 118;
				yOffset = 8;
				aiState = 0;
				ySpeed = 0;
				yIncrease = -4;
				isDangerous = false;
				break;
				
			case mSTONE:
				w = 16;
				h = 16;
				xOffset = 166;
				yOffset = 126;
				energy = 3;
				// subType 1, the standing stone, waits 32 ticks of the player sheltering behind it
				// before tipping. subType 2 writes cTILE into the map at its tile so the world
				// treats that cell as solid.
				if (subType == 1) {
					startX = aX;
					startY = aY;
					aiCountDown = 32;
				} else if (subType == 2) {
					myWorld.put(aX, aY, 1, 1, TileMap.cTILE);
				}
				isDangerous = false;
				break;
			
			case mSMALLTURRET:
				x = aX;
				y = aY;
				startX = x;
				w = 31;
				h = 17;
				// Turrets placed left of pixel 120 face and fire right, and the others face and
				// fire left.
				if (x < 120) {
					xOffset = 92;
					yOffset = 194;
					myDirection = 1;
				} else {
					xOffset = 60;
					yOffset = 194;
					myDirection = -1;
				}
				aiState = 0;
				yIncrease = 1;
				
				energy = 10;
				// Seeds the jitter value that update random-walks on two of every four ticks.
				myParts[0] = Globals.getRandom(3) - 1;
				break;
			
			case mCRIT:
				w = 12;
				h = 12;
				// Starts on one of three 12-pixel frames from 50; update then alternates between
				// 50 and 74.
				xOffset = Globals.getRandom(3) * 12 + 50;
				yOffset = 146;
				xOffsetAdd = 12;
				animSpeed = 2;
				xSpeed = 0;
				ySpeed = 0;
				aiState = 0;
				onGround = false;
				energy = 4;
				break;
				
			case mTURRITHING:
				w = 16;
				h = 16;
				xOffset = 48;
				yOffset = 160;
				aiState = 0;
				myDirection = -1;
				energy = 4;
				// Scans column aX from the top row down for the first solid tile, stopping at row
				// 7. It then steps back one row and converts to pixels, so the object sits on top
				// of that tile. With the first solid tile at row 6, y ends as 5 << 4 = 80.
				y = 0;
				while (!myWorld.isSolid(aX,  y) && y < 7) {
					y++;
				}
				y--;
				y = y << 4;
				break;
			
			case mFLOORJUMPER:
				w = 16;
				h = 14;
				xOffset = Globals.getRandom(2)*16 + 60;
				yOffset = 177;
				aiState = 0;
				// Starts at pixel row 112 whatever aY was.
				y = 112;
				energy = 6;
				break;
			
			case mSPIDER:
				w = 16;
				h = 16;
				xOffset = Globals.getRandom(3)*16 + 92;
				yOffset = 177;
				xOffsetAdd = 16;
				// At the last of the three frames the step starts negative, so update's ping-pong
				// stays within 92..124.
				if (xOffset == 124) {
					xOffsetAdd = -16;
				}
				energy = 6;
				aiState = 0;
				animSpeed = 2;
				// Starts falling at 72 sixteenths, four and a half pixels per tick, until update
				// lands it on a solid tile.
				ySpeed = 72;
				break;
				
			case mBITS:
				// Here aX is relative to the visible screen; adding worldOffsetX turns it into
				// world pixels.
				x = myWorld.worldOffsetX + aX;
				y = aY;
				w = 8;
				h = 8;
				xOffset = Globals.getRandom(3)*8 + 141;
				yOffset = 128;
				// The upward throw is -(r + 4) * 8, and the bounce speed is half of that. A draw
				// of 2 gives ySpeed -48 and yIncrease -24, which update uses as the first bounce.
				ySpeed = -(Globals.getRandom(6)+4) << 3;
				xSpeed = (Globals.getRandom(12) - 6) << 3;
				yIncrease = ySpeed >> 1;
				aiState = 0;
				// Gives 256 ticks of life, counted down in update.
				aiCountDown = 256;
				break;
			
			case mTOPSPIKE:
				w = 72;
				h = 169;
				xOffset = 0;
				yOffset = 0;
				aiState = 0;
				// Hangs the spike above its tile row, so its lower end starts at that row; with aY
				// 0 the 169-pixel spike starts at y -169.
				y-=h;
				aiCountDown = 64;
				energy = 256;
				// Writes TileMap.cMARKER into the map at column aX on row 0, with 4 and 1 as the
				// size arguments.
				myWorld.put(aX, 0, 4, 1, TileMap.cMARKER);
				break;
				
			case mTOPSPIKE2:
				x = aX;
				y = aY;
				w = 110;
				h = 160;
				// Left of pixel 160 it faces right and later slides right; otherwise it faces and
				// slides left.
				if (x < 160) {
					xOffset = 182;
					yOffset = 0;
					myDirection = 1;
				} else {
					xOffset = 72;
					yOffset = 0;
					myDirection = -1;
				}
				energy = 256;
				break;
				
			case mPLATFORM:
				renderPass = 1;
				w = 29;
				h = 7;
				// Centres the 29-pixel platform roughly on aX. renderPass ends as 3, the value
				// written last.
				x = aX - 15;
				y-=4;
				xOffset = 116;
				yOffset = 144;
				aiState = 0;
				renderPass = 3;
				isDangerous = false;
				break;
				
			case mPICKUP:
				x = aX;
				y = aY;
				// The animDelay set here is replaced by animSpeed at the end of init.
				animDelay =16;
				aiCountDown = 128;
				switch (subType) {
					case PICKUP_HEART:
						w = 8;
						h = 8;
						xOffset = (Globals.getRandom(4) << 3) + 96;
						yOffset = 0;
						break;
						
					case PICKUP_AMMO:
						w = 11;
						h = 9;
						xOffset = 96;
						yOffset = 8;
						break;
				}
				// A small upward hop, before doGravity takes over in update.
				ySpeed = -6;
				aiState = 0;
				isDangerous = false;
				break;
			
			case mBIGTURRET:
				w = 53;
				h = 43;
				x = aX;
				aiState = 0;
				energy = 24;
				animDelay = 2;
				// Stores a resting height five pixels below the placed row, then starts 48 pixels
				// lower; update raises the turret back up to targetY.
				targetY = y + 5;
				y+=48;
				xOffset = 0;
				xIncrease = 0;
				// Turrets left of pixel 140 use the frame column 106 further right. xIncrease
				// keeps that column so that update can add it back when it changes frames.
				if (x < 140) {
					xIncrease = 106;
				}
				xOffset+= xIncrease;
				yOffset = 0;
				
				myWorld.put(aX, 0, 2, 1, TileMap.cMARKER);
				break;
			
			case mDROPSHIP:
				w = 268;
				h = 28;
				xOffset = 0;
				yOffset = 0;
				aiState = 0;
				visible = false;
				break;
				
			case mPOWERUP:
				x = myWorld.worldOffsetX + aX;
				// Power-ups near the horizontal middle of the screen sit two pixels higher.
				if ((x > (Render.width>>1)-24) && (x < (Render.width>>1)+16)) {
					y-=2;
				}
				switch (subType) {
					case 0:
						w = 19;
						h = 8;
						xOffset = 48;
						yOffset = 48;
						break;
					
					case 1:
						w = 17;
						h = 10;
						xOffset = 97;
						yOffset = 17;
						break;
					
					case 2:
						w = 16;
						h = 9;
						xOffset = 32;
						yOffset = 48;
						break;
						
					case 3:
						w = 18;
						h = 10;
						xOffset = 67;
						yOffset = 48;
						break;
					
					case 4:
						w = 18;
						h = 7;
						xOffset = 85;
						yOffset = 48;
						break;
						
					case 5:
						w = 16;
						h = 9;
						xOffset = 100;
						yOffset = 145;
						break;
					
					case 6:
						w = 10;
						h = 11;
						xOffset = 116;
						yOffset = 17;
						break;
						
					case 10:
						w = 12;
						h =12;
						xOffset = 128;
						yOffset = 112;
						break;
					case 11:
						w = 12;
						h =12;
						xOffset = 116;
						yOffset = 112;
						break;
					case 12:
						w = 12;
						h =12;
						xOffset = 152;
						yOffset = 112;
						break;
					case 13:
						w = 12;
						h =12;
						xOffset = 164;
						yOffset = 112;
						break;
				}
				aiCountDown = 216;
				ySpeed = 0;
				yIncrease = -2;
				isDangerous = false;
				break;
				
				
		}
		// Early tutorial steps give every type except mSTONE two extra energy. For debris this
		// lengthens the lifetime by two ticks, and for statues it adds two countdown steps.
		if ((myWorld.tutorialStep < 2) && (myType != mSTONE)) {
			energy +=2;
		}
		// Syncs the fixed-point position with the final pixel position; without it the first float
		// update would undo any x or y change made above.
		floatX = x << 4;
		floatY = y << 4;
		// Every type starts with animDelay equal to animSpeed, which replaces any animDelay set in
		// the switch. Only the crit and spider cases set animSpeed here; other types keep the
		// value this object last had.
		animDelay = animSpeed;
	}
	
	
	/**
	 * Runs one tick for this object. It first works out the slow-motion shift, whether the object
	 * is off screen, which player it targets and whether it overlaps that player, and then runs
	 * the case for myType. Positions advance by speed >> slowMoFactor, and counters such as
	 * fireDelay fall by 16 >> slowMoFactor, so slow motion stretches both.
	 */
	public void update(TileMap myWorld, Player myPlayer, Player myPlayer2) {
		int slowMoFactor=0;
		Player tmpPlayer;
		
		boolean hitPlayer, offScreen = false;
		
		// Uses the stronger of the global and the monster-only slow-motion factors; with factor 3
		// a speed of 64 moves 8 sixteenths, half a pixel, per tick.
		if (myWorld.slowMoFactor > slowMoFactor) {
			slowMoFactor = myWorld.slowMoFactor;
		}
		if (myWorld.slowMonsterFactor > slowMoFactor) {
			slowMoFactor = myWorld.slowMonsterFactor;
		}
			
		// offScreen covers objects more than their own width outside the view, or below pixel row
		// 160; many cases use it to mute sounds and screen shake.
		if (x <= myWorld.worldOffsetX-w || x > myWorld.worldOffsetX + Render.width+w || y>160) {
			offScreen = true;
		}
			
		// In single-player mode the target is myPlayer.
		if (!myWorld.isCOOP) {
			tmpPlayer = myPlayer;
		} else {
			// which player was this monster targeting last ?
			switch (gotPlayerId) {
				case 1:
					tmpPlayer = myPlayer;
					break;
				case 2:
					tmpPlayer = myPlayer2;
					break;
				default:
					// check if we should change targets		
					int tx, ty, dx, dy;
					tx = Math.abs(myPlayer.x-x);
					ty = Math.abs(myPlayer.y-y);
					dx = Math.abs(myPlayer2.x-x);
					dy = Math.abs(myPlayer2.y-y);
								
					// Weighted distance that counts the horizontal gap twice. Player 1 at dx 40,
					// dy 0 scores 80, and player 2 at dx 20, dy 30 scores 70, so player 2 is
					// chosen; a tie goes to player 1.
					if (dy + (dx<<1) < ty + (tx<<1)) {
						tmpPlayer = myPlayer2;
					} else {
						tmpPlayer = myPlayer;
					}
					
					// Touching a living player overrides the distance choice, checking player 1
					// first.
					if (checkHitPlayer(myPlayer.x, myPlayer.y) && !myPlayer.Died) {
						tmpPlayer = myPlayer;
					} else if (checkHitPlayer(myPlayer2.x, myPlayer2.y) && !myPlayer2.Died) {
						tmpPlayer = myPlayer2;
					}
			}
		}
		hitPlayer =false;
		// No contact is reported with a dead player or one moving off screen.
		if ((!tmpPlayer.Died)  && (!tmpPlayer.onMovingOffscreen)) {
			hitPlayer = checkHitPlayer(tmpPlayer.x, tmpPlayer.y);
		}
		
		// Counts down the short hit flash; hitByBullet sets wasHit to 2.
		if (wasHit>0) {
			wasHit--;
		}
		switch (myType) {
			case mBIGTURRET:
				switch (aiState) {
					case 0:
						// Wakes when player 1 comes within 80 pixels of its left edge, and starts
						// rising.
						if (myPlayer.x > x-80) {
							aiState = 1;
							doMoveSound= true;
							doShoot = true;
							fireDelay = 0;
							ySpeed = -16;
						}
						break;
					
					case 1:
						// Rises one pixel per tick with smoke and screen shake until it reaches
						// targetY, where it snaps into place and stops.
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						myCanvas.fxAdd(x + Globals.getRandom(w), 112, FX.fEXPLODESMOKE, 0);
						myWorld.worldShake = 16;
						if (y <= targetY) {
							y = targetY;
							floatY = y << 4;
							ySpeed = 0;
							aiState = 2;
						}
						break;
						
					case 2:
						// Unfolds by stepping yOffset by 43 every third tick with sparkle effects;
						// 0, 43, 86, 129, 172 is four steps before the firing state.
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 2;
							yOffset+= 43;
							int i = 3;
							while (--i >= 0) {
								myCanvas.fxAdd(x + Globals.getRandom(w)-8, y + Globals.getRandom(h), FX.fTWIRL, 0);
							}
							if (yOffset > 129) {
								aiState = 3;
								yOffset = 0;
								xOffset = xIncrease + 53;
								fireDelay = 8;
							}
						}
						break;
						
					case 3:
						// Fires a bouncing ball every 256 units, about 17 ticks at normal speed.
						// Right-hand turrets fire left from their left edge, and left-hand turrets
						// fire right from x + 48.
						if (fireDelay > 0) {
							fireDelay -= 16 >> slowMoFactor;
						} else {
							fireDelay = 256;
							if (x > 140) {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBOUNCEBALL, x, y+25, -1);
							} else {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBOUNCEBALL, x+48, y+25, 1);
							}
							doShoot = true;
						}
						// Shows the 43 frame only in the last stretch before each shot.
						if (fireDelay > 8) {
							yOffset= 0;
						} else {
							yOffset = 43;
						}
						break;
						
					case 998:
						// The death state set by hitByBullet with a count of 24: an explosion
						// every tick and an explode sound every fourth tick, then aiState 999 and
						// died.
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 999;
							died = true;
						}
						if (aiCountDown % 4 == 0) {
							doExplodeSound = true;
						}
						myCanvas.fxAdd(x + Globals.getRandom(16) - 8, y+Globals.getRandom(16) - 8, FX.fEXPLODE, Globals.getRandom(3));
						myWorld.worldShake = 16;
						break;
				}
				
				// On contact the turret acts as a wall. The left turret holds player 1 at x + w -
				// 16 while they move left, the right turret holds them at x while they move right,
				// and in both cases their xSpeed is stopped.
				if (hitPlayer) {
					// keep the player from walking through the turret
					if ((x < 120) && (myPlayer.x < x + w-16) && (myPlayer.xSpeed <= 0)) {
						myPlayer.x = x + w -16;
						myPlayer.floatX = myPlayer.x << 4;
						myPlayer.xSpeed = 0;
						myPlayer.Frame = 112;
					} else if ((x > 120) && (myPlayer.xSpeed >= 0) && (myPlayer.x > x)) {
						myPlayer.x = x;
						myPlayer.floatX = myPlayer.x << 4;
						myPlayer.xSpeed = 0;
						myPlayer.Frame = 112;
					}
				}
				break;
			
			case mBEEZ:
				// Switches the yOffset row to face the side player 1 is on.
				if (myPlayer.x >= x) {
					yOffset = 160;
				} else if (myPlayer.x < x) {
					yOffset = 144;
				}
				// The wing frames ping-pong through 0, 16 and 32, advancing every third tick.
				if (animDelay > 0) {
					animDelay --;
				} else {
					animDelay = 2;
					xOffset = xOffset + xOffsetAdd;
					if (xOffset == 32) {
						xOffsetAdd = -16;
					} else if (xOffset == 0) {
						xOffsetAdd = 16;
					}
				}
				// Outside state 2 it steers vertically toward the player, changing speed in steps
				// of 8 and no longer accelerating once the speed reaches 16 either way.
				if (aiState != 2) {
					if (myPlayer.y > y) {
						if (ySpeed < 16) {
							ySpeed+=8;
						}
					} else if (myPlayer.y < y+24) {
						if (ySpeed > -16) {
							ySpeed-=8;
						}
					}
					floatY += ySpeed >> slowMoFactor;
					y = floatY >>4;
				}
				
				// Checks the tile at its horizontal centre, above or below depending on the
				// vertical direction. On a solid tile it snaps to that tile's edge and reverses
				// ySpeed.
				targetX = (x + 8) >> 4;
				if (ySpeed < 0) {
					targetY = y >> 4;
					if (myWorld.isSolid(targetX, targetY)) {
						y = (targetY << 4) + 16;
						floatY = y << 4;
						ySpeed = -ySpeed;
					}
				} else {
					targetY = (y+h) >> 4;
					if (myWorld.isSolid(targetX, targetY)) {
						y = (targetY << 4) - h;
						floatY = y << 4;
						ySpeed = -ySpeed;
					}
				}
				switch (aiState) {
					case 0:
						// Stays idle until player 1 is within 160 pixels on either side.
						if ((myPlayer.x>x-160) && (myPlayer.x<x+160)) {
							aiState = 1;
							animDelay = 2;
							doMoveSound = true;
						}
						break;

					case 1:
						if ((myPlayer.myDirection > 0) || (myPlayer.x < x-48)) {
							myDirection = -1;
						} else if ((myPlayer.myDirection < 0) || (myPlayer.x > x+48)) {
							myDirection = 1;
						}
						
						// When the player faces right, the bee accelerates right unless the player
						// is more than 64 pixels to its left, in which case it accelerates left;
						// the mirrored rule applies when the player faces left.
						if (myPlayer.myDirection > 0) {
							if (myPlayer.x < x-64) {
								if (xSpeed > -16) {
									xSpeed-=8;
								}
							} else {
								if (xSpeed < 16) {
									xSpeed+=8;
								}
							}
						} else {
							if (myPlayer.x > x+64) {
								if (xSpeed < 16) {
									xSpeed+=8;
								}
							} else {
								if (xSpeed > -16) {
									xSpeed-=8;
								}
							}
						}
						floatX += xSpeed >> slowMoFactor;
						x = floatX >>4;
						
						
						// The horizontal tile check at mid-height mirrors the vertical one: a
						// solid tile ahead snaps the bee to the tile edge and reverses xSpeed.
						targetY = (y + 8) >> 4;
						if (xSpeed < 0) {
							targetX = x >> 4;
							if (myWorld.isSolid(targetX, targetY)) {
								x = (targetX << 4) + 16;
								floatX = x << 4;
								xSpeed = -xSpeed;
							}
						} else {
							targetX = (x+w) >> 4;
							if (myWorld.isSolid(targetX, targetY)) {
								x = (targetX << 4) - w;
								floatX = x << 4;
								xSpeed = -xSpeed;
							}
						}
						
						if (fireDelay > 0) {
							fireDelay -= 16 >> slowMoFactor;
						} else {
							// Worlds below 4 wait 768 units, about 49 ticks, between shots; later
							// worlds wait 384, about 25 ticks.
							if (myWorld.world < 4) {
								fireDelay = 768;
							} else {
								fireDelay = 384;
							}
							if (myDirection > 0) {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBEEBALL, x+8, y+11, 1);
							} else {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBEEBALL, x, y+11, -1);
							}
							// The shot is fired even off screen, but doShoot is only raised on
							// screen.
							if (!offScreen) {
								doShoot = true;
							}
						}
						break;
						
					case 2:
						// State 2 waits out aiCountDown, fires once and returns to state 1.
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							if (myDirection > 0) {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBEEBALL, x+8, y+12, 1);
							} else {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBEEBALL, x, y+12, -1);
							}
							aiState = 1;
							doMoveSound = true;
						}
						break;
				}
				
				// Removed once it has scrolled fully past the left edge of the view.
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
				
			
			case mDROPSHIP:
				switch (aiState) {
					case 0:
						// Triggered once player 1 passes its x; the ship then shakes the screen
						// for about 16 ticks before it appears.
						if (myPlayer.x > x) {
							aiState = 1;
							aiCountDown = 16;
							doMoveSound = true;
						}
						break;
						
					case 1:
						myWorld.worldShake = 16;
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 2;
							fireDelay = 0;
							visible = true;
							// Appears w + 16 pixels left of the view and flies right at 128, eight
							// pixels per tick.
							x = myWorld.worldOffsetX - (w +16);
							floatX = x << 4;
							xSpeed = 128;
						}
						break;
						
					case 2:
						myWorld.worldShake = 32;
						floatX += xSpeed >>slowMoFactor;
						x = floatX >> 4;
						if (x > (Render.width + myWorld.worldOffsetX + 16)) {
							died = true;
						}
						// fireDelay 32 falls in steps of 16 >> slowMoFactor, which divide 32 for
						// factors 0 to 4, so it lands exactly on 0. That gives a missile every 2
						// ticks at normal speed and every 16 at factor 3.
						if (fireDelay > 0) {
							fireDelay-= 16 >> slowMoFactor;
						}
						if (fireDelay == 0) {
							Globals.getRandom(64);
							myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bMISSILE, x+Globals.getRandom(w)-24, y, 1);
							fireDelay = 32;
						}
						break;
				}
				break;
				
			case mPLATFORM:
				switch (aiState) {
					case 0:
						// Activates once player 1 has at least myWorld.continueCount coins;
						// aiCountDown then climbs by 2 up to 16.
						if (myPlayer.coins >=myWorld.continueCount) {
							aiState = 1;
							yOffset = 151;
							aiCountDown = 2;
						}
						break;
						
					case 1:
						if (aiCountDown < 16) {
							aiCountDown+=2;
						}
						break;
				}
				
				// Carries player 1 from above. If the player is within the platform's width, has a
				// y between y - 17 and y - 8 and is not rising, they are set on top at y - 16 and
				// landed. Standing nearly still also raises onTransporter by 2, up to 32.
				if ((myPlayer.x + 12 > x) && (myPlayer.x < x+w-4)) {
					if ((myPlayer.y + 16 <= y+8) && (myPlayer.y >= y -17) && (myPlayer.ySpeed>=0)) {
						myPlayer.onGround = true;
						myPlayer.y = y-16;
						myPlayer.floatY = myPlayer.y << 4;
						myPlayer.ySpeed = 0;
						if ((myPlayer.xSpeed > -16) && (myPlayer.xSpeed < 16) && (!myPlayer.Died)) {
							if (myPlayer.onTransporter < 32) {
								myPlayer.onTransporter+=2;
							}
						}
					}
				}
				break;
				
				
			case mTOPSPIKE:
				// Resets the height each tick, then trims it so the lower end never goes past row
				// 116; at y 0 that makes h 116.
				h = 169;
				if ((y + h) > 116) {
					h = 116 - y;
				}
				
				// only the middle part of the spike hurts
				if (hitPlayer) {
					// Only contact between 8 and 56 pixels from the left edge of the 72-pixel
					// spike counts, and this case calls player 1's hit itself.
					hitPlayer = false;
					if (myPlayer.x > x + 8)  {
						if (myPlayer.x < x + 56) {
							hitPlayer = true;
						}
					}
					if (hitPlayer) {
						myPlayer.hit(this, myWorld);
					}
				}
					
				switch (aiState) {
					case 0:
						// State 0 slides the spike down one pixel per tick until its lower end
						// reaches row 16, and after aiCountDown ticks it drops.
						if ((y+h)<16) {
							y++;
						}
						floatY = y << 4;
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 1;
							doMoveSound = true;
							ySpeed = 0;
						}
						break;
					case 1:
						// Falls with speed growing by 16 per tick up to 256 until the top reaches
						// row 0, then rests for 64 ticks in state 2. Smoke and shake start once
						// the lower end reaches row 100.
						floatY+= ySpeed >> slowMoFactor;
						if (ySpeed < 256) {
							ySpeed+=16;
						}
						y = floatY >> 4;
						if (y>=0) {
							y = 0;
							floatY = y << 4;
							ySpeed = 0;
							aiState= 2;
							aiCountDown = 64;
							if (!offScreen) {
								doShoot = true;
							}
						}
						if ((y + h) >= 100) {
							if (!offScreen) {
								myCanvas.fxAdd(x+Globals.getRandom(w), 112, FX.fEXPLODESMOKE, 0);
							}
							if (!offScreen) {
								myWorld.worldShake = 16;
							}
						}
						break;
						
					case 2:
						myCanvas.fxAdd(x+Globals.getRandom(w), 112, FX.fEXPLODESMOKE, 0);
						if (!offScreen) {
							myWorld.worldShake = 16;
						}
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							// Retracts at two pixels per tick in state 3 and dies once it is fully
							// above the screen.
							aiState = 3;
							ySpeed = -(32);
						}
						break;
						
					case 3:
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (y <= -h) {
							died = true;
						}
						break;
						
					case 4:
						// State 4 waits out aiCountDown and then drops again through state 1.
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							if (!offScreen) {
								doMoveSound = true;
							}
							aiState = 1;
							ySpeed = 0;
						}
						break;
						
					case 999:
						// The 32-tick death sequence from hitByBullet alternates explosion and
						// smoke, with an explosion when aiCountDown % 6 is 4 or 5, and spawns
						// mBITS on even counts.
						if (aiCountDown > 0) {
							aiCountDown--;
							myWorld.worldShake = 16;
							if ((aiCountDown % 6) > 3) {
								myCanvas.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(h),FX.fEXPLODE, 0);
							} else {
								myCanvas.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(h),FX.fEXPLODESMOKE, 0);
							}
							if (aiCountDown % 2 == 0) {
								myCanvas.monsterAdd(mBITS, x+Globals.getRandom(w), y + Globals.getRandom(h), 6, 0);
							}
						} else {
							died = true;
						}
						break;
				}
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
			
			case mTOPSPIKE2:
				// only part of the sprite hurts
				if (hitPlayer) {
					hitPlayer = false;
					// Facing left, the harmful band is 16..84 pixels from x; facing right, it is
					// 40..84.
					if ((myDirection < 0) && (myPlayer.x > x + 16))  {
						if (myPlayer.x < x + 84) {
							hitPlayer = true;
						}
					}
					if ((myDirection > 0) && (myPlayer.x > x + 40))  {
						if (myPlayer.x < x + 84) {
							hitPlayer = true;
						}
					}
					if (hitPlayer) {
						myPlayer.hit(this, myWorld);
					}
				}
				
				switch (aiState) {
					// State 0 lasts one tick and arms a 24-tick rumble before the rise.
					case 0:
						doMoveSound = true;
						ySpeed = 0;
						xSpeed = 0;
						aiCountDown = 24;
						aiState = 1;
						break;
						
					case 1:
						myWorld.worldShake = 32;
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							doShoot = true;
							aiState = 2;
						}
						myCanvas.fxAdd(x + Globals.getRandom(w), y + 124 + Globals.getRandom(32), FX.fEXPLODESMOKE, 0);
						break;
						
					case 2:
						myWorld.worldShake = 32;
						// Rises with speed growing by 2 toward -24. Above row -96, one is added
						// back each tick, which weakens the push. Meanwhile it slides sideways at
						// up to 48 in myDirection.
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (ySpeed > -24) {
							ySpeed-=2;
						}
							
						if (y < -(96)) {
							if (ySpeed < -1) {
								ySpeed++;
							} else {
								ySpeed = 0;
							}
						} else {
							myCanvas.fxAdd(x + Globals.getRandom(w), y + 124 + Globals.getRandom(32), FX.fEXPLODESMOKE, 0);
						}
						floatX+=xSpeed >> slowMoFactor;
						if (myDirection > 0) {
							if (xSpeed < 48) {
								xSpeed+=2;
							}
						} else {
							if (xSpeed > -48) {
								xSpeed-=2;
							}
						}
						x = floatX >> 4;
						// Dies once it is 32 pixels past the left of the view, or, when facing
						// right, once x passes Render.width.
						if ((myDirection < 0) && (x+w+32 < myWorld.worldOffsetX)) {
							died = true;
						} else if ((myDirection > 0) && (x > Render.width)) {
							died = true;
						}
						break;
						
					case 999:
						if (aiCountDown > 0) {
							aiCountDown--;
							myWorld.worldShake = 16;
							if ((aiCountDown % 6) > 3) {
								myCanvas.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(h),FX.fEXPLODE, 0);
							} else {
								myCanvas.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(h),FX.fEXPLODESMOKE, 0);
							}
							if (aiCountDown % 2 == 0) {
								myCanvas.monsterAdd(mBITS, x+Globals.getRandom(w), y + Globals.getRandom(h), 6, 0);
							}
						} else {
							died = true;
						}
						break;
				}
				break;
			
				
			case mDRAGONTALE:
				switch (aiState) {
					case 0:
						// State 0 smokes on even world ticks and waits out aiCountDown before
						// rising at four pixels per tick.
						if (myWorld.worldAge % 2 == 0) {
							myCanvas.fxAdd(x + Globals.getRandom(w), 112, FX.fEXPLODESMOKE, 0);
						}
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 1;
							doMoveSound = true;
							doShoot = true;
							ySpeed = -64;
							fireDelay = 0;
						}
						break;
						
					case 1:
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (!offScreen) {
							myWorld.worldShake = 16;
						}
						// Shifts the first four myParts entries down one slot and puts a new
						// random sway value at the front.
						int i = 4;
						while (--i > 0) {
							myParts[i] = myParts[i-1];
						}
						
						myParts[0] = Globals.getRandom(8) - 4;
						
						// Dies once it has risen four of its heights above the top.
						if (y <= -(h*4)) {
							died = true;
						}
						if (fireDelay > 0) {
							fireDelay -= 16 >> slowMoFactor;
						} else {
							// Every 64 units, about 5 ticks, it fires a missile at a random height
							// up to 80 pixels below y, but only if that height lies within rows
							// 1..129. The missile goes right from x + 26 or left from x + 3.
							int ty = y + Globals.getRandom(80);
							if ((ty > 0) && (ty < 130)) {
								int tx = Globals.getRandom(64);
								if (tx > 32) {
									myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bMISSILE, x+26, ty, 1);
								} else {
									myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bMISSILE, x+3, ty, -1);
								}
							}
							fireDelay = 64;
						}
						if (hitPlayer) {
							myPlayer.hit(this, myWorld);
						}
						break;
						
					case 999:
						if (aiCountDown > 0) {
							aiCountDown--;
							myWorld.worldShake = 16;
							if ((aiCountDown % 6) > 3) {
								myCanvas.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(h),FX.fEXPLODE, 0);
							} else {
								myCanvas.fxAdd(x + Globals.getRandom(w), y + Globals.getRandom(h),FX.fEXPLODESMOKE, 0);
							}
							if (aiCountDown % 2 == 0) {
								myCanvas.monsterAdd(mBITS, x+Globals.getRandom(w), y + Globals.getRandom(h), 6, 0);
							}
						} else {
							died = true;
						}
						break;
				}
				break;
				
			// Heart and ammo pickups fall until touched, hop up, wait and are removed; the shared
			// aiCountDown below also limits how long they lie untouched.
			case mPICKUP:
				switch (subType) {
					case PICKUP_HEART:
						// The heart frames step by 8 from 96 to 120 every 32 units, which is every
						// third tick.
						if (animDelay > 0) {
							animDelay -= 16 >> slowMoFactor;
						} else {
							animDelay = 32;
							xOffset +=8;
							if (xOffset > 120) {
								xOffset = 96;
							}
						}
						if (aiState == 0) {
							doGravity(myWorld);
							// The touching target player collects it, and the hop starts from
							// player 1's height.
							if (hitPlayer) {
								tmpPlayer.addLife(this);
								y = myPlayer.y;
								ySpeed = -64;
								aiState = 1;
							}
						} else if (aiState == 1) {
							// The hop ignores slow motion: -64 rises by 8 per tick for eight
							// ticks, then a 48-count wait follows.
							floatY+= ySpeed;
							y = floatY >> 4;
							if (ySpeed < 0) {
								ySpeed+=8;
							} else {
								doMoveSound = true;
								aiCountDown = 48;
								aiState = 2;
							}
						} else {
							if (aiCountDown > 0) {
								aiCountDown--;
							} else {
								died = true;
							}
						}
						
						break;
						
					case PICKUP_AMMO:
						// The ammo pickup blinks: frame 96 for 48 units, about 4 ticks, then frame
						// 107 for 16 units, about 2 ticks.
						if (animDelay > 0) {
							animDelay -= 16 >> slowMoFactor;
						} else {
							if (xOffset == 96) {
								xOffset = 107;
								animDelay = 16;
							} else {
								xOffset = 96;
								animDelay = 48;
							}
						}
						if (aiState == 0) {
							doGravity(myWorld);
							if (hitPlayer) {
								tmpPlayer.addAmmo(this);
								y = myPlayer.y;
								ySpeed = -64;
								aiState = 1;
							}
						} else if (aiState == 1) {
							floatY+= ySpeed;
							y = floatY >> 4;
							if (ySpeed < 0) {
								ySpeed+=8;
							} else {
								doMoveSound = true;
								aiCountDown = 48;
								aiState = 2;
							}
						} else {
							if (aiCountDown > 0) {
								aiCountDown--;
							} else {
								died = true;
							}
						}
						break;
				}
				// The shared lifetime is 128 ticks from init. In state 2 both this countdown and
				// the inner one decrement aiCountDown, so the 48 wait runs about 24 ticks.
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					died = true;
				}
				break;
					
					
			case mDEBRIPARTICLE:
				// Falls with gravity of 8 up to 96 and keeps its launch speed sideways. It dies
				// once its pixel is inside a solid tile or its energy lifetime runs out, and it
				// leaves a small explosion every fourth tick.
				floatY += ySpeed >> slowMoFactor;
				y = floatY >> 4;
				int tx = x >> 4;
				int ty = y >> 4;
				
				if (myWorld.isSolid(tx, ty)) {
					died = true;
				}
				
				if (ySpeed < 96) {
					ySpeed+=8;
				}
				
				floatX += xSpeed >> slowMoFactor;
				x = floatX >> 4;
				
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					aiCountDown = 3;
					myCanvas.fxAdd(x, y, FX.fEXPLODESMALL, 0);
				}
				
				if (energy > 0) {
					energy--;
				} else {
					died=true;
				}
				break;
				
			
			case mGHOST:
				switch (aiState) {
					case 0:
						// Rises one pixel per tick until it is at row 96 or above, then starts
						// hopping toward player 1.
						y = floatY >> 4;
						if (y > 96) {
							floatY-=16;
						} else {
							aiState = 1;
							ySpeed = -16;
							if (myPlayer.x < x) {
								myDirection = -1;
								xSpeed = 0;
								xOffset = 0;
							} else {
								myDirection = 1;
								xSpeed = 0;
								xOffset = 16;
							}
						}
						break;
						
					case 1:
						if (hitPlayer) {
							myPlayer.hit(this, myWorld);
						}
						
						// Bounces on row 96: gravity of 8 up to 48 pulls it down, and at row 96 it
						// is thrown back up at -48. Sideways it accelerates by 4 up to 32, two
						// pixels per tick.
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (ySpeed < 48) {
							ySpeed+=8;
						}
						if (y > 96) {
							y = 96;
							floatY = y << 4;
							ySpeed = -48;
						}
						
						if (myDirection > 0) {
							if (xSpeed < 32) {
								xSpeed+=4;
							}
						} else {
							if (xSpeed > -32) {
								xSpeed-=4;
							}
						}
						
						floatX+= xSpeed >> slowMoFactor;
						x = floatX >> 4;
						
						// Dies when it leaves the view on either side.
						if ((x + w < myWorld.worldOffsetX) || (x>myWorld.worldOffsetX+Render.width)) {
							died = true;
						}
						break;
					
					case 2:
						// State 2 steps xOffset by 6 until it passes 30, drifting up one pixel per
						// tick.
						xOffset+=6;
						if (xOffset > 30) {
							died = true;
						}
						y-=1;
						break;
				}
				tx = (x + (w>>1)) >> 4;
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
				
			case mGHOUL:
				switch (aiState) {
					case 0:
						// Walks at one pixel per tick toward player 1, standing still while they
						// overlap horizontally; yOffset picks the row for its facing.
						if (myPlayer.x > x + w-2) {
							xSpeed = 16;
							myDirection = 1;
						} else if (myPlayer.x + 14< x) {
							xSpeed = -16;
							myDirection = -1;
						} else {
							xSpeed = 0;
						}
						if (myDirection > 0) {
							yOffset=0;
						} else {
							yOffset = 16;
						}
					    
						// Walls stop it through doHorizontal, and it hurts the chosen target
						// player.
						doHorizontal(myWorld, tmpPlayer);
						if (hitPlayer) {
							tmpPlayer.hit(this, myWorld);
						}
						
						// The walk frames 48, 64 and 80 advance every 64 units, about 5 ticks.
						if (animDelay > 0) {
							animDelay-= 16 >> slowMoFactor;
						} else {
							animDelay = 64;
							xOffset+=16;
							if (xOffset > 80) {
								xOffset = 48;
							}
						}
						
						// Alternates walking for aiCountDown ticks with pauses of about 16 ticks;
						// after each pause the next walk lasts about 32. init does not set
						// aiCountDown for ghouls, so the first walk uses whatever value the object
						// held.
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 1;
							aiCountDown = 16;
						}
						break;
					case 1:
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 0;
							aiCountDown = 32;
						}
						break;
				}
				// Bobs in every state: ySpeed swings between -18 and 18 in steps of 2, reversing
				// once it passes 16, and the bob ignores slow motion.
				ySpeed+=yIncrease;
				if (ySpeed < -16) {
					yIncrease=2;
				} else if (ySpeed > 16) {
					yIncrease=-2;
				}
				floatY+=ySpeed;
				y = floatY >> 4;
				tx = (x + (w>>1)) >> 4;
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
				
			
			case mENERGYORB:
				switch (aiState) {
					case 0:
						// Waits until it is on screen, then bobs with ySpeed between -28 and 28 in
						// steps of 4; touching the player removes it with a sound.
						if (x < myWorld.worldOffsetX + Render.width) {
							aiState = 1;
						}
						break;
					case 1:
						ySpeed+=yIncrease;
						if (ySpeed < -24) {
							yIncrease=4;
						} else if (ySpeed > 24) {
							yIncrease=-4;
						}
						floatY+=ySpeed>>slowMoFactor;
						y = floatY>>4;
						if (hitPlayer) {
							died = true;
							doMoveSound = true;
						}
						break;
				}
				tx = (x + (w>>1)) >> 4;
				break;
				
			case mSTONE:
				if (subType == 0) {
					// regular stone
					if (wasHit>0) {
						yOffset = 142;
					} else {
						yOffset = 126;
					}
					
					// The stone's own cell is freed before doGravity moves it and marked again
					// where it ends up, so only its current cell stays solid in the map.
					if (onGround) {
						// clear the tile the stone stood on before it moves
						myWorld.put(x>>4, y>>4, 1, 1, TileMap.cEMPTY);
					}
					
					doGravity(myWorld);
					// A falling stone hurts player 1 only while ySpeed is above 20.
					if ((ySpeed > 20) && (hitPlayer)) {
						myPlayer.hit(this, myWorld);
					}
					if (onGround) {
						// mark the tile the stone now rests on
						myWorld.put(x>>4, y>>4, 1, 1, TileMap.cTILE);
					}
				} else if (subType == 1) {
					// standing stone
					switch (aiState) {
						case 0:
							if (onGround) {
								// clear the tile the stone stood on before it moves
								myWorld.put(x>>4, y>>4, 1, 1, TileMap.cEMPTY);
							}
							
							doGravity(myWorld);
							// Counts down 32 ticks of contact while player 1 is in cover, then
							// tips the stone over with xSpeed 64 in the player's facing direction.
							if (hitPlayer && myPlayer.inCover) {
								// player is taking cover here, push the stone over after a while
								if (aiCountDown > 0) {
									aiCountDown--;
								} else {
									aiState = 1;
									if (myPlayer.myDirection > 0) {
										xSpeed = 64;
									} else {
										xSpeed = -64;
									}
								}
							}
							// Once tipping starts the cell is not marked again, so the stone is
							// absent from the map while it slides.
							if (aiState != 1) {
								if (onGround) {
									// mark the tile the stone now rests on
									myWorld.put(x>>4, y>>4, 1, 1, TileMap.cTILE);
								}
							}	
							break; 
							
						case 1:
							// slide until the speed runs out
							floatX += xSpeed >> slowMoFactor;
							x = floatX >> 4;
							// Friction takes off 4 per tick. From 64 the steps added are 64, 60,
							// …, 4, which is 544 sixteenths or 34 pixels; the stone then stops in
							// state 2 and marks the cell under its centre.
							if (xSpeed > 0) {
								xSpeed-=4;
							} else if (xSpeed < 0) {
								xSpeed+=4;
							} else {
								aiState = 2;
								doShoot = true;
								// mark the tile the stone came to rest on
								myWorld.put(((x+8) >> 4), y >> 4, 1, 1, TileMap.cTILE);
							}
							break; 
					}
				}
				if (subType != 2) {
					tx = (x + (w>>1)) >> 4;
				}
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}

				break;
				
			case mSKULLBAT:
				switch (aiState) {
					case 0:
						// Rises with speed growing by 8 toward -64 until it is above targetY, then
						// brakes by 8 per tick. When the speed reaches 0 it hovers in state 1 for
						// about 32 ticks.
						if (y> targetY) {
							if (ySpeed>-64) {
								ySpeed-=8;
							}
						} else {
							if (ySpeed<0) {
								ySpeed+=8;
								if (ySpeed>=0) {
									ySpeed =0;
									yIncrease=2;
									aiCountDown=32;
									aiState=1;
								}
							}
						}
			
						floatY+= ySpeed>>slowMoFactor;
						y = floatY >> 4;

						// The frame follows the vertical speed: fast rising, falling, or roughly
						// level.
						if (ySpeed <-32) {
							xOffset = 132;
						} else if (ySpeed > 16){ 
							xOffset = 180;
						} else {
							xOffset = 156;
						}
						break;
					
					
					case 1:
						// Hovers with ySpeed swinging between -18 and 18 in steps of 2.
						ySpeed += yIncrease;
						if (ySpeed < -16) {
							yIncrease = 2;
						} else if (ySpeed > 16) {
							yIncrease = -2;
						}
						floatY += ySpeed >> slowMoFactor;
						y = floatY >> 4;
			
						if (ySpeed <-8) {
							xOffset = 132;
						} else if (ySpeed > 8){ 
							xOffset = 180;
						} else {
							xOffset = 156;
						}
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 2;
							fireDelay = 4;
							aiCountDown = 4;
						}
						break;
						
					case 2:
						// Fires a rocket every 64 units, about 5 ticks, alternating sides by the
						// parity of aiCountDown. Starting from 4 it fires at 4, 3, 2, 1 and 0,
						// five rockets, then leaves in state 3.
						if (fireDelay > 0) {
							fireDelay -= 16 >> slowMoFactor;
						} else {
							if (aiCountDown % 2 == 0) {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bROCKET, x, y+13, 10);
								xOffset = 156;
								yOffset = 210;
							} else {
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bROCKET, x+17, y+13, 10);
								xOffset = 132;
								yOffset = 210;
							}
							fireDelay = 64;
							aiCountDown--;
							if (aiCountDown < 0) {
								aiState = 3;
								ySpeed = 24;
							}
						}
						break;
						
					case 3:
						// ySpeed starts at 24, so the bat dips briefly, then climbs away
						// accelerating to -96 and dies once fully above the top.
						if (ySpeed >-(96)) {
							ySpeed-=8;
						}
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (ySpeed <-32) {
							xOffset = 132;
						} else if (ySpeed > 8){ 
							xOffset = 180;
						} else {
							xOffset = 156;
						}
						if (y < -h) {
							died = true;
						}
						break;
				}
				// Adds exhaust smoke under both sides whenever it is moving up.
				if (ySpeed < 0) {
					myCanvas.fxAdd(x, y+17, FX.fGUNSMOKE, 0);
					myCanvas.fxAdd(x+18, y+17, FX.fGUNSMOKE, 0);
				}
				break;
			
			case mSMALLTURRET:
				// On two of every four world ticks the jitter history shifts one slot and its
				// front entry random-walks. Past ±4 the value is pulled back to ±2, and x becomes
				// startX plus that value plus one more random pixel.
				if (myWorld.worldAge % 4 < 2) {
					int i = 38;
					while (--i >= 0) {
						myParts[i+1] = myParts[i];
					}
					myParts[0]+= Globals.getRandom(3) - 1;
					
					if (myParts[0] < -4) {
						myParts[0] = -2;
					} else if (myParts[0] > 4) {
						myParts[0] = 2;
					}
					x = startX + (myParts[0] + Globals.getRandom(3) - 1);
					floatX = x << 4;
				}
				
				switch (aiState) {
					case 0:
						// Eases down toward row 102: the speed is half the remaining distance
						// times 16, capped at 64. From y 0 the cap gives 4 pixels per tick; at y
						// 96 the speed is 3 << 4 = 48. It stops at row 98.
						ySpeed = (102-y) >> 1;
						ySpeed = ySpeed << 4;
						if (ySpeed > 64) {
							ySpeed = 64;
						}
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (y >= 98) {
							y = 98;
							floatY = y << 4;
							aiState = 1;
							ySpeed = 0;
							yIncrease = -2;
							aiCountDown = 2;
							// The first shot comes after 608 units, then one every 512.
							// aiCountDown 2 allows two shots before a 32-tick wait and the climb
							// out.
							fireDelay = 512 + 96;
						}
						break;
					
					
					case 1:
						// Bobs between -18 and 18 in steps of 2, unaffected by slow motion.
						ySpeed += yIncrease;
						if (ySpeed < -16) {
							yIncrease = 2;
						} else if (ySpeed > 16) {
							yIncrease = -2;
						}
						floatY += ySpeed;
						y = floatY >> 4;
			
						if (fireDelay > 0) {
							fireDelay-=16 >> slowMoFactor;
						} else {
							myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bROCKET, x+8, y+5, myDirection);
							doShoot = true;
							fireDelay = 512;
							aiCountDown--;
							if (aiCountDown <= 0) {
								ySpeed = -4;
								aiState = 2;
								aiCountDown = 32;
							}
						}
						break;
						
					case 2:
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							aiState = 3;
						}
						break;
						
					case 3:
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						if (ySpeed >-128) {
							ySpeed-=8;
						}
						if (y < -h) {
							died = true;
						}
						break;
						
					case 999:
						// Death from hitByBullet happens within a single tick: four debris
						// effects, a shake, and died.
						int i = 4;
						while (--i >= 0) {
							myCanvas.fxAdd(x, y, FX.fDEBRIMONSTER, 9);
						}
						myWorld.worldShake = 16;
						died = true;
						break;
				}
				break;
				
			
			case mFLOORJUMPER:
				switch (aiState) {
					case 0:
						// Wakes when player 1 passes x - 64 plus a random margin, jumping with a
						// random upward speed toward a random peak height stored in targetY.
						if (myPlayer.x > x - 64 + Globals.getRandom(16)) {
							aiState = 1;
							ySpeed = -(Globals.getRandom(32) + 32);
							yIncrease = 8;
							startY = y;
							targetY = y-(Globals.getRandom(24)+16);
							if (!offScreen) {
								doMoveSound = true;
							}
							
							myWorld.worldShake = 2;
							myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
							myCanvas.fxAdd(x, y, FX.fEXPLODESMOKE,0);
						}
						break;
						
					case 1:
						floatY+= ySpeed >> slowMoFactor;
						y = floatY >> 4;
						// yIncrease pushes toward targetY, downward when above it and upward when
						// below it, so the jump swings around that height; each time it falls back
						// to startY it relaunches.
						ySpeed+=yIncrease;
						if (y < targetY) {
							yIncrease = 8;
						}
						else if (y > targetY) {
							yIncrease = -8;
						}
						if ((y >= startY) && (ySpeed > 0)) {
							y = startY;
							ySpeed = -(Globals.getRandom(32) + 32);
							yIncrease = 8;
							if (!offScreen) {
								doMoveSound = true;
							}
						}
						
						// Frames 60 and 76 alternate every nine ticks.
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 8;
							xOffset+=16;
							if (xOffset > 76) {
								xOffset = 60;
							}
						}
						if (hitPlayer) {
							myPlayer.hit(this, myWorld);
						}
						break;
				}

				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
				
				
			case mTURRITHING:
				switch (aiState) {
					case 0:
						// Wakes once player 1's x passes x - 96.
						if (myPlayer.x> x-96) {
							aiState = 1;
							animDelay = 2;
							doMoveSound = true;
							xSpeed = 0;
						}
						break;
					case 1:
						// The opening animation steps xOffset from 48 to 128 by 16 every third
						// tick, then moves to state 2.
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay =2;
							xOffset+=16;
							if (xOffset > 112) {
								aiState = 2;
								aiCountDown = 2;
							}
						}
						break;
					case 2:
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 2;
							// Flickers between frames 112 and 128; each return to 128 takes one
							// off aiCountDown, so a count of 2 gives two flickers before state 3.
							if (xOffset == 128) {
								xOffset = 112;
							} else {
								xOffset = 128;
								aiCountDown --;
								if (aiCountDown == 0) {
									aiState = 3;
								}
							}
						}
						break;
						
					case 3:
						doGravity(myWorld);
						// Goes straight to shooting if the player is already on the side it faces.
						// Otherwise it shows the turning frame 160 for three ticks and then turns
						// toward the player.
						if ((myPlayer.x < x && myDirection < 0) || (myPlayer.x > x+16 && myDirection > 0)) {
							aiState=4;
						} else {
							if (animDelay > 0) {
								animDelay--;
							} else {
								animDelay = 2;
								if (xOffset != 160) {
									xOffset = 160;
								} else {
									if (myPlayer.x < x) {
										xOffset = 128;
										aiState=4;
										myDirection = -1;
									} else {
										xOffset = 176;
										aiState=4;
										myDirection = 1;
									}
								}
							}
						}
						break;
						
					case 4:
						doGravity(myWorld);
						// Shoots every 384 units, about 25 ticks, in myDirection. The recoil frame
						// one step on lasts three ticks before the facing frame 128 or 176
						// returns.
						if (fireDelay > 0) {
							fireDelay -= 16 >> slowMoFactor;
						} else {
							fireDelay = 384;
							xOffset+=16;
							animDelay = 2;
							if (!offScreen) {
								doShoot = true;
							}
							myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bBEEBALL, x, y+4, myDirection);
						}
						if (animDelay > 0) {
							animDelay--;
						} else {
							if (myDirection < 0) {
								xOffset = 128;
							} else {
								xOffset = 176;
							}
						}
						
						// player is no longer in front of me, turn around
						if ((myPlayer.x < x && myDirection > 0) || (myPlayer.x > x+16 && myDirection < 0)) {
							aiState=3;
							animDelay = 2;
						}
						
						break;
						
					// State 5 resets to the closed frame and replays the opening from state 1.
					case 5:
						xOffset = 48;
						yOffset = 160;
						aiState = 1;
						animDelay = 2;
						xSpeed = 0;
						break;
				}
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				
				break;
				
				
			case mSPIDER:
				switch (aiState) {
					case 0:
						// While falling, the leg frames ping-pong between 92 and 124.
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 2;
							xOffset += xOffsetAdd;
							if (xOffset >= 124) {
								xOffsetAdd = -16;
							} else if (xOffset <= 92) {
								xOffsetAdd = 16;
							}
						}
						floatY += ySpeed >> slowMoFactor;
						y = floatY >> 4;
						
						// Lands on the first solid tile under its centre-bottom. It snaps on top
						// with a 12-pixel height and starts shooting in state 1, taking the first
						// frame direction from worldAge.
						tx = (x + 8) >> 4;
						ty = (y + h) >> 4;
						if (myWorld.isSolid(tx,  ty)) {
							for (int i=3;--i>=0;) {
								myCanvas.fxAdd(x + Globals.getRandom(16)-4, y + Globals.getRandom(8)-4, FX.fEXPLODESMOKE, 0);
							}
							doLandSound = true;
							w = 16;
							h = 12;
							y = (ty << 4) - h;
							aiState = 1;
							xOffset = 156;
							yOffset = 177;
							animDelay = 0;
							if (myWorld.worldAge % 16 == 0) {
								xOffsetAdd = 16 ;
							} else {
								xOffsetAdd = -16;
							}
						}
						if (y > 160) {
							died = true;
						}
						break;

					case 1:
						doGravity(myWorld);
						if (animDelay > 0) {
							// Every 128 units, about 9 ticks, the frame steps across 140, 156 and
							// 172 and back, and each frame fires a small ball left, straight or
							// right to match.
							animDelay -= 16 >> slowMoFactor;
						} else {
							animDelay = 128;
							xOffset += xOffsetAdd;
							switch (xOffset) {
								case 140: myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bSMALLBALL, x, y+1, -1);break;
								case 156: myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bSMALLBALL, x, y+1, 0);break;
								case 172: myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bSMALLBALL, x, y+1, 1);break;
							}
							if (xOffset >= 172) {
								xOffset = 172;
								xOffsetAdd = -16;
							} else if (xOffset <= 140) {
								xOffset = 140;
								xOffsetAdd= 16;
							}
						}
						break;
				}
				
				break;
			
			case mBITS:
				switch (aiState) {
					case 0:
						// Bounces using yIncrease as the next bounce speed, and halves both
						// yIncrease and xSpeed on each landing. Java's arithmetic shift leaves
						// negative values at -1, so tiny bounces continue until the 256-tick
						// lifetime ends. Touching player 1 gives one coin and removes the object.
						doGravity(myWorld);
						doHorizontal(myWorld, myPlayer);
						if (onGround) {
							if (ySpeed > 24) {
								doLandSound = true;
							}
							ySpeed = yIncrease;
							yIncrease = yIncrease >> 1;
							xSpeed>>=1;
						}
						if (hitPlayer) {
							doHitSound = true;
							myPlayer.addCoin(1, myWorld);
							aiState = 999;
							died = true;
						}
						break;
				}
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					died = true;
				}
				break;
				
			case mPOWERUP:
				switch (aiState) {
					case 0:
						// Waits until it is on screen, then bobs between -18 and 18 for its
						// 216-tick lifetime; the bob ignores slow motion.
						if (x < myWorld.worldOffsetX + Render.width) {
							aiState = 1;
						}
						break;
					case 1:
						ySpeed+=yIncrease;
						if (ySpeed < -16) {
							yIncrease=2;
						} else if (ySpeed > 16) {
							yIncrease=-2;
						}
						floatY+=ySpeed;
						y = floatY>>4;
						if (hitPlayer) {
							died = true;
							doMoveSound = true;
							// subType picks the effect on player 1. Values 0 to 6 give a weapon,
							// 10 slows monsters, 11 gives a shield, 12 fires two beams from the
							// player and 13 slows everything; any other value only removes the
							// power-up.
							switch (subType) {
								case 0:
									myPlayer.setWeapon(Player.i_PLOPPER);
									break;
								case 1:
									myPlayer.setWeapon(Player.i_TRIPLOPPER);
									break;
								case 2:
									myPlayer.setWeapon(Player.i_LASERCUT);
									break;
								case 3:
									myPlayer.setWeapon(Player.i_DUOGUN);
									break;
								case 4:
									myPlayer.setWeapon(Player.i_ROCKETLAUNCHER);
									break;
								case 5:
									myPlayer.setWeapon(Player.i_ELECTRIFIER);
									break;
								case 6:
									aiState = 999;
									myPlayer.setWeapon(Player.i_JETPACK);
									break;
								// A monster slow-motion factor of 3 divides monster movement steps
								// by 8 while slowMonsterCountdown runs from 240.
								case 10: // slowmo for monsters
									myWorld.SlowMonsterMotion =true;
									myWorld.slowMonsterFactor =3;
									myWorld.slowMonsterCountdown = 240;
									myPlayer.hasSlowmo=true;
									doShoot = true;
									break;
								case 11: // shield
									myPlayer.shield = 512;
									break;
								case 12: // arrows to both sides
									myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLIGHTBEAM, myPlayer.x + 12, myPlayer.y, 1);
									myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLIGHTBEAM, myPlayer.x - 5, myPlayer.y, -1);
									doShoot = true;
									break;
									
								case 13: // slowmo
									myWorld.SlowMotion =true;
									myWorld.slowMoFactor =3;
									myWorld.slowMoCountdown = 44;
									myPlayer.regenCounter= 36;
									doShoot = true;
									break;	
								
								case 20:
									aiState = 999;
									break;
							}
						}
						if (aiCountDown > 0) {
							aiCountDown--;
						} else {
							died = true;
						}
						break;
				}
				break;
			
		
		    case mCRIT:
				switch (aiState) {
					case 0:
				    	// Re-aims at player 1 every 16 world ticks at one pixel per tick, hops
				    	// when a random draw beats 120 of 128, and is clamped inside the map
				    	// width.
				    	if (myWorld.worldAge % 16 == 0) {
							if (myPlayer.x > x) {
								xSpeed = 16;
								myDirection = 1;
							} else if (myPlayer.x < x) {
								xSpeed = -16;
								myDirection = -1;
							}
						}
				    	doGravity(myWorld);
				    	doHorizontal(myWorld, myPlayer);
				    	if (onGround) {
				    		if (Globals.getRandom(128)>120) {
				    			ySpeed = -16;
				    		}
				    	}
				    	if (animDelay > 0) {
				    		animDelay--;
				    	} else {
				    		animDelay= 2;
				    		if (xOffset == 50) {
				    			xOffset = 74;
				    		} else {
				    			xOffset = 50;
				    		}
				    	}
				    	
				    	if (x < 0) {
				    		x = 0;
				    	}
				    	if (x > (TileMap.MAPWIDTH << 4) - w) {
				    		x = (TileMap.MAPWIDTH << 4 ) - w;
				    	}
				    	
						// Contact only hurts when a random draw is above 48 of 64.
						if ((hitPlayer) && (Globals.getRandom(64) > 48)) {
							myPlayer.hit(this, myWorld);
						}
						break;
					case 200:
						// Knockback state 200 comes from hitByBullet: the object spins by xSpeed
						// each tick and goes back to walking once it lands.
						rotation+=xSpeed;
				    	doGravity(myWorld);
				    	doHorizontal(myWorld, myPlayer);
				    	if (onGround) {
				    		rotation = 0;
				    		aiState = 0;
				    	}
						break;
				}
				
				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
				
			case mSCENERY:
				switch (subType) {
					case 1:
						//standing stone
						switch(aiState) {
							case 0:
								// wait for earthquake
								if (myWorld.worldShake > 0) {
									energy--;
									if (energy <= 0) {
										aiState = 2;
										aiCountDown = 0;
										animDelay = 4;
										doExplodeSound = true;
										xIncrease = 1;
										w = 31;
										h = 48;
									}
									if (energy < 8) {
										myCanvas.fxAdd(x+Globals.getRandom(w), y+Globals.getRandom(h), FX.fEXPLODESMOKE, 0);
									}
									myWorld.world3StoneEnergy = energy;
								}
								break;
						
							case 2:
								myWorld.world3StoneEnergy = 0;
								myWorld.worldShake = 16;
								// Tips further every fifth tick with a growing step: -1, -3, -6,
								// -10, … -45, then -55 clamped to -50 after ten steps, landing in
								// state 3.
								if (animDelay > 0) {
									animDelay--;
								} else {
									myCanvas.fxAdd(x+Globals.getRandom(w), y+Globals.getRandom(h), FX.fEXPLODESMOKE, 0);
									
									rotation -= xIncrease;
									
									if (xIncrease < 16) {
										xIncrease++;
									}
									animDelay = 4;
									if (rotation <= -(50)) {
										rotation = -(50);
										aiState = 3;
										doLandSound = true;
									}
								}
								break;
						}
						
						// Follows the world shake offset on both axes from its start position,
						// whatever its state.
						x = startX + myWorld.shakeR;
						y = startY + myWorld.shakeR;
						break;
						
					case 4:
						// The torch gives off smoke only while on screen.
						if (!offScreen) {
							myCanvas.fxAdd(x+1+Globals.getRandom(3), y, FX.fTORCHSMOKE,0);
						}
						break;
						
					case 5: // first statue
						switch(aiState) {
							case 0:
								// Every 64 world ticks when worldRandomValue is above 76, the
								// statue loses one energy and saves it. At zero it switches to
								// state 1, which emits a light and an energy ball every tick.
								if ((myWorld.worldAge % 64==0) && (myWorld.worldRandomValue>76)) {
									energy--;
									if (energy <= 0) {
										aiState = 1;
										aiCountDown = 0;
										doExplodeSound = true;
									}
									myWorld.world2StatueEnergy1 = energy;
								}
								break;
						
							case 1:
								myCanvas.fxAdd(x+2, y - 80, FX.fENERGYLIGHT, 0);
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bENERGYBALL, x, y - 17, 0);
								break;
						}
						break;
						
					case 6: // second statue
						switch(aiState) {
							case 0:
								// Works like the first statue but saves into world2StatueEnergy2
								// and plays no explode sound when it breaks.
								if ((myWorld.worldAge % 64==0) && (myWorld.worldRandomValue> 76)) {
									energy--;
									if (energy <= 0) {
										aiState = 1;
										aiCountDown = 0;
									}
									myWorld.world2StatueEnergy2 = energy;
								}
								break;
						
							case 1:
								myCanvas.fxAdd(x+2, y - 80, FX.fENERGYLIGHT, 0);
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bENERGYBALL, x, y - 17,0);
								break;
						}
						
						break;

					case 7: // third statue
						switch(aiState) {
							case 0:
								// Works like the first statue but saves into world2StatueEnergy3
								// and plays no explode sound when it breaks.
								if ((myWorld.worldAge % 64==0) && (myWorld.worldRandomValue> 76)) {
									energy--;
									if (energy <= 0) {
										aiState = 1;
										aiCountDown = 0;
									}
									myWorld.world2StatueEnergy3 = energy;
								}
								break;
						
							case 1:
								myCanvas.fxAdd(x+2, y - 80, FX.fENERGYLIGHT, 0);
								myCanvas.bulletAdd(Bullets.OWNER_MONSTER, Bullets.bENERGYBALL, x, y - 17, 0);
								break;
						}
						break;
		
				}
				break;
				
				
			case mSKULLS:
				switch (aiState) {
					case 0:
						// Rising animation: frames advance by 16 every 148 units, about every
						// eleventh tick. It takes four steps, from 0 past 48 or from 64 past 112,
						// before walking starts on the row set by subType.
						if (animDelay > 0) {
							animDelay -= 16 >> slowMoFactor;
						} else {
							animDelay = 148;
							xOffset += 16;
							if (myDirection > 0) {
								if (xOffset > 48) {
									if (subType == 0) {
										xOffset = 0;
										yOffset = 0;
									} else {
										xOffset = 112;
										yOffset = 80;
									}
									aiState = 1;
								}
							} else {
								if (xOffset > 112) {
									if (subType == 0) {
										xOffset = 0;
										yOffset = 16;
									} else {
										xOffset = 112;
										yOffset = 96;
									}
									aiState = 1;
								}
							}
						}
						// The walk starts on a random frame of its cycle, shifted by 112 for
						// subType 1, with the ping-pong direction set so the frame stays in range.
						if (aiState == 1) {
							xOffset = Globals.getRandom(3) << 4;
							if (xOffset == 32) {
								xOffsetAdd = -16;
							} else {
								xOffsetAdd = 16;
							}
							if (subType == 1) {
								xOffset+=112;
							}
						}
						
						tx = (x + (w>>1)) >> 4;
						break;
						
					case 1:
						// Re-aims every 16 world ticks at half a pixel per tick, then walks with
						// doGravity and doHorizontal and hurts the chosen target player.
						if (myWorld.worldAge % 16 == 0) {
							if (myPlayer.x > x) {
								xSpeed = 8;
								myDirection = 1;
							} else if (myPlayer.x < x) {
								xSpeed = -8;
								myDirection = -1;
							}
						}
						
						if (animDelay > 0) {
							animDelay -= 16 >> slowMoFactor;
						} else {
							animDelay = 96;
							xOffset += xOffsetAdd;
							if (subType == 0) {
								if (xOffset == 32) {
									xOffsetAdd = -16;
								} else if (xOffset == 0) {
									xOffsetAdd = 16;
								}
							} else {
								if (xOffset == 144) {
									xOffsetAdd = -16;
								} else if (xOffset == 112) {
									xOffsetAdd = 16;
								}
							}
						}
						if (subType == 0) {
							if (myDirection > 0) {
								yOffset=0;
							} else {
								yOffset = 16;
							}
						} else {
							if (myDirection > 0) {
								yOffset=80;
							} else {
								yOffset = 96;
							}
						}
						
						doGravity(myWorld);
						doHorizontal(myWorld, tmpPlayer);
						
						if (hitPlayer) {
							tmpPlayer.hit(this, myWorld);
						}
						break;
				}

				if (x + w < myWorld.worldOffsetX) {
					died = true;
				}
				break;
		}
	}
	

	
	
	/**
	 * Marks the object died when it is more than 64 pixels outside the view, whose width is given
	 * by displayW.
	 */
	public void checkOffWorld(TileMap myWorld, int displayW) {
		if (x < myWorld.worldOffsetX - 64) {
			died = true;
		} else if (x > myWorld.worldOffsetX + displayW + 64) {
			died = true;
		}
	}
	
	
	/**
	 * Applies one tick of gravity with vertical tile collision. ySpeed grows by 4 up to 128
	 * regardless of slow motion, while the position step is shifted by slowMoFactor.
	 */
	public void doGravity(TileMap myWorld) {
		onGround = false;
		int slowMoFactor=0;
		if (myWorld.slowMoFactor > slowMoFactor) {
			slowMoFactor = myWorld.slowMoFactor;
		}
		if (myWorld.slowMonsterFactor > slowMoFactor) {
			slowMoFactor = myWorld.slowMonsterFactor;
		}
		

		floatY+= ySpeed>>slowMoFactor;
		if (ySpeed < 128) {
			ySpeed+=4;
		}
		y = floatY >> 4;
		
		// While the object is fully above the top of the map, nothing collides.
		if ((y + h) < 0) {
		} else {
			// Falling past row 160 parks the object at 176 and marks it died.
			if (y > 160) {
				y = 176;
				floatY = y << 4;
				died = true;
			}
			
			// Moving up, a tile above its centre reported by isSolidBelow pushes it just under
			// that tile, without changing ySpeed.
			if (ySpeed<0) {
				int tx = (x + (w>>1)) >> 4;
				int ty = y >> 4;
				if (myWorld.isSolidBelow(tx,  ty)) {
					y = (ty << 4) + 16;
					floatY = y << 4 ;
				}
			} else {
				int tx = (x + (w>>1)) >> 4;
				// Moving down, a solid tile under the centre-bottom snaps it on top, zeroes ySpeed
				// and sets onGround; a landing sound plays only above speed 8.
				int ty = (y+h) >> 4;
				if (myWorld.isSolid(tx,  ty)) {
					y=  (ty << 4) - h;
					floatY = y << 4;
					if (ySpeed > 8) {
						doLandSound= true;
					}
					ySpeed = 0;
					onGround = true;
				}
			}
			int tx = (x + (w>>1)) >> 4;
		}
	}
	
	
	/**
	 * Moves by xSpeed with wall and ledge checks, setting myDirection from the sign of xSpeed and
	 * clearing hitWall and atEdge first.
	 */
	public final void doHorizontal(TileMap myWorld, Player myPlayer) {
		int slowMoFactor=0;
		
		if (myWorld.slowMoFactor > slowMoFactor) {
			slowMoFactor = myWorld.slowMoFactor;
		}
		if (myWorld.slowMonsterFactor > slowMoFactor) {
			slowMoFactor = myWorld.slowMonsterFactor;
		}
		
		hitWall = false;
		atEdge = false;
		floatX += xSpeed >> slowMoFactor;
		if (xSpeed > 0) {
			myDirection = 1;
		} else if (xSpeed < 0) {
			myDirection = -1;
		}
		x = floatX >> 4;
		if (xSpeed < 0) {
			int tx = (x)  >> 4;
			int ty = (y+2) >> 4;
			int ty2 = (y+h-2) >> 4;
			
			// Walking left on the ground, atEdge is raised when the leading tile and the tile
			// diagonally below-left are both open.
			if ((onGround) && (!myWorld.isSolid(tx,ty)) && (!myWorld.isSolid(tx-1,ty+1))) {
				atEdge = true;
			}
			
			// The leftmost visible tile column counts as a wall, as do isSolidBelow tiles at the
			// top and bottom of the leading side. A hit puts the object at that tile's right edge:
			// from x 37 the column is 2 and x becomes 48.
			if ((tx == (myWorld.worldOffsetX>>4)) || myWorld.isSolidBelow(tx, ty) || myWorld.isSolidBelow(tx, ty2)) {
				x = (tx << 4) + 16;
				floatX = x << 4;
				hitWall = true;
			}
			
		} else {
			// Moving right, it checks the column of its right edge and the column 16 pixels on.
			// tx1 reaching Render.width >> 4 counts as a wall, and a hit sets x to tx1 * 16 - 16.
			int tx = (x+w-2) >> 4;
			int tx1 = (x+16) >> 4;
			int ty = (y+2) >> 4;
			int ty2 = (y+h-2) >> 4;
			if ((onGround) && (!myWorld.isSolid(tx,ty)) && (!myWorld.isSolid(tx+1,ty+1))) {
				atEdge = true;
			}
			
			if ((tx1 == (Render.width>>4)) || myWorld.isSolidBelow(tx1, ty) || myWorld.isSolidBelow(tx1, ty2) ||myWorld.isSolidBelow(tx, ty) || myWorld.isSolidBelow(tx, ty2)) {
				x = (tx1 << 4) - 16;
				floatX = x << 4;
				hitWall= true;
			}

		}
	}
	

		
	/**
	 * Treats the player as a 12 by 12 box at (playerX, playerY) and tests overlap with this
	 * object's w by h box, edges included; a player whose x equals x + w still counts as touching.
	 */
	public boolean checkHitPlayer(int playerX, int playerY) {
		return(((playerX + 12) >= x) && ((playerX) <= x + w) && ((playerY + 12) >= y) && ((playerY) <= y + h));
	}

	
	/**
	 * Applies one bullet and returns true when it hits this object, false when the type ignores
	 * it. Enemies lose myBullet.energy and flash through wasHit. At zero energy they are clamped
	 * to 0, set died or a death aiState, spawn effects and may add score to myPlayer.
	 */
	public final boolean hitByBullet(Bullets myBullet, TileMap myWorld, Player myPlayer) {
		// bullets of type 2 always count as a hit
		if (myBullet.myType == Bullets.bRAINDROP) {
			return true;
		}
		
		switch (myType) {
			case mBIGTURRET:
				// Ignores trigger bullets and any bullet once dying. At zero it enters the 24-tick
				// death state 998 that update runs, throws three debris particles and adds 20
				// score.
				if ((myBullet.myType == Bullets.bTRIGGER) || (aiState > 900)) {
					return false;
				}
				energy -=myBullet.energy;
				myCanvas.fxAdd(x+Globals.getRandom(8)-4, y + Globals.getRandom(8)-4, FX.fEXPLODE, 0);
				myCanvas.fxAdd(x+Globals.getRandom(8)-4, y + Globals.getRandom(8)-4, FX.fEXPLODESMOKE, 0);
				if (energy<=0) {
					energy = 0;
					aiState = 998;
					aiCountDown = 24;
					doExplodeSound = true;
					int i = 3;
					while (--i >= 0) {
						myCanvas.monsterAdd(mDEBRIPARTICLE, x + Globals.getRandom(w), y + Globals.getRandom(h), 1, 0);
					}
					myPlayer.addScore(20);
				}
				return true;
			
			case mGHOST:
				wasHit = 2;
				energy -= myBullet.energy;
				if (energy <= 0) {
					energy = 0;
					died = true;
					aiState = 999;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODE, 0);
					myPlayer.addScore(10);
				}
				return true;
				
			
			case mSKULLS:
				wasHit = 2;
				energy -= myBullet.energy;
				if (energy <= 0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					if (subType == 0) {
						int i = 3;
						// --i > 0 runs for 2 and 1, so two skull pieces fly in the bullet's
						// direction.
						while (--i > 0) {
							if (myBullet.xSpeed < 0) {
								myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISKULL, i*-1);
							} else {
								myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISKULL, i*1);
							}
						}
					} else {
						
						if (myBullet.xSpeed < 0) {
							myCanvas.fxAdd(x, y+1, FX.fDEBRISKULL, -4);
							myCanvas.fxAdd(x, y+11, FX.fDEBRIZOMBIE, -5);
						} else {
							myCanvas.fxAdd(x, y+1, FX.fDEBRISKULL, 4);
							myCanvas.fxAdd(x, y+11, FX.fDEBRIZOMBIE, 5);
						}
						
						for (int i = 4; --i >= 0;) {
							myCanvas.fxAdd(x + Globals.getRandom(16), y + Globals.getRandom(4), FX.fBLOODDEBRI, 0);
						}
						
					}
					myCanvas.fxAdd(x, y-4, FX.fEXPLODE, 0);
					myPlayer.addScore(10);
				}
				return true;
			

			case mGHOUL:
				wasHit = 2;
				energy -= myBullet.energy;
				if (energy <= 0) {
					energy = 0;
					died = true;
					aiState = 999;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODE, 0);
					if (myBullet.xSpeed > 0) {
						myCanvas.fxAdd(x, y, FX.fGHOULDIED, 1);
					} else {
						myCanvas.fxAdd(x, y, FX.fGHOULDIED, -1);
					}
					myPlayer.addScore(15);
				}
				return true;
				
			case mENERGYORB:
				return false;
				
			case mSTONE:
				// Stone chips fly against the bullet's direction; at zero energy the stone also
				// frees its map cell and throws debris.
				if (myBullet.xSpeed < 0) {
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRI, 1);
				} else {
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRI, -1);
				}
				energy -=myBullet.energy;
				wasHit = 2;
				if (energy<=0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					
					myWorld.put(x >> 4, y>>4, 1, 1, TileMap.cEMPTY);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 0);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 1);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 2);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 3);
					
					for (int i = 3; --i >= 0;) {
						myCanvas.fxAdd(x+Globals.getRandom(16)-8, y + Globals.getRandom(16)-8, FX.fEXPLODE, Globals.getRandom(3));
						myCanvas.monsterAdd(mDEBRIPARTICLE, x + Globals.getRandom(w), y + Globals.getRandom(h), 1, 0);
					}
					
					myWorld.worldShake = 16;
				}
				return true;
				
			case mSMALLTURRET:
				// Turret death is finished by update's state 999, which adds debris and sets died.
				if (myBullet.myType == Bullets.bTRIGGER || aiState == 200) {
					return false;
				}
				energy-=myBullet.energy;
				wasHit = 2;
				doMoveSound= true;
				if (energy<=0) {
					energy = 0;
					aiState = 999;
					doExplodeSound = true;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODESMALL, 0);
				}
				return true;
				
			case mSCENERY:
				return false;
			
			case mSKULLBAT:
				if (myBullet.myType == Bullets.bTRIGGER || aiState == 200) {
					return false;
				}
				energy-=myBullet.energy;
				wasHit = 2;
				doMoveSound= true;
				if (energy<=0) {
					energy = 0;
					died = true;
					aiState = 999;
					for (int i = 4;--i>=0;) {
						myCanvas.fxAdd(x, y, FX.fDEBRIMONSTER, 10);
					}
					doExplodeSound = true;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODESMALL, 0);
				}
				return true;
			
			case mBEEZ:
				if (myBullet.myType == Bullets.bTRIGGER) {
					return false;
				}
				energy-=myBullet.energy;
				wasHit = 2;
				if (energy<=0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODE, 0);
					myPlayer.addScore(10);
				}
				return true;
			
			case mCRIT:
				if (myBullet.myType == Bullets.bTRIGGER || aiState == 200) {
					return false;
				}
				energy-=myBullet.energy;
				wasHit = 2;
				// Every hit knocks the crit away from the bullet and upward in state 200, and
				// further bullets pass through while it is in that state.
				aiState = 200;
				if (myBullet.xSpeed > 0) {
					xSpeed = 32;
				} else if (myBullet.xSpeed < 0) {
					xSpeed = -32;
				}
				ySpeed = -32;
				myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
				doMoveSound= true;
				if (energy<=0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODE, 0);
				
					myPlayer.addScore(15);
				}
				return true;
				
			case mTURRITHING:
				if (myBullet.myType == Bullets.bTRIGGER || aiState == 200) {
					return false;
				}
				energy-=myBullet.energy;
				wasHit = 2;
				myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
				if (energy<=0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					myCanvas.fxAdd(x, y-4, FX.fEXPLODE, 0);
					myPlayer.addScore(5);
				}
				return true;
				
			case mBITS:
				return false;
				
			case mDROPSHIP:
				return false;
				
			case mPLATFORM:
				// Platforms react only to trigger bullets, and only subType 2 starts moving; the
				// bullet is never reported as a hit.
				if (myBullet.myType != Bullets.bTRIGGER) {
					return false;
				}
				if (subType == 2) {
					aiState= 1;
					doMoveSound = true;
				}
				return false;
				
			case mPICKUP:
				return false;
				
			case mPOWERUP:
				return false;
				
			case mSPIDER:
				if (myBullet.myType == Bullets.bTRIGGER || aiState == 200) {
					return false;
				}
				energy -= myBullet.energy;
				wasHit = 2;
				myCanvas.fxAdd(x +Globals.getRandom(8) - 4, y + Globals.getRandom(8) - 4, FX.fEXPLODE, 0);
				if (myBullet.xSpeed < 0) {
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRI, 1);
				} else {
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRI, -1);
				}
				if (energy <= 0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					
					for (int i = 3; --i >= 0;) {
						myCanvas.fxAdd(x+Globals.getRandom(16)-8, y + Globals.getRandom(16)-8, FX.fEXPLODE, Globals.getRandom(3));
						myCanvas.monsterAdd(mDEBRIPARTICLE, x + Globals.getRandom(w), y + Globals.getRandom(h), 1, 0);
					}
					
					myWorld.worldShake = 16;
					myPlayer.addScore(5);
				}
				return true;
				
			case mFLOORJUMPER:
				if (myBullet.myType == Bullets.bTRIGGER || aiState == 200) {
					return false;
				}
				energy -= myBullet.energy;
				wasHit = 2;
				myCanvas.fxAdd(x +Globals.getRandom(8) - 4, y + Globals.getRandom(8) - 4, FX.fEXPLODE, 0);
				myCanvas.fxAdd(x +Globals.getRandom(8) - 4, y + Globals.getRandom(8) - 4, FX.fEXPLODESMOKE, 0);
				if (energy <= 0) {
					energy = 0;
					died = true;
					aiState = 999;
					doExplodeSound = true;
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 0);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 1);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 2);
					myCanvas.fxAdd(myBullet.x, myBullet.y, FX.fDEBRISTONE, 3);
					
					for (int i = 3; --i >= 0;) {
						myCanvas.fxAdd(x+Globals.getRandom(16)-8, y + Globals.getRandom(16)-8, FX.fEXPLODE, Globals.getRandom(3));
						myCanvas.monsterAdd(mDEBRIPARTICLE, x + Globals.getRandom(w), y + Globals.getRandom(h), 1, 0);
					}
					
					myWorld.worldShake = 16;
					myPlayer.addScore(5);
				}
				return true;
				
			case mTOPSPIKE:
				// Large enemies go to 999 with a 32-tick countdown that update turns into
				// explosions and bits.
				if (myBullet.myType == Bullets.bTRIGGER || aiState > 900) {
					return false;
				}
				energy-=myBullet.energy;
				if (energy<=0) {
					energy = 0;
					aiState = 999;
					aiCountDown = 32;
				}
				return true;
				
				
			case mDRAGONTALE:
				if (myBullet.myType == Bullets.bTRIGGER || aiState > 900) {
					return false;
				}
				energy-=myBullet.energy;
				if (energy<=0) {
					energy = 0;
					aiState = 999;
					aiCountDown = 32;
				}
				return true;
				
				
			case mTOPSPIKE2:
				// mTOPSPIKE2 also ignores bullets in states 0 and 1, before it starts rising.
				if (myBullet.myType == Bullets.bTRIGGER || aiState > 900 || aiState < 2) {
					return false;
				}
				energy-=myBullet.energy;
				if (energy<=0) {
					energy = 0;
					aiState = 999;
					aiCountDown = 32;
				}
				return true;
		}
		// Any myType value outside the cases above ignores bullets.
		return false;
	}
}
