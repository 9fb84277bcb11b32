/*
 * Collects the fields of a card terminal request from a string-keyed map into byte arrays and
 * checks each one against a maximum length. InitData must run first: it stores the map, creates
 * the Util converter and requires both proc_code and tr_code, and every SetData_* method then
 * reads from that stored map. SetData picks which group of fields to load by mode, and each loader
 * stops with false at the first field longer than its limit. Subclasses read the results through
 * the protected getters, which hand back the stored arrays themselves, so changes made to a
 * returned array are seen by later callers.
 */
package kr.co.dratelix.api.catspec;

import java.util.HashMap;

import kr.co.dratelix.api.common.Util;

/**
 * Abstract, so only subclasses build it; with no constructor logic, a fresh instance has every
 * field null until InitData and the loaders run.
 */
public abstract class CatSpec {

	/**
	 * Request map kept by InitData and read by every SetData_* method; calling a loader before
	 * InitData throws NullPointerException on this map or on util.
	 */
	HashMap    inMap = null;
	private byte [] sw_cert ;				/*  소프트 웨어 인증정보 */
	private byte [] sw_ver ;				/*  소프트 웨어 버전 */
    private byte [] tr_code ;				/*  거래 코드 */
    
    private byte [] proc_code ;			    /*  처리 코드 */
    										/*  E00002 ~ E00005, E00014, E00015: 거래 */
    										/*  P00000 ~ P00008: 출력               */
    										/*  그 외: 기타                          */
    
    private byte [] term_id;       		    /*  단말기 번호                   15 */
    private byte [] con_info1 ;			    /*  제휴사 데이터 */          
    private byte [] con_info2 ;			    /*  거래 정보 */
    
    private byte [] tx_type ;			    /*  처리 내용                     2 */
    private byte [] ms_data ;			    /*  MS 데이타 사용시              70*/     
    private byte [] pass_wd ;			    /*  비밀번호                      33 */   
    private byte [] ins_mon ;			    /*  할부                          2 */    
    private byte [] amtopt  ;			    /*  amt option */
    private byte [] cpx_flag  ;			    /*  복합 처리 flag */
    private byte [] tot_amt ;			    /*  거래 금액 (세금+공급가+ 봉사료)*/
    private byte [] org_amt ;			    /*  원 거래 금액 (취소 거래시 필요) */
    private byte [] duty_amt	;			/*  세금   */
    private byte [] svc_amt  ;			    /*   봉사료 */
    private byte [] tax_amt ;			    /*   공급가 */
    private byte [] otx_dt ;			    /*  원거래 날짜  */
    private byte [] app_no ;			    /*  원거래 승인번호 */
    private byte [] app_no_point ;			/*  원거래 승인번호(포인트 카드 ) */
    
    private byte [] oil_kind  ;			    /* 주유소 업종 처리 */
    private byte [] oil_code ;			    /* 유종 */
    private byte [] oil_flow ;			    /* 매출 쿼터 */
    private byte [] oil_price ;			    /* 단가  */
    private byte [] oil_credit_dt ;		    /* 신용 결제 일자 */ 
    
    private byte [] wkey_idx ;			    /* 작업 키 인덱스 */
    private byte []  paperless;			    /*  종이 영수증 처리  */

	private byte [] prt_cd  ;			    /*  프린트 할때 쓰이는 option */
    private byte [] user_data;    		    /*  사용자 정의 */
    private byte [] sign_img;			    /*   싸인 이미지 */
    private byte [] reqmsg1;			    /* 요청 메시지 1  */
    private byte [] reqmsg2;			    /* 요청 메시지 2  */
    private byte [] reqmsg3;			    /* 요청 메시지 3  */
    private byte [] reqmsg4;			    /* 요청 메시지 4  */
    private byte [] sum_gbn1 ;			    /*  요약 조회 구분 1 */
    private byte [] sum_gbn2 ;			    /*  요약 조회 구분 2 */
    private byte [] sum_gbn3 ;			    /*  요약 조회 구분 3 */
    private byte [] sum_gbn4 ;			    /*  요약 조회 구분 4 */
    private byte [] sum_stdt ;			    /*  요약 조회 시작날짜 */
    private byte [] sum_eddt ;			    /*  요약 조회 종료 날짜 */
    private byte [] prtopt  ;			    /* 프린트 제어정보  */
    private byte [] prtmsg1 ;			    /* 프린트용 메시지 1  */
    private byte [] prtmsg2 ;			    /* 프린트용 메시지 2  */
    private byte [] prtmsg3 ;			    /* 프린트용 메시지 3  */
    private byte [] prtmsg4 ;			    /* 프린트용 메시지 4  */
    private byte [] signopt	;			    /*  싸인 정보 */
    private byte [] reserved  ;			    /* 예비 필드  */
    private byte [] timer ;				    /*  타이머 */
    
