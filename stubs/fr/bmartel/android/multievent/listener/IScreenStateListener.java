package fr.bmartel.android.multievent.listener;

/**
 * Stand-in for fr.bmartel's multievent screen-state listener: told when the screen turns on or off.
 */
public interface IScreenStateListener {
    void onScreenOn();

    void onScreenOff();
}
