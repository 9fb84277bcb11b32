/*
 * Builds an encrypted PIN block from a card number and a PIN, using a DES key picked by index from
 * a fixed table. Callers set the card data, its length, the PIN, the PIN length and the key index,
 * then call generatePinBlock. It returns 1 on success or a negative code that names the failed
 * check. getPinBlock then gives the hex result. The clear block is the XOR of an 8-byte card field
 * and an 8-byte PIN field.
 */
package kr.co.dratelix.api.security;

import kr.co.dratelix.api.common.Define;

/**
 * PIN BLOCK 생성
 */

public class PinEncCrypt {
    /**
     * The table holds one hundred 16-character entries, so keyIndex must lie in 0..99 or the
     * lookup throws.
     */
    private String keyTable[] = {
            "7185B829E05F381C","D338FEEC23C3DD94","F1A1F3147E36C5D3","53BD84B238971611","63ED03D118785089","87B9AAF409BD180F","EE670FE475B565D8","F46C2A84A432F8A1","5E1F087C19520669","617F2C1F1669EA27",
            "B4E9CA5EE73DEC5E","861A755833426B7A","BEFAD8BD4485C8E6","4642C1E989283156","E2419C4604DC2366","D6BA819B0DBA3391","F3553D64CB0BFEBA","FE88A11CAC2F4F04","73411ADD3EA0BF48","CCCA4B1414142A1C",
            "F225EA10D4B27268","4A2219BFC1D98AB2","C91BDE617BED86A7","D93227AA433A8833","0A97DE070AC85847","3996AC10D84929C3","B062111B3BED965C","301E6B0F339FFE61","B60D530CF3B05A28","5932C76053102CA5",
            "166602314C592130","FCDE3FB5F37768D0","8288CA7721829FE5","B8A08562110477A1","6A6A49A042E30F9B","D2E993D97819D386","7A6F2B31A0AE5B2F","EF9540566D323D24","8CDDAF90A5FD2A58","91F3CD0178732E8F",
            "B43F1DF607FBF86F","838F1DE1667A5DE6","2933958766286EFD","638A59AF5E793275","EDD72BCC43870E2C","7D5D61EFEF2C6528","14924864E52F8C72","3E219C080752B1FA","21FEB681DA36F1B1","EABE4E0BC6D31DC9",
            "E5E082236D1F22E9","D8827B5762487D2B","E353AFCFDD33F92F","5180407B894FA404","43D00F3D23942F8F","15C08A4DBB5A919A","0E6FB8B380B2A5ED","36327D8F683DB89F","71133C1CB0DAEEF8","C0A1D21FEE9B21CF",
            "C78C1D3433DE2AD3","71FD2A9689147356","E4351D09B5C1C53C","1ECC1470B8145526","06F4F9DFEE37AFC3","83226724805F5106","44F37F9EAD498762","7D481813D3C013D0","4767740D299C7B4A","2F8B084B6B972F2C",
            "409BED5A8FBF42F3","F53DE202CAF17E04","D4AA84E98F4E2F35","188EBA4DF64F68B7","B594E2693CF03B77","B7079E65DC3A14F4","5DF03A9FDDF8DBD5","05D97C882C2A5448","86825942B2346E85","AE045AE3DD9E1C6A",
            "0EE0A7E14930CF03","AFD41A92A836CFFA","3B95B36CAFD799D7","621C0DE07D640FDE","317167327461BFB3","62F6870737CF0740","C2676ABAF7996772","C3CBBFD8C8F3B415","5D5879429F751D91","9F0C4ABA64A08642",
            "F215DC9C21C365AC","AF57772C7C1989E6","B41E99C1B3DD4424","C60110162BC89B77","744D5FCCA8B82474","21F93F48859A4298","9126CFEFE677FE8A","B6B26E15714D20A4","67F77BC58C56458D","D6EE9938895D211E"
    };

    private int cardDataLength = 0;
    private String cardData = "";
    private int pinLength = 0;
    private String pinData = "";
    private int keyIndex = 0;
    private int resultLength = 0;

    /**
     * This stays empty until generatePinBlock succeeds; a failed call keeps the previous value.
     */
    private String pinBlock = "";

    public final void setCardDataLength(int cardDataLength) {
        this.cardDataLength = cardDataLength;
    }

    public final void setCardData(String _cardData) {
        this.cardData = _cardData;
    }

    public final void setPinLength(int _pinLength) {
        this.pinLength = _pinLength;
    }

