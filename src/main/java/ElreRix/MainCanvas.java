/*
 * Runs the whole game on a 101x64 MIDP canvas as a state machine keyed by the static state byte.
 * The constructor loads images, saved data and melodies and enters the title state; keyPressed
 * moves between states and feeds input; paint both draws and advances the game. During play, paint
 * updates the camera, player, world, shots and bomb, draws them into a 101x56 scene buffer and
 * copies that below an 8-pixel HUD strip, while other states draw into a full-screen buffer.
 * setState resets the per-state counters and drops screen-specific images, which paint reloads on
 * demand. High scores, the continue point and the sound and vibration settings persist in one
 * record-store record.
 */
package ElreRix;

import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class MainCanvas extends Canvas {
    /**
     * loadMelodies fills slots 0 to 5 from music.dat, and playMelody plays them: slot 0 on
     * entering the title state and at the state-17 cue, slot 5 with each bomb.
     */
    static Melody[] melodies = new Melody[7];
     /**
      * Counts paints in state 17. Starting from the -1 that startLevel sets, the melody plays on
      * the 21st paint, the banner shows from the 22nd, and the 52nd paint moves to state 3.
      */
     int pulseCount;
    /**
     * Set when lives, bombs or score may have changed. paint redraws and copies the HUD strip only
     * while it is set, and drawHud clears it.
     */
    public static boolean needsRedraw = true;
    /**
     * Off-screen buffers created once by loadImages: the 101x56 play area, the 8-pixel HUD strip
     * and the full 101x64 screen used by non-play states.
     */
    GameImage sceneImage;
    GameImage hudImage;
    GameImage screenImage;
    Graphics sceneGraphics;
    Graphics hudGraphics;
    Graphics screenGraphics;
    long lastTick;
    /**
     * Makes buildMenu choose the seven-item title menu when true and the five-item in-game menu
     * when false.
     */
    public static boolean mainMenuMode = true;
    public static boolean soundOn = true;
    public static boolean vibrationOn = true;
    /**
     * Header image of the option menu, loaded by openOptionMenu and dropped by closeOptionMenu.
     */
    public static GameImage optionImage = null;
    public static boolean inOptionMenu = false;
    /**
     * Font.getFont(64, 0, 0) asks for the proportional face, plain style and medium size; boldFont
     * differs only in using the bold style.
     */
    public static Font smallFont = Font.getFont(64, 0, 0);
    public static Font boldFont = Font.getFont(64, 1, 0);
    /**
     * Indexed by the values in menuItems. Only initMenuLabels fills it, so that must run before
     * the menu is drawn.
     */
    public static String[] menuLabels;
    public static int menuIndex = 0;
    /**
     * Label indices of the menu now shown. activateMenuItem switches on the same values, so each
     * entry is both a label and an action code.
     */
    public static byte[] menuItems = null;
    /**
     * Frame count of the running bomb sequence, advanced once per play frame by updateBomb.
     */
    private int bombStep;
    private boolean bombActive;
    private int bombX;
    private int bombY;
    private GameImage frameImage;
    /**
     * One below the level index last started, so that Continue resumes that level. It stays -1
     * until a level starts or a saved value loads.
     */
    int savedLevel;
    boolean savedMale;
    String[] highNames;
    /**
     * Letters of the name being entered; the up and down handling keeps each one between 'A' and
     * 'Z'.
     */
    char[] nameChars;
    /**
     * Letter being edited during name entry. insertScore advances it and commits the score once it
     * passes 2.
     */
    private int cursorPos;
    /**
     * The three best scores in descending order, with matching names in highNames. These defaults
     * remain when no saved record loads.
     */
    int[] highScores;
    public static IntroScreen textRenderer = new IntroScreen();
    public static boolean optionPending = false;
    public int pendingState;
    static MainCanvas instance;
     /**
      * Reused by several states. It counts title frames for the blinking hint and name-entry
      * frames for the cursor blink. During play it is a game-over countdown that stays idle at -1.
      * setState resets it to -1.
      */
     int frameCounter;
     boolean keyHeld;
    /**
     * Current screen: 0 title, 1 stage intro, 2 play, 3 stage exit, 10 high scores, 12 and 13 text
     * screens, 14 game over, 15 name entry, 16 controls, and 17 a play variant that shows a banner
     * and then moves to 3. Change it only through setState.
     */
    static byte state;
    static long startTime = 0L;
    /**
     * Top-left of the visible 101x56 window in level pixels; updateCamera moves it each play
     * frame.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Holds either a bitmask of pressed directions (1 left, 2 right, 4 up, 8 down) or the raw key
     * code of diagonal key 1, 3, 7 or 9. Any key release resets it to 0.
     */
    static int keyFlags = 0;
     LevelLoader levelLoader;
     Player player;
     EffectManager effects;
     GameWorld world;
     static GameImage warnImage;
     static GameImage bosImage;
     static GameImage allSprites;
     static GameImage all2Sprites;
     static GameImage all3Sprites;
     static GameImage all4Sprites;
     static GameImage logoImage;
     static GameImage tileImage;
     static GameImage menuImage = null;
     static GameImage hudSprites;
     static GameImage stageImage;
     static GameImage gameOverImage;
     static GameImage highImage = null;
     static GameImage controlImage = null;
     static Font dialogFont;
     boolean registered;
    final long gameId;
    /**
     * Paints since the last setState; drawStageIntro uses it as its animation clock.
     */
    static int stateTimer = -1;
    /**
     * Guards paint against re-entry: a paint that arrives while another one is running returns at
     * once.
     */
    boolean painting;
    
    /**
     * Sets the defaults first, then creates the game objects and loads resources. instance must be
     * set before setState(0), which reads it. Melodies must load before that call because entering
     * state 0 plays melody 0. Any exception is swallowed, and the remaining steps are skipped.
     */
    public MainCanvas()
    {
        registered = false;
        gameId = 5102;
        lastTick = 0L;
        bombActive = false;
        frameImage = null;
        savedLevel = -1;
        savedMale = true;
        highNames = (new String[] {
            "COM", "COM", "COM"
        });
        nameChars = (new char[] {
            'A', 'A', 'A'
        });
        cursorPos = -1;
        highScores = (new int[] {
            40, 20, 10
        });
        pendingState = -1;
        frameCounter = -1;
        keyHeld = false;
        painting = false;
        pulseCount = -1;
        try
        {
            // Because registered is set before anything that can throw, the title screen appears
            // rather than the notice even if a later loading step fails.
            registered = true;
            instance = this;
            // Font.getFont(0, 1, 8) is the system face, bold style, small size.
            dialogFont = Font.getFont(0, 1, 8);
            levelLoader = new LevelLoader();
            player = new Player();
            world = new GameWorld();
            effects = new EffectManager();
            loadImages();
            loadHighScores();
            loadMelodies();
            frameCounter = 0;
            setState(0);
        }
        catch(Exception exception) { }
    }
    
    /**
     * Restarts play at a level. Passing -1 means the level after LevelLoader.levelIndex, wrapping
     * to 0 at levelCount: levelIndex 4 with levelCount 5 gives level 0. It clears any bomb, the
     * shots, effects and world objects, resets the camera and the script cursor, and enters the
     * stage intro (state 1).
     */
    final void startLevel(int level)
    {
        releaseImages();
        frameCounter = -1;
        pulseCount = -1;
        needsRedraw = true;
        bombActive = false;
        if(level == -1)
        {
            level = LevelLoader.levelIndex + 1;
            if(level == LevelLoader.levelCount)
                level = 0;
        }
        levelLoader.loadLevel(level);
        cameraX = 0;
        cameraY = 8;
        GameWorld.scriptCursor = 0;
        effects.clearAll();
        world.resetAll();
        player.clearShots();
        player.setPhase((byte)0);
        // Starting at level 0 also refills the bombs. It drops the background and boss images and
        // reloads bos.png.
        if(LevelLoader.levelIndex == 0)
        {
            player.resetBombs();
            LevelLoader.backImage = null;
            LevelLoader.bossImage = null;
            bosImage = GameImage.loadImage("/bos.png");
        }
        player.dead = false;
        // Storing levelIndex - 1 makes Continue land on this level again. For levelIndex 3,
        // savedLevel becomes 2; Continue writes 2 back into levelIndex, and startLevel(-1) then
        // loads level 3.
        if(LevelLoader.levelIndex >= 0)
        {
            savedLevel = LevelLoader.levelIndex - 1;
            savedMale = textRenderer.selectedMale;
        }
        setState(1);
    }
    
    /**
     * Adds the level's constant scroll, then lets tileMode override one or both axes: mode 0
     * follows the player vertically, mode 1 horizontally and mode 2 on both axes. Any other mode
     * keeps the plain scroll.
     */
    private void updateCamera(Graphics graphics)
    {
        cameraX += LevelLoader.scrollX[LevelLoader.levelIndex];
        cameraY += LevelLoader.scrollY[LevelLoader.levelIndex];
        byte tileMode = LevelLoader.tileMode[LevelLoader.levelIndex];
        if(tileMode == 0 || tileMode == 2)
        {
            // Puts the point 5 below player.y on row 28 of the 56-row scene, then clamps to the
            // map. player.y 100 gives cameraY 77. Near the top it stays 0, and near the bottom it
            // stops at tileHeight - 56.
            cameraY = (player.y + (player.shipHeight >> 1)) - 28;
            if(cameraY < 0)
                cameraY = 0;
            int maxY = levelLoader.tileHeight - 56;
            if(cameraY > maxY)
                cameraY = maxY;
        }
        if(tileMode == 1 || tileMode == 2)
        {
            // Puts the middle of the player on column 50 of the 101-wide view, then clamps to the
            // map. player.x 200 with shipWidth 10 gives 155, and the result is capped at tileWidth
            // - 101.
            cameraX = (player.x + (player.shipWidth >> 1)) - 50;
            if(cameraX < 0)
                cameraX = 0;
            int maxX = levelLoader.tileWidth - 101;
            if(cameraX > maxX)
                cameraX = maxX;
        }
    }

    /**
     * Handles one key press in the current state, in this order: screens that any key leaves,
     * advancing the text screens, direction flags and cursor moves, then key-code actions for the
     * menu, bomb, fire direction and diagonals. The first chain does not return for states 10, 16
     * and 14, so the same key is handled again under the state just set.
     */
    protected final void keyPressed(int keyCode)
    {
        if(state == 10) {
            setState(0);
        } else if(state == 16) {
            setState(0);
        } else if(state == 14) {
            levelLoader.releaseImages();
            // Only a score at least equal to the lowest table entry goes to name entry. Ties
            // qualify, and insertScore places the new score above equal ones.
            if(GameWorld.score >= highScores[2]) {
                cursorPos = 0;
                setState(15);
            } else
                setState(0);
        } else if(state == 13 && textRenderer.phase == 2) {
            // In phase 2 of state 13, a key matters only on credit 7, where it returns to the
            // title and frees the large level images. Every other key is swallowed here.
            if(textRenderer.creditIndex == 7)
            {
                setState(0);
                LevelLoader.backImage = null;
                LevelLoader.bossImage = null;
                System.gc();
            }
            return;
        } if(state == 13) {
            // While advance() reports more text, the key falls through to the direction handling
            // below. Once the text ends, the next level is chosen, wrapping to 0 past bossLevel.
            if(!textRenderer.advance()) {
            int nextLevel = LevelLoader.levelIndex + 1;
            if(nextLevel > LevelLoader.bossLevel)
                nextLevel = 0;
            // Levels for which isOddStage is true get text mode 1, and levels 3 and 5 get mode 0.
            // Both show state 12 before the level starts; any other level starts at once.
            if(textRenderer.isOddStage(nextLevel)) {
                textRenderer.start(1, nextLevel, true);
                setState(12);
            } else if(nextLevel == 3 || nextLevel == 5) {
                textRenderer.start(0, nextLevel, true);
                setState(12);
            } else {
                startLevel(-1);
            }
            return;
            }
        } else if(state == 12 && textRenderer.phase != 0) {
            // State 12 with a non-zero phase: any key advances the text, and the level starts once
            // the text runs out.
            if(!textRenderer.advance())
                startLevel(-1);
            return;
        } int action = getGameAction(keyCode);
        if(action == 2 || keyCode == 52) {
            keyFlags |= 1;
            // On this text screen, left and right toggle selectedMale instead of steering.
            if(state == 12) {
                textRenderer.selectedMale = !textRenderer.selectedMale;
                return;
            } if(state == 15) {
                cursorPos--;
            if(cursorPos < 0)
                cursorPos = 0;
            }
        } else if(action == 5 || keyCode == 54) {
            keyFlags |= 2;
            if(state == 12) {
                textRenderer.selectedMale = !textRenderer.selectedMale;
                return;
            } if(state == 15) {
                cursorPos++;
            if(cursorPos > 2)
                cursorPos = 2;
            }
        } else if(action == 1 || keyCode == 50) {
            keyFlags |= 4;
            if(inOptionMenu) {
                prevMenuItem();
                return;
            } if(state == 15) {
                // Up steps the letter back toward 'A' and down steps it forward toward 'Z',
                // clamped at each end, so up on 'A' leaves 'A'.
                nameChars[cursorPos]--;
            if(nameChars[cursorPos] < 65)
                nameChars[cursorPos] = 65;
            return;
            }
        } else if(action == 6 || keyCode == 56) {
            keyFlags |= 8;
            if(inOptionMenu) {
                nextMenuItem();
                return;
            } if(state == 15) {
                nameChars[cursorPos]++;
            if(nameChars[cursorPos] > 90)
                nameChars[cursorPos] = 90;
            return;
            }
        } if(keyCode == -12) {
            SSMIDlet.instance.destroyApp(false);
            return;
        }
        switch(keyCode) {
        case -4: 
            // With the menu open, key -4 runs the highlighted item. Otherwise it opens the title
            // menu in state 0 or the in-game menu in states 1 to 3, advances the text in state 12,
            // or confirms a name letter in state 15.
            if(inOptionMenu) {
                activateMenuItem();
                break;
            }
            switch(state) {
            case 0:
                if(!registered)
                    SSMIDlet.instance.destroyApp(false);
                else {
                    mainMenuMode = true;
                    buildMenu();
                    menuIndex = 0;
                    openOptionMenu();
                }
                break;

            case 1:
            case 2:
            case 3:
                mainMenuMode = false;
                buildMenu();
                menuIndex = 0;
                openOptionMenu();
                break;

            case 12:
                if(!textRenderer.advance())
                    startLevel(-1);
                break;

            case 15:
                insertScore();
                break;
            }
            break;

        case 48: // '0'
            // A bomb fires only during play, with a bomb left, none already running, and
            // Player.phase non-zero. The bomb count is shown on the HUD, hence the
            // redraw.
            if(state == 2 && Player.instance.bombs > 0 && !bombActive && Player.phase != 0)
            {
                startBomb(Player.instance.screenX, Player.instance.screenY);
                Player.instance.bombs--;
                needsRedraw = true;
            }
            break;

        case 53: // '5'
            if(state == 12)
            {
                if(!textRenderer.advance())
                    startLevel(-1);
            } else
            if(state == 15)
                insertScore();
            else
                Player.setAim(-1);
            break;

        case 49: // '1'
        case 51: // '3'
        case 55: // '7'
        case 57: // '9'
            // Diagonal keys replace the whole flag value with their key code instead of OR-ing a
            // bit, so a diagonal press cancels any direction bits already set.
            keyFlags = keyCode;
            break;

        default:
            break;
        }
    }
    
    /**
     * Drops references to screen-specific images so System.gc can reclaim them. paint reloads each
     * one through its null check when needed.
     */
    private void releaseImages()
    {
        gameOverImage = null;
        frameImage = null;
        logoImage = null;
        stageImage = null;
        highImage = null;
        controlImage = null;
        menuImage = null;
        System.gc();
    }
    
    /**
     * Every state change passes through here. It restarts stateTimer, sets frameCounter back to
     * idle, drops screen images and plays the title melody on entering state 0. It reads instance,
     * so it must not run before the constructor sets that field.
     */
    static final void setState(int newState)
    {
        state = (byte)newState;
        stateTimer = 0;
        instance.frameCounter = -1;
        if(newState == 0)
            playMelody(0);
        instance.releaseImages();
    }

    /**
     * Animates the transitions into and out of play inside the scene buffer. State 1 opens eight
     * 8-pixel bands and slides the stage banner in and out, then enters play. State 3 closes the
     * bands and hands over to the text screen.
     */
    final void drawStageIntro(Graphics graphics)
    {
        if(state == 1)
        {
            int frame = stateTimer++;
            graphics.setClip(0, 0, 101, 64);
            if(frame < 16)
            {
                for(int row = 0; row < 8; row++)
                {
                    // Each band shrinks by one pixel per frame, lower bands first. At frame 10,
                    // row 0 is 5 pixels tall and rows 5 to 7 are already open; all bands are open
                    // by frame 15.
                    int fill = 15 - frame - row;
                    if(fill > 8)
                        fill = 8;
                    else
                    if(fill < 0)
                        fill = 0;
                    graphics.fillRect(0, row * 8, 101, fill);
                }

            }
            int x = 4;
            int top;
            if(frame < 30)
            {
                // The banner drops 12 pixels per frame from y -39 and holds at 15 from frame 5.
                // From frame 31 it rises 12 pixels per frame (3, -9, and so on), so it is
                // off-screen before frame 50 switches to play.
                top = frame * 12 - 35 - 4;
                if(top > 15)
                    top = 15;
            } else
            if(frame < 50)
                top = 15 - (frame - 30) * 12;
            else
            {
                setState(2);
                return;
            }
            graphics.setColor(0);
            int levelSrc;
            int modeSrc;
            // Picks the banner's level and mode regions from pairs of levels: levelIndex 3 gives x
            // 66 and x 170. Past index 6 the following index is used, so index 7 gets x 111 and x
            // 153.
            if(LevelLoader.levelIndex <= 6)
            {
                levelSrc = (LevelLoader.levelIndex / 2) * 15 + 51;
                if(LevelLoader.levelIndex % 2 == 0)
                    modeSrc = 153;
                else
                    modeSrc = 170;
            } else
            {
                int next = LevelLoader.levelIndex + 1;
                levelSrc = (next / 2) * 15 + 51;
                if(next % 2 == 0)
                    modeSrc = 153;
                else
                    modeSrc = 170;
            }
            if(stageImage == null)
                stageImage = GameImage.loadImage("/stage.png");
            GameImage.drawRegion(graphics, x, top, 48, 13, stageImage, 0, 0);
            x += 51;
            GameImage.drawRegion(graphics, x, top, 15, 13, stageImage, levelSrc, 0);
            x += 13;
            GameImage.drawRegion(graphics, x, top, 12, 13, stageImage, 142, 0);
            x += 11;
            GameImage.drawRegion(graphics, x, top, 17, 13, stageImage, modeSrc, 0);
        } else
        if(state == 3)
        {
            int frame2 = stateTimer++;
            graphics.setClip(0, 0, 101, 64);
            graphics.setColor(0);
            if(frame2 < 16)
            {
                for(int closeRow = 0; closeRow < 8; closeRow++)
                {
                    // The closing runs the opening in reverse, from the top. Band r is frame - r
                    // pixels tall, so all eight bands are full at frame 15, when the level images
                    // are freed and the text screen (state 13) begins.
                    int fill2 = frame2 - closeRow;
                    if(fill2 > 8)
                        fill2 = 8;
                    else
                    if(fill2 < 0)
                        fill2 = 0;
                    graphics.fillRect(0, closeRow * 8, 101, fill2);
                }

                if(frame2 == 15)
                {
                    levelLoader.releaseImages();
                    textRenderer.start(1, LevelLoader.levelIndex, false);
                    setState(13);
                }
            }
        }
    }

    /**
     * Draws the current state and, in the play states, also runs one game tick, so the game
     * advances at the repaint rate. While the option menu is open, only the menu is drawn, which
     * pauses play.
     */
    protected final void paint(Graphics graphics)
    {
        if(inOptionMenu)
            drawOptionMenu(graphics);
        else
        if(painting)
            return;
        else {
        painting = true;
        switch(state) {
        case 16:
            if(frameImage == null) {
                frameImage = GameImage.loadImage("frame.png");
            controlImage = GameImage.loadImage("control.png");
            }
            screenGraphics.setColor(0);
            GameImage.drawRegion(screenGraphics, 0, 0, 101, 64, frameImage, 0, 0);
            GameImage.drawRegion(screenGraphics, 27, 14, 101, 64, controlImage, 0, 0);
            textRenderer.drawText("2,4,6,8  MOVE SHIP", 15, 22, false, screenGraphics);
            textRenderer.drawText("1,3,7,9  DIAGONALS", 15, 30, false, screenGraphics);
            textRenderer.drawText("5   FIRE DIRECTION", 15, 38, false, screenGraphics);
            textRenderer.drawText("0    FIRE NEGABOMB", 15, 46, false, screenGraphics);
            break;
        case 1:
        case 2:
        case 3:
        case 17:
			// Tiles are drawn first so that every sprite drawn afterwards lands on top. The
			// updates run before the draws that show their results.
			updateCamera(sceneGraphics);
            levelLoader.drawLevelTile(sceneGraphics, cameraX, cameraY, 101, 56);
            player.update();
            player.updateShots();
            // Hits on the player are checked only while Player.phase is non-zero and the player is
            // alive.
            if(Player.phase != 0 && !player.dead)
                world.handlePlayerHit();
            world.updateController();
            GameWorld.updateEnemyShots();
            updateBomb();
            world.drawObjects(sceneGraphics);
            player.draw(sceneGraphics);
            player.drawShots(sceneGraphics);
            GameWorld.drawEnemyShots(sceneGraphics);
            effects.drawAll(sceneGraphics);
            drawBomb(sceneGraphics);
            GameWorld.updateExplosion(sceneGraphics);
            // The HUD strip is copied to the screen only on frames where it was redrawn; other
            // frames leave the earlier pixels in place.
            if(needsRedraw) {
                drawHud(hudGraphics);
            GameImage.drawRegion(graphics, 0, 0, 101, 8, hudImage, 0, 0);
            }
            drawStageIntro(sceneGraphics);
            // Game-over countdown, which runs once frameCounter is 0 or more. Frames 20 to 44
            // overlay the game-over image, and frame 45 moves to state 14.
            if(frameCounter >= 0) {
                frameCounter++;
            if(frameCounter >= 20) {
                if(frameCounter >= 45) {
                setState(14);
                } else {
                if(gameOverImage == null)
                    gameOverImage = GameImage.loadImage("/gameOver.png");
                GameImage.drawRegion(sceneGraphics, 30, 20, 101, 56, gameOverImage, 0, 0); }
            }
            }
            if(state == 17) {
                pulseCount++;
            if(pulseCount == 20)
            {
                playMelody(0);
            }
            if(pulseCount > 20)
            {
                GameImage.drawRegion(sceneGraphics, 22, 18, 62, 14, allSprites, 114, 14);
            }
            if(pulseCount > 50)
                setState(3);
            }
            // Play states draw below the 8-pixel HUD and return early, skipping the full-screen
            // copy at the end.
            GameImage.drawRegion(graphics, 0, 8, 101, 56, sceneImage, 0, 0);
            painting = false;
            return;

        case 0:
            if(registered) {
                if(logoImage == null) {
        		logoImage = GameImage.loadImage("/logo.png");
                menuImage = GameImage.loadImage("/menu.png");
                }
                frameCounter++;
            GameImage.drawRegion(screenGraphics, 0, 0, 101, 64, logoImage, 0, 0);
            // blinking menu hint
            if(frameCounter % 17 > 7)
                GameImage.drawRegion(screenGraphics, 81, 53, 21, 8, menuImage, 0, 0);
            // The hint at 81,53 shows on 9 of every 17 frames (remainders 8 to 16). The small mark
            // at 96,60 is drawn on every frame.
            GameImage.drawRegion(screenGraphics, 96, 60, 6, 4, menuImage, 21, 0); 
            } else {
                String notice = "THIS GAME IS NOT\nREGISTRED FOR YOUR\nNPHONE. PLEASE VISIT\nNWWW.MOBILEGAMES.EXAMPLE\nTO BUY YOUR OWN\nCOPY.";
                screenGraphics.setColor(0, 0, 0);
                screenGraphics.fillRect(0, 0, 101, 64);
                textRenderer.drawText(notice, 8, 10, false, screenGraphics);
            }
            break;

        case 10:
            if(frameImage == null) {
                frameImage = GameImage.loadImage("frame.png");
            highImage = GameImage.loadImage("high.png");
            }
            screenGraphics.setColor(0);
            GameImage.drawRegion(screenGraphics, 0, 0, 101, 64, frameImage, 0, 0);
            GameImage.drawRegion(screenGraphics, 22, 15, 101, 64, highImage, 0, 0);
            // Each row reads like "COM  40": the name, two spaces, then the score.
            textRenderer.drawText(new StringBuffer(highNames[0]).append("  ").append(Integer.toString(highScores[0])).toString(), 24, 26, false, screenGraphics);
            textRenderer.drawText(new StringBuffer(highNames[1]).append("  ").append(Integer.toString(highScores[1])).toString(), 24, 34, false, screenGraphics);
            textRenderer.drawText(new StringBuffer(highNames[2]).append("  ").append(Integer.toString(highScores[2])).toString(), 24, 42, false, screenGraphics);
            break;

        case 12:
            textRenderer.render(screenGraphics);
            break;

        case 13:
            textRenderer.render(screenGraphics);
            break;

        // Game over keeps the last scene and stamps the game-over image on it. Any key then leads
        // to name entry or to the title.
        case 14:
            if(gameOverImage == null)
                gameOverImage = GameImage.loadImage("/gameOver.png");
            GameImage.drawRegion(sceneGraphics, 30, 20, 101, 56, gameOverImage, 0, 0);
            GameImage.drawRegion(graphics, 0, 8, 101, 56, sceneImage, 0, 0);
            painting = false;
            return;

        case 15:
            frameCounter++;
            // The name is copied so that the blink can replace the cursor letter with '.' on every
            // eighth frame without changing nameChars.
            char[] nameBuf = new char[3];
            for(int index = 0; index < 3; index++)
                nameBuf[index] = nameChars[index];

            // blinking cursor
            if(frameCounter % 8 == 0)
                nameBuf[cursorPos] = '.';
            // For example, name "ABC" with score 120 gives "ABC  120".
            String entry = (new String(nameBuf)).concat("  ".concat(Integer.toString(GameWorld.score)));
            if(frameImage == null)
                frameImage = GameImage.loadImage("frame.png");
            GameImage.drawRegion(screenGraphics, 0, 0, 101, 64, frameImage, 0, 0);
            textRenderer.drawText("PLEASE ENTER\n        YOUR NAME", 12, 15, false, screenGraphics);
            textRenderer.drawText(entry, 24, 32, false, screenGraphics);
            break;
        }
        GameImage.drawRegion(graphics, 0, 0, 101, 64, screenImage, 0, 0);
        painting = false;
        }
    }
    
    /**
     * Redraws the whole 8-pixel HUD strip. It fills the background in the current colour, then
     * draws the icons, one glyph each for lives and bombs, and the score. Glyphs sit 4 pixels
     * apart in interface.png but are drawn 5 pixels wide.
     */
    final void drawHud(Graphics graphics)
    {
        graphics.fillRect(0, 0, 101, 8);
        GameImage.drawRegion(graphics, 3, 0, 9, 7, hudSprites, 41, 0);
        int livesSrc = 4 * Player.lives;
        GameImage.drawRegion(graphics, 13, 0, 5, 7, hudSprites, livesSrc, 0);
        int bombSrc = 4 * Player.instance.bombs;
        GameImage.drawRegion(graphics, 29, 0, 5, 7, hudSprites, bombSrc, 0);
        GameImage.drawRegion(graphics, 22, 0, 5, 7, hudSprites, 51, 0);
        int x = 94;
        // The do-while loop below always draws at least one digit, so a score of 0 shows "0". A
        // score of 305 puts 5 at x 94, 0 at 89 and 3 at 84.
        int score = GameWorld.score;

        // score digits drawn right to left
        do {
            int digitSrc = 4 * (score % 10);
            GameImage.drawRegion(graphics, x, 0, 5, 7, hudSprites, digitSrc, 0);
            x -= 5;
            score /= 10;
        } while(score != 0);
        needsRedraw = false;
    }
    
    /**
     * Rewrites the single save record. Deleting the store first means the new record is the first
     * one in a fresh store, which gives it record ID 1, the ID loadHighScores reads. The field
     * order here must match loadHighScores exactly.
     */
    public final void saveHighScores()
    {
        try
        {
            RecordStore.deleteRecordStore("satrunStrike");
        }
        catch(Exception exception) { }
        try
        {
            RecordStore store = RecordStore.openRecordStore("satrunStrike", true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(savedLevel);
            out.writeBoolean(savedMale);
            for(int i = 0; i < 3; i++)
            {
                out.writeUTF(highNames[i]);
                out.writeInt(highScores[i]);
            }

            out.writeBoolean(soundOn);
            out.writeBoolean(vibrationOn);
            byte[] data = buffer.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch(Exception exception1) { }
    }
    
    /**
     * Reads record 1 in the order saveHighScores writes it. If no store exists, openRecordStore
     * throws and the constructor's defaults remain.
     */
    public final void loadHighScores()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("satrunStrike", false);
            byte[] data = new byte[store.getRecordSize(1)];
            store.getRecord(1, data, 0);
            ByteArrayInputStream buffer = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(buffer);
            savedLevel = in.readInt();
            savedMale = in.readBoolean();
            highNames = new String[3];
            highScores = new int[3];
            for(int i = 0; i < 3; i++)
            {
                highNames[i] = in.readUTF();
                highScores[i] = in.readInt();
            }

            soundOn = in.readBoolean();
            vibrationOn = in.readBoolean();
            store.closeRecordStore();
        }
        catch(Exception exception1) { }
    }
    
    /**
     * Starts the bomb sequence at a screen position. A call made while a sequence is running is
     * ignored.
     */
    public final void startBomb(int x, int y)
    {
        if(!bombActive)
        {
            bombX = x;
            bombY = y;
            bombStep = 0;
            bombActive = true;
            playMelody(5);
        }
    }
    
    public final void stopBomb()
    {
        bombActive = false;
    }
    
    public final void updateBomb() {
        if(!bombActive)
        return;
        // Bomb sequence by step. Steps 1-3 move the sprite 6 right and 2 down each. Steps 4-9 add
        // an animation at the sprite. Steps 10-12 add an animation, damage on-screen objects and
        // clear enemy shots on each step. Steps 13-15 add a third animation while drawBomb
        // flashes the screen white. Step 16 ends the sequence.
        bombStep++;
        if(bombStep < 4) {
            bombX += 6;
        bombY += 2;
        } else if(bombStep < 10) {
            // Each of steps 4 to 9 queues a new animation, six in all. Each is placed 8 pixels
            // from the sprite, with cameraY added to its y.
            int effectY = bombY + 8 + cameraY;
            EffectManager.instance.addAnimation(all4Sprites, 0, 2, 17, 17, 0, 13, bombX + 8, effectY, 1, 1);
        } else if(bombStep < 13) {
            // In tileMode 1 the Y is offset by cameraY; otherwise it is a fixed row.
            int effectY = LevelLoader.tileMode[LevelLoader.levelIndex] == 1 ? 1 + cameraY : 21;
        EffectManager.instance.addAnimation(all4Sprites, 0, 4, 14, 14, 0, 0, 21, effectY, 2, 2);
        world.damageOnscreen();
        GameWorld.clearEnemyShots();
        } else if(bombStep >= 12) {
            if(bombStep < 16) {
            int effectY = LevelLoader.tileMode[LevelLoader.levelIndex] == 1 ? 35 + cameraY : 35;
            EffectManager.instance.addAnimation(all4Sprites, 0, 4, 14, 14, 0, 0, 56, effectY, 3, 1); } else
            stopBomb();
            }
    }
    
    /**
     * Any key release clears all flags, even if another key is still down.
     */
    protected final void keyReleased(int keyCode)
    {
        keyFlags = 0;
    }
    
    /**
     * Because paint calls updateBomb before drawBomb, the sprite shows on steps 1 to 3 and the
     * white flash on steps 12 to 15. Other steps draw nothing here.
     */
    public final void drawBomb(Graphics graphics)
    {
        if(bombActive)
            if(bombStep < 4)
            {
                GameImage.drawRegion(graphics, bombX, bombY, 17, 17, all4Sprites, 0, 13);
            } else
            if(bombStep >= 12 && bombStep < 16)
            {
                graphics.setClip(0, 0, 101, 64);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 101, 64);
            }
    }
    
    /**
     * Does nothing while sound is off. The index must name a slot that loadMelodies filled.
     */
    public static final void playMelody(int index)
    {
        if(soundOn)
            melodies[index].play();
    }
    
    /**
     * Pairs 2/3 and 4/5 are the on and off labels of one toggle. The menu builders pick the label
     * that matches the current setting.
     */
    public static final void initMenuLabels()
    {
        menuLabels = new String[11];
        menuLabels[0] = "New Game";
        menuLabels[1] = "Continue";
        menuLabels[2] = "Sound is On";
        menuLabels[3] = "Sound is Off";
        menuLabels[4] = "Vibration is On";
        menuLabels[5] = "Vibration is Off";
        menuLabels[6] = "High Scores";
        menuLabels[7] = "Exit";
        menuLabels[8] = "Main Menu";
        menuLabels[9] = "Resume";
        menuLabels[10] = "Controls";
    }
    
    /**
     * Title menu, in order: New Game, Continue, sound toggle, vibration toggle, High Scores,
     * Controls, Exit.
     */
    private static void buildMainMenu()
    {
        menuItems = new byte[7];
        menuItems[0] = 0;
        menuItems[1] = 1;
        if(soundOn)
            menuItems[2] = 2;
        else
            menuItems[2] = 3;
        if(vibrationOn)
            menuItems[3] = 4;
        else
            menuItems[3] = 5;
        menuItems[4] = 6;
        menuItems[5] = 10;
        menuItems[6] = 7;
    }
    
    /**
     * In-game menu, in order: Resume, Main Menu, sound toggle, vibration toggle, Exit.
     */
    private static void buildShortMenu()
    {
        menuItems = new byte[5];
        menuItems[0] = 9;
        menuItems[1] = 8;
        if(soundOn)
            menuItems[2] = 2;
        else
            menuItems[2] = 3;
        if(vibrationOn)
            menuItems[3] = 4;
        else
            menuItems[3] = 5;
        menuItems[4] = 7;
    }
    
    public static final void buildMenu()
    {
        if(mainMenuMode)
            buildMainMenu();
        else
            buildShortMenu();
    }
    
    /**
     * Draws the menu as a three-row carousel in a framed box: the previous item above, the current
     * item in white bold on a black bar, and the next item below, with the neighbours wrapping
     * around the list. With seven items and menuIndex 0, Exit shows above and Continue below.
     */
    public static final void drawOptionMenu(Graphics graphics)
    {
        if(inOptionMenu)
        {
            graphics.setFont(boldFont);
            graphics.setColor(0);
            graphics.drawRect(5, 7, 91, 55);
            graphics.drawRect(6, 8, 91, 55);
            graphics.setColor(0xffffff);
            graphics.fillRect(6, 8, 90, 54);
            graphics.setColor(0);
            graphics.drawLine(5, 21, 96, 21);
            GameImage.drawRegion(graphics, 6, 8, 90, 13, optionImage, 0, 0);
            int prev = ((menuIndex - 1) + menuItems.length) % menuItems.length;
            int current = menuIndex;
            int next = (menuIndex + 1) % menuItems.length;
            graphics.setFont(Font.getDefaultFont());
            graphics.setClip(0, 0, 101, 64);
            // A neighbour equal to the current row is skipped, which happens only for a one-item
            // list. Anchor 20 is TOP|LEFT.
            if(prev != current)
                graphics.drawString(menuLabels[menuItems[prev]], 6, 23, 20);
            if(next != current)
                graphics.drawString(menuLabels[menuItems[next]], 6, 49, 20);
            graphics.fillRect(6, 35, 90, 14);
            graphics.setColor(0xffffff);
            graphics.setFont(boldFont);
            graphics.drawString(menuLabels[menuItems[current]], 6, 36, 20);
            graphics.drawString("Select", 63, 68, 20);
            graphics.setColor(0);
        }
    }
    
    /**
     * Adds the length before taking % because Java's remainder keeps the sign of the dividend:
     * index 0 of 7 items gives 6, not -1.
     */
    public static final void prevMenuItem()
    {
        menuIndex = ((menuIndex - 1) + menuItems.length) % menuItems.length;
    }
    
    public static final void nextMenuItem()
    {
        menuIndex = (menuIndex + 1) % menuItems.length;
    }
    
    /**
     * Runs the action of the highlighted item. The toggles rebuild the menu so the label flips
     * while menuIndex stays on the same row. Most other items close the menu and change state.
     */
    public static final void activateMenuItem()
    {
        switch(menuItems[menuIndex])
        {
        default:
            break;

        case 9:
            closeOptionMenu();
            break;

        case 0:
            // Setting levelIndex to -1 makes the later startLevel(-1) load level 0.
            textRenderer.start(-1, 0, true);
            LevelLoader.levelIndex = -1;
            setState(12);
            closeOptionMenu();
            break;

        case 10:
            setState(16);
            closeOptionMenu();
            break;

        case 8:
            instance.frameCounter = 0;
            setState(0);
            closeOptionMenu();
            break;

        // Continue resets the player, the bombs and the score, then restarts at savedLevel + 1,
        // the level that startLevel recorded.
        case 1:
            closeOptionMenu();
            LevelLoader.levelIndex = (byte)instance.savedLevel;
            textRenderer.selectedMale = instance.savedMale;
            Player.instance.reset();
            Player.instance.resetBombs();
            GameWorld.score = 0;
            instance.startLevel(-1);
            break;

        case 2:
        case 3:
            soundOn = !soundOn;
            buildMenu();
            break;

        case 4:
        case 5:
            vibrationOn = !vibrationOn;
            buildMenu();
            break;

        case 6:
            setState(10);
            closeOptionMenu();
            break;

        case 7:
            SSMIDlet.instance.destroyApp(false);
            break;
        }
    }
    
    public static final void openOptionMenu()
    {
        optionPending = true;
        inOptionMenu = true;
        if(optionImage == null)
            optionImage = GameImage.loadImage("option.png");
    }
    
    public static final void closeOptionMenu()
    {
        inOptionMenu = false;
        optionImage = null;
    }
    
    /**
     * Parses music.dat. One leading byte is skipped; then each of six melodies has a big-endian
     * 16-bit note count, a 16-bit BPM and that many byte pairs passed to appendNote. The bytes 00
     * 03 00 78 start a three-note melody at 120 BPM. A read failure stops loading and leaves the
     * remaining slots empty.
     */
    private void loadMelodies()
    {
        try
        {
            InputStream music = getClass().getResourceAsStream("/music.dat");
            MelodyComposer composer = new MelodyComposer();
            music.read();
            for(int melodyIndex = 0; melodyIndex <= 5; melodyIndex++)
            {
                composer.resetMelody();
                int noteCount = (music.read() << 8) + music.read();
                composer.setBPM((music.read() << 8) + music.read());
                for(; noteCount > 0; noteCount--)
                    composer.appendNote(music.read(), music.read());

                melodies[melodyIndex] = composer.getMelody();
            }

            music.close();
            System.gc();
        }
        catch(Exception exception) { }
    }
    
    /**
     * Runs its body only while allSprites is null. It loads the shared sprite sheets and creates
     * the three off-screen buffers with their Graphics.
     */
    private void loadImages()
    {
        if(allSprites == null)
        {
            warnImage = GameImage.loadImage("/warn.png");
            bosImage = GameImage.loadImage("/bos.png");
            hudSprites = GameImage.loadImage("/interface.png");
            allSprites = GameImage.loadImage("/all.png");
            all2Sprites = GameImage.loadImage("/all2.png");
            all3Sprites = GameImage.loadImage("/all3.png");
            all4Sprites = GameImage.loadImage("/all4.png");
            sceneImage = GameImage.createImage(101, 56);
            hudImage = GameImage.createImage(101, 8);
            screenImage = GameImage.createImage(101, 64);
            sceneGraphics = sceneImage.getGraphics();
            hudGraphics = hudImage.getGraphics();
            screenGraphics = screenImage.getGraphics();
        }
    }
    
    /**
     * Called once per letter confirmation. The third call inserts the score into the descending
     * table, dropping the last entry, and shows the high scores. It expects the score to be at
     * least highScores[2], as keyPressed checks, because slot 2 is overwritten.
     */
    public final void insertScore()
    {
        cursorPos++;
        if(cursorPos > 2)
        {
            int score = GameWorld.score;
            int index;
            // Shifts lower or equal entries down by one. With {40, 20, 10} and score 25, 20 moves
            // to slot 2, the loop stops at 40, and 25 lands in slot 1, giving {40, 25, 20}.
            for(index = 1; index >= 0 && highScores[index] <= score; index--)
            {
                highScores[index + 1] = highScores[index];
                highNames[index + 1] = highNames[index];
            }

            highScores[index + 1] = score;
            highNames[index + 1] = new String(nameChars);
            setState(10);
        }
    }

}
