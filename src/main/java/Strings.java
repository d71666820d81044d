import java.util.Vector;

/**
 * The string table of the language, and word wrap to a width in pixels of the program's font.
 */
public final class Strings {

   static String[] table;


   // Each line is broken at its newlines and at the last space that fits; a word wider than the
   // width is broken inside. A null line stays a single null line.
   public static String[] wrap(String[] lines, int width) {
      Vector rows = new Vector();
      for(int n = 0; n < lines.length; n++) {
         String rest = lines[n];
         if(rest == null) {
            rows.addElement(null);
         }

         while(rest != null) {
            int cut = rest.indexOf('\n');
            if(cut < 0) {
               cut = rest.length();
            }

            while(cut > 1 && FontManager.font.lcdFont.substringWidth(rest, 0, cut) > width) {
               int space = rest.lastIndexOf(' ', cut - 1);
               cut = space > 0 ? space : cut - 1;
            }

            rows.addElement(rest.substring(0, cut));
            if(cut >= rest.length()) {
               break;
            }

            rest = rest.substring(rest.charAt(cut) == ' ' || rest.charAt(cut) == '\n' ? cut + 1 : cut);
         }
      }

      String[] result = new String[rows.size()];
      rows.copyInto(result);
      return result;
   }
}
