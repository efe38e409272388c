/*
 * Timer task adding one to GameScreen2.tickCount per run, only while running is true.
 */
import java.util.TimerTask;

public final class TickTask extends TimerTask {
  public boolean running;

   
  public final void run() {
    if(this.running) {
      tick();
    }
  }

  private static void tick() {
    GameScreen2.tickCount++;
  }
  
  public TickTask() {
    this.running = true;
  }
}
