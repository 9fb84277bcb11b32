/*
 * Dispatches messages for one Activity on an Android Handler: while enabled, a message whose what
 * is 1 calls PacketCodec.invokeActivityMethod with the activity and the target name, and skips the
 * call when target is null; every other what is ignored.
 */
package kr.co.dratelix.api.net4;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import kr.co.dratelix.api.strings.PacketCodec;

public final class ActivityHandler extends Handler
{
	private static int requestCode = 1;

	private final String target;

	private final Activity activity;

	/**
	 * Guards enabled, and handleMessage holds it for the whole dispatch, so setEnabled waits until
	 * a running call returns.
	 */
	public Integer lock = new Integer(0);
	private boolean enabled;

	private PacketCodec worker = new PacketCodec();

	public ActivityHandler(Activity aActivity, String aTarget)
	{
		activity = aActivity;
		target = aTarget;
		enabled = true;
	}

	@Override
	public final void handleMessage(Message msg) {
		synchronized (lock) {
			if (enabled == true) {
				switch (msg.what) {
					case 1 :
						if (target != null) {
							PacketCodec.invokeActivityMethod(activity, target);
						}
						break;
				}
			}
		}
	}

	public final void setEnabled(boolean ret) {
		synchronized (lock) {
			enabled = ret;
		}
	}
}
