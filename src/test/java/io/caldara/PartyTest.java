/*
 * Drives the parties tab and the party detail screen against the local API server. It covers the
 * list row's countdown; the detail's bar, images and two other parties; keeping the opened party
 * across a rebuilt activity; and sharing to WeChat Moments through the share SDK. openParty is the
 * shared entry: it launches, switches to the parties tab, taps a party by name, and returns the
 * detail fragment once its header shows that name.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;

import io.caldara.fragment.MainPagerFragment;
import io.caldara.fragment.PartyDetailFragment;
import io.caldara.fragment2.ImagePagerFragment;
import io.caldara.util.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PartyTest extends AppTest {
	private PartyDetailFragment openParty(String name) {
		launch();
		tab(MainPagerFragment.TAB_PARTY);
		waitFor(() -> screen().contains(name));
		click(name);
		// Waiting for the name followed by " | ", and not only for the fragment type, shows that
		// the detail has bound this party's data rather than merely been pushed.
		waitFor(() -> top() instanceof PartyDetailFragment && screen().contains(name + " | "));
		return (PartyDetailFragment) top();
	}

	@Test
	public void thePartiesTabListsNameBarAndCountdown() throws Exception {
		launch();
		tab(MainPagerFragment.TAB_PARTY);
		waitFor(() -> screen().contains("电音之夜"));
		// The expected text is built from the server's own hold_time for party 1, because the
		// server sets hold times relative to its start, so the countdown text moves with the
		// clock.
		String holdTime = new org.json.JSONObject(get("/party?id=1")).getJSONObject("data").getString("hold_time");
		assertTrue(screen().contains("电音之夜 | 紫光酒吧 | " + CommonUtils.formatCountdownWithTime(holdTime)));
		// Party 1 is held far enough ahead that its countdown reads two days; the trailing dash is
		// part of the formatted text.
		assertTrue(CommonUtils.formatCountdownWithTime(holdTime).endsWith(" 还有2天-"));
	}

	@Test
	public void aPartysDetailShowsItsBarImagesAndTwoOtherParties() {
		PartyDetailFragment detail = openParty("复古舞会");
		View view = detail.getView();
		assertEquals("紫光酒吧", text(view, R.id.club_tv));
		assertEquals("三里屯 工体北路8号", text(view, R.id.address_tv));
		// Only the length is checked because the time depends on the clock; 16 is the length of a
		// date and time down to the minute, such as 2026-12-18 21:30.
		assertEquals(16, text(view, R.id.time_tv).length());
		assertEquals(View.VISIBLE, view.findViewById(R.id.party_img1).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.party_img2).getVisibility());
		// The two other parties are the first two others in id order, because the server's ads
		// list walks its id-sorted party map and skips the party being shown.
		assertEquals("电音之夜", text(view, R.id.line1Tv1));
		assertEquals("爵士现场", text(view, R.id.line1Tv2));

		click(view.findViewById(R.id.party_img1));
		waitFor(() -> top() instanceof ImagePagerFragment);
		// Tapping the second image opens the pager at index 1, the position of the image that was
		// tapped.
		assertEquals(1, ((ViewPager) top().getView().findViewById(R.id.pager)).getCurrentItem());
		// Going back builds a new view for the detail, so later lookups go through
		// detail.getView() and not the old view.
		activity.onBackPressed();
		// The new view takes its clicks once the party is bound to it again.
		waitFor(() -> top() == detail && detail.getView() != view
				&& detail.getView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);

		// Tapping the right-hand party switches the same detail fragment to that party in place,
		// which is why the wait reads detail.getView() and not top().
		click(detail.getView().findViewById(R.id.right_party_view));
		waitFor(() -> text(detail.getView(), R.id.name_tv).equals("爵士现场"));
		assertEquals("蓝调俱乐部", text(detail.getView(), R.id.club_tv));

		click("全部趴体 >");
		waitFor(() -> top() instanceof MainPagerFragment);
		assertEquals(MainPagerFragment.TAB_PARTY, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aRebuiltScreenKeepsTheOtherPartyOpenedFromTheDetailAndItsImages() {
		PartyDetailFragment detail = openParty("复古舞会");
		click(detail.getView().findViewById(R.id.right_party_view));
		waitFor(() -> text(detail.getView(), R.id.name_tv).equals("爵士现场"));
		// The rebuilt activity must restore the party that was switched to, not the one first
		// opened.
		recreate();
		waitFor(() -> top() instanceof PartyDetailFragment && screen().contains("爵士现场 | "));
		assertEquals("蓝调俱乐部", text(top().getView(), R.id.club_tv));

		click(top().getView().findViewById(R.id.party_img0));
		waitFor(() -> top() instanceof ImagePagerFragment);
		recreate();
		// After the second rebuild, the image pager still holds this party's single image.
		assertEquals(1, ((ViewPager) top().getView().findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void sharingAPartyToMomentsSendsItsTextAndLink() {
		openParty("电音之夜");
		click(activity.findViewById(R.id.btn_right));
		// Item 1 of the share dialog is the Moments target; the CircleShareContent check below
		// confirms it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("分享成功", toast());
		ShareContent shared = (ShareContent) UMServiceFactory.getUMSocialService("weixin_sdk", RequestType.SOCIAL).getLastShared();
		assertTrue(shared instanceof CircleShareContent);
		// The title carries the bar name and the party's month/day, which moves with the clock, so
		// a pattern is matched.
		assertTrue(shared.getTitle().matches("【紫光酒吧·\\d\\d/\\d\\d主题活动】可以用微信订台了！"));
		assertEquals("用微信订酒吧", shared.getShareContent());
		// The link ends with the party's id, 1 here.
		assertEquals("http://m.app.example/party/1", shared.getTargetUrl());
		assertEquals(R.drawable.share_party, shared.getShareImage().getResId());
	}
}
