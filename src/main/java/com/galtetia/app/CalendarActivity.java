/*
 * Lets the user pick one date and returns it to the caller as "yyyy-MM-dd". The intent supplies
 * the field name, an optional title and an optional starting date, which preselects the calendar.
 * For the "birthday" field, dates later than 18 years ago are blocked. Each tap stores the padded
 * date and shows it in a toast, and the confirm item returns it with RESULT_OK. Text is always
 * drawn at font scale 1.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.framework.Pixel.AppPixel;

import java.util.Calendar;
import java.util.regex.Pattern;

public class CalendarActivity extends AppCompatActivity {
    /**
     * Sent back unchanged in the result. The value "birthday" also limits the latest selectable
     * date.
     */
    private String typeName = "";
    /**
     * Holds a date as "yyyy-MM-dd". Empty means no date is chosen, and confirm then returns no
     * result.
     */
    private String typeVal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent intent = getIntent();
        if (intent.hasExtra("typeName")) {
            typeName = intent.getStringExtra("typeName");
        }
        if (intent.hasExtra("typeVal")) {
            typeVal = intent.getStringExtra("typeVal");
        }
        TextView textView = (TextView) findViewById(R.id.my_toolbar_title);
        String title = typeName;
        // A non-blank typeTitle replaces the field name as the toolbar title.
        if (intent.hasExtra("typeTitle") && !intent.getStringExtra("typeTitle").trim().isEmpty()) {
            title = intent.getStringExtra("typeTitle");
        }
        textView.setText(title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);

        if (!typeVal.trim().isEmpty()) {
            // Splits on a literal hyphen. For example, "1990-07-05" gives 1990, 7 and 5, and the
            // month becomes 6 because Calendar months start at 0. The time of day stays as now.
            String[] arrayOfString = typeVal.split(Pattern.quote("-"));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(arrayOfString[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(arrayOfString[1])-1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrayOfString[2]));
            calendarView.setDate(calendar.getTimeInMillis());
        }

        // a birthday must be at least 18 years ago
        if (typeName.equals("birthday")) {
            Calendar calendar = Calendar.getInstance();
            // The latest allowed date is today minus 18 years, to the millisecond, computed when
            // the screen opens.
            calendar.add(Calendar.YEAR, -18);
            calendarView.setMaxDate(calendar.getTimeInMillis());
        }

        // The month is given 0-based, so 1 is added before setDate stores it.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void
            onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                //Note: January is month 0, February is month 1 so on and so forth
                setDate(view, year, month + 1, dayOfMonth);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "CalendarActivity");
    }

    private void setDate(CalendarView view, int year, int month, int dayOfMonth) {
        // Pads month and day to two digits. For example, year 2000, month 3 and day 9 give
        // "2000-03-09".
        Toast.makeText(getApplicationContext(), String.valueOf(year) + "-" + (month < 10 ? "0" : "")
                + String.valueOf(month) + "-" + (dayOfMonth < 10 ? "0" : "") + String.valueOf(dayOfMonth), Toast.LENGTH_LONG).show();

        typeVal = String.valueOf(year) + "-" + (month < 10 ? "0" : "") + String.valueOf(month) + "-" + (dayOfMonth < 10 ? "0" : "") + String.valueOf(dayOfMonth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) { // 按下左上角返回鍵，結束 Activity
            finish();
            return true;
        } else if (id == R.id.action_confirm) {
            // With no date chosen, the activity finishes without setResult, so the caller gets
            // RESULT_CANCELED.
            if (!typeVal.trim().isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("typeName", typeName);
                intent.putExtra("typeVal", typeVal);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        // The font scale is reset to 1 on every resources lookup, so the calendar layout ignores
        // the system text size.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1; //Set the char size to default font size
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }

        return resources;
    }
}
