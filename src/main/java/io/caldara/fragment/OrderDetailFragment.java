/*
 * Shows one stored booking and, while it is still planned, lets the user mark arrival or cancel
 * it. newInstance puts the Order into the arguments, and onCreate reads it back before
 * onCreateView fills the fields and picks the look from the order status. The arrival and cancel
 * clicks start a UserBookingResultTask with this fragment as its StatusCallback, and show a
 * progress dialog. onStatus later dismisses that dialog, shows a toast and refreshes on success.
 */
package io.caldara.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.caldara.R;
import io.caldara.callback.Callbacks;
import io.caldara.callback.ViewBinder;
import io.caldara.fragment2.BaseFragment;
import io.caldara.model.Order;
import io.caldara.task.UserBookingResultTask;
import io.caldara.ui.MainActivity;
import io.caldara.util.AsyncTaskUtils;
import io.caldara.util.CommonUtils;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener, Callbacks.StatusCallback, ViewBinder {

	/**
	 * Read from the arguments in onCreate; every later method uses it without a null check.
	 */
	private Order order;
	/**
	 * Set only when a request starts, so it stays null until the first submit.
	 */
	private ProgressDialog progressDialog;

	public static OrderDetailFragment newInstance(Order order){
		OrderDetailFragment fragment = new OrderDetailFragment();
		// Kept in the arguments, so a fragment rebuilt by the framework shows the same order.
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which dereferences order for every field.
		order = (Order)getArguments().getSerializable("order");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_order_detail,null);
		// In the waiting branch below, this same text view is overwritten with a status message.
		CommonUtils.setTextViewText(view,R.id.update_time_tv,"操作时间："+order.getUpdatedAt());
		CommonUtils.setTextViewText(view,R.id.club_name_tv,order.getClub().getName());
		CommonUtils.setTextViewText(view,R.id.address_tv,order.getClub().getAddress());
		CommonUtils.setTextViewText(view,R.id.staff_tv,String.format("%s(%s)",order.getStaffMobile(),order.getStaffName()));
		CommonUtils.setTextViewText(view,R.id.arrival_tv,CommonUtils.formatDateWithWeek(order.getArriveAt()));
		CommonUtils.setTextViewText(view,R.id.number_tv, Integer.toString(order.getNumberPeople()));
		CommonUtils.setTextViewText(view, R.id.nickname_tv, order.getNickname());
		CommonUtils.setTextViewText(view,R.id.tel_tv,order.getTel());
		CommonUtils.setTextViewText(view,R.id.counter_tv,order.getBarCounterName());
		CommonUtils.setTextViewText(view,R.id.create_time_tv,order.getCreatedAt());

		// The staff line is always tappable and dials getStaffMobile.
		view.findViewById(R.id.staff_tv).setOnClickListener(this);

		// getStatus and getUserAction must be non-null, because equals is called on them. Only a
		// planned order the user booked gets its action row shown and its arrival and cancel
		// buttons wired; in every other status those buttons get no listener here.
		if(order.getStatus().equals("plan") && order.getUserAction().equals("booking")){
			view.findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.order_arrival).setOnClickListener(this);
			view.findViewById(R.id.order_cancel).setOnClickListener(this);
		}
		else if(order.getStatus().equals("waiting")){
			// A waiting order gets the wait colour on both header and action areas, a different
			// icon, and status text in place of the update time.
			view.findViewById(R.id.header_layout).setBackgroundColor(getResources().getColor(R.color.order_wait));
			view.findViewById(R.id.action_layout).setBackgroundColor(getResources().getColor(R.color.order_wait));
			((ImageView)view.findViewById(R.id.status_icon)).setImageResource(R.drawable.icon_stop);
			CommonUtils.setTextViewText(view,R.id.status_tv,"等待酒吧确认");
			CommonUtils.setTextViewText(view,R.id.update_time_tv,"稍安勿躁");
		}
		return view;
	}

	@Override
	public void bind(TextView titleTv,ImageView rightBtn){
		if(titleTv != null){
			titleTv.setText("订单详情");
			titleTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
	}

	@Override
	public void onClick(View view){
		switch(view.getId()){
			case R.id.order_arrival:
				// The user id comes from MainActivity, so under any other host activity the click
				// does nothing.
				if(getActivity() instanceof MainActivity) {
					// The task runs in the background and reports back through onStatus on this
					// fragment.
					AsyncTaskUtils.executeTask(new UserBookingResultTask(((MainActivity) getActivity()).getMdId(), "arrival",
							order.getId(), this), new Void[0]);
					// Cancelable is true, so the user can dismiss the dialog with back; the task
					// keeps running.
					progressDialog = ProgressDialog.show(getActivity(),null,"提交中，请稍后……",true,true);
				}
				break;
			case R.id.order_cancel:
				if(getActivity() instanceof MainActivity) {
					// When CommonUtils.isWithinHalfHour reports the arrival time as near, the
					// request sends "crash" instead of "user_cancel"; the result path is the same
					// either way.
					if(CommonUtils.isWithinHalfHour(order.getArriveAt()))
						AsyncTaskUtils.executeTask(new UserBookingResultTask(((MainActivity) getActivity()).getMdId(), "crash",
								order.getId(), this), new Void[0]);
					else
						AsyncTaskUtils.executeTask(new UserBookingResultTask(((MainActivity) getActivity()).getMdId(), "user_cancel",
								order.getId(), this), new Void[0]);

					progressDialog = ProgressDialog.show(getActivity(),null,"提交中，请稍后……",true,true);
				}
				break;
			case R.id.staff_tv:
				CommonUtils.dialPhone(getActivity(),order.getStaffMobile());
		}
	}

	@Override
	public void onStatus(boolean pass, String text){
		// The dialog may already be gone if the user cancelled it, hence the isShowing check.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(pass){
			Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
			// Only a successful submit triggers onRefresh from BaseFragment; a failure just shows
			// a toast.
			onRefresh();
		}
		else
			Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
	}


}
