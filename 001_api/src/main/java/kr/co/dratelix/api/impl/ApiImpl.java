package kr.co.dratelix.api.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;

import kr.co.dratelix.api.KCPAndroidApi;
import kr.co.dratelix.api.KCPJavaApi;
import kr.co.dratelix.api.strings.Config;
import kr.co.dratelix.api.strings.FileLogger;
import kr.co.dratelix.api.strings.PacketCodec;
import kr.co.dratelix.api.crypto.CipherSession;
import kr.co.dratelix.api.query.QuerySession;
import kr.co.dratelix.api.net4.PacketEncoder;

/**
 * Entry points. Each query builds a fresh QuerySession and releases it on every path before
 * returning.
 */
public final class ApiImpl implements KCPAndroidApi, KCPJavaApi
{
    // 문자열 복원용 데이터
    private static final byte[] ENCODED = {113, -57, -87, 7, -6, -33, -24, -3, -33, -19, -24, -4, -33, -27, 37, -58, -15, -28,
            -23, 24, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -45, -25, 21, -61, -9, 12, -67, -27, -11, -24,
            64, -69, -56, -4, -33, -27, 69, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -6, -33, -24, -3, -33,
            -19, -24, -4, -33, -27, 37, -67, -16, 23, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -42, -18, -27,
            23, -67, -27, -11, -24, 64, -58, -15, -28, -23, 24, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -11,
            -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -18, -39, -17, -24, -4, -33, -27, 37, -58, -15, -28, -23,
            24, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -42, -18, -27, 23, -67, -27, -11, -24, 64, -69, -56,
            -4, -33, -27, 69, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -26, -14, -20, -21, -21, -11, -37, -24,
            -3, -33, 13, -26, -14, -20, -21, -21, -1, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20,
            -20, -20, -20, -20, -20, -20, -18, -39, -17, -24, -4, -33, -27, 37, -67, -16, 23, -49, -20, -20, -20, -20,
            -20, -20, -20, -20, -20, -42, -18, -27, 23, -67, -27, -11, -24, 64, -67, -16, 23, -49, -20, -20, -20, -20,
            -20, -20, -20, -20, -20, -53, -17, -39, -6, -39, -27, -13, -16, -38, -6, -45, -25, 21, -61, -9, 12, -67,
            -27, -11, -24, 64, -67, -16, 23, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -45, -25, 21, -61, -9,
            12, -67, -27, -11, -24, 64, -58, -15, -28, -23, 16, -12, -10, -18, -27, -8, -43, -15, -5, -44};
    /**
     * Only used as arithmetic in decode arguments. Changing it changes the rebuilt strings.
     */
    private static int decodeBase = 52;

    /* __________________________________________________________________________________
     *                                                                                 |
     * 생성자                                                                           |
     * -----------------------------------------------------------------------------   |
     * 초기화를 수행한다.                                                              |
     * 사용되는 항목은 각각 다음과 같다.                                               |
     *                                                                                 |
     *  log_file  => 로그를 생성할 파일 경로                                           |
     *  send_mode => 연동 서버 환경                                                    |
     * _________________________________________________________________________________|
     */
    public ApiImpl(String log_file,
                   String send_mode) {

        // 로그 설정
        Config.logFile = log_file;

        // 데이터 전송 서버 정보
        if (send_mode.equals(decode((byte) ENCODED[70], (byte) -ENCODED[13], (short) (decodeBase - 2)))) {

            // The stored server value is the same string send_mode matched. send_mode must be
            // non-null, since equals is called on it.
            Config.server = decode((byte) ENCODED[70], (byte) -ENCODED[13], (short) (decodeBase - 2));

        } else {

            // Any other send_mode falls back to this second fixed value. Config fields are static,
            // so the most recent constructor call applies to every instance.
            Config.server = decode((byte) ENCODED[32], (byte) 41, (short) 46);
        }
    }

    /* __________________________________________________________________________________
     *                                                                                 |
     * 연동서버 질의 함수                                                              |
     * -----------------------------------------------------------------------------   |
     * 연동 서버에 질의 하여. 결과 값을 받아온다.                                      |
     * 사용되는 항목은 각각 다음과 같다.                                               |
     *                                                                                 |
     *  params => 요청 데이터를 담은 Structure                                         |
     *  result => 응답 데이터를 담을 Structure                                         |
     * _________________________________________________________________________________|
     */
    @Override
    public final boolean KCPServerQuery(LinkedHashMap<String, String> params,
                                        LinkedHashMap<String, String> result)
    {
        // 데이터 전송 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                decode((byte) -ENCODED[300], (byte) -ENCODED[5], (short) (decodeBase | 0x48)));

        // 질의 처리 세션을 설정한다.
        QuerySession session = new QuerySession();

        // 세션 초기화 부분에서 보안지불 거래 처리를 수행한다.
        if (session.initialize(params,
                               result,
                               true) != 0) {

            // 데이터 전송 처리 세션을 정리한다.
            session.release();

            // 응답 메시지를 설정한다.
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                    decode((byte) -ENCODED[180], (byte) -ENCODED[81], (short) 289));

            // initialize has already written -1 into result.
            return false;

        }

