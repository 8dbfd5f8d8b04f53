/*
 * Runs as a JUnit test so that Robolectric supplies a content resolver, an activity lifecycle and
 * a captured log inside the JVM. The sample rows reach the registered provider through the
 * resolver. The activity queries them once the picker result is fed back. The fields it passes to
 * returnContact are then read from the static list in ShadowContactAdapterAndroid. The monitoring
 * calls that follow share no state with the contact part and are seen only through the lines left
 * under one log tag.
 */
package de.caltaro.mobileapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import de.caltaro.stubs.ContactsProvider;
import de.caltaro.stubs.ShadowContactAdapterAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the native app under Robolectric. It puts one sample contact into the contacts
 * provider stand-in, starts ContactAdapterAndroid, answers the picker with that contact and prints
 * the fields that reached returnContact; then it makes one monitoring call of each group and prints
 * their log lines. Run it with: mvn -q test -Dtest=ContactImportExample
 */
@RunWith(RobolectricTestRunner.class)
public class ContactImportExample {

    @Test
    public void run() {
        // The provider must be registered under the contacts authority before any insert, since
        // addSampleRow reaches it only through the content resolver.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The received fields live in a static list, so entries from an earlier test in the same
        // JVM are cleared first.
        ShadowContactAdapterAndroid.reset();
        addSampleRow(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+49 30 123456");
        addSampleRow(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "erika@example.org");
        // No city or postcode row is added, so this multi-line street takes the splitting path
        // that ContactAdapterAndroidTest checks.
        addSampleRow(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "Hauptstr. 5\nBerlin");

        ContactAdapterAndroid activity = Robolectric.buildActivity(ContactAdapterAndroid.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Contact id 1 matches the CONTACT_ID of the sample rows; an id with no rows would still
        // print six fields, all empty.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        System.out.println("returnContact received:");
        for (String field : ShadowContactAdapterAndroid.getReceivedFields()) {
            System.out.println("  " + field);
        }

        NewRelicAdapterAndroid.startNewRelicWithToken("sample-token", activity);
        NewRelicAdapterAndroid.log("info", "contact imported");
        NewRelicAdapterAndroid.setAttribute("contacts", 1f);
        NewRelicAdapterAndroid.endInteraction(NewRelicAdapterAndroid.startInteraction("import"));
        NewRelicAdapterAndroid.setCustomEvent("ContactImport", "{\"fields\":6}");
        NewRelicAdapterAndroid.recordMetricWithName("import", "contacts", 1, "count");
        NewRelicAdapterAndroid.setNetworkRequest("/contacts", "POST", 201, 512, 64, System.currentTimeMillis());
        System.out.println("Log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NewRelicAdapter")) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }

    private static void addSampleRow(String mimetype, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.CONTACT_ID, 1);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DISPLAY_NAME, "Erika Muster");
        values.put(column, value);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
