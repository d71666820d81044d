/*
 * Defines the common contract for commands such as ServerRequest and TrialLicense. Subclasses must
 * supply execute, handle, reset and isReady. The input, paint and lifecycle hooks default to doing
 * nothing, and getUrl and getValue default to null and 0.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCommand {

   public byte priority = -1;

   public abstract boolean execute(Object[] args);

   public abstract void handle(byte action);

   public abstract void reset();

   public void onEvent(int value) {
   }

   public void paint(Graphics graphics) {
   }

   public void onSizeChanged(int value) {
   }

   public void onKey(int keyCode) {
   }

   public void onShow() {
   }

   public void onCommand(Command command) {
   }

   protected void onPointerPressed(int x, int y) {
   }

   protected void onPointerReleased(int x, int y) {
   }

   /**
    * Runs handle under this object's lock, then repaints the shared canvas and calls
    * serviceRepaints, so the new state is drawn before dispatch returns.
    */
   public final synchronized void dispatch(byte action) {
      this.handle(action);
      GameCore.canvas.repaint();
      GameCore.canvas.serviceRepaints();
   }

   public boolean isFinished() {
      return false;
   }

   public abstract boolean isReady();

   public String getUrl(int code) {
      return null;
   }

   public long getValue(int key) {
      return 0L;
   }

}
