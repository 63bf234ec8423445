// Stand-in for Samsung's multiscreen SDK Message (not served here): an event with its data, sent on a channel.
package com.samsung.multiscreen;

public class Message {
    private final String event;
    private final Object data;

    Message(String event, Object data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() { return event; }

    public Object getData() { return data; }

    @Override
    public String toString() { return "Message{event=" + event + ", data=" + data + "}"; }
}
