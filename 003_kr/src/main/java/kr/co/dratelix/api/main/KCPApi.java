/*
 * Public entry point for server and terminal transactions and for PIN and signature encryption.
 * The constructor stores the platform and build type in the static Define fields, which later code
 * such as PinEncCrypt reads. Each query builds a fresh Core, runs init and then
 * executeTransaction, and resets the Core on every exit path. Results come back through
 * out_params. The signature methods reduce an image to a 1024-byte one-bit-per-pixel bitmap and
 * hand it to SignPAD for packing.
 */
package kr.co.dratelix.api.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import kr.co.dratelix.api.KCPAndroidApi;
import kr.co.dratelix.api.KCPJavaApi;
import kr.co.dratelix.api.common.Define;
import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.common.Util;
import kr.co.dratelix.api.core.Core;
import kr.co.dratelix.api.security.PinEncCrypt;
import kr.co.dratelix.api.sign.SignPAD;

public class KCPApi implements KCPAndroidApi, KCPJavaApi {

    public KCPApi(String platform, String buildtype) {
        Define.platform = platform;

        // The match is case-sensitive, so any value other than exactly "Debug" selects Release.
        if (buildtype.equals("Debug"))
        {
            Define.buildType = "Debug";
        }
        else
        {
            Define.buildType = "Release";
        }
    }

    @Override
    public boolean KCPServerQuery(HashMap in_params, HashMap out_params) {
        MakeLog.writeLog("==========", "JARVER230728" + " ==========");

        Core core = new Core();
        // The true flag is the only difference from KCPCatQuery, which passes false. A nonzero
        // return from init or from executeTransaction counts as failure.
        int ret = core.init(in_params, out_params, true);

        if (ret != 0) {
            core.reset();
            MakeLog.writeLog("==========", "SERVERQUERY FAIL" + " ==========");
            return false;
        }

        ret = core.executeTransaction();

        if (ret != 0) {
            core.reset();
            MakeLog.writeLog("==========", "SERVERQUERY FAIL" + " ==========");
            return false;
        }

        // The Core is reset on success as well, matching both failure paths.
        core.reset();

        MakeLog.writeLog("==========", "SERVERQUERY OK" + " ==========");
        return true;
    }

    @Override
    public boolean KCPCatQuery(HashMap in_params, HashMap out_params) {
        MakeLog.writeLog("==========", "JARVER230728" + " ==========");

        Core core = new Core();
        int ret = core.init(in_params, out_params, false);

        if (ret != 0) {
            core.reset();
            MakeLog.writeLog("==========", "CATQUERY FAIL" + " ==========");
            return false;
        }

        ret = core.executeTransaction();

        if (ret != 0) {
            core.reset();
            MakeLog.writeLog("==========", "CATQUERY FAIL" + " ==========");
            return false;
        }

        core.reset();

        MakeLog.writeLog("==========", "CATQUERY OK" + " ==========");
        return true;
    }

    @Override
    public String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen) {
        MakeLog.writeLog("==========", "PinEncCrypt Query" + " ==========");

        PinEncCrypt pinEncCrypt = new PinEncCrypt();

        // Masked digits written as '*' become '0'. The length passed in is used as is.
        cardData = cardData.replace("*", "0");
        pinEncCrypt.setCardData(cardData);
        pinEncCrypt.setCardDataLength(cardDataLen);
        pinEncCrypt.setKeyIndex(keyIndex);
        pinEncCrypt.setPinData(pinData);
        pinEncCrypt.setPinLength(pinDataLen);

        int ret = pinEncCrypt.generatePinBlock();

        // generatePinBlock returns 1 on success and a negative code otherwise; that code is logged
        // and null is returned.
        if (ret != 1) {
            MakeLog.writeLog("==========", "PinEncCrypt FAIL(" + Integer.toString(ret) + ")" + " ==========");
            return null;
        }

        MakeLog.writeLog("==========", "PinEncCrypt OK" + " ==========");
        return pinEncCrypt.getPinBlock();
    }

    @Override
    public String KCPSignCrypt(Bitmap bmap) {
        // 128x64 image packed to one bit per pixel
        byte[] oBmSrc = new byte[1027];
        byte chr[] = new byte[8];
        int idx = 0;

        String pStr = null;

        MakeLog.writeLog("==========", "SignCrypt Query" + " ==========");

        // Any other size is rescaled so the loops below can read exactly 128 by 64 pixels.
        if (bmap.getWidth() != 128 || bmap.getHeight() != 64)
            bmap = Bitmap.createScaledBitmap(bmap, 128, 64, true);

        for (int y = 0; y < 64; y++) // height
        {
            for (int x = 0; x < 128; x += 8) // width
            {
                for (int i = 0; i < 8; i++) {
                    // Only a pixel value of exactly 0, which is fully transparent black in ARGB,
                    // gives a 0 bit; every other colour gives 1.
                    chr[i] = (bmap.getPixel(x + i, y) == 0) ? (byte) 0 : (byte) 1;
                }
                // Sixteen bytes per row times 64 rows fills 1024 bytes, which leaves the last
                // three bytes of the buffer at zero.
                oBmSrc[idx++] = Util.packBits(chr);
            }
        }

        SignPAD sp = new SignPAD(oBmSrc);
        // On success the packed output is turned into a string using the platform default charset.
        if(sp.packData(Define.initVector, 1, false))
        {
            pStr = new String(sp.getOutput());
            MakeLog.writeLog("==========", "SignCrypt OK" + " ==========");
            return pStr;
        }

        MakeLog.writeLog("==========", "SignCrypt FAIL" + " ==========");
        return null;
    }

    @Override
    public String KCPSignCrypt(byte[] data) {
        MakeLog.writeLog("[SIGNBYTE]", new String(data));

        Bitmap bmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data, 0, data.length));
        // bytes that are no image give null, as a failed packing does
        return bmap == null ? null : KCPSignCrypt(bmap);
    }

    @Override
    public String KCPSignCrypt1086(byte[] data) {
        byte buf[] = new byte[1027];
        String pStr = null;

        MakeLog.writeLog("[SIGN 1086 BYTE]", new String(data));
        // 1086 is a 62-byte header plus 64 rows of 16 bytes; any other length gives null.
        if (data.length != 1086) {
            return null;
        }

        // skip the 62-byte header and reverse the row order
        for (int i = 0; i < 64; i++) {
            // Source row i starts at 62 + 16i and lands at row 63 - i. For i = 0, bytes 62..77 go
            // to 1008..1023.
            System.arraycopy(data, 16 * i + 62, buf, 16 * (63 - i), 16);
        }
        // Every bit of the 1024 image bytes is inverted, which flips the bit sense of the input.
        // The three trailing bytes stay zero.
        for (int i = 0; i < 1024; i++) {
            buf[i] = (byte)((buf[i] & 0xFF) ^ 0xFF);
        }

        SignPAD sp = new SignPAD(buf);
        if(sp.packData(Define.initVector, 1, false))
        {
            pStr = new String(sp.getOutput());
            MakeLog.writeLog("==========", "SignCrypt OK" + " ==========");
            return pStr;
        }

        MakeLog.writeLog("==========", "SignCrypt FAIL" + " ==========");
        return null;
    }

    @Override
    public String KCPApiVersion() {
        // The same stamp appears in the JARVER tag that both query methods log.
        return "230728";
    }
}
