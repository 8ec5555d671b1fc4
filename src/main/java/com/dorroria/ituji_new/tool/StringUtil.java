/*
 * Static helpers that format millisecond durations and convert between arrays and lists of the
 * app's domain objects. They map Trip and Moment records into the MTrip, Track and MPHPMoment
 * models and check phone and email strings. They also format distances, compute map bounds and add
 * resize parameters to image URLs. Coordinates arrive as "longitude,latitude" strings split on the
 * comma. getcurrentpath writes the last coordinate into the static Configs.lat and Configs.loc
 * fields. Every Double.parseDouble call sits in a try block whose failure is ignored, so fields
 * keep their defaults.
 */
package com.dorroria.ituji_new.tool;

import android.text.TextUtils;

import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.ProvinceInfo;
import com.dorroria.ituji_new.domain.RiderPictures;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.domain.TripLocus;
import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对字符产处理的一些工具
 */
public class StringUtil {

    /*将毫秒数转为00:00格式时间*/
    public static String playTimeToString(long time) {
        // Minutes are not capped at 60: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
        // Negative input gives "00:00".
        String timeString;

        if (time < 0) {
            return "00:00";
        }

        StringBuffer timeBuffer = new StringBuffer();
        // Values under 10 get a leading zero, and larger minute counts are printed whole.
        timeBuffer.append(time / 60000 < 10 ? "0" + time / 60000 : time / 60000);
        timeBuffer.append(":");
        timeBuffer.append(time % 60000 / 1000 < 10 ? "0" + time % 60000 / 1000 : time % 60000 / 1000);
        timeString = timeBuffer.toString();

        return timeString;
    }

    /**
     * Same scheme with an hours field: 3725000 ms gives "01:02:05". Hours are not wrapped at 24,
     * and negative input gives "00:00:00".
     */
    public static String recordTimeToString(long time){
        String timeString;

        if(time<0){
            return "00:00:00";
        }

        StringBuffer timeBuffer = new StringBuffer();
        timeBuffer.append(time/3600000<10?"0"+time/3600000:time/3600000);
        timeBuffer.append(":");
        timeBuffer.append(time%3600000/60000<10?"0"+time%3600000/60000:time%3600000/60000);
        timeBuffer.append(":");
        timeBuffer.append(time%60000/1000<10?"0"+time%60000/1000:time%60000/1000);
        timeString = timeBuffer.toString();

        return timeString;
    }
    /**
     *确定当前秒数
     *
     * @param time
     *            毫秒数
     */
    public static int time(long time) {
        // Returns only the seconds within the current minute, 0 to 59: 125000 ms gives 5.
        int second =(int) (time % 60000 / 1000);
        return second;
    }

    /**
     * Collects every locus coordinate in order, nulls included. As a side effect it stores the
     * last coordinate in Configs, taking index 1 as latitude and index 0 as longitude.
     */
    public static Vector<String> getcurrentpath(TripLocus[] tripLocus){

        Vector<String> currentpath = new Vector<String>();
        try {
            if(tripLocus!=null && tripLocus.length>0){
                int l = tripLocus.length;
                for (int i = 0; i < l; i++) {
                    currentpath.add(tripLocus[i].coordinate);
                    if (i == tripLocus.length - 1 && tripLocus[i].coordinate != null) {
                        // Only the final element is split. It is added to the vector before the
                        // split, so if it lacks a comma the exception is swallowed and every
                        // coordinate is still returned.
                        String[] p = tripLocus[i].coordinate.split(",");
                        Configs.lat = p[1];
                        Configs.loc = p[0];
                    }
                }
            }
        } catch (Exception e) {
        }

        return currentpath;
    }


    /**
     * 返回梦想组成的Vector
     *
     * @param moments
     * @return
     */
    public static Vector<Moment> getmomentpath(Moment[] moments) {
        // Null or empty input yields an empty Vector, not null.
        Vector<Moment> momentpath = new Vector<Moment>();
        if (moments != null && moments.length > 0) {
            int l = moments.length;
            for (int i = 0; i < l; i++) {
                momentpath.add(moments[i]);
            }
        }

        return momentpath;
    }

