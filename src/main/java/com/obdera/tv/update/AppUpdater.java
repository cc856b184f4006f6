package com.obdera.tv.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.startup.ui.UpdateDialog;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.widget.ExitToast;

/**
 * The version check of the splash ("SPLASH", with its handler) and of the settings page
 * ("SETTING"): asks UpgradeChecker for the newest version and offers it in the update dialog.
 *
 * upgradeType 0 means up to date, 2 a forced update, any other value an optional one. The
 * handler gets 8 (go on) when there is nothing to install, when the check fails and when an
 * optional update's dialog closes, and 7 when a forced update holds the screen (its dialog has no
 * close button and cannot be cancelled). The settings page has no handler: there a toast says
 * that the version is current or that the check failed. "Update" opens the download address.
 *
 * screen carries the screen width and height as versionCode and upgradeType, the way the
 * personal pages carry it. parent, the caller's view, is taken as the callers pass it; the dialog
 * needs only the context.
 */
public class AppUpdater implements UpgradeCallback {
    public static final int FORCE_UPDATE = 7;
    public static final int UNFORCE_UPDATE = 8;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_FORCED = 2;
    private static final String SETTING = "SETTING";

    private final Context context;
    private final UpgradeInfo screen;
    private final Handler handler;
    private final String from;

    public AppUpdater(Context context, UpgradeInfo screen, String from, View parent) {
        this(context, screen, null, from, parent);
    }

    public AppUpdater(Context context, UpgradeInfo screen, Handler handler, String from, View parent) {
        this.context = context;
        this.screen = screen;
        this.handler = handler;
        this.from = from;
    }

    public void checkUpdate() {
        new UpgradeChecker().checkUpgrade(GlobalState.getSavedUid(), this);
    }

    @Override
    public void onSuccess(UpgradeInfo info) {
        if (info.getUpgradeType() == TYPE_NONE) {
            say("当前已是最新版本");
            send(UNFORCE_UPDATE);
        } else {
            showDialog(info, info.getUpgradeType() == TYPE_FORCED);
        }
    }

    @Override
    public void onFailure() {
        say("检查更新失败，请稍后再试");
        send(UNFORCE_UPDATE);
    }

    private void showDialog(final UpgradeInfo info, final boolean forced) {
        final UpdateDialog dialog = new UpdateDialog(context);
        // The dialog builds its views in onCreate, which show() runs; onCreate also makes it
        // cancelable, so a forced update's dialog is made uncancelable after that.
        dialog.show();
        dialog.setCancelable(!forced);
        TextView version = (TextView) dialog.findViewById(R.id.update_version);
        TextView message = (TextView) dialog.findViewById(R.id.update_message);
        View confirm = dialog.findViewById(R.id.update_btn);
        View close = dialog.findViewById(R.id.update_close);
        version.setText("发现新版本 V" + info.getVersionName());
        message.setText(info.getUpgradeMessage());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.getDownloadUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                if (!forced) {
                    dialog.dismiss();
                }
            }
        });
        if (forced) {
            close.setVisibility(View.GONE);
            send(FORCE_UPDATE);
        } else {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    send(UNFORCE_UPDATE);
                }
            });
        }
        confirm.requestFocus();
    }

    private void say(String text) {
        if (SETTING.equals(from)) {
            new ExitToast(context, screen.getUpgradeType(), text).show();
        }
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
