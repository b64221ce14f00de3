package com.zenveria.media.library.widget;

/**
 * Callbacks a video view raises for full-screen changes, next episode, item clicks, loading more
 * data and favourite toggles.
 */
public interface OnVideoTouchCallBack {
	//是否全屏
	public void OnFullScreen(boolean isFullScreen);
	//加载下一集
	public void OnVideoNext(int position);
	//点击返回
	public void OnVideoItemClick(int position);
	//请求更多数据
	public void OnVideoScrollRequest(boolean isLoadMore,boolean isLoadLast);
	//isDataLoading
	public boolean isLoading();
	//收藏回调
	public void OnFavChanged(boolean isFav);
}
