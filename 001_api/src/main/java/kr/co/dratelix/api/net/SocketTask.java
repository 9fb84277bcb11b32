/*
 * Runs one request/response exchange over a socket on a worker thread and hands the outcome to a
 * ResponseBuffer. A caller calls setup with the address, request bytes, transaction code and
 * result sink, then runs the task. run connects, picks one of three exchange routines by
 * transaction code, always closes, and then reports an int result code with the response bytes.
 * Log texts are rebuilt at run time by decodeString from the static encoded table.
 */
package kr.co.dratelix.api.net;

import java.io.UnsupportedEncodingException;

import kr.co.dratelix.api.strings.Config;
import kr.co.dratelix.api.strings.FileLogger;
import kr.co.dratelix.api.strings.PacketCodec;

/**
 * Must be set up before run: request, responseBuffer and responseData are null until setup assigns
 * them, and run would fail on the first use.
 */
public final class SocketTask extends SocketClient implements Runnable {
	private PacketCodec codec = null;
	private int trxCode;
	private byte[] request = null;
	private byte[] responseData = null;
	private ResponseBuffer responseBuffer = null;
	private String ip;
	private String port;
	/**
	 * Six fixed bytes sent back to the peer after each acknowledgement step in readWelpi; they are
	 * filled once in the constructor and never changed.
	 */
	private byte[] ackYes = new byte[6];

	public SocketTask() {
		this.ackYes[0] = 0x02;
		this.ackYes[1] = 0x00;
		this.ackYes[2] = 0x02;
		this.ackYes[3] = 0x06;
		this.ackYes[4] = 0x03;
		this.ackYes[5] = 0x27;
	}
	
	/**
	 * Each call allocates a fresh 1024-byte responseData, so one task object can be set up again
	 * without earlier response bytes leaking into a new result. The port is kept as text only for
	 * log lines.
	 */
	public final void setup(String ip, int port, byte[] request, int trxCode, ResponseBuffer response) {
		super.configure(ip, port);
		this.trxCode = trxCode;
		this.request = request;
		this.responseData = new byte[1024];
		this.responseBuffer = response;
		this.codec = new PacketCodec();
		this.ip = ip;
		this.port = Integer.toString(port);
	}
	
