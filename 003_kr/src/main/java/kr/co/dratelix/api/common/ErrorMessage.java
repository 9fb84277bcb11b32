/*
 * Translates a numeric status into the three-entry result a caller hands back: a res_cd code plus
 * two message lines. It also writes one matching line to the day's log through MakeLog.writeLog.
 * Two overloads carry the same table: one for a LinkedHashMap, which keeps the keys in res_cd,
 * resmsg1, resmsg2 order, and a public one for any HashMap. Each call empties the given map first,
 * so it ends with exactly those three keys. Status 4 is the only non-negative value with its own
 * entry, and every status without a branch becomes XX99.
 */
package kr.co.dratelix.api.common;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ErrorMessage {

    /**
     * Private and typed on LinkedHashMap, a subclass of HashMap. A call inside this class with a
     * LinkedHashMap argument binds here as the more specific overload, while callers outside the
     * class can only reach the public HashMap version.
     */
    private static void fillResultMap(LinkedHashMap result_map, int status)
    {
        // Clearing first drops any keys left from an earlier request, so a reused map never mixes
        // old and new fields.
        result_map.clear();
        if (status == -1)
        {
            result_map.put("res_cd", "XX01");
            result_map.put("resmsg1", "요청 데이터 확인 요망");
            result_map.put("resmsg2", "");
            // The map is filled before logging. If Define.platform is null, the log call throws
            // after the three entries are already in place. A false return from writeLog is
            // ignored.
            MakeLog.writeLog("[POS->JAR]", "=== CheckSpec FAIL");
        }
        else if (status == -2)
        {
            // -2 shares res_cd XX01 with -1; only resmsg2 differs, naming the con_mode field, so a
            // caller that checks res_cd alone cannot tell the two apart.
            result_map.put("res_cd", "XX01");
            result_map.put("resmsg1", "요청 데이터 확인 요망");
            result_map.put("resmsg2", "con_mode");
            MakeLog.writeLog("[POS->JAR]", "=== CheckSpec FAIL");
        }
        else if (status == -3)
        {
            // -3 is the only status logged under the [JAR->POS] prefix.
            result_map.put("res_cd", "XX02");
            result_map.put("resmsg1", "응답전문 생성 실패");
            result_map.put("resmsg2", "KCP문의 바람");
            MakeLog.writeLog("[JAR->POS]", "=== MakeSpec FAIL");
        }
        else if (status == -4)
        {
            // Both -4 and -18 log the same "Connect FAIL" line, so the log alone does not separate
            // XX11 from XX25; the res_cd does.
            result_map.put("res_cd", "XX11");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "Connect 오류");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL");
        }
        else if (status == -5)
        {
            result_map.put("res_cd", "XX12");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "Connect TIMEOUT");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL (TIMEOUT)");
        }
        else if (status == -6)
        {
            result_map.put("res_cd", "XX13");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "Connect EXCEPTION");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL (EXCEPTION)");
        }
        else if (status == -7)
        {
            // From -7 through -14 each status takes the next code in sequence, XX14 to XX21.
            // resmsg1 stays the same communication-error text and only resmsg2 changes.
            result_map.put("res_cd", "XX14");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(1)");
            MakeLog.writeLog("[KCP->JAR]", "=== Protocol FAIL");
        }
        else if (status == -8)
        {
            result_map.put("res_cd", "XX15");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "응답오류");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL");
        }
        else if (status == -9)
        {
            result_map.put("res_cd", "XX16");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "응답전문 오류");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (LEN)");
        }
        else if (status == -10)
        {
            result_map.put("res_cd", "XX17");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "응답LRC 오류");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (LRC)");
        }
        else if (status == -11)
        {
            result_map.put("res_cd", "XX18");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(2)");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (ACK)");
        }
        else if (status == -12)
        {
            result_map.put("res_cd", "XX19");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(3)");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (EOT)");
        }
        else if (status == -13)
        {
            result_map.put("res_cd", "XX20");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(4)");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (NAK)");
        }
        else if (status == -14)
        {
            result_map.put("res_cd", "XX21");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(5)");
            MakeLog.writeLog("[JAR->KCP]", "=== SendData FAIL");
        }
        else if (status == -19)
        {
            // -19 sits between -14 and -15 but continues the sequence as XX22; branch order has no
            // effect because each status value appears once.
            result_map.put("res_cd", "XX22");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(6)");
            MakeLog.writeLog("[JAR->KCP]", "=== ReadGarbage FAIL");
        }
        else if (status == -15)
        {
            // The remaining statuses take XX23 upward in the order -15, -16, -18, -20, -21; -17
            // has no branch and lands in the final else as XX99.
            result_map.put("res_cd", "XX23");
            result_map.put("resmsg1", "통신 실패");
            result_map.put("resmsg2", "InterruptedException");
            MakeLog.writeLog("[JAR->KCP]", "=== ServerQuery FAIL");
        }
        else if (status == -16)
        {
            result_map.put("res_cd", "XX24");
            result_map.put("resmsg1", "망취소 실패");
            result_map.put("resmsg2", "취소 여부 확인 요망");
            MakeLog.writeLog("[JAR->KCP]", "=== NetProtocol FAIL (ACK)");
        }
        else if (status == -18)
        {
            result_map.put("res_cd", "XX25");
            result_map.put("resmsg1", "Connect Fail");
            result_map.put("resmsg2", "");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL");
        }
        else if (status == 4)
        {
            // Status 4 is positive yet still goes through this table, with res_cd XX10 and a log
            // line marked OK rather than FAIL.
            result_map.put("res_cd", "XX10");
            result_map.put("resmsg1", "망상 취소");
            result_map.put("resmsg2", "");
            MakeLog.writeLog("[JAR->KCP]", "=== NetProtocol OK");
        }
        else if (status == -20)
        {
            result_map.put("res_cd", "XX26");
            result_map.put("resmsg1", "단말기선거절");
            result_map.put("resmsg2", "요청데이터확인 요망");
            // -20 and -21 log the same NAK line as -13, so only res_cd distinguishes XX20, XX26
            // and XX27.
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (NAK)");
        }
        else if (status == -21)
        {
            result_map.put("res_cd", "XX27");
            result_map.put("resmsg1", "망상취소");
            result_map.put("resmsg2", "케이블상태확인 요망");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (NAK)");
        }
        else
        {
            // Catch-all for 0, -17 and any other value, including positive ones other than 4; for
            // example, status 1 yields XX99.
            result_map.put("res_cd", "XX99");
            result_map.put("resmsg1", "기타 오류");
            result_map.put("resmsg2", "KCP 문의 바람");
            MakeLog.writeLog("[POS->JAR]", "=== ETC FAIL");
        }
    }
    /**
     * Holds the same table as the private overload, entry for entry, so a change to one status
     * must be made in both to keep the outputs equal. A plain HashMap does not keep insertion
     * order, so iterating the result may not list res_cd first.
     */
    public static void fillResultMap(HashMap result_map, int status)
    {
        // The caller's map is changed in place and nothing is returned; a null map throws
        // NullPointerException here.
        result_map.clear();
        if (status == -1)
        {
            result_map.put("res_cd", "XX01");
            result_map.put("resmsg1", "요청 데이터 확인 요망");
            result_map.put("resmsg2", "");
            MakeLog.writeLog("[POS->JAR]", "=== CheckSpec FAIL");
        }
        else if (status == -2)
        {
            result_map.put("res_cd", "XX01");
            result_map.put("resmsg1", "요청 데이터 확인 요망");
            result_map.put("resmsg2", "con_mode");
            MakeLog.writeLog("[POS->JAR]", "=== CheckSpec FAIL");
        }
        else if (status == -3)
        {
            result_map.put("res_cd", "XX02");
            result_map.put("resmsg1", "응답전문 생성 실패");
            result_map.put("resmsg2", "KCP문의 바람");
            MakeLog.writeLog("[JAR->POS]", "=== MakeSpec FAIL");
        }
        else if (status == -4)
        {
            // Statuses -4 to -6 separate connect failures by cause: a plain error, a timeout and
            // an exception, as XX11, XX12 and XX13.
            result_map.put("res_cd", "XX11");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "Connect 오류");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL");
        }
        else if (status == -5)
        {
            result_map.put("res_cd", "XX12");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "Connect TIMEOUT");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL (TIMEOUT)");
        }
        else if (status == -6)
        {
            result_map.put("res_cd", "XX13");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "Connect EXCEPTION");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL (EXCEPTION)");
        }
        else if (status == -7)
        {
            result_map.put("res_cd", "XX14");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(1)");
            MakeLog.writeLog("[KCP->JAR]", "=== Protocol FAIL");
        }
        else if (status == -8)
        {
            result_map.put("res_cd", "XX15");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "응답오류");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL");
        }
        else if (status == -9)
        {
            result_map.put("res_cd", "XX16");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "응답전문 오류");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (LEN)");
        }
        else if (status == -10)
        {
            result_map.put("res_cd", "XX17");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "응답LRC 오류");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (LRC)");
        }
        else if (status == -11)
        {
            result_map.put("res_cd", "XX18");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(2)");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (ACK)");
        }
        else if (status == -12)
        {
            result_map.put("res_cd", "XX19");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(3)");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (EOT)");
        }
        else if (status == -13)
        {
            result_map.put("res_cd", "XX20");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(4)");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (NAK)");
        }
        else if (status == -14)
        {
            result_map.put("res_cd", "XX21");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(5)");
            MakeLog.writeLog("[JAR->KCP]", "=== SendData FAIL");
        }
        else if (status == -19)
        {
            result_map.put("res_cd", "XX22");
            result_map.put("resmsg1", "통신오류");
            result_map.put("resmsg2", "프로토콜 오류(6)");
            MakeLog.writeLog("[JAR->KCP]", "=== ReadGarbage FAIL");
        }
        else if (status == -15)
        {
            result_map.put("res_cd", "XX23");
            result_map.put("resmsg1", "통신 실패");
            result_map.put("resmsg2", "InterruptedException");
            MakeLog.writeLog("[JAR->KCP]", "=== ServerQuery FAIL");
        }
        else if (status == -16)
        {
            result_map.put("res_cd", "XX24");
            result_map.put("resmsg1", "망취소 실패");
            result_map.put("resmsg2", "취소 여부 확인 요망");
            MakeLog.writeLog("[JAR->KCP]", "=== NetProtocol FAIL (ACK)");
        }
        else if (status == -18)
        {
            result_map.put("res_cd", "XX25");
            result_map.put("resmsg1", "Connect Fail");
            result_map.put("resmsg2", "");
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL");
        }
        else if (status == 4)
        {
            result_map.put("res_cd", "XX10");
            result_map.put("resmsg1", "망상 취소");
            result_map.put("resmsg2", "");
            MakeLog.writeLog("[JAR->KCP]", "=== NetProtocol OK");
        }
        else if (status == -20)
        {
            result_map.put("res_cd", "XX26");
            result_map.put("resmsg1", "단말기선거절");
            result_map.put("resmsg2", "요청데이터확인 요망");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (NAK)");
        }
        else if (status == -21)
        {
            result_map.put("res_cd", "XX27");
            result_map.put("resmsg1", "망상취소");
            result_map.put("resmsg2", "케이블상태확인 요망");
            MakeLog.writeLog("[KCP->JAR]", "=== RecvData FAIL (NAK)");
        }
        else
        {
            // The catch-all logs under the [POS->JAR] prefix whatever produced the unmatched
            // status.
            result_map.put("res_cd", "XX99");
            result_map.put("resmsg1", "기타 오류");
            result_map.put("resmsg2", "KCP 문의 바람");
            MakeLog.writeLog("[POS->JAR]", "=== ETC FAIL");
        }
    }
}
