package com.zenveria.media.library.widget;

/**
 * No-op implementation of OnVideoTouchCallBack with extra player hooks (hide/show, errors,
 * prepare, complete, network replay). Subclasses override only the events they handle. isLoading
 * and isDealWithNextSet report false by default.
 */
public class OnTouchCallBack implements OnVideoTouchCallBack {

	

	@Override
	public void OnFavChanged(boolean isFav) {

	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void OnFullScreen(boolean isFullScreen) {

	}

	@Override
	public void OnVideoItemClick(int position) {

	}

	@Override
	public void OnVideoNext(int position) {

	}

	@Override
	public void OnVideoScrollRequest(boolean isLoadMore, boolean isLoadLast) {

	}

	public void onHide() {

	}

	public void onShow() {

	}

	public void onNetChangedReplay() {

	}

	public void inMobileState2Play() {

	}

	/**
	 * Default false; subclasses return true to signal that they handle moving to the next episode
	 * themselves.
	 */
	public boolean isDealWithNextSet() {
		return false;
	}

	public void onWebLoadTips(String message) {

	}
	
	public void onError(int arg1, int arg2){
		
	}
	
	public void onPrepare(){
	
	}
	
	public void onComplete(){
		
	}

}
