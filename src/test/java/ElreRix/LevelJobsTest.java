/*
 * Level endings, bosses, the last level and Continue are checked by driving a hosted game tick by
 * tick and key by key. Each test starts its own game, reaches play through newGame or playLevel,
 * then reads and writes game fields by reflection: it plants object slots, forces boss state and
 * path, or kills a boss outright. Most tests set lives to 9 so that hits taken during long waits
 * do not end the game before the awaited state. States are compared as the plain ints held in
 * MainCanvas.state.
 */
package ElreRix;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 13, 14 and 16: level ends, bosses, the last level and Continue. */
public class LevelJobsTest {

    /**
     * Assigned at the start of each test; JUnit 4 builds a new test instance per method, so no
     * game carries over between tests.
     */
    private HostedGame game;

    @Test
    public void markerEndsTheLevelThroughBannerAndWipeToTheClearedScreen() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        // Level one may take up to 400 ticks to reach state 17, and the ship must not run out of
        // lives on the way.
        game.set("Player", "lives", (byte) 9);
        game.tickUntilState(17, 400);
        assertFalse((Boolean) game.get(game.player(), "firing"));
        // The melody line is written during the move from state 17 to state 3, so only those ticks
        // are captured.
        String output = HostedGame.captureOutput(() -> game.tickUntilState(3, 60));
        assertTrue(output, output.contains("Melody: 4 notes at 120 bpm"));
        game.tickUntilState(13, 20);
        Object screens = game.get("MainCanvas", "textRenderer");
        assertEquals(1, game.get(screens, "phase"));
        // After 17 more ticks the cleared screen is expected to show white at (5,5); every test
        // that leaves state 13 waits these same 17 ticks before pressing '5'.
        game.ticks(17);
        assertEquals(0xFFFFFF, game.pixel(5, 5));
        game.press('5');
        assertEquals(1, game.state());
        assertEquals(1, game.getInt("LevelLoader", "levelIndex"));
    }

    @Test
    public void chapterStartsShowMapAndDateAndLevelsThreeAndFiveATutorial() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        Object screens = game.get("MainCanvas", "textRenderer");
        // Each row is {level played, screen phase expected, stage expected}; the stage is also the
        // level index reached afterwards. For {2, 0, 3}: after level 2 is cleared, the screens
        // open on phase 0 with stage 3, and passing them leaves levelIndex at 3.
        int[][] expected = {{1, 1, 2}, {2, 0, 3}, {4, 0, 5}, {5, 1, 6}};
        for (int[] step : expected) {
            game.playLevel(step[0]);
            game.set("Player", "lives", (byte) 9);
            game.tickUntilState(13, 1500);
            game.ticks(17);
            game.press('5');
            assertEquals(12, game.state());
            assertEquals(step[1], game.get(screens, "phase"));
            assertEquals(step[2], game.get(screens, "stage"));
            // A tick before each press paints the current screen before '5' dismisses it; the loop
            // ends when the state leaves 12.
            while (game.state() == 12) {
                game.tick();
                game.press('5');
            }
            assertEquals(step[2], game.getInt("LevelLoader", "levelIndex"));
        }
    }

    @Test
    public void firstBossBringsItsPartsAndItsDeathEndsTheLevel() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.playLevel(1);
        // Type 10 is the boss body; the three asserts below expect its parts in the slots that
        // slotTail, slotMid and slotRear name.
        int boss = game.tickUntilSpawned(10, 300);
        assertEquals(7, ((byte[]) game.get("GameWorld", "objectTypes"))[game.getInt("GameWorld", "slotTail")]);
        assertEquals(7, ((byte[]) game.get("GameWorld", "objectTypes"))[game.getInt("GameWorld", "slotMid")]);
        assertEquals(5, ((byte[]) game.get("GameWorld", "objectTypes"))[game.getInt("GameWorld", "slotRear")]);
        int x = ((int[]) game.get("GameWorld", "objectFixedX"))[boss];
        game.ticks(10);
        assertNotEquals(x, ((int[]) game.get("GameWorld", "objectFixedX"))[boss]);
        // The large negative amount kills the boss in one call, and its parts must disappear with
        // it.
        game.call(game.world(), "damageObject", boss, -999999);
        assertTrue(game.slotsOfType(7).isEmpty());
        assertTrue(game.slotsOfType(5).isEmpty());
        game.tickUntilState(17, 120);
    }

    @Test
    public void firstBossInAFullObjectTableComesAndFliesWithoutItsParts() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.playLevel(1);
        game.set("Player", "lives", (byte) 9);
        byte[] script = (byte[]) game.get("GameWorld", "scriptTypes");
        int entry = 0;
        // Finds the first script entry of type 10, so that ticking until scriptCursor reaches it
        // leaves the boss as the next spawn.
        while (script[entry] != 10) {
            entry++;
        }
        while (game.getInt("GameWorld", "scriptCursor") < entry) {
            game.tick();
        }
        // Walls far to the right fill all slots but the one the boss body takes.
        Object world = game.world();
        game.call(world, "resetAll");
        for (int i = 0; i < 9; i++) {
            // Each wall is a type 3 object 200 pixels right of the camera, at y 30; the path
            // length of 99999 keeps it alive for the rest of the test.
            int wall = ((Number) game.call(world, "allocObject", (byte) 3, game.getInt("MainCanvas", "cameraX") + 200, 30)).intValue();
            game.call(world, "spawnPathObject", wall, null, 99999);
            game.call(world, "spawnObject", wall, game.get("MainCanvas", "allSprites"), 12, 12, 0, 0, 0, 0, 0);
        }
        int boss = game.tickUntilSpawned(10, 600);
        // -1 in slotTail and slotRear shows the parts found no free slot when the boss body
        // spawned.
        assertEquals(-1, game.getInt("GameWorld", "slotTail"));
        assertEquals(-1, game.getInt("GameWorld", "slotRear"));
        // On pathBos1b its two companions, due at frame 30, find no slot either.
        ((int[]) game.get("GameWorld", "objectState"))[boss] = 1;
        ((Object[]) game.get("GameWorld", "objectPaths"))[boss] = game.get("GameWorld", "pathBos1b");
        ((int[]) game.get("GameWorld", "objectFrames"))[boss] = 30;
        // A single tick runs frame 30 of pathBos1b, where the companions are due.
        game.tick();
        assertEquals(-1, game.getInt("GameWorld", "slotBack"));
        assertEquals(1, game.slotsOfType(10).size());
    }

    @Test
    public void secondBossChangesPathAndFires() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.playLevel(3);
        game.set("Player", "lives", (byte) 9);
        int boss = game.tickUntilSpawned(20, 300);
        // After 26 ticks the boss is expected to have switched to state 1 on pathBos2b; type 21
        // appearing within 20 more ticks is taken as its shot.
        game.ticks(26);
        assertEquals(1, ((int[]) game.get("GameWorld", "objectState"))[boss]);
        assertSame(game.get("GameWorld", "pathBos2b"), ((Object[]) game.get("GameWorld", "objectPaths"))[boss]);
        game.tickUntilSpawned(21, 20);
    }

    @Test
    public void lastLevelBringsCoreFlashFinalBossThenCreditsAndTheTitle() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.playLevel(10);
        game.set("Player", "lives", (byte) 9);
        int core = game.tickUntilSpawned(30, 600);
        // When the core (type 30) appears, the level's tile column is expected to be 2, and on the
        // next frame pixel (60,62) takes the flash colour.
        assertEquals(2, game.getInt("LevelLoader", "tileColumn"));
        game.tick();
        assertEquals(0xE0E0A0, game.pixel(60, 62));
        game.call(game.world(), "damageObject", core, -999);
        // Destroying the core starts a shake of 100 ticks, then brings the final boss (type 28)
        // with one object each of types 26 and 27.
        assertEquals(100, game.getInt("LevelLoader", "shakeTimer"));
        int boss = game.tickUntilSpawned(28, 80);
        assertEquals(1, game.slotsOfType(26).size());
        assertEquals(1, game.slotsOfType(27).size());
        // It slides in to the first point of its path, then fires its beam.
        for (int i = 0; ((int[]) game.get("GameWorld", "objectState"))[boss] == -1; i++) {
            assertTrue(i < 120);
            game.tick();
        }
        game.tickUntilSpawned(9, 70);
        game.call(game.world(), "damageObject", boss, -999999);
        game.tickUntilState(13, 200);
        game.ticks(17);
        game.press('5');
        Object screens = game.get("MainCanvas", "textRenderer");
        // Phase 2 of the text screens follows the last level, not the map of phases 0 and 1. A
        // press after 100 ticks still leaves the state at 13; only once creditIndex reaches 7 does
        // '5' return to the title.
        assertEquals(2, game.get(screens, "phase"));
        game.ticks(100);
        game.press('5');
        assertEquals(13, game.state());
        while ((Short) game.get(screens, "creditIndex") < 7) {
            game.tick();
        }
        game.press('5');
        assertEquals(0, game.state());
    }

    @Test
    public void continueRestartsTheLastLevelReachedWithThatPilot() throws Exception {
        game = HostedGame.start();
        // The female pilot begins with 5 lives, which is what Continue must restore below.
        game.newGame(true);
        game.playLevel(3);
        game.set("GameWorld", "score", 50);
        // Soft-right opens the in-game menu, '8' moves to its second row, and soft-right selects
        // it, which leaves for the title.
        game.press(HostedGame.SOFT_RIGHT);
        game.press('8');
        game.press(HostedGame.SOFT_RIGHT);
        assertEquals(0, game.state());
        game.tick();
        // On the main menu row 1 is Continue; selecting it restarts level 3 with score cleared,
        // the pilot's 5 lives and 3 bombs.
        game.press(HostedGame.SOFT_RIGHT);
        game.press('8');
        game.press(HostedGame.SOFT_RIGHT);
        assertEquals(1, game.state());
        assertEquals(3, game.getInt("LevelLoader", "levelIndex"));
        assertEquals(0, game.getInt("GameWorld", "score"));
        assertEquals(5, game.getInt("Player", "lives"));
        assertEquals(3, game.get(game.player(), "bombs"));
    }
}
