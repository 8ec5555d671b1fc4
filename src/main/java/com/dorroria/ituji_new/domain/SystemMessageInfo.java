package com.dorroria.ituji_new.domain;

/**
 * @function: 系统消息
 */
public class SystemMessageInfo extends JsonParseObject {
    /**
     * The meaning of id and subType depends on type, as the field notes set out.
     */
    public class PushInfo extends JsonParseObject{
        public int type;            //1、财富值 2、组织新闻 3、机器人 4、关注的组织新建了活动 5、好友上传了行迹
        public int subType;         //如果type为2，则表示组织新闻时信息类型，1、为所有人；2、为所属组织成员；3、为所有人和所属组织
        public String id;           //为消息所要显示的id，当type=2时为组织id,当type=3时为组织活动id,当推送种类为4或5时，为车队id
        private String uid;         //推送类型为5时 好友的id， 对其他类型无效
    }

    public String title;
    public String desc;
    public String imageUrl;
    public String time;
    public String extra;        //额外信息 extra可为空 当type=1时 extra为财富值数目 当type=2时extra为组织新闻详情URL
}
