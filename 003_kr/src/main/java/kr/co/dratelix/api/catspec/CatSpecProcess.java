/*
 * Turns a transaction parameter map into a request and a received response into parsed entries for
 * this spec. validate reads proc_code and tr_code, creates a new CatSpecReq and CatSpecRes, picks
 * a mode from the processing code and hands it to the request. makeRequest then asks that request
 * for its packet. parseResponse passes the stored mode and processing code to the response parser.
 * The instance keeps request, response, mode and codes between calls, so the order is validate,
 * makeRequest, parseResponse; calling parseResponse before any validate fails on a null response.
 */
package kr.co.dratelix.api.catspec;

import java.util.HashMap;

import kr.co.dratelix.api.interfaces.SpecInterface;

/**
 * validate must run before makeRequest, because request is only created in validate. Calling
 * makeRequest first throws NullPointerException.
 */
public class CatSpecProcess implements SpecInterface {
	private byte	procCode[];
	private byte	trCode[];
	private int		mode;

	private CatSpecReq  request;
	private CatSpecRes  response;



	@Override
	public final byte[] getResultCode(byte[] transferData) {
		// Returns null unconditionally, so callers get no result code from this spec.
		return null;
	}

	@Override
	public final byte[] makeRequest() {
		return request.buildPacket();
	}


	@Override
	public final byte[] makeFollowUpRequest(byte[] appNo, byte[] txDt) {
		return null;
	}

	@Override
	public final boolean validate(HashMap transactionParams) {
		// Both objects are replaced on every call, even when validate then returns false.
		request = new CatSpecReq();
		response = new CatSpecRes();
		if(transactionParams.get("proc_code") != null &&
			transactionParams.get("tr_code") != null) {
			// The values must be Strings, or the cast throws ClassCastException; getBytes uses the
			// platform default charset.
			this.procCode = ((String) transactionParams.get("proc_code")).getBytes();
			this.trCode = ((String) transactionParams.get("tr_code")).getBytes();
		} else {
			mode = 0;
			return false;
		}
		// For example, "P00003" yields mode 6, and "E00001" falls through to mode 5.
		String procCode = new String(this.procCode);
		// the processing code decides the request mode: 3, 6 or 5
		if(procCode.equals("E00002") || 
			procCode.equals("E00003") || 
			procCode.equals("E00004") || 
			procCode.equals("E00005") || 
			procCode.equals("E00014") || 
			procCode.equals("E00015") || 
			procCode.equals("E00017") || 
			procCode.equals("E00018") || 
			procCode.equals("E00019") || 
			procCode.equals("E00021")) {
			mode = 3;
		} else if(procCode.equals("P00001") || 
				procCode.equals("P00002") || 
				procCode.equals("P00003") || 
				procCode.equals("P00004") || 
				procCode.equals("P00005") || 
				procCode.equals("P00006") || 
				procCode.equals("P00007") || 
				procCode.equals("P00008") || 
				procCode.equals("P00000")) {
			mode = 6;
		} else {
			mode = 5;
		}
		// validate's result is whatever initRequest reports for the chosen mode.
		return request.initRequest(mode, transactionParams);
	}

	@Override
	public final boolean parseResponse(byte[] recvData, HashMap parsedData) {
		// procCode is the byte array stored by validate, not a value read from recvData.
		return response.parseResult(recvData, parsedData, mode, procCode);
	}

	/**
	 * Returns the mode chosen by validate (3, 5 or 6). It is 0 before validate or after a missing
	 * code.
	 */
	@Override
	public final int getMode() {
		return mode;
	}

	@Override
	public final byte[] getProcCode() {
		return procCode;
	}

	@Override
	public final byte[] getTrCode() {
		return trCode;
	}

}
