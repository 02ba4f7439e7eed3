/*
 * Base screen that builds a custom action bar with a back button, logo text and a right settings
 * button. It manages two fragment containers: baseContent holds the base fragment, and pushed
 * fragments stack in dummyContent on the back stack. The back stack listener refreshes the title
 * bar, lets the current fragment bind the bar views, and sets whether the overlay is clickable and
 * opaque. Back handling is chained: the activity or current fragment can claim it through
 * Condition, otherwise one fragment is popped, otherwise the style picks double-press exit or
 * closing. Fragments can veto bar clicks through ViewFilter.
 */
package io.caldara.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;

import io.caldara.AppInstance;
import io.caldara.R;
import io.caldara.callback.Condition;
import io.caldara.callback.FragmentCallback;
import io.caldara.callback.ViewBinder;
import io.caldara.callback.ViewFilter;
import io.caldara.fragment.MainPagerFragment;
import io.caldara.fragment.SettingFragment;
import io.caldara.util.ActivityStack;
import io.caldara.util.Logger;

public class TitledActivity extends TrackedActivity implements
		FragmentManager.OnBackStackChangedListener, View.OnClickListener, FragmentCallback
{
	public static final String STYLE_KEY = "KEY_STYLE";
	public static final int STYLE_BACK = 0;
	/**
	 * Chosen through the intent extra STYLE_KEY, with STYLE_BACK as the default.
	 */
	public static final int STYLE_CLOSE = 1;

	protected ActionBar actionBar;

	protected View backButton;
	protected TextView logoText;
	protected ImageView rightButton;

	private int style;// 0: 隐藏返回按钮,返回键提示退出应用; 1: 显示返回按钮,返回键关闭当前页
	/**
	 * Time of the last back press that showed the exit prompt; 0 means none yet.
	 */
	private long lastBackPressTime = 0;

	/**
	 * The dummyContent overlay: made clickable and white when a fragment is pushed, transparent
	 * and not clickable when the back stack empties.
	 */
	protected View contentContainer;

	private void initActionBar()
	{
		actionBar = getSupportActionBar();
		// Must be read before createActionBarView, which uses it to show or hide the back button.
		style = getIntent().getIntExtra(STYLE_KEY, STYLE_BACK);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		actionBar.setCustomView(createActionBarView(), params);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	private View createActionBarView()
	{
		View view = getLayoutInflater().inflate(R.layout.actionbar, null);

		backButton = view.findViewById(R.id.btn_back);
		logoText = (TextView) view.findViewById(R.id.btn_logo);
		rightButton = (ImageView) view.findViewById(R.id.btn_right);

		logoText.setText("");
		logoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_logo, 0, 0, 0);
		backButton.setOnClickListener(this);
		logoText.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// Any other style value leaves the back button as inflated.
		switch (style)
		{
		case STYLE_BACK:
			backButton.setVisibility(View.GONE);
			break;
		case STYLE_CLOSE:
			backButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);

		// 创建一个空内容框
		setContentView(R.layout.activity_bg_null);
		contentContainer = findViewById(R.id.dummyContent);

		// 初始化actionbar
		initActionBar();

		// 把当前Activity压入栈中
		ActivityStack.getInstance().pushActivity(this);

		// Registered after initActionBar because onBackStackChanged uses the bar views.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			getSupportFragmentManager().removeOnBackStackChangedListener(this);

			// 把当前Activity清出栈
			ActivityStack.getInstance().removeActivity(this);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			boolean flag = interceptBack();
			if (flag)
			{
				return;
			}

			switch (style)
			{
			case STYLE_BACK:
				// Example: a first press at time t shows the prompt and stores t. A press at
				// t+1000 ms exits the app, while one at t+2000 ms prompts again and stores the new
				// time.
				if (System.currentTimeMillis() - lastBackPressTime > 1500)
				{
					Toast.makeText(AppInstance.getInstance(),
							getString(R.string.prompt_exit), Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
				else
				{
					AppInstance.getInstance().exitApp();
				}

				break;
			case STYLE_CLOSE:
				finish();
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	public void pushFragment(Fragment iFragment)
	{
		if (iFragment != null)
		{
			try
			{
				// The opaque, clickable overlay hides the base fragment and keeps touches from
				// reaching it.
				contentContainer.setClickable(true);
				contentContainer.setBackgroundResource(android.R.color.white);

				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

				// 自定义动画
				transaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
				// addToBackStack(null) makes each push one entry that a single popFragment undoes.
				transaction.replace(R.id.dummyContent, iFragment).addToBackStack(null)
						.commitAllowingStateLoss();
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
		}
	}

	@Override
	public void onFragmentAttached(Fragment fragment)
	{
		// Fragments that report attachment are shown as overlay pages.
		pushFragment(fragment);
	}

	@Override
	public void onRefresh()
	{
		popAllFragments();
	}

	public void replaceBaseFragment(Fragment iFragment)
	{
		try
		{
			// Not added to the back stack, so back does not undo it.
			getSupportFragmentManager().beginTransaction().replace(R.id.baseContent, iFragment)
					.commitAllowingStateLoss();
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}
	}

	public boolean popFragment()
	{
		boolean flag = false;

		try
		{
			if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			{
				// popBackStack is asynchronous; the entry goes away after this returns, and
				// onBackStackChanged then fires.
				getSupportFragmentManager().popBackStack();
				flag = true;
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}

		return flag;
	}

	public boolean popAllFragments()
	{
		boolean flag = false;

		try
		{
			int count = getSupportFragmentManager().getBackStackEntryCount();

			if (count > 0)
			{
				// Each call queues one pop, so count calls clear every entry present when counted;
				// for example, 3 entries give three pops.
				for (int i = 0; i < count; i++)
				{
					getSupportFragmentManager().popBackStack();
				}
				flag = true;
			}

		}
		catch (Exception e)
		{
			Logger.error(e);
		}

		return flag;
	}

	/**
	 * 由当前Activity或Fragment拦截返回,否则弹出一个Fragment
	 */
	private boolean interceptBack()
	{
		boolean flag = false;

		// The activity is asked first, then the current fragment, then one fragment is popped;
		// true means back was consumed.
		if (this instanceof Condition && ((Condition) this).check())
		{
			flag = true;
		}
		else
		{
			Fragment fragment = getCurrentFragment();

			if (fragment instanceof Condition && ((Condition) fragment).check())
			{
				flag = true;
			}
			else
			{
				flag = popFragment();
			}
		}

		return flag;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			Fragment fragment = getCurrentFragment();

			switch (v.getId())
			{
			case R.id.btn_back:
				// A fragment whose test returns true handles the click itself.
				if (fragment instanceof ViewFilter && ((ViewFilter) fragment).test(v))
				{
					return;
				}
				// The back button closes the activity when nothing intercepts, whatever the style.
				if (!interceptBack())
				{
					finish();
				}
				break;
			case R.id.btn_right:
				if (fragment instanceof ViewFilter && ((ViewFilter) fragment).test(v))
				{
					return;
				}

				pushFragment(SettingFragment.newInstance());
				break;
			case R.id.btn_logo:
				if (fragment instanceof ViewFilter && ((ViewFilter) fragment).test(v))
				{
					return;
				}

				if (getSupportFragmentManager().getBackStackEntryCount() > 0)
				{
					// The logo with pushed fragments clears the whole back stack in one call.
					getSupportFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				}

				// With an empty stack, brings MainActivity forward unless it is the resumed one.
				if (!MainActivity.isInForeground())
				{
					startActivity(MainActivity.createIntent(this));
				}
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onBackStackChanged()
	{
		try
		{
			int count = getSupportFragmentManager().getBackStackEntryCount();
			// A count of 0 means the base fragment is showing, so the bar returns to its
			// first-page state.
			updateTitleBar(count < 1);
			Fragment fragment = getCurrentFragment();
			// Runs after updateTitleBar so a fragment's own title and button settings override the
			// defaults.
			if (fragment instanceof ViewBinder)
			{
				((ViewBinder) fragment).bind(logoText, rightButton);
			}

			if (count > 0)
			{
				contentContainer.setClickable(true);
			}
			else
			{
				contentContainer.setBackgroundResource(android.R.color.transparent);
				contentContainer.setClickable(false);
			}

			// The current fragment is told last, after the bar and overlay are updated.
			if (fragment instanceof FragmentManager.OnBackStackChangedListener)
			{
				((FragmentManager.OnBackStackChangedListener) fragment).onBackStackChanged();
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	/**
	 * 设置标题栏的按钮状态
	 */
	protected void updateTitleBar(final boolean iFirstPage)
	{
		if (iFirstPage)
		{
			backButton.setVisibility(View.GONE);
		}
		else
		{
			backButton.setVisibility(View.VISIBLE);
		}

		// 默认隐藏右上的设置按钮,只在指定页签显示
		rightButton.setClickable(false);
		rightButton.setVisibility(View.GONE);
		rightButton.setImageResource(R.drawable.selector_action_set);

		// The settings button is shown only on the me tab, which is also refreshed on every title
		// bar update.
		if (getCurrentFragment() instanceof MainPagerFragment)
		{
			MainPagerFragment fragment = (MainPagerFragment) getCurrentFragment();
			// The tab comes from a static getter of MainPagerFragment, not from this instance.
			switch (MainPagerFragment.getCurrentTab())
			{
			case MainPagerFragment.TAB_ME:
				rightButton.setClickable(true);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setImageResource(R.drawable.selector_action_set);
				fragment.refreshMe();
				break;
			default:
				break;
			}
		}

		logoText.setText("");
		logoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_logo, 0, 0, 0);
	}

	public void setTitle(String iText, int iIcon)
	{
		if (logoText != null)
		{
			logoText.setText(iText);
			// A negative icon keeps the current drawable, while 0 removes it.
			if (iIcon >= 0)
			{
				logoText.setCompoundDrawablesWithIntrinsicBounds(iIcon, 0, 0, 0);
			}
		}
	}

	public Fragment getCurrentFragment()
	{
		// With pushed entries, the fragment in dummyContent is current; otherwise the base
		// fragment is, which is null before one is added.
		return (getSupportFragmentManager().getBackStackEntryCount() > 0 ? getSupportFragmentManager()
				.findFragmentById(R.id.dummyContent) : getSupportFragmentManager()
				.findFragmentById(R.id.baseContent));
	}

	public Fragment getBaseFragment()
	{
		return getSupportFragmentManager().findFragmentById(R.id.baseContent);
	}
}
