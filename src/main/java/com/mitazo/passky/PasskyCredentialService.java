/*
 * Builds PendingIntents that send credential requests to ProxyActivity, with the command string
 * carried in the passky.credential extra. Begin-create and begin-get requests are answered with one
 * entry each, whose slice carries that PendingIntent.
 */
package com.mitazo.passky;

import android.app.PendingIntent;
import android.content.Intent;
import android.credentials.CreateCredentialException;
import android.credentials.GetCredentialException;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.app.slice.Slice;
import android.app.slice.SliceSpec;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CreateEntry;
import android.service.credentials.CredentialEntry;

import java.util.Collections;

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

  @Override
  public void onBeginCreateCredential(BeginCreateCredentialRequest request, CancellationSignal cancellationSignal, OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException> callback) {
    callback.onResult(new BeginCreateCredentialResponse.Builder().addCreateEntry(new CreateEntry(entrySlice("create"))).build());
  }

  @Override
  public void onBeginGetCredential(BeginGetCredentialRequest request, CancellationSignal cancellationSignal, OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException> callback) {
    CredentialEntry entry = new CredentialEntry(request.getBeginGetCredentialOptions().get(0), entrySlice("get"));
    callback.onResult(new BeginGetCredentialResponse.Builder().addCredentialEntry(entry).build());
  }

  /** A slice titled with the app's name whose action opens the request in the app. */
  private Slice entrySlice(String cmd) {
    SliceSpec spec = new SliceSpec("passky", 1);
    Slice label = new Slice.Builder(Uri.EMPTY, spec).addText(getString(R.string.app_name), null, Collections.emptyList()).build();
    return new Slice.Builder(Uri.EMPTY, spec).addAction(createCredentialIntent(cmd), label, null).build();
  }

  public static final class Companion {
  }
}
