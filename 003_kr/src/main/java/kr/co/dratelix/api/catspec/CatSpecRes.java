/*
 * Decodes a received response into string entries in the caller's map, steered by the mode and
 * processing code from CatSpecProcess. Mode 6 writes only fixed success entries and never touches
 * recvData. Other modes first read six fixed-offset header fields, then indexed body fields
 * through Util.getField. Mode 3 or code E00006 reads a 33-field layout, mode 5 reads five common
 * fields plus extras picked by code, and any other mode stops after the header. The procCode field
 * is set in parseResult and read by parseByProcCode, so the body parsers rely on parseResult
 * running first. Every field is decoded as EUC-KR.
 */
package kr.co.dratelix.api.catspec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import kr.co.dratelix.api.common.Util;

public class CatSpecRes {

	/**
	 * Supplies getField(data, length, index), which returns the bytes of the numbered body field;
	 * how fields are located is left to Util.
	 */
	private Util util;
	/**
	 * Overwritten at the start of each parseResult call and compared against codes in
	 * parseByProcCode.
	 */
	private String procCode;

	public CatSpecRes(){
		util = new Util();
	}

	/**
	 * mode uses the values chosen in CatSpecProcess.validate. Only UnsupportedEncodingException
	 * turns into false. A recvData shorter than the fields read throws out of this method
	 * instead.
	 */
	final boolean parseResult(byte[] recvData, HashMap parsedData, int mode, byte[] procCode){
		try {
			// Uses the platform default charset; a null procCode, as left when validate never
			// stored codes, throws NullPointerException here.
			this.procCode = new String(procCode);

			// Mode 6 never reads recvData, so no response bytes are needed for it.
			if(mode == 6){
				return setSuccess(parsedData);
			}

			// The header is read for every mode except 6, including mode 0, before any body field.
			parseHeader(recvData, parsedData);

			// Routing example: mode 5 with code E00006 still goes to parseAllFields, mode 5 with
			// E00001 goes to parseByProcCode, and mode 0 ends after the header.
			if(mode != 3 && !this.procCode.equals("E00006")){
				if(mode == 5){					
					parseByProcCode(recvData, parsedData);
				}							
			}else{				
				parseAllFields(recvData, parsedData);
			}
		} catch (UnsupportedEncodingException e) {
			// Entries put into parsedData before the failing decode stay in the map.
			return false;
		}
		return true;
	}

	/**
	 * Fields sit back to back from byte 4: 4+4=8, 8+6=14, 14+10=24, 24+10=34, 34+4=38, 38+6=44, so
	 * recvData needs at least 44 bytes or arraycopy throws IndexOutOfBoundsException; bytes 0 to 3
	 * are never read.
	 */
	private static boolean parseHeader(byte[] recvData, HashMap parsedData) throws UnsupportedEncodingException {
		byte[] transCdByte = new byte[4];
		byte[] procCodeByte = new byte[6];
		byte[] termIdByte = new byte[10];
		byte[] readerCertByte = new byte[10];
		byte[] readerVerByte = new byte[4];
		byte[] traceNoByte = new byte[6];

		System.arraycopy(recvData, 4, transCdByte, 0, 4);
		parsedData.put("trans_cd", (new String(transCdByte, "EUC-KR")));

		System.arraycopy(recvData, 8, procCodeByte, 0, 6);
		parsedData.put("proc_code", (new String(procCodeByte, "EUC-KR")));

		System.arraycopy(recvData, 14, termIdByte, 0, 10);
		parsedData.put("term_id", (new String(termIdByte, "EUC-KR")));

		System.arraycopy(recvData, 24, readerCertByte, 0, 10);
		parsedData.put("reader_cert", (new String(readerCertByte, "EUC-KR")));

		System.arraycopy(recvData, 34, readerVerByte, 0, 4);
		parsedData.put("reader_ver", (new String(readerVerByte, "EUC-KR")));

		System.arraycopy(recvData, 38, traceNoByte, 0, 6);
		parsedData.put("trace_no", (new String(traceNoByte, "EUC-KR")));
		
		// The result is always true and parseResult ignores it.
		return true;
	}

