/*
 * Shows the user's saved video favourites in a one-tab pager and toggles an edit mode that other
 * code can read. onCreate calls bindViews, initData and bindListeners in that order, because the
 * later two use the views found first. initData asks GreenDaoUtils for the favourites to decide
 * whether the edit button shows, then builds the single-page adapter. Each tap on the edit button
 * flips editState between 1 and 2, notifies whichever listeners are set, and mirrors the result
 * into the static editMode, which onDestroy clears.
 */
package com.zenveria.media.main.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.autofitviews.ViewPager;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.adapter.MineRecodrPagerAdapter;
import com.zenveria.media.main.mine.fragment.MineFavRecordMovieFragment;
import com.zenveria.media.main.widget.SlideTabView;

import java.util.ArrayList;
import java.util.List;

public class MineFavRecordActivity extends BaseActivity{
    /**
     * Static, so every instance shares it and other classes can read it without a reference to the
     * activity; it is true from the entering tap until the exiting tap or onDestroy.
     */
    public static boolean editMode=false;
    private ImageView backButton;
    private TextView editButton;
    private SlideTabView tabView;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> titles;
    private MineRecodrPagerAdapter pagerAdapter;
    //1 等待编辑 2 等待完成编辑
    private int editState=1;
    /**
     * Filled by setEditListener; while it is null, a toggle changes only the button text and the
     * two flags.
     */
    private EditModeListener editListener;
    private SelectModeListener selectListener;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_record);
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews(){
        tabView=(SlideTabView)findViewById(R.id.mine_record_tab);
        viewPager=(ViewPager)findViewById(R.id.mine_record_viewPager);
        backButton=(ImageView)findViewById(R.id.mine_record_image_back);
        editButton=(TextView)findViewById(R.id.mine_record_image_edit);
    }

    private void initData(){
        List<?> beans= GreenDaoUtils.getVideoFavs();
        // A null list skips both branches, so the edit button keeps whatever visibility the layout
        // gives it.
        if(beans!=null){
            // With 3 favourites the edit button shows; with 0 it is hidden, leaving nothing to
            // edit.
            if(beans.size()>0){
                editButton.setVisibility(View.VISIBLE);
            }else{
                editButton.setVisibility(View.GONE);
            }
        }
        // titles and fragments are parallel one-element lists, and the tab at each index belongs
        // to the page at the same index.
        titles=new ArrayList<String>();
        titles.add("影片收藏");
        fragments=new ArrayList<Fragment>();
        fragments.add(new MineFavRecordMovieFragment());
        pagerAdapter=new MineRecodrPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        tabView.bindViewPager(titles,viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static flag here stops a screen closed mid-edit from leaving editMode true
        // for whoever reads it next.
        editMode=false;
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 waits to enter editing and state 2 waits to finish, so taps alternate 1
                // to 2 and back.
                if(editState==1){
                    //进入编辑状态
                    if(editListener!=null){
                        editListener.onEditEnter();
                    }
                    if(selectListener!=null){
                        selectListener.onEditEnter();
                    }
                    // The label changes to the cancel text so the user can see that the next tap
                    // leaves edit mode.
                    editButton.setText("取消");
                    editState=2;
                    editMode=true;
                }else{
                    //退出编辑状态
                    if(editListener!=null){
                        editListener.onEditExit();
                    }
                    if(selectListener!=null){
                        selectListener.onEditExit();
                    }
                    editButton.setText("编辑");
                    editState=1;
                    editMode=false;
                }

            }
        });
    }


    /**
     * Only one edit listener is kept; a later call replaces the earlier one.
     */
    public void setEditListener(EditModeListener listener){
        editListener=listener;
    }

    /**
     * onEditEnter fires when editState goes from 1 to 2 and onEditExit when it returns to 1, edit
     * listener first.
     */
    public interface EditModeListener{
        void onEditEnter();
        void onEditExit();
    }
    public interface SelectModeListener{
        void onEditEnter();
        void onEditExit();
    }

}
