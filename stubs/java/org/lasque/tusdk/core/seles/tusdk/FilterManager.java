// Stand-in for the TuSDK image-editing SDK's FilterManager: the (empty) set of image filters.
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

    public static final FilterManager INSTANCE = new FilterManager();

    private FilterManager() {
    }

    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager manager);
    }
}
