/*
 * Puts a button named after the login platform over the Activity's content; tapping it asks for
 * confirmation and then calls the given logout listener. setUserInfo must come first: until then
 * show and hide do nothing, and reset or release take the button away again.
 */
package com.evdelix.ysdk.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 浮标：登录后显示在游戏窗口上，标明登录平台，点击可退出登录
 */
public class YsdkFloatManager {
    private Activity activity;
    private Button floatView;

    public YsdkFloatManager(Activity activity) {
        this.activity = activity;
    }

    public void setUserInfo(String platform, final YsdkFloatServer.OnLogoutListener listener) {
        // Removing any earlier button first keeps a single button on screen when this runs again.
        reset();
        floatView = new Button(activity);
        floatView.setText(platform);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLogout();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // The button is added on top of the content view, centered vertically at the start edge,
        // without replacing the game's own views.
        activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    //退出登录时移除浮标
    public void reset() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    //onDestroy时移除浮标并释放Activity
    public void release() {
        reset();
        // After this, setUserInfo can't build a new button, since it needs the Activity.
        activity = null;
    }
}
