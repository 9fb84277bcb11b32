import java.util.HashMap;

import kr.co.dratelix.api.KCPFactory;
import kr.co.dratelix.api.KCPJavaApi;

/**
 * Calls each job of the library once, on the Java platform, against the two stand-ins (README):
 * java Example.java SERVER_PORT TERMINAL_PORT
 */
public class Example {
    public static void main(String[] args) {
        KCPJavaApi api = KCPFactory.getJavaInstance();

        HashMap<String, String> trade = new HashMap<>();
        trade.put("con_mode", "127.0.0.1:" + args[0]);
        trade.put("proc_code", "A01000");
        trade.put("tr_code", "0100");
        trade.put("busi_cd", "KCP1");
        trade.put("reader_sn", "RDR0000000000001");
        trade.put("pos_sn", "POS0000000000001");
        trade.put("reader_cert", "RC0000000001");
        trade.put("reader_ver", "0101");
        trade.put("sw_cert", "SW0000000001");
        trade.put("sw_ver", "0203");
        trade.put("term_id", "1002345678");
        trade.put("trace_no", "000123");
        trade.put("signpad_yn", "N");
        trade.put("tot_amt", "1004");
        HashMap<String, String> reply = new HashMap<>();
        System.out.println("KCPServerQuery: " + api.KCPServerQuery(trade, reply) + " " + reply.get("res_cd") + " "
                + reply.get("resmsg1") + ", tot_amt " + reply.get("tot_amt"));

        HashMap<String, String> query = new HashMap<>();
        // The terminal query takes mode, host and port as three keys, unlike the server query's
        // single host:port value.
        query.put("con_mode", "TCP");
        query.put("con_info1", "127.0.0.1");
        query.put("con_info2", args[1]);
        query.put("proc_code", "E00001");
        query.put("tr_code", "0100");
        query.put("term_id", "1002345678");
        reply = new HashMap<>();
        System.out.println("KCPCatQuery: " + api.KCPCatQuery(query, reply) + " " + reply.get("res_cd") + " "
                + reply.get("m_name") + ", tx_dt " + reply.get("tx_dt"));

        // The 16 and the 4 match the lengths of the two strings before them.
        System.out.println("KCPPinEncCrypt: " + api.KCPPinEncCrypt("9410123412341234", 16, 3, "1234", 4));

        byte[] bmp = new byte[1086]; // 62-byte header, 64 rows of 128 one-bit pixels, bottom-up, 0 = ink
        bmp[0] = 'B';
        bmp[1] = 'M';
        for (int i = 62; i < bmp.length; i++) {
            // Ink bytes fall where i%16 equals the 16-byte block number mod 16: at 68, 85, 102 and
            // onward, 17 apart. That is one 128-pixel row plus one byte, so the ink forms a
            // diagonal.
            bmp[i] = (byte) (i % 16 == (i / 16) % 16 ? 0x00 : 0xFF);
        }
        System.out.println("KCPSignCrypt1086: " + api.KCPSignCrypt1086(bmp));

        System.out.println("KCPApiVersion: " + api.KCPApiVersion());
    }
}
