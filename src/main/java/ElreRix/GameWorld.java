/*
 * Runs the shared pool of enemy and pickup objects for one level: each slot is an index into
 * parallel static arrays, and a slot is live while its health is above zero. Objects are claimed
 * with allocObject, then set up by spawnPathObject and spawnObject, and freed when damageObject
 * drives their health to zero or below, after score, drops, linked objects and death effects are
 * handled. handlePlayerHit and updateEnemyShots test the player's body, particles and shots
 * against object hit boxes or multi-box shapes. The class also keeps a small pool of enemy shots
 * in 8.8 fixed point, a short trail of dots, and a timed boss explosion that ends by calling
 * MainCanvas.setState(17).
 */
package ElreRix;

import com.siemens.mp.game.Vibrator;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class GameWorld {

	/**
	 * Index into LevelLoader.dropFlags; it advances on every kill and wraps to 0 at objectCount,
	 * so kills step through the level's drop list in turn.
	 */
	public static int dropIndex;
	public static int score = 0;
	/**
	 * Starts true; the type 31 burst in damageObject fires only while this is false and sets it
	 * back to true.
	 */
	boolean spawnDone = true;
	boolean touchedSpecial = false;
	public static byte pendingEvent;
	public static byte sinSeedA;
	public static byte sinSeedB;
	/**
	 * Set by the constructor, so it names the last GameWorld built.
	 */
	static GameWorld instance;
	static int screenWidth;
	static int screenHeight;
	// points awarded on destruction, looked up by the object's type
	byte[] pointValues = {
			10, 5, 10, 0, 15, 20, 0, 25, 0, 0,
			100, 0, 0, 5, 30, 0, 0, 0, 0, 20,
			120, 50, 0, 0, -100, 0, 60, 60, 120, 0,
			80, 10, -100, 0, 0, 10
	};
	/**
	 * Upper bound used to wrap dropIndex; it must be at least 1 and no larger than the length of
	 * LevelLoader.dropFlags.
	 */
	static int objectCount;
	static short[] scriptTriggers;
	static short[] scriptOffsets;
	static byte[] scriptTypes;
	static byte topLimit;
	static byte bottomMargin;
	/**
	 * Each shape array is read by hitsShape four values at a time as one box of left, top, right
	 * and bottom offsets, so boss1Shape holds three boxes and boss2Shape five.
	 */
	static final int[] boss1Shape = {5, 9, 50, 21, 5, 38, 50, 50, 15, 24, 52, 35};
	static final int[] boss2Shape = {6, 5, 46, 16, 25, 18, 56, 32, 20, 55, 57, 67, 33, 44, 54, 53, 42, 34, 58, 42};
	static final int[] upperPartShape = {4, 37, 16, 45, 14, 1, 18, 38};
	static final int[] lowerPartShape = {3, 5, 17, 12, 12, 13, 16, 49};
	static final int[] shapeA = {1, 2, 11, 7, 15, 6, 34, 26, 8, 5, 18, 11, 9, 24, 15, 29};
	static final int[] shapeB = {1, 0, 22, 13, 20, 7, 40, 19};
	static final int[] gunPoints = {24, 12, 24, 19, 24, 26, 24, 33, 24, 40, 24, 47};
	/**
	 * Sizes every per-object array below at class load, so it caps how many objects can be live at
	 * once.
	 */
	static byte maxObjects = 10;
	static int[] objectHealth = new int[maxObjects];
	static byte[] objectTypes = new byte[maxObjects];
	static int[] objectFrames = new int[maxObjects];
	static DeltaReader[] objectPaths = new DeltaReader[maxObjects];
	static int[] objectState = new int[maxObjects];
	static boolean[] objectVisible = new boolean[maxObjects];
	/**
	 * Slot that receives lethal damage when this object dies, or -1 for none.
	 */
	static byte[] objectLinks = new byte[maxObjects];
	// positions in 8.8 fixed point
	static int[] objectFixedX = new int[maxObjects];
	static int[] objectFixedY = new int[maxObjects];
	static int[] objectSpeedX = new int[maxObjects];
	static int[] objectSpeedY = new int[maxObjects];
	/**
	 * World pixel position, while objectX and objectY hold the same point relative to the camera.
	 */
	static int[] objectScreenX = new int[maxObjects];
	static int[] objectScreenY = new int[maxObjects];
	/**
	 * A non-null shape replaces the single hit box in findHitObject.
	 */
	static int[][] objectShapes = new int[maxObjects][];
	/**
	 * Entry in Player.shotBuffer tied to this object, or -1 for none; damageObject clears that
	 * entry on death.
	 */
	static byte[] shotIndex = new byte[maxObjects];
	/**
	 * Hit box edges as offsets from objectX and objectY, set by spawnObject from the sprite size
	 * and type.
	 */
	static int[] hitLeft = new int[maxObjects];
	static int[] hitTop = new int[maxObjects];
	static int[] hitRight = new int[maxObjects];
	static int[] hitBottom = new int[maxObjects];
	static byte[] objectFrame = new byte[maxObjects];
	static int[] objectX = new int[maxObjects];
	static int[] objectY = new int[maxObjects];
	static byte sinTableLength;
	static byte sinTableStride;
	static byte[] sinTable;
	/**
	 * Capacity of the enemy shot pool; shots are side-length enemyShotSize pixels.
	 */
	static int maxEnemyShots = 5;
	static int enemyShotSize = 4;
	static byte[] enemyShotActive = new byte[maxEnemyShots];
	static int[] enemyShotX = new int[maxEnemyShots];
	static int[] enemyShotY = new int[maxEnemyShots];
	static int[] enemyShotVx = new int[maxEnemyShots];
	static int[] enemyShotVy = new int[maxEnemyShots];
	static DeltaReader pathLevel1;
	static DeltaReader pathLevel2;
	static DeltaReader pathLevel3;
	static DeltaReader pathLevel1Alt;
	static DeltaReader pathTrack;
	static DeltaReader pathBos1;
	static DeltaReader pathBos1b;
	static DeltaReader pathBos2a;
	static DeltaReader pathBos2b;
	static DeltaReader pathBos2c;
	static DeltaReader pathBos2d;
	static DeltaReader pathBos2e;
	static DeltaReader pathBossFinal;
	static GameImage[] objectSprites = new GameImage[maxObjects];
	static int[] objectSourceX = new int[maxObjects];
	static int[] objectSourceY = new int[maxObjects];
	static byte[] objectWidth = new byte[maxObjects];
	static byte[] objectHeight = new byte[maxObjects];
	static byte[] objectFrameFirst = new byte[maxObjects];
	static byte[] objectFrameLast = new byte[maxObjects];
	static byte[] objectFrameSpeed = new byte[maxObjects];
	static int upperPartSlot;
	static int lowerPartSlot;
	static short scriptCursor;
	boolean bossHit;
	static int visibleCount;
	/**
	 * -1 while no boss explosion runs; otherwise counts ticks in updateExplosion.
	 */
	static int explosionTimer = -1;
	static int explosionX, explosionY, explosionWidth, explosionHeight;
	static int explosionSourceX, explosionSourceY;
	static GameImage explosionSprite;
	static int noiseIndex = 0;
	/**
	 * Trail dots live in these arrays; trailAlpha is the remaining life of each dot and 0 marks a
	 * free entry.
	 */
	byte trailLength = 6;
	byte[] trailAlpha = new byte[trailLength];
	int[] trailX = new int[trailLength];
	int[] trailY = new int[trailLength];
	int[] trailDx = new int[trailLength];
	int[] trailDy = new int[trailLength];
	/**
	 * Holds this world; updateController forwards each update to it.
	 */
	EntityUpdater controller = null;
	/**
	 * Set together when the final boss spawns; bossHealth is then refreshed on each non-lethal hit
	 * to a boss type.
	 */
	static int bossStartHealth = 0;
	static int bossHealth = 0;
	/**
	 * Slot of the current boss, or -1 once none is alive or after resetAll.
	 */
	static int bossObject = -1;
	/**
	 * Extra boss-part slots, -1 when unused; the death of a type 10, 20 or 28 object sets the
	 * health of each one that is set to 0.
	 */
	static int slotTail = -1, slotMid = -1, slotRear = -1, slotBack = -1, slotFront = -1;

	GameWorld() {
		instance = this;
		// Screen size in pixels used for clipping and for the on-screen checks in damageOnscreen
		// and updateEnemyShots.
		screenWidth = 101;
		screenHeight = 56;
		for (int i = 0; i < trailLength; ++i) {
			trailAlpha[i] = 0;
		}

		for (int i = 0; i < maxEnemyShots; ++i) {
			enemyShotActive[i] = 0;
		}

		for (byte i = 0; i < maxObjects; ++i) {
			objectHealth[i] = 0;
		}

		controller = new EntityUpdater(this);

		// Any exception while loading stops the sequence; readers and table fields not yet
		// assigned are left unset, and nothing is reported.
		try {
			pathLevel1 = new DeltaReader("/1.path");
			pathLevel1Alt = new DeltaReader("/p2.path");
			pathLevel2 = new DeltaReader("/2.path");
			pathLevel3 = new DeltaReader("/3.path");
			pathTrack = new DeltaReader("/track.path");
			pathBos1 = new DeltaReader("/bos1.path");
			pathBos1b = new DeltaReader("/bos1b.path");
			pathBos2a = new DeltaReader("/bos2a.path");
			pathBos2b = new DeltaReader("/bos2b.path");
			pathBos2c = new DeltaReader("/bos2c.path");
			pathBos2d = new DeltaReader("/bos2d.path");
			pathBos2e = new DeltaReader("/bos2e.path");
			pathBossFinal = new DeltaReader("/bosfin.path");
			InputStream in = getClass().getResourceAsStream("/sin.tab");
			// header holds the table length and stride, followed by the table bytes
			sinTableLength = (byte) in.read();
			sinTableStride = (byte) in.read();
			// The table is sized from the header byte; later code masks indices with & 31, so the
			// file must hold at least 32 entries.
			sinTable = new byte[sinTableLength];
			in.read(sinTable);
			in.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Tests the player's body first, then each particle, then live shots from the highest index
	 * down, and handles at most one collision per call before returning.
	 */
	public final void handlePlayerHit() {
		bossHit = false;
		Player player = Player.instance;
		// The body box is a small area inside the sprite, from 5 to 12 across and 5 to 6 down, in
		// screen coordinates.
		int hit = findHitObject(player.screenX + 5, player.screenY + 5, player.screenX + 12, player.screenY + 6);
		if (hit != -1) {
			handleCollision(hit, -1);
		} else {
			// The particle index is passed so handleCollision can treat a particle touch
			// differently from a body touch.
			for (int i = 0; i < player.activeParticles; ++i) {
				int particleX = player.particleScreenX[i];
				int particleY = player.particleScreenY[i];
				int particleHit = findHitObject(particleX, particleY, particleX + 6, particleY + 6);
				if (particleHit != -1) {
					handleCollision(particleHit, i);
					return;
				}
			}

			for (int i = Player.shotCount - 1; i >= 0; --i) {
				if (player.shotActive[i] > 0) {
					// Shots are stored in world coordinates; subtracting the camera offset compares
					// them in screen space like the object boxes.
					int shotX = player.shotX[i] - MainCanvas.cameraX;
					int shotY = player.shotY[i] - MainCanvas.cameraY;
					int shotHit = findHitObject(shotX, shotY, shotX + player.shotWidth, shotY + player.shotHeight);
					if (shotHit != -1) {
						// Only shots hitting types below 100 are used up and deal damage; a shot
						// over a pickup still ends the scan but flies on.
						if (objectTypes[shotHit] < 100) {
							player.shotActive[i] = 0;
							damageObject(shotHit, -Player.shotDamage);
						}

						if (objectTypes[shotHit] == 11 && Player.aim == 1) {
							touchedSpecial = true;
						}

						return;
					}
				}
			}

		}
	}

	/**
	 * Returns the first live slot in index order whose box or shape overlaps the given rectangle,
	 * or -1; edges are inclusive, so touching rectangles count as a hit.
	 */
	public final int findHitObject(int left, int top, int right, int bottom) {
		for (int i = 0; i < maxObjects; ++i) {
			if (objectHealth[i] > 0) {
				if (objectShapes[i] != null) {
					if (hitsShape(left, top, right, bottom, i, objectShapes[i])) {
						return i;
					}
				} else {
					int boxLeft = objectX[i] + hitLeft[i];
					int boxTop = objectY[i] + hitTop[i];
					int boxRight = objectX[i] + hitRight[i];
					int boxBottom = objectY[i] + hitBottom[i];
					// Example: a box from 10 to 20 across and a query from 20 to 25 across
					// overlap, since 20 >= 20 on both tests.
					if (boxRight >= left && boxBottom >= top && boxLeft <= right && boxTop <= bottom) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * particle is -1 for the player's body, or the index of the particle that touched the object.
	 */
	public final void handleCollision(int slot, int particle) {
		Player player = Player.instance;
		byte type = objectTypes[slot];
		if (type >= 100) {
			// Pickups are collected only by the body, and type 105 is never collected here;
			// collecting sets health to 0, which frees the slot.
			if (particle == -1 && type != 105) {
				objectHealth[slot] = 0;
				switch (type) {
					case 100:
						MainCanvas.playMelody(3);
						// Lives and bombs stop at 9.
						if (++Player.lives > 9) {
							Player.lives = 9;
						}

						MainCanvas.needsRedraw = true;
						break;
					case 101:
						MainCanvas.playMelody(3);
						if (++Player.instance.bombs > 9) {
							Player.instance.bombs = 9;
						}

						MainCanvas.needsRedraw = true;
						break;
					case 102:
						MainCanvas.playMelody(3);
						// Type 102 moves the player to the next weapon type; any limit on that
						// value is left to setWeapon.
						player.setWeapon(Player.weaponType + 1);
				}
			}
		} else if (Player.phase > 1) {
			if (particle == -1) {
				// A body touch costs the object 30 health, or kills a type 21 outright, and always
				// costs the player a life.
				if (type == 21) {
					damageObject(slot, -999999);
				} else {
					damageObject(slot, -30);
				}

				Player.instance.loseLife(-1);
			} else if (type != 3 && type != 6 && type != 9 && type != 22 && type != 25 && type != 11 && type != 12 && type != 32 && type != 33) {
				if (type == 21) {
					damageObject(slot, -999);
				} else {
					damageObject(slot, -10);
				}

				if (player.activeParticles > 0) {
					--player.activeParticles;
				}

				if (MainCanvas.vibrationOn) {
					Vibrator.triggerVibrator(700);
				}
			}
		}

	}

	/**
	 * Does nothing for slot -1, so the result of a failed allocObject can be passed straight in;
	 * objectTypes must already be set, because the hit box inset depends on it.
	 */
	final void spawnObject(int slot, GameImage image, int width, int height, int firstFrame, int lastFrame, int frameSpeed, int sourceX, int sourceY) {
		if (slot != -1) {
			objectSprites[slot] = image;
			objectSourceX[slot] = sourceX;
			objectSourceY[slot] = sourceY;
			objectWidth[slot] = (byte) width;
			objectHeight[slot] = (byte) height;
			objectFrameFirst[slot] = (byte) firstFrame;
			objectFrameLast[slot] = (byte) lastFrame;
			objectFrameSpeed[slot] = (byte) frameSpeed;
			objectFrame[slot] = (byte) firstFrame;
			// Example: a 12 by 12 type 102 pickup gets a box from -3 to 15, larger than its
			// sprite, while a 16 by 8 object of another type gets 1 to 15 by 1 to 7.
			if (objectTypes[slot] == 3) {
				hitLeft[slot] = 4;
				hitTop[slot] = 4;
				hitRight[slot] = objectWidth[slot] - 4;
				hitBottom[slot] = objectHeight[slot] - 4;
			} else if (objectTypes[slot] == 23) {
				hitLeft[slot] = 2;
				hitTop[slot] = 2;
				hitRight[slot] = objectWidth[slot] - 2;
				hitBottom[slot] = objectHeight[slot] - 2;
			} else if (objectTypes[slot] == 102) {
				hitLeft[slot] = -3;
				hitTop[slot] = -3;
				hitRight[slot] = objectWidth[slot] + 3;
				hitBottom[slot] = objectHeight[slot] + 3;
			} else {
				hitLeft[slot] = 1;
				hitTop[slot] = 1;
				hitRight[slot] = objectWidth[slot] - 1;
				hitBottom[slot] = objectHeight[slot] - 1;
			}
		}

	}

	/**
	 * Stored health is five times the argument, so 300 becomes 1500 and 99999 becomes 499995; it
	 * also clears the shot link and the shape.
	 */
	final void spawnPathObject(int slot, DeltaReader path, int health) {
		if (slot != -1) {
			objectPaths[slot] = path;
			objectHealth[slot] = health * 5;
			shotIndex[slot] = -1;
			objectShapes[slot] = null;
		}

	}

	/**
	 * Puts the object at the right edge of the view, cameraX + 101, and in tile mode 1 a type 35
	 * object at cameraX instead, keeping the fixed-point and pixel copies of each axis in step.
	 */
	final void updateScreenPosition(int slot) {
		objectScreenY[slot] = MainCanvas.cameraY + 112 - (objectFixedX[slot] >> 8);
		objectFixedY[slot] = objectScreenY[slot] << 8;
		objectY[slot] = (objectFixedY[slot] >> 8) - MainCanvas.cameraY;
		if (LevelLoader.tileMode[LevelLoader.levelIndex] == 1 && objectTypes[slot] == 35) {
			objectScreenX[slot] = MainCanvas.cameraX;
			objectFixedX[slot] = objectScreenX[slot] << 8;
			objectX[slot] = (objectFixedX[slot] >> 8) - 101;
		} else {
			objectScreenX[slot] = MainCanvas.cameraX + 101;
			objectFixedX[slot] = objectScreenX[slot] << 8;
			objectX[slot] = (objectFixedX[slot] >> 8) - 101;
		}

	}

	/**
	 * Moves the object left by its own width on all three x copies at once; for width 16 the fixed
	 * value drops by 16 << 8 = 4096.
	 */
	final void shiftObject(int slot) {
		objectFixedX[slot] -= objectWidth[slot] << 8;
		objectScreenX[slot] -= objectWidth[slot];
		objectX[slot] -= objectWidth[slot];
	}

	/**
	 * Claims the lowest free slot and resets its type, position, counters, speed, visibility and
	 * link; health is left for spawnPathObject to set, so until then the slot still counts as
	 * free. Returns -1 when the pool is full.
	 */
	final byte allocObject(byte type, int x, int y) {
		byte slot = findFreeObject();
		if (slot == -1) {
			return -1;
		} else {
			objectTypes[slot] = type;
			objectFixedX[slot] = x << 8;
			objectFixedY[slot] = y << 8;
			objectX[slot] = x - MainCanvas.cameraX;
			objectY[slot] = y - MainCanvas.cameraY;
			objectScreenX[slot] = x;
			objectScreenY[slot] = y;
			objectFrames[slot] = 0;
			objectState[slot] = 0;
			objectSpeedX[slot] = 0;
			objectSpeedY[slot] = 0;
			objectVisible[slot] = true;
			objectLinks[slot] = -1;
			return slot;
		}
	}

	/**
	 * Builds the final boss from three slots: the body with a path and 1500 health, and an upper
	 * and a lower part with 50 health, no path and multi-box shapes. Each part is skipped on its
	 * own if no slot is free.
	 */
	final void createFinalBoss() {
		LevelLoader levelLoader = LevelLoader.instance;
		// The boss starts one tile column past LevelLoader.tileColumn, and both parts sit 30
		// pixels to its left, one above the top edge and one at the bottom edge.
		int baseX = (LevelLoader.tileColumn + 1) * levelLoader.tileWidth;
		byte bossSlot = allocObject((byte) 28, baseX, 10);
		if (bossSlot != -1) {
			spawnPathObject(bossSlot, pathBossFinal, 300);
			spawnObject(bossSlot, LevelLoader.backImage, 48, 40, 0, 0, 0, 0, 50);
			objectState[bossSlot] = -1;
			bossObject = bossSlot;
			// Both health copies start equal. damageObject updates only bossHealth, so the gap
			// between the two shows damage taken since spawn.
			bossStartHealth = objectHealth[bossSlot];
			bossHealth = bossStartHealth;
		}

		byte upperSlot = allocObject((byte) 26, baseX - 30, -30);
		if (upperSlot != -1) {
			spawnPathObject(upperSlot, null, 10);
			spawnObject(upperSlot, LevelLoader.backImage, 27, 50, 0, 0, 0, 67, 0);
			objectState[upperSlot] = -1;
			objectShapes[upperSlot] = upperPartShape;
			upperPartSlot = upperSlot;
		}

		byte lowerSlot = allocObject((byte) 27, baseX - 30, screenHeight);
		if (lowerSlot != -1) {
			spawnPathObject(lowerSlot, null, 10);
			spawnObject(lowerSlot, LevelLoader.backImage, 27, 50, 0, 0, 0, 40, 0);
			objectState[lowerSlot] = -1;
			objectShapes[lowerSlot] = lowerPartShape;
			lowerPartSlot = lowerSlot;
		}
	}

	final void updateController() {
		controller.update();
	}

	/**
	 * Adds amount, a negative number for damage, to a live object; a hit on a dead or free slot
	 * does nothing. A non-lethal hit only updates boss health and plays a sound, while a lethal
	 * hit runs the whole death sequence below.
	 */
	final void damageObject(int slot, int amount) {
		if (objectHealth[slot] > 0) {
			byte type = objectTypes[slot];
			objectHealth[slot] += amount;
			if (objectHealth[slot] > 0) {
				// Only these boss types refresh bossHealth and set bossHit for the current frame.
				if (type == 10 || type == 20 || type == 28 || type == 30) {
					bossHit = true;
					bossHealth = objectHealth[slot];
				}

				// These types take hits silently.
				if (type != 3 && type != 11 && type != 12 && type != 32 && type != 33 && type != 22 && type != 25) {
					MainCanvas.playMelody(4);
				}
			} else {
				// The dying slot stays claimed until its drop and its link are handled, so neither
				// drop can take it before its link, shot and sprite are used below.
				int remaining = objectHealth[slot];
				objectHealth[slot] = 1;
				MainCanvas.playMelody(1);
				// Pickups (type 100 and above) have no entry and give nothing.
				score += type < 100 ? pointValues[type] : 0;
				MainCanvas.needsRedraw = true;
				// The index advances before it is read, so with dropIndex 0 and objectCount 3 the
				// flags used are 1, 2, 0, 1 and so on.
				++dropIndex;
				if (dropIndex >= objectCount) {
					dropIndex = 0;
				}

				// drop a bonus item depending on the level's drop flag
				switch (LevelLoader.dropFlags[dropIndex]) {
					case 100:
						// Drops appear at the dying object's world position; each is skipped if no
						// slot is free.
						byte lifeSlot = allocObject((byte) 100, objectFixedX[slot] >> 8, objectFixedY[slot] >> 8);
						if (lifeSlot != -1) {
							spawnPathObject(lifeSlot, null, 99999);
							spawnObject(lifeSlot, MainCanvas.allSprites, 16, 8, 0, 1, 8, 0, 72);
						}
						break;
					case 101:
						byte cooldownSlot = allocObject((byte) 101, objectFixedX[slot] >> 8, objectFixedY[slot] >> 8);
						if (cooldownSlot != -1) {
							spawnPathObject(cooldownSlot, null, 99999);
							spawnObject(cooldownSlot, MainCanvas.allSprites, 12, 12, 0, 1, 8, 136, 0);
						}
						break;
					case 102:
						byte weaponSlot = allocObject((byte) 102, objectFixedX[slot] >> 8, objectFixedY[slot] >> 8);
						if (weaponSlot != -1) {
							spawnPathObject(weaponSlot, null, 99999);
							spawnObject(weaponSlot, MainCanvas.allSprites, 12, 12, 0, 1, 8, 112, 0);
						}
				}

				LevelLoader.killCount++;
				// The linked object takes 9999 damage through this same method, so its own score,
				// drop and effects run first, and a chain of links is followed in turn.
				if (objectLinks[slot] != -1) {
					damageObject(objectLinks[slot], -9999);
				}
				// Restores the zero or negative health, which is what frees this slot for the next
				// allocObject.
				objectHealth[slot] = remaining;

				if (shotIndex[slot] != -1) {
					Player.shotBuffer[shotIndex[slot]] = -1;
				}

				// Ordinary enemies get a small explosion animation at their centre; the boss types
				// 10, 20 and 28 instead take the branch that clears the extra part slots.
				if (type != 10 && type != 20 && type != 28) {
					EffectManager.instance.addAnimation(MainCanvas.allSprites, 0,
							2, 16, 12, 96, 70, objectX[slot] + (objectWidth[slot] >> 1),
							(objectFixedY[slot] >> 8) + (objectHeight[slot] >> 1),
							2, 1);
					// Type 30 clears the boss pointer, adds a sprite effect and sets
					// LevelLoader.shakeTimer to 100.
					if (type == 30) {
						bossObject = -1;
						EffectManager.instance.addSprite(MainCanvas.all3Sprites, objectX[slot],
								objectFixedY[slot] >> 8,
								objectWidth[slot],
								objectHeight[slot],
								objectSourceX[slot],
								objectSourceY[slot],
								8, 10, 4);
						LevelLoader.shakeTimer = 100;
					} else if (type != 26 && type != 27) {
						if (type == 31 && !spawnDone) {
							// burst of eight projectiles spread around the object
							for (int i = 0; i < 8; ++i) {
								// Indices step by 4 through the 32 masked entries, and dx reads 8
								// entries ahead of dy; each value is scaled by 64 for speed, and
								// the start point is placed four speeds out from the object's
								// centre.
								int dx = sinTable[(8 + i * 4) & 31] << 6;
								int dy = sinTable[(i * 4) & 31] << 6;
								spawnEnemyShot(objectFixedX[slot] + (objectWidth[slot] << 7) + (dx << 2),
										objectFixedY[slot] + (objectHeight[slot] << 7) + (dy << 2),
										dx, dy);
							}

							spawnDone = true;
							return;
						}
					} else {
						// Setting health back above zero keeps the slot claimed, so this object
						// remains in the pool instead of being freed.
						objectHealth[slot] = 300;
						objectFrames[slot] = 0;
						objectState[slot] = -2;
						EffectManager.instance.addSprite(objectSprites[slot], objectX[slot],
								objectFixedY[slot] >> 8,
								objectWidth[slot],
								objectHeight[slot],
								objectSourceX[slot],
								objectSourceY[slot],
								8, 10, 4);
					}
				} else {
					if (slotTail != -1) {
						objectHealth[slotTail] = 0;
					}

					if (slotMid != -1) {
						objectHealth[slotMid] = 0;
					}

					if (slotRear != -1) {
						objectHealth[slotRear] = 0;
					}

					if (slotBack != -1) {
						objectHealth[slotBack] = 0;
					}

					if (slotFront != -1) {
						objectHealth[slotFront] = 0;
					}

					bossObject = -1;
					// A type 20 kill on LevelLoader.bossLevel shows a single sprite effect; any
					// other boss kill starts the timed explosion that updateExplosion plays out.
					if (type == 20 && LevelLoader.levelIndex == LevelLoader.bossLevel) {
						EffectManager.instance.addSprite(objectSprites[slot], objectX[slot],
								objectFixedY[slot] >> 8,
								objectWidth[slot],
								objectHeight[slot],
								objectSourceX[slot],
								objectSourceY[slot],
								8, 10, 4);
					} else {
						// The explosion keeps its own copy of the sprite data, because the slot is
						// already free and may be reused before the explosion ends.
						explosionX = objectX[slot];
						explosionY = objectFixedY[slot] >> 8;
						explosionWidth = objectWidth[slot];
						explosionHeight = objectHeight[slot];
						explosionSourceX = objectSourceX[slot];
						explosionSourceY = objectSourceY[slot];
						explosionSprite = objectSprites[slot];
						explosionTimer = 0;
					}
				}
			}
		}

	}

	/**
	 * visibleCount counts every live slot, drawn or hidden by objectVisible. Objects without a
	 * sprite are drawn as plain shapes by type, and the trail dots are drawn last, on top.
	 */
	final void drawObjects(Graphics graphics) {
		visibleCount = 0;

		for (int i = 0; i < maxObjects; ++i) {
			if (objectHealth[i] > 0) {
				++visibleCount;
				if (objectVisible[i]) {
					byte type = objectTypes[i];
					// Types 15, 16 and 9 draw as a white block with black top and bottom lines,
					// types 17 and 18 as a white bar with black sides, type 6 as five 24-pixel
					// tiles in a row, and other types without a sprite draw nothing.
					if (objectSprites[i] == null) {
						if (type != 16 && type != 15 && type != 9) {
							if (type == 17 || type == 18) {
								graphics.setClip(0, 0, screenWidth, screenHeight);
								graphics.setColor(0);
								graphics.drawLine(objectX[i], objectY[i],
										objectX[i], objectY[i] + objectHeight[i]);
								graphics.drawLine(objectX[i] + objectWidth[i] - 1, objectY[i],
										objectX[i] + objectWidth[i] - 1, objectY[i] + objectHeight[i]);
								graphics.setColor(16777215);
								graphics.fillRect(objectX[i] + 1, objectY[i], objectWidth[i] - 2, objectHeight[i]);
							} else if (type == 6) {
								for (int part = 0; part < 5; ++part) {
									GameImage.drawRegion(graphics, objectX[i] + 24 * part,
											objectY[i], 24, 20,
											MainCanvas.all2Sprites, 0, 4);
								}
							}
						} else {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.setColor(16777215);
							graphics.fillRect(objectX[i], objectY[i] - 1, objectWidth[i], objectHeight[i] + 2);
							graphics.setColor(0);
							graphics.drawLine(objectX[i], objectY[i],
									objectX[i] + objectWidth[i], objectY[i]);
							graphics.drawLine(objectX[i], objectY[i] + objectHeight[i] - 1,
									objectX[i] + objectWidth[i], objectY[i] + objectHeight[i] - 1);
						}
					} else {
						int frames = objectFrames[i];
						// The frame steps whenever objectFrames is a multiple of the speed, and
						// wraps from the last frame back to the first; speed 0 keeps a still
						// frame.
						if (objectFrameSpeed[i] != 0 && frames % objectFrameSpeed[i] == 0) {
							++objectFrame[i];
							if (objectFrame[i] > objectFrameLast[i]) {
								objectFrame[i] = objectFrameFirst[i];
							}
						}

						// Frames sit side by side in the sheet. Frame 2 at width 16 with source x 40
						// reads from x = 72.
						int sourceX = objectFrame[i] * objectWidth[i] + objectSourceX[i];
						GameImage.drawRegion(graphics, objectX[i], objectY[i],
								objectWidth[i], objectHeight[i],
								objectSprites[i], sourceX, objectSourceY[i]);
					}
				}
			}
		}

		drawParticles(graphics);
	}

	/**
	 * x and y are the shot's centre and vx and vy its speed, all in 8.8 fixed point; the speed is
	 * first cut to nine tenths by integer division.
	 */
	static final void spawnEnemyShot(int x, int y, int vx, int vy) {
		// Example: vx 640 gives 640 / 10 * 9 = 576; within 40 pixels of the player by summed x and
		// y distance it becomes 576 / 100 * 85 = 425.
		int speedX = vx / 10 * 9;
		int speedY = vy / 10 * 9;
		// slow down projectiles spawned close to the player
		if ((Math.abs((x >> 8) - Player.instance.x) + Math.abs((y >> 8) - Player.instance.y)) < 40) {
			speedX /= 100;
			speedX *= 85;
			speedY /= 100;
			speedY *= 85;
		}

		// If all maxEnemyShots slots are busy, the shot is dropped without notice.
		for (int i = 0; i < maxEnemyShots; ++i) {
			if (enemyShotActive[i] == 0) {
				enemyShotActive[i] = 1;
				// enemyShotSize << 7 is half the size in 8.8, so x and y name the shot's centre.
				enemyShotX[i] = x - (enemyShotSize << 7);
				enemyShotY[i] = y - (enemyShotSize << 7);
				enemyShotVx[i] = speedX;
				enemyShotVy[i] = speedY;
				break;
			}
		}

	}

	/**
	 * Moves every live shot by its speed plus the level's scroll for this frame, removes shots
	 * that leave the camera rectangle, and while the player can be hit tests each shot against the
	 * body box and then each particle.
	 */
	static final void updateEnemyShots() {
		Player player = Player.instance;
		boolean canHit = Player.phase > 1;
		// Same body box as handlePlayerHit, but in world coordinates, since shot positions are in
		// world space.
		int left = player.x + 5;
		int top = player.y + 5;
		int right = player.x + 12;
		int bottom = player.y + 6;
		// The scroll values are pixels per frame, shifted to 8.8 so they add directly to the shot
		// positions.
		int scrollX = LevelLoader.scrollX[LevelLoader.levelIndex] << 8;
		int scrollY = LevelLoader.scrollY[LevelLoader.levelIndex] << 8;

		for (int i = 0; i < maxEnemyShots; ++i) {
			if (enemyShotActive[i] > 0) {
				enemyShotX[i] += enemyShotVx[i] + scrollX;
				enemyShotY[i] += enemyShotVy[i] + scrollY;
				int shotLeft = enemyShotX[i] >> 8;
				int shotTop = enemyShotY[i] >> 8;
				int shotRight = shotLeft + enemyShotSize;
				int shotBottom = shotTop + enemyShotSize;
				// A shot is kept only while all four edges stay inside the view, so a shot
				// touching any border is removed.
				if (shotLeft >= MainCanvas.cameraX &&
						shotTop >= MainCanvas.cameraY &&
						shotBottom <= MainCanvas.cameraY + screenHeight &&
						shotRight <= MainCanvas.cameraX + screenWidth) {
					if (canHit && !Player.instance.dead) {
						if (right >= shotLeft && bottom >= shotTop && left <= shotRight && top <= shotBottom) {
							enemyShotActive[i] = 0;
							player.loseLife(-1);
						} else {
							// A particle that touches a shot removes the shot and uses up one
							// particle.
							for (int p = 0; p < player.activeParticles; ++p) {
								int particleX = player.particleX[p];
								int particleY = player.particleY[p];
								if (particleX + 6 >= shotLeft && particleY + 6 >= shotTop &&
										particleX <= shotRight && particleY <= shotBottom) {
									enemyShotActive[i] = 0;
									if (player.activeParticles > 0) {
										--player.activeParticles;
									}
								}
							}
						}
					}
				} else {
					enemyShotActive[i] = 0;
				}
			}
		}

	}

	/**
	 * Converts each live shot from 8.8 world coordinates to screen pixels and draws one
	 * enemyShotSize square tile.
	 */
	static final void drawEnemyShots(Graphics graphics) {
		for (int i = 0; i < maxEnemyShots; ++i) {
			if (enemyShotActive[i] > 0) {
				GameImage.drawRegion(graphics, (enemyShotX[i] >> 8) - MainCanvas.cameraX,
						(enemyShotY[i] >> 8) - MainCanvas.cameraY,
						enemyShotSize, enemyShotSize,
						MainCanvas.all2Sprites, 0, 0);
			}
		}

	}

	/**
	 * Frees every shot slot without touching objects.
	 */
	static final void clearEnemyShots() {
		for (int i = 0; i < maxEnemyShots; ++i) {
			enemyShotActive[i] = 0;
		}

	}

	/**
	 * Deals 50 damage to every live non-pickup object at least partly inside the screen rectangle,
	 * with each kill handled by damageObject as usual.
	 */
	final void damageOnscreen() {
		for (int i = 0; i < maxObjects; ++i) {
			if (objectHealth[i] > 0 && objectTypes[i] < 100 && objectX[i] > -objectWidth[i] &&
					objectX[i] < screenWidth && objectY[i] > -objectHeight[i] &&
					objectY[i] < screenHeight) {
				damageObject(i, -50);
			}
		}

	}

	// shape holds boxes as left, top, right, bottom offsets relative to the object
	final boolean hitsShape(int left, int top, int right, int bottom, int slot, int[] shape) {
		// Tests each four-value box in turn and returns on the first overlap, so the shape length
		// must be a multiple of four; edges are inclusive, as in findHitObject.
		int length = shape.length;
		for (int i = 0; i < length; i += 4) {
			int boxLeft = objectX[slot] + shape[i];
			int boxTop = objectY[slot] + shape[i + 1];
			int boxRight = objectX[slot] + shape[i + 2];
			int boxBottom = objectY[slot] + shape[i + 3];
			if (boxRight >= left && boxBottom >= top && boxLeft <= right && boxTop <= bottom) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A slot is free whenever its health is 0 or below, so killing an object frees it once
	 * damageObject has handled its drop and its link.
	 */
	final byte findFreeObject() {
		// The lowest free index wins, so new objects fill the pool from slot 0 upward.
		for (byte i = 0; i < maxObjects; ++i) {
			if (objectHealth[i] <= 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Frees all object and shot slots; the trail dots and a running explosion are left as they
	 * are.
	 */
	final void resetAll() {
		for (int i = 0; i < maxObjects; ++i) {
			objectHealth[i] = 0;
		}

		for (int i = 0; i < maxEnemyShots; ++i) {
			enemyShotActive[i] = 0;
		}

		bossObject = -1;
	}

	/**
	 * Runs once per frame: at tick 1 a sprite effect, every fourth tick below 50 a small explosion
	 * jittered by the sine table, at tick 60 a second sprite effect, and at tick 100 it stops,
	 * clears firing and switches the canvas to state 17. The timer pauses while the player is
	 * dead.
	 */
	static final void updateExplosion(Graphics graphics) {
		if (!Player.instance.dead && explosionTimer != -1) {
			++explosionTimer;
			if (explosionTimer < 60) {
				if (explosionTimer == 1) {
					EffectManager.instance.addSprite(explosionSprite, explosionX,
							explosionY,
							explosionWidth,
							explosionHeight,
							explosionSourceX,
							explosionSourceY,
							4, 58, 3);
				}

				// Example: at tick 8 the x jitter reads entry 8 and the y jitter reads entry (15 *
				// 3 + 67) & 31 = 16, each scaled by 3 / 2.
				if (explosionTimer < 50 && (explosionTimer & 3) == 0) {
					EffectManager.instance.addAnimation(MainCanvas.allSprites, 0,
							2, 16, 12, 96, 70,
							explosionX + (explosionWidth >> 1) + (sinTable[explosionTimer & 31] * 3) / 2,
							explosionY + (explosionHeight >> 1) + (sinTable[(explosionTimer + 7) * 3 + 67 & 31] * 3) / 2,
							2, 1);
				}
			} else if (explosionTimer < 100) {
				if (explosionTimer == 60) {
					EffectManager.instance.addSprite(explosionSprite, explosionX,
							explosionY,
							explosionWidth,
							explosionHeight,
							explosionSourceX,
							explosionSourceY,
							8, 10, 4);
				}
			} else if (explosionTimer < 140) {
				// The first tick to reach this branch is tick 100, and the timer is reset at once,
				// so the state change happens a single time.
				explosionTimer = -1;
				Player.instance.firing = false;
				MainCanvas.setState(17);
			}
		}

	}

	/**
	 * Takes the first free trail entry and gives it a drift taken from EffectManager's sine and
	 * cosine tables at noiseIndex, which advances on each new dot.
	 */
	final void spawnTrail(int x, int y) {
		int i = 0;

		// x comes in pixels; y comes already in 8.8 fixed point (callers pass objectFixedY).
		// Each trail dot lives 8 frames. When all trailLength slots are busy, the new dot is
		// dropped.
		while (i < trailLength) {
			if (trailAlpha[i] > 0) {
				++i;
			} else {
				trailAlpha[i] = 8;
				trailX[i] = x << 8;
				trailY[i] = y;
				// Table values are scaled by 16, so the dot drifts by that amount each frame in
				// 8.8 units.
				trailDx[i] = EffectManager.sinTable[noiseIndex & 255] << 4;
				trailDy[i] = EffectManager.cosTable[noiseIndex & 255] << 4;
				++noiseIndex;
				break;
			}
		}

	}

	/**
	 * Ages and moves every live dot by its drift, then draws it as a 1 by 2 black mark, shifting y
	 * by the camera offset.
	 */
	final void drawParticles(Graphics graphics) {
		graphics.setColor(0);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		for (int i = 0; i < trailLength; ++i) {
			if (trailAlpha[i] > 0) {
				// A dot set to 8 is drawn on eight calls and is then free for spawnTrail again.
				--trailAlpha[i];
				trailX[i] += trailDx[i];
				trailY[i] += trailDy[i];
				graphics.fillRect(trailX[i] >> 8,
						(trailY[i] >> 8) - MainCanvas.cameraY,
						1, 2);
			}
		}

	}
}
