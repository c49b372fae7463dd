/*
 * Keeps a fixed 360 by 30 grid of cell codes in one flat row-major array, indexed y*MAXWIDTH+x,
 * together with a column height profile and per-frame world state such as timers, slow motion and
 * screen shake. The cell codes are ordered so that any value of cTILE or above counts as solid.
 * cNOBULLETBLOCK and cDOWNTILE then refine that rule in the bullet and below checks. reinit
 * empties the grid and resets the timers, and update advances the timers, shake and scroll offset
 * once per frame. MAPWIDTH is static, so a change to it affects every instance.
 */
package com.galsaria.groundskeep2;

import com.galsaria.utils.Render;

public class TileMap{
	
	public static final int cEMPTY = 0;
	public static final int cMARKER = 1;
	public static final int cTILE = 2;
	public static final int cNOBULLETBLOCK = 3;
	public static final int cDOWNTILE = 4;
	public static final int MAXWIDTH = 360;
	public static final int MAPHEIGHT = 30;
	public static final int TOPMAPHEIGHT = 10;
	public static final int SPAWN_NES = 0;

	public static int MAPWIDTH=MAXWIDTH;
	
	
	

	/**
	 * The extra slot means bumpUp and bumpDown can take area equal to MAXWIDTH without going past
	 * the array end.
	 */
	int[] heightMap = new int[MAXWIDTH+1]; // add one for excess values
	
	
	int time;
	int[] map = new int[MAXWIDTH*MAPHEIGHT];
	// 0 empty, 
	// 1 marker
	// 2 ground
	
	int sourceX=0;
	int sourceY=0;
	
	boolean isCOOP;
	boolean doSystemSound;
	int worldAge;
	int worldTimerAge;
	
	int world;
	int level;
	boolean SlowMotion;
	boolean SlowMonsterMotion;
	
	int slowMoFactor = 0;
	int slowMonsterFactor = 0;
	
	int slowMoCountdown = 0;
	int slowMonsterCountdown = 0;
	
	int worldOffsetX;
	int worldOffsetY;
	
	int worldNextspawn;
	int worldRandomValue;
	int worldShake;
	int shakeR;
	int drillOffset;
	
	int worldLastBig;
	int timeDoneAge;

	int worldNextpowerup;
	int worldNextweapon;
	boolean[] spawnedGameItem=new boolean[16];
	int worldNextBigTurret;
	
	int worldNextStone;
	int worldNextSkullbat = 0;
	int world2StatueEnergy1;
	int world2StatueEnergy2;
	int world2StatueEnergy3;
	int world3StoneEnergy;
	int lastPlayerAlive;
	
	int playersAliveCount;
	int firstSpawnPoint;
	int continueCount;
	int liveMonsters;
	
	int worldShakeX;
	int worldShakeY;
	
	int tutorialStep;
	
	/**
	 * Copies the cells and four fields only; the height map, timers and slow-motion state of this
	 * instance are kept.
	 */
	public final void copyWorld(TileMap source){
		int i=MAXWIDTH*MAPHEIGHT;
		while (--i>=0){
			this.map[i]=source.map[i]; 
		}
		worldOffsetX=source.worldOffsetX;
		worldOffsetY=source.worldOffsetY;
		isCOOP=source.isCOOP;
		playersAliveCount=source.playersAliveCount;
	}
	
	
	
	final public void reinit(){
		int i=MAXWIDTH*MAPHEIGHT;
		while (--i>=0){
			map[i]=cEMPTY; 
		}
		MAPWIDTH=MAXWIDTH;
		
		SlowMotion=false;
		slowMoFactor = 0;
		slowMoCountdown = 0;

		SlowMonsterMotion=false;
		slowMonsterCountdown = 0;
		slowMonsterFactor = 0;

		worldOffsetX=0;
		worldOffsetY=0;
		worldShake=0;
		shakeR=0;
		worldTimerAge=0;
		worldNextpowerup=480;
		worldNextweapon=320;
		worldLastBig=0;
		
		timeDoneAge=0;
		
		firstSpawnPoint=0;
	}
	

	
	// fills the block, stopping at the first column or row outside the map
	final public void put(int x, int y, int w, int h, int t){
		// A negative x or y writes nothing, because the loop condition fails on its very first
		// check.
		for (int tx=x;tx<x+w && tx>=0 && tx<MAXWIDTH;tx++){
			for (int ty=y;ty<y+h && ty>=0 && ty<MAPHEIGHT;ty++){
				map[ty*MAXWIDTH+tx]=t;
			}
		}
	}
	
