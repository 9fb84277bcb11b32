/*
 * One-shot handoff from a network thread to a reader: setResponse stores the result code and data
 * and wakes waiters, and read blocks until that has happened, copies the data out and returns the
 * code. A result of -21 becomes 3 when header bytes 4 to 7 match one of five decoded strings.
 * hasData is never cleared, so later reads return at once with the same data.
 */
package kr.co.dratelix.api.net;

import kr.co.dratelix.api.net2.Receiver;
import kr.co.dratelix.api.strings.FileLogger;

public final class ResponseBuffer implements Receiver
{
	private byte data [] = null;
	/**
	 * Returned by read when the wait is interrupted before setResponse runs.
	 */
	private int resultCode = -99;	
	private int dataLength;
	private boolean hasData = false;
	
	private static final byte encodedTable[] = {(byte) 0x0, (byte) 0x80, (byte) 0xCB, (byte) 0x47, (byte) 0x5A, (byte) 0xF6, (byte) 0xFE, (byte) 0x18, (byte) 0xE2, (byte) 0x18, (byte) 0x19, (byte) 0x6, (byte) 0xB, (byte) 0x11, (byte) 0x4, (byte) 0x7, (byte) 0x6, (byte) 0xB, (byte) 0x6, (byte) 0x4, (byte) 0xA, (byte) 0x6, (byte) 0x4, (byte) 0x9, (byte) 0x6, (byte) 0x4, (byte) 0xF1, (byte) 0xF, (byte) 0x12, (byte) 0xD3, (byte) 0x2C, (byte) 0x14, (byte) 0x7, (byte) 0x4, (byte) 0xA, (byte) 0x8, (byte) 0x6, (byte) 0x4};
	private static int keyValue = 0xFB;
	public final synchronized void setResponse( int nResultCode, byte [] btData, int nDataLen )
	{
		this.hasData = true;
		
		this.resultCode = nResultCode;		
		this.data = btData;
		this.dataLength = nDataLen;
		
		notifyAll();
	}
	
	@Override
	public final synchronized int read( byte [] btBuffer )
	{
		// Waits until setResponse has run. An interrupt is logged, kept on the thread, and ends the
		// wait with -99.
		while (!hasData)
		{
			try {
				wait();
			} catch( InterruptedException e ) {
				FileLogger.writeLog(decodeString(encodedTable[0],encodedTable[20],(byte)(0xFB&5)),decodeString(encodedTable[14],(byte)(encodedTable[14]-1),(byte)(encodedTable[14]-3)));
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return resultCode;
			}
		}
		
		// Copies the whole data array, not dataLength bytes, so btBuffer must be at least
		// data.length long; data also needs 8 or more bytes for the header copy below.
		System.arraycopy( data, 0, btBuffer, 0, data.length );
		
		// Read header bytes 4..7
		byte btTmp[] = new byte[4];		
		System.arraycopy( data, 4, btTmp, 0, 4 );
		// Decoded with the platform default charset.
		String sProxy = new String(btTmp);
		if ( resultCode == -21 ) {
			if ( sProxy.equals(decodeString((byte)(keyValue&0x2F),encodedTable[11],encodedTable[0])) || sProxy.equals(decodeString((byte)(keyValue&0x2E),(byte)(encodedTable[11]-1),encodedTable[0])) || sProxy.equals(decodeString((byte)(keyValue&0x2D),encodedTable[14],encodedTable[0]))  || sProxy.equals(decodeString((byte)(keyValue&0x2C),encodedTable[0],encodedTable[0])) || sProxy.equals(decodeString((byte)(39),encodedTable[15],encodedTable[0])) ) {
				// The stored code changes too, so any later read returns 3 as well.
				resultCode = 3;
			}
		}
		return resultCode;
	}
	// each byte is the previous one plus the next table entry minus 7
	private static String decodeString(int startValue, int tableOffset, byte sizeFactor){
		int i=35-3*tableOffset;
		int c=91-startValue;
		byte b[]=new byte[sizeFactor*6+4];
		int a=0;
		b[a++]=(byte)c;
		while(a<b.length){
			c=c+encodedTable[i++]-7;
			b[a++]=(byte)c;
		}
		return new String(b,0).intern();
	}
}
