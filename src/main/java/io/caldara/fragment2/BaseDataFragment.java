/*
 * Loads remote JSON and switches the fragment between content, empty and error views. There are
 * two request paths. requestData runs a cached request from onCreate and gets its reply in
 * onDataLoaded. startLoad runs a network request whose reply comes to onPageLoaded. The flags
 * loading, hasLoaded and cacheLoaded decide when a new request may start. Subclasses supply the
 * URL, parameters, parser, layouts and result hooks.
 */
package io.caldara.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import io.caldara.R;
import io.caldara.callback.JsonParser;
import io.caldara.callback.ListLoadCallback;
import io.caldara.config.Log2;
import io.caldara.task.request.CachedRequestTask;
import io.caldara.task.request.NetworkRequestTask;
import io.caldara.util.AsyncTaskUtils;
import io.caldara.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment基类，加载远程Json数据并尝试展现在界面上
 */
public abstract class BaseDataFragment<T> extends LazyLoadFragment implements View.OnClickListener, ListLoadCallback {
    /**
     * Set by bindErrorViews once the error layout is inflated. onClick compares clicks against it.
     */
    protected View reloadButton;

    protected View settingButton;

    protected View emptyContainer;

    /**
     * Created in onCreate before the first request. fillParams refills it before each request, and
     * onDestroy clears it.
     */
    protected Map<String, Object> requestParams;

    protected View rootView;



    /**
     * Set by subclasses in onPageResult and cleared by refreshData. tryAutoLoad starts a load only
     * while it is false.
     */
    protected boolean hasLoaded = false;

    /**
     * Guards against overlapping loads. Only onPageLoaded and onDataLoaded clear it;
     * onLoadFinished and onRefreshStateChanged set it.
     */
    protected boolean loading = false;

    /**
     * Once onDataLoaded sets this, requestData returns at once. startLoad is not gated by it.
     */
    protected boolean cacheLoaded = false;

    /**
     * When false, showEmptyView does nothing.
     */
    protected boolean showEmptyEnabled = true;

    /**
     * Inflated from the ViewStub at most once, then reused.
     */
    protected View emptyStateView;

    protected abstract Class<T> dataClass();

    protected abstract void fillParams(Map<String, Object> params, boolean reset);

    protected abstract String apiUrl();

    protected abstract void onDataState(boolean completed, boolean initPage);

    protected abstract boolean handleClick(View v);

    protected abstract JsonParser requestSource();

    protected abstract int layoutRes();

    protected abstract int emptyViewId();

    protected int emptyLayoutRes() {
        return R.layout.empty_404_light;
    }

    protected abstract boolean hasContent();

    protected boolean shouldAutoLoad() {
        return true;
    }

    protected void bindErrorViews(View emptyView) {
        if (emptyView != null) {
            reloadButton = emptyView.findViewById(R.id.error_reload);
            if (reloadButton != null) {
                reloadButton.setOnClickListener(this);
            }

            settingButton = emptyView.findViewById(R.id.error_toSetting);
            if (settingButton != null) {
                settingButton.setOnClickListener(this);
            }
        }
    }

    /**
     * The container is visible only when there is no content and the network step has completed.
     * For example, onLoadFinished with an empty result shows it, while onPageLoaded passes false
     * and hides it.
     */
    private void updateEmptyContainer(boolean isNetworkCompleted, boolean isInitPage) {
        boolean hasData = hasContent();
        setViewVisibility(emptyContainer, !hasData && isNetworkCompleted ? View.VISIBLE : View.GONE);
        onDataState(isNetworkCompleted, isInitPage);
    }

