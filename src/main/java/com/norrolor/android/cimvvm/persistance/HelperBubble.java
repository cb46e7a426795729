/*
 * Decides whether help bubbles should be shown for five bubble classes and counts how often each
 * bubble slot has been shown, keeping every flag and counter in preferences through
 * TPSVMPreference so a later instance sees earlier changes. The constructor fixes one class, and
 * load() reads that class's flag, its per-slot enabled flags and counts, and, for the two
 * group-detail classes, a stored rotation pointer. Callers use isEnabled to decide whether to show
 * anything, getNextIndex to pick a slot (which also raises its count) and disableIndex to switch a
 * slot off. disableIndex and incrementIndex update preferences and the in-memory lists together.
 */
package com.norrolor.android.cimvvm.persistance;

import android.content.Context;

import com.norrolor.utils.MyLog;

import java.util.ArrayList;

public class HelperBubble {

	/**
	 * Each class value selects its own preference key prefix (hb_ml, hb_md, hb_gl, hb_gd, hb_gf);
	 * the first three classes have a single slot 0, and the two group-detail classes have slots 0
	 * to 2.
	 */
	public static final int CLASS_MESSAGE_LIST = 1;
	public static final int CLASS_MESSAGE_DETAIL = 2;
	public static final int CLASS_GROUP_LIST = 3;
	public static final int CLASS_GROUP_DETAIL = 4;
	public static final int CLASS_GROUP_DETAIL_FRIENDS = 5;
	public static final int MAX_BUBBLES_PER_CLASS = 10;
	/**
	 * Count threshold in getNextIndex: the rotation moves to a slot only while its count is below
	 * 6, and a slot is refused with -1 only once its count is above 6.
	 */
	public static final int MAX_COUNT = 6;
	
	/**
	 * The class flag as read in load(); isEnabled writes the opposite value to preferences but
	 * never changes this field, so it stays fixed for the life of the instance.
	 */
	private boolean m_bClassEnabled;
	/**
	 * Per-slot enabled flags and display counts, indexed by slot number: one entry for the
	 * single-slot classes and three for the group-detail classes.
	 */
	ArrayList<Boolean> m_arEnabled;
	ArrayList<Integer> m_arCount;
	private int m_nBubbleClass;
	private int m_nBubbleCount;
	Context m_context;
	/**
	 * The slot that getNextIndex will return next; it is restored from preferences only for the
	 * group-detail classes.
	 */
	private int m_nNextIndex; // 0 base index
	
	private final static String TAG = "HelpBub";

	public HelperBubble (Context context, int nBubbleClass)
	{
		m_context = context;
		m_nBubbleClass = nBubbleClass;
		
		// Prepare ArrayList and load values from persistent storage
		m_arCount = new ArrayList<Integer>(HelperBubble.MAX_BUBBLES_PER_CLASS);
		// Capacity does not set size, so both lists start empty and the debug line logs 0 and 0;
		// load() must add slots in ascending order because add(i, v) needs i to be no larger than
		// the current size.
		m_arEnabled = new ArrayList<Boolean>(HelperBubble.MAX_BUBBLES_PER_CLASS);
		if (MyLog.DEBUG) MyLog.d(TAG, "initial size = " + m_arCount.size() + " and" + m_arEnabled.size());
	
		// Must run after the lists exist; an unknown class adds no entries, so isEnabled returns
		// false and getNextIndex throws IndexOutOfBoundsException when it reads slot 0.
		load ();
		
	}

