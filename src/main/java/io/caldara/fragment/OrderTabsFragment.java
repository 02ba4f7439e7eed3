/*
 * Shows the user's orders in two swipeable tabs, but only once MainActivity holds a user id;
 * otherwise it shows a login panel instead. The pager adapter is built in onCreate when an id
 * already exists, or in onStatus after authorization succeeds. The two tab labels jump to their
 * pages, and onPageSelected recolours them. The login button starts WeChatShare.authorize with
 * this fragment as its StatusCallback, and the token it returns is saved into MainActivity.
 */
package io.caldara.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.UnderlinePageIndicator;

import io.caldara.R;
import io.caldara.adapter.OrderPagerAdapter;
import io.caldara.callback.Callbacks;
import io.caldara.fragment2.BaseFragment;
import io.caldara.ui.MainActivity;
import io.caldara.util.WeChatShare;

public class OrderTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener, Callbacks.StatusCallback{

	private ViewPager viewPager;
	private UnderlinePageIndicator pageIndicator;
	private TextView waitTextView;
	private TextView arrivalTextView;
	private View loginLayout;
	/**
	 * Stays null while logged out; it is created in onCreate or onStatus.
	 */
	private OrderPagerAdapter pagerAdapter;
	private ProgressDialog loginProgressDialog;

	public static OrderTabsFragment newInstance(){
		return new OrderTabsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter uses the child fragment manager, so the order pages belong to this fragment.
		if(!TextUtils.isEmpty(((MainActivity)getActivity()).getMdId())){
			FragmentManager fragmentManager = getChildFragmentManager();
			pagerAdapter = new OrderPagerAdapter(fragmentManager);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_viewpager_order,null);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		pageIndicator = (UnderlinePageIndicator)view.findViewById(R.id.pageIndicator);
		waitTextView = (TextView)view.findViewById(R.id.wait_text);
		arrivalTextView = (TextView)view.findViewById(R.id.arrival_text);
		loginLayout = view.findViewById(R.id.login_layout);

		// The tab labels are wired even when logged out; the pager then has no adapter, so the
		// taps only call setCurrentItem on an empty pager.
		waitTextView.setOnClickListener(this);
		arrivalTextView.setOnClickListener(this);
		// The same check as onCreate; the pager is bound only when the adapter exists.
		if(!TextUtils.isEmpty(((MainActivity)getActivity()).getMdId())){
			loginLayout.setVisibility(View.GONE);
			viewPager.setAdapter(pagerAdapter);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setOnPageChangeListener(this);
		}
		else{
			loginLayout.setVisibility(View.VISIBLE);
			loginLayout.findViewById(R.id.login_btn).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view){
		switch(view.getId()){
			case R.id.wait_text:
				// Page 0 is the wait tab and page 1 the arrival tab; the switch is animated and
				// skipped if already there.
				if(viewPager.getCurrentItem() != 0)
					viewPager.setCurrentItem(0,true);
				break;
			case R.id.arrival_text:
				if(viewPager.getCurrentItem() != 1)
					viewPager.setCurrentItem(1,true);
				break;
			case R.id.login_btn:
				// Shown before authorize starts and dismissed in onStatus.
				loginProgressDialog = ProgressDialog.show(getActivity(),null,"授权中，请稍后……",true,true);
				WeChatShare.authorize(getActivity(),this);
				break;
		}
	}

	@Override
	public void onPageScrolled(int arg0,float arg1,int arg2){

	}

	@Override
	public void onPageSelected(int position){
		// The selected label turns purple and the other grey; positions other than 0 and 1 change
		// nothing.
		if(position == 0){
			arrivalTextView.setTextColor(getResources().getColor(R.color.order_text_grey));
			waitTextView.setTextColor(getResources().getColor(R.color.main_purple));
		}
		else if(1 == position){
			waitTextView.setTextColor(getResources().getColor(R.color.order_text_grey));
			arrivalTextView.setTextColor(getResources().getColor(R.color.main_purple));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0){
	}

	/**
	 * Only shows the login panel when the id has gone; it never hides the panel or rebinds the
	 * pager.
	 */
	public void refreshLoginState(){
		if(TextUtils.isEmpty(((MainActivity)getActivity()).getMdId())){
			loginLayout.setVisibility(View.VISIBLE);
			loginLayout.findViewById(R.id.login_btn).setOnClickListener(this);
		}
	}

	@Override
	public void onStatus(boolean pass, String token) {
		if(loginProgressDialog != null && loginProgressDialog.isShowing()){
			loginProgressDialog.dismiss();
		}
		if(pass){
			if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).saveMdId(token);}
			loginLayout.setVisibility(View.GONE);
			FragmentManager fragmentManager = getChildFragmentManager();
			// A new adapter replaces any earlier one, and the indicator is re-attached to the
			// pager.
			pagerAdapter = new OrderPagerAdapter(fragmentManager);
			viewPager.setAdapter(pagerAdapter);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setOnPageChangeListener(this);
		}
		else
			Toast.makeText(getActivity(),"登录失败",Toast.LENGTH_SHORT).show();
	}
}
