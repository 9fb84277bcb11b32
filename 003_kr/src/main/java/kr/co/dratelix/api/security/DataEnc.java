/*
 * Wraps a request frame in two layers of SEED encryption and unwraps the matching response.
 * encrypt keeps the 107-byte header and makes a fresh random session key. It encrypts that key
 * with SEEDUtil's own key and encrypts the body with the session key. It appends both as fields,
 * then rewrites the length field and finishes the frame. decrypt reverses this: it reads fields 1
 * and 2, recovers the session key and then the body, and rebuilds a plain frame behind the same
 * header.
 */
package kr.co.dratelix.api.security;

import java.security.SecureRandom;

import kr.co.dratelix.api.common.Util;

public class DataEnc {
    private SEEDUtil seedUtil;
    private Util      util;

    public DataEnc() {
        this.seedUtil   = new SEEDUtil();
        this.util    = new Util();
    }

    public final byte[] encrypt(byte[] orgData) {
        int               padLength         = 0;
        int               pos               = 0;

        // This is a 5 KB working buffer; the returned message is cut from it at the length that
        // writeChecksum reports.
        byte[]            reqData           = new byte[5 * 1024];

        String            encKey            = "";
        String            encData           = "";

        SecureRandom      random            = null;
        byte[]            randomVal         = new byte[16];

        try {
            //--------------------------------------------------------------------
            // create the random generator
            //--------------------------------------------------------------------
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--------------------------------------------------------------------
        // generate the 16 byte random key
        //--------------------------------------------------------------------
        for (int i=0;i<16;i++) {
            // nextInt(128) keeps each key byte in 0..127, so every byte is a single ASCII code.
            randomVal[i] = (byte)random.nextInt(128);
        }

        try {
            //--------------------------------------------------------------------
            // encrypt the random key
            //--------------------------------------------------------------------
            encKey = this.seedUtil.encrypt(new String(randomVal));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--------------------------------------------------------------------
        // encrypt the data with the random key
        //--------------------------------------------------------------------
        padLength = orgData.length - 109;
        byte[] tmpOrgData = new byte[padLength];

        System.arraycopy(orgData, 107, tmpOrgData, 0, padLength);

        try {
            encData = this.seedUtil.encrypt(new String(tmpOrgData), randomVal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--------------------------------------------------------------------
        // Generate the request data
        //--------------------------------------------------------------------
        System.arraycopy(orgData, 0, reqData, 0, 107);

        pos = this.util.putFieldWithSeparator(reqData, 107, encKey.getBytes(), encKey.getBytes().length);
        pos = this.util.copyBytesOrFill(reqData, pos, encData.getBytes(), encData.getBytes().length);
        // Byte 3 closes the encrypted fields before the length and checksum steps.
        pos = this.util.putByte(reqData, pos, (byte) 3);

        byte[] field = new byte[4];
        // The 4-byte field at offset 11 gets the decimal text of pos minus 16. A frame ending at
        // pos 420 writes the digits 404.
        int len = pos -16;
        this.util.copyPadWithZeros(field, Integer.toString(len).getBytes(), 4);
        this.util.copyBytesOrFill(reqData, 11, field, 4);

        //--------------------------------------------------------------------
        // Complete the data
        //--------------------------------------------------------------------
        int tDataLen = this.util.writeChecksum(reqData, pos);

        //--------------------------------------------------------------------
        // Complete the request data
        //--------------------------------------------------------------------
        byte[] message = new byte[tDataLen];

        System.arraycopy(reqData, 0, message, 0, tDataLen);

        return message;
    }

    public final byte[] decrypt(byte[] encData) throws KcpGenException {
        int               pos               = 0;

        byte[]            key               = new byte[0];
        byte[]            data              = new byte[0];
        byte[]            orgData           = new byte[4 * 1024];
        
        // Field 1 holds the encrypted session key and field 2 the encrypted body, in the layout
        // that encrypt writes.
        byte[]            payKey            = Util.getField(encData, encData.length, 1);
        byte[]            payData           = Util.getField(encData, encData.length, 2);

        try {
            //--------------------------------------------------------------------
            // decrypt the pay key to the key
            //--------------------------------------------------------------------
            key = this.seedUtil.decrypt(new String(payKey));
        } catch (Exception e) {
            e.printStackTrace();
            // A SEED failure in either step becomes KcpGenException with code EC02.
            throw new KcpGenException("EC02", "Exception");
        }

        try {
            //--------------------------------------------------------------------
            // decrypt the pay data to the data
            //--------------------------------------------------------------------
            data = this.seedUtil.decrypt(new String(payData), key);
        } catch (Exception e) {
            e.printStackTrace();
            throw new KcpGenException("EC02", "Exception");
        }

        //--------------------------------------------------------------------
        // Generate the response data
        //--------------------------------------------------------------------
        pos = this.util.copyBytesOrFill(orgData, 0, encData, 107);
        pos = this.util.copyBytesOrFill(orgData, pos, data, data.length);
        pos = this.util.putByte(orgData, pos, (byte) 3);
        util.putByte(orgData, pos, (byte)'\0');
        
        // The whole 4096-byte buffer is returned whatever the body size; the data ends at the byte
        // 3 and the zero byte.
        return orgData;
    }
}