    private byte [] prt_msg ;			    /*  프린트 메세지  */
    private byte [] prt_pos ;			    /*  프린트 위치  */
    private byte [] prt_size ;			    /*  프린트 크기  */
    private byte [] prt_quality ;		    /*  프린트 품질  */
    private byte [] prt_path ;			    /*  프린트 경로  */
    private byte [] prt_line ;				/*  프린트 라인  */
   
    private byte [] signpad_yn; 		    /* 터미널 서명 패드 사용 YN  */

    /* 거래(3) 본문: 매장/키오스크, 카드, 쿠폰, 금액, 트랙, 바코드; 기타(5): PAYCO, 상품. 없으면 빈 배열 */
    private byte [] kiosk_no ;
    private byte [] card_info ;
    private byte [] store_no ;
    private byte [] coupon_total ;
    private byte [] card_insert_time ;
    private byte [] order_amt ;
    private byte [] lottery_amt ;
    private byte [] charge_amt ;
    private byte [] gift_amt ;
    private byte [] return_amt ;
    private byte [] coupon_no ;
    private byte [] membership_no ;
    private byte [] age_limit ;
    private byte [] phone_no ;
    private byte [] pay_method ;
    private byte [] point_amt ;
    private byte [] origin_info ;
    private byte [] track_read_time ;
    private byte [] track_card_no ;
    private byte [] card_expiry ;
    private byte [] service_cd ;
    private byte [] service_cd3 ;
    private byte [] icc_track1_svc_cd ;
    private byte [] icc_track2_svc_cd ;
    private byte [] pcode ;
    private byte [] esam_svc_cd ;
    private byte [] buy_notice_yn ;
    private byte [] buy_input_money ;
    private byte [] buy_change_money ;
    private byte [] barcode ;
    private byte [] phone_input ;
    private byte [] goods_id ;
    private byte [] goods_name ;
    private byte [] product_cd ;
    private byte [] product_amt ;
    private byte [] total_amt ;
    private byte [] payco_num ;
    private byte [] payco_appr ;
    private byte [] payco_tag ;
    private byte [] payco_qr ;
    
    
    /**
     * Made anew on each InitData call; the loaders depend on it being set.
     */
    Util util ;

	/**
	 * Stores the map and creates util before checking anything, so a false result still leaves the
	 * map in place. Returns false when proc_code or tr_code is absent; in that case neither field
	 * is reassigned, and each keeps any value from an earlier call. With both present, both are
	 * converted and the result is true.
	 */
	protected boolean InitData(HashMap _inMap){

		boolean isChk = true;
		
		// The map is kept by reference, so later changes to the caller's map are seen by the next
		// loader call.
		this.inMap = _inMap;
	
		util = new Util();
		
		// A key mapped to null counts the same as a missing key, since HashMap.get returns null
		// for both.
		if (inMap.get("proc_code") == null ||	inMap.get("tr_code") == null ){
			isChk = false;
		}else{
			this.proc_code = util.stringToByteArrary(inMap.get("proc_code"));
			this.tr_code = util.stringToByteArrary(inMap.get("tr_code"));
			isChk = true;	
		}

		return isChk;
	}
	
	// mode 6: 출력, 3: 거래, 5: 기타
	protected boolean SetData(int mode){
		
		boolean isChk = true;
		
		// 6 is tested first, so the print path never reaches the SetData_Common branch.
		if (mode == 6) {
			isChk = SetData_PRINT();
		}else {
			if (!SetData_Common()){
				isChk = false;
			}else{ 
				if (mode == 3) {
					isChk =  SetData_Trade();
				}else if ( mode == 5) {
					isChk = SetData_ETC();
				}
			}
		}
	
		return isChk;	
	}
	

	
	/**
	 * Loads kiosk_no and card_info without a check, then term_id and signpad_yn with limits of 15
	 * and 1 bytes. A missing term_id becomes an empty array, while a missing signpad_yn gets a
	 * default of "N".
	 */
	protected boolean SetData_Common(){
		
		this.kiosk_no = util.stringToByteArrary(inMap.get("kiosk_no"));
		this.card_info = util.stringToByteArrary(inMap.get("card_info"));
		
		// 단말기 번호 
		if (inMap.get("term_id") != null ){
			this.term_id = util.stringToByteArrary(inMap.get("term_id"));
			// A 16-byte term_id returns false here before signpad_yn is read, so signpad_yn keeps
			// whatever it held before.
			if (this.term_id.length > 15)  
				return false;
		}else{
			this.term_id = new byte[0];
		}
		
		if (inMap.get("signpad_yn") != null ){
			this.signpad_yn = util.stringToByteArrary(inMap.get("signpad_yn"));
			if (this.signpad_yn.length > 1)  
			  return false;
		}else{
			// The default is the platform-charset encoding of "N", and it replaces the array made
			// on this line.
			this.signpad_yn = new byte[1];
			this.signpad_yn = "N".getBytes();
		}
	
		
		return  true;
		
	}
	
	
	

