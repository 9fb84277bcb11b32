/*
 * Builds a framed request message in bytes from the field values held by ServerSpec. prepare
 * stores the request type and loads the fields through InitData and SetData. buildMessage then
 * lays out a fixed header, a body chosen by that type, the length and a checksum. make_req_spec is
 * the type 3 entry point: it passes two extra values to SetData_NET before building. The request
 * type is state shared between these calls, so prepare has to run first. buildMessage also changes
 * bytes of the array getProc_code returns and may set the signpad flag.
 */
package kr.co.dratelix.api.serverspec;

import java.util.HashMap;

import kr.co.dratelix.api.common.Util;
import kr.co.dratelix.api.security.SignBase64;

public class ServerReqSpec
extends ServerSpec
{
	private Util util;
	/**
	 * Set only by prepare and read by make_req_spec and the builders, where it selects the pay
	 * type and the body; it stays 0 until prepare is called.
	 */
	private int requestType;
	
	public ServerReqSpec()
    {
        util = new Util();
    }

	
	/*
	 * 요청구분 3 일 때만 전달받은 데이터를 반영하여 요청전문을 만든다. 그 외에는 null 을 반환한다.
	 */
	public final byte [] make_req_spec(byte [] appNo, byte [] txDt)
	{
		// Because requestType starts at 0, calling this before prepare(3, ...) gives null.
		if (requestType != 3)
			return null;
		
		// Runs after prepare has loaded the fields, so the message below is built from whatever
		// state SetData_NET leaves.
		SetData_NET(appNo, txDt);
		
		return buildMessage();
	}
	
	public final boolean prepare(int requestType, HashMap req_keys)
    {
        // The type is stored before InitData runs, so it stays changed even when prepare returns
        // false.
        this.requestType = requestType;
        
        // Stops at the first failing step. SetData runs only after InitData has filled every key.
        if ( !InitData(req_keys) )
            return false;
        
        if ( !SetData(requestType) )
            return false;

    	return true;
	}
	
    /**
     * Writes the same header as the start of buildMessage from offset 0 and returns the offset
     * after the trace number; the four-byte length slot is left zero-filled.
     */
    private int writeCommonHeader(byte [] req_msg, int msg_len)
    {
        int cnt = 0;
        byte [] buf = new byte [1024];
        
        cnt = 0;
        
        // STX
        cnt = Util.putByte(req_msg, cnt, (byte)0x02);
        
        Util.copyPadWithSpaces(buf, getBusi_cd(), 4);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
        Util.copyPadWithSpaces(buf, getCpx_flag(), 1);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 1);
        if ((requestType == 3) || (requestType == 4)) {
            byte payType[] = "KP00".getBytes();
            // Only an exact "N" or "n" keeps KP00: "Y" gives KP10, and so does an empty flag.
            if (!new String(getEncrypt_yn()).equals("N") && !new String(getEncrypt_yn()).equals("n")) payType = "KP10".getBytes(); 
            cnt = Util.copyBytesOrFill(req_msg, cnt, payType, 4);
        }
        else {
            byte payType[] = "KP00".getBytes();
            cnt = Util.copyBytesOrFill(req_msg, cnt, payType, 4);
        }
        
        // An empty pos_mode is sent as "2".
        if (getPos_mode().length == 0) Util.copyPadWithSpaces(buf, "2".getBytes(), 1);
        else Util.copyPadWithSpaces(buf, getPos_mode(), 1);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 1);
        
        // 전문 길이 자리(본문 작성 후 채움)
        Util.copyPadWithZeros(buf, null, 4);     
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
        
        if (getIpek_yn().length == 0) Util.copyPadWithSpaces(buf, "N".getBytes(), 1);                         
        else Util.copyPadWithSpaces(buf, getIpek_yn(), 1);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 1);
        
        Util.copyPadWithHash(buf, getReader_cert(), 12);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 12);
        Util.copyPadWithHash(buf, getReader_ver(), 4);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
        Util.copyPadWithHash(buf, getSw_cert(), 12);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 12);
        Util.copyPadWithHash(buf, getSw_ver(), 4);                       
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
        
        Util.copyPadWithSpaces(buf, getTr_code(), 4);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
        
        byte [] dataFlag = getProc_code();
        
        // 네 번째 자리: 부가 데이터가 있으면 '2', 없으면 '3'
        if(new String(getSignpad_yn()).equals("Y") || new String(getSignpad_yn()).equals("y")) 
            dataFlag[3] = '2';
        else
        {
            // Extra data without a Y or y flag still gives '2' and sets the flag to Y, as in
            // buildMessage.
            if(getSign_img().length > 0)
            {
                dataFlag[3] = '2';
                setSignpad_yn("Y".getBytes());
            }
            else
                dataFlag[3] = '3';
        }
        
        if(getProc_opt().length > 0)
            dataFlag[4] = getProc_opt()[0];
        
        // Six bytes go out: the trade code's first three, the flag at index 3, the option at index
        // 4 and index 5 as given.
        cnt = Util.copyBytesOrFill(req_msg, cnt, dataFlag, 6);
        
        Util.copyPadWithSpaces(buf, getTerm_id(), 10);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 10);
        
        Util.copyPadWithSpaces(buf, getPos_sn(), 16);
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 16);
        
        Util.copyPadWithSpaces(buf, getReader_sn(), 16);                        
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 16);
        Util.copyPadWithSpaces(buf, getTrace_no(), 6);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 6);
        
        return cnt;
        
    }
    
    /**
     * Writes the type 3 and 4 body from offset msg_len, the end of the header, through the closing
     * ETX, and returns the offset after it; the fields match the type 3 and 4 branch of
     * buildMessage.
     */
    private int writeType3Body(byte [] req_msg, int msg_len)
    {
        int cnt;
        byte [] buf = new byte [1024];
        
        cnt = msg_len;
        
        byte [] dataFlag = getProc_code();
        String strFlag = new String(dataFlag);
        Util.copyPadWithSpaces(buf, getTx_type(), 2);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 2);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getKsn(), getKsn().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getMs_data(), getMs_data().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getPnt_ms_data(), getPnt_ms_data().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getPass_wd(), getPass_wd().length);

        Util.copyPadWithSpaces(buf, getIns_mon(), 2);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 2);
        Util.copyPadWithZeros(buf, getTot_amt(), 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
        Util.copyPadWithZeros(buf, getOrg_amt(), 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
        Util.copyPadWithZeros(buf, getDuty_amt(), 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
        Util.copyPadWithZeros(buf, getSvc_amt(), 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
        Util.copyPadWithZeros(buf, getTax_amt(), 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
        Util.copyPadWithZeros(buf, getPoint_amt(), 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getOtx_dt(), getOtx_dt().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getApp_no(), getApp_no().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getApp_no_point(), getApp_no_point().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getFallback(), getFallback().length);
        
        // "C06" 거래는 50바이트 카드 블록을 만들어 Base64 로 인코딩하여 넣는다
        if(strFlag.substring(0, 3).equals("C06"))
        {
            // Sized to the widest card field, 16 bytes, and reused for each field before it is
            // copied into the block.
            byte [] cardBuf = new byte [16];
            
            byte [] b_card = new byte [50];
            
            // chk_type must hold at least one byte, or this index throws.
            Util.putByte(b_card, 0, getChk_type()[0]); 
            
            Util.copyPadWithSpaces(cardBuf, getChk_no(), 16);       
            Util.copyBytesOrFill(b_card, 1, cardBuf, 16);
            Util.copyPadWithZeros(cardBuf, getChk_amt(), 8);
            Util.copyBytesOrFill(b_card, 17, cardBuf, 8);
            Util.copyPadWithSpaces(cardBuf, getChk_date(), 6);
            Util.copyBytesOrFill(b_card, 25, cardBuf, 6);
            Util.copyPadWithSpaces(cardBuf, getChk_acc(), 6);
            Util.copyBytesOrFill(b_card, 31, cardBuf, 6);
            Util.copyPadWithSpaces(cardBuf, getChk_id(), 13);         
            Util.copyBytesOrFill(b_card, 37, cardBuf, 13);
            
            String encrypted = "";
            encrypted = new String(SignBase64.encode(b_card)); 
            cnt = Util.putFieldWithSeparator(req_msg, cnt, encrypted.getBytes(), encrypted.length());
        }
        else
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getEmv_data(), getEmv_data().length);
        
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getEmv_key_dt(), getEmv_key_dt().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getEmv_data_dt(), getEmv_data_dt().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_kind(), getOil_kind().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_code(), getOil_code().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_flow(), getOil_flow().length);
        Util.copyPadWithZeros(buf, getOil_price(), 9);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 9);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_credit_dt(), getOil_credit_dt().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getWkey_idx(), getWkey_idx().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getPaperless(), getPaperless().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getUser_data(), getUser_data().length);
        
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getModule_ver(), getModule_ver().length);

        // 부가 데이터가 있으면 그 앞에 구분자를 넣고, 없으면 공백 8자리
        if(getSign_img().length > 0)
            cnt = Util.putFieldWithSeparator(req_msg, cnt, "TN01YYRD".getBytes(), 8);
        else
            cnt = Util.putFieldWithSeparator(req_msg, cnt, "        ".getBytes(), 8);
        
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getSign_img(), getSign_img().length);
        
        // The format gives 4 + 6 + 1 + 12 = 23 characters, the OS name cut or space-padded to 12.
        String purl = String.format("%-4.4s%-6.6s.%-12.12s", "JKCP", "230728", Util.getOsName());
        
        cnt = Util.putFieldWithSeparator(req_msg, cnt, purl.getBytes(), purl.length());
        
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_type(), getChk_type().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_no(), getChk_no().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_amt(), getChk_amt().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_date(), getChk_date().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_acc(), getChk_acc().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_id(), getChk_id().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getReserved(), getReserved().length);
        cnt = Util.copyBytesOrFill(req_msg, cnt, getTrailer_data(), getTrailer_data().length);
        
        // ETX
        cnt = Util.putByte(req_msg, cnt, (byte)0x03);
        
        return cnt;
    }
    
    /**
     * Writes the type 1 body from offset msg_len through ETX and returns the offset after it.
     */
    private int writeType1Body(byte [] req_msg, int msg_len)
    {
        int cnt;
        byte [] buf = new byte [1024];
        
        cnt = msg_len;
        
        Util.copyPadWithSpaces(buf, getBusi_no(), 10);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 10);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getAuth_data(), getAuth_data().length);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, getAuth_ext_data(), getAuth_ext_data().length);
        
        // The module version goes out as "VER" followed by the version, copied raw with no
        // separator call.
        byte [] tmp = ("VER" + new String(getModule_ver())).getBytes();
        cnt = Util.copyBytesOrFill(req_msg, cnt, tmp, tmp.length);
        
        // ETX
        cnt = Util.putByte(req_msg, cnt, (byte)0x03);
        
        return cnt;
    }
    
    /**
     * Writes the type 2 body from offset msg_len through ETX and returns the offset after it.
     */
    private int writeType2Body(byte [] req_msg, int msg_len)
    {
        int cnt;
        byte [] buf = new byte [1024];
        
        cnt = msg_len;
        
        byte [] dataFlag = getProc_code();
        String strFlag = new String(dataFlag);
        Util.copyPadWithSpaces(buf, getBusi_no(), 10);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 10);
        Util.copyPadWithSpaces(buf, getPublic_key_ver(), 2);
        cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 2);
        
        // Only D04 trade codes add the 512-place input_enc field and the KSN.
        if(strFlag.substring(0, 3).equals("D04"))
        {
            Util.copyPadWithSpaces(buf, getInput_enc(), 512);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 512);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getKsn(), getKsn().length);             
        }
        // ETX
        cnt = Util.putByte(req_msg, cnt, (byte)0x03);
        
        return cnt;
    }
    
    /**
     * Lays out the whole message in a scratch array, fills in the length and checksum, and returns
     * a copy trimmed to the used bytes. Every value comes from inherited getters plus requestType,
     * so prepare or make_req_spec should have loaded them first.
     */
    public final byte[] buildMessage()
	{
	    // Everything written, including what writeChecksum appends, has to fit in these 5120
	    // bytes; a D04 type 2 request alone takes 512 for input_enc.
	    byte [] req_msg = new byte [5*1024];
	    int cnt = 0;
		int msg_len = 0;
		byte [] buf = new byte [1024];
		byte [] lenStr = new byte [1*1024];
		
		cnt = 0;
	
	    // STX
	    cnt = Util.putByte(req_msg, cnt, (byte)0x02);
	    
	    Util.copyPadWithSpaces(buf, getBusi_cd(), 4);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
	    Util.copyPadWithSpaces(buf, getCpx_flag(), 1);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 1);
	    if ((requestType == 3) || (requestType == 4)) {
            byte payType[] = "KP00".getBytes();
            // For types 3 and 4, encrypt_yn "Y" gives KP10 and "N" or "n" gives KP00; an empty
            // flag also gives KP10, since only those two exact values keep KP00.
            if (!new String(getEncrypt_yn()).equals("N") && !new String(getEncrypt_yn()).equals("n")) payType = "KP10".getBytes(); 
            cnt = Util.copyBytesOrFill(req_msg, cnt, payType, 4);
	    }
	    else {
	   		byte payType[] = "KP00".getBytes();
			cnt = Util.copyBytesOrFill(req_msg, cnt, payType, 4);
	    }
	    
	    // Without a POS mode the field defaults to "2".
	    if (getPos_mode().length == 0) Util.copyPadWithSpaces(buf, "2".getBytes(), 1);
		else Util.copyPadWithSpaces(buf, getPos_mode(), 1);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 1);
	    
	    // 전문 길이 자리(본문 작성 후 채움)
	    Util.copyPadWithZeros(buf, null, 4);     
		// Zero placeholder, overwritten once the body's end offset is known.
		cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
	    
		// Without an IPEK flag the field defaults to "N".
		if (getIpek_yn().length == 0) Util.copyPadWithSpaces(buf, "N".getBytes(), 1);                         
		else Util.copyPadWithSpaces(buf, getIpek_yn(), 1);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 1);
	    
	    // The reader and software certificate and version fields are hash-padded to 12, 4, 12 and
	    // 4 places.
	    Util.copyPadWithHash(buf, getReader_cert(), 12);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 12);
	    Util.copyPadWithHash(buf, getReader_ver(), 4);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
	    Util.copyPadWithHash(buf, getSw_cert(), 12);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 12);
	    Util.copyPadWithHash(buf, getSw_ver(), 4);                       
        cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
	    
	    Util.copyPadWithSpaces(buf, getTr_code(), 4);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 4);
	    
	    // The flag bytes are set on the array returned by getProc_code, not on a copy made here.
	    // The trade code needs at least four bytes, or five when an option is set, or the index
	    // writes throw.
	    byte [] dataFlag = getProc_code();
	    
	    // 네 번째 자리: 부가 데이터가 있으면 '2', 없으면 '3'
	    if(new String(getSignpad_yn()).equals("Y") || new String(getSignpad_yn()).equals("y")) 
	    	dataFlag[3] = '2';
		else
		{
		    // Without a Y or y flag, any extra data gives '2', as the body then writes it, and the
		    // flag is set to Y, so later builds take the first branch.
		    if(getSign_img().length > 0)
		    {
	            dataFlag[3] = '2';
	            setSignpad_yn("Y".getBytes());
		    }
		    else
	            dataFlag[3] = '3';
		}
	    
	    // Only the first option byte is used: proc_opt "AB" puts 'A' at index 4; an empty option
	    // leaves index 4 as the trade code had it.
	    if(getProc_opt().length > 0)
	        dataFlag[4] = getProc_opt()[0];
		
	    // Six bytes go out: the trade code's first three, the flag at index 3, the option at index
	    // 4 and index 5 unchanged.
	    cnt = Util.copyBytesOrFill(req_msg, cnt, dataFlag, 6);
	    
	    Util.copyPadWithSpaces(buf, getTerm_id(), 10);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 10);
	    
	    Util.copyPadWithSpaces(buf, getPos_sn(), 16);
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 16);
	    
	    Util.copyPadWithSpaces(buf, getReader_sn(), 16);                        
	    cnt = Util.copyBytesOrFill(req_msg, cnt, buf, 16);
	    Util.copyPadWithSpaces(buf, getTrace_no(), 6);
	    // Unlike the fixed header fields above, the trace number goes through
	    // putFieldWithSeparator, as do most body fields after it.
	    cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 6);
	    
	    
	    // Type 1 body: business number, the two auth data fields and the module version.
	    if(requestType == 1)
	    {   
	        // A fresh zeroed buffer, so no header bytes remain in it when the body fields are
	        // padded.
	        buf = new byte [1024];
	        
            Util.copyPadWithSpaces(buf, getBusi_no(), 10);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 10);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getAuth_data(), getAuth_data().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getAuth_ext_data(), getAuth_ext_data().length);
            
            // Copied raw with no separator: module_ver "1.0" becomes "VER1.0" just before ETX.
            byte [] tmp = ("VER" + new String(getModule_ver())).getBytes();
	        cnt = Util.copyBytesOrFill(req_msg, cnt, tmp, tmp.length);
            
            // ETX
            cnt = Util.putByte(req_msg, cnt, (byte)0x03);
            
	    }
	    else if(requestType == 2)
	    {
	        buf = new byte [1024];
            // The substring below reads bytes 0-2, which the flag edits at indexes 3 and 4 leave
            // as they were.
            String strFlag = new String(getProc_code());

            Util.copyPadWithSpaces(buf, getBusi_no(), 10);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 10);
            Util.copyPadWithSpaces(buf, getPublic_key_ver(), 2);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 2);
            
            if(strFlag.substring(0, 3).equals("D04"))
            {
                // The encrypted input is space-padded to 512 places; only D04 trade codes send it
                // and the KSN.
                Util.copyPadWithSpaces(buf, getInput_enc(), 512);
                cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 512);
                cnt = Util.putFieldWithSeparator(req_msg, cnt, getKsn(), getKsn().length);             
            }
            // ETX
            cnt = Util.putByte(req_msg, cnt, (byte)0x03);
	    }
	    else if(requestType == 3 || requestType == 4)
	    {
	        buf = new byte [1024];
            // Taken after the flag edits; only its first three characters are compared.
            String strFlag = new String(getProc_code());
            
            // Transaction type is padded to 2 places; the KSN, card data, point card data and
            // password after it go out at their own lengths.
            Util.copyPadWithSpaces(buf, getTx_type(), 2);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 2);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getKsn(), getKsn().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getMs_data(), getMs_data().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getPnt_ms_data(), getPnt_ms_data().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getPass_wd(), getPass_wd().length);

	        // Instalment months take 2 places; each amount after it is zero-padded to 12 places.
	        Util.copyPadWithSpaces(buf, getIns_mon(), 2);
		    cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 2);
            Util.copyPadWithZeros(buf, getTot_amt(), 12);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
            Util.copyPadWithZeros(buf, getOrg_amt(), 12);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
            Util.copyPadWithZeros(buf, getDuty_amt(), 12);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
            Util.copyPadWithZeros(buf, getSvc_amt(), 12);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
            Util.copyPadWithZeros(buf, getTax_amt(), 12);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
            Util.copyPadWithZeros(buf, getPoint_amt(), 12);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 12);
            // Original date and the two approval numbers go out at their own lengths.
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getOtx_dt(), getOtx_dt().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getApp_no(), getApp_no().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getApp_no_point(), getApp_no_point().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getFallback(), getFallback().length);
            
            // "C06" 거래는 50바이트 카드 블록을 만들어 Base64 로 인코딩하여 넣는다
            if(strFlag.substring(0, 3).equals("C06"))
            {
        	   byte [] cardBuf = new byte [16];
        		
        	   byte [] b_card = new byte [50];
        	   
        	   // chk_type must hold at least one byte, or this index throws.
        	   Util.putByte(b_card, 0, getChk_type()[0]); 
        	   
        	   Util.copyPadWithSpaces(cardBuf, getChk_no(), 16);   	   
        	   Util.copyBytesOrFill(b_card, 1, cardBuf, 16);
        	   // The amount is zero-padded to 8 places, the other card fields space-padded.
        	   Util.copyPadWithZeros(cardBuf, getChk_amt(), 8);
        	   Util.copyBytesOrFill(b_card, 17, cardBuf, 8);
        	   Util.copyPadWithSpaces(cardBuf, getChk_date(), 6);
        	   Util.copyBytesOrFill(b_card, 25, cardBuf, 6);
        	   Util.copyPadWithSpaces(cardBuf, getChk_acc(), 6);
        	   Util.copyBytesOrFill(b_card, 31, cardBuf, 6);
        	   Util.copyPadWithSpaces(cardBuf, getChk_id(), 13);
        	   Util.copyBytesOrFill(b_card, 37, cardBuf, 13);
        	   
        	   String encrypted = "";
			   encrypted = new String(SignBase64.encode(b_card));
        	   // The encoded text's own length is used, so the field width follows SignBase64's
        	   // output.
        	   cnt = Util.putFieldWithSeparator(req_msg, cnt, encrypted.getBytes(), encrypted.length());
            }
            else
        	   cnt = Util.putFieldWithSeparator(req_msg, cnt, getEmv_data(), getEmv_data().length);
            
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getEmv_key_dt(), getEmv_key_dt().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getEmv_data_dt(), getEmv_data_dt().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_kind(), getOil_kind().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_code(), getOil_code().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_flow(), getOil_flow().length);
            // Oil price is zero-padded to 9 places; the oil and key fields around it keep their
            // own lengths.
            Util.copyPadWithZeros(buf, getOil_price(), 9);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, buf, 9);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getOil_credit_dt(), getOil_credit_dt().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getWkey_idx(), getWkey_idx().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getPaperless(), getPaperless().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getUser_data(), getUser_data().length);
            
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getModule_ver(), getModule_ver().length);
            
            // 부가 데이터가 있으면 그 앞에 구분자를 넣고, 없으면 공백 8자리
            if(getSign_img().length > 0)
                cnt = Util.putFieldWithSeparator(req_msg, cnt, "TN01YYRD".getBytes(), 8);
            else
                cnt = Util.putFieldWithSeparator(req_msg, cnt, "        ".getBytes(), 8);
            
            // Written even when empty, after the eight-space marker.
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getSign_img(), getSign_img().length);
            
            // With an OS name of "Linux" the third part is "Linux" plus seven spaces, giving 23
            // characters in all.
            String purl = String.format("%-4.4s%-6.6s.%-12.12s", "JKCP", "230728", Util.getOsName());
            
            cnt = Util.putFieldWithSeparator(req_msg, cnt, purl.getBytes(), purl.length());
            
            // The check fields go out again here at their own lengths, unpadded; for C06 they thus
            // appear both inside the encoded block and raw.
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_type(), getChk_type().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_no(), getChk_no().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_amt(), getChk_amt().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_date(), getChk_date().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_acc(), getChk_acc().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getChk_id(), getChk_id().length);
            cnt = Util.putFieldWithSeparator(req_msg, cnt, getReserved(), getReserved().length);
            // The trailer is copied raw with no separator call, directly before ETX.
            cnt = Util.copyBytesOrFill(req_msg, cnt, getTrailer_data(), getTrailer_data().length);
            
            // ETX
            cnt = Util.putByte(req_msg, cnt, (byte)0x03);
	    }
	    
	    // 앞의 16바이트를 제외한 길이를 길이 자리(11번째 바이트부터 4자리)에 채운다
        msg_len = cnt - 16;
	    
	    // cnt here is just past ETX, so the length includes ETX but not the checksum: cnt 300
	    // gives 284, written as four zero-padded digits.
	    Util.copyPadWithZeros(lenStr, Integer.toString(msg_len).getBytes(), 4);     
        // Offset 11 is the placeholder slot written after pos_mode.
        Util.copyBytesOrFill(req_msg, 11, lenStr, 4);
        
        // writeChecksum puts the LRC at cnt; only the message and its LRC are returned, the rest of
        // the 5120 bytes is dropped.
        byte [] new_req_msg = new byte[Util.writeChecksum(req_msg, cnt)];
        // Copies the message up to the length writeChecksum returned, so the caller gets exactly
        // the framed bytes.
        System.arraycopy(req_msg, 0, new_req_msg, 0, new_req_msg.length);
		return new_req_msg;
	}		
}
