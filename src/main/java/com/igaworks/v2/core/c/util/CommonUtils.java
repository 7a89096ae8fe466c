/*
 * Static helpers shared across the SDK: network and backend-readiness checks, JSON conversion,
 * copying and comparison, commerce product serialization, timestamp formatting, MD5 hashing, key
 * validation and deep-link intent cleanup. Failures are mostly logged, through Log or
 * AdbrixLogger.logWithLevel, and turned into a fallback return value instead of an exception.
 * handleDeeplinkIntent strips tracking query parameters from an Activity's intent data, notifies
 * AppLifecycle when tracking data is present, and writes the cleaned URI back into the intent. The
 * backend checks read SdkCore's initialization flag and app key, so their answer depends on
 * SdkCore having been set up.
 */
package com.igaworks.v2.core.c.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.application.AppLifecycle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Only the active network is consulted; when there is none, the device counts as offline. The
     * method is synchronized on the class, so concurrent callers run it one at a time.
     */
    public static synchronized boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            return info.isConnected();
        }

        return false;
    }

    public static boolean isEmptyString(String checkString) {
        return checkString == null || checkString.length() == 0;
    }

    /**
     * Only these six boxed types pass. null and other Number types such as Short, Byte or
     * BigDecimal fail.
     */
    public static boolean isPrimitiveValue(Object value) {
        if (value instanceof String
                || value instanceof Boolean
                || value instanceof Integer
                || value instanceof Long
                || value instanceof Double
                || value instanceof Float) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies only the entries that isPrimitiveValue accepts and skips the rest with a warning. A
     * null map yields an empty object. A JSONException from put stops the loop, but entries
     * already put stay in the returned object.
     */
    public static JSONObject convertMapToJson(Context context, Map<String, Object> map, String logTag) {
        JSONObject jsonObject = new JSONObject();

        String key = "";
        Object value;

        if (map != null) {
            try {
                Set<Map.Entry<String, Object>> entries = map.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    key = entry.getKey();
                    value = entry.getValue();

                    if (isPrimitiveValue(value)) {
                        jsonObject.put(key, value);
                    } else {
                        Log.w(Constants.LOG_TAG_QA, logTag + ": convertMapToJSONObject >> Not supported type. " + "Key: " + key + " must be primitive type: Boolean, String, Number");
                    }
                }
            } catch (JSONException e) {
                AdbrixLogger.logWithLevel(context, Constants.LOG_TAG_QA,  logTag + ": Fail to convert CommerceProperties Event Model to JSONObject :" + e.getMessage(), AdbrixLogger.LEVEL_ERROR, true);
            }
        }
        return jsonObject;
    }

    /**
     * Copies the top-level fields by passing every name to the JSONObject(JSONObject, String[])
     * constructor. Returns null for a null source or when the copy throws.
     */
    public static JSONObject cloneJsonObject(Context context, JSONObject source) {
        if (source == null) {
            return null;
        }

        JSONArray names = null;
        try {
            // names() returns null for an object with no fields, which leads below to zero names
            // and an empty copy.
            names = source.names();
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            AdbrixLogger.logWithLevel(context, Constants.LOG_TAG_QA,  "cloneJSONObject ArrayIndexOutOfBoundsException: " + aioobe.getMessage(), AdbrixLogger.LEVEL_ERROR, true);
        }

        int numberOfFields = (names != null) ? names.length(): 0;

        String[] fieldnames = new String[numberOfFields];

        for (int i = 0; i < fieldnames.length; i++) {
            fieldnames[i] = names.optString(i);
        }

        try {
            return new JSONObject(source, fieldnames);
        } catch (JSONException e) {
            AdbrixLogger.logWithLevel(context, Constants.LOG_TAG_QA,  "cloneJSONObject JSONException: " + e.getMessage(), AdbrixLogger.LEVEL_ERROR, true);
        }

        return null;
    }

    /**
     * Compares key by key: equal lengths, every key of A present in B, the same runtime class,
     * nested JSONObjects compared recursively, and anything else compared with equals. Because the
     * classes must match, {"a": Integer 1} and {"a": Long 1} are unequal.
     */
    public static boolean isJsonEqual(JSONObject jsonObjA, JSONObject jsonObjB)  {
        // Reference equality covers two nulls and the same instance; the next branch rejects
        // exactly one null.
        if (jsonObjA == jsonObjB) {
            return true;
        } else if ((jsonObjA != null && jsonObjB == null) || (jsonObjA == null && jsonObjB != null)) {
            return false;
        }

        try {
            if (jsonObjA.length() != jsonObjB.length()) {
                return false;
            } else {
                Iterator<String> keys = jsonObjA.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    if(!jsonObjB.has(key)) {
                        return false;
                    } else {
                        Object valueA = jsonObjA.get(key);
                        Object valueB = jsonObjB.get(key);
                        if(!valueA.getClass().equals(valueB.getClass())) {
                            return false;
                        }

                        if(valueA.getClass() == JSONObject.class) {
                            if(!isJsonEqual((JSONObject)valueA, (JSONObject)valueB)) {
                                return false;
                            }
                        } else if(!valueA.equals(valueB)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Null or empty maps to DEFAULT_INSTANCE. The result is lowercased in the default locale, so
     * "MyApp" becomes "myapp".
     */
    public static String toDefaultInstanceKey(String instanceKey) {
        String result = isEmptyString(instanceKey) ? Constants.DEFAULT_INSTANCE : instanceKey;
        return result.toLowerCase();
    }

    /**
     * Formats epoch milliseconds in UTC as ISO-8601 with milliseconds and a literal Z suffix.
     */
    public static String formatIsoTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(new Date(timestamp));
    }

    public static boolean canConnectBackend(Context context) {
        return checkConnectBackend(context, true);
    }

    /**
     * Throws on a null context and returns false when offline. Otherwise readiness needs a
     * non-empty SdkCore app key, plus isInitialized when checkSdkInitialize is true.
     */
    public static boolean checkConnectBackend(Context context, boolean checkSdkInitialize) {
        if (context == null) {
            throw new IllegalStateException("ConnectBackend: Can not use null context!");
        }

        if (!isNetworkConnected(context)) {
            Log.e(Constants.LOG_TAG_QA, "canConnectBackend :: Network Connection is not online");
            return false;
        }

        boolean isSdkReady = true;

        if (checkSdkInitialize) {
            if(!SdkCore.getInstance().isInitialized) {
                Log.e(Constants.LOG_TAG_QA, "canConnectBackend :: cannot use :: SDK is not initialized yet");
                isSdkReady = false;
            } else if(isEmptyString(SdkCore.getInstance().appKey)) {
                Log.e(Constants.LOG_TAG_QA, "canConnectBackend :: cannot use :: SDK is not initialized");
                isSdkReady = false;
            }
        } else if(isEmptyString(SdkCore.getInstance().appKey)) {
            Log.e(Constants.LOG_TAG_QA, "canConnectBackend :: cannot use :: SDK is not initialized");
            isSdkReady = false;
        }

        return isSdkReady;
    }

    public static Object nullToJsonNull(Object value) {
        return value == null? JSONObject.NULL: value;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset. If MD5 is unavailable, the input comes back unchanged.
     */
    public static String md5Hash(String message) {
        String md5 = message;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking makes the byte unsigned, so byte -1 becomes 255 and prints as "ff".
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException nsae) {
            Log.w(Constants.LOG_TAG_QA,"md5 error: " + nsae.getMessage());
        }

        return md5;
    }

    /**
     * Returns null when there is no activity, intent or data. Otherwise it returns the URI before
     * cleanup, still holding the tracking parameters, while the intent receives the cleaned one.
     */
    public static Uri handleDeeplinkIntent(Activity targetActivity) {
        if (targetActivity == null || targetActivity.getIntent() == null || targetActivity.getIntent().getData() == null) {
            return null;
        }

        Uri intentUri = targetActivity.getIntent().getData();

        // A '#' would end the query, so it is escaped to %23; text after it then stays in the
        // query, where getQueryParameter can read it.
        if (intentUri.toString().indexOf('#') != -1) {
            intentUri = Uri.parse(intentUri.toString().replaceAll("\\#", "%23"));
        }

        // The string to clean is the decoded original data, not the escaped intentUri, so any '#'
        // survives into the cleaned URI.
        String intentUriString = Uri.decode(targetActivity.getIntent().getDataString());

        if (intentUri != null && intentUri.isHierarchical()) {
            if (intentUri.getQueryParameter(Constants.TID_PARAM) != null) {

                String paramKey = Constants.TID_PARAM;
                String paramValue = intentUri.getQueryParameter(paramKey);
                String queryParameter = paramKey + '=' + paramValue;

                String targetQuery = "";

                if (intentUri.getQuery().length() == queryParameter.length()) {
                    targetQuery = "?" + queryParameter;
                } else if (intentUriString != null && ((intentUriString.length() - queryParameter.length()) == intentUriString.indexOf(queryParameter))) {
                    targetQuery = "&" + queryParameter;
                } else {
                    targetQuery = queryParameter + "&";
                }

                if (!CommonUtils.isEmptyString(intentUriString)) {
                    intentUriString = intentUriString.replaceFirst(Pattern.quote(targetQuery), "");
                }
            }

            // Same removal for the tracker id, applied to the string already trimmed of abx_tid.
            if (intentUri.getQueryParameter(Constants.TRACKER_ID_PARAM) != null) {

                String paramKey = Constants.TRACKER_ID_PARAM;
                String paramValue = intentUri.getQueryParameter(paramKey);
                String queryParameter = paramKey + '=' + paramValue;

                String targetQuery = "";

                if (intentUri.getQuery().length() == queryParameter.length()) {
                    targetQuery = "?" + queryParameter;
                } else if (intentUriString != null && ((intentUriString.length() - queryParameter.length()) == intentUriString.indexOf(queryParameter))) {
                    targetQuery = "&" + queryParameter;
                } else {
                    targetQuery = queryParameter + "&";
                }

                if (!CommonUtils.isEmptyString(intentUriString)) {
                    intentUriString = intentUriString.replaceFirst(Pattern.quote(targetQuery), "");
                }
            }

            // intent data without the tracking parameters
            Uri cleanedUri = Uri.parse(intentUriString);

            if (intentUri.getQueryParameter(Constants.TID_PARAM) == null
                    && intentUri.getQueryParameter(Constants.TRACKER_ID_PARAM) == null
                    && !intentUri.toString().startsWith("https://" + SdkCore.appKey.toLowerCase() + "." + Constants.ADTOUCH_HOST)
            ) {
                Log.w(Constants.LOG_TAG_QA, "Cannot send Event. There is no Deeplink information!");
            } else {
                AppLifecycle.getInstance().onDeeplinkOpened();
            }

            // The data is replaced even when nothing was found; in that case the cleaned URI is
            // just the decoded original.
            targetActivity.getIntent().setData(cleanedUri);
        }

        return intentUri;
    }

    public static void setSdkFlag(boolean isCocos) {
        SdkCore.getInstance().isCocos = isCocos;
    }

    /**
     * Fills and returns the given object, or a new one when it is null. Null items become an empty
     * array under ITEMS.
     */
    public static JSONObject putItemsArray(JSONArray items, JSONObject additionalParams) {
        if (additionalParams == null) {
            additionalParams = new JSONObject();
        }

        try {
            additionalParams.put(Constants.ITEMS, items == null ? new JSONArray(): items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return additionalParams;
    }

    /**
     * Null products give an empty array, and null entries are skipped. The object from
     * getExtraAttrs, when present, is the base, and the product fields overwrite any same-named
     * keys in it.
     */
    public static JSONArray buildProductsJson(List<AdBrixRm.CommerceProductModel> products) throws JSONException{
        Log.d("Adbrix_QA", "products size ::" + (products != null ? products.size() : 0));
        JSONArray productsJson = new JSONArray();

        if (products != null) {
            for (int i = 0, length = products.size(); i < length; i++) {
                AdBrixRm.CommerceProductModel productModel = products.get(i);
                if (productModel != null) {

                    JSONObject productJson = (productModel.getExtraAttrs() == null? new JSONObject(): productModel.getExtraAttrs());

                    Log.d("Adbrix_QA", "getExtraAttr ::" + productJson.toString());
                    productJson.put(Constants.PRODUCT_ID, productModel.getProductID());
                    productJson.put(Constants.PRODUCT_NAME, productModel.getProductName());
                    productJson.put(Constants.PRICE, productModel.getPrice());
                    productJson.put(Constants.QUANTITY, productModel.getQuantity());
                    productJson.put(Constants.DISCOUNT, productModel.getDiscount());
                    // For example, price 1000, discount 200 and quantity 3 give sales of 2400.
                    productJson.put(Constants.SALES, (productModel.getPrice() - productModel.getDiscount()) * productModel.getQuantity());

                    if (productModel.getCurrency() != null) {
                        productJson.put(Constants.CURRENCY, productModel.getCurrency().toString());
                    } else {
                        productJson.put(Constants.CURRENCY, nullToJsonNull(null));
                    }

                    if (productModel.getCategory() != null) {
                        // Categories are numbered from 1, giving abx:category1, abx:category2 and
                        // so on. A failed put skips only that category.
                        Iterable<?> categories = productModel.getCategory().categoriesLinkedList;
                        int categoryNo = 0;
                        for (Object categoryItem: categories) {
                            categoryNo++;
                            try {
                                productJson.put(Constants.CATEGORY + categoryNo, nullToJsonNull(categoryItem));
                            } catch (Exception e) {
                            }
                        }
                    }

                    productsJson.put(productJson);
                }
            }
        }

        return productsJson;
    }

    /**
     * Formats the current time in UTC with the caller's pattern. An invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String formatCurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(new Date());
    }

    /**
     * REPLACE_MAP holds the single pair '-' to '_', so "add-to-cart" becomes "add_to_cart". Null
     * or empty input returns an empty string.
     */
    public static String replaceKeys(String source) {
        String targetString = "";

        if (!isEmptyString(source)) {
            Set<String> targets = Constants.REPLACE_MAP.keySet();

            if (targets != null) {
                for (String target: targets) {
                    targetString = source.replace(target, String.valueOf(Constants.REPLACE_MAP.get(target)));
                }
            }
        }

        return targetString;
    }

    /**
     * Accepts only non-empty keys made of lowercase ASCII letters, digits and underscores:
     * "level_2" passes and "Level-2" fails. Every call logs its verdict.
     */
    public static boolean isValidKey(String checkKey) {
        boolean isValid = false;

        if (!isEmptyString(checkKey)) {
            isValid = Pattern.matches("^[a-z0-9_]*$", checkKey);
        }

        if (isValid) {
            Log.i(Constants.LOG_TAG_QA, String.format("Validation REGEX CHECK :: '%s' SUCC", checkKey));
        } else {
            Log.w(Constants.LOG_TAG_QA, String.format("Validation REGEX CHECK :: '%s' Invalid key >> Key can use %s, so remove this key", checkKey, Constants.VALID_KEY_PATTERN));
        }

        return isValid;
    }

    /**
     * Returns the value as a string, so a number 5 becomes "5". It returns null when targetKey is
     * empty, absent or JSON null, and returns an error-message string, not null, when the json
     * text does not parse.
     */
    public static String extractJsonValue(String json, String targetKey) {
        String targetValue = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!isEmptyString(targetKey) && !jsonObject.isNull(targetKey)) {
                targetValue = String.valueOf(jsonObject.get(targetKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "JsonException error : " + e.getMessage();
        }

        return targetValue;
    }

}