	/**
	 * Copies 29 fields from the map with no length check, then checks the remaining trade fields
	 * in order; the first one over its limit returns false. Fields after the failing one are not
	 * reassigned and keep values from any earlier call, while those before it already hold the new
	 * values.
	 */
	protected boolean SetData_Trade(){
		
		this.store_no = util.stringToByteArrary(inMap.get("store_no"));
		this.coupon_total = util.stringToByteArrary(inMap.get("coupon_total"));
		this.card_insert_time = util.stringToByteArrary(inMap.get("card_insert_time"));
		this.order_amt = util.stringToByteArrary(inMap.get("order_amt"));
		this.lottery_amt = util.stringToByteArrary(inMap.get("lottery_amt"));
		this.charge_amt = util.stringToByteArrary(inMap.get("charge_amt"));
		this.gift_amt = util.stringToByteArrary(inMap.get("gift_amt"));
		this.return_amt = util.stringToByteArrary(inMap.get("return_amt"));
		this.coupon_no = util.stringToByteArrary(inMap.get("coupon_no"));
		this.membership_no = util.stringToByteArrary(inMap.get("membership_no"));
		this.age_limit = util.stringToByteArrary(inMap.get("age_limit"));
		this.phone_no = util.stringToByteArrary(inMap.get("phone_no"));
		this.pay_method = util.stringToByteArrary(inMap.get("pay_method"));
		this.point_amt = util.stringToByteArrary(inMap.get("point_amt"));
		this.origin_info = util.stringToByteArrary(inMap.get("origin_info"));
		this.track_read_time = util.stringToByteArrary(inMap.get("track_read_time"));
		this.track_card_no = util.stringToByteArrary(inMap.get("track_card_no"));
		this.card_expiry = util.stringToByteArrary(inMap.get("card_expiry"));
		this.service_cd = util.stringToByteArrary(inMap.get("service_cd"));
		this.service_cd3 = util.stringToByteArrary(inMap.get("service_cd3"));
		this.icc_track1_svc_cd = util.stringToByteArrary(inMap.get("icc_track1_svc_cd"));
		this.icc_track2_svc_cd = util.stringToByteArrary(inMap.get("icc_track2_svc_cd"));
		this.pcode = util.stringToByteArrary(inMap.get("pcode"));
		this.esam_svc_cd = util.stringToByteArrary(inMap.get("esam_svc_cd"));
		this.buy_notice_yn = util.stringToByteArrary(inMap.get("buy_notice_yn"));
		this.buy_input_money = util.stringToByteArrary(inMap.get("buy_input_money"));
		this.buy_change_money = util.stringToByteArrary(inMap.get("buy_change_money"));
		this.barcode = util.stringToByteArrary(inMap.get("barcode"));
		// timer is loaded here with the unchecked group, even though its field is declared among
		// the print fields; no other loader sets it.
		this.timer = util.stringToByteArrary(inMap.get("timer"));
		// Each checked field follows one pattern: a missing key gives an empty array, and a
		// present one is converted and the length of the resulting array is compared with the
		// limit.
		if (inMap.get("tx_type") != null ){
			this.tx_type = util.stringToByteArrary(inMap.get("tx_type"));
			if (this.tx_type.length > 2)  
			  return false;
		}else{
			this.tx_type = new byte[0];
		}

		if (inMap.get("ms_data") != null ){
			this.ms_data = util.stringToByteArrary(inMap.get("ms_data"));
			if (this.ms_data.length > 70)  
			  return false;
		}else{
			this.ms_data = new byte[0];
		}

		// pass_wd allows 33 bytes, ms_data 70, and tx_type and ins_mon 2, matching the sizes in
		// their field comments.
		if (inMap.get("pass_wd") != null ){
			this.pass_wd = util.stringToByteArrary(inMap.get("pass_wd"));
			if (this.pass_wd.length > 33)  
			  return false;
		}else{
			this.pass_wd = new byte[0];
		}

		if (inMap.get("ins_mon") != null ){
			this.ins_mon = util.stringToByteArrary(inMap.get("ins_mon"));
			if (this.ins_mon.length > 2)  
			  return false;
		}else{
			this.ins_mon = new byte[0];
		}
		
		if (inMap.get("amtopt") != null ){
			this.amtopt = util.stringToByteArrary(inMap.get("amtopt"));
			if (this.amtopt.length > 1)  
			  return false;
		}else{
			this.amtopt = new byte[0];
		}	
		
		if (inMap.get("cpx_flag") != null ){
			this.cpx_flag = util.stringToByteArrary(inMap.get("cpx_flag"));
			if (this.cpx_flag.length > 1)  
			  return false;
		}else{
			this.cpx_flag = new byte[0];
		}	
		
		// The five amount fields share a 9-byte limit: a 9-byte array passes, and a 10-byte one
		// returns false.
		if (inMap.get("tot_amt") != null ){
			this.tot_amt = util.stringToByteArrary(inMap.get("tot_amt"));
			if (this.tot_amt.length > 9)  
			  return false;
		}else{
			this.tot_amt = new byte[0];
		}

		if (inMap.get("org_amt") != null ){
			this.org_amt = util.stringToByteArrary(inMap.get("org_amt"));
			if (this.org_amt.length > 9)  
			  return false;
		}else{
			this.org_amt = new byte[0];
		}
		
		if (inMap.get("duty_amt") != null ){
			this.duty_amt = util.stringToByteArrary(inMap.get("duty_amt"));
			if (this.duty_amt.length > 9)  
			  return false;
		}else{
			this.duty_amt = new byte[0];
		}

		if (inMap.get("svc_amt") != null ){
			this.svc_amt = util.stringToByteArrary(inMap.get("svc_amt"));
			if (this.svc_amt.length > 9)  
			  return false;
		}else{
			this.svc_amt = new byte[0];
		}

		if (inMap.get("tax_amt") != null ){
			this.tax_amt = util.stringToByteArrary(inMap.get("tax_amt"));
			if (this.tax_amt.length > 9)  
			  return false;
		}else{
			this.tax_amt = new byte[0];
		}
		
		// otx_dt allows up to 6 bytes, while app_no and app_no_point each allow 12.
		if (inMap.get("otx_dt") != null ){
			this.otx_dt = util.stringToByteArrary(inMap.get("otx_dt"));
			if (this.otx_dt.length > 6)  
			  return false;
		}else{
			this.otx_dt = new byte[0];
		}
		
		if (inMap.get("app_no") != null ){
			this.app_no = util.stringToByteArrary(inMap.get("app_no"));
			if (this.app_no.length > 12)  
			  return false;
		}else{
			this.app_no = new byte[0];
		}
	
		
		if (inMap.get("app_no_point") != null ){
			this.app_no_point = util.stringToByteArrary(inMap.get("app_no_point"));
			if (this.app_no_point.length > 12)  
			  return false;
		}else{
			this.app_no_point = new byte[0];
		}
		
		
		if (inMap.get("signopt") != null ){
			this.signopt = util.stringToByteArrary(inMap.get("signopt"));
			if (this.signopt.length > 1)  
			  return false;
		}else{
			this.signopt = new byte[0];
		}
		
		// The oil fields use 2 bytes for kind and code, 9 for flow and price, and 6 for the credit
		// date.
		if (inMap.get("oil_kind") != null ){
			this.oil_kind = util.stringToByteArrary(inMap.get("oil_kind"));
			if (this.oil_kind.length > 2)  
			  return false;
		}else{
			this.oil_kind = new byte[0];
		}
		
		if (inMap.get("oil_code") != null ){
			this.oil_code = util.stringToByteArrary(inMap.get("oil_code"));
			if (this.oil_code.length > 2)  
			  return false;
		}else{
			this.oil_code = new byte[0];
		}
		
		if (inMap.get("oil_flow") != null ){
			this.oil_flow = util.stringToByteArrary(inMap.get("oil_flow"));
			if (this.oil_flow.length > 9)  
			  return false;
		}else{
			this.oil_flow = new byte[0];
		}
		
		if (inMap.get("oil_price") != null ){
			this.oil_price = util.stringToByteArrary(inMap.get("oil_price"));
			if (this.oil_price.length > 9)  
			  return false;
		}else{
			this.oil_price = new byte[0];
		}
		
		if (inMap.get("oil_credit_dt") != null ){
			this.oil_credit_dt = util.stringToByteArrary(inMap.get("oil_credit_dt"));
			if (this.oil_credit_dt.length > 6)  
			  return false;
		}else{
			this.oil_credit_dt = new byte[0];
		}
		
		if (inMap.get("prt_cd") != null ){
			this.prt_cd = util.stringToByteArrary(inMap.get("prt_cd"));
			if (this.prt_cd.length > 1)  
			  return false;
		}else{
			this.prt_cd = new byte[0];
		}
		
		// prtopt allows 1 byte here but 3 in SetData_PRINT, so the length it accepts depends on
		// the mode passed to SetData.
		if (inMap.get("prtopt") != null ){
			this.prtopt = util.stringToByteArrary(inMap.get("prtopt"));
			if (this.prtopt.length > 1)  
			  return false;
		}else{
			this.prtopt = new byte[0];
		}
		
		// The four prtmsg fields each allow 48 bytes, the same as prt_msg in SetData_PRINT.
		if (inMap.get("prtmsg1") != null ){
			this.prtmsg1 = util.stringToByteArrary(inMap.get("prtmsg1"));
			if (this.prtmsg1.length > 48)  
			  return false;
		}else{
			this.prtmsg1 = new byte[0];
		}
		
		if (inMap.get("prtmsg2") != null ){
			this.prtmsg2 = util.stringToByteArrary(inMap.get("prtmsg2"));
			if (this.prtmsg2.length > 48)  
			  return false;
		}else{
			this.prtmsg2 = new byte[0];
		}
		
		if (inMap.get("prtmsg3") != null ){
			this.prtmsg3 = util.stringToByteArrary(inMap.get("prtmsg3"));
			if (this.prtmsg3.length > 48)  
			  return false;
		}else{
			this.prtmsg3 = new byte[0];
		}
		
		if (inMap.get("prtmsg4") != null ){
			this.prtmsg4 = util.stringToByteArrary(inMap.get("prtmsg4"));
			if (this.prtmsg4.length > 48)  
			  return false;
		}else{
			this.prtmsg4 = new byte[0];
		}
		
		// sign_img has the largest limit in the class, 1700 bytes; reserved, next, allows 100.
		if (inMap.get("sign_img") != null ){
			this.sign_img = util.stringToByteArrary(inMap.get("sign_img"));
			if (this.sign_img.length > 1700)  
			  return false;
		}else{
			this.sign_img = new byte[0];
		}
		
		if (inMap.get("reserved") != null ){
			this.reserved = util.stringToByteArrary(inMap.get("reserved"));
			if (this.reserved.length > 100)  
			  return false;
		}else{
			this.reserved = new byte[0];
		}
		
		return true;
	}
	
	
	
