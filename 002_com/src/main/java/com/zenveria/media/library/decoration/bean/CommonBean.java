/*
 * Extends BaseBean with the fields a content card uses: channel, description, images, app download
 * data, plugin requirements, social counts, category ids and an optional sport schedule. init
 * reads these from one dataList item after BaseBean has read its own fields. BeanFatory then
 * attaches the section's shared LayoutBean. filter adds a plugin-version check to the area rules,
 * and equality and hashing depend only on the value string.
 */
package com.zenveria.media.library.decoration.bean;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.utils.StringUtils;
import com.zenveria.media.library.upgrade.SmallUtil;

import org.json.JSONObject;

/**
 * 通过的数据结构
 */
public class CommonBean extends BaseBean {

    public static final int USER_ALL = 1;
    public static final int USER_VIP = 2;
    public static final int USER_NORMAL = 3;
    private String channelName;
    private String desc;
    private String subTitle;
    private int width = 0;
    private String pic;
    private String smallPic;
    private String channelId;
    private String topicNum;
    private String packageName;
    private String versionCode;
    private int prevue;
    private String iconImg;
    private String rightIcon;
    private String typeImg;
    /**
     * hasPasted is derived from img in init. pasted is a separate flag that only setPasted
     * changes.
     */
    private boolean hasPasted;
    private boolean isUpdate;
    private boolean pasted;
    private boolean downloading;
    private Runnable appDownloader;
    /**
     * appUrl and md5 start empty and are replaced in init by the "url" and "md5" keys.
     */
    private String appUrl = "";
    private String md5 = "";
    /**
     * Stays true unless setNeedShackAni changes it; init does not touch it.
     */
    private boolean needShackAni = true;
    private String tagDes;
    private String praiseNum;
    private String nickName;
    private String comment;
    private boolean moveable;
    private boolean showShadow;
    private String pluginName;
    private int pluginVersion;
    private String mark;
    private String cid;
    private String topCid;
    private String range;
    private String topicTemplate;
    private String itemLayout;
    private SportScheduleBean sportScheduleBean;
    /**
     * Set by BeanFatory to an instance shared by every bean of the same section, so a change made
     * through one bean is seen by all of them.
     */
    public LayoutBean layoutBean;

    /**
     * These placeholder values appear on the blank bean BeanFatory adds to an empty section. init
     * overwrites all four, and a missing "width" there becomes 0.
     */
    public CommonBean() {
        this.title = "abc";
        this.desc = "9.0";
        this.subTitle = "abc";
        this.width = 246;
    }

