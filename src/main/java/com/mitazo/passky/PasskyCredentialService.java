/*
 * Builds PendingIntents that send credential requests to ProxyActivity, with the command string
 * carried in the passky.credential extra.
 */
package com.mitazo.passky;

import android.app.PendingIntent;
import android.content.Intent;

import unnamed.CredentialServiceBase;

public final class PasskyCredentialService extends CredentialServiceBase {
  public int requestCounter; // request code of the last PendingIntent

  /**
   * Creates a PendingIntent that opens ProxyActivity with the given credential request;
   * each call uses a new request code.
   */
  public final PendingIntent createCredentialIntent(String cmd) {
    // Incremented before use, so the first intent gets code 1 and each later call gets a code
    // distinct from earlier ones. The int wraps to a negative value after Integer.MAX_VALUE calls.
    this.requestCounter++;
    Intent intent = new Intent(this, ProxyActivity.class).putExtra("passky.credential", cmd);
    PendingIntent pendingIntent = PendingIntent.getActivity(this, this.requestCounter, intent, 167772160);
    return pendingIntent;
  }

  public static final class Companion {
  }
}
