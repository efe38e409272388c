/**
 * Runs GameScreen2.initGame on a new thread, made and started by start(), so loading leaves the
 * caller free.
 */
final class LoadTask implements Runnable {
    Thread thread;
  GameScreen2 game = null;

   
  public LoadTask(MainMidlet midlet, GameScreen2 game) {
    this.game = game;
  }

   
  public final void start() {
    this.thread = new Thread(this);
    this.thread.start();
  }


   
  public final void run() {
    this.game.initGame();
  }
}
