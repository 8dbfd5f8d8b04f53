/*
 * Lets the user pick one contact through the system contact picker and hands selected details of
 * it to native code. onCreate starts the picker. On an OK result for its own request code,
 * onActivityResult resolves the returned URI to a contact id and runs one query per kind of data
 * keyed on that id, keeping only the first row of each. A single cursor variable is reused, and
 * each cursor is closed before the next query. Phone, email, name, street, city and postcode then
 * go out through returnContact, and onActivityResult ends with finish() in every branch.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.Log;

public class ContactAdapterAndroid extends Activity {

    private final static String TAG = "ContactAdapterAndroid";
    /**
     * Request code for the picker; onActivityResult compares against it, so results from any other
     * request skip the lookup but still finish the activity.
     */
    static final int CONTACT_PICKER_RESULT = 1;

    /**
     * Implemented in native code and called once per field with a key such as "phone" and the
     * field's trimmed value, so the receiver gets six separate calls in the order shown below.
     */
    private static native void returnContact(String fieldId, String fieldValue);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The activity is initialized
        super.onCreate(savedInstanceState);

        // ACTION_PICK with the contacts content type lets the user choose one contact, whose URI
        // comes back as the data of the result intent.
        final Intent activity_intent = new Intent(Intent.ACTION_PICK);

        activity_intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // Starting Contact Picker Activity
        startActivityForResult(activity_intent, CONTACT_PICKER_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // creating a new intent to return imported contact's data
        final Intent returnIntent = new Intent();

        // The picker's result code is forwarded unchanged with an empty intent. It is set before
        // any check, so the caller also sees cancellations and results for other request codes.
        setResult(resultCode, returnIntent); //resultCode = -1 successfull, 0 cancelled

        // Contact picker activity has returned
        if (requestCode == CONTACT_PICKER_RESULT) {

            // Checking result code as it is a confirmation action from the user
            if (resultCode == Activity.RESULT_OK) {

                // fetching the contact uri
                try {

                    // If the picker returns no intent, data is null and this call throws; the
                    // catch below logs it, so no fields reach native code.
                    final Uri contact_uri = data.getData();
                    ContentResolver cr = getContentResolver();

                    // query returning cursor interface to the data specified by the URI queried the url must returns only
                    // one item
                    Cursor cursor_result = cr.query(contact_uri, null, null, null, null);

                    // instantiating the data values to be retrieved
                    String phone_number = "";
                    // Fields default to empty, so every returnContact call below still gets a
                    // string when the contact or one of its fields is missing.
                    String email = "";

                    String name = "";
                    String organisation = "";

                    String street = "";
                    String postcode = "";
                    String city = "";

                    // contact check
                    if (cursor_result != null && cursor_result.moveToFirst()) {

                        // get the contact id from the cursor
                        String id = cursor_result.getString(cursor_result.getColumnIndex(BaseColumns._ID));
                        // Only the id is needed from the contact row, so this cursor is closed
                        // before the variable is reused for the phone query.
                        cursor_result.close();

                        // retrieving phone information, assumes we can only choose one phone number
                        cursor_result = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                        // get first num
                        if (cursor_result != null && cursor_result.moveToFirst()) {

                            // No sort order is given, so when a contact has several numbers this
                            // is whichever row the provider returns first.
                            final int phoneIdx = cursor_result.getColumnIndex(Phone.DATA);
                            phone_number = cursor_result.getString(phoneIdx);
                        }

                        // Each cursor is closed before the next query reuses the variable; the
                        // last one, for the address, is closed after the enclosing block.
                        if (cursor_result != null) cursor_result.close();
                        // retrieving email information
                        cursor_result = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[]{id}, null);

                        if(cursor_result != null && cursor_result.moveToFirst())
                        {
                            final int emailIdx = cursor_result.getColumnIndex(Email.DATA);
                            email = cursor_result.getString(emailIdx);
                        }

                        if (cursor_result != null) cursor_result.close();
                        // retrieving name information
                        cursor_result = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        if(cursor_result != null && cursor_result.moveToFirst())
                        {
                            // The display name is read from the first data row found for this
                            // contact id.
                            final int nameIdx = cursor_result.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                            name = cursor_result.getString(nameIdx);
                        }

                        if (cursor_result != null) cursor_result.close();
                        // retrieving organisation information
                        cursor_result = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        if(cursor_result != null && cursor_result.moveToFirst())
                        {
                            final int orgIdx = cursor_result.getColumnIndex(Organization.COMPANY);
                            organisation = cursor_result.getString(orgIdx);
                        }

                        if (cursor_result != null) cursor_result.close();
                        // retrieving address information; a multi-line street without postcode and city is split into street and city
                        cursor_result = cr.query(StructuredPostal.CONTENT_URI, null, StructuredPostal.CONTACT_ID + " = ?", new String[]{id}, null);

                        // Only the first postal address row is read.
                        if(cursor_result != null && cursor_result.moveToFirst())
                        {
                            final int streetIdx = cursor_result.getColumnIndex(StructuredPostal.STREET);
                            final int postcodeIdx = cursor_result.getColumnIndex(StructuredPostal.POSTCODE);
                            final int cityIdx = cursor_result.getColumnIndex(StructuredPostal.CITY);

                            street = cursor_result.getString(streetIdx);
                            postcode = cursor_result.getString(postcodeIdx);
                            city = cursor_result.getString(cityIdx);

                            // getString yields null for an empty column; mapping it to "" keeps
                            // the contains, isEmpty and trim calls below from throwing.
                            if(street == null)
                                street = "";
                            if(postcode == null)
                                postcode = "";
                            if(city == null)
                                city = "";

                            // For example, street "Main St 1\nSpringfield" with empty postcode and
                            // city splits into ["Main St 1", "Springfield"], giving street "Main
                            // St 1" and city "Springfield".
                            if(street.contains("\n") && postcode.isEmpty() && city.isEmpty())
                            {
                                String[] addressToken = street.split("\n");
                                // split drops trailing empty strings, so "Main St 1\n" gives one
                                // token and street is left as is; its newline is removed later by
                                // trim.
                                if(addressToken.length >= 2)
                                {
                                    street = addressToken[0];
                                    // Any lines after the second are ignored.
                                    city = addressToken[1];
                                }
                            }
                        }


                    }
                    else{
                        //contact access has been denied due to missing permission, so cursor_result.moveToFirst() returns false
                        //called in this case
                        Log.d(TAG, "Contact access has been denied due to missing permission, i.e. the method 'cursorContact.moveToFirst()' returns 'false' in this case");
                    }
                    // Closes the address cursor or, in the else branch, the contact cursor that
                    // had no first row.
                    if (cursor_result != null) cursor_result.close();

                    // All six fields are sent even when the contact lookup failed; in that case
                    // they are empty strings.
                    returnContact("phone", phone_number.trim());
                    returnContact("email", email.trim());

                    returnContact("name", name.trim());

                    returnContact("street", street.trim());
                    returnContact("city", city.trim());
                    returnContact("postcode", postcode.trim());
                }

                catch(Exception e) {
                    // Any failure in the lookup, such as a missing result intent, is only logged
                    // at debug level. Nothing is sent to native code, and finish() still runs
                    // below.
                    Log.d(TAG, "Exception occured onActivityResult:getContentResolver().query(...) " + e.getMessage());
                }
            }

        }

        // destroy the activity
        finish();
    }

}
