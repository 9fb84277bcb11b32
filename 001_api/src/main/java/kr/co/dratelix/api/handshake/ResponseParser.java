/*
 * Splits a response byte array into named text fields and stores them in a LinkedHashMap that the
 * caller supplies. parse first copies fourteen header fields from fixed byte offsets. It then uses
 * resType to pull numbered body fields through PacketCodec.extractField. For type 2 the response
 * code decides which fields follow, and for type 3 it decides whether field 27 goes through
 * Digester. decodeString rebuilds every map key and the charset name at run time from the static
 * stringTable and offsetBase, and the private parseHeader and parseTypeOne/Two/Three methods
 * repeat the same layouts.
 */
package kr.co.dratelix.api.handshake;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import kr.co.dratelix.api.crypto.Digester;
import kr.co.dratelix.api.strings.PacketCodec;

/**
 * 응답 전문 파서
 * 
 * 응답 전문의 각 필드를 파싱하여 LinkedHashMap 에 담는 클래스
 *
 */

public final class ResponseParser {
	
	private PacketCodec reader;
	/**
	 * Set from rescd at the start of every parse call and compared with decoded codes later in
	 * that same call, by the type 2 and type 3 branches and by parseTypeTwo and parseTypeThree. It
	 * lives on the instance, so a second parse on the same object replaces it. One parser should
	 * therefore not run two parses at once.
	 */
	private String responseCode;
	
	public ResponseParser() {
		this.reader = new PacketCodec(); 
	}
	
