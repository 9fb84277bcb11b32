package kr.co.dratelix.api;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

/**
 * KCP API 를 안드로이드 기반 애플리케이션에서 이용하기 위한 Java Interface 이다.
 */
public interface KCPAndroidApi {
    /**
     * 서버 거래 요청
     *
     * @param inData         거래 파라미터
     * @param outMessageData 거래 결과
     * @return 거래 처리 결과
     */
    boolean KCPServerQuery(LinkedHashMap inData, LinkedHashMap outMessageData);

    /*
     * 카드번호 쿼리 기능
     */
    boolean KCPCatQuery(LinkedHashMap inData, LinkedHashMap outMessageData);

    /*
     * PinPad 장비와의 데이터교환을 위한 암호화 기능.
     */
    String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen);

    /*
     * API 버전 확인 기능.
     */
    String KCPApiVersion();

    // 전자서명이미지를 암호화한다.
    String KCPSignCrypt(byte signData[]);
    // 전자서명이미지를 암호화한다.
    String KCPSignCrypt(Bitmap signData);
}
