/*
 * Collects a client request, supplied as a HashMap keyed by field name, into byte-array fields
 * that subclasses read back through protected getters. InitData must run first: it keeps the map,
 * creates the Util converter and requires proc_code and tr_code. SetData then checks the common
 * fields and, by mode, the fields of mode 1, 2 or 3, holding most converted values to a maximum
 * byte length. It returns false on a missing required key or an over-long value. SetData_NET later
 * rewrites an already filled spec in place into an x420 message with a given approval number and
 * date, and ReleaseSpec drops the map reference.
 */
package kr.co.dratelix.api.serverspec;

import java.util.HashMap;

import kr.co.dratelix.api.common.Util;

/**
 * Subclasses call InitData, then SetData, then optionally SetData_NET; each field stays null until
 * the step that assigns it has run, so mode-specific getters return null for the other modes.
 */
public abstract class ServerSpec {
	/**
	 * Created in InitData and used by every SetData step, so calling SetData before InitData
	 * throws NullPointerException.
	 */
	private Util util = null;

	/**
	 * Filled by SetData_Common with caps of busi_cd 4, reader_sn 16, pos_sn 16, reader_cert 12,
	 * reader_ver 4, sw_cert 12, sw_ver 4, term_id 15 and trace_no 6 bytes.
	 */
	private byte[] busi_cd = null;
	private byte[] reader_sn = null;
	private byte[] pos_sn = null;
	private byte[] reader_cert = null;
	private byte[] reader_ver = null;
	private byte[] sw_cert = null;
	private byte[] sw_ver = null;
	private byte[] term_id = null;
	private byte[] trace_no = null;
	private byte[] cpx_flag = null;
	private byte[] ipek_yn = null;
	private byte[] signpad_yn = null;
	private byte[] proc_code = null;
	private byte[] tr_code = null;

	// 벤사장무 특이정보
	// 암호키 요청
	private byte[] busi_no = null;
	/**
	 * Shared by two modes with different caps: 6 bytes when set by SetData_REG, 256 bytes when set
	 * by SetData_TRADE.
	 */
	private byte[] reserved = null;

	// 암호키 전송
	private byte[] public_key_ver = null;
	private byte[] input_enc = null;

	// 매입조회 응답
	private byte[] card_gbn = null;
	private byte[] final_dt = null;

	// 결제요청
	private byte[] tx_type = null;
	/**
	 * Written by both SetData_KEY and SetData_TRADE, capped at 16 bytes in each.
	 */
	private byte[] ksn = null;
	private byte[] ms_data = null;
	private byte[] pnt_ms_data = null;
	/**
	 * Set only in mode 3, and SetData_NET reads and rewrites it when proc_code is C01000.
	 */
	private byte[] pass_wd = null;
	private byte[] ins_mon = null;
	private byte[] tot_amt = null;
	private byte[] org_amt = null;
	private byte[] duty_amt = null;
	private byte[] svc_amt = null;
	private byte[] tax_amt = null;
	private byte[] point_amt = null;
	private byte[] otx_dt = null;
	private byte[] app_no = null;
	private byte[] app_no_point = null;
	private byte[] fallback = null;
	private byte[] emv_data = null;
	private byte[] emv_key_dt = null;
	private byte[] emv_data_dt = null;

	// 유류 특이정보

	private byte[] oil_kind = null;
	private byte[] oil_code = null;
	private byte[] oil_flow = null;
	private byte[] oil_price = null;
	private byte[] oil_credit_dt = null;

	// 카드사 정보
	private byte[] wkey_idx = null;
	private byte[] paperless = null;
	private byte[] user_data = null;
	/**
	 * Reset to empty by SetData_Common when signpad_yn is present, filled from the map only by
	 * SetData_TRADE, and cleared again by SetData_NET.
	 */
	private byte[] sign_img = null;

	// 수표 특이정보
	private byte[] chk_type = null;
	private byte[] chk_no = null;
	private byte[] chk_amt = null;
	private byte[] chk_date = null;
	private byte[] chk_acc = null;
	private byte[] chk_id = null;

	// 헤더 전송구분(pos_mode), 처리코드 옵션, 모듈 버전, 인증 데이터, 암호화 여부, 트레일러
	private byte[] pos_mode = null;
	private byte[] proc_opt = null;
	private byte[] module_ver = null;
	private byte[] auth_data = null;
	private byte[] auth_ext_data = null;
	private byte[] encrypt_yn = null;
	private byte[] trailer_data = null;