	/**
	 * Copies the ten PAYCO and goods fields unchecked, then checks the request messages (16 bytes
	 * each), the summary flags (1 byte each), the summary dates (12 bytes each) and ms_data (70
	 * bytes), returning false at the first overrun.
	 */
	protected boolean SetData_ETC(){
		this.phone_input = util.stringToByteArrary(inMap.get("phone_input"));
		this.goods_id = util.stringToByteArrary(inMap.get("goods_id"));
		this.goods_name = util.stringToByteArrary(inMap.get("goods_name"));
		this.product_cd = util.stringToByteArrary(inMap.get("product_cd"));
		this.product_amt = util.stringToByteArrary(inMap.get("product_amt"));
		this.total_amt = util.stringToByteArrary(inMap.get("total_amt"));
		this.payco_num = util.stringToByteArrary(inMap.get("payco_num"));
		this.payco_appr = util.stringToByteArrary(inMap.get("payco_appr"));
		this.payco_tag = util.stringToByteArrary(inMap.get("payco_tag"));
		this.payco_qr = util.stringToByteArrary(inMap.get("payco_qr"));

		if (inMap.get("reqmsg1") != null ){
			this.reqmsg1 = util.stringToByteArrary(inMap.get("reqmsg1"));
			if (this.reqmsg1.length > 16)  
			  return false;
		}else{
			this.reqmsg1 = new byte[0];
		}
		
		if (inMap.get("reqmsg2") != null ){
			this.reqmsg2 = util.stringToByteArrary(inMap.get("reqmsg2"));
			if (this.reqmsg2.length > 16)  
			  return false;
		}else{
			this.reqmsg2 = new byte[0];
		}
		
		if (inMap.get("reqmsg3") != null ){
			this.reqmsg3 = util.stringToByteArrary(inMap.get("reqmsg3"));
			if (this.reqmsg3.length > 16)  
			  return false;
		}else{
			this.reqmsg3 = new byte[0];
		}
		
		if (inMap.get("reqmsg4") != null ){
			this.reqmsg4 = util.stringToByteArrary(inMap.get("reqmsg4"));
			if (this.reqmsg4.length > 16)  
			  return false;
		}else{
			this.reqmsg4 = new byte[0];
		}
		
		// sum_gbn1 to sum_gbn4 each take one byte, and an absent key leaves an empty array.
		if (inMap.get("sum_gbn1") != null ){
			this.sum_gbn1 = util.stringToByteArrary(inMap.get("sum_gbn1"));
			if (this.sum_gbn1.length > 1)  
			  return false;
		}else{
			this.sum_gbn1 = new byte[0];
		}
		
		if (inMap.get("sum_gbn2") != null ){
			this.sum_gbn2 = util.stringToByteArrary(inMap.get("sum_gbn2"));
			if (this.sum_gbn2.length > 1)  
			  return false;
		}else{
			this.sum_gbn2 = new byte[0];
		}
		
		if (inMap.get("sum_gbn3") != null ){
			this.sum_gbn3 = util.stringToByteArrary(inMap.get("sum_gbn3"));
			if (this.sum_gbn3.length > 1)  
			  return false;
		}else{
			this.sum_gbn3 = new byte[0];
		}
		
		if (inMap.get("sum_gbn4") != null ){
			this.sum_gbn4 = util.stringToByteArrary(inMap.get("sum_gbn4"));
			if (this.sum_gbn4.length > 1)  
			  return false;
		}else{
			this.sum_gbn4 = new byte[0];
		}
		
		// Both summary dates allow 12 bytes, twice the 6 allowed for otx_dt.
		if (inMap.get("sum_stdt") != null ){
			this.sum_stdt = util.stringToByteArrary(inMap.get("sum_stdt"));
			if (this.sum_stdt.length > 12)  
			  return false;
		}else{
			this.sum_stdt = new byte[0];
		}
		
		if (inMap.get("sum_eddt") != null ){
			this.sum_eddt = util.stringToByteArrary(inMap.get("sum_eddt"));
			if (this.sum_eddt.length > 12)  
			  return false;
		}else{
			this.sum_eddt = new byte[0];
		}

		// ms_data is also loaded by SetData_Trade with the same 70-byte limit, and SetData runs at
		// most one of the two per call.
		if (inMap.get("ms_data") != null ){
			this.ms_data = util.stringToByteArrary(inMap.get("ms_data"));
			if (this.ms_data.length > 70)  
			  return false;
		}else{
			this.ms_data = new byte[0];
		}
		
		return true;
	}
	
	
	/**
	 * Runs for mode 6 without SetData_Common and reads only the prt_* fields and prtopt.
	 */
	protected boolean SetData_PRINT(){
		
		
		if (inMap.get("prt_msg") != null ){
			this.prt_msg = util.stringToByteArrary(inMap.get("prt_msg"));
			if (this.prt_msg.length > 48)  
			  return false;
		}else{
			this.prt_msg = new byte[0];
		}
		
		
		if (inMap.get("prt_pos") != null ){
			this.prt_pos = util.stringToByteArrary(inMap.get("prt_pos"));
			if (this.prt_pos.length > 1)  
			  return false;
		}else{
			this.prt_pos = new byte[0];
		}
		
		// prt_size and prt_line allow 3 bytes each, and prt_pos and prt_quality 1.
		if (inMap.get("prt_size") != null ){
			this.prt_size = util.stringToByteArrary(inMap.get("prt_size"));
			if (this.prt_size.length > 3)  
			  return false;
		}else{
			this.prt_size = new byte[0];
		}
	
		if (inMap.get("prt_quality") != null ){
			this.prt_quality = util.stringToByteArrary(inMap.get("prt_quality"));
			if (this.prt_quality.length > 1)  
			  return false;
		}else{
			this.prt_quality = new byte[0];
		}
		
		// prt_path is taken at any length, because unlike its neighbours it has no limit check.
		if (inMap.get("prt_path") != null ){
			this.prt_path = util.stringToByteArrary(inMap.get("prt_path"));
		}else{
			this.prt_path = new byte[0];
		}

		
		if (inMap.get("prt_line") != null ){
			this.prt_line = util.stringToByteArrary(inMap.get("prt_line"));
			if (this.prt_line.length > 3)  
			  return false;
		}else{
			this.prt_line = new byte[0];
		}
	
		// prtopt allows up to 3 bytes here, against 1 in SetData_Trade.
		if (inMap.get("prtopt") != null ){
			this.prtopt = util.stringToByteArrary(inMap.get("prtopt"));
			if (this.prtopt.length > 3)  
			  return false;
		}else{
			this.prtopt = new byte[0];
		}

		return true;
	}
	

	
	

	
	
