/*
 * Builds a login dialog with an optional last-login hint and QQ and WeChat buttons, each calling a
 * listener given to the Builder. The constructor is private, so dialogs come only from
 * Builder.create, which reads the Builder's fields when called.
 */
package com.evdelix.ysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 登录对话框：上次登录的提示，QQ登录和微信登录两个按钮
 */
public class YybLoginDialog extends Dialog {

    private YybLoginDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener qqLoginListener;
        private DialogInterface.OnClickListener wxLoginListener;
        private boolean cancelable = true;
        private String loginType = "";
        private int loginHintVisible = View.GONE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQqLoginListener(DialogInterface.OnClickListener listener) {
            qqLoginListener = listener;
            return this;
        }

        public Builder setWxLoginListener(DialogInterface.OnClickListener listener) {
            wxLoginListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLoginType(String loginType) {
            this.loginType = loginType;
            return this;
        }

        /**
         * Takes a View visibility constant; the default GONE hides the hint and its space.
         */
        public Builder setLoginHintVisible(int visibility) {
            loginHintVisible = visibility;
            return this;
        }

        /**
         * Each call builds new views and a new dialog, so setters used afterwards affect only
         * later dialogs.
         */
        public YybLoginDialog create() {
            final YybLoginDialog dialog = new YybLoginDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView hint = new TextView(context);
            // The hint is the prefix plus loginType, e.g. QQ gives 上次登录：QQ; with the default it
            // reads just the prefix.
            hint.setText("上次登录：" + loginType);
            hint.setVisibility(loginHintVisible);
            layout.addView(hint);
            layout.addView(loginButton(dialog, "QQ登录", qqLoginListener));
            layout.addView(loginButton(dialog, "微信登录", wxLoginListener));
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Both buttons report BUTTON_POSITIVE, so a listener can't tell them apart by which; each
         * needs its own listener. The button does not dismiss the dialog; the listener is handed
         * the dialog to do so. A listener left null throws NullPointerException on click.
         */
        private Button loginButton(final YybLoginDialog dialog, String text, final DialogInterface.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return button;
        }
    }
}
