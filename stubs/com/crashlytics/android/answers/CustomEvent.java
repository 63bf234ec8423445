// Stand-in for the Fabric Answers custom event: a name and custom attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String name;

    public CustomEvent(String eventName) {
        name = eventName;
    }

    @Override
    String type() {
        return name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        return put(key, value);
    }
}