	/**
	 * Getters return the stored array itself, not a copy, so writing into it changes what later
	 * getters see. A field whose loader never ran, or that comes after a failed check, returns
	 * null or the value from an earlier call.
	 */
	protected byte[] getCpx_flag(){
		return this.cpx_flag;
	}
	
	protected byte[] getSw_cert(){
		return this.sw_cert;
	}
	
	protected byte[] getSw_ver(){
		return this.sw_ver;
	}

	/**
	 * Set only when InitData finds both proc_code and tr_code.
	 */
	protected byte[] getTr_code(){
		return this.tr_code;
	}
	
	protected byte[] getProc_code(){
		return this.proc_code;
	}
	
	/**
	 * An empty array means term_id was absent from the map.
	 */
	protected byte[] getTerm_id(){
		return this.term_id;
	}
	
	protected byte[] getCon_info1(){
		return this.con_info1;
	}
	
	protected byte[] getCon_info2(){
		return this.con_info2;
	}
	
	protected byte[] getTx_type(){
		return this.tx_type;
	}
	
	/**
	 * Holds the value from whichever of SetData_Trade or SetData_ETC ran last.
	 */
	protected byte[] getMs_data(){
		return this.ms_data;
	}
	
	protected byte[] getPass_wd(){
		return this.pass_wd;
	}
	
