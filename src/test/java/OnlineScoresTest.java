/*
 * Runs the online score items against the score server that Phone starts and reads each answer off
 * the reply page. It checks the texts for submitting, checking a rank, the high score list, the
 * website item, a failed connection and a timeout, and it also checks how the server base is
 * normalised and how readInt reads. Tests change shared statics, such as GameData, the canvas's
 * server and system properties, and put them back, mostly in finally blocks, so each test starts
 * with the program's own ServerRequest and setting.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class OnlineScoresTest {

   // Each test keeps its scores apart under a mode (fl) of its own.
   private static int mode = 100;

   @Before
   public void start() {
      Phone.mainMenu();
      // The server keeps scores per ap and fl, so a new mode gives each test an empty list, and
      // score 0 is the default that gets sent.
      GameData.mode = ++mode;
      GameData.score = 0;
   }

   @After
   public void clean() {
      GameCore.canvas.setScreen(0, false);
   }

   private static void name(String name) {
      // nameChars always holds seven cells, and a shorter name is padded with spaces.
      for(int n = 0; n < 7; n++) {
         NameEntryScreen.nameChars[n] = n < name.length() ? name.charAt(n) : ' ';
      }
   }

   // Selects a main menu item and waits for the reply page.
   private static String request(int item) {
      MenuScreen.cursor = item;
      Phone.press(Canvas.FIRE);
      // This polls at most 40 frames of 250 ms, about ten seconds, for the reply page, which is
      // page 1.
      for(int n = 0; n < 40 && MenuScreen.pageIndex != 1; n++) {
         Phone.frames();
      }

      assertEquals(1, MenuScreen.pageIndex);
      StringBuffer rows = new StringBuffer();
      for(int n = 0; n < MenuScreen.items[1].length; n++) {
         // The rows are joined with "|" so that one string compares the whole page, and the menu
         // is restored at once so the next request starts from it.
         rows.append(n == 0 ? "" : "|").append(MenuScreen.items[1][n]);
      }

      GameCore.canvas.setScreen(0, false);
      return rows.toString();
   }

   @Test
   public void submitShowsTheRankOfTheEnteredName() {
      name("ANN");
      // This is the first score under a new mode: no kept entry beats 0, so it ranks 1 of 1.
      assertEquals("ANN 0: rank 1 of 1, kept.", request(1));
   }

   @Test
   public void checkRankShowsARankAndKeepsNothing() {
      name("ANN");
      request(1);
      GameData.score = 5;
      name("BOB");
      // The rank counts only kept scores that are strictly higher. None beats 5, so the rank is 1,
      // and the total is the kept count plus this score, 2; the list afterwards still holds only
      // ANN.
      assertEquals("BOB 5: rank 1 of 2, not kept.", request(2));
      assertEquals("1. ANN 0", request(3));
   }

   @Test
   public void theHighScoreListIsBestFirstWithScoresAsSent() {
      name("ANN");
      request(1);
      GameData.score = 123456;
      name("BOB");
      request(1);
      // The server sorts best first, and 123456 comes back as it was sent, so the score code
      // decodes to the same number.
      assertEquals("1. BOB 123456|2. ANN 0", request(3));
   }

   @Test
   public void spacesInTheNameAreSent() {
      name("A B");
      assertEquals("A B 0: rank 1 of 1, kept.", request(1));
   }

   // Sends a request through another ServerRequest, made with the given server and ap settings.
   private static String requestThrough(String server, String ap, int item) {
      String setting = System.getProperty("common.54");
      // The settings are in place only while the new ServerRequest is built and are restored or
      // removed right after, so later code sees the usual server.
      System.setProperty("common.54", server);
      System.setProperty("common.40", ap);
      ServerRequest other = new ServerRequest();
      System.setProperty("common.54", setting);
      System.clearProperty("common.40");
      ServerRequest program = GameCore.canvas.server;
      GameCore.canvas.server = other;
      try {
         return request(item);
      } finally {
         // The program's own ServerRequest goes back even when the request or an assert fails.
         GameCore.canvas.server = program;
      }
   }

   @Test
   public void noServerShowsTheFailureText() {
      // Port 1 on this machine is expected to refuse the connection, and the failure text comes
      // with result status 2.
      assertEquals("The score server could not be reached.", requestThrough("localhost:1/scores", "midlet", 3));
      assertEquals(2, GameCore.canvas.settings.resultStatus);
   }

   @Test
   public void theWebsiteGoesToThePhone() throws Exception {
      final List<String> shown = new ArrayList<String>();
      // The listener collects each text that the emulator reports through Message, so the website
      // address can be looked for among them.
      Message.addListener((level, title, text, error) -> shown.add(text));
      MenuScreen.cursor = 4;
      Phone.press(Canvas.FIRE);
      Phone.frames();
      assertTrue(shown.toString(), shown.toString().contains("http://localhost:8765/"));
   }

   @Test
   public void theServerBaseIsNormalised() throws Exception {
      // Each pair holds a setting and the base it must become: a bare host gets the scheme and a
      // trailing slash, a path loses its trailing slash, and a host that ends in a slash only gets
      // the scheme.
      String[][] bases = {{"localhost:9", "http://localhost:9/"}, {"http://localhost:9/scores/", "http://localhost:9/scores"}, {"localhost:9/", "http://localhost:9/"}};
      String setting = System.getProperty("common.54");
      try {
         for(int n = 0; n < bases.length; n++) {
            System.setProperty("common.54", bases[n][0]);
            assertEquals(bases[n][1], Phone.field(ServerRequest.class, new ServerRequest(), "serverBase"));
         }
      } finally {
         System.setProperty("common.54", setting);
      }
   }

   @Test
   public void spacesInTheApNameAreSentAsUnderscores() {
      name("ZED");
      String server = System.getProperty("common.54");
      requestThrough(server, "my app", 1);
      // ZED was sent under the ap with a space and is found under the ap with an underscore, so
      // both requests use the same server key.
      assertEquals("1. ZED 0", requestThrough(server, "my_app", 3));
   }

   @Test
   public void waitingDoesNotAddUpAcrossRequests() throws Exception {
      Field elapsed = ServerRequest.class.getDeclaredField("elapsedTime");
      elapsed.setAccessible(true);
      // A wait of 60 s left over from before, past the 45 s limit, must not time out the next
      // request, which here finds an empty list.
      elapsed.setLong(GameCore.canvas.server, 60000L);
      assertEquals("No scores yet.", request(3));
   }

   // A server that takes the request and never answers; the wait is moved past 45 s. The same
   // ServerRequest then sends the next request to the stand-in.
   @Test
   public void aRequestWithNoAnswerTimesOutAndTheNextIsSent() throws Exception {
      // The socket listens, so the connection is accepted, but nothing ever reads the request or
      // replies.
      ServerSocket silent = new ServerSocket(0);
      String setting = System.getProperty("common.54");
      System.setProperty("common.54", "localhost:" + silent.getLocalPort() + "/scores");
      final ServerRequest quiet = new ServerRequest();
      System.setProperty("common.54", setting);
      ServerRequest program = GameCore.canvas.server;
      GameCore.canvas.server = quiet;
      final Field start = ServerRequest.class.getDeclaredField("startTime");
      start.setAccessible(true);
      new Thread() {
         public void run() {
            try {
               // Waiting a second lets the request already be waiting when its start time is moved
               // 50 s back.
               Thread.sleep(1000L);
               start.setLong(quiet, System.currentTimeMillis() - 50000L);
            } catch (Exception e) {
            }
         }
      }.start();
      try {
         assertEquals("The score server did not answer in time.", request(3));
         // Status 4 goes with the timeout text.
         assertEquals(4, GameCore.canvas.settings.resultStatus);
         Field base = ServerRequest.class.getDeclaredField("serverBase");
         base.setAccessible(true);
         // Pointing the same object at the working server shows that it sends and gets answers
         // again after a timeout.
         base.set(quiet, base.get(program));
         assertEquals("No scores yet.", request(3));
      } finally {
         GameCore.canvas.server = program;
         // The silent socket is closed even when an assert fails.
         silent.close();
      }
   }

   @Test
   public void readIntIsBigEndian() throws Exception {
      // Bytes 0, 0, 1, 2 give 1 * 256 + 2 = 258, and 0xFFFFFFFE read as a signed int is -2.
      assertEquals(258, ServerRequest.readInt(new DataInputStream(new ByteArrayInputStream(new byte[]{0, 0, 1, 2}))));
      assertEquals(-2, ServerRequest.readInt(new DataInputStream(new ByteArrayInputStream(new byte[]{-1, -1, -1, -2}))));
   }
}
