/*
 * Holds process-wide values that screens and helpers share. It has mutable static fields for the
 * current trip, its route, moments, group and competition, and constant strings used as broadcast
 * Intent actions and preference or extra keys. It also has integer request and message codes.
 * Every field is static, so each class in the process reads and writes the same copy. Object
 * fields start as null and numbers as zero until some code assigns them. The uploader in this
 * document uses UPLOAD_TRIP_STATE_UPLOADING and UPLOAD_MOMENT_STATE_UPLOADING as its broadcast
 * actions.
 */
package com.dorroria.ituji_new.tool;

import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.MomentUserInfo;
import com.dorroria.ituji_new.domain.Track;

import java.util.List;

/**
 * Has no instance state: every member is static and is reached as Configs.NAME.
 */
public class Configs {
	/**
	 * Mutable shared counter: any writer changes it for every reader, and it is not reset here.
	 */
	public static int countstr = 0;// 行程的第几个点,默认0
	public static String tripid;
	/**
	 * Stays null until assigned, so readers must check for null before using it.
	 */
	public static String temptripid;//用于保存后产生的新的行程ID
	public static String picpath;
	public static String voicePath;
	/**
	 * Mutable shared int that starts at 0 and is reset only by whatever code writes it.
	 */
	public static int recordtime = 0;//录音的时间
	public static int check = 0;
	public static final String logoutAction = "logoutAction";
	public static final String enterMytrip = "enterMytrip";
	public static final String SPLASHSWITCH = "splashswitch";
	public static final String SPLASHPIC = "splashPic";
	public static final String GETRONGYUNTOKEN = "getRongyunToken";
	// 关闭线程的Action
	public static final String KILL_THRED = "kill_thred";
	// 开启自动上传离线gps数据的线程
	public static final String START_AUTO_UPLOAD_TRIP_DATA = "start_auto_upload_trip_data";
	// 刷新当前行程
	public static final String MANUAL_REFRESH_TRIP = "manual_refresh_trip";
	/** 刷新消息列表 **/
	public static final String REFRESH_MESSAGE_LIST = "refresh_message_list";
	
	/**活动广播的Action**/
	public static final String CREATE_ACTIVITY = "CREATE_ACTIVITY_BROADCAST";
	public static final String EDIT_ACTIVITY = "EDIT_ACTIVITY_BROADCAST";
	public static final String JOIN_ACTIVITY = "JOIN_ACTIVITY_BROADCAST";
	public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";//结束活动
	public static final String EXIST_ACTIVITY = "exist_activity";
	public static final String FINISH_CURRENT_TRIP = "finish_current_trip";
	
	/**行程广播的Action**/
	public static final String EDIT_TRIP = "EDIT_TRIP_BROADCAST";
	public static final String DETELE_TRIP = "DETELE_TRIP_BROADCAST";
	public static final String LOAD_TRIP_COMMENT = "LOAD_TRIP_COMMENT";
	public static final String FIND_RANK_CACHE = "find_rank_cache";
	public static final String SAVE_INSURANCE_NAME = "refresh_message_list";
	
	/**
	 * Null until a screen assigns a list, so every reader must check for null before iterating.
	 */
	public static List<GroupMember> members = null;
	public static String startlocstr;
	public static String locstr;
	public static String starttriptime;
	public static String tripicon;//用于保存行程图片icon
	public static String coordate;
	/**
	 * Unlike the string fields, this is a mutable StringBuffer. It stays null until assigned, and
	 * appends through it are seen by every holder of the same buffer.
	 */
	public static StringBuffer paths;
	/**
	 * Kept in two forms: a double here and an int in lengthstrs below, each written separately.
	 */
	public static double lengthstr;
	public static int lengthstrs;
	public static List<Moment> moments = null;
	public static int serverTripType = 0;
	public static String startPointInfo = null;
	public static String endPointInfo = null;
	public static String wayPoints = null;
	public static ClassicRoute classicRoute = null;
	public static List<MPHPMoment> mphpMoments = null;
	public static int time;//用于行程结束的时候time
	public static double speed;
	public static float largestSpeed;
	public static String groupInfo_string = null;
	public static Track track = null;
	public static final String DETELE_MOMENT = "DETELE_MOMENT";
	public static final String EDIT_MOMENT = "EDIT_MOMENT";
	//是否是第一次查看新人指导的视频
	public static final String IS_FIRST_SEE_VIDEO = "is_first_see_video";
	
