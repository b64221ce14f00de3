/*
 * Builds the About screen: the installed version name, the result of an upgrade check, and a
 * hidden entry into PluginVersionActivity. initData creates an UpdateManager with this activity as
 * its callback and requests upgrade info; the answer arrives through onSuccess or onFailure, which
 * rewrite the two version labels and the update button. Tapping the update button opens the
 * manager's upgrade dialog with one button when no newer version is known and two when one is.
 * initData also reads and logs the package signature.
 */
package com.zenveria.media.main.mine.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.update.UpdateTipDialog;
import com.zenveria.media.main.mine.util.UpdateManager;

public class MineSettingAboutActivity extends BaseActivity implements UpdateManager.UpdateCallback{

    private TextView titleView;//标题textView
    private RelativeLayout backLayout;
    private TextView versionView;//版本号
    private TextView currentVersionView;//当前版本号
    private TextView updateButton;//当前最新版本
    private UpdateManager updateChecker;//版本更新
    /**
     * Counts taps on the version label; the fifth tap opens PluginVersionActivity and resets the
     * count, so taps one to four change nothing visible.
     */
    private int clickCount;
    /**
     * Three %s slots, filled in order by String.format: a base address, a channel and an apk type.
     */
    private final String updateUrlFormat="%s/demo-api/incrementupdate/uuid_YOUR_UUID_HERE/channel_%s/apkType_%s.dat";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting_about);
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews(){
        // The title text sits inside the included title bar, so it is looked up within the
        // setting_title view instead of the whole layout.
        titleView=(TextView)findViewById(R.id.setting_title).findViewById(R.id.txt_basetitle_title);
        backLayout=(RelativeLayout)findViewById(R.id.image_base_back_rl);
        versionView=(TextView)findViewById(R.id.about_txt_vsrsion);
        currentVersionView=(TextView)findViewById(R.id.about_current_version);
        updateButton=(TextView)findViewById(R.id.about_txt_info);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if(clickCount>=5){
                    clickCount=0;
                    Intent intent=new Intent(MineSettingAboutActivity.this,PluginVersionActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(){
        updateChecker=new UpdateManager(this);
        // The callback is set before requestUpgradeInfo so that any result the request produces
        // has this activity to report to.
        updateChecker.setCallback(this);
        titleView.setText("关于星河视频");
        StringBuffer buffer=new StringBuffer();
        buffer.append("当前版本").append(Utils.getVersionName());
        // Reads as the current-version prefix followed by the version name; onFailure later copies
        // this exact text into versionView.
        currentVersionView.setText(buffer);
        updateChecker.requestUpgradeInfo();
        getAppSignature();
    }

    private void bindListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasNewVersion picks the dialog layout: MODE_SINGLE gives a lone acknowledge
                // button, MODE_DOUBLE a yes/no pair for upgrading.
                if(!updateChecker.hasNewVersion()){
                    updateChecker.showUpgradeDialog(MineSettingAboutActivity.this, UpdateTipDialog.MODE_SINGLE);
                }else{
                    updateChecker.showUpgradeDialog(MineSettingAboutActivity.this,UpdateTipDialog.MODE_DOUBLE);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        // With a newer build both labels show: currentVersionView keeps the installed version,
        // versionView shows the newest, and the button turns blue as an upgrade prompt.
        if(updateChecker.hasNewVersion()){  //发现新版本
            //若要更新的版本不是最新版，则给以更新提示
            currentVersionView.setVisibility(View.VISIBLE);
            versionView.setText("最新版本" + updateChecker.getVersion());
            updateButton.setText("立即升级");
            updateButton.setTextColor(Color.parseColor("#0c62ff"));
        }else{
            //当前为最新
            currentVersionView.setVisibility(View.GONE);
            // No newer build: versionView shows the installed version itself, so the separate
            // current-version line is hidden.
            versionView.setText("当前版本"+ Utils.getVersionName());
            updateButton.setText("已是最新版本");
            updateButton.setTextColor(Color.parseColor("#1c1c1c"));
        }
    }


    @Override
    public void onFailure() {
        // When the check fails the screen reads as up to date: versionView takes over the
        // installed-version text and the extra line is hidden.
        versionView.setText(currentVersionView.getText().toString());
        updateButton.setText("已是最新版本");
        updateButton.setTextColor(Color.parseColor("#1c1c1c"));
        currentVersionView.setVisibility(View.GONE);
    }

    /**
     * Looks up the signing data of a fixed package name and returns the first signature as a hex
     * character string, also logged; on any exception, such as that package not being installed,
     * it prints the trace and returns null.
     */
    public String getAppSignature() {
        PackageManager mPackageManager = getPackageManager();
        PackageInfo mPackageInfo;
        String packageName = "com.zenveria.media";
        String str = null;
        try {
            mPackageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            str = mPackageInfo.signatures[0].toCharsString();
            LogUtil.v("Nemo_MineSettingAboutActivity","sings = " + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