	private boolean parseAllFields(byte[] recvData, HashMap parsedData) throws UnsupportedEncodingException{
		// The length of the whole buffer, header bytes included, is passed to getField as its
		// bound.
		int valueLen = recvData.length;
		// Field indices run from 1 to 33 in a fixed order, each mapped to one key.
		byte resCdByte[] = util.getField(recvData, valueLen, 1);
		parsedData.put("res_cd", new String(resCdByte, "EUC-KR"));

		byte resmsg1Byte[] = util.getField(recvData, valueLen, 2);
		parsedData.put("resmsg1", new String(resmsg1Byte, "EUC-KR"));

		byte resmsg2Byte[] = util.getField(recvData, valueLen, 3);
		parsedData.put("resmsg2", new String(resmsg2Byte, "EUC-KR"));

		byte resmsg3Byte[] = util.getField(recvData, valueLen, 4);
		parsedData.put("resmsg3", new String(resmsg3Byte, "EUC-KR"));

		byte resmsg4Byte[] = util.getField(recvData, valueLen, 5);
		parsedData.put("resmsg4", new String(resmsg4Byte, "EUC-KR"));

		byte txTypeByte[] = util.getField(recvData, valueLen, 6);
		parsedData.put("tx_type", new String(txTypeByte, "EUC-KR"));

		byte msDataByte[] = util.getField(recvData, valueLen, 7);
		parsedData.put("ms_data", new String(msDataByte, "EUC-KR"));

		byte acCodeByte[] = util.getField(recvData, valueLen, 8);
		parsedData.put("ac_code", new String(acCodeByte, "EUC-KR"));

		byte acNameByte[] = util.getField(recvData, valueLen, 9);
		parsedData.put("ac_name", new String(acNameByte, "EUC-KR"));

		byte ccCdByte[] = util.getField(recvData, valueLen, 10);
		parsedData.put("cc_cd", new String(ccCdByte, "EUC-KR"));

		byte ccNameByte[] = util.getField(recvData, valueLen, 11);
		parsedData.put("cc_name", new String(ccNameByte, "EUC-KR"));

		byte mchtNoByte[] = util.getField(recvData, valueLen, 12);
		parsedData.put("mcht_no", new String(mchtNoByte, "EUC-KR"));

		byte txDtByte[] = util.getField(recvData, valueLen, 13);
		parsedData.put("tx_dt", new String(txDtByte, "EUC-KR"));

		byte txNoByte[] = util.getField(recvData, valueLen, 14);
		parsedData.put("tx_no", new String(txNoByte, "EUC-KR"));

		byte insMonByte[] = util.getField(recvData, valueLen, 15);
		parsedData.put("ins_mon", new String(insMonByte, "EUC-KR"));

		byte totAmtByte[] = util.getField(recvData, valueLen, 16);
		parsedData.put("tot_amt", new String(totAmtByte, "EUC-KR"));

		byte orgAmtByte[] = util.getField(recvData, valueLen, 17);
		parsedData.put("org_amt", new String(orgAmtByte, "EUC-KR"));

		byte dutyAmtByte[] = util.getField(recvData, valueLen, 18);
		parsedData.put("duty_amt", new String(dutyAmtByte, "EUC-KR"));

		byte svcAmtByte[] = util.getField(recvData, valueLen, 19);
		parsedData.put("svc_amt", new String(svcAmtByte, "EUC-KR"));

		byte taxAmtByte[] = util.getField(recvData, valueLen, 20);
		parsedData.put("tax_amt", new String(taxAmtByte, "EUC-KR"));

		byte pointInfoByte[] = util.getField(recvData, valueLen, 21);
		parsedData.put("point_info", new String(pointInfoByte, "EUC-KR"));

		byte appNoByte[] = util.getField(recvData, valueLen, 22);
		parsedData.put("app_no", new String(appNoByte, "EUC-KR"));

		byte appNoPointByte[] = util.getField(recvData, valueLen, 23);
		parsedData.put("app_no_point", new String(appNoPointByte, "EUC-KR"));

		byte prtCdByte[] = util.getField(recvData, valueLen, 24);
		parsedData.put("prt_cd", new String(prtCdByte, "EUC-KR"));

		byte atTypeByte[] = util.getField(recvData, valueLen, 25);
		parsedData.put("at_type", new String(atTypeByte, "EUC-KR"));

		byte cardGbnByte[] = util.getField(recvData, valueLen, 26);
		parsedData.put("card_gbn", new String(cardGbnByte, "EUC-KR"));

		byte prtmsg1Byte[] = util.getField(recvData, valueLen, 27);
		parsedData.put("prtmsg1", new String(prtmsg1Byte, "EUC-KR"));

		byte prtmsg2Byte[] = util.getField(recvData, valueLen, 28);
		parsedData.put("prtmsg2", new String(prtmsg2Byte, "EUC-KR"));

		byte prtmsg3Byte[] = util.getField(recvData, valueLen, 29);
		parsedData.put("prtmsg3", new String(prtmsg3Byte, "EUC-KR"));

		byte prtmsg4Byte[] = util.getField(recvData, valueLen, 30);
		parsedData.put("prtmsg4", new String(prtmsg4Byte, "EUC-KR"));

		// The signature image is decoded as EUC-KR text like every other field.
		byte signImgByte[] = util.getField(recvData, valueLen, 31);
		parsedData.put("sign_img", new String(signImgByte, "EUC-KR"));

		byte reservedByte[] = util.getField(recvData, valueLen, 32);
		parsedData.put("reserved", new String(reservedByte, "EUC-KR"));

		byte userDataByte[] = util.getField(recvData, valueLen, 33);
		parsedData.put("user_data", new String(userDataByte, "EUC-KR"));

		// Always true; parseResult does not use the value.
		return true;
	}