	private void load ()
	{
		// load appropriate bubble class
		switch (m_nBubbleClass)
		{
		case CLASS_MESSAGE_LIST:
			m_nNextIndex = 0;
			m_bClassEnabled = TPSVMPreference.getBoolPref(m_context, "hb_ml_ena", true);						
			m_arCount.add(0, TPSVMPreference.getIntPref(m_context, "hb_ml_0_cnt"));						
			m_arEnabled.add(0, TPSVMPreference.getBoolPref(m_context, "hb_ml_0_ena", true));
			break;
			
		case CLASS_MESSAGE_DETAIL:
			m_nNextIndex = 0;
			m_bClassEnabled = TPSVMPreference.getBoolPref(m_context, "hb_md_ena", true);						
			m_arCount.add(0, TPSVMPreference.getIntPref(m_context, "hb_md_0_cnt"));						
			m_arEnabled.add(0, TPSVMPreference.getBoolPref(m_context, "hb_md_0_ena", true));
			break;
		case CLASS_GROUP_LIST:
			m_nNextIndex = 0;
			m_bClassEnabled = TPSVMPreference.getBoolPref(m_context, "hb_gl_ena", true);						
			m_arCount.add(0, TPSVMPreference.getIntPref(m_context, "hb_gl_0_cnt"));						
			m_arEnabled.add(0, TPSVMPreference.getBoolPref(m_context, "hb_gl_0_ena", true));
			break;
		case CLASS_GROUP_DETAIL:
			// The group-detail classes resume their rotation from the stored pointer; getNextIndex
			// resets any value outside 0 to 2 to 0.
			m_nNextIndex = TPSVMPreference.getIntPref(m_context, "hb_gd_idx");
			m_bClassEnabled = TPSVMPreference.getBoolPref(m_context, "hb_gd_ena", true);						
			m_arCount.add(0, TPSVMPreference.getIntPref(m_context, "hb_gd_0_cnt"));						
			m_arEnabled.add(0, TPSVMPreference.getBoolPref(m_context, "hb_gd_0_ena", true));
			m_arCount.add(1, TPSVMPreference.getIntPref(m_context, "hb_gd_1_cnt"));						
			m_arEnabled.add(1, TPSVMPreference.getBoolPref(m_context, "hb_gd_1_ena", true));
			m_arCount.add(2, TPSVMPreference.getIntPref(m_context, "hb_gd_2_cnt"));						
			m_arEnabled.add(2, TPSVMPreference.getBoolPref(m_context, "hb_gd_2_ena", true));
			break;
		case CLASS_GROUP_DETAIL_FRIENDS:
			m_nNextIndex = TPSVMPreference.getIntPref(m_context, "hb_gf_idx");
			m_bClassEnabled = TPSVMPreference.getBoolPref(m_context, "hb_gf_ena", true);						
			m_arCount.add(0, TPSVMPreference.getIntPref(m_context, "hb_gf_0_cnt"));						
			m_arEnabled.add(0, TPSVMPreference.getBoolPref(m_context, "hb_gf_0_ena", true));
			m_arCount.add(1, TPSVMPreference.getIntPref(m_context, "hb_gf_1_cnt"));						
			m_arEnabled.add(1, TPSVMPreference.getBoolPref(m_context, "hb_gf_1_ena", true));
			m_arCount.add(2, TPSVMPreference.getIntPref(m_context, "hb_gf_2_cnt"));						
			m_arEnabled.add(2, TPSVMPreference.getBoolPref(m_context, "hb_gf_2_ena", true));
			break;		
		}
	}
	
	/**
	 * Flips the stored class flag on every call. When the loaded flag is true, it stores false and
	 * returns the slot flags; when the flag is false, it stores true and returns false. For
	 * example, with true stored, this instance may show a bubble, and the next instance loads
	 * false and shows nothing.
	 */
	public boolean isEnabled ()
	{
		boolean bEnabled = false;


		switch (m_nBubbleClass)
		{
		case CLASS_MESSAGE_LIST:
			if (m_bClassEnabled)
			{
				TPSVMPreference.setBoolPref(m_context, "hb_ml_ena", false);
				bEnabled = m_arEnabled.get(0);
			}
			else
			{
				TPSVMPreference.setBoolPref(m_context, "hb_ml_ena", true);
				return false;
			}
			break;
		case CLASS_MESSAGE_DETAIL:
			if (m_bClassEnabled)
			{
				TPSVMPreference.setBoolPref(m_context, "hb_md_ena", false);
				bEnabled = m_arEnabled.get(0);
			}
			else
			{
				TPSVMPreference.setBoolPref(m_context, "hb_md_ena", true);
				return false;
			}
			break;
		case CLASS_GROUP_LIST:
			if (m_bClassEnabled)
			{
				TPSVMPreference.setBoolPref(m_context, "hb_gl_ena", false);
				bEnabled = m_arEnabled.get(0);
			}
			else
			{
				TPSVMPreference.setBoolPref(m_context, "hb_gl_ena", true);
				return false;
			}
			break;
		case CLASS_GROUP_DETAIL:
			if (m_bClassEnabled)
			{
				TPSVMPreference.setBoolPref(m_context, "hb_gd_ena", false);
				// A group-detail class counts as enabled while at least one of its three slots has
				// not been disabled.
				if (m_arEnabled.get(0) || m_arEnabled.get(1) || m_arEnabled.get(2))
					bEnabled = true;
				else
					bEnabled = false;				
			}
			else
			{
				TPSVMPreference.setBoolPref(m_context, "hb_gd_ena", true);
				return false;
			}
			break;
		case CLASS_GROUP_DETAIL_FRIENDS:
			if (m_bClassEnabled)
			{
				TPSVMPreference.setBoolPref(m_context, "hb_gf_ena", false);
				if (m_arEnabled.get(0) || m_arEnabled.get(1) || m_arEnabled.get(2))
					bEnabled = true;
				else
					bEnabled = false;				
			}
			else
			{
				TPSVMPreference.setBoolPref(m_context, "hb_gf_ena", true);
				return false;
			}
			break;		
		}
		return bEnabled;
	}
	
