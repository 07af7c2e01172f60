/*
 * Base activity of the runtime. It registers its result launcher in PluginManager.b, creates the
 * web view, its client and Ipc, blocks service workers for the page's host, loads the page and
 * hands the web view to onWebViewCreate. Activity results go to the waiting plugin request.
 */
package com.mitazo.passky;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.tauri.plugin.PluginManager;
import app.tauri.plugin.b;

import java.util.Collections;

import unnamed.ActivityOutcome;
import unnamed.HostActivity;

public abstract class TauriActivity extends HostActivity {
    public static final String PAGE_URL = "https://tauri.localhost/";

    public abstract void onWebViewCreate(RustWebView webView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginManager.b.put(this, new PluginManager.ResultLaunchers(intent -> startActivityForResult(intent, 1)));
        RustWebView webView = new RustWebView(this, "main");
        RustWebViewClient client = new RustWebViewClient();
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        new Ipc(webView, client);
        Rust.attach(this, webView);
        setContentView(webView);
        CustomProtocolHostGuard.blockServiceWorkers(Collections.singleton(Uri.parse(PAGE_URL).getHost()));
        webView.loadUrl(PAGE_URL);
        onWebViewCreate(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new b(this, (byte) 0).a(new ActivityOutcome(resultCode, data));
    }
}