	/**
	 * 전문 타입에 따른 전문 파싱 수행
	 * @param res 응답 전문
	 * @param retObj 파싱 결과를 담을 맵
	 * @param resType 전문 타입 (1, 2, 3)
	 * @param rescd 응답 코드
	 * @return 문자셋 오류 시 false
	 */
	public final boolean parse(byte[] res, LinkedHashMap<String, String> retObj, int resType, byte[] rescd) {
		
		// Decoded with the platform default charset, not the charset used for the fields. A null
		// rescd throws NullPointerException here, before the try block, so it never becomes a
		// false result.
		responseCode = new String(rescd);
		
		// Only UnsupportedEncodingException is caught. Other exceptions reach the caller instead
		// of producing false, for example IndexOutOfBoundsException from an array too short for
		// the fixed offsets below.
		try {
		
			/*	HEAD	*/
			
			byte[] head1 = new byte[4];
			// Header fields sit at fixed byte offsets, and byte 0 is never copied. Each field gets
			// its own array so the String constructor sees exactly its bytes. The last field ends
			// at index 105, so res must hold at least 106 bytes or System.arraycopy throws.
			System.arraycopy(res, 1, head1, 0, 4);
			// Every call rebuilds the charset name from the same arguments: offsetBase | 0x10 (224
			// | 16 = 240), a first-byte argument of 50 and a length argument of stringTable[17].
			// If the JVM does not know that name, this first value throws before put runs, so a
			// false result leaves retObj untouched by this call.
			retObj.put(decodeString((short) 373, stringTable[73], stringTable[208]),
					new String(head1, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head2 = new byte[1];
			// A one-byte field at index 5; indexes 6 to 9 are passed over before the next field.
			System.arraycopy(res, 5, head2, 0, 1);
			retObj.put(decodeString((short) 206, stringTable[178], stringTable[34]),
					new String(head2, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head3 = new byte[1];
			// Index 10, again a single byte; indexes 11 to 14 are not read.
			System.arraycopy(res, 10, head3, 0, 1);
			// The start argument offsetBase & 0x380 is 224 & 896 = 128. offsetBase is a non-final
			// static, so assigning it would change this key, most other keys and the charset name
			// together.
			retObj.put(decodeString((short) (offsetBase & 0x380), stringTable[208], stringTable[34]),
					new String(head3, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head4 = new byte[1];
			// Index 15. From here on the fields run back to back with no gaps: 16 to 27, 28 to 31,
			// 32 to 43, 44 to 47, and so on up to 100 to 105.
			System.arraycopy(res, 15, head4, 0, 1);
			// stringTable[1] - 1 is computed as an int and then cast to short, so this key depends
			// on a table entry rather than on a literal.
			retObj.put(decodeString((short) (stringTable[1] - 1), stringTable[23], stringTable[208]),
					new String(head4, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head5 = new byte[12];
			System.arraycopy(res, 16, head5, 0, 12);
			retObj.put(decodeString((short) 284, stringTable[116], stringTable[74]),
					new String(head5, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head6 = new byte[4];
			System.arraycopy(res, 28, head6, 0, 4);
			// A byte from stringTable can be passed as start because byte widens to short. A
			// negative entry would give a start below zero, which moves the first read in
			// decodeString above index 504.
			retObj.put(decodeString(stringTable[61], stringTable[116], stringTable[43]),
					new String(head6, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head7 = new byte[12];
			System.arraycopy(res, 32, head7, 0, 12);
			retObj.put(decodeString(stringTable[34], stringTable[43], stringTable[208]),
					new String(head7, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head8 = new byte[4];
			System.arraycopy(res, 44, head8, 0, 4);
			retObj.put(decodeString((short) 86, stringTable[43], stringTable[17]),
					new String(head8, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head9 = new byte[4];
			System.arraycopy(res, 48, head9, 0, 4);
			// offsetBase | 0x115 is 224 | 277 = 501, so decodeString sets index to 504 - 501 = 3
			// and reads its differences from index 4 on.
			retObj.put(decodeString((short) (offsetBase | 0x115), stringTable[74], stringTable[34]),
					new String(head9, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head10 = new byte[6];
			System.arraycopy(res, 52, head10, 0, 6);
			// offsetBase | 0x16 is 224 | 22 = 246.
			retObj.put(decodeString((short) (offsetBase | 0x16), stringTable[208], stringTable[208]),
					new String(head10, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head11 = new byte[10];
			System.arraycopy(res, 58, head11, 0, 10);
			retObj.put(decodeString(stringTable[7], stringTable[74], stringTable[208]),
					new String(head11, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head12 = new byte[16];
			// Two 16-byte fields follow, at 68 to 83 and 84 to 99.
			System.arraycopy(res, 68, head12, 0, 16);
			retObj.put(decodeString((short) 301, stringTable[208], stringTable[17]),
					new String(head12, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head13 = new byte[16];
			System.arraycopy(res, 84, head13, 0, 16);
			retObj.put(decodeString((short) 144, stringTable[116], stringTable[116]),
					new String(head13, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			byte[] head14 = new byte[6];
			// Last header field, bytes 100 to 105; 100 + 6 = 106 is the header length that
			// parseHeader reports.
			System.arraycopy(res, 100, head14, 0, 6);
			retObj.put(decodeString((short) 357, stringTable[74], stringTable[34]),
					new String(head14, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
	
			// resType picks the body layout. Any value other than 1, 2 or 3 leaves only the
			// fourteen header entries and still returns true.
			if( resType == 1 ) {
			
				// The whole array and its length go to PacketCodec.extractField together with a
				// field number; no slice starting after byte 106 is made here.
				int resLen = res.length;
				
				// Fields 1 to 5 use the same five keys and decoding arguments in all three body
				// types, so with a fresh map they always come right after the header. If retObj is
				// reused, put replaces the values but LinkedHashMap keeps each key's first
				// position.
				retObj.put(decodeString((short) 396, stringTable[116], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 1), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 420, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 2), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 426, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 3), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 439, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 4), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 445, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 5), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// The key built from (109, stringTable[74], stringTable[40]) holds field 6 here.
				// In two of the type 2 cases it holds field 7, and in type 3 it holds field 12, so
				// the same key carries a different field number depending on the type.
				retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
						new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 216, stringTable[4], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 178, stringTable[17], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString(stringTable[13], stringTable[4], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// Field 10 is not read for type 1; the numbering jumps from 9 to 11.
				retObj.put(decodeString((short) 414, stringTable[178], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 262, stringTable[4], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 12), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 121, stringTable[73], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 13), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 350, stringTable[73], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 14), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// Fields 15 to 17 are skipped, so type 1 stores fifteen body entries: 1 to 9, 11
				// to 14, 18 and 19.
				retObj.put(decodeString((short) 173, stringTable[64], stringTable[34]),
						new String(PacketCodec.extractField(res, resLen, 18), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 81, stringTable[64], stringTable[4]),
						new String(PacketCodec.extractField(res, resLen, 19), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			
			} else if (resType == 2) {
				
				// Type 2 always stores fields 1 to 5. Further fields are read only for four
				// recognised response codes.
				int resLen = res.length;
				
				retObj.put(decodeString((short) 396, stringTable[116], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 1), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 420, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 2), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 426, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 3), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 439, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 4), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 445, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 5), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
				/*
				 *  응답 코드 별로 후속 필드 처리
				 */
		
				if(new String(this.responseCode).equals(decodeString((short) 344, (short) 51, stringTable[17]))) {
					
					// First code, decoded from (344, 51, stringTable[17]): fields 6 to 8 follow.
					// The tests run in this order and each decodes its code again, so the first
					// match wins and the later ones are not evaluated.
					retObj.put(decodeString((short) 61, stringTable[116], stringTable[17]),
							new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString((short) 360, stringTable[20], stringTable[4]),
							new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString((short) 382, stringTable[43], stringTable[43]),
							new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			
				} else if (new String(this.responseCode).equals(decodeString((short) 387, (short) 51, stringTable[17]))) {
				
					// Second code (start 387): only field 6 is stored, under a key no other case
					// uses.
					retObj.put(decodeString((short) 317, stringTable[36], stringTable[208]),
							new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			
				} else if (new String(this.responseCode).equals(decodeString((short) 183, (short) 51, stringTable[17]))) {
				
					// Third code (start 183): seven entries, fields 6 to 12.
					retObj.put(decodeString(stringTable[0], stringTable[178], stringTable[34]),
							new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
							new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString((short) 456, stringTable[25], stringTable[17]),
							new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString((short) 193, stringTable[25], stringTable[74]),
							new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString((short) 433, stringTable[116], stringTable[34]),
							new String(PacketCodec.extractField(res, resLen, 10), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					retObj.put(decodeString(stringTable[64], stringTable[116], stringTable[40]),
							new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					// offsetBase >>> 2 is 224 / 4 = 56.
					retObj.put(decodeString((short) (offsetBase >>> 2), stringTable[116], stringTable[43]),
							new String(PacketCodec.extractField(res, resLen, 12), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			
				} else { // 네 번째 응답 코드인 경우에만 후속 필드 처리
				
					// Reached for every code that is not one of the first three. The fourth code
					// is tested inside, and a code matching none of the four stores nothing beyond
					// field 5.
					String code = new String(this.responseCode);
					// start is 224 | 0x1b = 251.
					short start = (short) (offsetBase | 0x1b);
					// start & 0x37 is 251 & 55 = 51, the same charStart the other three tests pass
					// as a literal. All four codes therefore share charStart and length argument
					// and differ only in start.
					if (code.equals(decodeString(start, (byte) (start & 0x37), stringTable[17]))) {
						// Fields 6 and 7 use the same keys as in the third-code case. Field 8 here
						// goes under the key used for field 10 there, and fields 9 to 11 get keys
						// of their own.
						retObj.put(decodeString(stringTable[0], stringTable[178], stringTable[34]),
								new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
						retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
								new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
						retObj.put(decodeString((short) 433, stringTable[116], stringTable[34]),
								new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
						retObj.put(decodeString((short) 105, stringTable[74], stringTable[116]),
								new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
						retObj.put(decodeString((short) 339, stringTable[74], stringTable[64]),
								new String(PacketCodec.extractField(res, resLen, 10), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
						// offsetBase | 0xb is 224 | 11 = 235.
						retObj.put(decodeString((short) (offsetBase | 0xb), stringTable[36], stringTable[64]),
								new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
					}
				}
			
			} else if (resType == 3) {
		
				// Type 3 reads every field from 1 to 37 with no gaps; only how field 27 is stored
				// depends on the response code.
				int resLen = res.length;
		
				retObj.put(decodeString((short) 396, stringTable[116], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 1), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 420, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 2), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 426, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 3), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 439, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 4), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 445, stringTable[116], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 5), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// From field 6 on the keys differ from types 1 and 2, except field 12 and field
				// 25. Those reuse the (109, …) key from type 1 and the (stringTable[0], …) key
				// from type 2.
				retObj.put(decodeString((short) 468, stringTable[4], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 199, stringTable[175], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 451, stringTable[175], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// offsetBase | 0x109 is 224 | 265 = 489.
				retObj.put(decodeString((short) (offsetBase | 0x109), stringTable[178], stringTable[40]),
						new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// offsetBase - 2 is 222.
				retObj.put(decodeString((short) (offsetBase - 2), stringTable[178], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 10), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 409, stringTable[4], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
						new String(PacketCodec.extractField(res, resLen, 12), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 71, stringTable[74], stringTable[40]),
						new String(PacketCodec.extractField(res, resLen, 13), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 155, stringTable[23], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 14), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 115, stringTable[74], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 15), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// The table entry is negated before the short cast. A positive entry gives a
				// negative start, so decodeString begins reading above index 504.
				retObj.put(decodeString((short) -stringTable[71], stringTable[17], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 16), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 403, stringTable[25], stringTable[34]),
						new String(PacketCodec.extractField(res, resLen, 17), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// offsetBase | 0x105 is 224 | 261 = 485.
				retObj.put(decodeString((short) (offsetBase | 0x105), stringTable[43], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 18), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 166, stringTable[74], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 19), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// stringTable[127] - 1 makes this key depend on that table byte as well as on the
				// difference entries read later.
				retObj.put(decodeString((short) (stringTable[127] - 1), stringTable[208], stringTable[116]),
						new String(PacketCodec.extractField(res, resLen, 20), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 211, stringTable[175], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 21), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 479, stringTable[175], stringTable[96]),
						new String(PacketCodec.extractField(res, resLen, 22), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// offsetBase & 0x3b8 is 224 & 952 = 160.
				retObj.put(decodeString((short) (offsetBase & 0x3b8), stringTable[208], stringTable[17]),
						new String(PacketCodec.extractField(res, resLen, 23), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 296, stringTable[175], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 24), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString(stringTable[0], stringTable[178], stringTable[34]),
						new String(PacketCodec.extractField(res, resLen, 25), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 97, stringTable[36], stringTable[96]),
						new String(PacketCodec.extractField(res, resLen, 26), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				
				// Two response codes get special handling for field 27. Both are decoded with
				// (byte) -stringTable[65] as charStart, which widens back to short on the call.
				// One has start offsetBase | 0x10e (224 | 270 = 494) and the other start 149.
				if ( decodeString((short) (offsetBase | 0x10e), (byte) -stringTable[65], stringTable[17]).equals(new String(responseCode)) || decodeString((short) 149, (byte) -stringTable[65], stringTable[17]).equals(new String(responseCode)) ) {
				
					// A new Digester is created on each call, and only on this branch.
					Digester digester = new Digester();
					// Field 27 is first turned into text with the same charset, then passed to
					// digester.convert. The result's toString is what is stored, so for these two
					// codes the key holds the converted form rather than the raw field.
					retObj.put(decodeString((short) 47, stringTable[36], stringTable[34]),
							digester.convert(new String(PacketCodec.extractField(res, resLen, 27), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17]))).toString());
				} else {
				
					// For any other code the plain text of field 27 goes under the same key, so
					// the key's place in the map is the same either way.
					retObj.put(decodeString((short) 47, stringTable[36], stringTable[34]),
							new String(PacketCodec.extractField(res, resLen, 27), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				}
				// Fields 28 to 37 follow whatever the response code is.
				retObj.put(decodeString((short) 326, stringTable[36], stringTable[43]),
						new String(PacketCodec.extractField(res, resLen, 28), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 311, stringTable[36], stringTable[74]),
						new String(PacketCodec.extractField(res, resLen, 29), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 136, stringTable[96], stringTable[116]),
						new String(PacketCodec.extractField(res, resLen, 30), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// Fields 31 to 34 share their second and third decoding arguments and differ only
				// in start: 290, 274, 268 and 257.
				retObj.put(decodeString((short) 290, stringTable[208], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 31), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 274, stringTable[208], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 32), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 268, stringTable[208], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 33), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 257, stringTable[208], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 34), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 391, stringTable[14], stringTable[40]),
						new String(PacketCodec.extractField(res, resLen, 35), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				retObj.put(decodeString((short) 462, stringTable[14], stringTable[208]),
						new String(PacketCodec.extractField(res, resLen, 36), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
				// Last type 3 field, number 37.
				retObj.put(decodeString((short) 367, stringTable[116], stringTable[34]),
						new String(PacketCodec.extractField(res, resLen, 37), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
			}
		} catch (UnsupportedEncodingException e) {
			// Every new String here uses the same charset name. If that name is unsupported, the
			// very first header conversion throws and ends the parse here.
			return false;
		}
	
		// Returned once the header and the chosen body fields are stored. It does not show whether
		// resType or the response code matched anything.
		return true;
	}


	/*	전문 타입에 따른 전문의 파싱을 수행	*/
	
	/**
	 * 응답전문 공통부의 각 항목별로 파싱을 수행
	 * @param res 응답 전문
	 * @param retObj 파싱 결과를 담을 맵
	 * @return 공통부 길이
	 */
	private static int parseHeader(byte[] res, LinkedHashMap<String, String> retObj) throws UnsupportedEncodingException {
		/*	HEAD	*/
		byte[] head1 = new byte[4];
		// Same fourteen fields, offsets and keys as the head block of parse. It declares
		// UnsupportedEncodingException instead of catching it, so its caller gets the exception
		// rather than false.
		System.arraycopy(res, 1, head1, 0, 4);
		retObj.put(decodeString((short) 373, stringTable[73], stringTable[208]),
				new String(head1, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head2 = new byte[1];
		System.arraycopy(res, 5, head2, 0, 1);
		retObj.put(decodeString((short) 206, stringTable[178], stringTable[34]),
				new String(head2, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head3 = new byte[1];
		System.arraycopy(res, 10, head3, 0, 1);
		retObj.put(decodeString((short) (offsetBase & 0x380), stringTable[208], stringTable[34]),
				new String(head3, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head4 = new byte[1];
		System.arraycopy(res, 15, head4, 0, 1);
		retObj.put(decodeString((short) (stringTable[1] - 1), stringTable[23], stringTable[208]),
				new String(head4, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head5 = new byte[12];
		System.arraycopy(res, 16, head5, 0, 12);
		retObj.put(decodeString((short) 284, stringTable[116], stringTable[74]),
				new String(head5, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head6 = new byte[4];
		System.arraycopy(res, 28, head6, 0, 4);
		retObj.put(decodeString(stringTable[61], stringTable[116], stringTable[43]),
				new String(head6, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head7 = new byte[12];
		System.arraycopy(res, 32, head7, 0, 12);
		retObj.put(decodeString(stringTable[34], stringTable[43], stringTable[208]),
				new String(head7, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head8 = new byte[4];
		System.arraycopy(res, 44, head8, 0, 4);
		retObj.put(decodeString((short) 86, stringTable[43], stringTable[17]),
				new String(head8, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head9 = new byte[4];
		System.arraycopy(res, 48, head9, 0, 4);
		retObj.put(decodeString((short) (offsetBase | 0x115), stringTable[74], stringTable[34]),
				new String(head9, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head10 = new byte[6];
		System.arraycopy(res, 52, head10, 0, 6);
		retObj.put(decodeString((short) (offsetBase | 0x16), stringTable[208], stringTable[208]),
				new String(head10, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head11 = new byte[10];
		System.arraycopy(res, 58, head11, 0, 10);
		retObj.put(decodeString(stringTable[7], stringTable[74], stringTable[208]),
				new String(head11, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head12 = new byte[16];
		System.arraycopy(res, 68, head12, 0, 16);
		retObj.put(decodeString((short) 301, stringTable[208], stringTable[17]),
				new String(head12, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head13 = new byte[16];
		System.arraycopy(res, 84, head13, 0, 16);
		retObj.put(decodeString((short) 144, stringTable[116], stringTable[116]),
				new String(head13, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		byte[] head14 = new byte[6];
		System.arraycopy(res, 100, head14, 0, 6);
		retObj.put(decodeString((short) 357, stringTable[74], stringTable[34]),
				new String(head14, decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));

		// 106 is where the last header field ends (100 + 6), which is the number of leading bytes
		// the header spans, gaps included.
		return 106;
	}
	
	/**
	 * Type 1 응답전문
	 * @param res 응답 전문
	 * @param retObj 파싱 결과를 담을 맵
	 */
	private static boolean parseTypeOne(byte[] res, LinkedHashMap<String, String> retObj) throws UnsupportedEncodingException {
		
		// Static, so unlike parseTypeTwo and parseTypeThree it never touches responseCode.
		int resLen 		= res.length;
		
		// Same field numbers and keys as the resType == 1 branch of parse, including the gaps at
		// 10 and at 15 to 17.
		retObj.put(decodeString((short) 396, stringTable[116], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 1), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 420, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 2), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 426, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 3), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 439, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 4), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 445, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 5), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 216, stringTable[4], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 178, stringTable[17], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString(stringTable[13], stringTable[4], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 414, stringTable[178], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 262, stringTable[4], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 12), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 121, stringTable[73], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 13), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 350, stringTable[73], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 14), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 173, stringTable[64], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 18), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 81, stringTable[64], stringTable[4]),
				new String(PacketCodec.extractField(res, resLen, 19), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
		// Always true; failures can only leave as a thrown exception.
		return true;
	}

	/**
	 * Type 2 응답전문
	 * @param res 응답 전문
	 * @param retObj 파싱 결과를 담을 맵
	 */
	private boolean parseTypeTwo(byte[] res, LinkedHashMap<String, String> retObj) throws UnsupportedEncodingException {
		
		// An instance method because it reads responseCode, which only parse assigns. It sees the
		// code from the latest parse on this object, and on a parser that has never parsed,
		// responseCode is null and new String throws NullPointerException.
		int resLen 		= res.length;
		
		retObj.put(decodeString((short) 396, stringTable[116], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 1), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 420, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 2), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 426, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 3), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 439, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 4), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 445, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 5), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
		// The same four code tests as in parse, in the same order, with the same keys and field
		// numbers for each case.
		if ( new String(this.responseCode).equals(decodeString((short) 344, (short) 51, stringTable[17])) ) {
		
		retObj.put(decodeString((short) 61, stringTable[116], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 360, stringTable[20], stringTable[4]),
				new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 382, stringTable[43], stringTable[43]),
				new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
		} else if ( new String(this.responseCode).equals(decodeString((short) 387, (short) 51, stringTable[17])) ) {
		
		retObj.put(decodeString((short) 317, stringTable[36], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
		} else if ( new String(this.responseCode).equals(decodeString((short) 183, (short) 51, stringTable[17])) ) {
		
		retObj.put(decodeString(stringTable[0], stringTable[178], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 456, stringTable[25], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 193, stringTable[25], stringTable[74]),
				new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 433, stringTable[116], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 10), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString(stringTable[64], stringTable[116], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (offsetBase >>> 2), stringTable[116], stringTable[43]),
				new String(PacketCodec.extractField(res, resLen, 12), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
	
		} else {
		
		// As in parse, a code that matches none of the four leaves only fields 1 to 5 stored.
		String code = new String(this.responseCode);
		short start = (short) (offsetBase | 0x1b);
		// start is 251 and start & 0x37 is 51, matching the charStart of the other three tests.
		if (code.equals(decodeString(start, (byte) (start & 0x37), stringTable[17]))) {
		retObj.put(decodeString(stringTable[0], stringTable[178], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 433, stringTable[116], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 105, stringTable[74], stringTable[116]),
				new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 339, stringTable[74], stringTable[64]),
				new String(PacketCodec.extractField(res, resLen, 10), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (offsetBase | 0xb), stringTable[36], stringTable[64]),
				new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		}
		}
		
		// Returns true even when no response code matched.
		return true;
	}
		
	/**
	 * Type 3 응답전문
	 * @param res 응답 전문
	 * @param retObj 파싱 결과를 담을 맵
	 */
	private boolean parseTypeThree(byte[] res, LinkedHashMap<String, String> retObj) throws UnsupportedEncodingException {
		
		// Mirrors the resType == 3 branch of parse. It reads responseCode only for field 27, so
		// like parseTypeTwo it relies on an earlier parse call having set it.
		int resLen		= res.length;

		retObj.put(decodeString((short) 396, stringTable[116], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 1), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 420, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 2), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 426, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 3), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 439, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 4), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 445, stringTable[116], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 5), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 468, stringTable[4], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 6), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 199, stringTable[175], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 7), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 451, stringTable[175], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 8), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (offsetBase | 0x109), stringTable[178], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 9), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (offsetBase - 2), stringTable[178], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 10), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 409, stringTable[4], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 11), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 109, stringTable[74], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 12), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 71, stringTable[74], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 13), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 155, stringTable[23], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 14), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 115, stringTable[74], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 15), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) -stringTable[71], stringTable[17], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 16), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 403, stringTable[25], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 17), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (offsetBase | 0x105), stringTable[43], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 18), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 166, stringTable[74], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 19), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (stringTable[127] - 1), stringTable[208], stringTable[116]),
				new String(PacketCodec.extractField(res, resLen, 20), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 211, stringTable[175], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 21), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 479, stringTable[175], stringTable[96]),
				new String(PacketCodec.extractField(res, resLen, 22), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) (offsetBase & 0x3b8), stringTable[208], stringTable[17]),
				new String(PacketCodec.extractField(res, resLen, 23), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 296, stringTable[175], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 24), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString(stringTable[0], stringTable[178], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 25), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 97, stringTable[36], stringTable[96]),
				new String(PacketCodec.extractField(res, resLen, 26), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
		// The same two codes as in parse decide whether field 27 goes through Digester.
		if ( decodeString((short) (offsetBase | 0x10e), (byte) -stringTable[65], stringTable[17]).equals((new String(responseCode))) || decodeString((short) 149, (byte) -stringTable[65], stringTable[17]).equals(new String(responseCode)) ) {
		
			// Created only when one of the two codes matches.
			Digester digester = new Digester();
			retObj.put(decodeString((short) 47, stringTable[36], stringTable[34]),
					digester.convert((new String(PacketCodec.extractField(res, resLen, 27), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])))).toString());
		} else {
		
		retObj.put(decodeString((short) 47, stringTable[36], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 27), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		}
		retObj.put(decodeString((short) 326, stringTable[36], stringTable[43]),
				new String(PacketCodec.extractField(res, resLen, 28), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 311, stringTable[36], stringTable[74]),
				new String(PacketCodec.extractField(res, resLen, 29), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 136, stringTable[96], stringTable[116]),
				new String(PacketCodec.extractField(res, resLen, 30), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 290, stringTable[208], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 31), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 274, stringTable[208], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 32), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 268, stringTable[208], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 33), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 257, stringTable[208], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 34), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 391, stringTable[14], stringTable[40]),
				new String(PacketCodec.extractField(res, resLen, 35), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 462, stringTable[14], stringTable[208]),
				new String(PacketCodec.extractField(res, resLen, 36), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		retObj.put(decodeString((short) 367, stringTable[116], stringTable[34]),
				new String(PacketCodec.extractField(res, resLen, 37), decodeString((short) (offsetBase | 0x10), (short) 50, stringTable[17])));
		
		// Always true; charset problems leave through the declared exception.
		return true;
	}
	
	/**
	 * stringTable 에 인코딩 된 문자열을 복원한다.
	 * @param start 	: 시작 위치를 정하는 값 (504 - start 다음 위치부터 읽음)
	 * @param charStart : 첫 문자 값을 정하는 값 (119 - charStart)
	 * @param strlen : 문자열 길이를 정하는 값 (14 - strlen)
	 * @return 복원된 문자열 (intern)
	 */
	private static String decodeString(short start, short charStart, byte strlen) {
		// Length is 14 - strlen and the first byte is 119 - charStart. Each later byte is the
		// previous one plus the next table entry minus 12. Example with made-up arguments start 4,
		// charStart 19, strlen 11: length 3 and first byte 100. The second byte is 100 +
		// stringTable[501] - 12, and the third adds stringTable[502] - 12.
		byte[] stringTable = ResponseParser.stringTable;
		
		short i = 0;
		// index is raised before each write, so the first entry used is 505 - start and the last
		// is 503 - start + length. Both must lie inside stringTable, or
		// ArrayIndexOutOfBoundsException is thrown.
		int index = 504 - start;
		int j = -1;
		// 현재 문자 값, 다음 문자는 stringTable 의 차분값으로 계산
		int encoded = 119 - charStart;
		int strBound;
		// strlen must be below 14. At 14 the array is empty and the first write throws; above 14
		// the size is negative and NegativeArraySizeException is thrown.
		byte[] byteToString = new byte[strBound = 14 - strlen];
		// strBound becomes the last valid index, length - 1, which is what ends the loop.
		strBound--;
		// Runs exactly length times. Each pass writes one byte, then either returns or reads one
		// more difference, so only length - 1 table entries are used.
		while (true) {
			index++;
			j++;
			// Only the low eight bits of the int are kept here, so a running sum above 255 or
			// below 0 wraps around.
			byteToString[j] = (byte) encoded;
			if (j == strBound) {
				// String(byte[], int hibyte) makes each char (hibyte << 8) | (b & 0xff), so with 0
				// every byte becomes a char from 0 to 255 regardless of the default charset.
				// intern means repeated decodes of the same key return the same String object.
				return new String(byteToString, 0).intern();
			}
			// Each table entry stores the step to the next byte shifted by 12. An entry of 12
			// repeats the previous byte, 13 adds one and 11 subtracts one.
			encoded = encoded + stringTable[index] - 12;
		}
	}


  
/*	인코딩 된 문자열 데이터  */
	private static final byte[] stringTable = 
	{78, 68, 32, 23, 10, -5, 25, 17, -8, 16, 13, -20, 13, 11, 12, 12, 12, 8, 16, 13, 15,
	 -7, 8, 14, 24, 19, 27, 12, -5, 27, 13, -4, 29, 11, 6, 17, 18, 18, -8, 17, 9, 31, -7, 4, 25, 12, 11, 15, 14,
	 13, 19, 11, 6, 32, 14, 8, 27, -1, 24, 4, -1, 26, 6, 18, 0, -39, -1, 26, 6, 18, 0, -40, -1, 21, 3, 30, -12,
	 17, 28, -1, 26, 6, 18, 0, -41, -1, 26, 6, 18, 0, -42, 29, -3, 19, 14, 13, 2, 17, 24, -9, 27, 13, 29, 11, 17,
	 -14, 14, 24, 19, -1, 26, -8, 16, 13, 4, 25, 5, 19, -8, 16, 8, 12, 12, 2, 10, 19, -3, 35, -9, 23, 21, -4, 31,
	 10, 2, 2, 16, 13, -1, 29, -5, 25, 16, -5, 11, 5, 30, 1, 10, -5, 14, 14, 6, 27, 13, 11, 25, 9, 0, 27, 13, -8,
	 15, 9, 12, 12, -7, 14, 8, 17, 9, 31, -7, 10, 15, 22, 15, 0, 20, 20, 21, -11, 24, 6, 32, -14, 17, 22, 21, 1,
	 8, 24, 6, 32, 20, 21, -11, 17, 9, 31, -7, 10, 17, 22, 11, 16, -8, 32, 7, 31, -9, 33, 17, 3, 1, 14, 14, 5,
	 18, 0, -42, -1, 8, 15, 13, 25, -7, 16, 14, 25, 14, 14, 14, 5, 18, 0, -41, 14, 14, 5, 18, 0, -40, 19, -3, 19,
	 14, 13, 14, 14, 5, 18, 0, -39, -8, 18, 6, 12, 12, 14, 9, 0, 8, 16, 13, 28, -6, -10, 42, 19, 20, 21, -11, 17,
	 9, 31, -7, 10, 15, 22, 15, 0, 20, 12, 8, 27, -1, 24, 4, -2, 27, -1, 24, 4, 27, 12, -5, 27, 13, 25, 20, -13,
	 19, 18, 1, 18, 14, 8, 16, 24, 1, 13, 13, 19, 11, 6, 32, -14, 25, 9, 22, 13, -8, 17, 7, 12, 12, -4, 27, -1,
	 24, 4, 0, 6, 32, -14, 22, 7, 32, -7, 35, -13, 14, 24, 19, 14, 14, -9, 16, 13, 17, 17, -8, 26, 14, 11, -20,
	 14, 10, 12, 12, -1, 8, 15, 13, 25, -7, 32, 7, 10, -2, 25, -7, 17, 9, 31, -7, 11, 16, -8, 26, 14, 1, 13, 11,
	 25, 9, 0, 16, 13, 7, 17, -9, 14, 24, 19, 16, -13, 17, 28, -7, 14, 8, 15, 22, 15, 0, 20, 20, 21, -11, 19, 27,
	 3, 12, 3, 17, 13, 19, 16, -12, 35, -5, 25, 0, 6, 32, 10, 29, -2, 7, 20, 7, 24, 16, -13, 27, 13, 19, 1, 18,
	 0, 38, 1, -5, 25, 2, 23, 10, -1, 21, 3, 30, -12, 25, 9, 22, 13, 20, 21, -11, 17, 9, 31, -7, 15, 1, 4, 14,
	 24, 19, 11, 6, 17, 18, -9, 14, 24, 19, -1, 8, 15, 13, 25, -7, 35, -5, 25, -3, 25, 7, -2, 22, 7, -2, 14, 15,
	 12, 26, 16, -12, 16, 14, 25, 14, -1, 21, 3, 30};

	// stringTable 위치와 문자 값 계산에 쓰이는 기준값
	private static int offsetBase = 224;


}
