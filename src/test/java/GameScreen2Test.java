/*
 * Checks GameScreen2's timed and keyed rules. Most tests use a game whose loop and timer are
 * stopped, so each paint call is one frame and the test sets tickCount itself. Tests write the
 * screen's fields and statics to set up a state, then read the outcome from them. The record and
 * game-over tests run the live loop instead and wait for it with await.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules of play that GameScreen2 keeps: ramp, trial, records, ammo, weapons and pause menu. */
public class GameScreen2Test extends HostedGame {

    @Test
    public void rampShortensTheDropIntervalAfterEightTriggers() throws Exception {
        GameScreen2 game = stillGame(1);
        game.keyPressed(KEY5);
        // as a new game starts, whatever the intro frames counted before the clock stopped
        game.triggerCount = 0;
        GameScreen2.shotReady = true;
        // Ticks 10, 20 … 80 each fall on the interval of 10. Two paints at one tick still add only
        // one trigger. The eighth trigger turns the count to 8 % 8 = 0 as the interval drops to 9.
        for (int trigger = 1; trigger <= 8; trigger++) {
            assertEquals(10, game.triggerInterval);
            GameScreen2.tickCount = 10 * trigger;
            paint(game, 2);
            assertEquals("one trigger a tick", trigger % 8, game.triggerCount);
            GameScreen2.tickCount = 10 * trigger + 1;
            paint(game, 1);
        }
        assertEquals(9, game.triggerInterval);
    }

    @Test
    public void trialEndsAtTick110AndLeavesOnlyItsView() throws Exception {
        GameScreen2 game = stillGame(1);
        game.keyPressed(KEY5);
        // Tick 109 still plays and 110 ends the trial; JobsTest names this 55 seconds, at two
        // ticks a second.
        GameScreen2.tickCount = 109;
        paint(game, 1);
        assertFalse(game.trialExpired);
        GameScreen2.tickCount = 110;
        paint(game, 1);
        assertTrue(game.trialExpired);
        assertFalse(game.playing || game.menuOpen || game.helpOpen || game.exitConfirm);
        // In play the left soft key opens the pause menu, but the trial view ignores it.
        game.keyPressed(LEFT);
        assertFalse(game.menuOpen);
    }

    /** Plays a live game of the mode until its ammo runs out, then goes back to the menu. */
    private int playToGameOver(int mode, int ticks, int score) throws Exception {
        final GameScreen2 game = play(midlet.menuScreen, mode);
        game.keyPressed(KEY5);
        GameScreen2.tickCount = ticks;
        MainMidlet.score = score;
        // No ammo lets the live loop end the game, so the test only waits for the game-over
        // screen.
        GameScreen2.ammo = 0;
        await("the game-over screen", () -> midlet.modeScreen != null && midlet.display.getCurrent() == midlet.modeScreen);
        // 5 leaves the game-over screen for the menu, which the next call starts from.
        midlet.modeScreen.keyPressed(KEY5);
        RecordManager records = new RecordManager();
        records.open();
        int record = records.loadRecord(mode);
        records.close();
        return record;
    }

    @Test
    public void gameOverReplacesARecordOnlyWithAHigherValue() throws Exception {
        RecordManager records = new RecordManager();
        records.open();
        // saveRecord takes the value first, then the mode.
        records.saveRecord(30, 1);
        records.saveRecord(500, 2);
        records.close();
        menu();
        // Mode 1 stores ticks / 2: 60 gives 30, equal to the stored 30, which stays; 62 gives 31,
        // which replaces it. Mode 2 stores the score: 500 stays and 560 replaces it.
        assertEquals(30, playToGameOver(1, 60, 0));
        assertEquals(31, playToGameOver(1, 62, 0));
        assertEquals(500, playToGameOver(2, 0, 500));
        assertEquals(560, playToGameOver(2, 0, 560));
    }

    /** Sends a pop of the game flying off the right edge of the screen. */
    private static GameScreen.PopSprite escape(GameScreen2 game, int slot) {
        GameScreen.PopSprite pop = game.stage.enemySprites[slot].pop;
        // x 175 is the last column of the 176-pixel width these tests paint on. The flags set
        // below put the pop in flight for the live loop to move.
        pop.setPosition(175, 100);
        pop.direction = 1;
        pop.done = true;
        pop.flying = true;
        pop.ready = true;
        return pop;
    }

    @Test
    public void anEscapingPopCostsOneAmmoAndTheLastEndsTheGame() throws Exception {
        final GameScreen2 game = play(menu(), 1);
        game.keyPressed(KEY5);
        final GameScreen.PopSprite pop = escape(game, 0);
        await("the pop to escape", () -> !pop.flying);
        // Ammo starts at 8, so one escape leaves 7 and clears the pop's done flag.
        assertEquals(7, GameScreen2.ammo);
        assertFalse(pop.done);
        GameScreen2.ammo = 1;
        escape(game, 1);
        await("the game-over screen", () -> midlet.modeScreen != null && midlet.display.getCurrent() == midlet.modeScreen);
        assertEquals(0, GameScreen2.ammo);
        assertTrue(midlet.modeScreen.gameOverPhase);
        assertNull(game.stage);
    }

