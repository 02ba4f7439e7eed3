/*
 * Shows a paged list with pull-to-refresh and a loading footer. Pulling calls startLoad(true).
 * Scrolling to the last item calls startLoad(false), but only after a first load and while
 * refreshingNow is true. onPageResult appends the items of each CommonJSON_Adapter response to
 * listData and clears the list first on a reset. A page shorter than pageSize ends paging. The
 * fragment is also its own parser: getType names CommonJSON_Adapter, and parse builds one through
 * its (JsonParser, JSONObject) constructor.
 */
package io.caldara.fragment2;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.caldara.R;
import io.caldara.callback.JsonParser;
import io.caldara.callback.ModelParser;
import io.caldara.config.Log2;
import io.caldara.model.base.CommonJSON_Adapter;
import io.caldara.util.Logger;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseListFragment<T> extends BaseDataFragment<T> implements PullToRefreshBase.OnRefreshListener<ListView>,
    PullToRefreshBase.OnLastItemVisibleListener, ModelParser {
  protected PullToRefreshListView refreshView;

  protected AdapterView listView;

  protected View headerView;

  protected boolean hasMore = true;

  protected boolean pullEnabled = true;

  /**
   * Gates loading of further pages. It is set from shouldPullRefresh in onCreate and onRefresh,
   * and cleared by hideFooter.
   */
  protected boolean refreshingNow = false;

  /**
   * Detail of the last reset response. Its presence counts as content even when the list is empty.
   */
  protected Object lastResponse;

  protected View footerView;

  protected abstract BaseAdapter createAdapter();

  protected abstract List<T> listData();

  protected abstract int footerLayoutRes();

  protected View createHeader(LayoutInflater inflater, ListView listView) {
    return null;
  }

  protected void onFirstPage(boolean noResult) {

  }

  protected int pageSize() {
    return 100;
  }

  protected final int pageCount() {
    // Uses integer division. For example, with pageSize 100, 250 items give 2 + 1 = 3, and 200
    // items also give 3.
    return listData().size() / pageSize() + 1;
  }

  @Override
  protected int emptyViewId() {
    return R.id.emptyView;
  }

  @Override
  protected boolean hasContent() {
    return lastResponse != null || (listData() != null && listData().size() != 0);
  }

  @Override
  protected void onDataState(boolean completed, boolean initPage) {
    // Called from updateEmptyContainer. The footer shows only after a first load, when the step
    // has completed and it is not the initial page, as with onRefreshStateChanged(false).
    if (hasLoaded && completed && !initPage) {
      setViewVisibility(footerView, View.VISIBLE);
    } else {
      setViewVisibility(footerView, View.GONE);
    }
  }

  private void hideFooter() {
    refreshingNow = false;
    setViewVisibility(footerView, View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // hideFooter sets this to false, which stops onLastItemVisible from loading further pages.
    refreshingNow = shouldPullRefresh();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The superclass inflates rootView and finds emptyContainer, and both are used below, so this
    // call must come first.
    super.onCreateView(inflater, container, savedInstanceState);

    // The layout must contain a PullToRefreshListView with this id.
    refreshView = (PullToRefreshListView) rootView.findViewById(R.id.remain_adapterView);
    refreshView.setOnRefreshListener(this);
    listView = refreshView.getRefreshableView();
    // The pull-to-refresh view shows emptyContainer by itself while the adapter has no rows.
    refreshView.setEmptyView(emptyContainer);

    if (listView instanceof ListView) {
      int footerLayoutRes = footerLayoutRes();
      ListView lsv = (ListView) listView;
      // A footerLayoutRes of 0 means no footer. Otherwise the footer layout must contain a
      // ProgressBar with id loading_progress.
      if (footerLayoutRes != 0) {
        footerView = inflater.inflate(footerLayoutRes, null);
        footerView.setVisibility(View.GONE);
        // 使用逐帧动画代替
        ProgressBar pb = (ProgressBar) footerView.findViewById(R.id.loading_progress);
        pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.frame_loading_dots));
        lsv.addFooterView(footerView);
      }

      headerView = createHeader(inflater, lsv);
      if (headerView != null) {
        // onFirstPage is told whether the list is still empty before the header is added. The
        // header is added as not selectable.
        onFirstPage(listData().size() == 0);
        lsv.addHeaderView(headerView, null, false);
      }
    }
    refreshView.setOnLastItemVisibleListener(this);

    // onPageResult also calls createAdapter to send notifyDataSetChanged, so createAdapter must
    // return this same adapter every time.
    listView.setAdapter(this.createAdapter());

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (listView instanceof ListView) {
      ((ListView) listView).removeHeaderView(headerView);
      ((ListView) listView).removeFooterView(footerView);
    }

    if (refreshView != null) {
      refreshView.setOnLastItemVisibleListener(null);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the list contents along with the fragment.
    if (listData() != null) {
      listData().clear();
    }
  }

  @Override
  protected void onPageResult(boolean isInitPage, boolean success, boolean isReset, int totalPage, Object resp) {
    super.onPageResult(isInitPage, success, isReset, totalPage, resp);

    try {
      if (success) {
        if (resp instanceof CommonJSON_Adapter) {
          CommonJSON_Adapter data = (CommonJSON_Adapter) resp;

          // onPageLoaded always passes true here, so any successful response marks the data as
          // loaded.
          if (isInitPage) {
            hasLoaded = true;
          }

          // A reset page replaces the list. Earlier items are cleared before the new ones are
          // appended.
          if (isReset) {
            lastResponse = data.getDetail();
            boolean noResult = data.getItems() == null || data.getItems().size() == 0;
            onFirstPage(noResult);
            listData().clear();
          }

          List tmp = data.getItems();
          if (tmp != null) {
            listData().addAll(tmp);
            int count = tmp.size();
            // With pageSize 100, a page of 40 items calls hideFooter and stops further paging,
            // while a full page of 100 items keeps paging enabled.
            if (count == 0 || count < pageSize()) {
              hideFooter();
            }
          } else {
            hideFooter();
          }
        }
      }
      // Runs on failure too, so the list redraws whatever listData currently holds.
      this.createAdapter().notifyDataSetChanged();
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  @Override
  protected void onLoadStateChanged(boolean isInitPage, boolean success) {
    super.onLoadStateChanged(isInitPage, success);
    if (refreshView != null) {
      // Ends the pull-to-refresh animation whether or not the load succeeded.
      refreshView.onRefreshComplete();
    }
    setViewVisibility(footerView, View.GONE);
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    try {
      Log2.logClass(getClass());
      // A pull re-enables paging that an earlier short page had disabled, provided
      // shouldPullRefresh allows it.
      refreshingNow = shouldPullRefresh();
      startLoad(true);

      // The current date and time, in abbreviated form, become the "last updated" label of the
      // pull header.
      String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
          DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

      if (refreshView != null && refreshView.getLoadingLayoutProxy() != null) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
      }
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  @Override
  public void onLastItemVisible() {
    // No page loads before the first successful load, or after a short page has cleared
    // refreshingNow.
    if (hasLoaded && refreshingNow) {
      startLoad(false);
    }
  }

  protected abstract boolean shouldPullRefresh();

  @Override
  public String getKey() {
    return "data";
  }

  @Override
  public Class getEntityClass() {
    return dataClass();
  }

  @Override
  public Class getCollectionClass() {
    return null;
  }

  @Override
  public String getPath() {
    return null;
  }

  @Override
  public Class getType() {
    return CommonJSON_Adapter.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T parse(JsonParser parser, JSONObject jsonObject) {
    T ret = null;
    try {
      // parser.getType() must have a public (JsonParser, JSONObject) constructor. Any failure is
      // logged and null is returned.
      ret = (T) parser.getType().getConstructor(JsonParser.class, JSONObject.class).newInstance(parser, jsonObject);
    } catch (Throwable e) {
      Logger.error(e);
    }
    return ret;
  }

  @Override
  protected JsonParser requestSource() {
    return this;
  }
}
