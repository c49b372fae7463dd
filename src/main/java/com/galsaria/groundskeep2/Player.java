/*
 * Models one player character in a tile-based side-view game: health, ammo and weapon state,
 * movement driven by input with gravity and tile collision, shooting, taking damage, dying, and
 * drawing the body, weapon and flag. Position is kept twice, as pixels in x/y and in 1/16-pixel
 * units in floatX/floatY; update adds the speeds to the fixed-point values and derives the pixels
 * from them, shifting live speeds right by the world's slowMoFactor. Each tick, update reads the
 * held-input flags, moves and collides against myWorld.isSolid, and runs the weapon cooldown,
 * calling shoot once it has run out. It also sets the do...Sound flags and adds effects through
 * myCanvas. paint then draws from the Frame, MirrorFrame and weapon state that update and shoot
 * left behind. The hit methods take lives unless a shield is running and call die at zero, which
 * starts a tumble that update plays out in place of normal movement.
 */
package com.galsaria.groundskeep2;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Render;

public class Player {
    /**
     * Sprite size in pixels. The collision probes, the screen clamp and the paint rectangles in
     * this class use the literal 16 rather than these constants, so changing one means changing
     * all of them.
     */
    public static final int PL_WIDTH = 16;
    public static final int PL_HEIGHT = 16;
    /**
     * Horizontal run speed in 1/16-pixel units per tick. A value of 32 moves the player 2 pixels
     * per tick at slowMoFactor 0, and half a pixel at slowMoFactor 2 (32 >> 2 = 8).
     */
    int maxSpeed = 32;
    /**
     * Pixel position of the sprite's top-left corner in world space. The live update rederives it
     * from floatX/floatY each tick, so every snap in this class writes both the pixel and the
     * fixed-point value.
     */
    int x;
    int y;
    /**
     * Fixed point with 4 fractional bits (pixel * 16). Adding speeds here lets a speed of 8 still
     * advance one pixel every two ticks instead of being lost to integer rounding.
     */
    int floatX;
    int floatY;
    /**
     * Speeds in 1/16-pixel units per tick; positive is right and down, so a negative ySpeed moves
     * up.
     */
    int xSpeed;
    int ySpeed;
    /**
     * Bounce impulse used only while dead. On each floor contact it becomes the new ySpeed and is
     * halved, so a tumble bounces at -32, -16, -8 and -4, then settles once yIncrease drops above
     * -4 and is zeroed.
     */
    int yIncrease;
    /**
     * Facing: -1 for left, 1 for right. shoot passes it as the bullet direction, and both update
     * and paint test its sign to pick sides and mirrored sprites.
     */
    int myDirection;
    /**
     * When set, paint draws the weapon upright whenever no cooldown is running, just as it does
     * while airborne.
     */
    boolean weaponVertical;
    int score = 0;
    int coins = 0;
    int ammo;
    /**
     * Works as hit points. gameReset fills it to maxLives (144), each hit removes one point or
     * more, and die runs once it reaches 0.
     */
    int lives;
    int maxLives;
    int maxAmmo;
    boolean hasContinue;
    boolean transport;
    int SpriteSet;
    /**
     * Countdown set to 8 by shoot; update derives isMouthOpen from it each tick and paint nudges
     * the weapon while it is positive.
     */
    int openMouth;
    boolean isMouthOpen;
    // weapons and items the player can have
    public static final int i_NONE = 0;
    /**
     * Ids are compared numerically as well as by case. shoot falls back to i_PLOPPER when ammo
     * runs out on any id above 1, so the default weapon has to keep id 1.
     */
    public static final int i_PLOPPER = 1;
    public static final int i_TRIPLOPPER = 2;
    public static final int i_LASERCUT = 3;
    public static final int i_DUOGUN = 4;
    public static final int i_ROCKETLAUNCHER = 5;
    public static final int i_ELECTRIFIER = 6;
    public static final int i_JETPACK = 7;
    /**
     * Current item id from the i_ constants. setWeapon is the path that changes it, because it
     * also resets maxAmmo and ammo to match.
     */
    int weapon;
    /**
     * Alternates between 0 and 1 on each duogun shot to choose the barrel. paint forces it to 0 in
     * cover frame 112, which also decides the next shot's barrel.
     */
    int weaponHand;
    /**
     * Set by setWeapon(i_JETPACK). It makes update treat jump as thrust, replaces normal gravity,
     * and makes paint draw the pack; die clears it.
     */
    boolean hasJetpack;
    /**
     * Flag animation frame, counting down from 6 to 0 in update. paint turns it into a
     * 7-pixel-tall source row at flagFrame * 7 + 96.
     */
    int flagFrame;
    int flagFrameDelay;

    // internal logic for flow
    int regenCounter;
    /**
     * Held-input flags read by update each tick. resetMovement clears them, and left takes
     * priority when both directions are held.
     */
    boolean leftPressed;
    boolean rightPressed;
    boolean jumpPressed;
    boolean jumpReleased;
    boolean actionPressed;
    boolean actionReleased;
    int actionBlocked;
    /**
     * Weapon cooldown. shoot sets it per weapon (32 to 224), and update lowers it by 16 >>
     * slowMoFactor each tick, firing again only at 0 or below. A value of 96 therefore lasts 6
     * ticks at normal speed and 24 ticks at slowMoFactor 2.
     */
    int actionDelay;
    /**
     * Heat gauge: +1 per shot up to 48, then -1 per tick once the trigger is released. The barrel
     * smokes while it is above 0.
     */
    int actionHeatCount;
    /**
     * die ignores calls while this is positive.
     */
    int invincableCounter;
    /**
     * Counts down by one per tick while alive. A death at 32 or more skips the thrown-body tumble,
     * and update keeps the body off screen at y = -32.
     */
    int onTransporter;
    /**
     * Suppresses the landing sound in setOnGround.
     */
    boolean onElevator;
    boolean onGround;
    /**
     * Set to 2 by setOnGround on each landing.
     */
    int onGroundCountdown;
    boolean isActive;
    boolean doHitSound;
    /**
     * Grants full-speed movement during world slow motion; update applies it and die clears it.
     */
    boolean hasSlowmo;
    /**
     * Shield ticks left. While positive, the three hit methods take no damage and paint uses the
     * shield sprite row (+64).
     */
    int shield;
    /**
     * Set by die. From then on, update runs only the tumble branch, and die and the hit methods
     * ignore further calls until gameInit clears it.
     */
    boolean Died;
    /**
     * Starts at 64 in die and drops by one per tick while dead.
     */
    int diedCounter;
    boolean Dropped;
    int id;
    /**
     * Hurt-reaction ticks, set to 3 on damage. update shows frame 128 while it counts down, and
     * paint switches to the hurt row and shifts the body.
     */
    int wasHit;
    /**
     * True only on a tick where the player ran into a wall while holding that direction; update
     * clears it at the start of every tick.
     */
    boolean inCover;
    /**
     * Source x of the body sprite in the sheet, a multiple of 16 in every assignment: 0-32 idle,
     * 48 airborne, 64-96 walk, 112 wall or edge pose, 128-160 hurt and death.
     */
    int Frame;
    /**
     * +16 or -16; the current direction of the walk ping-pong.
     */
    int FrameStep;
    /**
     * Ticks-to-next-frame budget for the body animation. The live walk and idle cycles lower it by
     * 16 >> slowMoFactor, while death lowers it by one per tick.
     */
    int FrameDelay;
    int level;
    int noMoveCount;
    /**
     * When true, update skips horizontal wall collision; the screen clamp still applies.
     */
    boolean onMovingOffscreen;
    int hitCounter;
    // sprite row offset for facing direction
    int MirrorFrame;
    // flags for play sound on next frametick
    boolean doDieSound;
    boolean doLandSound;
    boolean doGrabSound;
    boolean doShootSound;
    boolean doJumpSound;

