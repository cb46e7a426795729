/*
 * Wraps org.json reads and writes so that a missing name, a wrong type or a null object gives a
 * fixed fallback (null, 0, the caller's default, or MyUtils.STR of an empty string) instead of an
 * exception. Failures are sent to MyLog only when its DEBUG or WARNING flag is set. The Opt forms
 * and the bOptional flag decide whether a failed read is worth a warning, and warnings go through
 * MyLog.w, which also passes them to createLogEntry. A second part turns an object's public fields
 * into a URI query string and joins lists into comma-separated values.
 */
package com.norrolor.utils;

import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{
    private static final String TAG = "JsonUtils";
    public static final String EXCLUSIONTOKEN = "&*^%&";//a String field holding this value is sent in the uri with an empty value
    
    /**
     * Any exception during parsing gives null, never a partial object, so callers must check for
     * null before using the result.
     */
    public static JSONObject getJSONObject(String sJSON)
    {
        JSONObject joRetVal = null;
        try
        {
            joRetVal = new JSONObject(sJSON);
        }
        catch(Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getJSONObject:failed to convert string into JSON Object ex:"+ex);
            joRetVal = null;
        }
        return joRetVal;
    }
    
    /**
     * Same as getString with bOptional true, so a missing name returns the fallback without a log
     * line.
     */
    public static String getOptString(JSONObject joObj,String sName)
    {
        final boolean bOptional = true;
        return(getString(joObj, sName, bOptional));
    }

    /**
     * A failed read leaves sRetVal at "". This covers an absent name, and also a null joObj, whose
     * NullPointerException is caught here. Only when bOptional is false and MyLog.WARNING is on is
     * the failure logged through MyLog.w, which also stores an app log entry. The value always
     * passes through MyUtils.STR before it is returned.
     */
    public static String getString(JSONObject joObj, String sName, boolean bOptional)
    {
        String sRetVal = "";
        try
        {
            sRetVal = joObj.getString(sName);
        }
        catch (Exception ex)
        {
            if(bOptional == false && MyLog.WARNING) MyLog.w(TAG, "getString:error finding string for name="+sName+" ex:"+ex);
        }
        return MyUtils.STR(sRetVal);
    }

    /**
     * Like the three-argument form, but every failure is logged at debug level, so nothing is
     * stored as an app log entry.
     */
    public static String getString(JSONObject joObj, String sName)
    {
        String sRetVal = "";
        try
        {
            sRetVal = joObj.getString(sName);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getString:error finding string for name="+sName+" ex:"+ex);
        }
        return MyUtils.STR(sRetVal);
    }
    /**
     * Any failure from put, including a null joObj, is swallowed after a debug line, so the caller
     * cannot tell whether the value was stored.
     */
    public static void putString(JSONObject joObj, String sName,String value)
    {
        try
        {
            joObj.put(sName,value);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "putString:error putting name=["+sName+"]=["+value+"] ex:"+ex);
        }
    }

    /**
     * Any failure returns 0, so a missing name and a stored 0 look the same to the caller.
     */
    public static int getInt(JSONObject joObj, String sName)
    {
        int nRetVal = 0;
        try
        {
            nRetVal = joObj.getInt(sName);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getInt:error finding string for name="+sName+" ex:"+ex);
        }
        return nRetVal;
    }

    /**
     * An index outside 0..length-1 or a non-numeric element gives 0; e.g. index 3 of [5,6] returns
     * 0.
     */
    public static int getInt(JSONArray joArray, int nResultIndex)
    {
        int nRetVal = 0;
        try
        {
            nRetVal = joArray.getInt(nResultIndex);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getInt:error finding int at jsonarray index="+nResultIndex+" ex:"+ex);
        }
        return nRetVal;
    }

    public static int getOptInt(JSONObject joObj, String sInt)
    {
        final boolean bOptional = true;
        return(getInt(joObj, sInt, bOptional));
    }

    /**
     * Only when bOptional is false and MyLog.WARNING is set does a failure warn via MyLog.w, and
     * so store an app log entry; the result is 0 on any failure.
     */
    public static int getInt(JSONObject joObj, String sName,boolean bOptional)
    {
        int nRetVal = 0;
        try
        {
            nRetVal = joObj.getInt(sName);
        }
        catch (Exception ex)
        {
            if(bOptional == false && MyLog.WARNING) MyLog.w(TAG, "getInt:error finding string for name="+sName+" ex:"+ex);
        }
        return nRetVal;
    }

    /**
     * Returns null when the name is missing or its value is not an array, so callers must check
     * before using it.
     */
    public static JSONArray getJSONArray(JSONObject joObj, String sArrayName)
    {
        JSONArray jaRetVal = null;
        try
        {
            jaRetVal = joObj.getJSONArray(sArrayName);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getString:error finding JSON array for name="+sArrayName+" ex:"+ex);
            jaRetVal = null;
        }
        return jaRetVal;
    }
    
    /**
     * Returns null for an index out of range or an element that is not an object.
     */
    public static JSONObject getJSONObject(JSONArray jaArray, int iIndex)
    {
        JSONObject joRetVal = null;
        try
        {
            joRetVal = jaArray.getJSONObject(iIndex);
        }
        catch(Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getJSONObject:failed to retrieve jo from array ex:"+ex);
            joRetVal = null;
        }
        return joRetVal;
    }
    
    public static void putJSONArray(JSONObject joObj, String sName,JSONArray jaValue)
    {
        try
        {
            joObj.put(sName,jaValue);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "putString:error putting name=["+sName+"]=["+jaValue+"] ex:"+ex);
        }
    }
    
    /**
     * optLong already returns 0 for an absent or unconvertible value instead of throwing, so the
     * catch is reached only by errors such as a null joObj.
     */
    public static long getOptLong(JSONObject joObj, String sName)
    {
    	long lRetVal = 0;
        try
        {
            lRetVal = joObj.optLong(sName);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getLong:error finding string for name" + sName + " ex:"+ex);
        }
        return lRetVal;
    }

    /**
     * Unlike getOptLong, this uses getLong, which throws for an absent name; the exception is
     * caught, giving 0 plus a debug line.
     */
    public static long getLong(JSONObject joObj, String sName)
    {
    	long lRetVal = 0;
        try
        {
            lRetVal = joObj.getLong(sName);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "getLong:error finding string for name" + sName + " ex:"+ex);
        }
        return lRetVal;
    }
    public static void putLong(JSONObject joObj, String sName,long lValue)
    {
        try
        {
            joObj.put(sName,lValue);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "putLong:error putting name=["+sName+"]=["+lValue+"] ex:"+ex);
        }
    }
    public static void putInt(JSONObject joObj, String sName,int nValue)
    {
        try
        {
            joObj.put(sName,nValue);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "putInt:error putting name=["+sName+"]=["+nValue+"] ex:"+ex);
        }
    }

    /**
     * Any failure returns bDefault without logging, whether the name is missing, the value is not
     * a boolean or joObj is null.
     */
    public static boolean getBoolean(JSONObject joObj, String sName,boolean bDefault)
    {
    	boolean bRetVal = bDefault;
        try
        {
            bRetVal = joObj.getBoolean(sName);
        }
        catch (Exception ex)
        {
        	//do nothing -> i.e. use default 
        }
        return bRetVal;
    }
    public static void putBoolean(JSONObject joObj, String sName,boolean bValue)
    {
        try
        {
            joObj.put(sName,bValue);
        }
        catch (Exception ex)
        {
            if(MyLog.DEBUG) MyLog.d(TAG, "putBoolean:error putting name=["+sName+"]=["+bValue+"] ex:"+ex);
        }
    }
    
    
    //joins the list items with commas
    public static String getArrayUri(ArrayList alData)
    {
        // A null or empty list returns "". Each element is written with
        // StringBuffer.append(Object), so a null element becomes "null", and nothing is
        // URI-encoded; e.g. [1, "a", 3] gives "1,a,3".
        StringBuffer sbRetVal = new StringBuffer();
        if(alData != null && alData.isEmpty() == false)
        {
            int nSz = alData.size();
            int nLastNdx = nSz-1;
            
            for(int nNdx = 0; nNdx < nSz; ++nNdx)
            {
            	sbRetVal.append(alData.get(nNdx));
                if(nNdx < nLastNdx)
                {
                	sbRetVal.append(",");  
                }
            }
        }
        return sbRetVal.toString();
    }
    
    //builds a query string from the public int, boolean, long, String and ArrayList fields of the object
    public static String getUri(Object o)
    {
        // o must not be null, since o.getClass() would throw a NullPointerException that the catch
        // blocks below do not handle. getFields lists public fields only, inherited and static
        // ones included, in no guaranteed order, so the order of the pairs is not fixed.
        StringBuffer sbRetVal = new StringBuffer();
        Field[] dataMembers = o.getClass().getFields();
        if(dataMembers != null && dataMembers.length != 0)
        {
            // Once the class has any public field, the result starts with "?", even if every field
            // is then skipped, giving just "?".
            sbRetVal.append("?");
            for(int nNdx = 0; nNdx < dataMembers.length; ++nNdx)
            {
                Field f = dataMembers[nNdx];
                try
                {
                    if(f.getType() == int.class)
                    {
                        int nValue = f.getInt(o);
                        if(nValue != -1)
                        {
                        	// The "&" goes before every pair except one from the field at index 0
                        	// of the array, so it depends on the field's position, not on how many
                        	// pairs were already written. An int of -1 counts as unset and is
                        	// omitted. E.g. public fields a=5 and s="x y", listed in that order,
                        	// give "?a=5&s=x%20y".
                        	if(nNdx > 0) sbRetVal.append("&");
                        	sbRetVal.append(f.getName());
                        	sbRetVal.append("=");
                        	sbRetVal.append(nValue);
                        }
                    }
                    else if(f.getType() == boolean.class)
                    {
                        // A boolean has no unset value, so every boolean field is written as true
                        // or false.
                        boolean bValue = f.getBoolean(o);
                        if(nNdx > 0) sbRetVal.append("&");
                        sbRetVal.append(f.getName());
                        sbRetVal.append("=");
                        sbRetVal.append((bValue == true)? "true" : "false");
                    }
                    else if(f.getType() == long.class)
                    {
                        long lValue = f.getLong(o);
                        if(lValue != -1)
                        {
                            if(nNdx > 0) sbRetVal.append("&");
                            sbRetVal.append(f.getName());
                            sbRetVal.append("=");
                            sbRetVal.append(lValue);
                        }
                    }
                    else if(f.getType() == String.class)
                    {
                        String sValue = (String)f.get(o);
                        // The token is matched ignoring case; a null or empty String field is left
                        // out altogether.
                        if(MyUtils.isEmpty(sValue) == false && sValue.equalsIgnoreCase(EXCLUSIONTOKEN))
                        {
                            //only force the entry of the property name -> to override existing value at the server
                            if(nNdx > 0) sbRetVal.append("&");
                            sbRetVal.append(f.getName());
                            sbRetVal.append("=");
                            sbRetVal.append("");                        	
                        }
                        else if(MyUtils.isEmpty(sValue) == false)
                        {
                            if(nNdx > 0) sbRetVal.append("&");
                            sbRetVal.append(f.getName());
                            sbRetVal.append("=");
                            // Encoding keeps an & or = inside a value from splitting the query.
                            sbRetVal.append(Uri.encode(sValue));
                        }
                    }
                    else if(f.getType() == ArrayList.class)
                    {
                        // Only fields declared exactly as ArrayList match, so a field typed List
                        // is skipped. String elements are encoded one by one, while the commas
                        // between them stay literal, and other elements use their toString form;
                        // e.g. ["a b", 7] gives "name=a%20b,7".
                        ArrayList al = (ArrayList)f.get(o);
                        if(al != null && al.isEmpty() == false)
                        {
                            if(nNdx > 0) sbRetVal.append("&");
                            sbRetVal.append(f.getName());
                            sbRetVal.append("=");
                            int nSz = al.size();
                            int nInnerNdx  = 0;
                            for(Object oTemp : al)
                            {
                                if(oTemp instanceof String)
                                {
                                    oTemp = Uri.encode((String)oTemp);
                                }
                                sbRetVal.append(oTemp);
                                if(nInnerNdx+1 < nSz) sbRetVal.append(",");
                                ++nInnerNdx;
                            }
                        }
                    }
                }
                catch (IllegalArgumentException e)
                {
                    // The error is logged under the object's class name and the loop moves on, so
                    // one failing field does not drop the rest.
                    if(MyLog.ERROR) MyLog.e(o.getClass().getName(), ":Failed illegalrag:" + e.toString());
                }
                catch (IllegalAccessException e)
                {
                    if(MyLog.ERROR) MyLog.e(o.getClass().getName(), ":Failed illegalacc:" + e.toString());
                }
            }//for enumeration of all data members
        }
        else
        {
            sbRetVal.append("");
        }
        return sbRetVal.toString();
    }    

    /**
     * Does nothing unless MyLog.DEBUG is set; otherwise each name and value pair is logged on its
     * own debug line.
     */
    public static void debugPrintJSONObjects(JSONObject joObj)
    {
        if(MyLog.DEBUG)
        {
            //print all of the properties inside the object
            if(joObj == null)
            {
                if(MyLog.DEBUG) MyLog.d(TAG, "printJSONObj:null!");
            }
            else
            {
                try
                {
                    JSONArray jaNames = joObj.names();
                    // names() returns null for an empty object. toJSONArray(null) then gives null,
                    // so the loop checks jaValues before reading its length.
                    JSONArray jaValues = joObj.toJSONArray(jaNames);
                    for(int i = 0; jaValues != null && i < jaValues.length(); ++i)
                    {
                        // toJSONArray returns the values in the order of jaNames, so index i pairs
                        // each name with its own value.
                        MyLog.d(TAG,"printJSONObj:name["+i+"]=["+jaNames.getString(i)+"] value=["+jaValues.getString(i)+"]");
                    }
                }
                catch(JSONException je)
                {
                    if(MyLog.DEBUG) MyLog.d(TAG,"printJSONObj failed ex:"+je.toString());
                }
            }
        }
    }        
}
