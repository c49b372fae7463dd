/*
 * Runs one short-lived visual effect, such as debris, smoke, explosions, floating text, glows or
 * tossed medikit pieces. A caller picks a type code with init, which sets the sprite size,
 * sprite-sheet coordinates, speeds and lifetime for that type. init then converts positions,
 * speeds and the frame delay to fixed point with 4 fractional bits. update is then called once per
 * tick: it counts the frame timer down, advances animFrame and raises died when the type's last
 * frame passes, then moves and fades the effect and, for falling types, collides it with the
 * TileMap's 16-pixel tiles. Several types rewrite fType or SubType in init so that update treats
 * them as plain debris or shells, and the TileMap's slowMoFactor scales most timers and moves by
 * right shifts.
 */
package com.galsaria.groundskeep2;

import com.galsaria.utils.Render;

public class FX {
	/**
	 * Type codes for init's aType. The values only need to be distinct because they are matched in
	 * switches. update does not see fDEBRISKULL, fDEBRIMONSTER, fDEBRISTONE or fBLOODDEBRI after
	 * init, because init replaces their fType.
	 */
	public static final int	fTWIRL		=	1;			// normal animated nothingness
	public static final int	fBALLPARTICLE		=	12;			// small fading ball particle
	public static final int	fSHOOTFLASH	=	2;			// flash pulse for guns and orbs
	public static final int	fDEBRI		=		3;			// debri for falling down!
	public static final int	fRAINDEBRI	=	4;			// debri for falling down from rain!
	public static final int fDEBRIZOMBIE = 		13;			// dust for zombies
	public static final int	fDEBRISKULL	=	5;			// debri for bomb junkie!
	public static final int	fDEBRISTONE	=	6;			// debri for falling maces and such
	public static final int	fJUMPTWIRL	=	7;			// jump twirl!
	public static final int	fEXPLODE	=	8;			// explosion
	
	public static final int fEXPLODESMALL = 	15;			// explosion for enemies
	public static final int	fGUNSMOKE	=	16;			// smoke trailing from gun!
	public static final int	fEXPLODESMOKE	=	17;			// smoke puff for after corpse falls
	public static final int	fDEBRIMONSTER	=	26;			// debri for falling monsters
	public static final int	fBLOODDEBRI	=	10;			// blood drops, turned into shells

	
	public static final int	fSHELL	=	18;			// shell from gun!
	public static final int	fTORCHSMOKE	=	19;			// smoke from torch!
	public static final int fANIMSPEECH = 20;
	public static final int	fSYSMESSAGE	=	21;			// large system message
	public static final int	fGHOULDIED	=	22;
	public static final int	fLIGHTGLOW		=	24;			// light glow
	public static final int	fSHINETWIRL		=	28;			// shine twirl
	public static final int fDARKEXPLODE		=	25;			// dark explosion
	public static final int fPLAYERMEDIKIT		=	27;			// tossable medikit
	
	public static final int fBEAMIN			=	23;
	public static final int fENERGYLIGHT			=	9;			// pulsing energy light
	public static final int	fPLUME				=	11;			// vertical plume fx
	/**
	 * Starts true and is cleared by init. update does not touch it and signals the end of an
	 * effect through died instead.
	 */
	boolean deleted 	= true;

