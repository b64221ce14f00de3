/*
 * Adapter for a RecyclerView that shows one of four selectable lists: devices, live sources,
 * quality options or episode sets, each filled through its own setter. getItemCount sizes the list
 * from the first non-empty source, checking quality, then sets, then live sources, then devices.
 * When a row is bound, initView fills it from the first non-null source, checking devices, then
 * live sources, then quality, then sets, and highlights it with changeViewState. A click updates
 * the selection fields and calls every registered listener. setVideoSetsData and setSetsType must
 * come before rows are created, because they pick the layout.
 */
package com.zenveria.media.library.player.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.R;
import com.zenveria.media.library.player.media.VideoUrl;
import com.zenveria.media.library.player.model.DeviceItem;
import com.zenveria.media.library.player.model.VideoSetInfo;

import java.util.ArrayList;

public class VideoTouchAdapter extends RecyclerView.Adapter<VideoTouchAdapter.VideoTouchHolder>{
	private ArrayList<DeviceItem> mDataList;
	private OnTvItemClick mOnTvItemClick;
	/**
	 * Matched by reference in initView and replaced on each device click.
	 */
	private DeviceItem mLastDevice;
	/**
	 * Row view of the highlighted device; its tag is its holder, so the next click can clear its
	 * highlight.
	 */
	private View mLastClickView;

	private ArrayList<VideoSetInfo> mVideoSetsData;
	private boolean isSetsMode = false;
	/**
	 * Type 1 titles a set row with its idx number; type 2 uses the set name and the ly_tv_item
	 * layout.
	 */
	private int mSetType = 1;
	/**
	 * Compared with VideoSetInfo.idx, not with the adapter position; stays -1 until
	 * setVideoSetsData.
	 */
	private int mPlayIndex = -1;
	private int mCurSourcePos = 0;
	private boolean isSport = false;
	
	public VideoTouchAdapter() {}

	public VideoTouchAdapter(ArrayList<DeviceItem> list, DeviceItem device) {
		this.mDataList = list;
		this.mLastDevice = device;
	}
	
	public void setSportState(boolean state) {
		isSport = state;
	}

	private ArrayList<VideoUrl> mVideoQuality;
	private VideoUrl mVideoUrl;
	public void setVideoQualityData(ArrayList<VideoUrl> data, VideoUrl url) {
		this.mVideoQuality = data;
		this.mVideoUrl = url;
	}
	
	private ArrayList<String> mLiveSourceData;
	private String mCurrentSource;
	public void setLiveSourceData(ArrayList<String> data, String url) {
		this.mLiveSourceData = data;
		this.mCurrentSource = url;
	}
	
	public void setSetsType(int type) {
		this.mSetType = type;
	}

	/**
	 * Turns on sets mode, and no method turns it off; only rows created afterwards get the sets
	 * layout.
	 */
	public void setVideoSetsData(ArrayList<VideoSetInfo> data,int initIndex) {
		mVideoSetsData = data;
		mPlayIndex = initIndex;
		isSetsMode = true;
	}

