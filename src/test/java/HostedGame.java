/*
 * Gives every test class a fresh MainMidlet under MicroEmulator's headless host. It also supplies
 * helpers that walk from the splash to the menu and into a game by pressing keys on each screen,
 * and await for the screens' own threads. launch resets the game's statics before starting the
 * host, and stopThreads halts every screen's loop, timer and player afterwards. stillGame stops a
 * game's loop and tick timer, so the paint calls a test makes are the only frames.
 */
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's headless host for each test, as the phone does, and takes
 * it through its screens with their own key handlers.
 */
public abstract class HostedGame {
    static final int LEFT = -6;
    static final int RIGHT = -7;
    static final int FIRE = -5;
    /**
     * These match MIDP's Canvas.KEY_NUM2 to KEY_NUM8, KEY_STAR and KEY_POUND.
     */
    static final int KEY2 = 50;
    static final int KEY4 = 52;
    static final int KEY5 = 53;
    static final int KEY6 = 54;
    static final int KEY8 = 56;
    static final int STAR = 42;
    static final int POUND = 35;

    MainMidlet midlet;
    Graphics graphics;

    @Before
    public void launch() {
        // Statics outlive a MIDlet in one JVM; a phone starts each run with them fresh.
        MainMidlet.soundOn = false;
        MainMidlet.soundAsked = false;
        MainMidlet.mode = 1;
        MainMidlet.score = 0;
        GameScreen2.tickCount = 0;
        GameScreen2.shotReady = true;
        // The system class loader makes the hosted MainMidlet the test's own class, so the cast
        // below holds and the statics set above are the ones the game reads.
        Headless.main(new String[] {"--appclassloader", "system", "MainMidlet"});
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        // An off-screen 176 × 208 image that screens are painted into without the display.
        graphics = Image.createImage(176, 208).getGraphics();
    }

    @After
    public void stopThreads() {
        if (midlet.splashScreen != null) {
            midlet.splashScreen.running = false;
        }
        if (midlet.menuScreen != null) {
            midlet.menuScreen.running = false;
            midlet.menuScreen.soundManager.stop();
        }
        if (midlet.modeScreen != null) {
            midlet.modeScreen.running = false;
            midlet.modeScreen.musicPlayer.stop();
        }
        if (midlet.loadingScreen != null) {
            midlet.loadingScreen.running = false;
        }
        // A game's timer, loop and audio are stopped only if it got as far as creating a timer.
        if (midlet.gameScreen != null && midlet.gameScreen.timer != null) {
            midlet.gameScreen.running = false;
            midlet.gameScreen.timer.cancel();
            midlet.gameScreen.audio.stop();
        }
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the clock, so one already true returns at once.
        // Otherwise it is polled every 5 ms for up to 10 seconds.
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Ends the splash the way its own thread does, and gives the sound question. */
    MenuScreen soundQuestion() throws Exception {
        if (midlet.splashScreen != null) {
            midlet.splashScreen.running = false;
        }
        // Shows the menu directly instead of waiting out the splash's logos.
        midlet.showMenu();
        final MenuScreen menu = midlet.menuScreen;
        await("the menu screen", () -> midlet.display.getCurrent() == menu);
        return menu;
    }

    /** The main menu, with sound off. */
    MenuScreen menu() throws Exception {
        MenuScreen menu = soundQuestion();
        menu.keyPressed(RIGHT);
        return menu;
    }

    /** Moves down to a menu entry, one slide at a time, and opens it with 5. */
    static void open(final MenuScreen menu, int entry) throws Exception {
        while (menu.frameIndex != entry) {
            menu.keyPressed(KEY8);
            // Keys are ignored while the menu slides, so each step waits for the slide to end.
            await("the slide", () -> !menu.animating);
        }
        menu.keyPressed(KEY5);
    }

    /** From the main menu through the mode choice and the mode screen to a loaded game. */
    GameScreen2 play(MenuScreen menu, int mode) throws Exception {
        open(menu, 0);
        if (mode == 2) {
            // In the mode menu, 8 moves to mode 2.
            menu.keyPressed(KEY8);
        }
        menu.keyPressed(KEY5);
        midlet.modeScreen.keyPressed(KEY5);
        final GameScreen2 game = midlet.gameScreen;
        await("the game", () -> midlet.started && midlet.display.getCurrent() == game);
        return game;
    }

    /**
     * A loaded game whose loop and tick timer are stopped, so that only the test paints it and
     * moves its time.
     */
    GameScreen2 stillGame(int mode) throws Exception {
        GameScreen2 game = play(menu(), mode);
        game.timer.cancel();
        game.running = false;
        game.thread.join();
        // running is set back only after the loop thread has ended, so the flag reads as in play
        // while no loop draws.
        Thread.sleep(100);
        game.running = true;
        return game;
    }

    void paint(GameScreen2 game, int frames) {
        for (int i = 0; i < frames; i++) {
            game.paint(graphics);
        }
    }
}
