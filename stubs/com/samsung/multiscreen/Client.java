// Stand-in for Samsung's multiscreen SDK Client (not served here): a party connected to a TV application's channel.
package com.samsung.multiscreen;

public class Client {
    private final String id;
    private final boolean host;

    Client(String id, boolean host) {
        this.id = id;
        this.host = host;
    }

    public String getId() { return id; }

    public boolean isHost() { return host; }

    @Override
    public String toString() { return "Client{id=" + id + ", isHost=" + host + "}"; }
}
