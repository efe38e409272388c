/*
 * Runs the in-game screen: a canvas whose own thread repaints about every 50 ms, where each paint
 * both advances game logic and draws whichever screen flag is set (playing, pause menu, help, exit
 * confirm, trial end). initGame must be called after construction; it loads images, places the
 * sprites, starts music, the thread and a 500 ms timer task. Key presses switch between screens by
 * flipping those flags, and pause or resume the timer task through its running field, while held
 * direction keys and key 5 feed the aim and the charged stone shot. The game ends when ammo equals
 * 0 or the trigger interval reaches 1, saving a high score before handing control back to the
 * midlet.
 */
import game.SpriteGroup;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// dynamic gameplay view: controls, audio, input handling, drawing, and main loop

public final class GameScreen2 extends Canvas implements Runnable
{
    // audio playback
    protected MusicPlayer audio;

    // flow control / timing
    static int tickCount = 0;          // main tick counter
    /**
     * These statics outlive a GameScreen2, so the constructor sets them, ammo and MainMidlet.score
     * back for each new game.
     */
    static boolean shotReady = true;   // tick trigger armed?

    /**
     * While true, drawIntro paints the start prompt over the scene and keeps the tick task paused;
     * key 5 clears it.
     */
    boolean introVisible = true;       // show intro overlay
    /**
     * Gates world drawing, sprite updates, auto-fire and the HUD in drawPlaying; it is set only
     * when key 5 closes the intro.
     */
    boolean started = false;           // gameplay started after intro

    /**
     * Set by updateTick once tickCount hits 110. From then on every other screen flag is off, so
     * of all the key handlers only the trial-end check can still match.
     */
    boolean trialExpired = false;      // trial version ended

    /**
     * Static shot count shown in the HUD; checkGameOver ends the game when it equals 0.
     */
    static int ammo;						//剩余子弹数
    /**
     * Frames since the last auto-fired bubble; autoFire launches when it reaches 12.
     */
    protected int fireTick = 0;        // auto-fire delay counter
    /**
     * Modulus applied to tickCount for spawn triggers; updateTick lowers it step by step, and
     * checkGameOver ends the game if it reaches 1.
     */
    int triggerInterval = 10;     //时间间隔
    /**
     * Spawns made at the current interval, reset to 0 each time the interval drops.
     */
    int triggerCount = 0;

    /**
     * Keeps run looping; cleared at game over or on return to the main menu, which ends the thread
     * after its current pass.
     */
    boolean running;                   // main loop flag
    SpriteGroup world;                // active sprite container

    /**
     * Created in the constructor but started only by initGame.
     */
    Thread thread;

    /**
     * Copied from MainMidlet in the constructor; used for full-screen fills and for centering the
     * menu rows.
     */
    int screenWidth;
    int screenHeight;
    // graphics resources
    private Image background;          // background
    private Image gauge;               // inner plate
    private Image point;               // aim marker
    private Image table;               // hud base
    private Image powerMarker;         // power bar texture
    private Image game;                // main table

    private Image stoneIcon;           // weapon icon (power)
    private Image bubbleIcon;          // weapon icon (normal)

    // gameplay features
    protected int weaponType = 1; // 1 = normal, 2 = charged
    /**
     * Toggled by #; initGame turns it on, and it only has an effect while weaponType is 1.
     */
    protected boolean autoFireOn;            // auto-fire enabled?
    /**
     * True from the key 5 press until the stone leaves, either on release or when the bar fills.
     */
    protected boolean powerCharging;                // power bar charging
    /**
     * Bar length in pixels: it grows by 4 each drawn frame while charging, reaches 68 after 17
     * frames, and also offsets the marker drawn at x 55+power.
     */
    protected int power;                     // 当前颜色条
    /**
     * Holds the pendulum, enemy, hands, stone and bubble sprites that initGame places and adds to
     * world.
     */
    protected GameScreen stage;

