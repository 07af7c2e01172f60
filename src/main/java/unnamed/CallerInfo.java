/*
 * The app that sent a credential request: package, signing info and the origin it claims.
 * matchesAllowlist holds when an allowlist entry names the package and one of its signing
 * certificates.
 */
package unnamed;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class CallerInfo {
    public final String packageName;
    public final SigningInfo signingInfo;
    public final String origin;

    public CallerInfo(String packageName, SigningInfo signingInfo, String origin) {
        this.packageName = packageName;
        this.signingInfo = signingInfo;
        this.origin = origin;
    }

    public final boolean matchesAllowlist(List<CredentialRequestData> allowlist) throws NoSuchAlgorithmException {
        Signature[] signers = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (CredentialRequestData entry : allowlist) {
            if (!entry.packageName.equals(packageName)) {
                continue;
            }
            for (Signature signer : signers) {
                if (entry.fingerprints.contains(ArrayHelper.joinBytes(digest.digest(signer.toByteArray()), new ByteFormatter((byte) 0)))) {
                    return true;
                }
            }
        }
        return false;
    }
}
