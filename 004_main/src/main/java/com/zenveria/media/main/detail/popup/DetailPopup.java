/*
 * Presents a full-screen, dimmed share sheet on a white rounded panel. The four share buttons all
 * go through one listener, which picks the ShareUtil call from the clicked view's id. A tap on any
 * share button or on cancel closes the popup, and the weibo button only closes it.
 */
package com.zenveria.media.main.detail.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivelia.autofitviews.Button;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.library.util.ShareUtil;
import com.zenveria.media.main.R;

public class DetailPopup extends PopupWindow {
    private View contentView;
    private Context context;

    private Button cancelButton;
    private View backgroundView;
    private ShareClickListener clickListener;
    private View wxButton;
    private View friendButton;
    private View qqButton;
    private View weiboButton;
    private ShareUtil shareUtil;

    public DetailPopup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ly_share_pop, null);
        this.context = context;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        // The alpha of 0x4D dims the screen behind the sheet by about 30%.
        this.setBackgroundDrawable(new ColorDrawable(0x4D000000));
        this.update();
        cancelButton = (Button) contentView.findViewById(R.id.share_cancel_btn);
        backgroundView = contentView.findViewById(R.id.share_bg_img);
        backgroundView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#ffffff", 10));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wxButton = contentView.findViewById(R.id.share_wx_btn);
        friendButton = contentView.findViewById(R.id.share_friend_btn);
        qqButton = contentView.findViewById(R.id.share_qq_btn);
        weiboButton = contentView.findViewById(R.id.share_weibo_btn);

        // One listener instance serves all four buttons, which onClick tells apart by view id.
        clickListener = new ShareClickListener();

        wxButton.setOnClickListener(clickListener);
        friendButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        shareUtil = new ShareUtil();
    }

    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.share_wx_btn) {
                // The argument is the only difference between the two shareToWx calls: 0 for this
                // button and 1 for the friend button.
                shareUtil.shareToWx(context, 0);
            } else if (v.getId() == R.id.share_friend_btn) {
                shareUtil.shareToWx(context, 1);
            } else if (v.getId() == R.id.share_qq_btn) {
                shareUtil.ShareToQQ(context);
            } else if (v.getId() == R.id.share_weibo_btn) {

            }
            // The popup is dismissed after whichever branch ran, so it closes even when no share
            // call was made.
            dismiss();
        }
    }
}
