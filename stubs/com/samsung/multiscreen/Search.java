// Stand-in for Samsung's multiscreen SDK Search (not served here): discovery of the TVs on the network; here, the
// stand-in TVs Service.present() lists, reported on the main thread.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }

    private OnServiceFoundListener found;
    private OnServiceLostListener lost;
    private final List<Service> seen = new ArrayList<>();
    private boolean searching;

    Search() {}

    public void setOnServiceFoundListener(OnServiceFoundListener l) { found = l; }

    public void setOnServiceLostListener(OnServiceLostListener l) { lost = l; }

    public boolean isSearching() { return searching; }

    /**
     * Does a single pass over the present TVs; the real SDK keeps discovering until stop(), so a
     * TV appearing later is reported only if start() is called again.
     */
    public void start() {
        searching = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!searching) return;
                List<Service> now = Service.present();
                for (Service s : now) if (!seen.contains(s)) { seen.add(s); if (found != null) found.onFound(s); }
                for (Service s : new ArrayList<>(seen)) if (!now.contains(s)) { seen.remove(s); if (lost != null) lost.onLost(s); }
            }
        });
    }

    public void stop() { searching = false; }
}
