import java.io.DataInputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Loads one reply from url on its own thread: a 4-byte big-endian length, then that many bytes of
 * UTF-8 text. A refused permission gives error code 3, any other failure 2.
 */
public final class HttpLoader implements Runnable {

   String url;
   String response;
   boolean failed;
   int errorCode;


   public void reset() {
      this.response = null;
      this.failed = false;
      this.errorCode = 0;
   }

   public void run() {
      HttpConnection connection = null;
      DataInputStream in = null;
      try {
         connection = (HttpConnection)Connector.open(this.url);
         in = connection.openDataInputStream();
         byte[] text = new byte[ServerRequest.readInt(in)];
         in.readFully(text);
         this.response = new String(text, "UTF-8");
      } catch (SecurityException e) {
         this.errorCode = 3;
         this.failed = true;
      } catch (Exception e) {
         this.errorCode = 2;
         this.failed = true;
      }

      try {
         if(in != null) {
            in.close();
         }

         if(connection != null) {
            connection.close();
         }
      } catch (Exception ignored) {
      }

   }
}
