/**
 * The program's settings: the stored texts, the device language and the last server result.
 */
public final class Settings {

   int resultStatus;
   String resultText;


   // Stored texts are kept as they are, so this hands the text back unchanged.
   public String decode(String text) {
      return text;
   }

   // The language of the device locale, "en" when the device names none.
   public String getLanguage() {
      String locale = System.getProperty("microedition.locale");
      return locale == null || locale.length() < 2 ? "en" : locale.substring(0, 2).toLowerCase();
   }

   // Keeps the last result, which the reply screen shows.
   public void notifyResult(int type, int status, String text) {
      this.resultStatus = status;
      this.resultText = text;
   }
}
