package kr.co.dratelix.api.serverspec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import kr.co.dratelix.api.common.Util;

/**
 * @name ServerResSpec.java
 * @desction 응답전문 파싱
 */
public class ServerResSpec
{
    /**
     * One Util per parser instance. It is used only for getField in the three result parsers. The
     * header fields are cut out directly with System.arraycopy.
     */
    private Util util = new Util();
    /**
     * svcCode is instance state set by each parseResponse call and read later by parseAuthResult.
     * Calls on one instance must not overlap, or a call can branch on another call's service code.
     */
    private String svcCode;
   
    //==============================================================================
    //# 응답전문 결과 파싱
    //------------------------------------------------------------------------------
    //  @name : parseResponse
    //  @param  recvData         : 서버로부터 수신받은 binary 데이터
    //  @param  parsedData       : 파싱된 데이터 넣을 HashMap 객체
    //          반환되는 파싱된 결과 -  HashMap객채에 담겨져 반환된다.
    //              응답코드                 -  res_cd
    //              응답메시지              -  resmsg1
    //                              -  resmsg2
    //                              -  resmsg3
    //                              -  resmsg4
    //  @param  specType       : 전문 구분 (1, 2, 3)
    //  @param  svc_code       : 서비스 코드 (D03.전자서명, D04.전자현금)
    //==============================================================================
    public final boolean parseResponse(byte[] recvData, HashMap parsedData, int specType, byte[] svc_code)
    {
        // When specType is 2, svc_code must decode to at least three characters. parseAuthResult
        // takes substring(0, 3), and a shorter code throws StringIndexOutOfBoundsException, which
        // the catch below does not handle. This uses the platform default charset, unlike the
        // EUC-KR fields, and only the first three characters are compared. So "D03" and "D03X"
        // take the same branch. A null svc_code throws before anything is parsed.
        svcCode = new String(svc_code);
        
        // Only UnsupportedEncodingException is caught. recvData must be at least 101 bytes,
        // because the last header byte is at offset 100. A shorter array makes System.arraycopy
        // throw an index exception, which leaves this method. By then the map may hold only some
        // of the header keys.
        try
        {
            //전문 헤더 정보 파싱
            //------------------------------------------------------------------------------
            //# busi_cd(4)
            byte[] busi_cd = new byte[4];
            // Byte 0 is never read, so the header fields start at offset 1. busi_cd covers bytes 1
            // to 4, and cpx_flag starts right after it at 5.
            System.arraycopy(recvData, 1, busi_cd, 0, busi_cd.length);
            // Values are stored exactly as decoded, with no trimming. Padding in a fixed-width
            // field stays in the string. The map is never cleared, so if a caller reuses it, keys
            // from an earlier response that this call does not write are left in place.
            parsedData.put("busi_cd", new String(busi_cd,"EUC-KR"));
           
            //------------------------------------------------------------------------------
            //# cpx_flag(1)
            byte[] cpx_flag = new byte[1];
            System.arraycopy(recvData, 5, cpx_flag, 0, cpx_flag.length);
            parsedData.put("cpx_flag", new String(cpx_flag,"EUC-KR"));
           
            //------------------------------------------------------------------------------
            //# msg_cd(4)
            byte[] msg_cd = new byte[4];
            System.arraycopy(recvData, 6, msg_cd, 0, msg_cd.length);
            parsedData.put("msg_cd", new String(msg_cd,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# pos_mode(1)
            byte[] pos_mode = new byte[1];
            System.arraycopy(recvData, 10, pos_mode, 0, pos_mode.length);
            parsedData.put("pos_mode", new String(pos_mode,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# ipek_yn(1)
            byte[] ipek_yn = new byte[1];
            // Bytes 11 to 14, between pos_mode and ipek_yn, are not read. The offsets here are
            // absolute, so moving or resizing one field means recomputing every later offset. For
            // example, term_id covers 58 to 67, because 58 + 10 = 68, where pos_sn starts.
            System.arraycopy(recvData, 15, ipek_yn, 0, ipek_yn.length);
            parsedData.put("ipek_yn", new String(ipek_yn,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# reader_cert(12)
            byte[] reader_cert = new byte[12];
            System.arraycopy(recvData, 16, reader_cert, 0, reader_cert.length);
            parsedData.put("reader_cert", new String(reader_cert,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# reader_ver(4)
            byte[] reader_ver = new byte[4];
            System.arraycopy(recvData, 28, reader_ver, 0, reader_ver.length);
            parsedData.put("reader_ver", new String(reader_ver,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# sw_cert(12)
            byte[] sw_cert = new byte[12];
            System.arraycopy(recvData, 32, sw_cert, 0, sw_cert.length);
            parsedData.put("sw_cert", new String(sw_cert,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# sw_ver(4)
            byte[] sw_ver = new byte[4];
            System.arraycopy(recvData, 44, sw_ver, 0, sw_ver.length);
            parsedData.put("sw_ver", new String(sw_ver,"EUC-KR"));
            //------------------------------------------------------------------------------
            //# 거래유형(4)
            byte[] trans_cd = new byte[4];
            System.arraycopy(recvData, 48, trans_cd, 0, trans_cd.length);
            parsedData.put("trans_cd", new String(trans_cd,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# 처리코드(6)
            byte[] proc_code = new byte[6];
            System.arraycopy(recvData, 52, proc_code, 0, proc_code.length);
            parsedData.put("proc_code", new String(proc_code,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# term_id(10)
            byte[] term_id = new byte[10];
            System.arraycopy(recvData, 58, term_id, 0, term_id.length);
            parsedData.put("term_id", new String(term_id,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# pos_sn(16)
            byte[] pos_sn = new byte[16];
            System.arraycopy(recvData, 68, pos_sn, 0, pos_sn.length);
            parsedData.put("pos_sn", new String(pos_sn,"EUC-KR"));
            //------------------------------------------------------------------------------
            //# reader_sn(16)
            byte[] reader_sn = new byte[16];
            System.arraycopy(recvData, 84, reader_sn, 0, reader_sn.length);
            parsedData.put("reader_sn", new String(reader_sn,"EUC-KR"));

            //------------------------------------------------------------------------------
            //# utrans_no_yn(1)
            byte[] utrans_no_yn = new byte[1];
            // This is the last fixed-offset field, at byte 100. From here on, the result parsers
            // pick values by field number through util.getField, not by byte offset. Which parser
            // runs depends only on specType.
            System.arraycopy(recvData, 100, utrans_no_yn, 0, utrans_no_yn.length);
            parsedData.put("utrans_no_yn", new String(utrans_no_yn,"EUC-KR"));

            //전문 구분에 따라
            if(specType == 1)
            {
                //기본 응답 결과 파싱
                parseBasicResult(recvData, parsedData);
            }
            else if(specType == 2)
            {
                //인증 결과 파싱
                parseAuthResult(recvData, parsedData);
            }
            else if(specType == 3)
            {
                //결제 결과 파싱
                parseCardResult(recvData, parsedData);
            }
        }
        catch(UnsupportedEncodingException Ex)
        {
            // If EUC-KR is not available, the first decode throws, so false is returned before any
            // key is put. Every other failure comes out as an exception, not a false return.
            return false;
        }
       
        // This also returns true when specType is not 1, 2 or 3. In that case the map holds only the
        // header keys. A true result does not mean any result fields were parsed.
        return true;
    }

    //==============================================================================
    //# 응답전문 Header정보 파싱
    //------------------------------------------------------------------------------
    //  @name : parseHeader
    //  @param  recvData         : 서버로부터 수신받은 binary 데이터
    //  @param  parsedData       : 파싱된 데이터 넣을 HashMap 객체
    //          반환되는 파싱된 결과 -  HashMap객채에 담겨져 반환된다.
    //                      busi_cd, cpx_flag, msg_cd, pos_mode, ipek_yn,
    //                      reader_cert, reader_ver, sw_cert, sw_ver, trans_cd,
    //                      proc_code, term_id, pos_sn, reader_sn, utrans_no_yn
    //  @return 수신받은 전문에서 Header의 길이를 반환한다.(106)
    //  @throws UnsupportedEncodingException
    //==============================================================================
    private static int parseHeader(byte[] recvData, HashMap parsedData)
    throws UnsupportedEncodingException
    {
       
        //전문 헤더 정보 파싱
        //------------------------------------------------------------------------------
        //# busi_cd(4)
        byte[] busi_cd = new byte[4];
        System.arraycopy(recvData, 1, busi_cd, 0, busi_cd.length);
        parsedData.put("busi_cd", new String(busi_cd,"EUC-KR"));
       
        //------------------------------------------------------------------------------
        //# cpx_flag(1)
        byte[] cpx_flag = new byte[1];
        System.arraycopy(recvData, 5, cpx_flag, 0, cpx_flag.length);
        parsedData.put("cpx_flag", new String(cpx_flag,"EUC-KR"));
       
        //------------------------------------------------------------------------------
        //# msg_cd(4)
        byte[] msg_cd = new byte[4];
        System.arraycopy(recvData, 6, msg_cd, 0, msg_cd.length);
        parsedData.put("msg_cd", new String(msg_cd,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# pos_mode(1)
        byte[] pos_mode = new byte[1];
        System.arraycopy(recvData, 10, pos_mode, 0, pos_mode.length);
        parsedData.put("pos_mode", new String(pos_mode,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# ipek_yn(1)
        byte[] ipek_yn = new byte[1];
        System.arraycopy(recvData, 15, ipek_yn, 0, ipek_yn.length);
        parsedData.put("ipek_yn", new String(ipek_yn,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# reader_cert(12)
        byte[] reader_cert = new byte[12];
        System.arraycopy(recvData, 16, reader_cert, 0, reader_cert.length);
        parsedData.put("reader_cert", new String(reader_cert,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# reader_ver(4)
        byte[] reader_ver = new byte[4];
        System.arraycopy(recvData, 28, reader_ver, 0, reader_ver.length);
        parsedData.put("reader_ver", new String(reader_ver,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# sw_cert(12)
        byte[] sw_cert = new byte[12];
        System.arraycopy(recvData, 32, sw_cert, 0, sw_cert.length);
        parsedData.put("sw_cert", new String(sw_cert,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# sw_ver(4)
        byte[] sw_ver = new byte[4];
        System.arraycopy(recvData, 44, sw_ver, 0, sw_ver.length);
        parsedData.put("sw_ver", new String(sw_ver,"EUC-KR"));
        //------------------------------------------------------------------------------
        //# 거래유형(4)
        byte[] trans_cd = new byte[4];
        System.arraycopy(recvData, 48, trans_cd, 0, trans_cd.length);
        parsedData.put("trans_cd", new String(trans_cd,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# 처리코드(6)
        byte[] proc_code = new byte[6];
        System.arraycopy(recvData, 52, proc_code, 0, proc_code.length);
        parsedData.put("proc_code", new String(proc_code,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# POS단말번호(10)
        byte[] term_id = new byte[10];
        System.arraycopy(recvData, 58, term_id, 0, term_id.length);
        parsedData.put("term_id", new String(term_id,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# Pos시리얼번호(16)
        byte[] pos_sn = new byte[16];
        System.arraycopy(recvData, 68, pos_sn, 0, pos_sn.length);
        parsedData.put("pos_sn", new String(pos_sn,"EUC-KR"));
        //------------------------------------------------------------------------------
        //# 리더기시리얼번호(16)
        byte[] reader_sn = new byte[16];
        System.arraycopy(recvData, 84, reader_sn, 0, reader_sn.length);
        parsedData.put("reader_sn", new String(reader_sn,"EUC-KR"));

        //------------------------------------------------------------------------------
        //# utrans_no_yn(1)
        byte[] utrans_no_yn = new byte[1];
        System.arraycopy(recvData, 100, utrans_no_yn, 0, utrans_no_yn.length);
        parsedData.put("utrans_no_yn", new String(utrans_no_yn,"EUC-KR"));

        // total length 106
        return 106;
    }

    //==============================================================================
    //# 응답전문 기본 응답 결과를 파싱한다.
    //------------------------------------------------------------------------------
    //  @name : parseBasicResult
    //  @param  recvData         : 서버로부터 수신받은 binary 데이터
    //  @param  parsedData      : 파싱된 데이터 넣을 HashMap 객체
    //          반환되는 파싱된 결과 -  HashMap객채에 담겨져 반환된다.
    //              응답코드                            -  res_cd
    //              응답메시지                 -  resmsg1
    //                                     -  resmsg2
    //                                     -  resmsg3
    //                                     -  resmsg4
    //  @return true
    //  @throws UnsupportedEncodingException
    //==============================================================================
    private boolean parseBasicResult(byte[] recvData, HashMap parsedData) throws UnsupportedEncodingException
    {
        //수신받은 응답전문 길이
        int totalLength = recvData.length;
       
        // Fills the map for type 1. It reads fields 1 to 9, 11 to 14, 18 and 19 by field number.
        // Numbers 10, 15, 16 and 17 are not read, so no key comes from them. It returns true or
        // throws. It never returns false.
        byte[] res_data; //값을 담을 임시 변수
        String res_cd; //응답코드
       
        //응답메시지
        String res_msg1;
        String res_msg2;
        String res_msg3;
        String res_msg4;
       
        //요청에 따른 변동 요인
        String tx_dt; //거래일자
        String m_name; //가맹점 업체명
        String o_name; //가맹점 대표자명
        String m_addr; //가맹점 판매업소주소
       
        String ctelno; //가맹점 업체 연락처
        String mtelno; //가맹점 대표자 연락처
        String bank_cd; //가맹점 정산은행코드
        String bank_no; //가맹정 정산은행 계좌번호
       
        String wkey_idx; //W_KEY 인덱스
        String wkey; //W_KEY 암호화 데이터
       
        //응답데이터 파싱- [1]응답코드
        res_data  = util.getField(recvData, totalLength, 1);         
        res_cd    = new String(res_data,"EUC-KR"); parsedData.put("res_cd", res_cd);         
       
        //응답데이터 파싱- [2]응답메시지1
        res_data  = util.getField(recvData, totalLength, 2);
        // The map keys for messages are "resmsg1" to "resmsg4", without the underscore the local
        // names use. The same keys are used in all three result parsers.
        res_msg1  = new String(res_data,"EUC-KR"); parsedData.put("resmsg1", res_msg1);         
       
        //응답데이터 파싱- [3]응답메시지2
        res_data  = util.getField(recvData, totalLength, 3);
        res_msg2  = new String(res_data,"EUC-KR"); parsedData.put("resmsg2", res_msg2);          
       
        //응답데이터 파싱- [4]응답메시지3
        res_data  = util.getField(recvData, totalLength, 4);
        res_msg3  = new String(res_data,"EUC-KR"); parsedData.put("resmsg3", res_msg3);          
       
        //응답데이터 파싱- [5]응답메시지4
        res_data  = util.getField(recvData, totalLength, 5);
        res_msg4  = new String(res_data,"EUC-KR"); parsedData.put("resmsg4", res_msg4);          
       
        //응답데이터 파싱- [6]거래일자
        res_data  = util.getField(recvData, totalLength, 6);
        tx_dt     = new String(res_data,"EUC-KR"); parsedData.put("tx_dt", tx_dt);      
       
        //응답데이터 파싱- [7]가맹점업체명
        res_data  = util.getField(recvData, totalLength, 7);
        m_name    = new String(res_data,"EUC-KR"); parsedData.put("m_name", m_name);       
       
        //응답데이터 파싱- [8]가맹점대표자명
        res_data  = util.getField(recvData, totalLength, 8);
        o_name    = new String(res_data,"EUC-KR"); parsedData.put("o_name", o_name);         
       
        //응답데이터 파싱- [9]가맹점판매업소주소
        res_data  = util.getField(recvData, totalLength, 9);
        m_addr    = new String(res_data,"EUC-KR"); parsedData.put("m_addr", m_addr);          
       
        //응답데이터 파싱- [11]가맹점업체연락처
        res_data  = util.getField(recvData, totalLength, 11);
        // Field 10 is skipped, so ctelno is read from field 11. Renumbering one of these calls
        // shifts what lands under each key without any error.
        ctelno    = new String(res_data,"EUC-KR"); parsedData.put("ctelno", ctelno);          
       
        //응답데이터 파싱- [12]가맹점대표자연락처
        res_data  = util.getField(recvData, totalLength, 12);
        mtelno    = new String(res_data,"EUC-KR"); parsedData.put("mtelno", mtelno);            
       
        //응답데이터 파싱- [13]정산은행코드
        res_data  = util.getField(recvData, totalLength, 13);
        bank_cd   = new String(res_data,"EUC-KR"); parsedData.put("bank_cd", bank_cd);         
       
        //응답데이터 파싱- [14]정산은행계좌번호
        res_data  = util.getField(recvData, totalLength, 14);
        bank_no   = new String(res_data,"EUC-KR"); parsedData.put("bank_no", bank_no);             
       
        //응답데이터 파싱- [18]W_KEY_IDX
        res_data  = util.getField(recvData, totalLength, 18);
        // Fields 15 to 17 are skipped. wkey_idx and wkey come from fields 18 and 19.
        wkey_idx  = new String(res_data,"EUC-KR"); parsedData.put("wkey_idx", wkey_idx);       
       
        //응답데이터 파싱- [19]W_KEY
        res_data  = util.getField(recvData, totalLength, 19);
        wkey      = new String(res_data,"EUC-KR"); parsedData.put("wkey", wkey);             
       
        // The boolean result is ignored by parseResponse. Failure is reported only through the
        // thrown UnsupportedEncodingException.
        return true;
    }

    //==============================================================================
    //# 응답전문 인증 결과를 파싱한다.
    //------------------------------------------------------------------------------
    //  @name : parseAuthResult
    //  @param  recvData         : 서버로부터 수신받은 binary 데이터
    //  @param  parsedData      : 파싱된 데이터 넣을 HashMap 객체
    //          반환되는 파싱된 결과 -  HashMap객채에 담겨져 반환된다.
    //              응답코드                            -  res_cd
    //              응답메시지                 -  resmsg1
    //                                     -  resmsg2
    //                                     -  resmsg3
    //                                     -  resmsg4
    //              c.전자서명 응답필드               -  random, hash, sign_value
    //              d.전자현금 응답필드               -  enc_key
    //  @return  true
    //  @throws UnsupportedEncodingException
    //==============================================================================
    private boolean parseAuthResult(byte[] recvData, HashMap parsedData) throws UnsupportedEncodingException
    {
        //수신받은 응답전문 길이
        int totalLength = recvData.length;
       
        // Fills the map for type 2. Fields 1 to 5 are always read. What follows depends on the
        // first three characters of svcCode, so svcCode must already be set by parseResponse.
        byte[] res_data; //값을 담을 임시 변수
       
        String res_cd; //응답코드
       
        //응답메시지
        String res_msg1; //응답메시지1
        String res_msg2; //응답메시지2
        String res_msg3; //응답메시지3
        String res_msg4; //응답메시지4
       
        //요청에 따른 변동 요인
        String enc_key; //암호화된 데이터 KEY
       
        String random; //무작위 난수값
        String hash; //문서 Hash값
        String sign_value; //서명 값
       
        //응답데이터 파싱- [1]응답코드
        res_data = util.getField(recvData, totalLength, 1);
        res_cd   = new String(res_data, "EUC-KR"); parsedData.put("res_cd", res_cd);
       
        //응답데이터 파싱- [2]응답메시지1
        res_data = util.getField(recvData, totalLength, 2);
        res_msg1 = new String(res_data, "EUC-KR"); parsedData.put("resmsg1", res_msg1);
       
        //응답데이터 파싱- [3]응답메시지2
        res_data = util.getField(recvData, totalLength, 3);
        res_msg2 = new String(res_data, "EUC-KR"); parsedData.put("resmsg2", res_msg2);
       
        //응답데이터 파싱- [4]응답메시지3
        res_data = util.getField(recvData, totalLength, 4);
        res_msg3 = new String(res_data, "EUC-KR"); parsedData.put("resmsg3", res_msg3);
       
        //응답데이터 파싱- [5]응답메시지4
        res_data = util.getField(recvData, totalLength, 5);
        res_msg4 = new String(res_data, "EUC-KR"); parsedData.put("resmsg4", res_msg4);
       
        //서비스 코드에 따라 해당 응답필드를 파싱한다.
        if(svcCode.substring(0, 3).equals("D03")) //전자서명
        {
            //응답데이터 파싱- random
            res_data   = util.getField(recvData, totalLength, 6);
            // For D03, field 6 is stored as random, and fields 7 and 8 as hash and sign_value. For
            // D04, the same field 6 is stored as enc_key instead. A caller must check which key
            // exists, not assume both.
            random     = new String(res_data, "EUC-KR"); parsedData.put("random", random);
           
            //응답데이터 파싱- hash
            res_data   = util.getField(recvData, totalLength, 7);
            hash       = new String(res_data, "EUC-KR"); parsedData.put("hash", hash);
           
            //응답데이터 파싱-sign_value
            res_data   = util.getField(recvData, totalLength, 8);
            sign_value = new String(res_data, "EUC-KR"); parsedData.put("sign_value", sign_value);
        }
        else if(svcCode.substring(0, 3).equals("D04")) //전자현금
        {
            //응답데이터 파싱- 암호화된 KEY
            res_data = util.getField(recvData, totalLength, 6);
            // The D04 branch reads only field 6. No hash or sign_value keys are written for it.
            enc_key  = new String(res_data, "EUC-KR"); parsedData.put("enc_key", enc_key);
        }
       
        // A service code whose first three characters are neither D03 nor D04 leaves only res_cd
        // and resmsg1 to resmsg4 in the map, and still returns true.
        return true;
    }

    //==============================================================================
    //# 응답전문 결제 결과를 파싱한다.
    //------------------------------------------------------------------------------
    //  @name : parseCardResult
    //  @param  recvData         : 서버로부터 수신받은 binary 데이터
    //  @param  parsedData      : 파싱된 데이터 넣을 HashMap 객체
    //          반환되는 파싱된 결과 -  HashMap객채에 담겨져 반환된다.
    //  @return true
    //  @throws UnsupportedEncodingException
    //==============================================================================
    private boolean parseCardResult(byte[] recvData, HashMap parsedData) throws UnsupportedEncodingException
    {
        //수신받은 응답전문 길이
        int totalLength = recvData.length;
       
       
        // Fills the map for type 3. It reads every field from 1 to 46 in sequence. Each key
        // equals the local variable name, except resmsg1 to resmsg4. It returns true or throws.
        byte[] res_data; //값을 담을 임시 변수
       
        //공통응답
        String res_cd;               //응답코드
        String res_msg1;             //응답메시지1
        String res_msg2;             //응답메시지2
        String res_msg3;             //응답메시지3
        String res_msg4;             //응답메시지4
       
        //결제응답
        String ms_data;
        String ac_code;              //승인코드
        String ac_name;              //승인기관명
        String cc_cd;
        String cc_name;
        String mcht_no;              //가맹점번호
        String tx_dt;                //거래일자
        String tx_no;                //거래번호
        String ins_mon;              //할부개월수
        String tot_amt;              //총금액
        String org_amt;              //원거래금액
        String duty_amt;             //면세금액
        String svc_amt;              //봉사료금액
        String tax_amt;              //세액금액
        String point_amt;            //포인트금액
        String app_no;               //승인번호
        String app_no_point;         //포인트사용승인번호
        String prt_cd;               //출력코드
        String at_type;
        String card_gbn;
        String emv_fullchip;
       
        String emv_data;
        String emv_key_dn;
        String emv_data_dn;
        String user_data;
       
        String prtmsg1;              //출력메시지1
        String prtmsg2;              //출력메시지2
        String prtmsg3;              //출력메시지3
        String prtmsg4;              //출력메시지4
       
        String kcpip;                //IP
        String kcpport;              //포트
       
        String reserved;             //예비
        String media_data;
       
        String ktrsno;
        String trans_no;
       
        String mc_code;              //매입사코드
        String mc_data;              //매입사 데이터
       
        String dcc_data;
        String reserved_1;
        String reserved_2;
        String reserved_3;
       
        //response=========================================================================
        //응답데이터 파싱- 응답코드
        res_data = util.getField(recvData, totalLength, 1);
        res_cd   = new String(res_data, "EUC-KR"); parsedData.put("res_cd", res_cd);
       
        //응답데이터 파싱- 응답메시지1
        res_data = util.getField(recvData, totalLength, 2);
        res_msg1 = new String(res_data, "EUC-KR"); parsedData.put("resmsg1", res_msg1);
       
        //응답데이터 파싱- 응답메시지2
        res_data = util.getField(recvData, totalLength, 3);
        res_msg2 = new String(res_data, "EUC-KR"); parsedData.put("resmsg2", res_msg2);
       
        //응답데이터 파싱- 응답메시지3
        res_data = util.getField(recvData, totalLength, 4);
        res_msg3 = new String(res_data, "EUC-KR"); parsedData.put("resmsg3", res_msg3);
       
        //응답데이터 파싱- 응답메시지4
        res_data = util.getField(recvData, totalLength, 5);
        res_msg4 = new String(res_data, "EUC-KR"); parsedData.put("resmsg4", res_msg4);
       
        //응답데이터 파싱- ms_data
        res_data  = util.getField(recvData, totalLength, 6);
        ms_data   = new String(res_data, "EUC-KR"); parsedData.put("ms_data", ms_data);
       
        //응답데이터 파싱- 승인코드
        res_data  = util.getField(recvData, totalLength, 7);
        ac_code   = new String(res_data, "EUC-KR"); parsedData.put("ac_code", ac_code);
       
        //응답데이터 파싱- 승인기관명
        res_data  = util.getField(recvData, totalLength, 8);
        ac_name   = new String(res_data, "EUC-KR"); parsedData.put("ac_name", ac_name);
       
        //응답데이터 파싱- cc_cd
        res_data  = util.getField(recvData, totalLength, 9);
        cc_cd     = new String(res_data, "EUC-KR"); parsedData.put("cc_cd", cc_cd);
       
        //응답데이터 파싱- cc_name
        res_data  = util.getField(recvData, totalLength, 10);
        cc_name   = new String(res_data, "EUC-KR"); parsedData.put("cc_name", cc_name);
       
        //응답데이터 파싱- 가맹점번호
        res_data  = util.getField(recvData, totalLength, 11);
        mcht_no   = new String(res_data, "EUC-KR"); parsedData.put("mcht_no", mcht_no);
       
        //응답데이터 파싱- 거래일자
        res_data  = util.getField(recvData, totalLength, 12);
        // tx_dt is field 12 here, but field 6 in parseBasicResult. The same key comes from
        // different positions depending on specType. Only one of the two runs per call.
        tx_dt     = new String(res_data, "EUC-KR"); parsedData.put("tx_dt", tx_dt);
       
        //응답데이터 파싱- 거래번호
        res_data  = util.getField(recvData, totalLength, 13);
        tx_no     = new String(res_data, "EUC-KR"); parsedData.put("tx_no", tx_no);
       
        //응답데이터 파싱- 할부개월
        res_data  = util.getField(recvData, totalLength, 14);
        ins_mon   = new String(res_data, "EUC-KR"); parsedData.put("ins_mon", ins_mon);
       
        //응답데이터 파싱- 총거래금액
        res_data  = util.getField(recvData, totalLength, 15);
        tot_amt   = new String(res_data, "EUC-KR"); parsedData.put("tot_amt", tot_amt);
       
        //응답데이터 파싱- 원거래금액
        res_data  = util.getField(recvData, totalLength, 16);
        org_amt   = new String(res_data, "EUC-KR"); parsedData.put("org_amt", org_amt);
       
        //응답데이터 파싱- 면세금액
        res_data  = util.getField(recvData, totalLength, 17);
        duty_amt  = new String(res_data, "EUC-KR"); parsedData.put("duty_amt", duty_amt);
       
        //응답데이터 파싱- 봉사료금액
        res_data  = util.getField(recvData, totalLength, 18);
        svc_amt   = new String(res_data, "EUC-KR"); parsedData.put("svc_amt", svc_amt);
       
        //응답데이터 파싱- 세액금액
        res_data  = util.getField(recvData, totalLength, 19);
        tax_amt   = new String(res_data, "EUC-KR"); parsedData.put("tax_amt", tax_amt);
       
        //응답데이터 파싱- 포인트금액
        res_data  = util.getField(recvData, totalLength, 20);
        point_amt = new String(res_data, "EUC-KR"); parsedData.put("point_amt", point_amt);
       
        //응답데이터 파싱- 승인번호
        res_data  = util.getField(recvData, totalLength, 21);
        app_no    = new String(res_data, "EUC-KR"); parsedData.put("app_no", app_no);
       
        //응답데이터 파싱- 포인트사용승인번호
        res_data     = util.getField(recvData, totalLength, 22);
        app_no_point = new String(res_data, "EUC-KR"); parsedData.put("app_no_point", app_no_point);
       
        //응답데이터 파싱- 출력코드
        res_data  = util.getField(recvData, totalLength, 23);
        prt_cd    = new String(res_data, "EUC-KR"); parsedData.put("prt_cd", prt_cd);
       
        //응답데이터 파싱- AT_TYPE
        res_data  = util.getField(recvData, totalLength, 24);
        at_type   = new String(res_data, "EUC-KR"); parsedData.put("at_type", at_type);
       
        //응답데이터 파싱- card_gbn
        res_data  = util.getField(recvData, totalLength, 25);
        card_gbn  = new String(res_data, "EUC-KR"); parsedData.put("card_gbn", card_gbn);
       
        //응답데이터 파싱- emv_fullchip
        res_data     = util.getField(recvData, totalLength, 26);
        emv_fullchip = new String(res_data, "EUC-KR"); parsedData.put("emv_fullchip", emv_fullchip);
       
        //응답데이터 파싱- emv_data
        res_data = util.getField(recvData, totalLength, 27);
        emv_data = new String(res_data, "EUC-KR"); parsedData.put("emv_data", emv_data);
       
        //응답데이터 파싱- emv_key_dn
        res_data   = util.getField(recvData, totalLength, 28);
        emv_key_dn = new String(res_data, "EUC-KR"); parsedData.put("emv_key_dn", emv_key_dn);
       
        //응답데이터 파싱- emv_data_dn
        res_data    = util.getField(recvData, totalLength, 29);
        emv_data_dn = new String(res_data, "EUC-KR"); parsedData.put("emv_data_dn", emv_data_dn);
       
        //응답데이터 파싱- user_data
        res_data  = util.getField(recvData, totalLength, 30);
        user_data = new String(res_data, "EUC-KR"); parsedData.put("user_data", user_data);
       
        //응답데이터 파싱- 출력메시지1
        res_data = util.getField(recvData, totalLength, 31);
        prtmsg1  = new String(res_data, "EUC-KR"); parsedData.put("prtmsg1", prtmsg1);
       
        //응답데이터 파싱- 출력메시지2
        res_data  = util.getField(recvData, totalLength, 32);
        prtmsg2   = new String(res_data, "EUC-KR"); parsedData.put("prtmsg2", prtmsg2);
       
        //응답데이터 파싱- 출력메시지3
        res_data  = util.getField(recvData, totalLength, 33);
        prtmsg3   = new String(res_data, "EUC-KR"); parsedData.put("prtmsg3", prtmsg3);
       
        //응답데이터 파싱- 출력메시지4
        res_data  = util.getField(recvData, totalLength, 34);
        prtmsg4   = new String(res_data, "EUC-KR"); parsedData.put("prtmsg4", prtmsg4);
       
        //응답데이터 파싱- kcpip
        res_data  = util.getField(recvData, totalLength, 35);
        kcpip     = new String(res_data, "EUC-KR"); parsedData.put("kcpip", kcpip);
       
        //응답데이터 파싱- kcpport
        res_data  = util.getField(recvData, totalLength, 36);
        kcpport   = new String(res_data, "EUC-KR"); parsedData.put("kcpport", kcpport);
       
        //응답데이터 파싱- reserved
        res_data  = util.getField(recvData, totalLength, 37);
        reserved  = new String(res_data, "EUC-KR"); parsedData.put("reserved", reserved);
       
        //응답데이터 파싱- media_data
        res_data   = util.getField(recvData, totalLength, 38);
        media_data = new String(res_data, "EUC-KR"); parsedData.put("media_data", media_data);
       
        //응답데이터 파싱- ktrsno
        res_data  = util.getField(recvData, totalLength, 39);
        ktrsno    = new String(res_data, "EUC-KR"); parsedData.put("ktrsno", ktrsno);
       
        //응답데이터 파싱- trans_no
        res_data = util.getField(recvData, totalLength, 40);
        trans_no = new String(res_data, "EUC-KR"); parsedData.put("trans_no", trans_no);
       
        //응답데이터 파싱- mc_code
        res_data  = util.getField(recvData, totalLength, 41);
        mc_code   = new String(res_data, "EUC-KR"); parsedData.put("mc_code", mc_code);
       
        //응답데이터 파싱- mc_data
        res_data  = util.getField(recvData, totalLength, 42);
        mc_data   = new String(res_data, "EUC-KR"); parsedData.put("mc_data", mc_data);
       
        //응답데이터 파싱- dcc_data
        res_data = util.getField(recvData, totalLength, 43);
        dcc_data = new String(res_data, "EUC-KR"); parsedData.put("dcc_data", dcc_data);
       
        //응답데이터 파싱- reserved_1
        res_data   = util.getField(recvData, totalLength, 44);
        reserved_1 = new String(res_data, "EUC-KR"); parsedData.put("reserved_1", reserved_1);
       
        //응답데이터 파싱- reserved_2
        res_data   = util.getField(recvData, totalLength, 45);
        reserved_2 = new String(res_data, "EUC-KR"); parsedData.put("reserved_2", reserved_2);
       
        //응답데이터 파싱- reserved_3
        res_data   = util.getField(recvData, totalLength, 46);
        reserved_3 = new String(res_data, "EUC-KR"); parsedData.put("reserved_3", reserved_3);
       
        // The same holds here: true is the only value returned. An encoding failure throws instead
        // and becomes false in parseResponse.
        return true;
    }
}
