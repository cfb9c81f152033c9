/*
 * Edits one profile text value, either the name or the intro, and returns it to the caller. The
 * caller passes valName, displayVal, tempVal and valApproved as intent extras; valName selects the
 * title, the input style and the notices. A non-blank tempVal is shown with a waiting-approval or
 * rejected notice. Otherwise displayVal is shown with no notice. Confirm returns the trimmed text
 * as "typeVal" with RESULT_OK and refuses an empty name; home finishes without setting a result.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.framework.Pixel.AppPixel;

public class ProfileTextEditActivity extends AppCompatActivity {

    private String valName = "";
    private String displayVal = "";
    private String tempVal = "";
    private String valApproved = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // get intent data
        Intent i = getIntent();

        TextView mTitleView = (TextView) findViewById(R.id.my_toolbar_title);
        String title = "";
        // Any valName other than "name" gets the intro title; with no extra the title stays empty.
        if (i.hasExtra("valName")) {
            if (i.getStringExtra("valName").equals("name")) {
                title = getResources().getString(R.string.name);
            } else {
                title = getResources().getString(R.string.intro);
            }
        }
        mTitleView.setText(title);

        setSupportActionBar(toolbar);
        ActionBar iconBar = getSupportActionBar();
        iconBar.setDisplayHomeAsUpEnabled(true);
        iconBar.setDisplayShowTitleEnabled(false);

        // Get the request from intent
        if (i.hasExtra("valName"))
            valName = i.getStringExtra("valName");
        if (i.hasExtra("displayVal"))
            displayVal = i.getStringExtra("displayVal");
        if (i.hasExtra("tempVal"))
            tempVal = i.getStringExtra("tempVal");
        if (i.hasExtra("valApproved"))
            valApproved = i.getStringExtra("valApproved");

        TextView editText = (TextView) findViewById(R.id.txtEdit);

        // Only "intro" becomes a multi-line field with at least 3 lines, aligned top-left; "name"
        // keeps the layout's settings.
        if (valName.equals("intro")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setBackgroundResource(R.drawable.rounded_corner);
            editText.setMinLines(3);
            editText.setSingleLine(false);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        // A non-blank tempVal stands for a value not yet approved, so it is shown in place of
        // displayVal.
        if (tempVal != null && !tempVal.trim().isEmpty()) {
            editText.setText(tempVal);



            if (valApproved != null && !valApproved.trim().isEmpty()) {
                // Any text other than "true", ignoring case, counts as not approved; for example
                // "false" or "no" shows the rejection. "true" leaves both labels as the layout set
                // them.
                if (valApproved != null && !Boolean.valueOf(valApproved.trim().toLowerCase())) {
                    ((TextView) findViewById(R.id.lblWarning)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.lblReject)).setVisibility(View.VISIBLE);
                    if (valName.equals("name")) {
                        ((TextView) findViewById(R.id.lblReject)).setText(getResources().getString(R.string.warning_name_rejected));
                    } else {
                        ((TextView) findViewById(R.id.lblReject)).setText(getResources().getString(R.string.warning_intro_rejected));
                    }
                }
            } else {
                ((TextView) findViewById(R.id.lblWarning)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lblReject)).setVisibility(View.GONE);
                // A missing or blank valApproved means still waiting, so the waiting-approval
                // notice is shown.
                if (valName.equals("name")) {
                    ((TextView) findViewById(R.id.lblWarning)).setText(getResources().getString(R.string.warning_name_waiting_approval));
                } else {
                    ((TextView) findViewById(R.id.lblWarning)).setText(getResources().getString(R.string.warning_intro_waiting_approval));
                }
            }
        } else {
            // There is no pending value, so the current value is shown with both notices hidden.
            editText.setText(displayVal);
            ((TextView) findViewById(R.id.lblWarning)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lblReject)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ProfileTextEditActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishes without setResult, so the caller gets no "typeVal".
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_confirm) {
            TextView editText = (TextView) findViewById(R.id.txtEdit);
            // Only the name is required; an intro of only spaces is accepted and returned as "".
            if (valName.equals("name") && TextUtils.isEmpty(String.valueOf(editText.getText()).trim())) {
                editText.setError(getString(R.string.error_field_required));
                editText.requestFocus();
            } else {
                Intent resultIntent = new Intent();
                // The result is trimmed, so for example "  Ann " comes back as "Ann".
                resultIntent.putExtra("typeVal", String.valueOf(editText.getText()).trim());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        // Same font-scale override as the other screens, so this editor also ignores the system
        // text size.
        if (conf.fontScale != 1) {
            // Enforce 1f font scale for this application
            conf.fontScale = 1;
            // Set display metric properties to new custom configuration
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }
}
