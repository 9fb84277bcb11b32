/*
 * Runs one socket exchange on a worker thread: run opens the connection, takes the short path in
 * negotiateSimple when mode is 4 and the full path in negotiate otherwise, closes the socket, and
 * hands the result code, receive buffer and mode to the listener. setup must run first, because
 * run reads the endpoint, request, buffer and listener that setup stores. The full path receives a
 * header, sends the request, retries the receive, sends a two-byte reply and waits for a confirm.
 * The short path receives a header, then sends and receives in up to three rounds. Every log text
 * is rebuilt at run time by decodeString from the static byte table.
 */
package kr.co.dratelix.api.net3;

import java.io.UnsupportedEncodingException;

import kr.co.dratelix.api.strings.Config;
import kr.co.dratelix.api.strings.FileLogger;
import kr.co.dratelix.api.strings.PacketCodec;

public final class HandshakeTask extends SocketConnection implements Runnable {
	private final int STEP_ONE = 0x1;
	private final int STEP_TWO = 0x2;
	private final int STEP_THREE = 0x3;

	/**
	 * Holds what open returned, then what the chosen negotiation returned, or -3 if negotiate
	 * could not build a log string; both negotiation paths return 3 on success.
	 */
	private int resultCode;

	/**
	 * Sent exactly as given; the converted copies built from it feed only the log lines.
	 */
	private byte[] inputBytes;
	/**
	 * Only receivePacket in negotiate fills this buffer; on the short path it reaches the listener
	 * as setup left it.
	 */
	private byte[] outputBuffer;

	private PacketCodec byteCodec;

	/**
	 * 4 selects negotiateSimple, 3 adds the logged conversions in negotiate, and the value is
	 * passed back to the listener unchanged.
	 */
	private int mode;

	private ResponseHandler listener;

	/**
	 * Call before run; each call allocates a new 1024-byte receive buffer, and the request array
	 * is kept by reference, not copied.
	 */
	public final void setup(String host, int port, byte[] request, int mode, ResponseHandler listener) {
		super.setEndpoint(host, port);
		this.mode = mode;
		this.inputBytes = request;
		this.outputBuffer = new byte[1024];
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.byteCodec = new PacketCodec();

		// 소켓 연결을 시도함
		this.resultCode = super.open();
		// Only a return of 1 from open leads to negotiation; any other value stays in resultCode
		// and goes to the listener as is.
		if (this.resultCode == 1) {
			try {
				// Only negotiate can throw here, from building a String with a charset name;
				// negotiateSimple catches that case itself.
				this.resultCode = mode == 4 ? this.negotiateSimple() : this.negotiate();
			} catch (UnsupportedEncodingException e) {
				this.resultCode = -3;
			}
		} else {
			String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
			byte key = (byte) -encodedTable2[10];
			short offset = (short) -encodedTable2[46];
			FileLogger.writeLog(tag, decodeString(key, offset, (byte) (offset & 0xe0)));
		}

		// Runs on success and on failure alike, so the listener is always called after the socket
		// is closed.
		super.close();

		FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
				decodeString((byte) encodedTable2[6], (short) 227, (short) 32));

