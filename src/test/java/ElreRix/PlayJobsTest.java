/*
 * A new game, ship movement and firing, lost lives, aiming, bombs, dropped lives and the name
 * entry are checked on a hosted game. Tests reach play through newGame, wait for a spawned enemy
 * or a ship phase, then plant positions, flags or scores by reflection and tick until the effect
 * shows. Sound and vibration are seen only in captured standard output, as melody and vibrator
 * lines.
 */
package ElreRix;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 3 to 9: a new game, play, aim, bomb, pickups, lives and the name entry. */
public class PlayJobsTest {

    private HostedGame game;

    @Test
    public void newGameRunsStoryPilotMapAndDateIntoLevelOne() throws Exception {
        game = HostedGame.start();
        game.tick();
        game.press(HostedGame.SOFT_RIGHT);
        game.press(HostedGame.SOFT_RIGHT);
        Object screens = game.get("MainCanvas", "textRenderer");
        assertEquals(12, game.state());
        // Phase -1 is the story screen; '5' moves to phase 0, the pilot choice.
        assertEquals(-1, game.get(screens, "phase"));
        game.tick();
        game.press('5');
        assertEquals(0, game.get(screens, "phase"));
        game.tick();
        // The first pilot gives 3 lives and '6' switches to the second with 5; '4', '6' and '1'
        // after that leave the screen on phase 0.
        assertEquals(3, game.getInt("Player", "lives"));
        game.press('6');
        game.tick();
        assertEquals(5, game.getInt("Player", "lives"));
        game.press('4');
        game.press('6');
        game.press('1');
        game.tick();
        assertEquals(0, game.get(screens, "phase"));
        game.press('5');
        assertEquals(1, game.get(screens, "phase"));
        game.ticks(3);
        game.press('5');
        assertEquals(2, game.get(screens, "phase"));
        // The date screen ends by itself and starts level 1 with its banner.
        game.tickUntilState(1, 40);
        assertEquals(0, game.getInt("LevelLoader", "levelIndex"));
        assertEquals(5, game.getInt("Player", "lives"));
        assertEquals(3, game.get(game.player(), "bombs"));
        game.tick();
        assertNotNull(game.get("MainCanvas", "stageImage"));
        game.tickUntilState(2, 60);
    }

