/*
 * Builds a BaseSprite from a frame array with the given width and height.
 */
import game.BaseSprite;
import javax.microedition.lcdui.Image;

class FrameSprite extends BaseSprite {

    public FrameSprite(GameScreen screen, Image[] frames, int width, int height) {
        super(frames, width, height);
    }
}
