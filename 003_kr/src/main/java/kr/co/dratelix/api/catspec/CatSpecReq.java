package kr.co.dratelix.api.catspec;

import java.util.HashMap;

public class CatSpecReq extends CatSpec{

	private int requestType;

	public CatSpecReq() {
	}

	/**
	 * InitData must succeed before SetData runs. Any failure returns false. requestType is
	 * stored even when loading fails, and buildPacket reads it later, so call this method first.
	 */
	public final boolean initRequest(int reqType, HashMap parsedFieldsMap) {
		this.requestType = reqType;
		if (super.InitData(parsedFieldsMap)) {
			return super.SetData(reqType);	
		} else {
			return false;
		}
	}

	/**
	 * Builds either a bare device command (type 6) or a framed message. A framed message is STX, a
	 * 46-byte header, a body chosen by request type, ETX, then a checksum. Numeric fields are
	 * parsed with Integer.parseInt, so bad text throws instead of returning. Types other than 3, 5
	 * and 6 get a framed message with an empty body.
	 */
	public final byte[] buildPacket() {
		
		// Sized as 2048 plus the data length so that data-carrying commands fit after the fixed
		// fields. dataLength treats null data as 0 here.
		byte RespPacket[] = new byte[2048 + dataLength()];
		int RespPacketIdx = 0;
		
		// 스풀러 제어기가 요청한 장치로 데이터를 전송할 경우  
		if (requestType == 6) 
		{
			// Request type 6 builds a bare device command with no STX, length, ETX or checksum
			// around it. It returns before the header code below, so header fields such as WORKID
			// and NOTICE are never sent for this type.
			String procCode = new String(getProc_code());
			// 스캐너 원격제어, 중지
			if (procCode.equals("P00000") == true) 
			{											
				/* 스캐너 원격제어        - ESC  ＠			- 1Byte                    	
				 * 스캐너 원격제어 중지   - ESC  ｛			- 2Byte                    	       		
				*/
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x40);	
			}
			// 카드번호 쓰기
			else if (procCode.equals("P00001") == true)
			{
				/* 카드 번호 read          - ESC  ！ + Track + CARD DATA + CR LF + CR LF + CR LF (ETX+LRC)						
				 * 카드 번호 write         - ESC  ＞ + Track + CARD DATA + CR LF	+ CR LF + CR LF + CR LF (ETX+LRC)
				 * 카드 번호 Read/write중지 - ESC  “						- 2Byte        				
				 */
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x21);				
				// The track type text is parsed and sent as a raw byte value, not as an ASCII
				// digit: "2" goes out as 0x02. Text that is empty or not a number throws
				// NumberFormatException out of buildPacket.
				int trackLength = Integer.parseInt(new String(getPrtopt()));			
				// 제어독이 주문 → 주문 단말기 방향으로 카드번호를 기록하라고 요청한 경우
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)trackLength);// TRACK	
				
				RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, getPrt_msg(), getPrt_msg().length); // CARD DATA
				
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0d);// CR
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0a);// LF
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0d);// CR
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0a);// LF
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0d);// CR
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0a);// LF									
			}
			// 카드운송, 거절
			else if (procCode.equals("P00002") == true)
			{
				/* 카드 운송수거  - ESC  ａ + n / ESC [ n + ESC ｈ ＃ n + ESC ｋ ＃ n + [Count + Length + Card Data + CR LF] x Count + ESC  ａ 0						
				 * 카드 운송거절  - ESC  ａ n / ESC [ n + ESC ｈ ＃ n + ESC ｋ ＃ n + [Count + Length + Card Data + CR LF] x Count + ESC  ａ 0						
				*/
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x61);				
				
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x01);				
			
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1d);
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x48);
				// An end position outside 0 to 3 is sent as 0 instead of being rejected.
				int m_nCardEndPos = Integer.parseInt(new String(getPrt_pos()));
				if (m_nCardEndPos >= 0 && m_nCardEndPos < 4)
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)m_nCardEndPos);	
				else
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0);
								
				// width Setting
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1d);
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x68);
				// A width outside 1 to 255 is replaced by 100. Zero also falls back to 100,
				// because the lower bound excludes it.
				int m_nCardWidth = Integer.parseInt(new String(getPrt_size()));
				if (m_nCardWidth > 0 && m_nCardWidth < 256)
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)m_nCardWidth);
				else
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)100);
								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1D);
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x6B);
				// Track type 1 maps to 0x45 and 2 maps to 0x48. Type 3 and every other value map
				// to 0x49.
				Integer m_nTrackType = Integer.parseInt(new String(getPrtopt()));
				if(m_nTrackType == 1)
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x45);
				else if(m_nTrackType == 2)
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x48);
				else if(m_nTrackType == 3)
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x49);
				else
					RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x49);

				// Card data length is sent in a single byte, so the data is expected to be at most
				// 255 bytes.
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)getPrt_msg().length);
				RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, getPrt_msg(), getPrt_msg().length); // CARD DATA 
					
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0d);// CR
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x0a);// LF				
								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x61);								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x00);									
				
			}
			// 자동발행/절단/프린터라인
			else if (procCode.equals("P00003") == true)
			{
				/* 자동발행                 - ESC ａ [n1] ESC Ｑ [n2] [n3] [n4] [n5] data [n6] Lsb [n7] Msb [n8]
				 * 자동 용지(영수증) 절단   - ESC ｉ
				 * 프린터 라인 이송        - ESC ｊ n	
				 *                        - ESC ｊ n		
								        
				 * ref) data 세부설명=> [n1] = [정렬, 기본 0] = {0, 1, 2}
				 *					 [n2] = [인쇄 속도, 기본 0] = {0, 1, 2, 3, 4}
				 *   			     [n3] = [재질 선택, 기본 1] = {1, 2, 3}
				 *				     [n4] = [출력 횟수, 기본 0] = {1, 2, 3, 4, 5}
				 *					 [n5] = [? 영수증 간격?, 기본 0] = {1 ~ 255}
				 *					 [n6] = [출력 데이터 길이, 기본 0] = {1 ~ 65,535} 제대로 전송 X로 '0'
				 *					 [n8] = [출력 데이터 길이, 기본 0] = {1 ~ 65,535} 제대로 전송 X로 '0'
				 */									
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x61);	// a		
				// The position field is sent as the alignment byte, raw, with no range check.
				int m_nIsDisplay = Integer.parseInt(new String(getPrt_pos()));					
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)m_nIsDisplay);
			
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1c);	// FS
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x51);	// Q	
				
				// 절단 타입
				int m_nCutKind = Integer.parseInt(new String(getPrt_quality()));
				// The cut type is parsed and sent as one raw byte.
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)m_nCutKind);
				
				// [n4]
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)Integer.parseInt(new String(getPrt_size())));	// 카피본 0
								
				// [n5],[n6] = Data 길이
				int m_ReceiptData_Length = getPrt_msg().length;
				// The receipt length goes out low byte first, then high byte. 300 bytes is sent as
				// 0x2C 0x01. Lengths above 65535 do not fit in these two bytes.
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)(m_ReceiptData_Length % 256));
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)(m_ReceiptData_Length / 256));
								
				RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, getPrt_msg(), m_ReceiptData_Length); // RECEIPT DATA
									
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x61);	// a		
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x00);
			}
			// 스캐너 출력 부저 울림
			else if (procCode.equals("P00005") == true)											
			{			
				// 스캐너가 부저를 울려야함				 
				RespPacketIdx = writeRepeatedLines(RespPacket, RespPacketIdx);
			}
			// 금고 카드 번호
			else if (procCode.equals("P00006") == true)											
			{			
				/* 금고 카드 번호 write    - ESC  ｉ 
				 * 카드 번호 Read/write중지 - ESC  “						- 2Byte    
				*/				
				// 금고가 주문  →  주문 단말기 방향으로, 카드번호 전달을 요청한 경우
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x69);								
			}
			// 코인교환기 버튼동작
			else if (procCode.equals("P00007") == true)											
			{			
				/* 코인교환 패턴동작 - 코인교환기 : ESC p 1 Time Pulse_Time    
				 */				
				// 매장 책임자 호출, 사은품 지급요구, 현금교환 요청일 경우 주문 단말기가 코인교환기에 패턴동작 요청하는 경우
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x1b);	// ESC								
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x70);				
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x01);				// MOTOR NUMBER
				// The two timing bytes are 50 each. That is the same byte as the character '2'
				// used by writeProcCode and writeP00007Body, so all three paths send identical
				// pulse values.
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)(50));
				RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)(50));							
			}
			else if (procCode.equals("P00008") == true)											
			{
				// 카드의 기기 방출 명령
				RespPacketIdx = 0;
			}

			// 3. body 만들기
			byte[] realRespPacket = new byte[RespPacketIdx];
			// For P00008, and for any proc code not matched above, the index is 0 here, so an
			// empty array is returned.
			System.arraycopy(RespPacket, 0, realRespPacket, 0, RespPacketIdx);
			RespPacket = realRespPacket;

			return RespPacket;
		
		}		
		// 스풀러 제어기가 요청한 장치로 데이터를 전송할 경우  끝
		
		// 1. header 만들기
		RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x02); // STX
		
		byte fieldBuf[] = new byte[2048];	
		util.copyPadWithZeros(fieldBuf, null, 2);
		// fieldBuf is a shared scratch buffer. Each field is padded into its first N bytes and
		// only those N bytes are copied out, so longer leftovers from an earlier field never reach
		// the packet.
		RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, fieldBuf, 2);
		
		// 1-1. 통신전문 길이 -> 마지막에 만든다.
		RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0xd0); // -> LENGTH	
		
		util.copyPadWithSpaces(fieldBuf, getTr_code(), 4);  // -> WORKID
		RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, fieldBuf, 4);
		
		byte procCodeBytes[] = getProc_code();
		// 스캐너 동작
		if ((requestType == 3) && ((new String(getSignpad_yn())).equals("Y") || (new String(getSignpad_yn())).equals("y")) ) 
		{			
			// Puts ASCII '2' into the fourth byte of the proc code before it is padded, for
			// example E00017 becomes E00217. This happens only for request type 3 with scan flag
			// "Y" or "y". The proc code must be at least four bytes long or this line throws.
			procCodeBytes[3] = 0x32; // -> PROC CODE		
		}			
		
		util.copyPadWithSpaces(fieldBuf, procCodeBytes, 6);
		RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, fieldBuf, 6);
		
		util.copyPadWithSpaces(fieldBuf, getTerm_id(), 10); // -> NOTICE1
		RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, fieldBuf, 10);

		/*
		 *  1-1. 통신 전문 길이가 들어가는 위치 ~ 반드시 모두 채워야 한다.
		 */
		util.copyPadWithSpaces(fieldBuf, null, 22);
		// The fixed header ends here at 46 bytes: STX 1, placeholders 2, 0xd0 1, WORKID 4, PROC
		// CODE 6, NOTICE 10, spaces 22.
		RespPacketIdx = util.copyBytesOrFill(RespPacket, RespPacketIdx, fieldBuf, 22);

		// 2. and 3. 고객 납부용 and 스캐너 응답정보 만들기
		if (requestType == 3) 
		{
			// Type 3 carries the payment and scanner fields, and type 5 carries the spooler
			// fields.
			RespPacketIdx = writeFields(RespPacket, RespPacketIdx);							
		}
		// 4. 스풀러 응답 정보 만들기
		else if (requestType == 5) 
		{
			RespPacketIdx = writeExtraFields(RespPacket, RespPacketIdx);
		}

		// ETX 만들기
		RespPacketIdx = util.putByte(RespPacket, RespPacketIdx, (byte)0x03);

		// 5.2. 통신전문 길이의 자릿수 채우기 -> 4번(전문 채우기) 밑에 있어야 정확히 길이가 나온다.
		int m_Len = RespPacketIdx - 3;
		// The length covers every byte after STX and the two length bytes, ETX included and
		// checksum excluded. It is written big-endian over the two zero placeholders at offsets 1
		// and 2. With an empty body the header is 46 bytes, so ETX ends at index 47 and the length
		// is 44, sent as 0x00 0x2C. It must be taken after ETX is written, and the checksum must
		// run only after both length bytes hold their final value.
		RespPacket[1] = (byte) (m_Len >> 8);
		RespPacket[2] = (byte) (m_Len);

		// 6. Checksum 만들기
		RespPacketIdx = util.writeChecksum(RespPacket, RespPacketIdx);

		// 네트워크 전송시 패킷길이를 정확한 길이로 수정한다.
		byte[] realRespPacket = new byte[RespPacketIdx];
		// The result is trimmed to the bytes written, checksum included, so the unused tail of the
		// buffer is never sent.
		System.arraycopy(RespPacket, 0, realRespPacket, 0, RespPacketIdx);			
		RespPacket = realRespPacket;

		return RespPacket;
	}

	/**
	 * Writes the same 46-byte header as buildPacket, always starting at offset 0, and returns the
	 * index just past it. The length placeholders are left for the caller to fill.
	 */
	private int writeHeader(byte[] Packet)
	{
	    byte fieldBuf[] = new byte[2048];
		int nPacketIndex = 0;
		
        // 1. header 만들기
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x02); // STX

		util.copyPadWithZeros(fieldBuf, null, 2);
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, fieldBuf, 2);
		
		// 1-1. 통신전문 길이 -> 마지막에 만든다.
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0xd0); // -> LENGTH	
		
		util.copyPadWithSpaces(fieldBuf, getTr_code(), 4);  // -> WORKID
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, fieldBuf, 4);
		
		byte procCodeBytes[] = getProc_code();		
		// 스캐너 동작
		if ((requestType == 3) && ((new String(getSignpad_yn())).equals("Y") || (new String(getSignpad_yn())).equals("y")) )			
			procCodeBytes[3] = 0x32; // -> PROC CODE			
				
		util.copyPadWithSpaces(fieldBuf, procCodeBytes, 6);
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, fieldBuf, 6);
		
		util.copyPadWithSpaces(fieldBuf, getTerm_id(), 10); // -> NOTICE1
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, fieldBuf, 10);
		
		/*
		 *  1-1. 통신 전문 길이가 들어가는 위치 ~ 반드시 모두 채워야 한다.
		 */
		util.copyPadWithSpaces(fieldBuf, null, 22);
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, fieldBuf, 22);		

		return nPacketIndex;
	}	
	
	// 2. and 3. 고객 납부용 and 스캐너 응답정보 만들기
	private int writeFields(byte[] Packet, int nPacketIndex)
	{
		// Writes the scanner and payment fields, each followed by a separator. Order matters,
		// because the receiver reads fields by position after the leading FS.
		byte fieldBuf[] = new byte[2048];	
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c); // FS

		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getStore_no(), getStore_no().length); // 매장번호	
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getKiosk_no(), getKiosk_no().length); // 키오스크 번호
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getCard_info(), getCard_info().length); // 카드정보
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getCoupon_total(), getCoupon_total().length); // 바코드쿠폰 합계금액
		 
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getCard_insert_time(), getCard_insert_time().length); // 카드투입시간

		// An empty amount is sent as a lone FS so the following fields keep their positions. A
		// present amount is brought to 9 bytes before its separator.
		if (getOrder_amt().length == 0) 
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
		else {
			util.copyPadWithZeros(fieldBuf, getOrder_amt(), 9);  // 주문금액
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, fieldBuf, 9);
		}
		
		if (getLottery_amt().length == 0) 
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
		else {
			util.copyPadWithZeros(fieldBuf, getLottery_amt(), 9);  // 복권금액
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, fieldBuf, 9);
		}
		
		if (getCharge_amt().length == 0) 
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
		else {				
			util.copyPadWithZeros(fieldBuf, getCharge_amt(), 9);  // 충전금액
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, fieldBuf, 9);
			
		}			
		if (getGift_amt().length == 0) 
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
		else {			
			util.copyPadWithZeros(fieldBuf, getGift_amt(), 9);  // 상품권금액	
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, fieldBuf, 9);
		}
		if (getReturn_amt().length == 0) 
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
		else {				
			util.copyPadWithZeros(fieldBuf, getReturn_amt(), 9);  // 반환금액	
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, fieldBuf, 9);
		}
		
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getCoupon_no(), getCoupon_no().length); // 쿠폰번호
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getMembership_no(), getMembership_no().length);// 멤버십번호
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getTimer(), getTimer().length);// 제한시간	
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getAge_limit(), getAge_limit().length);// 연령제한
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPhone_no(), getPhone_no().length);// 전화번호	
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPay_method(), getPay_method().length); // 결제방법
		
		if (getPoint_amt().length == 0) 
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
		else {			
			util.copyPadWithZeros(fieldBuf, getPoint_amt(), 9);  // 1회적립금					
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, fieldBuf, 9);
		}

		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getApp_no(), getApp_no().length); // 승인번호, 주문번호
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getOrigin_info(), getOrigin_info().length); // 발생지 정보	
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPrtopt(), getPrtopt().length); // 트랙구분
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getTrack_read_time(), getTrack_read_time().length); // 트랙카드 읽은 시간 
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getTrack_card_no(), getTrack_card_no().length); // 트랙카드번호
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getCard_expiry(), getCard_expiry().length); // 카드유효기간	
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getService_cd(), getService_cd().length); // 서비스코드 (Track2)
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getService_cd3(), getService_cd3().length); // 3자리 서비스코드 (Track1)
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getIcc_track1_svc_cd(), getIcc_track1_svc_cd().length); // ICC Track1 서비스코드	
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getIcc_track2_svc_cd(), getIcc_track2_svc_cd().length); // ICC Track2 서비스코드
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPcode(), getPcode().length); // PCODE
		nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getEsam_svc_cd(), getEsam_svc_cd().length); // ESAM Track1,2,3 서비스코드

		String message = new String(getProc_code()); 	
		String buyNoticeYN;					
		// The barcode block is assembled in 256 bytes. The barcode, its markers and the two
		// 9-digit amounts must fit within that.
		byte[] mbyData = new byte[256];
		int nDataIdx = 0;
		
		byte[] TYPE_BARCODE = "0001".getBytes();
		byte[] TYPE_BARCODE_STRING = "0002".getBytes();
		
		// The barcode block is built only for E00017 and E00018. For any other proc code nDataIdx
		// stays 0, and nothing is appended after the fixed fields.
		if ((message.equals("E00017") == true) || (message.equals("E00018") == true)) 
		{	
			buyNoticeYN = new String(getBuy_notice_yn());		
			if (buyNoticeYN.equals("Y") || buyNoticeYN.equals("y"))			
			{
				// Both amounts must parse as integers. They are then zero-padded to 9 digits, so
				// 1500 becomes "000001500".
				int m_nBuyInputMoney = Integer.parseInt(new String(getBuy_input_money()));
				int m_nBuyChangeMoney = Integer.parseInt(new String(getBuy_change_money()));
				
				//[CMD TYPE]
				nDataIdx = util.copyBytesOrFill(mbyData, nDataIdx, TYPE_BARCODE_STRING, TYPE_BARCODE_STRING.length);
				
				//[DATA 1] : 바코드 번호
				nDataIdx = util.putFieldWithEndMarker(mbyData, nDataIdx, getBarcode(), getBarcode().length);
				
				// This branch writes four 0x0f bytes after the barcode, while the plain barcode
				// branch writes three. Keep each count with its own branch.
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
				
				//[DATA 2] : 입금금액 ('9'길이 만큼 0으로 채움)
				nDataIdx = util.putFieldWithEndMarker(mbyData, nDataIdx, String.format("%09d", m_nBuyInputMoney).getBytes(), String.format("%09d", m_nBuyInputMoney).getBytes().length);
				
				//[DATA 3] : 거스름돈 ('9'길이 만큼 0으로 채움)
				nDataIdx = util.copyBytesOrFill(mbyData, nDataIdx, String.format("%09d", m_nBuyChangeMoney).getBytes(), String.format("%09d", m_nBuyChangeMoney).getBytes().length);			
			}
			else
			{
				//구매중 / 구매끝 전송 = BARCODE
				nDataIdx = util.copyBytesOrFill(mbyData, nDataIdx, TYPE_BARCODE, TYPE_BARCODE.length);

				//[DATA 1] : 파인 발생 80byte 전송 (최대 80 Byte 전송 / 구매중 안내인 경우 최대30 byte 전송)				
				nDataIdx = util.putFieldWithEndMarker(mbyData, nDataIdx,  getBarcode(), getBarcode().length);
				
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
				nDataIdx = util.putByte(mbyData, nDataIdx, (byte)0x0f);
			}
		}			
		// Copies only the nDataIdx bytes actually written into the block.
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, mbyData, nDataIdx);
		return nPacketIndex;
	}
	
	// 4. 스풀러 응답 정보 만들기
	private int writeExtraFields(byte[] Packet, int nPacketIndex)
	{
		// Writes a body only for E00008 to E00011 and E00013. Any other proc code adds nothing
		// between the header and ETX.
		String message = new String(getProc_code());
		
		if (message.equals("E00011") == true) 
		{
				/* MSR Card Tag
				첫 번째 필드-전화번호입력 goods_id & 구매폼코드
				두 번째 카드종류				
				두 번째 필드-상품인식번호				
				세 번째 Total 금액				
				*/						
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
						
				nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPhone_input(), getPhone_input().length); // PHONE_INPUT
				nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getGoods_id(), getGoods_id().length); // goods_id
				nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getGoods_name(), getGoods_name().length); // goods_name				
				nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getProduct_cd(), getProduct_cd().length); // PRODUCT_CODE					
				nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getProduct_amt(), getProduct_amt().length); // PRODUCT_AMOUNT
				// The last field is copied with no trailing separator.
				nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getTotal_amt(), getTotal_amt().length); // TOTAL_AMOUNT									
	  
		}
		else if ((message.equals("E00008") == true) || (message.equals("E00009") == true) || (message.equals("E00010") == true)) 
		{
				/* MSR Card Tag
				첫 번째 필드-카드번호				
				두 번째 필드-카드종류				
				두 번째 필드-타입				
				세 번째 필드-	
				*/			  	
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);		
					// PAYCO fields are written in this fixed order. The kiosk number closes the
					// body without a separator.
					nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPayco_num() , getPayco_num().length); // PAYCODE_NUM

					nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPayco_appr(), getPayco_appr().length); // PAYCO_APPR
					nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPayco_tag(), getPayco_tag().length); // PAYCO_TAG
					nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getPayco_qr(), getPayco_qr().length); // PAYCO_QR
					//세번째는 마지막에 넣는다.(단, 금액을 넣지 않을 때에는 구분자를 넣어야 한다.)
					nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getKiosk_no(), getKiosk_no().length);
		}
		else if (message.equals("E00013") == true) 
		{
			/* MSR Card Tag
			첫 번째 필드-카드번호				
			두 번째 필드-카드종류						
			*/			  	
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);
			// E00013 carries only the card info after the leading FS.
			nPacketIndex = util.putFieldWithSeparator(Packet, nPacketIndex, getCard_info(), getCard_info().length);		
		}

		return nPacketIndex;
	}
	
	/**
	 * Builds the same unframed device commands as the type 6 path of buildPacket, starting at
	 * offset 0. Unmatched proc codes and P00008 return 0.
	 */
	private int writeProcCode(byte[] Packet)
	{
		int nPacketIndex = 0;
		String m_ProcCode = new String(getProc_code());		
		
		if (m_ProcCode.equals("P00000") == true)			
		{															
			/* 스캐너 원격제어        - ESC  ＠			- 1Byte                 	
			 * 스캐너 원격제어 중지   - ESC  ｛			- 1Byte                 	    		
			*/
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x40);	
		}
		else if (m_ProcCode.equals("P00001") == true)
		{
			/* 카드 번호 read          - ESC  ！ + Track + CARD DATA
			 * 카드 번호 write         - ESC  ＞ + Track + CARD DATA + CR LF	
			 * 카드 번호 Read/write중지 - ESC  “										
			 */
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x21);				
			
			Integer m_nTrackType = Integer.parseInt(new String(getPrtopt()));
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nTrackType.intValue()); // TRACK
			nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getPrt_msg(), getPrt_msg().length); // CARD DATA

			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF				
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF	
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF							
		}
		else if (m_ProcCode.equals("P00002") == true)
		{
			/* 카드 운송수거        -ESC ａ + n / ESC [ + ESC ｈ ＃30 + ESC ｋ ＃40 + [COUNTx1] + [Count x1byte + Length x2byte +[CARD DATA], ...] + ESC ａ 0	
			 * 카드 운송거절        -ESC ａ n / ESC \ + ESC ｈ ＃30 + ESC ｋ ＃40 + [COUNTx1] + [Count x1byte + Length x2byte + [CARD DATA], ...] + ESC ａ 0																	
			*/
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);				
			// 가위위치 0 부터 복귀 (0: 카드가 실패한 위치(전방), 1: 카드 ram 위치(인식 위치), 2: 카드가 성공한 위치(후방), 3: 가위대기위치)
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x01);				
												
			/* Card End Position */			
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1d);
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x48);

			Integer m_nCardEndPos = Integer.parseInt(new String(getPrt_pos()));
			if (m_nCardEndPos >= 0 && m_nCardEndPos < 4)
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nCardEndPos.intValue());
			else
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0);
								
			/* width Setting */
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1d);
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x68);

			Integer m_nCardWidth = Integer.parseInt(new String(getPrt_size()));
			if (m_nCardWidth > 0 && m_nCardWidth < 256)
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nCardWidth.intValue());
			else
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)100);

			/* Card Type Setting */
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1d);
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x6b);
			
			Integer m_nCardType = Integer.parseInt(new String(getPrtopt()));

			if (m_nCardType == 1)
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x45);
			else if (m_nCardType == 2)
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x48);
			else if (m_nCardType == 3)
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x49);
			else
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x49);
			
			/* Card Count & Card Data */
			int m_CardNum = getPrt_msg().length;
			// [Length x1byte +[CARD DATA]
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_CardNum);
			// The one-byte length above limits card data to 255 bytes.
			nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getPrt_msg(), m_CardNum); // CARD DATA											
								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF	

			/* Card Tray Test */
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x00);									
		}
		else if (m_ProcCode.equals("P00003") == true)
		{
			/* 자동발행                 - ESC ａ [n1] ESC Ｑ [n2] [n3] [n4] [n5] [n6] [n6]
			 * 자동 용지(영수증) 절단   - ESC ｉ
			 * 프린터 라인 이송        - ESC ｊ n		
			 ref) data 세부설명=> [n1] = [정렬, 기본 0] = {0, 1, 2}
								  [n2] = [인쇄 속도, 기본 0] = {0, 1, 2, 3, 4}
								  [n3] = [재질 선택, 기본 1] = {1, 2, 3}
								  [n4] = [출력 횟수, 기본 0] = {1, 2, 3, 4, 5}
								  [n5] = [? 영수증 간격?, 기본 0] = {1 ~ 255}
								  [n6] = [출력 데이터 길이, 기본 0] = {1 ~ 65,535} 제대로 전송 X로 '0'
			*/
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);	// a			
			int m_nIsDisplay = Integer.parseInt(new String(getPrt_pos()));
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nIsDisplay); //DISPLAY				
						
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);	// FS
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x51);	// Q	
			
			// CUT TYPE
			int m_nCutKind = Integer.parseInt(new String(getPrt_quality()));
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nCutKind); //CURTYPE						
						
			// COPY			
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)Integer.parseInt(new String(getPrt_size())));			
						
			// Receipt Data length			
			int m_ReceiptData_Length = getPrt_msg().length;
			// Low byte, then high byte, as in buildPacket.
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)(m_ReceiptData_Length % 256));
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)(m_ReceiptData_Length / 256));
			
			// RECEIPT DATA COPY
			nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getPrt_msg(), m_ReceiptData_Length); 
									
			/* Card Tray Test */
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x00); 						
		}
		else if (m_ProcCode.equals("P00005") == true)
		{
			// 스캐너가 부저를 울려야함			 
			nPacketIndex = writeRepeatedLines(Packet, nPacketIndex);
		}
		else if (m_ProcCode.equals("P00006") == true)
		{
			/* 금고 카드 번호 write    - ESC  ｉ 
			 * 카드 번호 Read/write중지 - ESC  “						 
				*/
			
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
				nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x69); //KIOSK STRONG IP
		}
		else if (m_ProcCode.equals("P00007") == true)
		{
			/* 코인교환 패턴동작 - 코인교환기 : ESC p 1 Time Pulse_Time    
			*/				
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x70);				
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x01);				// MOTOR NUMBER
			// The character '2' here is the byte value 50, matching the type 6 path.
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)'2');																 
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)'2');																														
		}
		else if (m_ProcCode.equals("P00008") == true)
		{
			/* RF R/W 사용가능 창 띄우기 - ESC  Ｒ		- ESC가 특문이라서 인식을 못함
			*/				
			nPacketIndex = 0;
		}
		
		return nPacketIndex;
	}
	
	private int writeP00000Body(byte[] Packet, int nPacketIndex)
	{
		// Always writes at offset 0 and ignores the index passed in.
		nPacketIndex = util.putByte(Packet, 0, (byte)0x1b);
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x40);	// @		
		
		return nPacketIndex;
	}
	
	private int writeP00001Body(byte[] Packet, int nPacketIndex)
	{												
		// Like the other writeP body methods, this one restarts at offset 0, overwriting whatever
		// the buffer held there.
		nPacketIndex = 0;	
		
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x21);	
		
		int trackLength = Integer.parseInt(new String(getPrtopt()));	
		
		// 제어독이 주문 → 주문 단말기 방향으로 카드번호를 기록하라고 요청한 경우
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)trackLength);	// TRACK
		
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getPrt_msg(), getPrt_msg().length); // CARD DATA

		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF				
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF	
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);/// LF			
		
		return nPacketIndex;
	}
		
	private int writeP00002Body(byte[] Packet, int nPacketIndex)
	{
		nPacketIndex = 0;
		
		/* Card Drop Position */
		
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);				
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x01); 			
		 
		/* Card End Position */
			
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1d);
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x48);

		Integer m_nCardEndPos = Integer.parseInt(new String(getPrt_pos()));

		if (m_nCardEndPos >= 0 && m_nCardEndPos < 4)
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nCardEndPos.intValue());
		else
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0);
		

		/* width Setting */
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1d);
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x68);

		Integer m_nCardWidth = Integer.parseInt(new String(getPrt_size()));
		if (m_nCardWidth > 0 && m_nCardWidth < 256)
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nCardWidth.intValue());
		else
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)100);

		/* Card Type Setting */
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1d);
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x6b);
		
		Integer m_nCardType = Integer.parseInt(new String(getPrtopt()));

		if (m_nCardType == 1)
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x45);
		else if (m_nCardType == 2)
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x48);
		else if (m_nCardType == 3)
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x49);
		else
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x49);

		/* Card Count & Card Data */
		int m_CardNum = getPrt_msg().length;
		// [Length x1byte +[CARD DATA]
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_CardNum);
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getPrt_msg(), m_CardNum); // CARD DATA						
		
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF	

		/* Card Tray Test */
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x00); 
			                	
		return nPacketIndex;
	}
	
	private int writeP00003Body(byte[] Packet, int nPacketIndex)
	{
		nPacketIndex = 0;

		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);	// a			
							
		int m_nIsDisplay = Integer.parseInt(new String( getPrt_pos() ));
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nIsDisplay); //DISPLAY
						
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1c);	// FS
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x51);	// Q		
				
		// CUT TYPE
		int m_nCutKind = Integer.parseInt(new String(getPrt_quality()));
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)m_nCutKind); //CURTYPE						
						
		// COPY			
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)Integer.parseInt(new String(getPrt_size())));		
					
		// Receipt Data length			
		int m_ReceiptData_Length = getPrt_msg().length;
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)(m_ReceiptData_Length % 256));
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)(m_ReceiptData_Length / 256));
							
		// RECEIPT DATA COPY
		nPacketIndex = util.copyBytesOrFill(Packet, nPacketIndex, getPrt_msg(), m_ReceiptData_Length); 
									
		/* Card Tray Test */
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x61);								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x00); 	
		
		return nPacketIndex;
	}
	
	private int writeRepeatedLines(byte[] Packet, int nPacketIndex)
	{
		int lineNum = 0;
		lineNum = Integer.parseInt(new String(getPrt_line()));
		// Caps the line count at the CR LF pairs that still fit after the index, so the loop
		// cannot write past the buffer. For a 2048-byte buffer at index 0 the cap is 1024. A zero
		// or negative count writes nothing.
		int maxLines = (Packet.length - nPacketIndex) / 2;
		if (lineNum > maxLines)
			lineNum = maxLines;
		
		// Each iteration writes one CR LF pair, two bytes.
		for(int i=0; i<lineNum; i++)
		{
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0d);// CR
			nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x0a);// LF			
		}
		return nPacketIndex;
	}
	
	
	private int writeP00006Body(byte[] Packet, int nPacketIndex)
	{
		nPacketIndex = 0;
			
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x69); //??KIOSK STRONG IP
		
		return nPacketIndex;
	}
	
	private int writeP00007Body(byte[] Packet, int nPacketIndex)
	{
		nPacketIndex = 0;
			
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x1b);	// ESC								
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x70);				
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)0x01);				// MOTOR NUMBER
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)'2');																 
		nPacketIndex = util.putByte(Packet, nPacketIndex, (byte)'2');																			
		
		return nPacketIndex;
	}
	
	private static int defaultValue(int m_nCoinTimeAscii) {
		return 0;
	}

	/**
	 * Null data counts as length 0.
	 */
	private int dataLength() {
		byte[] data = getPrt_msg();
		return data == null ? 0 : data.length;
	}
}
