/*
 * Holds a settings record (two counters, an action, emergency entries, a weekly schedule and
 * numbered extensions) and converts it between a raw form of nested lists suited to Gson, typed
 * inner objects, and a query string. Raw extension rows become typed Extensions through
 * processExt, and commit sorts them and writes them back into the raw rows. Schedule rows become a
 * per-day map in bhours through processSchedule and go back through deprocessSchedule, which
 * empties that map. compileRequest builds the request string from the current fields, and isEqual
 * compares two instances field by field.
 */
package com.norrolor.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MySettings implements Cloneable {
	private final static String tag = "MySettings";
	private int menuplays = 0;
	protected int whisper = 0;
	protected Action action = new Action();
	/**
	 * Each row is [day flags, start HHmm, end HHmm]. processSchedule ignores rows of any other
	 * size.
	 */
	protected ArrayList<ArrayList<String>> schedule = new ArrayList<ArrayList<String>>();
	protected ArrayList<String> emergency = new ArrayList<String>();
	/**
	 * Raw rows of the form [number, state, name, map whose "action" value is a JSON string].
	 * processExt reads them and deprocessExt rewrites them.
	 */
	protected ArrayList<ArrayList<Object>> extensions = new ArrayList<ArrayList<Object>> ();
	/**
	 * Typed extensions. commit sorts this list in place by number.
	 */
	protected ArrayList<Extensions> ext = new ArrayList<Extensions> ();
	/**
	 * Filled by processSchedule and drained by deprocessSchedule.
	 */
	protected BusinessHours bhours = new BusinessHours();
	
	public int getMenuplays() {
		return menuplays;
	}

	public void setMenuplays(int menuplays) {
		this.menuplays = menuplays;
	}
	
	public int getWhisper() {
		return whisper;
	}

	public void setWhisper(int whisper) {
		this.whisper = whisper;
	}
	
	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
	
	public ArrayList<ArrayList<String>> getSchedule() {
		return schedule;
	}

	public void setSchedule(ArrayList<ArrayList<String>> schedule) {
		this.schedule = schedule;
	}
	
	public ArrayList<String> getEmergency() {
		return emergency;
	}

	public void setEmergency(ArrayList<String> emergency) {
		this.emergency = emergency;
	}
	
	public void setExt (ArrayList<Extensions> ext) {
		this.ext = ext;
	}
	
	public ArrayList<Extensions> getExt () {
		return this.ext;
	}
	
	public ArrayList<Extensions> getCopyExt () {
		// A null list yields an empty copy. The list is new, but it holds the same Extensions
		// objects.
		ArrayList<Extensions> copyList = ext == null ? new ArrayList<Extensions>() : ext; 
		return new ArrayList<Extensions>(copyList);
	}
	
	public Extensions getNewExtension () {
		return new Extensions();
	}
	
	public BusinessHours getBusinessHours () {
		return this.bhours;
	}
	
	public void setBusinessHours (BusinessHours bh) {
		this.bhours = bh;
	}
	
	/**
	 * Sorting runs before the raw rows are rebuilt, so the rows come out in ascending extension
	 * order. ext must be non-null, because Collections.sort throws on a null list.
	 */
	public void commit() {
		sortExtensions();
		this.deprocessExt();
	}

	public class Action {
		protected Params params;
		protected String type = "";
		
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
		public Params getParams() {
			return params;
		}
		public void setParams(Params params) {
			this.params = params;
		}

		public Params getNewParams() {
			return new Params();
		}
		
		/**
		 * The type, then its params when there are any.
		 */
		public String compileRequest () {
			return (type != null ? type : "") + (params != null ? "&params=" + params.compileRequest() : "");
		}
		
		/**
		 * For example, type "fwd", ext 2 and params "100","20","vm" give
		 * "fwd&extparams2=100,20,vm". Without params the value after "=" is empty.
		 */
		public String compileRequest (int ext) {
			return (type != null ? type : "") + "&extparams" + ext + "=" + (params != null ? params.compileRequest() : "");
		}
		
		/**
		 * type is compared through MyUtils. params are compared field by field only when both
		 * sides have them, and otherwise only their presence is checked.
		 */
		public boolean isEqual(Action a) {
			boolean retval = false;
			if (a == null) { return false; }
			retval = MyUtils.isEqualEmptyOrNull(this.type, a.type);
			if (this.params != null && a.params != null) {
				retval &= this.params.isEqual(a.params);
			} else {
				retval &= MyUtils.isNullParity(this.params, a.params);
			}
			return retval;
		}
	}

	public class Params {
		protected String tnum = ""; 
		protected String ringtime = "";
		protected String noanswer = "";
		
		public String getTnum() {
			return tnum;
		}
		public void setTnum(String tnum) {
			this.tnum = tnum;
		}
		public String getRingtime() {
			return ringtime;
		}
		public void setRingtime(String ringtime) {
			this.ringtime = ringtime;
		}
		public String getNoanswer() {
			return noanswer;
		}
		public void setNoanswer(String noanswer) {
			this.noanswer = noanswer;
		}
		
		/**
		 * Null fields become empty strings, so tnum "100" with the other two null gives "100,,".
		 * Values are not URL-encoded, unlike the extension name.
		 */
		public String compileRequest () {
			return (tnum != null ? tnum : "") + "," + (ringtime != null ? ringtime : "") + "," + (noanswer != null ? noanswer : ""); 
		}
		
		public boolean isEqual(Params p) {
			boolean retval = false;
			if (p == null) { return false; }
			retval = MyUtils.isEqualEmptyOrNull(this.tnum, p.tnum);
			retval &= MyUtils.isEqualEmptyOrNull(this.ringtime, p.ringtime);
			retval &= MyUtils.isEqualEmptyOrNull(this.noanswer, p.noanswer);
			return retval;
		}
	}

	public class Extensions {
		private int ext = 0;
		private String bool = "";
		private String name = "";
		private Action action;
		
		public int getExt() {
			return ext;
		}

		public void setExt(int ext) {
			this.ext = ext;
		}

		public String getBool() {
			return bool;
		}

		public void setBool(String bool) {
			this.bool = bool;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Action getAction() {
			return action;
		}

		public void setAction(Action action) {
			this.action = action;
		}
		
		public Action getNewAction() {
			return new Action();
		}
		
		/**
		 * For ext 3, name "Sales" and bool "0", this yields
		 * "&extname3=Sales&extstate3=0&extaction3=...". Any bool other than "0", null included, is
		 * sent as "1".
		 */
		public String compileRequest() {
			int mext = this.ext;
			return "&extname" + mext + "=" + (name != null ? Uri.encode(name) : "") + 
					"&extstate" + mext + "=" + (bool != null ? (bool.equals("0") ? "0" : "1") : "1") +
					"&extaction" + mext + "=" + ((action != null) ? action.compileRequest(mext) : "");
		}
		
		/**
		 * Compares number, name and action only. The bool state is not part of the comparison.
		 */
		public boolean isEqual(Extensions e) {
			boolean retval = false;
			
			if (e == null) { return false; }
			
			retval = ext == e.ext ? true : false;
			retval &= MyUtils.isEqualEmptyOrNull(this.name, e.name);
			if (this.action != null && e.action != null) {
				retval &= this.action.isEqual(e.action);
			} else {
				retval &= MyUtils.isNullParity(this.action, e.action);
			}
			return retval;
		}
	}
	
	/**
	 * Counters must match exactly. emergency and schedule are compared as their comma-flattened
	 * strings, so different row splits with the same items compare equal.
	 */
	public boolean isEqual(MySettings s) {
		boolean retval = false;
		if (s != null) {
			retval = (s.menuplays == this.menuplays ? true : false);

			retval &= (s.whisper == this.whisper ? true : false);
			
			retval &= MyUtils.isEqualEmptyOrNull(flattenArray(emergency), s.flattenArray(s.emergency));
			
			retval &= MyUtils.isEqualEmptyOrNull(flattenDoubleArray(schedule), s.flattenDoubleArray(s.schedule));
			
			if (this.action != null) {
				retval &= this.action.isEqual(s.action);
			} else {
				retval &= MyUtils.isNullParity(this.action, s.action);
			}
			// disabled extensions ("0") are skipped and subtracted from the other list's size
			if (ext != null && s.ext != null) {
				int i = 0;
				int d = 0;
				for(Extensions e : ext) {
					if (!MyUtils.isEqualEmptyOrNull(e.bool, "0")) {
						retval&= e.isEqual(s.getExtbyExt(e.ext));
						i++;
					} else {
						d++;
					}
					
				}
				// For example, if this list holds 3 entries with one marked "0", then i is 2 and d
				// is 1, so s must hold exactly 2 entries.
				retval &= (i == (s.ext.size() - d));
			}
			
			retval &= MyUtils.isNullParity(this.ext, s.ext);
		}
		return retval;
	}
	
	/**
	 * Replaces ext with a new list built from the raw rows. Each row fills fields by position, and
	 * a row shorter than four items leaves the later fields at their defaults.
	 */
	public void processExt() {
		if (this.extensions != null) {
			ext = new ArrayList<Extensions>();
			for(ArrayList<Object> a : this.extensions) {
				Extensions t = new Extensions(); 
				
				for (int i = 0; i < a.size(); i++) {
					if (i == 0) {
						try {
							// Gson reads JSON numbers into a raw list as Double. If the cast
							// fails, the error is logged and ext stays 0.
							Double db = (Double)a.get(i);
							t.ext = db.intValue();
						} catch (Exception e) { 
							if (MyLog.ERROR)
								MyLog.e(tag, "Failed parsing int: " + e.toString());
						}
					}					
					
					if (i == 1) {
						// String concatenation turns a null item into the text "null".
						t.bool = "" + a.get(i);
					}
					
					if (i == 2) {
						t.name = "" + a.get(i);
					}
					
					if (i == 3) {
						Map amap = (Map) a.get(i);
						
						
						if(amap != null) {
							// The action is stored as a JSON string inside the map, so it is
							// parsed a second time here.
							String act = "" + amap.get("action");
							Gson g = new Gson();
							t.action = g.fromJson(act, Action.class);
						}
					}
				}
				ext.add(t);
			}
		}
	}
	
	/**
	 * Linear scan that returns the first entry with a matching number, or null if none matches.
	 * this.ext must be non-null.
	 */
	public Extensions getExtbyExt(int ext) {
		Extensions e = null;
		Iterator<Extensions> iterator = this.ext.iterator();
		while(iterator.hasNext()) {
			e = iterator.next();
			int ex = e.ext;
			if (ex == ext) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Expands each three-item schedule row into one map entry per 'y' day, keyed by the day label
	 * at the same index. Times are parsed as HHmm, so only the hour and minute of the resulting
	 * Dates matter.
	 */
	public void processSchedule(ArrayList<ArrayList<String>> DEFAULT_HOURS, String[] BUSINESS_HOURS_DAYS) {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		
		// Both a null and an empty schedule fall back to a new list holding the same row objects
		// as DEFAULT_HOURS.
		if (this.schedule == null) {
			this.schedule = new ArrayList<ArrayList<String>>(DEFAULT_HOURS);
		}
		
		if (this.schedule.isEmpty()) {
			this.schedule = new ArrayList<ArrayList<String>>(DEFAULT_HOURS);
		}
		
		if (this.schedule != null && this.schedule.size() > 0) {
			for(ArrayList<String> sch : this.schedule) {
				if (sch != null && sch.size() == 3) {
					String days = sch.get(0);
					String stt = sch.get(1);
					String ett = sch.get(2);
					
					// One object is shared by every day flagged in this row, so its id and key end
					// up as those of the last 'y' day.
					BusHourObject bo = new BusHourObject();
						
						// days is a y/n flag per entry of BUSINESS_HOURS_DAYS
						char[] darray = days.toCharArray();
						// A flag string longer than the label array skips the whole row. A shorter
						// one covers only the leading days.
						if (darray.length <= BUSINESS_HOURS_DAYS.length) {
							for (int i = 0; i < darray.length; i++) {
								
								if (darray[i] == 'y') {
									bo.id = BUSINESS_HOURS_DAYS[i];
									bo.key = i;
									// If parsing fails, the error is logged and the object is
									// still stored with null times, or with only stime set if only
									// the end time fails.
									try {
										bo.stime = sdf.parse(stt);
										bo.etime = sdf.parse(ett);
									} catch (ParseException e) {
										if (MyLog.ERROR)
											MyLog.e(tag, "Exception parsing time: " + e.toString());
									}
									// The map is not cleared first, so a day flagged in a later
									// row replaces the entry from an earlier one.
									bhours.BHourHash.put(BUSINESS_HOURS_DAYS[i], bo);
								}
							}
						}
				}
			}
		}
	}
	
	/**
	 * Rebuilds schedule as one row per mapped day, in HashMap iteration order rather than day
	 * order. With force set, the map is left alone and schedule becomes a copy of CLOSED_ALL_WEEK.
	 * With an empty map and no force, schedule is kept.
	 */
	public void deprocessSchedule(boolean force, ArrayList<ArrayList<String>> CLOSED_ALL_WEEK, String[] BUSINESS_HOURS_DAYS) {
		if (MyLog.DEBUG)
			MyLog.d(tag, "Deprocessed forced state: " + force);
		
		if (bhours != null && bhours.BHourHash != null) {
		if (!bhours.BHourHash.isEmpty() && !force) {
			ArrayList<ArrayList<String>> sch = new ArrayList<ArrayList<String>>();
			Iterator<Map.Entry<String, BusHourObject>> it = bhours.BHourHash.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry<String, BusHourObject> pair = it.next();
		       
		        ArrayList<String> sentry = new ArrayList<String>();
		        String dayentry = "";
		        // Only the index whose label equals the map key gets 'y'. For a key at index 2 of
		        // seven labels, this gives "nnynnnn".
		        for (int i = 0; i < BUSINESS_HOURS_DAYS.length; i++) {
					dayentry += ((pair.getKey().equals(BUSINESS_HOURS_DAYS[i])) ? "y" : "n");
				}
		        sentry.add(dayentry);
		        // Hours and minutes are zero-padded to two digits each, so 9:05 becomes "0905".
		        sentry.add(String.format("%02d", bhours.BHourHash.get(pair.getKey()).stime.getHours()) + String.format("%02d", bhours.BHourHash.get(pair.getKey()).stime.getMinutes()));
		        sentry.add(String.format("%02d", bhours.BHourHash.get(pair.getKey()).etime.getHours()) + String.format("%02d", bhours.BHourHash.get(pair.getKey()).etime.getMinutes()));
		        // Removing each entry as it is written leaves the map empty, so a second call
		        // without processSchedule in between keeps schedule unchanged.
		        it.remove();
		        sch.add(sentry);
		    }
		    schedule = sch;
		}
		}
		
		if (force)
			schedule = new ArrayList<ArrayList<String>>(CLOSED_ALL_WEEK);
	}
	
	private void sortExtensions () {
		Collections.sort(this.ext, new CustomExtCompare());
	}
	
	public class CustomExtCompare implements Comparator<Extensions>
	{
	    @Override
	    public int compare( final Extensions lhs, final Extensions rhs )
	    {
	        int l = lhs.getExt();
	        int r = rhs.getExt();
	        // Orders entries by ascending extension number, so 2 sorts before 5.
	        return l - r;
	    }
	}
	
	/**
	 * Rebuilds the raw rows from ext in its current order, serializing each action to a JSON
	 * string under "action", which is the shape processExt expects.
	 */
	public void deprocessExt () {
		int i;
		if (this.ext != null) {
			extensions = new ArrayList<ArrayList<Object>> ();
			for (i = 0; i < ext.size(); i++) {
				ArrayList<Object> o = new ArrayList<Object> ();
				o.add(ext.get(i).ext);
				o.add(ext.get(i).bool);
				o.add(ext.get(i).name);
				Map<String, String> amap = new HashMap<String,String>();
				Gson g = new Gson();
				amap.put("action", g.toJson(ext.get(i).action, Action.class));
				o.add(amap);
				extensions.add(o);
			}
		}
		compileSettingsJson();
	}
	
	/**
	 * Serializes the whole object with Gson, skipping whatever ExcludeSettings filters out.
	 */
	public String compileSettingsJson() {
		StringBuffer res = new StringBuffer();
		res.append("?");
		Gson gson = new GsonBuilder()
			.setExclusionStrategies(new ExcludeSettings())
			.create();
		String my = gson.toJson(this);
		return my;
	}

	/**
	 * Joins items with commas. A null list gives "", and a null item is appended as "null".
	 */
	private String flattenArray (ArrayList<String> a) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		
		boolean isFirst = true;
		
		if (a != null) {
			for(String s : a) {
				if (!isFirst) {
					sb.append(",");
				}
				isFirst = false;
				sb.append(s);
				i++;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Row boundaries are lost: [["ynn","0900","1700"],["nny","1000","1200"]] becomes
	 * "ynn,0900,1700,nny,1000,1200".
	 */
	private String flattenDoubleArray (ArrayList<ArrayList<String>> a) {	
		StringBuffer sb = new StringBuffer();
		int i = 0;
		
		boolean isFirst = true;
		
		if (a != null) {
			for(ArrayList<String> s : a) {
				if (!isFirst) {
					sb.append(",");
				}
				isFirst = false;
				sb.append(flattenArray(s));
				i++;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds the query without a leading "?": counters, action, emergency, schedule, then every
	 * extension's parameters in list order.
	 */
	public String compileRequest() {
		StringBuffer sb = new StringBuffer();
		sb.append("menuplays=");
		sb.append(this.menuplays);
		sb.append("&whisper=");
		sb.append(this.whisper);
		
		sb.append("&action=");
		// action must be non-null here, since it is dereferenced without a check.
		sb.append(this.action.compileRequest());
	
		sb.append("&emergency=");
		sb.append(flattenArray(emergency));
		
		sb.append("&schedule=");
		sb.append(flattenDoubleArray(schedule));
		
		if (this.ext != null) {
			for (MySettings.Extensions e : this.ext) {
				sb.append(e.compileRequest());
			}
		}
		
		sb.append("&genmenu=now"); //add a generate menu flag
		return sb.toString();
	}
	
	public class BusHourObject {
		/**
		 * -1 marks an object whose day index was never set. processSchedule stores the index of
		 * the day label here.
		 */
		public int key = -1;
		public String id = "";
		public Date stime = null;
		public Date etime = null;
		
		public BusHourObject() {
			
		}
		public BusHourObject(int key, String id, Date sd, Date ed) {
			this.key = key;
			this.id = id;
			this.stime = sd;
			this.etime = ed;
		}
	}
	
	public class BusinessHours {
		/**
		 * Keyed by day label from BUSINESS_HOURS_DAYS, and accessed directly by processSchedule
		 * and deprocessSchedule.
		 */
		private HashMap<String, BusHourObject> BHourHash = new HashMap<String, BusHourObject>();
		
		public HashMap<String, BusHourObject> getMap () {
			return this.BHourHash;
		}
		public void setMap (HashMap<String, BusHourObject> map) {
			this.BHourHash = map;
		}
	}
	
}
