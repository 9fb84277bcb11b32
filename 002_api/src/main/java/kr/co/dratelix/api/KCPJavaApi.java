package kr.co.dratelix.api;

import java.util.LinkedHashMap;

/**
 * KCP API 를 Java 기반 애플리케이션에서 이용하기 위한 Java Interface 이다.
 */
public interface KCPJavaApi {
	/*
	 * 서버 거래 요청
	 */
	boolean KCPServerQuery(LinkedHashMap inData, LinkedHashMap outMessageData);

	/*
	 * 카드번호 쿼리 기능
	 */
	boolean KCPCatQuery(LinkedHashMap inData, LinkedHashMap outMessageData);

	/*
	 * PinPad 장비와의 암호화 기능.
	 */
	String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen);

	/*
	 * API 버전 확인 기능.
	 */
	String KCPApiVersion();
}
