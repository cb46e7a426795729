/*
 * Shows the user's voicemail greeting choices and saves changes to them. One default greeting
 * (system, name or personal recording) is shown as a radio choice, and the extended-absence and
 * busy greetings are separate on/off checkboxes. Data flows from the cached greetings
 * (`CSFGreetings`) and the local setting (`MyGreetingSetting`) into the views in `getData`. User
 * actions go through `processSave`/`saveChoice` to a background save task, which re-fetches the
 * greetings and calls `getData` again. Listeners are always detached before the views are
 * repopulated and reattached afterwards, so the `setChecked` calls made while rendering never
 * trigger a save.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.AppCapabilities;
import com.norrolor.android.cimvvm.model.CSFGreetings;
import com.norrolor.android.cimvvm.service.CvSyncUtils;
import com.norrolor.android.cimvvm.ui.component.MediaGetter;
import com.norrolor.android.cimvvm.ui.component.MediaGetter.MediaDownloadProgress;
import com.norrolor.android.cimvvm.ui.component.OptionsMenu;
import com.norrolor.android.cimvvm.util.MyGreetingSetting;
import com.norrolor.android.cimvvm.util.MyGreetings;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.utils.AndroidUtils;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Screen for picking and editing greetings. Every greeting is addressed by a string id: "system",
 * "name", "personal1", "extended" or "busy".
 */
public class GreetingAltActivity extends ActionBarActivity implements OnCheckedChangeListener {

    private static final String tag = "greet_alt_act";
    /**
     * Container rows for each greeting option; the row background switches between the selected
     * and unselected drawables to mark the active choice.
     */
    private View dflt, name, voice, ext;
    private View busy;
    private RadioButton def_rad, nam_rad, voice_rad;
    private CheckBox ext_rad, busy_rad;
    private MyGreetings greetings = null;
    private ImageButton def_btn, nam_btn, ext_btn, busy_btn, voice_btn;
    /**
     * Request code passed when launching `NewGreetingActivity`; the result comes back in
     * `onActivityResult`.
     */
    private static final int REQ_CODE = 9849;
    private TextView ext_desc2;
    private OptionsMenu m_optionsMenu;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_optionsMenu = new OptionsMenu(this);
        setContentView(R.layout.greeting_view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Greetings");
        }

