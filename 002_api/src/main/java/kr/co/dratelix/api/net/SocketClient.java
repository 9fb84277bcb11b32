/*
 * Base for a blocking TCP client that exchanges single control bytes and checksummed frames.
 * Subclasses call setServer, then openConnection, then write, sendNak and the read methods, then
 * close. Every read goes through readWithRetry, which polls available() with timing chosen by
 * mode. readEnq, readAck and readEot then check the first byte for ENQ (5), ACK (6) or EOT (4),
 * and readVerified checks a frame's checksum. Results are int codes: 1 after connecting, 2 for a
 * good read, and negatives for failures.
 */
package kr.co.dratelix.api.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kr.co.dratelix.api.codec.ConsoleLog;
import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.codec.PacketUtils;

public abstract class SocketClient
{
	private static int instanceCounter;
	private Socket socket;
	private InetSocketAddress address;
	private String host;
	private int port;
	private OutputStream output;
	private InputStream input;
	private PacketUtils encoder;
	{
		socket = null;
		address = null;
		host = "";
		port = 0;
		output = null;
		input = null;
	}
	private static final byte[] encodedStrings;

	/**
	 * Builds 34 - s2 chars. The first char is s3 + 32, and each next one adds table[i] - 3, with i
	 * starting at 73 - 3 * b1.
	 */
	private static String decodeString(byte b1, short s2, short s3) {
		int length = 34 - s2;
		byte[] table = encodedStrings;
		byte[] chars = new byte[length];
		int i = 73 - b1*3;
		int j = s3 + 32;
		int k = 0;
		while (true) {
			k++;
			chars[k - 1] = (byte) j;
			if (k == length)
				break;
			j = j + table[i] - 3;
			i++;
		}
		return new String(chars, 0).intern();
	}

	protected final int openConnection()
	{
		try
		{
			socket = new Socket();

			if (socket == null) // allocate failed.
			{
				FileLogger.writeLog(decodeString((byte) -encodedStrings[10], (byte) (encodedStrings[57] + 1), (byte) ((encodedStrings[57] + 1) | 0x23)), decodeString((byte) encodedStrings[25], (byte) (encodedStrings[6] - 1), (byte) ((encodedStrings[6] - 1) | 0x23)));
				return -4;
			}

			address = new InetSocketAddress(host, port);
			// Connect waits at most 10 s. The 15 s SO_TIMEOUT bounds any blocking read on the
			// stream.
			socket.connect(address, 10000);
			socket.setSoTimeout(15000);
			input = socket.getInputStream();
			output = socket.getOutputStream();
		}
		catch (SocketTimeoutException e)
		{
			// A connect timeout gives -5, and any other failure, such as an unresolved host, gives
			// -6.
			return -5;
		}
		catch (Exception e)
		{
			return -6;
		}

		FileLogger.writeLog(decodeString((byte) -encodedStrings[10], (byte) (encodedStrings[57] + 1), (byte) ((encodedStrings[57] + 1) | 0x23)), decodeString((byte) (encodedStrings[21] - 1), (byte) encodedStrings[27], (short) 35));
		return 1;
	}
	
	/**
	 * Reads one frame with the default timing and takes its length from PacketUtils.findDataStart.
	 * It treats the frame's last byte as the received checksum and compares it with
	 * PacketUtils.checksum over the bytes before it. The frame is copied into out before the
	 * compare, so out holds it even when -10 is returned, and out must fit size bytes.
	 */
	protected final int readVerified(byte[] out)
	{
		byte[] buffer = new byte[1024];

		int rRet;
		
		rRet = this.readWithRetry(buffer, 3);
		
		if (rRet == 2)
		{
			int size = PacketUtils.findDataStart(buffer);
			byte cs1, cs2;

			if (size == -19)
			{				
				return -19;
			}
			else
			{
				cs1 = buffer[size - 1]; 
				cs2 = PacketUtils.checksum(buffer, size - 1);
	
				System.arraycopy(buffer, 0, out, 0, size);
	
				if (cs2 != cs1)
				{					
					return -10;
				}
	
				return 2;
			}
		}
		
		return rRet;
	}

	/**
	 * Only records the target and clears connection state; nothing is opened until openConnection.
	 */
	public final void setServer(String host, int port)
	{
		this.socket = null;
		this.output = null;
		this.input = null;
		this.address = null;
		this.encoder = new PacketUtils();
		this.host = host;
		this.port = port;
	}

