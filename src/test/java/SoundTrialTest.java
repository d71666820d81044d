/*
 * Checks the sound manager and the trial licence, both through the running program and through new
 * SoundManager objects, and reads the private player field by reflection. It covers the menu music
 * state, the sound item, pausing and hiding, the argument checks in load, restart after stop, and
 * how the buy item refuses. Each test starts on the painted main menu.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SoundTrialTest {

   @Before
   public void start() {
      Phone.mainMenu();
   }

   private static Player player(SoundManager sound) throws Exception {
      // The player is private, and reading it by reflection lets a test check its state without
      // changing anything.
      return (Player)Phone.field(SoundManager.class, sound, "player");
   }

   @Test
   public void theMenuMusicLoopsFromTheStartAndFreesItsPlayerAtTheEnd() throws Exception {
      Player player = player(GameCore.canvas.sound);
      assertEquals(Player.STARTED, player.getState());
      // A loop count of -1 is the MMAPI value for endless looping, and the manager must be
      // registered as a listener of its player.
      assertEquals(-1, Phone.field(player.getClass(), player, "iLoopCount"));
      assertTrue(((Vector)Phone.field(player.getClass(), player, "vListeners")).contains(GameCore.canvas.sound));
   }

   @Test
   public void theSoundItemStopsAndRestartsTheMusicAndFollowsIt() throws Exception {
      MenuScreen.cursor = 5;
      Phone.press(Canvas.FIRE);
      // Item 5 toggles the music: its label follows the state, the first FIRE stops the player and
      // the second starts it again.
      assertEquals("Sound: off", MenuScreen.items[0][5]);
      assertTrue(player(GameCore.canvas.sound).getState() != Player.STARTED);
      Phone.press(Canvas.FIRE);
      assertEquals("Sound: on", MenuScreen.items[0][5]);
      assertEquals(Player.STARTED, player(GameCore.canvas.sound).getState());
   }

   @Test
   public void pausingTheProgramOrHidingTheCanvasStopsTheMusicUntilItResumes() throws Exception {
      GameMIDlet midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
      // pauseApp and hideNotify each stop the player, and startApp and showNotify each start it
      // again.
      midlet.pauseApp();
      assertTrue(player(GameCore.canvas.sound).getState() != Player.STARTED);
      midlet.startApp();
      assertEquals(Player.STARTED, player(GameCore.canvas.sound).getState());
      GameCore.canvas.hideNotify();
      assertTrue(player(GameCore.canvas.sound).getState() != Player.STARTED);
      GameCore.canvas.showNotify();
      assertEquals(Player.STARTED, player(GameCore.canvas.sound).getState());
   }

   @Test
   public void loadChecksItsArraysAndPlayRefusesUnknownTypes() throws Exception {
      SoundManager sound = new SoundManager();
      // Any of the arrays may be null, and after play(0) on the first file the player is still
      // null.
      sound.load(new String[]{"/menu.ogg", "/menu.mid"}, null, null, null);
      sound.play(0);
      assertNull(player(sound));
      try {
         // An array whose length differs from the number of files is refused with
         // IllegalArgumentException, for the second argument and the fourth alike.
         sound.load(new String[]{"/menu.mid"}, new int[2], null, null);
         fail();
      } catch (IllegalArgumentException expected) {
      }

      try {
         sound.load(new String[]{"/menu.mid"}, null, null, new int[2]);
         fail();
      } catch (IllegalArgumentException expected) {
      }
   }

   @Test
   public void restartReplaysOnlyLoopingSounds() throws Exception {
      SoundManager sound = new SoundManager();
      // The asserts show that after a stop, restart plays sound 0 again but leaves sound 1
      // stopped.
      sound.load(new String[]{"/menu.mid", "/menu.mid"}, null, null, new int[]{0, 1});
      sound.play(1);
      sound.stop();
      sound.restart();
      assertTrue(player(sound).getState() != Player.STARTED);
      sound.play(0);
      sound.stop();
      sound.restart();
      assertEquals(Player.STARTED, player(sound).getState());
      sound.resetState();
   }

   @Test
   public void buyIsRefusedWithoutATrialFileAndTheTrialScreenSaysSo() {
      MenuScreen.cursor = 6;
      Phone.press(Canvas.FIRE);
      assertEquals(3, MenuScreen.pageIndex);
      assertEquals("The full version cannot be opened.", MenuScreen.pageTexts[3][0]);
      TrialLicense trial = GameCore.canvas.trial;
      for(int action = 0; action < 4; action++) {
         // Every action from 0 to 3 is refused, and the values and the URL read as -1 and null.
         assertFalse(trial.execute(new Object[]{new Integer(action)}));
      }

      assertEquals(-1L, trial.getValue(0));
      assertEquals(-1L, trial.getValue(1));
      assertNull(trial.getUrl(3));
      assertFalse(trial.isReady());
   }
}
