package ElreRix;

import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Graphics;

/**
 * The single player ship. The constructor stores itself in instance, and much of its state is
 * static, so a second Player would share aim, lives, phase, velocity and animTick with the first.
 */
public class Player {

    static Player instance;
    int bombs = 0;                      // Bomb count, reset after losing a life (5 or 3, see resetBombs)
    boolean dead = false;               // Is the player dead?
    int spriteFrame = 0;                // 0=straight, 1=up, 2=down (tilt animation)

    final int shipWidth    = 20;        // Ship sprite width
    final int shipHeight   = 11;        // Ship sprite height
    final int introLives   = 5;
    final int startLives   = 5;
    final int bulletSize   = 12;
    final int burstSize    = 6;

    int x       = 0;                    // World X position (absolute, updated with scrollX)
    int y       = 0;                    // World Y position (absolute, updated with scrollY)
    int screenX = 0; 
    int screenY = 0;                    // Screen position (used for drawing)

    // ========== Bullets ==========
    static byte shotCount = 4;          // Max simultaneous bullets
    int[]  shotX;                       // Bullet X positions
    int[]  shotY;                       // Bullet Y positions
    byte[] shotDx;                      // Bullet X velocities
    byte[] shotDy;                      // Bullet Y velocities
    byte[] shotActive;                  // 0=dead, 1=alive
    static int[]  shotBuffer = new int[shotCount];
    int[]  shotAge;
    int[]  shotFrame;
    byte[] shotKind;                    // Weapon type the bullet was fired with (0-3)

    // ========== Weapon System ==========
    static byte weaponType;             // Current weapon (0-3)
    static byte aim;                    // 0=forward, 1=vertical, 2=backward
    byte shotWidth;                     // Set per weapon
    byte shotHeight;                    // Set per weapon
    byte shotInterval = 9;              // Frames between shot cycles (lower = faster)

    // ========== Game Phase ==========
    static byte phase = -1;             // 0=intro, 1=blinking, 2=playing
    static byte lives;                  // Remaining lives
    static int  maxSpeed;               // Movement speed limit

    // ========== Velocity ==========
    static int velX = 0;                // X velocity (for smooth acceleration)
    static int velY = 0;                // Y velocity
    /**
     * Reset to 0 by setPhase and advanced once per draw call, so phase timings count drawn frames.
     * LevelLoader reads its low bit for the shake offset.
     */
    static int animTick = 0;            // Animation timer
    static int shotDamage;              // Set per weapon

    // ========== Shield Particles ==========
    byte particleCount = 2;             // Max particle count (shield orbs)
    final int hitWidth = 6;             // Particle sprite width
    final int hitHeight = 6;            // Particle sprite height
    /**
     * Also the loop bound for the particle arrays, which hold particleCount entries. setWeapon
     * caps it at 2 to keep indices in range.
     */
    byte activeParticles = 0;           // Number of active shield orbs (0-2), each absorbs one hit
    /**
     * Field initializers run in textual order, so particleCount must stay declared above these
     * arrays or they get length 0.
     */
    int[] particleX = new int[particleCount];        // Particle world X positions
    int[] particleY = new int[particleCount];        // Particle world Y positions
    int[] particleScreenX = new int[particleCount];  // Particle screen X (for drawing)
    int[] particleScreenY = new int[particleCount];  // Particle screen Y (for drawing)
    boolean firing;                     // Auto-fire active?
    final int gunOffset = 8;
    static boolean flip = false;        // Toggles a one-pixel X offset of forward/backward shots
    /**
     * Byte counter that wraps from 127 to -128. Java's % keeps the sign, so negative multiples of
     * 9 still give 0 and firing continues, but the gap at the wrap is shorter: 126 fires, then
     * -126 four ticks later.
     */
    static byte globalTick = 0;         // Global shot cycle counter
    static byte spareTick = 0;

    // ========== Intro Animation Positions ==========
    int starCount = 4;                  // Number of intro stars
    /**
     * With the interpolation in draw, stars sit on these corners at animTick 15. Earlier ticks
     * place them beyond the corners, outside the 96x64 area.
     */
    int[] startX = new int[]{0, 96, 96, 0};    // Star start X (corners)
    int[] startY = new int[]{0, 0, 64, 64};     // Star start Y (corners)
    final int halfWidth = 8;

