// Stand-in for the TuSDK image-editing SDK's TuSdk: nothing to load; the filter manager is ready at once.
package org.lasque.tusdk.core;

import android.content.Context;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.TLog;

public class TuSdk {

    public static void init(Context context, String appKey) {
    }

    public static void enableDebugLog(boolean enabled) {
        TLog.setEnabled(enabled);
    }

    public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
        delegate.onFilterManagerInited(FilterManager.INSTANCE);
    }
}
