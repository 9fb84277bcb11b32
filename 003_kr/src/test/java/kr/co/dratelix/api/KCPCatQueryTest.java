package kr.co.dratelix.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.CardTerminal;

public class KCPCatQueryTest {
    private CardTerminal terminal;

    @Before
    public void start() throws Exception {
        terminal = new CardTerminal(0);
    }

    @After
    public void stop() throws Exception {
        terminal.close();
    }

    private HashMap<String, String> request(String procCode) {
        HashMap<String, String> req = new HashMap<>();
        req.put("con_mode", "TCP");
        req.put("con_info1", "127.0.0.1");
        req.put("con_info2", Integer.toString(terminal.port()));
        req.put("proc_code", procCode);
        req.put("tr_code", "0100");
        req.put("term_id", "1002345678");
        return req;
    }

    private byte[] received(int n) throws InterruptedException {
        for (int i = 0; i < 100 && terminal.received.size() <= n; i++) {
            Thread.sleep(20);
        }
        return terminal.received.get(n);
    }

    @Test
    public void approvedTradeIsParsedAndEndsWithEot() throws Exception {
        terminal.approve = true;
        HashMap<String, String> req = request("E00002");
        req.put("order_amt", "15000");
        HashMap<String, String> res = new HashMap<>();

        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(req, res));

        assertEquals("0000", res.get("res_cd"));
        assertEquals("0110", res.get("trans_cd"));
        assertEquals("E00002", res.get("proc_code"));
        assertEquals("000015000", res.get("tot_amt"));
        assertEquals(8, res.get("app_no").length());
        assertTrue(new String(received(0)).contains("\u001C000015000\u001C"));
    }

    @Test
    public void refusedTradeReturnsTheTerminalsResult() {
        HashMap<String, String> res = new HashMap<>();
        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(request("E00003"), res));
        assertEquals("8001", res.get("res_cd"));
        assertEquals("", res.get("app_no"));
    }

    @Test
    public void otherQueryGetsOneReplyParsedByItsCode() {
        HashMap<String, String> res = new HashMap<>();
        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(request("E00001"), res));
        assertEquals("0000", res.get("res_cd"));
        assertEquals("MERCHANT 1002345678", res.get("m_name"));
        assertEquals(12, res.get("tx_dt").length());
        assertEquals(4, res.get("reader_ver").length());

        terminal.splitReplies = true; // the reply in two TCP segments is read whole
        res = new HashMap<>();
        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(request("E00001"), res));
        assertEquals("MERCHANT 1002345678", res.get("m_name"));
    }

    @Test
    public void deviceCommandsAreSentRaw() throws Exception {
        HashMap<String, String> req = request("P00001");
        req.put("prtopt", "2");
        req.put("prt_msg", "9410123412341234");
        HashMap<String, String> res = new HashMap<>();
        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(req, res));
        assertEquals("0000", res.get("res_cd"));
        assertArrayEquals(("\u001B!\u00029410123412341234\r\n\r\n\r\n").getBytes(), received(0));

        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(request("P00000"), new HashMap<>()));
        assertArrayEquals(new byte[] {0x1B, 0x40}, received(1));

        req.put("prt_msg", "영수증"); // Korean text goes out in EUC-KR on Java
        assertTrue(KCPFactory.getJavaInstance().KCPCatQuery(req, res));
        assertArrayEquals(("\u001B!\u0002영수증\r\n\r\n\r\n").getBytes("EUC-KR"), received(2));
    }

    @Test
    public void missingConnectionKeysOrSerialModeFailBeforeConnecting() {
        HashMap<String, String> req = request("E00001");
        req.remove("con_info2");
        HashMap<String, String> res = new HashMap<>();
        assertFalse(KCPFactory.getJavaInstance().KCPCatQuery(req, res));
        assertEquals("XX01", res.get("res_cd"));

        req = request("E00001");
        req.put("con_mode", "SERIAL"); // no serial transport here
        assertFalse(KCPFactory.getJavaInstance().KCPCatQuery(req, res));
        assertEquals("XX01", res.get("res_cd"));
        assertEquals("con_mode", res.get("resmsg2"));
        assertTrue(terminal.received.isEmpty());
    }
}
