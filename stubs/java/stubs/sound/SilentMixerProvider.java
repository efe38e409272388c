/*
 * Stand-in for a sound card, for machines that have none (no display, no audio device). It is not
 * part of the game and is not packed into the MIDlet suite jar: it sits on the class path of the
 * README's start command and of the tests, registered in META-INF/services. The JDK's own mixers
 * are asked first, so a machine with a sound card still plays through its card. The one mixer
 * here hands out a SourceDataLine that takes the synthesizer's bytes and drops them, sleeping in
 * write as long as those bytes would take to play, and counting frames for its position.
 */
package stubs.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public final class SilentMixerProvider extends MixerProvider {
    static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stubs", "Drops all sound", "1.0") { };
    static final Line.Info LINE_INFO = new Line.Info(SourceDataLine.class);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("not this provider's mixer: " + info);
        }
        return new SilentMixer();
    }

    /** Members every line shares: open state and no controls. */
    abstract static class SilentLine implements Line {
        boolean open;

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type type) {
            return false;
        }

        public Control getControl(Control.Type type) {
            throw new IllegalArgumentException("no controls: " + type);
        }

        /**
         * Listeners are dropped, so no OPEN, CLOSE, START or STOP events ever reach them, unlike
         * the JDK's lines, which send these events.
         */
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    static final class SilentMixer extends SilentLine implements Mixer {
        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] {LINE_INFO};
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.getLineClass() == SourceDataLine.class;
        }

        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("only a SourceDataLine: " + info);
            }
            return new SilentSourceLine();
        }

        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        /**
         * Gives no lines even while a SilentSourceLine is open, unlike a JDK mixer, which lists
         * its currently open source lines.
         */
        public Line[] getSourceLines() {
            return new Line[0];
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines) {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }

    /** Drops what is written, taking as long as playing it would, and counts the frames. */
    static final class SilentSourceLine extends SilentLine implements SourceDataLine {
        AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        int bufferSize;
        boolean running;
        long frames;

        public Line.Info getLineInfo() {
            return new DataLine.Info(SourceDataLine.class, format);
        }

        public void open(AudioFormat audioFormat, int size) {
            format = audioFormat;
            bufferSize = size > 0 ? size : (int) format.getFrameRate() * format.getFrameSize() / 2;
            open = true;
        }

        public void open(AudioFormat audioFormat) {
            open(audioFormat, AudioSystem.NOT_SPECIFIED);
        }

        public void open() {
            open(format);
        }

        public void close() {
            running = false;
            open = false;
        }

        /**
         * A length that is not a whole number of frames is cut down to whole frames here, where
         * SourceDataLine.write throws IllegalArgumentException; it also sleeps and counts whether
         * or not the line was started.
         */
        public int write(byte[] data, int offset, int length) {
            int count = length / format.getFrameSize();
            long nanos = (long) (count * 1e9 / format.getFrameRate());
            try {
                Thread.sleep(nanos / 1000000L, (int) (nanos % 1000000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            frames += count;
            return count * format.getFrameSize();
        }

        public void drain() {
        }

        public void flush() {
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isActive() {
            return running;
        }

        public AudioFormat getFormat() {
            return format;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        /**
         * Always reports the whole buffer free, since nothing is held; a JDK line reports less
         * while written data waits to play.
         */
        public int available() {
            return bufferSize;
        }

        public int getFramePosition() {
            return (int) frames;
        }

        public long getLongFramePosition() {
            return frames;
        }

        public long getMicrosecondPosition() {
            return (long) (frames * 1e6 / format.getFrameRate());
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }
    }
}
