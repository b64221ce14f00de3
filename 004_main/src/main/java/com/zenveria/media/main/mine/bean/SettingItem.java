package com.zenveria.media.main.mine.bean;

/**
 * A setting row's current value; ToggleButton reads a Boolean from it when it is the view's tag.
 */
public class SettingItem {
    public Object value;
}
