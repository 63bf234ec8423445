// Stand-in for Samsung's multiscreen SDK Service (not served here): a Samsung TV found on the network. The stand-in TV
// is a plain in-process object: its running application takes the app's published events ("play" {videoId, position},
// "keydown" {keycode}, "seek" {position}, "control" "stop") and answers every change with a "status" message
// {state, position, totalTime, videoId}. totalTime (ms) is the length of the HLS playlist of the video it plays, read
// from the stand-in backend's media (MEDIA) the way the stand-in Chromecast reads its own; "0" until it is known.
package com.samsung.multiscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.StandInReceiver;
import com.zalveza.stubserver.StubServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Service {
    private static final List<Service> PRESENT = new ArrayList<>();
    /** Where the TV's application fetches a video id's stream: the stand-in backend on this machine. */
    private static final String MEDIA = "http://localhost:" + StubServer.DEFAULT_PORT + "/media/";

    static {
        PRESENT.add(new Service("stand-in-samsung-tv", "Samsung TV", "Samsung SmartTV", Uri.parse("http://127.0.0.1:8001/api/v2/")));
    }

    /** TVs currently on the network. */
    public static synchronized List<Service> present() { return new ArrayList<>(PRESENT); }

    public static Search search(Context context) { return new Search(); }

    private final String id, name, type;
    private final Uri uri;
    private final List<Application> clients = new ArrayList<>();
    private String runningApp, videoId = "", state = "stopped";
    private long basePosition, startedAt, totalTime;

    public Service(String id, String name, String type, Uri uri) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.uri = uri;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getType() { return type; }

    public Uri getUri() { return uri; }

    public Application createApplication(String applicationId, String channelId) { return new Application(this, applicationId, channelId); }

    public Application createApplication(Uri uri, String channelId) { return new Application(this, uri.toString(), channelId); }

    /** The id of the application running on the TV, or null. */
    public String getRunningApplication() { return runningApp; }

    void join(Application a) {
        runningApp = a.getId();
        if (!clients.contains(a)) clients.add(a);
    }

    void leave(Application a, boolean stop) {
        clients.remove(a);
        if (stop && clients.isEmpty()) {
            runningApp = null;
            state = "stopped";
        }
    }

    private long position() {
        return basePosition + ("playing".equals(state) ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    private void set(String newState, long position) {
        basePosition = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
        state = newState;
    }

    /** The running TV application handles an event published to it. */
    void receive(String event, Object data) {
        try {
            JSONObject json = data instanceof String && ((String) data).startsWith("{") ? new JSONObject((String) data) : null;
            if ("play".equals(event) && json != null) {
                String video = json.getString("videoId");
                open(video, MEDIA + (video.contains("//") ? video.substring(0, video.indexOf("//")) : video) + ".m3u8");
                set("playing", json.optLong("position"));
            } else if ("keydown".equals(event) && json != null && !"stopped".equals(state)) {
                int key = json.getInt("keycode");
                if (key == 10252) set("playing".equals(state) ? "paused" : "playing", position());
                else if (key == 19) set("paused", position());
                else if (key == 415) set("playing", position());
                else if (key == 417) set(state, position() + 10000);
                else if (key == 412) set(state, position() - 10000);
                else return;
            } else if ("seek".equals(event) && json != null && !"stopped".equals(state)) {
                set(state, (long) json.getDouble("position"));
            } else if ("control".equals(event) && "stop".equals(data)) {
                set("stopped", 0);
            } else {
                return;
            }
            broadcast();
        } catch (JSONException e) {
            // a malformed event is ignored by the TV application
        }
    }

    /** ms.webapplication.start: the TV's web player opens a URL. */
    void startWebApplication(String url) {
        open(url, url);
        set("playing", 0);
        broadcast();
    }

    /** Takes the video to play and reads its stream's length in the background, then reports it. */
    private void open(final String video, final String playlist) {
        videoId = video;
        totalTime = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = StandInReceiver.playlistLength(playlist);
                if (length > 0) new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!video.equals(videoId)) return;
                        totalTime = length;
                        broadcast();
                    }
                });
            }
        }).start();
    }

    private void broadcast() {
        JSONObject status = new JSONObject();
        try {
            status.put("state", state).put("position", String.valueOf(position())).put("totalTime", String.valueOf(totalTime)).put("videoId", videoId);
        } catch (JSONException ignored) {
        }
        for (Application a : new ArrayList<>(clients)) a.deliver(new Message("status", status.toString()));
    }

    @Override
    public boolean equals(Object o) { return o instanceof Service && ((Service) o).id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "Service{" + name + ", " + id + "}"; }
}
