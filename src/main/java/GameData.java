/**
 * The game's data: the frames of the sprite sheet, the state and the score the game sends.
 */
public final class GameData {

   // x, y, width and height of each frame of the sprite sheet; the placeholder sheet is one
   // 32 x 32 frame for all of them.
   static int[] frameRects = new int[400];
   // Entry 3 is the menu state: 23 on the name entry page.
   static int[] stateInfo = new int[4];
   // The score and mode of the last game, which the score server is sent.
   static int score;
   static int mode;


   static {
      for(int n = 0; n < frameRects.length; n += 4) {
         frameRects[n + 2] = 32;
         frameRects[n + 3] = 32;
      }

   }
}