    // screen states
    protected boolean menuOpen;            // pause menu
    protected boolean playing;             // gameplay
    protected boolean helpOpen;            // help screen
    protected boolean exitConfirm;         // exit confirm
    /**
     * Highlighted pause-menu row, kept in 0..4 by wrapping: 0 resume, 1 help, 2 sound toggle, 3
     * main menu, 4 exit confirm.
     */
    protected int menuIndex;               // selected menu item
    /**
     * Scheduled every 500 ms; this class pauses and resumes it only through its running field.
     */
    protected TickTask tickTask;               // tick timer task
    protected Timer timer;
    /**
     * Set while 4/left or 6/right is held; adjustAim moves the aim one step per frame for each
     * held key.
     */
    protected boolean leftHeld;
    protected boolean rightHeld;
    MainMidlet midlet;
    // aim table: index -> {x,y}
    int[][] aimTable =
    {
        {68,178},
        {72,173},
        {79,170},
        {85,167},
        {94,166},  // center
        {103,167},
        {109,170},
        {116,173},
        {120,178}
    };
    /**
     * Row of aimTable used for the marker position and passed as the launch direction; adjustAim
     * clamps it to 0..8.
     */
    int aimIndex = 4;  // start at center

    /**
     * Sets up only the canvas, the shared statics and an unstarted thread; resources, sprites and
     * the timer are created in initGame, which also starts the thread.
     */
    public GameScreen2(MainMidlet midlet)
    {
        // set frame window canvas full screen
        setFullScreenMode(true);
        screenWidth = MainMidlet.screenWidth;
        screenHeight = MainMidlet.screenHeight;
        running = true;
        this.midlet = midlet;
        // create gameplay thread
        thread = new Thread(this);
        // Each new game starts with 8 shots.
        ammo = 8;
        tickCount = 0;
        shotReady = true;
        MainMidlet.score = 0;
    }

	// gameplay setup: load resources and build the game world.
	public final void initGame()
	{
		// Must run once after construction. It starts the thread and schedules the timer, and
		// calling it a second time would call start on the same Thread again, which Java rejects.
		autoFireOn = true;
        ResourceImageLoader loader = new ResourceImageLoader();
        try
        {
			// Any exception while creating the player is swallowed, leaving audio unset.
			audio = new MusicPlayer();

		} catch (Exception e) {}

        // world is the draw list that drawPlaying paints; stage owns the sprites added to it
        // below.
        world = new SpriteGroup();
        stage = new GameScreen();
        try {//加载图片
            background = loader.loadImage("others.bin",4682);
            gauge = Image.createImage("/kedu.png");
            point = Image.createImage("/point.png");
            powerMarker = Image.createImage("/power.png");
            game = Image.createImage("/game.png");
            stoneIcon = loader.loadImage("wapen.bin",1501);
            bubbleIcon = loader.loadImage("wapen.bin",158);
            // 屏幕上方时间/分数显示
            if(MainMidlet.mode == 1)
            {
                // Mode 1 shows a time panel and other modes a score panel; both branches create
                // the same timer and task, and only the panel image differs.
                table = Image.createImage("/time.png");
                timer = new Timer();
                tickTask = new TickTask();
            }else
            {
                table = Image.createImage("/source.png");
                timer = new Timer();
                tickTask = new TickTask();
            }
        } catch (Exception e) {System.out.println(e);}

		// place and build objects in game
        stage.pendulumSprite.setPosition(-40, 42);
        stage.pendulumSprite.turn(2,1);
        world.add(stage.pendulumSprite);
        // Enemies and bubbles go into world parked at negative coordinates until they are spawned
        // or fired; the hands sprite is not added, because drawHud paints it itself.
        for (int i = 0; i < stage.enemySprites.length; i++)
        {
            world.add(stage.enemySprites[i]);
            stage.enemySprites[i].setPosition(-100,-100);  // hidden initially
        }
        stage.handsSprite.setPosition(85,175);
        stage.stoneSprite.setPosition(-100,-100);  // hidden
        world.add(stage.stoneSprite);
        for (int i = 0; i < stage.bubbleSprites.length; i++)
        {
            stage.bubbleSprites[i].setPosition(-200,-200);  // hidden
            world.add(stage.bubbleSprites[i]);
        }

            //背景音乐
        try
        {
            // Background music follows the global sound setting, and any error here is ignored.
            if(MainMidlet.soundOn)
               audio.play(1,-1);
            else
                audio.stop();
        }
		catch (Exception e){}

		// start game thread and tick timer
        thread.start();
        // First run at once, then every 500 ms; drawTimer treats two ticks as one second.
        timer.schedule(tickTask,0,500);
        midlet.started=true;
	}

