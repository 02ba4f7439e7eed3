/*
 * Two string constants: an account store name and the key for mdid.
 */
package io.caldara.config;

public class AccountConstants {
    public static final String PREFS_NAME_ACCOUNT = "caldara_account";

    public static final String PREF_KEY_MDID = "mdid";
}
