/*
 * Presses keys on the hosted MenuScreen and reads its fields to check entry wrapping, the slide
 * lock and the story scroll's limits. It also checks what each soft key and 5 mean in each view.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The menu's rules: wrapping, the slide, scrolling and the soft keys. */
public class MenuScreenTest extends HostedGame {

    @Test
    public void entriesWrapBothWaysAndKeysWaitForTheSlide() throws Exception {
        final MenuScreen menu = menu();
        menu.keyPressed(KEY2);
        assertEquals(4, menu.frameIndex);
        // Pressed mid-slide, 2 and 5 change nothing: the index stays 4 and no exit is asked.
        menu.keyPressed(KEY2);
        menu.keyPressed(KEY5);
        assertEquals(4, menu.frameIndex);
        assertFalse(menu.exitConfirm);
        await("the slide", () -> !menu.animating);
        // getKeyCode(Canvas.DOWN) acts like 8, wrapping 4 to 0.
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        assertEquals(0, menu.frameIndex);
    }

    @Test
    public void storyScrollingStopsAtBothEnds() throws Exception {
        MenuScreen menu = menu();
        open(menu, 2);
        menu.paint(graphics);
        menu.keyPressed(KEY2);
        assertEquals(0, menu.scrollIndex);
        // Twenty presses overshoot; the index stops at 15, and 15 × -18 gives the -270 offset.
        for (int i = 0; i < 20; i++) {
            menu.keyPressed(KEY8);
            menu.paint(graphics);
        }
        assertEquals(15, menu.scrollIndex);
        assertEquals(-270, menu.scrollOffset);
        assertFalse(menu.canScrollDown);
    }

    @Test
    public void modeIndexWrapsBothWays() throws Exception {
        MenuScreen menu = menu();
        open(menu, 0);
        // With two modes, 2 from 0 wraps to 1 and 8 from 1 wraps back to 0.
        menu.keyPressed(KEY2);
        assertEquals(1, menu.modeIndex);
        menu.keyPressed(KEY8);
        assertEquals(0, menu.modeIndex);
    }

    @Test
    public void rightSoftKeyReturnsToTheMenuFromEveryViewButMeansSoundOffInTheQuestion() throws Exception {
        // Starting with sound on makes it visible when the right soft key turns it off.
        MainMidlet.soundOn = true;
        MenuScreen menu = soundQuestion();
        menu.keyPressed(RIGHT);
        assertFalse(MainMidlet.soundOn);
        assertTrue(menu.menuVisible);
        for (int entry = 0; entry < 5; entry++) {
            open(menu, entry);
            assertFalse(menu.menuVisible);
            menu.keyPressed(RIGHT);
            assertTrue(menu.menuVisible);
            assertFalse(menu.modeMenu || menu.records || menu.story || menu.credits || menu.exitConfirm);
        }
    }

    @Test
    public void fiveAnswersTheSoundQuestionWithoutOpeningTheFirstEntry() throws Exception {
        MenuScreen menu = soundQuestion();
        // 5 counts as yes here and does not open entry 0.
        menu.keyPressed(KEY5);
        assertTrue(MainMidlet.soundOn);
        assertTrue(menu.menuVisible);
        assertFalse(menu.modeMenu);
    }
}
