/*
 * Builds a settings screen, or an about screen when the "type" extra holds any other value, and
 * fills its rows from a fixed title array and from stored preferences: the skip switch, the
 * default quality (1 to 3) and the cache folder size. onCreate must run initViews before initData
 * and initListeners, because both use the fields it looks up. Tapping the quality, clear-cache or
 * city row builds a bottom popup on the first tap and toggles it on later taps. Each of the three
 * popups darkens the shared shade view while it shows and clears it on dismiss. Clearing the cache
 * reports back through messageHandler after a one-second delay. The city popup reads provinces and
 * cities from an XML asset into provinces and cityMap, which feed two linked pickers.
 */
package com.zenveria.media.main.mine.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.remote.util.PreferenceUtil;
import com.zenveria.media.library.util.MediaPerference;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.util.CacheUtils;
import com.zenveria.media.main.mine.model.AreaXmlHandler;
import com.zenveria.media.main.mine.model.CityModel;
import com.zenveria.media.main.mine.model.ProvinceModel;
import com.zenveria.media.main.widget.NumberPickerView;
import com.zenveria.media.main.widget.SwitchView;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 个人 - 设置
 */
public class MineSettingActivity extends BaseActivity implements NumberPickerView.OnValueChangedListener {

    /**
     * Message codes sent from the clear-cache confirm button to messageHandler; both hide the
     * loading animation, and only success also resets the size label.
     */
    private static final int CLEAR_DATA_SUCCESS = 1;
    private static final int CLEAR_DATA_FAIL = 2;

    // 控件
    private TextView titleView;
    /**
     * Right-hand label of the clear-cache row; it shows the formatted cache size and is reset to
     * "0.0KB" after a successful clear.
     */
    private TextView cacheSizeText;
    /**
     * Right-hand label of the quality row; it shows qualityNames[quality - 1] for a stored quality
     * from 1 to 3.
     */
    private TextView qualityText;
    /**
     * Toggle in the skip row; its state is written to MediaPerference on every click.
     */
    private SwitchView skipSwitch;
    /**
     * Overlay whose background is set to translucent black while a popup shows and back to fully
     * transparent when that popup is dismissed.
     */
    private TextView shadeView;
    /**
     * Check marks inside the quality popup; setQuality looks them up again from the popup view on
     * every call, so they stay null until the popup is first opened.
     */
    private ImageView qualityLow, qualityHigh, qualityXHigh;
    private ImageView backButton;
    private RelativeLayout backLayout;
    private ImageView declareArrow, aboutArrow;
    private LoadingView loadingView;
    /**
     * Containers for the two screen modes; initData makes only one of them visible, chosen by
     * settingType.
     */
    private RelativeLayout settingLayout, aboutLayout;
    private TextView joinText;

    /**
     * Created with the city popup; the province picker drives the city picker's content through
     * onValueChange.
     */
    private NumberPickerView provincePicker, cityPicker;

    // 弹窗
    private PopupWindow qualityPopup, clearPopup, cityPopup;

    // 数据
    private String[] qualityNames = new String[]{"标清 270P", "高清 480P", "超清 720P"};
    /**
     * Screen mode taken from the "type" extra; the default value selects the settings layout and
     * any other value selects the about layout.
     */
    private String settingType = "activity_setting";

    /**
     * Title views of the nine rows, filled in initViews in the same order as itemTitles, so index
     * i receives itemTitles[i].
     */
    private TextView[] itemTexts = new TextView[9];
    private String[] itemTitles = new String[]{"消息通知", "跳过片头片尾",
            "默认清晰度", "自动换源", "省份设置", "清除缓存",
            "免责声明", "关于示例视频", "加入示例视频官方群"};

