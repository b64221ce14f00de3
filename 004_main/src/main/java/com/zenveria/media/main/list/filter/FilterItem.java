/*
 * Plain holder for one filter option: its display name, its link, the group it belongs to and
 * whether it is currently selected; built from JSON by the loader's parsing.
 */
package com.zenveria.media.main.list.filter;

public class FilterItem {
	private String name;
	private String link;
	private boolean selected;
	private String group;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
