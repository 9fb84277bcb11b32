package kr.co.dratelix.api.interfaces;

import java.util.HashMap;

public interface SpecInterface {
    boolean validate(HashMap hashMap);
    
    byte[] getKeyData();
    
    byte[] encryptWithKey(byte[] in, byte[] key);
    
    boolean verifyWithParams(byte[] in, HashMap hashMap);
    
    byte[] process(byte[] in);
    
    int getLength();
    
    byte[] getHeader();
    
    byte[] getFooter();
}