	/**
	 * Recorded by SetData before any check runs, so it reflects the last requested mode even when
	 * validation failed.
	 */
	private int mode = 0;

	/**
	 * Held by reference, not copied; every SetData step reads from it, so SetData after
	 * ReleaseSpec fails on the null map.
	 */
	private HashMap inMap = null;

	/**
	 * 해당 맵 데이터를 클라이언트 요청 스펙에 세팅한다.
	 * 
	 * @param _inMap
	 *            - 클라이언트 요청데이터
	 * @return 세팅 성공 유무
	 */
	protected boolean InitData(HashMap _inMap) {
		// Stays false unless both required keys are present; the else branch returns early, but
		// inMap and util remain assigned even then.
		boolean ret_val = false;

		inMap = _inMap;

		util = new Util();

		// Values are converted through toString(), so any object type in the map is accepted for
		// these two keys.
		if (inMap.get("proc_code") != null
				&& inMap.get("tr_code") != null) {

			proc_code = util
					.stringToByteArrary(inMap.get("proc_code")
							.toString());
			tr_code = util.stringToByteArrary(inMap.get("tr_code")
					.toString());

			ret_val = true;
		} else {
			return false;
		}

		return ret_val;
	}

	protected boolean SetData(int mode) {
		boolean ret_val = true;
		this.mode = mode;

		// Mode-specific checks run only after the common checks pass; a mode other than 1, 2 or 3,
		// such as 0, passes on the common checks alone and returns true.
		if (SetData_Common()) {
			if (mode == 1) {
				ret_val = SetData_REG();
			} else if (mode == 2) {
				ret_val = SetData_KEY();
			} else if (mode == 3) {
				ret_val = SetData_TRADE();
			}
		} else {
			ret_val = false;
		}

		return ret_val;
	}

