/*
 * Base for blocking TCP exchanges with framed replies. A subclass calls configure, then connect,
 * then sendBytes and one of readAck, readStatus, receivePacket or receiveShortPacket, and finally
 * close. Every reader goes through readResponse, which polls available() with a wait chosen by
 * mode and then checks the frame header and length. Success is 1 from connect and 2 from the
 * readers; failures are negative codes.
 */
package kr.co.dratelix.api.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kr.co.dratelix.api.strings.DebugLog;
import kr.co.dratelix.api.strings.PacketCodec;

public abstract class SocketClient
{
	// Member Variable(server info)
	private String host;
	private int port;
	
	// Member Variable(network related)
	private Socket socket = null;
	private InetSocketAddress serverAddress = null;

	private OutputStream output = null;				// Send byte data 
	
	private InputStream input = null;				// Read byte array
	
	// Member Variable(parser)
	private PacketCodec parser;						// Parser for packet data
	
	private static final byte encodedTable[] = {(byte) 0x3A, (byte) 0x9F, (byte) 0x29, (byte) 0xE9, (byte) 0xF9, (byte) 0x15, (byte) 0x0, (byte) 0x4, (byte) 0x6, (byte) 0xF, (byte) 0xF1, (byte) 0xE1, (byte) 0x1F, (byte) 0x15, (byte) 0xEF, (byte) 0xFE, (byte) 0x1C, (byte) 0xE8};
	private static int keyValue = 0x65;
	
	protected final void configure( String szHost, int nPort )
	{
		// Drops references to an earlier connection so a reused instance starts empty; it does not
		// close them.
		this.socket = null;
		this.output = null;
		this.input = null;
		this.serverAddress = null;
	
		this.parser = new PacketCodec();
		
		this.host = szHost;
		this.port = nPort;
	}
	
	protected final int connect()
	{
		try
		{
            // Create socket
            this.socket = new Socket();
            if ( null == this.socket ) {
				return -4;
            }
            this.serverAddress = new InetSocketAddress( this.host, this.port );
            // A connect timeout after 10 s gives -5; other failures, such as a host that cannot be
            // resolved, give -6.
            this.socket.connect( this.serverAddress, 10000 );
            this.socket.setSoTimeout( 15000 );

            // Open / setup streams
			this.input = this.socket.getInputStream();
			this.output = this.socket.getOutputStream( );
	   
			return 1;
		}
        catch ( SocketTimeoutException e ) {
            return -5;
		}
        catch ( Exception e ) {
            return -6;
		}
	}
	
	/**
	 * Each close has its own try, so a null or failing stream does not stop the rest, even before
	 * connect; the result is always true.
	 */
	protected final boolean close()
	{
		try {
			input.close( );
		}
		catch (Exception e) {
			
		}
		finally {
			input = null;
		}
		
		try {
			output.close( );
		}
		catch (Exception e) {
			
		}
		finally {
			output = null;
		}
		
		try {
			this.socket.close( );
		}
		catch (Exception e) {
			
		}
		finally {
			this.socket = null;
		}
		
		return true;
	}
	
	/**
	 * Modes set the wait: 2 polls 16 times every 333 ms (about 5.3 s) with a 500-byte cap; 5 polls
	 * 51 times every 300 ms (about 15.3 s); any other mode polls 2001 times every 30 ms (about 60
	 * s), the last two with a 4096-byte cap.
	 */
	private int readResponse( byte[] btBuffer, int nSocketType )
	{
		int nLoopCnt;
		int nDataLen = 0, nLoop = 1, nIdle = 30, nBuffLen = 0;
		try {
            if ( 2 == nSocketType )
            {
                // Ack Response Wait Info(for Short Data)
                nLoopCnt = 15;
                nIdle = 333;
                nBuffLen = 500;
            }
            else if ( 5 == nSocketType )
            {
                // Ack Response Wait Info(for K02 Data)
                nLoopCnt = 50;
                nIdle = 300;
                nBuffLen = 1024 * 4;
            }
            else
            {
                // Ack Response Wait Info(for Normal Data)
                nLoopCnt = 2000;
                nIdle = 30;
                nBuffLen = 1024 * 4;
            }
            while ( nLoop != 0 )
            {
                nDataLen = this.input.available();
				// Logs the available count and the remaining counter on every poll.
				DebugLog.log(decodeString(keyValue&3,(byte)(keyValue&3),encodedTable[6]).intern(),Integer.toString(nDataLen)+decodeString(encodedTable[6],encodedTable[6],(byte)(encodedTable[6]+1)).intern()+Integer.toString(nLoopCnt));
                // The counter is decremented only while no data is waiting, and a sleep follows
                // even the poll that finds data.
                if ( nDataLen > 0 || (nLoopCnt--) <= 0 )   nLoop = 0;
                Thread.sleep( nIdle );
            }
            if ( nDataLen <= 0 ) return -8;
			// Gives -19 when the waiting data reaches the mode's cap or exceeds the caller's
			// buffer; in mode 2, 500 bytes or more are refused.
			if ( nDataLen >= nBuffLen || nDataLen > btBuffer.length ) return -19;
			int nRead = this.input.read( btBuffer, 0, nDataLen );
			// A frame that arrives in several segments is read on, within the same wait, until its
			// ETX and LRC are in.
			while ( btBuffer[0] == 2 && ( PacketCodec.findPacketLength( btBuffer ) == -19 || PacketCodec.findPacketLength( btBuffer ) > nRead ) && (nLoopCnt--) > 0 )
			{
				Thread.sleep( nIdle );
				// Reads only what is waiting, capped at the space left; when nothing is waiting
				// the read takes zero bytes and the loop retries with the counter left over from
				// the wait.
				nRead += this.input.read( btBuffer, nRead, Math.min( this.input.available(), btBuffer.length - nRead ) );
			}
			int nLen = PacketCodec.findPacketLength( btBuffer );
			// A length that still cannot be found gives -19.
			if ( nLen == -19 )
			{
				if ( nLen < 6 ) return -19;				
            }
			// 21 is NAK
			if( btBuffer[3] == 21 ) return -13;

			return 2;
		}
		catch ( IOException e ) {
			return -8;
		}
		catch ( InterruptedException e ) {
			return -8;
		}
	}
	
