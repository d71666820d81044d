/*
 * Builds one of three query URLs from a server base and a player name, both decoded from text
 * entries, and reports each outcome through settings.notifyResult. execute stores the request
 * fields and calls dispatch, which runs handle. handle escapes the text and builds the URL,
 * startFetch starts a worker thread, and run drives an HttpLoader on a second thread while polling
 * for a response, a failure or a 45-second timeout. The busy flag, status and pendingUrl are
 * shared between the caller and the worker. getUrl turns a status code into the text sent with the
 * result.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ServerRequest extends BaseCommand implements Runnable {

   private String serverBase;
   private String params;
   private int score;
   private int flagValue;
   private int fileFlags;
   /**
    * Base for encodeCode: 51 digits, written as 'A' to 'Z' and then 'a' to 'y'.
    */
   private static int encodeRadix = 51;
   private boolean busy = false;
   private String pendingUrl;
   private String playerName = null;
   private int status;
   private long startTime;
   private long elapsedTime = 0L;
   private boolean ready;
   private HttpLoader loader;


   public ServerRequest() {
      // Status stays 5 until handle runs. run later sets 1 for a response, 4 for a timeout, 2 or 3
      // for exceptions, or the loader's own error code.
      this.status = 5;
      String encodedBase;
      if((encodedBase = (String)GameCore.getText(54, true)) != null) {
         this.serverBase = GameCore.canvas.settings.decode(encodedBase);
      }

      if(this.serverBase != null && this.serverBase.trim().length() == 0) {
         this.serverBase = null;
      }

      if(this.serverBase != null) {
         if(this.serverBase.indexOf("http://") == -1) {
            this.serverBase = "http://" + this.serverBase;
         }

         String path;
         if((path = this.serverBase.substring(7, this.serverBase.length())).indexOf("/") == -1) {
            this.serverBase = this.serverBase + "/";
         } else if(path.indexOf("/") != path.length() - 1 && path.charAt(path.length() - 1) == '/') {
            this.serverBase = this.serverBase.substring(0, this.serverBase.length() - 1);
         }
      }

      String encodedName;
      if((encodedName = (String)GameCore.getText(40, true)) != null) {
         this.playerName = GameCore.canvas.settings.decode(encodedName);
      }

      if("".equals(this.playerName)) {
         this.playerName = null;
      }

      // Ready only when both the player name and the server base are present.
      this.ready = this.playerName != null && this.serverBase != null;
      this.loader = new HttpLoader();
   }

   public final boolean execute(Object[] args) {
      GameCore.language = GameCore.canvas.settings.getLanguage();
      // Expected args are the action, the params text, the score, the flag value and an
      // optional file filter. Without the filter, fileFlags keeps its previous value.
      int action = ((Integer)args[0]).intValue();
      this.params = (String)args[1];
      this.score = ((Integer)args[2]).intValue();
      this.flagValue = ((Integer)args[3]).intValue();
      if(args.length > 4) {
         this.fileFlags = ((Integer)args[4]).intValue();
      }

      // Actions 0 to 2 go through dispatch, so handle runs under the lock and the canvas repaints.
      // Action 3 opens the address from text 53 and ignores any failure. Every path returns true.
      switch(action) {
      case 0:
         this.dispatch((byte)0);
         break;
      case 1:
         this.dispatch((byte)1);
         break;
      case 2:
         this.dispatch((byte)2);
         break;
      case 3:
         String url;
         if((url = GameCore.canvas.resolveUrl(GameCore.getText(53, true))) != null) {
            try {
               GameCore.canvas.openUrl(url);
            } catch (Throwable ignored) {
            }
         }
      }

      return true;
   }

   public final void handle(byte action) {
      // Without a server base nothing is sent and status is left as it was.
      if(this.serverBase != null) {
         this.status = 0;
         this.params = this.params.trim();
         int space;
         String head;
         String tail;
         if(this.params != null) {
            // After the ends are trimmed, each space in params is replaced by %20, one per pass;
            // for example, "a b" becomes "a%20b".
            for(space = this.params.indexOf(' '); space != -1; space = this.params.indexOf(' ')) {
               head = this.params.substring(0, space) + "%20";
               tail = "";
               if(space < this.params.length() - 1) {
                  tail = this.params.substring(space + 1, this.params.length());
               }

               this.params = head + tail;
            }
         }

         // Spaces in the player name become underscores before it goes into the query.
         if(this.playerName != null) {
            while(this.playerName.indexOf(' ') != -1) {
               this.playerName = this.playerName.replace(' ', '_');
            }
         }

         // Actions 0 and 1 differ only in add=true or add=false, and both carry the encoded score
         // and flag. Action 2 sends the name, flag and fileFlags.
         switch(action) {
         case 0:
            this.startFetch(this.serverBase + "?add=true&ap=" + this.playerName + "&n=" + this.params + "&s=" + encodeCode(this.score, encodeRadix) + "&fl=" + this.flagValue);
            break;
         case 1:
            this.startFetch(this.serverBase + "?add=false&ap=" + this.playerName + "&n=" + this.params + "&s=" + encodeCode(this.score, encodeRadix) + "&fl=" + this.flagValue);
            break;
         case 2:
            this.startFetch(this.serverBase + "?ap=" + this.playerName + "&fl=" + this.flagValue + "&ff=" + this.fileFlags);
         }

      }
   }

   private void startFetch(String url) {
      this.pendingUrl = url;
      // While a request is running, no second thread starts, but pendingUrl is still overwritten.
      if(this.busy) {
         return;
      }

      this.status = 0;
      this.busy = true;
      new Thread(this).start();
   }

   // Writes the derived value in the given radix, most significant digit last, as letters.
   private static String encodeCode(int value, int radix) {
      long remaining;
      // The score is first mapped to (value + 1) * 7 + 61, then its digit count in the radix is
      // measured. A score of 0 gives 68, which in base 51 is 1 * 51 + 17, so the digits are 17 and
      // 1 and the code is "RB". A derived value of 0 or less gives an empty code.
      long scan = remaining = (value + 1) * 7 + 61;
      int digit = 0;

      while(scan > 0L) {
         scan /= radix;
         ++digit;
      }

      --digit;
      int[] digits = new int[digit + 1];

      for(; digit >= 0; digit--) {
         long place = 1L;

         for(int n = 0; n < digit; n++) {
            place *= radix;
         }

         int quotient = (int)(remaining / place);
         digits[digit] = quotient;
         remaining -= place * quotient;
      }

      String code = "";

      for(int n = 0; n < digits.length; n++) {
         // Digits above 25 skip the six characters between 'Z' and 'a', so 26 becomes 'a'.
         if(digits[n] > 25) {
            digits[n] += 6;
         }

         code = code + (char)(digits[n] + 'A');
      }

      return code;
   }

   // Reads a big-endian int one byte at a time.
   public static int readInt(DataInputStream stream) throws IOException {
      byte[] single = new byte[1];
      byte[] bytes = new byte[4];

      for(int n = 0; n < 4; n++) {
         stream.read(single, 0, 1);
         bytes[n] = single[0];
      }

      // For example, bytes 00 00 01 02 give 258.
      return ((bytes[0] & 255) << 24) + ((bytes[1] & 255) << 16) + ((bytes[2] & 255) << 8) + (bytes[3] & 255);
   }

   public final boolean isReady() {
      return this.ready;
   }

   public final void reset() {
   }

   public final void run() {
      try {
         this.loader.reset();
         this.loader.url = this.pendingUrl;
         // The response is cleared first because the wait loop below ends only when it is non-null
         // or the loader fails.
         this.loader.response = null;
         this.startTime = System.currentTimeMillis();
         this.elapsedTime = 0L;
         (new Thread(this.loader)).start();

         while(this.loader.response == null && !this.loader.failed) {
            // Time is added only while the clock moves forward. Polling runs every 2 s, and after
            // 45 s of this request the status becomes 4, its text is shown and a new request may
            // be sent.
            if(System.currentTimeMillis() > this.startTime) {
               this.elapsedTime += System.currentTimeMillis() - this.startTime;
            }

            if(this.elapsedTime > 45000L) {
               this.status = 4;
               this.busy = false;
               GameCore.canvas.settings.notifyResult(1, this.status, this.getUrl(4));
               GameCore.canvas.setScreen(1, false);
               return;
            }

            this.startTime = System.currentTimeMillis();
            Thread.sleep(2000L);
         }

         // A loader failure passes its error code as both the status and the text lookup;
         // otherwise status 1 sends on the response text. Either way busy is cleared and screen 1
         // is shown.
         if(this.loader.failed) {
            this.status = this.loader.errorCode;
            GameCore.canvas.settings.notifyResult(1, this.loader.errorCode, this.getUrl(this.loader.errorCode));
         } else {
            this.status = 1;
            GameCore.canvas.settings.notifyResult(1, this.status, this.getUrl(1));
         }

         this.busy = false;
         GameCore.canvas.setScreen(1, false);
      } catch (Exception e) {
         // Exceptions are not reported through notifyResult; status records 3 for a
         // SecurityException and 2 for anything else.
         if(e instanceof SecurityException) {
            this.status = 3;
         } else {
            this.status = 2;
         }

         this.busy = false;
      }

      // The loader is reset once busy is cleared, after a finish or an exception.
      if(!this.busy) {
         try {
            this.loader.reset();
         } catch (Exception ignored) {
         }
      }

   }

   public final String getUrl(int code) {
      String text = null;
      // Codes 2 to 4 read a text entry with false first and fall back to true when that gives
      // null. Code 1 returns the loader response, and any other code returns null.
      switch(code) {
      case 1:
         text = this.loader.response;
         break;
      case 2:
         if((text = (String)GameCore.getText(14, false)) == null) {
            text = (String)GameCore.getText(14, true);
         }
         break;
      case 3:
         if((text = (String)GameCore.getText(17, false)) == null) {
            text = (String)GameCore.getText(17, true);
         }
         break;
      case 4:
         if((text = (String)GameCore.getText(10, false)) == null) {
            text = (String)GameCore.getText(10, true);
         }
      }

      return text;
   }

}
