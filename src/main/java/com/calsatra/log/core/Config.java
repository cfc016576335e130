/*
 * Holds constants shared by the logging SDK: its version string, the API path, cache keys, the
 * active-log interval, response codes and service modes.
 */
package com.calsatra.log.core;

public class Config {
    public static final String LOG_SDK_VERSION = "1.0.1";
    public static final String LOGSDK_API_LOGIN = "/api/log.aspx";
    public static final String CACHE_KEY_ACTIVE1 = "active_1";
    public static final String CACHE_KEY_ACTIVE2 = "active_2";
    public static final String CACHE_KEY_PUSH_EXTRAS = "push_extras";

    /**
     * In milliseconds, so 60000 is one minute.
     */
    public static final int ACTIVE_LOG_INTERVAL = 60000;

    public interface EResponseCode {
        /**
         * 에러코드
         */
        int EResponseCodeFail = -1;
        int EResponseCodeOK = 0;
        int EResponseCodeError = -2;

        int EResponseCodeBlockUser = 100;

        /**
         * Same value as EResponseCodeOK, so a switch statement on these codes cannot use both as
         * case labels.
         */
        int EResponseCodeGPGSCanceled = 0;
        /**
         * These three negative codes sit apart from the generic -1 and -2 failure codes above.
         */
        int EResponseCodeNetworkError = -1000;
        int EResponseCodeRequestError = -1001;
        int EResponseCodeResponseError = -1002;

        int EResponseCodeResponseOK = 200;
        int EResponseCodeResponseAlreadyLinked = 201;

        int EResponseCodeGPGSReconnectRequired = 10001;
        int EResponseCodeGPGSSignInFailed = 10002;
        int EResponseCodeGPGSLicenseFailed = 10003;
        int EResponseCodeGPGSAppMisconfigured = 10004;
        int EResponseCodeGPGSLeftRoom = 10005;
    }

    public interface ELogServiceMode {
        int ELogServiceModeAlpha = -1;
        int ELogServiceModeBeta = 0;
        int ELogServiceModeReal = 1;
    }
}