    // making stuff stop when being pushed from enemies, etc
    int blockPlayerMovement;

    /**
     * Only id and isActive are set here. Meters, weapon, position and timers keep their Java
     * defaults until gameReset and gameInit assign them.
     */
    public Player(int myId) {
        id = myId;
        isActive = true;
    }

    /**
     * Copies identity, position, speeds, meters, score, coins, weapon and level from source.
     * Animation frames, facing, input, cooldown, shield, jetpack and timers are not copied. weapon
     * is assigned directly rather than through setWeapon, so maxAmmo has to be copied alongside
     * it.
     */
    public void copy(Player source){
        this.id = source.id;
        this.openMouth = source.openMouth;
        this.weaponVertical = source.weaponVertical;
        this.isActive = source.isActive;
        this.Died = source.Died;
        this.floatX = source.floatX;
        this.floatY = source.floatY;
        this.x = source.x;
        this.y = source.y;
        this.xSpeed = source.xSpeed;
        this.ySpeed = source.ySpeed;
        this.maxSpeed = source.maxSpeed;
        this.yIncrease = source.yIncrease;
        this.score = source.score;
        this.coins = source.coins;
        this.ammo = source.ammo;
        this.lives = source.lives;
        this.maxLives = source.maxLives;
        this.maxAmmo = source.maxAmmo;
        this.hasContinue = source.hasContinue;
        this.SpriteSet = source.SpriteSet;
        this.level = source.level;
        this.weapon = source.weapon;
    }

    /**
     * Prepares a new game. It refills the meters, zeroes coins, shield and transporter state,
     * drops the slow-motion power and the jetpack, and arms the default weapon. score is not reset
     * here.
     */
    public void gameReset() {
        // The maxAmmo and ammo set here are replaced by setWeapon further down, which gives the
        // plopper 256 of each.
        maxLives = 144;
        maxAmmo = 128;
        coins = 0;
        maxSpeed = 32;
        // fill the meters
        lives = maxLives;
        ammo = maxAmmo;
        onMovingOffscreen = false;
        Died = false;
        diedCounter = 0;
        setWeapon(Player.i_PLOPPER);
        onTransporter = 0;
        hasSlowmo = false;
        shield = 0;
        // randomize flag waving
        flagFrame = Globals.getRandom(6);
        // Random starting phases keep several players' flags from waving in step.
        flagFrameDelay = Globals.getRandom(4);
        isActive = true;
        hasJetpack = false;
    }

    /**
     * Places the player and clears per-life state: speeds, animation, timers, input, sound flags,
     * death and hit state.
     */
    public void gameInit(int aX, int aY) {
        x = aX;
        // aY is taken as a tile row and shifted into pixels, while aX is used as pixels unchanged.
        // For example, aY 5 gives y 80 and floatY 1280.
        y = aY<<4;
        isActive = true;
        floatX = x << 4;
        floatY = y << 4;
        // by default, we move
        xSpeed = 1;
        // The random start column assigned below is the random index shifted by 4, i.e. times 16,
        // so it lands on a sprite column.
        ySpeed = 0;
        yIncrease = 0;

        onGround = true;
        onElevator = false;
        onGroundCountdown = 0;
        // default to random frame
        Frame = Globals.getRandom(3)<<4;
        FrameDelay = 0;
        // Players starting right of pixel 120 use the mirrored sprite row 16.
        if (x>120) {
            MirrorFrame = 16;
            myDirection = 1;
        } else {
            MirrorFrame = 0;
            myDirection = 1;
        }
        // The walk cycle starts stepping forward through its frames.
        FrameStep = 16;
        invincableCounter = 0;
        hitCounter = 0;
        resetMovement();
        actionReleased = true;
        actionBlocked = 0;
        actionDelay = 0;
        actionHeatCount = 0;
        doHitSound = false;
        doDieSound = false;
        doLandSound = false;
        doShootSound = false;
        doJumpSound = false;
        doGrabSound = false;
        blockPlayerMovement = 0;
        transport = false;
        noMoveCount = 8;
        actionDelay = 0;
        Dropped = false;
        Died = false;
        onTransporter = 0;
        onMovingOffscreen = false;
        wasHit = 0;
        weaponVertical = false;

    }

    /**
     * Hazard damage: one life point per call with no knockback, followed by the hit sound, a
     * 3-tick hurt pose and four blood debris effects across the sprite's width.
     */
    public void hitDanger(TileMap myWorld){
        // An active shield, a dead player or an empty meter turns the call into a no-op.
        if (shield <= 0) {
            if (lives > 0 && !Died) {
                lives--;
                // die runs before the sound and debris are queued, so the killing hit still shows
                // both.
                if (lives <= 0) {
                    lives = 0;
                    die(myWorld);
                }
                doHitSound = true;

                wasHit = 3;

                int i = 4;
                while (--i >= 0) {
                    myCanvas.fxAdd(x + Globals.getRandom(16 ), y + Globals.getRandom(4), FX.fBLOODDEBRI, 0);
                }
            }
        }
    }

    /**
     * Monster contact. It removes one life point, then applies knockback chosen by the monster's
     * type; the spike and dragon cases take a second point. Types without a case get only the
     * generic push after the switch.
     */
    public void hit(Monster myMonster, TileMap myWorld) {
        if (shield <= 0) {
            if (lives > 0 && !Died) {
                lives--;
                switch (myMonster.myType){
                    // pushback
                    case Monster.mFLOORJUMPER:
                        // Floor jumper: the player is placed just outside the side the monster is
                        // on and thrown up and away, with input locked for 16 ticks. Example:
                        // monster x 100 and player x 90 give x 90, xSpeed -32 and ySpeed -32.
                        if (myMonster.x  > x ){
                            x = myMonster.x -10;
                            floatX = x << 4;
                            xSpeed = -32;
                            ySpeed = -32;
                        } else {
                            xSpeed = 32;
                            ySpeed = -32;
                            x = myMonster.x + myMonster.w -4;
                            floatX = x << 4;
                        }
                        blockPlayerMovement = 16;
                        break;

                    // The spike case puts the player at offset 13 or 56 from the monster's x,
                    // depending on whether x is left of monster.x + 32. It knocks the player away
                    // at 64 unless already moving away, and forces a -32 hop if grounded.
                    case Monster.mTOPSPIKE:
                        // check what side we hit from
                        if (x<myMonster.x +32){
                            // block left side of object
                            x = myMonster.x + 13;
                            // Every pixel snap also updates floatX; otherwise update would restore
                            // the old position from the fixed-point value.
                            floatX = x << 4;
                            // knockback and prevent moving into this side fully
                            if (xSpeed >=0){
                                xSpeed = -64;
                            }
                            // force jump
                            if (onGround){
                                ySpeed = -32;
                            }
                        } else {
                            // knockback and prevent moving into this side fully
                            if (xSpeed <=0){
                                xSpeed = 64;
                            }
                            // force jump
                            if (onGround){
                                ySpeed = -32;
                            }
                            // block right side of object
                            x = myMonster.x + 56 ;
                            floatX = x << 4;
                        }
                        // A second life point, so one spike contact costs 2 in total.
                        lives--;
                        break;

                    case Monster.mTOPSPIKE2:
                        // Pushed along the spike's own facing, with input locked for 16 ticks so
                        // the push is not overwritten by the run speed.
                        xSpeed = 32 * myMonster.myDirection;
                        blockPlayerMovement = 16;
                        lives--;
                        break;
                    case Monster.mDRAGONTALE:
                        // The player takes on the monster's vertical speed and loses a second life
                        // point.
                        ySpeed =  myMonster.ySpeed;
                        lives--;
                        break;
                }

                // The extra decrements above can take lives below 0, so it is clamped before die.
                if (lives <= 0) {
                    lives = 0;
                    die(myWorld);
                }
                doHitSound = true;

                wasHit = 3;
                // This generic push runs after the type-specific knockback and replaces its xSpeed
                // whenever the monster lies entirely on one side of the player's centre x + 8.
                // Example: monster x 100, w 20 and player x 130 give 120 < 138, so xSpeed 32
                // pushes right. A monster overlapping the centre keeps the earlier xSpeed.
                if ((myMonster.x + myMonster.w) < (x +8)){
                    xSpeed = 32;

                } else if ((myMonster.x) > (x +8)){
                    xSpeed = -32;
                }

                int i = 4;
                while (--i >= 0) {
                    myCanvas.fxAdd(x + Globals.getRandom(16 ), y + Globals.getRandom(4), FX.fBLOODDEBRI, 0);
                }
            }
        }
    }

