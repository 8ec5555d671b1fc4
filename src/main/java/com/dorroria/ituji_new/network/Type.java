package com.dorroria.ituji_new.network;

/**
 * HttpFactory matches these constants by identity and sends their names as the request type
 * string. Renaming a constant changes the string that callbacks receive. PERSONAL, MESSAGE,
 * SENDMESSAGE and nearbyGroup have no path in getPath.
 */
public enum Type {
	
	COMMENTLIST,SNSLOGIN,LIKE,COMMENT,LOGIN,PERSONAL,FOLLOWLIST,FANLIST,COMMENTMOMENT,MESSAGE,SENDMESSAGE,SEARCHTRIPBYTRIPID,
	COMMENTLIST1,

	//群组
	CreateGroup,EditGroup,CommentActivity,GetActivityDetail,SurroundingActivity,ExitActivity,JoinGroup,likeGroup,PersonalGroup,
	
	NearbyUser,NearbyTravelGuides,PushMessage,nearbyGroup,UpdateUserLocationInfo,
	//融云
	getRongYToken,getRYFriends,ActiveDevice,getWalkingRoute,
	//推荐页接口
	HomeRecommendInfo,
	recommendTripList,
	//首页获取动态接口
	getDynamicInfo,

	//获取通知列表
	getNotificationInfo,

	//获取轨迹日志列表
	getPhpMomentList,

	//获取车手排名
	getRiderRank,

	//获取车队列表
	getRiderTeamList,

	//获取全国省份信息
	getAllProvinceInfo,

	//创建车队交互
	CreateTeam,

	//获取车队详情
	GetRiderTeamDetail,

	//申请加入车队
	JoinTeam,

	//退出车队
	quitTeam,

	//编辑车队
	EditRiderTeam,

	//处理加入请求
	disposeJoin,

	//退出登录
	quitLogin,

	//群聊信息
	getGroupChatInfo,

	//查看曲程历史记录
	getUserHistoryTravel,

	//获取曲程列表
	getUserTravelGuides,

	//删除轨迹历史记录
	deleteHistoryRecord,

	//获取个人信息
	getPhpUserInfo,

	//车队查找
	searchRiderTeam,

	//用户所在车队
	userCyclingTeam,

	//个人轨迹
	userHistoryTrackData,

	//个人曲程
	personalTripList,

	//关注
	focusAction,

	//回复曲程评论
	replyTripComment,

	//回复瞬间评论
	replyMomentComment,

	//收藏的曲程
	tripCollectionList,

	//选择轨迹封面
	setTripCoverImg,

	//综合搜索
	searchAllInfo,

	//重设密码
	sendResetPasswordLink,
	//获取私聊用户信息
	getChatPersonInfo,
	//获取群聊信息
	getChatGroupInfo,
}
