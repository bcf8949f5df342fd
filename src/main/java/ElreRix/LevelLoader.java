package ElreRix;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Per-level data lives in parallel static tables indexed by levelIndex. Each table must keep one
 * entry per level, 11 in all.
 */
public class LevelLoader {

    static byte[] dropFlags;                                // Per-object flags (100, 101, 102 at random slots)
    static LevelLoader instance;

    /**
     * Levels 9 and 10 both preload /lev6.png. Only this level also loads the boss background.
     */
    static byte bossLevel = 10;                     // Level with the special end background (index 10)
    static byte levelCount = 11;                    // Total number of levels (0-10)
    static byte levelIndex = 0;                     // Current level index (0-10)

    static final String[] levelFiles = {
        "/1", "/2", "/3", "/4", "/5", "/6",
        "/7", "/8", "/9", "/10", "/11"
    };                                                      // Level data files (.lev format)
    static final String[] imageNames = {
        "/space1", "/space1", "/base2", "/base2",
        "/basev", "/basev", "/space1", "/base2",
        "/base2", "/base2", "/base2"
    };                                                      // Background image for each level
    static final String[] levelNames = {
        "Level 1-A", "Level 1-B", "Level 2-A", "Level 2-B",
        "Level 3-A", "Level 3-B", "Level 4-A", "Level 5-A",
        "Level 5-B", "Level 6-A", "Level 6-B"
    };                                                      // Level display names
    static byte[] scrollX = {1, 1, 1, 1, 0, 0, 3, 1, 1, 1, 1}; // Horizontal scroll per level
    /**
     * scrollX and scrollY are added, in pixels, to the player and its bullets every tick.
     */
    static byte[] scrollY = {0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0}; // Vertical scroll per level
    static byte[] tileMode = {0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0}; // Tile mode (0=horizontal, 1=vertical)
    /**
     * drawLevelTile decrements this on every call, so it goes negative while idle. Any positive
     * value starts a shake. Set it above 30 so the final boss is created as it passes 30.
     */
    static int shakeTimer = 0;                              // Screen shake timer

    int tileWidth;                                           // Background tile width
    int tileHeight;                                          // Background tile height
    static GameImage currentImage;                           // Current background tileset image
    static GameImage bossImage;                              // Boss background image
    static GameImage backImage;                              // "/lev6.png" image for the last two levels
    static int killCount;
    /**
     * loadLevel sets this to 999, which places the boss switch at x = tileWidth * 999.
     */
    static int tileColumn;                                   // Tile column where the boss image starts

    public LevelLoader() {
        instance = this;
    }

    // ================================================================
    // releaseImages — free all background tile images and level data
    // ================================================================
    final void releaseImages() {
        // Dropping every reference before gc lets the old level's images and arrays be collected
        // before the next level loads.
        currentImage = null;
        GameWorld.scriptTypes = null;
        GameWorld.scriptTriggers = null;
        GameWorld.scriptOffsets = null;
        bossImage = null;
        backImage = null;
        System.gc();
    }

    // ================================================================
    // loadLevel — load all data for a level from its .lev file
    // Also resets the game world state for the new level.
    //
    // Level file format:
    //   byte 0: top limit for the player (0 = none)
    //   byte 1: bottom margin for the player (0 = none)
    //   bytes 2-3: objectCount (little-endian short)
    //   then objectCount×4 bytes: [type, value_lo, value_hi, offset]
    //
    // After loading, random object slots are flagged with 102
    // (9 times) and 101/100 (twice each), seeded by the current time.
    // ================================================================
    final void loadLevel(int level) {
        System.gc();
        GameWorld.pendingEvent = 0;
        GameWorld.sinSeedA = 0;
        GameWorld.sinSeedB = 0;
        // Score is cleared only when starting from level 0.
        if (level == 0) GameWorld.score = 0;       // Reset score at game start
        levelIndex = (byte) level;
        tileColumn = 999;
        killCount = 0;

        try {
            // Load background tileset image
            releaseImages();
            // Old images are released first. If this load fails, loadImage returns null and
            // getWidth throws into the catch below, skipping the rest of the load.
            currentImage = GameImage.loadImage(imageNames[level].concat(".png"));
            tileWidth = currentImage.getWidth();
            tileHeight = currentImage.getHeight();
            System.gc();

            // Preload extra images for the last two levels
            if (level == bossLevel || level == bossLevel - 1)
                backImage = GameImage.loadImage("/lev6.png");
            if (level == bossLevel) {
                // Both fields reference the same image, so it is loaded once.
                MainCanvas.bosImage = backImage;
                System.gc();
                bossImage = GameImage.loadImage("/basefin.png");
            }

            // Read level data file from .lev format
            InputStream in = getClass().getResourceAsStream(levelFiles[level].concat(".lev"));
            GameWorld.topLimit = (byte) in.read();             // Top limit
            GameWorld.bottomMargin = (byte) in.read();             // Bottom margin

            // Read objectCount (2 bytes, little-endian)
            int objectLo = in.read();
            int objectHi = in.read();
            // Example: bytes 0x2C, 0x01 give 300 objects.
            GameWorld.objectCount = (short)(((objectHi & 0xFF) << 8) + (objectLo & 0xFF));

            // Read object data (4 bytes per object)
            byte[] data = new byte[GameWorld.objectCount * 4];
            in.read(data);
            GameWorld.scriptTypes = new byte[GameWorld.objectCount];
            GameWorld.scriptTriggers = new short[GameWorld.objectCount];
            GameWorld.scriptOffsets = new short[GameWorld.objectCount];

            // Deserialize into structure-of-arrays format
            for (int i = 0; i < GameWorld.objectCount; i++) {
                int off = i * 4;
                GameWorld.scriptTypes[i] = data[off];                                    // Object type
                // Uses the same little-endian order as the count.
                GameWorld.scriptTriggers[i] = (short)(((data[off + 2] & 0xFF) << 8) + (data[off + 1] & 0xFF)); // 16-bit value
                GameWorld.scriptOffsets[i] = data[off + 3];                                    // Signed offset
            }
            in.close();
        } catch (Exception e) {
            // Silently handle load errors
        }

        // ---- Object slot flags ----
        // Random slots (time-seeded, step 5) get flag 102 nine times,
        // then 101 and 100 twice each.
        dropFlags = new byte[GameWorld.objectCount];
        // 0 means unflagged.
        for (int i = 0; i < GameWorld.objectCount; i++) dropFlags[i] = 0;

        long seed = System.currentTimeMillis();
        // Indices fall in 0..objectCount-3, so the last two objects are never flagged. The time is
        // positive, so indices are never negative.
        long modulus = GameWorld.objectCount - 2L;

        // Place 9 flags of type 102
        for (int i = 0; i < 9; i++) {
            // 13 picks step by 5, so slots can repeat and a later flag overwrites an earlier one.
            // With modulus 10 only two distinct slots are hit, and the 101/100 flags overwrite any
            // 102 there.
            seed = seed + 5L;
            int idx = (int)(seed % modulus);
            dropFlags[idx] = 102;
        }

        // Place 2 pairs of flags (types 101 and 100)
        for (int i = 0; i < 2; i++) {
            seed = seed + 5L;
            int idx = (int)(seed % modulus);
            dropFlags[idx] = 101;
            seed = seed + 5L;
            idx = (int)(seed % modulus);
            dropFlags[idx] = 100;
        }

        GameWorld.dropIndex = 0;
    }