    // ================================================================
    // Constructor — initialize bullet arrays and set intro phase
    // ================================================================
    public Player() {
        // Allocate bullet arrays
        shotX = new int[shotCount];
        shotY = new int[shotCount];
        shotDx = new byte[shotCount];
        shotDy = new byte[shotCount];
        shotActive = new byte[shotCount];
        shotAge = new int[shotCount];
        shotFrame = new int[shotCount];
        shotKind = new byte[shotCount];

        instance = this;

        // Deactivate all bullets
        for (int i = 0; i < shotCount; i++) {
            shotActive[i] = 0;
        }

        // Start with intro animation (ship flies in)
        setPhase((byte) 0);
    }

    // ================================================================
    // Reset — set lives based on selected pilot gender
    // 3 lives for male, 5 lives for female
    // ================================================================
    public final void reset() {
        if (MainCanvas.textRenderer.selectedMale) lives = 3;
        else lives = 5;
        dead = false;
        setWeapon(0);
    }

    // ================================================================
    // setPhase — transition between game phases
    //   0 = intro (stars converge on the ship position)
    //   1 = blinking ship, auto-fire starts
    //   2 = normal gameplay
    // ================================================================
    final void setPhase(byte newPhase) {
        boolean vertical = LevelLoader.tileMode[LevelLoader.levelIndex] == 1;
        phase = newPhase;
        animTick = 0;

        if (newPhase == 0) {
            // Intro: place the ship near the left of the view
            if (vertical) {
                // Camera-relative offset (8, 23). The intro stars in draw converge on the same
                // screen point.
                this.x = MainCanvas.cameraX + 8;
                this.y = MainCanvas.cameraY + 28 - 5;
            } else {
                this.x = MainCanvas.cameraX + 8;
                this.y = MainCanvas.cameraY + 28 - 5;
            }
            setAim(0);
            setMaxSpeed(3);
            velX = 0; velY = 0; animTick = 0;
            firing = false;
        } else if (newPhase == 1) {
            // Only phase 1 turns firing on. Phase 2 keeps it, and phase 0 turns it off again.
            firing = true;
        }
    }

    // ================================================================
    // loseLife — deduct a life when player takes a hit
    // If particles are active, just remove one particle instead.
    // ================================================================
    final void loseLife(int amount) {
        // Vibrates on every hit, including one absorbed by a shield orb.
        if (MainCanvas.vibrationOn) Vibrator.triggerVibrator(1200);

        if (activeParticles > 0) {
            // Particle absorbs the hit
            activeParticles--;
        } else {
            // No particles — lose a life
            setWeapon(0);
            MainCanvas.playMelody(2);
            // Trigger death explosion animation
            // Effects take screen x and world y (drawAll subtracts MainCanvas.cameraY), so screenX
            // and y are meant.
            EffectManager.instance.addAnimation(MainCanvas.allSprites, 0, 2, 24, 30, 0, 30, this.screenX + 10, this.y + 5, 3, 1);
            MainCanvas.needsRedraw = true;
            // The game ends only below zero, so 3 lives allow four lost lives: 3, 2, 1 and 0
            // survive, and -1 ends the game.
            lives--;

            if (lives < 0) {
                // No lives left — game over
                MainCanvas.instance.frameCounter = 0;
                dead = true;
            } else {
                // Still have lives — reset aim, weapon and position
                setAim(0);
                setWeapon(0);
                // Replays the intro: the ship returns to its start offset, firing stops and
                // animTick restarts for the star animation.
                setPhase((byte) 0);
                resetBombs();
            }
        }
    }

    // ================================================================
    // setMaxSpeed — set movement speed limit
    // ================================================================
    final void setMaxSpeed(int speed) {
        maxSpeed = speed;
    }

    // ================================================================
    // setAim — rotate shooting direction
    // Aim options depend on level:
    //   Early levels (0-2): forward only
    //   Mid levels (3-4): forward + vertical
    //   Late levels (5+): forward + vertical + backward
    // Special: aim == -1 rotates through available directions
    // ================================================================
    final static void setAim(int newAim) {
        int maxAim = 2;
        if      (LevelLoader.levelIndex < 3) maxAim = 0;
        else if (LevelLoader.levelIndex < 5) maxAim = 1;

        // Only -1 cycles within the level's range. Explicit values are stored without checking
        // maxAim.
        if (newAim == -1) {
            // Cycle to next aim direction
            aim++;
            // Example on level 3 (maxAim 1): aim goes 0, 1, 0.
            if (aim > maxAim) aim = 0;
        } else {
            aim = (byte) newAim;
        }
    }

