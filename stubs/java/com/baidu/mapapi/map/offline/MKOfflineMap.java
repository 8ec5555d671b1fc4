// Stand-in for the Baidu Map SDK's MKOfflineMap: a small catalogue of its own and a per-city download state
// (shared by every instance) that start, pause and remove change. There is no map data to fetch: a started
// download gains 10 percent every 100 ms up to finished, each step told to the listener of the instance that
// started it; a paused or removed city's download stops where it is.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final Map<Integer, MKOLUpdateElement> STATES = new LinkedHashMap<Integer, MKOLUpdateElement>();

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        list.add(record(1, 0, "全国基础包", null));
        ArrayList<MKOLSearchRecord> guangdong = new ArrayList<MKOLSearchRecord>();
        guangdong.add(record(11, 2, "广州市", null));
        guangdong.add(record(12, 2, "深圳市", null));
        list.add(record(10, 1, "广东省", guangdong));
        list.add(record(2, 2, "北京市", null));
        list.add(record(3, 2, "上海市", null));
        return list;
    }

    private static MKOLSearchRecord record(int id, int type, String name, ArrayList<MKOLSearchRecord> children) {
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityID = id;
        record.cityType = type;
        record.cityName = name;
        record.childCities = children;
        return record;
    }

    /** Starts (or resumes) a city's download; a province or an unknown id is refused. */
    public boolean start(int cityId) {
        String name = null;
        for (MKOLSearchRecord record : getOfflineCityList()) {
            if (record.cityID == cityId && record.cityType != 1) {
                name = record.cityName;
            }
            if (record.childCities != null) {
                for (MKOLSearchRecord child : record.childCities) {
                    if (child.cityID == cityId) {
                        name = child.cityName;
                    }
                }
            }
        }
        if (name == null) {
            return false;
        }
        MKOLUpdateElement element;
        boolean idle;
        synchronized (STATES) {
            element = STATES.get(cityId);
            if (element == null) {
                element = new MKOLUpdateElement();
                element.cityID = cityId;
                element.cityName = name;
                STATES.put(cityId, element);
            }
            idle = element.status != MKOLUpdateElement.DOWNLOADING;
            element.status = MKOLUpdateElement.DOWNLOADING;
        }
        notifyChange(cityId);
        if (idle) {
            download(element);
        }
        return true;
    }

    /** Steps a download on a thread of its own until it is finished, paused or removed. */
    private void download(final MKOLUpdateElement element) {
        new Thread() {
            @Override
            public void run() {
                for (boolean on = true; on; ) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (STATES) {
                        if (STATES.get(element.cityID) != element || element.status != MKOLUpdateElement.DOWNLOADING) {
                            return;
                        }
                        element.ratio = Math.min(100, element.ratio + 10);
                        on = element.ratio < 100;
                        if (!on) {
                            element.status = MKOLUpdateElement.FINISHED;
                        }
                    }
                    notifyChange(element.cityID);
                }
            }
        }.start();
    }

    public boolean pause(int cityId) {
        synchronized (STATES) {
            MKOLUpdateElement element = STATES.get(cityId);
            if (element == null || (element.status != MKOLUpdateElement.DOWNLOADING
                    && element.status != MKOLUpdateElement.WAITING)) {
                return false;
            }
            element.status = MKOLUpdateElement.SUSPENDED;
        }
        notifyChange(cityId);
        return true;
    }

    public boolean remove(int cityId) {
        synchronized (STATES) {
            if (STATES.remove(cityId) == null) {
                return false;
            }
        }
        notifyChange(cityId);
        return true;
    }

    /** Null for a city that has no download. */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        synchronized (STATES) {
            return STATES.get(cityId);
        }
    }

    /** Null when no city has a download. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (STATES) {
            return STATES.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(STATES.values());
        }
    }

    /** The listener hears of the change on the main thread, whichever thread made it. */
    private void notifyChange(final int cityId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                }
            }
        });
    }
}
