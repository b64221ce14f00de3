/*
 * Mutable holder for one programme entry: every field is public and can also be reached through a
 * getter and setter pair that reads or writes it directly with no checks, so both styles of access
 * see the same state. The no-argument constructor keeps the field initialisers (totalNum 0, userId
 * "-1", isShowUpdateNum false, favClassify 0, prevue 0). The all-argument constructor overwrites
 * every field, those defaults included. The static ints name values for the entry kind, the
 * on-demand action and the favourite flag, but nothing in the class checks that a field holds one
 * of them.
 */
package com.zenveria.media.library.greendao;

public class VodRecord {

    /**
     * Two entry kinds, a record (0) and a favourite (1); being static final compile-time
     * constants, they can serve as switch case labels.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_FAV = 1;
    /**
     * Unlike the TYPE_ and FAV_TYPE_ values, the four Action_ values are static but not final, so
     * they are read at run time, cannot be used as switch case labels, and any code may reassign
     * them.
     */
    public static int Action_SINGER = 0;// 点播单集
    public static int Action_WEEK = 1;// 点播周更
    public static int Action_ALL = 2;// 完结后点播
    public static int Action_MULTI = 3;// 多节目点播
    public static final int FAV_TYPE_UNCOLLECTON = 0; //表示非收藏
    public static final int FAV_TYPE_COLLECTON = 1;//表示收藏
    /**
     * Initial value for totalNum; the all-argument constructor replaces it with whatever is
     * passed, 0 or not.
     */
    public static final int DEFAULT_TOTALNUM = 0;

    /**
     * Boxed, so it can be null, as it is after the no-argument constructor until set_id or the
     * all-argument constructor gives it a value.
     */
    public Long _id;
    public String uuid;
    public String title; //节目标题
    public String originTitle; //节目原始标题
    public String imageUrl;
    public String cid;
    public String direcotor;
    public String label;
    public String mark;
    public int type; //类型
    /**
     * 平台
     */
    public String platForm;

    /**
     * 集合标记
     */
    public int setNum;

    public int quality;  //清晰度
    public int position;
    public int duration;
    public int totalNum = DEFAULT_TOTALNUM; //集总数
    public String specialType; //展示的种类
    public int updateState; //更新状态
    public long verCode; //版本号
    public long modifytime; // 修改时间
    public String mSourceId;
    public String mSourceName;
    public boolean isShowUpdateNum = false; //是否显示括号内的更新到数， 默认不显示
    public String userId = "-1"; //用户id，未登录时为-1
    public int updateSetNum; //已更新集数
    public int favClassify = 0; //表示这条收藏属于哪个分类, 0表示默认分类
    public int prevue = 0; //是否显示子类下面的预告


    /**
     * Leaves every field at its declared initial value: reference fields other than userId start
     * as null, numeric fields as 0 and the boolean as false.
     */
    public VodRecord() {
    }

    /**
     * Takes all 27 values in field declaration order and assigns each to the field of the same
     * name. Several neighbouring parameters are ints (setNum, quality, position, duration,
     * totalNum), so a swapped pair still compiles.
     */
    public VodRecord(Long _id, String uuid, String title, String originTitle, String imageUrl, String cid,
                     String direcotor, String label, String mark, int type, String platForm, int setNum, int quality,
                     int position, int duration, int totalNum, String specialType, int updateState, long verCode,
                     long modifytime, String mSourceId, String mSourceName, boolean isShowUpdateNum, String userId,
                     int updateSetNum, int favClassify, int prevue) {
        this._id = _id;
        this.uuid = uuid;
        this.title = title;
        this.originTitle = originTitle;
        this.imageUrl = imageUrl;
        this.cid = cid;
        this.direcotor = direcotor;
        this.label = label;
        this.mark = mark;
        this.type = type;
        this.platForm = platForm;
        this.setNum = setNum;
        this.quality = quality;
        this.position = position;
        this.duration = duration;
        this.totalNum = totalNum;
        this.specialType = specialType;
        this.updateState = updateState;
        this.verCode = verCode;
        this.modifytime = modifytime;
        this.mSourceId = mSourceId;
        this.mSourceName = mSourceName;
        this.isShowUpdateNum = isShowUpdateNum;
        // Copies the argument as given, so passing null here replaces the "-1" default with null.
        this.userId = userId;
        this.updateSetNum = updateSetNum;
        this.favClassify = favClassify;
        this.prevue = prevue;
    }

    /**
     * Accessor names follow the field names as written, underscore and m prefix included (get_id,
     * getMSourceId, getIsShowUpdateNum), so code that looks a property up by name must use these
     * spellings.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDirecotor() {
        return direcotor;
    }

    public void setDirecotor(String direcotor) {
        this.direcotor = direcotor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public int getSetNum() {
        return setNum;
    }

    public void setSetNum(int setNum) {
        this.setNum = setNum;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public long getVerCode() {
        return verCode;
    }

    public void setVerCode(long verCode) {
        this.verCode = verCode;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public boolean getIsShowUpdateNum() {
        return isShowUpdateNum;
    }

    public void setIsShowUpdateNum(boolean isShowUpdateNum) {
        this.isShowUpdateNum = isShowUpdateNum;
    }


    public int getUpdateSetNum() {
        return updateSetNum;
    }

    public void setUpdateSetNum(int updateSetNum) {
        this.updateSetNum = updateSetNum;
    }


    public int getFavClassify() {
        return favClassify;
    }

    public void setFavClassify(int favClassify) {
        this.favClassify = favClassify;
    }


    public int getPrevue() {
        return prevue;
    }

    public void setPrevue(int prevue) {
        this.prevue = prevue;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getMSourceId() {
        return mSourceId;
    }

    public void setMSourceId(String mSourceId) {
        this.mSourceId = mSourceId;
    }

    public String getMSourceName() {
        return mSourceName;
    }

    public void setMSourceName(String mSourceName) {
        this.mSourceName = mSourceName;
    }
}
