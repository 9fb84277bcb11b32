/*
 * Carries out one query exchange. setup picks a PacketCrypter and a Connection from the server
 * flag and records host and port. execute validates the parameters, builds and sends the request,
 * reads the reply into a 1024-byte buffer and maps the read status to a result code, sending a
 * follow-up request on status 5. release drops the references. Calls must go setup, then execute,
 * then release, with one instance per query, because the fields hold that query's state. Each
 * failure path writes its code into the caller's result map through ParamTable.fillParams, and all
 * map keys and log texts are decoded at run time.
 */
package kr.co.dratelix.api.query;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.codec.ParamTable;
import kr.co.dratelix.api.codec.ResultCodes;
import kr.co.dratelix.api.config.Negotiator;
import kr.co.dratelix.api.net.ConnectionHandler;
import kr.co.dratelix.api.parse.HandshakeClient;
import kr.co.dratelix.api.request.SessionStarter;
import kr.co.dratelix.api.transport.Connection;
import kr.co.dratelix.api.transport.PacketCrypter;
import kr.co.dratelix.api.transport.ResponseChannel;

public final class QueryHandler {
   /**
    * decodeString reads this table as running sums, and individual entries are also passed
    * directly as numeric arguments.
    */
   private static final byte[] scrambleTable = new byte[]{102, -28, 89, 1, 19, 19, -10, 64, 39, 29, 13, 0, 38, 33, -19, 39, 34, -61, 66, 15,
           23, -6, 24, 35, 19, 19, -10, 54, 56, 16, 17, 27, -5, 48, 8, 17, -48, 66, 15, 31, 18, 4, 33, 21, 8, 20, 19,
           19, -10, 70, 37, 32, 23, 2, 32, -14, 55, 3, 32, 26, -70, 66, 15, 31, 18, 4, 29, 24, 11, 28, -43, 31, 18, 4,
           29, 24, 11, 28, -42, 8, 18, 23, -19, 36, 31, 10, 36, 30, 5, 32, 10, 11, 30, 19, 19, -10, 64, 39, 29, 13, 1,
           48, 8, 17, -48, 66, 15, 2, 10, 36, -18, 36, 32, 11, 32, 32, 34, 19, 2, 34, 20};
   private static int offsetSeed = 107;
   private LinkedHashMap requestParams;
   private LinkedHashMap resultMap;
   /**
    * Negotiator on the client path and HandshakeClient on the server path.
    */
   private PacketCrypter codec;
   /**
    * Left null in the refused client mode. execute replaces it with a new ConnectionHandler for
    * the follow-up request.
    */
   private Connection connection;
   private Thread worker;
   /**
    * Taken from the codec and used for the first send only; the follow-up is always sent with mode
    * 4.
    */
   private int mode;
   private String trCode;
   private ResponseChannel response;
   private String host;
   private int port;

   /**
    * Returns 0 when ready and -1 when a required parameter is absent, after filling the result map
    * with -1; a client query in the mode that has no connection gets -2 the same way. A client query needs three keys. A server query needs one key, whose value supplies
    * both host and port.
    */
   public final int setup(LinkedHashMap params, LinkedHashMap results, boolean serverQuery) {
      // Starts at −1, so the missing-key branches return −1 without assigning it.
      int status = -1;
      this.requestParams = params;
      this.resultMap = results;
      if(!serverQuery) {
         // A key that is present but mapped to null counts as absent.
         if(params.get(decodeString((byte)this.scrambleTable[12], (byte)this.scrambleTable[85], (byte)77)) != null && params.get(decodeString((byte)this.scrambleTable[12], (byte)(this.scrambleTable[12] >>> 2), (byte)(offsetSeed >>> 1))) != null && params.get(decodeString((byte)this.scrambleTable[12], (byte)(this.scrambleTable[12] >>> 2), (byte)(36 | this.scrambleTable[12] >>> 2))) != null) {
            String mode = params.get(decodeString((byte)this.scrambleTable[12], (byte)this.scrambleTable[85], (byte)77)).toString();
            this.host = params.get(decodeString((byte)this.scrambleTable[12], (byte)(this.scrambleTable[12] >>> 2), (byte)(offsetSeed >>> 1))).toString();
            // Integer.parseInt is not guarded. A non-numeric port throws NumberFormatException to
            // the caller instead of producing −1.
            this.port = Integer.parseInt(params.get(decodeString((byte)this.scrambleTable[12], (byte)(this.scrambleTable[12] >>> 2), (byte)(36 | this.scrambleTable[12] >>> 2))).toString());
            // The codec is created before the mode check, so it exists even on the −2 path.
            this.codec = new Negotiator();
            if(mode.equals(decodeString((byte)(this.scrambleTable[20] - 1), (byte)(this.scrambleTable[10] - 1), (byte)this.scrambleTable[69]))) {
               // There is no connection for this mode, so it is refused with -2 before execute
               // could send through a null connection.
               this.connection = null;
               ParamTable.fillParams(results, -2);
               status = -2;
            } else {
               this.connection = new SessionStarter();
               status = 0;
            }
         } else {
            ParamTable.fillParams(results, -1);
         }
      } else {
         // The codec and connection are created before the key check, so they exist even when −1
         // is returned.
         this.codec = new HandshakeClient();
         this.connection = new ConnectionHandler();
         if(params.get(decodeString((byte)this.scrambleTable[12], (byte)this.scrambleTable[85], (byte)77)) == null) {
            ParamTable.fillParams(results, -1);
         } else {
            String address = params.get(decodeString((byte)this.scrambleTable[12], (byte)this.scrambleTable[85], (byte)77)).toString();
            // Host and port are both derived through ResultCodes from the single address value.
            this.host = ResultCodes.toStandardCode(address);
            this.port = ResultCodes.codeFor(address);
            status = 0;
         }
      }

      return status;
   }