        // Views must be looked up before `getData`, because `populateView` and the listener
        // methods use these fields directly.
        findViews();
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtils.activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalyticsUtils.activityStop(this);
    }

    /**
     * Refreshes the whole screen from cached data. It runs from `onCreate` and `onResume`, so a
     * first launch runs it twice, and it runs again after each successful fetch or save task.
     */
    private void getData() {
        // Detach first so the `setChecked` calls in `populateView` do not fire the save listeners;
        // `populateData` reattaches them.
        unListener();
        // May be null while a background fetch is in flight; that task's `onPostExecute` calls
        // `getData` again on success.
        greetings = getGreetings();
        if (greetings != null) {
            populateData();
        }
    }

    /**
     * Clears every click and check listener; any exception while doing so is swallowed so a
     * refresh is never aborted here.
     */
    private void unListener() {
        try {
            def_btn.setOnClickListener(null);
            def_rad.setOnCheckedChangeListener(null);
            nam_btn.setOnClickListener(null);
            nam_rad.setOnCheckedChangeListener(null);
            voice_btn.setOnClickListener(null);
            voice_rad.setOnCheckedChangeListener(null);
            ext_btn.setOnClickListener(null);
            ext_rad.setOnCheckedChangeListener(null);
            busy_btn.setOnClickListener(null);
            busy_rad.setOnCheckedChangeListener(null);
        } catch (Exception e) {
        }
    }

    /**
     * Listeners are attached only when greetings were loaded, so a failed load leaves the controls
     * inert.
     */
    private void populateData() {
        if (greetings != null) {
            populateView();
            setListeners();
        } else {
            AndroidUtils.showGenericDialog(this, "Greetings", "Unable to fetch current greetings,  please try again later.", true);
        }
    }

    /**
     * Picks the default greeting to highlight in priority order: the local setting saying
     * "system", then an active name greeting, then an active personal1 greeting. For example, with
     * defgreeting "system" and the name greeting active, the system row is still the one marked.
     */
    private void populateView() {
        MyGreetings.Greeting nameg = greetings.getGreetingForID("name");
        MyGreetings.Greeting voiceg = greetings.getGreetingForID("personal1");
        MyGreetings.Greeting busyg = greetings.getGreetingForID("busy");
        MyGreetingSetting.GreetingSetting mygs = MyGreetingSetting.getSetting(this);
        // Comparing the literal to `defgreeting` only after the null check avoids a null
        // dereference when the setting has no default recorded.
        if (mygs != null && mygs.defgreeting != null && mygs.defgreeting.equals("system")) {
            unselectViews();
            dflt.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            def_rad.setChecked(true);
        } else if (nameg != null && nameg.state) {
            unselectViews();
            name.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            nam_rad.setChecked(true);
        } else if (voiceg != null && voiceg.state) {
            unselectViews();
            voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            voice_rad.setChecked(true);
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Greeting not recorded");
            alertDialog.setMessage("The selected greeting option is unavailable. Please record a greeting and select the option again. System greeting will be selected now.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Listeners are removed before `def_rad` is checked so its listener
                            // does not save "system" a second time alongside the explicit
                            // `saveChoice` below.
                            unListener();
                            unselectViews();
                            dflt.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.selected));
                            def_rad.setChecked(true);
                            setListeners();
                            saveChoice("system");
                        }
                    });
            alertDialog.show();
        }

        // The extended-absence checkbox is only ever turned on here; clearing it relies on
        // `unselectViews`, which the three default branches above call first.
        if (mygs != null && mygs.extabs) {
            ext.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            ext_rad.setChecked(true);
        }
        // The description line is shown only when a local setting exists, and then states whether
        // callers may leave a message.
        if( mygs != null ) {
            ext_desc2.setVisibility(View.VISIBLE);
            ext_desc2.setText(mygs.extabsmsg?"Callers can leave a message":"Callers cannot leave a message");
        } else {
            ext_desc2.setVisibility(View.INVISIBLE);
        }
        // Busy is independent of the default choice, and `unselectViews` does not touch it, so
        // both of its states are set explicitly here.
        if (busyg != null && busyg.state) {
            busy.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
            busy_rad.setChecked(true);
        } else {
            busy.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
            busy_rad.setChecked(false);
        }
        boolean bAutoFetch = true;
        // Capabilities are built with auto-fetch enabled; the busy and extended rows are hidden
        // entirely when the account lacks those features.
        AppCapabilities caps = new AppCapabilities(this, bAutoFetch);
        if (caps.bHasBusyGreeting) {
            busy.setVisibility(View.VISIBLE);
        } else {
            busy.setVisibility(View.GONE);
        }
        if (caps.bHasExtAbsGreeting) {
            ext.setVisibility(View.VISIBLE);
        } else {
            ext.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the default-choice rows and the extended checkbox to unselected; the busy row is left
     * as it is.
     */
    private void unselectViews() {
        dflt.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
        name.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
        voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
        ext.setBackgroundDrawable(getResources().getDrawable(R.drawable.unselected));
        def_rad.setChecked(false);
        nam_rad.setChecked(false);
        voice_rad.setChecked(false);
        ext_rad.setChecked(false);
    }

    /**
     * Returns the cached greetings, or null after starting a blocking background fetch that will
     * repopulate the screen when it finishes.
     */
    private MyGreetings getGreetings() {
        // check if we already have this greeting populated
        MyGreetings myg = CSFGreetings.getGreetings(this, true);
        if (myg == null) {
            FetchGreetingTaskLocal fgt = new FetchGreetingTaskLocal(this, true);
            fgt.execute();
        }

        return myg;
    }

    private void findViews() {
        dflt = findViewById(R.id.defaultgreeting);
        def_btn = (ImageButton)dflt.findViewById(R.id.system_edit);
        def_rad = (RadioButton) dflt.findViewById(R.id.system_radio);
        name = findViewById(R.id.namegreeting);
        nam_btn = (ImageButton)name.findViewById(R.id.pname_edit);
        nam_rad = (RadioButton) name.findViewById(R.id.pname_radio);
        voice = findViewById(R.id.voicegreeting);
        voice_btn = (ImageButton)voice.findViewById(R.id.pvoice_edit);
        voice_rad = (RadioButton) voice.findViewById(R.id.pvoice_radio);
        ext = findViewById(R.id.extendedgreeting);
        ext_btn = (ImageButton)ext.findViewById(R.id.extabs_edit);
        ext_rad = (CheckBox) ext.findViewById(R.id.extabs_radio);
        ext_desc2= (TextView)ext.findViewById(R.id.extabs_desc2);
        busy = findViewById(R.id.busygreeting);
        busy_btn = (ImageButton)busy.findViewById(R.id.busy_edit);
        busy_rad = (CheckBox) busy.findViewById(R.id.busy_radio);
    }

    /**
     * Radio buttons save only when they become checked, because unchecking one is a side effect of
     * checking another. The extended and busy checkboxes pass both states, since turning them off
     * is itself a setting.
     */
    private void setListeners() {
        def_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGreetingOptions("system");
            }
        });
        // The edit button opens the options screen for the system greeting, which
        // `openGreetingOptions` answers with an error dialog when no such greeting entry exists.
        def_btn.setClickable(true);

        def_rad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // "system" goes straight to `saveChoice`, skipping the greeting lookup in
                    // `processSave`.
                    saveChoice("system");
                }
            }
        });

        nam_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGreetingOptions("name");
            }
        });
        nam_rad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    processSave("name");
                }
            }
        });

        voice_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGreetingOptions("personal1");
            }
        });
        voice_rad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    processSave("personal1");
                }
            }
        });

        ext_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGreetingOptions("extended");
            }
        });
        ext_rad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                processSave("extended", isChecked);
            }
        });

        busy_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGreetingOptions("busy");
            }
        });
        busy_rad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                processSave("busy", isChecked);
            }
        });
    }

    /**
     * Sends a toggle-only request: empty default id plus an extra parameter string, for example
     * "&busy=false" when switching busy off.
     */
    private void processSaveBusy(String id, boolean state) {
        SaveGreetingTaskLocal sgl = new SaveGreetingTaskLocal(this, true, "", "&busy=" + state);
        sgl.execute();
    }

    /**
     * Same as the busy toggle but with the extabs parameter, for example "&extabs=true".
     */
    private void processSaveExt(String id, boolean state) {
        SaveGreetingTaskLocal sgl = new SaveGreetingTaskLocal(this, true, "", "&extabs=" + state);
        sgl.execute();
    }

    /**
     * Shorthand for enabling a greeting.
     */
    private void processSave(String id) {
        processSave(id, true);
    }

    /**
     * Applies a selection or toggle for one greeting id. When the greeting exists, its audio file
     * is downloaded in the background if it is not stored locally; download errors are only
     * logged. Then "system", "name" and "personal1" become the default via `saveChoice`,
     * "extended" and "busy" are toggled, and any other id saves nothing.
     */
    private void processSave(String id, boolean state) {
        MyGreetings.Greeting g = greetings.getGreetingForID(id);
        if (g != null) {
            String name = g.greetingFileName;
            MediaGetter mgett = new MediaGetter(this, g.url, name, "greetingfolder");
            if (mgett != null && !mgett.isFileAvailable()) {
                try {
                    mgett.startDownload();
                } catch (Exception e) {
                    MyLog.e(tag, "Issue downloadign greeting: " + e.toString());
                }
            }
            if (!id.equals("system") && !id.equals("name") && !id.equals("personal1")) {
                if (id.equals("extended")) {
                    processSaveExt(id, state);
                } else if (id.equals("busy")) {
                    processSaveBusy(id, state);
                }

            } else {
                saveChoice(id);
            }
        } else {
            // With no recorded greeting, switching an option off can still be saved. Switching one
            // on instead sends the user to record it, with the forced flag set.
            if (!state) {
                if (id.equals("extended")) {
                    processSaveExt(id, state);
                } else if (id.equals("busy")) {
                    processSaveBusy(id, state);
                }

            } else {
                openGreetingOptions(id, true);
                AndroidUtils.showToastMsg(this, "Please record a greeting");
            }
        }
    }

    /**
     * Non-forced entry used by the edit buttons.
     */
    private void openGreetingOptions(String id) {
        openGreetingOptions(id, false);
    }

    /**
     * Opens the recording/editing screen for a greeting. If the greeting exists but its file is
     * not local and it has a non-empty URL, the file is downloaded first behind a progress dialog
     * and this method re-enters on completion, so the availability check runs again before the
     * screen opens.
     */
    private void openGreetingOptions(final String id, final boolean forced) {
        if (!MyUtils.isEmpty(id)) {
            MyGreetings.Greeting g = greetings.getGreetingForID(id);
            if (g != null) {
                String name = g.greetingFileName;
                MediaGetter mgett = new MediaGetter(this, g.url, name, "greetingfolder");
                if (mgett != null && !mgett.isFileAvailable() && !MyUtils.isEmpty(g.url)) {
                    try {
                        mgett.setDownloadProgress(new MediaDownloadProgress() {
                            // Field initializer: the dialog is shown as soon as this listener
                            // object is built, before `startDownload` is called.
                            ProgressDialog m_dialogProgress = ProgressDialog.show(
                                    GreetingAltActivity.this, null, "Please wait...", true);

                            @Override
                            public void setProgress(int progress) {
                                if (m_dialogProgress != null && m_dialogProgress.isShowing()) {
                                    m_dialogProgress.setProgress(progress);
                                }
                            }

                            @Override
                            public void setDownloadStarted() {
                            }

                            @Override
                            public void setDownloadComplete() {
                                if (m_dialogProgress != null && m_dialogProgress.isShowing()) {
                                    m_dialogProgress.dismiss();
                                }
                                // Re-entry with the same id and forced flag, now that the download
                                // has finished.
                                openGreetingOptions(id, forced); // try again
                            }

                            @Override
                            public void setDownloadFailed() {
                                if (m_dialogProgress != null && m_dialogProgress.isShowing()) {
                                    m_dialogProgress.dismiss();
                                }
                                AndroidUtils
                                        .showGenericDialog(GreetingAltActivity.this, "Greetings",
                                                "Unable to download current greeting,  please try again later.",
                                                true);
                            }
                        });
                        mgett.startDownload();
                    } catch (Exception e) {
                        MyLog.e(tag, "Issue downloadign greeting: " + e.toString());
                    }
                } else {
                    if (MyLog.DEBUG) {
                        MyLog.d(tag, "onClick: personal vm option...");
                    }
                    // File is already local, or there is no URL to fetch, so the editing screen
                    // opens directly.
                    Intent intent = new Intent().setClass(this, NewGreetingActivity.class);
                    intent.putExtra("greetingid", id);
                    intent.putExtra("greetingforced", forced);
                    startActivityForResult(intent, REQ_CODE);
                }
            } else {
                // With no greeting entry yet, any non-system id still opens the screen so the user
                // can record one; the system greeting cannot be recorded, so an error is shown
                // instead.
                if (!id.equals("system")) {
                    if (MyLog.DEBUG) {
                        MyLog.d(tag, "onClick: personal vm option...");
                    }
                    Intent intent = new Intent().setClass(this, NewGreetingActivity.class);
                    intent.putExtra("greetingid", id);
                    intent.putExtra("greetingforced", forced);
                    startActivityForResult(intent, REQ_CODE);
                } else {
                    AndroidUtils
                            .showGenericDialog(this, "Greetings",
                                    "Unable to fetch current greeting,  please try again later.",
                                    true);
                }
            }
        }
    }

    /**
     * Saves a new default greeting with no extra parameters; the save task refreshes the screen on
     * success.
     */
    private void saveChoice(String id) {
        SaveGreetingTaskLocal sgl = new SaveGreetingTaskLocal(this, true, id, "");
        sgl.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refresh on every return to the foreground, which also picks up changes made in
        // `NewGreetingActivity`.
        super.onResume();

        getData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Background load used when no cached greetings exist. On success it calls `getData` on the UI
     * thread; on failure it shows an error dialog.
     */
    public class FetchGreetingTaskLocal extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog m_dialogProgress = null;
        Context mCtx = null;
        boolean isBlocking = false;

        public FetchGreetingTaskLocal(Context ctx, boolean isBlocking) {
            mCtx = ctx;
            this.isBlocking = isBlocking;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (MyLog.DEBUG) {
                    MyLog.d(tag, "showing progress");
                }
                // A blocking task shows a non-cancelable-by-design indeterminate dialog; failure
                // to create it is logged and the task continues without one.
                if (isBlocking) {
                    m_dialogProgress = ProgressDialog.show(mCtx, null, "Please wait...", true);
                }

            } catch (Exception e) {
                if (MyLog.ERROR) {
                    MyLog.e(tag, "Couldn't create dialog e:" + e);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            if (MyLog.DEBUG) {
                MyLog.e(tag, "ending progress" + bResult);
            }

            if (m_dialogProgress != null) {
                try {
                    // Dismiss errors are ignored so the result handling below still runs.
                    m_dialogProgress.dismiss();
                } catch (Exception e) {
                } // ignore
            }

            if (bResult) {
                getData();
            } else {
                AndroidUtils.showGenericDialog(GreetingAltActivity.this, "Greetings",
                        "Unable to fetch current greetings,  please try again later.", true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Capabilities are first read without auto-fetch. If not yet initialized, offers are
            // requested, and only when that succeeds are capabilities refreshed with auto-fetch.
            // Greetings are fetched regardless, and the result is true only if both capabilities
            // and greetings are available.
            boolean ok = true;

            if (MyLog.DEBUG) {
                MyLog.e(tag, "start progress");
            }
            boolean bAutoFetch = false;
            AppCapabilities caps = new AppCapabilities(mCtx, bAutoFetch);
            if (!caps.bInitialized) {
                boolean bOffersResult = VmUtils.getOffers(mCtx);
                if (bOffersResult) {
                    bAutoFetch = true;
                    caps.refresh(mCtx, bAutoFetch);
                }
            }
            boolean bGreetingResult = CvSyncUtils.fetchGreetings_NO_UI(mCtx, true);
            ok = caps.bInitialized && bGreetingResult;
            return ok;
        }
    }

    /**
     * Background save of a default choice (`id`) and/or an extra parameter string (`other`). After
     * a successful save it re-fetches greetings so the following `getData` sees the server state.
     */
    public class SaveGreetingTaskLocal extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog m_dialogProgress = null;
        Context mCtx = null;
        boolean isBlocking = false;
        String id = "";
        String other = "";

        public SaveGreetingTaskLocal(Context ctx, boolean isBlocking, String id, String other) {
            mCtx = ctx;
            this.isBlocking = isBlocking;
            this.id = id;
            this.other = other;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (MyLog.DEBUG) {
                    MyLog.d(tag, "showing progress");
                }
                if (isBlocking) {
                    m_dialogProgress = ProgressDialog.show(mCtx, null, "Please wait...", true);
                }

            } catch (Exception e) {
                if (MyLog.ERROR) {
                    MyLog.e(tag, "Couldn't create dialog e:" + e);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            if (MyLog.DEBUG) {
                MyLog.e(tag, "ending progress" + bResult);
            }

            if (m_dialogProgress != null) {
                try {
                    m_dialogProgress.dismiss();
                } catch (Exception e) {
                } // ignore
            }

            if (bResult) {
                getData();
            } else {
                AndroidUtils.showGenericDialog(GreetingAltActivity.this, "Greetings",
                        "Unable to save greeting,  please try again later.", true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (MyLog.DEBUG) {
                MyLog.e(tag, "start progress");
            }
            boolean rv = VmUtils.setGreetingDefault(mCtx, id, other);
            // The re-fetch happens only after the save succeeded, so the result is false if either
            // step fails.
            if (rv) {
                rv = CvSyncUtils.fetchGreetings_NO_UI(mCtx, true);
            }
            return rv;
        }
    }

    /**
     * Handles a greeting deleted in the editing screen. Only "extended" and "busy" are turned off,
     * after the user acknowledges a dialog; any other code, including null, does nothing.
     */
    private void deleteEvent(final String save_code) {
        if (save_code != null && save_code.equals("extended")) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Extended Absence Greeting not recorded");
            alertDialog
                    .setMessage("Extended greeting option is unavailable. Please record a greeting and select the option again. \n"
                            + "Extended Absence greeting option will be disabled now.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears all default-choice rows and the extended checkbox before the
                            // extended option is sent as disabled.
                            unselectViews();
                            ext.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.selected));
                            ext_rad.setChecked(false);
                            processSaveExt(save_code, false);
                        }
                    });
            alertDialog.show();
        } else if (save_code != null && save_code.equals("busy")) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Busy Greeting not recorded");
            alertDialog
                    .setMessage("Busy greeting option is unavailable. Please record a greeting and select the option again. \n"
                            + "Busy greeting option will be disabled now.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            busy.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.unselected));
                            busy_rad.setChecked(false);
                            processSaveBusy(save_code, false);
                        }
                    });
            alertDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3: greeting saved, 33: greeting deleted
        if (resultCode == 3) {
            // "save_code" carries the id of the greeting that was just recorded; an empty code
            // leaves the screen as is.
            String save_code = data.getStringExtra("save_code");
            if (!MyUtils.isEmpty(save_code)) {
                // Refresh first so `greetings` reflects the cache before `processSave` looks the
                // id up, then enable the newly recorded greeting.
                getData();
                processSave(save_code, true);
            }
        } else if (resultCode == 33) {
            String save_code = data.getStringExtra("save_code");
            // The refresh runs before `deleteEvent` so the rows show current data while its dialog
            // is up.
            getData();
            deleteEvent(save_code);

        }
    }

}
