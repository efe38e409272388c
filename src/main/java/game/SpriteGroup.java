/*
 * Holds up to 130 sprites in insertion order and paints them all under one shared origin offset.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 精灵容器
 */
public final class SpriteGroup {
    /** 精灵数组 */
    Sprite[] sprites;
    /** 精灵数目 */
    int count;
    /** x轴偏移量 */
    int offsetX = 0;
    /** y轴偏移量 */
    int offsetY = 0;

    public SpriteGroup() {
        // 初始化空间
        sprites = new Sprite[130];
        // 目前精灵对象数为0
        count = 0;
    }

    /**
     * 添加精灵对象，容器已满时忽略
     * @param sprite
     */
    public final void add(Sprite sprite) {
        // Once all 130 slots are filled, further sprites are dropped without error.
        if (count < sprites.length) {
            sprites[count++] = sprite;
        }
    }

    /**
     * 绘制容器中的全部精灵
     * @param g
     * @param parent
     */
    public final void paint(Graphics g, Canvas parent) {
        // Shifting g's origin first makes every sprite below paint relative to the group offset.
        g.translate(offsetX, offsetY);

        for (int i = 0; i < count; i++) {
            sprites[i].paint(g, parent);
        }
    }
}
