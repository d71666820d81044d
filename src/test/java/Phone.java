import java.util.concurrent.CountDownLatch;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in this JVM, in the emulator without a window, and drives its canvas.
 */
final class Phone {

   // The stand-in score server runs on a free port, and the setting "common.54" points at it.
   static GameCore start() {
      if(GameCore.canvas == null) {
         System.setProperty("java.awt.headless", "true");
         try {
            System.setProperty("common.54", "localhost:" + ScoreServer.start(0) + "/scores");
         } catch (Exception e) {
            throw new RuntimeException(e);
         }

         Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "480", "696", "GameMIDlet"});
      }
      return GameCore.canvas;
   }

   // Starts on the main menu, once its zones are painted.
   static void mainMenu() {
      start().setScreen(0, false);
      frames();
   }

   static Object field(Class type, Object owner, String name) throws Exception {
      java.lang.reflect.Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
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

   // Runs a job on the event thread, as the emulator's paints and pointer events run.
   static void onEventThread(final Runnable job) {
      final CountDownLatch done = new CountDownLatch(1);
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
         public void run() {
            job.run();
            done.countDown();
         }
      });
      try {
         done.await();
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   static Image paint() {
      final Image screen = Image.createImage(480, 696);
      onEventThread(new Runnable() {
         public void run() {
            GameCore.canvas.paint(screen.getGraphics());
         }
      });
      return screen;
   }

   static void pointer(final int x, final int y, final boolean press, final boolean drag, final boolean release) {
      onEventThread(new Runnable() {
         public void run() {
            if(press) {
               GameCore.canvas.pointerPressed(x, y);
            }
            if(drag) {
               GameCore.canvas.pointerDragged(x, y);
            }
            if(release) {
               GameCore.canvas.pointerReleased(x, y);
            }
         }
      });
   }

   static void tap(int x, int y) {
      pointer(x, y, true, false, true);
      frames();
   }

   static int pixel(Image screen, int x, int y) {
      int[] rgb = new int[1];
      screen.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 16777215;
   }
}
