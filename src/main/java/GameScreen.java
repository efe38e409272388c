/*
 * Loads every image the play field uses and builds the sprites that share them: a sprite that
 * swings side to side and places enemies into a pool of ten, a shot, three bubbles, and a pop
 * sprite owned by each enemy. Each sprite's paint both draws it and advances it, so one frame of
 * play is one round of paint calls. A shot takes its power and direction, which pick a path row,
 * and moves only while firing; on landing it scores the enemies or pops within a squared distance
 * of its centre and starts its splash. An enemy moves until it hands its position to its pop
 * sprite, which later flies with the cake image until it leaves the screen sideways. A pool slot
 * is reused only after that enemy's active flag falls. Points go to MainMidlet.score, and a pop
 * leaving the screen takes one from GameScreen2.ammo.
 */
import game.BaseSprite;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    
    /**
     * Read by each SplashSprite. showFrame passes indices 0 to 3, with stages 3 and 4 sharing the
     * last index.
     */
    Image[] splashImages = new Image[4];
    /**
     * Drawn at the pop's position on each paint while a PopSprite is flying.
     */
    Image cakeImage;

    WeaponSprite stoneSprite;
    PendulumSprite pendulumSprite;
    HandsSprite handsSprite;
    /**
     * Three bubbles. Each is a WeaponSprite, so each one also builds its own SplashSprite.
     */
    BubbleSprite[] bubbleSprites;
    /**
     * Pool of ten, filled in the constructor. spawnEnemy takes a slot whose active flag is false,
     * and checkHits and checkCollisions scan all ten slots each time they run.
     */
    EnemySprite[] enemySprites;
    /**
     * Shared by every PopSprite. Pop sequences use {0,1}, {2,3}, {4,5}, {6}, {7} and {8}, which
     * together reach all nine slots.
     */
    Image[] enemyImages = new Image[9];
    
    /**
     * Paths for direction 4, one row per stage, four ints per segment: x, y threshold, y change per
     * paint, and frame band. advanceWeapon reads only the last three, with stride 4. The rows hold
     * 1, 2, 2, 3 and 4 used segments; the rest is zero padding.
     */
    protected int[][] straightPaths = {{82, 148, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 141, -5, 1, 82, 121, -4, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 114, -5, 1, 82, 90, -4, 2, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 97, -7, 1, 82, 57, -5, 2, 82, 69, 2, 3, 0, 0, 0, 0}, {82, 90, -7, 1, 82, 66, -5, 2, 82, 44, -3, 3, 82, 56, 1, 4}};
    /**
     * Same rows as straightPaths with a fifth int per segment, the x change per paint, so these are
     * read with stride 5. The four tables differ only in that value: A -1, B -3, C -4, D -5.
     */
    protected int[][] lanePathsA = {{82, 148, -4, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 141, -5, 1, -1, 82, 121, -4, 1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 114, -5, 1, -1, 82, 90, -4, 2, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 97, -7, 1, -1, 82, 57, -5, 2, -1, 82, 69, 2, 3, -1, 0, 0, 0, 0, 0}, {82, 90, -7, 1, -1, 82, 66, -5, 2, -1, 82, 44, -3, 3, -1, 82, 56, 1, 4, -1}};
    protected int[][] lanePathsB = {{82, 148, -4, 0, -3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 141, -5, 1, -3, 82, 121, -4, 1, -3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 114, -5, 1, -3, 82, 90, -4, 2, -3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 97, -7, 1, -3, 82, 57, -5, 2, -3, 82, 69, 2, 3, -3, 0, 0, 0, 0, 0}, {82, 90, -7, 1, -3, 82, 66, -5, 2, -3, 82, 44, -3, 3, -3, 82, 56, 1, 4, -3}};
    protected int[][] lanePathsC = {{82, 148, -4, 0, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 141, -5, 1, -4, 82, 121, -4, 1, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 114, -5, 1, -4, 82, 90, -4, 2, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 97, -7, 1, -4, 82, 57, -5, 2, -4, 82, 69, 2, 3, -4, 0, 0, 0, 0, 0}, {82, 90, -7, 1, -4, 82, 66, -5, 2, -4, 82, 44, -3, 3, -4, 82, 56, 1, 4, -4}};
    protected int[][] lanePathsD = {{82, 148, -4, 0, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 141, -5, 1, -5, 82, 121, -4, 1, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 114, -5, 1, -5, 82, 90, -4, 2, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {82, 97, -7, 1, -5, 82, 57, -5, 2, -5, 82, 69, 2, 3, -5, 0, 0, 0, 0, 0}, {82, 90, -7, 1, -5, 82, 66, -5, 2, -5, 82, 44, -3, 3, -5, 82, 56, 1, 4, -5}};
    
    /**
     * Loads every image first, then builds the sprites in the order their instance initializers
     * need: splashImages before the shot and the bubbles, and enemyImages before the enemies.
     */
    public GameScreen() {
        try {
            ResourceImageLoader loader = new ResourceImageLoader();
            this.cakeImage = Image.createImage("/dangao.png");
            // These array lengths fix the pool sizes that spawnEnemy, checkHits and
            // checkCollisions loop over: ten enemies and three bubbles.
            this.enemySprites = new EnemySprite[10];
            this.bubbleSprites = new BubbleSprite[3];
            Image[] enemyWalkImages = new Image[10];
            Image[] handImages = new Image[3];
            Image[] pendulumImages = new Image[4];
            Image[] stoneImages = new Image[15];
            Image[] bubbleFlyImages = new Image[9];
            this.enemyImages[0] = loader.loadImage("enemy.bin", 2947);
            this.enemyImages[1] = loader.loadImage("enemy.bin", 2730);
            this.enemyImages[2] = loader.loadImage("enemy.bin", 3453);
            this.enemyImages[3] = loader.loadImage("enemy.bin", 3178);
            this.enemyImages[4] = loader.loadImage("enemy.bin", 4023);
            this.enemyImages[5] = loader.loadImage("enemy.bin", 3728);
            this.enemyImages[6] = loader.loadImage("enemy.bin", 1823);
            this.enemyImages[7] = loader.loadImage("enemy.bin", 2073);
            this.enemyImages[8] = loader.loadImage("enemy.bin", 2376);
            
            // Ten frames for EnemySprite. Its code moves the frame index through values from 0 to
            // 9: reset gives 0, checkSpawnFrame 1 to 5, updatePopping 6, and onHit 7 to 9.
            enemyWalkImages[0] = loader.loadImage("enemy.bin", 1653);
            enemyWalkImages[1] = loader.loadImage("enemy.bin", 1460);
            enemyWalkImages[2] = loader.loadImage("enemy.bin", 1221);
            enemyWalkImages[3] = loader.loadImage("enemy.bin", 931);
            enemyWalkImages[4] = loader.loadImage("enemy.bin", 570);
            enemyWalkImages[5] = loader.loadImage("enemy.bin", 282);
            enemyWalkImages[6] = loader.loadImage("enemy.bin", 0);
            enemyWalkImages[7] = loader.loadImage("enemy.bin", 5073);
            enemyWalkImages[8] = loader.loadImage("enemy.bin", 5365);
            enemyWalkImages[9] = loader.loadImage("enemy.bin", 5707);
            // Two pairs of frames. turn plays {0,1} for direction 1 and {2,3} for any other
            // direction.
            pendulumImages[0] = loader.loadImage("enemy.bin", 4882);
            pendulumImages[1] = loader.loadImage("enemy.bin", 4700);
            pendulumImages[2] = loader.loadImage("enemy.bin", 4513);
            pendulumImages[3] = loader.loadImage("enemy.bin", 4330);
            handImages[0] = Image.createImage("/hands02.png");
            handImages[1] = Image.createImage("/hands01.png");
            handImages[2] = Image.createImage("/hands03.png");
            // Fifteen images make five bands of three. setBand(b) plays {3b, 3b+1, 3b+2}, and the
            // path tables use bands 0 to 4, so band 4 reaches {12, 13, 14}.
            stoneImages[0] = loader.loadImage("wapen.bin", 4102);
            stoneImages[1] = loader.loadImage("wapen.bin", 4556);
            stoneImages[2] = loader.loadImage("wapen.bin", 4286);
            stoneImages[3] = loader.loadImage("wapen.bin", 3397);
            stoneImages[4] = loader.loadImage("wapen.bin", 3826);
            stoneImages[5] = loader.loadImage("wapen.bin", 3578);
            stoneImages[6] = loader.loadImage("wapen.bin", 2711);
            stoneImages[7] = loader.loadImage("wapen.bin", 3148);
            stoneImages[8] = loader.loadImage("wapen.bin", 2890);
            stoneImages[9] = loader.loadImage("wapen.bin", 2058);
            stoneImages[10] = loader.loadImage("wapen.bin", 2462);
            stoneImages[11] = loader.loadImage("wapen.bin", 2225);
            stoneImages[12] = loader.loadImage("wapen.bin", 1501);
            stoneImages[13] = loader.loadImage("wapen.bin", 1860);
            stoneImages[14] = loader.loadImage("wapen.bin", 1657);
            // Nine images make three bands of three. BubbleSprite uses bands 0, 1 and 2, which
            // reach slots 0 to 8.
            bubbleFlyImages[0] = loader.loadImage("wapen.bin", 1288);
            
            bubbleFlyImages[1] = loader.loadImage("wapen.bin", 1104);
            bubbleFlyImages[2] = loader.loadImage("wapen.bin", 899);
            bubbleFlyImages[3] = loader.loadImage("wapen.bin", 706);
            bubbleFlyImages[4] = loader.loadImage("wapen.bin", 534);
            bubbleFlyImages[5] = loader.loadImage("wapen.bin", 340);
            bubbleFlyImages[6] = loader.loadImage("wapen.bin", 158);
            bubbleFlyImages[7] = loader.loadImage("wapen.bin", 0);
            bubbleFlyImages[8] = loader.loadImage("wapen.bin", 4831);
            
            this.splashImages[0] = Image.createImage("/shuihua_tu.png");
            this.splashImages[1] = Image.createImage("/shuihua_big.png");
            this.splashImages[2] = Image.createImage("/shuihua_mid.png");
            this.splashImages[3] = Image.createImage("/shuihua_small.png");
            
            // Sizes are 27x16 for the pendulum, 27x22 for the hands and 18x16 for the shot. The
            // shot's centre offsets of 9 and 8 in checkHits are half of 18 and 16.
            this.pendulumSprite = new PendulumSprite(pendulumImages, 27, 16);
            this.handsSprite = new HandsSprite(handImages, 27, 22);
            // Built only after splashImages is filled, because WeaponSprite's instance initializer
            // creates its SplashSprite from that array.
            this.stoneSprite = new WeaponSprite(stoneImages, 18, 16);
              
            int index;
            // All bubbles share the same nine images, but each keeps its own sequence, position
            // and counters.
            for(index = 0; index < this.bubbleSprites.length; ++index) {
                this.bubbleSprites[index] = new BubbleSprite(bubbleFlyImages, 21, 20);
            }

            // Runs last because each EnemySprite's initializer builds a PopSprite from
            // enemyImages, which is filled above.
            for(index = 0; index < this.enemySprites.length; ++index) {
                this.enemySprites[index] = new EnemySprite(this, enemyWalkImages, 40, 40);
            }
        } catch (Exception e) {
            // a failed load leaves the remaining sprites unset
        }
    }

    /**
     * Moves x by pendulumSpeed on each swing call and reverses once x reaches 148 or falls to 0.
     * spawnEnemy places an enemy at its current position.
     */
    class PendulumSprite extends BaseSprite {

        PendulumSprite(Image[] frames, int width, int height) {
            super(frames, width, height);
        }

        /**
         * Sets speed and heading together. Direction 1 makes swing add to x and plays {0,1}; any
         * other value makes swing subtract and plays {2,3}. Exactly one of moveRight and moveLeft
         * is true afterwards. Before the first turn both flags are false, so swing leaves x alone.
         */
        public final void turn(int speed, int direction) {
            this.pendulumSpeed = speed;

            if (direction == 1) {

                this.moveRight = true;
                this.moveLeft = false;
                setSequence(new int[]{0, 1});

            } else {
            	
                this.moveLeft = true;
                this.moveRight = false;
                setSequence(new int[]{2, 3});
            }
        }
        
        /**
         * Counts swing calls between frame changes.
         */
        protected int tickCounter;
        protected boolean moveRight;
        protected boolean moveLeft;
        protected int pendulumSpeed;
        /**
         * The outer GameScreen, kept so spawnEnemy can reach the shared enemy pool.
         */
        private final GameScreen screen;

        {
            this.screen = GameScreen.this;
            this.tickCounter = 0;
        }

        /**
         * Takes the highest-numbered inactive slot in the pool, or does nothing when all ten are
         * active.
         */
        public final void spawnEnemy() {
            int index;
            // Walks down from the last slot while slots are active and stops at the first inactive
            // one or at slot 0. With slots 9 and 8 active and slot 7 free, index ends at 7.
            // Stopping at 0 can mean either case, so the next test checks slot 0 itself.
            for(index = this.screen.enemySprites.length - 1; this.screen.enemySprites[index].active && index > 0; --index) {}

            if(index == 0 && this.screen.enemySprites[0].active) {
                return;
            }

            // reset runs first so the enemy's frame index, timer and pop flags start fresh before
            // it is placed. The enemy starts at the pendulum's own x and y, and its y grows by
            // speed 1 per step.
            this.screen.enemySprites[index].reset();
            this.screen.enemySprites[index].setPosition(this.x, this.y);
            this.screen.enemySprites[index].moving = true;
            this.screen.enemySprites[index].active = true;
            this.screen.enemySprites[index].speed = 1;
            // Pop heading by spawn side: x up to 84 gives 1, anything beyond gives 2. checkLanding
            // overwrites it once the pop's y reaches 140.
            if(this.x <= 84) {
                this.screen.enemySprites[index].pop.direction = 1;
            } else {
                this.screen.enemySprites[index].pop.direction = 2;
            }


        }
        
        /**
         * Turns first and moves second, so a reversal takes effect in the same call. With speed 3
         * and x at 147, x becomes 150. The next call sees x >= 148, turns left and moves x back to
         * 147.
         */
        public final void swing() {
            if(this.x >= 148) {
                this.turn(this.pendulumSpeed, 2);
            }

            if(this.x <= 0) {
                this.turn(this.pendulumSpeed, 1);
            }

            if(this.moveRight) {
                this.x += this.pendulumSpeed;
            }

            if(this.moveLeft) {
                this.x -= this.pendulumSpeed;
            }

            // The frame changes on the 7th call and then on every 6th call. The first time the
            // counter runs from 0 to 6; after that it runs from 1 to 6, because it is reset to 0
            // and incremented in the same call.
            if(this.tickCounter == 6) {
                this.tickCounter = 0;
                this.nextFrame();
            }

            ++this.tickCounter;
        }
    }

    /**
     * Plays its frame sequence once for each activate call, one frame per paint, and then holds on
     * one frame.
     */
    class HandsSprite extends BaseSprite {
    	protected boolean active = false;

        HandsSprite(Image[] frames, int width, int height) {
            super(frames, width, height);
        }

        public final void activate() {
            this.active = true;
        }
        
        /**
         * Stops as soon as nextFrame leaves the frame index at 0, so the next paint draws that
         * frame and the sprite stays on it.
         */
        private void advance() {
            if(this.active) {
                this.nextFrame();
                if(this.getFrameIndex() == 0) {
                    this.active = false;
                }
            }

        }
        
        /**
         * Draws before advancing, so the frame shown is the one chosen on the previous paint.
         */
        @Override
        public final void paint(Graphics g, Canvas canvas) {
            if(visible) {
                g.drawImage(this.frames[this.sequence[this.getFrameIndex()]], this.getX(), this.getY(), 0);
                advance();
            }
        }
    }

    /**
     * Shows its image on a single paint after its frame counter is zeroed, then parks itself at
     * (-100,-100).
     */
    class SplashSprite extends BaseSprite {
        /**
         * Counts paints since advanceWeapon last zeroed it. Only the values 0 and 1 change the
         * sprite's state.
         */
        protected int frame = 0;
        protected boolean drawing;

        SplashSprite(Image[] frames, int width, int height) {
            super(frames, width, height);
        }

        /**
         * Also bumps frame, which is why advanceWeapon zeroes frame before a splash is shown.
         */
        public final void showFrame(int index) {
            if(index == 3 || index == 4) {
                index = 3;
            }

            this.setFrameIndex(index);
            ++this.frame;
        }

        @Override
        public final void paint(Graphics g, Canvas canvas) {
            // Starting from frame 0 with drawing false, as a finished cycle leaves it, the first
            // paint draws nothing and sets drawing. The second paint draws once, clears drawing
            // and parks the sprite, and later paints only keep counting. Because the draw test
            // comes before the switch, the image appears one paint late.
            if(this.visible) {
                if(this.drawing) {
                    g.drawImage(this.frames[this.sequence[this.getFrameIndex()]], this.getX(), this.getY(), 0);
                }

                switch(this.frame) {
                    case 0:
                        this.drawing = true;
                        break;
                    case 1:
                        this.drawing = false;
                        this.setPosition(-100, -100);
                        break;
                    default:
                        break;
                }

                ++this.frame;
            }

        }
    }

    /**
     * While firing, follows a path row chosen by stage and direction: it switches segments at y
     * thresholds, changes band with each segment and lands at a stage-specific y.
     */
    class WeaponSprite extends BaseSprite {
        private final GameScreen screen;

        {
            // Each shot owns one 16x16 SplashSprite, built from the shared splash images.
            this.screen = GameScreen.this;
            this.pathIndex = 0;
            this.frameCounter = 0;
            this.firing = false;
            this.splashing = false;
            this.splash = new SplashSprite(this.screen.splashImages, 16, 16);
        }

        WeaponSprite(Image[] frames, int width, int height) {
            super(frames, width, height);
        }

        /**
         * Must run before setDirection, which picks its path row from the stage set here.
         */
        public final void setPower(int power) {
            // Splits a power into five stages of 13 steps, counted from 3. Power 30 gives stage
            // (30-3)/13 = 2 and step 27-26 = 1. Powers 3 to 67 cover stages 0 to 4. Powers 0 to 2
            // still give stage 0, because integer division truncates toward zero, but step becomes
            // -3 to -1, which raises every step-adjusted threshold by that much.
            this.stage = (power - 3) / 13;
            this.splash.showFrame(this.stage);
            this.step = power - 3 - this.stage * 13;
        }

        /**
         * Band 2 plays {6, 7, 8}. BubbleSprite overrides this method with the same body.
         */
        public void setBand(int band) {
            this.setSequence(new int[]{band * 3, band * 3 + 1, band * 3 + 2});
            
        }

        /**
         * Lane rows are copied into new 20-int arrays and straight rows into new 16-int arrays,
         * matching the strides 5 and 4 that advanceWeapon reads with.
         */
        public void setDirection(int newDirection) {
        	this.direction = newDirection;
        	
        	// Directions 0 to 3 take D, C, B, A (x change -5, -4, -3, -1). Direction 4 takes
        	// straightPaths with no x change. Directions 5 to 8 take A, B, C, D with the sign flipped
        	// (+1, +3, +4, +5). A stage or direction outside these cases leaves path as it was.
        	// Each case copies the row, so the negation never alters the shared tables.
        	switch (newDirection) {
        	case 0:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[0][index];
        			}
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[1][index];
        			}
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[2][index];
        			}
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[3][index];
        			}
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[4][index];
        			}
        		}
        		break;
        	case 1:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[0][index];
        			}
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[1][index];
        			}
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[2][index];
        			}
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[3][index];
        			}
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[4][index];
        			}
        		}
        		break;
        	case 2:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[0][index];
        			}
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[1][index];
        			}
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[2][index];
        			}
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[3][index];
        			}
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[4][index];
        			}
        		}
        		break;
        	case 3:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[0][index];
        			}
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[1][index];
        			}
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[2][index];
        			}
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[3][index];
        			}
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[4][index];
        			}
        		}
        		break;
        	case 4:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[16];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.straightPaths[0][index];
        			}
        			break;
        		case 1:
        			this.path = new int[16];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.straightPaths[1][index];
        			}
        			break;
        		case 2:
        			this.path = new int[16];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.straightPaths[2][index];
        			}
        			break;
        		case 3:
        			this.path = new int[16];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.straightPaths[3][index];
        			}
        			break;
        		case 4:
        			this.path = new int[16];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.straightPaths[4][index];
        			}
        		}
        		break;
        	case 5:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[0][index];
        			}

        			// Negates the x change of segment 0 and copies it to the other three x slots.
        			// Every row's x values are equal, so this flips every used segment. Padding
        			// segments also receive the value, but advanceWeapon's pathIndex caps (0, 1,
        			// 1, 2 and 3 for stages 0 to 4) keep it from reaching them.
        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[1][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[2][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[3][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsA[4][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        		}
        		break;
        	case 6:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[0][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[1][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[2][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[3][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsB[4][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        		}
        		break;
        	case 7:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[0][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[1][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[2][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[3][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsC[4][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        		}
        		break;
        	case 8:
        		switch (this.stage) {
        		case 0:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[0][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 1:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[1][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 2:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[2][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 3:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[3][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        			break;
        		case 4:
        			this.path = new int[20];

        			for (int index = 0; index < this.path.length; ++index) {
        				this.path[index] = this.screen.lanePathsD[4][index];
        			}

        			this.path[4] = -this.path[4];
        			this.path[9] = this.path[4];
        			this.path[14] = this.path[4];
        			this.path[19] = this.path[4];
        		}
        		break;
        	default:
        		break;
        	}

        }

        /**
         * Moves the shot one step per paint while firing. Each step makes at most one segment
         * switch, applies the current segment's y change (and x change on lanes), changes the
         * frame every second call and then tests for landing.
         */
        public void advanceWeapon() {
            // Direction 4 paths have four ints per segment and no x column, so x stays fixed here;
            // the block below handles the five-int lane paths.
            if(this.firing && this.direction == 4) {
                switch(this.stage) {
                    case 0:
                        // pathIndex starts at 0 and is never negative, so the test pathIndex < 0
                        // never holds. Stage 0 therefore stays on its only segment and never calls
                        // setBand, keeping whatever band was set before firing. y falls by 4 per
                        // paint until y <= 140 - step.
                        if(this.y <= this.path[this.pathIndex * 4 + 1] - this.step && this.pathIndex < 0) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 4 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 4 + 2];
                        // nextFrame runs on the third call and then on every second call, as the
                        // counter cycles between 1 and 2.
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 0 && this.y <= 140 - this.step) {
                            this.pathIndex = 0;
                            // checkHits and the splash placement run before setPosition(-100,-100)
                            // because both read the shot's landing position. Had the shot been
                            // parked first, distances would be measured from (-100,-100).
                            this.checkHits(600);
                            this.firing = false;
                            // Only this landing centres the splash using the two getWidth()
                            // values; every other landing places it at the shot's own x and y.
                            this.splash.setPosition(this.x + this.getWidth() / 2 - this.splash.getWidth() / 2, this.y);
                            // setPower's showFrame call increments splash.frame, so it is zeroed
                            // here to restart the splash's paint cycle.
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            // From now on paint hands each paint to the splash. showing false
                            // marks the shot as down.
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 1:
                        // With step 0, y falls by 5 per paint until y <= 141, then switches to
                        // segment 1 (y change -4, band 1) and lands once y <= 121. With step 6 the
                        // same switch and landing happen at 135 and 115.
                        if(this.y <= this.path[this.pathIndex * 4 + 1] - this.step && this.pathIndex < 1) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 4 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 4 + 2];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 1 && this.y <= 121 - this.step) {
                            this.pathIndex = 0;
                            // The threshold is a squared distance: 600, 500, 400 and 300 allow
                            // about 24, 22, 20 and 17 pixels, for stage 0, stages 1 and 2, stage 3
                            // and stage 4.
                            this.checkHits(500);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 2:
                        if(this.y <= this.path[this.pathIndex * 4 + 1] - this.step && this.pathIndex < 1) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 4 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 4 + 2];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 1 && this.y <= 90 - this.step) {
                            this.pathIndex = 0;
                            this.checkHits(500);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 3:
                        // Three segments. It switches at y <= 97 - step and at y <= 57 - step,
                        // after which segment 2 adds 2 to y per paint, so the landing test uses y
                        // >= 69 - step instead.
                        if(this.y <= this.path[this.pathIndex * 4 + 1] - this.step && this.pathIndex < 2) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 4 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 4 + 2];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 2 && this.y >= 69 - this.step) {
                            this.pathIndex = 0;
                            this.checkHits(400);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 4:
                        // Unlike the other stages, stage 4 ignores step. It switches at 90, 66 and
                        // 44, then y grows by 1 per paint and lands at y >= 54.
                        if(this.y <= this.path[this.pathIndex * 4 + 1] && this.pathIndex < 3) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 4 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 4 + 2];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 3 && this.y >= 54) {
                            this.pathIndex = 0;
                            this.checkHits(300);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    default:

                }
            }

            // Same stage logic as direction 4, read with stride 5, plus the segment's x change
            // each paint. For example, direction 7 at stage 1 moves x by +4 and y by -5 per paint
            // on segment 0.
            if(this.firing && this.direction != 4) {
                switch(this.stage) {
                    case 0:
                        if(this.y <= this.path[this.pathIndex * 5 + 1] - this.step && this.pathIndex < 0) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 5 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 5 + 2];
                        this.x += this.path[this.pathIndex * 5 + 4];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 0 && this.y <= 140 - this.step) {
                            this.pathIndex = 0;
                            this.checkHits(600);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 1:
                        if(this.y <= this.path[this.pathIndex * 5 + 1] - this.step && this.pathIndex < 1) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 5 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 5 + 2];
                        this.x += this.path[this.pathIndex * 5 + 4];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 1 && this.y <= 121 - this.step) {
                            this.pathIndex = 0;
                            this.checkHits(500);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 2:
                        if(this.y <= this.path[this.pathIndex * 5 + 1] - this.step && this.pathIndex < 1) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 5 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 5 + 2];
                        this.x += this.path[this.pathIndex * 5 + 4];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 1 && this.y <= 90 - this.step) {
                            this.pathIndex = 0;
                            this.checkHits(500);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 3:
                        if(this.y <= this.path[this.pathIndex * 5 + 1] - this.step && this.pathIndex < 2) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 5 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 5 + 2];
                        this.x += this.path[this.pathIndex * 5 + 4];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 2 && this.y >= 69 - this.step) {
                            this.pathIndex = 0;
                            this.checkHits(400);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    case 4:
                        if(this.y <= this.path[this.pathIndex * 5 + 1] && this.pathIndex < 3) {
                            ++this.pathIndex;
                            this.setBand(this.path[this.pathIndex * 5 + 3]);
                        }

                        this.y += this.path[this.pathIndex * 5 + 2];
                        this.x += this.path[this.pathIndex * 5 + 4];
                        if(this.frameCounter == 2) {
                            this.frameCounter = 0;
                            this.nextFrame();
                        }

                        ++this.frameCounter;
                        if(this.pathIndex == 3 && this.y >= 54) {
                            this.pathIndex = 0;
                            this.checkHits(300);
                            this.firing = false;
                            this.splash.setPosition(this.x, this.y);
                            this.splash.frame = 0;
                            this.setPosition(-100, -100);
                            this.splashing = true;
                            this.showing = false;
                        }
                        break;
                    default:

                }
            }

        }

        /**
         * Tests every pool slot against the shot's centre, offset by 9 and 8. Targets are offset
         * by 15 on both axes, and squared distances are compared so no square root is needed.
         * Stages 2 to 4 can hit only active enemies, and stages 0 and 1 can hit only ready pops.
         */
        public final void checkHits(int threshold) {
            int ux = this.getX() + 9;
            int uy = this.getY() + 8;

            for(int index = 0; index < this.screen.enemySprites.length; ++index) {
                // A shot at (70,100) has its centre at (79,108). An enemy at (60,90) has its
                // centre at (75,105), giving a squared distance of 16 + 9 = 25, which is inside
                // every threshold.
                if(this.screen.enemySprites[index].active && (this.stage == 2 || this.stage == 3 || this.stage == 4)) {
                    int ex = this.screen.enemySprites[index].getX() + 15;
                    int ey = this.screen.enemySprites[index].getY() + 15;
                    if((ex - ux) * (ex - ux) + (ey - uy) * (ey - uy) <= threshold) {
                        // hit is set before onHit zeroes the timer, so updateHit counts the hit
                        // animation from 0. The enemy stays active until updateHit frees the slot.
                        this.screen.enemySprites[index].hit = true;
                        this.screen.enemySprites[index].onHit();
                        MainMidlet.score += 100;
                    }
                }

                if(this.screen.enemySprites[index].pop.ready && (this.stage == 0 || this.stage == 1)) {
                    int ex = this.screen.enemySprites[index].pop.getX() + 15;
                    int ey = this.screen.enemySprites[index].pop.getY() + 15;
                    if((ex - ux) * (ex - ux) + (ey - uy) * (ey - uy) <= threshold) {
                        // popped keeps PopSprite.paint drawing the pop while advanceFrame counts.
                        // reset clears ready and flying and picks the image for the pop's level.
                        this.screen.enemySprites[index].pop.popped = true;
                        this.screen.enemySprites[index].pop.reset();
                        MainMidlet.score += 60;
                    }
                }
            }

        }

        /**
         * stage and step come from setPower, direction from setDirection; pathIndex is the current
         * segment of path.
         */
        protected boolean showing;
        protected int stage;
        protected int step;
        protected int direction;
        protected int[] path;
        protected int pathIndex;
        protected int frameCounter;
        /**
         * advanceWeapon moves the shot only while this is true and clears it on landing.
         */
        protected boolean firing;
        /**
         * Once set on landing, paint passes every later paint to the splash.
         */
        protected boolean splashing;
        protected SplashSprite splash;

        /**
         * Draws and then moves, so the image sits at the position from the previous paint. A
         * landing, which parks the shot, happens after that paint's draw.
         */
        @Override
        public void paint(Graphics g, Canvas canvas) {
            if(this.visible) {
                g.drawImage(this.frames[this.sequence[this.getFrameIndex()]], this.getX(), this.getY(), 0);
                this.advanceWeapon();
                // splashing is set inside advanceWeapon, so the splash's first paint is the
                // landing paint itself and its image is drawn on the following paint.
                if(this.splashing) {
                    this.splash.paint(g, canvas);
                }

            }

        }
       
    }

    /**
     * Keeps WeaponSprite's fields but replaces the path logic with fixed per-direction steps.
     */
    class BubbleSprite extends WeaponSprite {
        private final GameScreen screen;

        {
            // Runs after WeaponSprite's initializer and its constructor body, so a bubble starts
            // on band 0 with sequence {0, 1, 2}.
            this.screen = GameScreen.this;
            this.setBand(0);
            this.frameCounter = 0;
        }

        BubbleSprite(Image[] frames, int width, int height) {
            super(frames, width, height);
        }

        public final void setBand(int band) {
            this.setSequence(new int[]{band * 3, band * 3 + 1, band * 3 + 2});
        }

        /**
         * Only stores the direction; this sprite moves by the fixed steps in advanceWeapon, not by
         * a path table.
         */
        public final void setDirection(int direction) {
            this.direction = direction;
        }

        /**
         * Moves while showing, not while firing. The band follows y: band 1 at 139 or below, band
         * 2 at 116 or below, and at 110 or below the bubble stops and parks. Both band tests run,
         * so at y 116 the bubble ends up on band 2.
         */
        public final void advanceWeapon() {
            if(this.showing) {
                if(this.y <= 139) {
                    this.setBand(1);
                }

                if(this.y <= 116) {
                    this.setBand(2);
                }

                // Hiding does not return from the method, so checkCollisions and the move below
                // still run in this call. Direction 0, for example, leaves the bubble at
                // (-105,-103).
                if(this.y <= 110) {
                    this.showing = false;
                    this.setPosition(-100, -100);
                }

                if(this.frameCounter == 2) {
                    this.nextFrame();
                    this.frameCounter = 0;
                }

                ++this.frameCounter;
                // Tests collisions at the position drawn on this paint, before the step below
                // moves the bubble.
                this.checkCollisions();
                // x change per paint for directions 0 to 8: -5, -4, -3, -2, 0, +2, +3, +4, +5. y
                // falls by 3 in each of them. Any other direction leaves x and y unchanged.
                switch(this.direction) {
                    case 0:
                        this.x -= 5;
                        this.y -= 3;
                        break;
                    case 1:
                        this.x -= 4;
                        this.y -= 3;
                        break;
                    case 2:
                        this.x -= 3;
                        this.y -= 3;
                        break;
                    case 3:
                        this.x -= 2;
                        this.y -= 3;
                        break;
                    case 4:
                        this.y -= 3;
                        break;
                    case 5:
                        this.x += 2;
                        this.y -= 3;
                        break;
                    case 6:
                        this.x += 3;
                        this.y -= 3;
                        break;
                    case 7:
                        this.x += 4;
                        this.y -= 3;
                        break;
                    case 8:
                        this.x += 5;
                        this.y -= 3;
                }
            }

        }

        /**
         * Tests only pops whose done flag is set, within a squared distance of 80 (about 9
         * pixels), using the same centre offsets as checkHits. Each hit scores 60 and parks the
         * bubble at (-200,-200) while showing stays true, so the next paint sees y <= 110 and
         * stops it.
         */
        private void checkCollisions() {
            int ux = this.getX() + 9;
            int uy = this.getY() + 8;

            // The scan continues after a hit, now measuring from the parked position.
            for(int index = 0; index < this.screen.enemySprites.length; ++index) {
                if(this.screen.enemySprites[index].pop.done) {
                    int ex = this.screen.enemySprites[index].pop.getX() + 15;
                    int ey = this.screen.enemySprites[index].pop.getY() + 15;
                    if((ex - ux) * (ex - ux) + (ey - uy) * (ey - uy) <= 80) {
                        this.screen.enemySprites[index].pop.popped = true;
                        this.screen.enemySprites[index].pop.reset();
                        MainMidlet.score += 60;
                        this.setPosition(-200, -200);
                    }
                }
            }

        }

        @Override
        public final void paint(Graphics g, Canvas canvas) {
            if(this.visible) {
                g.drawImage(this.frames[this.sequence[this.getFrameIndex()]], this.getX(), this.getY(), 0);
                this.advanceWeapon();
            }

        }
    }

    /**
     * Carries an enemy's pop. It is drawn only while ready or popped, changes images at set y
     * values, and from y 140 flies with the cake image until it leaves the screen sideways.
     */
    class PopSprite extends FrameSprite {
        /**
         * Set by EnemySprite.reset when its enemy spawns, and cleared when the pop leaves the
         * screen or finishes popping. EnemySprite.paint frees the pool slot once it is false, and
         * bubbles can hit a pop only while it is set.
         */
        protected boolean done = false;
        protected boolean ready;
        protected boolean popped;
        protected int direction;
        protected int frame = 0;
        protected boolean flying = false;
        /**
         * Holds 0, 1 or 2. checkLanding raises it at y 99 and y 114, and reset picks sequence {6},
         * {7} or {8} from it.
         */
        protected int level = 0;
        private final GameScreen screen;

        {
            this.screen = GameScreen.this;
            // Starts on {0,1}. EnemySprite sets the same sequence again in its initializer and on
            // each spawn.
            this.setSequence(new int[]{0, 1});
        }

        PopSprite(GameScreen screen, Image[] frames, int width, int height) {
            super(screen, frames, width, height);
        }

        public final void playSequence(int[] sequence) {
            this.setSequence(sequence);
        }

        private void checkLanding() {
            // The tests on 99 and 114 match only if y takes exactly those values on some call.
            if(this.y == 99) {
                this.playSequence(new int[]{2, 3});
                this.level = 1;
            }

            if(this.y == 114) {
                this.playSequence(new int[]{4, 5});
                this.level = 2;
            }

            // At y 140 or more, x picks the heading (74 and up gives 1) and flying starts. Both
            // repeat on every call while y stays at 140 or more.
            if(this.y >= 140) {
                if(this.x >= 74) {
                    this.direction = 1;
                }

                if(this.x < 74) {
                    this.direction = 2;
                }

                this.ready = true;
                this.flying = true;
            }

        }

        /**
         * The condition still holds during flight, because ready stays true, so a flying pop gets
         * this move and checkBounds's move on the same paint. For direction 1 these are (1,1) and
         * then (4,-2), which sum to (5,-1) in move arguments.
         */
        private void moveDrop() {
            if(this.ready && !this.popped) {
                if(this.direction == 1) {
                    this.move(1, 1);
                }

                if(this.direction == 2) {
                    this.move(-1, 1);
                }

                this.nextFrame();
                this.checkLanding();
            }

        }

        /**
         * While flying, moves the pop and draws the cake at the new position. Once x passes
         * screenWidth or drops below -34, it takes one from GameScreen2.ammo and clears done,
         * flying and ready, which stops all further drawing of this pop.
         */
        private void checkBounds(Graphics g) {
            if(this.flying) {
                if(this.direction == 2) {
                    this.move(-4, -2);
                }

                if(this.direction == 1) {
                    this.move(4, -2);
                }

                g.drawImage(this.screen.cakeImage, this.getX(), this.getY(), 0);
                if(this.x > MainMidlet.screenWidth || this.x < -34) {
                    GameScreen2.ammo--;
                    this.setPosition(-100, -100);
                    this.done = false;
                    this.flying = false;
                    this.ready = false;
                }
            }

        }
        /**
         * After a hit sets popped and reset zeroes frame, paints with frame 0 to 3 only count. The
         * fifth paint sees 4, parks the pop and clears popped and done, so the popped image is
         * drawn five times.
         */
        private void advanceFrame() {
            if(this.popped) {
                if(this.frame == 4) {
                    this.setPosition(-100, -100);
                    this.popped = false;
                    this.done = false;
                }

                ++this.frame;
            }

        }

        /**
         * Leaves popped and done untouched, so after a hit the pop keeps being drawn with its
         * level image until advanceFrame parks it. A level outside 0 to 2 keeps the current
         * sequence.
         */
        public final void reset() {
            this.ready = false;
            this.flying = false;
            this.frame = 0;
            if(this.level == 0) {
                this.setSequence(new int[]{6});
            }

            if(this.level == 1) {
                this.setSequence(new int[]{7});
            }

            if(this.level == 2) {
                this.setSequence(new int[]{8});
            }

        }
        @Override
        public final void paint(Graphics g, Canvas canvas) {
            // The pop's own image is drawn before any move, and checkBounds draws the cake after
            // its own move. A flying pop therefore shows both images, at different spots.
            if(this.ready || this.popped) {
                g.drawImage(this.frames[this.sequence[this.getFrameIndex()]], this.getX(), this.getY(), 0);
                this.moveDrop();
                this.checkBounds(g);
                this.advanceFrame();
            }

        }
    }

    /**
     * Moves with growing y from its spawn point, changing frames at set y values. At y 90 it plays
     * a pop-out animation, then hands its position to its PopSprite and parks itself.
     */
    class EnemySprite extends FrameSprite {
        /**
         * True from spawnEnemy until the hit sequence ends or paint sees pop.done false.
         * spawnEnemy reuses only slots where it is false.
         */
        protected boolean active;
        protected boolean hit;
        protected PopSprite pop;
        /**
         * Added to y every second paint while moving. spawnEnemy sets it to 1.
         */
        protected int speed = 0;
        /**
         * Shared by updateMove, updatePopping and updateHit, each reading it in its own phase. The
         * initializer and reset start it at 1, and onHit starts it at 0.
         */
        protected int timer = 0;
        protected boolean moving;
        protected boolean popping;

        {
            // Each enemy owns one 34x30 PopSprite built from the shared pop images.
            this.pop = new PopSprite(GameScreen.this, GameScreen.this.enemyImages, 34, 30);
            this.pop.playSequence(new int[]{0, 1});
            this.setFrameIndex(0);
            this.timer = 1;
        }

        EnemySprite(GameScreen screen, Image[] frames, int width, int height) {
            super(screen, frames, width, height);
        }

        /**
         * Setting pop.done to true keeps the slot active through paint's done test until the pop
         * finishes.
         */
        public final void reset() {
            this.setFrameIndex(0);
            this.timer = 1;
            this.pop.flying = false;
            this.pop.done = true;
            this.pop.popped = false;
            this.pop.ready = false;
            this.pop.setSequence(new int[]{0, 1});
        }

        /**
         * Stops walking and popping and zeroes timer for updateHit. Frame indices 0 to 2 map to 7,
         * 3 to 8 and 4 to 9. The tests run in sequence, but 7, 8 and 9 match none of the later
         * tests, so at most one mapping applies. Indices 5 and 6 are left as they are.
         */
        public final void onHit() {
            this.moving = false;
            this.popping = false;
            this.timer = 0;
            if(this.getFrameIndex() == 0 || this.getFrameIndex() == 1) {
                this.setFrameIndex(7);
            }

            if(this.getFrameIndex() == 2) {
                this.setFrameIndex(7);
            }

            if(this.getFrameIndex() == 3) {
                this.setFrameIndex(8);
            }

            if(this.getFrameIndex() == 4) {
                this.setFrameIndex(9);
            }

        }

        /**
         * Counting from onHit's 0, the fourth paint sees timer 3. The pop is moved to the enemy's
         * position before the enemy parks, pop.ready is cleared so the pop stays undrawn, and the
         * slot becomes inactive.
         */
        private void updateHit() {
            if(this.hit) {
                if(this.timer == 3) {
                    this.popping = false;
                    this.pop.setPosition(this.x, this.y);
                    this.setPosition(-100, -100);
                    this.pop.ready = false;
                    this.hit = false;
                    this.active = false;
                }

                ++this.timer;
            }

        }

        /**
         * Runs before updateMove changes y, and each y value is held for two paints, so at speed 1
         * every one of these values is seen. Index 4 is not set here. At 90 walking stops and
         * popping starts.
         */
        private void checkSpawnFrame() {
            if(this.y == 43) {
                this.setFrameIndex(1);
            } else if(this.y == 58) {
                this.setFrameIndex(2);
            } else if(this.y == 70) {
                this.setFrameIndex(3);
            } else if(this.y == 90) {
                this.setFrameIndex(5);
                this.popping = true;
                this.moving = false;
            }

        }

        /**
         * Advances one frame each time timer reaches 6, first four or five paints after popping
         * starts. When nextFrame lands on index 6, the pop takes the enemy's position and becomes
         * ready, and the enemy parks. active stays true, so the slot is held while the pop is out.
         */
        private void updatePopping() {
            if(this.popping) {
                if(this.timer == 6) {
                    this.timer = 0;
                    this.nextFrame();
                    if(this.getFrameIndex() == 6) {
                        this.popping = false;
                        this.pop.setPosition(this.x, this.y);
                        this.setPosition(-100, -100);
                        this.pop.ready = true;
                    }
                }

                ++this.timer;
            }

        }

        /**
         * checkSpawnFrame can clear moving, but this call still finishes, so at y 90 y may grow
         * once more to 91. Starting from timer 1, y grows by speed on the 2nd, 4th and 6th paints
         * and so on.
         */
        private void updateMove() {
            if(this.moving) {
                this.checkSpawnFrame();
                if(this.timer == 2) {
                    this.y += this.speed;
                    this.timer = 0;
                }

                ++this.timer;
            }

        }

        /**
         * Movement and popping run first, then the pop is painted, then the done test can clear
         * active, and updateHit runs last. pop.paint is called on every visible paint, whether or
         * not the pop is ready.
         */
        @Override
        public final void paint(Graphics g, Canvas canvas) {
            if(this.visible) {
                g.drawImage(this.frames[this.sequence[this.getFrameIndex()]], this.getX(), this.getY(), 0);
                this.updateMove();
                this.updatePopping();
                this.pop.paint(g, canvas);
                if(!this.pop.done) {
                    this.active = false;
                }

                this.updateHit();
            }
        }
    }
   
}
