/*
 * Calls loadData each time setUserVisibleHint marks the fragment visible. It tracks that state in
 * loaded, which is reset when the fragment is hidden or paused.
 */
package io.caldara.fragment2;

public abstract class LazyLoadFragment extends BaseFragment {
	protected boolean loaded;

	protected abstract void loadData();

	protected void onVisible() {
		loaded = true;
		loadData();
	}

	protected void onInvisible() {
		loaded = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (loaded) {
			onInvisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			onVisible();
		} else {
			onInvisible();
		}
	}
}