    // ================================================================
    // setWeapon — change weapon type and fire parameters
    // Also increases particle count (shield orbs) per pickup.
    //   0, 2 = single shots (2 uses sprite bullets)
    //   1, 3 = double shots (3 uses sprite bullets)
    // ================================================================
    final void setWeapon(int newWeapon) {
        // Cap weapon at 3
        if (newWeapon > 3) newWeapon = 3;

        // Each weapon pickup adds one shield particle
        if (newWeapon > 0) {
            // Orbs are only added here. setWeapon(0) never removes them, so a reset to weapon 0
            // keeps the existing orbs.
            activeParticles++;
            if (activeParticles > 2) activeParticles = 2;
        }

        weaponType = (byte) newWeapon;

        if (weaponType == 0 || weaponType == 1) {
            // shotInterval is 9 for every weapon, so all weapons spawn on the same 9-tick cycle in
            // updateShots.
            shotWidth = 3; shotHeight = 1; shotInterval = 9; shotDamage = 9;
        } else if (weaponType == 2 || weaponType == 3) {
            shotWidth = 5; shotHeight = 8; shotInterval = 9; shotDamage = 15;
        }
    }

    // ================================================================
    // updateShots — move all bullets and spawn new ones if firing
    // ================================================================
    final void updateShots() {
        globalTick++;

        // Screen boundaries (with small margin for off-screen check)
        int minX = MainCanvas.cameraX - 4;
        // Bounds are world coordinates: the camera position plus the 101x56 view, with a small
        // margin on the left, top and bottom.
        int maxX = MainCanvas.cameraX + 101;
        int minY = MainCanvas.cameraY - 2;
        int maxY = MainCanvas.cameraY + 56 + 2;

        // Level scroll speed offset (background scroll moves bullets too)
        byte dxBase = LevelLoader.scrollX[LevelLoader.levelIndex];
        // Adding the level scroll keeps bullets moving with the world. Example on level index 6
        // (scrollX 3): a forward shot moves 8 pixels per tick and a backward one -2.
        byte dyBase = LevelLoader.scrollY[LevelLoader.levelIndex];

        // Move all active bullets
        for (int i = 0; i < shotCount; i++) {
            if (shotActive[i] > 0) {
                shotX[i] += shotDx[i] + dxBase;
                shotY[i] += shotDy[i] + dyBase;
                // Deactivate if off-screen
                if (shotX[i] > maxX || shotY[i] < minY || shotY[i] > maxY || shotX[i] < minX) {
                    // The check comes after moving, so a slot freed here can be reused by a spawn
                    // later in this same call.
                    shotActive[i] = 0;
                }
            }
        }

        // Spawn new bullets
        if (firing && globalTick % shotInterval == 0) {
            // Spawning comes after movement, so new bullets first move on the next tick. The spawn
            // sits 2 pixels inside the nose.
            int sx = this.x + shipWidth - 2;                             // Bullet spawn X (gun nose)
            int sy = this.y + (weaponType == 2 ? 1 : 6);             // Weapon 2 starts higher

            flip = !flip;                                            // Toggle one-pixel X offset

            if (weaponType == 0 || weaponType == 2) {
                // Single shots
                if (aim == 0) {
                    // Forward shot — X alternates by one pixel
                    addShot(sx + (flip ? 1 : 0), sy + 1, 5, 0);
                } else if (aim == 2) {
                    // Backward shot
                    addShot(sx + (flip ? 1 : 0) - 20, sy + 1, -5, 0);
                } else {
                    // Vertical shots (up + down)
                    addShot(sx - 12, sy - 3, 0, -5);
                    addShot(sx - 12, sy + 6, 0, 5);
                }
            } else if (weaponType == 1) {
                // Double shots, only while at most 2 bullets are active
                if (shotActive[0] + shotActive[1] + shotActive[2] + shotActive[3] > 2) return;
                // This branch is reached only when at most 2 of slots 0-3 are active. That count
                // is fixed to four slots. With 2 active, the four-shot vertical pattern fits only
                // 2 bullets and addShot drops the rest.
                if (aim == 0) {
                    // Double forward shots
                    addShot(sx + (flip ? 1 : 0), sy + 2, 5, 0);
                    addShot(sx + (flip ? 1 : 0), sy - 2, 5, 0);
                } else if (aim == 2) {
                    // Double backward shots
                    addShot(sx + (flip ? 1 : 0) - 20, sy + 2, -5, 0);
                    addShot(sx + (flip ? 1 : 0) - 20, sy - 2, -5, 0);
                } else {
                    // Double up + double down
                    addShot(sx - 14, sy - 3, 0, -4);
                    addShot(sx - 8,  sy - 3, 0, -4);
                    addShot(sx - 14, sy + 6, 0,  4);
                    addShot(sx - 8,  sy + 6, 0,  4);
                }
            } else if (weaponType == 3) {
                // Double sprite shots, only while at most 2 bullets are active
                if (shotActive[0] + shotActive[1] + shotActive[2] + shotActive[3] > 2) return;
                if (aim == 0) {
                    // Forward: 2 shots one after the other
                    addShot(sx, sy - 5, 4, 0);
                    addShot(sx + 5, sy - 5, 4, 0);
                } else if (aim == 2) {
                    // Backward: 2 shots one after the other
                    addShot(sx - 20, sy - 5, -4, 0);
                    addShot(sx - 20 - 5, sy - 5, -4, 0);
                } else if (aim == 1) {
                    // Vertical: 2 up + 2 down
                    addShot(sx - 10, sy - 3, 0, -4);
                    addShot(sx - 10, sy - 8, 0, -4);
                    addShot(sx - 10, sy + 6, 0,  4);
                    addShot(sx - 10, sy + 11, 0, 4);
                }
            }
        }
    }