	/**
	 * x and y are whole pixels. floatX and floatY hold the same position in sixteenths of a pixel;
	 * moves accumulate into them, and x and y are recomputed by shifting right 4.
	 */
	public int x,y, floatX, floatY, spriteSet;
	/**
	 * After init, xSpeed and ySpeed are in sixteenths of a pixel per tick, and animSpeed and
	 * animDelay are in sixteenths of a tick at normal speed. animFrame and aOffset act as the
	 * horizontal and vertical sprite-sheet position: the stone case adds 8 to one or the other
	 * when it moves a piece 8 pixels right or down. aiCountDown is a per-type step counter.
	 */
	public int aiState, aiCountDown, xSpeed, ySpeed, alpha, animSpeed, animFrame, animFrameA, animDelay, SubType, fType;
	public boolean died, visible, doMovesound;
	/**
	 * tx and ty are scratch tile coordinates for the collision checks in update. w and h size both
	 * the sprite and the collision box.
	 */
	public int w, h, aOffset, tx, ty;
	/**
	 * Layer tag for drawing. init defaults it to 1 and the type setup may override it, e.g. torch
	 * smoke uses 0.
	 */
	public int renderPass;
	/**
	 * In degrees; debris and shine twirl wrap it at 360.
	 */
	public int rotation;
	public int xIncrease, yIncrease;
	/**
	 * Resets the shared state, applies the per-type setup, and only then scales speeds and
	 * animSpeed by 16, so every speed written inside the switch is in whole pixels per tick.
	 * myPlayer is read only for the system message, and myWorld is not read here.
	 */
	public void init(int ax, int ay, int aType, int aSubType, TileMap myWorld, Player myPlayer) {
		deleted = false;
		spriteSet = 4;
		x = ax;
		y = ay;
		fType = aType;
		SubType = aSubType;
		ySpeed = 0;
		xSpeed = 0;
		animSpeed = 2;
		animFrameA = 0;
		alpha = 255;
		rotation = 0;
		visible = true;
		doMovesound = false;
		renderPass = 1;
		// general sub type variable
		//
		switch (fType) {
			// SubType 1 to 4 choose the plume strip. Any other SubType leaves w, h, animFrame and
			// aOffset holding whatever they had before init.
			case fPLUME:
				switch (SubType) {
					case 1:
						w = 11;
						h=5;
						animFrame = 55;
						aOffset = 0;
						break;
					case 2:
						w = 11;
						h=5;
						animFrame = 55;
						aOffset = 5;
						break;
					case 3:
						w = 7;
						h=5;
						animFrame = 55;
						aOffset = 10;
						break;
					case 4:
						w = 19;
						h=10;
						animFrame = 96;
						aOffset = 0;
						break;
				}
				// ySpeed -4 becomes -64 after scaling, and update adds 8 per tick. At normal speed
				// the plume rises 64+56+...+8 = 288 units, 18 pixels, over 8 ticks, then waits out
				// aiCountDown's 48 ticks. animSpeed 999 stops the frame timer from ending it
				// first.
				aiCountDown = 48;
				ySpeed = -4;
				animSpeed = 999;
				break;
			// Six fragments, 0 to 5: three on the left move left and three on the right move
			// right. Each starts offset from the given point and drifts diagonally or sideways one
			// pixel per tick.
			case fPLAYERMEDIKIT:
				switch (SubType) {
					case 0:				// top left
						x = x-7;
						y = y-8;
						animFrame = 0;
						aOffset = 139;
						xSpeed = -1;
						ySpeed = -1;
						w = 14;
						h = 8;
						break;
					case 1:				// left side
						x = x-7;
						y = y+2;
						animFrame = 0;
						aOffset = 147;
						w = 7;
						h = 8;
						xSpeed = -1;
						ySpeed = 0;
						break;
					case 2:					// bottom left
						x = x-6;
						y = y+9;
						animFrame = 0;
						aOffset = 155;
						w = 9;
						h = 8;
						xSpeed = -1;
						ySpeed = 1;
						break;
					case 3:
						x = x+10;
						y = y-8;
						animFrame = 16;
						aOffset = 139;
						xSpeed = 1;
						ySpeed = -1;
						w = 14;
						h = 8;
						break;
					case 4:					// right side
						x = x+17;
						y = y+2;
						animFrame = 22;
						aOffset = 147;
						w = 7;
						h = 8;
						xSpeed = 1;
						ySpeed = 0;
						break;
					case 5:
						x = x+10;
						y = y+9;
						animFrame = 16;
						aOffset = 155;
						w = 12;
						h = 8;
						xSpeed = 1;
						ySpeed = 1;
						break;
				}
				// Medikit has no frame-end case in update, so the default case kills it when the
				// frame timer first expires. animSpeed 16 is 256 units, 16 ticks at normal speed,
				// by which time alpha has fallen only 64.
				animSpeed = 16;
				break;
			// Starts at a random angle and spins 12 degrees per tick. It holds for 24 ticks, then
			// fades by 12 from 240 for 20 more ticks. animSpeed 99 gives 1584 units, longer than
			// that 44-tick life.
			case fSHINETWIRL:
				w=47;
				h=41;
				animFrame = 1;
				aOffset = 140;
				alpha = 240;
				rotation = Globals.getRandom(240);
				aiCountDown = 24;
				animSpeed = 99;
				renderPass = 4;
				break;
			// Picks a strip starting at column 96 plus a random multiple of 8 and steps 8 per
			// frame. update ends it once animFrame passes 120, e.g. from 96 after four advances
			// (104, 112, 120, 128).
			case fDARKEXPLODE:
				w=8;
				h=8;
				animFrame = (Globals.getRandom(3) << 3) + 96;
				aOffset = 98;
				animSpeed = 4;
				animFrameA = 8;
				alpha = 255-((Globals.getRandom(8) << 2));
				break;
			// Drifts sideways by SubType pixels on its first tick only. update re-rolls the frame
			// and the drift every tick, so the values set here only seed the first move.
			case fTORCHSMOKE:
				renderPass = 0;				// behind all
				w=4;
				h=4;
				animFrame = 96+(Globals.getRandom(4) * 4);
				aOffset = 16;
				xSpeed = SubType;
				ySpeed=0;
				animSpeed = 999;
				alpha = 200+(Globals.getRandom(48));
				aiCountDown = 4;
				break;
			// Set up like torch smoke but drawn from column 80, with alpha starting at 128 plus a
			// random amount and the default render pass.
			case fGUNSMOKE:
				w=4;
				h=4;
				animFrame = 80+(Globals.getRandom(4) * 4);
				aOffset = 16;
				xSpeed = SubType;
				ySpeed=0;
				animSpeed = 999;
				alpha = 128+(Globals.getRandom(128));
				aiCountDown = 4;
				break;
			// SubType selects one word strip: aOffset is its row (rows are 5 pixels apart,
			// matching h = 5), animFrame its start column and w its width. An unlisted SubType
			// keeps the previous w, aOffset and animFrame.
			case fANIMSPEECH:
				h=5;
				alpha = 255;
				ySpeed = -1;
				spriteSet = 11;
				animSpeed = 99;
				aiCountDown = 0;
				renderPass = 2;
				switch (SubType) {
					case 1:
						w=25;
						aOffset = 0;
						animFrame = 0;
						break;
					case 2:
						w=78;
						aOffset = 0;
						animFrame = 26;
						break;
					case 3:
						w=61;
						aOffset = 5;
						animFrame = 0;
						break;
					case 4:
						w=109;
						aOffset = 10;
						animFrame = 0;
						break;
					case 5:
						w=84;
						aOffset = 15;
						animFrame = 0;
						break;
					case 6:
						w=5;
						aOffset = 5;
						animFrame = 56;
						break;
					case 7:
						w=37;
						aOffset = 5;
						animFrame = 62;
						break;
					case 8:
						w=71;
						aOffset = 20;
						animFrame = 0;
						break;
					case 9:
						w=92;
						aOffset = 25;
						animFrame = 0;
						break;
					case 10:
						w=17;
						aOffset = 5;
						animFrame = 100;
						break;
					case 11:
						w=67;
						aOffset = 30;
						animFrame = 0;
						break;
					case 12:
						w=82;
						aOffset = 35;
						animFrame = 0;
						break;
					case 13:
						w=100;
						aOffset = 40;
						animFrame = 0;
						break;
					case 14:
						w=45;
						aOffset = 30;
						animFrame = 68;
						break;
					case 15: // ZOMBIES
						w=55;
						aOffset = 45;
						animFrame = 0;
						break;
					case 16: // GHOSTS
						w=59;
						aOffset = 50;
						animFrame = 0;
						break;
					case 17: // BEES
						w=89;
						aOffset = 55;
						animFrame = 0;
						break;
					case 18: // GHOSTS
						w=53;
						aOffset = 50;
						animFrame = 61;
						break;
					case 19: // ZOMBIES
						w=52;
						aOffset = 45;
						animFrame = 58;
						break;
					case 20: // GRAY
						w=75;
						aOffset = 60;
						animFrame = 0;
						break;
					case 21: // INVINCIBILITY
						w=25;
						aOffset = 65;
						animFrame = 0;
						break;
					case 22: // RAPID
						w=11;
						aOffset = 60;
						animFrame = 78;
						break;
					case 23: // boom boom
						w=5;
						aOffset = 5;
						animFrame = 112;
						break;
					case 24: // sandwich
						w=44;
						aOffset = 65;
						animFrame = 27;
						break;
					case 25: // skeleton key
						w=15;
						aOffset = 65;
						animFrame = 73;
						break;
					case 26: // SKULL
						w=11;
						aOffset = 65;
						animFrame = 90;
						break;
					case 27: //REX
						w=81;
						aOffset = 70;
						animFrame = 0;
						break;
					case 28: //paladin
						w=87;
						aOffset = 75;
						animFrame = 0;
						break;
					case 29: // bottle
						w=33;
						aOffset = 75;
						animFrame = 89;
						break;
					case 30: //  zeppelin
						w=19;
						aOffset = 70;
						animFrame = 83;
						break;
					case 31: //ski
						w=67;
						aOffset = 80;
						animFrame = 0;
						break;
					case 32: // candy cane
						w=11;
						aOffset = 70;
						animFrame = 103;
						break;
					case 33: // bubble
						w=21;
						aOffset = 55;
						animFrame = 90;
						break;
					case 34: // horse
						w=56;
						aOffset = 85;
						animFrame = 0;
						break;
					case 35: // unicorn
						w=61;
						aOffset = 85;
						animFrame = 59;
						break;
					case 36: // flag
						w=123;
						aOffset = 90;
						animFrame = 0;
						break;
					case 37: // libra
						w=17;
						aOffset = 95;
						animFrame = 0;
						break;
					case 38: // double jump
						w=21;
						aOffset = 95;
						animFrame = 18;
						break;
					case 39: // descent
						w=53;
						aOffset = 95;
						animFrame = 40;
						break;
					case 40: // megasphere
						w=50;
						aOffset = 80;
						animFrame = 69;
						break;
					case 41: // boots
						w=81;
						aOffset = 100;
						animFrame = 0;
						break;
					case 42: // dashboots
						w=95;
						aOffset = 105;
						animFrame = 0;
						break;
					case 43: // grail
						w=32;
						aOffset = 15;
						animFrame = 86;
						break;
					case 44: // ford45
						w=33;
						aOffset = 20;
						animFrame = 73;
						break;
					case 45: // teslagun
						w=37;
						aOffset = 20;
						animFrame = 73;
						break;
					case 46: // skull shield
						w=74;
						aOffset = 110;
						animFrame = 0;
						break;
					case 47: // book
						w=60;
						aOffset = 115;
						animFrame = 0;
						break;
					case 48: // VAMP
						w=16;
						aOffset = 15;
						animFrame = 101;
						break;
					case 49: // lycan
						w=41;
						aOffset = 115;
						animFrame = 62;
						break;
					case 50: // shoes
						w=52;
						aOffset = 110;
						animFrame = 76;
						break;
					case 51: // MUMMY
						w=95;
						aOffset = 120;
						animFrame = 0;
						break;
					case 52: // WIZARD
						w=93;
						aOffset = 125;
						animFrame = 0;
						break;
					case 53: // BONE
						w=33;
						aOffset = 130;
						animFrame = 0;
						break;
					case 54: // oil can
						w=11;
						aOffset = 125;
						animFrame = 96;
						break;
					case 55: // mace
						w=13;
						aOffset = 130;
						animFrame = 36;
						break;
					case 56: // manhole
						w=35;
						aOffset = 130;
						animFrame = 53;
						break;
					case 57: // pumpkin
						w=21;
						aOffset = 130;
						animFrame = 89;
						break;
					case 58: // brain
						w=21;
						aOffset = 95;
						animFrame = 96;
						break;
					case 59: // UNICORNEDITION
						w=61;
						aOffset = 135;
						animFrame = 0;
						break;
					case 60: // DINO SKELE
						w=50;
						aOffset = 135;
						animFrame = 64;
						break;
					case 61: // YETI
						w=51;
						aOffset = 140;
						animFrame = 0;
						break;
					case 62: // DRAG
						w=65;
						aOffset = 140;
						animFrame = 54;
						break;
					case 63: // STREET
						w=27;
						aOffset = 100;
						animFrame = 92;
						break;
					case 64: // YETI2
						w=51;
						aOffset = 145;
						animFrame = 0;
						break;
					case 65: // DRAG2
						w=65;
						aOffset = 145;
						animFrame = 54;
						break;
					case 66: // DRAG3
						w=57;
						aOffset = 150;
						animFrame = 0;
						break;
					case 67: // YETI3
						w=51;
						aOffset = 150;
						animFrame = 59;
						break;
					case 68: // RACOON
						w=39;
						aOffset = 120;
						animFrame = 32;
						break;
					case 69: // WITCH
						w=38;
						aOffset = 155;
						animFrame = 0;
						break;
					case 70: // DEMON
						w=65;
						aOffset = 155;
						animFrame = 41;
						break;
					case 71: // ALIEN
						w=92;
						aOffset = 160;
						animFrame = 0;
						break;
					case 72: // WOL
						w=41;
						aOffset = 165;
						animFrame = 0;
						break;
					case 73: // MED
						w=49;
						aOffset = 165;
						animFrame = 42;
						break;
					case 74: // SKY1
						w=65;
						aOffset = 170;
						animFrame = 0;
						break;
					case 75: // SKY2
						w=65;
						aOffset = 170;
						animFrame = 65;
						break;
					case 76: // PYRAM
						w=51;
						aOffset = 175;
						animFrame = 0;
						break;
					case 77: // RAMSES
						w=67;
						aOffset = 175;
						animFrame = 53;
						break;
					case 78: // WINDOW
						w=52;
						aOffset = 180;
						animFrame = 0;
						break;
					case 79: // COSM
						w=7;
						aOffset = 180;
						animFrame = 55;
						break;
					case 80: // DORADO
						w=17;
						aOffset = 180;
						animFrame = 65;
						break;
					case 81:
						w=95;
						aOffset = 185;
						animFrame = 0;
						break;
					case 82: // BIKE
						w=25;
						aOffset = 185;
						animFrame = 100;
						break;
					case 83: // CITY
						w=34;
						aOffset = 190;
						animFrame = 0;
						break;
					case 84: // WARMAC
						w=41;
						aOffset = 190;
						animFrame = 38;
						break;
				}
				break;
			// SubType scales a random speed and its sign sets the direction. E.g. SubType -1 with
			// a roll of 3 gives xSpeed -3 pixels, which is -48 units after scaling.
			case fDEBRI:
				// SubType gives the horizontal direction
				w=2;
				w+=Globals.getRandom(3);
				h=2;
				h+=Globals.getRandom(3);
				xSpeed = SubType * Globals.getRandom(4);
				// SubType is then reused to pick one of four colour and size variants, so the 999
				// stop marker used by skull debris is not set here.
				SubType = Globals.getRandom(4);
				switch (SubType) {
					case 0:		// small black
						animFrame = 29;
						aOffset = 0;
						break;
					case 1:		// small brown
						animFrame = 33;
						aOffset = 0;
						break;
					case 2:		// larger black
						animFrame = 29;
						aOffset = 4;
						break;
					case 3:		// larger brown
						animFrame = 33;
						aOffset = 4;
						break;
				}
				rotation = Globals.getRandom(340);
				ySpeed = -Globals.getRandom(4);
				animSpeed = 16;
				renderPass = 2;
				break;
			// A one-pixel drop flung up and sideways. It goes right when SubType is positive and
			// left when it is zero or negative, and it dies on touching a solid tile.
			case fRAINDEBRI:
				w=1;
				h=1;
				animFrame = 2;
				aOffset = Globals.getRandom(2) + 3;
				ySpeed = -(Globals.getRandom(2) + 1);
				if (SubType > 0) {
					xSpeed = Globals.getRandom(4);
				} else {
					xSpeed = -Globals.getRandom(4);
				}
				animSpeed = 16;
				alpha = 200;
				renderPass = 2;
				break;
			// SubType 10 is a separate 10x8 strip that ends by frames only. Other SubTypes play
			// the 8-frame twirl and also fade in update. E.g. the default steps 0, 8, ... and dies
			// when animFrame reaches 40, after five advances of 2 ticks, i.e. 10 ticks, before
			// alpha 200 minus 16 per tick would reach zero at tick 13.
			case fTWIRL:
				if (SubType == 10) {
					w=10;
					h=8;
					animFrame = 57;
					aOffset = 125;
					animFrameA = 10;
					animSpeed = 3;
				} else {
					w=8;
					h=8;
					animFrame = 0;
					aOffset = 16;
					animFrameA = 8;
					animSpeed = 2;
					renderPass = 2;
					alpha = 200;
				}
				break;
			// Dies on its second frame advance (34, then 38 > 37), 6 ticks at animSpeed 3, before
			// its 16-per-tick fade empties alpha.
			case fBALLPARTICLE:
				w=4;
				h=4;
				animFrame = 30;
				aOffset = 10;
				animFrameA= 4;
				animSpeed = 3;
				break;
			// A negative SubType plays the strip from column 0 and slides left; otherwise it plays
			// the strip from 48 and slides right. update ends it on the third advance, e.g. 0, 16,
			// 32, 48 > 32 for negative SubTypes.
			case fGHOULDIED:
				w=16;
				h=16;
				aOffset = 98;
				if (SubType < 0) {
					animFrame = 0;
					xSpeed = -4;
				} else {
					animFrame = 48;
					xSpeed = 4;
				}
				animSpeed = 4;
				animFrameA= 16;
				break;
			// One pixel wide: SubType picks sheet column 84 + SubType and also moves the effect to
			// screen column x + SubType, so each call copies one matching column.
			case fBEAMIN:
				w=1;
				h=16;
				aOffset = 96;
				animFrame = SubType + 84;
				x = x + SubType;
				xSpeed = 0;
				ySpeed = -Globals.getRandom(4);
				animSpeed = 99;
				spriteSet = 1;
				renderPass = 1;
				break;
			// SubType -5 and 5 choose the two dust strips. update advances aOffset by 5 instead of
			// animFrame, so the dust ends after three advances (0, 5, 10, 15 > 10).
			case fDEBRIZOMBIE:
				if (SubType == -5) {
					animFrame = 76;
					aOffset = 0;
					w = 10;
					h = 5;
					animFrameA = 5;
				} else if (SubType == 5) {
					animFrame = 66;
					aOffset = 0;
					w = 10;
					h = 5;
					animFrameA = 5;
				}
				renderPass = 2;
				animSpeed = 16;
				break;
			// The magnitude of SubType, 1 to 4, picks the piece, and its sign picks the side of
			// the sheet and the flight direction. The piece moves at least 2 pixels per tick in
			// that direction.
			case fDEBRISKULL:
				spriteSet = 6;
				if (SubType < 0) {
					if (SubType == -1) {			// -1
						animFrame = 3;
						aOffset = 2;
						w=10;
						h=8;
					} else if (SubType == -2) {		// -2
						animFrame = 0;
						aOffset = 9;
						w=4;
						h=4;
					} else if (SubType == -3) {		// -3
						animFrame = 6;
						aOffset = 12;
						w=4;
						h=4;
					} else  if (SubType == -4) {		// -4
						animFrame = 114;
						aOffset = 97;
						w=11;
						h=10;
					}
				} else {
					if (SubType == 1) {
						animFrame = 3;
						aOffset = 18;
						w=10;
						h=8;
					} else if (SubType == 2) {
						animFrame = 12;
						aOffset = 25;
						w=4;
						h=4;
					} else if (SubType == 3) {
						animFrame = 6;
						aOffset = 28;
						w=4;
						h=4;
					} else  if (SubType == 4) {
						animFrame = 115;
						aOffset = 81;
						w=11;
						h=10;
					}

				}

				ySpeed = -(Globals.getRandom(4) + 2);
				rotation = Globals.getRandom(340);
				if (SubType < 0) {
					xSpeed = -(Globals.getRandom(4) + 2);
				} else {
					xSpeed = (Globals.getRandom(4) + 2);
				}
				animSpeed = 80;
				renderPass = 2;
				// Handed to the debris code in update with the 999 marker. The marker makes the
				// piece freeze rather than die when it ends up inside a solid tile.
				fType = fDEBRI;
				SubType = 999;
				break;
			// SubType picks a source area on the sheet and a random 8-pixel cell in it, plus a
			// random shift of the start point. E.g. case 10 adds Globals.getRandom(42) to x and
			// Globals.getRandom(20) to y and draws from sprite set 14.
			case fDEBRIMONSTER:
				w=8;
				h=8;
				spriteSet=6;
				switch (SubType) {
					case -901:
						animFrame = 160 + Globals.getRandom(8);
						aOffset = 80+Globals.getRandom(8);
						w=8;
						h=8;
						x = x + Globals.getRandom(8);
						y = y + Globals.getRandom(8);
						spriteSet=1;
						break;
					case 901:
						animFrame = 160 + Globals.getRandom(8);
						aOffset = 64+Globals.getRandom(8);
						w=8;
						h=8;
						x = x + Globals.getRandom(8);
						y = y + Globals.getRandom(8);
						spriteSet=1;
						break;
					case 9:
						animFrame = Globals.getRandom(60) + 60;	// grass
						aOffset = 193 + Globals.getRandom(41);
						x = x + Globals.getRandom(16);
						y = y + Globals.getRandom(16);
						break;
					case 10:
						animFrame = Globals.getRandom(40) + 136;	// treestomp
						aOffset = 193 + Globals.getRandom(20);
						x = x + Globals.getRandom(42);
						y = y + Globals.getRandom(20);
						spriteSet = 14;
						break;
					case 25:
						animFrame = Globals.getRandom(40) + 55;	// rocks
						aOffset = 0 + Globals.getRandom(30);
						x = x + Globals.getRandom(42);
						y = y + Globals.getRandom(32);
						spriteSet = 14;
						break;
					case 11:
						animFrame = Globals.getRandom(26) + 0;	// snow
						aOffset = 144 + Globals.getRandom(16);
						x = x + Globals.getRandom(8);
						y = y + Globals.getRandom(8);
						break;
					case 15:
						animFrame = Globals.getRandom(26) + 140;	// stomp
						aOffset = 177 + Globals.getRandom(6);
						x = x + Globals.getRandom(8);
						y = y + Globals.getRandom(8);
						break;
					case 17:
						// water splash
						animFrame = 145;
						if (Globals.getRandom(80) < 40) {
							animFrame+=8;
						}
						aOffset = 160;
						if (Globals.getRandom(80) < 40) {
							animFrame+=8;
						}
						x = x + Globals.getRandom(8);
						y = y + Globals.getRandom(8);
						break;
				}

				// All monster debris share one throw: Globals.getRandom(12) - 6 pixels sideways
				// and at least 3 pixels up. The type then becomes plain debris, with SubType left
				// as the material code.
				xSpeed = Globals.getRandom(12) - 6;
				ySpeed = -(Globals.getRandom(4) + 3);
				animSpeed = 48;
				fType = fDEBRI;
				break;
			// Splits a 16x16 block into four 8x8 quarters. SubType 1 and 3 take the right half (x
			// + 8 and sheet column + 8), and 2 and 3 take the bottom half (y + 8 and sheet row +
			// 8). The top quarters are thrown higher, at least 3 pixels up.
			case fDEBRISTONE:
				w=8;
				h=8;
				animFrame = 166;
				aOffset = 126;
				switch (SubType) {
					case 0:
						xSpeed = -Globals.getRandom(6);
						ySpeed = -(Globals.getRandom(4) + 3);
						break;
					case 1:		// right up
						x = x + 8;
						animFrame = animFrame + 8;
						xSpeed = Globals.getRandom(6);
						ySpeed = -(Globals.getRandom(4) + 3);
						break;
					case 2:		// up left
						y = y + 8;
						aOffset = aOffset + 8;
						xSpeed = -Globals.getRandom(6);
						ySpeed = -Globals.getRandom(4);
						break;
					case 3:		// up right
						x = x + 8;
						y = y + 8;
						animFrame = animFrame + 8;
						aOffset = aOffset + 8;
						xSpeed = Globals.getRandom(6);
						ySpeed = -Globals.getRandom(4);
						break;
				}
				animSpeed = 48;
				fType = fDEBRI;
				spriteSet=6;
				break;
			// Has no movement and no frame-end case, so it lasts until the frame timer first
			// expires: 4 ticks at normal speed.
			case fSHOOTFLASH:
				w=16;
				h=16;
				animFrame = 13;
				aOffset = 0;
				animSpeed = 4;
				renderPass = 2;
				break;
			case fJUMPTWIRL:
				w=8;
				h=8;
				animFrame = 0;
				aOffset = 24;
				animSpeed = 1;
				animFrameA= 8;
				break;
			// Picks a 12-pixel-wide strip at 116 plus a random multiple of 12. Like the flash, it
			// ends at the first frame expiry, 2 ticks here.
			case fENERGYLIGHT:
				w=12;
				h=64;
				animFrame = 116 + (Globals.getRandom(2) * 12);
				aOffset = 0;
				animSpeed = 2;
				break;
			// SubType sets the starting frame in steps of 19, and the frame advances every tick.
			// From SubType 0 it shows 19, 38, 57, 76, 95 and dies at 114, so higher SubTypes give
			// shorter blasts.
			case fEXPLODE:
				w=19;
				h=19;
				animFrame = SubType * 19;
				aOffset = 32;
				animSpeed = 1;
				animFrameA= 19;
				renderPass = 2;
				break;
			// Runs 23, 31, 39, 47 and dies at 55, advancing every 8 ticks. It therefore lasts 32
			// ticks, while alpha drops 4 per tick to about 127.
			case fEXPLODESMALL:
				w=8;
				h=8;
				animFrame = 23;
				aOffset = 51;
				animFrameA= 8;
				animSpeed = 8;
				alpha = 255;
				renderPass = 2;
				break;
			// Starts on a random 19-pixel frame with a random slow frame rate, so pieces spawned
			// together fall out of step. It also dies when its 4-per-tick fade empties alpha, 64
			// ticks from 255.
			case fEXPLODESMOKE:
				w=19;
				h=18;
				animFrame = (Globals.getRandom(4) * 19);
				animFrameA= 19;
				aOffset = 64;
				animSpeed = Globals.getRandom(6) + 16;
				xSpeed = 0;
				ySpeed = -Globals.getRandom(3);
				renderPass = 2;
				break;
			// Picks a horizontal 5x3 or a vertical 3x5 casing at random.
			case fSHELL:
				if (Globals.getRandom(24) < 12) {
					w=5;
					h=3;
					animFrame = 47;
					aOffset = 2;
				} else {
					w=3;
					h=5;
					animFrame = 52;
					aOffset = 2;
				}
				ySpeed = -Globals.getRandom(8);
				// The shell is thrown away from the side given by SubType: SubType 1 with a roll
				// of 3 gives -5 pixels, i.e. -80 units. SubType is then zeroed so the shell keeps
				// hopping on landing.
				xSpeed = -SubType * (Globals.getRandom(4) + 2);
				animSpeed = 80;
				SubType = 0;
				break;
			// Three variants selected by SubType. Having no frame-end case, a glow lasts only
			// until the first frame expiry, 2 ticks at animSpeed 2.
			case fLIGHTGLOW:
				switch (SubType) {
					case 0:
						w=19;
						h=19;
						animFrame = 0;
						aOffset = 32;
						alpha = Globals.getRandom(16)+116;
						animSpeed = 2;
						break;
					case 1:
						w=19;
						h=19;
						animFrame = 93;
						aOffset = 81;
						alpha = Globals.getRandom(16)+100;
						animSpeed = 2;
						break;
					case 2:
						w=18;
						h=3;
						animFrame = 87;
						aOffset = 24;
						alpha = 128;
						animSpeed = 2;
						renderPass = 1;
						break;
				}
				break;
			// y is 30, or 90 when myPlayer.y exceeds 120. Only SubType 0 sets a size. The message
			// lasts 96 ticks, its animSpeed, through the default frame-end death.
			case fSYSMESSAGE:
				// horizontally centered on screen during update
				alpha = 255;
				animSpeed = 96;
				renderPass = 4;
				y = 30;
				switch (SubType) {
					case 0:
						w=130;
						h=10;
						animFrame = 0;
						aOffset = 83;
						if (myPlayer.y > 120) {
							y=90;
						}
						break;
				}
				break;
			// Tiny random drops handed to the shell code with SubType 1, which stops them dead on
			// their first landing instead of letting them hop.
			case fBLOODDEBRI:
				w=Globals.getRandom(2) + 1;
				h=Globals.getRandom(2) + 1;
				animFrame = 47 + (Globals.getRandom(4) * 2);
				aOffset = 0;
				xSpeed = Globals.getRandom(8) - 4;
				ySpeed=-Globals.getRandom(8);
				animSpeed = 48;
				SubType = 1;
				fType = fSHELL;
				break;
		}
		// Scaling happens after the switch, so every x and y adjustment above is in pixels. E.g. x
		// 100 becomes floatX 1600, and an xSpeed of -3 becomes -48.
		floatX = x << 4;
		floatY = y << 4;
		
		xSpeed = xSpeed << 4;
		ySpeed = ySpeed << 4;
		animSpeed = animSpeed << 4;
		// animDelay starts full, so at normal speed the first frame advance comes animSpeed ticks
		// after init.
		animDelay = animSpeed;
		
		died = false;
	}
	
