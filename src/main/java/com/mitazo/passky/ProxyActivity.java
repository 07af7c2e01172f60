/*
 * Relays an autofill or credential request: starts MainActivity with all of its intent's extras
 * and returns MainActivity's result to its own caller.
 */
package com.mitazo.passky;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, MainActivity.class).putExtras(getIntent()), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
