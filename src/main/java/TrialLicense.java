/**
 * Loads a license address and a day count from the "common" section of /gs_trial.bin and passes
 * both through settings.decode. The license is valid, and so ready, only when the address is
 * non-empty and the days parse to zero or more; a parse failure leaves -1. When valid, execute
 * with action 2 opens the address on the canvas and returns false if that throws. An invalid
 * license always makes execute return false. getValue(0) gives the days. getUrl maps codes 0 to 9
 * to entry numbers, picking entries for 3 to 5 by validity, and reads the current language before
 * falling back to "common".
 */
public final class TrialLicense extends BaseCommand {

   private String licenseData;
   private boolean valid = true;
   private int remainingDays = -1;
   private boolean encoded;


   public TrialLicense() {
      String stored;
      if((stored = (String)GameCore.readEntry(16, "/gs_trial.bin", "common")) != null) {
         this.licenseData = GameCore.canvas.settings.decode(stored);
      }

      if("".equals(this.licenseData)) {
         this.licenseData = null;
      }

      this.encoded = "true".equals("true");
      String rawDays = (String)GameCore.readEntry(14, "/gs_trial.bin", "common");
      String days;
      if(this.encoded) {
         days = GameCore.canvas.settings.decode(rawDays);
      } else {
         days = rawDays;
      }

      if(days != null && days.trim().length() > 0) {
         try {
            this.remainingDays = Integer.parseInt(days);
         } catch (Exception ignored) {
         }
      }

      this.valid = this.licenseData != null && this.remainingDays >= 0;
   }

   public final void handle(byte action) {
      this.priority = action;
   }

   public final boolean isFinished() {
      return false;
   }

   public final boolean execute(Object[] args) {
      if(this.valid) {
         GameCore.language = GameCore.canvas.settings.getLanguage();
         int action;
         if((action = ((Integer)args[0]).intValue()) == 2) {
            try {
               if(this.licenseData != null) {
                  GameCore.canvas.openUrl(this.licenseData);
               } else {
                  GameCore.canvas.setScreen(3, true);
               }
            } catch (Throwable e) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final void reset() {
   }

   public final long getValue(int key) {
      switch(key) {
      case 0:
         return (long)this.remainingDays;
      default:
         return -1L;
      }
   }

   public final String getUrl(int code) {
      GameCore.language = GameCore.canvas.settings.getLanguage();
      int entry = -1;
      switch(code) {
      case 0:
         entry = 3;
         break;
      case 1:
         entry = 5;
         break;
      case 2:
         entry = 12;
         break;
      case 3:
         if(this.valid) {
            entry = 2;
         } else {
            entry = 11;
         }
         break;
      case 4:
         if(this.valid) {
            entry = 7;
         } else {
            entry = 13;
         }
         break;
      case 5:
         if(this.valid) {
            entry = 10;
         } else {
            entry = 1;
         }
         break;
      case 6:
         entry = 4;
         break;
      case 7:
         entry = 9;
         break;
      case 8:
         entry = 6;
         break;
      case 9:
         entry = 8;
      }

      if(entry > 0) {
         String text;
         if((text = (String)GameCore.readEntry(entry, "/gs_trial.bin", GameCore.language)) == null) {
            text = (String)GameCore.readEntry(entry, "/gs_trial.bin", "common");
         }

         return text;
      } else {
         return null;
      }
   }

   public final boolean isReady() {
      return this.valid;
   }
}
