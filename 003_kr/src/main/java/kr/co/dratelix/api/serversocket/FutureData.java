package kr.co.dratelix.api.serversocket;

import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.common.Util;
import kr.co.dratelix.api.interfaces.SocketData;
import kr.co.dratelix.api.security.DataEnc;

/**
 * @File : FutureData.java
 * @Class : FutureData
 * @Description : 응답데이터 전달 처리
 */
public class FutureData implements SocketData {

    /** 수신 응답결과 세팅 메소드 */
    public final synchronized void deliver(int resultCode, byte[] buffer, int mode) {
        // ready is set together with the result fields under the same lock, so a reader woken by
        // notifyAll sees all four values at once.
        this.ready = true;
        this.resultCode = resultCode;
        this.buffer = buffer;
        this.mode = mode;
        notifyAll();
    }

    /** 수신 응답결과 반환 메소드 */
    @Override
    public final synchronized int receive(byte[] clientBuffer) {
        // Blocks until deliver has run on the transfer thread; an interrupt ends the wait with -99.
        while (!this.ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                MakeLog.writeLog("[JAR->POS]", "WAIT ERROR");
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return resultCode;
            }
        }

        /** 응답전문 복호화 처리 */
        if (Util.isKp10(buffer)) {
            try {
                buffer = dataEnc.decrypt(buffer);
            } catch (Exception e) {
                e.printStackTrace();
                // a reply that cannot be decrypted is a reply error, not a result
                resultCode = -9;
            }
        }

        /** 응답전문으로부터 서비스 어플리케이션 영역으로 데이터 전달 */
        System.arraycopy(buffer, 0, clientBuffer, 0, buffer.length);

        /** EOT 수신 오류(-12)이나 응답코드가 정상(0000)인 특정 전문에 대해 결과코드를 5로 변경 */
        if (resultCode == -12) {
            byte[] trCode = new byte[4];
            System.arraycopy(clientBuffer, 48, trCode, 0, 4);
            String responseCode = new String(Util.getField(clientBuffer, clientBuffer.length, 1));
            // Only in mode 3: an EOT failure (-12) on a response whose field 1 reads "0000" and
            // whose bytes 48 to 51 match a listed code is returned as 5.
            if (responseCode.equals("0000") && this.mode == 3) {
                String trCodeText = new String(trCode);
                if (trCodeText.equals("0110") || trCodeText.equals("0111") || trCodeText.equals("1110") || trCodeText.equals("2110") || trCodeText.equals("3110")) {
                    resultCode = 5;
                }
            }
        }
        return resultCode;
    }

    private int resultCode = -99;

    private byte[] buffer = null;

    private boolean ready = false;

    private int mode;

    private DataEnc dataEnc = new DataEnc();
}
