package com.galsaria.groundskeep2;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

/**
 * Holds the fixed-size pools for particles, bullets and monsters plus the players and level, and
 * draws and updates them. Every pool slot is dereferenced without a null check, so each slot must
 * hold an object before any method here runs.
 */
public class myCanvas extends ArcadeCanvas {
	public static Texture[] sprites;
	
    
    //=============== Game Lists
    /**
     * our main particle list
     */
    public static FX[] fxList = new FX[320];
    /**
     * list of fired bullets (particle list)
     */
    public static Bullets[] bulletList = new Bullets[128];
    /**
     * main pawn list
     */
    public static Monster[] monsterList = new Monster[256];
    /**
     * holds all our player data
     */
    public static Player myPlayer = new Player(1);
    public static Player myPlayer2 = new Player(2);
    /**
     * default game level
     */
    public static TileMap myWorld = new TileMap();

    
    //########### DRAW CONTEXT
    /**
     * passed along to the draw calls; not used for anything in particular
     */
    Object myPaint = null; 
    
    
    //########### TEMP 
    /**
     * temporary variable for drawing x
     */
    static int tx;
    /**
     * temporary variable 2 for drawing x
     */
    static int tx2;
    /**
     * temporary variable for drawing y
     */
    static int ty;
    /**
     * temporary variable 2 for drawing y
     */
    static int ty2;
    
    
    //###### MONSTER #############################################################################################
    /**
     * method for drawing all monsters that are set to render on a specific layer
     * @param renderPass layer to draw
     */
	public void monsterRender(int renderPass) { 
		for (int i=0; i<monsterList.length; i++) {
			if (!monsterList[i].deleted) {
				if (monsterList[i].renderPass == renderPass) {
					if (monsterList[i].visible) {
						tx = monsterList[i].x - myWorld.worldOffsetX;
						ty = monsterList[i].y - myWorld.worldOffsetY;
						Render.setAlpha(monsterList[i].alpha); 
						//destination
						Render.dest.set(tx, ty, tx + monsterList[i].w, ty + monsterList[i].h);
						//source - set within variable
						Render.src.set(monsterList[i].xOffset, monsterList[i].yOffset,monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
						if (monsterList[i].rotation != 0) {
							if (monsterList[i].myType == 13 && monsterList[i].subType<3) {
								//rotate around the bottom-left corner
								bufferCanvas.drawBitmapRotated(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, monsterList[i].rotation, 0, monsterList[i].h);
							} else {
								bufferCanvas.drawBitmapRotated(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, monsterList[i].rotation);
							}
						} else {
							// The hit flash is drawn only for types below 21 without rotation, and
							// needs the sprite sheet at SpriteSet+1 to exist.
							if (monsterList[i].myType < 21 && monsterList[i].wasHit>0) {
								//hit flash uses the next sprite sheet
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], Render.src, Render.dest, myPaint);
							} else {
								bufferCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], Render.src, Render.dest, myPaint);
							}
						}
						
						// Segments are stacked 5 pixels apart from just above the monster until ty
						// drops below -10, so the chain always reaches past the top edge. ty2
						// stops at 40, so myParts needs at least 41 entries.
						if (monsterList[i].myType == 9) {
							//chain of small segments drawn upwards, offset by myParts
							if (monsterList[i].myDirection<0) {
								// Facing left moves the chain's anchor 26 pixels to the right.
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
						
						// A 16-pixel-high strip, aiCountDown wide, is repeated upward to the top
						// of the screen. The strip is centred on tx+12: with aiCountDown 8, tx
						// moves by 12-4=8 and the strip spans 8 pixels.
						if (monsterList[i].myType == 32 && monsterList[i].subType == 6 && monsterList[i].aiState == 1) {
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
						
						
						// t runs 3,2,1,0, so myParts[0..3] are read in reverse. Each copy sits 25
						// pixels lower, offset from the same base x held in tx2.
						if (monsterList[i].myType == 23) {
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
						
						if (monsterList[i].myType == 36) {
							//label strip chosen by subtype
							ty -= 23;
							// Each label is roughly centred over the monster. For subtype 0, a
							// 31-wide strip starts at w/2-15. Subtypes without a case draw no
							// label but may still get the pole below.
							switch(monsterList[i].subType) {
								case 0:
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
							
							// The pole starts 7 pixels below the label row and is 21 pixels tall.
							if (monsterList[i].subType<20) {
								// and a thin vertical pole
								ty += 7;
								tx = monsterList[i].x + (monsterList[i].w>>1);
								Render.dest.set(tx, ty, tx + 1, ty + 21);
								Render.src.set(113,12, 114,33);
								bufferCanvas.drawBitmap(sprites[4], Render.src, Render.dest, myPaint);
							}
						}
					}
				}
			}
		}
		
		// Alpha is shared render state, so it is reset after the loop to keep later draws opaque.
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
		// Linear scan for the first free slot. When all 320 are in use the effect is dropped
		// without notice.
		int i = 0;
		while (i<fxList.length && !fxList[i].deleted) {
			i++;
		}
		if (i<fxList.length) {
			fxList[i].init(ax, ay, aType, aSubType, myWorld, myPlayer);
		}
	}
	
	
    /**
     * The move sound and the died-to-deleted step still run while paused. Only the movement itself
     * is frozen.
     */
    public void fxUpdate() {
    	for (int i=0; i<fxList.length; i++) {
    		if (!fxList[i].deleted) {
    			if (!paused) {
    				fxList[i].update(myWorld);
    			}
    			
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
					// Pass 4 uses the particle's own coordinates as screen positions, with no
					// world offset subtracted.
					if (renderPass == 4) {
						tx = fxList[i].x;
						ty = fxList[i].y;
					} else {
						// Type 28 follows the player, 24 pixels left of and 20 pixels above the
						// player's position, and ignores its own x and y.
						if (fxList[i].fType == 28) {
							//drawn relative to the player instead of its own position
							tx = myPlayer.x - myWorld.worldOffsetX - 24;
							ty = myPlayer.y - myWorld.worldOffsetY - 20;
						} else {
							tx = fxList[i].x - myWorld.worldOffsetX;
							ty = fxList[i].y - myWorld.worldOffsetY;
						}
						
					}
					Render.setAlpha(fxList[i].alpha);
					Render.dest.set(tx, ty, tx + fxList[i].w, ty + fxList[i].h);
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
		// Unlike fxAdd this compares against a literal 128, which matches the current bulletList
		// size only.
		if (i<128) {
			bulletList[i].init(bOwner, ax, ay, bType, aSubType, myWorld);
		}
	}
	
	public void bulletUpdate() {
    	for (int i=0; i<bulletList.length; i++) {
    		if (!bulletList[i].deleted) {
    			if (!paused) {
	    			bulletList[i].update(myPlayer, myPlayer2, myWorld, Render.width);
	    			
	    			if (bulletList[i].doMoveSound) {
	    				bulletList[i].doMoveSound = false;
	    				if (bulletList[i].myType == 8) {
	        				Audio.playSoundPitched(Audio.FX_EXPLODE);
	        			}
	    			}
	    			
	    			//bullet against monster collisions
	    			if (bulletList[i].myType != 2) {
	    				for (int m=0; m<monsterList.length; m++) {
	    					if (monsterList[m].deleted == false && monsterList[m].died == false) {
	    						if (bulletList[i].collidesWith(monsterList[m])) {
	    							//we hit something, did it hurt?
	    							if (monsterList[m].hitByBullet(bulletList[i], myWorld, myPlayer)) {
	    								fxAdd(bulletList[i].x, bulletList[i].y, 1, 0);
	    								bulletList[i].killCount++;
	    								//exceptions for piercing shots
		    							if (bulletList[i].myType != 15 && bulletList[i].myType != 17) {
			    							bulletList[i].died = true;
		    							}
		    							
		    						}
		    					}
			    			}
	    				}
	    			}
    			}
    			
				// Deleted is set before spawning the explosion, so slot i is free again. bulletAdd
				// takes the first free slot, so the explosion lands in slot i or an earlier one
				// and is not updated again this frame.
				if (bulletList[i].died == true) {
					bulletList[i].deleted = true;
					if (bulletList[i].myType == 13) {
						//spawn an explosion bullet and shake the world
						bulletAdd(0, 6, bulletList[i].x-32,bulletList[i].y-32,1);
						Audio.playSoundPitched(Audio.FX_EXPLODE);
						myWorld.worldShake = 16;
					}
					if (bulletList[i].myType == 16) {
						//spawn an explosion bullet and shake the world
						bulletAdd(2, 6, bulletList[i].x-32,bulletList[i].y-32,1);
						Audio.playSoundPitched(Audio.FX_EXPLODE);
						myWorld.worldShake = 4;
						fxAdd(bulletList[i].x, bulletList[i].y, 15, 0);
					}
				}
    		}
    	}
	}
	
	public void bulletRender() {
    	for (int i=0; i<bulletList.length; i++) {
    		if (!bulletList[i].deleted) {
    			if (bulletList[i].visible) {
					tx = bulletList[i].x - myWorld.worldOffsetX;
					ty = bulletList[i].y - myWorld.worldOffsetY;
					Render.setAlpha(bulletList[i].alpha);
					Render.dest.set(tx, ty, tx + bulletList[i].w, ty + bulletList[i].h);
					Render.src.set(bulletList[i].xOffset, bulletList[i].yOffset,bulletList[i].xOffset+bulletList[i].w, bulletList[i].yOffset+bulletList[i].h);
					bufferCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], Render.src, Render.dest, myPaint);

					// The beam is drawn in 16-pixel tiles from the bullet toward startX.
					// worldAge%8<4 switches between two frames every 4 ticks.
					if (bulletList[i].myType == 15) {
						//beam tiles from the bullet back to its start position
						Render.setAlpha(255);
						ty+=3;
						if (bulletList[i].startX < bulletList[i].x) {
							// When moving right, tiling starts one tile left of the bullet.
							// Otherwise it starts 25 pixels to its right.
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
	
	
}
