/*
 * Signs a UTF-8 string with SHA1withRSA, using a Base64-encoded PKCS#8 RSA private key, and
 * returns the signature as Base64 text.
 */
package com.org.sdk.app.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA sign
 *
 */
public class RsaSigner {

    public static String sign(String content, String privateKey) {
        String charset = "utf-8";
        try {
            // The key text must be Base64 of a PKCS#8 key; a malformed key makes one of these
            // steps throw.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();
            return Base64Util.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
