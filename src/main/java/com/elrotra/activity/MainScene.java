/*
 * Runs the full-screen landscape classroom screen, which holds a chat panel, a document panel and
 * live-video fragments and rearranges them as socket messages arrive. ReceiveBroadcast parses each
 * JSON broadcast by its "cmd" field and either updates shared AppConstants state and calls
 * updateRoomLayout or onRoomModeSwitch, or ends the activity through sendKickAndFinish with a
 * result code. Video fragments are swapped under VideoFragment.lock, and lastVideoUrl records
 * which stream is on screen so an unchanged URL is not rebuilt. Every add or remove helper reuses
 * the one fragmentTransaction field, starting and committing its own transaction each time.
 * Receivers are registered in onResume and unregistered in onPause, and onPause also adds the
 * watched time to a running total saved in shared preferences.
 */
package com.elrotra.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.StatAgent;
import com.elrotra.AppSettingsKeys;
import com.elrotra.config.AppConstants;
import com.elrotra.config.ApiUrls;
import com.elrotra.config.CourseManager;
import com.elrotra.config.TvCompatSettings;
import com.elrotra.config.SocketEvents;
import com.elrotra.fragment.ChatFragment;
import com.elrotra.fragment.DocFragment;
import com.elrotra.fragment.FullVideoFragment;
import com.elrotra.fragment.FullscreenImageFragment;
import com.elrotra.fragment.ResultRadioFragment;
import com.elrotra.fragment.VideoFragment;
import com.elrotra.player.VideoPlayer;
import com.elrotra.services.ConfigParser;
import com.elrotra.services.SocketService;
import com.elrotra.view.BarrageView;
import com.elrotra.view.LivingDialog;
import com.elrotra.vo.BaseData;
import com.elrotra.vo.ItemGroup;
import com.elrotra.vo.NamePair;
import com.elrotra.vo.QuestionVo;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.NetworkUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity also serves as the VideoPlayer playback listener, and its only reaction is to reset
 * the loading animation when playback finishes.
 */