	/**
	 * Round-robin successor in 0..nMaxIndex: getNext(0,2)=1, getNext(1,2)=2 and getNext(2,2)=0;
	 * any sum above nMaxIndex wraps to 0.
	 */
	public static int getNext (int nCurrentIndex, int nMaxIndex)
	{
		int nNext = nCurrentIndex + 1;
		if (nNext > nMaxIndex)
			nNext = 0;
		return nNext;
	}
	
	/**
	 * Returns the slot to show now and records one more display of it, or returns -1, without
	 * changing any count, when that slot's count is already above MAX_COUNT.
	 */
	public int getNextIndex ()
	{
		int nIndex = 0;
		
		// make sure the next index is withint bounds
		if (m_nNextIndex < 0 || m_nNextIndex > 2)
			m_nNextIndex = 0;
		
		// The single-slot classes always answer 0; the group-detail classes answer the slot chosen
		// on the previous call (or restored in load) and then move the pointer on for the
		// following call.
		switch (m_nBubbleClass)
		{
		case CLASS_MESSAGE_LIST:
			m_nNextIndex = 0;
			nIndex = m_nNextIndex;
			break;
			
		case CLASS_MESSAGE_DETAIL:
			m_nNextIndex = 0;
			nIndex = m_nNextIndex;
			break;
			
		case CLASS_GROUP_LIST:
			m_nNextIndex = 0;
			nIndex = m_nNextIndex;
			break;
			
		// Example with the pointer at 0: slot 1 is taken if its count is under 6, otherwise slot 2
		// if its count is under 6; if both are at 6 or more, the pointer stays and the same slot
		// is offered again.
		case CLASS_GROUP_DETAIL:
			// we have 3 possible sets of bubbles. Depending on which we return an 
			// index of how many times the bubble was displayed. If the index returned 
			// is over max (e.g. 6) we return -1. The following rules are applied:
			// 1. return the next bubble index (round robin) unless this index 
			// 		has been shown more times that the maximum
			// 2. if bubble is no more than max, then we try the next index unless 
			// 		that has been also shown already
			// If all bubbles have been displayed the max, we return -1 to skip bubble

			nIndex = m_nNextIndex;
			// try next index (round robin)
			if (m_arCount.get(getNext(m_nNextIndex, 2)) < HelperBubble.MAX_COUNT)
			{
				m_nNextIndex = getNext(m_nNextIndex, 2);
				// The new pointer is saved at once so that a later instance resumes the rotation
				// from here.
				TPSVMPreference.setIntPref(m_context, "hb_gd_idx", m_nNextIndex);
			}
			else
			{	// try the next index after the next
				if (m_arCount.get(getNext(m_nNextIndex + 1, 2)) < HelperBubble.MAX_COUNT)
				{
					m_nNextIndex = getNext(m_nNextIndex + 1, 2);
					TPSVMPreference.setIntPref(m_context, "hb_gd_idx", m_nNextIndex);
				}
			}
			break;
			
		case CLASS_GROUP_DETAIL_FRIENDS:
			nIndex = m_nNextIndex;
			// try next index (round robin)
			if (m_arCount.get(getNext(m_nNextIndex, 2)) < HelperBubble.MAX_COUNT)
			{
				m_nNextIndex = getNext(m_nNextIndex, 2);
				TPSVMPreference.setIntPref(m_context, "hb_gf_idx", m_nNextIndex);
			}
			else
			{	// try the next index after the next
				if (m_arCount.get(getNext(m_nNextIndex + 1, 2)) < HelperBubble.MAX_COUNT)
				{
					m_nNextIndex = getNext(m_nNextIndex + 1, 2);
					TPSVMPreference.setIntPref(m_context, "hb_gf_idx", m_nNextIndex);
				}
			}
			break;			
		}
		
		// A slot with count 6 is still returned and raised to 7; counts of 7 or more give -1 and
		// stay unchanged.
		if (m_arCount.get(nIndex) > HelperBubble.MAX_COUNT)
			nIndex = -1;
		else
			incrementIndex (nIndex);
		
		return nIndex;
	}
	
