/*
 * Wraps one server request/response spec. validate reads proc_code and tr_code from the map, picks
 * a numeric mode from the proc_code prefix, and has ServerReqSpec prepare with that mode.
 * makeRequest, makeFollowUpRequest and parseResponse then delegate to ServerReqSpec and
 * ServerResSpec. validate must run first, because it creates the helpers the other methods use.
 */
package kr.co.dratelix.api.serverspec;

import java.util.HashMap;

import kr.co.dratelix.api.common.Util;
import kr.co.dratelix.api.interfaces.SpecInterface;

public class ServerSpecProcess implements SpecInterface 
{
	private Util			util;
	private	int				specType;
	private byte[]			procCode;
	private byte[]			trCode;
	private ServerReqSpec	reqSpec;
	private ServerResSpec	resSpec;

	
	@Override
	public final boolean validate(final HashMap kvs)
	{
		this.util		= new Util();
		this.reqSpec	= new ServerReqSpec();
		this.resSpec	= new ServerResSpec();

		// If either key is missing, the mode stays 0 and preparation is skipped.
		if (kvs.get("proc_code") == null ||
			kvs.get("tr_code") == null)
		{
			this.specType = 0;
			return false;
		}
		
		this.procCode = ((String)(kvs.get("proc_code"))).getBytes();
		this.trCode   = ((String)(kvs.get("tr_code"))).getBytes();
		
		/* proc_code별로 타입 나눔 */
		switch (new String(this.procCode).substring(0, 3))
		{
			// For example, "D0312" gives "D03" and mode 2; a proc_code shorter than three
			// characters makes substring throw.
			case "D01":
				this.specType = 1;
				break;
			case "D03":
			case "D04":
				this.specType = 2;
				break;
			default:
				this.specType = 3;
				break;
		}
		
		return this.reqSpec.prepare(this.specType, kvs);
	}

	@Override
	public final byte[] makeRequest()
	{
		return this.reqSpec.buildMessage();
	}

	@Override
	public final byte[] makeFollowUpRequest(final byte[] appNo, final byte[] txDt)
	{
		return this.reqSpec.make_req_spec(appNo, txDt);
	}

	@Override
	public final byte[] getResultCode(final byte[] data)
	{
		return this.util.getField(data, data.length, 1);
	}

	@Override
	public final boolean parseResponse(final byte[] data, final HashMap kvs)
	{
		// Parsing reuses the mode and proc code that validate stored, so the response is read as
		// the same type as the request.
		return this.resSpec.parseResponse(data, kvs, this.specType, this.procCode);
	}

	@Override
	public final int getMode()
	{
		return this.specType;
	}

	@Override
	public final byte[] getProcCode()
	{
		return this.procCode;
	}

	@Override
	public final byte[] getTrCode()
	{
		return this.trCode;
	}

}
