// Stand-in for the Baidu Map SDK's BitmapDescriptor: the image of a marker or info window, kept as the resource or view it came from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