	/**
	 * Switches a slot off in preferences and in memory. The single-slot classes ignore nIndex and
	 * always disable slot 0; the group-detail classes accept 0 to 2 and ignore any other value.
	 * Only isEnabled reads these flags; getNextIndex does not.
	 */
	public void disableIndex (int nIndex)
	{

		switch (m_nBubbleClass)
		{
		case CLASS_MESSAGE_LIST:
			TPSVMPreference.setBoolPref(m_context, "hb_ml_0_ena", false);	
			m_arEnabled.set(0, false);
			break;
			
		case CLASS_MESSAGE_DETAIL:
			TPSVMPreference.setBoolPref(m_context, "hb_md_0_ena", false);	
			m_arEnabled.set(0, false);
			break;
			
		case CLASS_GROUP_LIST:
			TPSVMPreference.setBoolPref(m_context, "hb_gl_0_ena", false);			
			m_arEnabled.set(0, false);
			break;
			
		case CLASS_GROUP_DETAIL:
			switch (nIndex)
			{
			case 0:
				TPSVMPreference.setBoolPref(m_context, "hb_gd_0_ena", false);					
				m_arEnabled.set(0, false);
				break;
			case 1:
				TPSVMPreference.setBoolPref(m_context, "hb_gd_1_ena", false);					
				m_arEnabled.set(1, false);
				break;
			case 2:
				TPSVMPreference.setBoolPref(m_context, "hb_gd_2_ena", false);					
				m_arEnabled.set(2, false);
				break;
			}
			break;
			
		case CLASS_GROUP_DETAIL_FRIENDS:
			switch (nIndex)
			{
			case 0:
				TPSVMPreference.setBoolPref(m_context, "hb_gf_0_ena", false);					
				m_arEnabled.set(0, false);
				break;
			case 1:
				TPSVMPreference.setBoolPref(m_context, "hb_gf_1_ena", false);					
				m_arEnabled.set(1, false);
				break;
			case 2:
				TPSVMPreference.setBoolPref(m_context, "hb_gf_2_ena", false);					
				m_arEnabled.set(2, false);
				break;
			}		
			break;
		}
	}
	// adds value to the bubble count
	public void incrementIndex (int nIndex)
	{
		// Reads the cached count, adds one and stores it, then reads the stored value back into
		// the list so that the list matches preferences. The single-slot classes ignore nIndex,
		// and for the group-detail classes a value outside 0 to 2 changes nothing.
		int nCount = 0;
		
		switch (m_nBubbleClass)
		{
		case CLASS_MESSAGE_LIST:
			nCount = m_arCount.get(0);
			nCount++;
			TPSVMPreference.setIntPref(m_context, "hb_ml_0_cnt", nCount);
			m_arCount.set(0, TPSVMPreference.getIntPref(m_context, "hb_ml_0_cnt"));	
			break;
			
		case CLASS_MESSAGE_DETAIL:
			nCount = m_arCount.get(0);
			nCount++;
			TPSVMPreference.setIntPref(m_context, "hb_md_0_cnt", nCount);
			m_arCount.set(0, TPSVMPreference.getIntPref(m_context, "hb_md_0_cnt"));	
			break;
			
		case CLASS_GROUP_LIST:
			nCount = m_arCount.get(0);
			nCount++;
			TPSVMPreference.setIntPref(m_context, "hb_gl_0_cnt", nCount);			
			m_arCount.set(0, TPSVMPreference.getIntPref(m_context, "hb_gl_0_cnt"));
			break;
			
		case CLASS_GROUP_DETAIL:
			if (nIndex == 0)
			{
				nCount = m_arCount.get(0);
				nCount++;
				TPSVMPreference.setIntPref(m_context, "hb_gd_0_cnt", nCount);			
				m_arCount.set(0, TPSVMPreference.getIntPref(m_context, "hb_gd_0_cnt"));
			}
			if (nIndex ==1)
			{
				nCount = m_arCount.get(1);
				nCount++;
				TPSVMPreference.setIntPref(m_context, "hb_gd_1_cnt", nCount);			
				m_arCount.set(1, TPSVMPreference.getIntPref(m_context, "hb_gd_1_cnt"));
			}
			if (nIndex == 2)
			{
				nCount = m_arCount.get(2);
				nCount++;
				TPSVMPreference.setIntPref(m_context, "hb_gd_2_cnt", nCount);			
				m_arCount.set(2, TPSVMPreference.getIntPref(m_context, "hb_gd_2_cnt"));
			}
			break;
			
		case CLASS_GROUP_DETAIL_FRIENDS:
			if (nIndex == 0)
			{
				nCount = m_arCount.get(0);
				nCount++;
				TPSVMPreference.setIntPref(m_context, "hb_gf_0_cnt", nCount);			
				m_arCount.set(0, TPSVMPreference.getIntPref(m_context, "hb_gf_0_cnt"));
			}
			if (nIndex == 1)
			{
				nCount = m_arCount.get(1);
				nCount++;
				TPSVMPreference.setIntPref(m_context, "hb_gf_1_cnt", nCount);			
				m_arCount.set(1, TPSVMPreference.getIntPref(m_context, "hb_gf_1_cnt"));
			}
			if (nIndex ==2)
			{
				nCount = m_arCount.get(2);
				nCount++;
				TPSVMPreference.setIntPref(m_context, "hb_gf_2_cnt", nCount);			
				m_arCount.set(2, TPSVMPreference.getIntPref(m_context, "hb_gf_2_cnt"));
			}		
			break;
		}		
	}
}
