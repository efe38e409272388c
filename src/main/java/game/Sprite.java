/*
 * Abstract base for drawable objects holding a position, width and visibility flag; subclasses
 * draw themselves in paint.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Subclasses read x, y and width directly and must supply paint.
 */
public abstract class Sprite {
    protected int x = 0;
    protected int y = 0;

    protected int width = 0;
    protected boolean visible = true;

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /**
     * Adds the deltas to the current position, so move(3, -2) from (10, 10) leaves the sprite at
     * (13, 8).
     */
    public final void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final int getWidth(){
        return this.width;
    }

    public abstract void paint(Graphics g, Canvas parent);

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
