/*
 * Unit-tests the helpers that the screens build on, without the API server or the app shell. The
 * checks cover JsonUtils' defaults, the model constructors that parse JSON strings, the list and
 * detail response adapters, and CommonUtils' date, countdown and hash helpers. in() makes dates
 * relative to the current clock, so the countdown and half-hour checks hold whenever the tests
 * run.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.caldara.fragment.ClubDetailFragment;
import io.caldara.fragment.ClubListFragment;
import io.caldara.model.Club;
import io.caldara.model.Club_Detail;
import io.caldara.model.Order;
import io.caldara.model.Party;
import io.caldara.model.base.CommonJSON_Adapter;
import io.caldara.model.base.DetailJSON_Adapter;
import io.caldara.util.CommonUtils;
import io.caldara.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: JSON defaults, models, response adapters and dates. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Formats now plus the offset in the yyyy-MM-dd HH:mm:ss form the server uses; for example,
	 * in(-60_000L) is one minute ago.
	 */
	private static String in(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
	}

	@Test
	public void jsonUtilsKeepTheDefaultForMissingNullBlankAndWrongValues() throws Exception {
		// One object covers each case: an explicit null, a blank string, a padded string, a number
		// given as text, and a word where a number is expected.
		JSONObject json = new JSONObject("{\"n\":null,\"blank\":\"  \",\"s\":\" x \",\"i\":\"7\",\"word\":\"seven\"}");
		assertEquals("d", JsonUtils.optString(json, "n", "d"));
		assertEquals("d", JsonUtils.optString(json, "blank", "d"));
		// A padded value comes back trimmed.
		assertEquals("x", JsonUtils.optString(json, "s", "d"));
		assertEquals("d", JsonUtils.optString(null, "s", "d"));
		// A numeric string is converted, while a non-numeric one falls back to the default given.
		assertEquals(7, JsonUtils.optInt(json, "i", 0));
		assertEquals(-1, JsonUtils.optInt(json, "word", -1));
		// A string stored under the key is not taken as an array.
		assertNull(JsonUtils.optJSONArray(json, "s", null));
		assertNull(JsonUtils.parseObject("{broken"));
		// hasKey is false for a key whose value is JSON null.
		assertFalse(JsonUtils.hasKey(json, "n"));
	}

	@Test
	public void modelsParseNestedFieldsAndDefaultMissingOnes() throws Exception {
		Club club = new Club("{\"id\":3,\"per_capita\":90,\"bar_counters\":[{\"id\":31,\"name\":\"吧台\"},{\"id\":32}]}");
		// Bar counter ids and names are read from the nested array in order, and a missing name
		// becomes the empty string.
		assertEquals(Arrays.asList(31, 32), club.getBarCounterIds());
		assertEquals(Arrays.asList("吧台", ""), club.getBarCounterNames());
		// A missing name gives the empty string but a missing image URL gives null, so callers
		// must handle both kinds of default.
		assertEquals("", club.getName());
		assertNull(club.getIndexImgUrl());

		Club_Detail detail = new Club_Detail("{\"carousels\":[{\"url\":\"a\"},{},{\"url\":\"b\"}]}");
		// Carousel entries without a url are dropped, whereas party images keep them as empty
		// strings below.
		assertEquals(Arrays.asList("a", "b"), detail.getCarousels());

		Party party = new Party("{\"party_name\":\"P\",\"party_images\":[{\"url\":\"a\"},{}],"
				+ "\"ads\":[{\"id\":2,\"club\":{\"name\":\"C\"}}]}");
		assertEquals("P", party.getName());
		assertEquals(Arrays.asList("a", ""), party.getPartyImages());
		assertEquals("C", party.getAds().get(0).getClub().getName());
		// A party without a club still returns a club object, whose id is 0, not null.
		assertEquals(0, party.getClub().getId());

		Order order = new Order("{\"status\":\"plan\",\"bar_counter\":{\"id\":11},\"staff\":{\"name\":\"王\"}}");
		// An order without a club, by contrast, returns null; a missing bar counter name is also
		// null, while a missing staff mobile is empty.
		assertNull(order.getClub());
		assertEquals(11, order.getBarCounterId());
		assertNull(order.getBarCounterName());
		assertEquals("", order.getStaffMobile());
		assertNull(new Order("{}").getStaffName());
	}

	@Test
	public void responseAdaptersReadTheListAndTheDetailWhereTheirParserSays() throws Exception {
		JSONObject list = new JSONObject("{\"errcode\":0,\"data\":[{\"id\":1,\"name\":\"A\"},{\"id\":2}]}");
		CommonJSON_Adapter<Club, Object> clubs = new CommonJSON_Adapter<>(new ClubListFragment(), list);
		// The adapter reads errcode and the data array, and the fragment passed in supplies the
		// parser that turns each entry into a Club.
		assertEquals(0, clubs.getErrorCode());
		assertEquals(2, clubs.getItems().size());
		assertEquals("A", clubs.getItems().get(0).getName());
		assertNull(clubs.getDetail());
		// With a nonzero errcode and no data, the item list is null rather than empty.
		assertNull(new CommonJSON_Adapter<>(new ClubListFragment(), new JSONObject("{\"errcode\":100}")).getItems());

		JSONObject club = new JSONObject("{\"errcode\":0,\"data\":{\"name\":\"B\",\"carousels\":[{\"url\":\"u\"}],"
				+ "\"parties\":[{\"party_name\":\"P\"}]}}");
		// For a detail response, the data object becomes the detail and its nested parties array
		// becomes the items, as ClubDetailFragment's parser directs.
		DetailJSON_Adapter<Party, Club_Detail> detail = new DetailJSON_Adapter<>(new ClubDetailFragment(), club);
		assertEquals("B", detail.getDetail().getName());
		assertEquals(Arrays.asList("u"), detail.getDetail().getCarousels());
		assertEquals("P", detail.getItems().get(0).getName());
		DetailJSON_Adapter<Party, Club_Detail> empty = new DetailJSON_Adapter<>(new ClubDetailFragment(), new JSONObject("{\"errcode\":-1}"));
		assertEquals(-1, empty.getErrorCode());
		assertNull(empty.getDetail());
	}

	@Test
	public void datesCountdownsAndTheHalfHourRule() throws Exception {
		// 50 hours ahead shows as 2 days.
		assertEquals("还有(2)天", CommonUtils.formatCountdownDays(in(50 * 3600_000L)));
		assertEquals("活动已结束", CommonUtils.formatCountdownDays(in(-60_000L)));
		assertTrue(CommonUtils.formatCountdownWithTime(in(-60_000L)).endsWith(" 活动已结束-"));
		// A date that cannot be parsed gives null rather than a fallback text.
		assertNull(CommonUtils.formatCountdownDays("tomorrow"));
		// Fixed inputs keep these two checks off the clock; the weekday is inserted between the
		// date and the minutes.
		assertEquals("2026-12-18 周五 21:30", CommonUtils.formatDateWithWeek("2026-12-18 21:30:00"));
		assertEquals("12/18", CommonUtils.formatMonthDay("2026-12-18 21:30:00"));
		// The half-hour window takes times up to 30 minutes ahead and also times already past: 20
		// minutes ahead and one minute ago are in, and 40 minutes ahead is out.
		assertTrue(CommonUtils.isWithinHalfHour(in(20 * 60_000L)));
		assertTrue(CommonUtils.isWithinHalfHour(in(-60_000L)));
		assertFalse(CommonUtils.isWithinHalfHour(in(40 * 60_000L)));
		// The expected value is the standard SHA-1 of "abc" in lowercase hex.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CommonUtils.sha1("abc"));
	}
}
