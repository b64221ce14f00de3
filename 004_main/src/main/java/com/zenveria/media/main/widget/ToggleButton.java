/*
 * A two-position switch whose state lives in isRightSelected, drawn with side images, labels and a
 * sliding thumb image (moveImage). Clicks, D-pad left/right keys, selectLeft/selectRight and
 * setFocus change the state, and animateThumb slides the thumb to the x position of the chosen
 * side's image. The animator exists only between onAttachedToWindow and onDetachedFromWindow, so
 * thumb moves are skipped while the view is detached. The first global layout after attaching
 * marks the view laid out and places the thumb, because image positions are only known after
 * layout.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RelativeLayout;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.bean.SettingItem;

import org.json.JSONException;

public class ToggleButton extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView moveImage;
    private RelativeLayout toggleLayout;
    private TextView leftText;
    private TextView rightText;
    /**
     * True means the right position is chosen; this is the isSelected value passed to the
     * listener.
     */
    private boolean isRightSelected = true;
    private OnToggleListener toggleListener;
    private ViewPropertyAnimator animator;
    /**
     * Set only by setFocus; redraws from animateThumb and onGlobalLayout use it, while
     * onFocusChanged passes its own gainFocus value instead.
     */
    private boolean focused = false;
    /**
     * Set once in onGlobalLayout; selectLeft and selectRight animate only after that, since image
     * x values before layout are not final.
     */
    private boolean laidOut = false;
    /**
     * When false, onKeyDown changes nothing and only forwards the key to super.
     */
    private boolean responseLRKey = true;

    public ToggleButton(Context context) {
        super(context);
        initView();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Focusable and clickable so D-pad focus and clicks reach this view; the children are inflated
     * into this layout before they are looked up.
     */
    private void initView() {
        setFocusable(true);
        setClickable(true);
        inflate(getContext(), R.layout.ly_toggle_button, this);
        leftImage = (ImageView) findViewById(R.id.img_left);
        rightImage = (ImageView) findViewById(R.id.img_right);
        moveImage = (ImageView) findViewById(R.id.img_move);
        toggleLayout = (RelativeLayout) findViewById(R.id.relative_toggle);
        leftText = (TextView) findViewById(R.id.text_lift);
        rightText = (TextView) findViewById(R.id.text_right);
        hasFocus();
        updateView(hasFocus());
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    /**
     * Before layout in touch mode only the views are redrawn; before layout outside touch mode
     * only the flag changes and onGlobalLayout draws it later. The listener is not called here.
     */
    public void selectRight() {
        isRightSelected = true;
        if (laidOut) {
            animateThumb(2000);
        } else if (isInTouchMode()) {
            updateView(false);
        }
    }

    public void selectLeft() {
        isRightSelected = false;
        if (laidOut) {
            animateThumb(2000);
        } else if (isInTouchMode()) {
            updateView(false);
        }
    }

    /**
     * Focused: both end images hidden and the thumb shown; unfocused: thumb hidden and only the
     * selected side's image shown. The label on the side opposite the selection is shown. Example:
     * right selected and unfocused gives rightImage and leftText visible, everything else hidden.
     */
    private void updateView(boolean hasFocus) {
        toggleLayout.setSelected(hasFocus);
        moveImage.setVisibility(hasFocus ? VISIBLE : INVISIBLE);
        if (isRightSelected) {
            if (hasFocus) {
                leftImage.setVisibility(INVISIBLE);
                rightImage.setVisibility(INVISIBLE);
            } else {
                leftImage.setVisibility(INVISIBLE);
                rightImage.setVisibility(VISIBLE);
            }
            toggleLayout.setBackgroundResource(2130837725);
            leftText.setVisibility(VISIBLE);
            rightText.setVisibility(INVISIBLE);
        } else {
            if (hasFocus) {
                leftImage.setVisibility(INVISIBLE);
                rightImage.setVisibility(INVISIBLE);
            } else {
                leftImage.setVisibility(VISIBLE);
                rightImage.setVisibility(INVISIBLE);
            }
            toggleLayout.setBackgroundResource(2130837724);
            leftText.setVisibility(INVISIBLE);
            rightText.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Redraws with the real focus state on every focus change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateView(gainFocus);
    }

    @Override
    public void onClick(View v) {
        // The state flips and the animation starts before the listener hears the new value. A
        // JSONException from the listener is logged, and the toggle is flipped back.
        isRightSelected = !isRightSelected;
        animateThumb(10000);
        if (this.toggleListener != null) {
            try {
                this.toggleListener.onToggle(this, isRightSelected);
            } catch (JSONException e) {
                e.printStackTrace();
                isRightSelected = !isRightSelected;
                animateThumb(10000);
            }
        }

    }

    public interface OnToggleListener {
        void onToggle(ToggleButton view, boolean isSelected) throws JSONException;
    }

    public void setIsResponseLRKey(boolean responseLRKey) {
        this.responseLRKey = responseLRKey;
    }

    /**
     * A key acts only when it points to the side not yet selected; the listener hears the new
     * value before the thumb moves, and a JSONException is printed while the new state is kept.
     * The key is always also passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(responseLRKey) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isRightSelected) {
                        isRightSelected = false;
                        if (this.toggleListener != null) {
                            try {
                                this.toggleListener.onToggle(this, isRightSelected);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        animateThumb(10000);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isRightSelected) {
                        isRightSelected = true;
                        if (this.toggleListener != null) {
                            try {
                                this.toggleListener.onToggle(this, isRightSelected);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        animateThumb(10000);
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A SettingItem tag holding a Boolean overrides the current selection and moves the thumb with
     * zero duration.
     */
    public void setFocus(boolean focus) {
        focused = focus;
        updateView(focused);

        if(this.getTag() != null && this.getTag() instanceof SettingItem){
            SettingItem bean = (SettingItem)this.getTag();
            if(bean.value instanceof Boolean){
                isRightSelected = (boolean) bean.value;
                animateThumb(0);
            }
        }
    }

    /**
     * Cancelling first stops a running slide so the new target wins; the thumb goes to leftImage's
     * x or rightImage's x, and bringToFront keeps it drawn above the side images.
     */
    private void animateThumb(int duration) {
        if (animator != null) {
            animator.cancel();
            updateView(focused);
            animator.setDuration(duration);
            if (!isRightSelected) {
                animator.x(leftImage.getX());
            } else {
                animator.x(rightImage.getX());
            }
            animator.start();
            moveImage.bringToFront();
        }
    }

    /**
     * Dropping the animator turns later animateThumb calls into no-ops; any exception during this
     * cleanup is ignored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            clearAnimation();
            animator = null;
            clearFocus();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = moveImage.animate();
        setOnClickListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        laidOut = true;
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        updateView(focused);
        animateThumb(2000);
    }
}