	/**
	 * Its value 10232 differs from ALBUM_REQUEST_CODE (10231) and CAMERA_REQUEST_CODE (1023), so a
	 * result handler can tell all three apart.
	 */
	public static final int SKIP_TO_MOMENT_INFO = 10232;
	//更新语音开关的广播
	public static final String UPDATE_VOICE_BROADCAST = "com.dorroria.ituji_new.update_voice_broadcast";
	public static final String UPDATE_LOCAL_DISTANCE = "update_local_distance";
	//gps状态发生改变
	public static final String UPDATE_GPS_STATE = "update_gps_state";
	//更新当前的点赞数
	public static final String UPDATE_LAUD_STATE = "update_laud_state";
	//更新当前的点赞详情
	public static List<MomentUserInfo> laudMembers;
	public static final String UPDATE_REPLY_ITEM = "update_reply_item";
	//关注信息
	public static final String SUBSCRIBE_INFORM = "subscribeInform";
	//评论信息
	public static final String COMMENT_INFORM = "commentInform";
	//加入我的俱乐部通知
	public static final String CLUB_INFORM = "clubInform";
	//广播更新优惠券状态
	public static final String UPDATE_COUPON_STATE = "update_coupon_state";
	//更新个人的中心fans count
	public static final String DELETE_RIDER_PERSON_CENTER_FANS_COUNT = "delete_rider_person_center_fans_count";
	public static final String ADD_RIDER_PERSON_CENTER_FANS_COUNT = "add_rider_person_center_fans_count";
	public static final String UPDATE_RIDER_PERSON_CENTER = "update_rider_person_center";
	public static final String CHANGE_FOLDER_SUCCESS= "CHANGE_FOLDER_SUCCESS";
	public static final String IS_FIND_CLUB_NEW = "is_find_club_new";
	public static final String SYSTEM_RECORD = "systemRecord";
	//开始行程广播
	public static final String UPDATE_RIDER_RUN = "update_rider_run";
	//暂停行程广播
	public static final String UPDATE_RIDER_PAUSE = "update_rider_pause";
	public static final String UPDATE_RIDER_SEARCH_GPS = "update_rider_search_gps";
	public static final String UPDATE_RIDER_GPS_CLOSE = "update_rider_gps_close";
	
	public static final String UPDATE_RIDER_TEAM_LIST = "UPDATE_RIDER_TEAM_LIST";
	/**
	 * Static and unset by default; it holds whatever value was last assigned to it.
	 */
	public static String IMEI;
	/** 是否有消息 **/
	public static final String IS_HAS_MESSAGE = "is_has_message";
	/** 清除首页轮询的数据 **/
	public static final String RESET_HOME_CYCLE_DATA = "RESET_HOME_CYCLE_DATA";
	/** 清除所有位置的标识  **/
	public static final String CLEAR_ALL_LOC_MARKERS = "clear_all_loc_markers";
	/** 更新位置的标识  **/
	public static final String UPDATE_ALL_LOC_MARKERS = "update_all_loc_markers";
	/** 定时刷新所有的标尺位置  **/
	public static final String INTERVAL_REFRESH_MARKER_LOC = "interval_refresh_marker_loc";
	/** 上传moment状态改变的广播 **/
	public static final String UPLOAD_MOMENT_STATE_UPLOADING = "upload_moment_state_uploading";
	/** 上传trip状态改变的广播 **/
	public static final String UPLOAD_TRIP_STATE_UPLOADING = "upload_trip_state_uploading";
	
	//活动类型,活动名称,路线规划,开始时间,结束时间,活动说明,活动强度,联系电话
	public static final String [] orgnizeActivityStrings = {"活动类型","活动名称","路线规划","开始时间","结束时间","活动说明","活动强度","联系电话"};
	//跳转到行程 map 页面（主界面 Tab）的通知
	public static final String setMainTripIcon = "setMainTripIcon";
	public static final String FINISHCURRENTPAGE = "finishcurrentpage";
	/** 赛事:队伍列表刷新 **/
	public static final String REFRESHMYCOMPETITIONTEAMLIST ="refreshmycompetitionteamlist";
	//赛事:队伍信息刷新
	public static final String REFRESHMYCOMPETITIONTEAMDETAIL = "refreshmycompetitionteamdetail";
	/** 是否可以编辑trip  **/
	public static boolean isTripCanEdit = false;
	
	/**给赛事相关页面的通知信息*/
	public static final String TEAMSELECTED = "teamSelected";
	
	//关于支付路径
	public static final String pay_suffix = "/api/public/index.php/chargeInfo";
	
	/**
	 * The four codes 300001 to 300004 are consecutive and distinct, so one switch on a message
	 * code can separate them.
	 */
	public static final int create_gps_success = 300001;
	public static final int upload_gps_success = 300002;
	public static final int upload_gps_fail = 300003;
	public static final int get_walk_route = 300004;
	//路线段的序号
	public static int segementNumber = 0;
	public static final String COMPETITION_PAY_SUCCESS = "competition_pay_success";
	
	/**
	 * The camera and album codes differ (1023 and 10231), so one onActivityResult can tell them
	 * apart.
	 */
	public static final int ALBUM_REQUEST_CODE = 10231;
	public static final int CAMERA_REQUEST_CODE = 1023;
	/**
	 * The values 5001 and 5002 sit apart from the camera, album and moment codes, so they do not
	 * clash in one result switch.
	 */
	public static final int requestCode = 5001;
	public static final int resultCode = 5002; 
	public static String lat;
	public static String loc;

	/**
	 * Code 201 is separate from the 300001 to 300004 group.
	 */
	public static final int BaiDu_location_success = 201;
	public static double largestAltitude;
	//当前赛事信息
	public static CompetitionInfo info = null;
}
