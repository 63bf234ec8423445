// Stand-in for the Fabric Answers content-view event (name, type and id of the content viewed).
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    @Override
    String type() {
        return "contentView";
    }

    public ContentViewEvent putContentName(String name) {
        return put("contentName", name);
    }

    public ContentViewEvent putContentType(String type) {
        return put("contentType", type);
    }

    public ContentViewEvent putContentId(String id) {
        return put("contentId", id);
    }
}
