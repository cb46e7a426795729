/*
 * A plain data holder that Gson fills from an upload response, matching JSON keys to these field
 * names.
 */
package com.norrolor.api.vr;

import android.net.Uri;

public class VRUploadFile {

	  public Uri uri;
      public String handle="";
      public String name="";
      public int size = -1;
      public String type="";
      public String partname="";
}
