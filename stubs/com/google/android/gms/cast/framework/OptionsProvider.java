// Stand-in for the Google Cast framework's OptionsProvider (not served here): the app class, named in the manifest's
// meta-data com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME, that gives CastContext its options.
package com.google.android.gms.cast.framework;

import android.content.Context;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);
}