    // ================================================================
    // addShot — find an inactive bullet slot and activate it
    // ================================================================
    final void addShot(int px, int py, int dx, int dy) {
        // Takes the lowest free slot. When all four slots are busy, the shot is silently dropped.
        for (int i = 0; i < shotCount; i++) {
            if (shotActive[i] > 0) continue;           // Skip active bullets
            shotKind[i] = weaponType;                    // Bullet appearance matches weapon
            shotActive[i] = 1;
            shotX[i] = px; shotY[i] = py;
            // Velocities are stored as bytes. The values used here, ±4 and ±5, fit.
            shotDx[i] = (byte) dx; shotDy[i] = (byte) dy;
            break;
        }
    }

    // ================================================================
    // drawShots — render all active bullets (screen-space)
    // ================================================================
    final void drawShots(Graphics g) {
        if (dead) return;

        int camX = MainCanvas.cameraX;
        int camY = MainCanvas.cameraY;

        for (int i = 0; i < shotCount; i++) {
            if (shotActive[i] <= 0) continue;

            // Convert world position to screen position
            int sx = shotX[i] - camX;
            int sy = shotY[i] - camY;

            if (shotKind[i] <= 1) {
                // Weapons 0 and 1 — small line bullet
                g.setColor(0);                          // Black bullet
                // Limits line bullets to the 101x56 playfield. drawRegion resets the clip to
                // 101x64 after each sprite, so the clip is set again for every bullet.
                g.setClip(0, 0, 101, 56);
                if (shotDx[i] > 0) {
                    // Moving right — horizontal bullet
                    g.fillRect(sx + 1, sy - 1, 4, 2);
                } else if (shotDx[i] < 0) {
                    // Moving left — horizontal bullet
                    g.fillRect(sx + 1, sy - 1, 4, 2);
                } else {
                    // Moving up/down — vertical bullet
                    g.fillRect(sx + 1, sy - 1, 2, 4);
                }
            } else {
                // Weapons 2 and 3 — sprite-based bullets
                if (shotKind[i] == 2 || shotKind[i] == 3) {
                    if (shotDx[i] > 0) {
                        // Right
                        GameImage.drawRegion(g, sx, sy, 5, 8, MainCanvas.all3Sprites, 24, 62);
                    } else if (shotDx[i] == 0) {
                        // Vertical
                        if (shotDy[i] > 0) {
                            // Down
                            GameImage.drawRegion(g, sx, sy, 8, 5, MainCanvas.all3Sprites, 64, 62);
                        } else {
                            // Up
                            GameImage.drawRegion(g, sx, sy, 8, 5, MainCanvas.all3Sprites, 48, 62);
                        }
                    } else {
                        // Left
                        GameImage.drawRegion(g, sx, sy, 5, 8, MainCanvas.all3Sprites, 56, 62);
                    }
                }
            }
        }
    }

