/*
 * Each field joins Constants.BASE_URL with one path, so a base ending in /v1 gives .../v1/clubs
 * for the club list. Because BASE_URL is not a compile-time constant, these values are computed at
 * run time instead of being copied into callers.
 */
package io.caldara.config;

/**
 * Built from Constants.BASE_URL when this class loads, so the "caldara.api" setting must be in
 * place before then.
 */
public class UrlConstants {
    /**
     * CLUBS_URL and CLUB_URL, like PARTIES_URL and PARTY_URL, differ only by the plural ending.
     */
    public static final String CLUBS_URL = Constants.BASE_URL + "/clubs";

    public static final String PARTIES_URL = Constants.BASE_URL + "/parties";

    public static final String PARTY_URL = Constants.BASE_URL + "/party";

    public static final String CLUB_URL = Constants.BASE_URL + "/club";

    public static final String USER_INFO_URL = Constants.BASE_URL + "/userinfo";

    public static final String USER_WAIT_ORDERS_URL = Constants.BASE_URL + "/user-wait-orders";

    public static final String USER_ARRIVAL_ORDERS_URL = Constants.BASE_URL + "/user-arrival-orders";

    public static final String BOOKING_URL = Constants.BASE_URL + "/booking";

    public static final String USER_BOOKING_RESULT_URL = Constants.BASE_URL + "/user-booking-result";

    public static final String ANDROID_DEVICE_TOKEN_URL = Constants.BASE_URL + "/android-device-token";
}
