// Stand-in for the Fabric Answers search event (the query searched for).
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {
    @Override
    String type() {
        return "search";
    }

    public SearchEvent putQuery(String query) {
        return put("query", query);
    }
}