    public final void setPinData(String _pinData) {
        this.pinData = _pinData;
    }

    public final void setKeyIndex(int _keyIndex) {
        this.keyIndex = _keyIndex;
    }

    private int getResultLength() {
        return resultLength;
    }

    public final String getPinBlock() {
        return pinBlock;
    }

    private final String[] getKeyTable() {
        if (Define.platform.equals("Android")) {

        } else {

        }

        return this.keyTable;
    }

    public PinEncCrypt() {

    }

    public final int generatePinBlock() {
        byte pinKeyBlock[] = new byte[8];
        byte cardBCD[] = new byte[8];
        byte pinNumber[] = new byte[8];
        byte clearPin[] = new byte[8];

        // DesPgm.checkKey checks the entry as 16 key characters, and packHex then packs it to 8
        // raw bytes.
        byte tpk[] = this.getKeyTable()[this.keyIndex].getBytes();
        if (!DesPgm.checkKey(tpk, 16)) {
            System.out.println("TPK Error");
            return -1;
        }

        byte dbTpk[] = DesPgm.packHex(tpk);

        // At least 13 characters are needed because 12 digits are read, ending one place before
        // the last.
        if (cardDataLength < 13) {
            System.out.println("CardData Length Error");
            return -2;
        }

        byte data[] = this.cardData.getBytes();

        if (!DesPgm.checkData(data, cardDataLength)) {
            System.out.println("CardData Error");
            return -3;
        }

        cardBCD[0] = 0;
        cardBCD[1] = 0;
        // For a 16-character card number pos is 3, so characters 3 to 14 fill cardBCD[2..7] as
        // nibble pairs and character 15 is left out.
        int pos = cardDataLength - 13;

        cardBCD[2] = (byte) (((data[pos] & 0x0F) << 4) | (data[pos + 1] & 0x0F));
        cardBCD[3] = (byte) (((data[pos + 2] & 0x0F) << 4) | (data[pos + 3] & 0x0F));
        cardBCD[4] = (byte) (((data[pos + 4] & 0x0F) << 4) | (data[pos + 5] & 0x0F));
        cardBCD[5] = (byte) (((data[pos + 6] & 0x0F) << 4) | (data[pos + 7] & 0x0F));
        cardBCD[6] = (byte) (((data[pos + 8] & 0x0F) << 4) | (data[pos + 9] & 0x0F));
        cardBCD[7] = (byte) (((data[pos +10] & 0x0F) << 4) | (data[pos +11] & 0x0F));

        // The length byte plus the packed digits must fit in 8 bytes, which caps the PIN at 9
        // digits.
        if (pinLength <= 0 || pinLength > 9) {
            System.out.println("Pin Len Error");
            return -4;
        }

        byte pinData[] = this.pinData.getBytes();

        if (!DesPgm.checkData(pinData, pinLength)) {
            System.out.println("PinData Error");
            return -5;
        }

        pinNumber[0] = (byte) (0 | pinLength);

        int len = pinLength / 2;
        int pinPos = 1;
        int i, j;

        // Each pass packs the low nibbles of two PIN characters into one byte.
        for (i = 0, j = 0; i < len; i++) {
            pinNumber[pinPos++] = (byte) (((pinData[j++] & 0x0F) << 4) | (pinData[j++] & 0x0F));
        }

        // An odd length packs the last digit with F as its low nibble.
        if ((len = pinLength % 2) > 0) {
            pinNumber[pinPos++] = (byte) (((pinData[j] & 0x0F) << 4) | 0x0F);
        }

        len = pinLength % 2;
        // The remaining bytes are filled with 0xFF. For PIN 1234 the field is 04 12 34 FF FF FF FF
        // FF, with 5 fill bytes; 9 digits leave only 2.
        i = 7 - (pinLength / 2) - len;

        for (int m = 0; m < i; m++) {
                pinNumber[pinPos++] = (byte)0xFF;
        }

        for (int n = 0; n < 8; n++) {
                clearPin[n] = (byte)(cardBCD[n] ^ pinNumber[n]);
        }

        DesPgm.configure(2, 2);
        // The 8-byte ciphertext is expanded to hex text by unpackHex and stored as a string.
        pinKeyBlock = DesPgm.encryptBlock(dbTpk, clearPin);
        pinKeyBlock = DesPgm.unpackHex(pinKeyBlock);
        
        resultLength = pinKeyBlock.length;
        this.pinBlock = new String(pinKeyBlock);
        
        return 1;
    }
}