    /**
     * 将梦想List转为梦想数组
     *
     * @param list
     * @return
     */
    public static Moment[] ListConvertToArray(List<Moment> list) {
        // Null input returns null, while an empty list returns a zero-length array.
        Moment[] momentStrings = null;
        if (list != null) {
            momentStrings = new Moment[list.size()];

            for (int i = 0; i < list.size(); i++) {
                momentStrings[i] = list.get(i);
            }

        }

        return momentStrings;
    }
    /**
     * 将城市List转为城市数组
     *
     * @param list
     * @return
     */
    public static ProvinceInfo.MCity[] CityListConvertToArray(List<ProvinceInfo.MCity> list) {
        ProvinceInfo.MCity[] cidyStrings = null;
        if (list != null) {
            cidyStrings = new ProvinceInfo.MCity[list.size()];

            for (int i = 0; i < list.size(); i++) {
                cidyStrings[i] = list.get(i);
            }

        }
        return cidyStrings;
    }

    /**
     * 将List转为相应数组
     *
     * @param p
     * @return
     */
    public static RiderPictures[] ListConvertToArrayP(List<RiderPictures> p) {
        RiderPictures[] momentStrings = null;
        if (p != null) {
            momentStrings = new RiderPictures[p.size()];
            for (int i = 0; i < p.size(); i++) {
                momentStrings[i] = p.get(i);
            }
        }
        return momentStrings;
    }


    /**
     * 将梦想数组转为相应list
     *
     * @param array
     * @return
     */
    public static List<Moment> ArrayConvertToList(Moment[] array) {
        // Null input returns null rather than an empty list, unlike getmomentpath.
        List<Moment> momentList = null;
        if (array != null) {
            momentList = new ArrayList<Moment>();

            for (int i = 0; i < array.length; i++) {

                momentList.add(array[i]);
            }
        }

        return momentList;
    }

    /**
     * 将trip数组转为相应list
     *
     * @param array
     * @return
     */
    public static List<Trip> ArrayConvertToList(Trip[] array) {
        List<Trip> tripList = null;
        if (array != null) {
            tripList = new ArrayList<Trip>();

            for (int i = 0; i < array.length; i++) {

                tripList.add(array[i]);
            }
        }

        return tripList;
    }


    /**
     * Trip[]转List<MTrip>
     *
     * @param trips
     * @return
     */
    public static List<MTrip> Trip2MTrip(Trip[] trips) {
        // Null or empty input gives an empty list. Each Trip becomes a new MTrip, in the same
        // order.
        List<MTrip> mTrips = new ArrayList<MTrip>();
        if (trips != null && trips.length > 0) {
            for (int i = 0; i < trips.length; i++) {
                MTrip mTrip = new MTrip();
                Trip trip = trips[i];
                mTrip.check = trip.check;
                mTrip.uploadState = trip.upstate;
                mTrip.tripId = trip.tripid;//行程id
                mTrip.coverImageUrl = trip.s_DefaultImage;//封面图片路径
                mTrip.title = trip.title;//行程标题
                mTrip.describe = trip.describe;//行程描述
                mTrip.tripTime = trip.triptime;//行程时间
                mTrip.createTime = trip.createtime;//创建时间
                mTrip.momentCount = trip.momentcount;//梦想个数
                try {
                    // A missing or non-numeric triplength leaves tripLength at MTrip's default.
                    mTrip.tripLength = Double.parseDouble(trip.triplength);
                } catch (Exception e) {
                }
                mTrips.add(mTrip);
            }
        }
        return mTrips;
    }


    /**
     * Copies the same fields as Trip2MTrip plus location. The trip itself is not null-checked.
     */
    public static MTrip singleTripConvert(Trip trip) {
        MTrip mTrip = new MTrip();
        mTrip.check = trip.check;
        mTrip.uploadState = trip.upstate;
        mTrip.tripId = trip.tripid;//行程id
        mTrip.coverImageUrl = trip.s_DefaultImage;//封面图片路径
        mTrip.title = trip.title;//行程标题
        mTrip.describe = trip.describe;//行程描述
        mTrip.tripTime = trip.triptime;//行程时间
        mTrip.createTime = trip.createtime;//创建时间
        mTrip.momentCount = trip.momentcount;//梦想个数
        mTrip.location = trip.location;
        try {
            mTrip.tripLength = Double.parseDouble(trip.triplength);
        } catch (Exception e) {
        }
        return mTrip;
    }

