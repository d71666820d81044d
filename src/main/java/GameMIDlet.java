import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: creates the canvas with its menu, the score requests, the trial licence and the
 * sound with the looping menu music, then shows the canvas and starts its frame loop.
 */
public final class GameMIDlet extends MIDlet {

   protected void startApp() throws MIDletStateChangeException {
      if(GameCore.canvas != null) {
         GameCore.canvas.sound.resume();
         return;
      }

      try {
         GameCore canvas = new GameCore(this);
         canvas.server = new ServerRequest();
         canvas.trial = new TrialLicense();
         canvas.sound = new SoundManager();
         canvas.sound.load(new String[]{"/menu.mid"}, null, null, new int[]{0});
         canvas.sound.play(0);
         Display.getDisplay(this).setCurrent(canvas);
         new Thread(canvas).start();
      } catch (IOException e) {
         throw new MIDletStateChangeException(e.toString());
      }
   }

   protected void pauseApp() {
      GameCore.canvas.sound.pause();
   }

   protected void destroyApp(boolean unconditional) {
      GameCore.canvas.sound.resetState();
   }

   void exit() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
