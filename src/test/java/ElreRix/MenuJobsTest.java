/*
 * The title screen, both menus, the high score and controls screens, the sound and vibration
 * switches and what a later start reads back from the record store are checked here. The select
 * helper opens the main menu from the title and picks a row; label asserts which row is current
 * and returns that row's text through menuItems into menuLabels. Menu moves are counted in
 * presses: '8' goes down, '2' goes up, and both wrap at the ends.
 */
package ElreRix;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1, 2, 10, 11, 12, 15 and 17: the title, the menus and what the record store keeps. */
public class MenuJobsTest {

    /**
     * Colours are 24-bit RGB, matching HostedGame.pixel, which masks off alpha.
     */
    private static final int LOGO = 0x4060A0;
    private static final int WHITE = 0xFFFFFF;
    /**
     * The high scores the canvas keeps when the store holds nothing.
     */
    private static final int[] NO_HIGH_SCORES_YET = {40, 20, 10};

    private HostedGame game;

    @Test
    public void startShowsTheTitleWithABlinkingHintAndPlaysMelodyZero() throws Exception {
        // Capturing output around the start catches the melody the title plays at startup.
        String output = HostedGame.captureOutput(() -> game = HostedGame.start());
        assertTrue(output, output.contains("Melody: 4 notes at 120 bpm"));
        assertTrue(game.startReturned);
        assertEquals(0, game.state());
        // Nothing stored yet, so the constructor's defaults stay.
        assertArrayEquals(NO_HIGH_SCORES_YET, (int[]) game.get(game.canvas, "highScores"));
        assertEquals(-1, game.get(game.canvas, "savedLevel"));
        boolean hintSeen = false;
        boolean hintHidden = false;
        for (int i = 0; i < 17; i++) {
            game.tick();
            // Shown when frameCounter % 17 is 8 to 16, so 9 frames of every 17; 17 ticks cover one
            // full cycle, so both states must appear.
            boolean shown = (Integer) game.get(game.canvas, "frameCounter") % 17 > 7;
            assertEquals(LOGO, game.pixel(10, 10));
            assertEquals(shown ? WHITE : LOGO, game.pixel(85, 56));
            hintSeen |= shown;
            hintHidden |= !shown;
        }
        assertTrue(hintSeen && hintHidden);
    }

    @Test
    public void mainMenuOpensMovesAndSelects() throws Exception {
        game = HostedGame.start();
        game.tick();
        game.press(HostedGame.SOFT_RIGHT);
        assertTrue((Boolean) game.get("MainCanvas", "inOptionMenu"));
        // menuItems holds indexes into menuLabels; row 0 maps to label 0, New Game.
        assertArrayEquals(new byte[] {0, 1, 2, 4, 6, 10, 7}, (byte[]) game.get("MainCanvas", "menuItems"));
        assertEquals("New Game", label(0));
        game.tick();
        // The box and its title strip are drawn; the current row is the black bar.
        assertEquals(0x808080, game.pixel(50, 14));
        assertEquals(0, game.pixel(94, 46));
        game.press('8');
        assertEquals("Continue", label(1));
        // Key -1 and then '2' each move up one row: from row 1 the first reaches row 0 and the
        // second wraps to row 6, Exit.
        game.press(-1);
        game.press('2');
        assertEquals("Exit", label(6));
        // '1' is no menu key, so the row stays at 6, and '8' then wraps to row 0.
        game.press('1');
        assertEquals(6, game.getInt("MainCanvas", "menuIndex"));
        game.press('8');
        assertEquals(0, game.getInt("MainCanvas", "menuIndex"));
        game.press(HostedGame.SOFT_RIGHT);
        assertFalse((Boolean) game.get("MainCanvas", "inOptionMenu"));
        assertEquals(12, game.state());
    }

    @Test
    public void highScoresShowTheTableAndAnyKeyReturns() throws Exception {
        game = HostedGame.start();
        // Row 4 holds item 6 and leads to state 10; row 5 in the next test leads to state 16.
        select(4);
        assertEquals(10, game.state());
        game.tick();
        assertNotNull(game.get("MainCanvas", "highImage"));
        game.press('3');
        assertEquals(0, game.state());
    }

    @Test
    public void controlsShowAndAnyKeyReturns() throws Exception {
        game = HostedGame.start();
        select(5);
        assertEquals(16, game.state());
        game.tick();
        assertNotNull(game.get("MainCanvas", "controlImage"));
        game.press('7');
        assertEquals(0, game.state());
    }