    /**
     * Trip[]转List<Track>
     *
     * @param trips
     * @return
     */
    public static List<Track> Trip2MTrack(Trip[] trips) {
        List<Track> mTracks = new ArrayList<Track>();
        if (trips != null && trips.length > 0) {
            for (int i = 0; i < trips.length; i++) {
                Track track = new Track();
                Trip trip = trips[i];
                track.trackId = trip.tripid;
                track.createTime = trip.createtime;
                track.trackTime = trip.triptime;
                // Every Track built from a Trip is flagged as local.
                track.isLocal = true;
                try {
                    // The parses share one try block in this order, so one failure stops the rest.
                    // For example, an unparsable triplength leaves maxSpeed, maxElevation and
                    // averageSpeed unset.
                    track.trackLength = Double.parseDouble(trip.triplength);
                    track.maxSpeed = Double.parseDouble(trip.largestSpeed);
                    track.maxElevation = Double.parseDouble(trip.largestAltitude);
                    if (!TextUtils.isEmpty(track.trackTime) && Double.parseDouble(track.trackTime) != 0) {
                        // Average speed is length over time in seconds: 3000 over 600 gives 5.0.
                        // An empty or zero time skips the division, so no infinite speed is
                        // stored.
                        track.averageSpeed = track.trackLength /Double.parseDouble(track.trackTime);//运动时间格式为秒
                    }
                } catch (Exception e) {
                }

                mTracks.add(track);
            }
        }
        return mTracks;

    }

    /**
     * Moment[]转List<MPHPMoment>
     *
     * @param moments
     * @return
     */
    public static List<MPHPMoment> moment2PhpMoment(Moment[] moments) {
        List<MPHPMoment> mMoments = new ArrayList<MPHPMoment>();
        if (moments != null && moments.length > 0) {
            for (int i = 0; i < moments.length; i++) {
                Moment moment = moments[i];
                MPHPMoment pMoment = new MPHPMoment();

                pMoment.createTime = moment.createtime;//创建时间
                pMoment.describe = moment.describe;//描述信息
                pMoment.imageUrl = moment.pic;//图片url
                pMoment.momentId = moment.momentid;
                pMoment.uploadState = moment.upstate;
                // setLngs fills lat and lon on the same object it receives and returns it, so the
                // reassignment keeps the same instance.
                pMoment = setLngs(moment, pMoment);//设置梦想经纬度信息
                mMoments.add(pMoment);
            }
        }
        return mMoments;

    }

    /**
     * 设置梦想经纬度信息
     *
     * @param moment
     * @param pMoment
     * @return
     */
    public static MPHPMoment setLngs(Moment moment, MPHPMoment pMoment) {
        String coordinate = moment.coordinate;
        if (!TextUtils.isEmpty(coordinate)) {
            // "116.4,39.9" gives lon 116.4 and lat 39.9. Parts beyond the second are ignored, and
            // fewer than two parts leave both unset.
            String[] temp = coordinate.split(",");
            if (temp.length >= 2) {
                try {
                    // lat is assigned before lon is parsed, so a bad longitude leaves lat set and
                    // lon at its default.
                    pMoment.lat = Double.parseDouble(temp[1]);//纬度
                    pMoment.lon = Double.parseDouble(temp[0]);//经度
                } catch (Exception e) {

                }
            }

        }

        return pMoment;
    }

