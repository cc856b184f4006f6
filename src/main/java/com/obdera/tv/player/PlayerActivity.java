/*
 * Plays course videos beside a synced lecture handout, with a course info panel, a row of related
 * courses and a D-pad driven full layout. Loading runs as a chain: readIntentExtras requests
 * either the course content or, for a foreign course (fromSource "other"), only the related-course
 * list. contentCallback handles the content result by filling the panel and requesting the related
 * list, and only that second result starts playback through startPaperPlayback or
 * startForeignCoursePlayback. A courseware result in onActivityResult builds the
 * PlaylistController; switchToPart, playNextPart and playPreviousPart then move through it and
 * undo the move when the new item cannot play. Which of playList, currentCourse and foreignCourse
 * is set picks the history, resume and layout branches, and the player's useFixedLayout flag tells
 * key and click handlers whether the full layout or the small window is active.
 */
package com.obdera.tv.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cdelplayer.paper.PaperEventListener;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.TimeFormatter;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.SiteUrls;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.dao.CollectCourseDao;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.dao.UserCourseDao;
import com.obdera.tv.dao.VideoDao;
import com.obdera.tv.entity.Chapter;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseWare;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.net.builder.DownloadBuilder;
import com.obdera.tv.net.builder.MessageBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.BuyActivity;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.util.QrCodeUtil;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.PublicDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 播放器页面，播放课程视频并同步显示讲义。
 */
public class PlayerActivity<S> extends BasePlayerActivity {

