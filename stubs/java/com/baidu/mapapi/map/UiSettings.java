// Stand-in for the Baidu Map SDK's UiSettings: the gesture and compass switches of a map; nothing renders or
// takes gestures here, so they change nothing.
package com.baidu.mapapi.map;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
