/*
 * Pauses the listening player when the phone starts ringing; this listener ignores every other
 * call state, including the end of the call.
 */
package com.dormerel.wordsPlayer.listen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

//监听电话振铃
final class PhoneCallListener extends PhoneStateListener {
	final ListenPlayerActivity activity;
	PhoneCallListener(ListenPlayerActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:  //响铃
            	activity.pausePlayer();
                break;
            default:
                break;
        }
    }
}
