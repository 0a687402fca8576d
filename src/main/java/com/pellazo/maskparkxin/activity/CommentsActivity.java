/*
 * Asks the server for the comments of the post whose id comes in the intent and lists each one as
 * a single line in a plain ListView. The request runs asynchronously through NetUtils. The list is
 * filled on the UI thread only when the reply's rs equals NET_SUCCESS; any other reply or a failed
 * call leaves it empty.
 */
package com.pellazo.maskparkxin.activity;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.base.BaseActivity;
import com.pellazo.maskparkxin.common.AccountManager;
import com.pellazo.maskparkxin.retrofit.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the comments of the post of the "id" extra, each as its author and text.
 */
public class CommentsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initView() {
        setTitle("评论");
        // With no logged-in account there is no uid to send, so no request is made and the list
        // stays empty.
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        // A LinkedHashMap keeps the parameters in the order they are put here whenever NetUtils
        // iterates them.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "article");
        map.put("m", "comments");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("id", getIntent().getStringExtra("id"));
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {
                JSONObject json = new JSONObject(response);
                // A reply without a numeric rs, or with rs set but no data array, throws
                // JSONException out of success before anything is shown.
                if (json.getInt("rs") == NetUtils.NET_SUCCESS) {
                    JSONArray data = json.getJSONArray("data");
                    final List<String> rows = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        // getString throws on an entry missing nickname or content, so a single
                        // such entry keeps the whole list from appearing. The two parts are joined
                        // with a full-width colon.
                        rows.add(data.getJSONObject(i).getString("nickname") + "：" + data.getJSONObject(i).getString("content"));
                    }
                    // The adapter is set inside runOnUiThread so the ListView is touched on the
                    // main thread, whichever thread calls success.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ListView) findViewById(R.id.lvComments)).setAdapter(new ArrayAdapter<>(CommentsActivity.this, android.R.layout.simple_list_item_1, rows));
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
