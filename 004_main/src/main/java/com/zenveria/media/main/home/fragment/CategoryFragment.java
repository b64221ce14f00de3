/*
 * Shows one page of decorated items in a recycler list, with a search button and item-click
 * handling. onCreateView inflates the layout and wires the adapter and the search click. It then
 * asks HomeBiz for page "7", with this fragment as the load listener, and starts the loading
 * animation. HomeBiz reports back through onComplete, which posts showData to the UI thread to
 * stop the animation and fill the adapter. Item clicks open the clicked bean and report the click
 * through ChildFrag.reportItemClick.
 */
package com.zenveria.media.main.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.info.MultyInfo;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.decoration.widget.DecorateAdapter;
import com.zenveria.media.library.decoration.widget.DecorateRecyclerView;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.feed.HomeBiz;
import com.zenveria.media.main.search.SearchActivity;

import java.util.List;

public class CategoryFragment extends BaseFragment implements OnItemClickListener<MultyInfo<CommonBean>>, OnLoadListener<List<MultyInfo<CommonBean>>> {

    private DecorateRecyclerView recyclerView;
    private LoadingView loadingView;
    private DecorateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadData, because loadData uses loadingView.
        View view = inflater.inflate(R.layout.frag_category, container, false);
        initViews(view);
        loadData();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (DecorateRecyclerView) view.findViewById(R.id.category_recycler);
        loadingView = (LoadingView) view.findViewById(R.id.category_loadingview);
        adapter = new DecorateAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        view.findViewById(R.id.category_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
                // Reports the search click, using the same string as both tag and label.
                ProxyAnalytic.analyticClick(getActivity(), "分类|&搜索", "分类|&搜索");
            }
        });
    }

    private void loadData() {
        // Passes true, the same value ChildFrag passes on first load and refresh; the result comes
        // back through onComplete.
        HomeBiz.getInstance(getContext()).loadPage("7", this, true);
        loadingView.showLoadingAnimator();
    }

    @Override
    public void onComplete(List<MultyInfo<CommonBean>> data) {
        showData(data);
    }

    public void showData(final List<MultyInfo<CommonBean>> items) {
        // View work is posted through HandlerUtils.runUITask so it runs on the UI thread,
        // whichever thread delivered the result.
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                loadingView.hideLoadingAnimator();
                // A null result only stops the animation and leaves the current list as it is;
                // this screen has no empty-state view.
                if (items != null) {
                    adapter.setData(items);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, MultyInfo<CommonBean> data, int position) {
        handleItemClick(view, data, position);
    }

    public void handleItemClick(View view, MultyInfo<CommonBean> data, int position) {
        LogUtil.d("big", "onItemClick:" + position);
        // Navigation depends only on the bean; the position is used just for the log line and the
        // analytics report.
        IntentUtils.startActivity(getContext(), data.getBean());
        ChildFrag.reportItemClick(getActivity(), "分类", data.getBean(), position);
    }

}