        // 초기화가 정상적으로 이루어졌을 경우, 세션 실행 처리를 수행한다.
        if (session.execute() != 0) {

            // 데이터 전송 처리 세션을 정리한다.
            session.release();

            // 응답 메시지를 설정한다.
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                    decode((byte) -ENCODED[180], (byte) -ENCODED[81], (short) 289));

            // Any nonzero code fails here, including the 4 from the two-step path.
            return false;
        }

        // 데이터 전송 처리 세션을 정리한다.
        session.release();

        // 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                decode((byte) -ENCODED[7], (byte) -ENCODED[81], (short) 236));

        return true;
    }

    /* __________________________________________________________________________________
     *                                                                                 |
     * 일반지불 거래 질의 함수                                                         |
     * -----------------------------------------------------------------------------   |
     * 일반지불 거래를 질의하여. 결과 값을 받아온다.                                   |
     * 사용되는 항목은 각각 다음과 같다.                                               |
     *                                                                                 |
     *  params => 요청 데이터를 담은 Structure                                         |
     *  result => 응답 데이터를 담을 Structure                                         |
     * _________________________________________________________________________________|
     */
    @Override
    public final boolean KCPCatQuery(LinkedHashMap<String, String> params,
                                     LinkedHashMap<String, String> result)
    {
        // 데이터 전송 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                decode((byte) -ENCODED[300], (byte) -ENCODED[5], (short) (decodeBase | 0x48)));

        // 질의 처리 세션을 설정한다.
        QuerySession session = new QuerySession();

        // 세션 초기화 부분에서 일반지불 거래 처리를 수행한다.
        if (session.initialize(params,
                               result,
                               false) != 0) {

            // 데이터 전송 처리 세션을 정리한다.
            session.release();

            // 응답 메시지를 설정한다.
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                    decode((byte) -ENCODED[11], (byte) -ENCODED[164], (short) 177));

            // General mode fails here when target, host or port keys are absent.
            return false;
        }

        // 초기화가 정상적으로 이루어졌을 경우, 세션 실행 처리를 수행한다.
        if (session.execute() != 0) {

            // 데이터 전송 처리 세션을 정리한다.
            session.release();

            // 응답 메시지를 설정한다.
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                    decode((byte) -ENCODED[11], (byte) -ENCODED[164], (short) 177));

            // Nonzero execute codes, including 4, are reported as false.
            return false;
        }

        // 데이터 전송 처리 세션을 정리한다.
        session.release();

        // 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                decode((byte) -ENCODED[4], (byte) -ENCODED[164], (short) 93));

        return true;
    }

    /* __________________________________________________________________________________
     *                                                                                 |
     * 고객 정보 암호화 암호화                                                         |
     * -----------------------------------------------------------------------------   |
     * 고객 정보를 암호화 하여. 결과 값을 받아온다.                                    |
     * 사용되는 항목은 각각 다음과 같다.                                               |
     *                                                                                 |
     *  input  => 암호화를 수행할 데이터                                               |
     *  input_length => 암호화를 수행할 데이터 길이                                    |
     *  output => 데이터를 저장할 문자열                                               |
     *  output_length => 데이터를 저장할 문자열 최대값                                 |
     *  typeVal => 암호화 수행시, 세부 Flag 값                                         |
     * _________________________________________________________________________________|
     */
    @Override
    public final String KCPPinEncCrypt(String input,
                                       int input_length,
                                       int output_length,
                                       String output,
                                       int typeVal)
    {
        // 데이터 전송 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                decode((byte) (ENCODED[180] + 1), (byte) -ENCODED[117], (short) 263));

        // 암호화 처리 세션을 설정한다.
        CipherSession session = new CipherSession();

        // 암호화 입력값을 설정한다.
        session.setInput(input.replace(decode((byte) -ENCODED[13], (byte) -ENCODED[180], (short) 154),
                decode((byte) -ENCODED[13], (byte) ENCODED[3], (short) 129)));
        // Passed as given, not recomputed after the replace above changes the input.
        session.setInputLength(input_length);
        session.setOutputLength(output_length);
        session.setOutput(output);
        session.setType(typeVal);

        // 암호화를 수행한다.
        int result = session.encrypt();

        // Only 1 counts as success. Any other code is logged with its number, and null is
        // returned.
        if (result == 1) {

            // 로그를 기록한다.
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                    decode((byte) -ENCODED[7], (byte) -ENCODED[117], (short) ((byte) -ENCODED[117] + 1)));

            return session.getResult();

        } else {

            // 로그를 기록한다.
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                    decode((byte) -ENCODED[38], (byte) -ENCODED[117], (short) ENCODED[292])
                            + Integer.toString(result)
                            + decode((byte) ENCODED[292], (byte) (ENCODED[180] + 1),
                                     (short) ((byte) (ENCODED[180] + 1) | 0xbc)));

            return null;
        }
    }

    /* __________________________________________________________________________________
     *                                                                                 |
     * 서명 생성 함수 (BITMAP)                                                          |
     * -----------------------------------------------------------------------------   |
     * 서명 정보를 처리하는 함수                                                       |
     * 사용되는 항목은 각각 다음과 같다.                                               |
     *                                                                                 |
     *  input  => 서명을 받는 BITMAP 객체                                              |
     * _________________________________________________________________________________|
     */
    @Override
    public final String KCPSignCrypt(Bitmap input) {

        // 데이터 인코더 객체를 생성한다.
        final PacketCodec codec = new PacketCodec();

        // 비트맵 데이터를 저장할 버퍼
        final byte[] packet_buffer = new byte[1027];

        // 비트맵 버퍼를 저장할 임시 버퍼
        final byte[] temp_buffer = new byte[8];

        // 로그 기록
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                decode((byte) 2, (byte) -ENCODED[81], (short) 154));

        // 서명 비트맵 크기를 128x64 로 맞춰준다.
        if (input.getWidth() != 128 ||
                input.getHeight() != 64) {

            // 비트맵 크기를 재조정해준다.
            input = Bitmap.createScaledBitmap(input,
                    128,
                    64,
                    true);

        }

        // 서명 데이터 출력 Offset 을 저장한다.
        int packet_buffer_offset = 0;

        // 픽셀마다 1비트씩 8개를 묶어 저장한다.
        for (int i = 0; i < 64; i++) {

            // Packing 처리를 위해서 수행한다.
            for (int j = 0; j < 128; ) {

                // 임시 버퍼에 값을 넣어준다.
                for (int k = 0; k < 8; k++) {

                    // 픽셀 값에 따라 비트를 설정한다.
                    if (input.getPixel(j, i) == 0) {

                        // 비트 제거
                        temp_buffer[k] = 0;

                    } else {

                        // 비트 설정
                        temp_buffer[k] = 1;
                    }

                    // 다음 픽셀로 이동한다.
                    j++;
                }

                // 데이터 인코더 데이터에 비트값을 설정해준다.
                packet_buffer[packet_buffer_offset] = PacketCodec.packBits(temp_buffer);

                // 결과값 버퍼 Offset 을 이동시킨다.
                packet_buffer_offset++;
            }
        }

        // 인코더 객체를 생성한다.
        PacketEncoder encoder = new PacketEncoder(packet_buffer);

        // 서명 데이터를 처리한다.
        if (encoder.applyStep(Config.signParameter)) {

            // 값을 저장할 버퍼
            String finalString = new String(encoder.getData());

            // 로그 기록
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                                decode((byte) -ENCODED[300], (byte) -ENCODED[81], (short) 72));

            // 128x64 = 8192 pixels, packed 8 per byte row by row, fill 1024 bytes; the last 3 of
            // the 1027 stay 0. A pixel counts as 0 only when its ARGB value is exactly 0, so
            // opaque black sets a bit. The result string uses the platform default charset.
            return finalString;

        } else {

            // 로그 기록
            FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) -ENCODED[21], (short) 102),
                                decode((byte) -ENCODED[7], (byte) -ENCODED[81], (short) 212));

            // The encoder step failed: the signature is logged and null is returned.
            return null;
        }
    }

    /**
     * The whole array must be an encoded image that BitmapFactory can read. It is also logged as a
     * String before decoding.
     */
    @Override
    public final String KCPSignCrypt(byte[] input) {
        FileLogger.writeLog(decode((byte) -ENCODED[82], (byte) ((byte) -ENCODED[82] | 0x20), (short) (ENCODED[180] + 1)),
                new String(input));
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(input, 0, input.length));
        // bytes that are no image give null, as a failed packing does
        return bitmap == null ? null : KCPSignCrypt(bitmap);
    }

    /* __________________________________________________________________________________
     *                                                                                 |
     * API SDK 버전                                                                    |
     * -----------------------------------------------------------------------------   |
     * 현재 SDK 버전을 확인한다.                                                       |
     * _________________________________________________________________________________|
     */
    @Override
    public final String KCPApiVersion() {
        // The version string is rebuilt from ENCODED, so editing the table changes what is
        // reported.
        return decode((byte) (ENCODED[70] - 1), (byte) -ENCODED[297], (short) 129);
    }

    // 저장된 데이터에서 문자열을 복원한다.
    private static String decode(byte lengthSeed, byte valueSeed, short indexSeed) {
        int value = valueSeed;
        byte[] table = ENCODED;
        value += 41;
        int index = 292 - indexSeed;
        int count = 0;
        int last;
        // lengthSeed 20 gives 8 bytes from 7 table entries. lengthSeed 28 fails at out[0], and
        // above 28 the array size is negative.
        byte[] out = new byte[last = 28 - lengthSeed];
        last--;
        while (true) {
            out[count] = (byte) value;
            if (count++ == last) {
                // Bytes map to chars 0–255 with high byte 0. intern() returns a shared instance.
                return new String(out, 0).intern();
            }
            index++;
            value = value - table[index] - 20;
        }
    }

}
