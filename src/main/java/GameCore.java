import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas, full screen. It holds the menu pages (0 the main menu, 1 the server's reply, 2
 * the name entry, 3 the trial screen), latches keys and touches, and hands them to
 * NameEntryScreen once a frame.
 */
public final class GameCore extends Canvas implements Runnable, ScreenOwner {

   static GameCore canvas;
   static String language;
   // The keys of the touch zones -1 up, -2 down, -3 left, -4 right and -5 fire.
   private static final int[] zoneFlags = new int[]{2, 64, 4, 32, 256};
   Settings settings;
   // The first command is the left soft key and the last the right.
   Vector commands = new Vector();
   boolean dragging;
   ScreenLayout layout;
   ServerRequest server;
   TrialLicense trial;
   SoundManager sound;
   private GameMIDlet midlet;
   private Image sheet;
   private Command exitCommand;
   private Command backCommand;
   private Vector zones = new Vector();
   private int keys;
   private boolean backPressed;
   private int pressX;
   private int pressY;
   private int pressScroll;


   GameCore(GameMIDlet midlet) throws IOException {
      canvas = this;
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.settings = new Settings();
      language = this.settings.getLanguage();
      Strings.table = new String[119];
      for(int n = 0; n < Strings.table.length; n++) {
         Strings.table[n] = (String)readEntry(n, "/strings.txt", language);
      }

      FontManager.font = new FontManager(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
      this.layout = new ScreenLayout(this.settings, 0, this.getWidth(), this.getHeight(), this);
      NameEntryScreen.init(4);
      NameEntryScreen.editablePages[2] = true;
      MenuScreen.items[0] = new Object[]{Strings.table[91], Strings.table[99], Strings.table[100], Strings.table[101], Strings.table[118], Strings.table[104], Strings.table[117]};
      MenuScreen.items[1] = new Object[0];
      MenuScreen.pageTexts[1] = new String[]{Strings.table[4]};
      MenuScreen.items[2] = new Object[]{NameEntryScreen.nameChars};
      MenuScreen.pageTexts[2] = new String[]{Strings.table[3]};
      MenuScreen.items[3] = new Object[0];
      MenuScreen.rowImage = Image.createImage("/row.png");
      MenuScreen.textBoxImage = Image.createImage("/text.png");
      MenuScreen.backgroundTile = Image.createImage("/tile.png");
      MenuScreen.rightEdgeImage = Image.createImage("/edge.png");
      MenuScreen.bottomBarImage = Image.createImage("/bottom.png");
      MenuScreen.topBarImage = Image.createImage("/top.png");
      MenuScreen.scrollThumbImage = Image.createImage("/thumb.png");
      this.sheet = Image.createImage("/sheet.png");
      MenuScreen.updatePages(FontManager.font.lcdFont, this.getWidth(), this.getHeight());
      this.commands.addElement(new Command(Strings.table[0], Command.OK, 1));
      this.exitCommand = new Command(Strings.table[2], Command.EXIT, 1);
      this.backCommand = new Command(Strings.table[1], Command.BACK, 1);
      this.commands.addElement(this.exitCommand);
   }

   // A common entry can be pointed elsewhere by the system property "common.<id>", such as the
   // score server at a port of this machine. Other entries come from the language, then common.
   static Object getText(int id, boolean common) {
      Object text = common ? System.getProperty("common." + id) : readEntry(id, "/texts.txt", language);
      return text != null ? text : readEntry(id, "/texts.txt", "common");
   }

   // Reads entry id of a section from a UTF-8 text resource of "[section]" and "id=text" lines;
   // null when the file, the section or the entry is missing.
   static Object readEntry(int id, String file, String section) {
      InputStream in = GameCore.class.getResourceAsStream(file);
      if(in == null) {
         return null;
      }

      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         for(int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
         }

         in.close();
         String text = new String(bytes.toByteArray(), "UTF-8");
         String current = null;
         String key = id + "=";
         for(int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf('\n', start);
            if(end < 0) {
               end = text.length();
            }

            String line = text.substring(start, end).trim();
            if(line.startsWith("[")) {
               current = line;
            } else if(line.startsWith(key) && ("[" + section + "]").equals(current)) {
               return line.substring(key.length());
            }
         }
      } catch (IOException ignored) {
      }

      return null;
   }

   // Shows a page with its cursor and scroll at the top; the reply page shows the last result.
   // The flag is not used by these pages.
   void setScreen(int page, boolean flag) {
      if(page == 1) {
         MenuScreen.items[1] = Strings.wrap(new String[]{this.settings.resultText}, 412);
      }

      GameData.stateInfo[3] = page == 2 ? 23 : 0;
      MenuScreen.cursor = 0;
      MenuScreen.scrollPos = 0;
      MenuScreen.pageIndex = page;
      this.commands.setElementAt(page == 0 ? this.exitCommand : this.backCommand, 1);
   }

