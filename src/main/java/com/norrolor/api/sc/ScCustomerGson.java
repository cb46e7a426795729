/*
 * Plain public fields named after the same JSON keys ScCustomer uses, one field per numbered phone
 * key.
 */
package com.norrolor.api.sc;

public class ScCustomerGson {

	public int abid;
	public  String fileas;
	public  String firstname;
	public String lastname;
	public String company;
	public boolean favorite;
	public String mobile;
	public String mobile2;
	public String mobile3;
	public String mobile4;
	public String mobile5;
	public String home;
	public String home2;
	public String home3;
	public String home4;
	public String home5;
	public String work;
	public String work2;
	public String work3;
	public String work4;
	public String work5;
	public String other;
	public String other2;
	public String other3;
	public String other4;
	public String other5;
	public long created;
	public long updated;
	public long touched;

	/**
	 * Sets every numeric field to -1 and every string to empty; here company is a String and the
	 * three epochs are long, where ScCustomer uses a boolean and ints.
	 */
	public ScCustomerGson()
	{
		abid = -1;
		fileas = "";
		firstname = "";
		lastname = "";
		company = "";
		favorite = false;
		mobile = "";
		mobile2= "";
		mobile3= "";
		mobile4= "";
		mobile5= "";
		home= "";
		home2= "";
		home3= "";
		home4= "";
		home5= "";
		work= "";
		work2= "";
		work3= "";
		work4= "";
		work5= "";
		other= "";
		other2= "";
		other3= "";
		other4= "";
		other5= "";
		created = -1;
		updated = -1;
		touched = -1;
	}
}