	private boolean SetData_Common() {
		boolean ret_val = true;

		// Optional, with no limit: an absent key gives an empty array.
		pos_mode = util.stringToByteArrary(inMap.get("pos_mode"));
		proc_opt = util.stringToByteArrary(inMap.get("proc_opt"));
		module_ver = util.stringToByteArrary(inMap.get("module_ver"));

		// Each required field is nested under the one before, so the first missing key or
		// over-long value ends the chain with false and leaves later fields untouched, null on a
		// fresh spec.
		if (inMap.get("busi_cd") == null) {
			ret_val = false;
		} else {
			busi_cd = util.stringToByteArrary(inMap
					.get("busi_cd"));
			if (busi_cd.length > 4) {
				ret_val = false;
			} else {

				if (inMap.get("reader_sn") == null) {
					ret_val = false;
				} else {
					reader_sn = util.stringToByteArrary(inMap.get(
							"reader_sn"));

					if (reader_sn.length > 16) {
						ret_val = false;
					} else {

						if (inMap.get("pos_sn") == null) {
							ret_val = false;
						} else {
							pos_sn = util.stringToByteArrary(inMap.get(
									"pos_sn"));

							if (pos_sn.length > 16) {
								ret_val = false;
							} else {

								if (inMap.get("reader_cert") == null) {
									ret_val = false;
								} else {
									reader_cert = util.stringToByteArrary(inMap
											.get("reader_cert"));

									if (reader_cert.length > 12) {
										ret_val = false;
									} else {
										if (inMap.get("reader_ver") == null) {
											ret_val = false;
										} else {
											reader_ver = util
													.stringToByteArrary(inMap
															.get("reader_ver"));

											if (reader_ver.length > 4) {
												ret_val = false;
											} else {

												if (inMap
														.get("sw_cert") == null) {
													ret_val = false;
												} else {
													sw_cert = util
															.stringToByteArrary(inMap
																	.get("sw_cert"));

													if (sw_cert.length > 12) {
														ret_val = false;
													} else {
														if (inMap
																.get("sw_ver") == null) {
															ret_val = false;
														} else {
															sw_ver = util
																	.stringToByteArrary(inMap
																			.get("sw_ver"));

															if (sw_ver.length > 4) {
																ret_val = false;
															} else {

																if (inMap
																		.get("term_id") == null) {
																	ret_val = false;
																} else {
																	term_id = util
																			.stringToByteArrary(inMap
																					.get("term_id"));

																	if (term_id.length > 15) {
																		ret_val = false;
																	} else {

																		if (inMap
																				.get("trace_no") == null) {
																			ret_val = false;
																		} else {
																			trace_no = util
																					.stringToByteArrary(inMap
																							.get("trace_no"));

																			if (trace_no.length > 6) {
																				ret_val = false;
																			} else {
																				// cpx_flag and ipek_yn are optional: an absent key
																				// gives a zero-length array, while more than one
																				// byte returns false at once.
																				if (inMap
																						.get("cpx_flag") == null) {
																					cpx_flag = new byte[0];
																				} else {
																					cpx_flag = util
																							.stringToByteArrary(inMap
																									.get("cpx_flag"));

																					if (cpx_flag.length > 1) {
																						return false;
																					}
																				}

																				if (inMap
																						.get("ipek_yn") == null) {
																					ipek_yn = new byte[0];
																				} else {
																					ipek_yn = util
																							.stringToByteArrary(inMap
																									.get("ipek_yn"));

																					if (ipek_yn.length > 1) {
																						return false;
																					}
																				}

																				// 서명패드 사용여부는 필수값
																				if (inMap
																						.get("signpad_yn") == null) {
																					ret_val = false;

																				} else {
																					signpad_yn = util
																							.stringToByteArrary(inMap
																									.get("signpad_yn"));

																					sign_img = new byte[0];

																					// One byte at most, so "Y" passes and "YN" fails.
																					if (signpad_yn.length > 1) {
																						ret_val = false;
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return ret_val;
	}

	private boolean SetData_REG() {
		boolean ret_val = true;

		// Both are taken without a length cap; the four fields below are optional, an absent key
		// gives an empty array, and an over-long value returns false at once.
		auth_data = util.stringToByteArrary(inMap.get("auth_data"));
		auth_ext_data = util.stringToByteArrary(inMap.get("auth_ext_data"));

		if (inMap.get("busi_no") == null) {
			busi_no = new byte[0];
		} else {
			busi_no = util.stringToByteArrary(inMap
					.get("busi_no"));

			if (busi_no.length > 10) {
				return false;
			}
		}

		if (inMap.get("reserved") == null) {
			reserved = new byte[0];
		} else {
			reserved = util.stringToByteArrary(inMap.get(
					"reserved"));

			if (reserved.length > 6) {
				return false;
			}
		}

		// area_no and bank_cd are assigned only in this mode, capped at 4 and 10 bytes.
		if (inMap.get("area_no") == null) {
			area_no = new byte[0];
		} else {
			area_no = util.stringToByteArrary(inMap.get(
					"area_no"));

			if (area_no.length > 4) {
				return false;
			}
		}

		if (inMap.get("bank_cd") == null) {
			bank_cd = new byte[0];
		} else {
			bank_cd = util.stringToByteArrary(inMap.get(
					"bank_cd"));

			if (bank_cd.length > 10) {
				return false;
			}
		}

		return ret_val;
	}

	private boolean SetData_KEY() {
		boolean ret_val = true;

		if (inMap.get("busi_no") == null) {
			 // Absent values in this mode become zero-filled arrays of fixed size (busi_no 10,
			 // public_key_ver 2, input_enc 512 bytes), whereas mode 1 leaves an absent busi_no
			 // empty; a supplied value is checked only against the cap and may be shorter.
			 busi_no = new byte[10];
		} else {

		busi_no = util.stringToByteArrary(inMap
				.get("busi_no"));

		if (busi_no.length > 10) {
			return false;
		}
		}
		if (inMap.get("public_key_ver") == null) {
			 public_key_ver = new byte[2];
		} else {

		public_key_ver = util.stringToByteArrary(inMap
				.get("public_key_ver"));

		if (public_key_ver.length > 2) {
			return false;
		}
		}
		if (inMap.get("input_enc") == null) {
			 input_enc = new byte[512];
		} else {
		input_enc = util.stringToByteArrary(inMap
				.get("input_enc"));

		if (input_enc.length > 512) {
			return false;
		}
		}
		if (inMap.get("ksn") == null) {
			// ksn alone has no fixed-size default here and is left empty when absent.
			ksn = new byte[0];
		} else {
		ksn = util.stringToByteArrary(inMap.get("ksn"));

		if (ksn.length > 16) {
			return false;
		}
		}

		return ret_val;
	}

	private boolean SetData_TRADE() {
		boolean ret_val = true;

		// Taken without a length cap; every other field in this mode is optional, empty when
		// absent and capped when present.
		encrypt_yn = util.stringToByteArrary(inMap.get("encrypt_yn"));
		trailer_data = util.stringToByteArrary(inMap.get("trailer_data"));

		if (inMap.get("tx_type") == null) {
			tx_type = new byte[0];
		} else {

		tx_type = util.stringToByteArrary(inMap
				.get("tx_type"));

		if (tx_type.length > 2) {
			return false;
		}
		}
		if (inMap.get("ksn") == null) {
			ksn = new byte[0];
		} else {
		ksn = util.stringToByteArrary(inMap.get("ksn"));

		if (ksn.length > 16) {
			return false;
		}
		}
		if (inMap.get("ms_data") == null) {
			 ms_data = new byte[0];
		} else {
		// ms_data and user_data are passed through toString() first, while the other keys hand the
		// raw map value to the converter.
		ms_data = util.stringToByteArrary(inMap.get("ms_data")
				.toString());

		if (ms_data.length > 70) {
			// An early return leaves fields after this one as they were before the call, null on a
			// fresh spec.
			return false;
		}
		}

		if (inMap.get("pnt_ms_data") == null) {
			 pnt_ms_data = new byte[0];
		} else {
		pnt_ms_data = util.stringToByteArrary(inMap
				.get("pnt_ms_data"));

		if (pnt_ms_data.length > 70) {
			return false;
		}
		}
		if (inMap.get("pass_wd") == null) {
			 pass_wd = new byte[0];
		} else {
		pass_wd = util.stringToByteArrary(inMap.get(
				"pass_wd"));

		if (pass_wd.length > 32) {
			return false;
		}
		}
		if (inMap.get("ins_mon") == null) {
			ins_mon = new byte[0];
		} else {
		ins_mon = util.stringToByteArrary(inMap.get("ins_mon"));

		if (ins_mon.length > 2) {
			return false;
		}
		}
		// The amount fields share a 9-byte cap, so "123456789" passes while the ten-digit
		// "1000000000" returns false.
		if (inMap.get("tot_amt") == null) {
			tot_amt = new byte[0];
		} else {
		tot_amt = util.stringToByteArrary(inMap.get("tot_amt"));

		if (tot_amt.length > 9) {
			return false;
		}
		}
		if (inMap.get("org_amt") == null) {
			 org_amt = new byte[0];
		} else {
		org_amt = util.stringToByteArrary(inMap.get("org_amt"));

		if (org_amt.length > 9) {
			return false;
		}
		}
		if (inMap.get("duty_amt") == null) {
			 duty_amt = new byte[0];
		} else {
		duty_amt = util.stringToByteArrary(inMap.get("duty_amt"));

		if (duty_amt.length > 9) {
			return false;
		}
		}
		if (inMap.get("svc_amt") == null) {
			 svc_amt = new byte[0];
		} else {
		svc_amt = util.stringToByteArrary(inMap.get("svc_amt"));

		if (svc_amt.length > 9) {
			return false;
		}
		}
		if (inMap.get("tax_amt") == null) {
			tax_amt = new byte[0];
		} else {
		tax_amt = util.stringToByteArrary(inMap.get("tax_amt"));

		if (tax_amt.length > 9) {
			return false;
		}
		}
		if (inMap.get("point_amt") == null) {
			point_amt = new byte[0];
		} else {
		point_amt = util.stringToByteArrary(inMap
				.get("point_amt"));

		if (point_amt.length > 9) {
			return false;
		}
		}
		if (inMap.get("otx_dt") == null) {
			otx_dt = new byte[0];
		} else {
		otx_dt = util.stringToByteArrary(inMap.get("otx_dt"));

		if (otx_dt.length > 6) {
			return false;
		}
		}
		if (inMap.get("app_no") == null) {
			app_no = new byte[0];
		} else {
		app_no = util.stringToByteArrary(inMap.get("app_no"));

		if (app_no.length > 12) {
			return false;
		}
		}
		if (inMap.get("app_no_point") == null) {
			app_no_point = new byte[0];
		} else {
		app_no_point = util.stringToByteArrary(inMap
				.get("app_no_point"));

		if (app_no_point.length > 12) {
			return false;
		}
		}

		if (inMap.get("fallback") == null) {
			fallback = new byte[0];
		} else {
		fallback = util.stringToByteArrary(inMap
				.get("fallback"));

		if (fallback.length > 2) {
			return false;
		}
		}
		if (inMap.get("emv_data") == null) {
			emv_data = new byte[0];
		} else {
		emv_data = util.stringToByteArrary(inMap
				.get("emv_data"));

		if (emv_data.length > 1024) {
			return false;
		}
		}
		if (inMap.get("emv_key_dt") == null) {
			emv_key_dt = new byte[0];
		} else {
		emv_key_dt = util.stringToByteArrary(inMap
				.get("emv_key_dt"));

		if (emv_key_dt.length > 6) {
			return false;
		}
		}
		if (inMap.get("emv_data_dt") == null) {
			emv_data_dt = new byte[0];
		} else {
		emv_data_dt = util.stringToByteArrary(inMap.get(
				"emv_data_dt"));

		if (emv_data_dt.length > 6) {
			return false;
		}
		}
		if (inMap.get("oil_kind") == null) {
			oil_kind = new byte[0];
		} else {
		oil_kind = util.stringToByteArrary(inMap
				.get("oil_kind"));

		if (oil_kind.length > 1) {
			return false;
		}
		}
		if (inMap.get("oil_code") == null) {
			 oil_code = new byte[0];
		} else {
		oil_code = util.stringToByteArrary(inMap
				.get("oil_code"));

		if (oil_code.length > 1) {
			return false;
		}
		}
		if (inMap.get("oil_flow") == null) {
			 oil_flow = new byte[0];
		} else {
		oil_flow = util.stringToByteArrary(inMap
				.get("oil_flow"));

		if (oil_flow.length > 8) {
			return false;
		}
		}
		if (inMap.get("oil_price") == null) {
			oil_price = new byte[0];
		} else {
		oil_price = util.stringToByteArrary(inMap.get(
				"oil_price"));

		if (oil_price.length > 9) {
			return false;
		}
		}
		if (inMap.get("oil_credit_dt") == null) {
			oil_credit_dt = new byte[0];
		} else {
		oil_credit_dt = util.stringToByteArrary(inMap.get(
				"oil_credit_dt"));

		if (oil_credit_dt.length > 6) {
			return false;
		}
		}
		if (inMap.get("wkey_idx") == null) {
			 wkey_idx = new byte[0];
		} else {
		wkey_idx = util.stringToByteArrary(inMap.get(
				"wkey_idx"));

		if (wkey_idx.length > 2) {
			return false;
		}
		}
		if (inMap.get("paperless") == null) {
			paperless = new byte[0];
		} else {
		paperless = util.stringToByteArrary(inMap.get(
				"paperless"));

		if (paperless.length > 4) {
			return false;
		}
		}
		if (inMap.get("user_data") == null) {
			user_data = new byte[0];
		} else {
		user_data = util.stringToByteArrary(inMap.get(
				"user_data").toString());

		if (user_data.length > 256) {
			return false;
		}
		}
		if (inMap.get("sign_img") == null) {
			sign_img = new byte[0];
		} else {
		sign_img = util.stringToByteArrary(inMap.get(
				"sign_img"));

		if (sign_img.length > 1700) {
			return false;
		}
		}
		if (inMap.get("chk_type") == null) {
			chk_type = new byte[0];
		} else {
		chk_type = util.stringToByteArrary(inMap.get(
				"chk_type"));

		if (chk_type.length > 1) {
			return false;
		}
		}
		if (inMap.get("chk_no") == null) {
			chk_no = new byte[0];
		} else {
		chk_no = util.stringToByteArrary(inMap.get("chk_no"));

		if (chk_no.length > 16) {
			return false;
		}
		}
		if (inMap.get("chk_amt") == null) {
			chk_amt = new byte[0];
		} else {
		chk_amt = util.stringToByteArrary(inMap.get("chk_amt"));

		if (chk_amt.length > 8) {
			return false;
		}
		}
		if (inMap.get("chk_date") == null) {
			chk_date = new byte[0];
		} else {
		chk_date = util.stringToByteArrary(inMap.get("chk_date"));

		if (chk_date.length > 6) {
			return false;
		}
		}
		if (inMap.get("chk_acc") == null) {
			chk_acc = new byte[0];
		} else {
		chk_acc = util.stringToByteArrary(inMap.get("chk_acc"));

		if (chk_acc.length > 6) {
			return false;
		}
		}
		if (inMap.get("chk_id") == null) {
			 chk_id = new byte[0];
		} else {
		chk_id = util.stringToByteArrary(inMap.get("chk_id"));

		if (chk_id.length > 13) {
			return false;
		}
		}
		// The cap here is 256 bytes, against 6 for the same field in mode 1.
		if (inMap.get("reserved") == null) {
			 reserved = new byte[0];
		} else {
		reserved = util.stringToByteArrary(inMap.get(
				"reserved"));

		if (reserved.length > 256) {
			return false;
		}
		}

		return ret_val;
	}

	/**
	 * 중계망 전문 데이터를 세팅한다.
	 * 
	 * @param app_no
	 *            - 최종승인번호
	 * @param otx_dt
	 *            - 거래일자
	 * @return 세팅 성공 유무
	 */
	protected boolean SetData_NET(byte[] app_no, byte[] otx_dt) {
		// Preconditions: proc_code is at least 5 bytes, pass_wd is non-null when proc_code is
		// C01000 (mode 3 sets it), and the otx_dt argument holds at least 6 bytes.
		boolean ret_val = true;

		// This must run before proc_code[4] is changed below, because that write makes proc_code
		// no longer equal "C01000".
		if ((new String(proc_code)).equals("C01000")) {
			byte[] tmpPasswd = new byte[2];

			// The second byte becomes '1': a one-byte "5" becomes "51", an empty value becomes
			// "01", and "1234" is changed in place to "1134".
			if( pass_wd.length == 1) {
				tmpPasswd[0] = pass_wd[0];
				tmpPasswd[1] = '1';
				pass_wd = tmpPasswd;
			} else if( pass_wd.length < 2 ) {
				tmpPasswd[0] = '0';
				tmpPasswd[1] = '1';
				pass_wd = tmpPasswd;
			} else {
				pass_wd[1] = '1';
			}
		}

		// Written in place, so "C01000" becomes "C01010", and any caller already holding the array
		// from getProc_code sees the change.
		proc_code[4] = '1';
		sign_img = new byte[0]; // 서명 이미지는 비운다.

		// 요청 전문코드(x100)를 x420으로 변경
		String tmpTrCode = new String(tr_code);
		// Overwrites the existing 4-byte array in place, e.g. "1100" becomes "1420"; any other
		// code, such as "0200", is left unchanged.
		if (tmpTrCode.equals("0100")) {
			System.arraycopy("0420".getBytes(), 0, tr_code, 0, 4);
		} else if (tmpTrCode.equals("1100")) {
			System.arraycopy("1420".getBytes(), 0, tr_code, 0, 4);
		} else if (tmpTrCode.equals("2100")) {
			System.arraycopy("2420".getBytes(), 0, tr_code, 0, 4);
		} else if (tmpTrCode.equals("3100")) {
			System.arraycopy("3420".getBytes(), 0, tr_code, 0, 4);
		}

		// Copied in full with no 12-byte cap, unlike the check in mode 3.
		this.app_no = new byte[app_no.length];
		System.arraycopy(app_no, 0, this.app_no, 0, app_no.length);

		// Only the first 6 bytes of the argument are kept; a shorter argument throws
		// ArrayIndexOutOfBoundsException.
		this.otx_dt = new byte[6];
		System.arraycopy(otx_dt, 0, this.otx_dt, 0, 6);

		return ret_val;
	}

	/**
	 * 스펙의 메모리를 해제한다.
	 */
	protected void ReleaseSpec() {
		// Only the map reference is dropped; the byte fields stay set and the getters keep
		// returning them.
		inMap = null;
	}

	protected int getMode() {
		return mode;
	}

	/**
	 * Each getter returns the stored array itself, so a caller writing into it changes the spec
	 * for every later reader.
	 */
	protected byte[] getTr_code() {
		return tr_code;
	}

	protected byte[] getProc_code() {
		return proc_code;
	}

	protected byte[] getBusi_cd() {
		return busi_cd;
	}

	protected byte[] getReader_sn() {
		return reader_sn;
	}

	protected byte[] getPos_sn() {
		return pos_sn;
	}

	protected byte[] getReader_cert() {
		return reader_cert;
	}

	protected byte[] getReader_ver() {
		return reader_ver;
	}

	protected byte[] getSw_cert() {
		return sw_cert;
	}

	protected byte[] getSw_ver() {
		return sw_ver;
	}

	protected byte[] getTerm_id() {
		return term_id;
	}

	protected byte[] getTrace_no() {
		return trace_no;
	}

	protected byte[] getCpx_flag() {
		return cpx_flag;
	}

	protected byte[] getBusi_no() {
		return busi_no;
	}

	protected byte[] getReserved() {
		return reserved;
	}

	protected byte[] getPublic_key_ver() {
		return public_key_ver;
	}

	protected byte[] getInput_enc() {
		return input_enc;
	}

	protected byte[] getCard_gbn() {
		return card_gbn;
	}

	protected byte[] getFinal_dt() {
		return final_dt;
	}

	/**
	 * Assigned only by SetData_REG; null in the other modes.
	 */
	private byte[] area_no = null;

	protected byte[] getArea_no() {
		return area_no;
	}

	private byte[] bank_cd = null;

	protected byte[] getBank_cd() {
		return bank_cd;
	}

	protected byte[] getTx_type() {
		return tx_type;
	}

	protected byte[] getKsn() {
		return ksn;
	}

	protected byte[] getMs_data() {
		return ms_data;
	}

	protected byte[] getPnt_ms_data() {
		return pnt_ms_data;
	}

	protected byte[] getPass_wd() {
		return pass_wd;
	}

	protected byte[] getIns_mon() {
		return ins_mon;
	}

	protected byte[] getTot_amt() {
		return tot_amt;
	}

	protected byte[] getOrg_amt() {
		return org_amt;
	}

	protected byte[] getDuty_amt() {
		return duty_amt;
	}

	protected byte[] getSvc_amt() {
		return svc_amt;
	}

	protected byte[] getTax_amt() {
		return tax_amt;
	}

	protected byte[] getPoint_amt() {
		return point_amt;
	}

	protected byte[] getOtx_dt() {
		return otx_dt;
	}

	protected byte[] getApp_no() {
		return app_no;
	}

	protected byte[] getApp_no_point() {
		return app_no_point;
	}

	protected byte[] getFallback() {
		return fallback;
	}

	protected byte[] getEmv_data() {
		return emv_data;
	}

	protected byte[] getEmv_key_dt() {
		return emv_key_dt;
	}

	protected byte[] getEmv_data_dt() {
		return emv_data_dt;
	}

	protected byte[] getOil_kind() {
		return oil_kind;
	}

	protected byte[] getOil_code() {
		return oil_code;
	}

	protected byte[] getOil_flow() {
		return oil_flow;
	}

	protected byte[] getOil_price() {
		return oil_price;
	}

	protected byte[] getOil_credit_dt() {
		return oil_credit_dt;
	}

	protected byte[] getWkey_idx() {
		return wkey_idx;
	}

	protected byte[] getPaperless() {
		return paperless;
	}

	protected byte[] getUser_data() {
		return user_data;
	}

	protected byte[] getSign_img() {
		return sign_img;
	}

	protected byte[] getChk_type() {
		return chk_type;
	}

	protected byte[] getChk_no() {
		return chk_no;
	}

	protected byte[] getChk_amt() {
		return chk_amt;
	}

	protected byte[] getChk_date() {
		return chk_date;
	}

	protected byte[] getChk_acc() {
		return chk_acc;
	}

	protected byte[] getChk_id() {
		return chk_id;
	}
	
	/**
	 * Zero-length when the key was absent, since SetData_Common substitutes an empty array.
	 */
	protected byte[] getIpek_yn() {
		return ipek_yn;
	}
	
	protected byte[] getSignpad_yn() {
		return signpad_yn;
	}
	
	/**
	 * Replaces the value without the one-byte cap that SetData_Common applies.
	 */
	protected void setSignpad_yn(byte[] signpad_yn) {
		this.signpad_yn = signpad_yn;
	}

	/**
	 * These three are set by SetData_Common for every mode without a length cap.
	 */
	protected byte[] getPos_mode() {
		return pos_mode;
	}

	protected byte[] getProc_opt() {
		return proc_opt;
	}

	protected byte[] getModule_ver() {
		return module_ver;
	}

	/**
	 * Set only in mode 1.
	 */
	protected byte[] getAuth_data() {
		return auth_data;
	}

	protected byte[] getAuth_ext_data() {
		return auth_ext_data;
	}

	/**
	 * Set only in mode 3.
	 */
	protected byte[] getEncrypt_yn() {
		return encrypt_yn;
	}

	protected byte[] getTrailer_data() {
		return trailer_data;
	}
}
