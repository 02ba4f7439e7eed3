/*
 * Shows one party loaded through BaseBeanFragment. apiUrl and dataClass tell the base class what
 * to fetch and parse into data, fillParams sends partyId, and onPageResult calls bindParty after a
 * load that succeeds with content. bindParty fills the name, time and club, up to six photos, and
 * two suggested parties from getAds. handleClick opens the image pager, reloads the screen with a
 * suggested party's id, or books at the club. The title bar's share button reaches test(), which
 * opens a dialog handled by ShareClickListener; that listener reads partyId and data directly.
 */
package io.caldara.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.caldara.R;
import io.caldara.callback.ViewBinder;
import io.caldara.callback.ViewFilter;
import io.caldara.config.UrlConstants;
import io.caldara.fragment2.BaseBeanFragment;
import io.caldara.fragment2.ImagePagerFragment;
import io.caldara.model.Party;
import io.caldara.ui.MainActivity;
import io.caldara.util.CommonUtils;

import java.util.Map;

public class PartyDetailFragment extends BaseBeanFragment<Party> implements ViewBinder, ViewFilter {
	/**
	 * The bundle key used to save and restore partyId.
	 */
	private final String partyIdKey = "pid";
	private View contentLayout;
	private TextView nameTv;
	private TextView timeTv;
	private TextView addressTv;
	private TextView clubTv;
	private ImageView[] partyImages;
	private View allPartyView,leftPartyView,rightPartyView;
	private View postButton;
	private ImageLoader imageLoader;

	/**
	 * Package-private so ShareClickListener can read it. It is set by newInstance, restored in
	 * onCreate and replaced by taps on suggested parties.
	 */
	int partyId;

	/**
	 * Holds the views of one suggested-party cell; there is one holder for the left cell and one
	 * for the right.
	 */
	static class ItemHolder{
		View itemView;
		ImageView iconView;
		TextView line1Tv, line2Tv, line3Tv;
	}

	private ItemHolder leftHolder;
	private ItemHolder rightHolder = null;

	public static Fragment newInstance(int partyId) {
		PartyDetailFragment instance = new PartyDetailFragment();
		// Kept in a plain field, not in the arguments, so onSaveInstanceState is what carries it
		// across recreation.
		instance.partyId = partyId;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, whose first request already sends the id.
		if(savedInstanceState != null)
			partyId = savedInstanceState.getInt(partyIdKey);
		super.onCreate(savedInstanceState);

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(partyIdKey, partyId);
	}


	@Override
	protected void fillParams(Map<String, Object> params, boolean reset) {
		// reset is ignored, so every request asks for the current partyId only.
		params.put("id", partyId);
	}

	@Override
	protected Class<Party> dataClass() {
		return Party.class;
	}

	@Override
	protected String apiUrl() {
		return UrlConstants.PARTY_URL;
	}

	@Override
	protected int layoutRes() {
		return R.layout.fragment_party;
	}

