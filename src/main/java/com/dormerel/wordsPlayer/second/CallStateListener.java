/*
 * Pauses the word player when the phone starts ringing. Other call states are ignored, so nothing
 * here resumes playback after the call.
 */
package com.dormerel.wordsPlayer.second;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

    CallStateListener(WordsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallStateChanged(int state, String number) {
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            activity.pausePlayer();
            break;
        }
    }

    final WordsPlayerActivity activity;
}