    @Override
    public Bean init(final JSONObject jsonObject) {
        super.init(jsonObject);
        this.channelName = jsonObject.optString("channelName");
        this.desc = jsonObject.optString("desc");
        this.subTitle = jsonObject.optString("subTitle");
        this.channelId = jsonObject.optString("channelId");
        this.width = jsonObject.optInt("width");
        this.pic = jsonObject.optString("pic");
        this.smallPic = jsonObject.optString("smallPic");
        // topicNum defaults to "0" rather than an empty string.
        this.topicNum = jsonObject.optString("topicNum", "0");
        this.packageName = jsonObject.optString("package");
        this.versionCode = jsonObject.optString("versionNum");
        this.prevue = jsonObject.optInt("prevue");
        this.iconImg = jsonObject.optString("leftIcon");
        this.rightIcon = jsonObject.optString("rightIcon");
        this.typeImg = jsonObject.optString("typeImg");
        this.appUrl = jsonObject.optString("url");
        this.md5 = jsonObject.optString("md5");
        this.packageName = jsonObject.optString("package");
        this.praiseNum = jsonObject.optString("praises");
        this.tagDes = jsonObject.optString("tag");
        this.nickName = jsonObject.optString("nickname");
        this.comment = jsonObject.optString("comment");
        // moveable is true only for "1". A missing key falls back to "2" and gives false.
        this.moveable = "1".equals(jsonObject.optString("moveable", "2"));
        // The shadow is on when focusShadow is "0" or missing; any other value, such as "1", turns
        // it off.
        this.showShadow = "0".equals(jsonObject.optString("focusShadow", "0"));
        this.pluginName = jsonObject.optString("pluginName");
        this.pluginVersion = StringUtils.parseInt(jsonObject.optString("pluginVersion"), 0);
        this.mark = jsonObject.optString("mark");
        this.cid = jsonObject.optString("cid");
        this.topCid = jsonObject.optString("topCid");
        this.range = jsonObject.optString("range");
        this.topicTemplate = jsonObject.optString("topicTemplate");
        this.itemLayout = jsonObject.optString("itemLayout");
        // The flag is inverted relative to the query marker: an img ending in "?pasted=1" gives
        // false, and any other img gives true. img is never null here because optString returns an
        // empty string for a missing key.
        this.hasPasted = !img.contains("pasted=1");

        // Without a schedule object, sportScheduleBean stays null, so getSportScheduleBean can
        // return null.
        if (jsonObject.has("schedule") && jsonObject.optJSONObject("schedule") != null) {
            sportScheduleBean = new SportScheduleBean(jsonObject.optJSONObject("schedule"));
        }
        return this;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelId() {
        StringUtils.parseInt(this.channelId);
        return this.channelId;
    }

    public String getDesc() {
        return desc;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getWidth() {
        return width;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(final String pic) {
        this.pic = pic;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(final String topicNum) {
        this.topicNum = topicNum;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public boolean isUpdate() {
        return this.isUpdate;
    }

    public void setUpdate(boolean isUp) {
        this.isUpdate = isUp;
    }

    public boolean isPasted() {
        return this.pasted;
    }

    public void setPasted(boolean hasPasted) {
        this.pasted = hasPasted;
    }

    /**
     * img is replaced by smallPic and width is set to 246, the same width the no-arg constructor
     * uses. The previous img is lost, and hasPasted is not recomputed.
     */
    public void changeSmallSize() {
        this.width = 246;
        this.img = this.smallPic;

    }

    public int getPrevue() {
        return this.prevue;
    }

    public String getIconImg() {
        return this.iconImg;
    }

    public String getRightIcon() {
        return this.rightIcon;
    }

    public void setIconImg(final String iconUrl) {
        this.iconImg = iconUrl;
    }

    public String getTypeImg() {
        return this.typeImg;
    }

    public boolean hasPasted() {
        return hasPasted;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public Runnable getAppDownloader() {
        return appDownloader;
    }

    public void setAppDownloader(final Runnable _appDownloader) {
        this.appDownloader = _appDownloader;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getTagDes() {
        return tagDes;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getComment() {
        return comment;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isMoveable() {
        return moveable;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setNeedShackAni(boolean needShackAni) {
        this.needShackAni = needShackAni;
    }

    public boolean isNeedShackAni() {
        return needShackAni;
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getMark() {
        return mark;
    }

    public String getTopCid() {
        return topCid;
    }

    public String getCid() {
        return cid;
    }

    public String getRange() {
        return range;
    }

    public String getTopicTemplate() {
        return topicTemplate;
    }

    public LayoutBean getLayoutBean() {
        return layoutBean;
    }

    public void setLayoutBean(LayoutBean layoutBean) {
        this.layoutBean = layoutBean;
    }

    public String getItemLayout() {
        return itemLayout;
    }

    public SportScheduleBean getSportScheduleBean() {
        return sportScheduleBean;
    }

    @Override
    public boolean filter() {
        // An item is hidden when the area rules reject it or when its required pluginVersion is
        // above the version SmallUtil reports for pluginName. For example, a required version 5
        // with version 3 installed hides the item.
        return super.filter() || getPluginVersion() > SmallUtil.getPluginVersion(ComponentContext.getContext(), getPluginName());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommonBean that = (CommonBean) o;

        // Two beans of the same class built from different items but with the same value are
        // equal. A HashSet or distinct pass therefore keeps only one of them, and hashCode follows
        // the same field to stay consistent.
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
