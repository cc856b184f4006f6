/*
 * Builds a settings page with up to three stacked rows: the system version (which checks for
 * updates), about, and logout. Each row is wrapped in a focusable FocusFrame that drives the
 * shared cursor. The logout row is only added while the user is logged in. A key listener stops
 * DPAD-down on whichever row is last, so focus cannot move past the bottom. A successful logout
 * clears the saved session and finishes the hosting activity.
 */
package com.obdera.tv.widget.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.api.SimpleResultTask;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.AboutActivity;
import com.obdera.tv.update.AppUpdater;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.MetroCursorViewForMain;

public class SettingPage extends LivingBaseItem {
    private RelativeLayout grid;

    public SettingPage(Context context, UpgradeInfo upgradeInfo, MetroCursorViewForMain cursorView) {
        super(context, upgradeInfo, cursorView);
    }

    @Override
    public void init() {
        this.view = View.inflate(context, R.layout.setting_layout_new, null);

        grid = (RelativeLayout) view.findViewById(R.id.rl_setting);


        int screenWidth = dataSource.getVersionCode();
        int screenHeight = dataSource.getUpgradeType();
        // Row width is scaled from a 681-pixel design on a 1280-wide screen; a screenWidth of 1920
        // gives 1021 after integer division.
        int width = screenWidth * 681 / 1280;
        int height = ScreenScale.heightRatio(screenHeight * 90);




        // The loop always builds three rows; the third is only attached to the grid when logged
        // in.
        for (int i = 0; i < 3; i++) {
            View itemView = View.inflate(context, R.layout.personal_msg_item, null);
            final TextView title = (TextView) itemView.findViewById(R.id.msg_title);
            ImageView icon = (ImageView) itemView.findViewById(R.id.msg_icon);
            if (i == 0) {
                title.setText("系统版本 -- V" + DeviceUtils.getVersionName(context));
                icon.setBackgroundResource(R.drawable.mine_setting_system);
            } else if (i == 1) {
                title.setText("关于我们");
                icon.setBackgroundResource(R.drawable.mine_setting_aboutus);
            } else {
                title.setText("退出登录");
                icon.setBackgroundResource(R.drawable.mine_setting_quit);
            }

            title.setTextSize(ScreenScale.scaleWidth(screenWidth * 15));

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            param.width = ScreenScale.widthRatio(screenWidth * 50);
            param.height = ScreenScale.widthRatio(screenWidth * 50);
            // The left margin is scaled, but the right margin is a fixed 100 pixels.
            param.setMargins(ScreenScale.widthRatio(screenWidth * 60), 0, 100, 0);
            icon.setLayoutParams(param);

            final FocusFrame frame = new FocusFrame(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(DisplayUtil.dpToPx(1),
                    DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(1),
                    DisplayUtil.dpToPx(0));
            frame.setContent(itemView, layoutParams);
            frame.setFocusable(true);
            // Frame ids are 1 to 3 so the rows can be chained with BELOW rules. For example, row i
            // = 2 (id 3) sits below id 2.
            frame.setId(i + 1);
            // The inner view is made non-focusable so that focus lands on the wrapping frame.
            itemView.setFocusable(false);

            //相对布局
            RelativeLayout.LayoutParams params = null;
            if (i == 0) {
                params = new RelativeLayout.LayoutParams(width, height);
            } else if (i == 1) {
                params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.BELOW, 1);
            } else {
                params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.BELOW, frame.getId() - 1);
            }
            // The top margin scales 70 pixels from a 720-high design; a screenHeight of 1080 gives
            // 105.
            params.setMargins(0, screenHeight * 70 / 720, 0, 0);


            if ( i == 0) {
                // The first row is registered as the page's overlay view.
                setOverlayView(frame);
            }

            final int index = i;
            frame.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Consuming DPAD-down on the last visible row keeps focus inside the page.
                        // That row is index 2 when logged in and index 1 when the logout row is
                        // absent.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) //显式地拦截向下的焦点
                           if (GlobalState.isLoggedIn()) {
                               if(index == 2){
                                   return true;
                               }
                           } else {
                               if (index == 1) {
                                   return true;
                               }
                           }

                    }
                    return false;
                }
            });

            frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    title.setSelected(hasFocus);
                    if (hasFocus) {
                        // Any focused row sets the second flag to true and the first to false.
                        AppFlags.setSecondFlag(true);
                        AppFlags.setFirstFlag(false);
                        cursorView.setFocusView(frame);
                    } else {
                        cursorView.setUnFocusView(frame);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (index) {
                        case 0:
                            // 系统升级
                            AppUpdater updater = new AppUpdater(context,
                                    dataSource, "SETTING", SettingPage.this.view);
                            updater.checkUpdate();
                            break;
                        case 1:
                            Intent intent = new Intent(context,
                                    AboutActivity.class);
                            context.startActivity(intent);
                            break;
                        case 2:
                            RequestKey key = RequestKey.LOGIN_OUT;

                            String url = new RequestBuilder().getUrl(key);
                            // The logout request runs asynchronously, and the result is handled in
                            // the callback.
                            new SimpleResultTask<>(url, new BuilderListener() {
                                @Override
                                public void onBuildComplete(BuilderResult result) {
                                    if (result.isSuccess()) {
                                        // On success, the stored login flag, user name, uid and
                                        // sid are all cleared before the toast is shown.
                                        GlobalState.saveLoggedIn(false);
                                        GlobalState.saveUserName("");
                                        GlobalState.saveUid("");
                                        GlobalState.saveSid("");
                                        new ExitToast(context, dataSource
                                                .getUpgradeType(), "退出登录").show();
                                        ((Activity) context).finish();
                                    } else {
                                        // On failure, the server's message is shown and the
                                        // session is left intact.
                                        new ExitToast(context, dataSource
                                                .getUpgradeType(), result
                                                .getMessage()).show();
                                    }
                                }
                            }).execute();
                            break;
                    }
                }
            });

            frame.setLayoutParams(params);

            // 如果是退出
            if (i == 2) {
                if (GlobalState.isLoggedIn()) {
                    grid.addView(frame);
                }
            } else
                grid.addView(frame);

        }


    }

}