	/**
	 * Frame timing and the per-type end check run first, then movement, fading and collision for
	 * the current fType. This method only raises died; removing the effect is left to the caller.
	 */
	public void update(TileMap myWorld) {
		// update things!
		//
		animDelay-=16>>myWorld.slowMoFactor;
		
		if (animDelay <= 0) {
			animDelay = animSpeed;
			animFrame+=animFrameA;
	
			// animFrame has already moved by animFrameA when these checks run, so each limit is
			// compared against the new frame.
			switch (fType) {
				case fGHOULDIED:
					if (SubType < 0) {
						if (animFrame > 32) {
							died = true;
						}
					} else if (SubType > 0) {
						if (animFrame > 80) {
							died = true;
						}
					}
					break;
				case fTWIRL:
					if (SubType == 10) {
						if (animFrame > 77) {
							died = true;
						}
					} else if (animFrame > 32) {
						died = true;
					}
					break;
				case fEXPLODESMALL:
					if (animFrame > 47) {
						died = true;
					}
					break;
				case fJUMPTWIRL:
					if (animFrame > 56) {
						// last frame, get deleted
						died = true;
					}
					break;
				case fEXPLODE:
					if (animFrame > 95) {
						// last frame, get deleted
						died = true;
					}
					break;
					
				case fEXPLODESMOKE:
					if (animFrame > 95) {
						// last frame, get deleted
						died = true;
					}
					break;
				case fDARKEXPLODE:
					if (animFrame > 120) {
						// last frame, get deleted
						died = true;
					}
					break;
				case fDEBRIZOMBIE:
					// NOT EXTENDING ANIMATION
					animFrame-=animFrameA;
					// For zombie dust, the frame step is undone and applied to aOffset instead,
					// moving one 5-pixel row down the sheet per advance. At animSpeed 16 each
					// advance takes 16 ticks, so the dust ends after 48 ticks.
					aOffset+=animFrameA;
					if (aOffset > 10) {
						died = true;
					}
					break;
				case fBALLPARTICLE:
					if (animFrame > 37) {
						// last frame, get deleted
						died = true;
					}
					break;
				// Types with no case here die at the first expiry. For debris and shells this is
				// their lifetime; smoke, speech, plume, beam-in and shine twirl avoid it with a
				// large animSpeed or by refilling animDelay every tick.
				default:
					died = true;
					break;
			}
		}
		// movement
		//
		switch (fType) {
			// Rises faster each tick, with ySpeed falling by 1 unit down to a cap of -32 (2 pixels
			// per tick). It ends when alpha reaches zero after 64 ticks, and this move ignores
			// slowMoFactor.
			case fBEAMIN:
				floatY+=ySpeed;
				y = floatY >> 4;
				if (ySpeed > -32) {
					ySpeed--;
				}
				alpha-=4;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;
			// The slide halves each tick: 64, 32, 16, ... units, about 8 pixels in total from an
			// xSpeed of 4.
			case fGHOULDIED:
				floatX+=xSpeed;
				x = floatX >> 4;
				xSpeed = xSpeed >> 1;
				break;
			// Only SubTypes below 10 fade, so the SubType 10 twirl ends solely through its frame
			// check (67, 77, 87 > 77), 9 ticks at animSpeed 3.
			case fTWIRL:
				if (SubType < 10) {
					alpha-=16>>myWorld.slowMoFactor;
					if (alpha <= 0) {
						alpha = 0;
						died = true;
					}
				}
				break;
			// Recentred every tick from Render.width; e.g. a width of 320 and w 130 give x = 160 -
			// 65 = 95. floatX is kept in step.
			case fSYSMESSAGE:
				// stick to screen
				x = (Render.width >> 1)-(w>>1);
				floatX = x << 4;
				break;
			// Rises in bursts: when aiCountDown is zero and the text is still moving up, ySpeed
			// gains 8 and the count restarts at 2. From -16 it moves -8 units for 3 ticks, stops,
			// waits 2 ticks, then fades one alpha step per tick for 255 ticks.
			case fANIMSPEECH:
				if (aiCountDown > 0) {
					aiCountDown--;
				} else if (ySpeed < 0) {
					ySpeed+=8;
					aiCountDown = 2;
				} else {
					alpha--;
					if (alpha <= 0) {
						alpha = 0;
						died = true;
					}
				}
				floatY+=ySpeed >> myWorld.slowMoFactor;
				y = floatY >> 4;
				// keep the frame timer from running out
				animDelay = 999;
				break;
			case fBALLPARTICLE:
				alpha-=16;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;
			// The move is shifted by slowMoFactor but the deceleration is not. In slow motion the
			// plume therefore rises half as far, 9 pixels, over the same 8 ticks.
			case fPLUME:
				floatY+=ySpeed >> myWorld.slowMoFactor;
				y = floatY >> 4;
				if (ySpeed < 0) {
					ySpeed+=8;							// float UP!
				} else {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						died = true;					// delete!
					}
				}
				break;
			// Fades 8 per tick, e.g. from 200 it ends in 25 ticks. It rises faster each tick until
			// ySpeed reaches -24 units, 1.5 pixels per tick.
			case fTORCHSMOKE:
				alpha-=8;
				if (alpha <= 0) {
					alpha = 0;					// delete!
					died = true;
				}
				floatY+=ySpeed >> myWorld.slowMoFactor;
				floatX+=xSpeed >> myWorld.slowMoFactor;
				x = floatX >> 4;
				y = floatY >> 4;
				animFrame = 96+(Globals.getRandom(4) * 4);
				// The sideways drift is re-rolled every tick as Globals.getRandom(16) - 8 units,
				// giving a wavering column.
				xSpeed = Globals.getRandom(16) - 8;
				if (ySpeed > -24) {
					ySpeed--;	
				}
				// Once alpha drops below 128, the sprite row moves from 16 to 20, switching to the
				// next strip of the sheet.
				if (alpha < 128) {
					aOffset = 20;
				}
				// keep the frame timer from running out
				animDelay = 999;
				break;
			// Same motion and fade as torch smoke, but with frames drawn from column 80.
			case fGUNSMOKE:
				alpha-=8;
				if (alpha <= 0) {
					alpha = 0;					// delete!
					died = true;
				}
				floatY+=ySpeed >> myWorld.slowMoFactor;
				floatX+=xSpeed >> myWorld.slowMoFactor;
				x = floatX >> 4;
				y = floatY >> 4;
				animFrame = 80+(Globals.getRandom(4) * 4);
				xSpeed = Globals.getRandom(16) - 8;
				if (ySpeed > -24) {
					ySpeed--;	
				}
				if (alpha < 128) {
					aOffset = 20;
				}
				// keep the frame timer from running out
				animDelay = 999;
				break;
			// Only fades here; its life is set by the frame check above.
			case fEXPLODESMALL:
				alpha-=4;
				break;
			// Moves at full speed every tick, unaffected by slowMoFactor, and fades 4 per tick.
			case fPLAYERMEDIKIT:
				floatY+=ySpeed;
				y = floatY >> 4;
				floatX+=xSpeed;
				x = floatX >> 4;
				alpha-=4;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;
			// Assigning animSpeed here only changes what animDelay would be refilled with. The
			// first expiry, from the 1584 set in init, lies beyond the twirl's 44-tick life.
			case fSHINETWIRL:
				animSpeed = 999;
				rotation+=12;
				if (rotation >= 360) {
					rotation = rotation - 360;
				}
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					alpha-=12;
					if (alpha <= 0) {
						alpha = 0;
						died = true;
					}
				}
				break;
			// Falls with gravity of 8 units per tick up to 96 (6 pixels per tick) and checks the
			// tile under its bottom centre. It then moves sideways and checks the tile ahead at
			// mid height.
			case fDEBRI:
				floatY+=ySpeed >> myWorld.slowMoFactor;
				// small gravity
				if (ySpeed < 96) {
					ySpeed+=8;					// float down!
				}
				y = floatY >> 4;
				// Tiles are 16 pixels, so a pixel shifted right by 4 is a tile index; e.g. x 37
				// with w 4 gives column (37 + 2) >> 4 = 2.
				tx = (x + (w >> 1)) >> 4;
				ty = (y + h) >> 4;
				// On landing, y is set to the tile top minus h and then raised further by
				// myWorld.getHeight for that column. The piece gets a small hop of 16 units and
				// loses half its sideways speed.
				if (myWorld.isSolid(tx, ty)) {
					// inside block, shift up
					y = (ty << 4) - h;
					// get new recommend height
					tx = (x + (w >> 1)) >> 4;
					y = y - myWorld.getHeight(tx);
					floatY = y << 4;
					ySpeed = -16;
					xSpeed = xSpeed >> 1;
				}
				// slide as long as floor wears down!
				//
				if (animDelay > 0) {
					animDelay-=16>>myWorld.slowMoFactor;
				} else {
					animDelay = 64;
					xSpeed = xSpeed >> 1;				// slow it down, you're on the ground
				}
				floatX+=xSpeed >> myWorld.slowMoFactor;
				x = floatX >> 4;
				ty = (y + (h >> 1)) >> 4;
				if (xSpeed < 0) {
					// heading left
					tx = x >> 4;
					if (myWorld.isSolid(tx, ty)) {
						// inside block, push out to the right
						x = (tx << 4) + 16;
						// A wall reverses the speed and quarters it; e.g. -48 units bounces back
						// at 12.
						xSpeed = -(xSpeed >> 2);
						floatX = x << 4;
					}
				} else {
					// heading right
					tx = (x + w) >> 4;
					if (myWorld.isSolid(tx, ty)) {
						// inside block, push out to the left
						x = (tx << 4) - w;
						xSpeed = -(xSpeed >> 2);
						floatX = x << 4;
					}
				}
				// The spin follows half the sideways speed, e.g. 32 units adds 16 degrees per
				// tick, and is wrapped back around 360.
				rotation+=(xSpeed>>1) >> myWorld.slowMoFactor;
				if (rotation > 360) {
					rotation = rotation - 360;
				} else if (rotation < 0) {
					rotation = rotation + 360;
				}
				// check for solid death!
				if (myWorld.isSolid(x>>4, y>>4)) {
					if (SubType != 999) {
						died = true;
					} else {
						animSpeed = 0;
						xSpeed = 0;
						ySpeed = 0;
					}
				}
				
