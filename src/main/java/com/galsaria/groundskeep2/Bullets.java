/*
 * Runs short-lived projectiles and effects: init configures one instance for a type code, update
 * advances it one tick, and the other methods test it against tiles and monsters. Positions live
 * in floatX and floatY as sixteenths of a pixel, and x and y are those values shifted right by 4
 * after each move. Speeds use the same scale and are shifted right by the world's slow-motion
 * factor before each move. Nothing here removes a projectile; each path sets died and leaves the
 * caller to act on it, so init must run before update.
 */
package com.galsaria.groundskeep2;

import com.galsaria.utils.Render;

public class Bullets {

    /**
     * Owner codes, stored in bOwner, decide who a projectile can hit: codes above OWNER_PLAYER2
     * are tested against the player in update, and OWNER_ANYONE or any code up to OWNER_PLAYER2
     * passes collidesWith for monsters.
     */
    public static final int OWNER_PLAYER = 0;
    public static final int OWNER_PLAYER2 = 1;

    public static final int OWNER_MONSTER = 2;

    public static final int OWNER_ANYONE = 3;

    /**
     * Type codes, chosen by the sType argument of init and switched on in init and update; code 5
     * has no case, so it falls into the defaults and only moves by nothing.
     */
    public static final int bLASERORANGE = 1;
    public static final int bRAINDROP = 2;
    public static final int bENERGYBALL = 3;
    public static final int bGHOULBALL = 4;

    public static final int bTRIGGER = 6;
    public static final int bBEEBALL = 7;

    public static final int bMISSILE =8;

    public static final int bBOUNCEBALL = 9;
    public static final int bSMALLBALL = 10;

    public static final int bLASERCUT = 11;

    public static final int bBULLET = 12;

    public static final int bROCKET = 13;

    public static final int bNOTE = 14;

    public static final int bENERGYBURST = 15;

    public static final int bTURTLEBOMB = 16;

    public static final int bLIGHTBEAM = 17;

    /**
     * For several types subType also carries the direction sign, e.g. xSpeed is subType shifted
     * left, so 1 fires right and -1 fires left.
     */
    int myType;
    int subType;
    int aiState;

    /**
     * One of the OWNER_ codes.
     */
    int bOwner;

    int x;
    int y;
    int h;
    int w;

    /**
     * Fixed-point position, 16 units per pixel; x and y are recomputed from these, so code that
     * moves a projectile directly must also set these or the next move undoes it.
     */
    int floatX;
    int floatY;

    /**
     * Select the current sprite frame; turtle bombs, energy bursts and missiles animate by
     * changing these.
     */
    int xOffset;
    int yOffset;

    /**
     * Per-tick movement in sixteenths of a pixel before the slow-motion shift; e.g. 128 is 8
     * pixels per tick at factor 0 and 4 at factor 1.
     */
    int xSpeed;
    int ySpeed;

    /**
     * Per-tick change applied to a speed, used by raindrop subtype 1 and notes to make them sway.
     */
    int xSpeedInc;
    int ySpeedInc;

    int SpriteSet;

    boolean visible;
    /**
     * Per-type value set by init, e.g. 128 for a light beam or the level number for late-level
     * missiles.
     */
    int energy;

    /**
     * Starts true and is cleared only by init.
     */
    boolean deleted=true;
    /**
     * Set when the projectile should end: off screen, hit a tile or player, timer run out or
     * monster hit.
     */
    boolean died;

    int alpha;
    /**
     * Set to 4 by init; collideCheck skips tile tests for player-owned projectiles while it is
     * nonzero and that player is in cover.
     */
    int coverCountdown;

    int killCount;

    /**
     * Countdown between animation frames for turtle bombs and energy bursts; a light beam's 999 is
     * never counted down.
     */
    int animDelay;

    int startX;
    int startY;

    boolean doMoveSound;

    /**
     * Ticks left for energy balls and triggers before they die.
     */
    int aiCountDown;