	/**
	 * Returns false on null data or any write error, including a null stream when no connection is
	 * open.
	 */
	protected final boolean write(byte[] data, int len)
	{
		try
		{
			if (data != null)
			{
				output.write(data, 0, len);
				
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Each resource is closed in its own try, so one failure does not skip the rest. Fields are
	 * nulled either way, and the result is always true.
	 */
	protected final boolean close()
	{
		try 
		{
			input.close();
		} 
		catch (Exception ignore) 
		{
		} 
		finally 
		{ 
			input = null; 
		}

		try 
		{
			output.close();
		} 
		catch (Exception ignore) 
		{ 
		} 
		finally 
		{ 
			output = null; 
		}

		try 
		{
			socket.close();
		} 
		catch (Exception ignore) 
		{
		} 
		finally 
		{ 
			socket = null; 
		}
		
		return true;
	}

	protected final boolean sendNak()
	{
		try
		{
			output.write(0x15);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Mode 1 polls up to six times, 300 ms apart. -7 means the first byte received is not ENQ.
	 */
	protected final int readEnq()
	{
		byte recv[] = new byte[5];
		int rRet;
		
		rRet = this.readWithRetry(recv, 1); // ENQ

		if (rRet == 2)
		{
			if (recv[0] != 5) // not ENQ
			{
				return -7;
			}

			return 2;
		}

		return rRet;
	}
	
	/**
	 * Mode 4 allows four polls. -11 marks a reply other than ACK, but a NAK first byte comes back
	 * as -13 from readWithRetry instead.
	 */
	protected final int readAck()
	{
		byte recv[] = new byte[1024];
		int rRet;
		
		rRet = this.readWithRetry(recv, 4); // ACK

		if (rRet == 2)
		{
			if (recv[0] != 6) // not ACK -> transaction refused
			{
				return -11;
			}
		
			return 2;
		}

		return rRet;
	}
	
	/**
	 * Mode 2 uses the same timing as readAck. -12 means the first byte is not EOT.
	 */
	protected final int readEot()
	{
		byte recv[] = new byte[1024];
		int rRet;
		
		rRet = this.readWithRetry(recv, 2); // EOT

		if (rRet == 2)
		{
			if (recv[0] != 4) // not EOT
			{
				return -12;
			}
		
			return 2;
		}

		return rRet;
	}

	/**
	 * Polls input.available(), sleeping after every poll, until bytes are waiting or retries run
	 * out, then reads what is there. Mode 1 allows 5 retries, modes 2 and 4 allow 3, and any other
	 * mode allows 310. Modes 1, 2 and 4 sleep 300 ms and return -19 at 500 or more pending bytes;
	 * other modes sleep 30 ms and use a limit of 4000. Example: mode 1 with no data polls six
	 * times, sleeps 1.8 s in all, then returns -8.
	 */
	private int readWithRetry(byte fBytes[], int mode)
    {
        boolean retryLoop;
        int parseResult;
        int readed = 0;
        int chk = 4000;
        int retryInterval = 30;
        int retryChk = 310;
        final int cSleep = 300, eSleep = 500;
        
        switch(mode)
        {
            case 1:
                retryChk = 5;
                chk = eSleep;
                retryInterval = cSleep;
                break;
            case 2:
            case 4:
            	retryChk = 3;
            	chk = eSleep;
            	retryInterval = cSleep;
            	break;
        }

        retryLoop = true;
        parseResult = 1;

        while (retryLoop == true)
        {
            try
            {
                retryLoop = false;

                readed = input.available();

                ConsoleLog.printLine(decodeString((byte) encodedStrings[57], (byte) (encodedStrings[57] - 2), (short) 59), Integer.toString(readed) + decodeString((byte) (encodedStrings[6] - 1), (byte) encodedStrings[23], (byte) (encodedStrings[6] - 1)) + Integer.toString(retryChk));

                if (readed <= 0)
                {
                    if (retryChk-- > 0)
                    {
                        retryLoop = true;
                    }
                }

                Thread.sleep(retryInterval);
            }
            catch (IOException | InterruptedException e)
            {
                // An I/O error or interrupt while polling ends the read with -8.
                return -8;
            }
        }

        if (readed >= chk)
        {
            parseResult = -19;
        }
        else
        {
            try
            {
                if (readed <= 0)
                {
                    parseResult = -8;
                }
                else
                {
                    int total = input.read(fBytes, 0, Math.min(readed, fBytes.length));
                    // A frame that arrives in several segments is read on, within the same wait,
                    // until its ETX and LRC are in.
                    while (fBytes[0] == 2 && (PacketUtils.findDataStart(fBytes) == -19 || PacketUtils.findDataStart(fBytes) > total) && retryChk-- > 0)
                    {
                        Thread.sleep(retryInterval);
                        // Appends after the bytes already read, never past the buffer end, and
                        // spends the retries left over from polling.
                        total += input.read(fBytes, total, Math.min(input.available(), fBytes.length - total));
                    }
                    
                    if(fBytes[0] == 0x15) // NAK이라면 NACK -> 거래 안됨. //
                    {
                        parseResult = -13;
                    }
                    else
                    {
                        parseResult = 2;
                    }
                }
            }
            catch (IOException | InterruptedException e)
            {
                parseResult = -8;
            }
        } 
        
        return parseResult;
    }
	
	static
	{
		 byte[] s = new byte[]{
		            65, -86, 27, 63, -6, 22, 1, 5,
		            7, 16, -14, -30, 32, 22, -16, -1,
		            47, 2, 3, -6, 1, 20, -30, 31,
		            -9, 11, -3, 18, -81, 50, -1, -14,
		            -6, 20, -34, 20, 16, -5, 16, 16,
		            47, 2, 3, -6, 1, 20, -30, 31,
		            -9, 11, -3, 18, -81, 29, -23, 80,
		            -11, 23, -1, -9, 11, -3, -15, 38,
		            -1, -79, 76, 13, -80, 81, 10, -6,
		            3, 29, -23, };

		 encodedStrings = s;
	}
}
