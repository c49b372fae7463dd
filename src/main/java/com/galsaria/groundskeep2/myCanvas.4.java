package com.galsaria.groundskeep2;

import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {
	public static PlayerProfile activePlayer;
	public static int unlockID = 0;
	public static Monster[] monsterList = new Monster[256];
	public static Player myPlayer = new Player(1);
	public static Player myPlayer2 = new Player(2);
	public static TileMap myWorld = new TileMap();

	static int myWorldActiveStones = 0;
	static int myWorldActiveWeapons = 0;
	static int myWorldActiveTurret = 0;
	static int myWorldActiveTurretLeft = 0;
	static int myWorldActiveTurretRight = 0;
	static int myWorldActiveFloatPlatforms = 0;
	static int myWorldActiveBiggerMonster = 0;

	// -------------------------------------------------------------------------------
	public void monsterUpdate() {
		// These counts are rebuilt from zero on every call and only hold survivors seen in this
		// pass.
		myWorld.liveMonsters = 0;
		myWorldActiveStones = 0;
		myWorldActiveWeapons = 0;
		myWorldActiveTurret = 0;
		myWorldActiveTurretLeft = 0;
		myWorldActiveTurretRight = 0;
		myWorldActiveFloatPlatforms = 0;
		myWorldActiveBiggerMonster = 0;

		for (int myM = 0; myM < monsterList.length; myM++) {

			// Every slot must hold a Monster object, because an empty slot would throw here; free
			// slots are marked by deleted instead.
			if (monsterList[myM].deleted == false) {
				// While paused, updates and sound or shot events are held back, but dead monsters
				// are still removed and survivors still counted below.
				if (paused == false) {
					if (monsterList[myM].died == false) {
						monsterList[myM].update(myWorld, myPlayer, myPlayer2);
					}

					// Each event flag is cleared whether or not its type has a sound, so an event
					// never repeats on a later call.
					if (monsterList[myM].doFallSound) {
						monsterList[myM].doFallSound = false;
					}

					// if monster falls and makes a noise
					if (monsterList[myM].doLandSound) {
						monsterList[myM].doLandSound = false;

						if (monsterList[myM].myType == 17) {
							Audio.playSoundPitched(Audio.FX_EXPLODE);
						} else if (monsterList[myM].myType == 19) {
							// Type 19 landings make a sound only when World.worldAge is a multiple
							// of 3, so many coins landing together play on at most one frame in
							// three.
							if (World.worldAge % 3 == 0) {
								Audio.playSound(Audio.FX_BITBOUNCE);
							}
						} else if (monsterList[myM].myType == 13) {
							if (monsterList[myM].subType == 1) {
								Audio.playSoundPitched(Audio.FX_BIGBOOM);
								unlockAchievement(1);
							}
						}
					}

					if (monsterList[myM].doHitSound) {
						monsterList[myM].doHitSound = false;

						if (monsterList[myM].myType == 19) {
							Audio.playSoundPitched(Audio.FX_COINTING);
						}
					}

					// generic monster sound effects
					if (monsterList[myM].doMoveSound) {
						monsterList[myM].doMoveSound = false;

						if (monsterList[myM].myType == 35) {
							if (monsterList[myM].subType == 0) {
								Audio.playSoundPitched(Audio.FX_HEART);
							} else {
								Audio.playSoundPitched(Audio.FX_PICKUP);
							}
						} else if (monsterList[myM].myType == 4) {
							Audio.playSoundPitched(Audio.FX_ORB);
						} else if (((monsterList[myM].myType == 21) || (monsterList[myM].myType == 23))) {
							Audio.playSoundPitched(Audio.FX_SWORD);
						} else if (monsterList[myM].myType == 14) {
							Audio.playSoundPitched(Audio.FX_CRIT);
						} else if (monsterList[myM].myType == 32) {
							Audio.playSoundPitched(Audio.FX_STONEMOVE);
						}

						else if (monsterList[myM].myType == 24) {
							Audio.playSoundPitched(Audio.FX_DROPSHIP);
						}

						else if (monsterList[myM].myType == 16) {
							Audio.playSoundPitched(Audio.FX_FLOORJUMP);
						} else if (monsterList[myM].myType == 36) {
							Audio.playSoundPitched(Audio.FX_POWERUP);
						} else if (monsterList[myM].myType == 25) {
							Audio.playSoundPitched(Audio.FX_TURRETLIFE);
						} else if (monsterList[myM].myType == 15) {
							Audio.playSoundPitched(Audio.FX_THINGBLINK);
						} else if (monsterList[myM].myType == 10) {
							Audio.playSoundPitched(Audio.FX_SKULLBATUP);
						} else if (monsterList[myM].myType == 22) {
							Audio.playSoundPitched(Audio.FX_SPIKE2);
						} 
					}

					if (monsterList[myM].doExplodeSound) {
						monsterList[myM].doExplodeSound = false;

						if (monsterList[myM].myType == 2) {
							Audio.playSoundPitched(Audio.FX_BONES);
						} else {
							Audio.playSoundPitched(Audio.FX_EXPLODE);
						}

						if (monsterList[myM].myType == 13) {
							// energy statue destroyed - if there are no other statues, achievement complete
							if ((myWorld.world2StatueEnergy1 <= 0) && (myWorld.world2StatueEnergy2 <= 0)
									&& (myWorld.world2StatueEnergy3 <= 0)) {
								unlockAchievement(2);
							}
						}
					}

					if (monsterList[myM].doShoot) {
						monsterList[myM].doShoot = false;

						if ((monsterList[myM].myType == 32) && (monsterList[myM].subType == 2)) {
							// The new type 4 monster appears at this monster's target point, not
							// at its own position.
							monsterAdd(4, monsterList[myM].targetX, monsterList[myM].targetY, 6, 1);
							Audio.playSoundPitched(Audio.FX_PICKUP);
						} else if (((monsterList[myM].myType == 21) || (monsterList[myM].myType == 22) || (monsterList[myM].myType == 23))) {
							Audio.playSoundPitched(Audio.FX_BIGBOOM);
						} else if (monsterList[myM].myType == 11) {
							Audio.playSoundPitched(Audio.FX_SHOOT3);
						} else if (monsterList[myM].myType == 15) {
							Audio.playSoundPitched(Audio.FX_SHOOT2);
						} else if (monsterList[myM].myType == 36) {
							switch (monsterList[myM].subType) {
							case 10: // slowmo
								Audio.playSound(Audio.FX_SLOWMO);
								break;
							case 12: // lights
								Audio.playSound(Audio.FX_LIGHTBEAM);

								break;
							case 13:
								// Subtype 13 plays no sound here and switches GameState to 59.
								GameState = 59;
								break;
							}
						} else if (monsterList[myM].myType == 25) {
							Audio.playSoundPitched(Audio.FX_BIGSHOOT);
						} else if (monsterList[myM].myType == 9) {
							Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
						}

					}
				}

				// deleted is set before any drop, so each death is handled once. Drops only follow
				// deaths with aiState 999; other deaths just free the slot.
				if (monsterList[myM].died) {
					monsterList[myM].deleted = true;

					// normal monster killed. Drop stuff
					if (monsterList[myM].aiState == 999) {
						switch (monsterList[myM].myType) {
						case 1:
							// money stone. Bonus coins
							monsterAdd(35, monsterList[myM].x - 3, monsterList[myM].y, 6, 0);
							break;

						case 15: // cyclops
							for (int g = 0; g < 4; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, 26, monsterList[myM].myType);
							}
							// getRandom(w) - 2 and getRandom(h) - 2 drop the coin at a random
							// point across the body, shifted back by 2 on each axis.
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						case 17: // bubble man
							for (int g = 0; g < 4; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, 26, monsterList[myM].myType);
							}
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						case 11: // saturn
							for (int g = 0; g < 3; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, 26, monsterList[myM].myType);
							}
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						case 10: // flying skul
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							// This gun is unlocked directly, not through the shared block in case
							// 19. It needs level 5 open and at least 450 coins held when the skull
							// dies.
							if (activePlayer.unlockedLevels[5]) {
								// if player has at least 450 coins
								if (myPlayer.coins >= 450) {
									unlockID = 6;

									if (activePlayer.unlockedGuns[unlockID] == false) {
										myPlayer.setWeapon(7);
										myWorld.worldNextweapon += 360;
										// unlock this item
										activePlayer.unlockedGuns[unlockID] = true;
										activePlayer.newUnlockedGuns[unlockID] = true;
										doUnlock();
									}

								}
							}
							break;
						case 9:
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;

						case 21:
							unlockAchievement(3);
							break;

						case 23:
							unlockAchievement(4);
							break;

						case 25: // turret
							// release some coins
							for (int g = 0; g < 6; g++) {
								monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							}
							for (int g = 0; g < 12; g++) {
								fxAdd(monsterList[myM].x, monsterList[myM].y, 26, monsterList[myM].myType);
							}

							if (myWorld.world == 4) {
								// longer delay before the next turret in this world
								myWorld.worldNextBigTurret = myWorld.worldAge + 1200;
							} else {
								// reset turret delay...
								myWorld.worldNextBigTurret = myWorld.worldAge + 200;
							}
							
							break;

						case 36:
							// This repeats the aiState check of the enclosing block, so it always
							// holds here.
							if (monsterList[myM].aiState == 999) {
								if (monsterList[myM].subType == 6) {
									unlockAchievement(5);
								}
							}
							break;

						case 19:
							if (monsterList[myM].aiState == 999) {
								// Milestones fire only when the coin total equals the case value
								// at the moment a coin dies. A total that steps past a value never
								// triggers it.
								switch (myPlayer.coins) {
								case 16:
									// unlock shotgun after X coins
									if ((activePlayer.unlockedGuns[1] == false) && (activePlayer.unlockedLevels[2]) && activePlayer.tutorialStep > 3) {
										unlockID = 1;
										myPlayer.setWeapon(2);
										myWorld.worldNextweapon += 360;
									}
									break;

								case 50:
									if (activePlayer.tutorialStep > 1) {
										if (activePlayer.unlockedLevels[2] == false) {
											activePlayer.unlockedLevels[2] = true;
											activePlayer.newUnlockedLevels[2] = true;
										}
									}
									break;

								case 75:
									if ((activePlayer.unlockedGuns[13] == false) && (activePlayer.gamesessions > 20) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[3]) {
										unlockID = 13;
										// This milestone gives no weapon; it refills lives to the
										// maximum.
										myPlayer.lives = myPlayer.maxLives;
										myWorld.worldNextweapon += 360;
									}
									break;

								case 100: // unlock force field
									if ((activePlayer.unlockedGuns[11] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[2]) {
										unlockID = 11;
										myPlayer.shield = 512;
										myWorld.worldNextweapon += 360;
									}
									break;

								case 125: // unlock slow motion
									// must have atom gun, have been 16 attempts (incl training levels)
									if (activePlayer.unlockedGuns[10] == false && activePlayer.unlockedGuns[3] && activePlayer.unlockedLevels[3] && activePlayer.gamesessions >= 16) {
										unlockID = 10;

										// Monster slow motion runs with factor 3 and a countdown
										// of 240.
										myWorld.SlowMonsterMotion = true;
										myWorld.slowMonsterFactor = 3;

										myWorld.slowMonsterCountdown = 240;

										myPlayer.hasSlowmo = true;
										Audio.playSoundPitched(Audio.FX_SLOWMO);
									}
									break;

								case 150:
									// The gun needs level 3 already unlocked, and level 3 is only
									// set after this check. So the pickup at 150 that first opens
									// level 3 gives no gun; swapping these two blocks would change
									// that.
									if ((activePlayer.unlockedGuns[3] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[3]) {
										unlockID = 3;
										myPlayer.setWeapon(4);
										myWorld.worldNextweapon += 360;
									}
									if (activePlayer.unlockedLevels[3] == false) {
										activePlayer.unlockedLevels[3] = true;
										activePlayer.newUnlockedLevels[3] = true;
									}
									break;

								case 175: // unlock light shower
									if ((activePlayer.unlockedGuns[12] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[4]) {
										unlockID = 12;
										// Two beams start on either side of the player, one moving
										// right from x + 12 and one moving left from x - 5.
										bulletAdd(0, 17, myPlayer.x + 12, myPlayer.y, 1);
										bulletAdd(0, 17, myPlayer.x - 5, myPlayer.y, -1);
										Audio.playSoundPitched(Audio.FX_LIGHTBEAM);

									}
									break;

								case 250: // unlock laser gun after X coins
									if ((activePlayer.unlockedGuns[2] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[3]) {
										unlockID = 2;
										myPlayer.setWeapon(3);
										myWorld.worldNextweapon += 360;
									}
									break;

								case 275: // unlock plasma shower
									if ((activePlayer.unlockedGuns[4] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[4]) {
										// Plasma shower is granted only while the world is 2, even
										// when the other conditions hold.
										if (myWorld.world == 2) {
											unlockID = 4;
											myPlayer.setWeapon(5);
											myWorld.worldNextweapon += 360;
										}
									}
									break;

								case 300:
									if (activePlayer.unlockedLevels[4] == false) {
										activePlayer.unlockedLevels[4] = true;
										activePlayer.newUnlockedLevels[4] = true;
									}
									break;

								case 350: // unlock swarmers
									if ((activePlayer.unlockedGuns[5] == false) && (activePlayer.tutorialStep > 3) && activePlayer.unlockedLevels[5]) {
										unlockID = 5;
										myPlayer.setWeapon(6);
										myWorld.worldNextweapon += 360;
									}
									break;

								case 400:
									if (activePlayer.unlockedLevels[5] == false) {
										activePlayer.unlockedLevels[5] = true;
										activePlayer.newUnlockedLevels[5] = true;
									}
									break;

								case 500:
									if (activePlayer.unlockedLevels[6] == false) {
										activePlayer.unlockedLevels[6] = true;
										activePlayer.newUnlockedLevels[6] = true;
									}
									break;

								case 501: // unlock an achievement
									unlockAchievement(6);
									break;

								case 1001: // unlock an achievement
									unlockAchievement(7);
									break;
								}

								// if a gun or force field has been unlocked, then craaack....
								if (unlockID > 0) {
									if (activePlayer.unlockedGuns[unlockID] == false) {
										activePlayer.unlockedGuns[unlockID] = true;
										activePlayer.newUnlockedGuns[unlockID] = true;
										doUnlock();
									}
								}
							}
							break;
						default:
							// random spawns of coins
							monsterAdd(19, monsterList[myM].x + Globals.getRandom(monsterList[myM].w) - 2, monsterList[myM].y + Globals.getRandom(monsterList[myM].h) - 2, 6, 0);
							break;
						}
					}
				} else {

					// still alive: count it and its kind
					if (monsterList[myM].isDangerous) {
						myWorld.liveMonsters++;
					}

					// big monster footstep
					if ((monsterList[myM].y + monsterList[myM].h) >= (Render.height - 80)) {
						if ((monsterList[myM].w > 8) && (monsterList[myM].y + monsterList[myM].h) < (Render.height - 32)) {
							if (monsterList[myM].myType != 13) {
								// The dust is placed at shakeR + 111, not at the monster's own y.
								fxAdd(monsterList[myM].x + 4, myWorld.shakeR + (112 - 1), 24, 2);
							}
						}
					}

					if (monsterList[myM].myType == 1) {
						myWorldActiveStones++;
					}

					if (monsterList[myM].myType == 36) {
						myWorldActiveWeapons++;
					}

					if (monsterList[myM].myType == 25) {
						myWorldActiveTurret++;
						// Turrets with x below 140 count as left and all others as right, so left
						// plus right always equals the turret total.
						if (monsterList[myM].x < 140) { // side of map
							myWorldActiveTurretLeft++;
						} else {
							myWorldActiveTurretRight++;
						}

					}

					if ((monsterList[myM].myType == 32) && (monsterList[myM].subType == 3)) {
						myWorldActiveFloatPlatforms++;
					}

					// Types 9 and 17 both add to the same bigger monster count.
					if (monsterList[myM].myType == 9) {
						myWorldActiveBiggerMonster++;
					}

					if (monsterList[myM].myType == 17) {
						myWorldActiveBiggerMonster++;
					}

				}
			}

			
		} // end of monster list

	}

}
