/*
 * Runs a named no-argument method of the activity when message 1 arrives, unless the handler has
 * been disabled. setEnabled and handleMessage lock the same object, so the flag check and the call
 * happen together.
 */
package kr.co.dratelix.api.codec2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import kr.co.dratelix.api.codec.PacketUtils;

/**
 * Handler that, while enabled, passes message 1 on to the target of the
 * given activity.
 */
public final class ActivityMessageHandler extends Handler {
	private static int sequence = 1;	
	public java.lang.Integer lock = new java.lang.Integer(0);
	private PacketUtils dispatcher = new PacketUtils();
	private final Activity activity;
	private final String   target;
	private boolean enabled;

	public ActivityMessageHandler(Activity activity, String target) {
		this.activity = activity;
		this.target = target;
		this.enabled = true;
	}

	public final void setEnabled(boolean val) {
		synchronized (this.lock) {
			this.enabled = val;
		}
	}

	@Override
	public final void handleMessage(Message m) {
		synchronized (this.lock) {
			// Ignore messages while disabled.
			if (!this.enabled) {
				return;
			}
			switch (m.what) {
			case 1:
				// A null method name gives message 1 no effect, and every other what value is
				// dropped.
				if (this.target != null) {
					PacketUtils.invokeNoArgMethod(this.activity, this.target);
				}
				break;
			default:
				break;
			}
		}
	}
}