    // ================================================================
    // update — main player physics: movement, phase handling, particles
    //
    // Physics: Uses velocity-based movement with smooth acceleration/deceleration.
    // Each direction key adds velocity, and when released velocity decays to 0.
    //
    // Phases:
    //   0 = Intro: only the level scroll is applied
    //   1 = Blinking: full control
    //   2 = Playing: full control
    // ================================================================
    public final void update() {
        // Move along with the level scroll
        this.x += LevelLoader.scrollX[LevelLoader.levelIndex];
        // Applied in every phase, including the intro and auto-fly, so the ship keeps pace with
        // the level scroll.
        this.y += LevelLoader.scrollY[LevelLoader.levelIndex];

        int camX = MainCanvas.cameraX;
        int camY = MainCanvas.cameraY;

        // The screen position is not refreshed during the intro. draw does not show the ship in
        // phase 0.
        if (phase == 0) return;                             // Intro handled by player.draw()

        // ---- States 17 and 3: auto-fly (down on vertical levels, right otherwise) ----
        if (MainCanvas.state == 17 || MainCanvas.state == 3) {
            // There is no input or clamping in this branch, so the ship can leave the view.
            if (LevelLoader.scrollY[LevelLoader.levelIndex] == 1) {
                this.y++;
            } else {
                this.x += 3;
            }
            this.screenX = this.x - camX;
            screenY = this.y - camY;

            // Clear particle screen positions (offscreen)
            for (int i = 0; i < activeParticles; i++) {
                // -100 puts the 6x6 orbs fully past the left and top edges, so drawRegion returns
                // without drawing.
                particleScreenX[i] = -100;
                particleScreenY[i] = -100;
            }
            return;
        }

        // ---- Normal gameplay: velocity-based movement ----
        int keys = MainCanvas.keyFlags;

        // Horizontal movement with acceleration
        if (keys == 1) {
            // Left pressed — accelerate left
            if (velX > -maxSpeed) velX--;
        } else if (keys == 2) {
            // Right pressed — accelerate right
            if (velX < maxSpeed) velX++;
        } else if (velX != 0) {
            // No input — decelerate to zero
            if (velX > 0) velX--; else velX++;
        }
        // keys is matched with ==, so one code applies per tick: at most one axis accelerates
        // while the other decays. Example with maxSpeed 3 and right held: velX goes 1, 2, 3, 3,
        // then 2, 1, 0 after release.
        this.x += velX;
        // Reset every tick, so the tilt shows only while up or down is held. draw reads frame n at
        // source X n*20.
        spriteFrame = 0;                                    // Default: straight pose

        // Vertical movement with acceleration
        if (keys == 4) {
            // Up pressed — tilt up
            spriteFrame = 1;
            if (velY > -maxSpeed) velY--;
        } else if (keys == 8) {
            // Down pressed — tilt down
            spriteFrame = 2;
            if (velY < maxSpeed) velY++;
        } else if (velY != 0) {
            // No input — decelerate to zero
            if (velY > 0) velY--; else velY++;
        }
        this.y += velY;

        // Diagonal movement — bonus speed
        if (keys == 49) { this.x -= 2; this.y -= 2; }       // Up-left
        else if (keys == 51) { this.x += 2; this.y -= 2; }  // Up-right
        else if (keys == 55) { this.x -= 2; this.y += 2; }  // Down-left
        else if (keys == 57) { this.x += 2; this.y += 2; }  // Down-right

        // Clamp to screen bounds
        if (this.x < camX + 1) this.x = camX + 1;
        else if (this.x > camX + 101 - shipWidth) this.x = camX + 101 - shipWidth;
        // All movement is applied before clamping. y stays within camY+1..camY+45 (56 minus height
        // 11), and x was clamped likewise to camX+1..camX+81. Velocity is not zeroed, so a held
        // key keeps pressing against the edge.
        if (this.y < camY + 1) this.y = camY + 1;
        else if (this.y > camY + 56 - shipHeight) this.y = camY + 56 - shipHeight;

        // Update screen-space position
        this.screenX = this.x - camX;
        screenY = this.y - camY;

        // ---- Update shield particles ----
        // Particles orbit around the ship on an ellipse;
        // the phase offset between them depends on how many there are
        for (int i = 0; i < activeParticles; i++) {
            // With two orbs the offset is 16, half of the 32-entry sine table, which puts them on
            // opposite sides.
            int orbit = i * (activeParticles == 1 ? 0 : activeParticles == 2 ? 16 : 10);
            int centerX = this.x + 10;
            int centerY = this.y + 5;
            // Orbit using precomputed sine table
            particleX[i] = centerX + (GameWorld.sinTable[animTick + 8 + orbit & 0x1f] * 13 >> 3) - 3;
            // + binds tighter than &, so the whole index wraps to 0-31. The extra 8 in X is a
            // quarter turn, so the orbs trace an ellipse with X scaled by 13/8 and Y by 8/8. The
            // -3 centres each 6x6 orb on the ship's middle (x+10, y+5).
            particleY[i] = centerY + (GameWorld.sinTable[animTick + orbit & 0x1f] * 8 >> 3) - 3;
            // Convert to screen-space for drawing
            particleScreenX[i] = particleX[i] - camX;
            particleScreenY[i] = particleY[i] - camY;
        }

        // ---- Death check: level's top and bottom limits ----
        if (!this.dead) {
            // Both values come from the level file's first two bytes, and 0 disables that limit.
            // They are compared against world y.
            if (GameWorld.topLimit != 0 && this.y < GameWorld.topLimit) {
                loseLife(-1);
            } else if (GameWorld.bottomMargin != 0 && this.y + shipHeight > 80 - GameWorld.bottomMargin) {
                loseLife(-1);
            }
        }
    }