    @Test
    public void powerBarGrowsByFourAndAFullBarFiresByItselfOnce() throws Exception {
        GameScreen2 game = stillGame(1);
        GameScreen.WeaponSprite stone = game.stage.stoneSprite;
        game.keyPressed(KEY5);
        // The first 5 starts play, STAR switches to the stone, and the second 5 charges it.
        game.keyPressed(STAR);
        game.keyPressed(KEY5);
        assertTrue(game.powerCharging);
        paint(game, 1);
        assertEquals(4, game.power);
        // Power grows by 4 a frame. Sixteen frames give 64 without firing; the seventeenth reaches
        // 68, fires at stage 4 by itself and stops the charge.
        paint(game, 15);
        assertFalse(stone.firing);
        paint(game, 1);
        assertEquals(68, game.power);
        assertTrue(stone.firing);
        assertFalse(game.powerCharging);
        assertEquals(4, stone.stage);
        game.keyReleased(KEY5);
        assertEquals(0, game.power);
        game.keyPressed(KEY5);
        paint(game, 5);
        game.keyReleased(KEY5);
        assertEquals("a release or a new charge threw the flying stone again", 4, stone.stage);
        assertTrue(stone.showing);

        for (int i = 0; i < 100 && stone.firing; i++) {
            paint(game, 1);
        }
        game.keyPressed(KEY5);
        // Five frames charge to 20, which throws at stage 1 on release; the release also resets
        // power to 0.
        paint(game, 5);
        game.keyReleased(KEY5);
        assertTrue(stone.showing);
        assertTrue(stone.firing);
        assertEquals(1, stone.stage);
        assertEquals(0, game.power);
    }

    @Test
    public void aimStopsAtBothEnds() throws Exception {
        GameScreen2 game = stillGame(1);
        game.keyPressed(KEY5);
        game.keyPressed(KEY4);
        paint(game, 6);
        assertEquals(0, game.aimIndex);
        game.keyReleased(KEY4);
        // Each hold is longer than the range needs, so the checks show the aim stays at 0 and 8
        // instead of passing them.
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        paint(game, 12);
        assertEquals(8, game.aimIndex);
    }

    @Test
    public void autoFireLaunchesTheFirstFreeBubbleEvery12FramesAndWaitsWhileAllFly() throws Exception {
        GameScreen2 game = stillGame(1);
        game.keyPressed(KEY5);
        GameScreen.BubbleSprite[] bubbles = game.stage.bubbleSprites;
        // Twelve frames launch nothing; the thirteenth shows bubble 0.
        paint(game, 12);
        assertFalse(bubbles[0].showing);
        paint(game, 1);
        assertTrue(bubbles[0].showing);
        for (int i = 1; i < 3; i++) {
            bubbles[i].setPosition(85, 170);
            bubbles[i].showing = true;
        }
        paint(game, 12);
        assertEquals(12, game.fireTick);
        // fireTick holds at 12 while no bubble is free. Once bubble 1 is freed, the next paint
        // launches it and leaves fireTick at 1.
        paint(game, 1);
        assertEquals("waits while all three fly", 12, game.fireTick);
        bubbles[1].showing = false;
        paint(game, 1);
        assertTrue(bubbles[1].showing);
        assertEquals(170, bubbles[1].getY());
        assertEquals(1, game.fireTick);
    }

    @Test
    public void pauseMenuWrapsClosesAndConfirmsExit() throws Exception {
        GameScreen2 game = stillGame(1);
        game.keyPressed(KEY5);
        // Opening the pause menu stops the tick task. KEY2 from entry 0 wraps to 4, KEY8 wraps
        // back, and RIGHT restarts play and the task.
        game.keyPressed(LEFT);
        assertFalse(game.tickTask.running);
        game.keyPressed(KEY2);
        assertEquals(4, game.menuIndex);
        game.keyPressed(KEY8);
        assertEquals(0, game.menuIndex);
        game.keyPressed(RIGHT);
        assertTrue(game.playing);
        assertFalse(game.menuOpen);
        assertTrue(game.tickTask.running);

        game.keyPressed(LEFT);
        // Entry 4 is exit: FIRE asks to confirm, and the left soft key confirms, after which the
        // host holds no context for the MIDlet.
        game.keyPressed(KEY2);
        game.keyPressed(FIRE);
        assertTrue(game.exitConfirm);
        game.keyPressed(LEFT);
        assertNull(org.microemu.MIDletBridge.getMIDletContext(midlet));
    }
}