    /**
     * 其他课程列表布局
     */
    private LinearLayout courseListLayout;
    /**
     * 章节和视频选择布局
     */
    private RelativeLayout videoListLayout;
    /**
     * 功能选项布局
     */
    private RelativeLayout menuLayout;
    /**
     * 章节列表
     */
    private List<Chapter> videoPartList;
    /**
     * 是否是用户的课程
     */
    private boolean isFreeCourse;
    /**
     * Receives the course QR bitmap; contentCallback and fillCourseInfo put the same bitmap here,
     * on iconView and on finishQRCode.
     */
    private ImageView playIcon;
    /**
     * Module id from the "moduleID" extra; requestCourseContent sends it as the "moduleID"
     * parameter, or an empty string when it is null.
     */
    private String moduleId;
    /**
     * 站点ID
     */
    private String pageSiteId;
    /**
     * 课程类型
     */
    private String courseType;
    /**
     * Background image address, taken from the "bgUrl" extra, from the foreign course, or from a
     * clicked related course; contentCallback copies it onto the course it loads.
     */
    private String bgUrl;
    /**
     * 教育子类ID
     */
    private String eduSubjectId;
    /**
     * Set from the "yearIndex" extra of a courseware result, with 0 when the extra is absent.
     */
    private int yearIndex = 0;
    /**
     * Icon address with the same three sources as bgUrl; contentCallback copies it onto the loaded
     * course.
     */
    private String iconUrl;
    /**
     * 当前课程
     */
    private Course currentCourse;
    /**
     * QR image in the full layout; the QR hide and show menu buttons toggle only this view, not
     * its parent iconViewLayout.
     */
    private ImageView iconView;
    /**
     * QR image on the end-of-playback panel icLayout.
     */
    private ImageView finishQRCode;
    /**
     * Button on the end panel; its click hides the panel and replays the current video from
     * position 0.
     */
    private RelativeLayout backTextButton;
    /**
     * 播放结束提示布局
     */
    private RelativeLayout icLayout;
    /**
     * Left box of the end panel, sized in initViews to 290 by 285 design units; finishQRCodeLayout
     * sits to its right.
     */
    private LinearLayout finishIconLayout;
    private LinearLayout finishQRCodeLayout;
    /**
     * Display width in pixels, read in setupWindow; every size in this class is a design value on
     * a 1280 by 720 grid scaled by it, e.g. 498 * 1920 / 1280 = 747 px on a 1920-wide display.
     */
    private int screenWidth;
    /**
     * Display height in pixels, read in setupWindow; vertical design values scale by it over 720,
     * e.g. 281 * 1080 / 720 = 421 px on a 1080-high display.
     */
    private int screenHeight;
    private ImageView finishIcon;
    private TextView courseNameView;
    private TextView courseTeachersView;
    private TextView courseSourceView;
    private TextView courseDetailsView;
    private LinearLayout courseAllButton;
    private LinearLayout courseSelectButton;
    private LinearLayout coursePayButton;
    private LinearLayout courseFavoriteButton;
    private LinearLayout rightDownLayout;
    /**
     * 播放部分的布局
     */
    private RelativeLayout surfaceViewLayout;
    /**
     * 视频播放列表
     */
    private PlaylistController playList;
    /**
     * 播放进度
     */
    private int savedPlayPosition;
    /**
     * 加载进度条
     */
    private ProgressBar progressBar;
    /**
     * 播放器
     */
    private VideoPlayer videoPlayer;
    /**
     * Visible while playback is stopped: pausePlayback hides it, resumePlayback shows it, and
     * handler message 1 and the BACK key test it to tell a stopped video from a playing one.
     */
    private RelativeLayout playButton;
    /**
     * Playback bar with the title, the time text and the seek bar; handler message 1 hides it five
     * seconds after it is shown, but only while the play button is hidden.
     */
    private RelativeLayout toolsLayout;
    /**
     * Row of related courses under the video; exitSmallWindow shows it and enterSmallWindow hides
     * it.
     */
    private LinearLayout otherLayout;
    /**
     * Course info panel to the right of the video, shown only in the small window.
     */
    private RelativeLayout messageLayout;
    /**
     * 快进快退的目标位置
     */
    private int seekTarget;
    /**
     * 其他课程列表请求
     */
    private Request otherCourseRequest;
    /**
     * 其他课程列表请求任务
     */
    private MessageBuilder otherCourseTask;
    /**
     * 课程内容请求
     */
    private Request contentRequest;
    /**
     * 课程内容请求任务
     */
    private DownloadBuilder contentTask;
    /**
     * Chapter rows of the selection list; each row's view id is its chapter id parsed as an int,
     * and video rows use that id as their next-left focus target.
     */
    private LinearLayout partLayout;
    /**
     * Video rows of the chapter in focus; each row's view id is its position, and chapter rows use
     * selectedVideoPosition as their next-right focus target.
     */
    private LinearLayout videoLayout;
    /**
     * Purchase QR image filled in contentCallback; onDestroy recycles its bitmap.
     */
    private ImageView qrCodeView;
    private TextView courseNameTextView;
    private TextView cwareNameTextView;
    private TextView qrCodeViewText;
    private LinearLayout iconViewLayout;
    private ScrollView paperScrollView;
    /**
     * Focus frame that follows the focused related-course item through setFocusView and
     * setUnFocusView.
     */
    private MetroCursorViewForMain cursorView;
    private TextView otherTextView;
    /**
     * 正在播放的章节id
     */
    private String selectedPartId;
    /**
     * 正在播放的视频id
     */
    private String selectedVideoId;
    /**
     * Position of the chapter row that last gained focus; copied into selectedPartPosition when a
     * video of that chapter starts from the list.
     */
    private int partFocusIndex;
    /**
     * Chapter id of the focused chapter row as an int; video rows built afterwards take it as
     * their next-left focus id, so LEFT from a video returns to that chapter.
     */
    private int selectedPartIdValue;
    /**
     * 当前聚焦的章节id
     */
    private String currentPartId;
    /**
     * Row index of the chapter that is playing; showPartList sets it from selectedPartId and gives
     * that row focus, and highlightCurrentPart colors it.
     */
    private int selectedPartPosition;
    /**
     * Position of the playing video within the shown chapter, then of the last focused video row;
     * because video row ids are positions, chapter rows use it as their next-right focus id.
     */
    private int selectedVideoPosition;
    /**
     * 讲义
     */
    private PaperForClass paperView;
    /**
     * Courseware id from the first courseware or from a courseware result; paperView.init and the
     * signature in loadPaperWithUrls both read it, so it has to be set before either runs.
     */
    private String cwareId;
    /**
     * Courseware base address from the loaded course or from a courseware result; passed to
     * paperView.init and sent as "pathurl" in the older handout address.
     */
    private String cwareUrl;
    /**
     * 显示当前时间和总时间的TextView
     */
    private TextView fastTextView;
    /**
     * 快进快退提示布局
     */
    private View volumeBrightnessView;
    /**
     * 快进快退图标
     */
    private ImageView operationBg;
    /**
     * Menu buttons of the full layout; initListeners gives each a highlight background while
     * focused, and their clicks resize the video, show or hide the handout, or toggle iconView.
     */
    private TextView hideScreenButton;
    private TextView showScreenButton;
    private TextView leftTopButton;
    private TextView leftBottomButton;
    private TextView qrHideButton;
    private TextView qrShowButton;
    private TextView chatHideButton;
    private TextView chatShowButton;
    /**
     * Course from the "foreignCourse" extra; together with fromSource "other" it selects the
     * foreign path for playback, history saving and favorites.
     */
    private ForeignCourse foreignCourse;
    /**
     * 页面来源
     */
    private String fromSource;
    /**
     * 播放进度回调计数
     */
    private int idleCounter = 0;
    /**
     * 课程列表中章节数据的key
     */
    private String partKey = "videoPart";
    /**
     * 课程列表中视频数据的key
     */
    private String videoKey = "video";
    /**
     * 播放的列表
     */
    private ArrayList partList = new ArrayList();
    /**
     * 操作提示语
     */
    private TextView hintTextView;
    /**
     * handle对象
     */
    protected Handler handler = new Handler() {

        // Message 0 hides the hint text. Message 1 is posted five seconds after playback starts or
        // the toolbar appears, and it hides the toolbar only when the play button is not visible.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 取消提示框
                case 0:
                    hintTextView.setVisibility(View.GONE);
                    break;

                // 退出提示框
                case 1:
                    if (playButton.getVisibility() != View.VISIBLE) {
                        toolsLayout.setVisibility(View.GONE);
                        // Hint stage kept in PlayerPrefs: at 0 the menu-key hint shows and the
                        // stage becomes 1, at 1 the OK-key hint shows and it becomes 2, and from 2
                        // on nothing shows; message 0 hides each hint three seconds later.
                        if (PlayerPrefs.getInstance().getPlayHint() == 0) {
                            PlayerPrefs.getInstance().setPlayHint(1);
                            hintTextView.setText("按“菜单”键选择章节");
                            hintTextView.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(0, 3000);
                        } else if (PlayerPrefs.getInstance().getPlayHint() == 1) {
                            PlayerPrefs.getInstance().setPlayHint(2);
                            hintTextView.setText("按“确定”键可暂停");
                            hintTextView.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(0, 3000);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Set to -1, together with the inherited seekPosition, by resetSeekState after each D-pad
     * seek.
     */
    private int pendingSeekSecond = -1;
    /**
     * Second seen by the previous recordStudyProgress call; passed to recordStudyAction when the
     * handout section changes, so the action carries the last second spent in the section being
     * left.
     */
    private int lastRecordedSecond = 0;
    /**
     * 播放器回调
     */
    private PlayerListener playerListener = new PlayerListener() {
        // A buffering value of 0 shows the loading spinner and any other value hides it.
        @Override
        public void onBufferingChanged(int percent) {
            if (percent == 0) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        // Each tick refreshes the bar, handout and time text and counts up idleCounter, which
        // every history-saving path resets to 0 before writing.
        @Override
        public boolean onTick() {
            updateProgress();
            idleCounter++;
            return false;
        }

        // A play request from the player goes to pausePlayback, which is the method that starts
        // playback after its network check.
        @Override
        public void onPlayRequested() {
            pausePlayback();
        }

        // Each known code shows its own message; -2 and -3 stop and reset a prepared player
        // silently, and this class calls onError(-3) itself after attaching a surface. The method
        // returns false on every path.
        @Override
        public boolean onError(int what) {
            // Code -1 also hides the spinner, since no address reached the player.
            if (what == -1) {
                new ExitToast(PlayerActivity.this,
                        screenHeight, "传入视频地址为空，请刷新后重试").show();
                progressBar.setVisibility(View.GONE);
            } else if (what == -2) {
                if (videoPlayer != null && videoPlayer.isPrepared()) {
                    resumePlayback();
                    videoPlayer.resetPlayer();
                }
            } else if (what == -3) {
                if (videoPlayer != null && videoPlayer.isPrepared()) {
                    resumePlayback();
                    videoPlayer.resetPlayer();
                }
            } else if (what == -4) {
                new ExitToast(PlayerActivity.this,
                        screenHeight, "视频文件读取失败，加载失败了").show();
            } else if (what == -5) {
                new ExitToast(PlayerActivity.this,
                        screenHeight, "播放文件不存在，文件所在存储卡未找到").show();
            } else if (what == -6) {
                new ExitToast(PlayerActivity.this,
                        screenHeight, "播放文件不存在，请确认是否已被360等安全软件删除").show();
            } else if (what == 4100) {
                // 不提示
            } else if (what == 4097) {
                new ExitToast(PlayerActivity.this, screenHeight,
                        "请连接网络").show();
            } else if (what == 4099) {
                new ExitToast(PlayerActivity.this,
                        screenHeight, "网速太慢，加载失败了，请返回检查网络").show();
            } else {
                // The fallback message depends on whether the item duration is 1; with no
                // playlist (a course's first courseware, a foreign course) it is the network
                // message. Any exception from this block, including from saving progress, is
                // swallowed so the callback still returns.
                try {
                    if (playList == null || playList.getItemDuration() != 1) {
                        new ExitToast(PlayerActivity.this,
                                screenHeight, "网速太慢，加载失败了，请返回检查网络").show();
                    } else {
                        new ExitToast(PlayerActivity.this, screenHeight,
                                "视频文件读取失败，加载失败了").show();
                    }
                    // Progress is saved only on this fallback path; the listed codes show a
                    // message without saving.
                    recordPlayProgress();
                } catch (Exception e) {
                }
            }
            return false;
        }

        // After saving, the playlist path resets the player and advances one item. If switchToPart
        // fails (offline, a demo-type "0" item or an empty address), moveToPrevious puts the index
        // back on the finished item. Without a playlist nothing runs after the save.
        @Override
        public void onCompletion() {
            if (idleCounter > 0) {
                idleCounter = 0;
            }
            recordPlayProgress();
            if (playList != null) {
                if (videoPlayer != null) {
                    videoPlayer.resetPlayer();
                }
                if (playList.isLast()) {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "已是最后一节").show();
                } else {
                    if (playList.moveToNext()) {
                        // The next item starts at 0 here, although onPrepared then looks up its
                        // stored position in HistoryDao.
                        savedPlayPosition = 0;
                        if (!switchToPart(0)) {
                            playList.moveToPrevious();
                        }
                    }
                }
            }
        }

        @Override
        public void onPrepared() {
            // Does nothing before the player exists. A foreign course whose fromSource is not
            // "other" matches none of the branches and keeps the previous savedPlayPosition.
            if (videoPlayer != null) {
                if (playList != null) {
                    // Resume position is looked up in order: current playlist item, first
                    // courseware of the course, then the foreign course. The result goes to
                    // resumeFromPosition (ms), and 0 starts from the beginning.
                    savedPlayPosition = HistoryDao.getPositionByVideo(
                            playList.getCurrentItem().getCwID(), playList.getCurrentItem()
                                    .getVideoId());
                } else if (currentCourse != null) {
                    savedPlayPosition = HistoryDao.getPositionByVideo(
                            ((CourseWare) currentCourse.getCourseWares().get(0)).getCwId(),
                            ((CourseWare) currentCourse.getCourseWares().get(0)).getVideoId());
                } else if (foreignCourse != null && "other".equals(fromSource)) {
                    savedPlayPosition = HistoryDao.getPosition(foreignCourse.getCourseId());
                }
                // The spinner hides once the player is prepared, and the stored value is used as
                // milliseconds, so a saved 125000 resumes at 125 seconds.
                progressBar.setVisibility(View.GONE);
                videoPlayer.resumeFromPosition(savedPlayPosition);
                videoPlayer.getVideoView().invalidate();
            }
        }

        @Override
        public void onSeekComplete() {
        }

    };

    /**
     * 继续播放
     */
    private void pausePlayback() {
        // For network videos a missing connection shows a toast and leaves playback stopped, while
        // local files skip the check. On start, the play button and the seek overlay hide and
        // message 1 is queued to hide the toolbar five seconds later.
        if (videoPlayer.isNetworkVideo()) {
            if (NetworkUtil.isConnected(context)) {
                videoPlayer.startPlayback();
                playButton.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, 5 * 1000);
                volumeBrightnessView.setVisibility(View.INVISIBLE);
            } else {
                new ExitToast(PlayerActivity.this, screenHeight, "请连接网络").show();
            }
        } else {
            videoPlayer.startPlayback();
            playButton.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
            volumeBrightnessView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 暂停播放
     */
    private void resumePlayback() {
        // Pauses only while useFixedLayout is true; in the small window this method does nothing,
        // so callers such as onPause, onInactive and the surface click leave small-window playback
        // running.
        if (videoPlayer.useFixedLayout) {
            videoPlayer.pausePlayback();
            playButton.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换到全屏播放
     */
    private void enterSmallWindow() {
        // Stretches the surface frame to the whole parent, hides the info panel and related row,
        // shows the toolbar and finally sets useFixedLayout, which the key and click handlers read
        // as full layout active.
        messageLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        toolsLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1, 5 * 1000);
        int marginLeft = 0;
        int marginTop = 0;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.setMargins(marginLeft, marginTop, 0, 0);
        surfaceViewLayout.setLayoutParams(lp);
        // Clauses are checked in order: a foreign course, then a non-empty mobile address on the
        // first courseware, then on the current playlist item. When any passes, the handout and QR
        // are hidden and the video fills the window; otherwise the handout is laid out left of the
        // video.
        if (("other".equals(fromSource) && foreignCourse != null)
                || (currentCourse != null
                && ((CourseWare) currentCourse.getCourseWares().get(0)).getMobileUrl() != null && !""
                .equals(((CourseWare) currentCourse.getCourseWares().get(0)).getMobileUrl()))
                || (playList != null && playList.getCurrentItem().getMobileUrl() != null && !""
                .equals(playList.getCurrentItem().getMobileUrl()))) {
            paperScrollView.setVisibility(View.GONE);
            iconViewLayout.setVisibility(View.GONE);
            videoPlayer.fitVideoToWindow(videoPlayer.getVideoWidth(),
                    videoPlayer.getVideoHeight());
        } else {
            paperScrollView.setVisibility(View.VISIBLE);
            iconViewLayout.setVisibility(View.VISIBLE);
            // Before the video size is known, the small-window size is used instead, e.g. 747 by
            // 421 px on a 1920 by 1080 display; alignment value 10 is passed in both cases.
            if (videoPlayer.getVideoWidth() > 0
                    && videoPlayer.getVideoHeight() > 0) {
                videoPlayer
                        .fitVideoSizeAligned(videoPlayer.getVideoWidth(),
                                videoPlayer.getVideoHeight(), 10);
                RelativeLayout.LayoutParams paperViewlp = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                paperViewlp.addRule(RelativeLayout.LEFT_OF, R.id.surfaceView);
                paperScrollView.setLayoutParams(paperViewlp);
            } else {
                videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280,
                        screenHeight * 281 / 720, 10);
                RelativeLayout.LayoutParams paperViewlp = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                paperViewlp.addRule(RelativeLayout.LEFT_OF, R.id.surfaceView);
                paperScrollView.setLayoutParams(paperViewlp);
            }
            // useAlignedLayout is set only on the handout branch, and exitSmallWindow does not
            // clear it.
            videoPlayer.useAlignedLayout = true;
        }
        videoPlayer.useFixedLayout = true;
        // Focus moves to the handout scroll view because the info panel that held it is now gone.
        paperScrollView.requestFocus();
    }

    /**
     * 退出全屏播放
     */
    private void exitSmallWindow() {
        // Restores the small window: 498 by 281 design units at offset 145, 134, i.e. 747 by 421
        // px at 217, 201 on 1920 by 1080, with hint, toolbar, QR, handout and selection list
        // hidden. Alignment value 13 is passed, useFixedLayout is cleared and focus returns to the
        // first info button.
        messageLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
        hintTextView.setVisibility(View.GONE);
        toolsLayout.setVisibility(View.GONE);
        iconViewLayout.setVisibility(View.GONE);
        videoListLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams surfaceViewLp = new RelativeLayout.LayoutParams(
                screenWidth * 498 / 1280, screenHeight * 281 / 720);
        surfaceViewLp.setMargins(screenWidth * 145 / 1280,
                screenHeight * 134 / 720, 0, 0);
        surfaceViewLayout.setLayoutParams(surfaceViewLp);
        paperScrollView.setVisibility(View.GONE);
        if (videoPlayer.getVideoWidth() > 0
                && videoPlayer.getVideoHeight() > 0) {
            videoPlayer
                    .fitVideoSizeAligned(videoPlayer.getVideoWidth(),
                            videoPlayer.getVideoHeight(), 13);
        } else {
            videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280,
                    screenHeight * 281 / 720, 13);
        }
        videoPlayer.useFixedLayout = false;
        courseAllButton.requestFocus();
    }

    /**
     * 更新进度条
     */
    private void updateProgress() {
        // Runs on every tick but acts only while the player is playing, so a paused video leaves
        // the bar, handout and time text as they were.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            // 更新界面进度条
            updateSeekBar(videoPlayer.getCurrentPosition());
            // 记录讲义进度栏进度
            recordStudyProgress();
            String currentText = TimeFormatter.format(videoPlayer
                    .getCurrentPosition() / 1000);
            String totalText = TimeFormatter.format(videoPlayer.getDuration() / 1000);
            progressTextView.setText(currentText + "/" + totalText);
            // In the full layout, playback within two seconds of the end is checked: for a 300000
            // ms video, 300 - 2 = 298, so a position of 298500 ms (298 s) qualifies. moveToNext
            // only peeks here: a playable next item changes nothing and moveToPrevious restores
            // the index, while an unplayable one, a missing next item or no playlist pauses
            // playback and shows the end panel.
            if (videoPlayer.useFixedLayout) {
                if ((videoPlayer.getDuration() / 1000 - 2) <= videoPlayer
                        .getCurrentPosition() / 1000) {
                    if (playList != null && playList.moveToNext()) {
                        savedPlayPosition = 0;
                        // isPlayableVideo also shows the network toast when offline, so an offline
                        // device ends on the panel.
                        if (!isPlayableVideo()) {
                            videoPlayer.pausePlayback();
                            icLayout.setVisibility(View.VISIBLE);
                            backTextButton.requestFocus();
                            toolsLayout.setVisibility(View.VISIBLE);
                        }
                        playList.moveToPrevious();
                    } else {
                        videoPlayer.pausePlayback();
                        icLayout.setVisibility(View.VISIBLE);
                        backTextButton.requestFocus();
                        toolsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 初始化拖动信息
     */
    private void resetSeekState() {
        seekPosition = -1;
        pendingSeekSecond = -1;
    }

    /**
     * 记录学习进度
     */
    private void recordStudyProgress() {
        // Maps the current second to a handout section id through the time list. A new non-empty
        // id logs a study action with lastRecordedSecond and the saved uid, then moves the handout
        // to that section; otherwise studyTime grows by one, counting calls spent in one section
        // or with no mapped section. Nothing happens without a player, handout or time list.
        if (videoPlayer != null && paperView != null && paperView.getTimelist() != null) {
            int seconds = videoPlayer.getCurrentPosition() / 1000;
            String id = paperView.getTimelist().getDivId(seconds);
            if (StringUtil.isNotEmpty(id)
                    && !id.equals(paperView.getDivID())) {
                paperView.recordStudyAction(lastRecordedSecond,
                        GlobalState.getSavedUid(), null);
                paperView.syncPaper(id);
            } else {
                paperView.studyTime++;
            }
            lastRecordedSecond = seconds;
        }
    }

    /**
     * 高亮当前选中的章节
     */
    private void highlightCurrentPart() {
        // Sets the blue color only on the row at selectedPartPosition; other rows keep their
        // current color, since the chapter focus listener sets the focused title to white itself.
        for (int index = 0; index < partLayout.getChildCount(); index++) {
            View view = partLayout.getChildAt(index);
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (selectedPartPosition == index) {
                textView.setTextColor(0xFF0F88C8);
            }
        }
    }

    /**
     * 开始播放讲义
     */
    private void startPaperPlayback() {
        // Requires currentCourse with at least one courseware; with none, nothing happens and the
        // loading state is left as it is.
        if (currentCourse.getCourseWares() != null
                && currentCourse.getCourseWares().size() > 0) {
            titleTextView.setText(((CourseWare) currentCourse.getCourseWares().get(0)).getCwareTitle());
            // The player is created on first use and given the surface that onSurfaceCreated
            // stored; the onError(-3) call then stops and resets it only when it is already
            // prepared.
            if (videoPlayer == null) {
                videoPlayer = new VideoPlayer(context, 0, screenWidth,
                        screenHeight);
                videoPlayer.setPlayerListener(playerListener);
                setPlayer(videoPlayer);
                videoPlayer.setSurfaceView(surfaceView);
                videoPlayer.setSurfaceHolder(surfaceHolder);
                if (playerListener != null) {
                    playerListener.onError(-3);
                }
            }
            // The handout view is created once and kept, so later calls only re-init it; cwareId
            // is assigned just before init and loadPaperWithUrls because both read it.
            if (paperView == null) {
                paperView = new PaperForClass(context);
                paperView.setFocusable(false);
                paperView.setBasePaperListener(paperListener);
                LinearLayout.LayoutParams paperLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paperLayout.addView(paperView, paperLayoutParams);
            }
            cwareId = ((CourseWare) currentCourse.getCourseWares().get(0)).getCwareId();
            paperView.init(cwareId, cwareUrl,
                    StringUtil.nullToEmpty(((CourseWare) currentCourse.getCourseWares().get(0)).getVideoId()),
                    "");
            loadPaperWithUrls(StringUtil.nullToEmpty(((CourseWare) currentCourse.getCourseWares().get(0)).getVideoId()));
            paperView.showPaper();
            // setupWindow always stores "1", so this branch is the one taken. The mobile
            // address is used only when it contains ".mp4"; otherwise the live address is played.
            if ("1".equals(PlayerPrefs.getInstance().getPlayVideoType())) {
                if (((CourseWare) currentCourse.getCourseWares().get(0)).getMobileUrl().contains(".mp4")) {
                    // 播放移动端地址
                    playVideoUrl(((CourseWare) currentCourse.getCourseWares().get(0)).getMobileUrl());
                } else {
                    // 播放直播地址
                    playVideoUrl(((CourseWare) currentCourse.getCourseWares().get(0)).getLiveUrl());
                }
            } else {
                // 播放直播地址
                playVideoUrl(((CourseWare) currentCourse.getCourseWares().get(0)).getLiveUrl());
            }
        }
    }

    /**
     * 开始播放公开课
     */
    private void startForeignCoursePlayback() {
        // Requires a non-null play address. Player setup matches startPaperPlayback, no handout is
        // created, and playVideoUrl plays the address without decryption because fromSource is
        // "other".
        if (foreignCourse.getPlayUrl() != null) {
            titleTextView.setText(foreignCourse.getCourseName());
            if (videoPlayer == null) {
                videoPlayer = new VideoPlayer(context, 0, screenWidth,
                        screenHeight);
                videoPlayer.setPlayerListener(playerListener);
                setPlayer(videoPlayer);
                videoPlayer.setSurfaceView(surfaceView);
                videoPlayer.setSurfaceHolder(surfaceHolder);
                if (playerListener != null) {
                    playerListener.onError(-3);
                }
            }
            playVideoUrl(foreignCourse.getPlayUrl());
        }
    }

    /**
     * 切换到播放列表中的当前视频
     */
    private boolean switchToPart(int fileType) {
        // Expects playList to be set. Returns true only when the device is online, the item's demo
        // type is not "0" and playCurrentPart accepts the address; demo type "0" opens the buy
        // dialog instead. Callers undo their index move when it returns false.
        boolean playable = false;
        VideoItem videoItem = playList.getCurrentItem();
        if (videoItem != null) {
            if (!NetworkUtil.isConnected(context)) {
                new ExitToast(this, screenHeight, "请连接网络").show();
            } else if ("0".equals(videoItem.getDemoType())) {
                showBuyDialog();
            } else {
                if (videoPlayer != null) {
                    videoPlayer.resetPlayer();
                }
                titleTextView.setText(playList.getCurrentItem().getName());
                // The handout is re-initialized for the new video only if one exists, keeping the
                // current cwareId and cwareUrl.
                if (paperView != null) {
                    paperView.init(cwareId, cwareUrl,
                            playList.getCurrentVideoId(),
                            playList.getDescription());
                    loadPaperWithUrls(playList.getCurrentVideoId());
                }
                playList.playWithMode(fileType);
                if (playCurrentPart()) {
                    playable = true;
                }
            }
        }
        return playable;
    }

    /**
     * 更新进度条
     */
    private void updateSeekBar(int progress) {
        // The bar's maximum is the duration in milliseconds; while the duration is still 0 the bar
        // uses 180000 ms. Progress outside 0 to max - 1 is ignored, so with max 180000 a progress
        // of 180000 leaves the bar unchanged.
        int durationSeconds = videoPlayer.getDuration();
        if (durationSeconds == 0) {
            durationSeconds = 180000;
        }
        trackSeekBar.setMax(durationSeconds);
        if (progress >= 0 && progress < trackSeekBar.getMax()) {
            trackSeekBar.setProgress(progress);
        }
    }

    /**
     * 公开课程间的间隔
     */
    private LinearLayout.LayoutParams buildCourseItemParams(int index) {
        // Each item is 142 by 174 design units. Indexes 0 to 3 get a 72-unit right gap and index 4
        // none, so five items end flush; the gap is 108 px on a 1920-wide display. Indexes above 4
        // get no margin set.
        int height = screenHeight * 174 / 720;
        int width = screenWidth * 142 / 1280;
        LinearLayout.LayoutParams otherCourseParams = new LinearLayout.LayoutParams(
                width, height);
        if (index == 0) {
            otherCourseParams.setMargins(0, 0, screenWidth * 72 / 1280, 0);
        } else if (index > 0 && index < 4) {
            otherCourseParams.setMargins(0, 0, screenWidth * 72 / 1280, 0);
        } else if (index == 4) {
            otherCourseParams.setMargins(0, 0, 0, 0);
        }
        return otherCourseParams;
    }

    /**
     * 请求课程内容
     */
    private void requestCourseContent() {
        // contentRequest refers to the RequestKey.COURSE_CONTENT object itself, so the parameters
        // are added to that shared object. Null subject, module and type values become "", while
        // pageSiteID is passed as read, and the result arrives in contentCallback.
        contentRequest = RequestKey.COURSE_CONTENT;
        if (eduSubjectId != null) {
            contentRequest.addParam("eduSubjectID", eduSubjectId);
        } else {
            contentRequest.addParam("eduSubjectID", "");
        }
        if (moduleId != null) {

            contentRequest.addParam("moduleID", moduleId);
        } else {
            contentRequest.addParam("moduleID", "");
        }
        // "pageSiteID"站点ID
        contentRequest.addParam("pageSiteID", pageSiteId);
        // "type"课程类型

        if (courseType != null) {
            contentRequest.addParam("type", courseType);
        } else {
            contentRequest.addParam("type", "");
        }
        contentTask = new DownloadBuilder<S>(contentRequest,
                contentCallback);
        contentTask.start();

    }

    /**
     * 保存播放记录
     */
    private void recordPlayProgress() {
        // Saves the player position in milliseconds for the active source, in this priority:
        // playlist item (type "0"), course (type "0"), foreign course from "other" (type "2").
        // Nothing is saved without a player, and onPrepared reads positions back in the same
        // order.
        if (videoPlayer != null) {
            if (playList != null) {
                HistoryDao.saveVideoHistory(currentCourse, playList.getCurrentItem(),
                        videoPlayer.getCurrentPosition(), "0");
            } else if (currentCourse != null) {
                HistoryDao.saveHistory(currentCourse, videoPlayer.getCurrentPosition(), "0");
            } else if (foreignCourse != null && "other".equals(fromSource)) {
                HistoryDao.saveForeignHistory(foreignCourse, videoPlayer.getCurrentPosition(), "2");
            }
        }
    }

    /**
     * 当前视频是否可以播放
     */
    private boolean isPlayableVideo() {
        // Runs the same checks as switchToPart without playing or opening the buy dialog; offline
        // shows a toast and returns false, and a missing item also returns false.
        boolean playable = false;
        VideoItem videoItem = playList.getCurrentItem();
        if (videoItem != null) {
            if (!NetworkUtil.isConnected(context)) {
                new ExitToast(this, screenHeight, "请连接网络").show();
            } else if (!"0".equals(videoItem.getDemoType())) {
                playable = true;
            }
        }
        return playable;
    }

    /**
     * 保存播放记录后退出
     */
    private void exitActivity() {
        // Progress is saved before finish so the position is read while the player still exists.
        if (idleCounter > 0) {
            idleCounter = 0;
        }
        recordPlayProgress();
        finish();
    }

    /**
     * 请求结果回调
     */
    private BuilderListener<S> contentCallback = new BuilderListener<S>() {
        // Dispatches on the identity of the result's config. A content result makes the first
        // course current, clears fromSource, requests the related list with this same callback and
        // fills the panel; a related-list result builds the row, closes the dialog and starts
        // playback. On the course path playback therefore waits for both requests.
        @SuppressWarnings("unchecked")
        @Override
        public void onBuildComplete(BuilderResult<S> result) {
            if (result.getConfig() == RequestKey.COURSE_CONTENT) {
                List<Course> courseList = (List<Course>) result
                        .getData();
                if (courseList != null && courseList.size() > 0) {
                    currentCourse = courseList.get(0);
                    cwareUrl = currentCourse.getCwareUrl();
                    currentCourse.setIconUrl(iconUrl);
                    currentCourse.setBgUrl(bgUrl);
                    // Clearing fromSource moves every later "other" check to the course path, also
                    // when a related course is opened from a foreign course.
                    fromSource = "";
                    pageSiteId = currentCourse.getPageSiteId();
                    otherCourseRequest = RequestKey.OTHER_COURSE_LIST;
                    otherCourseRequest.addParam("pageSiteID",
                            currentCourse.getPageSiteId());
                    otherCourseRequest.addParam("courseID",
                            currentCourse.getCourseId());

                    otherCourseTask = new MessageBuilder(otherCourseRequest, contentCallback);
                    otherCourseTask.start();
                    // 显示收藏状态
                    if (CollectCourseDao.isCollected(currentCourse
                            .getEduSubjectId())) {
                        TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                        textView.setText("已收藏");
                    } else {
                        TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                        textView.setText("收藏");
                    }
                    courseNameView.setText(currentCourse
                            .getEduSubjectName());
                    courseTeachersView.setText("主讲老师："
                            + currentCourse.getTeachers());
                    courseSourceView.setText("价格：" + currentCourse.getPriceSection());
                    courseDetailsView.setText("课程介绍：" + currentCourse.getCourseInfo());
                    // One QR bitmap for the detail page of the course's site is shared by
                    // playIcon, iconView and finishQRCode.
                    Bitmap bitmap = QrCodeUtil
                            .createQrCode(SiteUrls
                                    .getDetailPageUrl(currentCourse
                                            .getPageSiteId()));
                    playIcon.setImageBitmap(bitmap);
                    iconView.setImageBitmap(bitmap);
                    finishQRCode.setImageBitmap(bitmap);
                    // The purchase QR depends on the site id and course edu id: a fixed address
                    // for edu id "310" on site "1", the buy address with "courseEduID" for sites
                    // 2, 5, 7 and 9, a fixed address plus the id for site 6, and otherwise the buy
                    // address with the parameter spelled "courseEduId".
                    if ("310".equals(currentCourse.getCourseEduId()) &&
                            "1".equals(pageSiteId)) {
                        qrCodeView.setImageBitmap(QrCodeUtil
                                .createQrCode("http://m.course-portal.example/m_member/selectcourse/index.shtm?source=tv"));
                    } else if ("2".equals(pageSiteId)
                            || "5".equals(pageSiteId)
                            || "7".equals(pageSiteId)
                            || "9".equals(pageSiteId)) {
                        qrCodeView.setImageBitmap(QrCodeUtil
                                .createQrCode(currentCourse
                                        .getBuyUrl()
                                        + "?courseEduID="
                                        + currentCourse.getCourseEduId()
                                        + "&source=tv"));
                    } else if ("6".equals(pageSiteId)) {
                        qrCodeView.setImageBitmap(QrCodeUtil
                                .createQrCode("http://www.exam-portal.example?courseEduID="
                                        + currentCourse.getCourseEduId()
                                        + "&source=tv"));
                    } else {
                        qrCodeView.setImageBitmap(QrCodeUtil
                                .createQrCode(currentCourse
                                        .getBuyUrl()
                                        + "?courseEduId="
                                        + currentCourse.getCourseEduId()
                                        + "&source=tv"));
                    }
                    courseNameTextView.setText("课程名："
                            + currentCourse.getEduSubjectName());
                    cwareNameTextView.setVisibility(View.INVISIBLE);
                    // 有可直接播放的地址时显示全屏播放
                    if (("other".equals(fromSource) && foreignCourse != null)
                            || (currentCourse != null
                            && currentCourse.getCourseWares().size() > 0
                            && ((CourseWare) currentCourse.getCourseWares().get(0))
                            .getMobileUrl() != null && !""
                            .equals(((CourseWare) currentCourse.getCourseWares().get(0))
                                    .getMobileUrl()))
                            || (playList != null
                            && playList.getCurrentItem().getMobileUrl() != null && !""
                            .equals(playList.getCurrentItem().getMobileUrl()))
                            ) {

                        TextView textView = (TextView) courseAllButton.getChildAt(0);
                        textView.setText("全屏播放");
                    } else {
                        TextView textView = (TextView) courseAllButton.getChildAt(0);
                        textView.setText("查看讲义");
                    }
                } else {
                    // Without a course the loading dialog closes, no related request is made and
                    // nothing starts playing.
                    dismissProgressDialog();
                    // 课程数据错误
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "课程数据错误，请尝试退出重新进入！").show();
                }

            } else if (result.getConfig() == RequestKey.OTHER_COURSE_LIST) {
                List<Course> courseList = (List<Course>) result
                        .getData();
                // An empty or missing list keeps whatever related rows were already shown.
                if (courseList != null && courseList.size() > 0) {

                    showOtherCourseList(courseList);

                }
                dismissProgressDialog();
                courseAllButton.requestFocus();
                courseDetailsView.setFocusable(true);
                // fromSource is "" after any content result, so "other" is still set only on the
                // foreign path, where readIntentExtras made no content request.
                if ("other".equals(fromSource)) {
                    startForeignCoursePlayback();
                } else {
                    startPaperPlayback();
                }
            }
        }
    };
    /**
     * 讲义回调
     */
    private PaperEventListener paperListener = new PaperEventListener() {
        // Picking a handout section seeks the video to its start: a section at second 75 gives
        // 75000 ms for seekTo and for the seek bar.
        @Override
        public void onSyncPlayer(String divID) {
            int millis = paperView.getTimelist().getSeconds(divID) * 1000;
            videoPlayer.seekTo(millis);
            updateSeekBar(millis);
        }
    };

    /**
     * 显示其他课程列表
     */
    protected void showOtherCourseList(List<Course> courseList) {
        // Rebuilds the related row from scratch. Each item's view id is its index and its left and
        // right focus targets are index - 1 and index + 1, so the first item's left target is -1,
        // which is View.NO_ID.
        this.courseListLayout.removeAllViews();
        for (int index = 0; index < courseList.size(); index++) {
            final int i = index;
            final List<Course> courses = courseList;
            LayoutInflater inflater = LayoutInflater.from(this.context);
            final View itemView = inflater.inflate(
                    R.layout.main_course_item, null);
            final TextView titleView = (TextView) itemView
                    .findViewById(R.id.title);
            RelativeLayout titleLayout = (RelativeLayout) itemView
                    .findViewById(R.id.titleLayout);
            ImageView backgroundImageView = (ImageView) itemView
                    .findViewById(R.id.backgroundImageView);
            ImageView iconImageView = (ImageView) itemView
                    .findViewById(R.id.iconImageView);
            // 重新定义课程加载的ICON
            RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) iconImageView
                    .getLayoutParams();
            // Both sides scale by screenWidth, so the icon stays square: 109 px on a 1920-wide
            // display.
            icon.width = screenWidth * 70 / 1280;
            icon.height = screenWidth * 70 / 1280;

            titleView.setText(courses.get(index).getEduSubjectName());
            // Items without a background address use the local bg drawable; items without an icon
            // address hide the icon.
            if (courses.get(index).getBgUrl() != null
                    && !"".equals(courses.get(index).getBgUrl())) {
                StretchImageLoader.getInstance().loadThumbnail(backgroundImageView,
                        courses.get(index).getBgUrl());
            } else {

                backgroundImageView.setImageResource(R.drawable.bg);
            }
            if (courses.get(index).getIconUrl() != null
                    && !"".equals(courses.get(index).getIconUrl())) {
                iconImageView.setVisibility(View.VISIBLE);
                StretchImageLoader.getInstance().loadImage(iconImageView, courses.get(index)
                        .getIconUrl());
            } else {
                iconImageView.setVisibility(View.GONE);
                iconImageView.setImageResource(R.drawable.bg_icon);
            }
            itemView.setId(i);
            itemView.setNextFocusLeftId(itemView.getId() - 1);
            itemView.setNextFocusRightId(itemView.getId() + 1);

            // Focus moves the cursor frame onto the item and selects the title so it can scroll.
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        cursorView.setFocusView(itemView);
                        titleView.setSelected(true);
                    } else {
                        cursorView.setUnFocusView(itemView);
                        titleView.setSelected(false);
                    }

                }

            });
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves the current video's progress, adopts the clicked course's images and
                    // reloads the content request for that course with empty module and type;
                    // contentCallback then replaces currentCourse. This handler does not stop the
                    // video that is playing.
                    showProgressDialog(getResources().getString(R.string.player_load_rtsp));
                    recordPlayProgress();
                    iconUrl = courses.get(i).getIconUrl();
                    bgUrl = courses.get(i).getBgUrl();
                    contentRequest = RequestKey.COURSE_CONTENT;
                    contentRequest.addParam("eduSubjectID", courses.get(i)
                            .getEduSubjectId());
                    contentRequest.addParam("moduleID", "");
                    // "pageSiteID"站点ID
                    contentRequest.addParam("pageSiteID", courses.get(i)
                            .getPageSiteId());
                    // "type"课程类型
                    contentRequest.addParam("type", "");
                    contentTask = new DownloadBuilder(contentRequest,
                            contentCallback);
                    contentTask.start();
                }

            });
            LinearLayout.LayoutParams courseTitleParams = buildCourseItemParams(index);
            this.courseListLayout.addView(itemView, courseTitleParams);

        }
    }

    @Override
    protected void onVideoSizeChanged(final int videoWidth, int videoHeight) {
    }

    @Override
    protected void onBufferingUpdate(int what, int extra) {
    }

    /**
     * 表面创建的方法
     */
    @Override
    protected void onSurfaceCreated(final SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // Only acts once the player exists. When the surface is recreated, the playlist item is
        // replayed, or else what the page started: the foreign course or the first courseware.
        if (videoPlayer != null) {
            videoPlayer.setSurfaceView(surfaceView);
            videoPlayer.setSurfaceHolder(surfaceHolder);
            // Stops and resets a prepared player before the content is replayed on the new
            // surface.
            if (playerListener != null) {
                playerListener.onError(-3);
            }
            if (playList != null) {
                playCurrentPart();
            } else if ("other".equals(fromSource)) {
                startForeignCoursePlayback();
            } else {
                startPaperPlayback();
            }
        }
    }

    /**
     * 表面改变的方法
     */
    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                    int height) {

    }

    /**
     * 表面销毁的方法
     */
    @Override
    protected void onSurfaceDestroyed(final SurfaceHolder holder) {
        // Code -2 pauses and resets a prepared player; the following reset also covers a player
        // that never got prepared.
        if (playerListener != null) {
            playerListener.onError(-2);
        }
        if (videoPlayer != null) {
            videoPlayer.resetPlayer();
        }
    }

    @Override
    protected void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 更新进度文字
     */
    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress,
                                     boolean fromUser) {
        // Shows the dragged position over the duration; any exception, such as one from a missing
        // player, is swallowed so dragging keeps working.
        try {
            progressTextView.setText(TimeFormatter.format(progress / 1000) + "/"
                    + TimeFormatter.format(videoPlayer.getDuration() / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onPlayerEvent(BasePlayerActivity.PlayerEvent event) {
    }

    /**
     * 根据视频id加载讲义
     */
    protected void loadPaperWithUrls(String rtspUrl) {
        // Builds two handout addresses on the site's handout base. The new one carries cwareID,
        // the video id passed as rtspUrl, a formatted current time and an MD5 of cwareId + id +
        // time + a constant. The old one carries an encrypted constant-plus-time, the time, the id
        // and cwareUrl. Requires paperView and cwareId.
        String rndTime = DateUtil.format(new Date());
        String rndCode = EncryptUtil.md5(cwareId + rtspUrl + rndTime
                + "YOUR_KCJY_KEY");
        Map values = new HashMap();
        values.put("cwareID", cwareId);
        values.put("id", rtspUrl);
        values.put("keytime", rndTime);
        values.put("key", rndCode);
        String kcjyUrl = StringUtil.buildUrl(SiteUrls.getKcjyUrl(pageSiteId),
                values);

        Map oldValues = new HashMap();
        String oldTime = DateUtil.format(new Date());
        String oldCode = EncryptUtil.encrypt("YOUR_PAPER_KEY" + oldTime);
        oldValues.put("Pkey", oldCode);
        oldValues.put("Ptime", oldTime);
        oldValues.put("id", rtspUrl);
        oldValues.put("pathurl", cwareUrl);
        String oldUrl = StringUtil.buildUrl(SiteUrls.getKcjyUrl(pageSiteId),
                oldValues);
        // oldTimeUrl is built from the same base and the same map as oldUrl, so the two addresses
        // are equal.
        String oldTimeUrl = StringUtil
                .buildUrl(SiteUrls.getKcjyUrl(pageSiteId), oldValues);
        paperView.setNewUrl(kcjyUrl);
        paperView.setOldUrl(oldUrl);
        paperView.setOldTimeUrl(oldTimeUrl);
        paperView.loadPaper();
    }

    /**
     * 显示章节列表
     */
    protected void showPartList(final List<Chapter> videoPartList) {
        // Rebuilds the chapter column. selectedPartId must be set, which a courseware result does,
        // and every chapter id must parse as an int because it becomes the row's view id;
        // otherwise Integer.valueOf throws NumberFormatException.
        this.partLayout.removeAllViews();
        for (int index = 0; index < videoPartList.size(); index++) {
            final int i = index;
            final List<Chapter> videoParts = videoPartList;
            LayoutInflater inflater = LayoutInflater.from(this.context);
            final View itemView = inflater.inflate(
                    R.layout.player_item, null);
            final TextView titleView = (TextView) itemView
                    .findViewById(R.id.title);
            titleView.setText(videoPartList.get(index).getName());
            titleView
                    .setTextSize(DisplayUtil.pxToSp(screenHeight * 15 / 720));
            if (selectedPartId
                    .equals(videoPartList.get(index).getChapterId())) {
                titleView.setTextColor(0xFF0F88C8);
                selectedPartPosition = index;
            } else {
                titleView.setTextColor(Color.WHITE);
            }
            itemView.setId(Integer.valueOf(videoPartList.get(index)
                    .getChapterId()));
            itemView.setNextFocusRightId(selectedVideoPosition);
            // On focus the row records its index and numeric id and gets the highlight background.
            // The video column is rebuilt only when the chapter differs from currentPartId, so
            // moving through the list rebuilds once per new chapter, and the title turns white
            // while focused.
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        partFocusIndex = i;
                        titleView.setSelected(true);
                        selectedPartIdValue = Integer.valueOf(videoParts
                                .get(i).getChapterId());
                        itemView.setBackgroundResource(R.color.playerBtnBackColor);
                        if (currentPartId == null
                                || !currentPartId.equals(videoParts.get(i)
                                .getChapterId())) {
                            currentPartId = videoParts.get(i).getChapterId();
                            showVideoList(currentPartId);
                            highlightCurrentPart();
                        }
                        itemView.setNextFocusRightId(selectedVideoPosition);
                        titleView.setTextColor(Color.WHITE);
                    } else {
                        titleView.setSelected(false);
                        itemView.setBackgroundResource(0);
                    }
                }
            });
            LinearLayout.LayoutParams courseTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    screenHeight * 59 / 720);
            this.partLayout.addView(itemView, courseTitleParams);
        }
        // Focus goes to the playing chapter; if no row matched selectedPartId, the previous
        // selectedPartPosition is used.
        partLayout.getChildAt(selectedPartPosition).requestFocus();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Same steps as BACK on the end panel: hide it, queue the toolbar hide and restart the
        // video from 0.
        backTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                icLayout.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, 5 * 1000);
                videoPlayer.seekTo(0);
                updateSeekBar(0);
            }
        });
        // Each menu button gets the playerBtnBackColor background while focused and no background
        // otherwise.
        hideScreenButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideScreenButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    hideScreenButton.setBackgroundResource(0);
                }
            }
        });
        showScreenButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showScreenButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    showScreenButton.setBackgroundResource(0);
                }
            }
        });
        leftTopButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leftTopButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    leftTopButton.setBackgroundResource(0);
                }
            }
        });
        leftBottomButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leftBottomButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    leftBottomButton.setBackgroundResource(0);
                }
            }
        });
        qrHideButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    qrHideButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    qrHideButton.setBackgroundResource(0);
                }
            }
        });
        qrShowButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    qrShowButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    qrShowButton.setBackgroundResource(0);
                }
            }
        });
        chatHideButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chatHideButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    chatHideButton.setBackgroundResource(0);
                }
            }
        });
        chatShowButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chatShowButton.setBackgroundResource(R.color.playerBtnBackColor);
                } else {
                    chatShowButton.setBackgroundResource(0);
                }
            }
        });
        // The layout buttons act on every source except the foreign course; this one hides the
        // handout and fits the video to the window.
        hideScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"other".equals(fromSource) || foreignCourse == null) {
                    paperScrollView.setVisibility(View.GONE);
                    videoPlayer.fitVideoToWindow(
                            videoPlayer.getVideoWidth(),
                            videoPlayer.getVideoHeight());
                }
            }
        });
        // The show-screen and left-bottom buttons pass alignment 12 and left-top passes 10; each
        // falls back to the small-window size while the video size is unknown.
        showScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"other".equals(fromSource) || foreignCourse == null) {
                    paperScrollView.setVisibility(View.VISIBLE);
                    if (videoPlayer.getVideoWidth() > 0
                            && videoPlayer.getVideoHeight() > 0) {
                        videoPlayer.fitVideoSizeAligned(
                                videoPlayer.getVideoWidth(),
                                videoPlayer.getVideoHeight(), 12);
                    } else {
                        videoPlayer.fitVideoSizeAligned(screenWidth * 498
                                / 1280, screenHeight * 281 / 720, 12);
                    }
                }
            }
        });
        leftTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"other".equals(fromSource) || foreignCourse == null) {
                    paperScrollView.setVisibility(View.VISIBLE);
                    if (videoPlayer.getVideoWidth() > 0
                            && videoPlayer.getVideoHeight() > 0) {
                        videoPlayer
                                .fitVideoSizeAligned(
                                        videoPlayer.getVideoWidth(),
                                        videoPlayer.getVideoHeight(),
                                        10
                                );
                    } else {
                        videoPlayer
                                .fitVideoSizeAligned(
                                        screenWidth * 498 / 1280,
                                        screenHeight * 281 / 720,
                                        10
                                );
                    }
                }
            }
        });
        leftBottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"other".equals(fromSource) || foreignCourse == null) {
                    paperScrollView.setVisibility(View.VISIBLE);
                    if (videoPlayer.getVideoWidth() > 0
                            && videoPlayer.getVideoHeight() > 0) {
                        videoPlayer.fitVideoSizeAligned(videoPlayer
                                        .getVideoWidth(), videoPlayer.getVideoHeight(),
                                12);
                    } else {
                        videoPlayer.fitVideoSizeAligned(
                                screenWidth * 498 / 1280, screenHeight * 281 /
                                        720, 12);
                    }
                }
            }
        });
        qrHideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iconView.setVisibility(View.GONE);
            }
        });
        qrShowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iconView.setVisibility(View.VISIBLE);
            }
        });
        // The chat buttons have empty click handlers.
        chatHideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        chatShowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A playing video goes through resumePlayback, which pauses only in the full layout; a
        // stopped one goes through pausePlayback, which starts it.
        surfaceViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null && videoPlayer.isPrepared()) {
                    if (videoPlayer.isPlaying()) {
                        resumePlayback();
                    } else {
                        pausePlayback();
                    }
                }
            }
        });
        courseDetailsView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    courseDetailsView.setBackgroundResource(R.drawable.border_highlight);
                } else {
                    courseDetailsView.setBackgroundResource(0);
                }
            }
        });
        // Toggles the details text. The collapsed state shows name, teachers, price and buttons,
        // with single-line details at WRAP_CONTENT (-2) and padding; the expanded state hides them
        // and gives multi-line details MATCH_PARENT (-1). BACK in the small window performs the
        // same collapse.
        courseDetailsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseTeachersView.getVisibility() == View.GONE) {
                    courseTeachersView.setVisibility(View.VISIBLE);
                    courseSourceView.setVisibility(View.VISIBLE);
                    courseNameView.setVisibility(View.VISIBLE);
                    rightDownLayout.setVisibility(View.VISIBLE);
                    courseDetailsView.setSingleLine(true);
                    ViewGroup.LayoutParams lp = courseDetailsView
                            .getLayoutParams();
                    lp.width = -2;
                    lp.height = -2;
                    courseDetailsView.setLayoutParams(lp);
                    courseDetailsView.setPadding(screenWidth * 10 / 1280,
                            screenHeight * 13 / 720, screenWidth * 30 / 1280,
                            screenHeight * 13 / 720);
                } else {
                    courseTeachersView.setVisibility(View.GONE);
                    courseSourceView.setVisibility(View.GONE);
                    courseNameView.setVisibility(View.GONE);
                    rightDownLayout.setVisibility(View.GONE);
                    courseDetailsView.setSingleLine(false);
                    ViewGroup.LayoutParams lp = courseDetailsView
                            .getLayoutParams();
                    lp.width = -1;
                    lp.height = -1;
                    courseDetailsView.setLayoutParams(lp);
                }
            }
        });
        courseAllButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    courseAllButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                } else {
                    courseAllButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                }
            }
        });
        // Enters the full layout only when a player exists, a course or foreign source is loaded
        // and the full layout is not active yet; otherwise it shows the course-data error toast.
        courseAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null
                        && (currentCourse != null || "other".equals(fromSource))
                        && !videoPlayer.useFixedLayout) {
                    enterSmallWindow();
                } else {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "课程数据错误，请尝试退出重新进入！")
                            .show();
                }
            }
        });
        courseSelectButton
                .setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            courseSelectButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                        } else {
                            courseSelectButton
                                    .setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                        }
                    }

                });
        // Saves progress, then opens the courseware screen with the current course and "isFree"
        // true; a foreign course shows a single-lecture toast instead.
        courseSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCourse != null) {
                    if (idleCounter > 0) {
                        idleCounter = 0;
                    }
                    recordPlayProgress();
                    Intent courseWareIntent = new Intent(
                            PlayerActivity.this, CwareActivity.class);
                    courseWareIntent.putExtra("course", currentCourse); // 课程
                    courseWareIntent.putExtra("isFree", true);
                    startActivity(courseWareIntent);
                } else if ("other".equals(fromSource)) {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "仅此一讲！").show();
                } else {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "课程数据错误，请尝试退出重新进入！").show();
                }

            }

        });
        coursePayButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    coursePayButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                } else {
                    coursePayButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                }
            }
        });
        // Saves progress, then opens BuyActivity with the course's buy address, messages, subject
        // id, course edu id and site id; a foreign course shows a no-purchase toast.
        coursePayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCourse != null) {
                    if (idleCounter > 0) {
                        idleCounter = 0;
                    }
                    recordPlayProgress();
                    Intent intent = new Intent(PlayerActivity.this,
                            BuyActivity.class);
                    intent.putExtra("buyUrl", currentCourse.getBuyUrl());
                    intent.putExtra("buyMessage", currentCourse.getBuyMessage());
                    intent.putExtra("buyMessageTittle",
                            currentCourse.getBuyMessageTitle());
                    intent.putExtra("eduSubjectID",
                            currentCourse.getEduSubjectId());
                    intent.putExtra("courseEduID",
                            currentCourse.getCourseEduId());
                    intent.putExtra("pageSiteID",
                            currentCourse.getPageSiteId());
                    startActivity(intent);
                } else if ("other".equals(fromSource)) {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "无需购买！").show();
                } else {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "课程数据错误，请尝试退出重新进入！").show();
                }

            }
        });
        courseFavoriteButton
                .setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            courseFavoriteButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                        } else {
                            courseFavoriteButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                        }
                    }

                });
        courseFavoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Courses toggle by eduSubjectId with type "0" and foreign courses by course id
                // with type "2". A removal posts an empty Bundle to the default EventBus under tag
                // "un_connect", while a save posts nothing; the button label follows the new
                // state.
                if (currentCourse != null) {
                    if (CollectCourseDao.isCollected(currentCourse
                            .getEduSubjectId())) {
                        CollectCourseDao.removeCollect(currentCourse
                                .getEduSubjectId());
                        new ExitToast(PlayerActivity.this,
                                screenHeight, "取消收藏成功").show();
                        TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                        textView.setText("收藏");
                        // 发布通知
                        EventBus.getDefault().post(new Bundle(),
                                "un_connect");

                    } else {
                        CollectCourseDao.saveCollect(currentCourse, "0");
                        new ExitToast(PlayerActivity.this,
                                screenHeight, "收藏成功").show();
                        TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                        textView.setText("已收藏");
                    }
                } else if (foreignCourse != null && "other".equals(fromSource)) {
                    if (CollectCourseDao.isCollected(foreignCourse.getCourseId())) {
                        CollectCourseDao.removeCollect(foreignCourse.getCourseId());
                        new ExitToast(PlayerActivity.this,
                                screenHeight, "取消收藏成功").show();
                        TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                        textView.setText("收藏");
                        // 发布通知
                        EventBus.getDefault().post(new Bundle(),
                                "un_connect");

                    } else {
                        CollectCourseDao.saveForeignCollect(foreignCourse, "2");
                        new ExitToast(PlayerActivity.this,
                                screenHeight, "收藏成功").show();
                        TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                        textView.setText("已收藏");
                    }
                } else {
                    new ExitToast(PlayerActivity.this,
                            screenHeight, "课程数据错误，请尝试退出重新进入！").show();
                }
            }
        });
    }

    /**
     * 亮度改变
     */
    @Override
    protected void onSwipe(float percent) {

    }

    /**
     * 播放指定地址的视频
     */
    protected boolean playVideoUrl(String partVideoUrl) {
        // Returns true once a non-empty address is handed to the player while online; "other" uses
        // playUrl and every other source playEncryptedUrl. Failures show a toast and hide the
        // spinner again, and videoPlayer must already exist.
        boolean playable = false;
        progressBar.setVisibility(View.VISIBLE);
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            playButton.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(partVideoUrl)) {
            if (NetworkUtil.isConnected(context)) {
                if ("other".equals(fromSource)) {
                    videoPlayer.playUrl(partVideoUrl);
                } else {
                    videoPlayer.playEncryptedUrl(partVideoUrl);
                }
                playable = true;
            } else {
                new ExitToast(this, screenHeight, "请连接网络").show();
                progressBar.setVisibility(View.GONE);
            }
        } else {
            new ExitToast(this, screenHeight, "传入视频地址为空，请刷新后重试").show();
            progressBar.setVisibility(View.GONE);
        }
        return playable;
    }

    /**
     * 显示视频列表
     *
     * @param partId 章节id
     */
    protected void showVideoList(final String partId) {
        // Builds the video column for partId from VideoDao, using the first courseware's id;
        // selectedVideoId must be set. The playing video's row is colored and its position becomes
        // selectedVideoPosition, which stays 0 when no row matches.
        videoLayout.removeAllViews();
        selectedVideoPosition = 0;
        final List<VideoItem> videoParts = VideoDao
                .getVideosByCourseAndChapter(
                        ((CourseWare) currentCourse.getCourseWares().get(0)).getCwId(),
                        partId);
        for (int index = 0; index < videoParts.size(); index++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View itemView = inflater.inflate(
                    R.layout.player_item, null);
            final int i = index;
            final TextView titleView = (TextView) itemView
                    .findViewById(R.id.title);
            titleView.setText(videoParts.get(index).getName());
            titleView
                    .setTextSize(DisplayUtil.pxToSp(screenHeight * 15 / 720));
            if (selectedVideoId.equals(videoParts.get(index).getVideoId())) {
                selectedVideoPosition = i;
                titleView.setTextColor(0xFF0F88C8);
            } else {
                titleView.setTextColor(Color.WHITE);
            }
            itemView.setId(i);
            itemView.setNextFocusLeftId(selectedPartIdValue);
            // The last row's next-down target is its own id, so DOWN stays on it.
            if (i == videoParts.size() - 1) {
                itemView.setNextFocusDownId(i);
            }
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        titleView.setTextColor(Color.WHITE);
                        titleView.setSelected(true);
                        selectedVideoPosition = i;
                        itemView.setBackgroundResource(R.color.playerBtnBackColor);
                        highlightCurrentPart();
                    } else {
                        titleView.setSelected(false);
                        itemView.setBackgroundResource(0);
                        if (selectedVideoId.equals(videoParts.get(i).getVideoId())) {
                            titleView.setTextColor(0xFF0F88C8);
                        } else {
                            titleView.setTextColor(Color.WHITE);
                        }
                    }
                }
            });
            // Looks the video up in the flat partList of chapter names and VideoItems, e.g.
            // ["Ch1", v1, v2, "Ch2", v3] puts v3 at 4; an unknown id falls back to 0. If
            // switchToPart fails the old index is restored; on success the selection moves to this
            // video and chapter and the list closes.
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = 0;
                    for (int j = 0; j < partList.size(); j++) {
                        Object obj = partList.get(j);
                        if (obj instanceof VideoItem) {
                            VideoItem videoPart = (VideoItem) obj;
                            if (videoPart.getVideoId().equals(
                                    videoParts.get(i).getVideoId())) {
                                index = j;
                                break;
                            }
                        }
                    }
                    int oldIndex = playList.getIndex();
                    if (playList.selectItem(index)) {
                        if (!switchToPart(0)) {
                            playList.selectItem(oldIndex);
                        } else {
                            selectedVideoId = videoParts.get(i).getVideoId();
                            selectedPartId = currentPartId;
                            selectedPartPosition = partFocusIndex;
                            videoListLayout.setVisibility(View.GONE);
                        }
                    }
                }

            });
            LinearLayout.LayoutParams courseTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    screenHeight * 59 / 720);
            this.videoLayout.addView(itemView, courseTitleParams);
        }
    }

    @Override
    protected void onWindowShown() {
        // Only network videos react: showing the window starts playback through pausePlayback, and
        // hiding it pauses through resumePlayback, in the full layout only.
        if (videoPlayer != null && videoPlayer.isNetworkVideo()) {
            pausePlayback();
        }
    }

    @Override
    protected void onWindowHidden() {
        if (videoPlayer != null && videoPlayer.isNetworkVideo()) {
            resumePlayback();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // 左侧播放部分
        surfaceViewLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);
        // Frame and surface share the 498 by 281 design size, with the frame offset 145 across and
        // 134 down.
        RelativeLayout.LayoutParams surfaceViewLayoutLp = new RelativeLayout.LayoutParams(
                screenWidth * 498 / 1280, screenHeight * 281 / 720);
        surfaceViewLayoutLp.setMargins(screenWidth * 145 / 1280,
                screenHeight * 134 / 720, 0, 0);
        surfaceViewLayout.setLayoutParams(surfaceViewLayoutLp);
        this.surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        ViewGroup.LayoutParams surfaceViewParams = surfaceView
                .getLayoutParams();
        surfaceViewParams.width = screenWidth * 498 / 1280;
        surfaceViewParams.height = screenHeight * 281 / 720;
        surfaceView.setLayoutParams(surfaceViewParams);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        iconView = (ImageView) findViewById(R.id.iconView);
        hintTextView = (TextView) findViewById(R.id.hintTextView);
        // 右侧课程信息
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        // Info panel has the same size as the video, placed to its right with a 30-unit gap.
        RelativeLayout.LayoutParams messageLayoutLp = new RelativeLayout.LayoutParams(
                screenWidth * 498 / 1280, screenHeight * 281 / 720);
        messageLayoutLp.setMargins(screenWidth * 30 / 1280,
                screenHeight * 134 / 720, 0, 0);
        messageLayoutLp.addRule(RelativeLayout.RIGHT_OF, R.id.surfaceViewLayout);
        messageLayout.setLayoutParams(messageLayoutLp);

        courseNameView = (TextView) findViewById(R.id.courseName);
        courseNameView.setTextSize(DisplayUtil
                .pxToSp(screenHeight * 23 / 720));
        courseTeachersView = (TextView) findViewById(R.id.courseTeachers);
        courseTeachersView.setTextSize(DisplayUtil
                .pxToSp(screenHeight * 20 / 720));
        RelativeLayout.LayoutParams teacherLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        teacherLp.setMargins(0, screenHeight * 25 / 720, 0, 0);
        teacherLp.addRule(RelativeLayout.BELOW, R.id.courseName);
        courseTeachersView.setLayoutParams(teacherLp);

        courseSourceView = (TextView) findViewById(R.id.courserice);
        courseSourceView.setTextSize(DisplayUtil
                .pxToSp(screenHeight * 15 / 720));
        RelativeLayout.LayoutParams sourceLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sourceLp.addRule(RelativeLayout.BELOW, R.id.courseTeachers);
        courseSourceView.setLayoutParams(sourceLp);
        courseSourceView.setPadding(screenWidth * 10 / 1280,
                screenHeight * 29 / 720, screenWidth * 30 / 1280,
                screenHeight * 14 / 720);

        courseDetailsView = (TextView) findViewById(R.id.courseDetails);
        courseDetailsView.setTextSize(DisplayUtil
                .pxToSp(screenHeight * 20 / 720));
        RelativeLayout.LayoutParams detailsLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailsLp.addRule(RelativeLayout.BELOW, R.id.courserice);
        courseDetailsView.setLayoutParams(detailsLp);
        courseDetailsView.setPadding(screenWidth * 10 / 1280,
                screenHeight * 13 / 720, screenWidth * 30 / 1280,
                screenHeight * 13 / 720);

        rightDownLayout = (LinearLayout) findViewById(R.id.rightDownLayout);
        RelativeLayout.LayoutParams buttonLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutLp.setMargins(0, screenHeight * 10 / 720, 0, 0);
        buttonLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightDownLayout.setLayoutParams(buttonLayoutLp);

        // Four info buttons of 99 by 58 design units each, 2 dp padding, with 14-unit gaps before
        // each button after the first.
        courseAllButton = (LinearLayout) findViewById(R.id.courseALL);
        courseAllButton.setPadding(DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2));
        LinearLayout.LayoutParams allButtonLp = new LinearLayout.LayoutParams(
                screenWidth * 99 / 1280, screenHeight * 58 / 720);
        courseAllButton.setLayoutParams(allButtonLp);
        courseAllButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);

        courseSelectButton = (LinearLayout) findViewById(R.id.courseSelect);
        courseSelectButton.setPadding(DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2));
        LinearLayout.LayoutParams selectButtonLp = new LinearLayout.LayoutParams(
                screenWidth * 99 / 1280, screenHeight * 58 / 720);
        selectButtonLp.setMargins(screenWidth * 14 / 1280, 0, 0, 0);
        courseSelectButton.setLayoutParams(selectButtonLp);
        courseSelectButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);

        coursePayButton = (LinearLayout) findViewById(R.id.coursePay);
        coursePayButton.setPadding(DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2));
        LinearLayout.LayoutParams payButtonLp = new LinearLayout.LayoutParams(
                screenWidth * 99 / 1280, screenHeight * 58 / 720);
        payButtonLp.setMargins(screenWidth * 14 / 1280, 0, 0, 0);
        coursePayButton.setLayoutParams(payButtonLp);
        coursePayButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);

        courseFavoriteButton = (LinearLayout) findViewById(R.id.courseFavorite);
        courseFavoriteButton.setPadding(DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2),
                DisplayUtil.dpToPx(2));
        LinearLayout.LayoutParams favoriteButtonLp = new LinearLayout.LayoutParams(
                screenWidth * 99 / 1280, screenHeight * 58 / 720);
        favoriteButtonLp.setMargins(screenWidth * 14 / 1280, 0, 0, 0);
        courseFavoriteButton.setLayoutParams(favoriteButtonLp);
        courseFavoriteButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);

        // Text sizes are scaled pixel heights turned into sp, e.g. 19 * 1080 / 720 = 28 px on a
        // 1080-high display.
        TextView textViewAll = (TextView) courseAllButton.getChildAt(0);
        textViewAll.setTextSize(DisplayUtil.pxToSp(screenHeight
                * 19 / 720));
        TextView textViewSelect = (TextView) courseSelectButton
                .getChildAt(0);
        textViewSelect.setTextSize(DisplayUtil.pxToSp(screenHeight
                * 19 / 720));
        TextView textViewPay = (TextView) coursePayButton.getChildAt(0);
        textViewPay
                .setTextSize(DisplayUtil.pxToSp(screenHeight * 19 / 720));
        TextView textViewFavorite = (TextView) courseFavoriteButton
                .getChildAt(0);
        textViewFavorite.setTextSize(DisplayUtil.pxToSp(screenHeight
                * 19 / 720));

        // 其他课程
        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        // Related row sits below the video frame, offset 145 across and 20 down, with 60 units
        // kept free at the bottom.
        RelativeLayout.LayoutParams courseShowLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        courseShowLayoutLp.setMargins(screenWidth
                        * 145 / 1280, screenHeight * 20 / 720,
                0, screenHeight * 60 / 720);
        courseShowLayoutLp
                .addRule(RelativeLayout.BELOW, R.id.surfaceViewLayout);
        otherLayout.setLayoutParams(courseShowLayoutLp);
        otherTextView = (TextView) findViewById(R.id.otherTextView);
        otherTextView.setTextSize(DisplayUtil
                .pxToSp(screenHeight * 23 / 720));
        otherTextView.setPadding(0, 0, 0,
                screenHeight * 20 / 720);
        courseListLayout = (LinearLayout) findViewById(R.id.otherCourseLayout);
        // 播放结束提示
        icLayout = (RelativeLayout) findViewById(R.id.icLayout);
        finishIconLayout = (LinearLayout) findViewById(R.id.finishIconLayout);
        RelativeLayout.LayoutParams finishLP = new RelativeLayout.LayoutParams(
                screenWidth * 290 / 1280, screenHeight * 285 / 720);
        finishIconLayout.setLayoutParams(finishLP);
        finishQRCodeLayout = (LinearLayout) findViewById(R.id.finishQRCodeLayout);
        RelativeLayout.LayoutParams finishRP = new RelativeLayout.LayoutParams(
                screenWidth * 290 / 1280, screenHeight * 285 / 720);
        finishRP.addRule(RelativeLayout.RIGHT_OF, R.id.finishIconLayout);
        finishRP.setMargins(screenWidth * 56 / 1280, 0, 0, 0);
        finishQRCodeLayout.setLayoutParams(finishRP);
        finishQRCode = (ImageView) findViewById(R.id.finishQRCode);
        finishIcon = (ImageView) findViewById(R.id.finishIcon);
        // finishIcon's LayoutParams object is reused for finishQRCode, so both share one square
        // side of 200/1280 of the width.
        ViewGroup.LayoutParams finishQR = finishIcon.getLayoutParams();
        finishQR.width = screenWidth * 200 / 1280;
        finishQR.height = screenWidth * 200 / 1280;
        finishIcon.setLayoutParams(finishQR);
        finishQRCode.setLayoutParams(finishQR);
        backTextButton = (RelativeLayout) findViewById(R.id.backTextButton);
        // Replay button of 613 by 71 design units, centered 32 units under the end panel.
        RelativeLayout.LayoutParams backTextLP = new RelativeLayout.LayoutParams(
                screenWidth * 613 / 1280, screenHeight * 71 / 720);
        backTextLP.addRule(RelativeLayout.BELOW, R.id.finishIconLayout);
        backTextLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backTextLP.setMargins(0, screenHeight * 32 / 720, 0, 0);
        backTextButton.setLayoutParams(backTextLP);
        // 视频列表
        videoListLayout = (RelativeLayout) findViewById(R.id.videoListLayout);
        partLayout = (LinearLayout) findViewById(R.id.partLayout);
        // Chapter and video columns are each 301 design units wide, with wrapped height.
        FrameLayout.LayoutParams partLayoutParams = new FrameLayout.LayoutParams(
                screenWidth * 301 / 1280,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        partLayout.setLayoutParams(partLayoutParams);
        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                screenWidth * 301 / 1280,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        videoLayout.setLayoutParams(videoLayoutParams);

        // 功能选项
        menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
        hideScreenButton = (TextView) findViewById(R.id.tv_hide_screen);
        showScreenButton = (TextView) findViewById(R.id.tv_show_screen);
        leftTopButton = (TextView) findViewById(R.id.tv_left_top);
        leftBottomButton = (TextView) findViewById(R.id.tv_left_bottom);
        qrHideButton = (TextView) findViewById(R.id.tv_qr_hide);
        qrShowButton = (TextView) findViewById(R.id.tv_qr_show);
        chatHideButton = (TextView) findViewById(R.id.tv_chat_hide);
        chatShowButton = (TextView) findViewById(R.id.tv_chat_show);

        // 二维码
        iconViewLayout = (LinearLayout) findViewById(R.id.iconViewLayout);
        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
        qrCodeViewText = (TextView) findViewById(R.id.qrCodeViewText);
        courseNameTextView = (TextView) findViewById(R.id.courseNameTextView);
        cwareNameTextView = (TextView) findViewById(R.id.cwareNameTextView);

        // 播放栏
        toolsLayout = (RelativeLayout) findViewById(R.id.toolsLayout);
        // 标题
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        playButton = (RelativeLayout) findViewById(R.id.playButton);
        playIcon = (ImageView) findViewById(R.id.playIcon);

        // 讲义
        paperLayout = (LinearLayout) findViewById(R.id.paperView);
        paperScrollView = (ScrollView) findViewById(R.id.paperViewScrollView);

        //显示时间和拖进度条
        fastTextView = (TextView) findViewById(R.id.fast_textview);
        volumeBrightnessView = (View) findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
    }

    /**
     * 填充课程信息
     */
    @Override
    protected void fillCourseInfo() {
        // Fills the info panel only for a foreign course; the course path is filled in
        // contentCallback. The QR here points to one fixed shop address.
        if ("other".equals(fromSource) && foreignCourse != null) {
            // 显示收藏状态
            if (CollectCourseDao.isCollected(foreignCourse.getCourseId())) {
                TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                textView.setText("已收藏");
            } else {
                TextView textView = (TextView) courseFavoriteButton.getChildAt(0);
                textView.setText("收藏");
            }
            courseNameView.setText(foreignCourse.getCourseName());
            courseTeachersView.setText("主讲老师：" + foreignCourse.getTeacher());
            courseSourceView.setText("来源：" + foreignCourse.getVideoSource());
            courseDetailsView.setText("课程介绍：" + foreignCourse.getCourseInfo());
            Bitmap bitmap = QrCodeUtil
                    .createQrCode("http://m.course-portal.example/phoneshop/det/portal.shtml?source=tv");
            playIcon.setImageBitmap(bitmap);
            iconView.setImageBitmap(bitmap);
            finishQRCode.setImageBitmap(bitmap);
        }
    }

    /**
     * 读取Activity的数据
     */
    @Override
    protected void readIntentExtras() {
        // The loading dialog shown here is closed by contentCallback.
        showProgressDialog(getResources().getString(R.string.player_load_rtsp));
        Intent intent = getIntent();
        foreignCourse = (ForeignCourse) intent.getSerializableExtra("foreignCourse");
        fromSource = intent.getStringExtra("from");
        iconUrl = intent.getStringExtra("icon");
        bgUrl = intent.getStringExtra("bgUrl");
        eduSubjectId = intent.getStringExtra("eduSubjectID");
        moduleId = intent.getStringExtra("moduleID");
        pageSiteId = intent.getStringExtra("pageSiteID");
        courseType = intent.getStringExtra("type");
        isFreeCourse = UserCourseDao.isUserCourse(StringUtil.nullToEmpty(eduSubjectId));
        // Foreign path: site "1", images from foreignCourse and only the related-list request, so
        // currentCourse stays null; foreignCourse must be present whenever "from" is "other".
        if ("other".equals(fromSource)) {
            pageSiteId = "1";
            iconUrl = foreignCourse.getIcon();
            bgUrl = foreignCourse.getBgUrl();
            otherCourseRequest = RequestKey.OTHER_COURSE_LIST;
            otherCourseRequest.addParam("pageSiteID", pageSiteId);
            otherCourseRequest.addParam("courseID", foreignCourse.getCourseId());
            otherCourseTask = new MessageBuilder(otherCourseRequest, contentCallback);
            otherCourseTask.start();

        } else {
            requestCourseContent();
        }
    }



    @Override
    protected void setupWindow() {
        // Every layout size in the class is computed from these two values. Play type "1" makes
        // startPaperPlayback play a mobile address containing ".mp4".
        setContentView(R.layout.player_layout);
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        PlayerPrefs.getInstance().setPlayVideoType("1");
    }

    @Override
    protected void beforeInitViews() {
    }

    @Override
    protected void playPreviousPart() {
        if (!NetworkUtil.isConnected(context) && (playList.peekPrevious() == null
                || playList.peekPrevious().getDownloadStatus() != 1)) {
            if (playList.peekPrevious() == null) {
                new ExitToast(this, screenHeight, "已是第一节").show();
            } else {
                new ExitToast(this, screenHeight, "请连接网络").show();
            }
        } else {
            if (idleCounter > 0) {
                idleCounter = 0;
            }
            recordPlayProgress();
            if (videoPlayer != null && !playList.isFirst()) {
                videoPlayer.resetPlayer();
            }
            if (playList.isFirst()) {
                new ExitToast(this, screenHeight, "已是第一节").show();
            } else {
                if (playList.moveToPrevious()) {
                    savedPlayPosition = 0;
                    if (!switchToPart(0)) {
                        playList.moveToNext();
                    }
                }
            }
        }
    }

    /**
     * 处理选课页面返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only once a player exists. Request 1 with result 1234 builds a new playlist from
        // the extras, 1235 restarts the first courseware, and any other result or request restarts
        // a prepared, stopped player.
        super.onActivityResult(requestCode, resultCode, data);
        if (videoPlayer != null) {
            if (requestCode == 1) {
                if (resultCode == 1234) {
                    videoPartList = (List<Chapter>) data
                            .getSerializableExtra("videoPart");
                    selectedPartId = data.getStringExtra("partID");
                    selectedVideoId = data.getStringExtra("videoID");
                    cwareId = data.getStringExtra("cwareID");
                    cwareUrl = data.getStringExtra("cwareUrl");
                    yearIndex = data.getIntExtra("yearIndex", 0);
                    ArrayList<Map<String, Object>> datalist = (ArrayList<Map<String, Object>>) data
                            .getSerializableExtra("partList");
                    partList.clear();
                    // Flattens the result: chapter entries are stored as their names and video
                    // entries as VideoItem objects, in order.
                    for (int index = 0; index < datalist.size(); index++) {
                        Map<String, Object> mapVideo = datalist.get(index);
                        if (mapVideo.containsKey(partKey)) {
                            Chapter videoPart = (Chapter) mapVideo
                                    .get(partKey);
                            partList.add(videoPart.getName());
                        } else if (mapVideo.containsKey(videoKey)) {
                            VideoItem video = (VideoItem) mapVideo
                                    .get(videoKey);
                            partList.add(video);
                        }
                    }
                    // Start index is the last VideoItem whose id equals selectedVideoId, or 0 if
                    // none; in ["Ch1", v1, v2] with v2 selected it is 2.
                    int index = 0;
                    for (int j = 0; j < partList.size(); j++) {
                        Object obj = partList.get(j);
                        if (obj instanceof VideoItem) {
                            VideoItem videoPart = (VideoItem) obj;
                            if (selectedVideoId.equals(videoPart.getVideoId())) {
                                index = j;
                            }
                        }
                    }
                    playList = new PlaylistController(index,
                            partList);
                    titleTextView.setText(playList.getCurrentItem().getName());
                    if (paperView == null) {
                        paperView = new PaperForClass(context);
                        paperView.setFocusable(false);
                        paperView.setBasePaperListener(paperListener);
                        LinearLayout.LayoutParams paperLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        paperLayout.addView(paperView, paperLayoutParams);
                    }
                    paperView.init(cwareId, cwareUrl,
                            playList.getCurrentVideoId(),
                            playList.getDescription());
                    loadPaperWithUrls(playList.getCurrentVideoId());
                    paperView.showPaper();
                    // playCurrentPart plays directly, so this path skips the demo-type check that
                    // switchToPart makes.
                    playList.playWithMode(0);
                    playCurrentPart();
                } else if (resultCode == 1235) {
                    startPaperPlayback();
                } else {
                    if (videoPlayer.isPrepared() && !videoPlayer.isPlaying()) {
                        pausePlayback();
                    }
                }
            } else {
                if (videoPlayer.isPrepared() && !videoPlayer.isPlaying()) {
                    pausePlayback();
                }
            }
        }
    }

    /**
     * Activity消失
     */
    @Override
    protected void onDestroy() {
        // Internal teardown runs first, then the player stops and releases and the references are
        // dropped. Recycling the QR bitmap prints, rather than throws, a ClassCastException or
        // NullPointerException when the drawable is not a bitmap.
        onDestroyInternal();
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer.releasePlayer();
        }
        if (otherCourseTask != null) {
            otherCourseTask = null;
        }
        if (contentTask != null) {
            contentTask = null;
        }
        if (contentRequest != null) {
            contentRequest = null;
        }
        if (otherCourseRequest != null) {
            otherCourseRequest = null;
        }
        playList = null;
        this.videoPlayer = null;
        try {
            BitmapDrawable bd = (BitmapDrawable) qrCodeView.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle(); // 回收图片所占的内存
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 键盘的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // consumed starts as true, so branches that neither act nor call super swallow the key,
        // e.g. arrows while the end panel shows.
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // BACK in the full layout closes, in order: the menu, the end panel (restarting
                // from 0), a stopped state (starting playback), then either the selection list or,
                // when no list is open, the full layout itself after starting playback.
                if (videoPlayer != null && videoPlayer.useFixedLayout) {
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.setVisibility(View.GONE);
                        iconViewLayout.setVisibility(View.GONE);
                    } else if (icLayout.getVisibility() == View.VISIBLE) {
                        icLayout.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(1, 5 * 1000);
                        videoPlayer.seekTo(0);
                        updateSeekBar(0);
                    } else if (playButton.getVisibility() == View.VISIBLE) {
                        pausePlayback();
                        break;
                    } else if (videoListLayout.getVisibility() == View.GONE) {
                        pausePlayback();
                        exitSmallWindow();
                    } else {
                        videoListLayout.setVisibility(View.GONE);
                    }
                } else {
                    // BACK in the small window first collapses expanded details; otherwise it
                    // saves progress, finishes and returns the base class result.
                    if (courseTeachersView.getVisibility() == View.GONE) {
                        courseTeachersView.setVisibility(View.VISIBLE);
                        courseSourceView.setVisibility(View.VISIBLE);
                        courseNameView.setVisibility(View.VISIBLE);
                        rightDownLayout.setVisibility(View.VISIBLE);
                        courseDetailsView.setSingleLine(true);
                        ViewGroup.LayoutParams lp = courseDetailsView
                                .getLayoutParams();
                        lp.width = -2;
                        lp.height = -2;
                        courseDetailsView.setLayoutParams(lp);
                        courseDetailsView.setPadding(screenWidth * 10 / 1280,
                                screenHeight * 13 / 720, screenWidth * 30 / 1280,
                                screenHeight * 13 / 720);
                    } else {
                        exitActivity();
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (icLayout.getVisibility() != View.VISIBLE) {
                    // UP and DOWN only reveal a hidden toolbar in the full layout with no list or
                    // menu open; pressing again while it is visible queues no further hide.
                    if (videoPlayer != null && videoPlayer.useFixedLayout
                            && videoListLayout.getVisibility() == View.GONE
                            && menuLayout.getVisibility() == View.GONE) {
                        if (toolsLayout.getVisibility() == View.GONE) {
                            toolsLayout.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(1, 5 * 1000);
                        }
                    } else {
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (icLayout.getVisibility() != View.VISIBLE) {
                    if (videoPlayer != null && videoPlayer.useFixedLayout
                            && videoListLayout.getVisibility() == View.GONE
                            && menuLayout.getVisibility() == View.GONE) {
                        if (toolsLayout.getVisibility() == View.GONE) {
                            toolsLayout.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(1, 5 * 1000);
                        }
                    } else {
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (icLayout.getVisibility() != View.VISIBLE) {
                    if (videoPlayer != null && videoPlayer.useFixedLayout
                            && menuLayout.getVisibility() == View.GONE
                            && videoListLayout.getVisibility() == View.GONE) {
                        toolsLayout.setVisibility(View.VISIBLE);
                        volumeBrightnessView.setVisibility(View.VISIBLE);
                        operationBg.setImageResource(R.drawable.fast_foward);
                        // Seeks back 10 s and clamps: from 6000 ms the target -4000 becomes 0, and
                        // a target at or past the end becomes the duration minus 5000 ms.
                        seekTarget = videoPlayer.getCurrentPosition() - 10 * 1000;
                        if (seekTarget >= videoPlayer.getDuration())
                            seekTarget = videoPlayer.getDuration() - 5 * 1000;
                        else if (seekTarget < 0)
                            seekTarget = 0;
                        progressTextView
                                .setText(TimeFormatter.format(seekTarget / 1000)
                                        + "/"
                                        + TimeFormatter.format(videoPlayer
                                        .getDuration() / 1000));
                        progressTextView.invalidate();
                        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>" +
                                TimeFormatter.format(seekTarget / 1000) + "</font>/"
                                + TimeFormatter.format(videoPlayer
                                .getDuration() / 1000)));
                        fastTextView.invalidate();
                        videoPlayer.seekTo(seekTarget);
                        updateSeekBar(seekTarget);
                        if (paperView != null) {
                            recordStudyProgress();
                        }
                        // Clears the inherited and pending seek markers so no drag state outlives
                        // this key seek.
                        resetSeekState();
                    } else {
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (icLayout.getVisibility() != View.VISIBLE) {
                    if (videoPlayer != null && videoPlayer.useFixedLayout
                            && menuLayout.getVisibility() == View.GONE && videoListLayout.getVisibility() == View.GONE) {
                        toolsLayout.setVisibility(View.VISIBLE);
                        volumeBrightnessView.setVisibility(View.VISIBLE);
                        operationBg.setImageResource(R.drawable.fast_rewind);
                        // Seeks forward 10 s with the same clamp: at 295000 ms of 300000 the
                        // target 305000 becomes 295000.
                        seekTarget = videoPlayer.getCurrentPosition() + 10 * 1000;
                        if (seekTarget >= videoPlayer.getDuration())
                            seekTarget = videoPlayer.getDuration() - 5 * 1000;
                        else if (seekTarget < 0)
                            seekTarget = 0;
                        progressTextView
                                .setText(TimeFormatter.format(seekTarget / 1000)
                                        + "/"
                                        + TimeFormatter.format(videoPlayer
                                        .getDuration() / 1000));
                        progressTextView.invalidate();
                        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>" +
                                TimeFormatter.format(seekTarget / 1000) + "</font>/"
                                + TimeFormatter.format(videoPlayer
                                .getDuration() / 1000)));
                        fastTextView.invalidate();
                        videoPlayer.seekTo(seekTarget);
                        updateSeekBar(seekTarget);
                        if (paperView != null) {
                            recordStudyProgress();
                        }
                        resetSeekState();
                    } else {
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (icLayout.getVisibility() != View.VISIBLE) {
                    if (videoPlayer != null && videoPlayer.useFixedLayout) {
                        // MENU opens the list only when chapters came from a courseware result;
                        // otherwise the key is consumed with no action.
                        if (videoPartList != null && videoPartList.size() > 0) {
                            videoListLayout.setVisibility(View.VISIBLE);
                            showPartList(videoPartList);
                            showVideoList(selectedPartId);
                        }
                    } else {
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK toggles playback only in the full layout with a prepared player; while the
                // end panel or the list is visible, the key is consumed here without calling
                // super.
                if (icLayout.getVisibility() != View.VISIBLE
                        && videoListLayout.getVisibility() != View.VISIBLE) {
                    if (videoPlayer != null && videoPlayer.isPrepared()
                            && videoPlayer.useFixedLayout) {
                        if (videoPlayer.isPlaying()) {
                            resumePlayback();
                        } else {
                            pausePlayback();
                        }
                    } else {
                        consumed = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        // Pauses, in the full layout only, and stores the position in seconds, e.g. 125400 ms
        // gives 125; onPrepared later overwrites the value from history.
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            resumePlayback();
            savedPlayPosition = videoPlayer.getCurrentPosition() / 1000;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // resumeVideo runs before super.onStart, restarting a player that is already prepared.
        resumeVideo();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void playNextPart() {
        if (!NetworkUtil.isConnected(context)
                && (playList.peekNext() == null || playList
                .peekNext().getDownloadStatus() != 1)) {
            if (playList.peekNext() == null) {
                new ExitToast(this, screenHeight, "已是最后一节").show();
            } else {
                new ExitToast(this, screenHeight, "请连接网络").show();
            }
        } else {
            if (idleCounter > 0) {
                idleCounter = 0;
            }
            recordPlayProgress();
            if (videoPlayer != null && !playList.isLast()) {
                videoPlayer.resetPlayer();
            }
            if (playList.isLast()) {
                new ExitToast(this, screenHeight, "已是最后一节").show();
            } else {
                if (playList.moveToNext()) {
                    savedPlayPosition = 0;
                    if (!switchToPart(0)) {
                        playList.moveToPrevious();
                    }
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    @Override
    protected void onPauseRequested() {
        // A pause request goes to resumePlayback, which pauses only in the full layout.
        resumePlayback();
    }

    @Override
    protected void onSaveState() {
    }

    /**
     * 继续播放
     */
    @Override
    protected void resumeVideo() {
        // Starts a prepared player through pausePlayback, then resumes the inherited progress
        // ticks with onResumeInternal.
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            pausePlayback();
            onResumeInternal();
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onInactive() {
        // Pauses a prepared player and stops the progress ticks.
        if (videoPlayer != null && videoPlayer.isPrepared()) {
            resumePlayback();
            onStopInternal();
        }

    }

    /**
     * 显示购买的Dialog
     */
    public void showBuyDialog() {
        // BACK cancels the dialog and returns false, so default key handling still runs. Buy
        // rewinds to 0, saves progress and opens BuyActivity with the course's buy data, so
        // currentCourse must be set.
        final PublicDialog dialog = new PublicDialog(context);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                }
                return false;
            }
        });
        dialog.show();
        final PublicDialog.CourseView view = dialog.getCourseView();
        view.buyButton.setFocusable(true);
        view.cancelButton.setFocusable(true);
        view.buyButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.buyButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                } else {
                    view.buyButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                }
            }
        });
        view.cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.cancelButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                } else {
                    view.cancelButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                }
            }
        });
        view.buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                videoPlayer.seekTo(0);
                updateSeekBar(0);
                if (idleCounter > 0) {
                    idleCounter = 0;
                }
                recordPlayProgress();
                Intent intent = new Intent(PlayerActivity.this,
                        BuyActivity.class);
                intent.putExtra("buyUrl", currentCourse.getBuyUrl());
                intent.putExtra("buyMessage", currentCourse.getBuyMessage());
                intent.putExtra("buyMessageTittle",
                        currentCourse.getBuyMessageTitle());
                intent.putExtra("eduSubjectID",
                        currentCourse.getEduSubjectId());
                intent.putExtra("pageSiteID",
                        currentCourse.getPageSiteId());
                startActivity(intent);
            }

        });
        view.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }

        });
        view.buyButton.requestFocus();
    }

    /**
     * 播放播放列表中的当前视频
     */
    protected boolean playCurrentPart() {
        // Plays the playlist's current address through playEncryptedUrl and needs playList and
        // videoPlayer; the spinner shows only when the player is not already playing, and failures
        // show a toast and hide it.
        boolean playable = false;
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(playList.getPlayUrl())) {
            if (NetworkUtil.isConnected(context)) {
                videoPlayer.playEncryptedUrl(playList.getPlayUrl());
                playable = true;
            } else {
                new ExitToast(this, screenHeight, "请连接网络").show();
                progressBar.setVisibility(View.GONE);
            }
        } else {
            new ExitToast(this, screenHeight, "传入视频地址为空，请刷新后重试").show();
            progressBar.setVisibility(View.GONE);
        }
        return playable;
    }
}
