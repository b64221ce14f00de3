/*
 * Screen that hosts the sport schedule list. onCreate sets the layout, then initViews routes the
 * back and search buttons to this activity's onClick and adds a SportScheduleFrag to the
 * container. onClick tells the buttons apart by view id: back closes the activity and search opens
 * SearchActivity.
 */
package com.zenveria.media.main.sport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.SearchActivity;

public class SportScheduleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_schedule);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.sport_schedule_back).setOnClickListener(this);
        findViewById(R.id.sport_schedule_search).setOnClickListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SportScheduleFrag mainFragment = new SportScheduleFrag();
        fragmentTransaction.add(R.id.sport_schedule_container, new SportScheduleFrag()).commit();
        mainFragment.setUserVisibleHint(true);
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id is ignored.
        if (view.getId() == R.id.sport_schedule_back) {
            finish();
        } else if (view.getId() == R.id.sport_schedule_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }
    }

}
