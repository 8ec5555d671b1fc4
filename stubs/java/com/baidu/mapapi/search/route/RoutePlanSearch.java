// Stand-in for the Baidu Map SDK's RoutePlanSearch. The app registers no route result listener, so a driving
// search is only checked for its two ends; nothing is answered.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return option.from != null && option.to != null;
    }

    public void destroy() {
    }
}