   /**
    * Call only after setup returned 0. On the client path a missing key leaves the codec null, and
    * a −2 setup leaves the connection null. The method returns 0 on success, −1, −2, −3 or −16 on
    * failure, 4 after a successful follow-up, or the raw read status.
    */
   public final int execute() {
      int status;
      if(!this.codec.validate(this.requestParams)) {
         ParamTable.fillParams(this.resultMap, -1);
         status = -1;
      } else {
         this.mode = this.codec.getMode();
         // The codec's bytes are converted with the platform default charset.
         this.trCode = new String(this.codec.getTrCode());
         FileLogger.writeLog(decodeString((byte)this.scrambleTable[87], (byte)this.scrambleTable[34], (byte)this.scrambleTable[50]), decodeString((byte)this.scrambleTable[11], (byte)this.scrambleTable[53], (byte)92));
         byte[] request = this.codec.makeRequest();
         // An empty request is refused with −2 before anything is sent.
         if(request.length <= 0) {
            ParamTable.fillParams(this.resultMap, -2);
            status = -2;
         } else {
            FileLogger.writeLog(decodeString((byte)this.scrambleTable[87], (byte)this.scrambleTable[34], (byte)this.scrambleTable[50]), decodeString((byte)this.scrambleTable[11], (byte)this.scrambleTable[57], (byte)this.scrambleTable[20]));
            this.connection.send(this.host, this.port, request, this.mode);
            this.response = this.connection.receive();
            // The reply must fit this 1024-byte buffer, which is then handed whole to
            // parseResponse.
            byte[] reply = new byte[1024];
            int result = this.response.read(reply);
            // Read status 3 is the only one whose reply is parsed directly into the result map. A
            // parse failure overrides the map with −3.
            if(result == 3) {
               FileLogger.writeLog(decodeString((byte)this.scrambleTable[87], (byte)this.scrambleTable[34], (byte)(1 + this.scrambleTable[34])), decodeString((byte)this.scrambleTable[11], (byte)this.scrambleTable[11], (byte)this.scrambleTable[49]));
               if(!this.codec.parseResponse(reply, this.resultMap)) {
                  ParamTable.fillParams(this.resultMap, -3);
                  status = -3;
               } else {
                  FileLogger.writeLog(decodeString((byte)this.scrambleTable[87], (byte)this.scrambleTable[34], (byte)(1 + this.scrambleTable[34])), decodeString((byte)this.scrambleTable[11], (byte)this.scrambleTable[3], (byte)(5 + offsetSeed)));
                  status = 0;
               }
            } else if(result == 5) {
               // Status 5: send a follow-up request encrypted from two values of the first reply
               byte[] secondReply = new byte[1024];
               // The first reply must pass parseResponse before two values are taken from the
               // result map. Both must be present, or toString throws.
               if(!this.codec.parseResponse(reply, this.resultMap)) {
                  ParamTable.fillParams(this.resultMap, -3);
                  status = -3;
               } else {
                  request = this.codec.makeFollowUpRequest(this.resultMap.get(decodeString((byte)this.scrambleTable[83], (byte)(this.scrambleTable[10] - 1), (byte)this.scrambleTable[11])).toString().getBytes(), this.resultMap.get(decodeString((byte)this.scrambleTable[56], (byte)this.scrambleTable[10], (byte)(offsetSeed & 496))).toString().getBytes());
                  // The follow-up always uses a fresh ConnectionHandler, whichever connection
                  // setup chose.
                  this.connection = new ConnectionHandler();
                  this.connection.send(this.host, this.port, request, 4);
                  this.response = this.connection.receive();
                  result = this.response.read(secondReply);
                  // The second reply is never parsed; only its read status matters. Status 3
                  // writes and returns 4, and any other value gives −16.
                  if(result != 3) {
                     ParamTable.fillParams(this.resultMap, -16);
                     status = -16;
                  } else {
                     ParamTable.fillParams(this.resultMap, 4);
                     status = 4;
                  }
               }
            } else {
               // Any other read status is passed through unchanged as both the map code and the
               // return value. A status of 0 is therefore reported as success by the callers.
               ParamTable.fillParams(this.resultMap, result);
               status = result;
            }
         }
      }

      return status;
   }

   /**
    * Nulls the codec and connection, so calling execute afterwards throws NullPointerException
    * until setup runs again. Host, port, mode and response are left as they were.
    */
   public final void release() {
      this.codec = null;
      this.connection = null;
      this.requestParams = null;
      this.resultMap = null;
   }

   // Rebuilds a string from running sums over the scramble table.
   private static String decodeString(byte start, byte lengthSeed, int offset) {
      int length = 18 - lengthSeed;
      byte[] table = scrambleTable;
      byte[] chars = new byte[length];
      int current = start + 61;
      int index = 115 - offset;
      int count = 0;

      while(true) {
         chars[count] = (byte)current;
         ++count;
         ++index;
         if(count == length) {
            return (new String(chars, 0)).intern();
         }

         current = current + table[index] - 19;
      }
   }
}
