/*
 * Runs one socket exchange as a Runnable and reports the outcome to a ResponseWaiter. configure
 * stores the endpoint, payload, mode and listener, and must be called before run. run connects,
 * picks a handler by mode, then closes the socket and passes the result code, the response buffer
 * and the mode to onResult. Mode 3 runs a multi-step exchange with fixed acknowledgement frames,
 * mode 6 only sends, and every other mode sends and reads one response. Log text is rebuilt at run
 * time from a static byte table by decodeString.
 */
package kr.co.dratelix.api.request;

import java.io.UnsupportedEncodingException;

import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.codec.ResultCodes;

public final class RequestTask extends SocketConnection implements Runnable {

	/**
	 * Picks the handler in run: 3 and 6 have their own handlers, and any other value falls through
	 * to handleDefault.
	 */
	private int mode;

	private ResponseWaiter listener;

	/**
	 * Allocated fresh at 1024 bytes by each configure call and filled by the receive calls. It is
	 * handed to the listener on every path, so after a failure or in mode 6 it may still hold only
	 * zeros.
	 */
	private byte[] responseBuffer;

	private PacketUtils codec;
	private byte[] payload;
	private String ip, portText;
	/**
	 * A fixed six-byte frame sent unchanged by the mode 3 handler, once after the ack and again
	 * after a matching status.
	 */
	private byte[] ackFrame = new byte[] { 0x02, 0x00, 0x02, 0x06, 0x03, 0x27 };

	// Encoded string table, read by decodeString
	private static final byte[] stringTable = { 77,-126,78,-80,-12,-12,17,-62,-31,-8,-15,19,-22,-17,40,-50,-7,-20,-15,-12,-12,17,-47,-56,-11,-12,-3,-10,-29,72,-50,-7,-20,-15,32,-71,6,-19,36,-38,14,-12,-12,17,-62,-31,-8,-15,20,-41,-31,7,53,-50,-7,-20,-15,-12,-12,17,-63,-30,-21,-2,20,-41,-31,7,53,-59,-8,31,-71,-56,-11,-12,-3,-10,-29,21,-40,0,-20,-6,-27,72,-59,-8,31,-71,6,-19,36,-38,14,-12,-12,17,-63,-30,-21,-2,23,-14,-20,31,-59,-8,-28,6,10,-42,-19,-12,-12,17,-62,-31,-8,-15,19,-22,-17,40,-59,-8,-12,-12,17,-62,-31,-8,-15,23,-14,-20,31,-59,-8,-12,-12,17,-63,-30,-21,-2,23,-14,-20,31,-50,-7,-20,-15,-12,-12,17,-62,-31,-8,-15,23,-14,-20,31,-50,-7,-20,-15,5,-3,-29,25,-29,-25,-4,-25,-25,-12,-12,17,-62,-31,-8,-15,20,-41,-31,7,53,-59,-8,-60,-11,-15,-14,40,-38,14,-12,-12,17,-63,-30,-21,-2,20,-41,-31,7,53,-50,-7,-20,-15,-12,-12,-12,-12,-12,17,-62,-31,-8,-15,20,-41,-31,7,53,-59,-8,31,-71,5,-3,-29,25,-29,-17,-10,-31,-21,-12,-12,17,-62,-31,-8,-15,10,1,-22,31,-50,-7,-20,-15,12,-10,-31,27,-29,-24,-3,-29,-23,-31,-19,-5,-8,-30,2 };
	/**
	 * Builds len + 1 bytes. The first byte is 93 - seed, and each later byte is the previous one
	 * minus stringTable[p] minus 12, with p starting at offset + 4. For example, a previous byte
	 * of 100 and a table entry of 3 give 85. The result is interned, so equal inputs yield the
	 * same String instance.
	 */
	private static String decodeString(byte len, int seed, int offset) {
		byte[] s = new byte[len + 1];
		int i = 0, p = offset + 4, b = 93 - seed;
		while (true) {
			s[i++] = (byte)b;
			// The deprecated String(byte[], int hibyte) constructor with 0 maps each byte to one
			// char in the 0 to 255 range, with no charset involved.
			if (i == s.length) return new String(s, 0).intern();
			// Byte arithmetic wraps, so the running value stays a byte regardless of how many
			// table entries are subtracted.
			b = b - stringTable[p] - 12;
			p++;
		}
	}
	private static int seed2 = 60;

