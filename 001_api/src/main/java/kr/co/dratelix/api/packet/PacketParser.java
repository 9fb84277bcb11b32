/*
 * Splits a raw packet into named text fields and stores them in a LinkedHashMap supplied by the
 * caller. parse first records the message type. It then either writes three default entries, or
 * copies six fixed-width fields from bytes 4 to 43 and, depending on the packet type and message
 * type, adds numbered segments taken out through PacketCodec.extractField. Every key, the charset
 * name and the message-type constants come from decryptString, which rebuilds them from the static
 * offsets table at call time. The message type is kept in an instance field between parse and
 * parseByMessageType, so each parse call overwrites it.
 */
package kr.co.dratelix.api.packet;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import kr.co.dratelix.api.strings.PacketCodec;

public final class PacketParser {
   private PacketCodec splitter = new PacketCodec();
   /**
    * Set at the start of every parse call from the raw msgType bytes, and read later by
    * parseByMessageType to choose which extra segments to read.
    */
   private String messageType;
   /**
    * Serves two roles: decryptString walks it as a delta table, and several call sites read single
    * entries to build their arguments. For example, offsets[3] is 1, so offsets[3] - 1 yields 0.
    * Editing any entry therefore changes both the rebuilt strings and those computed arguments.
    */
   private static final short[] offsets = new short[]{102, -28, 89, 1, 155, 140, 170, 162, 137, 161, 158, 157, 153, 161, 158, 160, 138, 153, 159, 169, 164, 141, 172, 144, 169, 149, 172, 157, 140, 172, 158, 141, 174, 156, 151, 162, 163, -1719, 1648, 1718, 156, 151, 162, 163, 136, 167, 162, 149, 166, 163, 137, 162, 154, 176, 138, 159, 153, 172, 144, 169, 149, 144, 171, 151, 163, 145, 106, 138, 180, 132, 159, 169, 164, 144, 171, 151, 163, 145, 105, 159, 159, 136, 161, 158, 144, 171, 151, 163, 145, 104, 157, 157, 157, 144, 171, 151, 163, 145, 103, 147, 162, 169, 136, 172, 158, 161, 132, 178, 162, 148, 146, 162, 162, 137, 171, 159, 156, 174, 156, 162, 131, 159, 169, 164, 155, 143, 170, 138, 162, 154, 176, 138, 144, 171, 137, 161, 158, 152, 162, 136, 159, 169, 164, 161, 132, 162, 173, 144, 171, 143, 170, 161, 140, 156, 172, 164, 148, 161, 136, 167, 162, 149, 166, 155, 174, 143, 152, 165, 152, 169, 151, 173, 152, 161, 132, 172, 158, 136, 157, 157, 158, 162, 155, 140, 159, 159, 151, 172, 158, 151, 153, 161, 162, 160, 147, 155, 164, 142, 167, 161, 151, 136, 157, 157, 158, 156, 136, 157, 157, 158, 159, 159, 154, 145, 153, 161, 169, 146, 158, 160, 146, 149, 159, 169, 164, 176, 136, 178, 162, 148, 146, 159, 159, 150, 163, 145, 103, 144, 153, 160, 158, 170, 138, 161, 159, 170, 159, 159, 159, 150, 163, 145, 104, 159, 159, 150, 163, 145, 105, 159, 159, 150, 163, 145, 106, 164, 142, 164, 159, 158, 144, 153, 160, 158, 170, 138, 180, 140, 170, 136, 157, 157, 157, 163, 173, 139, 135, 187, 164, 136, 157, 157, 157, 165, 142, 170, 152, 143, 167, 152, 143, 159, 160, 157, 171, 136, 157, 157, 157, 164, 157, 153, 172, 144, 169, 149, 136, 157, 157, 157, 166, 143, 172, 144, 169, 149, 136, 157, 157, 157, 158, 172, 157, 140, 172, 158, 159, 153, 161, 169, 146, 158};
   /**
    * Holds 57, the code of the character '9', and only feeds argument arithmetic. For example,
    * salt | 192 is 249, and salt & 14 is 8, which gives decryptString a length of 12 - 8 = 4.
    */
   private static int salt = '9';