    /**
     * Province names in asset order; set by loadProvinceData and passed to the province picker.
     */
    protected String[] provinces;
    /**
     * City names keyed by province name; a province with no entry gets a single empty item in
     * updateCityPicker.
     */
    protected Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Set to the first province and city when the asset loads; currentProvince is then overwritten
     * with the picker's value each time the city list is refreshed.
     */
    protected String currentProvince;
    protected String currentCity;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        // Order matters: initData and initListeners both use the views that initViews assigns.
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Every row includes the same item layout, so each title is found by locating the row
        // first and then the shared inner title id.
        titleView = (TextView) findViewById(R.id.setting_title).findViewById(R.id.txt_basetitle_title);
        itemTexts[0] = (TextView) findViewById(R.id.setting_item_message).findViewById(R.id.setting_item_txt_title);
        itemTexts[1] = (TextView) findViewById(R.id.setting_item_skip).findViewById(R.id.setting_item_txt_title);
        itemTexts[2] = (TextView) findViewById(R.id.setting_item_quality).findViewById(R.id.setting_item_txt_title);
        itemTexts[3] = (TextView) findViewById(R.id.setting_item_source).findViewById(R.id.setting_item_txt_title);
        itemTexts[4] = (TextView) findViewById(R.id.setting_item_city).findViewById(R.id.setting_item_txt_title);
        itemTexts[5] = (TextView) findViewById(R.id.setting_item_clear_data).findViewById(R.id.setting_item_txt_title);
        itemTexts[6] = (TextView) findViewById(R.id.setting_item_declare).findViewById(R.id.setting_item_txt_title);
        itemTexts[7] = (TextView) findViewById(R.id.setting_item_about).findViewById(R.id.setting_item_txt_title);
        itemTexts[8] = (TextView) findViewById(R.id.setting_item_join).findViewById(R.id.setting_item_txt_title);

        // The right-hand text and the toggle come from the same shared row layout; only the rows
        // that use them are looked up.
        cacheSizeText = (TextView) findViewById(R.id.setting_item_clear_data).findViewById(R.id.setting_item_txt_right);
        qualityText = (TextView) findViewById(R.id.setting_item_quality).findViewById(R.id.setting_item_txt_right);
        skipSwitch = (SwitchView) findViewById(R.id.setting_item_skip).findViewById(R.id.setting_item_toggle);

        shadeView = (TextView) findViewById(R.id.setting_shade);
        backButton = (ImageView) findViewById(R.id.image_base_back);
        backLayout = (RelativeLayout) findViewById(R.id.image_base_back_rl);

