/*
 * Single stateless signing step: the Base64 key text is decoded into a PKCS#8 spec, turned into an
 * RSA private key, and used to sign the UTF-8 bytes of the content with SHA1withRSA.
 */
package com.eldenix.gamebox.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名（RSA）
 */
public class Rsa {

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 用PKCS8格式、Base64编码的私钥签名，返回Base64签名；失败返回null
     */
    public static String sign(String content, String privateKey) {
        try {
            // Every failure in this block, such as key text that is not valid Base64, a key that
            // is not PKCS#8 RSA, or a null content, is caught below, so a null return is the only
            // failure signal.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP leaves out the line breaks the DEFAULT flag would insert every 76
            // characters, giving a single-line signature.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
