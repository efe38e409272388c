/*
 * Runs each of the game's jobs end to end on the hosted MIDlet, from launch and the splash through
 * the menus, play, pause, game over, the trial end, suspend and the music. Tests go through the
 * screens' keyPressed and the host's MIDlet access, and use await while the screens' threads and
 * timers act. Many read statics such as GameScreen2.tickCount, ammo and MainMidlet.score, or the
 * record store, to check what the code left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job the game offers, started and driven as the host does. */
public class JobsTest extends HostedGame {

    @Test
    public void launchCreatesTheRecordsAndShowsThreeLogosBeforeTheMenu() throws Exception {
        long start = System.currentTimeMillis();
        assertNotNull("startApp failed and the host dropped the MIDlet", MIDletBridge.getMIDletContext(midlet));
        // startApp leaves the store with two four-byte records, numbered 1 and 2 like the modes
        // loadRecord reads.
        RecordStore store = RecordStore.openRecordStore("source", false);
        assertEquals(2, store.getNumRecords());
        assertEquals(4, store.getRecord(1).length);
        assertEquals(4, store.getRecord(2).length);
        store.closeRecordStore();

        final MainMidlet.SplashScreen splash = midlet.splashScreen;
        await("the current splash", () -> midlet.display.getCurrent() == splash);
        await("the second logo", () -> splash.frame == 1);
        // The second logo comes no sooner than 1.4 seconds after launch. The menu comes no sooner
        // than 4.4 seconds, once the splash has counted to frame 3.
        assertTrue(System.currentTimeMillis() - start >= 1400);
        await("the menu", () -> midlet.menuScreen != null && midlet.display.getCurrent() == midlet.menuScreen);
        assertTrue(System.currentTimeMillis() - start >= 4400);
        assertEquals(3, splash.frame);
        assertTrue(midlet.menuScreen.soundDialog);
    }

    @Test
    public void soundQuestionTurnsTheMusicOnOrOff() throws Exception {
        MenuScreen menu = soundQuestion();
        // The left soft key answers yes and starts the menu music; the right answers no, and then
        // no player is made.
        menu.keyPressed(LEFT);
        assertTrue(MainMidlet.soundOn);
        assertTrue(menu.menuVisible);
        assertEquals(Player.STARTED, menu.soundManager.player.getState());
        menu.soundManager.stop();

        menu = soundQuestion();
        menu.keyPressed(RIGHT);
        assertFalse(MainMidlet.soundOn);
        assertTrue(menu.menuVisible);
        assertNull(menu.soundManager.player);
    }

    @Test
    public void mainMenuSlidesToAnEntryOpensItAndComesBack() throws Exception {
        final MenuScreen menu = menu();
        // 8 changes frameIndex at once and starts the slide. FIRE comes only after the slide, on
        // entry 1, the high scores.
        menu.keyPressed(KEY8);
        assertEquals(1, menu.frameIndex);
        assertTrue(menu.animating);
        await("the slide", () -> !menu.animating);
        menu.keyPressed(FIRE);
        assertTrue(menu.records);
        assertFalse(menu.menuVisible);
        menu.keyPressed(RIGHT);
        assertTrue(menu.menuVisible);
        assertFalse(menu.records);
    }

    @Test
    public void highScoresShowRecordsOneAndTwo() throws Exception {
        RecordManager records = new RecordManager();
        records.open();
        // Saved before the menu opens entry 1, which reads the mode 1 and mode 2 records.
        records.saveRecord(42, 1);
        records.saveRecord(900, 2);
        records.close();
        MenuScreen menu = menu();
        open(menu, 1);
        assertTrue(menu.records);
        assertEquals(42, menu.survivalRecord);
        assertEquals(900, menu.challengeRecord);
    }

