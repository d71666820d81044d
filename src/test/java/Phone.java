import javax.microedition.lcdui.Image;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in this JVM, in the emulator without a window, and drives its canvas.
 */
final class Phone {

   static GameCore start() {
      if(GameCore.canvas == null) {
         System.setProperty("java.awt.headless", "true");
         Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "480", "696", "GameMIDlet"});
      }
      return GameCore.canvas;
   }

   // Lets the frame loop take the latched keys.
   static void frames() {
      try {
         Thread.sleep(250L);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   static void press(int gameAction) {
      GameCore.canvas.keyPressed(GameCore.canvas.getKeyCode(gameAction));
      frames();
   }

   static Image paint() {
      Image screen = Image.createImage(480, 696);
      GameCore.canvas.paint(screen.getGraphics());
      return screen;
   }

   static int pixel(Image screen, int x, int y) {
      int[] rgb = new int[1];
      screen.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 16777215;
   }
}
