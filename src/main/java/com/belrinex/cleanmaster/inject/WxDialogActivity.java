/*
 * Dialog-shaped activity that asks whether to clean and reports what the user does. Showing it and
 * tapping either button each send a "__ZS_clean_wxdialog" event with an action of show,
 * positive_click or negative_click. The positive button also launches the clean plugin. Both
 * buttons close the dialog, and the lifecycle overrides only call through to the base class.
 */
package com.belrinex.cleanmaster.inject;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.AppContextHolder;
import com.qihoo360.replugin.RePlugin;
import com.weather.watermelon.R;

import java.util.HashMap;

public class WxDialogActivity extends Activity implements View.OnClickListener {

    private TextView positiveView;
    private TextView negativeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_dialog);

        // Full width, content height and centered, so the activity looks like a dialog over
        // whatever is behind it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        positiveView = findViewById(R.id.positive_tv);
        negativeView = findViewById(R.id.negative_tv);

        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "show");
        // Uses the application context, so the event report doesn't depend on this activity's
        // lifetime.
        QHStatAgent.onEvent(AppContextHolder.getAppContext(), "__ZS_clean_wxdialog", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {

        // A fresh map for each click holds just the single action entry for that button.
        HashMap<String, String> params = new HashMap<>();

        // Resource ids work as case labels here because they are compile-time constants in this
        // app module.
        switch (view.getId()){

            case R.id.positive_tv:
                params.put("action", "positive_click");
                QHStatAgent.onEvent(AppContextHolder.getAppContext(), "__ZS_clean_wxdialog", params);

                // The plugin is started before finish, while this activity is still a valid
                // context for the launch.
                launchCleanPlugin();
                finish();

                break;

            case R.id.negative_tv:
                params.put("action", "negative_click");
                QHStatAgent.onEvent(AppContextHolder.getAppContext(), "__ZS_clean_wxdialog", params);

                finish();
                break;

        }


    }


    private void launchCleanPlugin(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity"));
        // NEW_TASK lets the plugin screen start in a task of its own once this dialog finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch result is ignored, so the dialog closes even when the plugin activity does
        // not start.
        RePlugin.startActivity(this, intent,"com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.wxclean.wx.RealScanActivity");
    }
}
