/*
 * Plain holder for one video entry in a listing, filled field by field from a JSON object's title,
 * tag, img, uuid, cid and icon strings.
 */
package com.zenveria.media.main.list.filter;

public class VideoItem {
	private String img;// 视频图片链接地址
	private String title;// 视频标题
	private String tag;
	private String icon;// 视频图标地址
	private String uuid;
	private String cid;
	/**
	 * Starts at 0; the loader's parsing code never sets it.
	 */
	private int position = 0;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