    @Test
    public void shipMovesFiresAndShootsScriptedEnemiesForPoints() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        // Type 0 is the first scripted enemy; one tick moves the camera by 1 and the enemy's
        // fixed-point X down.
        int enemy = game.tickUntilSpawned(0, 80);
        int enemyX = ((int[]) game.get("GameWorld", "objectFixedX"))[enemy];
        int scroll = game.getInt("MainCanvas", "cameraX");
        game.tick();
        assertEquals(scroll + 1, game.getInt("MainCanvas", "cameraX"));
        assertTrue(((int[]) game.get("GameWorld", "objectFixedX"))[enemy] < enemyX);
        game.tickUntilPhase(1);
        Object ship = game.player();
        int x = (Integer) game.get(ship, "screenX");
        int y = (Integer) game.get(ship, "screenY");
        game.hold('6', 4);
        assertTrue((Integer) game.get(ship, "screenX") > x);
        game.hold('2', 4);
        assertTrue((Integer) game.get(ship, "screenY") < y);
        game.ticks(5);
        x = (Integer) game.get(ship, "screenX");
        y = (Integer) game.get(ship, "screenY");
        // Holding '9' for 2 ticks moves the ship 4 pixels right and 4 down, 2 pixels per tick on
        // each axis.
        game.hold('9', 2);
        assertEquals(x + 4, game.get(ship, "screenX"));
        assertEquals(y + 4, game.get(ship, "screenY"));
        game.ticks(10);
        // No fire key is pressed, yet some shot slot must be active after 10 ticks.
        byte[] shots = (byte[]) game.get(ship, "shotActive");
        assertTrue(shots[0] + shots[1] + shots[2] + shots[3] > 0);
        for (int i = 0; i < 300 && game.getInt("GameWorld", "score") == 0; i++) {
            game.tick();
        }
        // The first kill is expected to score exactly 10.
        assertEquals(10, game.getInt("GameWorld", "score"));
    }

    @Test
    public void contactAndTheLevelsLimitsCostALife() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.tickUntilPhase(2);
        int enemy = game.tickUntilSpawned(1, 200);
        // Waits until the enemy's screen X is 70 or less, so it is in view on the 101-pixel
        // screen.
        while (((int[]) game.get("GameWorld", "objectX"))[enemy] > 70) {
            game.tick();
        }
        Object ship = game.player();
        // objectFixedX and objectFixedY carry 8 fraction bits, so >> 8 gives pixels; offsetting by
        // 8 and 4 puts the ship onto the enemy.
        game.set(ship, "x", (((int[]) game.get("GameWorld", "objectFixedX"))[enemy] >> 8) - 8);
        game.set(ship, "y", (((int[]) game.get("GameWorld", "objectFixedY"))[enemy] >> 8) - 4);
        String output = HostedGame.captureOutput(game::tick);
        assertTrue(output, output.contains("Vibrator: 1200 ms"));
        // The contact costs one life, 3 to 2, and resets the ship to phase 0.
        assertEquals(2, game.getInt("Player", "lives"));
        assertEquals(0, game.getInt("Player", "phase"));
        // Level index 2 kills at its bottom limit; level index 0 has none.
        game.playLevel(2);
        game.tickUntilPhase(2);
        // Pressed without release, so '8' keeps moving the ship down until level 2's bottom limit
        // takes a life.
        game.call(game.canvas, "keyPressed", (int) '8');
        for (int i = 0; i < 100 && game.getInt("Player", "lives") == 2; i++) {
            game.tick();
        }
        assertEquals(1, game.getInt("Player", "lives"));
        // The ship's 11-pixel height still ends at or above y 76 after that loss.
        assertTrue((Integer) game.get(ship, "y") + 11 <= 76);
    }

    @Test
    public void aimCyclesWhereTheLevelAllowsIt() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.tickUntilState(2, 60);
        // Level index 0 keeps aim at 0; on level 3 the same key sets it to 1.
        game.press('5');
        assertEquals(0, game.getInt("Player", "aim"));
        game.playLevel(3);
        game.press('5');
        assertEquals(1, game.getInt("Player", "aim"));
        game.tickUntilPhase(2);
        game.ticks(10);
        byte[] directions = (byte[]) game.get(game.player(), "shotDy");
        // With aim 1, shots are expected both upward (-5) and downward (+5).
        assertTrue(contains(directions, -5) && contains(directions, 5));
        game.press('5');
        assertEquals(0, game.getInt("Player", "aim"));
    }

    @Test
    public void bombDamagesWhatIsOnScreenAndClearsEnemyShots() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        // This press comes before play begins; the test then expects 5 bombs.
        game.press('0');
        assertEquals(5, game.get(game.player(), "bombs"));
        game.tickUntilState(2, 60);
        int enemy = game.tickUntilSpawned(1, 120);
        game.tickUntilPhase(1);
        // Coordinates are fixed point, 60 << 8 and 40 << 8 being pixel (60, 40); the shot lands in
        // enemy shot slot 0.
        game.callStatic("GameWorld", "spawnEnemyShot", 60 << 8, 40 << 8, 0, 0);
        int destroyed = game.getInt("LevelLoader", "killCount");
        String output = HostedGame.captureOutput(() -> game.press('0'));
        assertTrue(output, output.contains("Melody: 3 notes at 160 bpm"));
        assertEquals(4, game.get(game.player(), "bombs"));
        // A second press while the bomb is active leaves the count at 4.
        game.press('0');
        assertEquals(4, game.get(game.player(), "bombs"));
        // After 12 ticks the enemy is dead, counted once and the enemy shot gone; 4 more ticks end
        // the bomb.
        game.ticks(12);
        assertTrue(((int[]) game.get("GameWorld", "objectHealth"))[enemy] <= 0);
        assertEquals(destroyed + 1, game.getInt("LevelLoader", "killCount"));
        assertEquals(0, ((byte[]) game.get("GameWorld", "enemyShotActive"))[0]);
        game.ticks(4);
        assertFalse((Boolean) game.get(game.canvas, "bombActive"));
    }

    @Test
    public void destroyedEnemyOnAFlaggedSlotDropsALifeThatTheShipCollects() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.tickUntilPhase(2);
        int enemy = game.tickUntilSpawned(1, 200);
        byte[] flags = (byte[]) game.get("LevelLoader", "dropFlags");
        // The next destroyed enemy reads the flag at dropIndex + 1; 100 becomes the type of the
        // dropped object.
        flags[game.getInt("GameWorld", "dropIndex") + 1] = 100;
        game.call(game.world(), "damageObject", enemy, -99);
        int drop = game.slotsOfType(100).get(0);
        Object ship = game.player();
        ((int[]) game.get("GameWorld", "objectX"))[drop] = (Integer) game.get(ship, "screenX") + 4;
        ((int[]) game.get("GameWorld", "objectY"))[drop] = (Integer) game.get(ship, "screenY") + 2;
        String output = HostedGame.captureOutput(game::tick);
        assertTrue(output, output.contains("Melody: 3 notes at 180 bpm"));
        assertEquals(4, game.getInt("Player", "lives"));
        assertTrue(game.slotsOfType(100).isEmpty());
    }

    @Test
    public void lastLifeLostShowsGameOverThenTheTitleBelowTheThirdScore() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.tickUntilState(2, 60);
        // A score of 5 is below the third table entry of 10, so the key on state 14 goes straight
        // to the title.
        loseTheLastLifeWith(5);
        assertTrue((Boolean) game.get(game.player(), "dead"));
        game.ticks(20);
        assertNotNull(game.get("MainCanvas", "gameOverImage"));
        game.tickUntilState(14, 30);
        game.press('1');
        assertEquals(0, game.state());
    }

    @Test
    public void nameEntryPutsTheScoreInTheTable() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.tickUntilState(2, 60);
        // 25 beats the second score of 20, so state 15 opens name entry; the keys below spell CBA,
        // and 25 takes second place while 10 drops out.
        loseTheLastLifeWith(25);
        game.tickUntilState(14, 50);
        game.press('1');
        assertEquals(15, game.state());
        game.press('2');
        game.press('8');
        game.press('8');
        game.press('5');
        game.press('6');
        game.press('4');
        game.press('8');
        game.press('5');
        game.tick();
        game.press('5');
        assertEquals(10, game.state());
        assertArrayEquals(new String[] {"COM", "CBA", "COM"}, (String[]) game.get(game.canvas, "highNames"));
        assertArrayEquals(new int[] {40, 25, 20}, (int[]) game.get(game.canvas, "highScores"));
    }

    /**
     * With lives at 0, loseLife ends the game; the score set first is the one the table sees.
     */
    private void loseTheLastLifeWith(int score) throws Exception {
        game.set("GameWorld", "score", score);
        game.set("Player", "lives", (byte) 0);
        game.call(game.player(), "loseLife", -1);
    }

    /**
     * A byte is widened with its sign, so -5 matches a stored -5.
     */
    private static boolean contains(byte[] values, int value) {
        for (byte b : values) {
            if (b == value) {
                return true;
            }
        }
        return false;
    }
}