    @Test
    public void storyScrollsALineWithItsDot() throws Exception {
        MenuScreen menu = menu();
        open(menu, 2);
        assertTrue(menu.story);
        assertEquals(26, menu.storyLines.length);
        // The view is painted before each key. One 8 moves the story a line, 18 pixels up, and 2
        // brings it back to 0.
        menu.paint(graphics);
        menu.keyPressed(KEY8);
        assertEquals(1, menu.scrollIndex);
        assertEquals(-18, menu.scrollOffset);
        assertEquals(11, menu.scrollStep);
        menu.paint(graphics);
        menu.keyPressed(KEY2);
        assertEquals(0, menu.scrollIndex);
        assertEquals(0, menu.scrollOffset);
    }

    @Test
    public void creditsFitAndDoNotScroll() throws Exception {
        MenuScreen menu = menu();
        open(menu, 3);
        assertTrue(menu.credits);
        assertEquals(6, menu.creditLines.length);
        // Six credit lines fit on screen, so 8 leaves both the index and the offset at 0.
        menu.paint(graphics);
        menu.keyPressed(KEY8);
        menu.paint(graphics);
        assertEquals(0, menu.scrollIndex);
        assertEquals(0, menu.scrollOffset);
    }

    @Test
    public void exitConfirmEndsTheMidlet() throws Exception {
        MenuScreen menu = menu();
        open(menu, 4);
        assertTrue(menu.exitConfirm);
        menu.keyPressed(LEFT);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void modeChoiceLeadsThroughModeAndLoadingScreensToTheGame() throws Exception {
        MenuScreen menu = menu();
        open(menu, 0);
        assertTrue(menu.modeMenu);
        // 8 in the mode menu selects mode 2, which 5 stores in MainMidlet.mode; the mode screen
        // then starts in its logo phase.
        menu.keyPressed(KEY8);
        assertEquals(1, menu.modeIndex);
        menu.keyPressed(KEY5);
        assertEquals(2, MainMidlet.mode);
        final SplashCanvas modeScreen = midlet.modeScreen;
        assertTrue(modeScreen.logoPhase);
        await("the mode screen", () -> midlet.display.getCurrent() == modeScreen);
        // 5 on the mode screen makes the loading screen. Its next screen is the game, which it
        // hands over to before its thread ends.
        modeScreen.keyPressed(KEY5);
        final MainMidlet.LoadingScreen loading = midlet.loadingScreen;
        final GameScreen2 game = midlet.gameScreen;
        assertSame(game, loading.nextScreen);
        await("the game", () -> midlet.display.getCurrent() == game);
        assertTrue(midlet.started);
        assertNotNull(game.stage.pendulumSprite);
        await("the loading screen to hand over to the game", () -> !loading.running);
    }

    @Test
    public void playCountsTimeDropsEnemiesAimsAndThrows() throws Exception {
        final GameScreen2 game = play(menu(), 1);
        assertTrue(game.introVisible);
        // Until 5 is pressed, the intro stops the tick task, so tickCount stands still for 700 ms.
        await("the intro to hold the clock", () -> !game.tickTask.running);
        int held = GameScreen2.tickCount;
        Thread.sleep(700);
        assertEquals(held, GameScreen2.tickCount);

        game.keyPressed(KEY5);
        assertTrue(game.started);
        // Setting 9 and waiting for 10 shows the tick task running again.
        GameScreen2.tickCount = 9;
        await("the tick task", () -> GameScreen2.tickCount >= 10);
        final GameScreen.EnemySprite[] enemies = game.stage.enemySprites;
        await("an enemy from the pendulum to walk down", () -> {
            for (int i = 0; i < enemies.length; i++) {
                // The pendulum sits at y 42, so an enemy below it has begun walking down.
                if (enemies[i].active && enemies[i].getY() > 42) {
                    return true;
                }
            }
            return false;
        });
        final int x = game.stage.pendulumSprite.getX();
        await("the pendulum to swing", () -> game.stage.pendulumSprite.getX() != x);

        game.keyPressed(KEY4);
        await("the aim to the left", () -> game.aimIndex == 0);
        game.keyReleased(KEY4);
        // POUND turns auto-fire off, and STAR selects weapon 2, the stone.
        game.keyPressed(POUND);
        assertFalse(game.autoFireOn);
        game.keyPressed(STAR);
        assertEquals(2, game.weaponType);
        game.keyPressed(KEY5);
        // Holding 5 until power reaches 20 and releasing throws the stone; after it lands, ammo is
        // still the starting 8.
        await("the stone to charge", () -> game.power >= 20);
        game.keyReleased(KEY5);
        assertTrue(game.stage.stoneSprite.firing);
        await("the stone to land", () -> !game.stage.stoneSprite.firing);
        assertEquals(8, GameScreen2.ammo);
    }

    @Test
    public void pauseMenuItemsLeadBackToPlayHelpMusicExitAndTheMenu() throws Exception {
        final GameScreen2 game = play(menu(), 1);
        game.keyPressed(KEY5);
        // The pause entries are 0 resume, 1 help, 2 music, 3 main menu and 4 exit, as the presses
        // below walk them. 2 in help returns to the menu with the index still at 1.
        game.keyPressed(LEFT);
        assertTrue(game.menuOpen);
        assertFalse(game.playing);
        game.keyPressed(KEY5);
        assertTrue(game.playing);
        assertFalse(game.menuOpen);

        game.keyPressed(LEFT);
        game.keyPressed(KEY8);
        game.keyPressed(KEY5);
        assertTrue(game.helpOpen);
        game.keyPressed(KEY2);
        assertTrue(game.menuOpen);
        game.keyPressed(KEY8);
        // Entry 2 turns music on, and a second 5 turns it off.
        game.keyPressed(KEY5);
        assertTrue(MainMidlet.soundOn);
        game.keyPressed(KEY5);
        assertFalse(MainMidlet.soundOn);
        game.keyPressed(KEY8);
        game.keyPressed(KEY8);
        game.keyPressed(KEY5);
        assertTrue(game.exitConfirm);
        // The right soft key cancels the exit question back to the pause menu. 2 then moves to
        // entry 3, which stops the game and shows the main menu.
        game.keyPressed(RIGHT);
        assertTrue(game.menuOpen);
        game.keyPressed(KEY2);
        game.keyPressed(KEY5);
        assertFalse(game.running);
        await("the main menu", () -> midlet.menuScreen != null && midlet.display.getCurrent() == midlet.menuScreen);
        assertTrue(midlet.menuScreen.menuVisible);
    }

    @Test
    public void gameOverSavesTheRecordShowsItsScreenThenTheMenuWhereANewGameStartsAfresh() throws Exception {
        GameScreen2 game = play(menu(), 1);
        game.keyPressed(KEY5);
        GameScreen2.tickCount = 40;
        MainMidlet.score = 300;
        GameScreen2.ammo = 0;
        final SplashCanvas[] over = new SplashCanvas[1];
        // An array holds the screen because the lambda can only capture effectively final locals.
        await("the game-over screen", () -> (over[0] = midlet.modeScreen) != null && midlet.display.getCurrent() == over[0]);
        assertTrue(over[0].gameOverPhase);
        assertFalse(game.running);
        // Mode 1 stores tickCount / 2. Ticks may pass before the game ends, so the record is at
        // least 40 / 2 = 20.
        final int record = GameScreen2.tickCount / 2;
        assertTrue(record >= 20);
        final RecordManager records = new RecordManager();
        records.open();
        await("the record", () -> records.loadRecord(1) == record);
        records.close();
        // The game-over screen returns to the menu by itself, and the sound question is not asked
        // again.
        await("the menu", () -> midlet.menuScreen != null && midlet.display.getCurrent() == midlet.menuScreen);
        assertTrue(midlet.menuScreen.menuVisible);
        assertFalse(midlet.menuScreen.soundDialog);

        // A new game in mode 2 resets tickCount and the score, and leaves mode 1's record as
        // saved.
        play(midlet.menuScreen, 2);
        assertEquals("a new game starts at 00:00", 0, GameScreen2.tickCount / 2);
        assertEquals("a new game starts at 000000", 0, MainMidlet.score);
        records.open();
        assertEquals(record, records.loadRecord(1));
        records.close();

        GameScreen2.ammo = 0;
        await("the second game-over screen", () -> (over[0] = midlet.modeScreen) != null && midlet.display.getCurrent() == over[0]);
        over[0].keyPressed(KEY5);
        MenuScreen menu = midlet.menuScreen;
        // 5 left the second game-over screen at once. 4.7 seconds later the menu must still be the
        // same object, not one the game-over timer showed again.
        Thread.sleep(4700);
        assertSame("the game-over screen's timer showed the menu again after the key", menu, midlet.menuScreen);
    }

    @Test
    public void trialEndsAfter55SecondsAndItsRightSoftKeyEndsTheMidlet() throws Exception {
        final GameScreen2 game = play(menu(), 1);
        game.keyPressed(KEY5);
        GameScreen2.tickCount = 110;
        await("the trial end", () -> game.trialExpired);
        assertFalse(game.playing);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        // In the trial view the right soft key ends the MIDlet.
        game.keyPressed(RIGHT);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void suspendStopsTheClockAndResumeOpensThePauseMenu() throws Exception {
        GameScreen2 game = play(menu(), 1);
        game.keyPressed(KEY5);
        // pauseApp stops the tick task. startApp comes back to the pause menu rather than to play,
        // and the clock stands until 5 resumes.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertFalse(game.tickTask.running);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertTrue(game.menuOpen);
        assertFalse(game.playing);
        int held = GameScreen2.tickCount;
        Thread.sleep(1100);
        assertEquals("the clock stands while the pause menu shows", held, GameScreen2.tickCount);
        game.keyPressed(KEY5);
        assertTrue(game.playing);
        await("the clock to go on", () -> GameScreen2.tickCount > held);
    }

    @Test
    public void musicLoopsInMenuAndPlayAndPlaysOnceAtGameOver() throws Exception {
        MenuScreen menu = soundQuestion();
        menu.keyPressed(LEFT);
        Player menuTrack = menu.soundManager.player;
        // After 2.6 seconds the menu track still plays, which the message reads as a loop past its
        // end.
        Thread.sleep(2600);
        assertEquals("looped past its end", Player.STARTED, menuTrack.getState());

        GameScreen2 game = play(menu, 1);
        // Starting a game closes the menu's player and starts the game's own.
        assertEquals(Player.CLOSED, menuTrack.getState());
        Player gameTrack = game.audio.player;
        assertEquals(Player.STARTED, gameTrack.getState());
        game.keyPressed(KEY5);
        game.keyPressed(LEFT);
        game.keyPressed(KEY8);
        game.keyPressed(KEY8);
        // Entry 2 of the pause menu closes the game track, and pressing 5 again makes and starts a
        // new player.
        game.keyPressed(KEY5);
        assertEquals(Player.CLOSED, gameTrack.getState());
        game.keyPressed(KEY5);
        assertNotSame(gameTrack, game.audio.player);
        assertEquals(Player.STARTED, game.audio.player.getState());

        // After the right soft key closes the pause menu, no ammo brings the game-over screen,
        // whose track plays once and stops.
        game.keyPressed(RIGHT);
        GameScreen2.ammo = 0;
        await("the game-over screen", () -> midlet.modeScreen != null && midlet.display.getCurrent() == midlet.modeScreen);
        final Player endTrack = midlet.modeScreen.musicPlayer.player;
        assertEquals(Player.STARTED, endTrack.getState());
        await("the end of the track", () -> endTrack.getState() != Player.STARTED);
    }
}
