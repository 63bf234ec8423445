package com.zalveza.android.api.models.prelaunch;

/**
 * PreLaunchPostBody data class is a post body request as required by the prelaunch api.
 */

public class PreLaunchPostBody {

    /**
     * The field and getter names spell the request keys app_version and connection_type, so
     * renaming either changes the body sent.
     */
    private String app_version;
    private String connection_type;

    public String getConnection_type() {
        return connection_type;
    }

    public void setConnection_type(String connection_type) {
        this.connection_type = connection_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
