/*
 * Adds a seven-character name editor to the menu screen on pages marked editable. keyToFlag turns
 * key codes into bit flags. handleKey uses the up and down flags to cycle the character under the
 * cursor through a space, A to Z and 0 to 9, uses the left and right flags to move the cursor, and
 * hands other keys to MenuScreen. paint draws the menu first, then, on an editable page, the
 * character cells, a blinking highlight, arrow icons and touch zones. All state is static and
 * shared, and init must run before handleKey or paint, since both index editablePages.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen extends MenuScreen {

   private static int cursorIndex = 0;
   /**
    * RGB 0x707070, the fill behind the cursor cell while the cursor is visible.
    */
   private static int highlightColor = 7368816;
   private static boolean cursorVisible;
   private static long blinkAccum;
   private static long lastTick;
   static boolean[] editablePages;
   /**
    * Seven slots, all set to spaces when the class loads; this class writes only characters from
    * the alphabet string into them.
    */
   public static char[] nameChars = new char[7];
   private static int charIndex = 0;


   /**
    * Moves the cursor to the first slot, makes it visible and restarts the blink timer. charIndex
    * becomes that slot's position in the alphabet, or keeps its old value if the character is not
    * found.
    */
   public static void resetCursor() {
      cursorVisible = true;
      blinkAccum = 0L;
      lastTick = 0L;
      cursorIndex = 0;
      char current = nameChars[cursorIndex];

      for(int n = 0; n < " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length(); n++) {
         if(" ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(n) == current) {
            charIndex = n;
            break;
         }
      }

   }

   /**
    * Sizes editablePages to the page count; every page starts non-editable until its entry is set
    * to true.
    */
   public static void init(int count) {
      MenuScreen.init(count);
      editablePages = new boolean[count];
   }

   public static int keyToFlag(int keyCode, int gameAction) {
      // '#' becomes 58, the code just after '9', so it falls into the same range as the digits.
      if(keyCode == '#') {
         keyCode = 58;
      }

      int flag;
      // After subtracting 47, digits '0' to '9' give 1 to 10 and '#' gives 11. Bits 1 to 3 of that
      // number move to the top bits and bit 0 stays in place. Example: '5' is 53, becomes 6, and
      // yields 6 << 28 with bit 0 clear.
      if((keyCode -= 47) > 0 && keyCode < 12) {
         flag = (keyCode & 254) << 28 | keyCode & 1;
      } else {
         // Other keys are mapped by MIDP game action: UP gives 2, LEFT 4, RIGHT 32, DOWN 64 and
         // FIRE 256, and the rest give 0.
         switch(gameAction) {
         case 1:
            flag = 2;
            break;
         case 2:
            flag = 4;
            break;
         case 3:
         case 4:
         case 7:
         default:
            flag = 0;
            break;
         case 5:
            flag = 32;
            break;
         case 6:
            flag = 64;
            break;
         case 8:
            flag = 256;
         }
      }

      return flag;
   }

   public static boolean handleKey(int keys) {
      boolean handled = false;
      if(editablePages[pageIndex]) {
         // The blink timer advances only while handleKey is being called, and a backward clock
         // step adds nothing. Once 500 ms have built up, the cursor flips and the sum restarts.
         long now;
         long delta = (now = System.currentTimeMillis()) - lastTick;
         lastTick = now;
         if(delta > 0L) {
            blinkAccum += delta;
         }

         if(blinkAccum >= 500L) {
            cursorVisible = !cursorVisible;
            blinkAccum = 0L;
         }

         // UP steps the slot forward through the alphabet, wrapping from '9' back to space; for
         // example, 'Z' at index 26 becomes '0' at index 27.
         if((keys & 2) != 0) {
            ++charIndex;
            if(charIndex >= " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length()) {
               charIndex = 0;
            }

            nameChars[cursorIndex] = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(charIndex);
         } else if((keys & 64) != 0) {
            --charIndex;
            if(charIndex < 0) {
               charIndex = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length() - 1;
            }

            nameChars[cursorIndex] = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(charIndex);
         } else if((keys & 32) != 0) {
            int position = cursorIndex;
            ++position;
            if(position >= nameChars.length) {
               position = 0;
            }

            cursorIndex = position;
            charIndex = 0;
            char current = nameChars[cursorIndex];

            for(int n = 0; n < " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length(); n++) {
               if(" ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(n) == current) {
                  charIndex = n;
                  break;
               }
            }
         } else if((keys & 4) != 0) {
            int position = cursorIndex;
            --position;
            if(position < 0) {
               position = nameChars.length - 1;
            }

            cursorIndex = position;
            charIndex = 0;
            char current = nameChars[cursorIndex];

            for(int n = 0; n < " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length(); n++) {
               if(" ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(n) == current) {
                  charIndex = n;
                  break;
               }
            }
         } else {
            handled = MenuScreen.handleKey(keys);
         }
      } else {
         // After the menu handles the key, landing on an editable page with cursor at 0 resets the
         // name cursor.
         handled = MenuScreen.handleKey(keys);
         if(editablePages[pageIndex] && cursor == 0) {
            resetCursor();
         }
      }

      return handled;
   }

   static {
      for(int n = 0; n < nameChars.length; n++) {
         nameChars[n] = ' ';
      }
      charIndex = 0;
   }

   public static void paint(Graphics graphics, Font font) {
      MenuScreen.paint(graphics, font);
      int available = 696 - MenuScreen.bottomBarImage.getHeight() - MenuScreen.topBarImage.getHeight() - MenuScreen.textBlockHeight;
      // The text line is centred vertically between the top bar plus the text block and the bottom
      // bar, inside a 696-pixel-high screen.
      int textY = MenuScreen.topBarImage.getHeight() + MenuScreen.textBlockHeight + (available - FontManager.font.getHeight((byte)1) >> 1);
      // Each cell is charWidth plus 2 wide, and the row of seven is centred on the 480-pixel
      // width. For example, charWidth 14 gives cellWidth 16, a row of 112 and a first cellX of
      // 184.
      if(editablePages[pageIndex]) {
         int lineHeight = FontManager.font.getHeight((byte)1);
         int charWidth = FontManager.font.charWidth('W', (byte)1);
         int cellWidth = charWidth + 2;
         int cellX = (480 - cellWidth * nameChars.length) / 2;
         graphics.setColor(0);
         graphics.setClip(0, 0, 480, 696);
         // A black backing nine character widths wide, starting at the first cell, is drawn once
         // before the cells.
         graphics.fillRect(cellX, textY - 1, charWidth * 9, lineHeight + 4);

         for(int position = 0; position < nameChars.length; position++) {
            graphics.setClip(0, 0, 480, 696);
            graphics.setColor(colorDim);
            graphics.fillRect(cellX, textY + lineHeight + 2, charWidth, 1);
            // The current cell is filled and its character drawn in style 2 only while the blink
            // state is visible. Other cells, and the current one while hidden, use style 1 in
            // colorDim. Spaces are never drawn, and each glyph is centred within charWidth.
            if(cursorVisible && cursorIndex == position) {
               graphics.setColor(highlightColor);
               graphics.fillRect(cellX, textY - 1, charWidth, lineHeight + 2);
               if(nameChars[position] != ' ') {
                  FontManager.font.drawChar(graphics, (byte)2, nameChars[position], cellX + (charWidth - FontManager.font.charWidth(nameChars[position]) >> 1), textY);
               }
            } else {
               graphics.setColor(colorDim);
               if(nameChars[position] != ' ') {
                  FontManager.font.drawChar(graphics, (byte)1, nameChars[position], cellX + (charWidth - FontManager.font.charWidth(nameChars[position]) >> 1), textY);
               }
            }

            // Icons 62 and 63 go above and below the current cell whatever the blink state, each
            // with a touch zone padded by 15 pixels, tagged -1 for the upper and -2 for the lower.
            if(cursorIndex == position) {
               graphics.setColor(colorDim);
               FontManager.font.drawIcon(graphics, cellX, textY - lineHeight - 2, 62);
               FontManager.font.drawIcon(graphics, cellX, textY + lineHeight + 2, 63);
               GameCore.canvas.addTouchZone(cellX - 15, textY - lineHeight - 2 - 15, charWidth + 30, lineHeight + 2 + 15, 4, -1);
               GameCore.canvas.addTouchZone(cellX - 15, textY + lineHeight + 2, charWidth + 30, lineHeight + 2 + 15, 4, -2);
            }

            cellX += cellWidth;
         }

         // The left arrow (icon 12, zone -3) sits two character widths left of the row and is
         // hidden on the first slot. The right arrow (icon 13, zone -4) sits one character width
         // past the row and is hidden on the last slot.
         if(cursorIndex != 0) {
            int arrowX = (480 - cellWidth * nameChars.length) / 2 - charWidth - charWidth;
            FontManager.font.drawIcon(graphics, arrowX, textY, 12);
            GameCore.canvas.addTouchZone(arrowX - 15, textY - 15, charWidth + 15, lineHeight + 30, 4, -3);
         }

         if(cursorIndex != nameChars.length - 1) {
            int arrowX = (480 - cellWidth * nameChars.length) / 2 + cellWidth * nameChars.length + charWidth;
            FontManager.font.drawIcon(graphics, arrowX, textY, 13);
            GameCore.canvas.addTouchZone(arrowX, textY - 15, charWidth + 15, lineHeight + 30, 4, -4);
         }
      }

   }
}