    /**
     * Resets the shared fields, then sets size, frame, speed and energy per type. Most cases break
     * to the shared tail that converts x and y to fixed point; raindrop cases return early and so
     * do that conversion themselves.
     */
    public final void init(int sOwner, int sx, int sy, int sType, int sSubType, TileMap myWorld) {

        deleted=false;
        died=false;

        // Default sprite set; energy bursts and missiles switch to set 6.
        SpriteSet=4;
        bOwner=sOwner;
        x=sx;
        y=sy;
        xSpeed=0;
        ySpeed=0;
        energy=1;
        myType=sType;
        subType=sSubType;
        visible=true;
        alpha=255;
        coverCountdown=4;
        killCount=0;

        doMoveSound=false;

        switch (myType) {

            // The bomb never moves; it only plays frames, stepping xOffset down from 82 in update.
            case bTURTLEBOMB:
                w=12;
                h=10;
                xOffset=82;
                yOffset=83;
                animDelay=16;
                break;

            // subType packs a vertical kick with the horizontal speed: beyond plus or minus 20 it
            // subtracts 16 from ySpeed, beyond plus or minus 10 it adds 16, and the offset is
            // stripped before use. E.g. -25 subtracts 16 and leaves -5, giving xSpeed -80; 15 adds
            // 16 and leaves 5, giving xSpeed 80.
            case bLASERORANGE:
                w=9;
                h=4;
                xOffset=4;
                yOffset=0;
                ySpeed=Globals.getRandom(16)-8;

                if (subType<-20) {
                    ySpeed=ySpeed-16;
                    subType=subType+20;
                } else if (subType<-10) {
                    ySpeed=ySpeed+16;
                    subType=subType+10;

                } else if (subType>20) {
                    ySpeed=ySpeed-16;
                    subType=subType-20;
                } else if (subType>10) {
                    ySpeed=ySpeed+16;
                    subType=subType-10;
                }



                xSpeed=subType << 4;
                energy=1;
                aiState=0;
                break;


            // Starts at the origin and plays its frames in place before moving at 128, i.e. 8
            // pixels per tick at slow-motion factor 0.
            case bENERGYBURST:
                w=25;
                h=16;
                startX=x;
                startY=y;

                // A positive subType fires right with the right-facing frame; startX is nudged 9
                // pixels against the travel direction.
                if (subType>0) {
                    xOffset=183;
                    yOffset=0;
                    xSpeed=128;
                    startX-=9;

                } else {
                    xOffset=159;
                    yOffset=0;
                    xSpeed=-128;
                    startX+=9;
                }
                aiState=0;
                animDelay=4;
                SpriteSet=6;
                break;

            // Starts at plus or minus 32 and update grows it by 8 to 128, so it reaches full speed
            // after 12 ticks.
            case bLIGHTBEAM:
                w=9;
                h=31;
                yOffset=66;

                if (subType>0) {
                    xOffset=131;
                    xSpeed=32;
                } else {
                    xOffset=122;
                    xSpeed=-32;
                }

                animDelay=999;
                energy=128;
                break;

            // Same subType packing as the orange laser, but with a smaller random vertical spread
            // and energy 3.
            case bBULLET:
                w=7;
                h=4;
                xOffset=0;
                yOffset=57;
                ySpeed=Globals.getRandom(6)-3;

                if (subType<-20) {
                    ySpeed=ySpeed-16;
                    subType=subType+20;
                } else if (subType<-10) {
                    ySpeed=ySpeed+16;
                    subType=subType+10;

                } else if (subType>20) {
                    ySpeed=ySpeed-16;
                    subType=subType-20;
                } else if (subType>10) {
                    ySpeed=ySpeed+16;
                    subType=subType-10;
                }

                xSpeed=subType << 4;
                energy=3;
                aiState=0;
                break;

            // Stationary; update lets it live until aiCountDown runs out, which is three update
            // calls from 2.
            case bENERGYBALL:
                xOffset=49;
                yOffset=139;
                w=16;
                h=16;
                aiCountDown=2;
                SpriteSet=4;
                break;

            // Subtype 0 is a falling streak, subtype 1 a small swaying drop.
            case bRAINDROP:

                switch (subType) {
                    case 0:
                        w=4;
                        h=Globals.getRandom(4)+2;
                        xOffset=0;
                        yOffset=Globals.getRandom(8);
                        // Clamps so the frame stays within 11 rows: yOffset 7 with h 5 becomes h
                        // 4.
                        if (yOffset+h>11) {
                            h=11-yOffset;
                        }
                        // The draw briefly reuses subType as a speed step; a draw of 2 gives
                        // xSpeed -24 and ySpeed 96. subType is then reset to 0 so update takes the
                        // streak path.
                        subType=Globals.getRandom(3);
                        xSpeed=(subType << 2)-32;
                        ySpeed=(subType << 4)+64;

                        subType=0;
                        alpha=190;
                        floatX=x << 4;
                        floatY=y << 4;
                        // Returning here skips the shared tail, which is why floatX and floatY are
                        // set just above.
                        return;

                    case 1:
                        w=Globals.getRandom(2)+1;
                        h=w;
                        xOffset=1;
                        yOffset=18;

                        xSpeed=Globals.getRandom(3) << 4;
                        ySpeed=(Globals.getRandom(3)+1) << 4;

                        // xSpeedInc starts against the initial drift, so update swings the drop
                        // back and forth between about plus and minus 32.
                        if (xSpeed>0) {
                            xSpeedInc=-16;
                            floatX=x << 4;
                            floatY=y << 4;
                            return;
                        } else {
                            xSpeedInc=16;
                            floatX=x << 4;
                            floatY=y << 4;
                            return;
                        }
                }
                break;


            // Lobbed upward at -64 with horizontal speed subType times 64; update adds gravity.
            case bSMALLBALL:
                w=4;
                h=4;
                xOffset=55;
                yOffset=51;

                ySpeed=-64;
                xSpeed=subType << 6;

                energy=3;
                break;

            // Starts falling at 32 with horizontal speed subType times 64; update bounces it off
            // tiles.
            case bBOUNCEBALL:
                w=8;
                h=8;
                xOffset=0;
                yOffset=16;

                xSpeed=subType << 6;
                ySpeed=32;

                energy=6;
                break;

            // Horizontal speed starts small, subType times 4, and update ramps it up in steps of
            // 8.
            case bGHOULBALL:
                w=9;
                h=6;

                if (subType>0) {
                    xOffset=0;
                    yOffset=51;
                } else {
                    xOffset=9;
                    yOffset=51;
                }

                xSpeed=subType << 2;
                ySpeed=0;
                energy=2;
                break;


            // Picks one of three note frames at random, then sets a horizontal speed that update
            // decays to zero and a vertical sway direction.
            case bNOTE:
                switch (Globals.getRandom(3)) {
                    case 1:
                        w=7;
                        h=9;
                        xOffset=68;
                        yOffset=24;
                        break;

                    case 2:
                        w=5;
                        h=9;
                        xOffset=76;
                        yOffset=24;
                        break;

                    default:
                        w=5;
                        h=8;
                        xOffset=82;
                        yOffset=24;
                }
                xSpeed=subType << 6;
                energy=8;

                ySpeed=0;
                if (Globals.getRandom(40)<20) {
                    ySpeedInc =-8;
                } else {
                    ySpeedInc =8;
                }

                break;

            // Subtypes 1 and -1 are horizontal, starting at speed plus or minus 1 that update
            // ramps up; subtype 10 drops vertically. Other subtypes keep only the 16 by 8 size and
            // zero speed.
            case bROCKET:
                w=16;
                h=8;

                if (subType==1) {
                    xOffset=81;
                    yOffset=51;
                    xSpeed=1;
                    ySpeed=Globals.getRandom(16)-8;
                } else if (subType==-1) {
                    xOffset=97;
                    yOffset=51;
                    xSpeed=-1;
                    ySpeed=Globals.getRandom(16)-8;

                } else  if (subType==10) {
                    w=8;
                    h=16;
                    xOffset=132;
                    yOffset=98;

                    ySpeed=1;
                    xSpeed=0;
                }

                // Player rockets hit for 8; others for 4, except a monster's falling rocket, which
                // also gets 8.
                if (bOwner==OWNER_PLAYER) {
                    energy=8;
                } else {
                    energy=4;
                    if (subType==10) {
                        energy=8;
                    }
                }
                break;

            // Random width gives cuts of varying length; movement matches the orange laser.
            case bLASERCUT:
                w=Globals.getRandom(6)+4;
                h=3;
                xOffset=96;
                yOffset=10;
                energy = 4;

                ySpeed=Globals.getRandom(16)-8;
                xSpeed=subType << 4;
                aiState=0;
                break;

            // Invisible 64 by 64 area that lasts aiCountDown ticks: 2, or 16 for subtype 1, which
            // also emits smoke.
            case bTRIGGER:
                w=64;
                h=64;
                visible=false;
                energy=16;
                aiCountDown=2;
                if (subType==1) {
                    aiCountDown=16;
                }
                break;


            case bBEEBALL:
                w=7;
                h=5;
                energy=4;

                // Equivalent to subType times 64.
                xSpeed=(subType<<2)<<4;
                ySpeed=0;

                if (subType>0) {
                    xOffset=30;
                } else {
                    xOffset=23;
                }
                yOffset=59;
                break;

            // Ballistic shell: launched upward, pulled down by update, and exploding on the first
            // solid tile.
            case bMISSILE:
                w=12;
                h=12;
                energy=4;

                // From level 5 on, energy equals the level number, so it rises with each level.
                if (myWorld.level>4) {
                    energy=myWorld.level;
                }

                // A draw of 5 gives ySpeed -43, an upward launch; horizontal speed is about 48 in
                // the subType's direction, or 0 for subtype 0.
                ySpeed=Globals.getRandom(12)-48;

                if (subType<0) {
                    xSpeed=Globals.getRandom(12)-48;
                    xOffset=12;
                    yOffset=176;
                } else if (subType>0) {
                    xSpeed=Globals.getRandom(12)+48;
                    xOffset=12;
                    yOffset=188;
                } else {
                    xSpeed=0;
                    xOffset=12;
                    yOffset=176;
                }
                SpriteSet=6;
                break;


            default:
                break;
        }

        // positions are kept in 1/16 pixel fixed point
        floatX=x << 4;
        floatY=y << 4;
    }