    @Test
    public void soundAndVibrationFlipTheirLabelsAndSilenceThePhone() throws Exception {
        game = HostedGame.start();
        // Selecting row 2 switches sound off and leaves the menu open, so '8' and soft-right then
        // switch vibration off on row 3.
        select(2);
        assertFalse((Boolean) game.get("MainCanvas", "soundOn"));
        assertEquals("Sound is Off", label(2));
        game.press('8');
        game.press(HostedGame.SOFT_RIGHT);
        assertFalse((Boolean) game.get("MainCanvas", "vibrationOn"));
        assertEquals("Vibration is Off", label(3));
        // Three '2' presses go from row 3 back to row 0, New Game.
        game.press('2');
        game.press('2');
        game.press('2');
        game.chooseNewGame(false);
        game.tickUntilState(2, 60);
        // With both off, a bomb and a lost life must write nothing to standard output.
        String quiet = HostedGame.captureOutput(() -> {
            game.press('0');
            game.call(game.player(), "loseLife", -1);
        });
        assertEquals("", quiet);
        // The in-game menu flips them back on.
        game.press(HostedGame.SOFT_RIGHT);
        game.press('8');
        game.press('8');
        game.press(HostedGame.SOFT_RIGHT);
        assertEquals("Sound is On", label(2));
        game.press('8');
        game.press(HostedGame.SOFT_RIGHT);
        assertEquals("Vibration is On", label(3));
        // Back up to row 0, whose selection resumes play, as the pause test shows.
        game.press('2');
        game.press('2');
        game.press('2');
        game.press(HostedGame.SOFT_RIGHT);
        // A lost life is waited for until phase 2, where hits count, before loseLife must produce
        // both the vibration and the melody lines.
        game.tickUntilPhase(2);
        String loud = HostedGame.captureOutput(() -> game.call(game.player(), "loseLife", -1));
        assertTrue(loud, loud.contains("Vibrator: 1200 ms") && loud.contains("Melody: 3 notes at 100 bpm"));
    }

    @Test
    public void inGameMenuPausesResumesAndLeavesToTheTitle() throws Exception {
        game = HostedGame.start();
        game.newGame(false);
        game.tickUntilState(2, 60);
        game.press(HostedGame.SOFT_RIGHT);
        assertArrayEquals(new byte[] {9, 8, 2, 4, 7}, (byte[]) game.get("MainCanvas", "menuItems"));
        int scroll = game.getInt("MainCanvas", "cameraX");
        // While the menu is open, cameraX does not move; after row 0 resumes play it grows by one
        // per tick, so 5 ticks add 5.
        game.ticks(5);
        assertEquals(scroll, game.getInt("MainCanvas", "cameraX"));
        game.press(HostedGame.SOFT_RIGHT);
        game.ticks(5);
        assertEquals(scroll + 5, game.getInt("MainCanvas", "cameraX"));
        game.press(HostedGame.SOFT_RIGHT);
        game.press('8');
        assertEquals("Main Menu", label(1));
        game.press(HostedGame.SOFT_RIGHT);
        assertEquals(0, game.state());
        assertFalse((Boolean) game.get("MainCanvas", "inOptionMenu"));
    }

    @Test
    public void exitSavesAndTheNextStartReadsItBack() throws Exception {
        game = HostedGame.start();
        select(2);
        // Two '2' presses go from row 2 back to row 0 before New Game is chosen with the female
        // pilot.
        game.press('2');
        game.press('2');
        game.chooseNewGame(true);
        game.tickUntilState(2, 60);
        game.set(game.canvas, "highNames", new String[] {"ZED", "AMY", "BOB"});
        game.set(game.canvas, "highScores", new int[] {900, 500, 70});
        game.press(HostedGame.SOFT_RIGHT);
        // From row 0 of the in-game menu, '2' wraps to the last row, 4, which is Exit.
        game.press('2');
        assertEquals("Exit", label(4));
        game.press(HostedGame.SOFT_RIGHT);

        // The second start receives the first run's store, so its canvas fields come from what was
        // saved: the planted table, sound off, vibration on and savedMale false for the female
        // pilot.
        HostedGame next = HostedGame.start(game.store);
        assertArrayEquals(new String[] {"ZED", "AMY", "BOB"}, (String[]) next.get(next.canvas, "highNames"));
        assertArrayEquals(new int[] {900, 500, 70}, (int[]) next.get(next.canvas, "highScores"));
        assertEquals(-1, next.get(next.canvas, "savedLevel"));
        assertEquals(false, next.get(next.canvas, "savedMale"));
        assertEquals(false, next.get("MainCanvas", "soundOn"));
        assertEquals(true, next.get("MainCanvas", "vibrationOn"));
    }

    /** Opens the main menu and selects the row. */
    private void select(int row) throws Exception {
        // The tick paints the title once before soft-right opens the menu.
        game.tick();
        game.press(HostedGame.SOFT_RIGHT);
        for (int i = 0; i < row; i++) {
            game.press('8');
        }
        game.press(HostedGame.SOFT_RIGHT);
    }

    private String label(int row) throws Exception {
        // Fails when the current row is not the one expected, so each label check also checks the
        // cursor.
        assertEquals(row, game.getInt("MainCanvas", "menuIndex"));
        byte[] items = (byte[]) game.get("MainCanvas", "menuItems");
        return ((String[]) game.get("MainCanvas", "menuLabels"))[items[row]];
    }
}
