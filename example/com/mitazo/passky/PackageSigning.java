/*
 * The package manager for the start example and the tests: Robolectric's, which also confirms a
 * package's signing certificate by its SHA-256 (type 1), as the device does.
 */
package com.mitazo.passky;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PackageSigning extends ShadowApplicationPackageManager {
    @Implementation
    protected boolean hasSigningCertificate(String packageName, byte[] certificate, int type) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        for (Signature signature : getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
            if (type == PackageManager.CERT_INPUT_SHA256 && Arrays.equals(certificate, MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }
}