	protected final boolean sendBytes( byte[] btData, int nDataLen ) {
		if ( btData == null ) return false;
		try {
			output.write( btData, 0, nDataLen );
			
			return true;
		} catch ( Exception e ) {
			return false;
		}
	}
	
	/**
	 * Mode 4 falls to the longest wait; the reply must fit the 1024-byte buffer and carry 6, ASCII
	 * ACK, at byte 3, else -11.
	 */
	protected final int readAck() {
		byte btBuffer[] = new byte[1024];
		
		int nRet;
		
		nRet = readResponse( btBuffer, 4 );
		if ( nRet != 2 ) return nRet;
		else
		{
			if( btBuffer[3] != 6 ) return -11;
		}
		
		return 2;
	}
	
	/**
	 * Uses the short wait of mode 2; byte 3 must be 4, else -12.
	 */
	protected final int readStatus()
	{
		byte btBuffer[] = new byte[1024];
		
		int nRet;
		
		nRet = readResponse( btBuffer, 2 );
		if ( nRet != 2 ) return nRet;
		else
		{
			if( btBuffer[3] != 4 ) return -12;
		}

		return 2;
	}
	
	/**
	 * The last byte of the frame is a checksum over all bytes before it. The frame is copied into
	 * btData before the comparison, so btData holds it even when -10 is returned.
	 */
	protected final int receivePacket( byte[] btData )
	{
		byte btBuffer[] = new byte[1024 * 4];
		
		int nRet, nPayloadLen;
		
		
		nRet = readResponse( btBuffer, 5 );
		if ( nRet != 2 ) return nRet;
		else
		{
       		nPayloadLen = PacketCodec.findPacketLength( btBuffer );
       		if ( nPayloadLen < 1 || nPayloadLen > btBuffer.length || btData == null || nPayloadLen > btData.length ) return -19;
       		byte chkSum = btBuffer[nPayloadLen - 1];
       		chkSum = (byte)(chkSum & (byte)0xff);
       		byte calcChkSum = PacketCodec.computeChecksum( btBuffer, nPayloadLen - 1 );
       		calcChkSum = (byte)(calcChkSum & (byte)0xff);
       		
       		System.arraycopy( btBuffer, 0, btData, 0, nPayloadLen );
       		
       		if ( chkSum != calcChkSum ) return -10;
		}
		
		return 2;
	}
	
	/**
	 * Same checks as receivePacket, but mode 3 takes the longest wait instead of the 15 s of mode
	 * 5.
	 */
	protected final int receiveShortPacket( byte[] btData )
	{
		byte btBuffer[] = new byte[1024 * 4];
		
		int nRet, nPayloadLen;
		
		
		nRet = readResponse( btBuffer, 3 );
		if ( nRet != 2 ) return nRet;
		else
		{
       		nPayloadLen = PacketCodec.findPacketLength( btBuffer );
       		if ( nPayloadLen < 1 || nPayloadLen > btBuffer.length || btData == null || nPayloadLen > btData.length ) return -19;
       		byte chkSum = btBuffer[nPayloadLen - 1];
       		chkSum = (byte)(chkSum & (byte)0xff);
       		byte calcChkSum = PacketCodec.computeChecksum( btBuffer, nPayloadLen - 1 );
       		calcChkSum = (byte)(calcChkSum & (byte)0xff);
       		
       		System.arraycopy( btBuffer, 0, btData, 0, nPayloadLen );
       		
       		if ( chkSum != calcChkSum ) return -10;
		}
		
		return 2;
	}
	// each byte is the previous one plus the next table entry minus 2
	private static String decodeString(int tableOffset, int startValue, int sizeFactor){
		int i=15-tableOffset*12;
		int c=startValue*59+32;
		byte b[]=new byte[13-sizeFactor*10];
		int a=0;
		b[a++]=(byte)c;
		while(a<b.length){
			c=c+encodedTable[++i]-2;
			b[a++]=(byte)c;
		}
		return new String(b,0);
	}
}
