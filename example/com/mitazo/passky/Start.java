/*
 * Starts the app under Robolectric and plays the framework and the page from standard input, one
 * line each, printing what the app answers:
 *   {"cmd":"plugin:NAME|COMMAND",...}   an IPC message posted through the page's ipc bridge
 *   prompt ok | prompt error CODE       the biometric sensor ends the current prompt
 *   intent autofill                     a new request intent reaches MainActivity
 *   sw URL                              a service-worker request
 *   assetlinks JSON                     what https://<rpId>/.well-known/assetlinks.json serves
 *   credential create|get PACKAGE SIGNER ORIGIN|- JSON   a passkey request from an app
 *   autofill PACKAGE SIGNER|- ORIGIN|- FIELD...  a login screen of an app asks for autofill; its dataset is picked
 *   save                                a save request
 */
package com.mitazo.passky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.credentials.CreateCredentialResponse;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.Looper;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CredentialProviderService;
import android.view.autofill.AutofillManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

public final class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {BiometricSensor.class, PackageSigning.class})
    public static final class Session {
        ActivityController<MainActivity> main;
        Activity proxy;
        Intent forwarded;
        String lastScript;
        String lastBars;

        @Test
        public void run() throws Exception {
            Device.install();
            main = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(main.get().webView).performSuccessfulPageLoadClientCallbacks();
            System.out.println("started " + main.get().webView.getUrl());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    step(line.trim());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                String script = shadowOf(main.get().webView).getLastEvaluatedJavascript();
                if (script != null && script != lastScript) {
                    System.out.println("page <- " + script);
                    lastScript = script;
                }
                android.view.Window window = main.get().getWindow();
                String bars = String.format("status #%08X, navigation #%08X, light icons %b", window.getStatusBarColor(), window.getNavigationBarColor(),
                        (window.getInsetsController().getSystemBarsAppearance() & android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0);
                if (!bars.equals(lastBars)) {
                    System.out.println("bars: " + bars);
                    lastBars = bars;
                }
                if (main.get().isFinishing() && proxy != null) {
                    shadowOf(proxy).receiveResult(forwarded, shadowOf(main.get()).getResultCode(), shadowOf(main.get()).getResultIntent());
                    System.out.println("caller <- " + describe(shadowOf(proxy).getResultIntent()));
                    proxy = null;
                }
            }
        }

        void step(String line) throws Exception {
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "prompt" -> {
                    if (rest.equals("ok")) {
                        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                    } else {
                        ShadowBiometricPrompt.authenticateCurrentSessionWithError(Integer.parseInt(rest.split(" ")[1]), "error");
                    }
                }
                case "intent" -> {
                    main.newIntent(new Intent().putExtra("passky.autofill", true));
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("page reloads: " + shadowOf(main.get().webView).getReloadInvocations());
                }
                case "sw" -> System.out.println("service worker " + rest + " -> " + (Device.serviceWorkerStatus(rest) == 403 ? "403" : "passes"));
                case "assetlinks" -> Device.serveAssetLinks(rest);
                case "credential" -> {
                    String[] parts = rest.split(" ", 5);
                    PasskyCredentialService service = Robolectric.setupService(PasskyCredentialService.class);
                    Object[] answer = new Object[1];
                    android.os.OutcomeReceiver receiver = new android.os.OutcomeReceiver() {
                        @Override
                        public void onResult(Object result) {
                            answer[0] = result;
                        }
                    };
                    if (parts[0].equals("create")) {
                        service.onBeginCreateCredential(new BeginCreateCredentialRequest(unnamed.PublicKeyCreateRequest.TYPE, new Bundle()), null, receiver);
                        relay(((BeginCreateCredentialResponse) answer[0]).getCreateEntries().get(0).getSlice().getItems().get(0).getAction(), parts);
                    } else {
                        BeginGetCredentialOption option = new BeginGetCredentialOption("1", unnamed.PublicKeyCreateRequest.TYPE, new Bundle());
                        service.onBeginGetCredential(new BeginGetCredentialRequest.Builder().addBeginGetCredentialOption(option).build(), null, receiver);
                        relay(((BeginGetCredentialResponse) answer[0]).getCredentialEntries().get(0).getSlice().getItems().get(0).getAction(), parts);
                    }
                }
                case "autofill" -> {
                    String[] parts = rest.split(" ");
                    PasskyAutofillService service = Robolectric.setupService(PasskyAutofillService.class);
                    FillResponse response = Device.fill(service, parts[0], parts[1].equals("-") ? null : parts[1], parts[2].equals("-") ? null : parts[2],
                            Arrays.copyOfRange(parts, 3, parts.length));
                    if (response == null) {
                        System.out.println("autofill: no response");
                        return;
                    }
                    Dataset dataset = response.getDatasets().get(0);
                    TextView row = (TextView) dataset.getFieldPresentation(0).apply(service, new FrameLayout(service));
                    System.out.println("autofill: " + response.getDatasets().size() + " dataset, row \"" + row.getText() + "\"");
                    open(Device.authentication(dataset));
                }
                case "save" -> System.out.println("save acknowledged: " + Device.save(Robolectric.setupService(PasskyAutofillService.class)));
                default -> ((Ipc) shadowOf(main.get().webView).getJavascriptInterface("ipc")).postMessage(line);
            }
        }

        void relay(android.app.PendingIntent entry, String[] parts) {
            open(Device.credentialRequest(shadowOf(entry).getSavedIntent(), parts[1], parts[2], parts[3].equals("-") ? null : parts[3], parts[4]));
        }

        /** Starts ProxyActivity as the framework does, and MainActivity as ProxyActivity asks. */
        void open(Intent request) {
            System.out.println("opens " + request.getComponent().getShortClassName());
            proxy = Robolectric.buildActivity(ProxyActivity.class, request).setup().get();
            forwarded = shadowOf(proxy).getNextStartedActivityForResult().intent;
            main = Robolectric.buildActivity(MainActivity.class, forwarded).setup();
            System.out.println("opens " + forwarded.getComponent().getShortClassName() + " with " + new java.util.TreeSet<>(forwarded.getExtras().keySet()));
        }

        static String describe(Intent result) {
            Dataset dataset = result.getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, Dataset.class);
            CreateCredentialResponse created = result.getParcelableExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_RESPONSE, CreateCredentialResponse.class);
            GetCredentialResponse got = result.getParcelableExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_RESPONSE, GetCredentialResponse.class);
            if (dataset != null) {
                return "dataset " + dataset.getFieldIds() + " = " + dataset.getFieldValues().stream().map(value -> value.getTextValue().toString()).toList();
            }
            return created != null ? "created " + created.getData() : got != null ? "got " + got.getCredential().getData() : String.valueOf(result);
        }
    }
}
