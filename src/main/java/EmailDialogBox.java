/*
 * Shows a dialog whose text field suggests email addresses from the device contacts, and sends the
 * result to native code. EmailDialogBox queries every contact email row to fill the adapter. Each
 * typed prefix then runs a new query that matches either the address column or the display name.
 * Button presses and cancellation go to the two native methods. While the dialog is open, the
 * activity's ignore-focus-loss setting is forced on, and onDismiss restores the saved value and
 * frees the cursor. The fields carry this state from creation to the callbacks.
 */
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ideaworks3d.marmalade.LoaderActivity;

/**
 * One instance listens for clicks, cancel and dismiss on the dialog it builds, and its fields
 * describe only the most recent dialog.
 */
class EmailDialogBox implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
    private static final String LOG_TAG = "EmailDialogBox";

    // These are the Contacts columns that we will retrieve.
    private static final String[] projection = 
        {
            Data._ID,
            Data.DISPLAY_NAME,
            CommonDataKinds.Email.DATA,
        };
    
    /**
     * Holds the activity's setting from before the dialog opened, so onDismiss can put it back.
     */
    private boolean ignoreFocusLoss = false; 
    
    private AutoCompleteTextView autoCompleteTextView = null;
    
    private SimpleCursorAdapter cursorAdapter = null;

    // JNI interface
    public native void NativeEmailDialogBoxOK(String text);

    public native void NativeEmailDialogBoxCancel();
    
    /**
     * The name matches the class, but the return type makes this an ordinary method. When the
     * activity is finishing, no dialog is shown and no native callback will follow.
     */
    public int EmailDialogBox(String title)
    {
        // Create a completion box and let the user select.
        if(!LoaderActivity.m_Activity.isFinishing())
        {
            ignoreFocusLoss = LoaderActivity.m_Activity.getIgnoreFocusLoss();
            
            LoaderActivity.m_Activity.setIgnoreFocusLoss(true);
            
            Cursor cursor = LoaderActivity.m_Activity.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI,
                        projection, null, null, null);
    
            autoCompleteTextView = new AutoCompleteTextView(LoaderActivity.m_Activity);
    
            // The address goes on the first row line (text1) and the contact name on the second
            // (text2).
            cursorAdapter = new SimpleCursorAdapter(LoaderActivity.m_Activity, android.R.layout.two_line_list_item, cursor,
                        new String[] { CommonDataKinds.Email.DATA, Data.DISPLAY_NAME }, new int[] { android.R.id.text1, android.R.id.text2 })
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    // The cast below relies on the row layout putting text1 inside a LinearLayout.
                    View v = super.getView(position, convertView, parent);
                    TextView text1 = v.findViewById(android.R.id.text1);
                    TextView text2 = v.findViewById(android.R.id.text2);
    
                    text1.setTextColor(Color.BLACK);
    
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) text1.getLayoutParams();
                    // The margins are in pixels, not density-independent units.
                    p.setMargins(10, 0, 10, 0);
                    text1.setLayoutParams(p);
                    // text2 gets the same LayoutParams object, so both lines share the 10-pixel
                    // side margins.
                    text2.setLayoutParams(p);
    
                    return v;
                }
            };
    
            cursorAdapter.setFilterQueryProvider(new FilterQueryProvider()
                {
                    public Cursor runQuery(CharSequence constraint)
                    {
                        // A null constraint yields no cursor, so no suggestions are offered.
                        if(constraint == null)
                        {
                            return null;
                        }
    
                        // This is a prefix match: typing "jo" gives "jo%". Any % or _ the user
                        // types acts as a LIKE wildcard.
                        String likeCriteria = constraint.toString() + "%";
    
                        return LoaderActivity.m_Activity.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, projection,
                                    Data.DATA1 + " LIKE ? OR " + Data.DISPLAY_NAME + " LIKE ?", new String[] { likeCriteria, likeCriteria }, null);
                    }
                });
    
            // When a suggestion is picked, the field receives the address column. The index from
            // the first cursor also holds for the filtered cursors because they use the same
            // projection.
            cursorAdapter.setStringConversionColumn(cursor.getColumnIndexOrThrow(CommonDataKinds.Email.DATA));
    
            autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        if(actionId == EditorInfo.IME_ACTION_DONE)
                        {
                            InputMethodManager imm = (InputMethodManager) LoaderActivity.m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
    
                        // Returning false lets the default editor-action handling still run after
                        // the keyboard is hidden.
                        return false;
                    }
                });
    
            // Suggestions start after the first typed character.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(cursorAdapter);
            autoCompleteTextView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    
            AlertDialog.Builder builder = new AlertDialog.Builder(LoaderActivity.m_Activity);
            builder.setTitle(title);
            builder.setView(autoCompleteTextView);
            builder.setPositiveButton("OK", this);
            builder.setNegativeButton("Cancel", this);
    
            Dialog dialog = builder.create();
            // Covers closing without a button, such as pressing Back.
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            dialog.show();
        }
        
        // Always 0, whether or not a dialog was shown.
        return 0;
    }
    
    public void onClick(DialogInterface dialogInterface, int button)
    {
        Log.d(LOG_TAG, "onClick");
        // Any button other than OK reports cancel. Closing the dialog without a button (for
        // example with Back) reports cancel through onCancel.
        if(button == DialogInterface.BUTTON_POSITIVE)
        {
            // If the fields were already cleared by a dismiss, OK sends neither the OK nor the
            // cancel callback.
            if(autoCompleteTextView != null)
            {
                NativeEmailDialogBoxOK(autoCompleteTextView.getText().toString());
            }
        }
        else
        {
            NativeEmailDialogBoxCancel();
        }
        
        // Dismissing runs onDismiss, which restores the focus setting and frees the cursor.
        dialogInterface.dismiss();
    }
    
    public void onCancel(DialogInterface dialogInterface)
    {
        Log.d(LOG_TAG, "onCancel");
        // Dialog.cancel() also dismisses, so onDismiss runs after this and does the cleanup.
        NativeEmailDialogBoxCancel();
    }
    
    public void onDismiss(DialogInterface dialogInterface)
    {
        Log.d(LOG_TAG, "onDismiss");

        // Put back the value saved when the dialog was created.
        LoaderActivity.m_Activity.setIgnoreFocusLoss(ignoreFocusLoss);
        
        // Close the current cursor; each filtered cursor closed the one it replaced. A second
        // dialog shown over the first leaves nothing here once the first is dismissed.
        if(cursorAdapter != null)
        {
            cursorAdapter.changeCursor(null);
        }
        autoCompleteTextView = null;
        cursorAdapter = null;
    }
}
