package com.samsung.multiscreen;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.samsung.multiscreen.util.HttpUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MediaPlayer class abstracts remote control of the mediaPlayer on the web service
 * and adds methods to support media player capabilities such as play, pause and stop.<br>
 * The media player application has a <i>running</i> property that is true when the application
 * is in the "running" state. The <i>isContents</i> property with a value of "true"
 * must be specified in the params of the Service application.start method for playing content.
 * <p/>
 * Note: The connect method must be call before play commands are issued.
 * <p/>
 */
public class MediaPlayer {

    /**
     * Matched as a substring of the running app's id in isMediaPlayerRunning.
     */
    static final String APP_ID = "3201412000694";

    static final String DEFAULT_MEDIA_PLAYER = "samsung.default.media.player";

    /**
     * Event name of the notices sent by the media player.
     */
    public static final String MEDIAPLAYER_NOTICE_EVENT = "playerNotice";

    /**
     * Send the {@link #play()} command to the media player.
     */
    public static final String PLAY_CMD = "play";

    /**
     * Send the {@link #pause()} command to the media player.
     */
    public static final String PAUSE_CMD = "pause";

    /**
     * Send the {@link #stop()} command to the media player.
     */
    public static final String STOP_CMD = "stop";

    /**
     * Send the {@link #forward()} command to the media player.
     */
    public static final String FF_CMD = "FF";

    /**
     * Send the {@link #rewind()} command to the media player.
     */
    public static final String RWD_CMD = "RWD";

    /**
     * Send the {@link #setVolume(int)} command to the media player.
     */
    public static final String SETVOLUME_CMD = "setVolume";

    /**
     * Send the {@link #mute()} command to the media player.
     */
    public static final String MUTE_CMD = "mute";

    /**
     * Send the {@link #unMute()} command to the media player.
     */
    public static final String UNMUTE_CMD = "unMute";

    /**
     * Send the {@link #seekTo(int, java.util.concurrent.TimeUnit)} command to the media player.
     */
    public static final String SEEKTO_CMD = "seekTo";
    public static final String VIDEO_STATE_VIDEO_IS_CUED = "Video is cued";
    public static final String VIDEO_STATE_BUFFERINGSTART = "bufferingstart";
    public static final String VIDEO_STATE_BUFFERINFPROGRESS = "bufferingprogress:";
    public static final String VIDEO_STATE_BUFFERINGCOMPLETE = "bufferingcomplete";
    public static final String VIDEO_STATE_TOTALDURATION = "totalduration:";
    public static final String VIDEO_STATE_CURRENTPLAYTIME = "currentplaytime:";
    public static final String VIDEO_STATE_STREAMCOMPLETED = "streamcompleted";
    public static final String PARAMETER_STATE = "state";
    public static final String PARAMETER_VIDEO_STATE = "Video State";
    private static final String MEDIAPLAYER_RUNNING = "media_player";
    private static final String PROPERTY_RUNNING = "running";
    private static final String PROPERTY_ISCONTENTS = "isContents";
    private static final String TAG = "MediaPlayer";
    private static final String PLAYERCONTROL_EVENT = "playerControl";
    private static final String CHANGECONTENT_EVENT = "changeContent";
    private Application application;

    /**
     * Off by default; every Log.d call here is gated on it.
     */
    private boolean debug = false;
    private OnMediaPlayerListener mediaPlayerListener;

    /**
     * Binds to the default media player application at uri; no connection is opened here.
     */
    MediaPlayer(Service service, Uri uri) {
        application = service.createApplication(uri, DEFAULT_MEDIA_PLAYER);
        if (isDebug()) Log.d(TAG, "media player created");
    }

    /**
     * Return true if debug logging is enabled
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Set flag to enable or disable debug logging.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Return true if this player is connected to the socket.
     */
    public boolean isConnected() {
        if (isDebug()) Log.d(TAG, " media player is connected " + application.isConnected());
        return application.isConnected();
    }

