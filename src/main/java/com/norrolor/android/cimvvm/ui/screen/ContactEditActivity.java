/*
 * Edits a contact identified by a phone number and saves it to the local database, then pushes
 * pending contacts. onCreate reads the number from an ACTION_EDIT intent, opens DBHelper, looks up
 * the existing display data through VmUtils.findContact, and findViews copies it into the form.
 * Accept validates the form and starts SyncUtils.RunASyncSaveTask, which calls back into the three
 * IRunASyncSaveTask_ methods; the background step builds a CtContact from the views and the
 * activity finishes afterwards. Tapping the photo starts ProfilePictureHelper, whose result
 * arrives through onActivityResult and finishedProfilePicture and is kept in m_bmAvatar for the
 * save.
 */
package com.norrolor.android.cimvvm.ui.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrolor.android.cimvvm.gta.R;
import com.norrolor.android.cimvvm.model.Member;
import com.norrolor.android.cimvvm.model.MyContact;
import com.norrolor.android.cimvvm.persistance.DBHelper;
import com.norrolor.android.cimvvm.persistance.TPSVMPreference;
import com.norrolor.android.cimvvm.service.TaskService;
import com.norrolor.android.cimvvm.util.ProfilePictureHelper;
import com.norrolor.android.cimvvm.util.VmUtils;
import com.norrolor.api.ct.CtAddContactResponse;
import com.norrolor.api.ct.CtContact;
import com.norrolor.api.ct.CtRequest;
import com.norrolor.interfaces.IRunASyncSaveTask;
import com.norrolor.utils.GoogleAnalyticsUtils;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;
import com.norrolor.utils.SyncUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ContactEditActivity extends ActionBarActivity implements View.OnClickListener,
		IRunASyncSaveTask, ProfilePictureHelper.IProfilePicture {

    private static final String TAG = "CntctEditAct";
    /**
     * Extras key holding the phone number of the contact to edit; it is read only when the intent
     * action is ACTION_EDIT.
     */
    public final static String INTENT_EXTRA_NUMBER = "number";

    /**
     * Picture chosen through ProfilePictureHelper; the save compresses this bitmap, not m_bmPhoto
     * from the lookup.
     */
    Bitmap m_bmAvatar = null;

    private ProfilePictureHelper profilePictureHelper;

    boolean m_bIsEdit = false;

    ImageButton m_ibAddNewPhone = null;

    ImageButton m_ibCancel = null;
    ImageButton m_ibAccept = null;

    EditText m_etFirstName = null;
    EditText m_etLastName = null;
    TextView m_tvNumber = null;
    Spinner m_spnrPhoneNumberLabel = null;
    ImageView m_ivAvatar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.contact_edit_view);
	
	ActionBar actionBar = getSupportActionBar();
	if( actionBar != null ) {
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setTitle("Edit Contact");
	}

	if (MyLog.DEBUG)
	    MyLog.d(TAG, "onCreate:");

	Intent intent = getIntent();
	if (intent != null) {
	    Bundle extras = intent.getExtras();
	    String sAction = intent.getAction();
	    // For any other action, or when no extras are present, m_sNumber stays null.
	    if (sAction != null && sAction.equals(Intent.ACTION_EDIT)) {

		if (extras != null) {
		    try {
			m_sNumber = extras.getString(INTENT_EXTRA_NUMBER);
		    } catch (Exception e) {
			if (MyLog.ERROR)
			    MyLog.e(TAG,
				    "Intent Extra: Failed to get number from the intent!");
		    }
		}
	    }
	}
	m_DBHelper = DBHelper.getInstance(ContactEditActivity.this);
	m_DBHelper.open();
	VmUtils.ContactDisplayInfo cdi = VmUtils.findContact(ContactEditActivity.this,
		m_sNumber, m_DBHelper);
	// When no contact is found, the names and photo stay null and the label stays MOBILE, so the
	// form opens empty except for the number.
	if (cdi != null) {
	    m_sFirstName = cdi.m_sFirstName;
	    m_sLastName = cdi.m_sLastName;
	    m_bmPhoto = cdi.m_bmPhoto;
	    m_numberType = cdi.m_numberType;
	}
	findViews();
    }

    private void findViews() {

	if (MyLog.DEBUG)
	    MyLog.d(TAG, "findViews()");

	m_ibAddNewPhone = (ImageButton) findViewById(R.id.btn_add_phone);
	if (m_ibAddNewPhone != null) {
	    m_ibAddNewPhone.setOnClickListener(this);
	}

	m_ibAccept = (ImageButton) findViewById(R.id.id_btn_accept);
	if (m_ibAccept != null) {
	    m_ibAccept.setOnClickListener(ContactEditActivity.this);
	}

	m_ibCancel = (ImageButton) findViewById(R.id.id_btn_cancel);
	if (m_ibCancel != null) {
	    m_ibCancel.setOnClickListener(ContactEditActivity.this);
	}

	m_etFirstName = ((EditText) findViewById(R.id.et_customer_fn));
	if (MyUtils.notEmpty(m_sFirstName) && m_etFirstName != null) {
	    m_etFirstName.setText(m_sFirstName);
	}

	m_etLastName = ((EditText) findViewById(R.id.et_customer_ln));
	if (MyUtils.notEmpty(m_sLastName) && m_etLastName != null) {
	    m_etLastName.setText(m_sLastName);
	}
	
	// setup mobile, home, work and other label spinner
	m_spnrPhoneNumberLabel = (Spinner)findViewById(R.id.spinner1);
	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spinner_phone_labels_array, android.R.layout.simple_spinner_item);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	m_spnrPhoneNumberLabel.setAdapter(adapter);
	m_spnrPhoneNumberLabel.setOnItemSelectedListener(new MyOnItemSelectedListener());
	// Spinner positions must follow the order of spinner_phone_labels_array and the positions in
	// IRunASyncSaveTask_doInBackground; for example HOME selects position 1, which saves the
	// number as the home phone.
	switch (m_numberType)
	{
	case MOBILE:
	    m_spnrPhoneNumberLabel.setSelection(0);
	    break;
	case HOME:
	    m_spnrPhoneNumberLabel.setSelection(1);
	    break;
	case WORK:
	    m_spnrPhoneNumberLabel.setSelection(2);
	    break;
	case OTHER:
	    m_spnrPhoneNumberLabel.setSelection(3);
	    break;
	default:
	    m_spnrPhoneNumberLabel.setSelection(0);
	}
	
	m_tvNumber = (TextView) findViewById(R.id.tv_number);
	if (m_tvNumber != null) {
	    m_tvNumber.setText(m_sNumber);
	}

	m_ivAvatar = (ImageView) findViewById(R.id.photo);
	if (m_ivAvatar != null) {
	    m_ivAvatar.setOnClickListener(this);
	    if (m_bmPhoto != null) {
		m_ivAvatar.setImageBitmap(m_bmPhoto);
	    }
	}
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	if (MyLog.DEBUG)
	    MyLog.d(TAG, "onBackPressed();");
	setResult(RESULT_CANCELED);
	finish();
    }

    @Override
    public void onStart() {
	super.onStart();
	GoogleAnalyticsUtils.activityStart(this);
    }

    @Override
    public void onStop() {
	super.onStop();
	GoogleAnalyticsUtils.activityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	// The action bar Up arrow is routed through onBackPressed, so it behaves the same as the back
	// key.
	case android.R.id.home:
	    onBackPressed();
	    return true;
	default:
	    return super.onOptionsItemSelected(item);
	}
    }

    ArrayList<MyContact> m_alMyContacts = null;
    private String m_sNumber = null;
    private String m_sFirstName = null;
    private String m_sLastName = null;
    Bitmap m_bmPhoto = null;
    VmUtils.ContactDisplayInfo.NUMBER_TYPE m_numberType = VmUtils.ContactDisplayInfo.NUMBER_TYPE.MOBILE;
    
    DBHelper m_DBHelper = null;

    @Override
    public void onClick(View v) {

	if (MyLog.DEBUG)
	    MyLog.d(TAG, "onClick");

	switch (v.getId()) {
	case R.id.photo:
	    // A new helper is created on each tap and kept in a field so onActivityResult can hand it
	    // the picker result.
	    profilePictureHelper = new ProfilePictureHelper(this, this);
	    profilePictureHelper.execute();
	    break;
	case R.id.id_btn_accept:
	    String sFirstName = m_etFirstName.getText().toString();
	    String sLastName = m_etLastName.getText().toString();
	    String sNumber = m_tvNumber.getText().toString();

	    // The number is required, and at least one name part must be filled: first "" with last
	    // "Lee" passes, but both empty puts the error on the first-name field.
	    if (MyUtils.isEmpty(sNumber)) {
		m_tvNumber.setError(getString(R.string.error_invalid_phonenumber));
		m_tvNumber.requestFocus();
		break;
	    } else if (MyUtils.isEmpty(sFirstName) && MyUtils.isEmpty(sLastName)) {
		m_etFirstName
			.setError(getString(R.string.error_invalid_firstname));
		m_etFirstName.requestFocus();
		break;
	    }

	    boolean bBlocking = true;
	    // The activity serves both as context and as the callback target, so the save runs through
	    // IRunASyncSaveTask_doInBackground and ends in IRunASyncSaveTask_onPostExcecute.
	    SyncUtils.RunASyncSaveTask savetask = new SyncUtils.RunASyncSaveTask(
		    this, this, bBlocking);
	    savetask.execute();
	    break;
	case R.id.id_btn_cancel:
	    finish();
	    break;
	default:
	    break;
	}
    }

    /**
     * Looks up the member stored for the number and sends it to the server with the user handle
     * and PIN from preferences; an empty number skips the request.
     */
    public boolean addMember_NO_UI(String sNumber) {
	String sLogin = TPSVMPreference.getUserHandle(this);
	String sPin = TPSVMPreference.getPIN(this);
	CtAddContactResponse oResp = null;
	if (!MyUtils.isEmpty(sNumber)) {
	    Member oMem = VmUtils.getMemberFromNumber(this, m_DBHelper, sNumber);
	    oResp = CtRequest.addContact(sLogin, sPin,
		    (oMem.getContactId() + ""), oMem.getFirstName(),
		    oMem.getLastName(), oMem.getHomePhone(),
		    oMem.getWorkPhone(), oMem.getMobilePhone(),
		    oMem.getOtherPhone());
	    // A null or unsuccessful response removes the local member row with that contact id.
	    if (oResp == null || !oResp.isSuccess()) {
		if (MyLog.ERROR)
		    MyLog.e(TAG,
			    "Failed to add contact memberid="
				    + oMem.getContactId());
		m_DBHelper.deleteMemberByContactId((int) oMem.getContactId());
		return false;
	    }
	}

	return false;
    }

    @Override
    public void IRunASyncSaveTask_onPreExcecute() {
    };

    @Override
    public boolean IRunASyncSaveTask_doInBackground() {

	// Only the first and last name plus one phone field are set; which phone field receives the
	// number depends on the spinner position.
	CtContact ctContact = new CtContact();
	ctContact.setFirstName(m_etFirstName.getText().toString());
	ctContact.setLastName(m_etLastName.getText().toString());
        // ------------------------------
        // Compress avatar
        // ------------------------------
        byte[] abAvatar = null;
        // With no picture chosen m_bmAvatar is null, compress throws, and abAvatar ends up null,
        // so the contact is stored without an avatar.
        try {
            // inside try in case bitmap is null
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100, the highest quality value the compress call accepts.
            m_bmAvatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            abAvatar = baos.toByteArray();
        }catch(Exception e)
        {
            abAvatar = null;
            if( MyLog.ERROR ) MyLog.e(TAG, "saveTask:Failed to process avatar");
        }
	
	String sNumber = m_tvNumber.getText().toString();
	int iPos = m_spnrPhoneNumberLabel.getSelectedItemPosition();
	// A position outside 0 to 3, such as the spinner's invalid position when nothing is selected,
	// leaves every phone field unset.
	switch (iPos)
	{
	case 0: // MOBILE
	    ctContact.setCellPhone(m_tvNumber.getText().toString());
	    break;
	case 1: // HOME
	    ctContact.setHomePhone(m_tvNumber.getText().toString());
	    break;
	case 2: // WORK
	    ctContact.setBizPhone(m_tvNumber.getText().toString());
	    break;
	case 3: // OTHER	    
	    ctContact.setOtherPhone(m_tvNumber.getText().toString());
	    break;
	}

	// The contact is written locally first so that the push below finds it among the pending
	// contacts.
	m_DBHelper.createContact(ctContact, abAvatar, 0, 102);

	// push all pending contacts
	TaskService.pushLocalContacts(this, "contactEditAct");
	// The result does not change the outcome, because IRunASyncSaveTask_onPostExcecute finishes
	// the activity for any value.
	return false;
    }

    @Override
    public void IRunASyncSaveTask_onPostExcecute(boolean result) {
	finish();
    }

    @Override
    public void finishedProfilePicture(Bitmap btmap) {
	// The bitmap is stored even when null, which clears any earlier pick; the image view changes
	// only for a non-null bitmap.
	m_bmAvatar = btmap;
	if(m_bmAvatar != null)
	{
		if( MyLog.ERROR_LOCAL )
		{
			// Approximate size in KiB: a bitmap with 400 row bytes and a height of 100 gives
			// 400*100/1024 = 39.
			int iBytes = (m_bmAvatar.getRowBytes()*m_bmAvatar.getHeight()/1024);
			MyLog.le(TAG, "finishedProfilePicture width="+m_bmAvatar.getWidth()+" height="+m_bmAvatar.getHeight()+" rowbytes="+m_bmAvatar.getRowBytes()+" bytes="+iBytes);
		}
		m_ivAvatar.setImageBitmap(btmap);
	}
    }

    @Override
    public void cancelledProfilePicture() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Results reach the helper only after the photo has been tapped at least once, because the
	// helper field stays null until then.
	if (profilePictureHelper != null) {
	    profilePictureHelper.onFinishResult(requestCode, resultCode, data);
	}
    }
    
    /**
     * Only logs the choice; the save reads the label again from the selected position.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
	public void onItemSelected(AdapterView<?> parent,
            View view, int pos, long id) {
          if( MyLog.DEBUG ) MyLog.d(TAG, "onItemSelected: phone type="+parent.getItemAtPosition(pos).toString());
        }

        @Override
	public void onNothingSelected(AdapterView parent) {
          // Do nothing.
        }
    }
    
    /**
     * Inflates one phone row with no parent; the child fields stay null when inflation returns
     * null.
     */
    private NumbersView getNewNumbersView() {
		NumbersView numview = new NumbersView();
		numview.view = getLayoutInflater().inflate(
				R.layout.number_child_edit_layout, null);

		if (numview.view != null) {
			numview.tv_type = (TextView) numview.view
					.findViewById(R.id.tv_num_type);
			numview.et_number = (EditText) numview.view
					.findViewById(R.id.et_num);
			numview.ib_remove_phone = (ImageButton) numview.view
					.findViewById(R.id.btn_remove_phone);
			numview.spinner_DropDownList = (Spinner) numview.view.findViewById(R.id.spinner1);
		}
		return numview;
	}    

	/**
	 * Holds the views of one inflated phone row so they are looked up once, in getNewNumbersView.
	 */
	private class NumbersView {
		View view;
		TextView tv_type;
		EditText et_number;
		ImageButton ib_remove_phone;
		Spinner spinner_DropDownList;
	}    
	
	private TableLayout m_tl_parent = null;
	private TableRow m_tr_anchor = null;	

}
