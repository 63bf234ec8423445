/*
 * Observable with no state; notifyUpdate sets the changed flag so that notifyObservers actually
 * reaches the observers.
 */
package com.zalveza.android.controllers.observers;

import java.util.Observable;

public class AudioSubtitleSelectionObserver extends Observable {


    public void notifyUpdate(){
        setChanged();
        notifyObservers();
    }

}
