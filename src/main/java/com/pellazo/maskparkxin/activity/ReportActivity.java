/*
 * Sends a report about the user whose oid comes in the intent, using the trimmed text of the
 * reason field as its content. A click on submit checks the reason first and then posts it through
 * NetUtils. A successful reply shows a toast and closes the screen on the UI thread.
 */
package com.pellazo.maskparkxin.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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
 * Reports the user of the "oid" extra with the reason typed in.
 */
public class ReportActivity extends BaseActivity {
    private EditText etReason;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView() {
        setTitle("举报");
        etReason = findViewById(R.id.etReason);
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a reason of only spaces counts as empty and is refused
                // with a toast, and no request is made.
                String content = etReason.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    toast("请输入举报原因");
                    return;
                }
                report(content);
            }
        });
    }

    private void report(String content) {
        // With no account the click does nothing at all, without any message to the user.
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", "center");
        map.put("m", "report");
        map.put("uid", AccountManager.getInstance().getAccount().getUid());
        map.put("oid", getIntent().getStringExtra("oid"));
        map.put("content", content);
        map.put("time", String.valueOf(time));
        NetUtils.getInstance().postDataAsynToNet(map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {
                // Only rs equal to NET_SUCCESS closes the screen. Any other rs leaves the form
                // open with no message, so the user may submit again.
                if (new JSONObject(response).getInt("rs") == NetUtils.NET_SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // finish() runs after the toast inside runOnUiThread, so the screen
                            // closes on the main thread only once the server has accepted the
                            // report.
                            toast("举报成功");
                            finish();
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A failed call is only logged, and the form stays open.
                Log.d("failed", e.toString());
            }
        });
    }
}