    protected void showEmptyView() {
        try {
            if (showEmptyEnabled) {
                // The stub is inflated only on the first call. Later calls reuse emptyStateView,
                // because an inflated ViewStub is no longer in the layout.
                if (rootView != null && emptyStateView == null) {
                    View vs = rootView.findViewById(R.id.viewStub_empty404);
                    if (vs != null) {
                        ViewStub stub = ((ViewStub) vs);
                        stub.setLayoutResource(emptyLayoutRes());
                        emptyStateView = stub.inflate();
                        bindErrorViews(emptyStateView);
                    }
                }
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    protected void hideEmptyView() {
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.GONE);
        }
    }

    public boolean hasLoadedData() {
        return hasLoaded;
    }

    /**
     * Passes this as the callback, so the reply arrives through onPageLoaded or the other
     * ListLoadCallback methods.
     */
    protected void requestPage(boolean isReset) {
        AsyncTaskUtils.executeTask(new NetworkRequestTask<T>(getActivity(), apiUrl(), requestParams, requestSource(), this, isReset), new Void[0]);
    }

    protected void requestData() {
        if (cacheLoaded) {
            return;
        }
        loading = true;
        fillParams(requestParams, !hasLoaded);
        // The page key "p" is reset to 0 only if fillParams added it, and only before the first
        // network load.
        if (!hasLoaded && requestParams.containsKey("p")) {
            requestParams.put("p", 0);
        }
        AsyncTaskUtils.executeTask(new CachedRequestTask<T>(getActivity(), apiUrl(), requestParams, requestSource(), this), new Void[0]);
    }

    protected void onDataPrepared(boolean isReset, Object resp) {
    }

    protected void onPageResult(boolean isInitPage, boolean success, boolean isReset, int totalPage, Object resp) {

    }

    protected void onLoadStateChanged(boolean isInitPage, boolean success) {
    }

    /**
     * The view is hidden first. When the first argument is true, a false second argument shows the
     * empty view if there is no content. For example, a failed network page calls this with (true,
     * false) and shows the view when the list is empty. onDataLoaded passes (false, true), which
     * only hides it.
     */
    private void updateEmptyState(boolean success, boolean isInitPage) {
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.GONE);
        }
        // 只在成功时更新状态
        if (success) {
            if (isInitPage) {
                hideEmptyView();
            } else {
                if (!hasContent()) {
                    showEmptyView();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map must exist before requestData, because fillParams writes into it.
        requestParams = new HashMap<String, Object>();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryAutoLoad();
    }

    @Override
    protected void loadData() {
        Log2.logClass(getClass());
        tryAutoLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Subclasses read rootView and emptyContainer after this call.
        rootView = inflater.inflate(layoutRes(), null);
        emptyContainer = rootView.findViewById(emptyViewId());

        if (hasContent()) {
            setViewVisibility(emptyContainer, View.GONE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replays an earlier result onto the newly created views, for example cached data that
        // arrived before the view existed. hasData is true inside the branch, so all three calls
        // pass true.
        boolean hasData = cacheLoaded || hasLoaded;
        if (hasData) {
            onLoadStateChanged(true, hasData);
            updateEmptyState(true, hasData);
            updateEmptyContainer(false, hasData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestParams != null) {
            requestParams.clear();
        }
    }

    public void refreshData() {
        Log2.logClass(getClass());
        // Clearing hasLoaded makes the next reply count as a first page.
        hasLoaded = false;
        startLoad(true);
    }

    /**
     * 尝试自动更新，即是第一次Fragment是可见的
     */
    protected void tryAutoLoad() {
        Log2.logClass(getClass());
        // All four conditions must hold. Once hasLoaded is true, later resumes or visibility
        // changes do not reload.
        if (getUserVisibleHint() && !hasLoaded && !loading && shouldAutoLoad()) {
            refreshData();
        }
    }

    protected void startLoad(boolean isInitPage) {
        Log2.logClass(getClass());
        // Hides the error view even when a load is already running and the request below is
        // skipped.
        setViewVisibility(emptyStateView, View.GONE);

        // A load already in progress makes this call a no-op. Reset and next-page requests are not
        // queued.
        if (!loading) {
            loading = true;
            fillParams(requestParams, isInitPage);
            if (isInitPage && requestParams.containsKey("p")) {
                requestParams.put("p", 0);
            }
            requestPage(isInitPage);
        }
    }

    @Override
    public final void onClick(View v) {
        Log2.logClass(getClass());
        // handleClick gets the click first. Only if it returns false are the reload and settings
        // buttons handled here.
        if (!handleClick(v)) {
            if (v.equals(reloadButton)) {
                refreshData();
            } else if (v.equals(settingButton)) {
                openSettings(getActivity());
            }
        }
    }

    @Override
    public void onLoadFinished() {
        Log2.logClass(getClass());
        // Keeps loading true, so no new load starts until onPageLoaded or onDataLoaded.
        loading = true;
        updateEmptyContainer(true, true);
    }

    @Override
    public void onRefreshStateChanged(boolean isInit) {
        Log2.logClass(getClass());
        loading = true;
        updateEmptyContainer(true, isInit);
    }

    @Override
    public void onPageLoaded(boolean isInit, boolean success, int totalPage, Object resp) {
        Log2.logClass(getClass());
        // The hooks run in this order with isInitPage true, so subclasses treat every network
        // reply as a first page. loading is cleared last, so a startLoad called from a hook is
        // ignored.
        onDataPrepared(isInit, resp);
        onPageResult(true, success, isInit, totalPage, resp);
        onLoadStateChanged(true, success);
        updateEmptyState(true, success);
        updateEmptyContainer(false, isInit);

        loading = false;
    }

    @Override
    public void onDataLoaded(Object resp) {
        Log2.logClass(getClass());
        // Passes isInitPage false, so subclasses do not set hasLoaded from cached data.
        onDataPrepared(true, resp);
        onPageResult(false, true, true, 0, resp);
        onLoadStateChanged(false, true);
        updateEmptyState(false, true);
        updateEmptyContainer(false, true);

        loading = false;
        // tryAutoLoad is not blocked by cacheLoaded. If the fragment is visible and hasLoaded is
        // false, it starts a new network load through startLoad.
        cacheLoaded = true;
        this.tryAutoLoad();
    }
}
