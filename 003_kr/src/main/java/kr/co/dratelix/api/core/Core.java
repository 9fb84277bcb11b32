/*
 * Runs one request/response exchange. init picks a spec and protocol pair, server or CAT, and
 * takes host and port from Define or from the request map. executeTransaction then validates the
 * request, builds it and encrypts it when isKp10 matches, sends it, receives the reply and parses
 * it into the response map. Each failure fills the response map through ErrorMessage.fillResultMap
 * and returns the same code. Calls go init, then executeTransaction, then reset.
 */
package kr.co.dratelix.api.core;

import java.util.HashMap;

import kr.co.dratelix.api.catsocket.CatProcess;
import kr.co.dratelix.api.catspec.CatSpecProcess;
import kr.co.dratelix.api.common.Define;
import kr.co.dratelix.api.common.ErrorMessage;
import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.common.Util;
import kr.co.dratelix.api.interfaces.ProtocolInterface;
import kr.co.dratelix.api.interfaces.SocketData;
import kr.co.dratelix.api.interfaces.SpecInterface;
import kr.co.dratelix.api.security.DataEnc;
import kr.co.dratelix.api.serversocket.ServerProcess;
import kr.co.dratelix.api.serverspec.ServerSpecProcess;

public class Core {
   private SpecInterface spec;
   private ProtocolInterface protocol;
   private String host;
   private int port;
   private int mode;
   private DataEnc dataEncryptor = new DataEnc();
   private SocketData socketData;
   private HashMap requestMap;
   private HashMap responseMap;
   private String connectionMode;

   /**
    * The server path sets spec and protocol before checking con_mode. The CAT path needs con_mode,
    * con_info1 (host) and con_info2 (port as a decimal string); a missing key fills -1.
    */
   public final int init(HashMap reqMap, HashMap resMap, boolean serverQuery) {
      this.requestMap = reqMap;
      this.responseMap = resMap;
      if(serverQuery) {
         this.spec = new ServerSpecProcess();
         this.protocol = new ServerProcess();
         if(reqMap.get("con_mode") == null) {
            ErrorMessage.fillResultMap(resMap, -1);
            return -1;
         }

         String con_mode = (String)reqMap.get("con_mode");
         this.host = Define.getHost(con_mode);
         this.port = Define.getPort(con_mode);
      } else {
         if(reqMap.get("con_mode") == null || reqMap.get("con_info1") == null || reqMap.get("con_info2") == null) {
            ErrorMessage.fillResultMap(resMap, -1);
            return -1;
         }

         this.spec = new CatSpecProcess();
         String connection_mode = (String)reqMap.get("con_mode");
         this.host = (String)reqMap.get("con_info1");
         // A non-numeric con_info2 throws NumberFormatException out of init.
         this.port = Integer.parseInt((String)reqMap.get("con_info2"));
         if(connection_mode.equals("SERIAL")) {
            // There is no serial transport here: SERIAL is refused as a con_mode error.
            this.protocol = null;
            ErrorMessage.fillResultMap(resMap, -2);
            return -2;
         } else {
            this.protocol = new CatProcess();
         }
      }

      return 0;
   }

   /**
    * init must have returned 0 first, so that spec, protocol, host and port are set.
    */
   public final int executeTransaction() {
      if(!this.spec.validate(this.requestMap)) {
         ErrorMessage.fillResultMap(this.responseMap, -1);
         return -1;
      } else {
         MakeLog.writeLog("[POS->JAR]", "=== CheckReqSpec OK");
         // The mode is read from the spec after validation and passed to every send in the first
         // exchange.
         this.mode = this.spec.getMode();
         byte[] encData = new byte[0];
         byte[] requestData = this.spec.makeRequest();
         if(requestData.length <= 0) {
            ErrorMessage.fillResultMap(this.responseMap, -2);
            return -2;
         } else {
            MakeLog.writeLog("[POS->JAR]", "=== MakeReqSpec OK");
            // Only data that isKp10 accepts is encrypted before sending. If encryption
            // throws, encData stays empty and that empty array is sent.
            if(Util.isKp10(requestData)) {
               try {
                  encData = this.dataEncryptor.encrypt(requestData);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               this.protocol.send(this.host, this.port, encData, this.mode);
            } else {
               this.protocol.send(this.host, this.port, requestData, this.mode);
            }

            MakeLog.writeLog("[POS->JAR]", "=== svProcess setData OK");
            // The socket is taken from the protocol after send, and receive fills a 4096-byte
            // buffer.
            this.socketData = this.protocol.getSocket();
            byte[] recvData1 = new byte[4096];
            int result = this.socketData.receive(recvData1);
            // Result 3 returns 0 on a good parse without calling fillResultMap, or -3 on a failed
            // parse.
            if(result == 3) {
               MakeLog.writeLog("[JAR->KCP]", "=== ServerQuery OK");
               if(!this.spec.parseResponse(recvData1, this.responseMap)) {
                  ErrorMessage.fillResultMap(this.responseMap, -3);
                  return -3;
               } else {
                  MakeLog.writeLog("[JAR->KCP]", "=== MakeResMap OK");
                  return 0;
               }
            } else if(result == 5) {
               // A follow-up request built from the approval number and date goes to the server.
               byte[] recvData2 = new byte[4096];
               if(!this.spec.parseResponse(recvData1, this.responseMap)) {
                  ErrorMessage.fillResultMap(this.responseMap, -3);
                  return -3;
               } else {
                  String procCode = (String)this.requestMap.get("proc_code");
                  // For A11 codes, unless fallback is "03" or "04", this returns -12 without
                  // filling a result, although parseResponse has already written to responseMap.
                  if(procCode.substring(0, 3).equals("A11") && !((String)this.requestMap.get("fallback")).equals("03") && !((String)this.requestMap.get("fallback")).equals("04")) {
                     return -12;
                  } else {
                     byte[] app_no = ((String)this.responseMap.get("app_no")).getBytes();
                     byte[] tx_dt = ((String)this.responseMap.get("tx_dt")).getBytes();
                     byte[] followData = this.spec.makeFollowUpRequest(app_no, tx_dt);
                     // A new ServerProcess is used whichever path init took, with the same host
                     // and port and mode 4.
                     this.protocol = new ServerProcess();
                     if(Util.isKp10(followData)) {
                        try {
                           encData = this.dataEncryptor.encrypt(followData);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        this.protocol.send(this.host, this.port, encData, 4);
                     } else {
                        this.protocol.send(this.host, this.port, followData, 4);
                     }

                     this.socketData = this.protocol.getSocket();
                     // The follow-up reply must also give 3, or -16 is filled and returned;
                     // success fills and returns 4.
                     if(this.socketData.receive(recvData2) != 3) {
                        ErrorMessage.fillResultMap(this.responseMap, -16);
                        return -16;
                     } else {
                        ErrorMessage.fillResultMap(this.responseMap, 4);
                        return 4;
                     }
                  }
               }
            } else {
               // Any other receive code is filled and returned unchanged.
               ErrorMessage.fillResultMap(this.responseMap, result);
               return result;
            }
         }
      }
   }

   /**
    * host, port and mode are kept. init must run again before executeTransaction, which would
    * otherwise hit a null spec.
    */
   public final void reset() {
      this.spec = null;
      this.protocol = null;
      this.requestMap = null;
      this.responseMap = null;
   }
}