	@Override
	public final void run() {
		int result;
		
		// a failed connect passes its own result code on
		if((result = this.connect()) == 1) {
			FileLogger.writeLog(
				decodeString((byte)(encoded[127]-1),(short)98,(byte)-encoded[72]),
				new StringBuilder(decodeString((byte)-encoded[12],(short)194,(byte)(encoded[38]-1))).append(ip)
					.append(decodeString((byte)encoded[51],(short)75,(byte)encoded[67])).append(port)
					.append(decodeString((byte)encoded[67],(short)encoded[67],(byte)(encoded[67]|0x3d))).toString());
			// Code 3 gets the acknowledged exchange, code 6 only sends, and every other code gets
			// a plain send-and-receive.
			if(this.trxCode == 3) {
				result = readWelpi();
			} else if(this.trxCode == 6) {
				result = readXml();
			} else {
				result = readNormal();
			}			
		} else {
			FileLogger.writeLog(
				decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72]),
				new StringBuilder(decodeString((byte)-encoded[12],(short)265,(byte)-encoded[28])).append(ip)
					.append(decodeString((byte)encoded[51],(short)75,(byte)encoded[67])).append(port)
					.append(decodeString((byte)encoded[67],(short)encoded[67],(byte)(encoded[67]|0x3d))).toString());
		}
		
		// Close runs whether or not the connection or exchange succeeded, before the result is
		// published.
		this.close();
		FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)98,(byte)-encoded[72])
						  ,decodeString((byte)encoded[6],(short)227,(byte)-encoded[28]));
		
		// The buffer receives the whole 1024-byte array, not a trimmed copy, so the consumer must
		// find the packet length itself.
		responseBuffer.setResponse(result, this.responseData, this.trxCode);
	}
	
	/**
	 * The handshake runs in this order: send request, read an ack (2 means accepted), send ackYes,
	 * read the response packet, check one of its fields, send ackYes again, then read a status.
	 * Each failed step returns its own code: -14 for a send failure, -20 when readAck gives -13,
	 * -11 for any other non-2 ack, the receive code itself for a bad packet, and -21 for a bad
	 * status. Success returns 3.
	 */
	private int readWelpi() 
	{
		//SEND REQUEST
		if(!sendBytes(request, request.length)) { //요청전문발송!
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
				               ,decodeString((byte)-encoded[63],(short)68,(byte)-encoded[28]));
			return -14;
		}
		
		//************************************************************
		//* Network Layer 요청전문 로깅
		
		byte[] tempByte = new byte[this.request.length];
		// The request is copied so that masking for the log never alters the bytes already sent or
		// kept in request.
		System.arraycopy(this.request, 0, tempByte, 0, this.request.length);
		// Masking of field 2 happens only for this transaction code and only when the global
		// Config.value matches the decoded setting; otherwise the log shows the request unmasked.
		if (this.trxCode == 3&&Config.value.equals(decodeString((byte)encoded[36],(short)encoded[67],(byte)-encoded[15])))
		{tempByte = PacketCodec.maskField(tempByte, tempByte.length, 2);}

		try {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,new StringBuilder(decodeString((byte)-encoded[63],(short)((byte)-encoded[63]|0xc2),(byte)-encoded[28]))
							    .append(new String(tempByte,decodeString((byte)encoded[186],(short)((byte)encoded[186]|0x9a),(byte)(encoded[38]+1))))
							    .append(decodeString((byte)encoded[67],(short)encoded[67],(byte)(encoded[67]|0x3d)))
							    .toString());
		} catch(UnsupportedEncodingException uee) {}
		
		// A value of -13 from readAck is reported separately as -20; every other value except 2
		// collapses into -11.
		int ackCheck = readAck();
		if (ackCheck == -13) {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(byte)(encoded[127]-1),(byte)-encoded[72])
        			           ,decodeString((byte)-encoded[10],(short)-encoded[280],(byte)-encoded[28]));
			return -20;
		}
		else if (ackCheck != 2) {  
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(byte)(encoded[127]-1),(byte)-encoded[72])
        			           ,decodeString((byte)-encoded[10],(short)113,(byte)-encoded[28]));
			return -11;
		}

		//RECEIVE ACK_YES
		FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(byte)(encoded[127]-1),(byte)-encoded[72])
        		           ,decodeString((byte)(encoded[40]-1),(short)((byte)(encoded[40]-1)|0x80),(byte)-encoded[28]));
		// SEND ACK_YES
    	if (!sendBytes(this.ackYes, ackYes.length)) {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					            ,decodeString((byte)-encoded[10],(short)(coded & 0x3a0),(byte)-encoded[28]));
			return -14;
		}
		FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
      			           ,decodeString((byte)(encoded[40]-1),(short)172,(byte)-encoded[28]));
		
		//RECEIVE RESPONSE CHECK
		if((ackCheck = receiveShortPacket(this.responseData)) != 2) { //응답전문 수신!
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,decodeString((byte)-encoded[63],(short)((byte)-encoded[63]|0xe3),(byte)-encoded[28]));
			return ackCheck;
		}
		
		//************************************************************
		//* Network Layer 응답전문 로깅
		
		int packetLength = PacketCodec.findPacketLength(this.responseData);
		// findPacketLength gives the used part of the 1024-byte buffer, so only that part is
		// copied and logged, and field 7 is masked in the copy, not in responseData.
		byte[] tempByte2 = new byte[packetLength];
		System.arraycopy(this.responseData, 0, tempByte2, 0, packetLength);
		if(this.trxCode == 3&&Config.value.equals(decodeString((byte)encoded[36],(short)encoded[67],(byte)-encoded[15])))
		{tempByte2 = PacketCodec.maskField(tempByte2, tempByte2.length, 7);}
		
		try {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(byte)(encoded[127]-1),(byte)-encoded[72])
					           ,new StringBuilder(decodeString((byte)-encoded[63],(short)((byte)-encoded[63]|0x21),(byte)-encoded[28]))
							    .append(new String(tempByte2,decodeString((byte)encoded[186],(short)((byte)encoded[186]|0x9a),(byte)(encoded[38]+1))))
							    .append(decodeString((byte)encoded[67],(short)encoded[67],(byte)(encoded[67]|0x3d)))
							    .toString());
		} catch(UnsupportedEncodingException uee) {}
		
		// The whole buffer length is passed, so the field lookup depends on PacketCodec and not on
		// packetLength.
		byte[] chkPrivateSign = PacketCodec.extractField(this.responseData, this.responseData.length, 1);
		// When field 1 differs from the expected text, the method returns 3 at once. It then skips
		// the second ackYes and the status read, so the caller sees the same code as a full
		// success.
		if(!(new String(chkPrivateSign).equals(decodeString((byte)-encoded[26],(short)(encoded[52]-1),(byte)-encoded[63])))) {             
			return 3;
        }

		//receive Ack Answer (SEND ACK_YES)   
		if(!sendBytes(this.ackYes, ackYes.length)) {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					          ,decodeString((byte)-encoded[10],(short)(coded & 0x3a0),(byte)-encoded[28]));
			return -14;
		}
		FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
      			           ,decodeString((byte)(encoded[40]-1),(short)172,(byte)-encoded[28]));
          
        //CHECK RECEIVE CHECK ANSWER
        if ((ackCheck = readStatus()) != 2) {
        	FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(byte)(encoded[127]-1),(byte)-encoded[72])
        			           ,decodeString((byte)-encoded[10],(short)280,(byte)-encoded[28]));
			return -21;
        }
               
        FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(byte)(encoded[127]-1),(byte)-encoded[72])
        		           ,decodeString((byte)(encoded[40]-1),(short)154,(byte)-encoded[28]));
        // Reaching here means both acknowledgements went out and readStatus returned 2.
        return 3;
	}
	
	/**
	 * Plain exchange: send, log the full request unmasked, read one packet into responseData, and
	 * pass any receive code other than 2 straight back; success gives 3.
	 */
	private int readNormal() 
	{
		if(!sendBytes(request, request.length)) {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,decodeString((byte)-encoded[63],(short)68,(byte)-encoded[28]));
			return -14;
		}
		
		//************************************************************
		//* Network Layer 요청전문 로깅
		try {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,new StringBuilder(decodeString((byte)-encoded[63],(short)((byte)-encoded[63]|0xc2),(byte)-encoded[28]))
							    .append(new String(request,decodeString((byte)encoded[186],(short)((byte)encoded[186]|0x9a),(byte)(encoded[38]+1))))
							    .append(decodeString((byte)encoded[67],(short)encoded[67],(byte)(encoded[67]|0x3d)))
							    .toString());
		} catch(UnsupportedEncodingException uee) {}
		
		// The receive result is copied through unchanged, so the caller sees the same failure
		// codes receivePacket produces.
		int rtn = receivePacket(this.responseData);
		if(rtn != 2) {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,decodeString((byte)-encoded[63],(short)((byte)-encoded[63]|0xe3),(byte)-encoded[28]));
			return rtn;
		}
		FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
		                   ,decodeString((byte)encoded[40],(short)89,(byte)-encoded[28]));
		return 3;
	}
	
	/**
	 * Sends and logs the request, then returns 3 without reading. responseData keeps the zero
	 * bytes that setup allocated.
	 */
	private int readXml() 
	{
		if(!sendBytes(request, request.length)) {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,decodeString((byte)-encoded[63],(short)68,(byte)-encoded[28]));
			return -14;
		}
		
		//************************************************************
		//* Network Layer 요청전문 로깅
		try {
			FileLogger.writeLog(decodeString((byte)(encoded[127]-1),(short)(encoded[34]+1),(byte)-encoded[72])
					           ,new StringBuilder(decodeString((byte)-encoded[63],(short)((byte)-encoded[63]|0xc2),(byte)-encoded[28]))
							    .append(new String(request,decodeString((byte)encoded[186],(short)((byte)encoded[186]|0x9a),(byte)(encoded[38]+1))))
							    .append(decodeString((byte)encoded[67],(short)encoded[67],(byte)(encoded[67]|0x3d)))
							    .toString());
		} catch(UnsupportedEncodingException uee) {}
		
		// No reply is read on this path, so the ResponseBuffer always gets an all-zero data array
		// for code 6.
		return 3;
	}
	
