package com.belrinex.cleanmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.replugin.RePlugin;

import java.util.Map;

import watermelon_10809.CompactMap;

public class LockProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("lock_proxy_show", null);
        getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD);
        try {
            String startIntentString = getIntent().getStringExtra("intent_uri");
            if (!TextUtils.isEmpty(startIntentString)) {
                Intent intent = Intent.parseUri(startIntentString, 0);
                intent.setSelector(null);
                intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                boolean started = RePlugin.startActivity(this, intent);
                trackEvent("proxy_result_" + started, String.valueOf(intent.getComponent()));
                if (!started) {
                    startActivity(intent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finish();
    }

    public void trackEvent(String action, String label) {
        Map<String, String> map = new CompactMap<>(2);
        map.put("action", action);
        map.put("label", label);
        QHStatAgent.onEvent(this, "lock_popup", map);
    }
}
