/*
 * Downloads one media file over HTTP into a folder under the app's private files directory and
 * manages the files in that folder. The constructor fixes the folder, the media id (used as the
 * file name) and the URL. startDownload runs a background task that streams the response to
 * folder/id and reports through the optional MediaDownloadProgress callbacks on the UI thread.
 * Deletion works in two phases: markDeleted renames a file to a single "deleted" placeholder,
 * commitChanges removes that placeholder, and close (also run from finalize) renames the
 * placeholder back to the current id.
 */
package com.norrolor.android.cimvvm.ui.component;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrolor.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MediaGetter {
	private static final String log_tag = "MediaGetter";
	
	public static final int RESPONSE_SUCCESS  				              = 200;
	public static final int RESPONSE_ERROR  				              = 300;
	public static final int RESPONSE_HTTP_ERROR  			              = 400;
	public static final int RESPONSE_HTTP_AUTHENTICATION_ERROR 			  = 401;
	public static final int RESPONSE_COMM_ERROR  			              = 500;
	
	public static final int  GREETING  = -2;
	public static final int  PLAYER	   = -3;
	/**
	 * Refers to the single "deleted" placeholder, so only one deletion at a time can be pending
	 * for undo.
	 */
	private File deletedFile = null;
	
	public static interface MediaDownloadProgress{
		public void setProgress(int progress);
		public void setDownloadStarted();
		public void setDownloadFailed();
		public void setDownloadComplete();
	}
	
	/**
	 * Stays null unless setDownloadProgress is called; every callback use checks for null first.
	 */
	private MediaDownloadProgress mProgress = null;
	private Context mCtx = null;
	private String mFolderPath = "";
	private String mId = "";
	private String mUrl = "";
	private boolean mLocalFlag = false;
	private File mMediaDir = null;
	
	/*
	 * mMediaDir: used to check if particular media file exists at all.
	 * It is the parent directory which holds all the files.
	 */
	public MediaGetter(Context ctx, String url, String mid, String foldername){
		mCtx = ctx;
		mUrl = url;
		mId  = mid;
		// For example, a folder name of "media" gives "<filesDir>/media"; mkdir below creates only
		// this last level, because getFilesDir already exists.
		mFolderPath = mCtx.getFilesDir()+"/"+foldername;
		mMediaDir = new File(mFolderPath);
		if(!mMediaDir.exists()){ 
			if(MyLog.WARNING){
				Log.w(log_tag, "directory not found. creating:"+mFolderPath);
			}
			mMediaDir.mkdir();
		}
	}
	
	public void setDownloadProgress(MediaDownloadProgress progress){
		mProgress = progress;
	}
	
	public String getCompleteFilePath(){
		return new File(mFolderPath, mId).getAbsolutePath();
	}
	
	public String getFolderPath(){
		return mFolderPath;
	}
	
	/*
	 * Check if the given message id file exits in the folder
	 */
	private boolean isMessageAvailable(String fileid){
		// File.list returns null when the directory cannot be read, which is treated the same as
		// an empty folder; names must match exactly.
		String [] filelist = getMediaFileList();
		if(filelist == null || filelist.length < 1) return false;
		for(int i=0; i<filelist.length; i++){
			if(filelist[i].equals(fileid)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isFileAvailable(){
		return isMessageAvailable(mId);
	}
	
	/**
	 * If the file exists and no placeholder is pending, it is renamed to "deleted" so close can
	 * restore it or commitChanges can remove it; otherwise it is deleted at once. For example,
	 * marking "a" and then "b" renames "a", but deletes "b" permanently because the placeholder
	 * now exists.
	 */
	public boolean markDeleted(String id){
		boolean retval = false;
		if(isMessageAvailable(id) && 
				(deletedFile == null || !deletedFile.exists())){
			File f = new File(mMediaDir+"/"+id);
			if(deletedFile != null && deletedFile.exists()){
				deletedFile.delete();
			}
			deletedFile = new File(mMediaDir+"/deleted");
			// renameTo reports failure by returning false, which becomes the result.
			retval = f.renameTo(deletedFile);
		}else{
			File f = new File(mMediaDir+"/"+id);
			if(f.exists()) retval = f.delete(); 
		}
		return retval;
	}
	
	public boolean commitChanges(){
		boolean retval = false;
		// Rebuilds the placeholder from its path rather than trusting the field, so a placeholder
		// left by another instance on the same folder is also removed.
		deletedFile = new File(mMediaDir+"/deleted");
		if(deletedFile != null && deletedFile.exists()){
		       retval = deletedFile.delete();
		       // Clearing the field lets the next markDeleted create a new placeholder.
		       if(deletedFile != null) deletedFile = null;
		}
		return retval;
	}
	
	private String[] getMediaFileList(){
		 String[] result = mMediaDir.list();
		 return result;
	}
	
	public ArrayList<String> getMediaFilesMatching(String id){
		ArrayList<String> retval = new ArrayList<String>();
		String[] res = getMediaFileList();
		if(res != null && res.length > 0){
			for(int i=0; i<res.length; i++){
				// Substring match: id "12" selects "12", "112" and "12_b", while any name
				// containing "deleted" is left out.
				if(res[i].contains(id) && !res[i].contains("deleted")) retval.add(res[i]);
			}
		}
		return retval;
	}
	
	public File getMediaFromUrl(){
		// Returns null while the file is not yet downloaded; it does not start a download.
		return isMessageAvailable(mId) ? new File(mMediaDir, mId) : null;		
	}
	
	public void startDownload(){
		// Index 0 is the URL and index 1 the destination path. A new task is created on each call
		// because an AsyncTask instance can run only once.
		String[] params = {mUrl, mMediaDir+"/"+mId};
		MediaDownload download = new MediaDownload();
		download.execute(params);
	}
	
	public void close(){
		// Without a media id only the temporary file is removed
		if(mId.equals("")){
		       File temp = new File(mFolderPath, "temp");
		       temp.delete();
		}else{
			// Restores the pending placeholder under the current id, whichever id was marked,
			// undoing a markDeleted that was never committed.
			deletedFile = new File(mMediaDir+"/deleted");
			if(deletedFile != null && deletedFile.exists()){
				deletedFile.renameTo(new File(mMediaDir+"/"+mId));
			}
		}
	}
	
	public void deleteCurrent(){
		deleteFile(mId);
	}
	
	private void deleteFile(String filename){
		try{
			File f = new File(mFolderPath, filename);
			f.delete();
		}
		catch(Exception e){
			if(MyLog.ERROR){
				Log.e(log_tag, "exception while delete file: "+e.toString());
			}
		}		
	}
	
	public void mediaCleanup(ArrayList<String> mIdArray){
		// A null or empty list returns early, so it never empties the whole folder.
		if(mIdArray == null || mIdArray.size() <= 0)return;
		String[] filelist = getMediaFileList();
		if(filelist.length > 0){
			for(int i=0; i<filelist.length; i++){
				// delete files whose id is not in the given list
				if(!mIdArray.contains(filelist[i])){
					deleteFile(filelist[i]);
				}
			}
		}
	}
	
	@Override
	public void finalize(){
		close();
	}
	
	public boolean getLocalFlag() {
		return mLocalFlag;
	}	
	
	public void copyFile(File sourceFile, File destFile) throws IOException {
		if(!destFile.exists()) {
		    destFile.createNewFile();
		}

		FileChannel source = null;
		FileChannel destination = null;

		try {
		    source = new FileInputStream(sourceFile).getChannel();
		    destination = new FileOutputStream(destFile).getChannel();
		    // Copies the whole source, from position 0 to its size, into the destination; both
		    // channels are closed in finally, even when the copy throws.
		    destination.transferFrom(source, 0, source.size());
		}
		finally {
		    if(source != null) {
		        source.close();
		    }
		    if(destination != null) {
		        destination.close();
		    }
		    
		}
	}
	
	private class MediaDownload extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			try{
				String path = params[1];   
				HttpGet oHttpGet = new HttpGet(params[0]);
				HttpParams httpParameters = new BasicHttpParams();
				
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 5000;
				// Gives up after 5 s without a connection, or after 15 s with no data on the
				// socket.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpclient.execute(oHttpGet);  
				InputStream inpStr = response.getEntity().getContent();
				FileOutputStream file = new FileOutputStream(new File(path));
				byte buffer[] =  new byte[1024];
				long total = 0, dwdlen;
				int count;
				// For a 10240-byte body read in 1024-byte chunks, progress goes 10, 20 … 100. An
				// unknown length (-1) makes the final comparison fail.
				dwdlen = response.getEntity().getContentLength();
				// read returns -1 at the end of the stream, which ends the loop.
				while((count = inpStr.read(buffer)) > 0){
					total = total + count;
					//update
					publishProgress((int)(total*100/dwdlen));
					// writing to file
					file.write(buffer,0,count);
				}
				file.close();
				inpStr.close();
				// Success is reported only when the byte count equals the declared Content-Length.
				return (total == dwdlen) ? "success" : "failed";
			}
			catch(Exception e){
				if(MyLog.ERROR){
				       Log.e(log_tag, "Exception while downloadtask"+e.toString());
				}
				// Any exception, including a timeout, is reported as "failed".
				return "failed";
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mProgress != null) mProgress.setDownloadStarted();
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Values above 100 are not passed on to the callback.
            if(progress[0] > 100){ return; }
            if(mProgress != null) mProgress.setProgress(progress[0]);
        }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				// Maps the result string to the matching callback.
				if(result.equals("success")){
					if(mProgress != null) mProgress.setDownloadComplete();
				}
				else{
					if(mProgress != null) mProgress.setDownloadFailed();
				}
			}
		}
	}
}