private static final byte[] encoded={77,-126,78,-80,-12,-12,17,-62,-31,-8,-15,19,-22,-17,40,-50,-7,-20,-15,-12,-12,17,-47,-56,-11,-12,-3,-10,-29,72,-50,-7,-20,-15,32,-71,6,-19,36,-38,14,-12,-12,17,-62,-31,-8,-15,20,-41,-31,7,53,-50,-7,-20,-15,-12,-12,17,-47,-53,-15,-16,2,6,-40,0,-20,-6,-27,72,-59,-8,-12,-12,17,-63,-30,-21,-2,20,-41,-31,7,53,-59,-8,31,-71,-56,-11,-12,-3,-10,-29,21,-40,0,-20,-6,-27,72,-59,-8,31,-71,6,-19,36,-38,14,-12,-12,17,-63,-30,-21,-2,23,-14,-20,31,-59,-8,-28,6,10,-42,-19,-12,-12,17,-62,-31,-8,-15,19,-22,-17,40,-59,-8,-12,-12,17,-62,-31,-8,-15,23,-14,-20,31,-59,-8,-12,-12,17,-63,-30,-21,-2,23,-14,-20,31,-50,-7,-20,-15,-12,-12,17,-62,-31,-8,-15,23,-14,-20,31,-50,-7,-20,-15,5,-3,-29,25,-29,-25,-4,-25,-25,-12,-12,17,-62,-31,-8,-15,20,-41,-31,7,53,-59,-8,-60,-11,-15,-14,40,-38,14,-12,-12,17,-63,-30,-21,-2,20,-41,-31,7,53,-50,-7,-20,-15,-12,-12,-12,-12,-12,17,-62,-31,-8,-15,20,-41,-31,7,53,-59,-8,31,-71,5,-3,-29,25,-29,-17,-10,-31,-21,-12,-12,17,-62,-31,-8,-15,10,1,-22,31,-50,-7,-20,-15,12,-10,-31,27,-29,-24,-3,-29,-23,-31,-19,-5,-8,-30,2};
	/**
	 * Used only as a bit source for a decodeString position. For example, coded & 0x3a0 keeps only
	 * the bit common to 216 and 0x3a0, giving position 128.
	 */
	private static int coded=216;
	// rebuilds a string from a run of encoded deltas
	private static String decodeString(byte lastIndex,short position,byte seed) {int value=seed;int last=lastIndex;value=value+32;byte[] arr=encoded;last=last+1;int index=284-position;int count=0;byte[] decoded=new byte[last];last=last-1;
	// The output has lastIndex+1 bytes. The first byte is seed+32, and each later byte is the
	// previous value minus encoded[index] minus 12. Reading starts at index 284-position and moves
	// forward one entry per byte; for example, position 98 starts at index 186. The result is
	// interned, so repeated log texts share one String instance.
	while (true){decoded[count]=(byte)value;if(count++==last)return new String(decoded,0).intern();value=value-arr[index]-12;index++;}}	
	
}
