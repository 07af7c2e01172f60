/*
 * Checks the fill and save answers of PasskyAutofillService. Device.fill builds each request from
 * a package, an optional browser signer and web address, and a list of field hints. The test then
 * follows the whole unlock path: the dataset's authentication intent opens ProxyActivity, which
 * starts MainActivity for a result. There, the page's finish command turns a username and password
 * into a filled Dataset.
 */
package com.mitazo.passky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.view.autofill.AutofillManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PackageSigning.class)
public class AutofillTest {
    PasskyAutofillService service;

    @Before
    public void start() throws Exception {
        Device.install();
        service = Robolectric.setupService(PasskyAutofillService.class);
    }

    String row(Dataset dataset) {
        // Inflates the first field's RemoteViews into a throwaway FrameLayout and reads the row
        // text the user would see.
        return ((TextView) dataset.getFieldPresentation(0).apply(service, new FrameLayout(service))).getText().toString();
    }

    @Test
    public void offersOneDatasetAndFinishesWithTheValues() throws Exception {
        // The extra note field does not add a dataset; exactly one is offered.
        FillResponse response = Device.fill(service, "com.example.shop", null, null, "username", "password", "note");
        Dataset dataset = response.getDatasets().get(0);
        assertEquals(1, response.getDatasets().size());
        // With no web address, the row is labelled with the requesting package.
        assertEquals("com.example.shop", row(dataset));
        Intent picked = Device.authentication(dataset);
        assertEquals(ProxyActivity.class.getName(), picked.getComponent().getClassName());
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, picked).setup().get();
        // ProxyActivity forwards the request to MainActivity for a result, and MainActivity is
        // built from that forwarded intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(proxy).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("window[\"_1\"]({\"package\":\"com.example.shop\",\"label\":\"com.example.shop\"})", Device.post(activity, "passky|autofillRequest", "{}"));
        // The json field is a string that holds another JSON object, which is why it is escaped
        // twice.
        Device.post(activity, "passky|finish", "{\"name\":\"autofill\",\"json\":\"{\\\"username\\\":\\\"ann\\\",\\\"password\\\":\\\"pw\\\"}\"}");
        Dataset filled = shadowOf(activity).getResultIntent().getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, Dataset.class);
        assertEquals(dataset.getFieldIds(), filled.getFieldIds());
        // Values follow the dataset's field order, so index 1 is the password field.
        assertEquals("pw", filled.getFieldValues().get(1).getTextValue().toString());
    }

    @Test
    public void keepsOnlyAVerifiedHttpsDomain() throws Exception {
        // A verified browser sending an https address gets its row labelled with that host; the
        // same address over http falls back to the package name.
        assertEquals("site.test", row(Device.fill(service, "com.example.browser", "example-browser", "https://site.test", "email", "password").getDatasets().get(0)));
        assertEquals("com.example.browser", row(Device.fill(service, "com.example.browser", "example-browser", "http://site.test", "email", "password").getDatasets().get(0)));
    }

    @Test
    public void offersNothingWithoutLoginFieldsOrToItself() throws Exception {
        // The response is null when there are no login fields or when the request comes from the
        // service's own package; saving still reports true.
        assertNull(Device.fill(service, "com.example.shop", null, null, "note", "city"));
        assertNull(Device.fill(service, service.getPackageName(), null, null, "username", "password"));
        assertTrue(Device.save(service));
    }
}
