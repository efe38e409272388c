/*
 * Canvas for everything between the splash and a game: the sound question, a five-item sliding
 * main menu, high scores, story and credits pages, an exit prompt and the mode choice. The show
 * methods set exactly one view flag at a time, and paint calls every draw method, each drawing
 * only when its own flag is set. A thread started by start() advances the slide animation and
 * repaints every 50 ms while running is true. keyPressed routes each key by the current flag, and
 * choosing a mode stops the thread and passes control to the MIDlet's mode screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas implements Runnable {
  MusicPlayer soundManager;
  MainMidlet midlet;
  /**
   * View flags: the show methods set one of soundDialog, credits, story, exitConfirm, modeMenu,
   * records and menuVisible true and the rest false.
   */
  protected boolean soundDialog;
  int screenWidth;
  int screenHeight;
  Image background;
  protected boolean running;
  protected boolean credits;
  protected boolean story;
  protected boolean exitConfirm;
  protected boolean modeMenu;
  protected boolean records;
  /**
   * Survival (seconds) and challenge (points) high scores, read once in the constructor from
   * record ids 1 and 2.
   */
  protected int survivalRecord = 0;
  protected int challengeRecord = 0;
  /**
   * drawCredits and drawStory set these during paint, so keyPressed scrolls only as far as the
   * last painted frame allowed.
   */
  protected boolean canScrollUp;
  protected boolean canScrollDown;
  /**
   * scrollOffset moves the text in 18-pixel lines, scrollIndex counts the lines scrolled, and
   * scrollStep is how far the scroll marker moves per line.
   */
  protected int scrollOffset;
  protected int scrollStep;
  protected int scrollIndex = 0;
  /**
   * 0 highlights the survival choice and 1 the challenge choice; it wraps in both directions.
   */
  protected int modeIndex;
  protected boolean menuVisible;
  protected boolean animating;
  /**
   * 1 after an up move, 2 after a down move; prevFrameIndex is the item sliding out, and both
   * offsets move the outgoing and incoming images together for the 11 ticks counted by animTimer.
   */
  protected int animDirection;
  protected int frameIndex;
  protected int prevFrameIndex;
  protected int outgoingOffset;
  protected int incomingOffset;
  protected int animTimer;
  /**
   * Indexed by the selected item; keyPressed maps 0 to the mode menu, 1 records, 2 story, 3
   * credits and 4 exit.
   */
  Image[] frames = new Image[5];
  Image overlay;
  Thread thread;
  protected String[] creditLines = new String[]{"开发：", "　　示例游戏工作室", "邮箱：", "　　dev@studio.example", "电话：", "　　000-00000000"};
  /**
   * 26 lines drawn 18 pixels apart, 468 pixels in all, so the page must scroll on a 208-pixel
   * screen.
   */
  protected String[] storyLines = new String[]{"游戏剧情：", "　　一个阳光明媚的星", "期天，你和朋友来到海", "边打算享受一顿海边的", "悠闲野餐，可是就在这", "个时候，从远处海边游", "弋着的一条鲸鱼嘴里，", "游出很多贝壳。他们到", "达海滩后从贝壳里跑出", "来很多很多螃蟹。他们", "是来抢夺野餐的，就这", "样勇敢的你站了起来，", "捡起地上的石头来保护", "自己的野餐。", "游戏模式：", "　　游戏共有两种模式", "，即生存模式和挑战模", "式。", "游戏操作：", "　　游戏中4、6或导航", "键的左右控制发射武器", "的方向，*键切换武器，", "#键为自动发射武器的", "开关，石块的攻击方式", "为畜力攻击，长按数字", "键来5畜力。"};

  public MenuScreen(MainMidlet midlet) {
    this.setFullScreenMode(true);
    this.soundManager = new MusicPlayer();
    this.soundDialog = true;
    this.menuVisible = false;
    this.credits = false;
    this.midlet = midlet;
    this.frameIndex = 0;
    this.animTimer = 0;
    this.outgoingOffset = 0;
    this.incomingOffset = 0;
    this.animating = false;
    this.screenWidth = MainMidlet.screenWidth;
    this.screenHeight = MainMidlet.screenHeight;
    this.loadRecords();
    this.thread = new Thread(this);
  }

  public final void start() {
    this.thread.start();
  }

  /**
   * Clears to black first, then each draw method paints only when its view flag is set.
   */
  protected final void paint(Graphics graphics) {
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    this.drawSoundDialog(graphics);
    this.drawRecords(graphics);
    this.drawStory(graphics);
    this.drawCredits(graphics);
    this.drawMenuOverlay(graphics);
    this.drawModeMenu(graphics);
    this.drawExitConfirm(graphics);
  }

  /**
   * The loop ends once running is false, which this class sets only when a mode is chosen.
   */
  public final void run() {
    while(this.running) {
      this.updateAnimation();
      this.repaint();

      try {
        Thread.sleep(50L);
      } catch(Exception e) {
        
      }
    }

  }

  /**
   * Draws the overlay, then the selected item at y 91 or, during a slide, the outgoing item from
   * 91 and the incoming one from 71 after up or from 111 after down, and the background last at
   * the origin, over both.
   */
  private void drawMenuOverlay(Graphics graphics) {
    if(this.menuVisible) {
      graphics.drawImage(this.overlay, 63, 88, 0);
      if(this.animating) {
        graphics.setColor(255, 38, 38);
        if(this.animDirection == 1) {
          graphics.drawImage(this.frames[this.prevFrameIndex], 83, 91 + this.outgoingOffset, 0);
          graphics.drawImage(this.frames[this.frameIndex], 83, 71 + this.incomingOffset, 0);
        }

        if(this.animDirection == 2) {
          graphics.drawImage(this.frames[this.prevFrameIndex], 83, 91 + this.outgoingOffset, 0);
          graphics.drawImage(this.frames[this.frameIndex], 83, 111 + this.incomingOffset, 0);
        }
      }

      if(!this.animating) {
        graphics.setColor(255, 38, 38);
        graphics.drawImage(this.frames[this.frameIndex], 83, 91, 0);
      }

      graphics.drawImage(this.background, 0, 0, 0);
    }
  }

  /**
   * Images and music load only on the first call for this MenuScreen, while background is still
   * null; each image comes from menu.bin at the offset given, and a load error is printed and
   * leaves the images after it null.
   */
  public final void showMenu() {
    this.menuVisible = true;
    this.running = true;
    this.credits = false;
    this.soundDialog = false;
    this.story = false;
    this.exitConfirm = false;
    this.modeMenu = false;
    this.records = false;
    ResourceImageLoader loader = new ResourceImageLoader();
    if(this.background == null) {
      try {
        this.background = loader.loadImage("menu.bin", 552);
        this.overlay = loader.loadImage("menu.bin", 10788);
        this.frames[0] = loader.loadImage("menu.bin", 10059);
        this.frames[1] = loader.loadImage("menu.bin", 0);
        this.frames[2] = loader.loadImage("menu.bin", 10305);
        this.frames[3] = loader.loadImage("menu.bin", 311);
        this.frames[4] = loader.loadImage("menu.bin", 10546);
        System.out.println("finish haha");
      } catch(Exception e) {
        System.out.println(e);
      }

      if(MainMidlet.soundOn) {
        this.soundManager.play(0, -1);
      }
    }

  }

  public final void showSoundDialog() {
    this.menuVisible = false;
    this.running = true;
    this.credits = false;
    this.soundDialog = true;
    this.story = false;
    this.exitConfirm = false;
    this.modeMenu = false;
    this.records = false;
  }

  private void showCredits() {
    this.menuVisible = false;
    this.running = true;
    this.credits = true;
    this.soundDialog = false;
    this.story = false;
    this.exitConfirm = false;
    this.modeMenu = false;
    this.records = false;
    this.scrollStep = (this.screenHeight - 40) / (this.creditLines.length - this.screenHeight / 18);
    this.scrollIndex = 0;
    this.scrollOffset = 0;
  }

  private void showStory() {
    this.menuVisible = false;
    this.running = true;
    this.credits = false;
    this.soundDialog = false;
    this.story = true;
    this.exitConfirm = false;
    this.modeMenu = false;
    this.records = false;
    // Spreads the marker's travel over the lines that can scroll: with 26 lines and a height of
    // 208, 208/18 = 11 lines fit and (208-40)/(26-11) = 168/15 = 11 pixels per line.
    this.scrollStep = (this.screenHeight - 40) / (this.storyLines.length - this.screenHeight / 18);
    this.scrollIndex = 0;
    this.scrollOffset = 0;
  }

  private void showExitConfirm() {
    this.menuVisible = false;
    this.running = true;
    this.credits = false;
    this.soundDialog = false;
    this.story = false;
    this.exitConfirm = true;
    this.modeMenu = false;
    this.records = false;
  }

  private void showModeMenu() {
    if(MainMidlet.soundOn) {
      this.soundManager.stop();
    }

    this.menuVisible = false;
    this.running = true;
    this.credits = false;
    this.soundDialog = false;
    this.story = false;
    this.exitConfirm = false;
    this.modeMenu = true;
    this.records = false;
  }

  /**
   * Shows the scores loadRecords read in the constructor; they are not read again here.
   */
  private void showRecords() {
    RecordManager recordManager = new RecordManager();
    recordManager.open();
    this.menuVisible = false;
    this.running = true;
    this.credits = false;
    this.soundDialog = false;
    this.story = false;
    this.exitConfirm = false;
    this.modeMenu = false;
    this.records = true;
    recordManager.close();
  }

  /**
   * The right soft key outside the sound question always goes back to the main menu; any other key
   * goes to the handler for the view that is showing.
   */
  public final void keyPressed(int keyCode) {
    System.out.println(keyCode);
    if(keyCode == MainMidlet.softKeyRight && !this.soundDialog) {
      this.showMenu();
    } else {
      if(this.soundDialog) {
        // Left soft key or 5 turns sound on and the right soft key turns it off; both then open
        // the main menu, which starts the music on first load only if sound is on.
        if(keyCode == MainMidlet.softKeyLeft || keyCode == Canvas.KEY_NUM5) {
          MainMidlet.soundOn = true;
          this.showMenu();
          return;
        }

        if(keyCode == MainMidlet.softKeyRight) {
          MainMidlet.soundOn = false;
          this.showMenu();
          return;
        }
      }

      // Keys are ignored while a slide runs, so each move finishes its 11 ticks first; up from
      // item 0 wraps to 4, down from 4 wraps to 0.
      if(this.menuVisible && !this.animating) {
        if(keyCode == Canvas.KEY_NUM2 || keyCode == this.getKeyCode(Canvas.UP)) {
          --this.frameIndex;
          this.animDirection = 1;
          if(this.frameIndex < 0) {
            this.frameIndex = this.frames.length - 1;
          }

          this.animating = true;
        }

        if(keyCode == Canvas.KEY_NUM8 || keyCode == this.getKeyCode(Canvas.DOWN)) {
          ++this.frameIndex;
          this.animDirection = 2;
          if(this.frameIndex > this.frames.length - 1) {
            this.frameIndex = 0;
          }

          this.animating = true;
        }

        if(keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == MainMidlet.softKeyLeft) {
          switch(this.frameIndex) {
          case 0:
            if(MainMidlet.soundOn) {
              this.soundManager.stop();
            }

            this.showModeMenu();
            return;
          case 1:
            this.showRecords();
            return;
          case 2:
            this.showStory();
            return;
          case 3:
            this.showCredits();
            return;
          case 4:
            this.showExitConfirm();
            return;
          }
        }
      }

      if(this.credits || this.story) {
        // One line per key: for the story, down is allowed 15 times, offset 0 to -270, since after
        // 14 steps 468-252 = 216 still exceeds 208 but 468-270 = 198 does not; at scrollIndex 15
        // the marker sits at 11*15+5 = 170.
        if((keyCode == Canvas.KEY_NUM2 || keyCode == this.getKeyCode(Canvas.UP)) && this.canScrollUp) {
          this.scrollOffset += 18;
          --this.scrollIndex;
          return;
        }

        if((keyCode == Canvas.KEY_NUM8 || keyCode == this.getKeyCode(Canvas.DOWN)) && this.canScrollDown) {
          this.scrollOffset -= 18;
          ++this.scrollIndex;
          return;
        }
      }

      // On the exit prompt the left soft key stops music and ends the MIDlet; the right soft key
      // is caught at the top and goes back to the menu.
      if(this.exitConfirm && keyCode == MainMidlet.softKeyLeft) {
        if(MainMidlet.soundOn) {
          this.soundManager.stop();
        }

        this.midlet.notifyDestroyed();
      }

      if(this.modeMenu) {
        if(keyCode == MainMidlet.softKeyLeft || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
          // Clearing running ends this canvas's thread before the mode screen replaces it; mode is
          // set just after, 1 for index 0 and 2 for index 1.
          this.running = false;
          this.midlet.showModeScreen(1);
          MainMidlet.mode = this.modeIndex == 0?1:2;
          return;
        }

        if(keyCode == Canvas.KEY_NUM2 || keyCode == this.getKeyCode(Canvas.UP)) {
          --this.modeIndex;
          if(this.modeIndex == -1) {
            this.modeIndex = 1;
          }

          return;
        }

        if(keyCode == Canvas.KEY_NUM8 || keyCode == this.getKeyCode(Canvas.DOWN)) {
          ++this.modeIndex;
          if(this.modeIndex == 2) {
            this.modeIndex = 0;
          }

          return;
        }
      }

    }
  }

  /**
   * Runs each 50 ms tick: prevFrameIndex is the item just left, one below after up and one above
   * after down, wrapping at the ends. Offsets change by 2 per tick; on the 11th tick animTimer
   * passes 10 and all resets, so the last drawn offset is 20 or -20 and the incoming item stops at
   * y 91, where the still item is drawn.
   */
  private void updateAnimation() {
    if(this.animating) {
      if(this.animDirection == 1) {
        this.prevFrameIndex = this.frameIndex == this.frames.length - 1?0:this.frameIndex + 1;
        this.outgoingOffset += 2;
        this.incomingOffset += 2;
      }

      if(this.animDirection == 2) {
        this.prevFrameIndex = (this.frameIndex == 0?this.frames.length:this.frameIndex) - 1;
        this.outgoingOffset -= 2;
        this.incomingOffset -= 2;
      }

      ++this.animTimer;
      if(this.animTimer > 10) {
        this.animTimer = 0;
        this.animating = false;
        this.outgoingOffset = 0;
        this.incomingOffset = 0;
      }
    }

  }

  private void drawSoundDialog(Graphics graphics) {
    if(this.soundDialog) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(250, 210, 210);
      graphics.drawString("是否开启音效？", this.screenWidth / 2 - 48, this.screenHeight / 2 - 8, 0);
      // The left label confirms and the right cancels, matching the left and right soft keys in
      // keyPressed.
      graphics.drawString("确定", 5, this.screenHeight - 24, 0);
      graphics.drawString("取消", 140, this.screenHeight - 24, 0);
    }

  }

  private void drawCredits(Graphics graphics) {
    if(this.credits) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(250, 210, 210);

      for(int i = 0; i < this.creditLines.length; ++i) {
        graphics.drawString(this.creditLines[i], 5, 6 + i * 18 + this.scrollOffset, 0);
      }

      // Down stays allowed while the text still ends below the screen, up while it has moved up at
      // all.
      this.canScrollDown = this.scrollOffset + this.creditLines.length * 18 > this.screenHeight;
      this.canScrollUp = this.scrollOffset < 0;
      graphics.setColor(255, 255, 255);
      graphics.drawLine(this.screenWidth - 10, 5, this.screenWidth - 10, this.screenHeight - 35);
      graphics.setColor(255, 50, 50);
      // The marker starts at y 5 and moves down scrollStep pixels per scrolled line.
      graphics.fillArc(this.screenWidth - 13, this.scrollStep * this.scrollIndex + 5, 6, 6, 90, 360);
    }

  }

  private void drawStory(Graphics graphics) {
    if(this.story) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(250, 210, 210);

      for(int i = 0; i < this.storyLines.length; ++i) {
        graphics.drawString(this.storyLines[i], 5, 6 + i * 18 + this.scrollOffset, 0);
      }

      this.canScrollDown = this.scrollOffset + this.storyLines.length * 18 > this.screenHeight;
      this.canScrollUp = this.scrollOffset < 0;
      graphics.setColor(255, 255, 255);
      graphics.drawLine(this.screenWidth - 10, 5, this.screenWidth - 10, this.screenHeight - 35);
      graphics.setColor(255, 50, 50);
      graphics.fillArc(this.screenWidth - 13, this.scrollStep * this.scrollIndex + 5, 6, 6, 90, 360);
    }

  }

  /**
   * The highlight bar sits behind the survival label at half height for index 0, or 20 pixels
   * lower behind the challenge label, with lighter 2-pixel edges.
   */
  private void drawModeMenu(Graphics graphics) {
    if(this.modeMenu) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if(this.modeIndex == 0) {
        graphics.setColor(0, 100, 250);
        graphics.fillRect(0, this.screenHeight / 2, this.screenWidth, 18);
        graphics.setColor(110, 170, 240);
        graphics.fillRect(0, this.screenHeight / 2, this.screenWidth, 2);
        graphics.fillRect(0, this.screenHeight / 2 + 17, this.screenWidth, 2);
      } else {
        graphics.setColor(0, 100, 250);
        graphics.fillRect(0, this.screenHeight / 2 + 20, this.screenWidth, 18);
        graphics.setColor(110, 170, 240);
        graphics.fillRect(0, this.screenHeight / 2 + 20, this.screenWidth, 2);
        graphics.fillRect(0, this.screenHeight / 2 + 37, this.screenWidth, 2);
      }

      graphics.setColor(250, 210, 210);
      graphics.drawString("请选择游戏模式", this.screenWidth / 2 - 56, this.screenHeight / 2 - 30, 0);
      graphics.drawString("生存模式", this.screenWidth / 2 - 32, this.screenHeight / 2, 0);
      graphics.drawString("挑战模式", this.screenWidth / 2 - 32, this.screenHeight / 2 + 20, 0);
      graphics.drawString("确定", 5, this.screenHeight - 24, 0);
      graphics.drawString("取消", 140, this.screenHeight - 24, 0);
    }

  }

  private void drawExitConfirm(Graphics graphics) {
    if(this.exitConfirm) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(250, 210, 210);
      graphics.drawString("是否离开游戏？", this.screenWidth / 2 - 48, this.screenHeight / 2 - 8, 0);
      graphics.drawString("确定", 5, this.screenHeight - 24, 0);
      graphics.drawString("取消", 140, this.screenHeight - 24, 0);
    }

  }

  /**
   * The values change only when a new MenuScreen is built and reads them again.
   */
  private void drawRecords(Graphics graphics) {
    if(this.records) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(250, 210, 210);
      graphics.drawString("高　分　记　录", 38, 30, 0);
      graphics.drawString("生存模式下的记录是:", 5, 64, 0);
      graphics.drawString(new StringBuffer().append(this.survivalRecord).append("秒").toString(), 80, 94, 0);
      graphics.drawString("挑战模式下的记录是:", 5, 124, 0);
      graphics.drawString(new StringBuffer().append(this.challengeRecord).append("分").toString(), 80, 154, 0);
    }

  }

  /**
   * Ids 1 and 2 are the records MainMidlet creates on an empty store; a missing record reads as 0.
   */
  private void loadRecords() {
    RecordManager recordManager = new RecordManager();
    recordManager.open();
    this.survivalRecord = recordManager.loadRecord(1);
    this.challengeRecord = recordManager.loadRecord(2);
    recordManager.close();
  }
}
