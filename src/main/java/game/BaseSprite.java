/*
 * Keeps a sprite's frame images and a play sequence of indices into them, and draws one frame at
 * the sprite's position. frameIndex picks an entry of sequence, and that entry picks the image.
 * setFrames starts with every frame in order, setSequence swaps in a copied order and rewinds to
 * its start, and nextFrame steps round it. paint reads all three, so every sequence entry must
 * stay below the frame count.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseSprite extends Sprite {
    protected Image[] frames;  // 帧图像
    protected int frameIndex;  // 当前在序列中的位置
    protected int[] baseIndices; // 基础索引
    protected int[] sequence;    // 播放序列

    // 构造函数 用帧图像创建精灵
    public BaseSprite(Image[] frames, int width, int height) {
        setFrames(frames, width, height);
    }

    /**
     * 设置帧图像，并把播放序列重置为全部帧的顺序
     * @param pFrames 帧图像
     * @param width 保存为宽度
     * @param height 未使用
     */
    public final void setFrames(Image[] pFrames, int width, int height) {
        this.frames = new Image[pFrames.length];
        this.baseIndices = new int[pFrames.length];

        this.sequence = new int[pFrames.length];
        // Identity order: with three frames the sequence becomes {0, 1, 2}.
        for (int i = 0; i < pFrames.length; i++) {
            this.baseIndices[i] = i;
            this.sequence[i] = i;
        }

        // Keeps the caller's array itself, so later changes to it show when painting.
        this.frames = pFrames; // 直接赋值而不是循环复制
        this.width = width;
    }

    /**
     * No range check; the value indexes the sequence, not the frame array.
     */
    public final void setFrameIndex(int n) {
        frameIndex = n;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    // 动画：前进一帧，到序列末尾后回到开头
    public final void nextFrame() {
        frameIndex++;
        // With a sequence of length 4, index 3 advances to 0.
        if (frameIndex == sequence.length) {
            frameIndex = 0;
        }
    }

    public void paint(Graphics g, Canvas parent) {
        if (visible) {
            // Two lookups: the sequence entry picks the image, so both must be in range.
            g.drawImage(frames[this.sequence[frameIndex]], getX(), getY(), 0);
        }
    }

    public final void setSequence(int[] sequence) {
        this.sequence = null;
        // Copies the entries, so the caller may reuse its array afterwards.
        this.sequence = new int[sequence.length];
        for (int i = 0; i < sequence.length; i++) {
            this.sequence[i] = sequence[i];
        }

        // 重置当前帧索引
        frameIndex = 0;
    }
}
