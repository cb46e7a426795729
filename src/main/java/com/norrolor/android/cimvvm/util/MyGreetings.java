/*
 * Builds a list of greetings from a fixed system entry plus rows of id, version and state, keeps
 * only ids that match a configured list, gives each a type and URL, and then makes sure each
 * greeting's media file is on the device. The constructor fills the list with processData and then
 * downloads with bufferGreetings. Download callbacks track the number of running downloads in
 * downloadQ and clear isAvailable while any are running. Callers poll isAvailable, getQ and
 * getProgress. The expected versions and the outstanding-update flag are plain holders that
 * outside code sets.
 */
package com.norrolor.android.cimvvm.util;

import android.content.Context;

import com.norrolor.android.cimvvm.ui.component.MediaGetter;
import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

import java.util.ArrayList;

public class MyGreetings implements MediaGetter.MediaDownloadProgress {

	private static final String tag = "MyGreetings";

	private ArrayList<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>();	
	private ArrayList<Greeting> greetings = new ArrayList<Greeting>();
	private Context ctx;
	
	private boolean isAvailable = false;
	private int downloadQ = 0;
	private int downloadProgress = 100;
	
	private int expectedGreetVersion = -1;
	private int expectedMainVersion = -1;
	private boolean outstandingUpdate = false;
	
	public static final int AAMAINEXT = -2;
	
	
	public MyGreetings(Context cntx,ArrayList<ArrayList<Object>> data){
		this.downloadQ = 0; //initialize download queue
		this.ctx = cntx;
		this.data = data;
		this.isAvailable = true;
		// The order matters, because bufferGreetings walks the greetings list that processData
		// fills.
		processData();
		bufferGreetings();
	}
	
	public void processData(){
		if(MyLog.DEBUG)MyLog.d(" swapn proc data: "+isAvailable);
		
		// first, attempt to process system greeting. version = 1;
		try{
			// The system greeting is tried first with version 1, whatever data holds, and is added
			// only if "system" matches a configured entry.
			Greeting g = new Greeting();
			g.greetingId = "system";
			g.version = 1;
			g.state = false;
			if(isUsefulGreeting(g.greetingId)){
				processExternalData(g);
				greetings.add(g);
			}
		}
		catch(Exception e){
			if(MyLog.ERROR)MyLog.e(tag,"Error parsing greeting: "+e.toString());
		}
		
		if(data==null || data.size()<=0){
			return;
		}
		for(ArrayList<Object> ao:data){
			// Rows with fewer than three entries are skipped, and a row that throws while parsing
			// is logged and dropped without stopping the loop.
			if (ao == null || ao.size() < 3)
				continue;
			try{
				Greeting g = new Greeting();
				g.greetingId = (String)ao.get(0);
				// The version is parsed through Double, so 3.0 or "3.0" becomes 3 and "3.7" is
				// truncated to 3.
				g.version = Double.valueOf("" + ao.get(1)).intValue();
				g.state = Boolean.parseBoolean(""+ao.get(2));
				if(isUsefulGreeting(g.greetingId)){
					processExternalData(g);
					greetings.add(g);
				}
			}
			catch(Exception e){
				if(MyLog.ERROR)MyLog.e(tag,"Error parsing greeting: "+e.toString());
			}
		}
	}
	
	private boolean isUsefulGreeting(String id){
		boolean res = false;

		for(String ug: CvConstants.UsefulGreetings){
			// This is a substring match, so an id "busy_2" matches an entry "busy". A null id
			// throws here, and the caller's try block catches it.
			if(id.contains(ug)){
				res = true;
				break;
			}
		}
		return res;
	}
		
	public Greeting getGreetingForID(String id){
		if(greetings==null || greetings.isEmpty()) return null;
		for(Greeting g: greetings){
			// The first exact match is returned, or null if none matches.
			if(g.greetingId.equals(id)) return g;
		}
		return null;
	}
	
	public Greeting getBlankGreetingObj(){
		return new Greeting();
	}
	
	public Greeting copyGreeting(Greeting gt){
		return new Greeting(gt);
	}
	
	public class Greeting {
		public String greetingId = "";
		public String greetingFileName = "";
		public int version = -1;
		public boolean state = false;
		public String url = "";
		public String type = "";
		
		public Greeting(){}
		
