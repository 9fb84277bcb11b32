package kr.co.dratelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kr.co.dratelix.api.common.Define;
import stubs.PaymentServer;

public class KCPServerQueryTest {
    private PaymentServer server;

    @Before
    public void start() throws Exception {
        server = new PaymentServer(0, Define.keyHex);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private HashMap<String, String> request(String procCode) {
        HashMap<String, String> req = new HashMap<>();
        req.put("con_mode", "127.0.0.1:" + server.port());
        req.put("proc_code", procCode);
        req.put("tr_code", "0100");
        req.put("busi_cd", "KCP1");
        req.put("reader_sn", "RDR0000000000001");
        req.put("pos_sn", "POS0000000000001");
        req.put("reader_cert", "RC0000000001");
        req.put("reader_ver", "0101");
        req.put("sw_cert", "SW0000000001");
        req.put("sw_ver", "0203");
        req.put("term_id", "1002345678");
        req.put("trace_no", "000123");
        req.put("signpad_yn", "N");
        return req;
    }

    private static String sent(byte[] frame) {
        return new String(frame, StandardCharsets.US_ASCII);
    }

    @Test
    public void tradeIsSentEncryptedAndTheReplyIsParsed() {
        HashMap<String, String> req = request("A01000");
        req.put("tot_amt", "1004");
        req.put("ins_mon", "00");
        HashMap<String, String> res = new HashMap<>();

        assertTrue(KCPFactory.getJavaInstance().KCPServerQuery(req, res));

        assertEquals("8001", res.get("res_cd"));
        assertEquals("000000001004", res.get("tot_amt"));
        assertEquals("0110", res.get("trans_cd"));
        assertEquals("1002345678", res.get("term_id"));
        String got = sent(server.requests.get(0));
        assertEquals("KP10", got.substring(6, 10));
        assertTrue(got.contains("\u001C00\u001C000000001004\u001C"));
    }

    @Test
    public void withoutConModeTheQueryFailsBeforeConnecting() {
        HashMap<String, String> req = request("A01000");
        req.remove("con_mode");
        HashMap<String, String> res = new HashMap<>();

        assertFalse(KCPFactory.getJavaInstance().KCPServerQuery(req, res));
        assertEquals("XX01", res.get("res_cd"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void registerAndKeyRequestsArePlainAndParsedByType() {
        HashMap<String, String> req = request("D01000");
        req.put("busi_no", "1208123456");
        HashMap<String, String> res = new HashMap<>();
        assertTrue(KCPFactory.getJavaInstance().KCPServerQuery(req, res));
        assertEquals("0000", res.get("res_cd"));
        assertEquals("MERCHANT 1208123456", res.get("m_name"));
        assertEquals("KP00", sent(server.requests.get(0)).substring(6, 10));

        server.splitReplies = true; // the reply in two TCP segments is read whole
        req = request("D04000");
        req.put("input_enc", "ENCRYPTED-INPUT");
        res = new HashMap<>();
        assertTrue(KCPFactory.getJavaInstance().KCPServerQuery(req, res));
        assertEquals("0000", res.get("res_cd"));
        assertEquals(64, res.get("enc_key").length());
        assertTrue(sent(server.requests.get(1)).contains("ENCRYPTED-INPUT" + " ".repeat(497) + "\u001C"));
    }

    @Test
    public void approvedTradeWithoutEotIsFollowedByTheX420Reversal() {
        server.approve = true;
        server.withholdEot = true;
        HashMap<String, String> req = request("A01000");
        req.put("tot_amt", "5000");
        HashMap<String, String> res = new HashMap<>();

        assertFalse(KCPFactory.getJavaInstance().KCPServerQuery(req, res));

        assertEquals("XX10", res.get("res_cd"));
        assertEquals(2, server.requests.size());
        String reversal = sent(server.requests.get(1));
        assertEquals("0420", reversal.substring(48, 52));
        assertEquals('1', reversal.charAt(56));
        assertTrue(reversal.contains("\u001C000000005000\u001C"));
    }

    @Test
    public void reversalRefusedThreeTimesIsAFailure() {
        server.approve = true;
        server.withholdEot = true;
        server.nakFollowUp = true;
        HashMap<String, String> res = new HashMap<>();

        assertFalse(KCPFactory.getJavaInstance().KCPServerQuery(request("A01000"), res));

        assertEquals("XX24", res.get("res_cd"));
    }
}