		// 3. 핸드쉐이크 결과를 Listener에 넘김
		this.listener.setResponse(this.resultCode, this.outputBuffer, this.mode);
	}

	/**
	 * Returns 3 on success, -14 when a send fails, the header or confirm code when that is not 2,
	 * or -13, -19 or -8 once the receive attempts run out.
	 */
	private int negotiate() throws UnsupportedEncodingException {
		int step = STEP_ONE;
		int handshakeResult = 0;
		// Raised at the start of each receive, so the first receive sees 2; the third failed
		// receive sees 4, passes the "> 3" test and ends the method.
		int tryCnt = 1;

		// These are the ASCII ACK and EOT control codes, sent as the two-byte reply once a packet
		// has been received.
		byte ack = 0x06;
		byte eot = 0x04;

		byte[] PLPktPrepare = new byte[2];
		PLPktPrepare[0] = ack;
		PLPktPrepare[1] = eot;

		// 헤더를 수신함...
		handshakeResult = super.receiveHeader();
		// A header result other than 2 ends the exchange before anything is sent.
		if (handshakeResult != 2) {
			FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
					decodeString((byte) -encodedTable2[10], (short) (seed | 0x82), (byte) (encodedTable2[48] + 1)));
			return handshakeResult;
		}
		FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
				decodeString(13, (short) 179, (short) 32));

		// Only a receivePacket result of 2 sets STEP_THREE, so each other path either loops again
		// or returns.
		while (step != STEP_THREE) {
			switch (step) {
			case STEP_ONE: {
				boolean sendFlag = super.send(this.inputBytes, this.inputBytes.length);

				// 1. 패킷 전송 오류
				if (!sendFlag) {
					FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
							decodeString((byte) -encodedTable2[85], (short) 195, (byte) (encodedTable2[48] + 1)));

					return -14;
				}

				// The copy keeps the conversions below from changing inputBytes.
				byte[] tmpBuffer = new byte[this.inputBytes.length];
				System.arraycopy(this.inputBytes, 0, tmpBuffer, 0, this.inputBytes.length);

				// The four passes run in this order, and only in mode 3 with the matching service
				// type.
				if (mode == 3 && Config.serviceType.equals(decodeString((byte) encodedTable2[87], (short) encodedTable2[211], (byte) -encodedTable2[252]))) {
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 2);
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 3);
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 4);
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 17);
				}

				// 2-2. 전송하는 데이터 로깅...
				String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
				// The charset name comes from decodeString; an unsupported name throws
				// UnsupportedEncodingException, which run turns into -3.
				StringBuilder builder = new StringBuilder(decodeString((byte) -encodedTable2[85], (short) 166, (short) 32))
						.append(new String(tmpBuffer, decodeString((byte) encodedTable2[11], (short) (seed | 0x24), (byte) (encodedTable2[211] - 1))));
				byte key = (byte) encodedTable2[89];
				FileLogger.writeLog(tag, builder.append(decodeString(key, (short) (key | 0x86), (byte) encodedTable2[89])).toString());

				step = STEP_TWO;
				break;
			}

			case STEP_TWO: {
				tryCnt++;

				handshakeResult = super.receivePacket(this.outputBuffer);

				// 2. 데이터 수신 오류
				if (handshakeResult == -13) {
					FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
							decodeString((byte) -encodedTable2[10], (short) 302, (short) 32));

					// On -13 the request is sent again, because step goes back to STEP_ONE.
					if (tryCnt > 3) {
						return -13;
					} else {
						step = STEP_ONE;
					}
				} else if (handshakeResult == 2) {
					int length = PacketCodec.getLength(this.outputBuffer);
					// Keeps the copy inside the buffer: a length of 2000 becomes 1024, and a
					// length of -5 becomes 0.
					length = Math.max(0, Math.min(length, this.outputBuffer.length));
					byte[] tmpBuffer = new byte[length];
					System.arraycopy(this.outputBuffer, 0, tmpBuffer, 0, length);

					if (this.mode == 3) {
						// Applies pass 6 and then pass 27, for the log line only; outputBuffer
						// keeps the raw bytes.
						tmpBuffer = PacketCodec.convert(PacketCodec.convert(tmpBuffer, length, 6), length, 27);
					}

					// 수신한 데이터 로깅...
					String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
					byte key = (byte) -encodedTable2[85];
					StringBuilder builder = new StringBuilder(decodeString(key, (short) (key | 0x100), (byte) (encodedTable2[48] + 1)))
							.append(new String(tmpBuffer, decodeString((byte) encodedTable2[11], (short) (seed | 0x24), (byte) (encodedTable2[211] - 1))));
					byte suffixKey = (byte) encodedTable2[89];
					FileLogger.writeLog(tag, builder.append(decodeString(suffixKey, (short) (suffixKey | 0x86), (byte) encodedTable2[89])).toString());

					step = STEP_THREE;
				} else if (handshakeResult == -19) {
					String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
					byte key = (byte) encodedTable2[26];
					FileLogger.writeLog(tag, decodeString(key, (short) key, (byte) (encodedTable2[48] + 1)));

					if (tryCnt > 3) {
						return -19;
					} else {
						// sendSignal is sent and step stays STEP_TWO, so the next pass receives
						// again without resending the request.
						super.sendSignal();
					}
				} else if (handshakeResult == -10) {
					FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
							decodeString((byte) -encodedTable2[10], (short) 74, (byte) (encodedTable2[48] + 1)));

					// A -10 result is retried like -19 and, once retries run out, also returns
					// -19.
					if (tryCnt > 3) {
						return -19;
					} else {
						super.sendSignal();
					}

				} else {
					FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
							decodeString((byte) -encodedTable2[85], (short) 256, (byte) (encodedTable2[48] + 1)));

					// 기타 애러코드...
					if (tryCnt > 3) {
						// Other codes send nothing before the next receive; they only count toward
						// the attempt limit.
						return -8;
					}
				}
				break;
			}

			default:
				break;
			}
		}

		// 전송...
		boolean sendFlag = super.send(PLPktPrepare, 2);

		// 1. 패킷 전송 오류
		if (!sendFlag) {
			FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
					decodeString((byte) -encodedTable2[245], (short) 134, (byte) (encodedTable2[48] + 1)));

			return -14;
		} else {
			String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
			byte key = (byte) -encodedTable2[85];
			FileLogger.writeLog(tag, decodeString(key, (short) (key | 0x86), (byte) (encodedTable2[48] + 1)));
		}

		// The confirm is read only after the ACK/EOT reply has been sent; any result but 2 is
		// returned as it is.
		handshakeResult = super.receiveConfirm();

		if (handshakeResult != 2) {
			String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
			byte key = (byte) -encodedTable2[10];
			FileLogger.writeLog(tag, decodeString(key, (short) (key | 0x110), (byte) (encodedTable2[48] + 1)));

			return handshakeResult;
		}

		FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
				decodeString(13, (short) 111, (short) 32));
		return 3;
	}

	/**
	 * Returns 3 on success, -14 when a send fails, the header code when it is not 2, any receive
	 * result other than 2 or -13, or -13 after three -13 results.
	 */
	private int negotiateSimple() {
		int handshakeResult = 0;

		// The loop body runs only once: it either breaks on a header result of 2 or returns the
		// failing code.
		while (true) {
			handshakeResult = super.receiveHeader();

			if (handshakeResult == 2) {
				FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
						decodeString(13, (short) 179, (short) 32));
				break;
			} else {
				FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
						decodeString((byte) -encodedTable2[10], (short) (seed | 0x82), (byte) (encodedTable2[48] + 1)));

				return handshakeResult;
			}
		}

		byte[] tmpBuffer;

		int limit = 3;
		int retry = 0;
		// Only a -13 receive leads to another send. Every other result ends the exchange at once,
		// and a third -13 fails it with -13.
		while (limit > retry) {
			// 전송...
			boolean sendFlag = super.send(this.inputBytes, this.inputBytes.length);

			// 1. 패킷 전송 오류
			if (!sendFlag) {
				String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
				byte key = (byte) encodedTable2[26];
				short offset = (short) encodedTable2[89];
				FileLogger.writeLog(tag, decodeString(key, offset, (byte) (offset | 0x20)));

				return -14;
			}

			// A fresh copy is made each round, so the conversions never build on the previous
			// round's result.
			tmpBuffer = new byte[this.inputBytes.length];
			System.arraycopy(this.inputBytes, 0, tmpBuffer, 0, this.inputBytes.length);

			if (mode == 4) {
				if (Config.serviceType.equals(decodeString((byte) encodedTable2[87], (short) encodedTable2[211], (byte) -encodedTable2[252]))) {
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 2);
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 3);
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 4);
					tmpBuffer = PacketCodec.convert(tmpBuffer, tmpBuffer.length, 17);
				}
			}

			// An unsupported charset only skips this log line; unlike negotiate, the exchange goes
			// on.
			try {
				// 2-2. 전송하는 데이터 로깅...
				String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
				StringBuilder builder = new StringBuilder(decodeString((byte) encodedTable2[26], (short) 44, (short) 32))
						.append(new String(tmpBuffer, decodeString((byte) encodedTable2[11], (short) (seed | 0x24), (byte) (encodedTable2[211] - 1))));
				byte key = (byte) encodedTable2[89];
				FileLogger.writeLog(tag, builder.append(decodeString(key, (short) (key | 0x86), (byte) encodedTable2[89])).toString());
			} catch (UnsupportedEncodingException e) {}

			// receiveResponse is not given outputBuffer, so the bytes received here are not passed
			// to the listener.
			handshakeResult = super.receiveResponse();

			// 3. 데이터 수신 오류
			if (handshakeResult == -13) {
				FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
						decodeString((byte) -encodedTable2[10], (short) 302, (short) 32));

				retry++;
			} else if (handshakeResult == 2) {
				String tag = decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]);
				short offset = (short) (seed | 0xa0);
				FileLogger.writeLog(tag, decodeString(13, offset, (byte) (offset & 0x28)));

				return 3;
			} else {
				FileLogger.writeLog(decodeString((byte) (encodedTable2[192] - 1), (short) 98, (byte) encodedTable2[86]),
						decodeString((byte) -encodedTable2[10], (short) (seed | 9), (byte) (encodedTable2[48] + 1)));

				return handshakeResult;
			}
		}

		return -13;
	}

	/**
	 * Drops both arrays, so setup must run again before another run.
	 */
	private void releaseBuffers() {
		this.inputBytes = null;
		this.outputBuffer = null;
	}
	
	/**
	 * Source bytes for decodeString: a call reads a run of consecutive entries that starts at
	 * index 306 minus its offset.
	 */
	private final static byte[] encodedTable2 = { 21, 35, 79, -76, -12, -12, 17, -62, -31, -8, -15, 5, -41, -1, -10, 55, -58, 1, -22,
			-12, -12, 17, -62, -31, -8, -15, 19, -22, -17, 40, -50, -7, -20, -15, -12, -12, 17, -62, -31, -8, -15, 5,
			-41, -1, -10, 55, -59, -8, 31, -71, -12, -12, 17, -62, -31, -8, -15, 5, -41, -1, -10, 55, -50, -7, -20, -15,
			-12, -12, 17, -62, -31, -8, -15, 23, -14, -20, 31, -59, -8, -12, -12, 17, -47, -53, -15, -16, 2, 6, -40, 0,
			-20, -6, -27, 72, -59, -8, -12, -12, 17, -62, -31, -8, -15, 19, -21, -15, 37, -50, -7, -20, -15, -12, -12,
			17, -63, -30, -21, -2, 20, -41, -31, 7, 53, -50, -7, -20, -15, -12, -12, 17, -62, -31, -8, -15, 19, -21,
			-15, 37, -59, -8, -12, -12, 17, -63, -41, -1, -10, 4, -30, -21, -2, 56, -59, -8, 31, -71, -12, -12, 17, -63,
			-30, -21, -2, 23, -14, -20, -6, -22, -17, 40, -59, -8, -12, -12, 17, -63, -30, -21, -2, 23, -14, -20, -6,
			-22, -17, 40, -50, -7, -20, -15, -28, 6, 10, -42, -19, -12, -12, 17, -62, -31, -8, -15, 19, -22, -17, 40,
			-59, -8, 5, -3, -29, 25, -29, -25, -4, -25, -25, -12, -12, 17, -62, -31, -8, -15, 23, -14, -20, 31, -50, -7,
			-20, -15, -12, -12, 17, -62, -31, -8, -15, 5, -41, -1, -10, 55, -56, -18, 3, -12, -12, 17, -47, -56, -11,
			-12, -3, -10, -29, 72, -50, -7, -20, -15, -12, -12, 17, -58, -35, -27, 21, -30, -21, -2, 5, -41, -1, -10,
			55, -59, -8, 31, -71, -31, -19, -5, -8, -30, 2, -12, -12, 17, -62, -31, -8, -15, 5, -41, -1, -10, 55, -51,
			-6, -29, 4, -11, -18, -10, -12, -12, 17, -58, -35, -27, 21, -30, -21, -2, 5, -41, -1, -10, 55, -50, -7, -20,
			-15 };

	/**
	 * Static and not final; several calls OR it into the offset they pass to decodeString.
	 */
	private static int seed = 80;
	
	// 인코딩된 테이블에서 문자열을 복원함
	private static String decodeString(int length, short offset, short base)
	{
		// The result has length + 1 characters; the increment sizes the array, and the decrement
		// below turns length into the last index.
		length++;
		int index = -1;
		byte[] table = encodedTable2;
		// Sets the first character directly from base; each later character is the previous one
		// minus the table entry and 12.
		int value = 93 - base;
		// Incremented before the first read, so the first entry read is 306 - offset; with offset
		// 98 and length 2, entries 208 and 209 are read, and 306 - offset + length - 1 must stay
		// inside the table.
		int position = 305 - offset;
		byte [] chars = new byte[length];
		length--;
		while (true)
		{
			index++;
			position++;
			chars[index] = (byte)value;
			if (index == length) {
				break;
			}
			value = value - table[position] - 12;
		}
		// The hibyte constructor turns each byte into a char whose high byte is 0; intern returns
		// the shared instance for equal texts.
		return new String(chars, 0).intern();
	}
}