		public Greeting(Greeting gcopy){
			if(gcopy!=null){
				this.greetingId = gcopy.greetingId;
				this.greetingFileName = gcopy.greetingFileName;
				this.version = gcopy.version;
				this.state = gcopy.state;
				this.url = gcopy.url;
				this.type = gcopy.type;
			}
		}
	}
	
	private void processExternalData(Greeting g){
		if(MyLog.DEBUG)MyLog.d(" swapn proc exter data: "+isAvailable+" greetid: "+g.greetingId);
		// The checks run in order and the first match wins, so "busy_name" gets "busy". An id that
		// matches none keeps type "".
		if(g.greetingId!=null && g.greetingId.contains("busy")) g.type = "busy";
		else if(g.greetingId!=null && g.greetingId.contains("name")) g.type = "name";
		else if(g.greetingId!=null && g.greetingId.contains("extended")) g.type = "extended";
		else if(g.greetingId!=null && g.greetingId.contains("personal1")) g.type = "personal1";
		else if(g.greetingId!=null && g.greetingId.contains("system")) g.type = "system";
		
		// no url yet, so pick it up from elsewhere
		if(MyUtils.isEmpty(g.url)){
			// New greetings start with url "", so processData always looks the URL up here. A null
			// result becomes "".
			g.url = VmUtils.getGreetingUrl(ctx, g.greetingId);
		}
		if(g.url == null)
			g.url = "";
	}
	
	
	private boolean bufferGreetings() {
		if(MyLog.DEBUG)MyLog.d(" swapn buffer data: "+isAvailable);
		ArrayList<String> inventory = new ArrayList<String>();
		MediaGetter mg = null;
		for(Greeting gr: greetings){
			// The file name is id*version, so "busy" at version 3 becomes "busy*3". A new version
			// therefore gets its own file.
			String compiledName = gr.greetingId+"*"+gr.version;
			gr.greetingFileName = compiledName;
			mg = new MediaGetter(ctx,gr.url,compiledName,"greetingfolder");
			mg.setDownloadProgress(this);
			inventory.add(compiledName);
			if(mg!=null && mg.isFileAvailable()){
				if(MyLog.DEBUG)MyLog.d(tag, "Skipped the file.. already there!!!: "+mg.getCompleteFilePath());
				continue;
			}
			mg.startDownload();
		}
		// Cleanup runs once, through the last getter, with the names of all greetings. It is
		// skipped when there are no greetings.
		if(mg != null)
			mg.mediaCleanup(inventory);
		return true;
	}

	@Override
	public void setDownloadFailed() {
	}

	@Override
	public void setProgress(int progress) {
		int p = downloadQ * 100;
		// With two downloads queued and progress 40, (200 - 40) / 2 gives 80.
		downloadProgress = (p - progress)/downloadQ;
	}

	@Override
	public void setDownloadStarted() {
		this.isAvailable = false;
		// Each start adds one and each completion removes one. Availability returns only when the
		// count drops below 1.
		this.downloadQ ++;
		if(MyLog.DEBUG)MyLog.d(" swapn qstt data: "+downloadQ);
	}
	@Override
	public void setDownloadComplete() {
		this.downloadQ --;
		if(MyLog.DEBUG)MyLog.d(" swapn dcomplete data: "+downloadQ);
		if(this.downloadQ<1) this.isAvailable = true;
	}

	public boolean isAvailable(){
		return isAvailable;
	}
	
	public int getQ(){
		return this.downloadQ;
	}
	
	public int getProgress(){
		// When nothing is queued, the result is 100 no matter what the last callback stored.
		return (this.downloadQ<1? 100:downloadProgress);
	}

	public int getExpectedGreetVersion() {
		return expectedGreetVersion;
	}

	public void setExpectedGreetVersion(int expectedGreetVersion) {
		this.expectedGreetVersion = expectedGreetVersion;
	}

	public int getExpectedMainVersion() {
		return expectedMainVersion;
	}

	public void setExpectedMainVersion(int expectedMainVersion) {
		this.expectedMainVersion = expectedMainVersion;
	}

	public boolean isOutstandingUpdate() {
		return this.outstandingUpdate;
	}

	public void setOutstandingUpdate(boolean outstandingUpdate) {
		this.outstandingUpdate = outstandingUpdate;
	}
}
