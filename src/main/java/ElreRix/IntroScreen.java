/*
 * Draws the story screens shown before a level and the results and credits screens shown after
 * one, one frame per render call. start picks intro or outro mode with a phase and a stage and
 * zeroes tick; render draws the current phase and usually advances tick; advance moves to the next
 * phase, and its return value says whether another phase follows. Images are loaded lazily when a
 * phase first needs them and dropped by releaseImages on every advance, so each phase reloads its
 * own. Text goes through drawText, which copies each 4-pixel glyph of a font strip into a small
 * scratch image before blitting it.
 */
package ElreRix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen {

    /**
     * Selects the screen that render shows: intro mode draws phases -1 to 2, outro mode draws
     * phases 1 and 2, and any other value draws nothing.
     */
    public int phase = -100;
    /**
     * Set by start: true runs the pre-level screens, false the cleared and credits screens.
     */
    private boolean introMode = true;
    private Image textImage;
    private Graphics textGraphics;
    public int stage = -1;
    private GameImage fontImage;
    private GameImage mapImage = null;
    private GameImage finalImage = null;
    private GameImage frameImage = null;
    private GameImage playerImage = null;
    private GameImage manImage = null;
    private GameImage womanImage = null;
    private GameImage clearedImage = null;
    private GameImage creditImage = null;
    /**
     * Frame counter within the current phase; start and advance reset it to 0, and most phases
     * increment it once per render.
     */
    public int tick = -1;
    /**
     * Chooses which character's marker blinks on the selection screen.
     */
    public boolean selectedMale = true;
    /**
     * Indexed by the chapter from stageIndex; each of these three arrays holds six entries.
     */
    private final String[] dates = {"APRIL 22ND", "MAY 13TH  ", "MAY 14TH ", "JUNE 17TH", "AUGUST 23RD", "AUGUST 24TH "};
    private final String[] times = {"10.53 PM", "8.00 PM", "0.18 AM", "9.15 AM", "1.03 PM", "7.20 PM"};
    private final String[] locations = {"SPACE", "ALIEN BASE", "ENERGY PIPELINE", "RING OF SATURN", "POWER STATION", "MOTHER SHIP"};
    /**
     * Seven pages shown in order while creditIndex runs from 0 to 6; each \n starts a new 7-pixel
     * line in drawText.
     */
    private final String[] credits = {"PROJECT \n     MANAGER\n\nADAM \n     BRENNER\nTAO MIN\n\n\n", "\nGAME DESIGN\n\nTAO MIN\n\n\n", "\nGRAPHICS\n\nSU RONG PEI", "PROGRAMME\n\nQIN LEI BO\nGUO\n  WEN JIE\n\n\n", "TEST\n\nMA YI HUA\nCHEN BIN\nTHOMAS\n   BERNIER", "STUDIO \n     MANAGER\n\nKONG WEI\n\n\n", "PRODUCTION \n     MANAGER\n\nMARC \n   LEFEVRE\n\n\n\n"};
    public final short phaseCount = 7;
    public short creditIndex = -1;
    /**
     * Map positions for each chapter as fixed point with 8 fraction bits: 7680 >> 8 is pixel 30
     * and 256 >> 8 is pixel 1.
     */
    private final int[] mapX = {7680, 1024, 2048, 10752, 17152, 20224};
    private final int[] mapY = {256, 1024, 4352, 12544, 5120, 256};

    /**
     * The 5 × 7 mutable image is the scratch cell that drawChar fills with one glyph at a time.
     */
    public IntroScreen() {
        this.textImage = Image.createImage(5, 7);
        this.textGraphics = this.textImage.getGraphics();
        releaseImages();
    }

    public final void start(int newPhase, int newStage, boolean intro) {
        this.phase = newPhase;
        this.stage = newStage;
        this.introMode = intro;
        this.tick = 0;
    }

    /** Moves to the next phase; returns whether the sequence still has a phase to show. */
    public final boolean advance() {
        this.phase++;
        this.tick = 0;
        releaseImages();
        boolean more;
        if (this.introMode) {
            // Intro stages 5 and 3 show only the tutorial at phase 0 and end there; other stages
            // run to phase 2, so advancing from -1 returns true at 0, 1 and 2 and false at 3.
            if (this.phase > 0 && (this.stage == 5 || this.stage == 3)) {
                more = false;
            } else if (this.phase > 2) {
                more = false;
            } else {
                more = true;
            }
        } else if (this.phase < 1) {
            more = true;
        } else if (this.phase <= 2 && this.stage == LevelLoader.bossLevel) {
            more = true;
        } else {
            more = false;
        }
        return more;
    }

    public final void render(Graphics graphics) {
        if (this.introMode) {
            // The intro describes the level after the current one, wrapping to level 0 past
            // bossLevel.
            int nextLevel = LevelLoader.levelIndex + 1;
            if (nextLevel > LevelLoader.bossLevel) {
                nextLevel = 0;
            }
            int chapter = stageIndex(nextLevel);
            switch (this.phase) {
                case -1:
                    graphics.setColor(0);
                    graphics.setClip(0, 0, 101, 64);
                    graphics.fillRect(0, 0, 101, 64);
                    drawText("2019 AD. AN ALIEN \nSPECIES DECIDES TO \nHIJACK EARTH'S ENERGY \nSOURCE, THE SUN, FOR \nITS OWN ENDS. MANKIND\nEMBARKS ON A SAVAGE \nSTRUGGLE FOR SURVIVAL.\n",
                            2, 5, false, graphics);
                    break;
                case 0:
                    // Stages 3 and 5 show a shooting tutorial over the frame; all other stages
                    // show the character selection.
                    if (this.stage == 3) {
                        if (this.frameImage == null) {
                            this.frameImage = GameImage.loadImage("frame.png");
                        }
                        graphics.setColor(255);
                        GameImage.drawRegion(graphics, 0, 0, 101, 64, this.frameImage, 0, 0);
                        GameImage.drawRegion(graphics, 43, 12, 4, 8, MainCanvas.allSprites, 51, 21);
                        GameImage.drawRegion(graphics, 43, 34, 4, 8, MainCanvas.allSprites, 51, 21);
                        GameImage.drawRegion(graphics, 40, 20, 20, 12, MainCanvas.allSprites, 0, 0);
                        drawText("PRESS 5 TO SHOOT", 15, 40, false, graphics);
                        drawText("UP AND DOWN.", 15, 48, false, graphics);
                        break;
                    }
                    if (this.stage == 5) {
                        if (this.frameImage == null) {
                            this.frameImage = GameImage.loadImage("frame.png");
                        }
                        graphics.setColor(0);
                        GameImage.drawRegion(graphics, 0, 0, 101, 64, this.frameImage, 0, 0);
                        GameImage.drawRegion(graphics, 15, 22, 8, 4, MainCanvas.allSprites, 51, 17);
                        GameImage.drawRegion(graphics, 30, 22, 8, 4, MainCanvas.allSprites, 51, 17);
                        GameImage.drawRegion(graphics, 45, 20, 20, 12, MainCanvas.allSprites, 0, 0);
                        drawText("PRESS 5 TO ", 15, 40, false, graphics);
                        drawText("SHOOT BACK.", 15, 48, false, graphics);
                        break;
                    }
                    if (this.playerImage == null) {
                        this.playerImage = GameImage.loadImage("/player.png");
                        this.manImage = GameImage.loadImage("/selectMan.png");
                        this.womanImage = GameImage.loadImage("/selectWo.png");
                    }
                    GameImage.drawRegion(graphics, 1, 0, 101, 64, this.playerImage, 0, 0);
                    this.tick++;
                    // Blink the marker under the selected character
                    if (this.selectedMale) {
                        // The marker is visible on 3 of every 7 frames, when tick % 7 is 0, 1 or
                        // 2.
                        if (this.tick % 7 < 3) {
                            GameImage.drawRegion(graphics, 3, 55, this.manImage.getWidth(), this.manImage.getHeight(), this.manImage, 0, 0);
                        }
                    } else if (this.tick % 7 < 3) {
                        GameImage.drawRegion(graphics, 63, 55, this.womanImage.getWidth(), this.womanImage.getHeight(), this.womanImage, 0, 0);
                    }
                    // Runs on every frame this selection screen is drawn.
                    Player.instance.reset();
                    break;
                case 1: {
                    if (this.mapImage == null) {
                        this.mapImage = GameImage.loadImage("/map.png");
                    }
                    this.tick++;
                    if (this.tick < 15) {
                        // Chapter 0 has no earlier map position to fly from, so tick jumps
                        // straight to the arrival blink at 35.
                        if (chapter == 0) {
                            this.tick = 35;
                            break;
                        }
                        GameImage.drawRegion(graphics, 0, 0, 101, 64, this.mapImage, 0, 0);
                        int x = this.mapX[chapter - 1] >> 8;
                        int y = this.mapY[chapter - 1] >> 8;
                        // The ship shows on 7 of every 10 frames, blinking at the previous
                        // location for the first 15 ticks.
                        if (this.tick % 10 > 2) {
                            GameImage.drawRegion(graphics, x, y, 20, 12, MainCanvas.allSprites, 0, 0);
                        }
                        break;
                    }
                    if (this.tick < 35) {
                        // Slide the ship from the previous location to the next one
                        GameImage.drawRegion(graphics, 0, 0, 101, 64, this.mapImage, 0, 0);
                        // Linear interpolation over 20 ticks in fixed point; >> 8 binds after the
                        // sum. From chapter 0 (7680) to chapter 1 (1024) at tick 25: 7680 + 10 ×
                        // (1024 − 7680) / 20 = 4352, which is pixel x 17.
                        GameImage.drawRegion(graphics, this.mapX[chapter - 1] + (this.tick - 15) * (this.mapX[chapter] - this.mapX[chapter - 1]) / 20 >> 8,
                                this.mapY[chapter - 1] + (this.tick - 15) * (this.mapY[chapter] - this.mapY[chapter - 1]) / 20 >> 8, 20,
                                12, MainCanvas.allSprites, 0, 0);
                        break;
                    }
                    // From tick 35 on, the ship blinks at the new location until advance is
                    // called.
                    GameImage.drawRegion(graphics, 0, 0, 101, 64, this.mapImage, 0, 0);
                    int x = this.mapX[chapter] >> 8;
                    int y = this.mapY[chapter] >> 8;
                    if (this.tick % 10 > 2) {
                        GameImage.drawRegion(graphics, x, y, 20, 12, MainCanvas.allSprites, 0, 0);
                    }
                    break;
                }
                case 2:
                    graphics.setClip(0, 0, 101, 64);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 101, 64);
                    this.tick++;
                    graphics.setFont(MainCanvas.dialogFont);
                    graphics.setColor(255, 255, 255);
                    // The date shows alone until tick 9, the time joins at 9 and the location at
                    // 15; anchor 20 is TOP|LEFT and 24 is TOP|RIGHT.
                    if (this.tick < 9) {
                        graphics.drawString(this.dates[chapter], 10, 10, 20);
                        break;
                    }
                    if (this.tick < 15) {
                        graphics.drawString(this.dates[chapter], 10, 10, 20);
                        graphics.drawString(this.times[chapter], 80, 20, 24);
                        break;
                    }
                    if (this.tick < 30) {
                        graphics.drawString(this.dates[chapter], 10, 10, 20);
                        graphics.drawString(this.times[chapter], 80, 20, 24);
                        graphics.drawString(this.locations[chapter], 10, 40, 20);
                        break;
                    }
                    // At tick 30 this phase calls MainCanvas.instance.startLevel(-1) instead of
                    // drawing.
                    MainCanvas.instance.startLevel(-1);
                    break;
                default:
                    break;
            }
        } else {
            switch (this.phase) {
                case 1: {
                    // step is the value of tick before the increment.
                    int step = this.tick++;
                    if (step < 16) {
                        // Close the screen with growing horizontal bands
                        for (int row = 0; row < 8; row++) {
                            // Each band is 8 rows tall at step 0 and loses a row per step, lower
                            // rows first: row 7 is empty from step 8 and row 0 from step 15.
                            // fillRect uses whatever colour the graphics context already holds.
                            int bandHeight = 15 - step - row;
                            if (bandHeight > 8) {
                                bandHeight = 8;
                            } else if (bandHeight < 0) {
                                bandHeight = 0;
                            }
                            graphics.fillRect(0, row * 8, 101, bandHeight);
                        }
                        break;
                    }
                    if (this.frameImage == null) {
                        this.frameImage = GameImage.loadImage("frame.png");
                        this.clearedImage = GameImage.loadImage("cleared.png");
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 101, 64);
                    GameImage.drawRegion(graphics, 0, 0, 101, 64, this.frameImage, 0, 0);
                    GameImage.drawRegion(graphics, 18, 15, 101, 64, this.clearedImage, 0, 0);
                    graphics.setColor(0, 0, 0);
                    graphics.setClip(0, 0, 101, 64);
                    graphics.setFont(MainCanvas.dialogFont);
                    // Lives show as one more than Player.lives, and the score is ten points per
                    // kill.
                    drawText("LIFE   .".concat(Integer.toString(Player.lives + 1)), 26, 26, false, graphics);
                    drawText("SCORE  .".concat(Long.toString(LevelLoader.killCount * 10)), 26, 34, false, graphics);
                    // This is a share of GameWorld.objectCount, which must be nonzero. A score of 45
                    // out of 60 shows 75%.
                    drawText(String.valueOf(new StringBuffer("DESTROY.").append(Long.toString(LevelLoader.killCount * 100 / GameWorld.objectCount)).append("%")),
                            26, 42, false, graphics);
                    break;
                }
                case 2:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 101, 64);
                    if (this.finalImage == null) {
                        this.finalImage = GameImage.loadImage("/final.png");
                    }
                    GameImage.drawRegion(graphics, 0, 0, 39, 62, this.finalImage, 0, 0);
                    // At creditIndex -1 the word CREDIT shows for 30 ticks; then creditIndex steps
                    // to 0 and the first page starts.
                    if (this.creditIndex == -1) {
                        this.tick++;
                        if (this.tick < 30) {
                            drawText("CREDIT", 55, 25, false, graphics);
                            break;
                        }
                        this.creditIndex++;
                        this.tick = 0;
                        this.creditImage = null;
                        break;
                    }
                    if (this.creditIndex < 7) {
                        this.tick++;
                        // Each page is rendered once into a 60 × 64 offscreen image and reused
                        // until creditIndex moves on, which sets it back to null.
                        if (this.creditImage == null) {
                            this.creditImage = GameImage.createImage(60, 64);
                            Graphics creditGraphics = this.creditImage.getGraphics();
                            creditGraphics.fillRect(0, 0, 64, 300);
                            drawText(this.credits[this.creditIndex], 0, 10, false, creditGraphics);
                        }
                        // Scroll in, hold, then scroll out
                        if (this.tick < 64) {
                            // Tick 0 puts the page at y 64, just below the screen, and tick 63 at
                            // y 1; it holds at 0 through tick 99, then 100 − tick lifts it off,
                            // reaching −63 at tick 163.
                            GameImage.drawRegion(graphics, 40, 64 - this.tick, 60, 64, this.creditImage, 0, 0);
                            break;
                        }
                        if (this.tick < 100) {
                            GameImage.drawRegion(graphics, 40, 0, 60, 64, this.creditImage, 0, 0);
                            break;
                        }
                        if (this.tick < 164) {
                            GameImage.drawRegion(graphics, 40, 100 - this.tick, 60, 64, this.creditImage, 0, 0);
                            break;
                        }
                        this.creditIndex++;
                        this.tick = 0;
                        this.creditImage = null;
                        break;
                    }
                    // After the seventh page the logo stays on screen; it is cached in
                    // MainCanvas.logoImage, which releaseImages does not clear.
                    if (MainCanvas.logoImage == null) {
                        MainCanvas.logoImage = GameImage.loadImage("/logo_com.png");
                    }
                    GameImage.drawRegion(graphics, 50, 30, 27, 10, MainCanvas.logoImage, 0, 0);
                    GameImage.drawRegion(graphics, 48, 20, 34, 10, MainCanvas.logoImage, 27, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps an ASCII byte to a glyph index in a font strip where each glyph is 4 pixels wide:
     * digits 0 to 9, letters A to Z at 10 to 35, then space, period, percent, comma, apostrophe
     * and double quote at fixed slots. 'C' (67) gives 67 − 65 + 10 = 12, so the strip is drawn at
     * x −48 and glyph 12 lands at the scratch image's origin.
     */
    private void drawChar(byte b) {
        int i;
        if (b == 32) {
            i = 36;
        } else if (b == 46) {
            i = 37;
        } else if (b == 37) {
            i = 38;
        } else if (b == 44) {
            i = 41;
        } else if (b == 39) {
            i = 42;
        } else if (b == 34) {
            i = 44;
        } else {
            i = b <= 57 ? b - 48 : (b - 65) + 10;
        }
        this.textGraphics.drawImage(this.fontImage.image, -4 * i, 0, 20);
    }

    /**
     * Loads the font if releaseImages dropped it, then draws byte by byte at 4 pixels per glyph; a
     * newline byte returns x to the line's start and moves y down 7. Right alignment shifts x left
     * by 4 for every byte, newlines included.
     */
    public final void drawText(String text, int x, int y, boolean rightAligned, Graphics gr) {
        if (this.fontImage == null) {
            this.fontImage = GameImage.loadImage("/font.png");
        }
        int padLength = 0;
        int lineHeight = 7;
        byte[] bytes = text.getBytes();
        if (rightAligned) {
            x -= bytes.length * 4;
        }
        if (padLength != 0) {
            for (int pad = 0; pad < padLength - bytes.length; pad++) {
                drawChar((byte) 48);
                gr.drawImage(this.textImage, x, y, 20);
                x += 4;
            }
        }
        int lineStart = x;
        int index = 0;
        while (true) {
            int nextX = x;
            if (index < bytes.length) {
                if (bytes[index] == 10) {
                    nextX = lineStart;
                    y += lineHeight;
                } else {
                    drawChar(bytes[index]);
                    gr.drawImage(this.textImage, x, y, 20);
                    nextX = x + 4;
                }
                index++;
                x = nextX;
            } else {
                return;
            }
        }
    }

    /**
     * Ignores its argument and reads LevelLoader.levelIndex: true for odd levels up to 5 and for
     * even levels above 5, so level 3 and level 6 both give true.
     */
    public final boolean isOddStage(int ignored) {
        return (LevelLoader.levelIndex <= 5 && LevelLoader.levelIndex % 2 == 1) || (LevelLoader.levelIndex > 5 && LevelLoader.levelIndex % 2 == 0);
    }

    /**
     * Maps a level number to a chapter: levels up to 5 are halved (4 gives 2, 5 gives 2), and
     * levels above 5 are rounded up after halving (6 gives 3, 7 gives 4).
     */
    public final int stageIndex(int level) {
        if (level <= 5) {
            return level / 2;
        }
        return level > 5 ? (level + 1) / 2 : 0;
    }

    /**
     * Called by the constructor and by every advance; System.gc() asks the VM to reclaim the
     * dropped images before the next phase loads its own.
     */
    public final void releaseImages() {
        this.mapImage = null;
        this.finalImage = null;
        this.creditImage = null;
        this.playerImage = null;
        this.manImage = null;
        this.womanImage = null;
        this.fontImage = null;
        this.frameImage = null;
        this.clearedImage = null;
        System.gc();
    }
}
