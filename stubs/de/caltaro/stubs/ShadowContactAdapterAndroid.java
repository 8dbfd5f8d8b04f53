/*
 * getReceivedFields returns the live static list itself, so fields from every activity stay until
 * reset() is called.
 */
package de.caltaro.stubs;

import de.caltaro.mobileapps.ContactAdapterAndroid;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native app's part of ContactAdapterAndroid: its native returnContact keeps each
 * field it receives, as "id=value" in the order received, for the caller to read. Robolectric
 * calls @Resetter only on shadows its annotation processor lists, so the caller clears it with reset().
 */
@Implements(ContactAdapterAndroid.class)
public class ShadowContactAdapterAndroid extends ShadowActivity {

    private static final List<String> receivedFields = new ArrayList<>();

    @Implementation
    protected static void returnContact(String fieldId, String fieldValue) {
        receivedFields.add(fieldId + "=" + fieldValue);
    }

    public static List<String> getReceivedFields() {
        return receivedFields;
    }

    public static void reset() {
        receivedFields.clear();
    }
}