   void selectItem() {
      int item = MenuScreen.cursor;
      if(MenuScreen.pageIndex == 2) {
         this.setScreen(0, false);
      } else if(MenuScreen.pageIndex != 0) {
         return;
      } else if(item == MenuScreen.indexOf(91)) {
         this.setScreen(2, false);
      } else if(item == MenuScreen.indexOf(104) || item == MenuScreen.indexOf(105)) {
         if(this.sound.isStarted()) {
            this.sound.stop();
         } else {
            this.sound.restart();
         }

         MenuScreen.items[0][item] = Strings.table[this.sound.isStarted() ? 104 : 105];
      } else if(item == MenuScreen.indexOf(117)) {
         if(!this.trial.execute(new Object[]{new Integer(2)})) {
            MenuScreen.pageTexts[3] = Strings.wrap(new String[]{Strings.table[5], this.trial.getUrl(3)}, 412);
            this.setScreen(3, true);
         }
      } else {
         // Submit score, check rank, high scores and the website are the server's actions 0 to 3,
         // in the order of their items.
         this.server.execute(new Object[]{new Integer(item - MenuScreen.indexOf(99)), new String(NameEntryScreen.nameChars).trim(), new Integer(GameData.score), new Integer(GameData.mode), new Integer(0)});
      }
   }

   // The right soft key: back to the main menu, and from it out of the program.
   private void back() {
      if(MenuScreen.pageIndex == 0) {
         this.midlet.exit();
      } else {
         this.setScreen(0, false);
      }
   }

   // The frame loop: the keys latched since the last frame go to the menu, then it repaints.
   public void run() {
      while(true) {
         int pressed;
         synchronized(this) {
            pressed = this.keys;
            this.keys = 0;
         }

         if(this.backPressed) {
            this.backPressed = false;
            this.back();
         }

         NameEntryScreen.handleKey(pressed);
         this.repaint();
         try {
            Thread.sleep(50L);
         } catch (InterruptedException ignored) {
         }
      }
   }

   private synchronized void latch(int flag) {
      this.keys |= flag;
   }

   protected void keyPressed(int keyCode) {
      // The left soft key selects as fire does; the right one goes back.
      if(keyCode == -7) {
         this.backPressed = true;
      } else {
         this.latch(keyCode == -6 ? 256 : NameEntryScreen.keyToFlag(keyCode, this.getGameAction(keyCode)));
      }
   }

   protected void paint(Graphics g) {
      this.zones.removeAllElements();
      NameEntryScreen.paint(g, FontManager.font.lcdFont);
   }

   protected void showNotify() {
      this.sound.resume();
   }

   protected void hideNotify() {
      this.sound.pause();
   }

   // Zones are added while painting: type 0 a row (id = item index + 2), 1 a soft key (id 0 left,
   // 1 right), 4 a key (id -1 to -5), 6 the list area that is dragged to scroll.
   void addTouchZone(int x, int y, int width, int height, int type, int id) {
      this.zones.addElement(new int[]{x, y, width, height, type, id});
   }

   // The last zone added at the point, of the list area type or of the others.
   private int[] zoneAt(int x, int y, boolean area) {
      for(int n = this.zones.size() - 1; n >= 0; n--) {
         int[] zone = (int[])this.zones.elementAt(n);
         if(x >= zone[0] && y >= zone[1] && x < zone[0] + zone[2] && y < zone[1] + zone[3] && zone[4] == 6 == area) {
            return zone;
         }
      }

      return null;
   }

   protected void pointerPressed(int x, int y) {
      this.pressX = x;
      this.pressY = y;
      this.pressScroll = MenuScreen.scrollPos;
   }

   // A move of more than 8 px from a press in the list area drags the list with the pointer.
   protected void pointerDragged(int x, int y) {
      if(this.dragging || (y - this.pressY > 8 || this.pressY - y > 8) && this.zoneAt(this.pressX, this.pressY, true) != null) {
         this.dragging = true;
         MenuScreen.scrollPos = this.pressScroll + y - this.pressY;
      }
   }

   // A tap on a row sets the cursor and selects, the left soft key selects, a key zone acts as its
   // key; the end of a drag leaves the list to ease to a row.
   protected void pointerReleased(int x, int y) {
      int[] zone = this.zoneAt(x, y, false);
      if(this.dragging || zone == null) {
         this.dragging = false;
      } else if(zone[4] == 1 && zone[5] == 1) {
         this.backPressed = true;
      } else {
         if(zone[4] == 0) {
            MenuScreen.cursor = zone[5] - 2;
         }

         this.latch(zone[4] == 4 ? zoneFlags[-zone[5] - 1] : 256);
      }
   }

   void drawFrame(Graphics g, int frame, int centreX, int top) {
      int[] rects = GameData.frameRects;
      g.drawRegion(this.sheet, rects[frame * 4], rects[frame * 4 + 1], rects[frame * 4 + 2], rects[frame * 4 + 3], 0, centreX, top, Graphics.TOP | Graphics.HCENTER);
   }

   void openUrl(String url) throws ConnectionNotFoundException {
      this.midlet.platformRequest(url);
   }

   // The address of a stored entry, null when there is none.
   String resolveUrl(Object entry) {
      return entry == null ? null : this.settings.decode((String)entry);
   }
}
