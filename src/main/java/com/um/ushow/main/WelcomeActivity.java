/*
 * Splash screen for the show section. onCreate starts a text ticker and calls reload, which
 * records whether the network is available and schedules a timeout task after SHOW_MILLIS.
 * checkLoginState then either opens UShow or, when there is no network, shows a retry/cancel
 * prompt. A back press asks for confirmation before every activity is finished. onDestroy drops
 * every pending handler task and the open dialog.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.EventLogger;

/**
 * 秀场的启动页：打字显示欢迎语，到时间后进入 UShow（把启动参数原样带过去），
 * 无网络时提示重试。
 */
public class WelcomeActivity extends Activity {

    /**
     * Delay in milliseconds before the timeout task posted by reload runs.
     */
    private static final int SHOW_MILLIS = 2000;

    boolean dataReady = false;
    int errorCode = 0;
    boolean timeArrived = false;
    int typedCount = 0;
    TextView typingView;
    String fullText;
    Handler handler = new Handler();
    Runnable tickerTask = new LoadingTextTicker(this);
    private PromptDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_ushow);
        typingView = (TextView) findViewById(R.id.tx_tips);
        fullText = getString(R.string.welcome_typing_ushow);
        handler.post(tickerTask);
        reload();
    }

    void reload() {
        EventLogger.logEvent("welcome", "reload");
        timeArrived = false;
        UShowApp.getInstance().getSettings();
        dataReady = true;
        // 6 marks the network as available at this moment and 7 marks it as unavailable. Only 6
        // leads straight to the main screen.
        errorCode = AppUtils.isNetworkAvailable(this) ? 6 : 7;
        handler.postDelayed(new WelcomeTimeoutTask(this), SHOW_MILLIS);
    }

    void checkLoginState() {
        // Does nothing while timeArrived is still false, which reload resets it to, or once the
        // activity is finishing.
        if (isFinishing() || !timeArrived) {
            return;
        }
        if (errorCode == 6) {
            enterMain();
        } else {
            dialog = new PromptDialog(this, getString(R.string.net_isjump), true);
            dialog.setButtonTexts(getString(R.string.retry), getString(R.string.cancel));
            dialog.setLeftListener(new WelcomeRetryListener(this));
            dialog.setRightListener(new WelcomeCancelListener(this));
            dialog.show();
        }
    }

    void enterMain() {
        Intent intent = new Intent(this, UShow.class);
        // The launch extras are copied as they are, so whatever started this screen reaches UShow.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    void onBackConfirmed() {
        // Quits the whole app: all activities are finished with the false flag, then this screen.
        UShowApp.getInstance().finishAllActivities(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        dialog = new PromptDialog(this, getString(R.string.again_one_click), true);
        dialog.setButtonTexts(getString(R.string.ok), getString(R.string.cancel));
        dialog.setLeftListener(new WelcomeActivityBackListener(this));
        dialog.setRightListener(new WelcomeBackListener(this));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every posted runnable, so neither the ticker nor the timeout task
        // runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // dialog holds only the last prompt created, whether the retry prompt or the back prompt.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
