/*
 * Drives the canvas by pointer and by keys through Phone to check hit zones and scrolling. It
 * covers taps on rows and on the soft key areas, taps on the scrollbar, easing to the cursor,
 * dragging and releasing, and the seven-cell name entry with its arrow zones, blinking cursor and
 * key mapping. @After puts back the main menu and blanks the name, since both are static and
 * shared between tests.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TouchTest {

   @Before
   public void start() {
      Phone.mainMenu();
   }

   @After
   public void clean() {
      GameCore.canvas.setScreen(0, false);
      // 32 is the space character, so each of the seven cells goes back to blank.
      for(int n = 0; n < 7; n++) {
         NameEntryScreen.nameChars[n] = 32;
      }
   }

   // The reply page with twelve rows, more than the eight the screen holds.
   private static void longList() {
      // The reply text is split at its newlines into twelve rows on page 1.
      GameCore.canvas.settings.notifyResult(1, 1, "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12");
      GameCore.canvas.setScreen(1, false);
      Phone.frames();
   }

   private static void settle() {
      // Eight frames, about two seconds, give the scroll easing time to finish.
      for(int n = 0; n < 8; n++) {
         Phone.frames();
      }
   }

   @Test
   public void aTapOnARowSetsTheCursorAndSelects() {
      // A single tap both moves the cursor and selects: row 0 opens page 2, and on row 5 each tap
      // toggles the sound, first off and then on.
      Phone.tap(240, 90);
      assertEquals(2, MenuScreen.pageIndex);
      GameCore.canvas.setScreen(0, false);
      Phone.frames();
      Phone.tap(240, 390);
      assertEquals(5, MenuScreen.cursor);
      assertFalse(GameCore.canvas.sound.isStarted());
      Phone.tap(240, 390);
      assertTrue(GameCore.canvas.sound.isStarted());
   }

   @Test
   public void softKeyAreasRunTheirCommands() {
      // The lower left area runs Select and the lower right area runs Back.
      Phone.tap(100, 650);
      assertEquals(2, MenuScreen.pageIndex);
      Phone.tap(400, 650);
      assertEquals(0, MenuScreen.pageIndex);
   }

   @Test
   public void aLongListScrollsWithTheScrollbarAndEasesToTheCursor() {
      longList();
      assertTrue(MenuScreen.scrollable);
      // x = 419 is on the scrollbar, and a tap there sets the cursor to the row at that height, 1
      // and then 0.
      Phone.tap(419, 100);
      assertEquals(1, MenuScreen.cursor);
      Phone.tap(419, 60);
      assertEquals(0, MenuScreen.cursor);
      Phone.press(Canvas.UP);
      settle();
      assertEquals(11, MenuScreen.cursor);
      // UP from 0 wraps to 11, and the view eases to -240: twelve rows less the eight shown leaves
      // four, and these numbers fit rows 60 pixels high.
      assertEquals(-240, MenuScreen.scrollPos);
   }

   @Test
   public void disabledRowsAboveTheCursorTakeNoScroll() {
      longList();
      MenuScreen.disabled[1] = new boolean[12];
      MenuScreen.disabled[1][0] = MenuScreen.disabled[1][1] = true;
      try {
         Phone.press(Canvas.UP);
         settle();
         assertEquals(11, MenuScreen.cursor);
         // Rows 0 and 1 are disabled and take no scroll, so the view stops two rows short, at
         // -120. DOWN from 11 then wraps past them to 2, and the view returns to 0.
         assertEquals(-120, MenuScreen.scrollPos);
         Phone.press(Canvas.DOWN);
         settle();
         assertEquals(2, MenuScreen.cursor);
         assertEquals(0, MenuScreen.scrollPos);
      } finally {
         MenuScreen.disabled[1] = null;
      }
   }

   @Test
   public void draggingScrollsAndTheReleaseEasesBack() {
      longList();
      Phone.press(Canvas.UP);
      settle();
      Phone.pointer(240, 300, true, false, false);
      Phone.pointer(240, 400, false, true, false);
      assertTrue(GameCore.canvas.dragging);
      // After settling at -240, a drag from y 300 to y 400 moves the view by 100, to -140.
      assertEquals(-140, MenuScreen.scrollPos);
      Phone.pointer(240, 400, false, false, true);
      assertFalse(GameCore.canvas.dragging);
      // A release after a drag selects nothing: the page stays 1, and the view eases back to -240.
      assertEquals(1, MenuScreen.pageIndex);
      settle();
      assertEquals(-240, MenuScreen.scrollPos);
   }

   @Test
   public void theNameEntryEditsSevenCellsWithWrap() {
      Phone.press(Canvas.FIRE);
      assertEquals(23, GameData.stateInfo[3]);
      Phone.press(Canvas.UP);
      Phone.press(Canvas.RIGHT);
      Phone.press(Canvas.DOWN);
      Phone.press(Canvas.LEFT);
      Phone.press(Canvas.LEFT);
      Phone.press(Canvas.UP);
      Phone.press(Canvas.UP);
      // UP turns the blank cell 0 into A, DOWN turns cell 1 into 9, LEFT from cell 0 wraps to cell
      // 6, and two UPs make that cell B.
      assertEquals("A9    B", new String(NameEntryScreen.nameChars));
      Phone.press(Canvas.RIGHT);
      Phone.press(Canvas.DOWN);
      Phone.press(Canvas.UP);
      // RIGHT from cell 6 wraps to 0, and DOWN followed by UP leaves the A as it was.
      assertEquals("A9    B", new String(NameEntryScreen.nameChars));
      Phone.press(Canvas.FIRE);
      assertEquals(0, MenuScreen.pageIndex);
      assertEquals("A9    B", new String(NameEntryScreen.nameChars));
   }

   @Test
   public void theArrowZonesActAroundTheCurrentCell() {
      Phone.press(Canvas.FIRE);
      Phone.tap(187, 340);
      Phone.tap(329, 360);
      Phone.tap(202, 395);
      // The three taps give what UP, RIGHT and DOWN give on the keys.
      assertEquals("A9     ", new String(NameEntryScreen.nameChars));
   }

   @Test
   public void theCursorBlinksAboutTwiceASecond() {
      Phone.press(Canvas.FIRE);
      boolean shown = false;
      boolean hidden = false;
      for(int n = 0; n < 12; n++) {
         Image screen = Phone.paint();
         // Twelve paints 250 ms apart span about three seconds, and both colours must show at the
         // cursor point within them.
         shown |= Phone.pixel(screen, 182, 360) == 0x707070;
         hidden |= Phone.pixel(screen, 182, 360) == 0;
         Phone.frames();
      }

      assertTrue(shown && hidden);
   }

   @Test
   public void keyToFlagMapsGameActionsDigitsAndHash() {
      assertEquals(2, NameEntryScreen.keyToFlag(-1, Canvas.UP));
      assertEquals(64, NameEntryScreen.keyToFlag(-2, Canvas.DOWN));
      assertEquals(4, NameEntryScreen.keyToFlag(-3, Canvas.LEFT));
      assertEquals(32, NameEntryScreen.keyToFlag(-4, Canvas.RIGHT));
      assertEquals(256, NameEntryScreen.keyToFlag(-5, Canvas.FIRE));
      // GAME_A maps to no flag.
      assertEquals(0, NameEntryScreen.keyToFlag(-8, Canvas.GAME_A));
      assertEquals(1, NameEntryScreen.keyToFlag('0', Canvas.FIRE));
      // A digit key wins over the game action: 3 with UP gives 4 << 28 instead of 2, 0 with FIRE
      // gives 1 instead of 256, and # gives 10 << 28 plus 1.
      assertEquals(4 << 28, NameEntryScreen.keyToFlag('3', Canvas.UP));
      assertEquals(10 << 28, NameEntryScreen.keyToFlag('9', 0));
      assertEquals(10 << 28 | 1, NameEntryScreen.keyToFlag('#', 0));
   }
}
