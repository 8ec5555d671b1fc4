// Stand-in for the Baidu Map SDK's RoutePlanSearch. The app registers no route result listener, so a driving
// search is only kept (the last one asked for); nothing is answered.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

    private DrivingRoutePlanOption lastDrivingSearch;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option.from == null || option.to == null) {
            return false;
        }
        lastDrivingSearch = option;
        return true;
    }

    public void destroy() {
        lastDrivingSearch = null;
    }
}
