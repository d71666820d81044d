/*
 * A stand-in for the game's score server, for runs and tests on this machine only: plain Java SE,
 * scores kept in memory. It answers what ServerRequest sends, each answer a 4-byte big-endian
 * length and that many bytes of UTF-8 text:
 *   ?add=true|false&ap=A&n=NAME&s=CODE&fl=F  adds (true) or only ranks (false) a score;
 *   ?ap=A&fl=F&ff=FF                         the scores kept for A and F, best first.
 * Start: java ScoreServer PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

   // The names and scores kept for each ap and fl, in the order they came.
   private static final Map<String, List<Object[]>> scores = new HashMap<>();

   public static void main(String[] args) throws IOException {
      start(Integer.parseInt(args[0]));
   }

   // Serves on a port of this machine, 0 for a free one, and gives the port.
   static int start(int port) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext("/", ScoreServer::answer);
      server.start();
      return server.getAddress().getPort();
   }

   // The inverse of ServerRequest.encodeCode: base-51 letter digits, least significant first, of
   // (value + 1) * 7 + 61.
   static int decode(String code) {
      long value = 0;
      for(int n = code.length() - 1; n >= 0; n--) {
         char c = code.charAt(n);
         value = value * 51 + (c >= 'a' ? c - 'a' + 26 : c - 'A');
      }
      return (int)((value - 61) / 7 - 1);
   }

   private static void answer(HttpExchange exchange) throws IOException {
      Map<String, String> query = new HashMap<>();
      String raw = exchange.getRequestURI().getRawQuery();
      for(String pair : (raw == null ? "" : raw).split("&")) {
         int equals = pair.indexOf('=');
         if(equals > 0) {
            query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
         }
      }

      byte[] text = reply(query).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, text.length + 4);
      try(OutputStream out = exchange.getResponseBody()) {
         out.write(ByteBuffer.allocate(4).putInt(text.length).array());
         out.write(text);
      }
   }

   private static synchronized String reply(Map<String, String> query) {
      List<Object[]> kept = scores.computeIfAbsent(query.get("ap") + "&" + query.get("fl"), key -> new ArrayList<>());
      if(!query.containsKey("add")) {
         List<Object[]> best = new ArrayList<>(kept);
         best.sort((a, b) -> (Integer)b[1] - (Integer)a[1]);
         StringBuilder list = new StringBuilder();
         for(int n = 0; n < best.size(); n++) {
            list.append(n == 0 ? "" : "\n").append(n + 1).append(". ").append(best.get(n)[0]).append(' ').append(best.get(n)[1]);
         }
         return best.isEmpty() ? "No scores yet." : list.toString();
      }

      String name = query.get("n");
      int score = decode(query.get("s"));
      int rank = 1;
      for(Object[] entry : kept) {
         if((Integer)entry[1] > score) {
            rank++;
         }
      }
      if("true".equals(query.get("add"))) {
         kept.add(new Object[]{name, score});
         return name + " " + score + ": rank " + rank + " of " + kept.size() + ", kept.";
      }
      return name + " " + score + ": rank " + rank + " of " + (kept.size() + 1) + ", not kept.";
   }
}
