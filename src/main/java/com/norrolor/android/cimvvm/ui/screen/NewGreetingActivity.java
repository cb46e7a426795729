/*
 * Lets the user listen to, record, save or delete one greeting, picked by the "greetingid" extra.
 * onCreate loads the greeting list and the maximum recording length. It then builds a working copy
 * of the greeting whose audio file is duplicated under a "temp" name, so edits leave the stored
 * file alone. onResume rebuilds the views and a GreetingPlayer around that copy. Player callbacks
 * hide and show the delete, save and cancel buttons. Saving uploads through SaveGreetingTask with
 * the next expected version. With no recording, saving asks whether to upload the deletion with
 * version 0. runAsync and done refetch greetings and then rerun onResume.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.CSFGreetings;
import com.norrolor.android.cimvvm.service.CvSyncUtils;
import com.norrolor.android.cimvvm.ui.component.GreetingPlayer;
import com.norrolor.android.cimvvm.ui.component.GreetingPlayerListener;
import com.norrolor.android.cimvvm.ui.component.MediaGetter;
import com.norrolor.android.cimvvm.util.IRunAsync;
import com.norrolor.android.cimvvm.util.MyGreetingSetting;
import com.norrolor.android.cimvvm.util.MyGreetings;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;

import java.io.File;

public class NewGreetingActivity extends ActionBarActivity
        implements GreetingPlayerListener, OnClickListener, IRunAsync {
    private static final String TAG = "GreetingActivity";
    /**
     * Greeting id from the intent. It selects the screen text ("system", "name", "personal1",
     * "extended", "busy") and is sent to the save task. It also serves as the file name of a blank
     * greeting.
     */
    private String mId = "";
    View mView = null;
    private GreetingPlayer mPlay = null;
    /**
     * The full loaded set; greeting below is the working copy being edited, and stays null until
     * compileFileName builds it.
     */
    private MyGreetings greetings = null;
    private MyGreetings.Greeting greeting = null;
    private TextView showtext = null;
    private TextView showexample = null;
    private TextView m_tvHeaderTitle = null;
    private View delete;
    private View done;
    private View cancel;
    private View spacer1;
    private View spacer2;
    private View extended;
    private CheckBox extbox;
    /**
     * From the "greetingforced" extra; it only decides whether setRes sets result code 3.
     */
    private boolean forced = false;

    /**
     * Maximum recording length handed to the player, in milliseconds.
     */
    private int m_iGreetingLengthMillis;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loading AsyncTask here runs its static initialisation on the main thread before any task
        // is created; a missing class is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mId = intent.getStringExtra("greetingid");
        greetings = CSFGreetings.getGreetings(this, true);

        forced = intent.getBooleanExtra("greetingforced", false);
        MyGreetingSetting.GreetingSetting mygs = MyGreetingSetting.getSetting(this);
        if (mygs!=null) {
            // The setting is in seconds, so a length of 30 gives 30000 ms. With no setting the
            // limit is 60000 ms.
            m_iGreetingLengthMillis = mygs.greeting_length*1000;
        }
        else {
            m_iGreetingLengthMillis = 60*1000;
        }


        // Runs before the layout is set, since it only prepares the working greeting and copies
        // files.
        compileFileName();
        setContentView(R.layout.greeting_play_record_view);

        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Record/Listen Greetings");
        }
    }

    /**
     * Runs from onCreate, and from onResume while no greeting is loaded. It copies the file to
     * name + "temp" from the current greetings. An unknown id gets a blank greeting whose file name is the id itself.
     */
    private void compileFileName() {
        if(greetings != null) {
            // TODO look into why greetings might be null
            if (greetings != null) {
                // An id not in the list gets a blank greeting; a known one is duplicated so the
                // list entry is not changed.
                MyGreetings.Greeting gr = greetings.getGreetingForID(mId);
                if (MyLog.DEBUG) { MyLog.e(TAG, "in greetings is not null: " + (gr == null)); }
                if (gr == null) {
                    greeting = greetings.getBlankGreetingObj();
                    greeting.greetingFileName = mId;
                } else {
                    // made dupe of original greeting to preserve original greeting
                    greeting = greetings.copyGreeting(gr);
                    if (MyLog.DEBUG) { MyLog.e(TAG, "in gr is not null: " + (greeting == null)); }
                    try {
                        MediaGetter mgett = new MediaGetter(this, "", greeting.greetingFileName, "greetingfolder");
                        File original = new File(mgett.getCompleteFilePath());
                        // The copy sits beside the original: a file named X is copied to Xtemp in
                        // the same folder.
                        File dupe = new File(mgett.getFolderPath() + "/" + greeting.greetingFileName + "temp");
                        mgett.copyFile(original, dupe);
                        // The working name switches to the copy only if the copy succeeded; after
                        // an exception the player uses the original file name.
                        greeting.greetingFileName = greeting.greetingFileName + "temp";
                    } catch (Exception e) {
                        if (MyLog.ERROR) { MyLog.e(TAG, "Error while in greeting activity: " + e.toString());}
                    }
                }
            } else {
                VmUtils.showErrorDialog(this, AndroidUtils.interpretLastResponseCode(2));
            }
        }
    }

    /**
     * Needs greeting and mView to be set, which onResume checks and does first. The version is
     * passed as a string, and this activity receives the player callbacks.
     */
    private void initPlayer() {
        if (MyLog.DEBUG) {MyLog.e(TAG, "swap null check: mview: " + (mView == null) + "gree: " + (greeting==null));}
        if (MyLog.DEBUG) {MyLog.e(TAG, "swap null check: greeurl: " + (greeting.url==null) + " gree flname: " + (greeting.greetingFileName==null) + " gree ver: " + greeting.version);}
        mPlay = new GreetingPlayer(this, mView, greeting.url,
                greeting.greetingFileName, greeting.version + "",
                "greetingfolder", m_iGreetingLengthMillis, this);

    }

    /**
     * Both the outer button views and their inner ImageButtons get this listener, so a tap on
     * either reaches onClick. Ids that match no branch below keep the layout's own text.
     */
    private void findViews() {
        spacer1 = findViewById(R.id.btn_spacer_accept);
        spacer2 = findViewById(R.id.btn_spacer_accept1);
        delete = findViewById(R.id.btn_delete);

        if (delete != null) {
            ImageButton dbutton = (ImageButton) delete.findViewById(R.id.btn_delete);
            delete.setOnClickListener(this);
            if (dbutton != null) {
                dbutton.setOnClickListener(this);
            }
        }
        done = findViewById(R.id.btn_save);
        if (done != null) {
            ImageButton dnbutton = (ImageButton) done.findViewById(R.id.btn_save);
            if (dnbutton != null) {
                dnbutton.setOnClickListener(this);
            }
            done.setOnClickListener(this);
        }
        cancel = findViewById(R.id.btn_cancel);
        if (cancel != null) {
            ImageButton cbutton = (ImageButton) cancel.findViewById(R.id.btn_cancel);
            if (cbutton != null) {
                cbutton.setOnClickListener(this);
            }
            cancel.setOnClickListener(this);
        }
        showtext = (TextView) findViewById(R.id.first_text);
        showexample = (TextView) findViewById(R.id.sub_text);
        m_tvHeaderTitle = (TextView) findViewById(R.id.header_title);

        extended = findViewById(R.id.extended);
        extbox = (CheckBox) extended
                .findViewById(android.support.v7.appcompat.R.id.radio);
        // The checkbox value is also read again at save time to build the extabsmsg parameter.
        extbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveExtendedMsgSetting(isChecked);
            }
        });

        //set message text based on greeting type
        if (mId.equals("system")) {
            showtext.setText("Callers will be greeted with your phone number.");
            showexample.setText("Here's how:\n\n\"You have reached the mailbox of <xxx-xxx-xxxx>\"");
            // The system greeting cannot be saved or deleted here, so only cancel and the player
            // remain.
            showexample.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.GONE);
            done.setVisibility(View.GONE);
            spacer1.setVisibility(View.GONE);
            spacer2.setVisibility(View.GONE);

            m_tvHeaderTitle.setText("System Greeting");
        }
        else if(mId.equals("name")) {
            showtext.setText("Callers are greeted with your recorded name.");
            showexample.setText("Here's an example:\n\n\"You have reached the mailbox of <Your recorded name>.\"");

            m_tvHeaderTitle.setText("Name Greeting");
        }
        else if (mId.equals("personal1")) {
            showtext.setText("Callers will hear your personal message.");
            showexample.setText("Here's an example:\n\n\"Hi, This is John. I\u2019m sorry I missed your call. Please leave your name, number and message and I will get back to you as soon as possible.\"");

            m_tvHeaderTitle.setText("Personal Greeting");
        }
        else if (mId.equals("extended")) {
            showtext.setText("Going away for a while? Set up this message.");
            showexample.setText("Here's an example:\n\n\"Hi, This is John. I am on vacation until <date> and will not be checking my mailbox. Please leave a message if your request can wait until I return.\"");

            m_tvHeaderTitle.setText("Extended Greeting");
            extended.setVisibility(View.VISIBLE);
            MyGreetingSetting.GreetingSetting mygs = MyGreetingSetting.getSetting(this);
            if (mygs!=null) {
                // setChecked fires the listener above when the value changes, so loading the
                // stored setting also calls saveExtendedMsgSetting.
                extbox.setChecked(mygs.extabsmsg);
            }
        }
        else if (mId.equals("busy")) {
            showtext.setText("Let callers know that your phone is currently busy.");
            showexample.setText("Here's an example:\n\n\"Hi, This is John. I am currently on the phone. Please leave your name, number and message and I will get back to you as soon as possible.\"");

            m_tvHeaderTitle.setText("Busy Greeting");
        }
    }

    protected void saveExtendedMsgSetting(boolean isChecked) {
        // does nothing here; subclasses may override
    }

    /**
     * Greetings, the views and the player are rebuilt on every resume; the file copy is made again
     * only while no greeting is loaded. done() calls this after the async greeting fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyLog.DEBUG) {MyLog.e(TAG, "resuming now");}
        // Greetings reload on every resume, including resumes triggered by done.
        greetings = CSFGreetings.getGreetings(this, true);
        if (greeting == null) {
            // The working copy is built once; later resumes keep the greeting already being
            // edited.
            compileFileName();
        }
        findViews();
        // Must be found before initPlayer, which builds the player on this view.
        mView = findViewById(R.id.greeting_recorder);
        if (greeting != null) {
            initPlayer();
        }
    }

    private void setActivityResult(int code) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bSuccess;

        switch (item.getItemId()) {
            // The up button goes through onBackPressed, so it gets the same player cleanup.
            case android.R.id.home:
                onBackPressed();
                bSuccess = true;
                break;
            default:
                bSuccess = super.onOptionsItemSelected(item);
                break;
        }

        return bSuccess;
    }

    @Override
    public void onBackPressed() {
        setActivityResult(RESULT_CANCELED);
        // mPlay is set only in onResume when greeting is non-null, so it may still be null here.
        if (mPlay != null) {
            mPlay.cancelMedia();
            mPlay.close();
        }
        finish();
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayStop() {
    }

    /**
     * Re-attaches the listeners that hideButtons removed. The caller sets the visibility of
     * delete.
     */
    private void showButtons() {
        delete.setOnClickListener(this);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onRecordStart() {
        // Hiding also detaches listeners, so taps on hidden buttons during recording do nothing.
        hideButtons();
    }

    @Override
    public void onRecordComplete() {
        delete.setVisibility(View.VISIBLE);
        showButtons();
    }

    private void hideButtons() {
        delete.setVisibility(View.INVISIBLE);
        delete.setOnClickListener(null);
        done.setVisibility(View.INVISIBLE);
        done.setOnClickListener(null);
        cancel.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(null);
    }

    public void onClick(View v) {
        // The button views and their inner ImageButtons share ids, so either one matches.
        if (v.getId() == R.id.btn_delete) {
            discardMedia();
        } else if (v.getId() == R.id.btn_save) {
            setActivityResult(RESULT_OK);
            saveMedia();
        } else if (v.getId() == R.id.btn_cancel) {
            setActivityResult(RESULT_OK);
            cancelMedia();
        }
    }

    /**
     * Relies on onResume having created mPlay, which happens only when a greeting was loaded.
     */
    private void cancelMedia() {

        mPlay.cancelMedia();
        mPlay.close();
        finish();
    }

    /**
     * setRes runs first, so a forced result is set on both branches. The current version comes
     * from a freshly loaded list and is then incremented. A stored version 4 gives 5, an id not in
     * the list gives 1, and a null list gives 0. The extabsmsg query is added only when the
     * extended row is visible, which happens only for the "extended" id.
     */
    private void saveMedia() {
        setRes();

        if (mPlay.doesFileExist()) {
            mPlay.saveMedia();
            int greetingversion = -1;
            MyGreetings mygreetings=CSFGreetings.getGreetings(this);
            if (mygreetings!=null) {
                MyGreetings.Greeting g = mygreetings.getGreetingForID(mId);
                if (g!=null) {
                    greetingversion = g.version;
                }
                else {
                    greetingversion = 0;
                }
            }
            CvSyncUtils.SaveGreetingTask gtask = new CvSyncUtils.SaveGreetingTask(this,true,
                    new File(mPlay.getFullMediaPath()), mId, extended.getVisibility() == View.VISIBLE ? "&extabsmsg="+extbox.isChecked() : "");
            greetingversion++;
            gtask.setAnticipatedVersion(greetingversion);
            gtask.execute((Void[]) null);



            mPlay.close();
        } else {
            // No recorded file means the greeting was deleted, so the user must confirm before the
            // deletion is uploaded.
            deleteWelcomeGreeting();
        }
    }

    /**
     * Uploads whatever the player's media path now holds, with anticipated version 0 whatever the
     * current version is.
     */
    private void saveDeletedGreeting() {
        setRes();
        if(mPlay!=null) {
            mPlay.saveMedia();
        }
        CvSyncUtils.SaveGreetingTask gtask = new CvSyncUtils.SaveGreetingTask(this, true,
                new File(mPlay.getFullMediaPath()), mId, extended.getVisibility() == View.VISIBLE ? "&extabsmsg=" + extbox.isChecked() : "");
        gtask.setAnticipatedVersion(0);
        gtask.execute((Void[]) null);
        if (mPlay != null) {
            mPlay.close();
        }
    }

    private void deleteWelcomeGreeting() {
        if (MyLog.DEBUG) {
            MyLog.d(TAG, "deleteCustomer:");
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Discard Greeting");
        alertDialog.setMessage("You haven't re-recorded a new greeting in place of the deleted greeting. Are you sure you want to exit?");
        alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For a forced screen, setRes inside saveDeletedGreeting sets code 3, and
                        // setResult then overwrites it with 33, so the caller sees 33. This branch
                        // does not finish the activity.
                        saveDeletedGreeting();
                        discardMedia();
                        Intent intent = new Intent();
                        intent.putExtra("save_code", mId);
                        setResult(33, intent);

                    }


                });
        alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (MyLog.DEBUG) {
                            MyLog.d(TAG, "CANCEL button pressed");
                        }
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * The player discards its media, and delete is hidden because nothing remains to delete.
     */
    private void discardMedia() {
        mPlay.discardMedia();
        delete.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartMode(int mode) {
        // Record mode hides delete. Play mode shows it, except for the system greeting, which is
        // never deletable.
        if (mode == GreetingPlayer.RECORD) {
            delete.setVisibility(View.INVISIBLE);
        } else if (mode == GreetingPlayer.PLAY) {
            if (!mId.equals("system")) {
                delete.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRes() {
        // Only a forced screen returns a result here: code 3, with the greeting id under
        // "save_code".
        if (forced) {
            Intent intent = new Intent();
            intent.putExtra("save_code", mId);
            setResult(3, intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop are paired with onStart and onStop.
        GoogleAnalyticsUtils.activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalyticsUtils.activityStop(this);
    }

    @Override
    public boolean runAsync() {
        // Fetches greetings with no UI; done then runs after it.
        return CvSyncUtils.fetchGreetings_NO_UI(this, true);
    }

    @Override
    public void done(boolean result) {
        // The result is ignored. Since greeting is already set, onResume reloads the list and
        // rebuilds the views and player, but does not copy the file again.
        onResume();
    }

}
