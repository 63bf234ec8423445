// Stand-in for the support library's MediaRouteSelector (mediarouter-v7 is not served here): the route categories an
// app asks for.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> categories;

    private MediaRouteSelector(List<String> categories) { this.categories = categories; }

    public List<String> getControlCategories() { return categories; }

    /** True when a route of the given categories serves one asked for (a cast route serves every cast application). */
    boolean matches(List<String> routeCategories) {
        for (String c : categories)
            for (String r : routeCategories) if (c.equals(r) || c.startsWith(r + "/")) return true;
        return false;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (!categories.contains(category)) categories.add(category);
            return this;
        }

        public MediaRouteSelector build() { return new MediaRouteSelector(categories); }
    }
}
