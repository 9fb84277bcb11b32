package kr.co.dratelix.api.catspec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import kr.co.dratelix.api.common.Util;

/**
 * Writes decoded response fields into the caller's map. All text is decoded as EUC-KR, and
 * existing keys with the same name are overwritten.
 */
public class CatSpecRes {

	private Util util;
	private String procCode;

	public CatSpecRes(){
		util = new Util();
	}

	/**
	 * mode uses the values chosen in CatSpecProcess.validate. Only UnsupportedEncodingException
	 * turns into false. A paramArray shorter than the fields read throws out of this method
	 * instead.
	 */
	final boolean parseResult(byte[] paramArray, HashMap transactionParams, int mode, byte[] procCode){
		try {
			this.procCode = new String(procCode);

			// Mode 6 never reads paramArray, so no response bytes are needed for it.
			if(mode == 6){
				return setSuccess(transactionParams);
			}

			// Every path except mode 6 parses the header first, so a response under 44 bytes fails
			// here.
			parseHeader(paramArray, transactionParams);

			// Mode 3, or the code E00006 in any mode, takes the full field list. Mode 5 takes the
			// per-code list. Any other mode stores only the header.
			if(mode != 3 && !this.procCode.equals("E00006")){
				if(mode == 5){					
					parseByProcCode(paramArray, transactionParams);
				}							
			}else{				
				parseAllFields(paramArray, transactionParams);
			}
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return true;
	}

	/**
	 * Fixed offsets: trans_cd 4-7, proc_code 8-13, term_id 14-23, reader_cert 24-33, reader_ver
	 * 34-37 and trace_no 38-43. Bytes 0-3 are not read. The proc_code in the map is replaced by
	 * the one echoed in the response.
	 */
	private static boolean parseHeader(byte[] paramArray, HashMap resultMap) throws UnsupportedEncodingException {
		byte[] transCdByte = new byte[4];
		byte[] pocCodeByte = new byte[6];
		byte[] termIdByte = new byte[10];
		byte[] readerCertByte = new byte[10];
		byte[] readerVerByte = new byte[4];
		byte[] traceNoByte = new byte[6];

		System.arraycopy(paramArray, 4, transCdByte, 0, 4);
		resultMap.put("trans_cd", (new String(transCdByte, "EUC-KR")));

		System.arraycopy(paramArray, 8, pocCodeByte, 0, 6);
		resultMap.put("proc_code", (new String(pocCodeByte, "EUC-KR")));

		System.arraycopy(paramArray, 14, termIdByte, 0, 10);
		resultMap.put("term_id", (new String(termIdByte, "EUC-KR")));

		System.arraycopy(paramArray, 24, readerCertByte, 0, 10);
		resultMap.put("reader_cert", (new String(readerCertByte, "EUC-KR")));

		System.arraycopy(paramArray, 34, readerVerByte, 0, 4);
		resultMap.put("reader_ver", (new String(readerVerByte, "EUC-KR")));

		System.arraycopy(paramArray, 38, traceNoByte, 0, 6);
		resultMap.put("trace_no", (new String(traceNoByte, "EUC-KR")));
		
		return true;
	}

	/**
	 * Field numbers 1 to 33 map to keys in this fixed order. Inserting a field means renumbering
	 * every later one.
	 */
	private boolean parseAllFields(byte[] paramArray, HashMap transactionParams) throws UnsupportedEncodingException{
		int valueLen = paramArray.length;
		byte resCdByte[] = util.getField(paramArray, valueLen, 1);
		transactionParams.put("res_cd", new String(resCdByte, "EUC-KR"));

		byte resmsg1Byte[] = util.getField(paramArray, valueLen, 2);
		transactionParams.put("resmsg1", new String(resmsg1Byte, "EUC-KR"));

		byte resmsg2Byte[] = util.getField(paramArray, valueLen, 3);
		transactionParams.put("resmsg2", new String(resmsg2Byte, "EUC-KR"));

		byte resmsg3Byte[] = util.getField(paramArray, valueLen, 4);
		transactionParams.put("resmsg3", new String(resmsg3Byte, "EUC-KR"));

		byte resmsg4Byte[] = util.getField(paramArray, valueLen, 5);
		transactionParams.put("resmsg4", new String(resmsg4Byte, "EUC-KR"));

		byte txTypeByte[] = util.getField(paramArray, valueLen, 6);
		transactionParams.put("tx_type", new String(txTypeByte, "EUC-KR"));

		byte msDataByte[] = util.getField(paramArray, valueLen, 7);
		transactionParams.put("ms_data", new String(msDataByte, "EUC-KR"));

		byte acCodeByte[] = util.getField(paramArray, valueLen, 8);
		transactionParams.put("ac_code", new String(acCodeByte, "EUC-KR"));

		byte acNameByte[] = util.getField(paramArray, valueLen, 9);
		transactionParams.put("ac_name", new String(acNameByte, "EUC-KR"));

		byte ccCdByte[] = util.getField(paramArray, valueLen, 10);
		transactionParams.put("cc_cd", new String(ccCdByte, "EUC-KR"));

		byte ccNameByte[] = util.getField(paramArray, valueLen, 11);
		transactionParams.put("cc_name", new String(ccNameByte, "EUC-KR"));

		byte mchtNoByte[] = util.getField(paramArray, valueLen, 12);
		transactionParams.put("mcht_no", new String(mchtNoByte, "EUC-KR"));

		byte txDtByte[] = util.getField(paramArray, valueLen, 13);
		transactionParams.put("tx_dt", new String(txDtByte, "EUC-KR"));

		byte txNoByte[] = util.getField(paramArray, valueLen, 14);
		transactionParams.put("tx_no", new String(txNoByte, "EUC-KR"));

		byte insMonByte[] = util.getField(paramArray, valueLen, 15);
		transactionParams.put("ins_mon", new String(insMonByte, "EUC-KR"));

		byte totAmtByte[] = util.getField(paramArray, valueLen, 16);
		transactionParams.put("tot_amt", new String(totAmtByte, "EUC-KR"));

		byte orgAmtByte[] = util.getField(paramArray, valueLen, 17);
		transactionParams.put("org_amt", new String(orgAmtByte, "EUC-KR"));

		byte dutyAmtByte[] = util.getField(paramArray, valueLen, 18);
		transactionParams.put("duty_amt", new String(dutyAmtByte, "EUC-KR"));

		byte svcAmtByte[] = util.getField(paramArray, valueLen, 19);
		transactionParams.put("svc_amt", new String(svcAmtByte, "EUC-KR"));

		byte taxAmtByte[] = util.getField(paramArray, valueLen, 20);
		transactionParams.put("tax_amt", new String(taxAmtByte, "EUC-KR"));

		byte pointInfoByte[] = util.getField(paramArray, valueLen, 21);
		transactionParams.put("point_info", new String(pointInfoByte, "EUC-KR"));

		byte appNoByte[] = util.getField(paramArray, valueLen, 22);
		transactionParams.put("app_no", new String(appNoByte, "EUC-KR"));

		byte appNoPointByte[] = util.getField(paramArray, valueLen, 23);
		transactionParams.put("app_no_point", new String(appNoPointByte, "EUC-KR"));

		byte prtCdByte[] = util.getField(paramArray, valueLen, 24);
		transactionParams.put("prt_cd", new String(prtCdByte, "EUC-KR"));

		byte atTypeByte[] = util.getField(paramArray, valueLen, 25);
		transactionParams.put("at_type", new String(atTypeByte, "EUC-KR"));

		byte cardGbnByte[] = util.getField(paramArray, valueLen, 26);
		transactionParams.put("card_gbn", new String(cardGbnByte, "EUC-KR"));

		byte prtmsg1Byte[] = util.getField(paramArray, valueLen, 27);
		transactionParams.put("prtmsg1", new String(prtmsg1Byte, "EUC-KR"));

		byte prtmsg2Byte[] = util.getField(paramArray, valueLen, 28);
		transactionParams.put("prtmsg2", new String(prtmsg2Byte, "EUC-KR"));

		byte prtmsg3Byte[] = util.getField(paramArray, valueLen, 29);
		transactionParams.put("prtmsg3", new String(prtmsg3Byte, "EUC-KR"));

		byte prtmsg4Byte[] = util.getField(paramArray, valueLen, 30);
		transactionParams.put("prtmsg4", new String(prtmsg4Byte, "EUC-KR"));

		byte signImgByte[] = util.getField(paramArray, valueLen, 31);
		transactionParams.put("sign_img", new String(signImgByte, "EUC-KR"));

		byte reservedByte[] = util.getField(paramArray, valueLen, 32);
		transactionParams.put("reserved", new String(reservedByte, "EUC-KR"));

		byte userDataByte[] = util.getField(paramArray, valueLen, 33);
		transactionParams.put("user_data", new String(userDataByte, "EUC-KR"));

		return true;
	}

	/**
	 * Fields 1-5 are common to every code. The remaining fields depend on the processing code, and
	 * any code not listed gets only fields 1-5.
	 */
	private boolean parseByProcCode(byte[] paramArray, HashMap transactionParams) throws UnsupportedEncodingException{
		int valueLen = paramArray.length;
		byte resCdByte[] = util.getField(paramArray, valueLen, 1);
		transactionParams.put("res_cd", new String(resCdByte, "EUC-KR"));

		byte resmsg1Byte[] = util.getField(paramArray, valueLen, 2);
		transactionParams.put("resmsg1", new String(resmsg1Byte, "EUC-KR"));

		byte resmsg2Byte[] = util.getField(paramArray, valueLen, 3);
		transactionParams.put("resmsg2", new String(resmsg2Byte, "EUC-KR"));

		byte resmsg3Byte[] = util.getField(paramArray, valueLen, 4);
		transactionParams.put("resmsg3", new String(resmsg3Byte, "EUC-KR"));

		byte resmsg4Byte[] = util.getField(paramArray, valueLen, 5);
		transactionParams.put("resmsg4", new String(resmsg4Byte, "EUC-KR"));

		// E00001 reads fields 6-10.
		if(this.procCode.equals("E00001")){
			
			byte txDtByte[] = util.getField(paramArray, valueLen, 6);
			transactionParams.put("tx_dt", new String(txDtByte, "EUC-KR"));
			
			byte mNameByte[] = util.getField(paramArray, valueLen, 7);
			transactionParams.put("m_name", new String(mNameByte, "EUC-KR"));
			
			byte oNameByte[] = util.getField(paramArray, valueLen, 8);
			transactionParams.put("o_name", new String(oNameByte, "EUC-KR"));
			
			byte mAddrByte[] = util.getField(paramArray, valueLen, 9);
			transactionParams.put("m_addr", new String(mAddrByte, "EUC-KR"));
			
			byte mtelnoByte[] = util.getField(paramArray, valueLen, 10);
			transactionParams.put("mtelno", new String(mtelnoByte, "EUC-KR"));
						
		}else if(this.procCode.equals("E00008") || this.procCode.equals("E00009") || this.procCode.equals("E00010") || this.procCode.equals("E00007")){
			
			byte signImgByte[] = util.getField(paramArray, valueLen, 7);
			transactionParams.put("sign_img", new String(signImgByte, "EUC-KR"));
			
		}else if(this.procCode.equals("E00013")){
			
			byte ccCdByte[] = util.getField(paramArray, valueLen, 6);
			transactionParams.put("cc_cd", new String(ccCdByte, "EUC-KR"));
			
			byte cryptInfoByte[] = util.getField(paramArray, valueLen, 7);
			transactionParams.put("crypt_info", new String(cryptInfoByte, "EUC-KR"));
			
			byte msDataByte[] = util.getField(paramArray, valueLen, 8);
			transactionParams.put("ms_data", new String(msDataByte, "EUC-KR"));
			
			byte icsnByte[] = util.getField(paramArray, valueLen, 9);
			transactionParams.put("icsn", new String(icsnByte, "EUC-KR"));
			
        }else if(this.procCode.equals("E00016")){
        	
        	byte icChkByte[] = util.getField(paramArray, valueLen, 6);
			transactionParams.put("ic_chk", new String(icChkByte, "EUC-KR"));
			
        }

		return true;
	}
	
	/**
	 * Mode 6 reports success with res_cd "0000", a fixed message and an empty resmsg2. Other keys
	 * already in the map keep their values.
	 */
	private static boolean setSuccess(HashMap transactionParams) {
		transactionParams.put("res_cd", "0000");
		transactionParams.put("resmsg1", "정상요청");
		transactionParams.put("resmsg2", "");

		return true;
	}

}