	@Override
	protected int emptyViewId() {
		return R.id.emptyView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super inflates layoutRes; the lookups below depend on that layout.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		contentLayout = view.findViewById(R.id.content_layout);
		nameTv = (TextView) view.findViewById(R.id.name_tv);
		timeTv = (TextView) view.findViewById(R.id.time_tv);
		addressTv = (TextView) view.findViewById(R.id.address_tv);
		clubTv = (TextView) view.findViewById(R.id.club_tv);

		allPartyView = view.findViewById(R.id.all_party);
		allPartyView.setOnClickListener(this);

		postButton = view.findViewById(R.id.btn_to_post);
		postButton.setOnClickListener(this);

		// Six fixed photo slots; the image pager still receives the full list of images.
		partyImages = new ImageView[]{(ImageView) view.findViewById(R.id.party_img0),
				(ImageView) view.findViewById(R.id.party_img1), (ImageView) view.findViewById(R.id.party_img2),
				(ImageView) view.findViewById(R.id.party_img3), (ImageView) view.findViewById(R.id.party_img4),
				(ImageView) view.findViewById(R.id.party_img5)};
		for(ImageView iv : partyImages)
			iv.setOnClickListener(this);

		leftPartyView = view.findViewById(R.id.left_party_view);
		leftHolder = new ItemHolder();
		leftHolder.itemView = leftPartyView;
		leftHolder.iconView = (ImageView)leftPartyView.findViewById(R.id.item_icon1);
		leftHolder.line1Tv = (TextView)leftPartyView.findViewById(R.id.line1Tv1);
		leftHolder.line2Tv = (TextView)leftPartyView.findViewById(R.id.line2Tv1);
		leftHolder.line3Tv = (TextView)leftPartyView.findViewById(R.id.line3Tv1);

		rightPartyView = view.findViewById(R.id.right_party_view);
		rightHolder = new ItemHolder();
		rightHolder.itemView = rightPartyView;
		rightHolder.iconView = (ImageView)rightPartyView.findViewById(R.id.item_icon2);
		rightHolder.line1Tv = (TextView)rightPartyView.findViewById(R.id.line1Tv2);
		rightHolder.line2Tv = (TextView)rightPartyView.findViewById(R.id.line2Tv2);
		rightHolder.line3Tv = (TextView)rightPartyView.findViewById(R.id.line3Tv2);



		return view;
	}

	@Override
	protected void onPageResult(boolean isInitPage, boolean success, boolean isReset, int totalPage, Object resp) {
		super.onPageResult(isInitPage, success, isReset, totalPage, resp);
		if(!success || !hasContent()) return;
		bindParty();
	}

	private void bindParty() {

		contentLayout.setVisibility(View.VISIBLE);
		nameTv.setText(data.getName());

		// Drops the last three characters, so a 19-character time shows as its first 16.
		if(data.getHoldTime().length() > 4)
			timeTv.setText(data.getHoldTime().substring(0, data.getHoldTime().length()-3));
		else
			timeTv.setText(data.getHoldTime());
		clubTv.setText(data.getClub().getName());
		addressTv.setText(data.getClub().getArea()+" "+data.getClub().getAddress());
		// A slot is shown when its image exists and its URL is non-empty; slots past the list are
		// hidden. For example, 3 images show slots 0 to 2, hide 3 to 5, and then slot 3 is made
		// invisible by the odd-count rule below.
		for(int i = 0; i < partyImages.length; i++){
			if(i < data.getPartyImages().size()){
				String url = data.getPartyImages().get(i);
				if(url != null && !TextUtils.isEmpty(url)){
					imageLoader.displayImage(url,partyImages[i]);
					partyImages[i].setVisibility(View.VISIBLE);
				}
			}
			else{
				partyImages[i].setVisibility(View.GONE);
			}
		}
		// with an odd image count, the next cell keeps its space so the grid row stays even
		if((data.getPartyImages().size() % 2) != 0 && data.getPartyImages().size() < partyImages.length)
			partyImages[data.getPartyImages().size()].setVisibility(View.INVISIBLE);

		// INVISIBLE instead of GONE keeps the cell's space, so the left and right layout does not
		// shift.
		if(data.getAds().size() > 0){
			leftHolder.itemView.setVisibility(View.VISIBLE);
			Party partyLeft = data.getAds().get(0);
			// Shows the loading drawable until the image loader replaces it.
			leftHolder.iconView.setImageResource(R.drawable.loading);
			String url1 = partyLeft.getPosterUrl();
			if(url1 != null && !TextUtils.isEmpty(url1)){
				imageLoader.displayImage(url1,leftHolder.iconView);
			}
			leftHolder.line1Tv.setText(partyLeft.getName());
			String time1 = partyLeft.getHoldTime();
			// The same trimming of the last three characters as the main time.
			if(time1.length() > 3)
				leftHolder.line2Tv.setText(time1.substring(0,time1.length() - 3));
			else
				leftHolder.line2Tv.setText(time1);
			leftHolder.line3Tv.setText(CommonUtils.formatCountdownDays(partyLeft.getHoldTime()));
			// A listener is added only when the cell has a party to open.
			leftPartyView.setOnClickListener(this);
		}else{
			leftHolder.itemView.setVisibility(View.INVISIBLE);
		}

		// The second ad fills the right cell the same way as the left.
		if(data.getAds().size() > 1){
			rightHolder.itemView.setVisibility(View.VISIBLE);
			Party partyRight = data.getAds().get(1);
			rightHolder.iconView.setImageResource(R.drawable.loading);
			String url2 = partyRight.getPosterUrl();
			if(url2 != null && !TextUtils.isEmpty(url2)){
				imageLoader.displayImage(url2,rightHolder.iconView);
			}
			rightHolder.line1Tv.setText(partyRight.getName());
			String time2 = partyRight.getHoldTime();
			if(time2.length() > 3)
				rightHolder.line2Tv.setText(time2.substring(0,time2.length() - 3));
			else
				rightHolder.line2Tv.setText(time2);
			rightHolder.line3Tv.setText(CommonUtils.formatCountdownDays(partyRight.getHoldTime()));
			rightPartyView.setOnClickListener(this);
		}else{
			rightHolder.itemView.setVisibility(View.INVISIBLE);
		}


	}

