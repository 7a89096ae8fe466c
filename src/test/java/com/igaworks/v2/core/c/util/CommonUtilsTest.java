/*
 * Checks CommonUtils' helpers: whether the backend can be reached, how deeplinks are handled, how
 * commerce products become JSON, how maps are converted and JSON compared, and the key and format
 * utilities. reset clears SdkCore's initialized flag and app key and sets the open type back to
 * NORMAL before each test, because these singletons keep their values between tests. Robolectric
 * supplies the application, a shadow of the connectivity service, and activities built around
 * chosen intents.
 */
package com.igaworks.v2.core.c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.application.AppLifecycle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        SdkCore.getInstance().isInitialized = false;
        SdkCore.appKey = null;
        AppLifecycle.getInstance().openType = Constants.OpenType.NORMAL;
    }

    @Test
    public void backendReadinessNeedsInitializeAnAppKeyAndANetwork() {
        // Refused before initialize has run.
        assertFalse(CommonUtils.canConnectBackend(app));
        SdkCore.getInstance().initialize(app, "", null);
        // Still refused after initialize when the app key has length zero, and checkConnectBackend
        // with false refuses too.
        assertFalse(CommonUtils.canConnectBackend(app));
        assertFalse(CommonUtils.checkConnectBackend(app, false));
        SdkCore.getInstance().initialize(app, "appkey", null);
        // Initialized, with a non-empty key and Robolectric's default active network, so this
        // passes.
        assertTrue(CommonUtils.canConnectBackend(app));

        // Without an active network, the same initialized state is refused again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(CommonUtils.canConnectBackend(app));
        // A null context throws IllegalStateException instead of returning false.
        assertThrows(IllegalStateException.class, () -> CommonUtils.canConnectBackend(null));
    }

    private static Activity opened(String data) {
        // A null data string builds an intent with no URI, for the no-data case.
        Intent intent = new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data));
        return Robolectric.buildActivity(Activity.class, intent).get();
    }

    @Test
    public void deeplinkStripsTrackingParametersAndMarksTheOpen() {
        Activity activity = opened("myapp://open?abx_tid=t(1#frag");
        // The returned URI joins the fragment onto the query, with # escaped as %23. The
        // activity's own intent is rewritten without the tracking parameter, which leaves no query
        // at all, and the open is marked as a deeplink.
        assertEquals("myapp://open?abx_tid=t(1%23frag", CommonUtils.handleDeeplinkIntent(activity).toString());
        assertEquals("myapp://open", activity.getIntent().getDataString());
        assertEquals(Constants.OpenType.DEEPLINK, AppLifecycle.getInstance().openType);

        // Only the tracking parameter is removed: x=1 stays, and the & that joined them goes too.
        activity = opened("myapp://open?x=1&abx_tracker_id=k(2");
        CommonUtils.handleDeeplinkIntent(activity);
        assertEquals("myapp://open?x=1", activity.getIntent().getDataString());
    }

    @Test
    public void deeplinkWithoutTrackingInformationOrDataChangesNothing() {
        SdkCore.getInstance().initialize(app, "AppKey", null);
        // A deeplink without tracking parameters leaves the open type at NORMAL.
        CommonUtils.handleDeeplinkIntent(opened("myapp://open?x=1"));
        assertEquals(Constants.OpenType.NORMAL, AppLifecycle.getInstance().openType);

        // A host that starts with the app key, here in lower case although initialize was given
        // AppKey, marks the open as a deeplink even with no tracking parameters.
        CommonUtils.handleDeeplinkIntent(opened("https://appkey.adtouch.adbrix.io/p"));
        assertEquals(Constants.OpenType.DEEPLINK, AppLifecycle.getInstance().openType);

        // With no data URI there is nothing to return, so the result is null.
        assertNull(CommonUtils.handleDeeplinkIntent(opened(null)));
    }

    @Test
    public void productsJsonComputesSalesAndNumbersCategories() throws Exception {
        AdBrixRm.CommerceProductModel shoe = new AdBrixRm.CommerceProductModel("p1", "shoe", 1000, 3, 200, "KRW",
                new AdBrixRm.CommerceCategoriesModel("wear", "feet"), new JSONObject().put("color", "red"));
        AdBrixRm.CommerceProductModel hat = new AdBrixRm.CommerceProductModel("p2", "hat", 10, 1, 0, null, null, null);

        // The null entry is skipped, so two products come back in list order.
        JSONArray products = CommonUtils.buildProductsJson(Arrays.asList(shoe, null, hat));

        assertEquals(2, products.length());
        JSONObject first = products.getJSONObject(0);
        // Sales are (price - discount) * quantity: (1000 - 200) * 3 = 2400.
        assertEquals(2400.0, first.getDouble(Constants.SALES), 0);
        assertEquals("KRW", first.get(Constants.CURRENCY));
        // Categories are numbered from 1, in the model's list order.
        assertEquals("wear", first.get("abx:category1"));
        assertEquals("feet", first.get("abx:category2"));
        // Extra attributes are copied in as top-level keys of the product.
        assertEquals("red", first.get("color"));
        // A null currency is stored as JSONObject.NULL, so the key is still present.
        assertSame(JSONObject.NULL, products.getJSONObject(1).get(Constants.CURRENCY));

        // A null target object gives a new object holding the same array, by reference, under
        // ITEMS.
        assertSame(products, CommonUtils.putItemsArray(products, null).get(Constants.ITEMS));
        // A null array is stored as an empty ITEMS array.
        assertEquals(0, CommonUtils.putItemsArray(null, new JSONObject()).getJSONArray(Constants.ITEMS).length());
    }

    @Test
    public void jsonHelpers() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("n", 1);
        map.put("list", List.of(1));
        JSONObject converted = CommonUtils.convertMapToJson(app, map, "T");
        assertEquals(1, converted.get("n"));
        // The Integer entry is kept, but the List entry is left out instead of being converted.
        assertFalse(converted.has("list"));

        JSONObject nested = new JSONObject();
        JSONObject source = new JSONObject().put("a", 1).put("nested", nested);
        JSONObject clone = CommonUtils.cloneJsonObject(app, source);
        clone.put("b", 2);
        assertFalse(source.has("b"));
        // The clone is a new top-level object, so adding b leaves the source alone, while nested
        // values are shared by reference.
        assertSame(nested, clone.get("nested"));

        assertTrue(CommonUtils.isJsonEqual(new JSONObject().put("n", 1), new JSONObject().put("n", 1)));
        // Integer 1 and Long 1 count as different, so values are compared together with their
        // boxed types.
        assertFalse(CommonUtils.isJsonEqual(new JSONObject().put("n", 1), new JSONObject().put("n", 1L)));

        assertEquals("5", CommonUtils.extractJsonValue("{\"k\":5}", "k"));
        // Values come back as strings; a JSON null and a missing key both give null.
        assertNull(CommonUtils.extractJsonValue("{\"k\":null}", "k"));
        assertNull(CommonUtils.extractJsonValue("{}", "k"));
        // Text that does not parse gives an error message with this prefix instead of throwing.
        assertTrue(CommonUtils.extractJsonValue("not json", "k").startsWith("JsonException error : "));
    }

    @Test
    public void keysAndFormats() {
        assertTrue(CommonUtils.isValidKey("user_id"));
        // A key with capitals and a hyphen fails, and so does an empty key.
        assertFalse(CommonUtils.isValidKey("User-Id"));
        assertFalse(CommonUtils.isValidKey(""));
        // Hyphens become underscores, and null becomes an empty string.
        assertEquals("my_key", CommonUtils.replaceKeys("my-key"));
        assertEquals("", CommonUtils.replaceKeys(null));
        assertEquals("default_instance", CommonUtils.toDefaultInstanceKey(null));
        // Instance keys are lower-cased, and null maps to default_instance.
        assertEquals("shop", CommonUtils.toDefaultInstanceKey("Shop"));
        // The timestamp is ISO-8601 in UTC with milliseconds, so 0 gives the epoch.
        assertEquals("1970-01-01T00:00:00.000Z", CommonUtils.formatIsoTimestamp(0));
        // The result is the lowercase hex MD5 digest of the input.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", CommonUtils.md5Hash("a"));
    }
}
