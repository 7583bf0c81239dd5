/*
 * Checks that BillingManager grants the ad-removal purchase only when its signature matches the
 * public key that the activity returns for the licence-key string. The test makes two RSA key
 * pairs and publishes one through KeyedActivity's wrapped resources. It then feeds
 * onPurchasesUpdated the same purchase JSON twice: first signed with the other key, then with the
 * published one. The result is read from the static ImageButtonClickListener.clickCount_inApp800
 * and the stored GR_AD_REMOVE_800 value.
 */
package com.BrinoNo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Base64;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ad removal (in-app purchase): a purchase counts only when the Play signature verifies. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSignatureTest {
    /** The app ships no key: this test's activity answers the licence-key string with a key made here. */
    public static class KeyedActivity extends Activity {
        /**
         * Static, so the test can set it before Robolectric builds the activity; it holds the
         * public key's X.509 encoding as Base64 with no line breaks.
         */
        static String sKey;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // The wrapper is built from the real assets, metrics and configuration, so only the
            // licence-key lookup changes and every other getString id falls through to the app's
            // strings.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.ge_inapp_purchase_license_key ? sKey : super.getString(id);
                }
            };
        }
    }

    @Test
    public void badSignatureGrantsNothing() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair playKey = generator.generateKeyPair();
        // Both pairs come from the same generator, so they are distinct keys of the same size;
        // only playKey is published.
        KeyPair otherKey = generator.generateKeyPair();
        KeyedActivity.sKey = Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP);

        Activity activity = Robolectric.buildActivity(KeyedActivity.class).setup().get();
        SharedPreference.init(activity);
        // Seeds a sentinel that must still read 555 after the wrongly signed purchase and 800
        // after the correctly signed one.
        ImageButtonClickListener.clickCount_inApp800 = 555;
        BillingManager billing = new BillingManager(activity, activity);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        String json = "{\"productId\":\"ge_ad_remove_800\",\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":true}";

        billing.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, sign(otherKey, json))));
        assertEquals(555, ImageButtonClickListener.clickCount_inApp800);
        // The stored value is read with 555 as its default, so this passes whether the bad
        // purchase left the key unwritten or wrote 555 to it.
        assertEquals(555, (int) SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555));

        // The JSON is unchanged and only the signature now comes from the published key, so the
        // grant must depend on the signature alone.
        billing.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, sign(playKey, json))));
        assertEquals(800, ImageButtonClickListener.clickCount_inApp800);
    }

    private static String sign(KeyPair key, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        // Signs the UTF-8 bytes of the exact JSON string given to Purchase; any change to that
        // string between signing and checking would break the correctly signed case.
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