    /**
     * 判断手机号码是否有效
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Accepts 11 digits grouped 3-3-5 or 3-4-4. The first three may sit in parentheses, and a
        // space or hyphen may follow each group: "(138) 1234-5678" and "13812345678" both match.
        boolean isValid = false;
         /*
		  * 可接受的电话格式有: ^\(?(\d{3})\)?[- ]?(\d{3})[- ]?(\d{5})$ 可接受的电话格式有:
		  * ^\(?(\d{3})\)?[- ]?(\d{4})[- ]?(\d{4})$
		  */
        String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = phoneNumber;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        if (matcher.matches() || matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * 判断两个字符串是否相等
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equals(String str1, String str2) {
        boolean isEquals = false;
        // Two empty or null strings count as equal, while exactly one empty string gives false.
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            isEquals = true;
        } else {//判断两个字符串是否相等操作中，有时会遇到字符串首尾含有空格判断错误的问题，先将首尾空格去掉，在进行对比
            // The comparison ignores surrounding whitespace and letter case, so " Ab " equals
            // "ab". The trimmed-length check exits early before lowercasing.
            if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)
                    && str1.trim().length() == str2.trim().length()) {
                isEquals = str1.trim().toLowerCase().equals(str2.trim().toLowerCase());
            }
        }

        return isEquals;
    }


    // 验证邮箱的正则表达式
    public static boolean isEmail(String email) {
        // After the at sign, the domain must end with a dot and two or three letters, optionally
        // followed by another dot and exactly two letters. Each name segment allows at most one
        // hyphen or underscore, and only before its last letter or digit.
        String str = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        boolean flag = m.matches();
        return flag;
    }

    /**
     * 米转公里,转换失败返回0.0km
     *
     * @param meters
     * @return
     */
    public static String getKilometers(String meters) {
        String kilo_string = "0.0km";
        try {
            // Input is in meters: "1500" gives "1.50km". Null or non-numeric input keeps the
            // default "0.0km", which has one decimal where formatted results have two.
            double kilo = Double.parseDouble(meters) / 1000;
            kilo_string = new DecimalFormat("#0.00").format(kilo);
            kilo_string += "km";
        } catch (Exception e) {
        }
        return kilo_string;
    }


    /**
     * Returns the two corners of the smallest latitude/longitude box around all points: index 0 is
     * top-left and index 1 is bottom-right. The start values sit at the opposite extremes so the
     * first point replaces them. An empty list therefore returns (-90, 180) and (90, -180).
     */
    public static LatLng[] getBounds(List<LatLng> latlngs) {
        LatLng[] bounds = new LatLng[2];//存放矩形对角线的两个点
        double maxTopLat = -90;
        double minLeftLng = 180;
        double minBottomLat = 90;
        double maxRightlng = -180;
        for (int i = 0; i < latlngs.size(); i++) {
            LatLng gpoint = latlngs.get(i);
            maxTopLat = Math.max(maxTopLat, gpoint.latitude);
            minLeftLng = Math.min(minLeftLng, gpoint.longitude);
            minBottomLat = Math.min(minBottomLat, gpoint.latitude);
            maxRightlng = Math.max(maxRightlng, gpoint.longitude);

        }
        bounds[0] = new LatLng(maxTopLat, minLeftLng);//左上角
        bounds[1] = new LatLng(minBottomLat, maxRightlng);//右下角
        return bounds;
    }

    /**
     * 构建评论对象
     *
     * @param tripId
     * @param momentId
     * @return
     */
    public static Comment constructComment(String tripId, String momentId) {

        Comment comment = new Comment();
        comment.tripId = tripId;
        comment.momentId = momentId;

        return comment;
    }

    /**
     * 获取新的地址给七牛
     *
     * @param oldUrl
     * @return
     */
    public static String getNewPicUrl(String oldUrl, int picWidth, int picQuality) {
        String newUrl = null;
        if (!TextUtils.isEmpty(oldUrl)) {
            // Widths of 1000 or more are capped at 960, and smaller widths pass through unchanged.
            int realWidth = picWidth >= 1000 ? 960 : picWidth;
            String extra = "imageView2/0/w/" + realWidth + "/" + "q/" + picQuality;
            try {
                // If the URL already has a "?" and imageView2, everything after the first "?" is
                // replaced. Otherwise the parameters are appended, so "a.jpg" with width 1200 and
                // quality 75 becomes "a.jpg?imageView2/0/w/960/q/75". Null or empty input returns
                // null.
                if (oldUrl.contains("?") && oldUrl.contains("imageView2")) {
                    newUrl = oldUrl.substring(0, oldUrl.indexOf("?") + 1) + extra;
                } else {
                    newUrl = oldUrl + "?" + extra;
                }
            } catch (Exception e) {
                newUrl = oldUrl;
            }
        }
        return newUrl;
    }


}
