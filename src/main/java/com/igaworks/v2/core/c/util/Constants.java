/*
 * Holds the shared keys, event names, limits, timeouts, endpoints and preference names used across
 * the SDK, plus a few mutable settings. Most members are final; maxQueueCount, maxBatchCount,
 * maxSessionRetries, maxEventBatchSize and flushIntervalMillis are plain static ints that can be
 * changed at runtime. REPLACE_MAP feeds CommonUtils.replaceKeys and DEFAULT_INSTANCE feeds
 * toDefaultInstanceKey. TID_PARAM, TRACKER_ID_PARAM and ADTOUCH_HOST drive handleDeeplinkIntent,
 * and the commerce keys name the fields that buildProductsJson writes. OpenType maps launch kinds
 * to int codes.
 */
package com.igaworks.v2.core.c.util;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String CUSTOM_DEVICE_ID = "customDeviceId";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String PUSH_ENABLE = "push_enable";

    //firstOpen params
    public static final String IS_FIRST_OPEN = "isFirstOpen";
    public static final String FIRST_OPEN_REQUEST_PARAMS = "firstOpenRequestParams";
    public static final String INSTALL_BEGIN_TIMESTAMP_SECONDS = "InstallBeginTimestampSeconds";
    public static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "ReferrerClickTimestampSeconds";
    public static final String REFERRER = "referrer";
    public static final String CLICK_ADKEY = "abx:click_adkey";
    public static final String ABX_PREFIX = "abx";

    /**
     *  define Log Type
     */
    public static final String CUSTOM_TYPE = "custom";

    public static final String START_SESSION = "start_session";
    public static final String END_SESSION = "end_session";
    public static final String FIRST_OPEN = "firstopen";
    public static final String LOGIN = "login";
    public static final String DEEPLINK_OPEN = "deeplink_open";
    public static final String DAILY_FIRST_OPEN = "daily_first_open";
    public static final String SET_PUSH = "set_push";
    public static final String LEVEL_ACHIEVED = "level_achieved";
    public static final String TUTORIAL_COMPLETED = "tutorial_completed";
    public static final String CHARACTER_CREATED = "character_created";
    public static final String STAGE_CLEARED = "stage_cleared";
    public static final String SIGN_UP = "sign_up";
    public static final String USE_CREDIT = "use_credit";
    public static final String APP_UPDATE = "app_update";
    public static final String INVITE = "invite";

    /**
     * Tag used by CommonUtils for its warnings and for its QA-only AdbrixLogger messages.
     */
    public static final String LOG_TAG_QA = "Adbrix_QA";

    //limit
    public static final String DEEPLINK_PAYLOAD = "abx:deeplink_payload";
    public static final String DEEPLINK_ADKEY = "abx:deeplink_adkey";
    /**
     * Built by concatenation with ABX_PREFIX, so the value is "abx:abx_tracker_id", unlike the
     * bare TRACKER_ID_PARAM query name.
     */
    public static final String ABX_TRACKER_ID = ABX_PREFIX + ":abx_tracker_id";
    public static final int MAX_PAYLOAD_SIZE = 1024;
    public static final int MAX_ITEM_COUNT = 100;
    /**
     * Unlike the final limits beside them, these are not final, so other code can change them at
     * runtime.
     */
    public static int maxQueueCount = 100;
    public static int maxBatchCount = 100;

    //timeout
    public static final int SHORT_TIMEOUT_SECONDS = 30;
    public static final int MEDIUM_TIMEOUT_SECONDS = 60;
    /**
     * Names ending in MILLIS hold milliseconds and names ending in SECONDS hold seconds; for
     * example, 60000 ms equals MEDIUM_TIMEOUT_SECONDS of 60.
     */
    public static final int MAX_RETRY_MILLIS = 1000;
    public static final int MAX_RETRY_COUNT = 20;
    public static final int REQUEST_TIMEOUT_MILLIS = 30000;
    public static final int SESSION_TIMEOUT_MILLIS = 60000;
    public static final int BACKGROUND_TIMEOUT_MILLIS = 60000;

    public static final String GENERATED_DEVICE_ID = "abx_generated_device_id";
    public static final String IS_SKIP = ABX_PREFIX + ":" + "is_skip";
    public static final String LEVEL ="abx:level";
    public static final String STAGE = "abx:stage";
    public static final String PREV_VERSION = "abx:prev_ver";
    public static final String CURR_VERSION = "abx:curr_ver";

    //Commerce
    public static final String PRODUCT_ID = "abx:product_id";
    public static final String PRODUCT_NAME = "abx:product_name";
    public static final String PRICE ="abx:price";
    public static final String QUANTITY ="abx:quantity";
    public static final String DISCOUNT = "abx:discount";
    public static final String SALES = "abx:sales";
    public static final String PURCHASE_EVENT = "purchase";

    //serverSync
    public static final String USER_PROFILE = "abx:userProfile";
    public static final String USER_PROFILE_SERVER_REFLECTION = "abx:userProfile:serverReflection";
    public static final String USER_SNAPSHOT_ID ="user_snapshot_id";
    public static final String ANDROID_REGISTRATION_ID = "android_registration_id";
    public static final String AGE = "age";
    public static final String GENDER = "gender";

    /**
     * Parameter names without the abx: prefix, separate from the prefixed event keys above.
     */
    public static final String PRODUCT_ID_PARAM = "productId";
    public static final String QUANTITY_PARAM = "quantity";
    public static final String PRICE_PARAM = "price";
    public static final String SPECIAL_KEY = "SPECIAL_KEY";
    public static final String COMMERCE_KEY = "COMMERCE_KEY";

    //AdEventModel
    public static final String PREV_ID ="prev_id";
    public static final String EVENT_DATETIME = "event_datetime";
    public static final String GROUP = "group";
    public static final String EVENT_NAME = "event_name";
    public static final String PARAM = "param";
    public static final String SESSION_INTERVAL ="session_interval";
    public static final String SESSION_LENGTH ="session_length";
    public static final String LOG_ID = "log_id";
    public static final String SESSION_ID = "session_id";

    //Location
    public static final String LOCATION = "location";
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";

    //LWID
    public static final String LWID ="lwid";

    //UserProperties
    public static final String USER_PROPERTIES = "user_properties";

    public static final String LOG_TAG_UNITY = "Adbrix_UNITY_QA";

    //Common
    public static final String DATE_FORMAT_COMPACT = "yyyyMMdd";

    /**
     * Only quoted in isValidKey's warning text; the check itself uses the inline regex
     * ^[a-z0-9_]*$, so editing this value leaves validation unchanged.
     */
    public static final String VALID_KEY_PATTERN = "[a-z0-9_]";


    public static final String CURRENCY = "abx:currency";
    /**
     * Base for numbered keys: buildProductsJson appends 1, 2 and so on.
     */
    public static final String CATEGORY = "abx:category";
    /**
     * Key under which putItemsArray stores the items array.
     */
    public static final String ITEMS = "abx:items";

    public static final String PURCHASE_TYPE = "purchase";
    public static final String REFUND = "refund";
    public static final String ADD_TO_CART = "add_to_cart";
    public static final String ADD_TO_WISHLIST = "add_to_wishlist";
    public static final String PRODUCT_VIEW = "product_view";
    public static final String CATEGORY_VIEW = "category_view";
    public static final String REVIEW_ORDER = "review_order";
    public static final String PAYMENT_VIEW = "payment_view";
    public static final String SEARCH = "search";
    public static final String SHARE = "share";
    public static final String VIEW_HOME = "view_home";
    public static final String LIST_VIEW = "list_view";
    public static final String CART_VIEW = "cart_view";
    public static final String PAYMENTINFO_ADDED = "paymentinfo_added";

    public static int maxSessionRetries = 30;
    public static int maxEventBatchSize = 50;

    public static final String GDPR_FORGET_ME = "GdprForgetMe";
    public static final String GDPR_FORGET_ME_SERVER_SYNC = "GdprForgetMeSererSync";

    public static final String IS_FIRST_SESSION = "is_first_session";
    public static final String SESSION_TYPE = "session_type";

    /**
     * Query parameters that handleDeeplinkIntent strips from the intent URI; their presence also
     * marks a link as carrying deep-link info.
     */
    public static final String TID_PARAM = "abx_tid";
    public static final String TRACKER_ID_PARAM = "abx_tracker_id";
    public static final String ADTOUCH_HOST = "adtouch.adbrix.io";

    public static final String LOG_TAG_COCOS = "Adbrix_COCOS_QA";

    public static final String EVENT_URL = "https://event.adbrix.io";
    public static final String EVENT_QA_URL = "https://event-qa.adbrix.io";
    public static final String GDPR_URL = "https://gdpr.adbrix.io";
    public static final String TEST_URL = "https://test-server.example";
    public static final String NGROK_URL = "https://dev-tunnel.example";

    /**
     * 1000 * 60 gives 60000 ms, one minute. flushIntervalMillis starts at this value but can be
     * reassigned.
     */
    public static final int SESSION_CHECK_MILLIS = 1000 * 60;

    public static int flushIntervalMillis = SESSION_CHECK_MILLIS;

    public static final String EMPTY_DEVICE_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Lowercase already, so toDefaultInstanceKey returns it unchanged for a null or empty key.
     */
    public static final String DEFAULT_INSTANCE = "default_instance";

    public static final String DB_NAME = "abrix.v2.sql";
    public static final int DB_VERSION = 1;

    //preference key
    public static final String EVENT_ID = "event_id";
    public static final String LAST_DEEPLINK_ID = "last_deeplink_id";
    public static final String LAST_FIRSTOPEN_ID = "last_firstopen_id";
    public static final String LAST_SESSION_ID = "lastSessionId";
    public static final String LAST_SESSION_CREATED_TIME = "lastSessionCreatedTime";
    public static final String LAST_SESSION_END_TIME = "last_session_end_time";
    public static final String LAST_BACKGROUND_TIME = "last_app_go_background_time";
    public static final String PRE_EVENT_ID = "pre_evt_id";
    public static final String PRE_EVENT_NAME = "pre_evt_name";
    public static final String PRE_EVENT_GROUP = "pre_evt_group";
    public static final String USER_ID = "user_id";
    public static final String USER_ID_HASH = "user_id_hash";

    /**
     * Created once, when the class loads, by createReplaceMap.
     */
    public static final Map<String, String> REPLACE_MAP = createReplaceMap();

    private static Map<String, String> createReplaceMap() {
        final Map<String, String> mapping = new HashMap<>();
        mapping.put("-", "_");
        return mapping;
    }

    /**
     * getValue returns each launch kind's code: NORMAL 0, FIRST_OPEN 1, DEEPLINK 2. These differ
     * from declaration order, so ordinal() would give FIRST_OPEN 0.
     */
    public enum OpenType {
        FIRST_OPEN(1),
        DEEPLINK(2),
        NORMAL(0)
        ;

        private final int value;

        private OpenType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