	protected byte[] getIns_mon(){
		return this.ins_mon;
	}
	
	protected byte[] getTot_amt(){
		return this.tot_amt;
	}
	
	protected byte[] getOrg_amt(){
		return this.org_amt;
	}
	
	protected byte[] getDuty_amt(){
		return this.duty_amt;
	}
	
	protected byte[] getSvc_amt(){
		return this.svc_amt;
	}
	
	protected byte[] getTax_amt(){
		return this.tax_amt;
	}
	
	protected byte[] getOtx_dt(){
		return this.otx_dt;
	}
	
	protected byte[] getApp_no(){
		return this.app_no;
	}
	
	protected byte[] getApp_no_point(){
		return this.app_no_point;
	}
	
	protected byte[] getOil_kind(){
		return this.oil_kind;
	}
	
	protected byte[] getOil_code(){
		return this.oil_code;
	}
	
	protected byte[] getOil_flow(){
		return this.oil_flow;
	}
	
	protected byte[] getOil_price(){
		return this.oil_price;
	}
	
	protected byte[] getOil_credit_dt(){
		return this.oil_credit_dt;
	}
	
	protected byte[] getWkey_idx(){
		return this.wkey_idx;
	}
	
	protected byte[] getPaperless(){
		return this.paperless;
	}
	
