package kr.co.dratelix.api.interfaces;

public interface SocketData {

		/**
		 * Copies the received response into the buffer.
		 * @param _baRes
		 * @return result code
		 */
		int receive(byte[] _baRes);
	
	
}
