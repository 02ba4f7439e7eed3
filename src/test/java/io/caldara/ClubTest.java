/*
 * Checks a bar's detail opened from the bars tab: its header texts, carousel indicator and parties
 * laid out two per row; that it survives a rebuild; the header-only screen of a bar without
 * parties; and the two share choices. What was shared is read back from the social service's last
 * shared content, not from the screen.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import io.caldara.fragment.ClubDetailFragment;
import io.caldara.fragment.ClubHeadFragment;
import io.caldara.fragment.PartyDetailFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ClubTest extends AppTest {
	@Test
	public void aBarsDetailShowsItsHeaderAndItsPartiesTwoToARow() {
		ClubDetailFragment detail = openClub("紫光酒吧");
		View header = detail.getView();
		assertTrue(screen().contains("紫光酒吧 | 三里屯 工体北路8号 | 150元/人均 | 19:00-02:00 | 立即订台 | 近期趴体"));
		// One icon a carousel image, in the indicator's row of icons.
		assertEquals(3, ((ViewGroup) ((ViewGroup) header.findViewById(R.id.pageIndicator)).getChildAt(0)).getChildCount());
		ListView list = list(detail);
		// Two rows for three parties: the second row's right slot is invisible rather than gone,
		// so it keeps its space.
		assertEquals(2, rows(list));
		View row = row(list, 0);
		assertEquals(Arrays.asList("电音之夜", "复古舞会"), Arrays.asList(text(row, R.id.line1Tv1), text(row, R.id.line1Tv2)));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.right_party_view).getVisibility());
		// Fetched again, since scrolling to row 1 may have recycled the earlier view.
		row = row(list, 0);

		click(row.findViewById(R.id.right_party_view));
		waitFor(() -> top() instanceof PartyDetailFragment && screen().contains("复古舞会 | "));
	}

	@Test
	public void aRebuiltScreenKeepsTheBarsDetail() {
		openClub("蓝调俱乐部");
		recreate();
		waitFor(() -> top() instanceof ClubDetailFragment && rows(list((ClubDetailFragment) top())) == 1);
		assertEquals("蓝调俱乐部", text(top().getView(), R.id.name_Tv));
	}

	@Test
	public void aBarWithoutPartiesShowsTheHeaderScreen() {
		launch();
		waitFor(() -> screen().contains("紫光酒吧"));
		// The third row of the bars list is the bar that has no parties.
		click(row(list(top().getChildFragmentManager().getFragments().get(0)), 2));
		waitFor(() -> top() instanceof ClubHeadFragment && screen().contains("五道口 成府路28号"));
		// The header screen takes one back stack entry and must survive the rebuild below.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		recreate();
		assertEquals("五道口 成府路28号", text(top().getView(), R.id.address_Tv));
	}

	@Test
	public void sharingABarSendsItsTitleTextAndLinkToWeChat() {
		ClubDetailFragment detail = openClub("紫光酒吧");
		click(activity.findViewById(R.id.btn_right));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first choice sends a fixed title and the bar's name in the text.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("分享成功", toast());
		ShareContent shared = (ShareContent) UMServiceFactory.getUMSocialService("weixin_sdk", RequestType.SOCIAL).getLastShared();
		assertTrue(shared instanceof WeiXinShareContent);
		assertEquals("约吗？", shared.getTitle());
		assertEquals("【紫光酒吧】可以用微信订台了！", shared.getShareContent());
		assertEquals("http://m.bardesk.example/club/1", shared.getTargetUrl());
		assertEquals(R.drawable.share_club, shared.getShareImage().getResId());

		click(activity.findViewById(R.id.btn_right));
		// The second choice, a circle share, moves the bar's name into the title and sends a fixed
		// text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shared = (ShareContent) UMServiceFactory.getUMSocialService("weixin_sdk", RequestType.SOCIAL).getLastShared();
		assertTrue(shared instanceof CircleShareContent);
		assertEquals("【紫光酒吧】可以用微信订台了！", shared.getTitle());
		assertEquals("用微信订酒吧", shared.getShareContent());
	}
}
