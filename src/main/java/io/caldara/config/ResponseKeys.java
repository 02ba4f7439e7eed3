/*
 * Field names and result codes for the server's JSON replies; KEY_MDID and KEY_USER_MDID both hold
 * "mdid", so they name the same field.
 */
package io.caldara.config;

/**
 * 服务端返回的JSON格式的配置
 */
public class ResponseKeys {
    public static final String KEY_ERROR_CODE = "errcode";
    public static final String KEY_ERROR_MESSAGE = "errmesg";
    public static final String KEY_DATA = "data";
    public static final String KEY_PARTIES = "parties";
    public static final String KEY_MDID = "mdid";

    public static final int CODE_OK = 0;//成功
    public static final int CODE_ERROR = -1;//失败
    public static final int CODE_RELOGIN = 100;//重新登录

    public static final String KEY_PAGE = "p";//分页

    public static final String KEY_ID = "id";
    public static final String KEY_USER_MDID = "mdid";
}
