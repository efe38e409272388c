/*
 * Builds a GameScreen directly, with no MIDlet running. Tests drive its pendulum, enemy, pop and
 * stone sprites through their own methods and paint on HostedGame's off-screen Graphics. Each test
 * sets positions and flags by hand, then checks where a sprite ends up, which frame it shows and
 * what the score becomes. MainMidlet.score is static, so the second half of the landing test adds
 * to the first half's 200.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** GameScreen's sprites, driven the way GameScreen2 drives them. */
public class GameScreenTest extends HostedGame {

    @Test
    public void pendulumTurnsAtItsEdges() {
        GameScreen.PendulumSprite pendulum = new GameScreen().pendulumSprite;
        pendulum.setPosition(146, 42);
        // Each swing moves two pixels, and reaching 148 or -1 turns the pendulum so the next swing
        // comes back.
        pendulum.turn(2, 1);
        pendulum.swing();
        assertEquals(148, pendulum.getX());
        pendulum.swing();
        assertEquals(146, pendulum.getX());
        assertTrue(pendulum.moveLeft);
        pendulum.setPosition(1, 42);
        pendulum.swing();
        assertEquals(-1, pendulum.getX());
        pendulum.swing();
        assertEquals(1, pendulum.getX());
        assertTrue(pendulum.moveRight);
    }

    @Test
    public void spawnEnemyTakesAFreeSlotAndNoneWhenAllTenAreActive() {
        GameScreen screen = new GameScreen();
        GameScreen.EnemySprite[] enemies = screen.enemySprites;
        screen.pendulumSprite.setPosition(100, 42);
        // With all ten slots free, the spawn takes slot 9 at the pendulum's x. Here x 100 gives
        // the pop direction 2, and x 60 below gives direction 1.
        screen.pendulumSprite.spawnEnemy();
        assertTrue(enemies[9].active && enemies[9].moving && enemies[9].pop.done);
        assertEquals(100, enemies[9].getX());
        assertEquals(2, enemies[9].pop.direction);

        // With slots 1 to 9 busy, only slot 0 is left for the next spawn. A third spawn then finds
        // no slot and places no enemy at x 30.
        for (int i = 1; i < 9; i++) {
            enemies[i].active = true;
        }
        screen.pendulumSprite.setPosition(60, 42);
        screen.pendulumSprite.spawnEnemy();
        assertTrue(enemies[0].active);
        assertEquals(60, enemies[0].getX());
        assertEquals(1, enemies[0].pop.direction);

        screen.pendulumSprite.setPosition(30, 42);
        screen.pendulumSprite.spawnEnemy();
        for (int i = 0; i < 10; i++) {
            assertFalse(enemies[i].getX() == 30);
        }
    }

    @Test
    public void enemyChangesFrameOnItsWayDownAndHandsOverToItsPop() {
        GameScreen screen = new GameScreen();
        screen.pendulumSprite.setPosition(60, 42);
        screen.pendulumSprite.spawnEnemy();
        GameScreen.EnemySprite enemy = screen.enemySprites[9];
        List<Integer> changes = new ArrayList<Integer>();
        int y = 0;
        // Records the y before each paint that changes the frame, and gives up after 500 paints if
        // the pop never becomes ready.
        for (int i = 0; i < 500 && !enemy.pop.ready; i++) {
            int frame = enemy.getFrameIndex();
            y = enemy.getY();
            enemy.paint(graphics, null);
            if (enemy.getFrameIndex() != frame) {
                changes.add(y);
                changes.add(enemy.getFrameIndex());
            }
        }
        // Frames 1, 2, 3 and 5 start at y 43, 58, 70 and 90, and frame 6 comes at the last y as
        // the pop takes over. Frame 4 never shows in this run, and the enemy is then parked at y
        // -100.
        assertEquals(Arrays.asList(43, 1, 58, 2, 70, 3, 90, 5, y, 6), changes);
        assertEquals(-100, enemy.getY());
        // released where the enemy stood, then a first drop step to the right in the same paint
        assertEquals(61, enemy.pop.getX());
        assertEquals(y + 1, enemy.pop.getY());
    }

    @Test
    public void popTurnsOutwardAtY140() {
        GameScreen screen = new GameScreen();
        GameScreen.PopSprite right = screen.enemySprites[0].pop;
        GameScreen.PopSprite left = screen.enemySprites[1].pop;
        right.setPosition(80, 138);
        right.direction = 2;
        right.ready = true;
        left.setPosition(70, 138);
        left.direction = 1;
        left.ready = true;
        // From y 138 the pops drop a pixel per paint, so y 140 comes on the second paint. There
        // the right pop starts flying and both directions swap.
        for (int i = 0; i < 2; i++) {
            right.paint(graphics, null);
            left.paint(graphics, null);
            assertEquals(i == 1, right.flying);
        }
        assertEquals(1, right.direction);
        assertEquals(2, left.direction);
        assertTrue(left.flying);
    }

    /** Throws the stone with a power straight up (aim 4) and lets it land. */
    private void land(GameScreen.WeaponSprite stone, int power) {
        stone.setPower(power);
        stone.setDirection(4);
        stone.setPosition(85, 170);
        stone.firing = true;
        // Stops after 100 paints even if the stone is still firing.
        for (int i = 0; i < 100 && stone.firing; i++) {
            stone.paint(graphics, null);
        }
    }

    @Test
    public void landingStoneScoresEnemiesAtStages2To4AndReadyPopsAtStages0And1() {
        GameScreen screen = new GameScreen();
        GameScreen.EnemySprite[] enemies = screen.enemySprites;
        // stage 2 lands at (85, 86), its centre at (94, 94), reaching a squared distance of 500
        enemies[0].active = true;
        enemies[0].setPosition(79, 79);
        enemies[1].active = true;
        enemies[1].setPosition(99, 79);
        enemies[2].active = true;
        enemies[2].setPosition(102, 79);
        enemies[3].pop.ready = true;
        enemies[3].pop.setPosition(79, 79);
        // Power 30 lands at stage 2: the enemies at x 79 and 99 are hit for 100 each, the one at x
        // 102 is not, and the ready pop stays ready.
        land(screen.stoneSprite, 30);
        assertEquals(200, MainMidlet.score);
        assertTrue(enemies[0].hit && enemies[1].hit);
        assertFalse(enemies[2].hit);
        assertTrue(enemies[3].pop.ready);

        // stage 0 lands at (85, 138), its centre at (94, 146)
        screen = new GameScreen();
        enemies = screen.enemySprites;
        enemies[0].pop.ready = true;
        enemies[0].pop.setPosition(79, 131);
        enemies[1].active = true;
        enemies[1].setPosition(79, 131);
        // Power 5 lands at stage 0, which pops the ready pop for 60 and leaves the enemy at the
        // same spot unhit.
        land(screen.stoneSprite, 5);
        assertEquals(260, MainMidlet.score);
        assertTrue(enemies[0].pop.popped);
        assertFalse(enemies[1].hit);
    }
}
