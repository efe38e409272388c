import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
    MainMidlet midlet;
    protected boolean logoPhase;
    protected boolean gameOverPhase;
    protected boolean endPhase;
    protected boolean running;
    Image foregroundImage;
    Image backgroundImage;
    protected MusicPlayer musicPlayer;
    Thread worker;
    // A thread may only be started once, but paint can be called repeatedly
    private boolean workerStarted;
 

    public SplashCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        this.running = true;
        setFullScreenMode(true);
        try {
            this.musicPlayer = new MusicPlayer();
        } catch (Exception e) {
        }
        // The thread is created here but started on first paint, so the 4.5 second wait counts
        // from when the canvas is first shown.
        worker = new Thread(this);
    }

    /**
     * One phase flag should be set before calling this. Flags are checked in the order logo, game
     * over, end, and with none set nothing loads.
     */
    public final void loadImages() {
        ResourceImageLoader loader = new ResourceImageLoader();
        running = true;
        if (logoPhase) {

            try {
                foregroundImage = loader.loadImage("others.bin", 10286);

            } catch (Exception e) {
            }
        } else if (gameOverPhase) {
            try {
                foregroundImage = loader.loadImage("others.bin", 2249);
                backgroundImage = loader.loadImage("others.bin", 4682);
                if (MainMidlet.soundOn) {
                    // The game-over track is played once; the end phase plays track 2.
                    musicPlayer.play(3, 1);

                }
            } catch (Exception e) {
            }
        } else if (endPhase) {
            try {
                foregroundImage = loader.loadImage("others.bin", 2947);
                backgroundImage = loader.loadImage("others.bin", 4682);
                if (MainMidlet.soundOn) {
                    musicPlayer.play(2, 1);

                }
            } catch (Exception e) {
            }
        }
    }

    protected final void paint(Graphics g) { 
        if (!workerStarted) {
            workerStarted = true;
            worker.start();
        }
        drawScreen(g);


    }

    public final void run() {
        // This runs once, with no loop. A key press before the thread starts makes it exit at
        // once; one during the wait leaves the menu to the key alone.
        if (running) {
            System.out.println("1111111111111111111111111111111111111");

            try {
                Thread.sleep(4500);
            } catch (Exception e) {
            }
            // The logo phase ignores the timer and leaves only on a key press.
            if (running && (gameOverPhase || endPhase)) {
                running = false;
                foregroundImage = null;
 
                MainMidlet.soundAsked = true;
                midlet.showMenu();
            }
        }


    }

    private void drawScreen(Graphics g) {
        if (logoPhase) {
            // Anchor 0 means top-left. The images must be loaded before the first paint, or
            // drawing a null image throws.
            g.drawImage(foregroundImage, 0, 0, 0);
        } else if (gameOverPhase) {
            g.drawImage(backgroundImage, 0, 0, 0);
            g.drawImage(foregroundImage, 7, 27, 0);
        } else if (endPhase) {
            g.drawImage(backgroundImage, 0, 0, 0);
            g.drawImage(foregroundImage, 2, 21, 0);
        }
    }

    public final void keyPressed(int keyCode) {
        if (logoPhase) {           
            running = false;
            this.foregroundImage = null;
                 System.gc();
            midlet.startGame();
        }
        if (gameOverPhase) {

            running = false;
            this.foregroundImage = null;
              System.gc();
           
            MainMidlet.soundAsked = true;
            midlet.showMenu();

        }
        if (endPhase) {   running = false;
         this.foregroundImage=null;
           System.gc();
         
            MainMidlet.soundAsked=true;
            midlet.showMenu();  }
    }
}
