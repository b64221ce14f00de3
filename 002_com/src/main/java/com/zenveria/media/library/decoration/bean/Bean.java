package com.zenveria.media.library.decoration.bean;

import org.json.JSONObject;

/**
 * Bean 基类
 */
public interface Bean {

    /**
     * 初始化子类对象的成员变量
     *
     * @param jsonObject json对象
     * @return 当前实例
     */
    Bean init(JSONObject jsonObject);

    /**
     * 过滤当前bean在客户端当前版本是否可见
     *
     * @return true:不显示
     * false:显示
     */
    boolean filter();
}
