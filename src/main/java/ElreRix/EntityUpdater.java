/*
 * Advances the game world by one tick. It first spawns the objects that the level script has made
 * due at the camera edge, or a random filler object once the script is used up, and then moves
 * each live object according to its type. All object data lives in static parallel arrays on
 * GameWorld indexed by slot, and the world instance allocates a slot (allocObject) and sets it up
 * (spawnPathObject, then spawnObject). Positions are held twice: objectFixedX/Y in world units
 * with 8 fractional bits, and objectX/Y in whole screen pixels relative to MainCanvas.cameraX/Y.
 * The per-slot counters objectFrames and objectState drive each type's timeline or state machine,
 * and slot fields such as slotTail, slotMid, slotRear, slotBack, slotFront and bossObject tie boss
 * parts together across ticks.
 */
package ElreRix;

/**
 * Holds no state besides its GameWorld. Everything update touches is static data on GameWorld,
 * LevelLoader, MainCanvas, Player and EffectManager, so each movement pass increments every live
 * slot's objectFrames once before that slot's type code runs.
 */
class EntityUpdater
{
    /**
     * Needed for the instance calls and flags: allocObject, spawnPathObject, spawnObject,
     * damageObject, shiftObject, updateScreenPosition, spawnTrail, touchedSpecial and spawnDone.
     */
    private final GameWorld world;

    EntityUpdater(final GameWorld world) {
        this.world = world;
    }
    