    /**
     * Per-tick step: picks a slow-motion shift, tests the first player for a hit, culls off-screen
     * projectiles, then runs the type's movement and collision. Player hits are applied only in
     * the type cases that call hitByBullet.
     */
    public void update(Player myPlayer, Player myPlayer2, TileMap myWorld, int displayW) {
        boolean hitPlayer=false;
        boolean hitPlayer2=false;

        // Restored on exit, so per-type code cannot leave a changed slow-motion factor behind.
        int originalSlowMoFactor=myWorld.slowMoFactor;
        int slowMo;

        // Monster projectiles use their own slow-down factor, so they can be slowed separately
        // from player shots.
        if (bOwner==OWNER_MONSTER) {
            slowMo=myWorld.slowMonsterFactor;
        } else {
            slowMo=myWorld.slowMoFactor;
        }

        Player tmpPlayer=myPlayer;


        // Only OWNER_MONSTER and OWNER_ANYONE projectiles can hit the player; the player must be
        // alive, not invincible and not transporting.
        if (bOwner>OWNER_PLAYER2) {
            if (myPlayer.Died==false) {
                if (myPlayer.invincableCounter==0) {
                    if (myPlayer.transport==false) {
                        // Overlap test treating the player as a 16 by 16 box at its x and y; the
                        // left edge is inclusive, the rest exclusive.
                        if (myPlayer.x+16>=x) {
                            if (myPlayer.x<x+w) {
                                if (myPlayer.y+16>y) {
                                    if (myPlayer.y<y+h) {
                                        hitPlayer=true;
                                        tmpPlayer=myPlayer;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }


        // Kills anything more than its own width outside the horizontal view, or below y 240,
        // before it moves.
        if ((x<myWorld.worldOffsetX-w) || (x>myWorld.worldOffsetX+Render.width+w) || (y>240)) {
            died=true;
            return;
        }

        switch (myType) {
            case bLIGHTBEAM:
                floatX+=xSpeed >> slowMo;
                x=floatX >> 4;

            // Accelerates by 8 per tick until the speed reaches 128 in either direction.
            if ((xSpeed>0) && (xSpeed<128)) {
                xSpeed=xSpeed+8;
            } else if ((xSpeed<0) && (xSpeed>-128)) {
                xSpeed=xSpeed-8;
            }
            if (x<myWorld.worldOffsetX-16) {
                died=true;
            }
            if (x>myWorld.worldOffsetX+Render.width+8) {
                died=true;
            }
                break;

            // Shows a new frame every 17 calls, stepping xOffset 82, 70, 58; the step to 46 falls
            // below 58 and ends it.
            case bTURTLEBOMB:
                if (animDelay>0) {
                    animDelay--;

                } else {
                    animDelay=16;
                    xOffset-=12;
                    if (xOffset<58) {
                        died=true;
                    }
                }
                break;

        // Ramps speed in steps of 8 until its size is at least 48.
        case bGHOULBALL:
            if (xSpeed>0) {
                if (xSpeed<48) {
                    xSpeed+=8;
                }
            } else if (xSpeed<0) {
                if (xSpeed>-48) {
                    xSpeed-=8;
                }
            }

            floatX+=xSpeed >> slowMo;
            floatY+=ySpeed >> slowMo;
            x=floatX >> 4;
            y=floatY >> 4;

            // Adds 4 every tick after moving, so the ball drifts right: rightward shots speed up
            // and leftward ones slow.
            xSpeed+=4;

            //check for walls
            int tx=(x+(w>>1))>>4;
            int ty=y>>4;

            // Checks the tile under the centre column at the top edge; a wall ends the ball with a
            // twirl effect.
            if (myWorld.isSolidBullet(tx, ty)) {
                myCanvas.fxAdd(x, y, FX.fTWIRL, 0);
                died=true;
            }

            if (hitPlayer) {
                tmpPlayer.hitByBullet(this, myWorld);
                died=true;
            }
            break;
            case bENERGYBALL:
                if (aiCountDown>0) {
                    aiCountDown--;
                } else {
                    died=true;
                }
                break;
            // State 0 plays the frames in place, state 1 flies until off screen, state 2 does
            // nothing.
            case bENERGYBURST:
                switch(aiState ) {
                    // With animDelay starting at 4, yOffset steps 0, 16, 32, 48 with two idle
                    // ticks between later steps, then flight begins.
                    case 0:
                        if (animDelay>0) {
                            animDelay--;
                        } else {
                            yOffset+=16;
                            animDelay=2;
                            if (yOffset>=48) {
                                yOffset=48;
                                aiState=1;
                            }
                        }
                        break;

                    case 1:
                        floatX+=xSpeed >> slowMo;
                        x=floatX >> 4;

                        // Ends once the burst lies fully outside the view on either side.
                        if (x<=myWorld.worldOffsetX+Render.width) {
                            if (x+w>=myWorld.worldOffsetX) {
                            } else {
                                aiState=2;
                                died=true;
                            }
                        } else {
                            aiState=2;
                            died=true;

                        }
                        break;
                    case 2:
                        break;

                }
                break;


            // Deals its hit every tick the player overlaps it until aiCountDown expires; it is not
            // destroyed by the hit.
            case bTRIGGER:
                if (aiCountDown>0) {
                    aiCountDown--;
                } else {
                    died=true;
                }

                if (subType==1) {
                    // Smoke appears on one tick in four, scattered around the trigger.
                    if (myWorld.worldAge %4==0) {
                        myCanvas.fxAdd(x + Globals.getRandom(64) - 32, y + Globals.getRandom(64) - 32, FX.fEXPLODESMOKE, 0);
                    }
                }

                if (hitPlayer) {
                    if ((bOwner==OWNER_MONSTER) || (bOwner==OWNER_ANYONE)) {
                        tmpPlayer.hitByBullet(this, myWorld);
                    }
                }
                break;
            case bBEEBALL:
                floatY+=ySpeed >> slowMo;
                y=floatY >> 4;

                floatX+=xSpeed >> slowMo;
                x=floatX >> 4;

                //check for walls
                tx=(x+(w>>1))>>4;
                ty=y>>4;

                if (myWorld.isSolidBullet(tx, ty)) {
                    myCanvas.fxAdd(x, y, FX.fTWIRL, 0);
                    died=true;
                }

                if (hitPlayer) {
                    tmpPlayer.hitByBullet(this, myWorld);
                    died=true;
                }
                break;
            // Vertical and horizontal moves are done separately so each axis can be pushed out of
            // a tile and bounced on its own.
            case bBOUNCEBALL:
                floatY+=ySpeed >> slowMo;
                y=floatY >> 4;
                // Gravity: 1 per tick, stopping at 32.
                if (ySpeed<32) {
                    ySpeed++;
                }

                if (ySpeed>0) {
                    tx=(x+(w>>1))>>4;
                    ty=(y+h)>>4;
                    if (myWorld.isSolidBullet(tx, ty)) {
                        // Lands on top of the tile and rebounds at -32, a fixed bounce height
                        // whatever the fall speed.
                        y=((ty<<4)-h);
                        floatY=y<<4;
                        ySpeed=-32;
                    }
                } else
                if (ySpeed<0) {
                    tx=(x+(w>>1))>>4;
                    ty=y>>4;
                    if (myWorld.isSolidBullet(tx, ty)) {
                        // Ceiling hit: moves just below the tile and reverses vertical speed.
                        y=((ty+1)<<4);
                        floatY=y<<4;
                        ySpeed=-ySpeed;
                    }
                }

                floatX+=xSpeed >> slowMo;
                x=floatX >> 4;

                // Tests the leading edge at mid-height; on a wall it is pushed clear and
                // horizontal speed is reversed.
                if (xSpeed>0) {
                    tx=(x+w)>>4;
                    ty=(y+(h>>1))>>4;
                    if (myWorld.isSolidBullet(tx, ty)) {

                        x=((tx<<4)-w);
                        floatX=x<<4;
                        xSpeed=-xSpeed;

                }
            } else if (xSpeed<0) {
                    tx=(x)>>4;
                    ty=(y+(h>>1))>>4;
                    if (myWorld.isSolidBullet(tx, ty)) {
                        x=((tx+1)<<4);
                        floatX=x<<4;
                        xSpeed=-xSpeed;
                    }
                }


                // The player-hit test has already required a monster or anyone owner; this also
                // excludes OWNER_ANYONE.
                if ((hitPlayer) && (bOwner==OWNER_MONSTER)) {
                    tmpPlayer.hitByBullet(this, myWorld);
                    died=true;
                }
                // Bounce balls also end above the top of the screen or below y 160.
                if ((y<-h) || (y>160) || (x<myWorld.worldOffsetX-w) || (x>myWorld.worldOffsetX+Render.width)) {
                    died=true;
                }
                break;

            case bSMALLBALL:
                floatY+=ySpeed >> slowMo;
                y=floatY >> 4;
                // Gravity of 8 per tick up to 96.
                if (ySpeed<96) {
                    ySpeed+=8;
                }

                floatX+=xSpeed >> slowMo;
                x=floatX >> 4;

                //check for walls
                tx=(x+(w>>1))>>4;
                ty=y>>4;

                // Tiles are only tested while falling, so a ball can rise through tiles.
                if (ySpeed>0) {
                    if (myWorld.isSolidBullet(tx, ty)) {
                        // The explosion is drawn one tile higher than the ball.
                        y=y-16;
                        myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
                        died=true;
                    }
                }

                if ((hitPlayer) && (bOwner==OWNER_MONSTER)) {
                    tmpPlayer.hitByBullet(this, myWorld);
                    died=true;
                }
                break;


            case bNOTE:
                floatX+=xSpeed >> slowMo;
                x=floatX >> 4;

                // Horizontal speed decays by 2 per tick and the note ends when it reaches or
                // passes zero; from 64 that is 32 ticks.
                if (xSpeed<0) {
                    xSpeed=xSpeed+2;
                    if (xSpeed>=0) {
                        died=true;
                    }
                } else if (xSpeed>0) {
                    xSpeed=xSpeed-2;
                    if (xSpeed<=0) {
                        died=true;
                    }
                }
                floatY+=ySpeed >> slowMo;
                y=floatY >> 4;

                // Vertical speed swings by 8 per tick and the step reverses past plus or minus 16,
                // so from 0 with step 8 it runs 8, 16, 24, then back down to -24.
                ySpeed=ySpeed+ySpeedInc;
                if ((ySpeed>16) && (ySpeedInc>0)) {
                    ySpeedInc =-ySpeedInc;
                } else if ((ySpeed<-16) && (ySpeedInc<0)) {
                    ySpeedInc =-ySpeedInc;
                }

                break;


            // Subtype 10 falls vertically; every other subtype flies horizontally.
            case bROCKET:
                switch (subType) {
                    default:
                        floatX+=xSpeed >> slowMo;
                        x=floatX >> 4;
                        if (bOwner==OWNER_MONSTER) {
                            // From a start of 1, monster rockets gain 2 per tick until 73, player
                            // rockets 4 per tick until 97.
                            if ((xSpeed > 0) && (xSpeed < 72)) {
                                xSpeed += 2;
                            } else if ((xSpeed < 0) && (xSpeed > -72)) {
                                xSpeed -= 2;
                            }
                        } else {
                            if ((xSpeed > 0) && (xSpeed < 96)) {
                                xSpeed += 4;
                            } else if ((xSpeed < 0) && (xSpeed > -96)) {
                                xSpeed -= 4;
                            }
                        }

                        myCanvas.fxAdd(x,y+Globals.getRandom(8)-4,FX.fDARKEXPLODE,0);

                        //check for walls
                        tx = (x + (w >> 1)) >> 4;
                        // Only columns strictly inside the map are tested, which keeps the
                        // heightMap index valid.
                        if ((tx>0) && (tx<TileMap.MAPWIDTH)) {
                            // The row is measured from the column's height offset rather than from
                            // y directly.
                            ty = (y - myWorld.heightMap[tx]) >> 4;

                            if (myWorld.isSolidBullet(tx, ty)) {
                                myCanvas.fxAdd(x,y,FX.fTWIRL,0);
                                myCanvas.fxAdd(x,y,FX.fEXPLODESMOKE,0);
                                myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
                                died=true;
                            }
                        }
                        break;

                    case 10:
                        floatY+=ySpeed >> slowMo;
                        y=floatY >> 4;
                        if ((ySpeed > 0) && (ySpeed < 96)) {
                            ySpeed += 4;
                        } else if ((ySpeed < 0) && (ySpeed > -96)) {
                            ySpeed -= 4;
                        }

                        myCanvas.fxAdd(x+Globals.getRandom(8)-4,y,FX.fDARKEXPLODE,0);

                        tx = (x + (w >> 1)) >> 4;
                        if ((tx>0) && (tx<TileMap.MAPWIDTH)) {
                            ty = y >> 4;
                            if (myWorld.isSolidBullet(tx, ty)) {
                                myCanvas.fxAdd(x,y,FX.fTWIRL,0);
                                myCanvas.fxAdd(x,y,FX.fEXPLODESMOKE,0);
                                myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
                                died=true;
                            }
                        }
                        break;
                }

                // Uses myPlayer, which is the same object as tmpPlayer.
                if ((bOwner==OWNER_MONSTER) && (hitPlayer)) {
                    myPlayer.hitByBullet(this, myWorld);
                    died=true;
                }
                break;

            case bMISSILE:

            floatY+=ySpeed >> slowMo;
            y=floatY >> 4;

                if (ySpeed<96) {
                    ySpeed+=8;
                }

            floatX+=xSpeed >> slowMo;
            x=floatX >> 4;

                // While falling, horizontal speed is damped 4 per tick toward zero.
                if (ySpeed>0) {
                    if (xSpeed<0) {
                        xSpeed=xSpeed+4;
                    } else if (xSpeed>0) {
                        xSpeed-=4;
                    }
                }

                // Frame chosen from motion: rising fast, near the top of the arc, falling nearly
                // straight, or falling at an angle.
                if (ySpeed<-16) {
                    xOffset=12;
                } else if (ySpeed<16) {
                    xOffset=24;
                } else if ((xSpeed>-24) && (xSpeed<24)) {
                    xOffset=48;
                } else {
                    xOffset=36;
                }

                if (hitPlayer) {
                    tmpPlayer.hitByBullet(this, myWorld);
                    died=true;
                }

                tx=(x+(w>>1))>>4;
                ty=y>>4;

                // On impact: explosion one tile up, screen shake of 8, doMoveSound set, two smoke
                // puffs, then death.
                if (myWorld.isSolidBullet(tx, ty)) {
                    y=y-16;
                    myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
                    myWorld.worldShake=8;
                    doMoveSound=true;

                    // Pre-decrement runs the body for ii 1 and 0, i.e. twice.
                    int ii=2;
                    while (--ii >= 0) {
                        myCanvas.fxAdd(x + Globals.getRandom(16) - 8, y, FX.fEXPLODESMOKE, 0);
                    }

                    died=true;
                }

                break;


            // Shared pattern with the laser cut and bullet: a cover nudge on the first tick, ramp
            // to 48, constant rightward drift, and a height-offset tile test.
            case bLASERORANGE:
                if (aiState==0) {
                    // On its first tick only, a shot gains 8 of downward speed if the target
                    // player is in cover.
                    if (tmpPlayer.inCover) {
                        ySpeed=ySpeed+8;
                    }
                    aiState=1;
                }

                if ((xSpeed>0) && (xSpeed<48)) {
                    xSpeed = xSpeed + 8;
                } else if ((xSpeed<0) && (xSpeed>-48)) {
                    xSpeed = xSpeed - 8;
                }

                floatX+=xSpeed >> slowMo;
                floatY+=ySpeed >> slowMo;
                x=floatX >> 4;
                y=floatY >> 4;
                // The +4 every tick slows leftward shots and speeds rightward ones.
                xSpeed+=4;

                tx=(x+(w>>1))>>4;
                if ((tx>0) && (tx<TileMap.MAPWIDTH)) {
                    ty = (y - myWorld.heightMap[tx]) >> 4;

                    if (myWorld.isSolidBullet(tx, ty)) {
                        myCanvas.fxAdd(x, y, FX.fTWIRL, 0);
                        died = true;
                    }
                }
                break;

            case bLASERCUT:
                if (aiState==0) {
                    if (tmpPlayer.inCover) {
                        ySpeed=ySpeed+8;
                    }
                    aiState=1;
                }

                if ((xSpeed>0) && (xSpeed<48)) {
                    xSpeed = xSpeed + 8;
                } else if ((xSpeed<0) && (xSpeed>-48)) {
                    xSpeed = xSpeed - 8;
                }

                floatX+=xSpeed >> slowMo;
                floatY+=ySpeed >> slowMo;
                x=floatX >> 4;
                y=floatY >> 4;
                xSpeed+=4;

                tx=(x+(w>>1))>>4;
                if ((tx>0) && (tx<TileMap.MAPWIDTH)) {
                    ty = (y - myWorld.heightMap[tx]) >> 4;

                    if (myWorld.isSolidBullet(tx, ty)) {
                        myCanvas.fxAdd(x, y, FX.fTWIRL, 0);
                        died = true;
                    }
                }
                break;

            case bRAINDROP:
                switch (subType) {
                    case 0:
                        floatX+=xSpeed >> slowMo;
                        floatY+=ySpeed >> slowMo;

                        x=floatX >> 4;
                        y=floatY >> 4;

                        // Streaks end at a randomly varied height near y 112 with splash effects,
                        // or on touching the player.
                        if (y>112-Globals.getRandom(16)) {
                            died=true;
                            myCanvas.fxAdd(x, y, FX.fRAINDEBRI, -1);
                            myCanvas.fxAdd(x, y, FX.fRAINDEBRI, 1);
                            myCanvas.fxAdd(x - 5, y - 3, FX.fTWIRL, 10);
                        }

                        if ((hitPlayer) || (hitPlayer2)) {
                            died=true;
                        }
                        return;

                    // Drops test tiles through collideCheck, which can end them or snap them onto
                    // a tile.
                    case 1:
                        floatX+=xSpeed >> slowMo;
                        floatY+=ySpeed >> slowMo;

                        x=floatX >> 4;
                        y=floatY >> 4;

                        //falling down
                        collideCheck(myWorld, myPlayer, myPlayer2);

                        if ((hitPlayer) || (hitPlayer2)) {
                            died=true;
                        }

                        // Reverses the sway step once speed passes plus or minus 32.
                        xSpeed=xSpeed+xSpeedInc;
                        if (xSpeed>32) {
                            xSpeedInc=-16;
                        } else if (xSpeed<-32) {
                            xSpeedInc=16;
                        }

                        return;
                }
                break;

            // Same movement as the orange laser, with energy 3 set at init.
            case bBULLET:
                if (aiState==0) {
                    if (tmpPlayer.inCover) {
                        ySpeed=ySpeed+8;
                    }
                    aiState=1;
                }
                if ((xSpeed>0) && (xSpeed<48)) {
                    xSpeed = xSpeed + 8;
                } else if ((xSpeed<0) && (xSpeed>-48)) {
                    xSpeed = xSpeed - 8;
                }

                floatX+=xSpeed >> slowMo;
                floatY+=ySpeed >> slowMo;
                x=floatX >> 4;
                y=floatY >> 4;
                xSpeed+=4;

                tx=(x+(w>>1))>>4;

                if ((tx>0) && (tx<TileMap.MAPWIDTH)) {
                    ty = (y - myWorld.heightMap[tx]) >> 4;
                    if (myWorld.isSolidBullet(tx, ty)) {
                        myCanvas.fxAdd(x, y, FX.fTWIRL, 0);
                        died = true;
                    }
                }
                break;

            default:
                break;
        }


        myWorld.slowMoFactor=originalSlowMoFactor;

    }

    /**
     * Tile test for drops. Above y 0 or below y 480 it keeps the projectile alive and skips the
     * test; outside the map width it ends it. Otherwise it tests the centre column at the top
     * edge, except for player shots while that player is in cover with coverCountdown nonzero.
     */
    public final void collideCheck(TileMap myWorld, Player myPlayer, Player myPlayer2) {

        if ((y<0) || (y>480)) {
            died=false;
            return;
        }

        if ((x>TileMap.MAPWIDTH<<4) || (x<0)) {
            died=true;
            return;
        }

        if ((bOwner==OWNER_PLAYER) && (myPlayer.inCover) && (coverCountdown!=0)) {
        } else if ((bOwner==OWNER_PLAYER2) && (myPlayer2.inCover) && (coverCountdown!=0)) {
        } else {
            int tx=(x+(w>>1))>>4;
            int ty=(y)>>4;

            if (myWorld.isSolidBullet(tx, ty)) {
                died=true;
                // Snaps the projectile onto the top of the tile it hit.
                y=((ty<<4)-h);
                floatY=y<<4;
            }
        }
    }

    /**
     * Ends the projectile on a monster hit; the monster argument is not read.
     */
    public final void hitMonster(Monster myMonster) {
        died=true;
        return;
    }

    /**
     * Overlap test with a monster, edges inclusive on all sides, and only for projectiles owned by
     * a player or by anyone, so monster shots never hit monsters.
     */
    public final boolean collidesWith(Monster myMonster) {
        boolean collide=false;

        if ((bOwner==OWNER_ANYONE) || (bOwner<=OWNER_PLAYER2)) {
            int cw=x+w;
            int ch=y+h;

            if (myMonster.x<=cw) {
                if (myMonster.x+myMonster.w>=x) {
                    if (myMonster.y<=ch) {
                        if (myMonster.y+myMonster.h>=y) {
                            collide=true;

                        }
                    }
                }
            }
        }
        return collide;
    }


}