	/**
	 * Clears to black, then lets each screen draw only if its flag is set. Later calls paint over
	 * earlier ones, so the trial-end screen covers everything.
	 */
	protected final void paint(Graphics g)
	{
		g.setColor(0,0,0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        drawPlaying(g);
        drawMenu(g);
        drawHelp(g);
        drawExitConfirm(g);
	    drawTrialEnd(g);
	}

	/** trial-end screen **/
    private void drawTrialEnd(Graphics g)
    {
        // Drawn last in paint, so it hides any screen still flagged; the right-hand label marks
        // the softkey that ends the midlet.
        if (trialExpired)
        {
            g.setColor(0,0,0);
            g.fillRect(0,0,screenWidth,screenHeight);
            g.setColor(250,210,210);
            g.drawString("试玩版结束", 88,80,Graphics.TOP | Graphics.HCENTER);
            g.drawString("请下载正式版进行游戏", 88,110,Graphics.TOP | Graphics.HCENTER);
            g.drawString("返回",172,180,Graphics.TOP | Graphics.RIGHT);

        }
    }

    /** intro overlay, waits for key 5 **/
    private void drawIntro(Graphics g)
    {
		// This runs on every frame while the intro shows, so the tick task stays paused
		// throughout; key 5 clears the flag and resumes it.
		if (introVisible)
		{
			tickTask.running=false;
			g.setColor(0,100,250);
			g.fillRect(0,(screenHeight/2)-20,screenWidth,40);
			g.setColor(110,170,240);
			g.fillRect(0,(screenHeight/2)-20,screenWidth,2);
			g.fillRect(0,(screenHeight/2)+20,screenWidth,2);
			// Each line is drawn twice in black at one-pixel offsets, then once in the light color
			// on top, which gives a shadowed look.
			g.setColor(0,0,0);
			g.drawString("游戏中按*键切换武器", 16,(screenHeight/2)-16,Graphics.TOP | Graphics.LEFT);
			g.drawString("按5开始", 64,(screenHeight/2)+2,Graphics.TOP | Graphics.LEFT);
			g.drawString("游戏中按*键切换武器", 17,(screenHeight/2)-17,Graphics.TOP | Graphics.LEFT);
			g.drawString("按5开始", 65,(screenHeight/2)+3,Graphics.TOP | Graphics.LEFT);
			g.setColor(250,210,210);
			g.drawString("游戏中按*键切换武器", 15,(screenHeight/2)-19,Graphics.TOP | Graphics.LEFT);
			g.drawString("按5开始", 63,(screenHeight/2)+1,Graphics.TOP | Graphics.LEFT);
		}

	}

	/**更新游戏时间**/
	private void updateTick()
    {
        // Called from drawPlaying on every paint, about 20 times a second, so the same tickCount
        // value is seen many times; shotReady limits it to one spawn per trigger value.
        System.out.println(" " + tickCount + "  " );


        // At tick 110 all screens are turned off and the trial-end screen takes over; clearing
        // playing also stops further calls to this method.
        if(tickCount == 110)
        {
            helpOpen = false;
            playing = false;
            exitConfirm = false;
            menuOpen = false;
            trialExpired = true;
        }

        // Spawn when tickCount is a multiple of triggerInterval and the trigger is armed, starting
        // at tick 0. Example at interval 10: tick 20 spawns and disarms, later frames still at
        // tick 20 do nothing, tick 21 re-arms, and tick 30 spawns.
        if(tickCount % triggerInterval == 0 && shotReady)//10,9,8,7,6,5,4
		{
			stage.pendulumSprite.spawnEnemy();
			shotReady = false;

            triggerCount++;

            // Difficulty ramp: 8 triggers at interval 10, then 10 at 9, 12 at 8, 14 at 7, 15 at 6,
            // 20 at 5 and 25 at 4, leaving triggerInterval at 3. Each step resets triggerCount to 0,
            // so the later checks in this pass cannot also match.
            if(triggerCount == 8 && triggerInterval == 10)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }
		    if(triggerCount == 10 && triggerInterval == 9)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }
		    if(triggerCount == 12 && triggerInterval == 8)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }
		    if(triggerCount == 14 && triggerInterval == 7)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }
		    if(triggerCount == 15 && triggerInterval == 6)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }
		    if(triggerCount == 20 && triggerInterval == 5)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }
		    if(triggerCount == 25 && triggerInterval == 4)
          {
			    triggerInterval--;
				triggerCount = 0;
		  }

        }
        // Remainder 1 is the tick after a spawn value, so re-arming never happens while the
        // spawning tick is still current.
        if(tickCount % triggerInterval == 1)// re-arm the trigger
        {
			shotReady = true;
		}
	}


	/**
	 * Called once per loop pass before repaint. Both endings stop the loop, cancel the timer and
	 * save the score.
	 */
	private void checkGameOver()
    {
        // out of ammo
        if (ammo == 0)
        {
            running = false;
            // Clearing playing before the references are dropped means the repaint that run still
            // issues after this pass skips drawPlaying and never touches the nulled stage or
            // world.
            playing = false;
            audio.stop();
            stage = null;
            world = null;
            background = null;
            gauge = null;
            point = null;
            table = null;
            powerMarker = null;
            timer.cancel();
            System.gc();
            midlet.showModeScreen(2);
            saveScore();


        }

        // interval has shrunk to the minimum
        if(triggerInterval == 1)
        {
            // This ending keeps stage, world and the images, and saves the score before showing
            // mode screen 3.
            running = false;
            playing = false;
            audio.stop();
            timer.cancel();
            System.gc();
            saveScore();
            midlet.showModeScreen(3);
    }
    }

    /**
     * Compares against the stored best through RecordManager. It returns 1 or 2 when it writes a
     * new record for mode 1 or for other modes, and 3 or 4 otherwise.
     */
    private static int saveScore()
    {
        int result = 0;
        RecordManager highManager = new RecordManager();
        highManager.open();
        if(MainMidlet.mode == 1)
        {
            result = 3;
            int survivalRecord = highManager.loadRecord(1);
            // Mode 1 stores seconds, tickCount/2. After 250 ticks it writes 125 only if the stored
            // value is below 125; an equal record is kept.
            if(survivalRecord < (tickCount/2))
            {
                highManager.saveRecord((tickCount/2),1);
                result = 1;
            }
        }else
        {
            result = 4;
            int challengeRecord = highManager.loadRecord(2);
            // Other modes store MainMidlet.score in slot 2 under the same strictly-greater rule.
            if(challengeRecord < (MainMidlet.score))
            {
                highManager.saveRecord((MainMidlet.score),2);
                result = 2;
            }
        }
        highManager.close();
            return result;
    }

	/**
	 * Game loop on the thread started by initGame: check the endings, request a repaint, then
	 * sleep 50 ms. The game logic runs inside paint through drawPlaying, so the repaint rate sets
	 * the game speed.
	 */
	public final void run()
    {
        while(running){

			checkGameOver();
			repaint();
            try{
				Thread.sleep(50); // ~20 FPS
            }
            catch(Exception e){}
		}
	}

	// key handling for trial end, intro, gameplay, exit confirm, help and menu
	public final void keyPressed(int keyCode)
    {

		// After the trial ends, this is the only key that acts: it stops the music if sound is on
		// and ends the midlet.
		if(trialExpired && keyCode == MainMidlet.softKeyRight) {
			if ( MainMidlet.soundOn ) {  audio.stop();  }
			midlet.notifyDestroyed();
		}


		// key 5 closes the intro
		if(running && playing && introVisible && keyCode == Canvas.KEY_NUM5)
		{
			// The same key 5 press falls through to the block below, where it can also start
			// charging if the stone weapon is already selected.
			introVisible = false;
			started = true;
            tickTask.running=true;
		}
        if (running && playing)
        {
        	System.out.println(keyCode);
        	if (keyCode == Canvas.KEY_STAR)
        	{
        		weaponType = (weaponType == 1 ? 2 : 1);  // toggle
            }
            // auto-fire toggle
        	if (keyCode == Canvas.KEY_POUND)
            {
                autoFireOn = !autoFireOn;
            }
            // Only sets the held flag; the aim moves in adjustAim on each frame until the key
            // release clears it.
            if (keyCode == Canvas.KEY_NUM4 || keyCode == getKeyCode(Canvas.LEFT))
            {
                leftHeld = true;
            }
            if (keyCode == Canvas.KEY_NUM6 || keyCode == getKeyCode(Canvas.RIGHT))
            {
                rightHeld = true;
            }
            // start charging the power bar
            if (keyCode == Canvas.KEY_NUM5 && !stage.stoneSprite.showing && weaponType == 2)
            {
                // Charging only starts when no stone is in flight; the bar then grows in
                // drawPowerBar until the key is released or the bar fills.
                powerCharging = true;
                power = 0;
            }
        		
            if (keyCode == MainMidlet.softKeyLeft)    // left softkey = menu
            {
				playing = false;
				menuOpen = true;
                tickTask.running=false;
        		System.out.println("111111111111111");
        		// The return keeps this key out of the menu block below, which would read the left
        		// softkey as select now that menuOpen is set.
        		return;
            }
            if (keyCode == MainMidlet.softKeyRight)   // right softkey resumes the tick task
            {
                tickTask.running=true;
        		System.out.println("222222222222222");
        		return;
            }
        }

        // exit confirm dialog
        if (running && exitConfirm)
        {
            // Left softkey confirms the exit; the right softkey goes back to the pause menu.
            if (keyCode == MainMidlet.softKeyLeft) 
            {
            	if ( MainMidlet.soundOn )  {audio.stop();}
                midlet.notifyDestroyed();
            }
            if (keyCode == MainMidlet.softKeyRight)
            {
                exitConfirm = false;
                playing = false;
                helpOpen = false;
                menuOpen = true;
                return;
            }
        }
        // any key leaves help
        if (running && helpOpen)
        {
            // Returns so the same key is not also read as a menu command below.
            playing = false;
            helpOpen = false;
            exitConfirm = false;
            menuOpen = true;
            return;
        }
        // pause menu
        if (running && menuOpen)  
        {
            if(keyCode == Canvas.KEY_NUM2 || keyCode == getKeyCode(Canvas.UP))
            {
                // Up and down wrap across the five rows: up from 0 goes to 4, and down from 4 goes
                // to 0.
                menuIndex --;
                if (menuIndex == -1) {menuIndex = 4;}
                return;
			}

            if(keyCode == Canvas.KEY_NUM8 || keyCode == getKeyCode(Canvas.DOWN))
		
            {
                menuIndex ++;
                if (menuIndex == 5){menuIndex = 0;}
                return;
            }
            if (keyCode == MainMidlet.softKeyRight)   // close on right softkey
            {
                menuOpen = false;
                helpOpen = false;
                exitConfirm = false;
                playing = true;
                tickTask.running=true;
                return;
            }
            // The left softkey, key 5 and key code -5 all select the highlighted row.
            if (keyCode == MainMidlet.softKeyLeft || keyCode == Canvas.KEY_NUM5 || keyCode == -5)
            {
                switch(menuIndex)
                {
                case 0:
                    menuOpen = false;
                    helpOpen = false;
                    exitConfirm = false;
                    playing = true;
                    tickTask.running=true;
                    break;
                case 1:
                    menuOpen = false;
                    playing = false;
                    exitConfirm = false;
                    helpOpen = true;
                    break;
                case 2:
                    // Flips the global sound setting and starts or stops the music to match; the
                    // menu shows the new state on the next paint.
                    MainMidlet.soundOn = !MainMidlet.soundOn;
                    if (MainMidlet.soundOn) {audio.play(1,-1);} else {audio.stop();}
                    break;
                case 3:
				    // Return to the main menu: stops music, ends the loop, cancels the timer and
				    // drops the game objects before the midlet shows its menu.
				    audio.stop();
                    running = false;
                    stage = null;
                    background = null;
                    gauge = null;
                    point = null;
                    table = null;
                    powerMarker = null;
			        timer.cancel();
			        tickTask = null;
			        world = null;
                System.gc();
                MainMidlet.soundAsked = true;
                midlet.showMenu();
                break;
                case 4:
                
                    menuOpen = false;
                    playing = false;
                    exitConfirm = true;
                    helpOpen = false;
                    break;
                }
            }
        }
    }

	/**
	 * Only acts while playing: it clears the held direction flags and releases the charged stone.
	 */
	public final void keyReleased(int keyCode)
    {
        // releasing key 5 fires the charged shot
        if (running && playing)
        {
            if (keyCode == Canvas.KEY_NUM4 || keyCode == getKeyCode(Canvas.LEFT))
                leftHeld = false;
            if (keyCode == Canvas.KEY_NUM6 || keyCode == getKeyCode(Canvas.RIGHT))
                rightHeld = false;
            // Passes when no stone is in flight, or when the bar already fired by itself at 68.
            // Example: a release at power 40 launches a stone with power 40 from (85,170) in the
            // aimIndex direction.
            if (keyCode == Canvas.KEY_NUM5 && (!stage.stoneSprite.showing || power == 68) && weaponType == 2)
            {
                // A full bar already launched its stone in drawPowerBar with power 60, so this
                // release only resets the bar.
                if (power == 68) { power = 0; return; }
                powerCharging = false;
                stage.stoneSprite.showing = true;
                stage.handsSprite.activate();
                stage.stoneSprite.frameCounter = 0;
                stage.stoneSprite.setPower(power);
                stage.stoneSprite.setFrameIndex(0);
                stage.stoneSprite.setPosition(85,170);
                stage.stoneSprite.setDirection(aimIndex);
                stage.stoneSprite.firing = true;
                power = 0;
            }
        }
    }

    /**
     * Moves one table row per frame for each held key and clamps at both ends. Holding both keys
     * cancels out, except at index 0: left clamps to 0 and right then makes it 1.
     */
    private void adjustAim()
    {
        if (leftHeld)
        {
            aimIndex--;
            if (aimIndex == -1) aimIndex = 0;
        }
        if (rightHeld)
        {
            aimIndex++;
            if (aimIndex == aimTable.length) aimIndex = aimTable.length - 1;
        }
    }

    /** HUD: gauge, aim marker, power bar, hands, timer, weapon and ammo **/
    private void drawHud(Graphics g)
    {
        // Draw order matters: the gauge and aim marker go down first and the game image is drawn
        // over them, then the power bar, hands, timer panel, weapon icon and ammo count go on top.
        g.drawImage(gauge,60,166, Graphics.TOP | Graphics.LEFT);
        g.drawImage(point,aimTable[aimIndex][0],aimTable[aimIndex][1], Graphics.TOP | Graphics.LEFT);
		g.drawImage(game,0,0,Graphics.TOP | Graphics.LEFT);
        drawPowerBar(g);
        stage.handsSprite.paint(g,this);  // draw hands
        drawTimer(g);
        // The icon follows weaponType: 1 shows the bubble icon and 2 the stone icon.
        if (weaponType == 1)
        {
            g.drawImage(bubbleIcon,32,1, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(stoneIcon,33,1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(191,250,50);
		g.drawString(""+ammo,21,0,Graphics.TOP | Graphics.LEFT);
	}

	private void drawTimer(Graphics g)    //画时间
    {
		if (MainMidlet.mode == 1)//模式1 显示时间
		{
			// Two ticks make one second. Example: tickCount 250 gives 125 s, or 2 min 5 s, drawn
			// as the digits 0 2 0 5.
			int gameTime = tickCount / 2;

			int minutes = gameTime / 60;
			int seconds = gameTime % 60;

			int minuteTens = minutes / 10;
			int minuteOnes = minutes - (minuteTens * 10);
			int secondTens = seconds / 10;
			int secondOnes = seconds - (secondTens * 10);

			g.drawImage(table,127,0, Graphics.TOP | Graphics.LEFT);

			g.setColor(191,250,50);
			g.drawString(""+minuteTens,131,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+minuteOnes,140,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+secondTens,157,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+secondOnes,166,0,Graphics.TOP | Graphics.LEFT);
		}
		else//模式2 显示分数
		{
			g.drawImage(table,117,0, Graphics.TOP | Graphics.LEFT);

			// score is split into digits from hundred-thousands down to tens, and the last place
			// is always drawn as 0. For example, 12345 shows as 0 1 2 3 4 0.
			int hundredThousands = MainMidlet.score/100000;
			int tenThousands = (MainMidlet.score-(hundredThousands*100000))/10000;
			int thousands = (MainMidlet.score-(hundredThousands*100000)-(tenThousands*10000))/1000;
			int hundreds = (MainMidlet.score-(hundredThousands*100000)-(tenThousands*10000)-(thousands*1000))/100;
			int tens = (MainMidlet.score-(hundredThousands*100000)-(tenThousands*10000)-(thousands*1000)-(hundreds*100))/10;

			g.setColor(191,250,50);
			g.drawString(""+hundredThousands,121,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+tenThousands,130,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+thousands,139,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+hundreds,148,0,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+tens,157,0,Graphics.TOP | Graphics.LEFT);
			g.drawString("0",166,0,Graphics.TOP | Graphics.LEFT);
		}
	}

    /**
     * Called from drawHud each frame. It both draws and advances the bar, so the width shown is
     * the value before this frame's step.
     */
    private void drawPowerBar(Graphics g)
    {
        if (weaponType == 2 && powerCharging)
        {
            g.setColor(149,190,51);
            g.drawRect(65,198, power,5);
            g.setColor(180,225,73);
            g.drawLine(66,199,66+power-1,199);
            g.setColor(255,252,0);
            g.drawLine(66,200,66+power-1,200);
            g.setColor(180,225,73);
            g.drawLine(66,201,66+power-1,201);
            // Growth happens after drawing: starting from 0, the frames show widths 0, 4, 8 and so
            // on, and power hits 68 on the 17th frame.
            power += 4;
            // full bar fires automatically
            if (power == 68 && !stage.stoneSprite.showing)
            {
                powerCharging = false;
                stage.stoneSprite.showing = true;
                stage.handsSprite.activate();
                stage.stoneSprite.frameCounter = 0;
                stage.stoneSprite.setPower(60);
                stage.stoneSprite.setFrameIndex(0);
                stage.stoneSprite.setPosition(85,170);
                stage.stoneSprite.setDirection(aimIndex);
                stage.stoneSprite.firing = true;
            }
        }
        // The marker is drawn on every frame, charging or not, offset by the current power.
        g.drawImage(powerMarker,55+power,193, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Per-frame updates after the world is drawn: the aim follows the held keys and the pendulum
     * sprite swings.
     */
    private void updateGame()
    {
        adjustAim();
        stage.pendulumSprite.swing();
    }

    // auto-fire: every 12 frames launch the first free bubble,
    // unless all bubbles are in use
    private void autoFire()
    {
        if (autoFireOn && weaponType == 1)  // only auto-fire with normal weapon
        {
            // fireTick counts frames; at 12 a bubble launches and the count restarts.
            if (fireTick == 12)
            {
            	int end = 0;
            	// Finds the first free bubble, and the bound stops at the last index. Example with
            	// 3 bubbles where the first two are showing: end stops at 2.
            	while(stage.bubbleSprites[end].showing && end < stage.bubbleSprites.length-1)
            	{
            		end++;
            	}

            	// If every bubble is in flight, it returns before fireTick changes, so the count
            	// stays 12 and the next frame tries again.
            	if (end == stage.bubbleSprites.length-1 && stage.bubbleSprites[end].showing)
            	{
            		return;
            	}

                stage.bubbleSprites[end].setFrameIndex(0);
                stage.bubbleSprites[end].setDirection(aimIndex);
                stage.bubbleSprites[end].showing = true;
                stage.bubbleSprites[end].setPosition(85,170);
                // Reset to 0 and then incremented below, so the next shot comes exactly 12 frames
                // later.
                fireTick = 0;

            }
            fireTick++;
        }
    }

    /** pause menu **/
    private void drawMenu(Graphics g)
    {
        // The highlight band for menuIndex uses the same offsets from the screen middle as the
        // labels: -40, -20, 0, +20, +40.
        if (menuOpen)
        {
            g.setColor(0,0,0);
            g.fillRect(0,0,screenWidth,screenHeight);
            g.setColor(0,100,250);
            switch (menuIndex)
            {
            case 0:
                g.fillRect(0,(screenHeight/2)-40,screenWidth,18);
                g.setColor(110,170,240);
                g.fillRect(0,(screenHeight/2)-40,screenWidth,2);
                g.fillRect(0,(screenHeight/2)-23,screenWidth,2);
                break;
            case 1:
                g.fillRect(0,(screenHeight/2)-20,screenWidth,18);
                g.setColor(110,170,240);
                g.fillRect(0,(screenHeight/2)-20,screenWidth,2);
                g.fillRect(0,(screenHeight/2)-3,screenWidth,2);
                break;
            case 2:
                g.fillRect(0,(screenHeight/2),screenWidth,18);
                g.setColor(110,170,240);
                g.fillRect(0,(screenHeight/2),screenWidth,2);
                g.fillRect(0,(screenHeight/2)+17,screenWidth,2);
                break;
            case 3:
				g.fillRect(0,(screenHeight/2)+20,screenWidth,18);
                g.setColor(110,170,240);
                g.fillRect(0,(screenHeight/2)+20,screenWidth,2);
                g.fillRect(0,(screenHeight/2)+37,screenWidth,2);
                break;
            case 4:
                g.fillRect(0,(screenHeight/2)+40,screenWidth,18);
                g.setColor(110,170,240);
				g.fillRect(0,(screenHeight/2)+40,screenWidth,2);
				g.fillRect(0,(screenHeight/2)+57,screenWidth,2);
                break;
			}
            g.setColor(250,210,210);
            g.drawString("功　能　菜　单",screenWidth/2 -48,(screenHeight/2)-70,Graphics.TOP | Graphics.LEFT);
            g.drawString("返回游戏",screenWidth/2 -32,(screenHeight/2)-40,Graphics.TOP | Graphics.LEFT);
            g.drawString("帮　　助",screenWidth/2 -32,(screenHeight/2)-20,Graphics.TOP | Graphics.LEFT);
			g.drawString("音乐：",screenWidth/2 -32,screenHeight/2,Graphics.TOP | Graphics.LEFT);
			g.drawString("返回菜单",screenWidth/2 -32,(screenHeight/2)+20,Graphics.TOP | Graphics.LEFT);
			g.drawString("退出游戏",screenWidth/2 -32,(screenHeight/2)+40,Graphics.TOP | Graphics.LEFT);
			g.drawString("确定",5,screenHeight-24,Graphics.TOP | Graphics.LEFT);
			g.drawString("取消",140,screenHeight-24,Graphics.TOP | Graphics.LEFT);
            g.setColor(255,255,255);
            // Shows the current sound state next to the music row.
            if ( MainMidlet.soundOn )
            {
                g.drawString("开",screenWidth/2 +16, screenHeight/2, Graphics.TOP | Graphics.LEFT);
            }
            else  {g.drawString("关",screenWidth/2 +16, screenHeight/2, Graphics.TOP | Graphics.LEFT);}
        }
    }

	 /** help screen **/
    private void drawHelp(Graphics g)
    {
        // Full-screen help text; keyPressed returns to the menu on any key.
        if (helpOpen)
        {
            g.setColor(0,0,0);
            g.fillRect(0,0,screenWidth,screenHeight);
            g.setColor(250,210,210);
            g.drawString("　　4、6或导航键的左", 10, 16, Graphics.TOP  | Graphics.LEFT);
			g.drawString("右控制发射武器的方向，", 10, 36, Graphics.TOP  | Graphics.LEFT);
			g.drawString("*键切换武器,#键为自", 10, 56, Graphics.TOP  | Graphics.LEFT);
			g.drawString("动发射武器的开关，石", 10, 76, Graphics.TOP  | Graphics.LEFT);
			g.drawString("块的攻击方式为畜力攻", 10, 96, Graphics.TOP  | Graphics.LEFT);
			g.drawString("击长按数字键来5畜力。", 10, 116, Graphics.TOP  | Graphics.LEFT);
        }
    }

    /** exit confirm dialog **/
    private void drawExitConfirm(Graphics g)
    {
        // Full-screen confirm: the left softkey exits, and the right softkey returns to the menu.
        if (exitConfirm)
        {
            g.setColor(0,0,0);
            g.fillRect(0,0,screenWidth,screenHeight);
            g.setColor(250,210,210);
			g.drawString("是否离开游戏？", screenWidth/2-48, (screenHeight/2)-8,Graphics.TOP | Graphics.LEFT);
			g.drawString("确定",5,screenHeight-24,Graphics.TOP | Graphics.LEFT);
			g.drawString("取消",140,screenHeight-24,Graphics.TOP | Graphics.LEFT);
        }
    }

    // gameplay frame: tick update, world, HUD and intro overlay
	 private void drawPlaying(Graphics g)
    {
        // updateTick runs on every paint while playing, even during the intro while the tick task
        // is paused.
        if (playing)
        {//显示时间计算控制
        	updateTick();

        	g.drawImage(background,0,0, Graphics.TOP | Graphics.LEFT);
			// Before key 5, only the background and the intro show; world drawing, updates and
			// auto-fire begin once started is set.
			if (started)
			{
                world.paint(g,this);
				updateGame();
				autoFire();

				drawHud(g);
			}
            // Drawn last so it overlays the scene.
            drawIntro(g);
        }
    }

}