    /**
     * Fetches the application info for the MediaPlayer.
     *
     * @param result called back with the current running status of the player.
     */
    private void isMediaPlayerRunning(final Result<Boolean> result) {

        Uri.Builder builder = application.getService().getUri().buildUpon();
        // Together with the empty segment below, the request path ends in "webapplication/".
        builder.appendPath("webapplication");
        // An empty segment adds the trailing slash.
        builder.appendPath("");

        AsyncHttpClient.StringCallback httpStringCallback =
                HttpHelper.createHttpCallback(new HttpUtil.ResultCreator<Boolean>() {
                    @Override
                    public Boolean createResult(Map<String, java.lang.Object> data) {
                        // The result is true only when the media_player flag and the running flag
                        // are both true and the reported id contains APP_ID.
                        boolean player = (Boolean) data.get(MEDIAPLAYER_RUNNING);
                        String id = (String)data.get("id");
                        boolean running = (Boolean) data.get(PROPERTY_RUNNING);
                        return (player && running && id.toString().contains(MediaPlayer.APP_ID)) ? true : false;
                    }
                }, result);

        HttpUtil.executeJSONRequest(builder.build(), "GET", httpStringCallback);
    }

    /**
     * Play the specified content
     *
     * @param url    of content to be played
     * @param result called back with result code
     */
    public void playContent(final Uri url, final Result<Boolean> result) {
        boolean isConnected =  isConnected();
        if (isDebug()) Log.d(TAG, "media player play content " + url.toString() + " is connected " + isConnected);

        // When not connected, connect first and start playback only on success. A connect error
        // goes to result, and playback is not attempted.
        if (!isConnected) {
            connect(new Result<Client>() {
                @Override
                public void onSuccess(Client data) {
                    startPlay(url, result);
                }

                @Override
                public void onError(Error error) {
                    if (result != null) result.onError(error);
                }
            });
        } else {
            startPlay(url, result);
        }
    }

    /**
     * Send an event to start playing a url
     *
     * @param uri    of content to be played
     * @param result called back with result code
     */
    private void startPlay(final Uri uri, final Result<Boolean> result) {
        final String url = uri.toString();
        if (isDebug()) Log.d(TAG, " media player start play " + url);

        // Entries put on this map are the params passed to ms.webapplication.start below.
        final Map<String, Object> params = application.getParams();
        Map<String, Object> startArgs = application.getStartArgs();

        // "args" is added only when start arguments exist.
        if (startArgs != null) params.put("args", startArgs);
        // Per the class contract, isContents must be the string "true" for content to play.
        params.put(PROPERTY_ISCONTENTS, "true");
        params.put("url", url);
        params.put("os", Build.VERSION.RELEASE); // OS version
        params.put("library", "Android SDK");
        params.put("version", "2.3.0");
        // When the player is already running, the new url goes out as a changeContent event and
        // the app is not restarted. Otherwise the app is started with params that include the url.
        isMediaPlayerRunning(new Result<Boolean>() {
            public void onSuccess(Boolean status) {
                if (isDebug()) Log.d(TAG, "media player running " + status);

                if (status) {
                    if (isDebug()) Log.d(TAG, "media player running");
                    application.publish(CHANGECONTENT_EVENT, url);
                    if (result != null) result.onSuccess(true);
                } else {
                    if (isDebug()) Log.d(TAG, "send ms.webapplication.start with params " + params);
                    application.invokeMethod("ms.webapplication.start", params, new Result<Boolean>() {
                        public void onSuccess(Boolean status) {
                            if (isDebug()) Log.d(TAG, " media player start onSuccess");
                            if (result != null) result.onSuccess(true);
                        }

                        public void onError(Error error) {
                            // The connection is closed before the error reaches the caller.
                            application.closeConnection();
                            if (isDebug()) Log.d(TAG, " media player send start onError");
                            if (result != null) result.onError(error);
                        }
                    });
                }
            }
            // A failed running-status check is reported as is; no start is attempted.
            public void onError(Error e) {
                if (result != null) result.onError(e);
            }
        });
    }