	@Override
	protected boolean handleClick(View v) {
		// Switches MainActivity's pager to the party tab.
		if(v.equals(allPartyView)){
			if(getActivity() instanceof MainActivity)
				((MainActivity)getActivity()).updateFragment(MainPagerFragment.TAB_PARTY,false);
		}
		else if(v instanceof ImageView){
			// Passes the tapped index so the pager opens on that photo.
			for(int i = 0;i < partyImages.length;i ++){
				if(v.equals(partyImages[i])) {
					onFragmentAttached(ImagePagerFragment.newInstance(data.getPartyImages(),R.layout.fragment_browser_image,i));
					return true;
				}
			}
		}
		else if(v.equals(leftPartyView)){
			// Reloads this screen with the suggested party's id; fillParams sends the new id, and
			// data keeps the old party until the result arrives.
			partyId = data.getAds().get(0).getId();
			refreshData();
			return true;
		}
		else if(v.equals(rightPartyView)){
			partyId = data.getAds().get(1).getId();
			refreshData();
			return true;
		}
		else if(v.equals(postButton)){
			if(getActivity() instanceof MainActivity){
				// Without a user id, the screen moves to the me tab with a toast; otherwise
				// booking starts for this party's club.
				if(TextUtils.isEmpty(((MainActivity)getActivity()).getMdId())){
					((MainActivity)getActivity()).updateFragment(MainPagerFragment.TAB_ME,false);
					Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
				}
				else
					onFragmentAttached(OrderPostFragment.newInstance(data.getClub()));
			}
		}
		// Taps on the all-parties view and the post button also reach this line and return false.
		return false;
	}

	@Override
	public void bind(TextView titleTv, ImageView rightBtn) {
		if(titleTv != null){
			titleTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			titleTv.setText("趴体详情");
		}
		if(rightBtn != null){
			// The share button is made visible and clickable, and its clicks come back through
			// test().
			rightBtn.setClickable(true);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(R.drawable.selector_action_share);
		}
	}

	@Override
	public boolean test(View v){
		// Only the title bar's right button is consumed; every other view returns false.
		if(v != null && v.getId() == R.id.btn_right){
			showShareDialog();
			return true;
		}
		else
			return false;
	}

	private void showShareDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择方式");
		// The item index, 0 or 1, reaches ShareClickListener as which.
		builder.setItems(new String[]{"分享给朋友","分享到朋友圈"},new ShareClickListener(this));
		builder.create().show();
	}

}
