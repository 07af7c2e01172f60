/*
 * Answers autofill requests from other apps with at most one dataset covering the detected
 * username and password fields. It walks every window of the latest request's structure through
 * LoginFieldFinder, chooses an anchor field and keeps the first accepted username and password
 * ids. It then attaches an authentication intent to ProxyActivity that carries the package, label
 * and ids, plus the web domain when the certificate check passes. The dataset holds no values of
 * its own, so the fill is completed by the activity the intent opens. Save requests are
 * acknowledged without any work.
 */
package com.mitazo.passky;

import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.autofill.AutofillId;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArrayLists;
import unnamed.CertificateTableLoader;
import unnamed.LazyValue;
import unnamed.Strings;

/**
 * Autofill service that offers one Passky entry for the login fields on screen; picking it
 * opens ProxyActivity to complete the fill.
 */
public final class PasskyAutofillService extends AutofillService {
    public static final int DEFAULT_FLAGS;
    /**
     * Built by CertificateTableLoader on the first get(). It is read below as a map from package
     * name to a list of certificate byte arrays.
     */
    public final LazyValue signingCertificates = new LazyValue(new CertificateTableLoader(this, (byte)0));

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Finds the username and password fields of the request. The web domain is passed on
     * only for https pages in apps whose signing certificate is on the known list.
     */
    @Override
    public final void onFillRequest(FillRequest request, CancellationSignal cancellationSignal, FillCallback callback) {
        List<FillContext> fillContexts = request.getFillContexts();
        // Only the last fill context is used; earlier contexts of the same session are ignored.
        FillContext latestFillContext = fillContexts.isEmpty() ? null : fillContexts.get(fillContexts.size() - 1);
        AssistStructure structure = latestFillContext != null ? latestFillContext.getStructure() : null;
        // Passing null to onSuccess tells the framework there is nothing to offer.
        if (structure == null) {
            callback.onSuccess(null);
            return;
        } else {
            ComponentName componentName = structure.getActivityComponent();
            String packageName = componentName.getPackageName();
            // The package name serves as the label when the lookup throws or returns a blank
            // label.
            String appLabel = packageName;
            try {
                String label = this.getPackageManager().getApplicationLabel(this.getPackageManager().getApplicationInfo(packageName, 0)).toString();
                if (Strings.isBlank(label)) {
                    label = packageName;
                }
                appLabel = label;
            } catch (Exception e) {
            }

            ArrayList usernameFields = new ArrayList<>();
            ArrayList passwordFields = new ArrayList<>();
            int windowNodeCount = structure.getWindowNodeCount();
            // Each window's root is walked with no inherited domain or scheme.
            for (int i = 0; i < windowNodeCount; i++) {
                AssistStructure.ViewNode rootViewNode = structure.getWindowNodeAt(i).getRootViewNode();
                LoginFieldFinder.collectFields(passwordFields, usernameFields, rootViewNode, null, null);
            }
            // Usernames come first, so when several fields report focus, the first focused
            // username field becomes the anchor.
            ArrayList allFields = new ArrayList<>(usernameFields.size() + passwordFields.size());
            allFields.addAll(usernameFields);
            allFields.addAll(passwordFields);

            // Prefer the focused field, then the first password field, then the first username field.
            LoginFieldFinder.Field anchor = null;
            for (Object candidate : allFields) {
                if (((LoginFieldFinder.Field) candidate).focused) {
                    anchor = (LoginFieldFinder.Field) candidate;
                    break;
                }
            }
            // The anchor stays null only when both lists are empty, which then ends at the
            // empty-ids return below.
            if (anchor == null) {
                anchor = (LoginFieldFinder.Field) (passwordFields.isEmpty() ? null : passwordFields.get(0));
                if (anchor == null) {
                    anchor = (LoginFieldFinder.Field) (usernameFields.isEmpty() ? null : usernameFields.get(0));
                }
            }
            // Each list gives the first candidate the matcher accepts for this anchor; a list with
            // no accepted candidate leaves its id null.
            FieldMatcher matcher = new FieldMatcher(anchor);
            AutofillId usernameId = null;
            for (Object candidate : usernameFields) {
                if (matcher.invoke(candidate)) {
                    usernameId = ((LoginFieldFinder.Field) candidate).autofillId;
                    break;
                }
            }
            AutofillId passwordId = null;
            for (Object candidate : passwordFields) {
                if (matcher.invoke(candidate)) {
                    passwordId = ((LoginFieldFinder.Field) candidate).autofillId;
                    break;
                }
            }
            String domain = anchor != null ? anchor.domain : null;
            String scheme = anchor != null ? anchor.scheme : null;
            LoginFields fields = new LoginFields(usernameId, passwordId, domain, scheme);

            List<AutofillId> autofillIds = ArrayLists.filterNotNull(new AutofillId[]{usernameId, passwordId});
            // Nothing is offered when no field was kept or when the request comes from this app's
            // own package.
            if (autofillIds.isEmpty() || packageName.equals(this.getPackageName())) {
                callback.onSuccess(null);
                return;
            } else {
                boolean trustedDomain = false;
                // The domain is kept only over https with a certificate match. Any exception while
                // loading or checking certificates leaves trustedDomain false. Example:
                // example.com over http is dropped, and the row then shows the app label.
                if (domain != null && Strings.textEquals(scheme, "https")) {
                    try {
                        // Certificates listed for the package are tried in order, stopping at the
                        // first one the package manager confirms for it.
                        List certificates = (List) ((Map) signingCertificates.get()).get(packageName);
                        if (certificates != null && !certificates.isEmpty()) {
                            Iterator iterator = certificates.iterator();
                            while (iterator.hasNext()) {
                                byte[] certificate = (byte[]) iterator.next();
                                if (getPackageManager().hasSigningCertificate(packageName, certificate, PackageManager.CERT_INPUT_SHA256)) {
                                    trustedDomain = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (!trustedDomain) {
                    domain = null;
                }

                int requestId = request.getId();
                Intent extras = new Intent(this, ProxyActivity.class).putExtra("passky.autofill", true).putExtra("passky.autofill.package", packageName).putExtra("passky.autofill.label", appLabel).putExtra("passky.autofill.domain", domain).putExtra("passky.autofill.username", fields.usernameId).putExtra("passky.autofill.password", fields.passwordId);
                // Using the request id as the request code keeps the pending intents of different
                // fill requests apart, since PendingIntents with different request codes are
                // distinct.
                IntentSender sender = PendingIntent.getActivity(this, requestId, extras, 301989888).getIntentSender();
                IntentSender authentication = sender;
                // Label the deep-link row with the verified web origin when we have one: the user picks by host, not a package id.
                String titleOrigin = domain != null ? domain : appLabel;
                RemoteViews presentation = new RemoteViews(getPackageName(), R.layout.autofill_row);
                presentation.setTextViewText(R.id.autofill_label, titleOrigin);
                Dataset.Builder datasetBuilder = new Dataset.Builder(presentation);
                // Every kept id gets a null value, so the dataset fills nothing itself; choosing
                // it launches the authentication intent instead.
                Iterator<AutofillId> ids = autofillIds.iterator();
                while (ids.hasNext()) {
                    datasetBuilder.setValue(ids.next(), null);
                }
                Dataset dataset = datasetBuilder.setAuthentication(authentication).build();
                callback.onSuccess(new FillResponse.Builder().addDataset(dataset).build());
                return;
            }
        }
    }

    @Override
    public final void onSaveRequest(SaveRequest request, SaveCallback callback) {
        // Reports success without reading the request, so nothing is saved here.
        callback.onSuccess();
    }

    public static final class Companion {
    }
}