@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class MainScene extends FragmentActivity implements VideoPlayer.PlaybackListener {
    // Compared with the string NetworkUtil reports for the current connection, so any other
    // non-null type counts as a non-wifi network.
    private static String WIFI_TYPE = "wifi";
    // Holds whichever scale animation was built most recently, either the show animation from
    // clickChatIcon or the hide animation from hideDocWithAnimation.
    private ScaleAnimation scaleAnimation;
    // Looked up once in initViews and set to null again in onDestroy. The fragment helpers add
    // their fragments to these containers by resource id.
    private RelativeLayout videoContainer, radioContainer, docContainer,
            playerContainer, subjectContainer, resultContainer, imageContainer,
            videoPlayContainer, menuLayout, menuContainer;
    private TextView pageNumText, tvLeftTop, tvLeftBottom, tvChatHide,
            tvChatShow;
    private FragmentTransaction fragmentTransaction;
    private ChatFragment chatFragment;
    // Apart from chatMargin, every value here is set in initViews. configScreenWidth is copied
    // from AppConstants.screenWidth just after initViews writes screenWidth into it, so the two
    // widths match. The field initialiser sets layoutState to 1, but initViews resets it to
    // stateTop.
    private int configScreenWidth, screenWidth, chatMargin, slideOffset, layoutState = 1;
    // Worked out in initViews as (screenWidth - chatMargin) / configScreenWidth. chatMargin keeps
    // its default of 0 in this class, so on a 1920-wide screen the result is 1920 / 1920 = 1.0.
    private float scaleRatio;
    // These are boxed Booleans that start with non-null values, so unboxing them in the if tests
    // is safe. chatShown decides whether clickChatIcon runs the show animation or the hide
    // animation, and menuVisible decides what toggleChatPanel does.
    private Boolean chatShown = true, docHidden = false, menuVisible = false;

    private ImageView chatIcon;
    private RelativeLayout rootLayout;
    // An empty lastVideoUrl means no stream fragment counts as loaded. Both show methods rebuild
    // their fragment only when currentVideoUrl is different from it.
    private String currentVideoUrl = "", lastVideoUrl = "";
    private VideoFragment playerFragment;
    private FullscreenImageFragment radioFragment;
    private FullVideoFragment subjectFragment;
    private int screenHeightAdjusted;
    private ReceiveBroadcast receiveBroadcast;
    private ResultRadioFragment resultFragment;
    // Four slots for the small video window. moveVideoUp and moveVideoDown swap stateTop with
    // stateBottom, and stateTopAlt with stateBottomAlt, so a move never crosses from one pair into
    // the other.
    private final int stateTop = 0, stateTopAlt = 1, stateBottom = 2, stateBottomAlt = 3;

    // Wall-clock times in milliseconds. onPause uses their difference to add to
    // AppConstants.totalWatchSeconds.
    private long resumeTime, pauseTime;
    private DocFragment docFragment;
    private List<ItemGroup> configItems;
    // Passed whole to ResultRadioFragment as a Serializable argument when showResultFragment runs.
    private ArrayList<QuestionVo> questionList = new ArrayList<QuestionVo>();
    private QuestionVo teacherQuestion, currentQuestion;
    // teacherFlag is unboxed in showResultPanel without a null check. resultShown makes the first
    // result call create the fragment, and later calls only add answers to it.
    private Boolean teacherFlag, resultShown = false;

    // Starts as the literal text "null", which matches no real network type, so the first non-wifi
    // type seen counts as a change and brings up the dialog.
    private String lastNetworkType = "null";
    private NetworkStateReceiver networkReceiver;
    private IntentFilter broadcastFilter, connectFailFilter;
    // Compared with AppConstants.roomMode. Each method here only checks for ROOM_MODE_THREE and
    // sends every other value down the else path.
    private static int ROOM_MODE_ONE = 1, ROOM_MODE_TWO = 2,
            ROOM_MODE_THREE = 3;
    private AnimationDrawable loadingAnimation;
    private VideoPlayer playerController;
    // Created in onCreate on the main thread. It shows a wifi advice toast only for message code
    // 1.
    private Handler messageHandler;
    private BarrageView barrageView;

    private RelativeLayout uploadFailLayout;
    private Button submitAnswerBtn;
    private TextView questionCountTxt;

    // Hides the page counter and asks the chat fragment to hide its record controls, if a chat
    // fragment exists.
    private void hidePageNum() {
        this.pageNumText.setVisibility(View.GONE);

        if (this.chatFragment != null) {
            this.chatFragment.hideRecordControls();
        }
    }

    // Removes any existing doc fragment first, so the container never holds two. The new one goes
    // on the back stack, which super.onBackPressed in handleBackPress later pops.
    private void initDocFragment() {
        removeDocFragment();
        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.docFragment = new DocFragment();

        this.fragmentTransaction.add(
                AppSettingsKeys.ViewResIds.id_doc_container,
                this.docFragment);
        this.fragmentTransaction.addToBackStack(null);
        this.fragmentTransaction.commit();
    }

    // Does nothing if no doc fragment is held. Otherwise it removes the fragment in its own
    // transaction and drops the reference.
    private void removeDocFragment() {
        if (this.docFragment != null) {
            this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
            this.fragmentTransaction.remove(this.docFragment);
            this.fragmentTransaction.commit();

            this.docFragment = null;
        }
    }

    public void uploadFailClick_video(View v) {

    }

    public void uploadFailClick_audio(View v) {

    }

    public void videoClick(View v) {

    }

    // Registered in registerReceivers for the system CONNECTIVITY_ACTION broadcast. Every
    // connectivity change runs checkNetworkState again.
    @SuppressWarnings("deprecation")
    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkState();
        }
    }

    // The explicit setPackage matters because newer Android versions refuse to start or stop a
    // service through an implicit intent.
    private void stopSocketService() {
        Logger.info("MainScene", "stopSocketService");
        Intent mIntent = new Intent();
        mIntent.setAction("com.app.websocketServer");
        mIntent.setPackage(this.getPackageName());
        stopService(mIntent);
    }

    // Runs when a teacher joins. In mode three it shows the doc container and the room stream and
    // drops any full-screen video clip; in every other mode it shows the course stream. Both paths
    // then hide the course info and the chat tip.
    private void onRoomModeSwitch() {
        if (AppConstants.roomMode == ROOM_MODE_THREE) {
            if (docContainer != null) {
                this.docContainer.setVisibility(View.VISIBLE);
            }

            this.showVideoFragment();
            this.removeSubjectFragment();
        } else {
            this.showPlayerFragment();
        }

        if (this.docFragment != null) {
            this.docFragment.hideCourseInfo();
        }

        if (this.chatFragment != null) {
            this.chatFragment.setTipVisible(false);
        }
    }

    // Releases the controller and clears the field, so calling this again, for example on a later
    // onStop, does nothing.
    private void stopPlayerController() {
        if (this.playerController != null) {
            this.playerController.release();
            this.playerController = null;
        }
    }

    // Scales the doc container from scaleRatio back to its normal size over 300 ms. The pivot is
    // the left edge at half height, and setFillAfter keeps the final frame once the animation
    // ends.
    private void hideDocWithAnimation() {
        this.chatShown = false;

        this.scaleAnimation = new ScaleAnimation(this.scaleRatio, 1, this.scaleRatio, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        this.slideOffset = this.screenWidth - this.configScreenWidth;

        if (this.docFragment != null) {
            this.updateDocVisibility(false);
        }

        this.scaleAnimation.setFillAfter(true);
        this.docContainer.setAnimation(scaleAnimation);
        this.scaleAnimation.start();
    }

    // If the doc view is showing scaled, this first runs the hide animation.
    private void showPlayerFragment() {
        if (this.chatShown) {
            this.hideDocWithAnimation();
        }

        // Holding VideoFragment.lock keeps the URL comparison and the fragment swap together, so
        // the stream fragment cannot change halfway through. The URL is the server address, a
        // slash, then the course code, so server S with course C gives "S/C".
        synchronized (VideoFragment.lock) {
            this.currentVideoUrl = AppConstants.rtmpServerUrl + "/"
                    + AppConstants.courseCode;

            // The fragment is rebuilt only when the stream URL has changed. Calling this again
            // with the same room state leaves the running fragment alone.
            if (!this.currentVideoUrl.equals(this.lastVideoUrl)) {
                this.removePlayerFragment();

                this.playerContainer.setVisibility(View.VISIBLE);
                // The second argument is false here and true in showVideoFragment. That is the
                // only difference in how the two stream fragments are built.
                this.playerFragment = new VideoFragment(this.currentVideoUrl,
                        false);
                this.fragmentTransaction = getSupportFragmentManager().beginTransaction();

                this.fragmentTransaction.add(
                        AppSettingsKeys.ViewResIds.id_player_container,
                        this.playerFragment);
                this.fragmentTransaction.commit();
            }

            // Written even when nothing was rebuilt, so lastVideoUrl always matches the stream
            // that was last asked for.
            this.lastVideoUrl = this.currentVideoUrl;
        }
    }

    // Builds the room stream URL as server + "/srs_" + roomId + "_line2", so room 42 on server S
    // gives "S/srs_42_line2". It hides the course player container and loads the stream into the
    // small video container.
    private void showVideoFragment() {
        synchronized (VideoFragment.lock) {
            this.currentVideoUrl = AppConstants.rtmpServerUrl + "/srs_"
                    + AppConstants.roomId + "_line2";

            if (!this.currentVideoUrl.equals(this.lastVideoUrl)) {
                this.videoContainer.setVisibility(View.VISIBLE);

                this.removePlayerFragment();
                this.playerContainer.setVisibility(View.GONE);

                this.playerFragment = new VideoFragment(this.currentVideoUrl,
                        true);
                this.fragmentTransaction = getSupportFragmentManager().beginTransaction();

                this.fragmentTransaction.add(
                        AppSettingsKeys.ViewResIds.id_video_container1,
                        this.playerFragment);
                this.fragmentTransaction.commit();

                this.lastVideoUrl = this.currentVideoUrl;
            }
        }
    }

    // Playback is stopped before the fragment is removed. Clearing lastVideoUrl makes the next
    // show call build a fresh fragment even if the URL is the same.
    private void removePlayerFragment() {
        synchronized (VideoFragment.lock) {
            if (playerFragment != null) {
                this.playerFragment.stopPlayback();

                this.fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                this.fragmentTransaction.remove(this.playerFragment);
                this.fragmentTransaction.commit();

                this.lastVideoUrl = "";
            }
        }
    }

    // selectDrawable(0) puts the animation back on its first frame, so the next start begins from
    // the beginning.
    private void stopLoadingAnimation() {
        if (this.loadingAnimation != null) {
            this.loadingAnimation.stop();
            this.loadingAnimation.selectDrawable(0);
        }
    }

    // Question type 4 never opens the result panel, and nothing happens unless teacherFlag is
    // true. The first call creates the result fragment; after that, each call adds the current
    // answer to the fragment already shown.
    private void showResultPanel() {
        if (teacherQuestion.type != 4) {
            if (this.teacherFlag) {
                if (resultFragment != null) {
                    this.resultContainer.setVisibility(View.VISIBLE);
                }

                if (!resultShown) {
                    this.showResultFragment(currentQuestion);
                    resultShown = true;
                } else {
                    this.resultFragment.addAnswer(this.currentQuestion);
                }
            }
        }
    }

    // Fetches and parses the remote config on a background thread, because Android does not allow
    // network access on the main thread. The results are stored in configItems and handed to
    // CourseManager.
    private void loadFmsConfig() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                URL url;
                HttpURLConnection conn = null;

                try {
                    url = new URL(ApiUrls.fmsConfigUrl);

                    conn = (HttpURLConnection) url
                            .openConnection();
                    // The connection attempt times out after 10 seconds. Only an HTTP 200 response
                    // is parsed; any other status leaves configItems as it was.
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        configItems = null;
                        configItems = ConfigParser.parse(inputStream);

                        CourseManager.getInstance().setItemGroups((List) configItems);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.i("fmsConfig load fail-->>", "onFailure");
                } finally {
                    // Disconnects in finally, so the connection is closed whether the request
                    // succeeds or fails.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    // Calling addRule with a value of 0 removes the top-alignment rule before the bottom rule is
    // added, so the window is never pinned to both edges. From a bottom state nothing changes, and
    // the same params are simply applied again.
    private void moveVideoDown() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer
                .getLayoutParams();

        // stateTop moves to stateBottom, and stateTopAlt moves to stateBottomAlt.
        switch (this.layoutState) {
            case stateTop:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                this.layoutState = stateBottom;
                break;
            case stateTopAlt:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.layoutState = stateBottomAlt;
                break;
        }

        videoContainer.setLayoutParams(layoutParams);
    }

    // The mirror of moveVideoDown. The bottom rule is removed before the top rule is added, and
    // the top states fall through to default unchanged.
    private void moveVideoUp() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer
                .getLayoutParams();

        switch (this.layoutState) {
            case stateBottom:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                this.layoutState = stateTop;
                break;
            case stateBottomAlt:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.layoutState = stateTopAlt;
                break;

            default:
                break;
        }

        videoContainer.setLayoutParams(layoutParams);

    }

    // The menu used outside room mode three. Only the chat show and hide entries can take focus,
    // while the two position entries are greyed out and made unfocusable.
    private void showMenuFocus() {
        this.menuLayout.setVisibility(View.VISIBLE);
        this.tvChatHide.requestFocus();
        this.tvLeftTop.setTextColor(Color.GRAY);
        this.tvLeftBottom.setTextColor(Color.GRAY);
        this.tvLeftBottom.setFocusable(false);
        this.tvLeftTop.setFocusable(false);

        // Yellow marks the current chat panel state: chat shown if menuContainer is visible, chat
        // hidden if not.
        if (menuContainer.getVisibility() == View.VISIBLE) {
            this.tvChatShow.setTextColor(Color.YELLOW);
            this.tvChatHide.setTextColor(Color.WHITE);
        } else {
            this.tvChatHide.setTextColor(Color.YELLOW);
            this.tvChatShow.setTextColor(Color.WHITE);
        }

        /**
         * 初始化
         */
        this.tvChatShow.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvChatShow
                            .setBackgroundResource(AppSettingsKeys.ColorResIds.playerBtnBackColor);
                } else {
                    tvChatShow.setBackgroundResource(0);
                }
            }
        });

        this.tvChatHide.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvChatHide
                            .setBackgroundResource(AppSettingsKeys.ColorResIds.playerBtnBackColor);
                } else {
                    tvChatHide.setBackgroundResource(0);
                }
            }
        });
    }

    // The menu used in room mode three, where all four entries are active. Focus starts on the
    // top-position entry.
    private void showMenuSelect() {
        this.menuLayout.setVisibility(View.VISIBLE);
        this.tvLeftBottom.setFocusable(true);
        this.tvLeftTop.setFocusable(true);

        if (menuContainer.getVisibility() == View.VISIBLE) {
            this.tvChatShow.setTextColor(Color.YELLOW);
            this.tvChatHide.setTextColor(Color.WHITE);
        } else {
            this.tvChatHide.setTextColor(Color.YELLOW);
            this.tvChatShow.setTextColor(Color.WHITE);
        }
        // In stateTopAlt and stateBottomAlt neither branch runs, so the position entries keep
        // whatever colours they had before.
        if (layoutState == stateTop) {
            this.tvLeftTop.setTextColor(Color.YELLOW);
            this.tvLeftBottom.setTextColor(Color.WHITE);
        } else if (layoutState == stateBottom) {
            this.tvLeftBottom.setTextColor(Color.YELLOW);
            this.tvLeftTop.setTextColor(Color.WHITE);
        }

        /**
         * 初始化
         */
        this.tvChatShow.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvChatShow
                            .setBackgroundResource(AppSettingsKeys.ColorResIds.playerBtnBackColor);
                } else {
                    tvChatShow.setBackgroundResource(0);
                }
            }
        });

        this.tvChatHide.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvChatHide
                            .setBackgroundResource(AppSettingsKeys.ColorResIds.playerBtnBackColor);
                } else {
                    tvChatHide.setBackgroundResource(0);
                }
            }
        });

        this.tvLeftTop.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvLeftTop
                            .setBackgroundResource(AppSettingsKeys.ColorResIds.playerBtnBackColor);
                } else {
                    tvLeftTop.setBackgroundResource(0);
                }
            }
        });

        this.tvLeftBottom.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvLeftBottom
                            .setBackgroundResource(AppSettingsKeys.ColorResIds.playerBtnBackColor);
                } else {
                    tvLeftBottom.setBackgroundResource(0);
                }
            }
        });

        this.tvLeftTop.requestFocus();
    }

    // Lets the user open the wireless settings screen or close the dialog and keep watching.
    @SuppressWarnings("deprecation")
    private void showNetworkDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");

        builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = null;

                // Above SDK level 10 the settings action constant is used. Older versions are sent
                // to the wireless settings screen by naming its component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }

                startActivity(intent);
            }
        });

        builder.setNegativeButton("继续看课", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    // Tells the socket layer about the exit with a "kicksign" broadcast, then sets the result code
    // and finishes. The callers use -1 for the exit dialog or a kill command, 2 for a kick, 3 for
    // a removal and 5 for too many failed socket connections.
    private void sendKickAndFinish(int resultCode) {
        Intent mIntent = new Intent();

        Bundle mBundle = new Bundle();
        mBundle.putString("receiveType", "kicksign");
        mIntent.putExtra("websocketReceive", mBundle);
        mIntent.setAction("com.app.websocketReceive");
        this.sendBroadcast(mIntent);

        this.setResult(resultCode);
        this.finish();
    }

    // Closes the menu, then chooses the layout from the room mode and teacher presence. In mode
    // three a present teacher gets the room stream, the record controls and the page counter. In
    // other modes only the course player is shown or removed, and the small video window and page
    // counter are hidden.
    private void updateRoomLayout() {
        this.menuLayout.setVisibility(View.GONE);
        if (AppConstants.roomMode == ROOM_MODE_THREE) {
            if (AppConstants.teacherPresent) {
                if (this.chatFragment != null) {
                    this.chatFragment.showRecordControls(true);
                }

                this.showVideoFragment();
                this.pageNumText.setVisibility(View.VISIBLE);
            } else {
                this.videoContainer.setVisibility(View.GONE);
                this.removePlayerFragment();

                if (this.chatFragment != null) {
                    this.chatFragment.showRecordControls(false);
                }
            }
        } else {
            if (AppConstants.teacherPresent) {
                this.showPlayerFragment();
            } else {
                this.removePlayerFragment();
            }

            this.videoContainer.setVisibility(View.GONE);
            this.hidePageNum();
            this.pageNumText.setVisibility(View.GONE);
        }
    }

    private void updateDocVisibility(Boolean visible) {
        if (visible) {
            if (this.slideOffset == 0) {
                return;
            }
        }
    }

    // Shows a notice in a popup 300 dp wide that closes from its own button. It cannot take focus,
    // so key events keep going to the activity.
    private void showNoticePopup(String content) {
        LayoutInflater mLayoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mPopupWindow_view = mLayoutInflater.inflate(
                AppSettingsKeys.LayoutResIds.notice_dialog, null);

        final PopupWindow mPopupWindow = new PopupWindow(mPopupWindow_view,
                (int) this.dpToPx(300), LayoutParams.WRAP_CONTENT);
        TextView contentTxt = (TextView) mPopupWindow_view
                .findViewById(AppSettingsKeys.ViewResIds.id_contentTxt);

        Button exitBtn = (Button) mPopupWindow_view
                .findViewById(AppSettingsKeys.ViewResIds.exitBtn1);
        exitBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        contentTxt.setText(content);
        mPopupWindow.setAnimationStyle(android.R.style.Animation);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setFocusable(false);

        mPopupWindow.showAtLocation(mPopupWindow_view, Gravity.CENTER, 0, 0);
    }

    // Adding 0.5 makes a later int cast round to the nearest pixel. At density 1.33, 30 dp gives
    // 39.9 + 0.5 = 40.4, which casts to 40 instead of being cut down to 39.
    private float dpToPx(int dp) {
        float px = getResources().getDisplayMetrics().density * dp;
        return (float) (px + 0.5);
    }

    public void setPageText(int pageNum, int totalPage) {
        // A page of 3 out of 10 shows as "3/10页".
        String currentPage = pageNum + "/" + totalPage + "页";
        this.pageNumText.setText(currentPage);
    }

    // The page numbers and the title flag are not used here. Any page change only asks the doc
    // fragment to fill its container again.
    public void onPageChanged(int pageNum, int totalPage, Boolean titleMode) {
        if (this.docFragment != null) {
            this.docFragment.fillContainer();
        }
    }

    public void setBarrageData(BaseData data) {
        this.barrageView.setData(data);
    }

    // Stores the question before building the fragment, because showResultPanel later reads
    // currentQuestion to add answers. The question list and the teacher question are passed as
    // fragment arguments.
    public void showResultFragment(QuestionVo question) {
        this.currentQuestion = question;

        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionVoList", this.questionList);
        bundle.putSerializable("teacherQuestionVo", teacherQuestion);

        if (this.resultFragment != null) {
            this.resultFragment = null;
        }
        this.resultFragment = new ResultRadioFragment();
        this.resultFragment.setArguments(bundle);

        this.fragmentTransaction.add(
                AppSettingsKeys.ViewResIds.id_result_container,
                this.resultFragment);
        this.fragmentTransaction.commit();
    }

    // Removes any earlier image fragment first, so only one full-screen image is shown at a time.
    public void showImageFragment(String imagePath) {
        this.removeRadioFragment();
        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);

        this.radioFragment = new FullscreenImageFragment();
        this.radioFragment.setArguments(bundle);

        this.fragmentTransaction.add(
                AppSettingsKeys.ViewResIds.id_image_container,
                this.radioFragment);
        this.fragmentTransaction.commit();
    }

    // Removes any earlier clip through removeSubjectFragment, which releases its player, before
    // adding the new one.
    public void showVideoPlayFragment(String videoPath) {
        this.removeSubjectFragment();
        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);

        this.subjectFragment = new FullVideoFragment();
        this.subjectFragment.setArguments(bundle);

        this.fragmentTransaction.add(
                AppSettingsKeys.ViewResIds.id_videoPlay_container,
                this.subjectFragment);
        this.fragmentTransaction.commit();
    }

    public void setChatFlag(Boolean flag) {
        if (this.chatFragment != null) {
            this.chatFragment.setTipVisible(flag);
        }
    }

    // The counterpart of showChatPanel. Both keep menuVisible in step with the container's
    // visibility, which toggleChatPanel relies on.
    private void hideChatPanel() {
        this.menuContainer.setVisibility(View.GONE);
        this.menuVisible = false;
    }

    // No connection shows a toast and leaves lastNetworkType unchanged. A non-wifi type shows the
    // dialog only when it differs from the last type recorded, so mobile, then no connection, then
    // mobile again prompts once; going to wifi and back to mobile prompts again.
    private void checkNetworkState() {
        String status = NetworkUtil.getNetworkType(this);

        if (status == null) {
            Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络连接情况！", Toast.LENGTH_LONG).show();
        } else {
            if (!WIFI_TYPE.equals(status)) {
                if (!this.lastNetworkType.equals(status)) {
                    this.showNetworkDialog("当前网络为非wifi，建议在wifi下看课！");
                }
            }

            this.lastNetworkType = status;
        }
    }

    @Override
    public void onPlaybackFinished() {
        this.stopLoadingAnimation();
    }

    public void audioClick(View v) {

    }

    // Goes through onBackPressed, so the on-screen back button opens the same exit dialog as the
    // hardware key.
    public void backBtnClick(View v) {
        this.onBackPressed();
    }

    /**
     * 点击侧边栏图标逻辑
     */
    public void clickChatIcon(View view) {
        if (!this.chatShown) {
            this.chatIcon
                    .setImageResource(AppSettingsKeys.Drawable2.showchatlogo);
            this.chatShown = true;

            this.scaleAnimation = new ScaleAnimation(1.0f, this.scaleRatio, 1.0f,
                    this.scaleRatio, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(800);

            this.setAnimationListener();
            this.slideOffset = this.screenWidth - this.configScreenWidth;

            if (this.docFragment != null) {
                this.updateDocVisibility(true);
            }

            this.scaleAnimation.setFillAfter(true);
            this.docContainer.setAnimation(scaleAnimation);
            this.scaleAnimation.start();

            if (AppConstants.roomMode == ROOM_MODE_THREE) {
            }
        } else {
            this.hideDocWithAnimation();
        }
    }

    public void showChatPanel() {
        this.menuContainer.setVisibility(View.VISIBLE);
        this.menuVisible = true;
    }

    // Shows the barrage overlay and hides the chat message list. It expects chatFragment to be
    // set, as it is after initViews.
    public void showBarrage() {
        this.menuContainer.setVisibility(View.VISIBLE);
        this.barrageView.setVisible(true);
        this.chatFragment.hideMessageList();
    }

    // Uses menuVisible rather than reading the view, so the flag has to stay in step with
    // showChatPanel and hideChatPanel.
    public void toggleChatPanel() {
        if (!this.menuVisible) {
            this.showChatPanel();
        } else {
            this.hideChatPanel();
        }
    }

    public void onPlayerReady() {

    }

    // Clearing lastVideoUrl and removing both stream and clip fragments leaves both video
    // containers hidden. The next show call will build a new fragment.
    public void resetPlayer() {
        this.lastVideoUrl = "";
        this.removePlayerFragment();

        this.removeSubjectFragment();
        this.playerContainer.setVisibility(View.GONE);
        this.videoContainer.setVisibility(View.GONE);
    }

    // The clip player is released before the fragment is removed, and the reference is cleared so
    // the next call does nothing.
    public void removeSubjectFragment() {
        if (this.subjectFragment != null) {
            this.subjectFragment.releasePlayer();
            this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
            this.fragmentTransaction.remove(this.subjectFragment);
            this.fragmentTransaction.commit();

            this.subjectFragment = null;
        }
    }

    // Once the field is cleared, handleBackPress treats the next back press as a request to leave
    // instead of a request to close the image.
    public void removeRadioFragment() {
        if (this.radioFragment != null) {
            this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
            this.fragmentTransaction.remove(this.radioFragment);
            this.fragmentTransaction.commit();

            this.radioFragment = null;
        }
    }

    public void resetAndHideDoc() {
        this.resetPlayer();
        this.hidePageNum();
    }

    public void removeResultFragment() {
        if (this.resultFragment != null) {
            this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
            this.fragmentTransaction.remove(this.resultFragment);
            this.fragmentTransaction.commit();

            this.resultFragment = null;
        }
    }

    public void showResultPanelAlt() {
        this.showResultPanel();
    }

    public void hideResultPanel() {
        this.removeResultFragment();
    }

    /**
     * 创建弹出界面
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showExitDialog() {
        @SuppressWarnings("deprecation")
        final LivingDialog dialog = new LivingDialog(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                }
                return false;
            }
        });
        dialog.show();
        final LivingDialog.CourseView view = dialog.getCourseView();

        view.confirmButton.setFocusable(true);
        view.cancelButton.setFocusable(true);
        view.confirmButton.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    view.confirmButton
                            .setBackgroundResource(AppSettingsKeys.Drawable2.kechengjieshao_sel_normal);
                } else {
                    view.confirmButton.setBackgroundResource(AppSettingsKeys.Drawable2.kechengjieshao_sel_normal_);
                }
            }
        });
        view.cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    view.cancelButton
                            .setBackgroundResource(AppSettingsKeys.Drawable2.kechengjieshao_sel_normal);
                } else {
                    view.cancelButton.setBackgroundResource(AppSettingsKeys.Drawable2.kechengjieshao_sel_normal_);
                }
            }
        });

        view.confirmButton.requestFocus();

        // Confirm runs the leave sequence in handleBackPress and then dismisses the dialog; cancel
        // just closes it.
        view.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
                dialog.dismiss();
            }
        });

        view.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    // While a full-screen image is shown, back only closes that image. Otherwise
    // super.onBackPressed pops the back stack that holds the doc and chat fragments. The doc, chat
    // and player fragments are then removed in one transaction under the video lock, with playback
    // stopped first, and the activity finishes with code -1.
    private void handleBackPress() {
        if (this.radioFragment == null) {
            super.onBackPressed();

            synchronized (VideoFragment.lock) {
                this.fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                this.fragmentTransaction.remove(this.docFragment);
                this.fragmentTransaction.remove(this.chatFragment);

                if (this.playerFragment != null) {
                    this.playerFragment.stopPlayback();
                    this.fragmentTransaction.remove(this.playerFragment);
                }

                this.fragmentTransaction.commit();
            }

            this.sendKickAndFinish(-1);
        } else {
            this.removeRadioFragment();
        }
    }

    // Every back press, including the one from backBtnClick, asks for confirmation before leaving.
    @Override
    public void onBackPressed() {
        this.showExitDialog();
    }

    // Called from each onResume and matched by the unregister calls in onPause. One
    // ReceiveBroadcast instance serves both socket actions, so a single unregisterReceiver call
    // removes both filters. The system connectivity receiver is registered without the
    // not-exported flag.
    private void registerReceivers() {
        if (this.receiveBroadcast == null) {
            this.receiveBroadcast = new ReceiveBroadcast();
        }
        if (this.broadcastFilter == null) {
            this.broadcastFilter = new IntentFilter("com.app.websocketBroadcast");
        }
        this.registerAppReceiver(this.receiveBroadcast, this.broadcastFilter);

        if (this.connectFailFilter == null) {
            this.connectFailFilter = new IntentFilter("socket_connect_outTimes");
        }
        this.registerAppReceiver(this.receiveBroadcast, this.connectFailFilter);

        if (this.networkReceiver == null) {
            this.networkReceiver = new NetworkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(this.networkReceiver, intentFilter);
    }

    // From the TIRAMISU version on, the app's own broadcasts are registered as not exported, so
    // only broadcasts from inside the app reach the receiver. Older versions use the plain
    // registration.
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    // Setting any click listener, even one with an empty body, makes the container clickable, so
    // taps on it stop there instead of reaching views underneath.
    private void setupVideoClick() {
        this.videoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setAnimationListener() {
        this.scaleAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    // Finds the views and attaches the chat fragment on the back stack. It then reads the display
    // size, publishes it through AppConstants and sizes the doc container, menu and video window
    // from it. The order matters: configScreenWidth and scaleRatio can only be worked out after
    // AppConstants.screenWidth has been written.
    private void initViews() {
        this.chatFragment = new ChatFragment();

        this.docContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_doc_container);
        this.videoContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_video_container1);

        this.menuLayout = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.menuLayout);

        this.playerContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_player_container);
        this.radioContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_radio_container);
        this.subjectContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_subject_container);
        this.resultContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_result_container);
        this.imageContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_image_container);
        this.videoPlayContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_videoPlay_container);

        this.tvLeftTop = (TextView) findViewById(AppSettingsKeys.ViewResIds.tv_left_top);
        this.tvLeftBottom = (TextView) findViewById(AppSettingsKeys.ViewResIds.tv_left_bottom);
        this.tvChatHide = (TextView) findViewById(AppSettingsKeys.ViewResIds.tv_chat_hide);
        this.tvChatShow = (TextView) findViewById(AppSettingsKeys.ViewResIds.tv_chat_show);

        this.tvLeftTop.setOnClickListener(this.tabClickListener);
        this.tvLeftBottom.setOnClickListener(this.tabClickListener);
        this.tvChatHide.setOnClickListener(this.tabClickListener);
        this.tvChatShow.setOnClickListener(this.tabClickListener);

        this.rootLayout = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.ll_root);

        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();

        this.fragmentTransaction
                .add(AppSettingsKeys.ViewResIds.id_chat_container, chatFragment);
        this.fragmentTransaction.addToBackStack(null);
        this.fragmentTransaction.commit();

        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        this.screenWidth = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        AppConstants.screenHeight = heightPixels;
        AppConstants.screenWidth = this.screenWidth;

        // The screen height minus 30 dp converted to pixels.
        this.screenHeightAdjusted = (int) (heightPixels - this
                .dpToPx(30));

        RelativeLayout.LayoutParams layoutParams1 = (LayoutParams) this.docContainer
                .getLayoutParams();
        layoutParams1.width = this.screenWidth;
        layoutParams1.height = heightPixels;

        this.pageNumText = (TextView) findViewById(AppSettingsKeys.ViewResIds.id_page_num);
        this.pageNumText.getPaint().setFakeBoldText(true);
        this.menuContainer = (RelativeLayout) findViewById(AppSettingsKeys.ViewResIds.id_menu_container);
        this.barrageView = (BarrageView) findViewById(AppSettingsKeys.ViewResIds.chatInfoTxt);

        this.configScreenWidth = AppConstants.screenWidth;
        this.scaleRatio = (this.screenWidth - this.chatMargin) * 1.0f / this.configScreenWidth;

        LayoutParams menuParams = (LayoutParams) this.menuContainer
                .getLayoutParams();

        // Heights are scaled against a 720-pixel design height. On a 1080-pixel screen the menu is
        // 1080 * 90 / 720 = 135 px tall with a 9 px bottom margin, and the page text size is 16200
        // / 720 = 22 after integer division.
        menuParams.height = heightPixels * 90 / 720;
        menuParams.setMargins(0, 0, 0, heightPixels * 6 / 720);
        this.menuContainer.setLayoutParams(menuParams);

        this.pageNumText.setTextSize((heightPixels * 15)
                / 720);

        int playWidth = TvCompatSettings.getInstance(this).getPlayWidth();
        int playHeight = TvCompatSettings.getInstance(this).getPlayHeight();

        // A zero or negative TV setting falls back to a 489 by 281 window on a 1280 by 720 design.
        // On a 1920 by 1080 screen that gives 1920 * 489 / 1280 = 733 by 1080 * 281 / 720 = 421
        // after integer division.
        if (playWidth <= 0) {
            playWidth = 489;
        }
        if (playHeight <= 0) {
            playHeight = 281;
        }

        LayoutParams videoParams = new LayoutParams(this.screenWidth * playWidth
                / 1280, heightPixels * playHeight / 720);

        // The window is pinned to the right edge and the state is set to stateTop, so the first
        // press of the position menu uses the top and bottom pair rather than the alternate pair.
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.layoutState = stateTop;
        this.videoContainer.setLayoutParams(videoParams);
    }

    // The window feature and fullscreen flags are set before setContentView, because Android
    // rejects requestWindowFeature once content has been added. Views must exist before
    // initDocFragment and updateRoomLayout use them. The config load runs in the background while
    // the layout is built from the current AppConstants.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(AppSettingsKeys.LayoutResIds.main_scene);

        this.initViews();
        this.setupVideoClick();

        this.initDocFragment();

        // Checks that the current thread has not been interrupted, then shows the wifi advice
        // toast for message code 1. Every other code goes straight to the base handler.
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 1:
                            Toast.makeText(getApplicationContext(), "建议在wifi下看课！",
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                }

                super.handleMessage(msg);
            }
        };

        this.loadFmsConfig();
        this.updateRoomLayout();

        SocketService.start();
        this.checkNetworkState();
        // The chat panel starts hidden, which sets menuVisible to false so the first toggle opens
        // it.
        hideChatPanel();
    }

    // Stops the socket service and playback, clears the view, fragment and data references, and
    // replaces the content view before calling the base class.
    @Override
    protected void onDestroy() {
        this.stopSocketService();
        System.out.println("总界面的onDestroy方法");

        if (this.playerFragment != null) {
            this.playerFragment.stopPlayback();
        }

        this.rootLayout = null;
        this.chatFragment = null;
        this.docFragment = null;
        this.playerFragment = null;
        this.resultFragment = null;
        this.radioFragment = null;
        this.subjectFragment = null;
        this.fragmentTransaction = null;
        this.docContainer = null;
        this.videoContainer = null;
        this.playerContainer = null;
        this.radioContainer = null;
        this.subjectContainer = null;
        this.resultContainer = null;
        this.imageContainer = null;
        this.videoPlayContainer = null;
        this.receiveBroadcast = null;
        this.scaleAnimation = null;
        this.loadingAnimation = null;
        this.playerController = null;
        this.pageNumText = null;
        this.uploadFailLayout = null;
        this.submitAnswerBtn = null;
        this.questionCountTxt = null;
        this.teacherQuestion = null;
        this.questionList = null;
        this.currentQuestion = null;
        this.chatIcon = null;
        this.configItems = null;
        this.receiveBroadcast = null;
        this.networkReceiver = null;
        this.broadcastFilter = null;
        this.connectFailFilter = null;
        this.messageHandler = null;
        this.barrageView = null;
        this.menuContainer = null;

        this.setContentView(AppSettingsKeys.LayoutResIds.view_null);

        super.onDestroy();
    }

    // The menu key works only while a doc fragment exists. It closes an open menu or, if the
    // course info is hidden, opens the menu that fits the room mode. The back key closes an open
    // menu and returns true, so the exit dialog does not appear.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:

                if (this.docFragment != null) {
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.setVisibility(View.GONE);
                    } else {
                        if (!this.docFragment.isCourseInfoVisible()) {
                            if (AppConstants.roomMode == ROOM_MODE_THREE) {
                                showMenuSelect();
                            } else {
                                showMenuFocus();
                            }

                        }
                    }
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Pauses playback and unregisters both receivers, matching the registration in onResume.
    @Override
    protected void onPause() {
        super.onPause();

        if (this.playerFragment != null) {
            this.playerFragment.pausePlayback();
        }
        this.unregisterReceiver(this.receiveBroadcast);

        if (this.networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
        }
        this.pauseTime = new Date().getTime();
        // Integer division throws away part-seconds, so a pause 125,400 ms after resume adds 125
        // seconds to the total.
        AppConstants.totalWatchSeconds += (pauseTime - resumeTime) / 1000;
        SharedPreferences.Editor editor = getSharedPreferences(
                AppConstants.prefsName, MODE_PRIVATE).edit();
        editor.putString("totalTime", String.valueOf(AppConstants.totalWatchSeconds));
        System.out.println("总界面的onPause方法____总时间：" + AppConstants.totalWatchSeconds);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Saves the device info and the pause time, formatted as "yyyy-MM-dd HH:mm" and joined
        // with "#". commit writes everything to storage before onPause returns.
        editor.putString(
                "runSP",
                DeviceUtils.getDeviceInfo(this)
                        + "#"
                        + formatter.format(pauseTime));
        editor.commit();
        StatAgent.onPageEnd("MainScreen");
    }

    // Resumes playback, registers the receivers again and starts a new timing interval for onPause
    // to measure.
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("总界面的onResume方法");
        if (this.playerFragment != null) {
            this.playerFragment.resumePlayback();
        }
        this.registerReceivers();
        this.resumeTime = new Date().getTime();
        StatAgent.onPageStart("MainScreen");
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("总界面的onStart方法");
    }

    // Releases the player controller and resets the loading animation whenever the screen is no
    // longer visible.
    @Override
    protected void onStop() {
        super.onStop();
        this.stopPlayerController();
        this.onPlaybackFinished();
    }

    // Handles two actions. Socket messages carry a JSON string in their bundle, chosen by its
    // "cmd" field. The connect-timeout action finishes the activity with code 5. Any parse error
    // or missing key is caught and only printed.
    public class ReceiveBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            if (mIntent.getAction().equals("com.app.websocketBroadcast")) {
                Bundle mBundle = null;
                mBundle = mIntent
                        .getBundleExtra("websocketBroadcast");

                if (mBundle != null) {
                    String jsonString = mBundle.getString("messageContent");

                    try {
                        JSONObject mJsonObject = new JSONObject(jsonString);
                        String evtName = null;

                        if (null != mJsonObject) {
                            evtName = mJsonObject.getString("cmd");

                            // Question commands are left to other handlers and do nothing here.
                            // getString throws when "cmd" is missing, so the null check only
                            // covers the case where it returns null.
                            if ((evtName == null)
                                    || evtName.equals(SocketEvents.showQuestion)
                                    || evtName.equals(SocketEvents.closeQuestion)
                                    || evtName.equals(SocketEvents.sendAnswerToAll)) {
                            } else if (evtName.equals(SocketEvents.currentRoomMode)) {
                                // A room mode change closes any result panel and then rebuilds the
                                // layout for the new mode.
                                AppConstants.roomMode = mJsonObject.getInt("roommode");
                                hideResultPanel();
                                updateRoomLayout();
                            } else if (evtName.equals(SocketEvents.kickSign)) {
                                sendKickAndFinish(2);
                            } else if (evtName.equals(SocketEvents.killSign)) {
                                sendKickAndFinish(-1);

                            } else if (evtName.equals(SocketEvents.removeSign)) {
                                sendKickAndFinish(3);
                            } else if (evtName.equals(SocketEvents.videoHidden)) {
                                // videoShown is set before the fragments are told, so a doc
                                // fragment refilling its container reads the new value.
                                AppConstants.videoShown = 0;
                                if (playerFragment != null) {
                                    playerFragment.setVideoVisible(0);
                                }

                                if (docFragment != null) {
                                    docFragment.fillContainer();
                                }
                            } else if (evtName.equals(SocketEvents.videoShow)) {
                                AppConstants.videoShown = 1;

                                if (docFragment != null) {
                                    docFragment.fillContainer();
                                }

                                if (playerFragment != null) {
                                    playerFragment.setVideoVisible(1);
                                }
                            } else if (evtName.equals(SocketEvents.userJoin)) {
                                String username = mJsonObject.getString("username");
                                String usertype = mJsonObject.getString("usertype");
                                // userID is optional: if it is missing, getString throws and the
                                // empty default is kept.
                                String userID = "";

                                try {
                                    userID = mJsonObject.getString("userID");
                                } catch (Exception e) {
                                }

                                // A user already listed in CourseManager is not added a second
                                // time, and the online count is refreshed only when someone new is
                                // added.
                                if (!CourseManager.getInstance().hasUser(username)) {
                                    NamePair part = new NamePair();
                                    part.userName = username;
                                    part.userType = usertype;

                                    CourseManager.getInstance().addUser(part);
                                    if (playerFragment != null) {
                                        playerFragment.updateOnlineCount();
                                    }
                                }

                                // User type "3" marks the teacher. A teacher join records the
                                // teacher's id if one was given, marks the teacher present and
                                // switches the layout through onRoomModeSwitch.
                                if (usertype.equals("3")) {
                                    if (!userID.equals("")) {
                                        AppConstants.teacherId = userID;
                                    }

                                    AppConstants.teacherPresent = true;
                                    onRoomModeSwitch();
                                }
                            } else if (evtName.equals(SocketEvents.userLeave)) {
                                String username = mJsonObject.getString("username");
                                String usertype = mJsonObject.getString("usertype");

                                CourseManager.getInstance().removeUser(username);

                                String userID = "";

                                try {
                                    userID = mJsonObject.getString("userID");
                                } catch (Exception e) {
                                }

                                if (playerFragment != null) {
                                    playerFragment.updateOnlineCount();
                                }

                                // The teacher counts as gone only when the leave message carries a
                                // real id, meaning not empty and not the text "null". Otherwise
                                // the teacher stays marked present.
                                if (usertype.equals("3")) {
                                    if ((userID != null) && !userID.equals("")
                                            && !userID.equals("null")) {
                                        AppConstants.teacherPresent = false;

                                        if (docFragment != null) {
                                            docFragment.showTeacherOffline();
                                        }
                                    }
                                }
                            } else if (evtName.equals(SocketEvents.sendVin)) {
                                JSONObject mCmdInfoJsonObject = mJsonObject
                                        .getJSONObject("cmdinfo");
                                String content = mCmdInfoJsonObject
                                        .getString("noticeContent");

                                // A notice popup appears for every notice type except "teacher".
                                if (!mCmdInfoJsonObject.getString("noticeType")
                                        .equals("teacher")) {
                                    showNoticePopup(content);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (mIntent.getAction().equals(
                    "socket_connect_outTimes")) {
                sendKickAndFinish(5);
            }
        }
    }

    // One handler serves all four menu entries. It picks the action from the view id and moves the
    // yellow mark to the chosen entry of each pair.
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == AppSettingsKeys.ViewResIds.tv_left_top) {
                moveVideoUp();
                tvLeftTop.setTextColor(Color.YELLOW);
                tvLeftBottom.setTextColor(Color.WHITE);
            } else if (id == AppSettingsKeys.ViewResIds.tv_left_bottom) {
                moveVideoDown();
                tvLeftTop.setTextColor(Color.WHITE);
                tvLeftBottom.setTextColor(Color.YELLOW);
            } else if (id == AppSettingsKeys.ViewResIds.tv_chat_hide) {
                hideChatPanel();
                tvChatShow.setTextColor(Color.WHITE);
                tvChatHide.setTextColor(Color.YELLOW);
            } else if (id == AppSettingsKeys.ViewResIds.tv_chat_show) {
                showChatPanel();
                tvChatShow.setTextColor(Color.YELLOW);
                tvChatHide.setTextColor(Color.WHITE);
            }
        }
    };
}
