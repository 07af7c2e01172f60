/*
 * The cipher that an authentication unlocked.
 */
package unnamed;

import javax.crypto.Cipher;

public final class CryptoHandle {
    public final Cipher cipher;

    public CryptoHandle(Cipher cipher) {
        this.cipher = cipher;
    }
}