    public void hitByBullet(Bullets myBullet, TileMap myWorld) {
        if (shield <= 0) {

            if (lives > 0 && !Died) {
                // Damage equals the bullet's energy, so one shot may remove several points. lives
                // is clamped at 0 before die, and no knockback is applied.
                lives -= myBullet.energy;
                if (lives <= 0) {
                    lives = 0;
                    die(myWorld);
                }
                doHitSound = true;

                wasHit = 3;
                int i = 4;
                while (--i >= 0) {
                    myCanvas.fxAdd(x + Globals.getRandom(16), y + Globals.getRandom(4), FX.fBLOODDEBRI, 0);
                }
            }
        }
    }

    /**
     * Adds 8 health, capped at maxLives; for example, 140 of 144 becomes 144.
     */
    public void addLife(Monster myMonster){
        lives+=8;
        if (lives>maxLives) lives=maxLives;
    }

    /**
     * Adds 24 ammo, capped at the current weapon's maxAmmo. With the electrifier's cap of 4, one
     * pickup simply fills the meter.
     */
    public void addAmmo(Monster myMonster){
        ammo+=24;
        if (ammo>maxAmmo) ammo=maxAmmo;
    }

    /**
     * Starts a death once; it does nothing while invincableCounter is positive or the player is
     * already dead. It puts the world into slow motion and drops the jetpack and slow-motion
     * power. Unless onTransporter is 32 or more, it also empties ammo, selects the first death
     * frame and throws the body up and backwards for update to tumble.
     */
    public void die(TileMap myWorld){
        if (invincableCounter <=0 && !Died){
            // burst effect when enough coins for a continue
            if (coins >=myWorld.continueCount) {
                // When coins reach the world's continue count, 16 beam effects are added at the
                // player, with indices 15 down to 0.
                int i = 16;
                while (--i>= 0) {
                    myCanvas.fxAdd(x, y, FX.fBEAMIN, i);
                }
            }
            Died = true;
            diedCounter = 64;
            hasJetpack = false;
            // slowMoFactor 2 shifts live speeds right by two, so the world runs at a quarter speed
            // for the 80-tick countdown.
            myWorld.SlowMotion = true;
            myWorld.slowMoFactor = 2;
            myWorld.slowMoCountdown = 80;
            hasSlowmo = false;
            if (onTransporter<32){
                ammo = 0;
                Frame = 128;
                FrameDelay = 12;
                ySpeed = -48;
                yIncrease = -32;
                // Thrown against the facing: a player facing right gets xSpeed -32.
                if (myDirection>0) xSpeed = -32; else xSpeed = 32;
            }
        }
    }

    /**
     * Clears all held inputs. jumpReleased is left true so that the next press counts as a new
     * one.
     */
    public void resetMovement(){
        leftPressed = false;
        rightPressed = false;
        jumpPressed = false;
        actionPressed = false;
        jumpReleased = true;
    }

    public final void addScore(int value) {
        score += value;
    }

    /**
     * Adds value to coins, which die compares with myWorld.continueCount.
     */
    public final void addCoin(int value, TileMap myWorld) {
        int coins = this.coins;
        this.coins += value;
    }

    /**
     * Switches weapon and refills the meter to that weapon's capacity, so ammo is not carried over
     * between weapons. An id without a case, such as i_NONE, leaves maxAmmo and ammo untouched but
     * is still stored in weapon.
     */
    public final void setWeapon(int weaponID){
        switch (weaponID){
            case i_PLOPPER:
                maxAmmo = 256;
                ammo = maxAmmo;
                break;

            case i_TRIPLOPPER:
                maxAmmo = 180;
                ammo = maxAmmo;
                break;

            case i_LASERCUT:
                maxAmmo = 64;
                ammo = maxAmmo;
                break;

            case i_DUOGUN:
                maxAmmo = 64;
                ammo = maxAmmo;
                break;

            case i_ROCKETLAUNCHER:
                maxAmmo = 16;
                ammo = maxAmmo;
                break;

            case i_ELECTRIFIER:
                maxAmmo = 4;
                ammo = maxAmmo;
                break;
            // The jetpack is an item rather than a gun: its 16 charges are spent as thrust by
            // shoot, and it turns on hasJetpack.
            case i_JETPACK:

                maxAmmo = 16;
                ammo = maxAmmo;
                hasJetpack = true;
                break;
        }

        weapon = weaponID;
    }

    /**
     * Fires the current weapon once. It spawns bullets at the muzzle on the facing side, adds
     * recoil to xSpeed against the facing, hops the player off the ground for most weapons, spends
     * ammo and sets the cooldown. update calls it when the cooldown has run out and action is
     * held.
     */
    public final void shoot(TileMap myWorld) {
        // Starts the 8-tick mouth countdown. isMouthOpen is set right away, so the firing tick is
        // drawn with the mouth open.
        openMouth = 8;
        isMouthOpen = true;
        switch (weapon) {
            // default 1 shot
            case i_PLOPPER:
                // The muzzle is at x when facing left or at x + 16 when facing right. Its height
                // is y + 6 plus a small random jitter, and cover frame 112 raises it by 12 pixels.
                if (ammo > 0) {
                    int tx;
                    int ty;

                    if (myDirection < 0) {
                        tx = x;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame == 112) ty -= 12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLASERORANGE, tx, ty, myDirection);
                        myCanvas.fxAdd(tx - 15, ty - 6, FX.fSHOOTFLASH, 0);
                        // Recoil of 16 against the facing. A shot fired on the ground adds a -4
                        // hop and clears onGround; the next landing probe in update sets it again.
                        xSpeed += 16;
                        if (onGround) ySpeed = -4;
                        onGround = false;

                    } else {
                        tx = x + 16;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame == 112) ty -= 12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLASERORANGE, tx, ty, myDirection);
                        myCanvas.fxAdd(tx - 1, ty - 6, FX.fSHOOTFLASH, 0);
                        xSpeed -= 16;

