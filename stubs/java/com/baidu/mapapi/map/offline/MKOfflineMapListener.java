// Stand-in for the Baidu Map SDK's MKOfflineMapListener: told of each change of an offline download (type, city id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
