import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The one font of the program, built on an lcdui Font. Style 1 draws in the current colour and
 * style 2 in white, which stands out on the highlight. Like a font drawn glyph by glyph from an
 * image, it sets its own clip, the whole screen, so text shows whatever clip was left before.
 */
public final class FontManager {

   static FontManager font;
   final Font lcdFont;


   FontManager(Font lcdFont) {
      this.lcdFont = lcdFont;
   }

   public int getHeight(byte style) {
      return this.lcdFont.getHeight();
   }

   public int charWidth(char c) {
      return this.lcdFont.charWidth(c);
   }

   public int charWidth(char c, byte style) {
      return this.lcdFont.charWidth(c);
   }

   public void drawString(Graphics g, String text, int x, int y, int anchor) {
      g.setClip(0, 0, 480, 696);
      g.setFont(this.lcdFont);
      g.drawString(text, x, y, anchor);
   }

   public void drawChars(Graphics g, char[] text, int offset, int length, int x, int y, int anchor) {
      g.setClip(0, 0, 480, 696);
      g.setFont(this.lcdFont);
      g.drawChars(text, offset, length, x, y, anchor);
   }

   public void drawChar(Graphics g, byte style, char c, int x, int y) {
      if(style == 2) {
         g.setColor(16777215);
      }

      g.setFont(this.lcdFont);
      g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
   }

   // Draws an arrow in a cell one 'W' wide and one line high: 12 left, 13 right, 62 up, 63 down.
   public void drawIcon(Graphics g, int x, int y, int icon) {
      int w = this.lcdFont.charWidth('W');
      int h = this.lcdFont.getHeight();
      if(icon == 62) {
         g.fillTriangle(x, y + h, x + w, y + h, x + w / 2, y);
      } else if(icon == 63) {
         g.fillTriangle(x, y, x + w, y, x + w / 2, y + h);
      } else if(icon == 12) {
         g.fillTriangle(x + w, y, x + w, y + h, x, y + h / 2);
      } else {
         g.fillTriangle(x, y, x, y + h, x + w, y + h / 2);
      }
   }
}
