/*
 * A successful authentication and the crypto object it unlocked.
 */
package unnamed;

public final class AuthResult {
    public final CryptoHandle cryptoObject;

    public AuthResult(CryptoHandle cryptoObject) {
        this.cryptoObject = cryptoObject;
    }
}