        declareArrow = (ImageView) findViewById(R.id.setting_item_declare).findViewById(R.id.setting_item_image_right_arrow);
        aboutArrow = (ImageView) findViewById(R.id.setting_item_about).findViewById(R.id.setting_item_image_right_arrow);
        loadingView = (LoadingView) findViewById(R.id.setting_loading);
        joinText = (TextView) findViewById(R.id.setting_item_join).findViewById(R.id.setting_item_txt_right);
        settingLayout = (RelativeLayout) findViewById(R.id.setting_rl_setting);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_rl_about_us);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取类型
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            settingType = getIntent().getExtras().getString("type");
        }
        // Only the matching container is made visible here; the other one keeps whatever
        // visibility the layout file declares.
        if (settingType.equals("activity_setting")) {
            settingLayout.setVisibility(View.VISIBLE);
            titleView.setText("设置");
        } else {
            aboutLayout.setVisibility(View.VISIBLE);
            titleView.setText("关于我们");
        }

        // 官方群号
        joinText.setText("100000000");
        // Shown in blue and made selectable so the number can be copied from the row.
        joinText.setVisibility(View.VISIBLE);
        joinText.setTextColor(Color.parseColor("#013dff"));
        joinText.setTextIsSelectable(true);

        // 内容赋值
        cacheSizeText.setText("0.0KB"); // 初始为0
        // Depends on itemTexts and itemTitles both holding nine entries in matching order.
        for (int i = 0; i < itemTexts.length; i++) {
            itemTexts[i].setText(itemTitles[i]);
        }
        // The shared row layout's right-hand widgets are turned on only for the rows that use
        // them.
        cacheSizeText.setVisibility(View.VISIBLE);
        qualityText.setVisibility(View.VISIBLE);
        skipSwitch.setVisibility(View.VISIBLE);
        declareArrow.setVisibility(View.VISIBLE);
        aboutArrow.setVisibility(View.VISIBLE);
        LogUtil.v("Dev MineSetting SKIP_START_END = " + MediaPerference.isSkip());
        // Sets the switch to match the stored skip flag.
        if (!MediaPerference.isSkip()) {
            skipSwitch.setOpened(false);
        } else {
            skipSwitch.setOpened(true);
        }
        // Stored quality defaults to 2 when unset. For example, 2 shows qualityNames[1], "高清
        // 480P". Any value outside 1 to 3 leaves the label unchanged.
        switch (PreferenceUtil.getInt("default_quality", 2)) {
            case 1:
                qualityText.setText(qualityNames[0]);
                break;
            case 2:
                qualityText.setText(qualityNames[1]);
                break;
            case 3:
                qualityText.setText(qualityNames[2]);
                break;
            default:
                break;
        }

        // 获得文件夹大小
        File file = new File(getCacheDir().getPath());
        LogUtil.v("Dev Mine getCacheDir().getPath() = " + getCacheDir().getPath());
        try {
            cacheSizeText.setText(CacheUtils.getFormattedSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // 画质选择弹窗
        findViewById(R.id.setting_item_quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityPopup(findViewById(R.id.setting_item_quality));
            }
        });

        // 清除缓存弹窗
        findViewById(R.id.setting_item_clear_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDataPopup(findViewById(R.id.setting_item_clear_data));
            }
        });

        // 城市选择弹窗
        findViewById(R.id.setting_item_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPopup(findViewById(R.id.setting_item_city));
            }
        });

        // 免责声明
        findViewById(R.id.setting_item_declare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineSettingActivity.this, MineSettingDeclareActivity.class);
                startActivity(intent);
            }
        });

        // 关于我们
        findViewById(R.id.setting_item_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineSettingActivity.this, MineSettingAboutActivity.class);
                startActivity(intent);
            }
        });

        // 返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 自动跳过开关
        skipSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves skipSwitch.isOpened() as the skip flag on each click; initData reads it
                // back the next time the screen opens.
                MediaPerference.putIsSkip(skipSwitch.isOpened());
            }
        });
    }

    /**
     * 设置清晰度
     */
    private void setQuality(View qualityView, int quality) {
        // The check marks are looked up in the given popup view, because that view exists only
        // after showQualityPopup inflates it.
        qualityLow = (ImageView) qualityView.findViewById(R.id.quality_image_low);
        qualityHigh = (ImageView) qualityView.findViewById(R.id.quality_image_high);
        qualityXHigh = (ImageView) qualityView.findViewById(R.id.quality_image_xhigh);
        // Each valid level shows only its own check mark, saves the level under "default_quality"
        // and updates the row label. For example, 3 shows the extra-high mark and sets
        // qualityNames[2]. Any other value changes nothing.
        switch (quality) {
            case 1:
                qualityLow.setVisibility(View.VISIBLE);
                qualityHigh.setVisibility(View.GONE);
                qualityXHigh.setVisibility(View.GONE);
                PreferenceUtil.putInt("default_quality", 1);
                qualityText.setText(qualityNames[0]);
                break;
            case 2:
                qualityLow.setVisibility(View.GONE);
                qualityHigh.setVisibility(View.VISIBLE);
                qualityXHigh.setVisibility(View.GONE);
                PreferenceUtil.putInt("default_quality", 2);
                qualityText.setText(qualityNames[1]);
                break;
            case 3:
                qualityLow.setVisibility(View.GONE);
                qualityHigh.setVisibility(View.GONE);
                qualityXHigh.setVisibility(View.VISIBLE);
                PreferenceUtil.putInt("default_quality", 3);
                qualityText.setText(qualityNames[2]);
                break;
            default:
                break;
        }
    }

    /**
     * 画质选择弹窗
     */
    private void showQualityPopup(View parentView) {
        // The first tap builds the popup once, marking the stored level; later taps reuse it,
        // dismissing it when it is showing and reshowing it otherwise.
        if (qualityPopup == null) {
            View qualityView = LayoutInflater.from(this).inflate(R.layout.popwindow_mine_quality, null);
            setQuality(qualityView, PreferenceUtil.getInt("default_quality", 2));

            // 标清
            qualityView.findViewById(R.id.quality_rl_low).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listeners capture qualityView, write the chosen level through
                    // setQuality and then close the popup.
                    setQuality(qualityView, 1);
                    qualityPopup.dismiss();
                }
            });
            // 高清
            qualityView.findViewById(R.id.quality_rl_high).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setQuality(qualityView, 2);
                    qualityPopup.dismiss();
                }
            });
            // 超清
            qualityView.findViewById(R.id.quality_rl_xhigh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setQuality(qualityView, 3);
                    qualityPopup.dismiss();
                }
            });

            qualityPopup = new PopupWindow(qualityView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The shade is darkened before the popup shows and cleared by the dismiss listener,
            // which keeps the overlay in step with the popup.
            shadeView.setBackgroundColor(Color.parseColor("#33000000"));
            qualityPopup.setOutsideTouchable(true);
            qualityPopup.setFocusable(true);
            qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shadeView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            });
            // Shown at the bottom of the window, offset by 24 units scaled through
            // ScreenParameter.
            qualityPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, ScreenParameter.getFitWidth(this, 24));
        } else {
            if (qualityPopup.isShowing()) {
                qualityPopup.dismiss();
            } else {
                // The shade has to be darkened again on each reshow because the dismiss listener
                // cleared it.
                shadeView.setBackgroundColor(Color.parseColor("#33000000"));
                qualityPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, ScreenParameter.getFitWidth(this, 24));
            }
        }
    }

    /**
     * 清除缓存弹窗
     */
    private void showClearDataPopup(View parentView) {
        if (clearPopup == null) {
            View clearDataView = LayoutInflater.from(MineSettingActivity.this).inflate(R.layout.popwindow_mine_clear_data, null);
            clearDataView.findViewById(R.id.clear_data_txt_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clearPopup.isShowing()) {
                        clearPopup.dismiss();
                    }
                    // what is set to success only if both clear calls return without throwing;
                    // otherwise it is set to the failure code.
                    Message message = new Message();
                    // Confirm closes the popup, starts the loading animation and clears the
                    // internal and external caches inside this click handler.
                    loadingView.showLoadingAnimator();
                    try {
                        CacheUtils.clearCache(getApplicationContext());
                        CacheUtils.clearExternalCache(getApplicationContext());
                        message.what = CLEAR_DATA_SUCCESS;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = CLEAR_DATA_FAIL;
                    }
                    // The result is delivered one second later whether or not clearing threw, so
                    // the loading animation stays visible at least that long and messageHandler
                    // hides it in both cases.
                    messageHandler.sendMessageDelayed(message, 1000L);
                }
            });
            clearDataView.findViewById(R.id.clear_data_txt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clearPopup.isShowing()) {
                        clearPopup.dismiss();
                    }
                }
            });

            clearPopup = new PopupWindow(clearDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shadeView.setBackgroundColor(Color.parseColor("#33000000"));
            clearPopup.setOutsideTouchable(true);
            clearPopup.setFocusable(true);
            clearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shadeView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            });
            clearPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, ScreenParameter.getFitWidth(this, 24));
        } else {
            // Same toggle as the quality popup: a tap while it is showing closes it, and a later
            // tap reshows it with the shade darkened.
            if (clearPopup.isShowing()) {
                clearPopup.dismiss();
            } else {
                shadeView.setBackgroundColor(Color.parseColor("#33000000"));
                clearPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, ScreenParameter.getFitWidth(this, 24));
            }
        }
    }

    /**
     * 城市选择弹窗
     */
    private void showCityPopup(View parentView) {
        // Built on the first tap: the asset is parsed, the province picker receives all province
        // names and the city picker is filled for the province the picker starts on.
        if (cityPopup == null) {
            View categoryView = LayoutInflater.from(MineSettingActivity.this).inflate(R.layout.popwindow_mine_city_choose, null);

            // Must run before setContent, because provinces stays null until the asset has been
            // parsed.
            loadProvinceData();
            provincePicker = (NumberPickerView) categoryView.findViewById(R.id.id_province);
            // Both pickers report to this activity, but onValueChange reacts only to the province
            // picker.
            provincePicker.setOnValueChangedListener(this);
            provincePicker.setContent(provinces);
            cityPicker = (NumberPickerView) categoryView.findViewById(R.id.id_city);
            cityPicker.setOnValueChangedListener(this);

            categoryView.findViewById(R.id.city_txt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cityPopup.dismiss();
                }
            });

            // Fills the city picker for the starting province before the popup is shown.
            updateCityPicker();

            cityPopup = new PopupWindow(categoryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shadeView.setBackgroundColor(Color.parseColor("#33000000"));
            cityPopup.setOutsideTouchable(true);
            cityPopup.setFocusable(true);
            cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shadeView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            });
            cityPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, ScreenParameter.getFitWidth(this, 24));
        } else {
            if (cityPopup.isShowing()) {
                cityPopup.dismiss();
            } else {
                shadeView.setBackgroundColor(Color.parseColor("#33000000"));
                cityPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, ScreenParameter.getFitWidth(this, 24));
            }
        }
    }

    /**
     * Parses assets/province_data.xml with AreaXmlHandler and records the first province and its
     * first city as current. It then builds provinces and cityMap from every province in order.
     * Any error while opening, parsing or building is caught and printed, so the fields keep
     * whatever was set before the error.
     */
    protected void loadProvinceData() {
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            AreaXmlHandler xmlParserHandler = new AreaXmlHandler();
            parser.parse(input, xmlParserHandler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = xmlParserHandler.getProvinces();
            if (provinceList != null && !provinceList.isEmpty()) {
                currentProvince = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    currentCity = cityList.get(0).getName();
                }
            }
            provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cities = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cities[j] = cityList.get(j).getName();
                }
                // Keyed by province name, so a repeated name keeps the city list of its last
                // occurrence.
                cityMap.put(provinceList.get(i).getName(), cities);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the province the picker now shows, looks up its cities and replaces the city picker's
     * content. A name with no entry gets a one-item list holding an empty string, so setContent
     * never receives a null array.
     */
    private void updateCityPicker() {
        currentProvince = provincePicker.getContentByCurrValue();
        String[] cities = cityMap.get(currentProvince);
        if (cities == null) {
            cities = new String[]{
                    ""
            };
        }
        cityPicker.setContent(cities);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Only province changes refresh the city list; changes to the city picker are ignored
        // here.
        if (picker == provincePicker) {
            LogUtil.v("onValueChange");
            updateCityPicker();
        }
    }

    // UI控制
    private Handler messageHandler = new Handler() {
        // Created as a field while the activity is built on the main thread, so messages from the
        // confirm button are handled on that thread; both outcomes hide the loading animation, but
        // only success resets the size label.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_DATA_SUCCESS:
                    loadingView.hideLoadingAnimator();
                    cacheSizeText.setText("0.0KB");
                    break;
                case CLEAR_DATA_FAIL:
                    loadingView.hideLoadingAnimator();
                    break;
                default:
                    break;
            }
        }
    };
}
