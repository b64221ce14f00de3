/*
 * Shows a disclaimer screen whose title and text are fetched from the server. loadDeclare sets the
 * header, then runs a task through ThreadManager that builds the URL from the configured VOD
 * server address, downloads the response and hands it to HandlerUtils.runUITask. That task reads
 * the "data" object's title and content into the views. An empty response only logs, and a JSON
 * error only prints its stack trace; in both cases the text views stay unchanged.
 */
package com.zenveria.media.main.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.remote.server.ServerConfigEntity;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSettingDeclareActivity extends BaseActivity {

    // 控件
    private TextView titleView;
    private RelativeLayout backLayout;
    private TextView declareTitle, declareContent;

    // 数据
    private String titleValue = "";
    /**
     * Hold the parsed disclaimer; contentValue is rewritten in place by the replacements below
     * before it is displayed.
     */
    private String contentValue = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_declare);
        initViews();
        // The fetch starts before the listeners are set, and its result is applied later, when the
        // posted task runs.
        loadDeclare();
        initListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.setting_title).findViewById(R.id.txt_basetitle_title);
        backLayout = (RelativeLayout) findViewById(R.id.image_base_back_rl);
        declareTitle = (TextView) findViewById(R.id.declare_txt_title);
        declareContent = (TextView) findViewById(R.id.declare_txt_content);
    }

    /**
     * 拉取免责声明
     */
    private void loadDeclare() {
        // 标题
        titleView.setText("示例免责声明");

        // 内容
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The endpoint is the server base from ServerConfigEntity followed by a fixed
                // path.
                String url = String.format("%s/xwys-api/disclaimer.dat", ServerConfigEntity.getInstance(MineSettingDeclareActivity.this).getServerVod());
                LogUtil.v("Dev_MineSettingDeclareActivity", "url = " + url);
                // 获取内容
                final String json = HttpHelper.getJsonContent(url);
                LogUtil.v("Dev_MineSettingDeclareActivity", "json = " + json);
                // 加载
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(json)) {
                            LogUtil.v("Dev_MineSettingDeclareActivity", "requestUpgrade = Fail");
                        } else {
                            try {
                                // Expects a top-level object holding a "data" object; a missing
                                // title or content field becomes an empty string through
                                // optString.
                                JSONObject dataJsonObj = new JSONObject(json).getJSONObject("data");
                                if (dataJsonObj == null) {
                                    LogUtil.v("Dev_MineSettingDeclareActivity", "requestUpgrade = Fail");
                                } else {
                                    titleValue = dataJsonObj.optString("title", "");
                                    contentValue = dataJsonObj.optString("content", "");
                                    LogUtil.v("Dev_MineSettingDeclareActivity", "requestUpgrade = Success");
                                    // "&nbsp;" becomes a full-width space and "<br>" a newline;
                                    // any other markup stays as literal text.
                                    if (contentValue.contains("&nbsp;")) {
                                        contentValue = contentValue.replace("&nbsp;", "　");
                                    }
                                    if (contentValue.contains("<br>")) {
                                        contentValue = contentValue.replace("<br>", "\n");
                                    }
                                    declareTitle.setText(titleValue);
                                    declareContent.setText(contentValue);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // 退出
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
