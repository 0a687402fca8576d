/*
 * Fetches the profile of the user whose oid comes in the intent, sending the current user's uid
 * and the lat and loc extras so the server can work out the distance. On a successful reply it
 * puts the nickname into the title and the nickname, city name and distance into three TextViews
 * on the UI thread. Any other reply, or a failed call, changes nothing on screen.
 */
package com.pellazo.maskparkxin.activity;

import android.util.Log;
import android.widget.TextView;

import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.base.BaseActivity;
import com.pellazo.maskparkxin.common.AccountManager;
import com.pellazo.maskparkxin.retrofit.NetUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user of the "oid" extra: nickname, city and the distance from "lat"/"loc".
 */
public class PeopleDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_details;
    }

    @Override
    protected void initView() {
        // Without an account no request is sent and the views keep their layout text.
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "users");
        map.put("m", "info");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("oid", getIntent().getStringExtra("oid"));
        // String.valueOf turns a missing extra into the text "null" instead of a null value, so
        // lat and loc are always present in the map.
        map.put("lat", String.valueOf(getIntent().getStringExtra("lat")));
        map.put("loc", String.valueOf(getIntent().getStringExtra("loc")));
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {
                JSONObject json = new JSONObject(response);
                // A reply with no numeric rs throws JSONException out of success. A successful one
                // must also carry a data object, or getJSONObject throws.
                if (json.getInt("rs") == NetUtils.NET_SUCCESS) {
                    final JSONObject data = json.getJSONObject("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // optString gives an empty string for a missing key, so an absent
                            // field blanks its view instead of throwing.
                            setTitle(data.optString("nickname"));
                            ((TextView) findViewById(R.id.tvNickname)).setText(data.optString("nickname"));
                            ((TextView) findViewById(R.id.tvCity)).setText(data.optString("cityname"));
                            ((TextView) findViewById(R.id.tvDistance)).setText(data.optString("distance"));
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                Log.d("failed", e.toString());
            }
        });
    }
}
