/*
 * Only ringing and off-hook call states reach the listener, idle reaches none, and a missing
 * TelephonyManager silently registers nothing.
 */
package fr.bmartel.android.multievent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fr.bmartel.android.multievent.listener.IPhoneCallListener;
import fr.bmartel.android.multievent.listener.IScreenStateListener;

/**
 * Stand-in for fr.bmartel's MultiEvent: screen on/off through the system broadcasts, call state
 * through TelephonyManager. Must be created on a thread with a Looper (the main thread).
 */
public class MultiEvent {

    private final Context mContext;

    public MultiEvent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addScreenStateListener(final IScreenStateListener listener) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    listener.onScreenOn();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    @SuppressWarnings("deprecation")
    public void addPhoneCallListener(final IPhoneCallListener listener) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        tm.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    listener.onIncomingCall(phoneNumber);
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    listener.onOffHook();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
