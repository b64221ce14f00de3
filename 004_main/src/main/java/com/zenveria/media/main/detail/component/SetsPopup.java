/*
 * Shows a video's episodes through SetsAdapter in a full-screen, dimmed popup and loads further
 * pages through its Callback. The first setData call fixes the layout. Mode 1 gets a five-column
 * grid, and any other mode gets a vertical list with the label's left margin enabled. Later calls
 * only refresh the adapter's data, and shift the scroll when appending. Each scroll is requested
 * through a one-shot global layout listener, so it runs after the new items are laid out. Whenever
 * the scroll state changes near either end of the list, the Callback is asked for more items
 * unless it reports it is already loading.
 */
package com.zenveria.media.main.detail.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.main.R;
import com.zenveria.media.main.detail.adapter.SetsAdapter;

public class SetsPopup extends PopupWindow {
    private RecyclerView recyclerView;
    private View contentView;
    private View rootView;
    private View colorButton;

    private Context context;
    private VideoPlayInfo playInfo;
    /**
     * This is the list position of the selected idx, as returned by getPositionByIdx.
     */
    private int currentIndex = -1;
    private Callback listener;
    private SetsAdapter adapter;
    /**
     * The first setData sets at most one of the two managers, and the scroll listener tests the
     * grid before the list.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    public SetsPopup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ly_sets_pop, null);
        this.context = context;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        // The alpha of 0x4D is 77 of 255, so the content behind the popup is dimmed by about 30%.
        this.setBackgroundDrawable(new ColorDrawable(0x4D000000));
        this.update();
        rootView = contentView.findViewById(R.id.root_view);
        colorButton = contentView.findViewById(R.id.colos_btn);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.pop_sets_recyclerview);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = -1;
                int firstVisibleItem = -1;
                if (gridLayoutManager != null) {
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                } else if (linearLayoutManager != null) {
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                }

                if (listener != null && !listener.isLoading()) {
                    // Loading starts within ten items of either end, and the end check wins. With
                    // 50 items, a last visible position of 41 exceeds 40 and loads the next page;
                    // otherwise a first visible position of 9 loads the previous page. With fewer
                    // than ten items count - 10 is negative, so any visible position loads the
                    // next page.
                    if (lastVisibleItem > SetsPopup.this.recyclerView.getAdapter().getItemCount() - 10) {
                        listener.onLoadNext();
                    } else if (firstVisibleItem - 10 < 0) {
                        listener.onLoadPrev();
                    }
                }
            }
        });
        // Like the root view below, this button only dismisses the popup.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing until setData has created the adapter. Otherwise it swaps the list and returns
     * to the top after the next layout.
     */
    public void setInfo(VideoPlayInfo playInfo) {
        this.playInfo = playInfo;
        if (adapter != null && this.playInfo != null) {
            adapter.setSets(this.playInfo.mSetsInfo);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    public void setData(final int mode, VideoPlayInfo playInfo, final int selectedIndex, final boolean isHeader, boolean append, final int size) {
        if (playInfo != null) {
            this.playInfo = playInfo;
            // The adapter keeps the idx, while currentIndex holds its list position.
            currentIndex = this.playInfo.getPositionByIdx(selectedIndex);
            // The first call with a non-null playInfo builds the adapter and layout manager, and
            // this fixes the mode: later calls leave the layout manager and the left margin as
            // they are.
            if (recyclerView.getAdapter() == null) {
                adapter = new SetsAdapter(context);
                // This must come before setAdapter, because holders read the flag only when they
                // are constructed.
                if (mode != 1) {
                    adapter.enableLeftMargin();
                }
                adapter.setOnItemClickListener(new SetsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (listener != null) {
                            listener.onItemClick(index);
                        }
                    }
                });
                adapter.setData(this.playInfo.mSetsInfo, mode, selectedIndex);
                if (mode == 1) {
                    // In mode 1 the grid has five columns, so a row holds five episode tiles.
                    this.gridLayoutManager = new GridLayoutManager(this.context, 5);
                    recyclerView.setLayoutManager(this.gridLayoutManager);
                } else {
                    this.linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(this.linearLayoutManager);
                }
                recyclerView.setAdapter(this.adapter);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The position is looked up again at layout time, from whatever playInfo
                        // is current then.
                        int position = SetsPopup.this.playInfo.getPositionByIdx(selectedIndex);
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }
                });
            } else {
                if (append) {
                    // The value 1 is used only when neither layout manager exists.
                    int first = 1;
                    if (this.linearLayoutManager != null) {
                        first = this.linearLayoutManager.findFirstVisibleItemPosition();
                    } else if (this.gridLayoutManager != null) {
                        first = this.gridLayoutManager.findFirstVisibleItemPosition();
                    }
                    // A first visible position of 3 with size 20 gives target 24, so after the
                    // refresh the view lands size + 1 positions past where it was.
                    final int target = first + size + 1;
                    adapter.setData(this.playInfo.mSetsInfo, mode, selectedIndex);
                    adapter.notifyDataSetChanged();
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            recyclerView.getLayoutManager().scrollToPosition(target);
                        }
                    });
                } else {
                    // Without append no scroll is requested, and the RecyclerView keeps its
                    // position.
                    adapter.setData(this.playInfo.mSetsInfo, mode, selectedIndex);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * index is an idx. playInfo is always set here, since the adapter exists only after setData
     * received a non-null playInfo.
     */
    public void setSelectedIdx(int index) {
        if (adapter != null) {
            adapter.setSelectedIdx(index);
            currentIndex = playInfo.getPositionByIdx(index);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // currentIndex is read at layout time, so a later setSelectedIdx before the layout
                    // wins.
                    recyclerView.getLayoutManager().scrollToPosition(currentIndex);
                }
            });
        }
    }

    public void setCallback(Callback listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the clicked adapter position, not the idx.
     */
    public interface Callback {
        boolean isLoading();

        void onLoadPrev();

        void onLoadNext();

        void onItemClick(int index);
    }

    private class SpacingDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        /**
         * Each side of every item gets 12 scaled units, so neighbouring items sit 24 apart and the
         * outer items sit 12 from the edge.
         */
        private int spacing = ScreenParameter.getFitSize(context, 12);

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, android.support.v7.widget.RecyclerView parent) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