				break;
				
			// Falls with gravity of 16 units per tick up to 128 (8 pixels per tick).
			case fSHELL:
				floatX+=xSpeed >> myWorld.slowMoFactor;
				floatY+=ySpeed >> myWorld.slowMoFactor;
				x = floatX >> 4;
				y = floatY >> 4;
				if (ySpeed < 128) {
					ySpeed+=16;					// fall down!
				}
				// Only a falling or resting shell lands: y snaps to the top of the tile it is in,
				// minus h, and the sideways speed halves.
				if (myWorld.isSolid(x >> 4, y >> 4)) {
					if (ySpeed >= 0) {
						// now hitting down
						// snap object to position
						y = (y >> 4) << 4;
						y-=h;
						floatY = y << 4;
						xSpeed = xSpeed >> 1;
						// Speeds from -1 to 1 are zeroed so the halving ends. A shell still moving
						// sideways hops 2 pixels; e.g. -80 lands as -40 and then, hop by hop, -20,
						// -10, -5, -3, -2 and -1, which is zeroed.
						if (xSpeed > -2 && xSpeed < 2) {
							xSpeed = 0;
						}
						if (xSpeed != 0) {
							ySpeed = -32;		// hop up!
						}
						if (SubType == 1) {		// no bounce shell
							ySpeed = 0;
							xSpeed = 0;
						}
					}
				}
				break;
			// Rain drops apply their speed before gravity, and die as soon as their top-left pixel
			// is inside a solid tile.
			case fRAINDEBRI:
				floatX+=xSpeed >> myWorld.slowMoFactor;
				floatY+=ySpeed >> myWorld.slowMoFactor;
				if (ySpeed < 96) {
					ySpeed+=8;					// float down!
				}
				x = floatX >> 4;
				y = floatY >> 4;
				if (myWorld.isSolid(x >> 4, y >> 4)) {
					died = true;
				}
				break;
			// Rises slowly, with ySpeed falling by 2 units per tick to -16. It ends when either
			// this fade or the frame check above finishes first.
			case fEXPLODESMOKE:
				alpha-=4;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				floatX+=xSpeed >> myWorld.slowMoFactor;
				floatY+=ySpeed >> myWorld.slowMoFactor;
				if (ySpeed > -16) {
					ySpeed-=2;	
				}
				x = floatX >> 4;
				y = floatY >> 4;
				break;
				
		}
	}
}
