package com.norrolor.android.cimvvm.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrolor.android.cimvvm.model.MyContact;
import com.norrolor.api.ct.CtContact;

/**
 * Contacts' number lookup on DBHelper's own schema: a number matches any one of the phone
 * columns, exactly as stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsNumberLookupTest
{
	@Test
	public void numberIsFoundInAnyPhoneColumnButOnlyAsStored()
	{
		// DBHelper is a shared instance, and it must be open before any call.
		DBHelper dbHelper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(dbHelper.open());
		CtContact ctWork = new CtContact();
		ctWork.setAddrBkId(7);
		ctWork.setFirstName("Robin");
		// The two contacts use different phone columns (second business phone and cell), so each
		// column is searched.
		ctWork.setBizPhone2("5550001111");
		assertTrue(dbHelper.createContact(ctWork));
		CtContact ctCell = new CtContact();
		ctCell.setAddrBkId(8);
		ctCell.setFirstName("Sam");
		ctCell.setCellPhone("5550002222");
		assertTrue(dbHelper.createContact(ctCell));

		ArrayList<MyContact> alFound = dbHelper.fetchContactByNumber("5550001111");
		assertEquals(1, alFound.size());
		assertEquals("Robin", alFound.get(0).getFirstName());
		assertEquals("Sam", dbHelper.fetchContactByNumber("5550002222").get(0).getFirstName());
		// The lookup does not normalise, so the same digits with dashes match nothing.
		assertEquals(0, dbHelper.fetchContactByNumber("555-000-2222").size());
	}
}
