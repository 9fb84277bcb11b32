/*
 * Static factory for the API objects: every getter builds a new ApiImpl and stores it in a static
 * field that keeps only the latest one. The no-argument getters derive a default file name from
 * the table through decodeString and pass it to the one-argument getters, where decodeString also
 * yields the first ApiImpl argument.
 */
package kr.co.dratelix.api;

import kr.co.dratelix.api.impl.ApiImpl;

public class KCPFactory
{
	private static final byte encodedTable[] = {(byte) 0x1F, (byte) 0x42, (byte) 0xF3, (byte) 0xF4, (byte) 0x0B, (byte) 0x09, (byte) 0xDF, (byte) 0x07, (byte) 0xFB, (byte) 0xED, (byte) 0xF0, (byte) 0x06, (byte) 0xE6, (byte) 0x21, (byte) 0xEA, (byte) 0x02, (byte) 0xF1, (byte) 0xEE, (byte) 0xEF};
	private static int keyValue = 0xFC;
	private static KCPAndroidApi androidApi;
	private static KCPJavaApi javaApi;

	private KCPFactory()
	{
	}

	public static KCPJavaApi getJavaInstance ( )
	{
		int encodedStringLength = 15;
		byte offset = (byte) encodedTable[encodedStringLength];
		String decodedString = decodeString(0, offset ,(byte)(offset-1));
		String certFilename = decodedString.intern();
		return getJavaInstance(certFilename);
	}

	public static KCPJavaApi getJavaInstance(String certFilename)
	{
		return javaApi = new ApiImpl(decodeString((byte)(keyValue&0xA),(byte)((byte)(keyValue&0xA)-5),(byte)((byte)(keyValue&0xA)-5-3)).intern(), certFilename);
	}

	public static KCPAndroidApi getAndroidInstance ( )
	{
		int encodedStringLength = 15;
		byte offset = (byte) encodedTable[encodedStringLength];
		String decodedString = decodeString(0, offset,(byte)(offset-1));
		return getAndroidInstance(decodedString.intern());
	}

	public static KCPAndroidApi getAndroidInstance(String sCertFilename) {		
		return androidApi = new ApiImpl(decodeString((byte)(-encodedTable[18]),(short)0,(short)1).intern(), sCertFilename);
	}

	// each byte is the previous one plus the next table entry plus 12
	private static String decodeString(int startValue, short tableOffset, short sizeFactor){
		int i=13-3*tableOffset;
		int d=82-startValue;
		byte b[]=new byte[3*sizeFactor+4];
		int a=0;
		b[a++]=(byte)d;
		while(a<b.length){
			d=d+encodedTable[i++]+12;
			b[a++]=(byte)d;
		}
		return new String(b,0);
	}
}
