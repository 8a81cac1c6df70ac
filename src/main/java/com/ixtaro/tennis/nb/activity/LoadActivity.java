/*
 * Shows a splash screen with the app version, then closes itself after a fixed delay. A Timer
 * ticks once a second, starting at once, and posts a message whose what field is the number of
 * ticks so far to a Handler. When the count reaches 4, the Handler finishes the activity and
 * cancels the timer. The back key is swallowed, so the screen cannot be left early.
 */
package com.ixtaro.tennis.nb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页面
 */
public class LoadActivity extends BaseActivity {

    private TextView versionNameTV; // 当前版本号显示框

    private Timer timer; //定时器
    private TimerTask task; //定时任务
    private int second; //计时
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there rather than on the timer thread.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first tick has no delay and sends 1, so 4 arrives about three seconds after
                // init.
                case 4:
                    finish();
                    timer.cancel();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        init();
    }

    private void init() {
        versionNameTV = (TextView) findViewById(R.id.versionNameTV);
        versionNameTV.setText("当前版本："+getVersionName());
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread; only the Handler reacts to the count.
                second++;
                Message mMessage = Message.obtain();
                mMessage.what = second;
                timerHandler.sendMessage(mMessage);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the splash screen cannot be dismissed before
        // the timer finishes it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
