/*
 * Drives ContactAdapterAndroid through Robolectric. Each test fills a fresh in-memory provider and
 * builds the activity, whose setup starts the contact picker. It then feeds a result back through
 * the shadow activity. What reached returnContact is read from the static list in
 * ShadowContactAdapterAndroid, and the tests expect either six fields in the order phone, email,
 * name, street, city, postcode, or none. RecordingContactsProvider wraps the provider so that
 * every cursor the activity opened can be checked for being closed.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import de.caltaro.stubs.ContactsProvider;
import de.caltaro.stubs.ShadowContactAdapterAndroid;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterAndroidTest {

    @Before
    public void setUp() {
        // Both lists are static and would otherwise keep entries from a previous test; registering
        // the provider afresh runs its onCreate, which starts an empty database.
        ShadowContactAdapterAndroid.reset();
        RecordingContactsProvider.cursors.clear();
        Robolectric.setupContentProvider(RecordingContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** The provider stand-in, keeping each cursor it hands out so that a test can see it closed. */
    public static class RecordingContactsProvider extends ContactsProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so a test holds no
         * reference to it.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void pickedContactReachesNativeCodeTrimmedAndActivityFinishes() {
        // Leading and trailing spaces are expected to be trimmed, and of the two phone rows only
        // the first inserted is sent.
        insert(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, " +49 30 123456 ");
        insert(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+49 170 999");
        insert(1, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "erika@example.org ");
        insert(1, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, " Hauptstr. 5",
                StructuredPostal.CITY, "Berlin", StructuredPostal.POSTCODE, "10115 ");

        ContactAdapterAndroid activity = Robolectric.buildActivity(ContactAdapterAndroid.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, picker.intent.getType());
        assertEquals(ContactAdapterAndroid.CONTACT_PICKER_RESULT, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, contact(1));

        assertEquals(Arrays.asList("phone=+49 30 123456", "email=erika@example.org", "name=Erika Muster",
                "street=Hauptstr. 5", "city=Berlin", "postcode=10115"), ShadowContactAdapterAndroid.getReceivedFields());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Six queries in total, and each cursor must be closed by the time the activity finishes;
        // a cursor left open fails here.
        assertEquals(6, RecordingContactsProvider.cursors.size());
        for (Cursor cursor : RecordingContactsProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void multiLineStreetIsSplitOnlyWithoutPostcodeAndCity() {
        // Contact 1 has a three-line street and no city or postcode, so it is split: line one
        // becomes street, line two city, the third line is dropped and postcode stays empty.
        // Contact 2 has a postcode, so its street is sent whole, newline included, with an empty
        // city.
        insert(1, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "Hauptstr. 5\nBerlin\nGermany");
        insert(2, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "Hauptstr. 5\nBerlin",
                StructuredPostal.POSTCODE, "10115");

        pick(Activity.RESULT_OK, contact(1));
        assertEquals(Arrays.asList("street=Hauptstr. 5", "city=Berlin", "postcode="), addressOf(ShadowContactAdapterAndroid.getReceivedFields()));
        // The received list accumulates across activities, so it is cleared before the second
        // pick.
        ShadowContactAdapterAndroid.reset();
        pick(Activity.RESULT_OK, contact(2));
        assertEquals(Arrays.asList("street=Hauptstr. 5\nBerlin", "city=", "postcode=10115"), addressOf(ShadowContactAdapterAndroid.getReceivedFields()));
    }

    @Test
    public void contactMissingFromProviderSendsSixEmptyFields() {
        // No rows exist for contact 7, yet six fields are still sent, each with an empty value.
        pick(Activity.RESULT_OK, contact(7));

        assertEquals(Arrays.asList("phone=", "email=", "name=", "street=", "city=", "postcode="),
                ShadowContactAdapterAndroid.getReceivedFields());
    }

    @Test
    public void cancelledPickerOtherRequestCodeAndMissingDataSendNothingAndFinish() {
        insert(1, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+49 30 123456");

        ContactAdapterAndroid cancelled = pick(Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        ContactAdapterAndroid otherRequest = Robolectric.buildActivity(ContactAdapterAndroid.class).setup().get();
        // Called directly with a request code the activity did not use; even with a valid contact
        // it sends nothing but still finishes.
        otherRequest.onActivityResult(ContactAdapterAndroid.CONTACT_PICKER_RESULT + 1, Activity.RESULT_OK, contact(1));
        assertTrue(otherRequest.isFinishing());

        ContactAdapterAndroid withoutData = pick(Activity.RESULT_OK, null);
        assertTrue(withoutData.isFinishing());

        // The list is not reset between the three cases, so one empty list shows that none of them
        // sent a field.
        assertEquals(Collections.emptyList(), ShadowContactAdapterAndroid.getReceivedFields());
    }

    /**
     * Takes the picker intent that setup started and answers it with the given code and data,
     * which reaches the activity's onActivityResult.
     */
    private static ContactAdapterAndroid pick(int resultCode, Intent data) {
        ContactAdapterAndroid activity = Robolectric.buildActivity(ContactAdapterAndroid.class).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        return activity;
    }

    private static Intent contact(long contactId) {
        return new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
    }

    /** Inserts one data row of the contact, named "Erika Muster", with the given column and value pairs. */
    private static void insert(long contactId, String mimetype, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DISPLAY_NAME, "Erika Muster");
        // Reads the varargs as column and value pairs; an odd count throws at i + 1.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Relies on the fixed field order: indexes 3 to 5 are street, city and postcode. The result is
     * a view of the live list, so it is compared before any reset.
     */
    private static List<String> addressOf(List<String> fields) {
        return fields.subList(3, 6);
    }
}
