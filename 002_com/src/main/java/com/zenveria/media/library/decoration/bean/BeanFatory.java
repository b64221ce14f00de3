/*
 * Turns a section JSON object holding a "dataList" array into a list of beans of the requested
 * class, keeping only items whose filter() returns false. makeData picks the builder by class:
 * CommonBean subclasses also receive one LayoutBean built from the section object, other BaseBean
 * subclasses get item parsing only, and any other Bean type throws IllegalStateException. When no
 * item survives and the section's "shape" is 1, the default, one blank bean made by the no-arg
 * constructor is added, so the section still has something to lay out.
 */
package com.zenveria.media.library.decoration.bean;

import com.zenveria.media.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bean 工厂类
 */
public class BeanFatory {

    private static final String TAG = "BeanFatory";

    /**
     * 创建Bean对象列表
     *
     * @param clazz BeanClass
     * @return bean 对象列表
     */
    public static <B extends Bean> List<B> makeData(final JSONObject jsonObject, final Class<B> clazz) {
        List<B> tArrayList;
        // CommonBean is tested first because it extends BaseBean. With the branches swapped,
        // CommonBean classes would go to makeBaseBean and their layoutBean would stay null.
        if (CommonBean.class.isAssignableFrom(clazz)) {
            tArrayList = makeCommonBean(jsonObject, clazz);
        } else if (BaseBean.class.isAssignableFrom(clazz)) {
            tArrayList = makeBaseBean(jsonObject, clazz);
        } else {
            throw new IllegalStateException("you must create bean first");
        }
        return tArrayList;
    }

    /**
     * 创建Bean对象列表
     *
     * @param clazz BeanClass
     * @return bean 对象列表
     */
    public static <B extends Bean> List<B> makeBaseBean(final JSONObject jsonObject, final Class<B> clazz) {
        List<B> bindListData = new ArrayList<>();
        // The try surrounds the whole loop. A missing "dataList", a non-object entry, or a class
        // without an accessible no-arg constructor stops parsing at that point, keeping the items
        // already added.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                B clazzBean = (B) clazz.newInstance().init(jsonArray.getJSONObject(i));
                if (!clazzBean.filter()) {
                    bindListData.add(clazzBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bindListData.size() <= 0) {
            // For example, three items that all filter out in a section with no "shape" key give a
            // list holding one blank bean, while shape "2" gives an empty list.
            int shape = StringUtils.parseInt(jsonObject.optString("shape", "1"));
            if (1 == shape) {//列表为空且 shape 为 1 时，添加一个空的 bean
                try {
                    bindListData.add(clazz.newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bindListData;
    }

    /**
     * 创建Bean对象列表
     *
     * @param clazz BeanClass
     * @return bean 对象列表
     */
    public static <B extends Bean> List<B> makeCommonBean(final JSONObject jsonObject, final Class<B> clazz) {
        List<B> bindListData = new ArrayList<>();
        // The layout is built from the section object, not from each item. The single instance is
        // shared by every bean in the list, including the placeholder.
        LayoutBean layoutBean = new LayoutBean(jsonObject);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                CommonBean clazzBean = (CommonBean) clazz.newInstance().init(jsonArray.getJSONObject(i));
                clazzBean.setLayoutBean(layoutBean);
                if (!clazzBean.filter()) {
                    bindListData.add((B) clazzBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bindListData.size() <= 0) {
            int shape = StringUtils.parseInt(jsonObject.optString("shape", "1"));
            if (1 == shape) {//列表为空且 shape 为 1 时，添加一个空的 bean
                try {
                    bindListData.add(clazz.newInstance());
                    ((CommonBean) bindListData.get(0)).setLayoutBean(layoutBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bindListData;
    }
}
