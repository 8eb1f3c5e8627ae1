package hu.welvirel.onlineradioapplication.service;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase's signature with the app's public key (base64 of an X.509 RSA key).
 */
public class Security {

    private final String base64PublicKey;

    /**
     * The key is only decoded when a purchase is verified, so a bad key fails verification
     * rather than construction.
     */
    public Security(String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * True only when signature is the key's SHA1withRSA signature of signedData. Empty input, a
     * key that does not decode and any other failure give false: the purchase counts as unpaid.
     */
    public boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64PublicKey)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
