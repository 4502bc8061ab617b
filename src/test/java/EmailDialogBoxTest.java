/*
 * Exercises EmailDialogBox, whose AlertDialog view is an AutoCompleteTextView fed from the
 * contacts provider. The anonymous subclass records the native OK and Cancel callbacks in calls,
 * so tests can check which ran and with what text. Suggestions come from the two contacts added in
 * setUp. The activity's ignore-focus-loss flag is checked while the dialog is up and after it
 * closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmailDialogBoxTest
{
    private LoaderActivity activity;
    private final List<String> calls = new ArrayList<>();
    private final EmailDialogBox box = new EmailDialogBox()
    {
        @Override
        public void NativeEmailDialogBoxOK(String text)
        {
            calls.add("OK " + text);
        }

        @Override
        public void NativeEmailDialogBoxCancel()
        {
            calls.add("Cancel");
        }
    };

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        // The provider must be registered under the contacts authority before addContact inserts
        // through the content resolver.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Example.addContact(activity, "Ann Lee", "ann@example.com");
        Example.addContact(activity, "Bob Stone", "bstone@example.org");
    }

    private AutoCompleteTextView field(AlertDialog dialog)
    {
        // The dialog's view is cast straight to the text field, so this fails if the field is ever
        // wrapped in a layout.
        return (AutoCompleteTextView) shadowOf(dialog).getView();
    }

    /**
     * Types the text, waits for filtering, and joins each adapter row's Email.DATA value with
     * spaces, so "" means no suggestions.
     */
    private String suggestions(AutoCompleteTextView field, String typed)
    {
        Example.type(field, typed);
        StringBuilder addresses = new StringBuilder();
        for (int i = 0; i < field.getAdapter().getCount(); i++)
        {
            Cursor row = (Cursor) field.getAdapter().getItem(i);
            addresses.append(row.getString(row.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA))).append(' ');
        }
        return addresses.toString().trim();
    }

    @Test
    public void suggestsContactsByAddressOrNamePrefixAndFillsInThePickedAddress()
    {
        box.EmailDialogBox("Your email");
        AutoCompleteTextView field = field(ShadowAlertDialog.getLatestAlertDialog());

        // "bs" matches the start of an address, but "stone" matches no address start and no name
        // start, since the name begins with Bob. "A" and "Bob" match by name.
        assertEquals("bstone@example.org", suggestions(field, "bs"));
        assertEquals("", suggestions(field, "stone"));
        assertEquals("ann@example.com", suggestions(field, "A"));
        assertEquals("bstone@example.org", suggestions(field, "Bob"));

        field.showDropDown();
        // After "Bob" the only row is Bob Stone's, and committing it puts his address, not his
        // name, into the field.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("bstone@example.org", field.getText().toString());
    }

    @Test
    public void okHandsOnTheTextAndRestoresTheFocusLossFlag()
    {
        box.EmailDialogBox("Your email");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your email", shadowOf(dialog).getTitle());
        assertTrue(activity.getIgnoreFocusLoss());

        field(dialog).setText("me@example.net");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's results are posted, so the main looper is idled before the callbacks and the
        // flag are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("OK me@example.net"), calls);
        assertFalse(dialog.isShowing());
        assertFalse(activity.getIgnoreFocusLoss());
    }

    @Test
    public void cancelCallsNativeCancel()
    {
        box.EmailDialogBox("Your email");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Cancel"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsNothingWhileTheActivityIsFinishing()
    {
        activity.finish();
        // While the activity is finishing, no dialog is made, the call returns 0 and the
        // focus-loss flag stays false.
        assertEquals(0, box.EmailDialogBox("Your email"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.getIgnoreFocusLoss());
    }
}