    /**
     * Runs in three steps. It checks for a boss spawn when the camera edge sits on the boss
     * column, then runs a spawn loop that keeps going while script entries are due, then makes one
     * movement pass over all slots and returns. The only early exit is the end-of-level marker
     * (type 34) outside the boss level, which returns before any object moves.
     */
    public final void update() {
        final Player player = Player.instance;
        // Used only for tileWidth in the boss trigger.
        final LevelLoader loader = LevelLoader.instance;
        // scrollDx and scrollDy are whole pixels per tick for the current level. Most types add
        // them, or their fixed-point copies below, each tick. The path followers instead add
        // scrollDx times (frame + 1), because they rebuild their position from their origin every
        // tick.
        final byte scrollDx = LevelLoader.scrollX[LevelLoader.levelIndex];
        final byte scrollDy = LevelLoader.scrollY[LevelLoader.levelIndex];
        // positions are kept in fixed point with 8 fractional bits
        final int fixedScrollX = scrollDx << 8;
        final int fixedScrollY = scrollDy << 8;
        // Is 1 when tileMode marks this level as vertically scrolling. Many branches below swap x
        // and y, or pick a different path or sprite, based on it.
        final int vertical = (LevelLoader.tileMode[LevelLoader.levelIndex] == 1) ? 1 : 0;
        // edgeX and edgeY are the world coordinates of the right and bottom view edges, which the
        // spawn triggers are compared with. edgeX is not final because the filler spawner bumps it
        // by one so that it cannot spawn twice in one call.
        int edgeX = MainCanvas.cameraX + GameWorld.screenWidth;
        final int edgeY = MainCanvas.cameraY + GameWorld.screenHeight;
        final byte level = LevelLoader.levelIndex;
        // Boss trigger. On the boss level it fires when edgeX lands exactly on (tileColumn + 1) *
        // tileWidth - 1; for example, tileColumn 7 with tileWidth 32 gives 255. tileColumn is
        // moved by the type 34 marker further down, which sets where this check waits.
        if (level == LevelLoader.bossLevel && edgeX == (LevelLoader.tileColumn + 1) * loader.tileWidth - 1) {
            // The type 30 object appears 20 px inside the right view edge at y 20, and becomes
            // bossObject only if allocation succeeded.
            final byte bossSlot = this.world.allocObject((byte)30, edgeX - 20, 20);
            if (bossSlot != -1) {
                this.world.spawnPathObject(bossSlot, null, 30);
                this.world.spawnObject(bossSlot, MainCanvas.all3Sprites, 14, 29, 0, 1, 2, 56, 0);
                GameWorld.bossObject = bossSlot;
                // Health is read after both spawn calls, so bossStartHealth and bossHealth get
                // whatever value those calls leave in objectHealth for the slot.
                final int health = GameWorld.objectHealth[bossSlot];
                GameWorld.bossStartHealth = health;
                GameWorld.bossHealth = health;
            }
        }
        // Each pass either spawns one object and jumps back here through a continue, or falls
        // through to the movement pass and returns. A failed allocation (slot -1) reaches the end
        // of the body and starts another pass. The script entry it came from is already consumed,
        // so it is not retried.
        while (true) {
            int spawnX;
            int spawnY;
            // Stays -1 for filler spawns. Only script entries set it, and the placement code below
            // checks it for type 35.
            byte entryType = -1;
            byte spawnType;
            // Leaving through break spawn means spawnX, spawnY and spawnType are set and an object
            // must be created. Reaching the end of the block means nothing is due, and the
            // movement pass runs instead.
            spawn: {
                // objectCount is the number of script entries, and scriptCursor only ever moves
                // forward.
                if (GameWorld.scriptCursor >= GameWorld.objectCount) {
                    // the level script is exhausted: spawn random filler objects
                    if ((edgeX & 0x7F) == 60) {
                        // Filler fires when the low 7 bits of edgeX are 60, which happens once per
                        // 128 px of camera travel (edgeX 188, 316 and so on). Incrementing edgeX
                        // first makes the next pass see 61, so this call cannot spawn a second
                        // filler. It also places the object one pixel further right than the edge
                        // value.
                        ++edgeX;
                        spawnX = edgeX;
                        spawnY = 36;
                        final long now = System.currentTimeMillis();
                        // Picks a type from the low bits of the clock: now & 3 gives 100 to 103,
                        // and 103 is remapped using bit 0. Since now & 3 equal to 3 means bit 0 is
                        // set, 103 always becomes 102. So 102 comes up about half the time, and
                        // 100 and 101 a quarter each.
                        spawnType = (byte)(100L + (now & 0x3L));
                        if (spawnType > 102) {
                            spawnType = (byte)(101L + (now & 0x1L));
                        }
                        break spawn;
                    }
                }
                else {
                    final boolean reached;
                    // Horizontal levels compare the trigger with the right edge, and vertical
                    // levels with the bottom edge, using the same trigger table. Because only the
                    // entry at the cursor is checked, an entry can spawn only after every earlier
                    // one has.
                    if (vertical == 0) {
                        reached = edgeX >= GameWorld.scriptTriggers[GameWorld.scriptCursor];
                    }
                    else {
                        reached = edgeY >= GameWorld.scriptTriggers[GameWorld.scriptCursor];
                    }
                    if (reached) {
                        // The object is placed at the scripted trigger coordinate, not at the
                        // current edge. An entry that became due several pixels ago still appears
                        // where the script put it.
                        spawnX = GameWorld.scriptTriggers[GameWorld.scriptCursor];
                        spawnY = GameWorld.scriptOffsets[GameWorld.scriptCursor];
                        entryType = GameWorld.scriptTypes[GameWorld.scriptCursor];
                        spawnType = GameWorld.scriptTypes[GameWorld.scriptCursor];
                        // The cursor advances before allocation, so the loop moves on to the next
                        // entry whether or not a slot is found.
                        GameWorld.scriptCursor++;
                        if (vertical != 0) {
                            // rotate the spawn position for vertically scrolling levels
                            final int oldY = spawnY;
                            // Example: trigger 300 with offset 40 gives x 72 and y 300. The
                            // trigger becomes the y coordinate, and the offset is measured back
                            // from x 112.
                            spawnY = spawnX;
                            spawnX = 112 - oldY;
                        }
                        break spawn;
                    }
                }
                // Movement pass. Each slot with positive objectHealth is handled once; slots at
                // zero or below are skipped, which is how setting health to 0 takes an object out
                // of play.
                for (int i = 0; i < GameWorld.maxObjects; ++i) {
                    if (GameWorld.objectHealth[i] > 0) {
                        // frame holds the counter before the increment, so the first update after
                        // a spawn sees whatever value the spawner left; spawners here sometimes
                        // preset it to keep parts in step. Every test below uses this old value,
                        // and a branch that resets objectFrames to 0 makes the next tick see frame
                        // 0.
                        int frame = GameWorld.objectFrames[i];
                        GameWorld.objectFrames[i]++;
                        final byte type = GameWorld.objectTypes[i];
                        // Cases that end in break fall into the shared code after the switch,
                        // which rebuilds objectX/Y from the fixed position and culls pathless
                        // objects that left the view. Cases that end in continue skip both steps,
                        // so they must set objectX/Y themselves or leave them as they were.
                        switch (type) {
                            case 0: {
                                if (vertical != 0) {
                                    // Vertical levels: y waves around objectScreenY by half the
                                    // sinTable value (the addition happens before the shift), and
                                    // x decreases by 2 px each tick with no scroll term.
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + GameWorld.sinTable[frame & 0x1F] / 2 << 8;
                                    GameWorld.objectFixedX[i] -= 512;
                                    break;
                                }
                                // Horizontal levels: x moves 560/256 px, about 2.2 px, left per
                                // tick plus the scroll. y is rebuilt from the origin each tick and
                                // adds scroll for frame + 1 ticks; for example, scrollDy 1 at
                                // frame 9 adds 10 px.
                                GameWorld.objectFixedX[i] += -560 + fixedScrollX;
                                GameWorld.objectFixedY[i] = (GameWorld.objectScreenY[i] + GameWorld.sinTable[frame & 0x1F] / 2 << 8) + fixedScrollY * (frame + 1);
                                break;
                            }
                            case 1:
                            case 2:
                            case 3: {
                                // The shift applies after the addition. Speed -3 with scrollDx 1
                                // moves -2 px per tick, which is -512 in fixed units.
                                GameWorld.objectFixedX[i] += GameWorld.objectSpeedX[i] + scrollDx << 8;
                                break;
                            }
                            case 4:
                            case 5:
                            case 7:
                            case 10: {
                                // Boss body behaviour. Only on laps where objectState % 3 is 1
                                // does it spawn two type 9 parts at frame 30, 99 px left of its
                                // origin and 12 and 41 px below it. It removes them 30 frames
                                // before its path ends.
                                if (type == 10) {
                                    if (GameWorld.objectState[i] % 3 == 1) {
                                        if (frame == 30) {
                                            GameWorld.slotBack = this.world.allocObject((byte)9, GameWorld.objectScreenX[i] - 99, GameWorld.objectScreenY[i] + 12);
                                            this.world.spawnPathObject(GameWorld.slotBack, GameWorld.pathBos1b, 999999);
                                            this.world.spawnObject(GameWorld.slotBack, null, 96, 8, 0, 0, 0, 0, 26);
                                            if (GameWorld.slotBack != -1) {
                                                // Copying frame (30) gives the part the same path
                                                // index as the body, so both move through pathBos1b
                                                // in step.
                                                GameWorld.objectFrames[GameWorld.slotBack] = frame;
                                            }
                                            GameWorld.slotFront = this.world.allocObject((byte)9, GameWorld.objectScreenX[i] - 99, GameWorld.objectScreenY[i] + 41);
                                            this.world.spawnPathObject(GameWorld.slotFront, GameWorld.pathBos1b, 999999);
                                            this.world.spawnObject(GameWorld.slotFront, null, 96, 8, 0, 0, 0, 0, 26);
                                            if (GameWorld.slotFront != -1) {
                                                GameWorld.objectFrames[GameWorld.slotFront] = frame;
                                            }
                                        }
                                        // Each slot field is reset to -1 after its object is
                                        // freed, so these checks and later ticks do not touch
                                        // whichever object reuses that slot.
                                        if (frame == GameWorld.objectPaths[i].length - 30) {
                                            if (GameWorld.slotBack != -1) {
                                                GameWorld.objectHealth[GameWorld.slotBack] = 0;
                                                GameWorld.slotBack = -1;
                                            }
                                            if (GameWorld.slotFront != -1) {
                                                GameWorld.objectHealth[GameWorld.slotFront] = 0;
                                                GameWorld.slotFront = -1;
                                            }
                                        }
                                    }
                                }
                                else if (type != 4) {
                                    if (type == 5) {
                                        // An ordinary type 5 (not the hidden boss rear part) fires
                                        // a three-shot fan every 25 ticks, at frames 1, 26, 51 and
                                        // so on.
                                        if (i != GameWorld.slotRear) {
                                            if (frame % 25 == 1) {
                                                // Width and height shifted left by 7 are half the
                                                // size in fixed units. For example, width 16 gives
                                                // 2048, which is 8 px, so shots start at the
                                                // object's centre.
                                                final int cx = GameWorld.objectFixedX[i] + (GameWorld.objectWidth[i] << 7);
                                                final int cy = GameWorld.objectFixedY[i] + (GameWorld.objectHeight[i] << 7);
                                                // Velocities are in fixed units per tick: 2 px left,
                                                // with 0 or ±1 px vertical, giving a three-way fan.
                                                GameWorld.spawnEnemyShot(cx, cy, -512, 0);
                                                GameWorld.spawnEnemyShot(cx, cy, -512, -256);
                                                GameWorld.spawnEnemyShot(cx, cy, -512, 256);
                                            }
                                        }
                                        else if (frame % 12 == 2 && GameWorld.objectState[i] % 3 == 2) {
                                            // The boss rear gun fires only on laps where
                                            // objectState % 3 is 2, every 12 ticks (frames 2, 14,
                                            // 26 and so on). Its origin y is half of the height
                                            // plus the sinTable value, so the fan's starting point
                                            // bobs.
                                            final int cx = GameWorld.objectFixedX[i] + (GameWorld.objectWidth[i] << 7);
                                            final int cy = GameWorld.objectFixedY[i] + (GameWorld.objectHeight[i] + GameWorld.sinTable[frame & 0x1F] << 7);
                                            GameWorld.spawnEnemyShot(cx, cy, -512, 0);
                                            GameWorld.spawnEnemyShot(cx, cy, -512, -256);
                                            GameWorld.spawnEnemyShot(cx, cy, -512, 256);
                                        }
                                    }
                                    else if (type == 7) {
                                        // An ordinary type 7 (not one of the hidden boss parts)
                                        // fires every 8 ticks, but only after frame 20 and until
                                        // 10 frames before its path ends.
                                        if (i != GameWorld.slotTail && i != GameWorld.slotMid) {
                                            if ((frame & 0x7) == 0x0 && frame > 20 && frame < GameWorld.objectPaths[i].length - 10) {
                                                // angle = frame / 4 turns the fan by 2 table steps
                                                // between shots. For example, frame 40 gives angle
                                                // 10, which reads x indices 18, 29 and 8 and y
                                                // indices 10, 21 and 0.
                                                final int angle = frame / 4;
                                                final int speed = 64;
                                                // Each x index sits 8 steps ahead of its y index
                                                // within the 32-entry wrap, and the three shots are
                                                // 11 steps apart. The multiplier 64 scales the table
                                                // values into fixed units per tick.
                                                final int vx1 = GameWorld.sinTable[angle + 8 & 0x1F] * speed;
                                                final int vx2 = GameWorld.sinTable[angle + 19 & 0x1F] * speed;
                                                final int vx3 = GameWorld.sinTable[angle + 30 & 0x1F] * speed;
                                                final int vy1 = GameWorld.sinTable[angle & 0x1F] * speed;
                                                final int vy2 = GameWorld.sinTable[angle + 11 & 0x1F] * speed;
                                                final int vy3 = GameWorld.sinTable[angle + 22 & 0x1F] * speed;
                                                final int cx = GameWorld.objectFixedX[i] + (GameWorld.objectWidth[i] << 7);
                                                final int cy = GameWorld.objectFixedY[i] + (GameWorld.objectHeight[i] << 7);
                                                // Each shot starts two ticks of its own travel out
                                                // from the centre.
                                                GameWorld.spawnEnemyShot(cx + (vx1 << 1), cy + (vy1 << 1), vx1, vy1);
                                                GameWorld.spawnEnemyShot(cx + (vx2 << 1), cy + (vy2 << 1), vx2, vy2);
                                                GameWorld.spawnEnemyShot(cx + (vx3 << 1), cy + (vy3 << 1), vx3, vy3);
                                            }
                                        }
                                        else if ((frame & 0x7) == 0x0 && frame > 20 && frame < GameWorld.objectPaths[i].length - 10 && GameWorld.objectState[i] % 3 == 0) {
                                            // sweep the firing angle back and forth
                                            final int base = 3;
                                            // The hidden tail and mid parts fire only on laps
                                            // where objectState % 3 is 0. They use the same
                                            // every-8-ticks window as an ordinary type 7.
                                            final int span = 5;
                                            // Example: frame 24 gives step 4 in an even block, so
                                            // angle is 3 + 4 = 7. Frame 40 gives step 8 in an odd
                                            // block (8 / 5 is 1), so angle is 8 - 3 = 5. The angle
                                            // climbs from 3 to 7 over one 25-frame block and falls
                                            // from 8 to 4 over the next.
                                            final int step = frame / 5;
                                            int angle = base + step % span;
                                            if (step / span % 2 == 1) {
                                                angle = base + span - step % span;
                                            }
                                            // The mid part mirrors the sweep: 32 - angle reflects
                                            // it within the 32-step wrap, so 5 becomes 27.
                                            if (i == GameWorld.slotMid) {
                                                angle = 32 - angle;
                                            }
                                            // The index pairs again keep x 8 steps ahead of y
                                            // (19/11, 29/21, 8/0). The multiplier 90 makes these
                                            // shots faster than the ordinary type 7 fan.
                                            final int speed = 90;
                                            final int vx1 = GameWorld.sinTable[angle + 8 & 0x1F] * speed;
                                            final int vx2 = GameWorld.sinTable[angle + 19 & 0x1F] * speed;
                                            final int vx3 = GameWorld.sinTable[angle + 29 & 0x1F] * speed;
                                            final int vy1 = GameWorld.sinTable[angle & 0x1F] * speed;
                                            final int vy2 = GameWorld.sinTable[angle + 11 & 0x1F] * speed;
                                            final int vy3 = GameWorld.sinTable[angle + 21 & 0x1F] * speed;
                                            final int cx = GameWorld.objectFixedX[i] + (GameWorld.objectWidth[i] << 7);
                                            final int cy = GameWorld.objectFixedY[i] + (GameWorld.objectHeight[i] << 7);
                                            // The tail fires pairs 2 and 1, and the mid fires
                                            // pairs 3 and 1. Both fire from the centre without
                                            // pushing the start point out.
                                            if (i == GameWorld.slotTail) {
                                                GameWorld.spawnEnemyShot(cx, cy, vx2, vy2);
                                                GameWorld.spawnEnemyShot(cx, cy, vx1, vy1);
                                            }
                                            else {
                                                GameWorld.spawnEnemyShot(cx, cy, vx3, vy3);
                                                GameWorld.spawnEnemyShot(cx, cy, vx1, vy1);
                                            }
                                        }
                                    }
                                }
                                // Path followers rebuild their position each tick as origin + path
                                // point - first path point + scroll for frame + 1 ticks, with the
                                // whole sum shifted. Example: screenX 200, xCoords[0] 50,
                                // xCoords[5] 40, scrollDx 1 and frame 5 give 200 + 40 - 50 + 6 =
                                // 196 px.
                                if (frame < GameWorld.objectPaths[i].length) {
                                    GameWorld.objectFixedX[i] = GameWorld.objectScreenX[i] + GameWorld.objectPaths[i].xCoords[frame] - GameWorld.objectPaths[i].xCoords[0] + scrollDx * (frame + 1) << 8;
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + GameWorld.objectPaths[i].yCoords[frame] - GameWorld.objectPaths[i].yCoords[0] + scrollDy * (frame + 1) << 8;
                                    // A type 4 on a horizontal level whose origin is below y 40
                                    // runs its path upside down: the y offset is subtracted and no
                                    // scroll is added.
                                    if (GameWorld.objectScreenY[i] > 40 && type == 4 && vertical == 0) {
                                        GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] - (GameWorld.objectPaths[i].yCoords[frame] - GameWorld.objectPaths[i].yCoords[0]) << 8;
                                    }
                                    break;
                                }
                                // When the path is finished, an ordinary object is freed. The boss
                                // body (type 10) and its three hidden parts instead start a new
                                // lap.
                                if (type != 10 && (type != 7 || i != GameWorld.slotTail) && (type != 7 || i != GameWorld.slotMid)
                                        && (type != 5 || i != GameWorld.slotRear)) {
                                    GameWorld.objectHealth[i] = 0;
                                    break;
                                }
                                // boss parts restart their path, alternating between the two boss paths
                                GameWorld.objectFixedX[i] += fixedScrollX;
                                // The current position, after one more scroll step, becomes the
                                // new origin, so the next lap's path starts from where this one
                                // ended.
                                GameWorld.objectFrames[i] = 0;
                                GameWorld.objectScreenX[i] = GameWorld.objectFixedX[i] >> 8;
                                GameWorld.objectScreenY[i] = GameWorld.objectFixedY[i] >> 8;
                                // objectState counts laps. A remainder (% 3) of 1 selects
                                // pathBos1b and the other two remainders select pathBos1, so state
                                // values 1, 2, 3 and 4 use Bos1b, Bos1, Bos1 and Bos1b. The same
                                // remainder decides which parts fire: 0 for tail and mid, 1 for
                                // the body's type 9 parts, and 2 for the rear gun.
                                GameWorld.objectState[i]++;
                                if (GameWorld.objectState[i] % 3 == 1) {
                                    GameWorld.objectPaths[i] = GameWorld.pathBos1b;
                                    break;
                                }
                                GameWorld.objectPaths[i] = GameWorld.pathBos1;
                                break;
                            }
                            case 6: {
                                // Type 6 follows a fixed timeline. Frame 0 parks it far right and
                                // starts an animation, frames 1 to 22 sweep it in, frames 23 to 39
                                // hold it at the left edge, and frame 40 frees it.
                                if (frame == 0) {
                                    // It is parked 1000 px right of the view's left edge. The
                                    // animation's y is the object's vertical centre plus one tick
                                    // of scroll.
                                    GameWorld.objectFixedX[i] = MainCanvas.cameraX + 1000 << 8;
                                    EffectManager.instance.addAnimation(MainCanvas.allSprites, 0, 1, 16, 20, 144, 47, 91,
                                            (GameWorld.objectFixedY[i] >> 8) + (GameWorld.objectHeight[i] >> 1) + (frame + 1) * scrollDy, 2, 5);
                                    break;
                                }
                                if (frame < 23) {
                                    // x = right view edge - (frame - 20) * 30. Frame 1 puts it 570
                                    // px past the right edge, frame 20 puts it on the edge, and
                                    // frame 22 puts it 60 px to the left of the edge.
                                    GameWorld.objectFixedX[i] = MainCanvas.cameraX + GameWorld.screenWidth - (frame - 20) * 30 << 8;
                                    break;
                                }
                                if (frame < 40) {
                                    // x alternates between 0 and 1 px from the left view edge on
                                    // even and odd frames.
                                    GameWorld.objectFixedX[i] = MainCanvas.cameraX + (frame & 0x1) << 8;
                                    break;
                                }
                                GameWorld.objectHealth[i] = 0;
                                break;
                            }
                            // Type 9 parts follow their path with the same origin formula as the
                            // type 4 group, and are freed when it ends.
                            case 9: {
                                if (frame < GameWorld.objectPaths[i].length) {
                                    GameWorld.objectFixedX[i] = GameWorld.objectScreenX[i] + GameWorld.objectPaths[i].xCoords[frame] - GameWorld.objectPaths[i].xCoords[0] + scrollDx * (frame + 1) << 8;
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + GameWorld.objectPaths[i].yCoords[frame] - GameWorld.objectPaths[i].yCoords[0] + scrollDy * (frame + 1) << 8;
                                    // Adds 1 px on odd frames, producing a one-pixel shake.
                                    GameWorld.objectFixedX[i] = GameWorld.objectFixedX[i] + ((frame & 0x1) << 8);
                                    break;
                                }
                                GameWorld.objectHealth[i] = 0;
                                break;
                            }
                            // Types 11 and 12 keep their position on one axis and wave on the
                            // other. No scroll term is added to them here.
                            case 11: {
                                if (vertical == 0) {
                                    // touchedSpecial is a single flag for the whole world. The
                                    // first type 11 slot that reaches this horizontal branch
                                    // consumes it: it steps its own counter back 4 ticks (never
                                    // below 0) and clears the flag, so other type 11 objects do
                                    // not see it this tick.
                                    if (this.world.touchedSpecial) {
                                        GameWorld.objectFrames[i] -= 4;
                                        if (GameWorld.objectFrames[i] < 0) {
                                            GameWorld.objectFrames[i] = 0;
                                        }
                                        frame = GameWorld.objectFrames[i];
                                        this.world.touchedSpecial = false;
                                    }
                                    // The phase depends on the origin x, so neighbouring objects
                                    // wave out of step. Example: frame 9 and objectScreenX 20 give
                                    // 6 + 40 = 46, masked to 14, so offset is sinTable[14] - 10.
                                    int offset = GameWorld.sinTable[frame * 2 / 3 + GameWorld.objectScreenX[i] * 2 & 0x1F] - 10;
                                    // Objects not in state 1 swing 1.5 times as far. Integer
                                    // division truncates toward zero, so -7 becomes -10.
                                    if (GameWorld.objectState[i] != 1) {
                                        offset = offset * 3 / 2;
                                    }
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + offset << 8;
                                    // x is never changed here, so the object crosses the screen
                                    // only as the camera moves. It is freed once it is a full
                                    // width past the left edge.
                                    GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                    GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                    if (GameWorld.objectX[i] < -GameWorld.objectWidth[i]) {
                                        GameWorld.objectHealth[i] = 0;
                                    }
                                    continue;
                                }
                                // Vertical version: it uses frame without the 2/3 factor, takes
                                // its phase from the origin y, adds 10 instead of subtracting it,
                                // and moves x. It is freed once it is a full height above the top.
                                int offset = GameWorld.sinTable[frame + GameWorld.objectScreenY[i] * 2 & 0x1F] + 10;
                                if (GameWorld.objectState[i] != 1) {
                                    offset = offset * 3 / 2;
                                }
                                GameWorld.objectFixedX[i] = GameWorld.objectScreenX[i] + offset << 8;
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                if (GameWorld.objectY[i] < -GameWorld.objectHeight[i]) {
                                    GameWorld.objectHealth[i] = 0;
                                }
                                continue;
                            }
                            case 12: {
                                if (vertical == 0) {
                                    // Type 12 moves only in state 1. It subtracts the table value
                                    // and adds 9, where type 11 adds the table value and subtracts
                                    // 10, so for the same index the two move in opposite
                                    // directions. Outside state 1 its fixed position is left as it
                                    // is.
                                    if (GameWorld.objectState[i] == 1) {
                                        GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] - GameWorld.sinTable[frame * 2 / 3 + GameWorld.objectScreenX[i] * 2 & 0x1F] + 9 << 8;
                                    }
                                    GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                    GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                    if (GameWorld.objectX[i] < -GameWorld.objectWidth[i]) {
                                        GameWorld.objectHealth[i] = 0;
                                    }
                                    continue;
                                }
                                if (GameWorld.objectState[i] == 1) {
                                    GameWorld.objectFixedX[i] = GameWorld.objectScreenX[i] - GameWorld.sinTable[frame + GameWorld.objectScreenY[i] * 2 & 0x1F] - 9 << 8;
                                }
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                if (GameWorld.objectY[i] < -GameWorld.objectHeight[i]) {
                                    GameWorld.objectHealth[i] = 0;
                                }
                                continue;
                            }
                            case 13: {
                                // turret: face the player and fire at it every 32 frames
                                if (vertical == 0) {
                                    // Chooses the sprite frame that faces the player. The
                                    // comparison uses objectX from the previous tick, because
                                    // objectX is rebuilt only after the switch. Anything within 10
                                    // px either side counts as centred and gives frame 1.
                                    if (player.screenX > GameWorld.objectX[i] + 10) {
                                        GameWorld.objectFrame[i] = 2;
                                    }
                                    else if (player.screenX < GameWorld.objectX[i] - 10) {
                                        GameWorld.objectFrame[i] = 0;
                                    }
                                    else {
                                        GameWorld.objectFrame[i] = 1;
                                    }
                                }
                                else if (player.screenY > GameWorld.objectY[i] + 10) {
                                    // Vertical turrets use frames 0 to 2 in state 1 and frames 3
                                    // to 5 otherwise, chosen by comparing the player's y with the
                                    // turret's y.
                                    GameWorld.objectFrame[i] = (byte)((GameWorld.objectState[i] == 1) ? 2 : 5);
                                }
                                else if (player.screenY < GameWorld.objectY[i] - 10) {
                                    GameWorld.objectFrame[i] = (byte)((GameWorld.objectState[i] == 1) ? 0 : 3);
                                }
                                else {
                                    GameWorld.objectFrame[i] = (byte)((GameWorld.objectState[i] == 1) ? 1 : 4);
                                }
                                // Fires once every 32 ticks, at frames 0, 32, 64 and so on.
                                if ((frame & 0x1F) == 0x0) {
                                    // The velocity covers the pixel distance in 20 ticks, then
                                    // each axis is clamped to 2 to 3 px per tick (512 to 768).
                                    // Example: dx 100 gives 25600 / 20 = 1280, clamped to 768. dx
                                    // 30 gives 384, raised to 512. dx 0 gives 0, which becomes
                                    // -512 because only positive values map to +512.
                                    int vx = (player.screenX - GameWorld.objectX[i] << 8) / 20;
                                    int vy = (player.screenY - GameWorld.objectY[i] << 8) / 20;
                                    if (Math.abs(vx) < 512) {
                                        vx = ((vx > 0) ? 512 : -512);
                                    }
                                    if (Math.abs(vy) < 512) {
                                        vy = ((vy > 0) ? 512 : -512);
                                    }
                                    if (Math.abs(vx) > 768) {
                                        vx = ((vx > 0) ? 768 : -768);
                                    }
                                    if (Math.abs(vy) > 768) {
                                        vy = ((vy > 0) ? 768 : -768);
                                    }
                                    // The shot starts at the turret centre, pushed out by three
                                    // ticks of its own velocity.
                                    GameWorld.spawnEnemyShot(GameWorld.objectFixedX[i] + (GameWorld.objectWidth[i] << 7) + vx * 3, GameWorld.objectFixedY[i] + (GameWorld.objectHeight[i] << 7) + vy * 3, vx, vy);
                                }
                                break;
                            }
                            case 15:
                            case 16: {
                                // Types 15 and 16 last 100 ticks. At frame 101 damageObject is
                                // called with -999999, and the rest of this object's update is
                                // skipped.
                                if (frame > 100) {
                                    this.world.damageObject(i, -999999);
                                    continue;
                                }
                                // y = origin + scroll for frame ticks + the table value at frame /
                                // 2, all added before the shift.
                                GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + scrollDy * frame + GameWorld.sinTable[frame >> 1 & 0x1F] << 8;
                                // At frame 20, an object not in state 1 spawns a partner of its
                                // own type, linked through objectLinks. The partner is 97 px to
                                // the left for type 15 or 15 px to the right for type 16, and 1 px
                                // lower.
                                if (frame == 20 && GameWorld.objectState[i] != 1) {
                                    final byte partner = this.world.allocObject(type, (GameWorld.objectFixedX[i] >> 8) + ((type == 15) ? -97 : 15), GameWorld.objectScreenY[i] + 1);
                                    if (partner != -1) {
                                        this.world.spawnPathObject(partner, null, 999999);
                                        this.world.spawnObject(partner, null, 96, 8, 0, 0, 0, 0, 0);
                                        // The partner gets frame 20 and state 1. It therefore
                                        // starts at the point where x drift stops, and it never
                                        // spawns a partner of its own.
                                        GameWorld.objectFrames[partner] = frame;
                                        GameWorld.objectState[partner] = 1;
                                        GameWorld.objectLinks[i] = partner;
                                    }
                                }
                                // Before frame 20, type 16 drifts 1 px right and type 15 1 px left
                                // per tick on top of the scroll. At frame 20, x holds still for
                                // one tick; after that only the scroll applies.
                                if (frame < 20) {
                                    if (type == 16) {
                                        GameWorld.objectFixedX[i] += 256 + fixedScrollX;
                                    }
                                    else {
                                        GameWorld.objectFixedX[i] += -256 + fixedScrollX;
                                    }
                                }
                                else if (frame > 20) {
                                    GameWorld.objectFixedX[i] += fixedScrollX;
                                }
                                if (GameWorld.objectState[i] == 1) {
                                    // Partners shake by one fixed unit (1/256 px), right on odd
                                    // frames and left on even ones, so the shift cancels out every
                                    // two ticks.
                                    GameWorld.objectFixedX[i] += (((frame & 0x1) == 0x1) ? 1 : -1);
                                }
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                continue;
                            }
                            case 17:
                            case 18: {
                                if (frame > 100) {
                                    this.world.damageObject(i, -999999);
                                    continue;
                                }
                                // Types 17 and 18 are the vertical counterparts of 15 and 16. x
                                // waves with the table value at frame / 2 plus scroll for frame +
                                // 1 ticks, and the same 100-tick lifetime applies.
                                final int half = frame / 2;
                                GameWorld.objectFixedX[i] = GameWorld.objectScreenX[i] + GameWorld.sinTable[half & 0x1F] + (frame + 1) * scrollDx << 8;
                                if (frame == 20 && GameWorld.objectState[i] != 1) {
                                    // Partner offsets: 1 px right of the origin, and 15 px below
                                    // it for type 17 or 65 px above it for type 18.
                                    final byte partner = this.world.allocObject(type, GameWorld.objectScreenX[i] + 1, (GameWorld.objectFixedY[i] >> 8) + ((type == 17) ? 15 : -65));
                                    if (partner != -1) {
                                        this.world.spawnPathObject(partner, null, 999999);
                                        this.world.spawnObject(partner, null, 8, 64, 0, 0, 0, 0, 0);
                                        GameWorld.objectFrames[partner] = frame;
                                        GameWorld.objectState[partner] = 1;
                                        GameWorld.objectLinks[i] = partner;
                                    }
                                }
                                // Before frame 20, type 17 moves 1 px down and type 18 1 px up per
                                // tick. The scroll below is added every tick, including frame 20.
                                if (frame < 20) {
                                    GameWorld.objectFixedY[i] += ((type == 17) ? 1 : -1) << 8;
                                }
                                if (GameWorld.objectState[i] == 1) {
                                    GameWorld.objectFixedY[i] += (((frame & 0x1) == 0x1) ? 1 : -1);
                                }
                                GameWorld.objectFixedY[i] += fixedScrollY;
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                continue;
                            }
                            case 19: {
                                // Type 19 timeline on top of the scroll: frames 0 to 17 move 4 px
                                // left; 18 to 43 move 1 px right with a y arc during 18 to 34; 44
                                // to 61 hold and fire twice; 62 to 78 arc again while moving
                                // right; 79 to 99 hold; 100 to 119 move 4 px left; frame 120 frees
                                // it.
                                GameWorld.objectFixedX[i] += fixedScrollX;
                                if (frame < 18) {
                                    GameWorld.objectFixedX[i] -= 1024;
                                    break;
                                }
                                if (frame < 44) {
                                    GameWorld.objectFixedX[i] += 256;
                                    if (frame < 35) {
                                        // The table index frame - 18 runs from 0 to 16, so no mask
                                        // is needed. The value is scaled by 9/4 and subtracted
                                        // from the origin y.
                                        GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] - GameWorld.sinTable[frame - 18] * 9 / 4 << 8;
                                    }
                                    break;
                                }
                                if (frame < 62) {
                                    // Fires only at frames 48 and 56; other frames in this window
                                    // simply break.
                                    if (frame != 48 && frame != 56) {
                                        break;
                                    }
                                    // Shots start 5 px (1280 fixed units) right of the fixed x.
                                    // They move 2 px up, or 1 px up with 1 px left or right.
                                    GameWorld.spawnEnemyShot(GameWorld.objectFixedX[i] + 1280, GameWorld.objectFixedY[i], 0, -512);
                                    GameWorld.spawnEnemyShot(GameWorld.objectFixedX[i] + 1280, GameWorld.objectFixedY[i], -256, -256);
                                    GameWorld.spawnEnemyShot(GameWorld.objectFixedX[i] + 1280, GameWorld.objectFixedY[i], 256, -256);
                                    break;
                                }
                                if (frame < 79) {
                                    // The same arc as before, this time with index frame - 62,
                                    // which again runs from 0 to 16.
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] - GameWorld.sinTable[frame - 62] * 9 / 4 << 8;
                                    GameWorld.objectFixedX[i] += 256;
                                    break;
                                }
                                // Frames 79 to 99 add only the scroll.
                                if (frame >= 100) {
                                    if (frame < 120) {
                                        GameWorld.objectFixedX[i] -= 1024;
                                        break;
                                    }
                                    GameWorld.objectHealth[i] = 0;
                                }
                                break;
                            }
                            case 20: {
                                // The type 20 boss follows its path like the type 4 group, except
                                // that y gets no scroll term.
                                if (frame < GameWorld.objectPaths[i].length) {
                                    GameWorld.objectFixedX[i] = GameWorld.objectScreenX[i] + GameWorld.objectPaths[i].xCoords[frame] - GameWorld.objectPaths[i].xCoords[0] + scrollDx * (frame + 1) << 8;
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + GameWorld.objectPaths[i].yCoords[frame] - GameWorld.objectPaths[i].yCoords[0] << 8;
                                }
                                else {
                                    GameWorld.objectFrames[i] = 0;
                                    // At the end of the path, the current position plus one scroll
                                    // step becomes the new origin, and the counter restarts at 0
                                    // for the next tick. The fixed position is not updated on this
                                    // tick.
                                    GameWorld.objectScreenX[i] = (GameWorld.objectFixedX[i] >> 8) + scrollDx;
                                    GameWorld.objectScreenY[i] = GameWorld.objectFixedY[i] >> 8;
                                    // objectState cycles from 0 to 5 and picks paths a, b, c, d, b
                                    // and e in that order, so pathBos2b is used twice per cycle.
                                    GameWorld.objectState[i] = (1 + GameWorld.objectState[i]) % 6;
                                    if (GameWorld.objectState[i] == 0) {
                                        GameWorld.objectPaths[i] = GameWorld.pathBos2a;
                                    }
                                    else if (GameWorld.objectState[i] == 1) {
                                        GameWorld.objectPaths[i] = GameWorld.pathBos2b;
                                    }
                                    else if (GameWorld.objectState[i] == 2) {
                                        GameWorld.objectPaths[i] = GameWorld.pathBos2c;
                                    }
                                    else if (GameWorld.objectState[i] == 3) {
                                        GameWorld.objectPaths[i] = GameWorld.pathBos2d;
                                    }
                                    else if (GameWorld.objectState[i] == 4) {
                                        GameWorld.objectPaths[i] = GameWorld.pathBos2b;
                                    }
                                    else if (GameWorld.objectState[i] == 5) {
                                        GameWorld.objectPaths[i] = GameWorld.pathBos2e;
                                    }
                                }
                                if (GameWorld.objectState[i] == 1) {
                                    // While in state 1, objectFrameLast is set to 0 at the path's
                                    // first frame and to 1 ten frames before the path ends.
                                    if (frame == 0) {
                                        GameWorld.objectFrameLast[i] = 0;
                                    }
                                    else if (frame == GameWorld.objectPaths[i].length - 10) {
                                        GameWorld.objectFrameLast[i] = 1;
                                    }
                                    // Every 16 frames (frame % 16 is 5), two shots spawn from
                                    // opposite points of the six-point gunPoints table. The pair
                                    // steps one point per 16 frames. Example: frame 37 gives phase
                                    // 2, so points 2 and 5.
                                    if ((frame & 0xF) == 0x5) {
                                        final int phase = frame >> 4;
                                        for (int j = 0; j < 2; ++j) {
                                            final int point = (phase + j * 3) % 6;
                                            final int dx = GameWorld.gunPoints[point * 2];
                                            final int dy = GameWorld.gunPoints[point * 2 + 1];
                                            // Each shot starts at the boss's fixed position in
                                            // whole pixels, plus the gun point's dx and dy.
                                            final byte shot = this.world.allocObject((byte)21, (GameWorld.objectFixedX[i] >> 8) + dx, (GameWorld.objectFixedY[i] >> 8) + dy);
                                            if (shot != -1) {
                                                this.world.spawnPathObject(shot, null, 30);
                                                this.world.spawnObject(shot, MainCanvas.all2Sprites, 12, 4, 0, 0, 0, 12, 0);
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (GameWorld.objectState[i] == 2) {
                                    // State 2 fires every 16 ticks (frames 10, 26, 42 and so on).
                                    // Three shots start 24 px right of and 29 px below the fixed
                                    // position (6144 and 7424 fixed units) and move 2 px right
                                    // with 0 or ±1 px vertical.
                                    if ((frame & 0xF) == 0xA) {
                                        final int cx = GameWorld.objectFixedX[i] + 6144;
                                        final int cy = GameWorld.objectFixedY[i] + 7424;
                                        GameWorld.spawnEnemyShot(cx, cy, 512, 0);
                                        GameWorld.spawnEnemyShot(cx, cy, 512, -256);
                                        GameWorld.spawnEnemyShot(cx, cy, 512, 256);
                                    }
                                    break;
                                }
                                // State 4 drops a type 23 object from y -10 every 8 ticks. Its x
                                // is measured from the left view edge using EffectManager.sinTable
                                // indexed by frame with no mask, plus 23, times 4. States 0, 3 and
                                // 5 only follow the path.
                                if (GameWorld.objectState[i] == 4 && (frame & 0x7) == 0x0) {
                                    final byte drop = this.world.allocObject((byte)23, MainCanvas.cameraX + 4 * (EffectManager.sinTable[frame] + 23), -10);
                                    if (drop != -1) {
                                        this.world.spawnPathObject(drop, null, 30);
                                        this.world.spawnObject(drop, MainCanvas.allSprites, 11, 11, 0, 0, 0, 166, 0);
                                    }
                                }
                                break;
                            }
                            case 21: {
                                // Type 21 moves left faster each tick. The base is -768 when
                                // scrollDx is above 1 and -80 otherwise, plus the scroll, minus
                                // 256 times a counter that grows by one per tick. Example:
                                // scrollDx 1 with the counter at 3 gives -80 + 256 - 768 = -592,
                                // about 2.3 px left.
                                GameWorld.objectFixedX[i] += ((scrollDx > 1) ? -768 : -80) + fixedScrollX;
                                GameWorld.objectState[i]++;
                                GameWorld.objectFixedX[i] += -256 * GameWorld.objectState[i];
                                GameWorld.objectFixedY[i] += fixedScrollY;
                                // The first argument is in screen pixels, taken from objectX as it
                                // was at the end of the previous tick. The second is a fixed-point
                                // y at the shot's vertical centre.
                                this.world.spawnTrail(GameWorld.objectX[i] + GameWorld.objectWidth[i] + 1, GameWorld.objectFixedY[i] + (GameWorld.objectHeight[i] << 7));
                                break;
                            }
                            case 23: {
                                // Type 23 falls diagonally, moving 4 px left plus the scroll and 4
                                // px down per tick, and computes its own screen coordinates and
                                // trail.
                                GameWorld.objectFixedX[i] += -1024 + fixedScrollX;
                                GameWorld.objectFixedY[i] += 1024;
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                this.world.spawnTrail(GameWorld.objectX[i] + GameWorld.objectWidth[i] - 4, GameWorld.objectFixedY[i]);
                                // Removed once its y in pixels passes 80 - height - 10; with
                                // height 11 that means below y 59.
                                if (GameWorld.objectFixedY[i] >> 8 > 80 - GameWorld.objectHeight[i] - 10) {
                                    this.world.damageObject(i, -999999);
                                }
                                continue;
                            }
                            case 26: {
                                // Type 26 runs a state machine. States -1 and -2 only position it
                                // on screen. States 0 to 4 loop: wait, move to the player's x just
                                // above y 0, dip down, pause, then rise back. This method never
                                // sets -1 and only moves from -2 to 0.
                                final int state = GameWorld.objectState[i];
                                if (state == -1) {
                                    // State -1 sets only the screen coordinates: x 50, and y going
                                    // from -45 to -26 over frames 0 to 19 (before cameraY is
                                    // subtracted), then -25. The fixed position is left untouched.
                                    GameWorld.objectX[i] = 50;
                                    if (frame < 20) {
                                        GameWorld.objectY[i] = -45 + frame - MainCanvas.cameraY;
                                    }
                                    else {
                                        GameWorld.objectY[i] = -25 - MainCanvas.cameraY;
                                    }
                                    // Drops come in 64-frame windows that alternate on and off
                                    // (frames 0 to 63 on, 64 to 127 off). Within an on window they
                                    // fall at frames that are 1 mod 8 after frame 30: 33, 41, 49,
                                    // 57, then 129, 137 and so on.
                                    if ((frame >> 6 & 0x1) == 0x0 && (frame & 0x7) == 0x1 && frame > 30) {
                                        final byte drop = this.world.allocObject((byte)23, MainCanvas.cameraX + 4 * (EffectManager.sinTable[frame & 0xFF] + 23), -10);
                                        if (drop != -1) {
                                            this.world.spawnPathObject(drop, null, 30);
                                            this.world.spawnObject(drop, MainCanvas.allSprites, 11, 11, 0, 0, 0, 166, 0);
                                        }
                                    }
                                    continue;
                                }
                                if (state == -2) {
                                    GameWorld.objectX[i] = 50;
                                    if (frame < 30) {
                                        // State -2 moves y back from -25 to -54 over frames 0 to
                                        // 29, then switches to state 0 with the counter reset.
                                        GameWorld.objectY[i] = -45 + (20 - frame) - MainCanvas.cameraY;
                                        continue;
                                    }
                                    GameWorld.objectFrames[i] = 0;
                                    GameWorld.objectState[i] = 0;
                                    continue;
                                }
                                if (state == 0) {
                                    // State 0 waits until frame 10.
                                    if (frame == 10) {
                                        GameWorld.objectState[i] = 1;
                                    }
                                }
                                else if (state == 1) {
                                    // State 1 lasts one tick. x snaps to the player's x, y to one
                                    // object height above y 0, and the counter resets for state 2.
                                    GameWorld.objectFixedX[i] = player.x << 8;
                                    GameWorld.objectFixedY[i] = -GameWorld.objectHeight[i] << 8;
                                    GameWorld.objectState[i] = 2;
                                    GameWorld.objectFrames[i] = 0;
                                }
                                else if (state == 2) {
                                    if (frame < 32) {
                                        // State 2 dips over 32 ticks using table indices 0 to 7
                                        // (frame / 4), scaled by 4, then moves to state 3.
                                        GameWorld.objectFixedY[i] = -GameWorld.objectHeight[i] + 4 * GameWorld.sinTable[frame / 4] << 8;
                                    }
                                    else {
                                        GameWorld.objectState[i] = 3;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                }
                                else if (state == 3) {
                                    // State 3 pauses until frame 5.
                                    if (frame == 5) {
                                        GameWorld.objectState[i] = 4;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                }
                                else if (state == 4) {
                                    if (frame < 36) {
                                        // State 4 uses table indices 8 to 16 over 36 ticks, then
                                        // returns to state 0.
                                        GameWorld.objectFixedY[i] = -GameWorld.objectHeight[i] + 4 * GameWorld.sinTable[8 + frame / 4] << 8;
                                    }
                                    else {
                                        GameWorld.objectState[i] = 0;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                }
                                // The scroll is added after the state code in every state from 0
                                // to 4.
                                GameWorld.objectFixedX[i] += fixedScrollX;
                                GameWorld.objectFixedY[i] += fixedScrollY;
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                continue;
                            }
                            case 27: {
                                final int state = GameWorld.objectState[i];
                                // Type 27 mirrors type 26 from the bottom of the view, with its
                                // own firing and no drops.
                                if (state == -1) {
                                    GameWorld.objectX[i] = 50;
                                    if (frame < 20) {
                                        // On entry, y rises from 70 to 51 over frames 0 to 19,
                                        // then stays at 50.
                                        GameWorld.objectY[i] = 70 - frame - MainCanvas.cameraY;
                                    }
                                    else {
                                        GameWorld.objectY[i] = 50 - MainCanvas.cameraY;
                                    }
                                    // Fires in the other 64-frame windows (frames 64 to 127, 192
                                    // to 255 and so on), at frames that are 4 mod 8: 68, 76 and so
                                    // on.
                                    if ((frame >> 6 & 0x1) == 0x1 && (frame & 0x7) == 0x4) {
                                        // sweep the firing angle back and forth
                                        final int base = 7;
                                        final int span = 5;
                                        // Example: frame 68 gives step 13 in block 2, which is
                                        // even, so sweep is 7 + 3 = 10 and angle is 32 - 10 = 22.
                                        // The sweep climbs from 7 to 11, then falls from 12 to 8.
                                        final int step = frame / 5;
                                        int sweep = base + step % span;
                                        if (step / span % 2 == 1) {
                                            sweep = base + span - step % span;
                                        }
                                        final int angle = 32 - sweep;
                                        final int speed = 90;
                                        final int vx1 = GameWorld.sinTable[angle + 8 & 0x1F] * speed;
                                        // Both pairs keep the x index 8 steps ahead of the y
                                        // index: angle + 8 with angle, and angle + 2 with angle +
                                        // 26 (26 + 8 wraps to 2).
                                        final int vx2 = GameWorld.sinTable[angle + 2 & 0x1F] * speed;
                                        final int vy1 = GameWorld.sinTable[angle & 0x1F] * speed;
                                        final int vy2 = GameWorld.sinTable[angle + 26 & 0x1F] * speed;
                                        // Fixed-point origin: x is 55 px right of the view
                                        // edge; 14080 is y 55 px.
                                        final int cx = MainCanvas.cameraX + 55 << 8;
                                        final int cy = 14080;
                                        GameWorld.spawnEnemyShot(cx, cy, vx2, vy2);
                                        GameWorld.spawnEnemyShot(cx, cy, vx1, vy1);
                                    }
                                    continue;
                                }
                                if (state == -2) {
                                    GameWorld.objectX[i] = 50;
                                    if (frame < 30) {
                                        // On exit, y moves down from 50 to 79 over frames 0 to 29,
                                        // then the object switches to state 0.
                                        GameWorld.objectY[i] = 70 - (20 - frame) - MainCanvas.cameraY;
                                        continue;
                                    }
                                    GameWorld.objectFrames[i] = 0;
                                    GameWorld.objectState[i] = 0;
                                    continue;
                                }
                                if (state == 0) {
                                    // State 0 waits until frame 13.
                                    if (frame == 13) {
                                        GameWorld.objectState[i] = 1;
                                    }
                                }
                                else if (state == 1) {
                                    GameWorld.objectFixedX[i] = player.x << 8;
                                    // 20480 is 80 << 8, so state 1 places the object at y 80 under
                                    // the player's x.
                                    GameWorld.objectFixedY[i] = 20480;
                                    GameWorld.objectState[i] = 2;
                                    GameWorld.objectFrames[i] = 0;
                                }
                                else if (state == 2) {
                                    if (frame < 32) {
                                        // y moves around 80 by 5 times the table value, using
                                        // indices 0 to 7 in state 2 and 8 to 16 in state 4.
                                        GameWorld.objectFixedY[i] = 80 - 5 * GameWorld.sinTable[frame / 4] << 8;
                                    }
                                    else {
                                        GameWorld.objectState[i] = 3;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                }
                                else if (state == 3) {
                                    if (frame == 5) {
                                        GameWorld.objectState[i] = 4;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                }
                                else if (state == 4) {
                                    if (frame < 36) {
                                        GameWorld.objectFixedY[i] = 80 - 5 * GameWorld.sinTable[8 + frame / 4] << 8;
                                    }
                                    else {
                                        GameWorld.objectState[i] = 0;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                }
                                GameWorld.objectFixedX[i] += fixedScrollX;
                                GameWorld.objectFixedY[i] += fixedScrollY;
                                GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                                GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                                continue;
                            }
                            case 28: {
                                final int state = GameWorld.objectState[i];
                                // Type 28 enters at y 10, sliding left 1 px per tick from the
                                // right screen edge. It starts its path once its x equals the
                                // path's first x.
                                if (state == -1) {
                                    GameWorld.objectX[i] = GameWorld.screenWidth - frame;
                                    GameWorld.objectY[i] = 10;
                                    if (GameWorld.objectX[i] == GameWorld.pathBossFinal.xCoords[0]) {
                                        GameWorld.objectState[i] = 0;
                                        GameWorld.objectFrames[i] = 0;
                                    }
                                    continue;
                                }
                                // Path coordinates are used directly as screen x. For y, the path
                                // value minus 10 is treated as a world coordinate and cameraY is
                                // subtracted.
                                if (frame < GameWorld.pathBossFinal.length) {
                                    GameWorld.objectX[i] = GameWorld.pathBossFinal.xCoords[frame];
                                    GameWorld.objectY[i] = GameWorld.pathBossFinal.yCoords[frame] - 10 - MainCanvas.cameraY;
                                }
                                else {
                                    // When the path ends, objectState counts the lap and the
                                    // counter restarts.
                                    GameWorld.objectState[i]++;
                                    GameWorld.objectFrames[i] = 0;
                                }
                                // step is a 64-tick cycle that carries on across laps: (lap * path
                                // length + frame) & 63. Example: length 50, lap 1 and frame 20
                                // give 70 & 63 = 6.
                                final int step = state * GameWorld.pathBossFinal.length + frame & 0x3F;
                                // Steps 0 and 27 set sprite frame 1; steps 8 and 47 set sprite
                                // frame 0.
                                if (step == 0) {
                                    GameWorld.objectFrame[i] = 1;
                                }
                                else {
                                    if (step == 3) {
                                        // three shots spreading up, straight and down
                                        final byte shotUp = this.world.allocObject((byte)29, MainCanvas.cameraX + GameWorld.objectX[i], MainCanvas.cameraY + GameWorld.objectY[i] + 28);
                                        // Step 3 fires three type 29 shots from 28 px below the
                                        // boss, converted back to world coordinates. Their speeds
                                        // are (-2, 0), (-2, -2) and (-2, 2) px per tick, which
                                        // case 29 applies.
                                        if (shotUp != -1) {
                                            this.world.spawnPathObject(shotUp, null, 40);
                                            this.world.spawnObject(shotUp, MainCanvas.allSprites, 10, 10, 0, 2, 2, 90, 57);
                                            GameWorld.objectSpeedX[shotUp] = -2;
                                            GameWorld.objectSpeedY[shotUp] = 0;
                                        }
                                        final byte shotMid = this.world.allocObject((byte)29, MainCanvas.cameraX + GameWorld.objectX[i], MainCanvas.cameraY + GameWorld.objectY[i] + 28);
                                        if (shotMid != -1) {
                                            this.world.spawnPathObject(shotMid, null, 40);
                                            this.world.spawnObject(shotMid, MainCanvas.allSprites, 10, 10, 0, 2, 2, 90, 57);
                                            GameWorld.objectSpeedX[shotMid] = -2;
                                            GameWorld.objectSpeedY[shotMid] = -2;
                                        }
                                        final byte shotDown = this.world.allocObject((byte)29, MainCanvas.cameraX + GameWorld.objectX[i], MainCanvas.cameraY + GameWorld.objectY[i] + 28);
                                        if (shotDown != -1) {
                                            this.world.spawnPathObject(shotDown, null, 40);
                                            this.world.spawnObject(shotDown, MainCanvas.allSprites, 10, 10, 0, 2, 2, 90, 57);
                                            GameWorld.objectSpeedX[shotDown] = -2;
                                            GameWorld.objectSpeedY[shotDown] = 2;
                                        }
                                        // The continue skips the scroll step below for this tick.
                                        continue;
                                    }
                                    if (step == 8) {
                                        GameWorld.objectFrame[i] = 0;
                                    }
                                    else if (step == 27) {
                                        GameWorld.objectFrame[i] = 1;
                                    }
                                    else if (step == 31) {
                                        // Step 31 spawns a type 9 beam at y 30, left of the view
                                        // edge by 33 px plus frame ticks of scroll, on this boss's
                                        // objectPaths entry. The beam's counter copies frame, and
                                        // its slot goes into objectLinks.
                                        final byte beam = this.world.allocObject((byte)9, MainCanvas.cameraX - frame * scrollDx - 33, 30);
                                        if (beam != -1) {
                                            this.world.spawnPathObject(beam, GameWorld.objectPaths[i], 999999);
                                            this.world.spawnObject(beam, null, 96, 8, 0, 0, 0, 0, 26);
                                            GameWorld.objectFrames[beam] = frame;
                                            GameWorld.objectLinks[i] = beam;
                                        }
                                    }
                                    else if (step == 45) {
                                        // Step 45 frees the linked beam only when upperPartSlot
                                        // and lowerPartSlot both have a state other than -1 and a
                                        // link exists.
                                        if (GameWorld.objectState[GameWorld.upperPartSlot] != -1 && GameWorld.objectState[GameWorld.lowerPartSlot] != -1 && GameWorld.objectLinks[i] != -1) {
                                            GameWorld.objectHealth[GameWorld.objectLinks[i]] = 0;
                                        }
                                    }
                                    else if (step == 47) {
                                        GameWorld.objectFrame[i] = 0;
                                    }
                                }
                                // The fixed position only gains the scroll; the drawn position
                                // comes from the path, and the continue skips the shared code.
                                GameWorld.objectFixedX[i] += fixedScrollX;
                                GameWorld.objectFixedY[i] += fixedScrollY;
                                continue;
                            }
                            case 29: {
                                // Type 29 moves by its own whole-pixel speed each tick, with no
                                // scroll added.
                                GameWorld.objectFixedX[i] += GameWorld.objectSpeedX[i] << 8;
                                GameWorld.objectFixedY[i] += GameWorld.objectSpeedY[i] << 8;
                                break;
                            }
                            case 30: {
                                // Type 30 moves with the scroll and fires two type 21 shots every
                                // 16 ticks (frames 3, 19, 35 and so on).
                                GameWorld.objectFixedX[i] += fixedScrollX;
                                GameWorld.objectFixedY[i] += fixedScrollY;
                                // Every 16 frames (frame % 16 is 3), two shots spawn from opposite
                                // points of gunPoints, raised by 15 px.
                                if ((frame & 0xF) == 0x3) {
                                    final int phase = frame >> 4;
                                    for (int j = 0; j < 2; ++j) {
                                        final int point = (phase + j * 3) % 6;
                                        // Only the gun point's dy is used, raised by 15 px; the
                                        // shots start at the object's own x.
                                        final int dy = GameWorld.gunPoints[point * 2 + 1] - 15;
                                        final byte shot = this.world.allocObject((byte)21, GameWorld.objectFixedX[i] >> 8, (GameWorld.objectFixedY[i] >> 8) + dy);
                                        if (shot != -1) {
                                            this.world.spawnPathObject(shot, null, 30);
                                            this.world.spawnObject(shot, MainCanvas.all2Sprites, 12, 4, 0, 0, 0, 12, 0);
                                        }
                                    }
                                }
                                break;
                            }
                            case 31: {
                                // The distance is the larger of the x and y gaps to the player, in
                                // world pixels. For example, gaps of 30 and 60 give 60, which does
                                // not trigger.
                                final int distance = Math.max(Math.abs(player.x - (GameWorld.objectFixedX[i] >> 8)), Math.abs(player.y - (GameWorld.objectFixedY[i] >> 8)));
                                final int state = GameWorld.objectState[i];
                                // state was read before this change, so blinking starts on the
                                // next tick.
                                if (distance < 50 && state == 0) {
                                    GameWorld.objectState[i] = 1;
                                }
                                if (state != 0) {
                                    // blink, then remove after a few frames
                                    GameWorld.objectVisible[i] = ((frame & 0x1) == 0x1);
                                    // Each tick in a nonzero state counts up. The object is
                                    // removed when the count reaches 10, nine ticks after it was
                                    // triggered, and spawnDone is cleared just before that.
                                    if (++GameWorld.objectState[i] == 10) {
                                        this.world.spawnDone = false;
                                        this.world.damageObject(i, -99999);
                                        continue;
                                    }
                                }
                                break;
                            }
                            case 35: {
                                // Vertical levels: y waves around the origin by the full table
                                // value, and x moves 2 px right per tick.
                                if (vertical != 0) {
                                    GameWorld.objectFixedY[i] = GameWorld.objectScreenY[i] + GameWorld.sinTable[frame & 0x1F] << 8;
                                    GameWorld.objectFixedX[i] += 512;
                                    break;
                                }
                                // Subtracting -768 + scroll moves x 3 px right minus the scroll,
                                // so with scrollDx 1 it moves 2 px right per tick. y waves by half
                                // the table value plus scroll for frame + 1 ticks.
                                GameWorld.objectFixedX[i] -= -768 + fixedScrollX;
                                GameWorld.objectFixedY[i] = (GameWorld.objectScreenY[i] + GameWorld.sinTable[frame & 0x1F] / 2 << 8) + fixedScrollY * (frame + 1);
                                break;
                            }
                            case 100:
                            case 101:
                            case 102: {
                                // Filler types move 1 px up plus the scroll on vertical levels
                                // while x waves around the origin. On horizontal levels they move
                                // 2 px left plus the scroll while y waves. The full table value is
                                // used here, not half.
                                if (vertical != 0) {
                                    GameWorld.objectFixedY[i] += -256 + fixedScrollY;
                                    GameWorld.objectFixedX[i] = (GameWorld.objectScreenX[i] + GameWorld.sinTable[frame & 0x1F] << 8) + fixedScrollX * (frame + 1);
                                    break;
                                }
                                GameWorld.objectFixedX[i] += -512 + fixedScrollX;
                                GameWorld.objectFixedY[i] = (GameWorld.objectScreenY[i] + GameWorld.sinTable[frame & 0x1F] << 8) + fixedScrollY * (frame + 1);
                                break;
                            }
                            case 105: {
                                // banner slides in to the centre of the screen, then away
                                GameWorld.objectY[i] = (GameWorld.screenHeight - GameWorld.objectHeight[i]) / 2 - 12;
                                // Type 105 sits 12 px above the vertical middle and slides in from
                                // the right at 9 px per tick, stopping at the horizontal centre.
                                // Example with a screen 128 wide and an object 71 wide: the centre
                                // is 28, frame 11 gives 29, and frame 12 gives 20, which is
                                // clamped to 28.
                                if (frame < 60) {
                                    GameWorld.objectX[i] = GameWorld.screenWidth - frame * 9;
                                    if (GameWorld.objectX[i] < (GameWorld.screenWidth - GameWorld.objectWidth[i]) / 2) {
                                        GameWorld.objectX[i] = (GameWorld.screenWidth - GameWorld.objectWidth[i]) / 2;
                                    }
                                    continue;
                                }
                                if (frame < 100) {
                                    // Frames 60 to 99 move it 13 px left per tick, and frame 100
                                    // frees it. It works only in screen coordinates; the fixed
                                    // position is not used.
                                    GameWorld.objectX[i] -= 13;
                                    continue;
                                }
                                GameWorld.objectHealth[i] = 0;
                                continue;
                            }
                            // Types without a case here, for example 22, 25, 32 and 33, get only
                            // the shared screen update and cull.
                            default: {
                                break;
                            }
                        }
                        // Shared path for cases that break: screen coordinates are rebuilt from
                        // the fixed position.
                        GameWorld.objectX[i] = (GameWorld.objectFixedX[i] >> 8) - MainCanvas.cameraX;
                        GameWorld.objectY[i] = (GameWorld.objectFixedY[i] >> 8) - MainCanvas.cameraY;
                        // Only objects without a path are freed for leaving the view, when they
                        // are a full width past the left edge or more than 20 px beyond a full
                        // height above the top. Path followers rely on their own end-of-path
                        // handling above.
                        if ((GameWorld.objectX[i] < -GameWorld.objectWidth[i] || GameWorld.objectY[i] < -GameWorld.objectHeight[i] - 20) && GameWorld.objectPaths[i] == null) {
                            GameWorld.objectHealth[i] = 0;
                        }
                    }
                }
                // One movement pass per call. It is reached only after the spawn block finds
                // nothing more due.
                return;
            }

            final byte slot;
            // Script entries of type 35 spawn 10 px left of the left view edge on horizontal
            // levels, so they enter from the left while case 35 moves them right. On vertical
            // levels they spawn 10 px left of the rotated x.
            if (entryType == 35) {
                if (vertical == 0) {
                    slot = this.world.allocObject(spawnType, MainCanvas.cameraX - 10, spawnY);
                }
                else {
                    slot = this.world.allocObject(spawnType, spawnX - 10, spawnY);
                }
            }
            else {
                slot = this.world.allocObject(spawnType, spawnX, spawnY);
            }
            // A slot of -1 skips setup, and the loop then looks for the next due entry.
            if (slot != -1) {
                // Every case here ends in continue back to the spawn loop, except type 34 outside
                // the boss level, which returns. The default case also continues, leaving the
                // allocated slot without path or sprite setup.
                switch (spawnType) {
                    case 0: {
                        this.world.spawnPathObject(slot, null, 1);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 12, 0, 0, 0, 60, 0);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 1: {
                        this.world.spawnPathObject(slot, null, 1);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 12, 12, 0, 0, 3, 76, 0);
                        // Horizontal speed in whole pixels per tick, which cases 1 to 3 of the
                        // movement pass combine with scrollDx.
                        GameWorld.objectSpeedX[slot] = -3;
                        continue;
                    }
                    case 2: {
                        this.world.spawnPathObject(slot, null, 3);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 18, 18, 0, 0, 3, 96, 12);
                        GameWorld.objectSpeedX[slot] = -2;
                        continue;
                    }
                    case 3: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 32, 27, 0, 0, 0, 72, 30);
                        GameWorld.objectSpeedX[slot] = -2;
                        continue;
                    }
                    case 4: {
                        // Type 4 uses pathLevel1 on horizontal levels, and pathLevel1Alt plus
                        // shiftObject on vertical ones.
                        if (vertical == 0) {
                            this.world.spawnPathObject(slot, GameWorld.pathLevel1, 1);
                            this.world.spawnObject(slot, MainCanvas.allSprites, 16, 12, 0, 0, 0, 60, 0);
                            continue;
                        }
                        this.world.spawnPathObject(slot, GameWorld.pathLevel1Alt, 5);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 12, 0, 0, 0, 60, 0);
                        this.world.shiftObject(slot);
                        continue;
                    }
                    case 5: {
                        this.world.spawnPathObject(slot, GameWorld.pathLevel2, 20);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 20, 0, 0, 0, 104, 29);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 6: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, null, 96, 20, 0, 0, 0, 0, 0);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 7: {
                        this.world.spawnPathObject(slot, GameWorld.pathLevel3, 40);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 14, 0, 1, 2, 144, 67);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 10: {
                        // The third spawnPathObject argument is 180 on ordinary levels and 65 on
                        // the boss level and the level before it.
                        if (level != LevelLoader.bossLevel && level != LevelLoader.bossLevel - 1) {
                            this.world.spawnPathObject(slot, GameWorld.pathBos1, 180);
                        }
                        else {
                            this.world.spawnPathObject(slot, GameWorld.pathBos1, 65);
                        }
                        this.world.spawnObject(slot, MainCanvas.bosImage, 56, 60, 0, 0, 0, 64, 0);
                        GameWorld.objectShapes[slot] = GameWorld.boss1Shape;
                        // The boss body becomes bossObject, and both bossStartHealth and bossHealth
                        // take its starting health.
                        GameWorld.bossObject = slot;
                        final int health = GameWorld.objectHealth[slot];
                        GameWorld.bossStartHealth = health;
                        GameWorld.bossHealth = health;
                        // Three hidden parts follow pathBos1 from fixed offsets of the body's
                        // spawn point: two type 7 at (3, 5) and (3, 41), and a type 5 at (34, 22).
                        // Their slots go into slotTail, slotMid and slotRear, which the movement
                        // pass uses to give them the boss firing patterns and the lap restart.
                        GameWorld.slotTail = this.world.allocObject((byte)7, spawnX + 3, spawnY + 5);
                        this.world.spawnPathObject(GameWorld.slotTail, GameWorld.pathBos1, 99999);
                        this.world.spawnObject(GameWorld.slotTail, MainCanvas.allSprites, 16, 14, 0, 1, 2, 144, 67);
                        if (GameWorld.slotTail != -1) {
                            GameWorld.objectVisible[GameWorld.slotTail] = false;
                        }
                        GameWorld.slotMid = this.world.allocObject((byte)7, spawnX + 3, spawnY + 41);
                        this.world.spawnPathObject(GameWorld.slotMid, GameWorld.pathBos1, 99999);
                        this.world.spawnObject(GameWorld.slotMid, MainCanvas.allSprites, 16, 14, 0, 1, 2, 144, 67);
                        if (GameWorld.slotMid != -1) {
                            GameWorld.objectVisible[GameWorld.slotMid] = false;
                        }
                        GameWorld.slotRear = this.world.allocObject((byte)5, spawnX + 34, spawnY + 22);
                        this.world.spawnPathObject(GameWorld.slotRear, GameWorld.pathBos1, 99999);
                        this.world.spawnObject(GameWorld.slotRear, MainCanvas.allSprites, 16, 20, 0, 0, 0, 104, 29);
                        if (GameWorld.slotRear != -1) {
                            GameWorld.objectVisible[GameWorld.slotRear] = false;
                        }
                        continue;
                    }
                    case 11: {
                        if (vertical == 0) {
                            this.world.spawnPathObject(slot, null, 999999);
                            this.world.spawnObject(slot, MainCanvas.all3Sprites, 12, 70, 0, 0, 0, 12, 0);
                            // Horizontal pair: this type 11 in state 1, plus a type 12 66 px below
                            // at the same x, also in state 1.
                            GameWorld.objectState[slot] = 1;
                            final byte other = this.world.allocObject((byte)12, spawnX, spawnY + 66);
                            if (other != -1) {
                                this.world.spawnPathObject(other, null, 999999);
                                this.world.spawnObject(other, MainCanvas.all3Sprites, 12, 70, 0, 0, 0, 0, 0);
                                GameWorld.objectState[other] = 1;
                            }
                            continue;
                        }
                        this.world.spawnPathObject(slot, null, 999999);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 72, 12, 0, 0, 0, 24, 12);
                        this.world.shiftObject(slot);
                        GameWorld.objectState[slot] = 1;
                        // Vertical pair: the type 12 partner sits 67 px to the left, and both
                        // objects are passed through shiftObject.
                        final byte other = this.world.allocObject((byte)12, spawnX - 67, spawnY);
                        if (other != -1) {
                            this.world.spawnPathObject(other, null, 999999);
                            this.world.spawnObject(other, MainCanvas.all2Sprites, 72, 12, 0, 0, 0, 24, 0);
                            this.world.shiftObject(other);
                            GameWorld.objectState[other] = 1;
                        }
                        continue;
                    }
                    case 12: {
                        if (vertical == 0) {
                            this.world.spawnPathObject(slot, null, 999999);
                            this.world.spawnObject(slot, MainCanvas.all3Sprites, 12, 70, 0, 0, 0, 0, 0);
                            // Spawning from type 12 places the type 11 partner 66 px above (or 67
                            // px to the right on vertical levels). objectState is not set on
                            // either object here.
                            final byte other = this.world.allocObject((byte)11, spawnX, spawnY - 66);
                            if (other != -1) {
                                this.world.spawnPathObject(other, null, 999999);
                                this.world.spawnObject(other, MainCanvas.all3Sprites, 12, 70, 0, 0, 0, 12, 0);
                            }
                            continue;
                        }
                        this.world.spawnPathObject(slot, null, 999999);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 72, 12, 0, 0, 0, 24, 0);
                        this.world.shiftObject(slot);
                        final byte other = this.world.allocObject((byte)11, spawnX + 67, spawnY);
                        if (other != -1) {
                            this.world.spawnPathObject(other, null, 999999);
                            this.world.spawnObject(other, MainCanvas.all2Sprites, 72, 12, 0, 0, 0, 24, 12);
                            this.world.shiftObject(other);
                        }
                        continue;
                    }
                    case 13: {
                        this.world.spawnPathObject(slot, null, 2);
                        if (vertical == 0) {
                            // Horizontal turrets take state 0 when their origin y is above 40 and
                            // state 1 otherwise. The state is set before spawnObject because that
                            // call's last argument reads it.
                            GameWorld.objectState[slot] = (GameWorld.objectScreenY[slot] < 40) ? 0 : 1;
                            this.world.spawnObject(slot, MainCanvas.all3Sprites, 20, 16, 0, 0, 0, 24, (GameWorld.objectState[slot] == 0) ? 46 : 30);
                            continue;
                        }
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 16, 18, 0, 0, 0, 0, 39);
                        this.world.shiftObject(slot);
                        // Vertical turrets set their state from objectScreenX after shiftObject
                        // has run: above 56 gives state 0.
                        GameWorld.objectState[slot] = (GameWorld.objectScreenX[slot] > 56) ? 0 : 1;
                        continue;
                    }
                    case 15: {
                        this.world.spawnPathObject(slot, null, 50);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 14, 10, 0, 0, 0, 48, 24);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 16: {
                        this.world.spawnPathObject(slot, null, 50);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 14, 10, 0, 0, 0, 62, 24);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        // Type 16 starts 96 px plus its own width left of the spawn point, and the
                        // fixed x is rebuilt to match. Case 16's rightward drift then brings it 20
                        // px back.
                        GameWorld.objectScreenX[slot] -= 96 + GameWorld.objectWidth[slot];
                        GameWorld.objectFixedX[slot] = GameWorld.objectScreenX[slot] << 8;
                        continue;
                    }
                    case 17: {
                        this.world.spawnPathObject(slot, null, 50);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 10, 14, 0, 0, 0, 86, 24);
                        // Types 17 and 18 ignore the spawn point. Type 17 starts 13 px from the
                        // left view edge, one object height above the top; type 18 starts at (70,
                        // 65) from the view's top-left corner.
                        GameWorld.objectScreenX[slot] = MainCanvas.cameraX + 13;
                        GameWorld.objectScreenY[slot] = MainCanvas.cameraY - GameWorld.objectHeight[slot];
                        GameWorld.objectFixedX[slot] = GameWorld.objectScreenX[slot] << 8;
                        GameWorld.objectFixedY[slot] = GameWorld.objectScreenY[slot] << 8;
                        continue;
                    }
                    case 18: {
                        this.world.spawnPathObject(slot, null, 50);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 10, 14, 0, 0, 0, 76, 24);
                        GameWorld.objectScreenX[slot] = MainCanvas.cameraX + 70;
                        GameWorld.objectScreenY[slot] = MainCanvas.cameraY + 65;
                        GameWorld.objectFixedX[slot] = GameWorld.objectScreenX[slot] << 8;
                        GameWorld.objectFixedY[slot] = GameWorld.objectScreenY[slot] << 8;
                        continue;
                    }
                    case 19: {
                        this.world.spawnPathObject(slot, null, 12);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 18, 0, 3, 2, 0, 12);
                        continue;
                    }
                    case 20: {
                        // Boss 2 is a body only. It starts on pathBos2a with a level-dependent
                        // third argument (200, or 55 on the boss level and the level before it),
                        // and becomes bossObject with both boss health fields set from its health.
                        if (level != LevelLoader.bossLevel && level != LevelLoader.bossLevel - 1) {
                            this.world.spawnPathObject(slot, GameWorld.pathBos2a, 200);
                        }
                        else {
                            this.world.spawnPathObject(slot, GameWorld.pathBos2a, 55);
                        }
                        this.world.spawnObject(slot, MainCanvas.bosImage, 62, 69, 0, 0, 0, 0, 0);
                        GameWorld.objectShapes[slot] = GameWorld.boss2Shape;
                        GameWorld.bossObject = slot;
                        final int health = GameWorld.objectHealth[slot];
                        GameWorld.bossStartHealth = health;
                        GameWorld.bossHealth = health;
                        continue;
                    }
                    case 21: {
                        // Resets the counter that case 21 uses for acceleration.
                        GameWorld.objectState[slot] = 0;
                        this.world.spawnPathObject(slot, null, 3);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 12, 4, 0, 0, 0, 12, 0);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 22: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, MainCanvas.all3Sprites, 32, 30, 0, 0, 0, 24, 0);
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 23: {
                        this.world.spawnPathObject(slot, null, 30);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 11, 11, 0, 0, 0, 166, 0);
                        continue;
                    }
                    case 25: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, MainCanvas.all2Sprites, 48, 15, 0, 0, 0, 0, 24);
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 31: {
                        this.world.spawnPathObject(slot, null, 5);
                        this.world.spawnObject(slot, MainCanvas.all3Sprites, 8, 8, 0, 1, 1, 32, 62);
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 32: {
                        this.world.spawnPathObject(slot, null, 99999);
                        // Types 32 and 33 draw from LevelLoader.backImage and get shapeB and
                        // shapeA as their objectShapes entries.
                        this.world.spawnObject(slot, LevelLoader.backImage, 40, 18, 0, 0, 0, 0, 32);
                        GameWorld.objectShapes[slot] = GameWorld.shapeB;
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 33: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, LevelLoader.backImage, 40, 32, 0, 0, 0, 0, 0);
                        GameWorld.objectShapes[slot] = GameWorld.shapeA;
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 34: {
                        // end-of-level marker
                        GameWorld.objectHealth[slot] = 0;
                        // End-of-level marker, freed at once. On the boss level it moves
                        // tileColumn, which sets where the boss trigger at the top waits. For
                        // example, edgeX 1250 gives tileColumn 7, so the trigger then waits for
                        // edgeX = 8 * tileWidth - 1.
                        if (level == LevelLoader.bossLevel) {
                            LevelLoader.tileColumn = edgeX / 200 + 1;
                            continue;
                        }
                        // On other levels it stops the player's firing and switches MainCanvas to
                        // state 17, returning before the movement pass.
                        Player.instance.firing = false;
                        MainCanvas.setState(17);
                        return;
                    }
                    case 35: {
                        this.world.spawnPathObject(slot, null, 1);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 12, 0, 0, 0, 32, 71);
                        if (vertical != 0) {
                            this.world.updateScreenPosition(slot);
                        }
                        continue;
                    }
                    case 100: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 16, 8, 0, 1, 8, 0, 72);
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 101: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 12, 12, 0, 1, 8, 136, 0);
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 102: {
                        this.world.spawnPathObject(slot, null, 99999);
                        this.world.spawnObject(slot, MainCanvas.allSprites, 12, 12, 0, 1, 8, 112, 0);
                        if (vertical != 0) {
                            this.world.shiftObject(slot);
                        }
                        continue;
                    }
                    case 105: {
                        // The type 105 banner is drawn from warnImage and gets no setup beyond
                        // these two calls.
                        this.world.spawnPathObject(slot, null, 999999);
                        this.world.spawnObject(slot, MainCanvas.warnImage, 71, 17, 0, 1, 3, 0, 0);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
    }
    
}