    // ================================================================
    // drawLevelTile — draw the scrolling background tile
    //
    // Handles two modes:
    // 1) Normal level: tiles repeat seamlessly as the player scrolls
    // 2) Boss level: switches from normal tiles to the boss image,
    //    which is then held at its right edge
    //
    // Shake effect: while shakeTimer counts down, the view is offset
    // by one pixel on odd frames; at 30 the final boss is created.
    // ================================================================
    final void drawLevelTile(Graphics g, int x, int y, int w, int h) {
        GameImage imgLeft = currentImage;
        GameImage imgRight = currentImage;

        if (levelIndex == bossLevel) {
            // x is the view's left edge in world pixels and w is its width. The boss image starts
            // at tileWidth * tileColumn.
            if (x < tileWidth * tileColumn - w) {
                imgLeft = imgRight = currentImage;
            } else if (x >= tileWidth * tileColumn) {
                imgLeft = imgRight = bossImage;
                // Holds the view at the right edge of the boss image, which is addressed with the
                // tileset's width.
                if (x > tileWidth * (tileColumn + 1) - w)
                    x = tileWidth * (tileColumn + 1) - w;
            } else {
                imgLeft = currentImage;
                imgRight = bossImage;
            }
        }

        // x and y must be non-negative, because % keeps the sign.
        int srcX = x % tileWidth;
        int srcY = y % tileHeight;

        // Pre-decrement, so the timer falls on every call. While it is positive, a full-width draw
        // is offset one pixel on odd animTick values.
        if (--shakeTimer > 0) {
            if (tileWidth >= srcX + w) {
                GameImage.drawRegion(g, Player.animTick & 1, Player.animTick & 1, w, h, imgLeft, srcX, srcY);
            } else {
                GameImage.drawRegion(g, 0, 0, tileWidth - srcX, h, imgLeft, srcX, srcY);
                // Example: with tileWidth 128, srcX 100 and w 101, 28 pixels come from imgLeft at
                // 100, then 73 from imgRight at 0.
                GameImage.drawRegion(g, tileWidth - srcX, 0, w + srcX - tileWidth, h, imgRight, 0, srcY);
            }
            // Runs once per countdown, on the call where the timer reaches 30.
            if (shakeTimer == 30) GameWorld.instance.createFinalBoss();
        } else if (tileMode[levelIndex] == 0 || tileMode[levelIndex] == 2) {
            // Modes 0 and 2 tile horizontally. Mode 1 splits vertically below.
            if (tileWidth >= srcX + w) {
                GameImage.drawRegion(g, 0, 0, w, h, imgLeft, srcX, srcY);
            } else {
                GameImage.drawRegion(g, 0, 0, tileWidth - srcX, h, imgLeft, srcX, srcY);
                GameImage.drawRegion(g, tileWidth - srcX, 0, w + srcX - tileWidth, h, imgRight, 0, srcY);
            }
        } else {
            if (tileHeight >= srcY + h) {
                GameImage.drawRegion(g, 0, 0, w, h, currentImage, srcX, srcY);
            } else {
                GameImage.drawRegion(g, 0, 0, w, tileHeight - srcY, imgLeft, srcX, srcY);
                GameImage.drawRegion(g, 0, tileHeight - srcY, w, h + srcY - tileHeight, imgRight, srcX, 0);
            }
        }
    }
}