	/**
	 * There is no bounds check, so x and y must lie inside the grid.
	 */
	final public int get(int x, int y){
		return map[(y*MAXWIDTH)+x];
	}
	
	final public boolean markerFree(int x, int width){
		boolean result=true;
		
		// Indexing map[tx] directly reads row 0 only, so this checks columns x to x+width-1 of the
		// top row.
		for (int tx=x;tx<x+width;tx++){
			if (map[tx]==cMARKER) result=false;
		}
		return result;
	}
	
	// checks actual solidity of map, outside the map counts as solid
	final public boolean isSolid(int x, int y){
		if ((x<0) || (y<0) || (x>MAXWIDTH-1) || (y>MAPHEIGHT-1)) return true;
		return (map[(y*MAXWIDTH)+x]>=cTILE);
	}
	
	// checks actual solidity of map
	final public boolean isSolidBullet(int x, int y){
		// x equal to MAXWIDTH and y equal to MAPHEIGHT both pass this check. The x<MAXWIDTH guard
		// below keeps the index inside the row, and the bottom branch returns true for them.
		if ((x<0) || (y<0) || (x>MAXWIDTH) || (y>MAPHEIGHT)) return false;
		// only plain tiles block bullets above the bottom two rows
		if (y<MAPHEIGHT-2){
			return (x<MAXWIDTH) && (map[(y*MAXWIDTH)+x]==cTILE);
		}
		return true;
		
	}
	
	
	/**
	 * Unlike isSolid, a cell outside the map gives false here. Only cTILE and cNOBULLETBLOCK
	 * count, and cDOWNTILE is excluded.
	 */
	final public boolean isSolidBelow(int x, int y){
		if ((x<MAXWIDTH) && (y<MAPHEIGHT)){
			if ((x>=0) && (y>=0)){
				if ((map[(y*MAXWIDTH)+x]>=cTILE) && (map[(y*MAXWIDTH)+x]<cDOWNTILE)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Any non-empty code counts, markers included, and there is no bounds check.
	 */
	final public boolean isSolidShown(int x, int y){
		return (map[(y*MAXWIDTH)+x]>0);
	}
	
	final public boolean isDoubleSolid(int x, int y){
		// Requiring y below MAPHEIGHT-1 keeps the y+1 row read inside the grid.
		if ((x<MAXWIDTH) && (y<MAPHEIGHT-1)){
			if ((x>=0) && (y>=0)){
				if ((map[(y*MAXWIDTH)+x]>=cTILE) && (map[(y*MAXWIDTH)+x]<cDOWNTILE)){
					if ((map[((y+1)*MAXWIDTH)+x]>=cTILE) && (map[((y+1)*MAXWIDTH)+x]<cDOWNTILE)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Resets every cell holding the given code to cEMPTY.
	 */
	final public void clean(int TileType){
		for (int x=MAXWIDTH;--x>=0;){
			for (int y=MAPHEIGHT;--y>=0;){
				
				if (map[(y*MAXWIDTH)+x]==TileType){
					map[(y*MAXWIDTH)+x]=cEMPTY;
				}
			}
		}
	}
	
	final public boolean isAreaEmpty(int left, int bottom, int width, int height){
		boolean foundTile=true;
		
		// Scans width columns rightward from left and height rows upward from bottom. Because
		// isSolid treats out-of-map cells as solid, any area reaching off the map is never empty.
		// A width or height of zero returns true.
		for (int x=width;--x>=0;){
			for (int y=height;--y>=0;){
				if (isSolid(left+x,bottom-y)){
					foundTile=false;
				}
			}
		}
		
		return foundTile;
	}
	
	
	
	final public void resetHeightMap(){
		// Clears columns 0 to MAXWIDTH-1; the extra slot at MAXWIDTH keeps whatever it held.
		for (int i=0;i<MAXWIDTH;i++){
			heightMap[i]=0;
		}
	}
	/**
	 * Adds a triangular bump of 1,2,3,4,3,2,1 centred on area. The left side tests ix>0, so column
	 * 0 gets no share from a bump to its right. For example, area 2 adds 4 to column 2 and 3 to
	 * column 1, and nothing to column 0. bumpDown subtracts the same shape, so a matching pair
	 * cancels out.
	 */
	final public void bumpUp(int area){
		int ix=area;

		heightMap[ix]+=4;
		if (--ix>0){
			heightMap[ix]+=3;
		}
		if (--ix>0){
			heightMap[ix]+=2;
		}
		if (--ix>0){
			heightMap[ix]+=1;
		}
		ix=area;
		if (++ix<MAXWIDTH){
			heightMap[ix]+=3;
		}
		if (++ix<MAXWIDTH){
			heightMap[ix]+=2;
		}
		if (++ix<MAXWIDTH){
			heightMap[ix]+=1;
		}
	}
	
	/**
	 * This is the exact mirror of bumpUp, with the same edge rules.
	 */
	final public void bumpDown(int area){
		int ix=area;

		heightMap[ix]-=4;
		if (--ix>0){
			heightMap[ix]-=3;
		}
		if (--ix>0){
			heightMap[ix]-=2;
		}
		if (--ix>0){
			heightMap[ix]-=1;
		}
		ix=area;
		if (++ix<MAXWIDTH){
			heightMap[ix]-=3;
		}
		if (++ix<MAXWIDTH){
			heightMap[ix]-=2;
		}
		if (++ix<MAXWIDTH){
			heightMap[ix]-=1;
		}
	}
	
	
	/**
	 * Out-of-range indexes are clamped to the nearest edge column rather than rejected.
	 */
	final public int getHeight(int idx){
		if (idx<0){
			idx=0;
		}
		if (idx>=MAXWIDTH-1){
			idx=MAXWIDTH-1;
		}
		return heightMap[idx];
	}
	
	
	
	final public boolean isSolidY(int idx, int my){
		if (idx<0){
			idx=0;
		}
		if (idx>=MAXWIDTH-1){
			idx=MAXWIDTH-1;
		}
		// True when my is at or below Render.height minus the column height plus 32. For example,
		// with a height of 8 and a Render.height of 240, any my of 200 or more counts as solid.
		return my>=Render.height-(heightMap[idx]+32);
		
	}
	
	
	final public void update(){
		worldAge++;
		worldTimerAge++;
		if (worldShake>0){
			worldShake--;
		}
		
		worldRandomValue=Globals.getRandom(100);
		
		// shakeR is recomputed from zero on every call, and its spread narrows as worldShake drops
		// past 6 and then past 2.
		shakeR=0;
		if (worldShake>0){
			if (worldShake>6){
				shakeR=Globals.getRandom(8)-4;
			}else{
				if (worldShake>2){
					shakeR=Globals.getRandom(4)-2;
				}else{
					shakeR=Globals.getRandom(2)-1;
				}
			}
		}
		
		worldOffsetX+=worldShakeX;
		worldOffsetY+=worldShakeY;
		
		// Each push decays by one toward zero per frame, after it has been added to the offset.
		if (worldShakeX<0){
			worldShakeX++;
		}else if (worldShakeX>0){
			worldShakeX--;
		}
		if (worldShakeY<0){
			worldShakeY++;
		}else if (worldShakeY>0){
			worldShakeY--;
		}
		
		
		
		if (worldOffsetY>0){
			worldOffsetY=0;
		}
		// The right limit is the map width times 16, minus the screen width. The lower clamp runs
		// afterwards, so a map narrower than the screen ends up at an offset of 0.
		if (worldOffsetX>(MAPWIDTH<<4)-Render.width){
			worldOffsetX=(MAPWIDTH<<4)-Render.width;
		}
		if (worldOffsetX<0) worldOffsetX=0;
	}
}
