/*
 * Checks the game's rules through the HostedGame harness, which reads, sets and calls fields and
 * methods by name on the running game. The checks cover path decoding, level scripts, the
 * high-score table, damage, score and drops, death effects, pickups, contact, lives, aim and hit
 * boxes. Before each test, startInPlay starts a new game, ticks until state 2 and keeps the world
 * object. The spawn and insert helpers set up objects and score entries the way the game does.
 * Tests write the game's static fields directly, so each one relies on the fresh game from
 * startInPlay.
 */
package ElreRix;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: data decoding, scores, damage, collisions, lives and aim. */
public class RulesTest {

    /**
     * Rebuilt before every test, so values changed in one test do not carry into the next.
     */
    private HostedGame game;
    private Object world;

    @Before
    public void startInPlay() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        // world is read only after state 2 is reached, because every test assumes play is already
        // under way.
        game.tickUntilState(2, 60);
        world = game.world();
    }

    @Test
    public void deltaReaderDecodesNibbleStepsFromTheStartPoint() throws Exception {
        Object path = game.get("GameWorld", "pathLevel1");
        // The length is 80, yet index 80 is read below: the arrays hold the start point at index 0
        // plus 80 steps.
        assertEquals((short) 80, game.get(path, "length"));
        byte[] x = (byte[]) game.get(path, "xCoords");
        byte[] y = (byte[]) game.get(path, "yCoords");
        assertEquals(120, x[0]);
        assertEquals(40, y[0]);
        // From the start point (120, 40), the first step moves x by -3 and y by +1, giving (117,
        // 41).
        assertEquals(117, x[1]);
        assertEquals(41, y[1]);
        assertEquals(43, y[3]);
        // Bytes are signed, so the expected -120 is the signed reading of the byte pattern 136.
        assertEquals(-120, x[80]);
        try {
            game.type("DeltaReader").getConstructor(String.class).newInstance("/missing.path");
            fail();
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Reflection wraps the constructor's exception, so the test checks the cause and not
            // the wrapper.
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }

    @Test
    public void levelScriptGivesLimitsEntriesAndDropFlags() throws Exception {
        Object loader = game.instance("LevelLoader");
        game.call(loader, "loadLevel", 2);
        assertEquals((byte) 4, game.get("GameWorld", "topLimit"));
        assertEquals((byte) 4, game.get("GameWorld", "bottomMargin"));
        assertEquals(5, game.getInt("GameWorld", "objectCount"));
        // These three arrays run in parallel, one entry for each of the five script objects
        // counted in objectCount.
        assertArrayEquals(new byte[] {3, 13, 11, 19, 34}, (byte[]) game.get("GameWorld", "scriptTypes"));
        assertArrayEquals(new short[] {150, 190, 230, 270, 340}, (short[]) game.get("GameWorld", "scriptTriggers"));
        assertArrayEquals(new short[] {45, 20, -25, 40, 0}, (short[]) game.get("GameWorld", "scriptOffsets"));
        assertEquals(200, game.get(loader, "tileWidth"));
        assertEquals(80, game.get(loader, "tileHeight"));
        byte[] flags = (byte[]) game.get("LevelLoader", "dropFlags");
        assertEquals(0, flags[3] | flags[4]);
        int flagged = 0;
        for (byte flag : flags) {
            // Each flag is either 0 or one of the pickup types 100 to 102 that the pickup test
            // spawns.
            assertTrue(flag == 0 || flag >= 100 && flag <= 102);
            flagged += flag == 0 ? 0 : 1;
        }
        assertTrue(flagged > 0);
        assertNull(game.get("LevelLoader", "backImage"));
        game.call(loader, "loadLevel", 10);
        assertNotNull(game.get("LevelLoader", "bossImage"));
        // After level 10 is loaded, the canvas draws the boss screen from the same image object.
        assertSame(game.get("LevelLoader", "backImage"), game.get("MainCanvas", "bosImage"));
    }

    @Test
    public void insertScoreKeepsTheTableDescendingAndPutsTiesAboveOlderEntries() throws Exception {
        insert(25, 'X');
        // The table started as 40 and 20 above a lowest entry; 25 goes in between them and the
        // lowest entry drops off.
        assertArrayEquals(new int[] {40, 25, 20}, (int[]) game.get(game.canvas, "highScores"));
        insert(40, 'Y');
        assertArrayEquals(new int[] {40, 40, 25}, (int[]) game.get(game.canvas, "highScores"));
        // The new 40 goes above the older 40 named COM, so ties rank the newest entry first.
        assertArrayEquals(new String[] {"YYY", "COM", "XXX"}, (String[]) game.get(game.canvas, "highNames"));
        insert(3, 'Z');
        assertArrayEquals(new int[] {40, 40, 3}, (int[]) game.get(game.canvas, "highScores"));
        // After an insertion the canvas is expected to be in state 10.
        assertEquals(10, game.state());
    }

    @Test
    public void damageGivesTheTypesPointsDropsByFlagAndDestroysLinks() throws Exception {
        int slot = spawn(14, 60, 30);
        int linked = spawn(2, 70, 30);
        ((byte[]) game.get("GameWorld", "objectLinks"))[slot] = (byte) linked;
        // Only standard output shows that a melody played, so the first hit is captured and its
        // text checked.
        String hit = HostedGame.captureOutput(() -> game.call(world, "damageObject", slot, -3));
        assertTrue(hit, hit.startsWith("Melody: 1 notes at 240 bpm"));
        // A hit of -3 that leaves 2 means the object started with 5 health.
        assertEquals(2, ((int[]) game.get("GameWorld", "objectHealth"))[slot]);
        int wall = spawn(3, 40, 40);
        assertEquals("", HostedGame.captureOutput(() -> game.call(world, "damageObject", wall, -3)));
        int score = game.getInt("GameWorld", "score");
        int destroyed = game.getInt("LevelLoader", "killCount");
        game.call(world, "damageObject", slot, -3);
        // One kill is worth 30 and the other 10, and the linked object dies in the same call.
        assertEquals(score + 30 + 10, game.getInt("GameWorld", "score"));
        assertEquals(destroyed + 2, game.getInt("LevelLoader", "killCount"));
        assertTrue(((int[]) game.get("GameWorld", "objectHealth"))[linked] <= 0);
        ((byte[]) game.get("LevelLoader", "dropFlags"))[game.getInt("GameWorld", "dropIndex") + 1] = 101;
        int enemy = spawn(1, 60, 30);
        int partner = spawn(2, 70, 30);
        ((byte[]) game.get("GameWorld", "objectLinks"))[enemy] = (byte) partner;
        int x = ((int[]) game.get("GameWorld", "objectFixedX"))[enemy];
        game.call(world, "damageObject", enemy, -5);
        int drop = game.slotsOfType(101).get(0);
        assertEquals(x, ((int[]) game.get("GameWorld", "objectFixedX"))[drop]);
        // The drop takes another slot, so the dying enemy's link still destroys its partner.
        assertTrue(((int[]) game.get("GameWorld", "objectHealth"))[partner] <= 0);
    }

    @Test
    public void eachDeathEffectKeepsItsSlotUntilItEnds() throws Exception {
        Object effects = game.instance("EffectManager");
        game.call(effects, "clearAll");
        int first = spawn(30, 40, 20);
        int second = spawn(30, 60, 20);
        game.call(world, "damageObject", first, -999);
        game.call(world, "damageObject", second, -999);
        // The effect manager keeps life and mode in parallel arrays, one entry per slot.
        byte[] life = (byte[]) game.get(effects, "life");
        byte[] mode = (byte[]) game.get(effects, "mode");
        int pieces = 0;
        for (int i = 0; i < life.length; i++) {
            // A slot counts as a running death effect when its life is not negative and its mode
            // is 4.
            pieces += life[i] >= 0 && mode[i] == 4 ? 1 : 0;
        }
        assertEquals(2, pieces);
    }

    @Test
    public void onlyTheShipCollectsPickupsAndEachStopsAtItsLimit() throws Exception {
        Object ship = game.player();
        game.set(ship, "bombs", 9);
        game.call(world, "handleCollision", spawn(101, 50, 30), -1);
        // With bombs already at 9, the bomb pickup leaves the count unchanged.
        assertEquals(9, game.get(ship, "bombs"));
        game.call(world, "handleCollision", spawn(102, 50, 30), -1);
        assertEquals(1, game.getInt("Player", "weaponType"));
        // The weapon pickup sets weapon type 1 and gives the ship one orb.
        assertEquals((byte) 1, game.get(ship, "activeParticles"));
        int banner = spawn(105, 50, 30);
        game.call(world, "handleCollision", banner, -1);
        int life = spawn(100, 50, 30);
        game.call(world, "handleCollision", life, 0);
        int[] health = (int[]) game.get("GameWorld", "objectHealth");
        // After these two calls, both the banner and the life pickup still have health above zero.
        assertTrue(health[banner] > 0 && health[life] > 0);
    }

    @Test
    public void contactCountsOnlyInFullPlayAndAnOrbTradesItselfForDamage() throws Exception {
        Object ship = game.player();
        game.set("Player", "phase", (byte) 1);
        int enemy = spawn(1, 50, 30);
        game.call(world, "handleCollision", enemy, -1);
        // In phase 1, touching an enemy costs no life.
        assertEquals(3, game.getInt("Player", "lives"));
        game.set("Player", "phase", (byte) 2);
        game.set(ship, "activeParticles", (byte) 1);
        int wall = spawn(3, 40, 40);
        game.call(world, "handleCollision", wall, 0);
        // Touching the wall keeps the orb; only the enemy below spends it.
        assertEquals((byte) 1, game.get(ship, "activeParticles"));
        String output = HostedGame.captureOutput(() -> game.call(world, "handleCollision", enemy, 0));
        // Like the melody, the vibration shows up only as a line on standard output.
        assertTrue(output, output.contains("Vibrator: 700 ms"));
        assertEquals((byte) 0, game.get(ship, "activeParticles"));
        assertTrue(((int[]) game.get("GameWorld", "objectHealth"))[enemy] <= 0);
        game.call(world, "handleCollision", spawn(21, 50, 30), -1);
        // With no orb left, touching the type 21 object costs a life, taking 3 down to 2.
        assertEquals(2, game.getInt("Player", "lives"));
    }

    @Test
    public void aHitSpendsAnOrbFirstThenALifeAndBelowZeroEndsTheGame() throws Exception {
        Object ship = game.player();
        game.call(ship, "setWeapon", 2);
        game.call(ship, "loseLife", -1);
        assertEquals(3, game.getInt("Player", "lives"));
        // The first hit spends the orb from weapon 2 but keeps the weapon and every life.
        assertEquals(2, game.getInt("Player", "weaponType"));
        game.call(ship, "loseLife", -1);
        assertEquals(2, game.getInt("Player", "lives"));
        assertEquals(0, game.getInt("Player", "weaponType"));
        assertEquals(0, game.getInt("Player", "phase"));
        // Losing a life puts the ship back 8 to the right of the camera and resets its phase.
        assertEquals(game.getInt("MainCanvas", "cameraX") + 8, game.get(ship, "x"));
        assertEquals(-1, game.get(game.canvas, "frameCounter"));
        game.set("Player", "lives", (byte) 0);
        game.call(ship, "loseLife", -1);
        // With lives at 0, one more hit ends the game and marks the ship dead.
        assertTrue((Boolean) game.get(ship, "dead"));
        assertEquals(0, game.get(game.canvas, "frameCounter"));
    }

    @Test
    public void aimCyclesWithinEachLevelsRange() throws Exception {
        // Each row gives the level index followed by the aims that repeated setAim(-1) calls reach
        // after a reset to 0; level 5 cycles 1, 2, 0.
        int[][] cycles = {{0, 0}, {3, 1, 0}, {5, 1, 2, 0}};
        for (int[] cycle : cycles) {
            game.set("LevelLoader", "levelIndex", (byte) cycle[0]);
            game.callStatic("Player", "setAim", 0);
            for (int i = 1; i < cycle.length; i++) {
                game.callStatic("Player", "setAim", -1);
                assertEquals(cycle[i], game.getInt("Player", "aim"));
            }
        }
    }

    @Test
    public void shapedObjectsAreHitOnlyInsideTheirBoxes() throws Exception {
        game.call(world, "resetAll");
        int boss = spawn(3, 30, 20);
        int x = ((int[]) game.get("GameWorld", "objectX"))[boss];
        int y = ((int[]) game.get("GameWorld", "objectY"))[boss];
        // The default box starts 4 pixels into the sprite, so a rectangle reaching only x+3 misses
        // it.
        assertEquals(-1, game.call(world, "findHitObject", x, y, x + 3, y + 3));
        assertEquals(boss, game.call(world, "findHitObject", x + 4, y + 4, x + 4, y + 4));
        ((int[][]) game.get("GameWorld", "objectShapes"))[boss] = (int[]) game.get("GameWorld", "boss1Shape");
        assertEquals(boss, game.call(world, "findHitObject", x + 5, y + 9, x + 5, y + 9));
        // Once boss1Shape is assigned, the hit depends on the shape, so a point inside the sprite
        // can still miss.
        assertEquals(-1, game.call(world, "findHitObject", x + 2, y + 30, x + 2, y + 30));
    }

    /** Places an object of the type the way the spawn code does: slot, health, sprite. */
    private int spawn(int type, int x, int y) throws Exception {
        // x is given relative to the screen, so the camera position is added before the slot is
        // allocated.
        int slot = ((Number) game.call(world, "allocObject", (byte) type, game.getInt("MainCanvas", "cameraX") + x, y)).intValue();
        game.call(world, "spawnPathObject", slot, null, 1);
        // Gives the object the sprite set and a 12 by 12 size, which the hit-box test measures
        // against.
        game.call(world, "spawnObject", slot, game.get("MainCanvas", "allSprites"), 12, 12, 0, 0, 0, 0, 0);
        return slot;
    }

    private void insert(int score, char letter) throws Exception {
        game.set("GameWorld", "score", score);
        // Filling every character with one letter gives names such as XXX, which the table checks
        // compare against.
        java.util.Arrays.fill((char[]) game.get(game.canvas, "nameChars"), letter);
        game.set(game.canvas, "cursorPos", 2);
        game.call(game.canvas, "insertScore");
    }
}
