// Stand-in for Samsung's multiscreen SDK Service (not served here): a Samsung TV found on the network. The stand-in TV
// is a plain in-process object: its running application takes the app's published events ("play" {videoId, position},
// "keydown" {keycode}, "seek" {position}, "control" "stop") and answers every change with a "status" message
// {state, position, totalTime, videoId}. It is told only a video id, so it cannot know the length: totalTime is "0".
package com.samsung.multiscreen;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Service {
    private static final List<Service> PRESENT = new ArrayList<>();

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
    private long basePosition, startedAt;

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
                videoId = json.getString("videoId");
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
        videoId = url;
        set("playing", 0);
        broadcast();
    }

    private void broadcast() {
        JSONObject status = new JSONObject();
        try {
            status.put("state", state).put("position", String.valueOf(position())).put("totalTime", "0").put("videoId", videoId);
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