	protected byte[] getPrt_cd(){
		return this.prt_cd;
	}
	
	protected byte[] getUser_data(){
		return this.user_data;
	}
	
	protected byte[] getSign_img(){
		return this.sign_img;
	}
	
	protected byte[] getReqmsg1(){
		return this.reqmsg1;
	}
	
	protected byte[] getReqmsg2(){
		return this.reqmsg2;
	}
	
	protected byte[] getReqmsg3(){
		return this.reqmsg3;
	}
	
	protected byte[] getReqmsg4(){
		return this.reqmsg4;
	}
	
	protected byte[] getSum_gbn1(){
		return this.sum_gbn1;
	}
	
	protected byte[] getSum_gbn2(){
		return this.sum_gbn2;
	}
	
	protected byte[] getSum_gbn3(){
		return this.sum_gbn3;
	}
	
	protected byte[] getSum_gbn4(){
		return this.sum_gbn4;
	}
	
	protected byte[] getSum_stdt(){
		return this.sum_stdt;
	}
	
	protected byte[] getSum_eddt(){
		return this.sum_eddt;
	}
	
	/**
	 * Up to 1 byte after a trade load, and up to 3 after a print load.
	 */
	protected byte[] getPrtopt(){
		return this.prtopt;
	}
	
	protected byte[] getPrtmsg1(){
		return this.prtmsg1;
	}
	
	protected byte[] getPrtmsg2(){
		return this.prtmsg2;
	}
	
	protected byte[] getPrtmsg3(){
		return this.prtmsg3;
	}
	
	protected byte[] getPrtmsg4(){
		return this.prtmsg4;
	}
	
	protected byte[] getSignopt(){
		return this.signopt;
	}
	
	protected byte[] getAmtopt(){
		return this.amtopt;
	}
	
	protected byte[] getReserved(){
		return this.reserved;
	}

