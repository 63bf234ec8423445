// Stand-in for Fabric Answers (usage analytics): keeps the logged events in memory and logs
// them instead of sending them to the service.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers INSTANCE = new Answers();
    private final List<AnswersEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    private synchronized void log(AnswersEvent event) {
        events.add(event);
        Log.d("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logSearch(SearchEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    /** The events logged so far, oldest first. */
    public synchronized List<AnswersEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