	public void changePlayIndex(int newPosition){
		this.mPlayIndex = newPosition;
	}
	@Override
	public VideoTouchHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// For example, sets mode with type 2 inflates ly_tv_item, sets mode with type 1 inflates
		// ly_sets_item, and any other mode inflates ly_tv_item.
		int layoutId = isSetsMode ? R.layout.ly_sets_item : R.layout.ly_tv_item;
		if(isSetsMode && mSetType == 2){
			layoutId = R.layout.ly_tv_item;
		}
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup,false);
		VideoTouchHolder holder = new VideoTouchHolder(view);
		// The click handler reads this tag back to reach the previously clicked holder.
		view.setTag(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(VideoTouchHolder holder, int position) {
		holder.initView(position);
	}

	@Override
	public int getItemCount() {
		// With both quality data and device data set, the quality list size wins.
		return !ListUtils.isEmpty(mVideoQuality) ? mVideoQuality.size() : (!ListUtils.isEmpty(mVideoSetsData) ? mVideoSetsData.size() : (!ListUtils.isEmpty(mLiveSourceData)? mLiveSourceData.size(): (mDataList == null ? 0 : mDataList.size())));
	}
	
	private class ViewHolder{
		TextView mTitle;
		ImageView mIcon;
		View mRootView;
	}
	
	public class VideoTouchHolder extends RecyclerView.ViewHolder{
		ViewHolder mViewHolder = new ViewHolder();
		
		public VideoTouchHolder(View itemView) {
			super(itemView);
			mViewHolder.mTitle = (TextView) itemView.findViewById(R.id.item_title);
			mViewHolder.mIcon = (ImageView) itemView.findViewById(R.id.select_icon);
			mViewHolder.mRootView = itemView;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTvItemClick != null) {
						// Clears the old device highlight before marking this row, so only one
						// device row looks selected.
						if (mLastClickView != null)
							((VideoTouchHolder)mLastClickView.getTag()).changeViewState(false);
						mLastClickView = v;
						changeViewState(true);
						mLastDevice = mDataList.get(getAdapterPosition());
						mOnTvItemClick.OnItemClick(mDataList.get(getAdapterPosition()));
					}
					// These checks are independent, so every listener that is set is called for
					// the same click.
					if(OnSetsItemClick != null){
						OnSetsItemClick.OnItemClick(getAdapterPosition());
					}
					if (mOnQualityItemClick != null) {
						mOnQualityItemClick.OnItemClick(getAdapterPosition());
					}
					if (null != onLiveSourceItemClick ) {
						LogUtil.v("Gaosi onLiveSourceItemClick");
						mCurSourcePos = getAdapterPosition();
						onLiveSourceItemClick.OnItemClick(getAdapterPosition());
						// mCurrentSource changes only after the listener runs; the live-source
						// highlight follows on the next bind.
						mCurrentSource = mLiveSourceData.get(getAdapterPosition());
					}
				}
			});
			
			// The cast below requires the title's parent to be a FrameLayout; sets type 2 and
			// sport mode center the title vertically with a 42 left margin.
			mViewHolder.mTitle.setMaxWidth(isSport ? 400 : 344);
			if ((isSetsMode && mSetType == 2) || isSport) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewHolder.mTitle.getLayoutParams();
				params.gravity = Gravity.CENTER_VERTICAL;
				params.leftMargin = 42;
				mViewHolder.mTitle.setLayoutParams(params);
			}
		}
		
		public void changeViewState(boolean selected) {
			// Selected rows take their text color from the resource; unselected rows use -1.
			int color = selected ? mViewHolder.mTitle.getResources().getColor(2131361816
					) : -1;
			int visible = selected ? View.VISIBLE : View.GONE;
			mViewHolder.mTitle.setSelected(selected);
			mViewHolder.mTitle.setTextColor(color);
			// In sport mode the icon's visibility is left unchanged.
			if (mViewHolder.mIcon != null && !isSport) {
				mViewHolder.mIcon.setVisibility(visible);
			}
		}

		public void initView(int position) {
			if (mDataList != null) {
				// Positions outside the list leave the row as it was bound before.
				if(position != -1 && position <= mDataList.size() - 1){
					DeviceItem item = mDataList.get(position);
					mViewHolder.mTitle.setText(item.getDevice().getDetails().getFriendlyName());
					// Re-records the highlighted row view, because recycling can move the selected
					// device to a different view.
					if(mLastDevice != null && mLastDevice == item) {
						mLastClickView = mViewHolder.mRootView;
						changeViewState(true);
					} else {
						changeViewState(false);
					}
				}
			}
			else if (mLiveSourceData != null) {
				if(position != -1 && position <= mLiveSourceData.size() - 1){
					// The label uses a 1-based number, so position 0 shows 1 after the prefix.
					mViewHolder.mTitle.setText("源"+(position+1));
					if(!mCurrentSource.equals("")&&mCurrentSource.equals(mLiveSourceData.get(position))) {
						changeViewState(true);
					} else {
						changeViewState(false);
					}
				}
			}
			else if (mVideoQuality != null) {
				if(position != -1 && position <= mVideoQuality.size() - 1){
					mViewHolder.mTitle.setText(mVideoQuality.get(position).name);
					// A row is selected when its quality equals that of the current mVideoUrl.
					if(mVideoUrl != null&&mVideoUrl.quality == mVideoQuality.get(position).quality) {
						changeViewState(true);
					} else {
						changeViewState(false);
					}
				}
			}
			else if (!ListUtils.isEmpty(mVideoSetsData)) {
				if(position != -1 && position <= mVideoSetsData.size() - 1){
					int idx = mVideoSetsData.get(position).idx;
					// With type 1 and idx 5 the title is "5"; with any other type it is the set's
					// name.
					mViewHolder.mTitle.setText(mSetType == 1 ? idx+"" : mVideoSetsData.get(position).name);
					if(mPlayIndex == idx) {
						changeViewState(true);
					} else {
						changeViewState(false);
					}
				}
			}
		}
	}

	/*设备列表相关*/
	public interface OnTvItemClick {
		void OnItemClick(DeviceItem item);
	}

	public void setOnTvItemClick(OnTvItemClick tvItemClick){
		this.mOnTvItemClick = tvItemClick;
	}
	
	/*选集相关*/
	public interface OnSetsItemClick {
		void OnItemClick(int position);
	}

	private OnSetsItemClick OnSetsItemClick;
	public void setOnSetsItemClick(OnSetsItemClick clicked){
		this.OnSetsItemClick = clicked;
	}
	
	/*清晰度列表相关*/
	public interface OnQualityItemClick {
		void OnItemClick(int position);
	}
	
	private OnQualityItemClick mOnQualityItemClick;
	public void setOnQualityItemClick(OnQualityItemClick clicked){
		this.mOnQualityItemClick = clicked;
	}
	
	/*线路列表相关*/
	public interface OnLiveSourceItemClick {
		void OnItemClick(int position);
	}

	private OnLiveSourceItemClick onLiveSourceItemClick;
	public void setOnLiveSourceItemClick(OnLiveSourceItemClick clicked) {
		this.onLiveSourceItemClick = clicked;
	}
	
	/**
	 * Steps to the next source and wraps to the start: with 3 sources, position 2 gives 0 and
	 * position 0 gives 1. The listener then gets the new position, and a full refresh moves the
	 * highlight.
	 */
	public void autoChangeSource(int position) {
		if(position + 1 < mLiveSourceData.size()) {
			mCurSourcePos = position + 1;
		}
		else {
			mCurSourcePos = 0;
		}
		mCurrentSource = mLiveSourceData.get(mCurSourcePos);
		if (null != onLiveSourceItemClick) {
			onLiveSourceItemClick.OnItemClick(mCurSourcePos);
		}
		notifyDataSetChanged();
		
	}
}
