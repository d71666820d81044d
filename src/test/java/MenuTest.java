/*
 * Drives the main menu through Phone and checks what the player meets: the painted screen and
 * labels, cursor movement with wrap and skipping, the select and back keys, the layout numbers,
 * the text tables and word wrap. Each test starts from a painted main menu, and @After puts back
 * the static state it may change.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {

   @Before
   public void start() {
      Phone.mainMenu();
   }

   @After
   public void clean() {
      // disabled and the current screen are static and shared, so resetting them keeps one test's
      // disabled rows or open page out of the next.
      MenuScreen.disabled[0] = null;
      GameCore.canvas.setScreen(0, false);
   }

   @Test
   public void startShowsTheMainMenuWithItsBars() {
      Image screen = Phone.paint();
      assertEquals(0x203060, Phone.pixel(screen, 10, 10));
      assertEquals(0x4060a0, Phone.pixel(screen, 240, 90));
      assertEquals(0x283850, Phone.pixel(screen, 240, 150));
      assertEquals(0x203060, Phone.pixel(screen, 10, 690));
      assertEquals("Enter name", MenuScreen.items[0][0]);
      // commands keeps the order the commands were added: Select comes first and Exit last, and on
      // a sub page the last one becomes Back.
      assertEquals("Select", ((Command)GameCore.canvas.commands.firstElement()).getLabel());
      assertEquals("Exit", ((Command)GameCore.canvas.commands.lastElement()).getLabel());
   }

   @Test
   public void upAndDownMoveTheCursorWithWrap() {
      Phone.press(Canvas.DOWN);
      assertEquals(1, MenuScreen.cursor);
      Phone.press(Canvas.UP);
      Phone.press(Canvas.UP);
      // There are seven items, 0 to 6: from 1, UP goes to 0, a second UP wraps to 6, and DOWN from
      // 6 wraps back to 0.
      assertEquals(6, MenuScreen.cursor);
      Phone.press(Canvas.DOWN);
      assertEquals(0, MenuScreen.cursor);
   }

   @Test
   public void theCursorSkipsDisabledAndNullItems() {
      // Items 1 and 6 are disabled, so DOWN from 0 jumps over 1 to 2, and UP from 0 wraps past 6
      // to 5.
      MenuScreen.disabled[0] = new boolean[]{false, true, false, false, false, false, true};
      Phone.press(Canvas.DOWN);
      assertEquals(2, MenuScreen.cursor);
      MenuScreen.cursor = 0;
      Phone.press(Canvas.UP);
      assertEquals(5, MenuScreen.cursor);
      MenuScreen.disabled[0] = null;
      Object[] items = MenuScreen.items[0];
      MenuScreen.items[0] = new Object[]{items[0], null, items[2]};
      MenuScreen.cursor = 0;
      Phone.press(Canvas.DOWN);
      // The full items go back before the assert, so a failing check cannot leave the menu cut to
      // three items for later tests.
      MenuScreen.items[0] = items;
      assertEquals(2, MenuScreen.cursor);
   }

   @Test
   public void fireAndTheLeftSoftKeySelectTheRightGoesBack() {
      Phone.press(Canvas.FIRE);
      assertEquals(2, MenuScreen.pageIndex);
      assertEquals("Back", ((Command)GameCore.canvas.commands.lastElement()).getLabel());
      // Raw key codes go straight to keyPressed. The asserts show that -7 goes back to page 0 and
      // that -6 selects again, with the cursor still on item 0, which opens page 2.
      GameCore.canvas.keyPressed(-7);
      Phone.frames();
      assertEquals(0, MenuScreen.pageIndex);
      GameCore.canvas.keyPressed(-6);
      Phone.frames();
      assertEquals(2, MenuScreen.pageIndex);
   }

   @Test
   public void theLayoutIsComputedForTheCanvasAndLanguage() {
      assertEquals(480, GameCore.canvas.layout.screenWidth);
      assertEquals(160, ScreenLayout.centerX);
      // leftColumnX holds its value shifted left by 8 bits, so 232 is kept as 59392.
      assertEquals(232 << 8, ScreenLayout.leftColumnX);
   }

   @Test
   public void textsComeFromTheTablesAndPageTextsAreWrapped() {
      assertEquals("Enter your name", MenuScreen.pageTexts[2][0]);
      assertEquals("The score server could not be reached.", GameCore.getText(14, false));
      assertEquals("midlet", GameCore.getText(40, false));
      // getText gives null past the end of the table, and readEntry gives null when the file or
      // the language holds no entry 14.
      assertNull(GameCore.getText(999, false));
      assertNull(GameCore.readEntry(14, "/texts.txt", "de"));
      assertNull(GameCore.readEntry(14, "/missing.txt", "en"));
   }

   @Test
   public void wrapBreaksAtSpacesWithinTheWidthAndKeepsANullLine() {
      String[] rows = Strings.wrap(new String[]{"aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj kkkk llll mmmm", null, "x\ny"}, 200);
      assertTrue(rows.length > 4);
      assertTrue(FontManager.font.lcdFont.stringWidth(rows[0]) <= 200);
      assertTrue(rows[0].startsWith("aaaa bbbb"));
      // The null input keeps a row of its own, third from the end, because "x\ny" gives two rows:
      // the cut stops at the newline at index 1, "x" is added, and the rest after the newline,
      // "y", becomes the last row.
      assertNull(rows[rows.length - 3]);
      assertEquals("x", rows[rows.length - 2]);
      assertEquals("y", rows[rows.length - 1]);
      // A single null line gives exactly one row.
      assertEquals(1, Strings.wrap(new String[1], 412).length);
   }
}