    /**
     * Sends the play command to the player.
     */
    public void play() {
        if (isDebug()) Log.d(TAG, " media player send play");
        // Player commands are published without a result callback, so no delivery confirmation
        // comes back.
        application.publish(PLAYERCONTROL_EVENT, PLAY_CMD);
    }

    /**
     * Sends the pause command to the player.
     */
    public void pause() {
        if (isDebug()) Log.d(TAG, " media player send pause");
        application.publish(PLAYERCONTROL_EVENT, PAUSE_CMD);
    }

    /**
     * Sends the stop command to the player.
     */
    public void stop() {
        if (isDebug()) Log.d(TAG, " media player send stop");
        application.publish(PLAYERCONTROL_EVENT, STOP_CMD);
    }

    /**
     * Sends the fast forward command to the player.
     */
    public void forward() {
        if (isDebug()) Log.d(TAG, " media player send forward");
        application.publish(PLAYERCONTROL_EVENT, FF_CMD);
    }

    /**
     * Sends the rewind command to the player.
     */
    public void rewind() {
        if (isDebug()) Log.d(TAG, " media player send rewind");
        application.publish(PLAYERCONTROL_EVENT, RWD_CMD);
    }

    /**
     * Sends the mute command to the player.
     */
    public void mute() {
        if (isDebug()) Log.d(TAG, " media player send mute");
        application.publish(PLAYERCONTROL_EVENT, MUTE_CMD);
    }

    /**
     * Sends the unmute command to the player.
     */
    public void unMute() {
        if (isDebug()) Log.d(TAG, " media player send unMute");
        application.publish(PLAYERCONTROL_EVENT, UNMUTE_CMD);
    }

    /**
     * Skips to any point in the currently playing video.
     *
     * @param time value to seek to
     * @param unit of time
     */
    public void seekTo(int time, TimeUnit unit) {
        // TimeUnit.convert truncates toward zero: 1500 milliseconds becomes 1 second and is sent
        // as "seekTo:1".
        long secs = TimeUnit.SECONDS.convert(time, unit);
        if (isDebug()) Log.d(TAG, " media player seek to " + secs + " seconds");
        application.publish(PLAYERCONTROL_EVENT, SEEKTO_CMD + ":" + secs);
    }

    /**
     * Sets the player volume to the specified value.
     *
     * @param volume the volume level to set
     */
    public void setVolume(int volume) {
        if (isDebug()) Log.d(TAG, "media player set volume to "  + volume);
        // The value is sent unchecked, e.g. 40 becomes "setVolume:40".
        application.publish(PLAYERCONTROL_EVENT, SETVOLUME_CMD + ":" + volume);
    }

    /**
     * Set the callback for connect events.
     *
     * @param onConnectListener receives the event callback
     */
    public void setOnConnectListener(Channel.OnConnectListener onConnectListener) {
        application.setOnConnectListener(onConnectListener);
    }

    /**
     * Set the callback for disconnect events.
     *
     * @param onDisconnectListener receives the event callback
     */
    public void setOnDisconnectListener(final Channel.OnDisconnectListener onDisconnectListener) {
        application.setOnDisconnectListener(onDisconnectListener);
    }

    /**
     * Set the callback for client connect events
     *
     * @param onClientConnectListener receives the event callback
     */
    public void setOnClientConnectListener(Channel.OnClientConnectListener onClientConnectListener) {
        application.setOnClientConnectListener(onClientConnectListener);
    }

    /**
     * Set the callback for client disconnect events
     *
     * @param onClientDisconnectListener receives the event callback
     */
    public void setOnClientDisconnectListener(final Channel.OnClientDisconnectListener onClientDisconnectListener) {
        application.setOnClientDisconnectListener(onClientDisconnectListener);
    }