    // ================================================================
    // draw — render the player ship and particles
    // Also handles intro fly-in animation and blinking.
    // ================================================================
    public final void draw(Graphics g) {
        // animTick advances only while the ship is alive and drawn.
        if (dead) return;
        animTick++;

        switch (phase) {
            case 0:
                // Intro: stars fly from the corners to the ship position,
                // then the blinking phase starts at frame 23
                if (animTick < 23) {
                    int targetY = 23;
                    for (int i = 0; i < starCount; i++) {
                        // Example: at animTick 19 the star starting at x 96 is at 96 + (-88*4 >>
                        // 3) = 52, halfway. At 23 every star reaches (8, 23).
                        GameImage.drawRegion(g,
                            startX[i] + ((8 - startX[i]) * (animTick - 15) >> 3),
                            startY[i] + ((targetY - startY[i]) * (animTick - 15) >> 3),
                            6, 6, MainCanvas.allSprites, 160, 6);
                    }
                    return;
                }
                // Resets animTick to 0 and returns, so the ship first appears on the next frame.
                setPhase((byte) 1);
                return;

            case 1:
                // Blinking ship (alternates visible/invisible)
                if (animTick < 30) {
                    // Also skips the orbs, since both are drawn below.
                    if ((animTick & 1) == 0) return;  // Blink — skip drawing every other frame
                } else {
                    // The ship is still drawn this frame. Phase 2 has no case and falls through to
                    // drawing.
                    setPhase((byte) 2);                 // Blinking over — normal gameplay
                }
                break;
        }

        // Draw the ship sprite (with tilt animation: center, tilt-up, tilt-down)
        GameImage.drawRegion(g, this.screenX, screenY, shipWidth, shipHeight,
            MainCanvas.allSprites, spriteFrame * shipWidth, 0);

        // Draw shield particles orbiting the ship
        for (int i = 0; i < activeParticles; i++) {
            GameImage.drawRegion(g, particleScreenX[i], particleScreenY[i],
                hitWidth, hitHeight, MainCanvas.allSprites, 160, 0);
        }
    }

    // ================================================================
    // clearShots — deactivate all bullets
    // ================================================================
    final void clearShots() {
        for (int i = 0; i < shotCount; i++) {
            shotActive[i] = 0;
        }
    }

    // ================================================================
    // resetBombs — reset the bomb count after losing a life
    // 5 for male pilot, 3 for female
    // ================================================================
    final void resetBombs() {
        if (MainCanvas.textRenderer.selectedMale) bombs = 5;
        else bombs = 3;
    }
}
