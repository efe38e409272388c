/*
 * Plays one of four bundled MIDI tracks through an MMAPI Player and releases it on stop. stop
 * relies on the player field that play sets, and any exception in either method is swallowed. A
 * bad index or a missing resource therefore fails silently.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Handles playing the game's MIDI music tracks.
 */
public final class MusicPlayer implements PlayerListener {

    public MusicPlayer() { }
    String[] trackNames = {"menu.mid", "gamelop.mid", "gameend.mid", "gameover.mid"};
    String mimeType = "audio/midi";
    public Player player;

    public final void play(int index, int loopCount) {
        try {
            // Index 3, for example, opens "/gameover.mid" from the resource root.
            InputStream trackStream = this.getClass().getResourceAsStream("/" + this.trackNames[index]);
            this.player = Manager.createPlayer(trackStream, this.mimeType);
            this.player.addPlayerListener(this);
            this.player.setLoopCount(loopCount);
            this.player.prefetch();
            this.player.start();
        } catch (Exception e) {
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {

    }

    public final void stop() {
        try {
            // Stop, deallocate, then close, so playback ends and resources are released before the
            // player is closed.
            this.player.stop();
            this.player.deallocate();
            this.player.close();
        } catch (Exception e) {
        }
        System.out.println("music stop");
    }
}// end class
