/*
 * Lists a user's recorded Track rides, each row showing a static map image, the distance in
 * kilometres, a date title and the ride duration. getView reuses row views through a ViewHolder
 * and passes each field to a helper that formats it. deleteTrack removes one entry and refreshes
 * the list at once. setData must run before getCount or addData, since the track list starts null.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RiderHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Track> tracks;

    public RiderHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference; null becomes an empty list.
     */
    public void setData(List<Track> tempData) {
        if(tempData==null)
            tracks = new ArrayList<Track>();
        else
            tracks = tempData;
    }

    /**
     * Appends another page to the current list; null is ignored and no refresh happens here.
     */
    public void addData(List<Track> track) {
        if(track!=null)
            tracks.addAll(track);
    }

    public void deleteTrack(int position){
        // Out-of-range positions are ignored; unlike setData and addData, this method calls
        // notifyDataSetChanged itself.
        if(position>=0&&position<tracks.size()){
            tracks.remove(position);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return tracks.size();
    }

    public Track getItem(int position) {
        return tracks.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rider_history_lv_item_layout, null);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
            viewHolder.during_tv = (TextView) convertView.findViewById(R.id.during_tv);
            viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Track track = getItem(position);
        /*设置地图图片*/
        setIamgeView(track, viewHolder.pic_iv);

        /*设置里程数*/
        setDistance(track, viewHolder.distance_tv);

        /*设置时间标题*/
        setTextTime(viewHolder.time_tv, track);

        /*设置骑行时间*/
        setDuring(viewHolder.during_tv, track);

        return convertView;
    }

    public class ViewHolder {
        ImageView pic_iv;
        TextView distance_tv;
        TextView during_tv;
        TextView time_tv;
    }

    public void setIamgeView(Track track, ImageView iv) {
        // Requests an image URL sized to the full screen width, wider than the fifth-width images
        // in the activity list.
        String path = StringUtil.getNewPicUrl(track.staticImageUrl, MApplication.screenWidth, 75);
        ImageCacheUtil.getInstance().displayImage(path, iv);
    }

    public void setDistance(Track track, TextView distance_view) {
        // trackLength is read as metres: 1500 becomes 1.5 and shows as 1.5km. The #0.0 pattern
        // keeps one decimal and a leading zero, so 800 shows as 0.8km.
        double kilo = track.trackLength / 1000.0;
        DecimalFormat df = new DecimalFormat("#0.0");
        String str = df.format(kilo);
        distance_view.setText(str + "km");
    }

    public void setTextTime(TextView tv, Track track) {
        // An empty createTime leaves the title text unchanged.
        if (!TextUtils.isEmpty(track.createTime)) {
            String titleTime = TimeUtil.getHistoryTrackTitleTime(track.createTime) + "骑行";
            tv.setText(titleTime);

        }
    }

    public void setDuring(TextView during_tv, Track track) {
        int time = 0;
        try {
            String trackTime = track.trackTime;
            if (!TextUtils.isEmpty(trackTime)) {
                // Drops any fractional part before parsing; for example "3605.8" becomes "3605",
                // which parses to 3605.
                if (trackTime.contains(".")) {
                    trackTime = trackTime.substring(0, trackTime.indexOf("."));
                }
            }
            // A null, empty or non-numeric value makes parseInt throw; the catch leaves time at 0,
            // so the duration is formatted from zero.
            time = Integer.parseInt(trackTime);
        } catch (Exception e) {

        }
        during_tv.setText(TimeUtil.gettriptime(time));
    }
}
