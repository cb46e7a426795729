/*
 * Builds a list of MyNumberPool entries from a response whose "success" value holds a JSON array
 * of objects, each mapped by Gson. Any parse failure is logged and stops the loop, keeping the
 * entries already added. The list starts empty, so getNumbers never returns null.
 */
package com.norrolor.api.csf;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolor.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSFFreeNumbers {

    private static final String TAG = "CSFFreeNumbers";
    private ArrayList<MyNumberPool> numPool = new ArrayList<MyNumberPool>();

    public ArrayList<MyNumberPool> getNumbers() {
        return numPool;
    }

    public CSFFreeNumbers(Context ctx, JSONObject joResp) {
        try {
            String sJsonResp = joResp.toString();
            if (MyLog.INFO) {
                MyLog.i(CSFFreeNumbers.TAG, "json greetings = " + sJsonResp);
            }

            Gson gson = new GsonBuilder().create();
            // The value is read as text and re-parsed into a JSONArray below, and a missing key
            // throws and leaves the list empty.
            String jsonResp = joResp.getString("success");

            if (MyLog.DEBUG) {
                MyLog.d(TAG, "getting success from pref: " + jsonResp);
            }

            if (gson != null) {
                JSONArray jsonArray = new JSONArray(jsonResp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    MyNumberPool np = gson.fromJson(jo.toString(), MyNumberPool.class);
                    if (np != null) {
                        numPool.add(np);
                    }
                }
            }

        } catch (Exception je) {
            if (MyLog.DEBUG)
                MyLog.d(TAG, "VRSettings:failed to parse:" + je);
        }
    }
}