	/**
	 * Filled only by SetData_Trade, so loads for mode 5 or 6 leave it as it was.
	 */
	protected byte[] getTimer(){
		return this.timer;
	}
	
	protected byte[] getPrt_msg(){
		return this.prt_msg;
	}
	
	protected byte[] getPrt_pos(){
		return this.prt_pos;
	}
	
	protected byte[] getPrt_size(){
		return this.prt_size;
	}
	
	protected byte[] getPrt_quality(){
		return this.prt_quality;
	}
	
	protected byte[] getPrt_path(){
		return this.prt_path;
	}
	
	protected byte[] getPrt_line(){
		return this.prt_line;
	}
	
	/**
	 * After SetData_Common passes, this is the caller's single byte or "N"; setSignpad_yn can
	 * replace it.
	 */
	protected byte[] getSignpad_yn(){
		return this.signpad_yn;
	}
	
	/**
	 * Stores the given array as is, without the 1-byte limit SetData_Common applies, and the next
	 * SetData_Common call overwrites it.
	 */
	protected void setSignpad_yn(byte[] signpad_yn){
			this.signpad_yn = signpad_yn;
	}





	/**
	 * Refreshed by SetData_Common, so a mode 6 load leaves the previous value.
	 */
	protected byte[] getKiosk_no(){
		return this.kiosk_no;
	}

	protected byte[] getCard_info(){
		return this.card_info;
	}

	/**
	 * The fields from here through getBarcode are filled by SetData_Trade without a length check.
	 */
	protected byte[] getStore_no(){
		return this.store_no;
	}

	protected byte[] getCoupon_total(){
		return this.coupon_total;
	}

	protected byte[] getCard_insert_time(){
		return this.card_insert_time;
	}

	protected byte[] getOrder_amt(){
		return this.order_amt;
	}

	protected byte[] getLottery_amt(){
		return this.lottery_amt;
	}

	protected byte[] getCharge_amt(){
		return this.charge_amt;
	}

	protected byte[] getGift_amt(){
		return this.gift_amt;
	}

	protected byte[] getReturn_amt(){
		return this.return_amt;
	}

	protected byte[] getCoupon_no(){
		return this.coupon_no;
	}

	protected byte[] getMembership_no(){
		return this.membership_no;
	}

	protected byte[] getAge_limit(){
		return this.age_limit;
	}

	protected byte[] getPhone_no(){
		return this.phone_no;
	}

	protected byte[] getPay_method(){
		return this.pay_method;
	}

	protected byte[] getPoint_amt(){
		return this.point_amt;
	}

	protected byte[] getOrigin_info(){
		return this.origin_info;
	}

	protected byte[] getTrack_read_time(){
		return this.track_read_time;
	}

	protected byte[] getTrack_card_no(){
		return this.track_card_no;
	}

	protected byte[] getCard_expiry(){
		return this.card_expiry;
	}

	protected byte[] getService_cd(){
		return this.service_cd;
	}

	protected byte[] getService_cd3(){
		return this.service_cd3;
	}

	protected byte[] getIcc_track1_svc_cd(){
		return this.icc_track1_svc_cd;
	}

	protected byte[] getIcc_track2_svc_cd(){
		return this.icc_track2_svc_cd;
	}

	protected byte[] getPcode(){
		return this.pcode;
	}

	protected byte[] getEsam_svc_cd(){
		return this.esam_svc_cd;
	}

	protected byte[] getBuy_notice_yn(){
		return this.buy_notice_yn;
	}

	protected byte[] getBuy_input_money(){
		return this.buy_input_money;
	}

	protected byte[] getBuy_change_money(){
		return this.buy_change_money;
	}

	protected byte[] getBarcode(){
		return this.barcode;
	}

	/**
	 * This getter and those after it return fields filled only by SetData_ETC, mode 5, with no
	 * length check.
	 */
	protected byte[] getPhone_input(){
		return this.phone_input;
	}

	protected byte[] getGoods_id(){
		return this.goods_id;
	}

	protected byte[] getGoods_name(){
		return this.goods_name;
	}

	protected byte[] getProduct_cd(){
		return this.product_cd;
	}

	protected byte[] getProduct_amt(){
		return this.product_amt;
	}

	protected byte[] getTotal_amt(){
		return this.total_amt;
	}

	protected byte[] getPayco_num(){
		return this.payco_num;
	}

	protected byte[] getPayco_appr(){
		return this.payco_appr;
	}

	protected byte[] getPayco_tag(){
		return this.payco_tag;
	}

	protected byte[] getPayco_qr(){
		return this.payco_qr;
	}

}
