package io.caldara.callback;

/**
 * Delivers list load results; onPageLoaded adds the page number, whether data came from cache and
 * whether more pages remain.
 */
public interface ListLoadCallback <T>
{
	/**
	 * 当加载完数据后回调
	 * @param data
	 */
	public void onDataLoaded(T data);
	
	/**
	 * 当加载完数据后回调
	 * @param isCached 是否是缓存数据
	 * @param data
	 */
	public void onPageLoaded(boolean isCached,boolean noMore,int page,T data);
	
	/**
	 * 加载完成时回调
	 */
	public void onLoadFinished();
	
	/**
	 * <div>当下拉刷新开始或者结束时的回调</div>
	 * @param started true表示刷新开始
	 */
	public void onRefreshStateChanged(boolean started);
}