	private boolean parseByProcCode(byte[] recvData, HashMap parsedData) throws UnsupportedEncodingException{
		// Indices 1 to 5 hold the same common fields as in parseAllFields.
		int valueLen = recvData.length;
		byte resCdByte[] = util.getField(recvData, valueLen, 1);
		parsedData.put("res_cd", new String(resCdByte, "EUC-KR"));

		byte resmsg1Byte[] = util.getField(recvData, valueLen, 2);
		parsedData.put("resmsg1", new String(resmsg1Byte, "EUC-KR"));

		byte resmsg2Byte[] = util.getField(recvData, valueLen, 3);
		parsedData.put("resmsg2", new String(resmsg2Byte, "EUC-KR"));

		byte resmsg3Byte[] = util.getField(recvData, valueLen, 4);
		parsedData.put("resmsg3", new String(resmsg3Byte, "EUC-KR"));

		byte resmsg4Byte[] = util.getField(recvData, valueLen, 5);
		parsedData.put("resmsg4", new String(resmsg4Byte, "EUC-KR"));

		// The comparison uses the code supplied by the caller, not the proc_code just parsed from
		// the header.
		if(this.procCode.equals("E00001")){
			
			byte txDtByte[] = util.getField(recvData, valueLen, 6);
			parsedData.put("tx_dt", new String(txDtByte, "EUC-KR"));
			
			byte mNameByte[] = util.getField(recvData, valueLen, 7);
			parsedData.put("m_name", new String(mNameByte, "EUC-KR"));
			
			byte oNameByte[] = util.getField(recvData, valueLen, 8);
			parsedData.put("o_name", new String(oNameByte, "EUC-KR"));
			
			byte mAddrByte[] = util.getField(recvData, valueLen, 9);
			parsedData.put("m_addr", new String(mAddrByte, "EUC-KR"));
			
			byte mtelnoByte[] = util.getField(recvData, valueLen, 10);
			parsedData.put("mtelno", new String(mtelnoByte, "EUC-KR"));
						
		}else if(this.procCode.equals("E00008") || this.procCode.equals("E00009") || this.procCode.equals("E00010") || this.procCode.equals("E00007")){
			
			// Only index 7 is read for these codes; index 6 is skipped.
			byte signImgByte[] = util.getField(recvData, valueLen, 7);
			parsedData.put("sign_img", new String(signImgByte, "EUC-KR"));
			
		}else if(this.procCode.equals("E00013")){
			
			byte ccCdByte[] = util.getField(recvData, valueLen, 6);
			parsedData.put("cc_cd", new String(ccCdByte, "EUC-KR"));
			
			byte cryptInfoByte[] = util.getField(recvData, valueLen, 7);
			parsedData.put("crypt_info", new String(cryptInfoByte, "EUC-KR"));
			
			byte msDataByte[] = util.getField(recvData, valueLen, 8);
			parsedData.put("ms_data", new String(msDataByte, "EUC-KR"));
			
			byte icsnByte[] = util.getField(recvData, valueLen, 9);
			parsedData.put("icsn", new String(icsnByte, "EUC-KR"));
			
        }else if(this.procCode.equals("E00016")){
        	
        	// Codes not matched by any branch get only the five common fields.
        	byte icChkByte[] = util.getField(recvData, valueLen, 6);
			parsedData.put("ic_chk", new String(icChkByte, "EUC-KR"));
			
        }

		return true;
	}
	
	/**
	 * Writes fixed values without reading any response bytes; resmsg3 and resmsg4 are not set, so
	 * those keys are absent unless already in the map.
	 */
	private static boolean setSuccess(HashMap parsedData) {
		parsedData.put("res_cd", "0000");
		parsedData.put("resmsg1", "정상요청");
		parsedData.put("resmsg2", "");

		return true;
	}

}
