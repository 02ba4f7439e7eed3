package io.caldara.config;

/**
 * App配置
 */
public class Constants {
    /**
     * Every endpoint in UrlConstants is built on this value, so changing it moves all requests
     * together. The system property "caldara.api" overrides it.
     */
    public static final String BASE_URL = System.getProperty("caldara.api", "https://api.service.example/v1");

    public static final String STATUS_WAIT = "wait";
    public static final String STATUS_ARRIVAL = "arrival";

    public static final String STATUS_WAITING_DATING = "waiting_dating";
    public static final String STATUS_REJECT = "reject";
    public static final String STATUS_ON_TIME = "on_time";
    public static final String STATUS_BE_LATE = "be_late";
    public static final String STATUS_NO_SHOW = "no_show";
    public static final String STATUS_BOOKING = "booking";
    public static final String STATUS_USER_CANCEL = "user_cancel";
    public static final String STATUS_CRASH = "crash";
    /**
     * Same string as STATUS_ARRIVAL, so the two constants compare equal and cannot tell statuses
     * apart.
     */
    public static final String STATUS_ARRIVED = "arrival";
    public static final String STATUS_WAITING = "waiting";

    /**
     * Tab identifiers, separate from the order status values above.
     */
    public static final String TAB_PLAN = "plan";
    public static final String TAB_HISTORY = "history";
    public static final String WECHAT_CALDARA = "wechat_caldara";
}