   /**
    * Returns false only when a charset name is rejected with UnsupportedEncodingException. Any
    * other exception, such as an out-of-range array copy on a short packet, reaches the caller.
    * Entries written before a failure stay in the map.
    */
   public final boolean parse(byte[] packet, LinkedHashMap<String, String> fields, int packetType, byte[] msgType) {
      // Uses the platform default charset, so the equals tests below only match if msgType decodes
      // to the same characters as the rebuilt constants.
      this.messageType = new String(msgType);
      // Type 6 writes defaults without reading packet at all.
      if(packetType == 6) {
         return putDefaults(fields);
      } else {
         try {
            // Runs for every type other than 6, before any segment parsing, so on those paths the
            // packet must be at least 44 bytes long.
            parseFixedFields(packet, fields);
            // Type 3, or a message type equal to the constant built from index 275, selects the
            // full 33-segment layout even when the type is 5. Only otherwise does type 5 reach the
            // message-type-specific layout, and every remaining type stops after the fixed fields
            // and returns true.
            return packetType == 3 || this.messageType.equals(decryptString(51152, (short)275, (short)6))?parseSegments(packet, fields):(packetType == 5?parseByMessageType(packet, fields):true);
         } catch (UnsupportedEncodingException ex) {
            return false;
         }
      }
   }

   /**
    * Copies six adjacent ranges 4, 6, 10, 10, 4 and 6 bytes wide, covering offsets 4 to 43; bytes
    * 0 to 3 are never read. Each range is decoded with the charset named by decryptString(51152,
    * 280, 6). A repeated key would replace the earlier value but keep its original position in the
    * LinkedHashMap.
    */
   private static boolean parseFixedFields(byte[] packet, LinkedHashMap<String, String> fields) throws UnsupportedEncodingException {
      byte[] temp = new byte[4];
      System.arraycopy(packet, 4, temp, 0, 4);
      // With offsets[3] equal to 1, the key arguments become i = 0 and j = 4. decryptString then
      // reads offsets[4] to offsets[10] and returns an 8-character key.
      fields.put(decryptString(51105, (short)(offsets[3] - 1), (byte)(offsets[3] - 1 + 4)), new String(temp, decryptString(51152, (short)280, (short)6)));
      temp = new byte[6];
      System.arraycopy(packet, 8, temp, 0, 6);
      fields.put(decryptString(51109, (short)207, (short)3), new String(temp, decryptString(51152, (short)280, (short)6)));
      temp = new byte[10];
      System.arraycopy(packet, 14, temp, 0, 10);
      fields.put(decryptString(51105, (short)290, (short)5), new String(temp, decryptString(51152, (short)280, (short)6)));
      temp = new byte[10];
      System.arraycopy(packet, 24, temp, 0, 10);
      fields.put(decryptString(51107, (short)233, (byte)offsets[3]), new String(temp, decryptString(51152, (short)280, (short)6)));
      temp = new byte[4];
      System.arraycopy(packet, 34, temp, 0, 4);
      fields.put(decryptString(51107, (short)266, (short)2), new String(temp, decryptString(51152, (short)280, (short)6)));
      temp = new byte[6];
      System.arraycopy(packet, 38, temp, 0, 6);
      fields.put(decryptString(51105, (short)offsets[107], (short)4), new String(temp, decryptString(51152, (short)280, (short)6)));
      return true;
   }

