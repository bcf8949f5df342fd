/*
 * Runs up to eight short-lived sprite effects in fixed slots held as parallel arrays, where a
 * negative life marks a slot free. addAnimation fills a slot with a looping frame strip whose life
 * counts down, while addSprite fills one with a scatter or shake effect whose life counts up to
 * its duration. drawAll is meant to be called once per frame: it draws and advances every live
 * slot itself when its mode is 0 and hands every other mode to drawSlot. Every draw subtracts
 * MainCanvas.cameraY, so stored positions stay in world coordinates.
 */
package ElreRix;

import javax.microedition.lcdui.Graphics;

public class EffectManager {

    /**
     * Set to the most recently constructed manager.
     */
    static EffectManager instance;
    static byte[] sinTable = new byte[256];
    static byte[] cosTable = new byte[256];
    /**
     * Per-slot lifetime: below 0 the slot is free; mode 0 counts it down to -1, while other modes
     * count it up from 0 until it reaches duration.
     */
    byte[] life = new byte[8];
    byte[] baseFrame = new byte[8];
    byte[] frameSpan = new byte[8];
    byte[] spriteWidth = new byte[8];
    byte[] spriteHeight = new byte[8];
    byte[] cycleLength = new byte[8];
    byte[] frameDelay = new byte[8];
    byte[] mode = new byte[8];
    int[] srcX = new int[8];
    int[] srcY = new int[8];
    /**
     * Pieces per side for modes 1 and 4, which split the sprite into scale × scale parts.
     */
    byte[] scale = new byte[8];
    int[] duration = new int[8];
    GameImage[] sprites = new GameImage[8];
    int[] posX = new int[8];
    int[] posY = new int[8];
    byte[] frameIndex = new byte[8];
    byte[] tickCounter = new byte[8];

    public EffectManager() {
        instance = this;
        int tableSize = 256;
        // Scatter offsets for the fragment effects, sampled from the world's 32-entry table
        for (int loopCounter = 0; loopCounter < tableSize; loopCounter++) {
            sinTable[loopCounter] = GameWorld.sinTable[loopCounter * 7 & 31];
            cosTable[loopCounter] = GameWorld.sinTable[(loopCounter * 9 + 56) & 31];
        }
        // Needed because new byte arrays hold 0, which drawAll and both add methods would treat as
        // a live slot.
        clearAll();
    }

    /**
     * Takes the first slot with negative life and does nothing when all eight are busy, centring
     * the sprite on (px, py). Life is frames × ssx × ssy draws stored in a byte: frames 2 to 4
     * with ssx 1 and ssy 2 give 3 × 1 × 2 = 6, so the slot draws 7 times (life 6 down to 0). A
     * product of 128 to 255 becomes negative when cast, which leaves the slot reading as free.
     */
    public final void addAnimation(GameImage image, int firstFrame, int lastFrame, int width, int height, int srcx, int srcy, int px, int py, int ssx, int ssy) {
        byte slot = 0;
        while (slot < 8) {
            if (life[slot] >= 0) {
                slot++;
                continue;
            }
            life[slot] = (byte) ((lastFrame - firstFrame + 1) * ssx * ssy);
            sprites[slot] = image;
            baseFrame[slot] = (byte) firstFrame;
            frameSpan[slot] = (byte) (lastFrame - firstFrame);
            cycleLength[slot] = (byte) ssx;
            frameDelay[slot] = (byte) ssy;
            spriteWidth[slot] = (byte) width;
            spriteHeight[slot] = (byte) height;
            srcX[slot] = srcx;
            srcY[slot] = srcy;
            posX[slot] = px - (width >> 1);
            posY[slot] = py - (height >> 1);
            frameIndex[slot] = 0;
            tickCounter[slot] = 0;
            mode[slot] = 0;
            break;
        }
    }

