package com.galsaria.groundskeep2;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {
	public static PlayerProfile activePlayer;

	public static Player myPlayer = new Player(1);
	public static TileMap myWorld = new TileMap();

	static int myWorldActiveWeapons = 0;
	static int myWorldActiveTurret = 0;
	static int myWorldActiveTurretLeft = 0;
	static int myWorldActiveTurretRight = 0;
	static int myWorldActiveBiggerMonster = 0;

	static int tx = 0;

	/**
	 * Monster Spawning
	 *
	 */
	public final void monsterSpawning() {
		boolean spawned = false;

		// don't spawn when the player is near the end of the map
		if (myPlayer.x >> 4 > TileMap.MAPWIDTH - 6)
			return;

		// don't spawn if there are too many active monsters
		if (myWorld.liveMonsters > 12)
			return;

		switch (myWorld.world) {

		case 1: // Grass
			// smaller monster pool until level 2 is unlocked
			int monsterType = 0;
			// A profile with earlier sessions and level 2 still locked draws from a smaller pool
			// here. A first session gets the full pool.
			if (activePlayer.gamesessions > 0 && !activePlayer.unlockedLevels[2])
				monsterType = Globals.getRandom(3);
			else
				monsterType = Globals.getRandom(7);

			switch (monsterType) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					// Powerups are only added while the player holds weapon 1.
					if (myPlayer.weapon == 1) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// add Spider in Canopy
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width)) >> 4);
				monsterAdd(14, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;

					// Needs tx > 0 so tx - 1 is a valid column. The three columns around tx must
					// be 0 in row 0, and tx must be 0 in row 6.
					if (tx > 0 && myWorld.get(tx - 1, 0) == 0 && myWorld.get(tx + 1, 0) == 0 && myWorld.get(tx, 0) == 0 && myWorld.get(tx, 6) == 0) {
						monsterAdd(1, tx, -1, 6, 0);
						spawned = true;
						// The boulder cooldown grows with the level: level 3 gives 300 ticks
						// before the next stone.
						myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					}
				}

				break;
			case 3:
				// add bigger monster (buffalo)
				if (myWorldActiveBiggerMonster < 3 && (myWorld.worldAge > 2000 || activePlayer.unlockedLevels[3])) {
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
					if (tx > 0 && myWorld.get(tx - 1, 0) == 0 && myWorld.get(tx + 1, 0) == 0 && myWorld.get(tx, 0) == 0 && myWorld.get(tx, 6) == 0) {
						monsterAdd(17, tx, -1, 6, 0);
						// A bigger monster also pushes the next spawn further out, on top of the
						// usual delay at the end.
						myWorld.worldNextspawn += 8;
						spawned = true;
					}
				}

				break;
			case 4:
				// add Guns (from left or right)
				if (((myWorld.worldAge > 64 && myWorld.level > 1) || (myWorld.level == 1 && myWorld.worldAge > 512)) && (activePlayer.unlockedGuns[1] || myPlayer.coins > 18)) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(0, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// medium monster - ants center
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					monsterAdd(24, 0, 0, 9, 0);
					// Allows one medium monster per 480 ticks of world age.
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 5400 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						// Turret x stays in pixels with no >>4, unlike most spawns here.
						// Subtracting 53 from the right screen edge keeps the turret on screen,
						// for example offset 320 and width 480 give 747.
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(25, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(25, tx, 4, 14, 0);
					}
					// Set even when neither side was free to place a turret, so worldNextspawn
					// still gets the 24-tick delay.
					spawned = true;
				}
				break;
			}

			break;
		case 2:// Snow
			// This seed bounds the random pick below. Cases 6 and 7 can only come up once the age
			// and level checks raise it.
			int monsterRandomSeed = 6;
			if (myWorld.worldAge > 2400 && myWorld.level > 3)
				monsterRandomSeed++;

			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == 1) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// snowmen
				tx = ((myWorld.worldOffsetX + 4 + Globals.getRandom(Render.width))) >> 4;
				// A snowman spawns only where tile row 6 is open and row 7 below it is solid, so
				// it stands on ground.
				if (!myWorld.isSolid(tx, 6) && myWorld.isSolid(tx, 7)) {
					monsterAdd(2, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					monsterAdd(1, tx, -1, 6, 0);
					myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					spawned = true;
				}

				break;
			case 3:
				// add bigger monster (elephant)
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				if (myWorldActiveBiggerMonster < 3) {
					monsterAdd(17, tx, -1, 6, 0);
					myWorld.worldNextspawn += 24;
					spawned = true;
				}

				break;
			case 4:
				// spawn from left or right side
				if (((myWorld.worldAge > 64 && myWorld.level > 2) || (myWorld.level < 3 && myWorld.worldAge > 512)) && (activePlayer.unlockedGuns[1] || myPlayer.coins > 18)) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(3, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// medium monster - snow beetles center
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					// Placed at the player's tile minus one column. Unlike most spawns, this one
					// does not use the screen offset.
					monsterAdd(21, (myPlayer.x >> 4) - 1, 0, 8, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 2400 && myWorldActiveTurret == 0 && myWorld.level > 3 && (myWorld.worldAge > myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(25, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(25, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 7:
				// add Skullbats
				if (myWorld.worldAge > 4800 && myWorld.worldAge > myWorld.worldNextSkullbat) {
					// Skullbat x is a pixel value taken from the player's x, jittered by up to 16
					// pixels either way. It is clamped so the 24-pixel sprite stays between 0 and
					// Render.width.
					tx = (myPlayer.x + Globals.getRandom(32) - 16);
					if (tx < 0)
						tx = 0;
					else if (tx + 24 > Render.width)
						tx = Render.width - 24;
					monsterAdd(10, tx, 40, 6, 0);
					// Limits skullbats to one every 512 ticks of world age.
					myWorld.worldNextSkullbat = myWorld.worldAge + 512; // cool down
					spawned = true;
				}

				break;
			}
			break;

		case 3: // Desert
			monsterRandomSeed = 6;
			if (myWorld.worldAge > 6600)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == 1) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// add monster dropping from above
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(14, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;

					// no stones on pyramids
					if (tx > 0 && myWorld.get(tx - 1, 0) == 0 && myWorld.get(tx + 1, 0) == 0 && myWorld.get(tx, 0) == 0 && myWorld.get(tx, 6) == 0) {
						monsterAdd(1, tx, -1, 6, 0);
						myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					}
					// Set after the age and cooldown checks pass, even when the pyramid test keeps
					// the boulder from being added.
					spawned = true;
				}

				break;
			case 3:
				// magic orbs
				if (myWorld.worldAge > 1600 && (myWorld.worldAge % 128) < 48) {
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width - 16))) >> 4;
					monsterAdd(15, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 4:
				// add flyers from left or right
				if ((myWorld.worldAge % 128) < 32) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					// The third argument is random here, so the flyers come in at varying heights.
					monsterAdd(11, tx, Globals.getRandom(3), 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// medium monster - beetles center
				if (myWorld.worldAge > 2200 && myWorld.worldAge > myWorld.worldLastBig) {
					monsterAdd(23, (myPlayer.x >> 4) - 1, 0, 6, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 6600 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(25, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(25, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			}
			break;

		case 4: // Cavern

			// Each age threshold adds one more case to the random pick: case 6 after age 2200,
			// case 7 after 2400, case 8 after 4800.
			monsterRandomSeed = 6;
			if (myWorld.worldAge > 2200)
				monsterRandomSeed++;
			if (myWorld.worldAge > 2400)
				monsterRandomSeed++;
			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == 1) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// add monster dropping from above
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(14, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					monsterAdd(1, tx, -1, 6, 0);
					myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					spawned = true;
				}

				break;
			case 3:
				// magic orbs
				if (Globals.getRandom(80) > 64 || (myWorld.worldAge < 2400 && Globals.getRandom(80) > 20)) {
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width - 16))) >> 4;
					monsterAdd(15, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 4:
				// add flyers from left or right
				if ((myWorld.worldAge % 128) < 16) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(11, tx, Globals.getRandom(3), 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// spawn from left or right side
				tx = Globals.getRandom(48);
				if (tx > 24)
					tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
				else
					tx = (myWorld.worldOffsetX >> 4); // left side

				monsterAdd(3, tx, 6, 6, 0);
				spawned = true;

				break;
			case 6:
				// one random medium monster
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					// make sure only one of these big/medium monsters appears
					switch (Globals.getRandom(3)) {
					case 0:
						// add snowbeetles center
						monsterAdd(21, (myPlayer.x >> 4) - 1, 0, 8, 0);
						myWorld.worldLastBig = myWorld.worldAge + 480;
						break;
					case 1:
						// add beetles center
						monsterAdd(23, (myPlayer.x >> 4) - 1, 0, 6, 0);
						myWorld.worldLastBig = myWorld.worldAge + 480;
						break;
					case 2:
						// ants center
						monsterAdd(24, 0, 0, 9, 0);
						myWorld.worldLastBig = myWorld.worldAge + 480;
						break;
					}

					spawned = true;
				}

				break;
			case 7:
				// add Big Turrets
				if (myWorld.worldAge > 2200 && Globals.getRandom(64) > 52 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(25, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(25, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 8:
				// add Big Flyers
				if (myWorldActiveBiggerMonster < 1 && myWorld.worldAge > 4800) {

					// Big flyers use pixel x and start above the screen at y -32. They appear
					// either near the right screen edge or just left of x 0.
					if (Globals.getRandom(80) > 40)
						monsterAdd(9, myWorld.worldOffsetX + Render.width - 38, -32, 6, 0);
					else
						monsterAdd(9, -4, -32, 6, 0);

					spawned = true;
				}

				break;
			}
			break;

		case 5:
			// Undead
			monsterRandomSeed = 6;
			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			if (myWorld.worldAge > 5400)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == 1) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// spiders
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(14, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					if (tx > 0 && myWorld.get(tx - 1, 0) == 0 && myWorld.get(tx + 1, 0) == 0 && myWorld.get(tx, 0) == 0 && myWorld.get(tx, 6) == 0) {
						monsterAdd(1, tx, -1, 6, 0);
						myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
						spawned = true;
					}
				}

				break;
			case 3:
				// add bigger monster (ghouls)
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				if (tx > 0 && myWorld.get(tx - 1, 0) == 0 && myWorld.get(tx + 1, 0) == 0 && myWorld.get(tx, 0) == 0 && myWorld.get(tx, 6) == 0) {
					monsterAdd(17, tx, -1, 6, 0);
					myWorld.worldNextspawn += 8;
					spawned = true;
				}

				break;
			case 4:
				// add Guns (from left or right)
				if (((myWorld.worldAge > 64 && myWorld.level > 1) || (myWorld.level == 1 && myWorld.worldAge > 512)) && (activePlayer.unlockedGuns[1] || myPlayer.coins > 18)) {
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(0, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// one bigger/middle monster - ants
				// center
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					monsterAdd(24, 0, 0, 9, 0);
					myWorld.worldLastBig = myWorld.worldAge + 480;
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 5400 && myWorldActiveTurret == 0 && (myWorld.worldAge >= myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(25, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(25, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 7:
				// add Skullbats
				if (myWorld.worldAge > 4800 && myWorld.worldAge > myWorld.worldNextSkullbat) {
					tx = (myPlayer.x + Globals.getRandom(32) - 16);
					if (tx < 0)
						tx = 0;
					else if (tx + 24 > Render.width)
						tx = Render.width - 24;
					monsterAdd(10, tx, 40, 6, 0);
					myWorld.worldNextSkullbat = myWorld.worldAge + 512; // cool down
					spawned = true;
				}

				break;
			}
			break;
		case 6: // Darkness
			// The darkness pool starts with 5 cases. Age 2400 adds two at once, cases 5 and 6, and
			// age 4800 adds case 7.
			monsterRandomSeed = 5;
			if (myWorld.worldAge > 2400)
				monsterRandomSeed += 2;

			if (myWorld.worldAge > 4800)
				monsterRandomSeed++;

			switch (Globals.getRandom(monsterRandomSeed)) {
			case 0:
				// add weapon
				if (myWorldActiveWeapons == 0 && myWorld.worldNextweapon <= myWorld.worldAge) {
					if (myPlayer.weapon == 1) {
						spawnPowerup();
						spawned = true;
					}
				}

				break;
			case 1:
				// spiders
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				monsterAdd(14, tx, -12, 6, 0);
				spawned = true;
				break;
			case 2:
				// add falling Boulders
				if (myWorld.worldAge > 320 && myWorld.worldNextStone < myWorld.worldAge) {
					tx = ((myWorld.worldOffsetX + 1 + Globals.getRandom(Render.width))) >> 4;
					monsterAdd(1, tx, -1, 6, 0);
					myWorld.worldNextStone = myWorld.worldAge + (myWorld.level * 100);
					spawned = true;
				}

				break;
			case 3:
				// add bigger monster hunchbacks!
				tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width))) >> 4;
				if (myWorldActiveBiggerMonster < 3) {
					monsterAdd(17, tx, -1, 6, 0);
					myWorld.worldNextspawn += 24;
					spawned = true;
				}

				break;
			case 4:
				if (Globals.getRandom(64) > 32) {
					// spawn from left or right side
					tx = Globals.getRandom(48);
					if (tx > 24)
						tx = (myWorld.worldOffsetX + Render.width) >> 4; // right side
					else
						tx = (myWorld.worldOffsetX >> 4); // left side

					monsterAdd(3, tx, 6, 6, 0);
					spawned = true;

				} else {
					// magic orbs
					tx = ((myWorld.worldOffsetX + Globals.getRandom(Render.width - 16))) >> 4;
					monsterAdd(15, tx, 6, 6, 0);
					spawned = true;
				}

				break;
			case 5:
				// bigger monster from the left or right
				if (myWorld.worldAge > 2400 && myWorld.worldAge > myWorld.worldLastBig) {
					// Draws below 64 put the monster off screen to the left at -110. Otherwise it
					// starts at the right screen edge.
					tx = Globals.getRandom(128);
					if (tx < 64)
						monsterAdd(22, -110, 0, 8, 0);
					else
						monsterAdd(22, Render.width, 0, 8, 0);

					// The wait varies here: 400 ticks plus a random extra, instead of the fixed
					// 480 used elsewhere.
					myWorld.worldLastBig = myWorld.worldAge + (400 + Globals.getRandom(120));
					spawned = true;
				}

				break;
			case 6:
				// add Big Turrets
				if (myWorld.worldAge > 2400 && myWorldActiveTurret == 0 && (myWorld.worldAge > myWorld.worldNextBigTurret)) {
					tx = Globals.getRandom(48);
					if (tx > 24 && myWorldActiveTurretRight == 0) {
						tx = (myWorld.worldOffsetX + Render.width) - 53; // right side
						monsterAdd(25, tx, 4, 14, 0);
					} else if (myWorldActiveTurretLeft == 0) {
						tx = (myWorld.worldOffsetX); // left side
						monsterAdd(25, tx, 4, 14, 0);
					}
					spawned = true;
				}
				break;
			case 7:
				// add Skullbats
				if (myWorld.worldAge > 4800 && myWorld.worldAge > myWorld.worldNextSkullbat) {
					tx = (myPlayer.x + Globals.getRandom(32) - 16);
					if (tx < 0)
						tx = 0;
					else if (tx + 24 > Render.width)
						tx = Render.width - 24;
					monsterAdd(10, tx, 40, 6, 0);
					myWorld.worldNextSkullbat = myWorld.worldAge + 512; // cool down
					spawned = true;
				}

				break;
			}
			break;
		}

		// Without a spawn, and only once level 4 is unlocked, the next attempt comes after 6 more
		// ticks instead of 24. A failed draw on a locked profile still waits the full 24.
		if (!spawned && activePlayer.unlockedLevels[4]) {
			myWorld.worldNextspawn += 6;
		} else {
			myWorld.worldNextspawn += 24;
		}

		// addRandom time to next spawn
		myWorld.worldNextspawn += Globals.getRandom(3);
	}
}