   /**
    * Reads segments 1 to 33 in order, passing the full packet length each time; how a segment is
    * located is up to PacketCodec.extractField. Segments 1 to 5 use the same key arguments as
    * parseByMessageType, and segments 1 to 3 also match putDefaults, so those entries get the same
    * names whichever path runs.
    */
   private static boolean parseSegments(byte[] packet, LinkedHashMap<String, String> fields) throws UnsupportedEncodingException {
      int length1 = packet.length;
      byte[] bValue = PacketCodec.extractField(packet, length1, 1);
      fields.put(decryptString(51107, (short)128, (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 2);
      fields.put(decryptString(51107, (short)offsets[2], (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 3);
      fields.put(decryptString(51107, (short)80, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 4);
      fields.put(decryptString(51107, (short)69, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 5);
      fields.put(decryptString(51107, (short)salt, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 6);
      // Here offsets[0] - 1 is 101, and 101 & 31 is 5. The key is therefore 12 - 5 = 7 characters
      // long, with deltas read from table positions 105 to 110.
      fields.put(decryptString(51105, (short)(offsets[0] - 1), (byte)(offsets[0] - 1 & 31)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 7);
      fields.put(decryptString(51112, (short)45, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 8);
      fields.put(decryptString(51124, (short)332, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 9);
      fields.put(decryptString(51124, (short)51, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 10);
      // The keys for segments 7 and 10 use the same arguments as segments 8 and 6 in the third
      // branch of parseByMessageType, so both paths fill those entries from different segment
      // numbers.
      fields.put(decryptString(51122, (short)7, (short)7), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 11);
      fields.put(decryptString(51122, (short)306, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 12);
      fields.put(decryptString(51112, (short)95, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 13);
      // Same key arguments as segment 6 in the first branch of parseByMessageType.
      fields.put(decryptString(51105, (short)offsets[285], (short)7), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 14);
      fields.put(decryptString(51105, (short)offsets[19], (short)7), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 15);
      fields.put(decryptString(51116, (short)(offsets[66] + 1), (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 16);
      fields.put(decryptString(51105, (short)(offsets[69] + 1), (byte)(offsets[69] + 1 & 31)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 17);
      fields.put(decryptString(51110, (short)215, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 18);
      fields.put(decryptString(51121, (short)113, (short)4), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 19);
      fields.put(decryptString(51106, (short)11, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 20);
      // salt | 6 gives 63, and 63 & 5 gives 5, so the key's table walk starts at offsets[67] and
      // the key is 7 characters long.
      fields.put(decryptString(51105, (short)(salt | 6), (byte)((salt | 6) & 5)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 21);
      fields.put(decryptString(51109, (short)36, (byte)(offsets[3] + 1)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 22);
      fields.put(decryptString(51124, (short)327, (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 23);
      fields.put(decryptString(51124, (short)22, (byte)(offsets[3] - 1)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 24);
      fields.put(decryptString(51109, (short)75, (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 25);
      fields.put(decryptString(51124, (short)221, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 26);
      fields.put(decryptString(51122, (short)offsets[18], (byte)(offsets[18] & 4)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 27);
      fields.put(decryptString(51109, (short)227, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 28);
      fields.put(decryptString(51109, (short)243, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 29);
      fields.put(decryptString(51109, (short)(salt | 192), (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 30);
      fields.put(decryptString(51109, (short)(salt | 198), (byte)((salt | 198) & 5)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 31);
      fields.put(decryptString(51106, (short)190, (short)4), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 32);
      fields.put(decryptString(51107, (short)offsets[125], (byte)(offsets[125] & 20)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 33);
      fields.put(decryptString(51104, (short)120, (short)3), new String(bValue, decryptString(51152, (short)280, (short)6)));
      // Always true; the bytes returned by extractField are not checked here.
      return true;
   }

   /**
    * Always reads segments 1 to 5, then takes at most one branch by comparing messageType with
    * rebuilt constants. A message type matching none of them leaves just those five segments. This
    * is an instance method because it reads messageType, which parse sets beforehand.
    */
   private boolean parseByMessageType(byte[] packet, LinkedHashMap<String, String> fields) throws UnsupportedEncodingException {
      int length1 = packet.length;
      byte[] bValue = PacketCodec.extractField(packet, length1, 1);
      fields.put(decryptString(51107, (short)128, (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 2);
      fields.put(decryptString(51107, (short)offsets[2], (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 3);
      fields.put(decryptString(51107, (short)80, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 4);
      fields.put(decryptString(51107, (short)69, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      bValue = PacketCodec.extractField(packet, length1, 5);
      fields.put(decryptString(51107, (short)salt, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
      // This branch reads segments 6 to 10.
      if(this.messageType.equals(decryptString(51152, (short)322, (short)6))) {
         bValue = PacketCodec.extractField(packet, length1, 6);
         fields.put(decryptString(51105, (short)offsets[285], (short)7), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 7);
         fields.put(decryptString(51112, (short)(salt | 260), (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 8);
         fields.put(decryptString(51110, (short)(salt & 87), (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 9);
         fields.put(decryptString(51112, (short)296, (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 10);
         fields.put(decryptString(51112, (short)261, (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
      } else if(this.messageType.equals(decryptString(51152, (short)285, (short)6)) || this.messageType.equals(decryptString(51152, (short)312, (short)6)) || this.messageType.equals(decryptString(51152, (short)197, (short)6)) || this.messageType.equals(decryptString(51152, (short)301, (short)6))) {
         bValue = PacketCodec.extractField(packet, length1, 7);
         fields.put(decryptString(51106, (short)190, (short)4), new String(bValue, decryptString(51152, (short)280, (short)6)));
      } else if(this.messageType.equals(decryptString(51152, (short)202, (short)6))) {
         bValue = PacketCodec.extractField(packet, length1, 6);
         fields.put(decryptString(51122, (short)7, (short)7), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 7);
         fields.put(decryptString(51122, (short)offsets[233], (byte)(offsets[233] & 11)), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 8);
         fields.put(decryptString(51112, (short)45, (short)5), new String(bValue, decryptString(51152, (short)280, (short)6)));
         bValue = PacketCodec.extractField(packet, length1, 9);
         fields.put(decryptString(51116, (short)offsets[48], (byte)(salt & 14)), new String(bValue, decryptString(51152, (short)280, (short)6)));
      } else if(this.messageType.equals(decryptString(51152, (short)offsets[146], (short)6))) {
         bValue = PacketCodec.extractField(packet, length1, 6);
         // salt | 128 is 185, so the key's table walk starts at offsets[189].
         fields.put(decryptString(51116, (short)(salt | 128), (short)6), new String(bValue, decryptString(51152, (short)280, (short)6)));
      }

      // Returns true on every branch, including when no message type matched.
      return true;
   }

   /**
    * Writes fixed values under the first three keys used by both segment parsers and reads no
    * packet bytes, so the map gains at most three entries.
    */
   private static boolean putDefaults(LinkedHashMap<String, String> fields) {
      fields.put(decryptString(51107, (short)128, (short)6), decryptString(51173, (short)86, (byte)(salt & 14)));
      // offsets[3] - 1 is 0, so base is 0, i is 0 | 33 = 33 and j is 33 >>> 2 = 8. That gives a
      // 4-character value whose table walk starts at offsets[37].
      fields.put(decryptString(51107, (short)offsets[2], (short)5), decryptString(offsets[3] - 1, (short)(offsets[3] - 1 | 33), (byte)((short)(offsets[3] - 1 | 33) >>> 2)));
      // The third entry is set to the empty string rather than a rebuilt value.
      fields.put(decryptString(51107, (short)80, (short)5), "");
      return true;
   }

   // Decodes an obfuscated string: each next char adds a delta from the offsets table.
   private static String decryptString(int base, short i, short j) {
      byte len = 12;
      int i1 = i;
      short[] array = offsets;
      i1 += 4;
      int len1 = len - j;
      char[] data = new char[len1];
      len1--;
      // The running value is an int narrowed to char on each store, so it wraps modulo 65536
      // instead of failing. For example, i = 275 and j = 6 give 6 characters built from
      // offsets[279] to offsets[283].
      int xor = 51221 - base;

      // There is no loop condition; the only exit is the return once k reaches the last index. The
      // table is therefore read once after each store except the last.
      for(int k = 0; ; ++k) {
         data[k] = (char)xor;
         if(k == len1) {
            // intern returns the pooled instance, so equal results from repeated calls share one
            // String object.
            return (new String(data)).intern();
         }
         xor += array[i1++] - 157;
      }
   }
}
