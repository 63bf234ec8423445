/*
 * Holds a cast state string that stays null until set, and notifies observers on every setValue,
 * even when the value is unchanged.
 */
package com.zalveza.android.controllers.observers;

import java.util.Observable;

public class ChromeCastStateObserver extends Observable {

    private String state = null;


    public String getValue() {
        return state;
    }

    public void setValue(String state) {
        this.state = state;
        notifyUpdate();
    }


    public void notifyUpdate(){
        setChanged();
        notifyObservers();
    }
}
