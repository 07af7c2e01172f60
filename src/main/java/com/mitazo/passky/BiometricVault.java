/*
 * Seals text under a keystore key that needs user authentication. encrypt makes a fresh 256-bit
 * AES key and a 12-byte nonce, and encrypts the text with AES-GCM. It wraps the AES key with the
 * RSA public key stored under "passky-biometric-unlock", creating that key pair on first use, and
 * returns JSON holding the wrapped key, the nonce and the ciphertext.
 * BiometricVaultOpenCallback opens the JSON with an authenticated cipher and clears
 * cancelSignal when authentication ends. open shows the biometric prompt with a decrypt cipher on
 * the private key; the prompt's cancel button ends it as error 13, cancelled.
 */
package com.mitazo.passky;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import app.tauri.plugin.Invoke;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HostActivity;
import unnamed.InvokeHolder;
import unnamed.KeyGenCompat;

public final class BiometricVault  {
    public CancellationSignal cancelSignal;
    public final HostActivity activity;
    /**
     * OAEP uses SHA-256 as the main digest and SHA-1 for MGF1; the key pair is generated listing
     * both digests, which matches this spec.
     */
    public final OAEPParameterSpec oaepSpec;

    public BiometricVault(HostActivity activity) {
        super();
        this.activity = activity;
        this.oaepSpec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    }

    public String encrypt(String plainText) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] key = new byte[32];
        (new SecureRandom()).nextBytes(key);
        byte[] nonce = new byte[12];
        (new SecureRandom()).nextBytes(nonce);
        Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Certificate pubKey = keyStore.getCertificate("passky-biometric-unlock");
        // When the alias already has a certificate, its public key is reused; otherwise a new pair
        // is generated below.
        Key publicKey = pubKey != null ? pubKey.getPublicKey() : null;
        if (publicKey == null) {
            // purposes 3 = encrypt | decrypt
            KeyGenParameterSpec.Builder specBuilder = (new KeyGenParameterSpec.Builder("passky-biometric-unlock", 3)).setKeySize(3072);
            String[] digests = new String[]{"SHA-256", "SHA-1"};
            // Using the key requires user authentication, and enrolling a new biometric
            // invalidates the key, so blobs sealed earlier can no longer be unwrapped after that.
            specBuilder = specBuilder.setDigests(digests).setEncryptionPaddings(new String[]{"OAEPPadding"}).setUserAuthenticationRequired(true).setInvalidatedByBiometricEnrollment(true);

            if (Build.VERSION.SDK_INT >= 30) {
                KeyGenCompat.configure(specBuilder);
            }

            KeyGenParameterSpec parameterSpec = specBuilder.build();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpg.initialize(parameterSpec);
            publicKey = kpg.generateKeyPair().getPublic();
        }

        KeyFactory keyFactory = KeyFactory.getInstance(publicKey.getAlgorithm());
        // Rebuilds the public key from its X.509 encoding through KeyFactory and wraps with that
        // object.
        PublicKey wrappingKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
        wrap.init(Cipher.ENCRYPT_MODE, wrappingKey, this.oaepSpec);
        Cipher enc = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit GCM tag adds 16 bytes, so 5 bytes of text
        // give 21 bytes of data, which is 28 Base64 characters.
        enc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        JSONObject json = new JSONObject();
        byte[] encrypted = wrap.doFinal(key);
        // Base64 flag 2 omits line breaks. A 3072-bit RSA block makes the key 384 bytes, or 512
        // characters, and the 12-byte nonce becomes 16 characters.
        json = json.put("key", Base64.encodeToString(encrypted, 2));
        byte[] nonceBytes = nonce;
        String encodedNonce = Base64.encodeToString(nonceBytes, 2);
        json = json.put("nonce", encodedNonce);
        byte[] plainBytes = plainText.getBytes(StandardCharsets.UTF_8);
        encrypted = enc.doFinal(plainBytes);
        json = json.put("data", Base64.encodeToString(encrypted, 2));
        // The raw AES key bytes are zeroed before the JSON is returned.
        Arrays.fill(key, 0, 32, (byte) 0);
        return json.toString();
    }

    public void open(Invoke invoke, OpenArgs args) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, NoSuchPaddingException, JSONException, UnrecoverableKeyException {
        JSONObject sealed = new JSONObject(args.getSealed());
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey("passky-biometric-unlock", null), this.oaepSpec);
        BiometricVaultOpenCallback callback = new BiometricVaultOpenCallback(this, new InvokeHolder(invoke), sealed);
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity).setTitle(args.getTitle())
                .setNegativeButton(args.getCancel(), activity.getMainExecutor(), (dialog, which) -> callback.onAuthenticationError(13, args.getCancel()))
                .build();
        this.cancelSignal = new CancellationSignal();
        prompt.authenticate(new BiometricPrompt.CryptoObject(cipher), this.cancelSignal, activity.getMainExecutor(), callback);
    }
}
