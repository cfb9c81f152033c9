/*
 * Shows a list of options for one field type and returns the user's choice to the caller. onCreate
 * reads the type and preselected key from the launching Intent and builds an ETKeyValuePairList
 * from one of three sources: a JSON object in selectionVals for userbcchat, two fixed gender
 * entries, or the shared AppGlobal.mBuildInType table. It then picks a multi-select or a
 * single-list adapter by typeName. For the multi-select types the confirm menu item joins the
 * selected entries into a result Intent. For userbcchat the edit menu item hands every extra to
 * UserBCChatMsgEditActivity, forwarding the pending result, and closes this screen.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETKeyValuePair;
import com.galtetia.app.framework.connection.ETKeyValuePairList;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeSelectionActivity extends AppCompatActivity implements MultiSelectRecyclerViewAdapter.ViewHolder.ClickListener {

    private ETKeyValuePairList valPairList;
    private RecyclerView mRecyclerView;
    /**
     * Label for an extra entry with an empty key, added only when this is non-blank after
     * trimming.
     */
    private String emptySelectionVal ="";
    private String typeName ="" ;
    private String typeKey = "";
    private String typeTitle = "";
    private String message = "";
    private String approvalStatus = "";
    private String selectionVals = "";
    /**
     * These three flags and comeFrom are not used to build the list; they are only passed on to
     * UserBCChatMsgEditActivity by the edit action.
     */
    private boolean mUsedByYesNo = false;
    private boolean mUsedByUserBCChat =false;
    private boolean mNotShowSelectMessage = false;
    private String comeFrom ="";

    private MultiSelectRecyclerViewAdapter mAdapter;//for interest, personality, language, lover criteria

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent i = getIntent();

        // Each string extra is copied only when present and non-null, so the fields keep their
        // empty-string defaults and the equals calls below never see a null typeName.
        if(i.hasExtra("typeName")&&i.getStringExtra("typeName")!=null)
            typeName = i.getStringExtra("typeName");
        if(i.hasExtra("typeKey")&&i.getStringExtra("typeKey")!=null)
            typeKey = i.getStringExtra("typeKey");


        if(i.hasExtra("emptySelectionVal")&&i.getStringExtra("emptySelectionVal")!=null)
            emptySelectionVal = i.getStringExtra("emptySelectionVal");

        // The message-editing extras are read only for userbcchat; for other types they stay
        // empty.
        if(typeName.equals("userbcchat")) {
            if(i.hasExtra("typeTitle")&&i.getStringExtra("typeTitle")!=null)
                typeTitle = i.getStringExtra("typeTitle");
            if(i.hasExtra("Message")&&i.getStringExtra("Message")!=null)
                message = i.getStringExtra("Message");
            if(i.hasExtra("approvalStatus")&&i.getStringExtra("approvalStatus")!=null)
                approvalStatus = i.getStringExtra("approvalStatus");
            if(i.hasExtra("selectionVals")&&i.getStringExtra("selectionVals")!=null)
                selectionVals = i.getStringExtra("selectionVals");

            if(i.hasExtra("comeFrom"))
                comeFrom = i.getStringExtra("comeFrom");
            mUsedByYesNo  = i.getBooleanExtra("mUsedByYesNo", false);
            mUsedByUserBCChat = i.getBooleanExtra("mUsedByUserBCChat", false);
            mNotShowSelectMessage = i.getBooleanExtra("mNotShowSelectMessage", false);


            // A key that arrives as the text "null", in any letter case, is treated as no
            // preselection.
            if(typeKey.toLowerCase().equals("null"))
                typeKey = "";
        }
        TextView toolbarTitle = (TextView) findViewById(R.id.my_toolbar_title);
        // Reads the typeTitle extra directly rather than the field, so any type can set a title; a
        // missing, null or blank title falls back to typeName.
        toolbarTitle.setText(i.hasExtra("typeTitle") && i.getStringExtra("typeTitle")!=null && !(i.getStringExtra("typeTitle").trim().isEmpty())  ? i.getStringExtra("typeTitle") : typeName);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);




        mRecyclerView = (RecyclerView) findViewById(R.id.type_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        try {
        // The shared type table is loaded lazily on first use; if it is still null afterwards no
        // list or adapter is built, even for gender and userbcchat, which do not read it.
        if(AppGlobal.mBuildInType == null) {
            AppGlobal.mBuildInType =  AppGlobal.getSharedBuildInType(this);
        }
        if(AppGlobal.mBuildInType != null) {

            valPairList = new ETKeyValuePairList();

            if(typeName.equals("userbcchat")) {
                JSONObject obj_Json;
                // new JSONObject throws JSONException for an empty or non-object string, which the
                // catch at the end absorbs, leaving the RecyclerView with no adapter.
                obj_Json = new JSONObject(selectionVals);
                for(int j =0; j < obj_Json.length() ; j++){
                    // Each JSON name becomes a key and its value, read as a string and trimmed,
                    // becomes the label; for example {"1":" Hi "} gives key "1" and label "Hi".
                    valPairList.add(obj_Json.names().get(j).toString(), obj_Json.getString(obj_Json.names().get(j).toString()).trim());
                }
            }else{

                if(typeName.equals("gender")) {
                    valPairList.add("male", getResources().getString(R.string.male));
                    valPairList.add("female", getResources().getString(R.string.female));
                }else{
                    // Copies every pair from the table entry for this typeName into the new list,
                    // turning keys and values into strings, so later removals from valPairList
                    // leave the table's list untouched.
                    ETKeyValuePairList aPairListSelection = (ETKeyValuePairList) AppGlobal.mBuildInType.mFieldSelection.get(typeName).value;
                    int TotalSize = aPairListSelection.size();

                    for (int x = 0; x < TotalSize; x++)
                    {
                        valPairList.add(((ETKeyValuePair) aPairListSelection.get(x)).key.toString(), ((ETKeyValuePair) aPairListSelection.get(x)).value.toString());
                    }
                }

            }


            // The empty-key entry is added through the three-argument add with 0, and only when a
            // non-blank label was passed in.
            if(!emptySelectionVal.trim().isEmpty()) {
                valPairList.add("", emptySelectionVal, 0);
            }



            // These four types get the multi-select adapter, which is also stored in mAdapter;
            // onItemClicked, toggleSelection and the confirm action read mAdapter and so work only
            // for these types.
            if(typeName.equals("interest") || typeName.equals("personality")||typeName.equals("language")
                    ||typeName.equals("lovercriteria")
                    ) {

                mRecyclerView.setAdapter(mAdapter = new MultiSelectRecyclerViewAdapter(this, valPairList, typeName, typeKey,this));
            }else {

                if(typeName.equals("reportuserreason")) {
                    // tmpList and valPairList are the same object, so this removes the entry with
                    // key "0" from valPairList in place.
                    ETKeyValuePairList tmpList = valPairList;
                    tmpList.remove(valPairList.get("0"));
                    valPairList = tmpList;
                }

                // Both click callbacks are empty, so this activity itself does nothing on taps in
                // the single-list adapter.
                TypeAdapter adapter = new TypeAdapter(this, valPairList, typeName, typeKey);
                adapter.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {}

                    @Override
                    public void onItemLongClick(View view, int position) {}


                });

                mRecyclerView.setAdapter(adapter);
            }
        }
        }catch (JSONException e) {
            // Only JSON parsing errors are caught; the screen then stays open with no list.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "TypeSelectionActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated confirm menu is used only for the multi-select types and the edit action is
        // added only for userbcchat; other types get no extra items from here.
        if(typeName.equals("interest") ||typeName.equals("personality")
                || typeName.equals("language")||typeName.equals("lovercriteria"))
            getMenuInflater().inflate(R.menu.menu_type_select, menu);
        else if (typeName.equals("userbcchat"))
            menu.add(Menu.NONE, R.id.action_edit, Menu.NONE, R.string.layout_title_edit_msg).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if(id== android.R.id.home){
            finish();
            return true;
        }if(id == R.id.action_confirm){

            // Confirm builds a result only for the multi-select types; for any other type control
            // falls through to the super call at the end.
            if(typeName.equals("interest") ||typeName.equals("personality")
                    || typeName.equals("language")||typeName.equals("lovercriteria")) {

                // Language needs at least one selection: with none, an alert is shown, the screen
                // stays open and no result is set.
                if(typeName.equals("language") &&  mAdapter.getSelectedItems().size()==0){
                    new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                            .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                            .setMessage(getResources().getString(R.string.error_field_required_dynamic,getResources().getString(R.string.language)))
                            .setPositiveButton(getResources().getString(R.string.Confirm), null)
                            .show();
                    return false;
                }else {
                    String mValue = "";
                    String mKey = "";
                    // Labels are joined with ", " and keys with "|" in the order getSelectedItems
                    // returns positions; selecting (a, Reading) and (c, Music) gives typeVal
                    // "Reading, Music" and typeKey "a|c".
                    for (Integer aInteger : mAdapter.getSelectedItems()) {
                        mValue = mValue + (mValue.isEmpty() ? "" : ", ") + ((ETKeyValuePair) mAdapter.mDataset.get(aInteger)).value.toString();
                        mKey = mKey +(mKey.isEmpty() ? "" : "|") + ((ETKeyValuePair) mAdapter.mDataset.get(aInteger)).key.toString();
                    }

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("typeName", typeName);
                    resultIntent.putExtra("typeVal", mValue);
                    resultIntent.putExtra("typeKey", mKey);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    return true;
                }
            }

        } else if(id == R.id.action_edit){
            // The finish after this block runs for every action_edit, whether or not typeName is
            // userbcchat.
            if(typeName.equals("userbcchat")) {
                Intent myIntent = new Intent(getApplicationContext(), UserBCChatMsgEditActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's pending result request to the
                // edit screen, so whatever it sets reaches the activity that started this one.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                myIntent.putExtra("emptySelectionVal", emptySelectionVal);
                myIntent.putExtra("typeName", typeName);
                myIntent.putExtra("typeTitle", typeTitle);
                myIntent.putExtra("Message", message);
                myIntent.putExtra("typeKey", typeKey);
                myIntent.putExtra("approvalStatus", approvalStatus);
                myIntent.putExtra("selectionVals", selectionVals);


                myIntent.putExtra("mUsedByYesNo", mUsedByYesNo);
                myIntent.putExtra("mUsedByUserBCChat", mUsedByUserBCChat);
                myIntent.putExtra("mNotShowSelectMessage", mNotShowSelectMessage);

                myIntent.putExtra("comeFrom", comeFrom);
                startActivity(myIntent);
            }finish();
            return true;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(int position) {
        toggleSelection(position);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        toggleSelection(position);
        return true;
    }

    /**
     * Relies on mAdapter, which is non-null only for the multi-select types that register this
     * activity as the click listener.
     */
    private void toggleSelection(int position) {
        mAdapter.toggleSelection(position);
    }


    /**
     * Every resource lookup in this activity goes through here and pins fontScale to 1 on the
     * shared Configuration, so the system font-size setting does not enlarge this screen's text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) // Non-default font size
        {
            conf.fontScale = 1; // Reset to default
            DisplayMetrics metrics = res.getDisplayMetrics();
            res.updateConfiguration(conf, metrics);
        }
        return res;
    }

}
