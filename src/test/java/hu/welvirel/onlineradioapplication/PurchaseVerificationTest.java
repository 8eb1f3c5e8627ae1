/*
 * Checks that a subscription purchase becomes paid only through signature verification. The first
 * test sends a purchase signed with a freshly generated RSA key through the billing singleton,
 * then reads the subscription status it stored. The second test calls Security directly with a
 * public key whose private half signed the data. Both tests sign with the helper at the end, so
 * both give signatures in the same Base64 form.
 */
package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.android.billingclient.api.Purchase;

import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.MyGoogleBilling;
import hu.welvirel.onlineradioapplication.service.Security;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Subscription purchase: a purchase counts as paid only when its signature verifies with the
 * app's key. This copy of the app has no key, so a purchase signed with any other key leaves
 * the user unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVerificationTest {

    /**
     * The same JSON string serves as the purchase's original JSON and as the signed data, so the
     * signature covers exactly these bytes.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"sub_month\",\"purchaseTime\":1700000000000,"
            + "\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":true}";

    @Test
    public void purchaseNotSignedWithTheAppsKeyLeavesTheUserUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyPair otherKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The singleton is initialised with the test application before handlePurchase runs on it.
        MyGoogleBilling.getInstance().init(context);

        MyGoogleBilling.getInstance().handlePurchase(new Purchase(PURCHASE, sign(PURCHASE, otherKey)));

        // This reads back the subscription info that handlePurchase left stored; a false status
        // means unpaid.
        assertFalse(BillingFactory.getStoredSubInfo(context).getStatus());
    }

    @Test
    public void signatureVerifiesOnlyForTheSignedData() throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Security receives the public key as Base64 of its standard X.509 encoding, without line
        // breaks, like the signatures.
        Security security = new Security(Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        String signature = sign(PURCHASE, key);

        assertTrue(security.verifyPurchase(PURCHASE, signature));
        // Changing the product id changes the signed bytes, so the same signature no longer
        // verifies.
        assertFalse(security.verifyPurchase(PURCHASE.replace("sub_month", "sub_year"), signature));
    }

    /**
     * Signs the UTF-8 bytes of data with SHA1withRSA and returns the signature as one Base64 line.
     */
    private static String sign(String data, KeyPair key) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
