/*
 * Android Handler that, while enabled, answers a message with what 1 by calling the named method
 * on the activity through Util.invokeMethod with null arguments. Other message codes and a null
 * method name do nothing.
 */
package kr.co.dratelix.api.sign;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import kr.co.dratelix.api.common.Util;

public final class DrawPanelViewHandler extends Handler
{
	private static final int	defaultWhat=1;
	private Util 			util;
	private final Activity	activity;
	private final String	methodName;
	public Integer			lock= new Integer(0);
	private boolean			enabled;

	public DrawPanelViewHandler(Activity activity, final String methodName)
	{
		this.util = new Util();
		this.activity = activity;
		this.methodName = methodName;
		this.enabled = true;
	}


	public final void handleMessage(final Message message)
	{
		// Shares lock with setEnabled, so disabling waits for a call that is already running.
		synchronized (lock)
		{
			if (enabled)
			{
				switch (message.what)
				{
					case defaultWhat:
						if (methodName!=null)
							util.invokeMethod(activity,methodName,null);
						break;
				}
			}
		}
	}

	public final void setEnabled(boolean enabled)
	{
		synchronized (lock)
		{
			this.enabled = enabled;
		}
	}
}
