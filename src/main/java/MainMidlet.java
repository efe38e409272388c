/*
 * Entry point of the MIDlet and the switch between its screens. The constructor shows a splash
 * canvas and, when the record store is empty, creates the two score records; the splash thread
 * later calls showMenu. Each of showMenu, showModeScreen and startGame drops every screen
 * reference and runs the garbage collector before it builds the screens it shows. Static fields
 * carry state across screens: the sound choice, game mode, screen size, soft-key codes and score.
 * To start a game, a loading canvas is shown while a LoadTask initialises GameScreen2 on its own
 * thread, and the canvas switches to the game once started is true.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {
    Display display;
    static boolean soundOn = false;
    /**
     * Set when a mode is chosen: 1 for the first choice (the survival label), 2 for the second.
     */
    static int mode = 1;
    /**
     * Sizes the menu and loading canvases use in place of asking the canvas for its size.
     */
    static int screenWidth = 176;
    static int screenHeight = 208;
    /**
     * Compared with the key codes that keyPressed receives, for the left and right soft keys.
     */
    static int softKeyLeft = -6;
    static int softKeyRight = -7;
    static int score = 0;
    /**
     * The constructor and startGame clear it; LoadingScreen polls it and moves to the game screen
     * once it is true.
     */
    protected boolean started;
    /**
     * While false, showMenu opens the menu on the sound question instead of the main menu.
     */
    static boolean soundAsked = false;
    SplashScreen splashScreen = null;
    MenuScreen menuScreen = null;
    GameScreen2 gameScreen = null;
    LoadingScreen loadingScreen = null;
    LoadTask loadTask = null;
    SplashCanvas modeScreen = null;

    /**
     * The splash is made current here, so on first launch startApp finds the splash and not the
     * game screen, and it does nothing.
     */
    public MainMidlet() {
        splashScreen = null;
        menuScreen = null;
        gameScreen = null;
        loadingScreen = null;
        loadTask = null;
        modeScreen = null;
        System.gc();
        started = false;
        display = Display.getDisplay(this);
        splashScreen = new SplashScreen();
        display.setCurrent(splashScreen);
        splashScreen.start();
        RecordManager recordManager = new RecordManager();
        recordManager.open();
        int recordCount = recordManager.recordCount();
        System.out.println(new StringBuffer().append("这里有记录").append(recordCount).toString());
        // first run: create the two high-score records
        if (recordCount == 0) {
            // On a fresh store these get record ids 1 and 2, the ids MenuScreen reads as the
            // survival and challenge scores, each starting at 0.
            recordManager.addRecord(0);
            recordManager.addRecord(0);
            System.out.println("dfuiwfhuweihfiwe");
        }
        recordManager.close();
    }

    protected void startApp() throws MIDletStateChangeException {
        Displayable current = Display.getDisplay(this).getCurrent();
        // On resume this acts only when the game screen is current. The game comes back with its
        // menu open and play stopped, and the tick task stays off, as pauseApp left it, until the
        // menu goes back to play.
        if (current != null && current == gameScreen) {
            gameScreen.menuOpen = true;
            gameScreen.playing = false;
            gameScreen.helpOpen = false;
            gameScreen.tickTask.running = false;
            return;
        }
    }

    /**
     * Only tick counting stops here; the menu, play and help flags of the game screen are set when
     * startApp runs.
     */
    protected void pauseApp() {
        if (gameScreen != null) {
            gameScreen.tickTask.running = false;
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    /**
     * A fresh MenuScreen is built each time, so its images load again the next time its main menu
     * opens.
     */
    public final void showMenu() {
        splashScreen = null;
        menuScreen = null;
        gameScreen = null;
        loadingScreen = null;
        loadTask = null;
        modeScreen = null;
        System.gc();
        menuScreen = new MenuScreen(this);
        if (!soundAsked) {
            menuScreen.showSoundDialog();
        } else {
            menuScreen.showMenu();
        }
        menuScreen.start();
        display.setCurrent(menuScreen);
    }

    /**
     * Phase 1 picks the logo view, 2 game over and 3 the end view; each sets one flag and clears
     * the other two, and any other value leaves the flags as SplashCanvas sets them. Images load
     * before the canvas becomes current.
     */
    public final void showModeScreen(int phase) {
        splashScreen = null;
        menuScreen = null;
        gameScreen = null;
        loadingScreen = null;
        loadTask = null;
        modeScreen = null;
        System.gc();
        modeScreen = new SplashCanvas(this);
        if (phase == 1) {
            modeScreen.logoPhase = true;
            modeScreen.gameOverPhase = false;
            modeScreen.endPhase = false;
        }
        if (phase == 2) {
            modeScreen.gameOverPhase = true;
            modeScreen.logoPhase = false;
            modeScreen.endPhase = false;
        }
        if (phase == 3) {
            modeScreen.endPhase = true;
            modeScreen.gameOverPhase = false;
            modeScreen.logoPhase = false;
        }
        modeScreen.loadImages();
        display.setCurrent(modeScreen);
    }

    /**
     * Order matters: started is cleared before the loading screen begins polling it, and the
     * loading screen is current before LoadTask runs initGame, so something is on screen while the
     * game loads.
     */
    public final void startGame() {
        splashScreen = null;
        menuScreen = null;
        gameScreen = null;
        loadingScreen = null;
        loadTask = null;
        modeScreen = null;
        System.gc();
        started = false;
        gameScreen = new GameScreen2(this);
        loadingScreen = new LoadingScreen(gameScreen);
        display.setCurrent(loadingScreen);
        loadingScreen.start();
        loadTask = new LoadTask(this, gameScreen);
        loadTask.start();
        gameScreen.playing = true;
    }

    /**
     * Shows three images in turn, centred on a white background, about 1.5 seconds each, then ends
     * its thread and opens the menu.
     */
    final class SplashScreen extends Canvas implements Runnable {
        private Image moveImage;
        private Image roomImage;
        private Image bagImage;
        protected Image currentImage;
        protected boolean running;
        Thread thread;
        protected int frame;
        private final MainMidlet owner;

        public SplashScreen() {
            owner = MainMidlet.this;
            this.setFullScreenMode(true);

            try {
                this.moveImage = Image.createImage("/yidong.png");
                this.roomImage = Image.createImage("/fangcun.png");
                this.bagImage = Image.createImage("/baibao.png");
            } catch (Exception e) {
            }

            this.frame = 0;
            this.currentImage = Image.createImage(this.moveImage);
            this.running = true;
        }

        public final void start() {
            this.thread = new Thread(this);
            this.thread.start();
        }

        protected final void paint(Graphics graphics) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.drawImage(this.currentImage, (this.getWidth() - this.currentImage.getWidth()) / 2, (this.getHeight() - this.currentImage.getHeight()) / 2, 0);
        }//draw main image

        public final void run() {
            while (this.running) {
                this.repaint();
                // Frame 0 shows the move image set in the constructor; frames 1 and 2 switch to
                // the bag and room images, and reaching 3 after the third sleep opens the menu
                // about 4.5 seconds in.
                if (this.frame == 1) {
                    this.currentImage = Image.createImage(this.bagImage);
                }

                if (this.frame == 2) {
                    this.currentImage = Image.createImage(this.roomImage);
                }

                try {
                    Thread.sleep(1500L);
                } catch (Exception e) {
                }

                ++this.frame;//frame mean image index
                if (this.frame == 3) {
                    // running is cleared first, so the loop exits once showMenu returns.
                    this.running = false;
                    this.currentImage = null;
                    System.gc();
                    this.owner.showMenu();//go to menu
                }
            }

        }
    }

    /**
     * Waiting canvas shown while the game loads; it animates dots after the loading text and hands
     * the display to nextScreen once the owner's started flag is set.
     */
    final class LoadingScreen extends Canvas implements Runnable {
        Thread thread;
        String text; // to draw the dots
        int dotCount;
        int width;
        int height;
        boolean running;
        Canvas nextScreen;
        private final MainMidlet owner;

        public LoadingScreen(Canvas screen) {
            owner = MainMidlet.this;
            // Takes the MIDlet's static screen size, not the canvas's own size.
            this.width = MainMidlet.screenWidth;
            this.height = MainMidlet.screenHeight;
            this.running = true;
            this.setFullScreenMode(true);
            this.nextScreen = screen; // the game screen2
            this.thread = new Thread(this);
        }

        public final void start() {
            this.dotCount = 0;
            this.text = "载入中";
            this.thread.start();
        }

        /**
         * Each paint appends " ." and the text goes back to the bare word when it reaches four
         * dots, so successive paints show one, two, three, then no dots.
         */
        protected final void paint(Graphics gr) {
            gr.setColor(0, 0, 0);
            this.text = new StringBuffer().append(this.text).append(" .").toString();
            this.dotCount = 0;
            if (this.text.equals("载入中 . . . .")) {
                this.text = "载入中";
            }

            gr.setColor(0, 0, 0);
            gr.fillRect(0, 0, this.width, this.height);
            gr.setColor(250, 210, 210);//表明文字的颜色
            gr.drawString(this.text, 5, this.height - 24, 0);
            ++this.dotCount;
        }

        /**
         * Repaints every 50 ms and checks started after each sleep; the switch happens at most
         * once because running is cleared in the same step.
         */
        public final void run() {
            while (this.running) {
                this.repaint();

                try {
                    Thread.sleep(50L);
                } catch (Exception e) {
                }

                if (this.owner.started) {
                    this.owner.display.setCurrent(this.nextScreen);
                    System.out.println("游戏开始了啊");
                    this.running = false;//表明这个界面已经过去了
                }
            }

        }
    }
}
