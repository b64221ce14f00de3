/*
 * Shows an update prompt in one of two button layouts: a single acknowledge button or a yes/no
 * pair. The mode is fixed by the constructor, while the title, yes text and yes listener are only
 * stored by their setters and copied into the views by refreshViews during onCreate, so they must
 * be set before the dialog is first shown. Each button runs its listener, if any, and then
 * dismisses the dialog.
 */
package com.zenveria.media.main.mine.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.main.R;

public class UpdateTipDialog extends Dialog {
    /**
     * Only MODE_SINGLE gets the lone okButton; every other value, MODE_DOUBLE and MODE_FORCE
     * included, shows the yes/no pair.
     */
    public static int MODE_SINGLE=1;
    public static int MODE_DOUBLE=2;
    public static int MODE_FORCE=3;
    private int mode=MODE_SINGLE;
    private Context mContext;
    private TextView yesButton;//确定
    private TextView noButton;//取消
    private TextView okButton;//知道了
    private String yesText;
    private String noText;
    private YesListener yesListener;
    private NoListener noListener;
    private TextView titleView;//显示标题
    private TextView contentView;//显示内容
    private String title;
    private String content;
    private RelativeLayout rootLayout;
    private LinearLayout buttonLayout;

    public UpdateTipDialog(Context context,int mode){
        super(context, R.style.dialog);
        mContext=context;
        this.mode=mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_home_tip);
        // Touching outside the dialog does not close it, leaving its buttons as the way to close
        // it.
        setCanceledOnTouchOutside(false);
        findViews();
        refreshViews();
        bindListeners();
    }

    private void bindListeners(){
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yesListener!=null){
                    yesListener.onYesClick();
                }
                // The listener runs before dismiss, so it sees the dialog still showing.
                dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noListener!=null){
                    noListener.onNoClick();
                }
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single-mode button has no listener of its own; it only closes the dialog.
                dismiss();
            }
        });
    }


    private void refreshViews() {
        if(mode==MODE_SINGLE){
            okButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }else{
            okButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        // Each stored text is applied only when set; otherwise the layout's own text stays.
        if(title!=null){
            titleView.setText(title);
        }
        if(content!=null){
            contentView.setText(content);
        }
        if(yesText!=null){
            yesButton.setText(yesText);
        }
        if(noText!=null){
            noButton.setText(noText);
        }
        // Background is built by DrawableUtils from white (#ffffff) with 10 as the final argument.
        rootLayout.setBackgroundDrawable(DrawableUtils.getGradientDrawable(mContext,"#ffffff",10));
    }

    private void findViews() {
        yesButton=(TextView)findViewById(R.id.update_yes);
        noButton=(TextView)findViewById(R.id.update_no);
        titleView=(TextView)findViewById(R.id.update_tip_txt_title);
        rootLayout=(RelativeLayout)findViewById(R.id.update_rl_bg);
        buttonLayout=(LinearLayout)findViewById(R.id.update_ll_yes_or_no);
        okButton=(TextView)findViewById(R.id.update_ok);
    }

    public void setTitleText(String title){
        this.title=title;
    }

    /**
     * A null text keeps any earlier yes text or the layout default, but the listener is always
     * replaced, so passing null leaves the yes button only dismissing.
     */
    public void setYesAction(String text,YesListener listener){
        if(text!=null){
            yesText=text;
        }
        yesListener=listener;
    }

    public interface NoListener{
        void onNoClick();
    }

    public interface YesListener{
        void onYesClick();
    }
}
