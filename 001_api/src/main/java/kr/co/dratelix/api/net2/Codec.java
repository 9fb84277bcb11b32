package kr.co.dratelix.api.net2;

import java.util.LinkedHashMap;

/**
 * QuerySession calls validate, getStatus, getPayload, getRequest, then validateResponse and
 * encrypt.
 */
public interface Codec
{
    public boolean validate(LinkedHashMap<String, String> params);
    public byte[] getSecret();
    public byte[] getPayload();
    public int getStatus();
    public byte[] getRequest();
    public byte[] encrypt(byte[] data, byte[] key);
    public boolean validateResponse(byte[] pages, LinkedHashMap<String, String> result);
    public byte[] decrypt(byte[] o2c_receive_data);
}
