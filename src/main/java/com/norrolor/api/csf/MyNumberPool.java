/*
 * Holds a list of area codes, a list of available numbers and an area-code string, and can sort
 * the area codes by state. The nested record classes are inner, not static, so creating one needs
 * an enclosing pool instance.
 */
package com.norrolor.api.csf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyNumberPool {
	private static final String tag = "MyNumberPool";
	private ArrayList<AreaCodes> mAreaCodes=new ArrayList<AreaCodes>();
	private ArrayList<AvailableNumbers> mAvailNumbers=new ArrayList<AvailableNumbers>();
	private String npa="";
	
	
	public ArrayList<AvailableNumbers> getmAvailNumbers() {
		return mAvailNumbers;
	}
	public void setmAvailNumbers(ArrayList<AvailableNumbers> mAvailNumbers) {
		// Stores the caller's list itself, so later changes to that list show through the getter.
		this.mAvailNumbers = mAvailNumbers;
	}
	public ArrayList<AreaCodes> getmAreaCodes() {
		return mAreaCodes;
	}
	public void setmAreaCodes(ArrayList<AreaCodes> mAreaCodes) {
		this.mAreaCodes = mAreaCodes;
	}
	
	public String getNpa() {
		return npa;
	}
	public void setNpa(String npa) {
		this.npa = npa;
	}
	
	/**
	 * Sorts only the area-code list, in place; the available-numbers list keeps its order.
	 */
	public void sort (){
		Collections.sort(mAreaCodes, new CustomCompare());
	}
	
	public class AreaCodes {
		public String npa="";
		public String state="";
		public String statelong="";
		/**
		 * Unlike the string fields, this list starts null until something assigns it.
		 */
		public ArrayList<String> cities;
	}
	
	public class AvailableNumbers {
		public String number="";
		public String loc="";
		public String distance="";
		public String id="";
	}
	
	// Orders area codes by state
	public class CustomCompare implements Comparator<AreaCodes> {
	    /**
	     * Compares state strings with String.compareTo, which is case-sensitive, so "CA" sorts
	     * before "NY"; a null state throws NullPointerException.
	     */
	    @Override
	    public int compare(AreaCodes lhs, AreaCodes rhs) {
	        String l = lhs.state;
	        String r = rhs.state;
	        return l.compareTo(r); 
	    }
	    
	}

}