    /**
     * Walks all eight slots; mode 0 animates and counts down here, and each other mode is drawn
     * and counted by drawSlot.
     */
    public final void drawAll(Graphics graphics) {
        for (int slot = 0; slot < 8; slot++) {
            if (life[slot] >= 0) {
                if (mode[slot] == 0) {
                    // The counter's value before the increment is compared with cycleLength, so
                    // each frame holds for cycleLength + 1 draws and the frame wraps to 0 after
                    // frameSpan.
                    if (tickCounter[slot]++ == cycleLength[slot]) {
                        tickCounter[slot] = 0;
                        if (frameIndex[slot]++ == frameSpan[slot]) {
                            frameIndex[slot] = 0;
                        }
                    }
                    // Stored y is shifted by MainCanvas.cameraY only at draw time.
                    GameImage.drawRegion(graphics, posX[slot], posY[slot] - MainCanvas.cameraY, spriteWidth[slot], spriteHeight[slot], sprites[slot], srcX[slot] + (frameIndex[slot] * spriteWidth[slot]), srcY[slot]);
                    // Once life passes 0 it becomes -1 and the slot can be taken again by either
                    // add method.
                    life[slot]--;
                } else {
                    drawSlot(graphics, slot);
                }
            }
        }
    }

    final void clearAll() {
        for (int i = 0; i < 8; i++) {
            life[i] = -1;
        }
    }

    /**
     * Counted effects start at life 0 and run up to duration. They take the first free slot, and
     * nothing happens when there is none.
     */
    final void addSprite(GameImage image, int x, int y, int width, int height, int sx, int sy, int pieces, int lifetime, int effectMode) {
        byte slot = 0;
        while (slot < 8) {
            if (life[slot] >= 0) {
                slot++;
                continue;
            }
            if (slot != -1) {
                sprites[slot] = image;
                posX[slot] = x;
                posY[slot] = y;
                spriteWidth[slot] = (byte) width;
                spriteHeight[slot] = (byte) height;
                srcX[slot] = sx;
                srcY[slot] = sy;
                scale[slot] = (byte) pieces;
                life[slot] = 0;
                duration[slot] = lifetime;
                mode[slot] = (byte) effectMode;
            }
            break;
        }
    }

    /**
     * Clips to the 101 × 56 area, draws the effect for step t = life, then increments life and
     * frees the slot once it reaches duration. Modes other than 1, 3 and 4 draw nothing but still
     * count toward duration.
     */
    final void drawSlot(Graphics graphics, int slot) {
        graphics.setClip(0, 0, 101, 56);
        byte t = life[slot];
        byte w = spriteWidth[slot];
        byte h = spriteHeight[slot];
        switch (mode[slot]) {
            case 1:
            case 4:
                // scale must be nonzero here, and scale × scale parts read at most that many
                // entries of the 256-entry offset tables. With w and h of 16 and scale 4, each
                // part is 4 × 4, and the part at row 1, col 2 starts 8 right and 4 down of the
                // sprite's corner.
                int partW = w / scale[slot];
                int partH = h / scale[slot];
                boolean drawDots = mode[slot] == 1;
                // Mode 1 draws 2 × 1 dots that move at a quarter of the offset: a table value of 3
                // at t 4 gives (3 × 4) >> 2 = 3 pixels, while mode 4 moves whole image parts the
                // full 12.
                int shift = mode[slot] == 1 ? 2 : 0;
                int counter = 0;
                for (int row = 0; row < scale[slot]; row++) {
                    for (int col = 0; col < scale[slot]; col++) {
                        int bx = posX[slot] + (partW * col);
                        int by = posY[slot] + (partH * row);
                        int px = bx + ((sinTable[counter] * t) >> shift);
                        int py = by + ((cosTable[counter] * t) >> shift);
                        counter++;
                        if (drawDots) {
                            graphics.fillRect(px, py - MainCanvas.cameraY, 2, 1);
                        } else {
                            GameImage.drawRegion(graphics, px, py - MainCanvas.cameraY, partW, partH, sprites[slot], (partW * col) + srcX[slot], (partH * row) + srcY[slot]);
                        }
                    }
                }
                break;
            case 3:
                // t & 1 alternates between 0 and 1, so the sprite shifts one pixel down and right
                // on every other step.
                GameImage.drawRegion(graphics, posX[slot] + (t & 1), (posY[slot] + (t & 1)) - MainCanvas.cameraY, w, h, sprites[slot], srcX[slot], srcY[slot]);
                break;
        }
        life[slot]++;
        if (life[slot] >= duration[slot]) {
            life[slot] = -1;
        }
    }
}
