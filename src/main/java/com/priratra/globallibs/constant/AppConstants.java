/*
 * Key names for stored credentials (token and user id) and the first-launch flag, plus folder
 * names for temporary and user storage.
 */
package com.priratra.globallibs.constant;

public final class AppConstants {
    public static final String KV_CREDENTIAL_TOKEN = "mmkv_credential_token";
    public static final String KV_CREDENTIAL_UID = "mmkv_credential_uid";

    public static final String KV_FIRST_IN = "mmkv_first_in";


    public static final String OSS_TMP_FILES = "temp_files";
    public static final String OSS_STORAGE = "user_storage";

}
