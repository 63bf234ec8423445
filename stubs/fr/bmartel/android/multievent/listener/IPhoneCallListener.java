package fr.bmartel.android.multievent.listener;

/**
 * Stand-in for fr.bmartel's multievent phone-call listener: told when a call rings and when a call
 * goes off hook.
 */
public interface IPhoneCallListener {
    void onIncomingCall(String phoneNumber);

    void onOffHook();
}
