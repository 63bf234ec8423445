/*
 * Holds the latest Homepage, null until set; setValue stores it and then notifies observers, who
 * read it back through getValue.
 */
package com.zalveza.android.controllers.observers;

import com.zalveza.android.api.models.homepage.Homepage;

import java.util.Observable;

public class HomePageObserver extends Observable {

    private Homepage homepage = null;

    public Homepage getValue() {
        return homepage;
    }

    public void setValue(Homepage homepage) {
        this.homepage = homepage;
        notifyUpdate();
    }

    public void notifyUpdate(){
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers();
    }


}