    /**
     * Set the callback for ready events
     *
     * @param onReadyListener receives the event callback
     */
    public void setOnReadyListener(final Channel.OnReadyListener onReadyListener) {
        application.setOnReadyListener(onReadyListener);
    }


    /**
     * Set the callback for error events
     *
     * @param onErrorListener receives the event callback
     */
    public void setOnErrorListener(final Channel.OnErrorListener onErrorListener) {
        application.setOnErrorListener(onErrorListener);
    }

    /**
     * Removes all listeners, including connect, disconnect and message.
     */
    public void removeAllListeners() {
        application.removeAllListeners();
    }

    /**
     * Creates a connection and calls connect on the channel of mediaplayer application.
     */
    public void connect() {
        connect(null);
    }

    /**
     * Creates a connection and calls connect on the channel of mediaplayer application executes the given callback
     * when the connection is made.
     *
     * @param connectCallback callback executed when the connection is made.
     */
    public void connect(final Result<Client> connectCallback) {
        connect(null, connectCallback);
    }

    /**
     * Creates a connection and calls connect on the channel of mediaplayer application executes the given callback
     * when the connection is made.
     *
     * @param attributes      application connection attributes
     * @param connectCallback callback executed when the connection is made.
     */
    public void connect(final Map<String, String> attributes, final Result<Client> connectCallback) {
        // attributes and connectCallback may be null, as the overloads above pass.
        application.connectToPlay(attributes, connectCallback);
    }

    /**
     * Disconnects the player from the socket and quits the mediaplayer application on the web services.
     */
    public void disconnect() {
        // Passes true, so the app is stopped on the last disconnect.
        application.disconnect(true, null);
    }

    /**
     * Disconnects the player from the socket and quits the mediaplayer application on the web services.
     * When done the given result callback is called.
     *
     * @param disconnectCallback executed with result
     */
    public void disconnect(final Result<Client> disconnectCallback) {
        application.disconnect(true, disconnectCallback);
    }

    /**
     * Sends a disconnect command over the socket and closes the connection.
     *
     * @param stopOnDisconnect if true, stops the app on last disconnect.
     * @param disconnectResult callback called with the disconnect result.
     */
    public void disconnect(boolean stopOnDisconnect, final Result<Client> disconnectResult) {
        application.disconnect(stopOnDisconnect, disconnectResult);
    }

    /**
     * Only one listener is kept, and each call replaces it. Each call also registers another
     * wrapper for the event, and every wrapper forwards to the current listener.
     */
    public void addOnMessageListener(String message, OnMediaPlayerListener messageCallback) {
        mediaPlayerListener = messageCallback;
        application.addOnMessageListener(message, new OnMediaPlayerMessageListener());
    }

    /**
     * Interface definition for a callback to be invoked when a media player message is received.
     */
    public interface OnMediaPlayerListener {
        /**
         * Called with the parsed data of a player notice.
         *
         * @param data notice data, or null if it could not be parsed
         */
        void onMessage(JSONObject data);
    }

    private class OnMediaPlayerMessageListener implements Channel.OnMessageListener {
        public void onMessage(Message message) {

            if (isDebug()) Log.d(TAG, "on message received " + message.getEvent());

            // Only playerNotice events are forwarded; all others are ignored.
            if (message.getEvent().equals(MEDIAPLAYER_NOTICE_EVENT)) {
                if (isDebug()) Log.d(TAG, "on message playerNotice; " + message.getData().toString());

                JSONObject jsonData = null;

                try {
                    // The data is read as a JSON string. On a parse error the listener receives
                    // null, as the interface documents.
                    jsonData = new JSONObject((String) message.getData());
                } catch (JSONException e) {
                    Log.e(TAG, "cannot parse message data " + e.getMessage());
                }

                // The listener is read when the message arrives, so a later addOnMessageListener
                // call takes effect at once.
                if (mediaPlayerListener != null) mediaPlayerListener.onMessage(jsonData);
            }
        }
    }
}
