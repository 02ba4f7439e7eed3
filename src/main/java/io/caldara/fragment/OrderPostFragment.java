/*
 * Collects a booking for one club and submits it. onCreate makes an empty Order that works as a
 * draft, filled in over several callbacks. The time picker reports through onComplete, the people
 * picker through onResult, and the counter radio group through onCheckedChanged, which sets
 * counterId. The post click copies the text fields, checks them in a fixed order, then runs
 * BookingTask. Its onStatus closes the progress dialog and, on success, refreshes and moves on to
 * SucceedFragment.
 */
package io.caldara.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.caldara.R;
import io.caldara.callback.Callbacks;
import io.caldara.callback.ViewBinder;
import io.caldara.fragment2.BaseFragment;
import io.caldara.model.Club;
import io.caldara.model.Order;
import io.caldara.task.BookingTask;
import io.caldara.ui.MainActivity;
import io.caldara.util.AsyncTaskUtils;
import io.caldara.util.KeyboardUtils;

public class OrderPostFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, Callbacks.TextCallback, Callbacks.StatusCallback, Callbacks.ResultListener, ViewBinder{

	private View postButton;
	private EditText nicknameEt;
	private EditText telEt;
	private RadioGroup countersGroup;
	private TextView orderTimeTv;
	private TextView orderNumberTv;
	private Order order;
	private Club club;
	/**
	 * 0 means no counter picked; the post check refuses to submit while it is 0.
	 */
	private int counterId = 0;
	private ProgressDialog progressDialog;

	public static OrderPostFragment newInstance(Club club){
		OrderPostFragment fragment = new OrderPostFragment();
		// Kept in the arguments, so a fragment rebuilt by the framework books the same club.
		Bundle args = new Bundle();
		args.putSerializable("club", club);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		club = (Club)getArguments().getSerializable("club");
		// A fresh draft each time onCreate runs; the draft itself is never saved to the state
		// bundle.
		order = new Order();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_order_post,null);
		orderTimeTv = (TextView)view.findViewById(R.id.order_time_tv);
		orderTimeTv.setOnClickListener(this);
		orderNumberTv = (TextView)view.findViewById(R.id.order_number_tv);
		orderNumberTv.setOnClickListener(this);

		postButton=view.findViewById(R.id.post_order_btn);
		postButton.setOnClickListener(this);

		nicknameEt = (EditText)view.findViewById(R.id.order_nickname_et);
		telEt = (EditText)view.findViewById(R.id.order_tel_et);

		countersGroup = (RadioGroup)view.findViewById(R.id.counters_group);
		countersGroup.setOnCheckedChangeListener(this);

		// 6dp margin around each counter button
		int margin = (int)(getActivity().getResources().getDisplayMetrics().density*6f);
		// One LayoutParams object is shared by every counter button, so all get the same margins.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin,margin,margin,margin);

		// Clears whatever the layout declared, so the group holds exactly one button per counter
		// name.
		countersGroup.removeAllViews();
		// Buttons are added in the order of getBarCounterNames, and onCheckedChanged maps a
		// child's position to the same index in getBarCounterIds, so the two lists must line up.
		for(String counterName : club.getBarCounterNames()){
			RadioButton button = (RadioButton)inflater.inflate(R.layout.radio_order,null);
			button.setText(counterName);
			countersGroup.addView(button,params);
		}
		return view;
	}

	@Override
	public void onPause(){
		// Hides the keyboard before pausing, so it does not stay open over the next screen.
		KeyboardUtils.hideKeyboard(getActivity(), nicknameEt);
		super.onPause();
	}

	@Override
	public void bind(TextView titleTv,ImageView rightBtn){
		if(titleTv != null){
			titleTv.setText("提交订单");
			titleTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup,int checkId){
		int radioButtonId;
		RadioButton radioButton;
		int count = radioGroup.getChildCount();

		for(int i = 0;i < count;i ++){
			View o = radioGroup.getChildAt(i);
			if(o instanceof RadioButton){
				radioButton = (RadioButton)o;
				radioButtonId = radioButton.getId();

				if(radioButtonId == checkId){
					counterId = club.getBarCounterIds().get(i);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view){
		if(view.equals(orderTimeTv)){
			// Passes the current arrival time so the picker opens on the earlier choice; the
			// answer comes back through onComplete.
			TimePickerDialogFragment f = TimePickerDialogFragment.newInstance(order.getArriveAt(),this);
			f.show(getActivity().getSupportFragmentManager(),"gt");
		}
		else if(view.equals(orderNumberTv)){
			// The answer comes back through onResult.
			GetNumberDialogFragment fragment = GetNumberDialogFragment.newInstance(order.getNumberPeople(),this);
			fragment.show(getActivity().getSupportFragmentManager(),"gn");
		}
		else if(view.equals(postButton)){
			// The text fields are copied only at post time. The checks then run in order (name,
			// phone, people, time, counter), and the first one that fails shows a toast and stops
			// the submit.
			order.setNickname(nicknameEt.getText().toString());
			order.setTel(telEt.getText().toString());
			order.setBarCounterId(counterId);
			order.setClub(club);
			if(TextUtils.isEmpty(order.getNickname()))
				Toast.makeText(getActivity(),"请填上名字",Toast.LENGTH_SHORT).show();
			else if(TextUtils.isEmpty(order.getTel()))
				Toast.makeText(getActivity(),"请填上电话",Toast.LENGTH_SHORT).show();
			else if(order.getNumberPeople() == 0)
				Toast.makeText(getActivity(),"请选择人数",Toast.LENGTH_SHORT).show();
			else if(TextUtils.isEmpty(order.getArriveAt()))
				Toast.makeText(getActivity(),"请选择时间",Toast.LENGTH_SHORT).show();
			else if(order.getBarCounterId() == 0)
				Toast.makeText(getActivity(),"请选择类型",Toast.LENGTH_SHORT).show();
			else {
				// The task reports back through onStatus; the progress dialog is shown right after
				// the task starts.
				AsyncTaskUtils.executeTask(new BookingTask(((MainActivity) getActivity()).getMdId(), order, this), new Void[0]);
				progressDialog = ProgressDialog.show(getActivity(), null, "提交中，请稍后……", true, true);
			}
		}
	}

	@Override
	public void onResult(boolean pass,String text,int resultValue){
		// A value of 0 is ignored, so the people count stays 0 and the post check keeps asking for
		// it.
		if(pass && resultValue != 0){
			orderNumberTv.setText(text);
			// Removing the compound drawable marks the field as filled.
			orderNumberTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			order.setNumberPeople(resultValue);
		}
	}

	@Override
	public void onComplete(boolean pass,String text){
		// An empty time is ignored, so arrive-at stays empty and the post check keeps asking for
		// it.
		if(pass && !TextUtils.isEmpty(text)){
			orderTimeTv.setText(text);
			orderTimeTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			order.setArriveAt(text);
		}
	}

	@Override
	public void onStatus(boolean pass,String text){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(pass) {
			Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
			// On success the list is refreshed first, then SucceedFragment takes over through
			// onFragmentAttached.
			onRefresh();
			onFragmentAttached(SucceedFragment.newInstance());
		}
		else
			Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
	}


}