	/**
	 * The host and port are kept twice: once in the superclass for connect, and once as text for
	 * the log lines in run.
	 */
	public final void configure(String host, int port, byte[] msg, int mode, ResponseWaiter ev) {
		super.setEndpoint(host, port);
		this.mode = mode;
		this.payload = msg;
		this.responseBuffer = new byte[1024];
		this.listener = ev;
		this.codec = new PacketUtils();
		this.ip = host;
		this.portText = Integer.toString(port);
	}

	@Override
	public final void run() {
		// Only a return of 1 counts as connected. Any other value skips the handlers and is passed
		// to the listener as the final code.
		int code = connect();

		if (code == 1) {
			byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, 165), new StringBuilder(decodeString((byte)(-stringTable[12]), (byte)(-stringTable[12] + 4), 69)).append(ip).append(decodeString((byte)(stringTable[51]), (byte)(seed2 + 1), (seed2 | 0x80))).append(portText).append(decodeString((byte)(__off = (byte)(stringTable[81])), (byte)__off, (__off | 0x107))).toString());

			if (mode == 3) {
				code = handleMode3();
			} else if (mode == 6) {
				code = handleMode6();
			} else {
				code = handleDefault();
			}
		} else {
			// On this path code still holds the value returned by connect, which is what the
			// listener receives.
			byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), new StringBuilder(decodeString((byte)(-stringTable[12]), (byte)stringTable[34], (-stringTable[10]))).append(ip).append(decodeString((byte)(stringTable[51]), (byte)(seed2 + 1), (seed2 | 0x80))).append(portText).append(decodeString((byte)(__off = (byte)(stringTable[81])), (byte)__off, (__off | 0x107))).toString());
		}

		// Reached on every path, so the socket is closed and the listener is called exactly once
		// per run.
		super.close();
		listener.onResult(code, responseBuffer, mode);
	}

	/**
	 * Order matters: payload, then ack, then ACK frame, then reply, then status check, then ACK
	 * frame again, then sync. A reply code other than 2 is returned unchanged. A status that
	 * doesn't match ends with 3 without the second ACK frame.
	 */
	private int handleMode3() {
		int code;
		if(!sendBytes(payload, payload.length)) {
			{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], 195)); }
			code =  -14;
		} else {
			// The log copy is masked, not payload, so the bytes already sent are left unchanged.
			byte[] log = new byte[payload.length];
			System.arraycopy(payload, 0, log, 0, payload.length);
			// Masking depends on ResultCodes.title matching a decoded string. When they differ,
			// the log shows the payload in full.
			if(mode == 3 && ResultCodes.title.equals(decodeString((byte)stringTable[36], (byte)(-stringTable[24]), 263)))
				log = PacketUtils.maskFieldContents(log, log.length, 2);

			// A missing charset only loses this log line; the exchange goes on to receiveAck
			// either way.
			try {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), new StringBuilder(decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], stringTable[52])).append(new String(log, decodeString((byte)stringTable[169], (byte)(-stringTable[263]), 104))).append(decodeString((byte)(__off = (byte)stringTable[81]), (byte)__off, (__off | 0x107))).toString()); }
			} catch(UnsupportedEncodingException e) {}

			// The two failure results map to different codes: -13 becomes -20, and any other non-2
			// value becomes -11.
			int aResult = receiveAck();
			if(aResult == -13) {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xFC)), decodeString((byte)(-stringTable[10]), (byte)stringTable[34], (stringTable[34] | 0xCF))); }
				code =  -20;
			} else if(aResult != 2) {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xFC)), decodeString((byte)(-stringTable[10]), (byte)stringTable[34], 150)); }
				code =  -11;
			} else {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xFC)), decodeString((byte)(stringTable[40] - 1), (byte)stringTable[34], (stringTable[34] | 0x5A))); }

				if(!sendBytes(ackFrame, ackFrame.length)) {
					{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(-stringTable[10]), (byte)stringTable[34], 135)); }
					code =  -14;
				} else {
					{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(stringTable[40] - 1), (byte)stringTable[34], 91)); }
					// From here responseBuffer holds the reply, and the listener receives it even
					// if a later step fails.
					code = receiveReply(responseBuffer);

					if(code == 2) {
						// Only the first fidx bytes, up to the data start found in the reply, are
						// copied, masked and logged. The status check below reads the full buffer.
						int fidx = PacketUtils.findDataStart(responseBuffer);
						byte[] resp = new byte[fidx];
						System.arraycopy(responseBuffer, 0, resp, 0, fidx);

						if(mode == 3 && ResultCodes.title.equals(decodeString((byte)stringTable[36], (byte)(-stringTable[24]), 263)))
							resp = PacketUtils.maskFieldContents(resp, fidx, 7);

						try {
							{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xFC)), new StringBuilder(decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], 214)).append(new String(resp, decodeString((byte)stringTable[169], (byte)(-stringTable[263]), 104))).append(decodeString((byte)(__off = (byte)stringTable[81]), (byte)__off, (__off | 0x107))).toString()); }
						} catch(UnsupportedEncodingException e) {}

						// new String here uses the platform default charset, unlike the log lines,
						// which name their charset.
						byte[] statusField = PacketUtils.extractField(responseBuffer, responseBuffer.length, 1);
						if(!new String(statusField).equals(decodeString((byte)(-stringTable[26]), 45, 211))) {
							// Both a mismatched status and a full success end with 3, so the code
							// alone does not tell the listener which one happened.
							code = 3;
						} else {
							if(!sendBytes(ackFrame, ackFrame.length)) {
								{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(-stringTable[10]), (byte)stringTable[34], 135)); }
								code =  -14;
							} else {
								{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(stringTable[40] - 1), (byte)stringTable[34], 91)); }
								// Any sync result other than 2 becomes -21, even though the reply
								// is already in responseBuffer.
								if(receiveSync() != 2) {
									{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xFC)), decodeString((byte)(-stringTable[10]), (byte)stringTable[34], stringTable[81])); }
									code =  -21;
								} else {
									{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xFC)), decodeString((byte)(stringTable[40] - 1), (byte)stringTable[34], (stringTable[34] | 0x4D))); }
									code = 3;
								}
							}
						}
					} else {
						{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], 5 + (__off = (byte)stringTable[34]))); }
					}
				}
			}
		}
		// Possible results are -14, -20, -11, -21, 3, or an unchanged non-2 value from
		// receiveReply.
		return code;
	}

	/**
	 * Sends the payload unmasked and waits for one response in responseBuffer, with no
	 * acknowledgement frames.
	 */
	private int handleDefault() {
		int code;
		if(!sendBytes(payload, payload.length)) {
			{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], 195)); }
			code =  -14;
		} else {
			try {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), new StringBuilder(decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], stringTable[52])).append(new String(payload, decodeString((byte)stringTable[169], (byte)(-stringTable[263]), 104))).append(decodeString((byte)(__off = (byte)stringTable[81]), (byte)__off, (__off | 0x107))).toString()); }
			} catch(UnsupportedEncodingException e) {}

			// A result other than 2 is logged and returned unchanged. A result of 2 is turned into
			// 3, the same value the mode 3 handler uses for a completed exchange.
			code = receiveResponse(responseBuffer);
			if(code != 2) {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], 5 + (__off = (byte)stringTable[34]))); }
			} else {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)stringTable[40], (byte)stringTable[34], (stringTable[34] | 0x8E))); }
				code = 3;
			}
		}
		return code;
	}

	/**
	 * Sends the payload and returns without reading anything, so responseBuffer keeps the zeros
	 * set by configure.
	 */
	private int handleMode6() {
		int code;
		if(!sendBytes(payload, payload.length)) {
			{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], 195)); }
			code =  -14;
		} else {
			try {
				{ byte __len = (byte)(stringTable[110] - 1); byte __off = (byte)stringTable[272]; FileLogger.writeLog(decodeString(__len, __off, (__off | 0xE4)), new StringBuilder(decodeString((byte)(seed2 & 0x50), (byte)stringTable[34], stringTable[52])).append(new String(payload, decodeString((byte)stringTable[169], (byte)(-stringTable[263]), 104))).append(decodeString((byte)(__off = (byte)stringTable[81]), (byte)__off, (__off | 0x107))).toString()); }
			} catch(UnsupportedEncodingException e) {}

			// Here 3 only means the send succeeded, since no reply is awaited in this mode.
			code = 3;
		}
		return code;
	}
}
