/*
 * Runs one SocketTask per send: send creates a fresh buffer and task, and getReceiver starts that
 * task on a new thread and returns the buffer to wait on, so send must come first.
 */
package kr.co.dratelix.api.net;

import kr.co.dratelix.api.net2.Receiver;
import kr.co.dratelix.api.net2.Transport;

public final class ResponseWorker implements Transport
{
	private ResponseBuffer buffer;
	private SocketTask worker;
	
	@Override
	public final void send( String szHost, int nPortNo, byte[] btSendMsg, int nMode )
	{
		buffer = new ResponseBuffer();
		
		worker = new SocketTask();
		worker.setup( szHost, nPortNo, btSendMsg, nMode, buffer );
	}
	
	@Override
	public final Receiver getReceiver()
	{
		Thread t = new Thread( worker );
		t.start();
		
		return buffer;
	}
}
