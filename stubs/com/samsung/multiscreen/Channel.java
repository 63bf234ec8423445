// Stand-in for Samsung's multiscreen SDK Channel (not served here): the listener types of a TV communication channel.
package com.samsung.multiscreen;

public class Channel {
    public interface OnConnectListener {
        void onConnect(Client client);
    }

    public interface OnDisconnectListener {
        void onDisconnect(Client client);
    }

    public interface OnClientConnectListener {
        void onClientConnect(Client client);
    }

    public interface OnClientDisconnectListener {
        void onClientDisconnect(Client client);
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnErrorListener {
        void onError(Error error);
    }

    public interface OnMessageListener {
        void onMessage(Message message);
    }
}
