/*
 * Shows one club's header: an image carousel with a page indicator, plus name, address, average
 * spend and opening hours, all taken from the Club_Detail in the arguments. onCreate must run
 * before onCreateView, because the list and pager adapter it builds are attached there. The action
 * button sends a user without an mdid to the Me tab, or else opens an order fragment for the club.
 * As ViewBinder it sets the title and a share button, and as ViewFilter it answers that button
 * with a share dialog.
 */
package io.caldara.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.IconPageIndicator;

import io.caldara.R;
import io.caldara.adapter.PagerAdapterFactory;
import io.caldara.callback.ViewBinder;
import io.caldara.callback.ViewFilter;
import io.caldara.fragment2.BaseFragment;
import io.caldara.model.Club_Detail;
import io.caldara.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ClubHeadFragment extends BaseFragment implements View.OnClickListener, ViewBinder, ViewFilter {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Handed to the adapter in onCreate and afterwards changed only in place, with
     * notifyDataSetChanged after each change.
     */
    private List<String> imageUrls;
    private TextView nameView;
    private TextView addressView;
    private TextView avgView;
    private TextView openTimeView;

    private View actionButton;
    private IconPageIndicator pageIndicator;

    /**
     * Package-private so ShareOptionListener can read the club's id and name.
     */
    Club_Detail club;

    public ClubHeadFragment() {

    }

    /**
     * The club is kept in arguments, so a fragment rebuilt by the framework gets it back in
     * onCreate.
     */
    public static ClubHeadFragment newInstance(Club_Detail club) {

        ClubHeadFragment frag = new ClubHeadFragment();
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        frag.setArguments(args);
        return frag;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance, so the bare constructor
        // alone makes this line throw.
        club = (Club_Detail) getArguments().getSerializable("club");
        imageUrls = new ArrayList<>();

        adapter = PagerAdapterFactory.create(getChildFragmentManager(), imageUrls);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_head, null);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        pageIndicator = (IconPageIndicator) view.findViewById(R.id.pageIndicator);

        // Done after setAdapter, since the indicator takes its pages from the pager's adapter.
        pageIndicator.setViewPager(viewPager);

        nameView = (TextView) view.findViewById(R.id.name_Tv);
        addressView = (TextView) view.findViewById(R.id.address_Tv);
        avgView = (TextView) view.findViewById(R.id.avg_tv);
        openTimeView = (TextView) view.findViewById(R.id.open_time_tv);

        actionButton = view.findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        nameView.setText(club.getName());
        // Joined with one space; a null part prints as the text null.
        addressView.setText(club.getArea() + " " + club.getAddress());
        // For example, a per-capita value of 150 shows as 150元/人均.
        avgView.setText(String.format("%d元/人均", club.getPerCapita()));
        openTimeView.setText(club.getBusinessAt());

        List<String> carousels = club.getCarousels();

        // Clearing first keeps the list from doubling when the view is rebuilt for the same
        // fragment; with no carousels the list keeps what it held before.
        if (carousels != null) {
            imageUrls.clear();
            adapter.notifyDataSetChanged();

            imageUrls.addAll(carousels);
            adapter.notifyDataSetChanged();
            if (pageIndicator != null)
                pageIndicator.notifyDataSetChanged();
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // instanceof also fails when the fragment is detached and getActivity returns null, so the
        // click is then ignored.
        if (view.equals(actionButton) && getActivity() instanceof MainActivity) {


            // if token is empty, ask the user to log in first, else start OrderPostFragment
            String userToken = ((MainActivity) getActivity()).getMdId();

            if (TextUtils.isEmpty(userToken)) {
                ((MainActivity) getActivity()).updateFragment(MainPagerFragment.TAB_ME, false);
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();

            } else {
                onFragmentAttached(OrderPostFragment.newInstance(club));
            }
        }
    }

    @Override
    public void bind(TextView titleTv, ImageView rightBtn) {
        // 设置标题
        if (titleTv != null) {
            // Zeros remove any icons that a previous screen left on the title.
            titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            titleTv.setText("酒吧详情");
        }

        // 设置右按钮
        if (rightBtn != null) {

            rightBtn.setClickable(true);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.selector_action_share);
        }
    }

    @Override
    public boolean test(View view) {
        boolean result = false;

        // Only the btn_right view opens the dialog and yields true; null or any other view yields
        // false.
        if (view != null && view.getId() == R.id.btn_right) {

            // 选择分享方式
            showShareDialog();
            result = true;
        } else {
            result = false;
        }

        return result;
    }


    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Order matters: ShareOptionListener treats index 0 as the first option and every other
        // index as the second.
        String[] options = new String[]{"分享给朋友", "分享到朋友圈"};

        builder.setTitle("请选择方式");
        builder.setItems(options, new ShareOptionListener(this));
        builder.create().show();
    }
}