                        if (onGround) ySpeed = -4;
                        onGround = false;
                    }
                    doShootSound = true;

                    if (ammo < 0) ammo = 0;

                }
                // The cooldown is set even when no shot was fired because ammo was 0.
                actionDelay = 96;
                break;

            case i_TRIPLOPPER:
                // Three bullets leave one muzzle, with direction arguments myDirection,
                // myDirection * 10 and myDirection * 20.
                if (ammo>0) {
                    // Ammo drops by 2 before the volley and by 1 after it, 3 per volley, so a full
                    // 180 lasts 60 volleys.
                    ammo -= 2;
                    int tx;
                    int ty;

                    if (myDirection<0) {
                        tx = x;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bLASERORANGE, tx, ty, myDirection);
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bLASERORANGE, tx, ty, myDirection*10);
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bLASERORANGE, tx, ty, myDirection*20);
                        myCanvas.fxAdd(tx-15, ty-6, FX.fSHOOTFLASH,0);
                        xSpeed+=48;
                        if (onGround) ySpeed = -4;
                        onGround = false;

                    } else {
                        tx = x + 16;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bLASERORANGE, tx, ty, myDirection );
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bLASERORANGE, tx, ty, myDirection*10);
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER,Bullets.bLASERORANGE, tx, ty, myDirection*20);
                        myCanvas.fxAdd(tx-1, ty-6, FX.fSHOOTFLASH,0);
                        xSpeed-= 48;

                        if (onGround) ySpeed = -4;
                        onGround = false;
                    }

                    doShootSound = true;

                    ammo--;
                    if (ammo < 0) {
                        ammo = 0;
                    }
                }
                actionDelay = 96;
                break;

            case i_LASERCUT:
                if (ammo>0) {

                    int tx;
                    int ty;

                    if (myDirection<0) {
                        tx = x;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLASERCUT, tx, ty, myDirection );
                        xSpeed+=16;
                    } else {
                        tx = x + 16;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bLASERCUT, tx, ty, myDirection );
                        xSpeed-= 16;

                    }

                    doShootSound = true;

                    ammo--;
                    if (ammo < 0) {
                        ammo = 0;
                    }
                }
                actionDelay = 32;
                break;
            case i_DUOGUN:
                if (ammo>0) {

                    int tx;
                    int ty;

                    if (myDirection<0) {
                        tx = x;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        // Barrels alternate: hand 0 and hand 1 spawn a pixel apart in height and a
                        // few pixels apart horizontally. Recoil here sets xSpeed outright to ±32
                        // instead of adding.
                        if (weaponHand==0) {
                            myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bBULLET, tx, ty-1, myDirection);
                        } else {
                            myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bBULLET, tx-3, ty, myDirection);

                        }
                        xSpeed=32;
                    } else {
                        tx = x + 14;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        if (weaponHand==0) {
                            myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bBULLET, tx + 2, ty, myDirection);
                        } else {
                            myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bBULLET, tx, ty -1, myDirection);

                        }
                        xSpeed= -32;
                    }
                    // Flips the hand for the next shot.
                    weaponHand = 1 - weaponHand;

                    doShootSound = true;

                    // Each duogun shot costs 2, so a full 64 gives 32 shots.
                    ammo-=2;
                    if (ammo < 0) {
                        ammo = 0;
                    }
                }
                actionDelay = 128;
                break;

            case i_ROCKETLAUNCHER:
                if (ammo>0) {

                    int tx;
                    int ty;

                    // Rockets recoil at 48 against the facing and hop a grounded player like the
                    // plopper does.
                    if (myDirection<0) {
                        tx = x;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bROCKET, tx, ty, myDirection);
                        xSpeed=48;
                        if (onGround) ySpeed = -4;
                        onGround = false;
                    } else {
                        tx = x + 14;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bROCKET, tx, ty, myDirection );
                        xSpeed-= 48;

                        if (onGround) ySpeed = -4;
                        onGround = false;
                    }

                    doShootSound = true;

                    ammo--;
                    if (ammo < 0) {
                        ammo = 0;
                    }
                }
                actionDelay = 128;
                break;


            case i_ELECTRIFIER:
                if (ammo>0) {

                    int tx;
                    int ty;

                    if (myDirection<0) {
                        tx = x;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        // The burst spawns 16 pixels further left when facing left and 6 pixels
                        // higher on both sides, so it sits just outside the body.
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bENERGYBURST, tx - 16, ty - 6, myDirection);
                        xSpeed+=64;
                        // The strongest kick of the guns: 64 recoil and a -24 hop from the ground.
                        // The meter holds only 4 bursts.
                        if (onGround) ySpeed = -24;
                        onGround = false;
                    } else {
                        tx = x + 16;
                        ty = (y + 6 + Globals.getRandom(3));
                        if (Frame==112) ty-=12;
                        myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bENERGYBURST, tx, ty - 6, myDirection );
                        xSpeed-= 64;

                        if (onGround) ySpeed = -24;
                        onGround = false;
                    }

                    doShootSound = true;

                    ammo--;
                    if (ammo < 0) {
                        ammo = 0;
                        hasJetpack = false;
                    }
                }
                actionDelay = 224;
                break;

            case i_JETPACK:
                // Each shot spends one of 16 charges. It spawns a rocket with direction argument
                // 10 below the body at x + 6, y + 12 and sets ySpeed to -32. hasJetpack is cleared
                // once the charges run out.
                if (ammo > 0) {

                    int tx;
                    int ty;

                    tx = x +6;
                    ty = (y + 12 );
                    myCanvas.bulletAdd(Bullets.OWNER_PLAYER, Bullets.bROCKET, tx, ty, 10);
                    ySpeed =  -32;

                    doShootSound = true;

                    ammo--;
                    if (ammo <= 0) {
                        ammo = 0;
                        hasJetpack = false;
                    }
                }
                actionDelay = 224;
                break;
        }

        // Running empty on any weapon above i_PLOPPER falls back to the plopper with a full 256.
        // Running the plopper itself empty keeps it.
        if (ammo <= 0 && weapon>1){
            setWeapon(Player.i_PLOPPER);
        }

        // Heat is capped at 48, which bounds how long the barrel smokes after the trigger is
        // released.
        if (actionHeatCount<48){
            actionHeatCount+=1;
        }
    }

    /**
     * Advances the player by one tick. While alive, it runs in a fixed order: healing, slow-motion
     * override, input, animation, vertical move with floor and ceiling collision, cooldown and
     * shooting, horizontal move with wall collision, screen clamp, flag, smoke, then restoring the
     * world's slowMoFactor. While dead, it only plays the tumble.
     */
    public void update(TileMap myWorld) {
        int tx, tx2;
        int ty;

        // Saved so that the hasSlowmo override below can be undone at the end of a live tick.
        int oldSlowFactor = myWorld.slowMoFactor;

        // mouth open animation
        isMouthOpen = false;
        // With openMouth at 8 from shoot, the decremented values 7 to 4 keep the mouth shut and 3
        // to 0 open it. The mouth therefore shows for four ticks, four ticks after the firing
        // tick.
        if (openMouth >0){
            openMouth--;

            if ((openMouth % 8) < 4){
                isMouthOpen = true;
            } else {
                isMouthOpen = false;
            }
        }

        // reset cover state
        inCover = false;

        // shield countdown
        if (shield>0) {
            shield--;
            // The tick the shield runs out, four debris effects are added with a parameter whose
            // sign follows the facing.
            if (shield==0){
                if (myDirection<0) {
                    int i = 4;
                    while (--i>=0) {
                        myCanvas.fxAdd(x, y, FX.fDEBRIMONSTER,-901);
                    }
                } else {
                    int i = 4;
                    while (--i>=0) {
                        myCanvas.fxAdd(x, y, FX.fDEBRIMONSTER,901);
                    }
                }
            }
        }

        if (Died) {
            if (diedCounter > 0) diedCounter--;
            // if on transporter counter, do not move
            if (onTransporter < 32) {
                // Ammo is held at 0 for the whole tumble.
                ammo = 0;
                // floats for position to avoid slow sub-pixel speed
                floatX += xSpeed;
                // The tumble uses raw speeds that are not shifted by slowMoFactor.
                floatY += ySpeed;
                x = floatX >> 4;
                y = floatY >> 4;

                // Death gravity is +8 per tick up to 64, twice the live rate.
                if (ySpeed < 64) ySpeed += 8;
                // Only a falling body tests the tile under its centre. On contact it snaps onto
                // the tile top, takes yIncrease as its bounce and halves xSpeed. xSpeed stops once
                // it is within -1..1; for example, -32 settles through -16, -8, -4, -2 and -1 to
                // 0.
                if (ySpeed >= 0) {
                    tx = (x + 8) >> 4;
                    ty = (y + 16) >> 4;
                    if (myWorld.isSolid(tx, ty)) {
                        y = (ty << 4) - 16;
                        floatY = (y << 4);
                        ySpeed = yIncrease;
                        yIncrease = yIncrease >> 1;
                        if (yIncrease > -4) yIncrease = 0;
                        xSpeed = xSpeed >> 1;

                        if (xSpeed > -2 && xSpeed < 2) xSpeed = 0;

                    }
                }

                // Death animation: after the 12-tick wait set by die, Frame advances by 16 every 5
                // ticks from 128 and holds at 160.
                if (FrameDelay > 0) {
                    FrameDelay--;
                } else {
                    FrameDelay = 4;
                    Frame += 16;
                    if (Frame >= 160) {
                        Frame = 160;
                    }
                }
            } else {
                // disappear from screen
                y = -32;
            }
        } else {
            // Healing adds 16 lives on each count divisible by 4, capped at maxLives. For example,
            // regenCounter 8 heals at 8 and at 4, 32 in total.
            if (regenCounter > 0) {
                if (regenCounter % 4 == 0) {
                    lives += 16;
                    if (lives > maxLives) lives = maxLives;
                    doGrabSound = true;
                }
                regenCounter--;
                if (myDirection > 0) {
                    Frame = 112;
                    MirrorFrame = 96;
                } else {
                    Frame = 128;
                    MirrorFrame = 96;
                }
            }

            // With the slow-motion power, the world's slowMoFactor is 0 for the rest of this tick,
            // so this player moves at full speed; the saved value is restored at the end.
            if (hasSlowmo) {
                myWorld.slowMoFactor = 0;
            }

            // While locked, input is ignored. xSpeed keeps the knockback value except for the
            // cooldown drift applied further down.
            if (blockPlayerMovement>0){
                blockPlayerMovement--;
            } else {

                // With neither direction held, speed halves each tick and snaps to 0 inside -2..2,
                // e.g. 32, 16, 8, 4, 2, 0.
                if (leftPressed) {
                    xSpeed = -maxSpeed;
                    myDirection = -1;
                } else if (rightPressed) {
                    xSpeed = maxSpeed;
                    myDirection = 1;
                } else {
                    if (xSpeed >= -2 && xSpeed <= 2) xSpeed = 0;
                    else xSpeed = xSpeed >> 1;
                }
                // A normal jump needs onGround and sets ySpeed to -48. With live gravity of 4 per
                // tick it rises for 12 ticks, moving 48 + 44 + ... + 4 = 312 units, about 19
                // pixels. With the jetpack, holding jump thrusts -8 per tick until ySpeed is -32
                // or lower, even in mid-air.
                if (jumpPressed && (onGround || hasJetpack)) {
                    jumpReleased = false;
                    if (hasJetpack) {
                        if (ySpeed>-32){
                            ySpeed = ySpeed - 8;
                        }
                    } else {
                        ySpeed = -48;
                        myCanvas.fxAdd(x + 4, y + 8, FX.fJUMPTWIRL, 0);
                        doJumpSound = true;
                    }
                    onGround = false;
                } else {
                    // With the jetpack and jump not held, the player sinks, gaining 4 per tick up
                    // to 32; the normal gravity step below is skipped for jetpack flight.
                    if (hasJetpack) {
                        if (ySpeed<32) ySpeed += 4;
                    }
                }
            }

            // Jetpack flight always uses airborne frame 48 and puffs exhaust behind the player
            // while rising.
            if (hasJetpack){
                Frame = 48;
                if (myDirection > 0) {
                    MirrorFrame = 0;
                } else {
                    MirrorFrame = 16;
                }
                if (wasHit > 0) wasHit--;
                if (ySpeed <0){
                    if (myDirection<0){
                        myCanvas.fxAdd(x+15, y+14, FX.fGUNSMOKE, 0);
                    } else {
                        myCanvas.fxAdd(x-4, y+14, FX.fGUNSMOKE, 0);
                    }
                }

            } else {

                if (myDirection > 0) {
                    MirrorFrame = 0;
                } else {
                    MirrorFrame = 16;
                }

                // Priority order: hurt frame 128 for the wasHit ticks, then airborne frame 48,
                // then the walk or idle cycle on the ground.
                if (wasHit > 0) {
                    wasHit--;
                    Frame = 128;
                } else {
                    if (!onGround) {
                        Frame = 48;
                    } else {
                        // Walk: FrameDelay counts 96 down by 16 >> slowMoFactor, so the frame
                        // changes every 7 ticks at normal speed. Frame then ping-pongs 64, 80, 96,
                        // 80, 64; any value at or below 64, including an idle frame, snaps to 64.
                        if (xSpeed != 0) {
                            if (FrameDelay > 0) {
                                FrameDelay -= (16 >> myWorld.slowMoFactor);
                            } else {
                                FrameDelay = 96;
                                Frame += FrameStep;
                                if (Frame <= 64) {
                                    Frame = 64;
                                    FrameStep = 16;
                                } else if (Frame >= 96) {
                                    Frame = 96;
                                    FrameStep = -16;
                                }
                            }
                        } else {
                            // idle
                            if (FrameDelay > 0) {
                                // Idle cycles 0, 16, 32, changing every 11 ticks at normal speed
                                // (160 counted down by 16, plus the tick that advances). Coming
                                // from a walk frame, it wraps straight back to 0.
                                FrameDelay -= (16 >> myWorld.slowMoFactor);
                            } else {
                                FrameDelay = 160;
                                Frame += 16;
                                if (Frame > 32) {
                                    Frame = 0;
                                }
                            }
                        }
                    }
                }
            }

            // slowmo check
            floatY += (ySpeed >> myWorld.slowMoFactor);
            // Gravity is 4 >> slowMoFactor per tick, capped at 96. At factor 2 it becomes 1 per
            // tick, and at factor 3 or more it becomes 0.
            if (ySpeed < 96 && !hasJetpack) {
                ySpeed += (4 >> myWorld.slowMoFactor);
            }

            // Pixels are rederived before the probes so that collision sees this tick's vertical
            // move.
            x = floatX >> 4;
            y = floatY >> 4;

            // done jumping? now check landing
            if (ySpeed >= 0) {
                {
                    // The feet probe looks at row y + 16 under two points, 2 and 14 pixels in, so
                    // standing partly over a ledge still lands. Example: x 37, y 30 gives columns
                    // 2 and 3 in row 2; if that row is solid there, y snaps to 16 and floatY to
                    // 256.
                    tx = (x + 2) >> 4;
                    tx2 = (x + 14) >> 4;
                    ty = (y + 16) >> 4;
                    if (myWorld.isSolid(tx, ty)) {
                        y = (ty << 4) - 16;
                        floatY = (y << 4);
                        // setOnGround runs before ySpeed is zeroed, so it can test the falling
                        // speed for the landing sound.
                        setOnGround(myWorld);
                        ySpeed = 0;
                        onGround = true;
                    } else if (myWorld.isSolid(tx2, ty)) {
                        y = (ty << 4) - 16;
                        floatY = (y << 4);
                        setOnGround(myWorld);
                        ySpeed = 0;
                        onGround = true;
                    }
                }
            } else if (ySpeed < 0) {
                {
                    // The head probe looks at the row containing y. A hit places the top just
                    // below that tile and stops the rise; for example, y 47 rising into a solid
                    // row 2 gives y 48.
                    tx = (x + 2) >> 4;
                    tx2 = (x + 14) >> 4;
                    ty = y >> 4;
                    if (myWorld.isSolid(tx, ty)) {
                        y = (ty << 4) + 16;
                        floatY = (y << 4);
                        ySpeed = 0;
                    } else if (myWorld.isSolid(tx2, ty)) {
                        y = (ty << 4) + 16;
                        floatY = (y << 4);
                        ySpeed = 0;
                    }
                }
            }

            // shooting cooldown
            if (actionDelay > 0) {
                // During cooldown, xSpeed also drifts 8 toward 0 per tick, which fades the recoil
                // even while blockPlayerMovement is active.
                actionDelay -= (16 >> myWorld.slowMoFactor);
                // knockback lifted?
                if (xSpeed>0) xSpeed-=8;
                else if (xSpeed<0) xSpeed+=8;
            } else {
                // Fires only once the cooldown is at 0 or below, so a held trigger repeats at the
                // weapon's rate. Each shot sets worldShakeX against the facing.
                if (actionPressed) {
                    actionReleased = false;
                    shoot(myWorld);

                    if (myDirection > 0) {
                        myWorld.worldShakeX = -1;
                    } else {
                        myWorld.worldShakeX = 1;
                    }
                } else {
                    if (!actionPressed) {
                        actionReleased = true;
                    }
                }
            }

            // horizontal movement, scaled by the slowmo factor
            floatX += (xSpeed >> myWorld.slowMoFactor);
            // Horizontal speed goes through the same slowMoFactor shift as vertical speed.
            x = floatX >> 4;

            // if not manually moved player
            if (!onMovingOffscreen) {

                // The wall probes sit at mid-height y + 8: column x >> 4 when moving left, and the
                // column of x + 14 when moving right. A hit snaps the player against the tile and
                // stops them, and holding into the wall shows frame 112 and sets inCover. Example:
                // moving right at x 34, (34 + 14) >> 4 = 3, so a solid column 3 gives x 32.
                if (xSpeed < 0) {
                    {
                        ty = (y + 8) >> 4;
                        tx = x >> 4;
                        if (myWorld.isSolid(tx, ty)) {
                            x = (tx << 4) + 16;
                            floatX = (x << 4);
                            xSpeed = 0;
                            if (leftPressed) {
                                Frame = 112;
                                inCover = true;
                            }
                        }
                    }

                } else if (xSpeed > 0) {
                    {
                        ty = (y + 8) >> 4;
                        tx2 = (x + 14) >> 4;
                        if (myWorld.isSolid(tx2, ty)) {
                            x = (tx2 << 4) - 16;
                            floatX = (x << 4);
                            xSpeed = 0;

                            if (rightPressed) {
                                Frame = 112;
                                inCover = true;
                            }
                        }
                    }
                }
            }

            // The left limit is world x 0. Holding left against it with no cooldown shows frame
            // 112 and restarts the frame timer.
            if (x < 0) {
                x = 0;
                floatX = (x << 4);

                if (leftPressed && actionDelay == 0) {
                    Frame = 112;
                    FrameDelay = 0;
                }
            }


            // The right limit is the right edge of the view, worldOffsetX + Render.width - 16, so
            // the player cannot run past the visible area.
            if (x > (myWorld.worldOffsetX + Render.width) - 16) {
                x = (myWorld.worldOffsetX + Render.width) - 16;

                floatX = (x << 4);
                if (rightPressed && actionDelay == 0) {
                    Frame = 112;
                    FrameDelay = 0;
                }
            }

            // The flag steps through 6 down to 0, one step every 5 ticks, wrapping from -1 back to
            // 6.
            if (flagFrameDelay > 0) {
                flagFrameDelay--;
            } else {
                flagFrame--;
                if (flagFrame < 0) flagFrame = 6;

                flagFrameDelay = 4;
            }

            tx = (x + 8) >> 4;

            // smoke from the barrel while the weapon cools down
            if (actionReleased && actionHeatCount >0) {
                // Smoke needs the trigger released and heat above 0; a full 48 smokes for 48
                // ticks. The puff position follows the weapon pose paint chooses: the top of the
                // upright barrel when airborne with no cooldown running, otherwise the front or
                // back end of the horizontal gun.
                actionHeatCount--;

                tx = x;
                ty = y;
                if (actionDelay == 0 && !onGround) {
                    if (myDirection > 0) {
                        tx-=(2);
                        ty-=(6);
                    } else {
                        tx+=12;
                        ty-=6;
                    }
                } else {
                    // Puts the gun on the right of the body either when facing right outside cover
                    // frame 112, or when facing left in cover frame 112 with no cooldown running.
                    // paint uses the same test.
                    if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {
                        tx += 19;
                        ty += 4;
                    } else {
                        tx -= 4;
                        ty += 4;
                        // One pixel lower on the descending walk frame 96. On idle frame 0 the
                        // puff sits one pixel lower during 8 of every 32 world ticks.
                        if (Frame == 96 && FrameStep < 0) ty++;
                        else if (Frame == 0) {
                            if (myWorld.worldAge%32<8) ty++;
                        }
                    }
                }
                myCanvas.fxAdd(tx, ty, FX.fGUNSMOKE, myDirection);
            }
            // Undoes the hasSlowmo override so other objects see the world's own factor.
            myWorld.slowMoFactor = oldSlowFactor;
            // The transporter counter only runs down while alive.
            if (!Died && onTransporter>0) onTransporter--;
        }
    }

    /**
     * Marks a landing. The land sound is requested only when arriving from the air, not on an
     * elevator, and falling faster than 16 units (one pixel) per tick, so small drops stay silent.
     */
    public void setOnGround(TileMap myWorld) {
        if (!onGround && !onElevator && ySpeed>16) {
            doLandSound = true;
        }
        onGround = true;
        onGroundCountdown = 2;
    }

    /**
     * Draws the player into bufferCanvas from the body sheet and the weapon sheet, back to front:
     * jetpack, body, mouth, flag, weapon. Each draw sets the shared Render.src and Render.dest
     * rectangles just before use, so every new draw must set both. Coordinates are screen space:
     * world position minus worldOffsetX/Y.
     */
    public void paint(Texture sprites, Texture spriteWeapon, TileMap myWorld) {
        int tx = x - myWorld.worldOffsetX;
        int ty = y - myWorld.worldOffsetY;
        int mouthOffset = 10;

        // The mouth overlay sits one pixel higher on body frames 16, 32, 64 and 96.
        if (Frame == 16 || Frame == 32 || Frame == 64 || Frame == 96) mouthOffset -= 1;

        // Sheet row: MirrorFrame for facing, plus 64 for the shield row or 32 for the armed row.
        // The jetpack, an empty meter and death use the plain row.
        int oFrame = MirrorFrame;

        if (shield>0 && !Died) {
            oFrame +=64;
        } else if (weapon >0 && ammo >0 && !Died && weapon!=i_JETPACK) {
            oFrame += 32;
        }
        // hit by enemy
        if (wasHit > 0 && !Died) {
            // A living hurt player uses row 145 and is shifted 2 pixels back from the facing. The
            // weapon code below adds the 2 pixels back when it runs.
            oFrame = 145;
            tx -= myDirection * 2;
        }

        // jetpack first since it should appear behind our frame
        if (hasJetpack) {
            // The 6x9 pack is drawn behind the body: left of it when facing right, right of it
            // when facing left, each from its own sheet column.
            if (myDirection>0) {
                // position change for left and right side of sprite
                Render.dest.set(tx-4, ty + 6,tx + 2, ty + 15);
                Render.src.set(72, 96, 78, 105);
                bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);
            } else {
                Render.dest.set(tx + 15, ty + 6,tx + 21, ty + 15);
                Render.src.set(78, 96, 84, 105);
                bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);
            }

        }

        // draw our dude
        Render.dest.set(tx, ty,tx + 16, ty + 16);
        // Body source: column Frame, row oFrame, 16x16, drawn at the same size.
        Render.src.set(Frame, oFrame, Frame + 16, oFrame + 16);
        bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);

        // open mouth?
        if (isMouthOpen) {
            // adjust depending on animation frame
            Render.dest.set(tx+7, ty+mouthOffset,tx + 9, ty+mouthOffset+2);
            // The open mouth is a 2x2 patch copied from the sheet over the face at x + 7.
            Render.src.set(134, 9, 136, 11);
            bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);

        }

        // only I fly the flag
        if (this == myCanvas.myPlayer && !Died && xSpeed != 0) {
            // Only the player referenced by myCanvas.myPlayer gets the flag, and only while alive
            // and moving. The 18x7 flag trails behind: source column 0 or 18 by facing, 35 or 53
            // while hurt, and row flagFrame * 7 + 96; for example, flagFrame 3 reads rows 117 to
            // 124.
            if (myDirection > 0) {
                if (wasHit > 0) {
                    Render.dest.set(tx-13, ty+1,(tx-13) + 18, ty+ 8);
                    Render.src.set(35, (flagFrame*7)+96, 35 + 18, (flagFrame*7)+96 + 7);
                    bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);

                } else {
                    Render.dest.set(tx-13, ty+1,(tx-13) + 18, ty+ 8);
                    Render.src.set(0, (flagFrame*7)+96, 0 + 18, (flagFrame*7)+96 + 7);
                    bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);

                }
            } else {
                if (wasHit > 0) {
                    Render.dest.set(tx+12, ty+1,(tx+12) + 18, ty+ 8);
                    Render.src.set(53, (flagFrame*7)+96, 53 + 18, (flagFrame*7)+96 + 7);
                    bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);

                } else {
                    Render.dest.set(tx+12, ty+1,(tx+12) + 18, ty+ 8);
                    Render.src.set(18, (flagFrame*7)+96, 18 + 18, (flagFrame*7)+96 + 7);
                    bufferCanvas.drawBitmap(sprites, Render.src, Render.dest, null);

                }
            }
        }
        // The weapon is drawn only when there is ammo. The hurt shift is undone first, and a mouth
        // still counting down moves the gun one pixel back.
        if (ammo>0) {
            if (wasHit>0){
                tx += myDirection*2;
            }
            // opening your mouth shifts your look...
            if (openMouth>0){
                if (myDirection>0){
                    tx -=1;
                } else {
                    tx +=1;
                }
            }
            // The plopper, triplopper, lasercut and electrifier have three poses. There is a
            // dropped pose while Died, and an upright pose when no cooldown runs and the player is
            // airborne or weaponVertical is set. Otherwise the gun is horizontal, on the side
            // chosen by the same test update uses for smoke.
            switch (weapon) {
                case i_PLOPPER:
                    // The dropped gun lies 5 pixels down, 2 pixels forward along the facing, taken
                    // from row 0 (right) or row 11 (left) of the weapon sheet.
                    if (Died) {
                        if (myDirection > 0) {
                            tx += 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 0, 0 + 19, 0 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);
                        } else {
                            tx -= 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 11, 0 + 19, 11 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }
                    } else {

                        // Upright barrel: a 7x19 sprite 6 pixels above y, 2 pixels left of the
                        // body when facing right and 12 right of it when facing left, matching the
                        // smoke puff positions in update.
                        if (actionDelay==0 && (!onGround || (weaponVertical)) ) {
                            if ((myDirection > 0)) {
                                tx -= 2;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 7, ty + 19);
                                Render.src.set(44, 0, 44 + 7, 0 + 19);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            } else {
                                tx += 12;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 7, ty + 19);
                                Render.src.set(38, 0, 38 + 7, 0 + 19);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            }
                        } else {
                            // Horizontal gun on the right side of the body: 1 pixel in and 4 down
                            // from the body's origin.
                            if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {

                                tx++;
                                ty += 4;
                                // Body frame 16 lowers the gun by a pixel.
                                if (Frame == 16) ty+=1;

                                // During cooldown the firing sprite at column 19 is used. In cover
                                // frame 112 it is lifted 14 pixels, the frame in which shoot also
                                // spawns bullets 12 pixels higher.
                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(19, 0, 19 + 19, 0 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(0, 0, 0 + 19, 0 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            } else {
                                tx -= 4;
                                ty += 4;
                                // The descending walk frame 96 lowers the left-side gun a pixel,
                                // as update does for its smoke.
                                if (Frame == 96 && FrameStep<0) ty +=1;
                                else if (Frame == 16) ty+=1;
                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(19, 11, 19 + 19, 11 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(0, 11, 0 + 19, 11 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            }
                        }
                    }
                    break;

                // Same poses as the plopper, from weapon-sheet rows 22 (right) and 33 (left); the
                // upright destination is 8 pixels wide.
                case i_TRIPLOPPER:
                    if (Died) {
                        if (myDirection > 0) {
                            tx += 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 22, 0 + 19, 22 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);
                        } else {
                            tx -= 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 33, 0 + 19, 33 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }
                    } else {

                        if (actionDelay==0 && (!onGround || weaponVertical)) {
                            if ((myDirection > 0)) {
                                tx -= 2;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 8, ty + 19);
                                Render.src.set(46, 22, 46 + 7, 22 + 19);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            } else {
                                tx += 12;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 8, ty + 19);
                                Render.src.set(38, 22, 38 + 8, 22 + 19);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            }
                        } else {
                            if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {

                                tx++;
                                ty += 4;
                                if (Frame == 16) ty+=1;

                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(19, 22, 19 + 19, 22 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(0, 22, 0 + 19, 22 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            } else {
                                tx -= 4;
                                ty += 4;
                                if (Frame == 96 && FrameStep<0) ty +=1;
                                else if (Frame == 16) ty+=1;
                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(19, 33, 19 + 19, 33 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(0, 33, 0 + 19, 33 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            }
                        }
                    }
                    break;


                // Same poses from rows 44 and 55. Here the descending walk frame 96 lowers the gun
                // on both sides.
                case i_LASERCUT:
                    if (Died) {
                        if (myDirection > 0) {
                            tx += 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 44, 0 + 19, 44 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        } else {
                            tx -= 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 55, 0 + 19, 55 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }
                    } else {
                        if (actionDelay==0 && (!onGround || (weaponVertical)) ) {
                            if ((myDirection > 0)) {
                                tx -= 2;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 7, ty + 19);
                                Render.src.set(45, 44, 45 + 7, 44 + 19);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            } else {
                                tx += 12;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 7, ty + 19);
                                Render.src.set(38, 44, 38 + 7, 44 + 19);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            }
                        } else {
                            if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {

                                tx++;
                                ty += 4;
                                if (Frame == 96 && FrameStep<0) ty +=1;
                                if (Frame == 16) ty+=1;

                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(19, 44, 19 + 19, 44 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(0, 44, 0 + 19, 44 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            } else {
                                tx -= 4;
                                ty += 4;
                                if (Frame == 96 && FrameStep<0) ty +=1;
                                if (Frame == 16) ty+=1;
                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(19, 55, 19 + 19, 55 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    Render.dest.set(tx, ty,tx + 19, ty + 11);
                                    Render.src.set(0, 55, 0 + 19, 55 + 11);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);
                                }

                            }
                        }
                    }
                    break;

                case i_DUOGUN:
                    // The duogun has no dropped or upright pose and is always horizontal. Cover
                    // frame 112 resets weaponHand to 0 here, so the next shot also fires from hand
                    // 0. Hand 1 draws the small 13x7 gun, 3 pixels lower outside the cover frame;
                    // hand 0 draws the 18x10 gun.
                    if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {

                        if (Frame == 96 && FrameStep<0) ty +=1;
                        if (Frame==112) weaponHand = 0;
                        if (weaponHand==1) {
                            tx += 7;
                            ty += 4;
                            if (Frame != 112) ty+=3;
                            Render.dest.set(tx, ty,tx + 13, ty + 7);
                            Render.src.set(19, 70, 19 + 13, 70 + 7);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        } else {
                            tx ++;
                            ty += 4;
                            if (myDirection<0) {
                                tx -= 3;
                            }
                            Render.dest.set(tx, ty,tx + 18, ty + 10);
                            Render.src.set(0, 66, 0 + 18, 66 + 10);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }

                    } else {
                        tx -= 3;
                        ty += 4;
                        if (Frame == 96 && FrameStep<0) ty +=1;
                        if (Frame==112) weaponHand = 0;
                        if (weaponHand==1) {
                            if (Frame!=112) ty+=3;
                            Render.dest.set(tx, ty,tx + 13, ty + 7);
                            Render.src.set(19, 80, 19 + 13, 80 + 7);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        } else {
                            if (myDirection>0) tx+=3;
                            Render.dest.set(tx, ty,tx + 18, ty + 10);
                            Render.src.set(0, 76, 0 + 18, 76 + 10);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }

                    }
                    break;

                case i_ROCKETLAUNCHER:
                    // The rocket launcher has no dropped pose. The upright tube is 6x18 from row
                    // 67, and the horizontal tube is 18x8 from rows 87 and 95, 6 pixels below y.
                    if (actionDelay==0 && (!onGround || (weaponVertical)) ) {
                        if ((myDirection > 0)) {
                            ty-=3;
                            Render.dest.set(tx, ty,tx + 6, ty + 18);
                            Render.src.set(37, 67, 37 + 6, 67 + 18);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        } else {
                            tx += 10;
                            ty -= 3;
                            Render.dest.set(tx, ty,tx + 6, ty + 18);
                            Render.src.set(43, 67, 43 + 6, 67 + 18);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }
                    } else {
                        if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {
                            tx-=1;
                            ty += 6;
                            if (Frame == 96 && FrameStep<0) ty +=1;
                            if (Frame == 16) ty+=1;
                            if (actionDelay > 0) {
                                if (Frame == 112) ty = ty - 14;
                                Render.dest.set(tx, ty,tx + 18, ty + 8);
                                Render.src.set(18, 87, 18 + 18, 87 + 8);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            } else {
                                Render.dest.set(tx, ty,tx + 18, ty + 8);
                                Render.src.set(0, 87, 0 + 18, 87 + 8);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            }

                        } else {
                            tx -= 4;
                            ty += 6;
                            if (Frame == 96 && FrameStep<0) ty +=1;
                            if (Frame == 16) ty+=1;
                            if (actionDelay > 0) {
                                if (Frame == 112) ty = ty - 14;
                                Render.dest.set(tx, ty,tx + 18, ty + 8);
                                Render.src.set(18, 95, 18 + 18, 95 + 8);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            } else {
                                Render.dest.set(tx, ty,tx + 18, ty + 8);
                                Render.src.set(0, 95, 0 + 18, 95 + 8);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            }

                        }
                    }
                    break;

                // The dropped pose reuses the plopper's source rectangles. The upright 9x16,
                // firing 16x12 and resting 16x9 sprites come from rows 102 to 127.
                case i_ELECTRIFIER:
                    if (Died) {
                        if (myDirection > 0) {
                            tx += 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 0, 0 + 19, 0 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        } else {
                            tx -= 2;
                            ty += 5;
                            Render.dest.set(tx, ty,tx + 19, ty + 11);
                            Render.src.set(0, 11, 0 + 19, 11 + 11);
                            bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                        }
                    } else {

                        if (actionDelay==0 && (!onGround || (weaponVertical)) ) {
                            if ((myDirection > 0)) {
                                tx -= 2;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 9, ty + 16);
                                Render.src.set(36, 103, 36 + 9, 103 + 16);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            } else {
                                tx += 12;
                                ty -= 6;
                                Render.dest.set(tx, ty,tx + 9, ty + 16);
                                Render.src.set(45, 103, 45 + 9, 103 + 16);
                                bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                            }
                        } else {
                            if ((myDirection > 0 && !(Frame == 112 && actionDelay <= 0) ) || (myDirection < 0 && Frame == 112 && actionDelay == 0) ) {

                                tx++;
                                ty += 4;
                                if (Frame == 16) ty+=1;

                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 16, ty + 12);
                                    Render.src.set(19, 103, 19 + 16, 103 + 12);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    // The resting electrifier is drawn 4 pixels lower than its
                                    // firing sprite.
                                    ty+=4;
                                    Render.dest.set(tx, ty,tx + 16, ty + 9);
                                    Render.src.set(0, 102, 0 + 16, 102 + 9);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            } else {
                                tx -= 4;
                                ty += 4;
                                if (Frame == 96 && FrameStep<0) ty +=1;
                                if (Frame == 16) ty+=1;
                                if (actionDelay > 0) {
                                    if (Frame == 112) ty = ty - 14;
                                    Render.dest.set(tx, ty,tx + 16, ty + 12);
                                    Render.src.set(19, 115, 19 + 16, 115 + 12);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                } else {
                                    ty+=4;
                                    Render.dest.set(tx, ty,tx + 16, ty + 9);
                                    Render.src.set(0, 111, 0 + 16, 111 + 9);
                                    bufferCanvas.drawBitmap(spriteWeapon, Render.src, Render.dest, null);

                                }

                            }
                        }
                    }

                    break;
            }
        }
    }
}
