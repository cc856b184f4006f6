/*
 * Plays a course's videos on a TV screen beside a chapter list, a lecture-notes paper view and QR
 * codes. readIntentExtras starts a chapter-list request. onBuildComplete stores the ChapterData,
 * looks up the last study record, flattens parts and videos into chapterItems rows
 * (buildChapters), then initPlayList picks the first video, creates the PlaylistController and
 * VideoPlayer, loads the paper and starts playback. videoPlayer.useFixedLayout is shared state:
 * false means the windowed layout with the chapter list, true means the expanded layout where keys
 * pause, seek and open the part/video menu. Playback position is written to HistoryDao by
 * saveStudyRecord before exits and item switches, and Handler messages 0 to 3 drive delayed UI
 * updates.
 */
package com.obdera.tv.player;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.SiteUrls;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.dao.StudyRecordSync;
import com.obdera.tv.dao.VideoDao;
import com.obdera.tv.entity.Chapter;
import com.obdera.tv.entity.ChapterData;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.net.builder.ExamBuilder;
import com.obdera.tv.ui.BuyActivity;
import com.obdera.tv.util.QrCodeUtil;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.PublicDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * S is the item type of the BuilderResult passed to requestListener; the first item of the
 * chapter-list result is cast to ChapterData.
 */
public class MyPlayerActivity<S> extends BasePlayerActivity {

	private RelativeLayout listLayout;
	private LinearLayout iconViewLayout;
	private ScrollView paperScroll;
	private RelativeLayout menuLayout;
	private TextView hideScreenView;
	private TextView showScreenView;
	private TextView tvLeftTop;
	private TextView tvLeftBottom;
	private TextView tvQrHide;
	private TextView tvQrShow;
	private TextView tvChatHide;
	private TextView tvChatShow;
	private ImageView qrImageView;
	private TextView courseNameView;
	private TextView cwareNameView;
	private TextView imTextView;
	private RelativeLayout videoListLayout;
	private LinearLayout partLayout;
	private LinearLayout videoLayout;

	/**
	 * Holds one row per entry of chapterItems, added in the same order, so child i is the view for
	 * chapterItems.get(i) and also has view id i.
	 */
	private LinearLayout chapterListLayout;
	/**
	 * Flat list of single-entry maps: a map under partKey holds a Chapter header, and a map under
	 * videoKey holds a VideoItem. buildChapters adds each part right before its videos, so row 0
	 * is always a part header.
	 */
	private ArrayList<Map<String, Object>> chapterItems;

	private MetroCursorViewForMain cursorView;
	/**
	 * Either the VideoItem list from chapterData.getVideos (set in initPlayList) or, after a
	 * chapter-row click, a mixed list of part-name Strings and VideoItems. The index given to
	 * PlaylistController always refers to whichever list is held here.
	 */
	private ArrayList playlistItems = new ArrayList();
	/**
	 * 快进、快退提示文字
	 */
	private TextView fastTextView;

	/**
	 * 音量、亮度操作布局
	 */
	private View volumeBrightnessView;
	/**
	 * 快进、快退背景
	 */
	private ImageView operationBgView;

	/**
	 * Screen size in pixels, read in setupWindow. Most layout sizes scale a 1280x720 design by
	 * these values; on a 1920x1080 screen the video box is 1920*498/1280 = 747 by 1080*281/720 =
	 * 421 pixels.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Incremented on every onTick and set back to zero before saveStudyRecord in completion, exit,
	 * part switching and the buy button.
	 */
	private int backPressCount = 0;
	/**
	 * Index of the selected row in the menu video list. Video rows get their index as view id, so
	 * this value also serves as the focus target id for part rows.
	 */
	private int selectedVideoPosition;
	/**
	 * Numeric chapter id of the focused part row. Part rows use Integer.valueOf(chapterId) as view
	 * id, so video rows use this as their next-focus-right id.
	 */
	private int selectedPartNumber;
	/**
	 * Index of the part row that holds the playing video; it is the row given focus and kept blue
	 * when the part list is rebuilt.
	 */
	private int selectedPartPosition;
	/**
	 * Index of the part row that last gained focus; switchToChapter copies it into
	 * selectedPartPosition once a video from that part starts.
	 */
	private int selectedPartIndex;
	/**
	 * Part whose videos are shown in the video list; a focused part row rebuilds the list only
	 * when its id differs from this.
	 */
	private String currentPartId;
	private String eduSubjectId;
	private String courseName;
	private String pageSiteId;
	private RelativeLayout surfaceLayout;
	/**
	 * Start position passed to resumeFromPosition in onPrepared. It is set to 0 before moving to
	 * another item, and onPrepared replaces it with the HistoryDao value for the current item
	 * whenever a playlist exists.
	 */
	private int savedSeekPosition;
	/**
	 * Target of a left or right seek, clamped to the range 0 to duration minus 5000.
	 */
	private int seekTargetMs;
	/**
	 * Index in playlistItems of the first video to play; stays 0 when initPlayList finds no
	 * matching item.
	 */
	private int initialChapterIndex = 0;
	/**
	 * Row of chapterItems drawn in yellow as playing. It starts at 1, the first row after the
	 * opening part header.
	 */
	private int selectedChapterIndex = 1;
	private int lastSeekSecond = -1;
	/**
	 * Second last seen by recordStudyProgress; it is passed to recordStudyAction when the paper
	 * section changes.
	 */
	private int lastRecordedSecond = 0;
	private ImageView iconView;
	/**
	 * Video id of the item being played; it is compared with row video ids to choose highlight
	 * colors in the chapter list and the menu.
	 */
	private String playingVideoId;
	/**
	 * Part id of the playing item, taken from getChapterID. The menu key builds the video list for
	 * this part.
	 */
	private String playingPartId;
	/**
	 * Current position in playlistItems; created in initPlayList and again on each chapter-row
	 * click, and set to null in onDestroy.
	 */
	private PlaylistController playList;
	/**
	 * Map keys that tell part-header rows (partKey) from video rows (videoKey) in chapterItems.
	 */
	private String partKey = "videoPart";
	private String videoKey = "video";
	private PaperForClass paperView;
	private VideoPlayer videoPlayer;
	private ProgressBar progressBar;
	private RelativeLayout playButtonLayout;
	private TextView hintTextView;
	private ImageView playIcon;
	private RelativeLayout toolsLayout;
	private CourseCware cwareInfo;
	private RelativeLayout messageLayout;
	private LinearLayout imLayout;
	private ChapterData chapterData;
	private List<Chapter> partItems;
	private ExamBuilder dataRequest;
	private Request requestSender;
	private CourseItem lastStudyRecord;
	private String coverUrl;
	private String isFree;
	private Course courseInfo;
	private TextView courseNameText;
	private TextView cwareNameText;
	private ScrollView chapterScroll;
	private ImageView qrCodeView;
	private TextView qrCodeText;

	/**
	 * Message codes: 0 hides the hint text, 1 auto-hides the tools bar and shows one-time hints, 2
	 * scrolls the chapter list to its top, 3 finds and highlights the playing row. Codes 1 and 3
	 * are always sent with a delay so the views have settled first.
	 */
	protected Handler handler = new Handler() {
		@Override
		@TargetApi(11)
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hintTextView.setVisibility(View.GONE);
				break;
			case 1:
				// While the play-button overlay is visible (paused) the tools bar stays on screen,
				// so a pending message 1 does nothing.
				if (playButtonLayout.getVisibility() != View.VISIBLE) {
					toolsLayout.setVisibility(View.GONE);
					// The stored hint counter advances 0 to 1 to 2, so the menu hint shows for
					// counter value 0 and the pause hint for 1; from 2 on, no hint is shown. Each
					// hint is cleared by message 0 three seconds later.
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
			case 2:
				// Sent when up is pressed on the first two rows, so the part header in row 0
				// scrolls back into view even though it cannot take focus.
				View tempView = chapterListLayout.getChildAt(0);
				if (tempView != null) {
					int itemTop = (int) tempView.getY();
					chapterScroll.smoothScrollTo(0, itemTop);
				}
				break;
			case 3:
				// Finds the row of playingVideoId. If no row matches, the previous
				// selectedChapterIndex is kept.
				for (int i = 0; i < chapterItems.size(); i++) {
					Map<String, Object> chapterItem = chapterItems.get(i);
					if (chapterItem.containsKey(videoKey)) {
						VideoItem videoItem = (VideoItem) chapterItem
								.get(videoKey);
						if (playingVideoId != null
								&& playingVideoId.equals(videoItem.getVideoId())) {
							selectedChapterIndex = i;
							break;
						}
					}
				}
				View temp1 = chapterListLayout.getChildAt(selectedChapterIndex);
				if (temp1 != null) {
					int itemTop = (int) temp1.getY();
					chapterScroll.smoothScrollTo(0, itemTop);
				}

				// Recolors every row: yellow for selectedChapterIndex, white for the rest, so an
				// earlier highlight is cleared.
				for (int i = 0; i < chapterListLayout.getChildCount(); i++) {
					View view = chapterListLayout.getChildAt(i);
					final TextView chapterName = (TextView) view
							.findViewById(R.id.cware_chapter_zh_name);
					if (selectedChapterIndex == i) {
						chapterName.setTextColor(0xfffbfe28);
					} else {
						chapterName.setTextColor(0xffffffff);
					}
				}
				// Keeps the spinner visible until the player reports prepared; onPrepared hides
				// it.
				if (videoPlayer != null && videoPlayer.isPrepared()) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * 视频播放监听器
	 */
	private PlayerListener playerListener = new PlayerListener() {
		// A buffering progress of 0 shows the spinner; any other value hides it.
		@Override
		public void onBufferingChanged(int bufferingProgress) {
			if (bufferingProgress == 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPlayRequested() {
			resumePlayback();
		}

		@Override
		public void onSeekComplete() {

		}

		// Resumes the current item where the history last left it. For example, a saved value of
		// 90000 for this cware and video makes playback start there instead of at 0.
		@Override
		public void onPrepared() {
			if (videoPlayer != null) {
				if (playList != null) {
					savedSeekPosition = HistoryDao.getPositionByVideo(playList
							.getCurrentItem().getCwID(), playList
							.getCurrentItem().getVideoId());
				}
				videoPlayer.resumeFromPosition(savedSeekPosition);
				videoPlayer.getVideoView().invalidate();
			}
			progressBar.setVisibility(View.GONE);
		}

		/**
		 * 根据错误码提示用户
		 */
		@Override
		public boolean onError(int errorCode) {
			// Picks a toast by error code. Codes -2 and -3 are also raised by onSurfaceDestroyed,
			// onSurfaceCreated and initPlayList; for them a prepared player is paused and reset,
			// and nothing happens when it is not prepared.
			if (errorCode == -1) {
				ExitToast exitToast = new ExitToast(context, screenHeight,
						"传入视频地址为空，请刷新后重试");
				exitToast.show();
				progressBar.setVisibility(View.GONE);
			} else if (errorCode == -2) {
				if (videoPlayer != null && videoPlayer.isPrepared()) {
					pausePlayback();
					videoPlayer.resetPlayer();
				}
			} else if (errorCode == -3) {
				if (videoPlayer != null && videoPlayer.isPrepared()) {
					pausePlayback();
					videoPlayer.resetPlayer();
				}
			} else if (errorCode == -4) {
				ExitToast exitToast = new ExitToast(context, screenHeight, "视频文件读取失败，加载失败了");
				exitToast.show();
			} else if (errorCode == -5) {
				ExitToast exitToast = new ExitToast(context, screenHeight,
						"播放文件不存在，文件所在存储卡未找到");
				exitToast.show();
			} else if (errorCode == -6) {
				ExitToast exitToast = new ExitToast(context, screenHeight,
						"播放文件不存在，请确认是否已被360等安全软件删除");
				exitToast.show();
			} else if (errorCode == 4100) {

			} else if (errorCode == 4097) {
				ExitToast exitToast = new ExitToast(context, screenHeight, "请连接网络");
				exitToast.show();
			} else if (errorCode == 4099) {
				ExitToast exitToast = new ExitToast(context, screenHeight,
						"网速太慢，加载失败了，请返回检查网络");
				exitToast.show();
			} else {
				// Any other code chooses between two messages by the item duration, then saves the
				// study record. Exceptions in this branch, for example from a null playList, are
				// discarded.
				try {
					if (playList.getItemDuration() == 1) {
						ExitToast exitToast = new ExitToast(context, screenHeight,
								"视频文件读取失败，加载失败了");
						exitToast.show();

					} else {
						ExitToast exitToast = new ExitToast(context, screenHeight,
								"网速太慢，加载失败了，请返回检查网络");
						exitToast.show();
					}
					saveStudyRecord();
				} catch (Exception e) {
				}
			}
			// Returns false for every code.
			return false;
		}

		@Override
		public boolean onTick() {

			updateProgress();
			backPressCount++;
			return false;
		}

		// Saves the finished item and then advances. If the next item cannot start, the playlist
		// steps back and plays the previous item again from 0, so playingVideoId changes only when
		// the next item starts.
		@Override
		public void onCompletion() {
			if (backPressCount > 0) {
				backPressCount = 0;
			}
			saveStudyRecord();
			if (playList != null) {
				if (videoPlayer != null)
					videoPlayer.resetPlayer();
				if (playList.isLast()) {
					ExitToast exitToast = new ExitToast(context, screenHeight,
							"已是最后一节");
					exitToast.show();
				} else {
					if (playList.moveToNext()) {
						savedSeekPosition = 0;
						boolean result = playChapter(0);
						if (!result) {
							playList.moveToPrevious();
							playChapter(0);
						} else {
							playingVideoId = playList.getCurrentItem().getVideoId();
						}
					}
				}
			}

		}
	};

	/**
	 * 恢复播放
	 */
	private void resumePlayback() {
		// Network videos start only with a connection; local ones start directly. On start,
		// message 1 is queued to hide the tools bar after 5 seconds.
		if (videoPlayer.isNetworkVideo()) {
			if (NetworkUtil.isConnected(context)) {
				videoPlayer.startPlayback();
				playButtonLayout.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(1, 5000);
				volumeBrightnessView.setVisibility(View.INVISIBLE);
			} else {
				ExitToast exitToast = new ExitToast(context, screenHeight, "请连接网络");
				exitToast.show();
			}
		} else {
			videoPlayer.startPlayback();
			playButtonLayout.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(1, 5000);
			volumeBrightnessView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 暂停播放方法
	 */
	private void pausePlayback() {
		// Only takes effect while the video is expanded (useFixedLayout set). In the windowed list
		// layout it does nothing.
		if (videoPlayer.useFixedLayout) {
			videoPlayer.pausePlayback();
			playButtonLayout.setVisibility(View.VISIBLE);
			toolsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expands the video: surfaceLayout fills its parent, the chapter list and info area are
	 * hidden, and useFixedLayout becomes true, which turns on pause, seek and menu key handling.
	 * Items with a non-empty mobile URL play fitted to the window with no paper; others show the
	 * paper to the left of the video and the QR column, using the video size or the 498x281 design
	 * box when the size is not yet known.
	 */
	private void switchToSmallScreen() {
		messageLayout.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(1, 5000);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		surfaceLayout.setLayoutParams(params);
		if (playList != null && playList.getCurrentItem().getMobileUrl() != null
				&& !"".equals(playList.getCurrentItem().getMobileUrl())) {
			paperScroll.setVisibility(View.GONE);
			iconViewLayout.setVisibility(View.GONE);
			videoPlayer.fitVideoToWindow(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
		} else {
			paperScroll.setVisibility(View.VISIBLE);
			iconViewLayout.setVisibility(View.VISIBLE);
			if (videoPlayer.getVideoWidth() > 0 && videoPlayer.getVideoHeight() > 0) {
				videoPlayer.fitVideoSizeAligned(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), 10);
				android.widget.RelativeLayout.LayoutParams paperScrollparams = new android.widget.RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
				paperScrollparams
						.addRule(RelativeLayout.LEFT_OF, R.id.surfaceView);
				paperScroll.setLayoutParams(paperScrollparams);
			} else {
				videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280, screenHeight * 281
						/ 720, 10);
				android.widget.RelativeLayout.LayoutParams paperScrollparams = new android.widget.RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
				paperScrollparams
						.addRule(RelativeLayout.LEFT_OF, R.id.surfaceView);
				paperScroll.setLayoutParams(paperScrollparams);
			}

			videoPlayer.useAlignedLayout = true;
		}
		videoPlayer.useFixedLayout = true;
		surfaceLayout.setFocusable(false);
	}

	/**
	 * Returns to the windowed layout: the video box goes back to 498x281 design pixels at margin
	 * 145,134, the chapter list is shown and focus moves to the video box. useFixedLayout is set
	 * false, and message 3 re-highlights the playing row after 100 ms.
	 */
	private void switchToFullScreen() {
		messageLayout.setVisibility(View.VISIBLE);
		toolsLayout.setVisibility(View.GONE);
		hintTextView.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		videoListLayout.setVisibility(View.GONE);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				screenWidth * 498 / 1280, screenHeight * 281 / 720);
		params.setMargins(screenWidth * 145 / 1280, screenHeight * 134 / 720, 0,
				0);
		surfaceLayout.setLayoutParams(params);
		surfaceLayout.setFocusable(true);
		surfaceLayout.requestFocus();
		paperScroll.setVisibility(View.GONE);
		if (videoPlayer.getVideoWidth() > 0 && videoPlayer.getVideoHeight() > 0) {
			videoPlayer.fitVideoSizeAligned(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), 13);
		} else {
			videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280, screenHeight * 281 / 720,
					13);
		}
		videoPlayer.useFixedLayout = false;
		handler.sendEmptyMessageDelayed(3, 100);
	}

	/**
	 * 更新视频进度，包括叠加的文字说明以及播放进度
	 */
	private void updateProgress() {
		if (videoPlayer != null && videoPlayer.isPlaying()) {
			updateSeekBar(videoPlayer.getCurrentPosition());
			recordStudyProgress();
			String currentText = TimeFormatter.format(videoPlayer.getCurrentPosition() / 1000);
			String totalText = TimeFormatter
					.format(videoPlayer.getDuration() / 1000);
			progressTextView.setText(currentText + "/" + totalText);
		}
	}

	/**
	 * 重置播放位置记录
	 */
	private void resetSeekState() {
		seekPosition = -1;
		lastSeekSecond = -1;
	}

	/**
	 * 更新学习进度并同步讲义位置
	 */
	private void recordStudyProgress() {
		if (videoPlayer != null && paperView != null
				&& paperView.getTimelist() != null) {
			int currentSecond = videoPlayer.getCurrentPosition() / 1000;
			String currentMarker = paperView.getTimelist().getDivId(currentSecond);
			if (StringUtil.isNotEmpty(currentMarker)
					&& !currentMarker.equals(paperView.getDivID())) {
				paperView.recordStudyAction(lastRecordedSecond,
						GlobalState.getUid(), null);
				paperView.syncPaper(currentMarker);
			} else {
				paperView.studyTime++;
			}
			lastRecordedSecond = currentSecond;
		}
	}

	/**
	 * 构建章列表
	 */
	protected void buildPartList(final List<Chapter> partItems) {
		partLayout.removeAllViews();
		for (int i = 0; i < partItems.size(); i++) {
			View layout = LayoutInflater.from(context)
					.inflate(R.layout.player_item, null);
			final TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(partItems.get(i).getName());
			int textSizePx = screenHeight * 15 / 720;
			title.setTextSize(DisplayUtil.pxToSp(textSizePx));
			// Matches the part of the playing video; if none matches, selectedPartPosition keeps
			// its earlier value, 0 the first time.
			if (partItems.get(i).getChapterId().equals(playingPartId)) {

				title.setTextColor(0xff0f88c8);
				selectedPartPosition = i;
			} else {
				title.setTextColor(0xffffffff);
			}
			layout.setId(Integer.valueOf(partItems.get(i).getChapterId()));
			// Left from a part row goes to the video row whose id equals selectedVideoPosition.
			layout.setNextFocusLeftId(selectedVideoPosition);
			final int j = i;
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						selectedPartIndex = j;
						title.setSelected(true);
						selectedPartNumber = Integer.valueOf(partItems.get(j)
								.getChapterId());
						v.setBackgroundResource(R.color.playerBtnBackColor);

						// Moving focus across part rows previews each part's videos; the list is
						// rebuilt only when the part changes, so refocusing the same row keeps the
						// video list and its selection.
						if (currentPartId == null
								|| !currentPartId.equals(partItems.get(j).getChapterId())) {
							currentPartId = partItems.get(j).getChapterId();
							buildVideoList(currentPartId);
							refreshPartHighlight();
						}
						v.setNextFocusRightId(selectedVideoPosition);
						title.setTextColor(0xffffffff);
					} else {
						title.setSelected(false);
						v.setBackgroundResource(0);
					}
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, screenHeight * 59
							/ 720);
			partLayout.addView(layout, layoutParams);
		}
		partLayout.getChildAt(selectedPartPosition).requestFocus();
	}

	/**
	 * 刷新当前章的选中颜色
	 */
	private void refreshPartHighlight() {
		for (int i = 0; i < partLayout.getChildCount(); i++) {
			View view = partLayout.getChildAt(i);
			final TextView title = (TextView) view.findViewById(R.id.title);
			if (selectedPartPosition == i) {
				title.setTextColor(0xff0f88c8);
			}
		}
	}

	/**
	 * 构建指定章下的视频列表
	 */
	protected void buildVideoList(final String videoPartID) {
		videoLayout.removeAllViews();
		selectedVideoPosition = 0;
		final List videos = VideoDao.getVideosByCourseAndChapter(
				cwareInfo.getCwId(), videoPartID);
		for (int i = 0; i < videos.size(); i++) {
			final View layout = LayoutInflater.from(context)
					.inflate(R.layout.player_item, null);
			final TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(((VideoItem) videos.get(i)).getName());
			int textSizePx = screenHeight * 15 / 720;
			title.setTextSize(DisplayUtil.pxToSp(textSizePx));
			if (((VideoItem) videos.get(i)).getVideoId().equals(playingVideoId)) {
				selectedVideoPosition = i;
				title.setTextColor(0xff0f88c8);
			} else {
				title.setTextColor(0xffffffff);
			}
			layout.setId(i);
			// Right from any video row goes to the focused part row, whose id is
			// selectedPartNumber.
			layout.setNextFocusRightId(selectedPartNumber);
			// The last row's down target is itself, so pressing down there keeps focus inside the
			// list.
			if (i == (videos.size() - 1)) {
				layout.setNextFocusDownId(i);
			}

			final int position = i;
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						title.setTextColor(0xffffffff);
						title.setSelected(true);
						selectedVideoPosition = position;
						layout.setBackgroundResource(R.color.playerBtnBackColor);
						refreshPartHighlight();
					} else {
						title.setSelected(false);
						layout.setBackgroundResource(0);
						// On losing focus the row goes back to blue if it is the playing video,
						// otherwise white.
						if (playingVideoId.equals(((VideoItem) videos.get(position)).getVideoId())) {
							title.setTextColor(0xff0f88c8);
						} else {
							title.setTextColor(0xffffffff);
						}
					}
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A trial course (isFree "1") opens the buy dialog for non-demo videos
					// (demoType "0"). Video type "3" has no video and shows a toast. Anything else
					// starts playing.
					if ("1".equals(isFree)
							&& "0".equals(((VideoItem) videos.get(position)).getDemoType())) {
						showFreeBuyDialog();
					} else if ("3".equals(((VideoItem) videos.get(position)).getVideoType())) {
						ExitToast exitToast = new ExitToast(context,
								screenHeight, "本章节无视频，可到手机端查看讲义");
						exitToast.show();
					} else {
						switchToChapter(videos, position);
					}
				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, screenHeight * 59
							/ 720);
			videoLayout.addView(layout, layoutParams);
		}
	}

	/**
	 * 退出播放界面
	 */
	private void exitPlayer() {
		// Resets the tick counter and saves the position before finish, so the next launch can
		// resume from the history record.
		if (backPressCount > 0) {
			backPressCount = 0;
		}
		saveStudyRecord();
		finish();
	}

	@Override
	public void setContentView(int layoutResID) {

		super.setContentView(layoutResID);
	}

	@Override
	protected void onPlayerEvent(BasePlayerActivity.PlayerEvent paramPlayerEvent) {

	}

	@Override
	protected void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	/**
	 * Shows the dragged position against the total duration in seconds. Exceptions, for example
	 * when videoPlayer is null, are discarded.
	 */
	@Override
	protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			String current = TimeFormatter.format(progress / 1000);
			String total = TimeFormatter.format(videoPlayer
					.getDuration() / 1000);
			progressTextView.setText(current + "/" + total);
			progressTextView.invalidate();
		} catch (Exception localException) {

		}

	}

	@Override
	protected void onStopTrackingTouch(SeekBar paramSeekBar) {
	}

	@Override
	protected void onBufferingUpdate(int what, int extra) {
	}

	@Override
	protected void onVideoSizeChanged(int width, int height) {
	}

	@Override
	protected void onSwipe(float value) {
	}

	/**
	 * Reattaches the new surface to an existing player. The -3 error path resets a prepared player
	 * before startVideo opens the current playlist URL again.
	 */
	@Override
	protected void onSurfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (videoPlayer == null)
			return;
		videoPlayer.setSurfaceView(surfaceView);
		videoPlayer.setSurfaceHolder(surfaceHolder);
		if (playerListener != null) {
			playerListener.onError(-3);
		}
		startVideo();
	}

	/**
	 * The -2 error path pauses and resets a prepared player; resetPlayer is then called for any
	 * existing player, so playback stops once the surface is gone.
	 */
	@Override
	protected void onSurfaceDestroyed(SurfaceHolder holder) {
		if (playerListener != null) {
			playerListener.onError(-2);
		}
		if (videoPlayer != null)
			videoPlayer.resetPlayer();
	}

	@Override
	protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Opens the current playlist URL through playEncryptedUrl. It returns true only when the URL
	 * is non-empty and the device is connected; in every other case it shows a toast and hides the
	 * spinner. In initPlayList, playChapter and the chapter-row click, playWithMode is called just
	 * before this method.
	 */
	protected boolean startVideo() {
		boolean result = false;
		progressBar.setVisibility(View.VISIBLE);
		if (videoPlayer != null && !videoPlayer.isPlaying()) {
			playButtonLayout.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(playList.getPlayUrl())) {
			if (NetworkUtil.isConnected(context)) {
				videoPlayer.playEncryptedUrl(playList.getPlayUrl());
				result = true;
			} else {
				ExitToast exitToast = new ExitToast(context, screenHeight, "请连接网络");
				exitToast.show();
				progressBar.setVisibility(View.GONE);
			}
		} else {
			ExitToast exitToast = new ExitToast(context, screenHeight,
					"传入视频地址为空，请刷新后重试");
			exitToast.show();
			progressBar.setVisibility(View.GONE);
		}
		return result;
	}

	/**
	 * 显示课程购买提示对话框
	 */
	public void showFreeBuyDialog() {
		final PublicDialog noBuyDialog = new PublicDialog(context);
		noBuyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					noBuyDialog.cancel();
				}
				return false;
			}
		});
		noBuyDialog.show();
		final PublicDialog.CourseView view = noBuyDialog.getCourseView();
		view.buyButton.setFocusable(true);
		view.cancelButton.setFocusable(true);
		view.buyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view.buyButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
				} else {
					view.buyButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
				}
			}
		});
		view.cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view.cancelButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
				} else {
					view.cancelButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
				}
			}
		});
		view.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noBuyDialog.cancel();
				videoPlayer.seekTo(0);
				updateSeekBar(0);
				if (backPressCount > 0) {
					backPressCount = 0;
				}
				saveStudyRecord();
				Intent intent = new Intent(context, BuyActivity.class);
				intent.putExtra("buyUrl", courseInfo.getBuyUrl());
				intent.putExtra("buyMessage", courseInfo.getBuyMessage());
				intent.putExtra("buyMessageTittle", courseInfo.getBuyMessageTitle());
				intent.putExtra("eduSubjectID", courseInfo.getEduSubjectId());
				intent.putExtra("courseEduID", courseInfo.getCourseEduId());
				intent.putExtra("pageSiteID", courseInfo.getPageSiteId());
				startActivity(intent);
			}
		});

		view.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noBuyDialog.cancel();
			}
		});
		view.buyButton.requestFocus();

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// In the windowed layout, right moves focus from the video box to the highlighted chapter
		// row, and up and down are consumed so focus stays on the video box. Other keys and key-up
		// events fall through.
		surfaceLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						chapterListLayout.getChildAt(selectedChapterIndex).requestFocus();
						break;
					case KeyEvent.KEYCODE_DPAD_UP:

						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:

						break;
					default:
						return false;
					}
					return true;
				}

				return false;
			}
		});
		// Each tools-bar button shows playerBtnBackColor while focused and no background
		// otherwise.
		hideScreenView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideScreenView
							.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					hideScreenView.setBackgroundResource(0);
				}
			}
		});
		showScreenView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showScreenView
							.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					showScreenView.setBackgroundResource(0);
				}
			}
		});
		tvLeftTop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvLeftTop.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					tvLeftTop.setBackgroundResource(0);
				}
			}
		});
		tvLeftBottom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvLeftBottom
							.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					tvLeftBottom.setBackgroundResource(0);
				}
			}
		});
		tvQrHide.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvQrHide.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					tvQrHide.setBackgroundResource(0);
				}
			}
		});
		tvQrShow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvQrShow.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					tvQrShow.setBackgroundResource(0);
				}

			}
		});
		tvChatHide.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvChatHide.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					tvChatHide.setBackgroundResource(0);
				}

			}
		});
		tvChatShow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvChatShow.setBackgroundResource(R.color.playerBtnBackColor);
				} else {
					tvChatShow.setBackgroundResource(0);
				}

			}
		});
		// Hides the paper and fits the video to the window.
		hideScreenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paperScroll.setVisibility(View.GONE);
				videoPlayer.fitVideoToWindow(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
			}
		});

		// Shows the paper again and lays the video out with alignment mode 12, using the 498x281
		// design box when the video size is not yet known.
		showScreenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paperScroll.setVisibility(View.VISIBLE);
				if (videoPlayer.getVideoWidth() > 0 && videoPlayer.getVideoHeight() > 0) {
					videoPlayer.fitVideoSizeAligned(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), 12);
				} else {
					videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280, screenHeight * 281
							/ 720, 12);
				}

			}
		});
		// Same as the show button but with alignment mode 10.
		tvLeftTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paperScroll.setVisibility(View.VISIBLE);
				if (videoPlayer.getVideoWidth() > 0 && videoPlayer.getVideoHeight() > 0) {
					videoPlayer.fitVideoSizeAligned(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), 10);
				} else {
					videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280, screenHeight * 281
							/ 720, 10);
				}
			}
		});
		tvLeftBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paperScroll.setVisibility(View.VISIBLE);
				if (videoPlayer.getVideoWidth() > 0 && videoPlayer.getVideoHeight() > 0) {
					videoPlayer.fitVideoSizeAligned(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), 12);
				} else {
					videoPlayer.fitVideoSizeAligned(screenWidth * 498 / 1280, screenHeight * 281
							/ 720, 12);
				}

			}
		});
		// Hides or shows the cover QR image next to the video.
		tvQrHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconView.setVisibility(View.GONE);
			}
		});

		tvQrShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconView.setVisibility(View.VISIBLE);
			}
		});

		tvChatHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tvChatShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Moves the focus cursor view onto the video box and off it as its focus changes.
		surfaceLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cursorView.setFocusView(surfaceLayout);
				} else {
					cursorView.setUnFocusView(surfaceLayout);
				}
			}
		});
		surfaceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the video box expands it only from the windowed layout; while
				// expanded, clicks do nothing.
				if (videoPlayer != null && !videoPlayer.useFixedLayout) {
					switchToSmallScreen();
				}

			}
		});
	}

	/**
	 * Flattens parts into rows: each Chapter row is followed by its videos from VideoDao for this
	 * cware. With parts [P1 with v1, v2; P2 with v3] the rows are P1, v1, v2, P2, v3. The list
	 * view is built only when there is at least one row.
	 */
	public void buildChapters() {
		chapterItems = new ArrayList<Map<String, Object>>();
		for (Chapter chapterItem : chapterData.getParts()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(partKey, chapterItem);
			chapterItems.add(map);
			List<VideoItem> videoItems = VideoDao
					.getVideosByCourseAndChapter(cwareInfo.getCwId(),
							chapterItem.getChapterId());
			for (VideoItem videoItem : videoItems) {

				Map<String, Object> videoMap = new HashMap<String, Object>();
				videoMap.put(videoKey, videoItem);
				chapterItems.add(videoMap);
			}
		}
		if (chapterItems.size() > 0) {
			buildChapterList();
		}
	}

	/**
	 * Creates one row view per chapterItems entry. Part rows show a dot and cannot take focus;
	 * video rows can, and their icon depends on isFree and demoType. Each row gets view id i,
	 * matching its index in chapterItems.
	 */
	private void buildChapterList() {
		chapterListLayout.removeAllViews();
		int height = screenHeight * 46 / 720;
		for (int i = 0; i < chapterItems.size(); i++) {
			final Map<String, Object> chapterItem = chapterItems.get(i);
			final View layout = LayoutInflater.from(context)
					.inflate(R.layout.player_chapter_item, null);
			final TextView title = (TextView) layout
					.findViewById(R.id.cware_chapter_zh_name);
			final ImageView buy = (ImageView) layout.findViewById(R.id.cware_buy_icon);
			final ImageView dot = (ImageView) layout
					.findViewById(R.id.cware_chapter_icon);
			if (selectedChapterIndex == i) {
				title.setTextColor(0xfffbfe28);
			} else {
				title.setTextColor(0xffffffff);
			}
			android.widget.LinearLayout.LayoutParams mLayoutParams1 = new android.widget.LinearLayout.LayoutParams(
					screenWidth * 400 / 1280, height);
			mLayoutParams1
					.setMargins(DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1),
							DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1));
			layout.setLayoutParams(mLayoutParams1);
			title.setTextSize(DisplayUtil.pxToSp(screenHeight * 20 / 720));

			android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) buy
					.getLayoutParams();
			p.width = ScreenScale.heightRatio(screenHeight * 70);
			p.height = ScreenScale.heightRatio(screenHeight * 70);
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			VideoItem videoItem = null;
			if (chapterItem.containsKey(partKey)) {
				final Chapter chapterPart = (Chapter) chapterItem.get(partKey);
				dot.setBackgroundResource(R.drawable.course_rotdot_enlarge);
				title.setText(chapterPart.getName());
				layout.setFocusable(false);
			} else if (chapterItem.containsKey(videoKey)) {
				videoItem = (VideoItem) chapterItem.get(videoKey);
				dot.setVisibility(View.INVISIBLE);
				final Drawable drawable;
				// isFree "2" gives every video the first icon. Otherwise demo videos (demoType
				// "1") get the first icon plus the trial badge, and other videos get the second
				// icon.
				if ("2".equals(isFree)) {
					drawable = getResources().getDrawable(
							R.drawable.xuanke_icon1normal);
				} else if ("1".equals(videoItem.getDemoType())) {
					drawable = getResources().getDrawable(
							R.drawable.xuanke_icon1normal);
					buy.setBackgroundResource(R.drawable.kechengjieshao_normal_shiting);
					buy.setVisibility(View.VISIBLE);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.xuanke_icon2normal);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				title.setCompoundDrawablePadding(DisplayUtil.dpToPx(23));
				title.setCompoundDrawables(drawable, null, null, null);
				title.setText(videoItem.getName());
				layout.setFocusable(true);
			}
			layout.setId(i);
			final int position = i;
			final VideoItem clickedVideo = videoItem;
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:
							// Up skips an unfocusable part row by jumping two rows. With rows
							// P1(0), v1(1), P2(2), v2(3), up from row 3 finds row 2 unfocusable
							// and goes to row 1. From rows 0 or 1 focus stays and message 2
							// scrolls row 0 into view.
							if (position > 1) {
								if (chapterListLayout.getChildAt(position - 1)
										.isFocusable()) {
									chapterListLayout.getChildAt(position - 1)
											.requestFocus();
								} else {
									chapterListLayout.getChildAt(position - 2)
											.requestFocus();
								}
							} else {
								handler.sendEmptyMessageDelayed(2, 0);
								chapterListLayout.getChildAt(position)
										.requestFocus();
							}

							break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
							// Down skips a part row the same way, moving two rows only when that
							// row exists. On the last row focus is requested on that same row, so
							// it stays.
							if (position < chapterItems.size() - 1) {
								if (chapterListLayout.getChildAt(position + 1)
										.isFocusable()) {
									chapterListLayout.getChildAt(position + 1)
											.requestFocus();
								} else if (position + 2 < chapterItems.size()) {
									chapterListLayout.getChildAt(position + 2)
											.requestFocus();
								}
							} else {
								chapterListLayout
										.getChildAt(chapterItems.size() - 1)
										.requestFocus();
							}
							break;
						default:
							return false;
						}
						return true;
					}

					return false;
				}
			});

			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						layout.setBackgroundColor(Color.parseColor("#001a3e"));
						cursorView.setFocusView(layout);
						title.setSelected(true);
					} else {
						layout.setBackgroundColor(0x000000);
						cursorView.setUnFocusView(layout);
						title.setSelected(false);

					}
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plays only when isFree is "2" or the video is a demo; otherwise the buy hint
					// dialog opens. Clicking the row that is already highlighted does nothing.
					if ("2".equals(isFree) || "1".equals(clickedVideo.getDemoType())) {
						if ("3".equals(clickedVideo.getVideoType())) {
							ExitToast exitToast = new ExitToast(context,
									screenHeight, "本章节无视频，可到手机端查看讲义");
							exitToast.show();
							return;
						}
						if (selectedChapterIndex != position) {
							selectedChapterIndex = position;
							partItems = chapterData.getParts();
							playingPartId = clickedVideo.getChapterID();
							playingVideoId = clickedVideo.getVideoId();
							ArrayList<Map<String, Object>> mapList = chapterItems;
							// Rebuilds playlistItems as a mixed list of part names and videos, in
							// chapterItems order. The index chosen is the last row whose video id
							// matches, so PlaylistController counts positions in this mixed list.
							playlistItems.clear();
							for (Map<String, Object> map : mapList) {
								if (map.containsKey(partKey)) {
									Chapter part = (Chapter) map.get(partKey);
									playlistItems.add(part.getName());
								} else if (map.containsKey(videoKey)) {
									VideoItem video = (VideoItem) map
											.get(videoKey);
									playlistItems.add(video);
								}
							}
							int index = 0;
							for (int i = 0; i < playlistItems.size(); i++) {
								Object object = playlistItems.get(i);
								if (object instanceof VideoItem) {
									String rowVideoId = ((VideoItem) object).getVideoId();
									if (playingVideoId.equals(rowVideoId)) {
										index = i;
									}
								}
							}
							playList = new PlaylistController(index,
									playlistItems);
							titleTextView.setText(playList.getCurrentItem().getName());
							if (paperView != null) {
								paperView.init(cwareInfo.getCwareId(),
										cwareInfo.getPathUrl(), playList.getCurrentVideoId(),
										playList.getDescription());
								loadPaper();
								paperView.showPaper();
							}
							playList.playWithMode(0);
							boolean result = startVideo();
							// Re-highlights rows only when playback started; on failure
							// selectedChapterIndex already points at the clicked row, but no row
							// colors are changed.
							if (result) {
								for (int i = 0; i < chapterItems.size(); i++) {
									Map<String, Object> chapterItem = chapterItems
											.get(i);
									if (chapterItem.containsKey(videoKey)) {
										VideoItem videoItem = (VideoItem) chapterItem
												.get(videoKey);
										if (playingVideoId != null
												&& playingVideoId
														.equals(videoItem.getVideoId())) {
											selectedChapterIndex = i;
											break;
										}
									}
								}
								for (int i = 0; i < chapterListLayout
										.getChildCount(); i++) {
									View view = chapterListLayout.getChildAt(i);
									final TextView chapterName = (TextView) view
											.findViewById(R.id.cware_chapter_zh_name);
									if (selectedChapterIndex == i) {
										chapterName.setTextColor(0xfffbfe28);
									} else {
										chapterName.setTextColor(0xffffffff);
									}
								}
							}
						}
					} else {
						showBuyHintDialog();
					}
				}
			});
			chapterListLayout.addView(layout);
		}
	}

	/**
	 * Buy prompt for videos the course does not allow. Unlike showFreeBuyDialog, the buy button
	 * opens BuyActivity without seeking or saving the record, and then closes the dialog.
	 */
	private void showBuyHintDialog() {
		final PublicDialog noBuyDialog = new PublicDialog(context);
		noBuyDialog.show();
		noBuyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					noBuyDialog.cancel();
				}
				return false;
			}
		});
		final PublicDialog.CourseView view = noBuyDialog.getCourseView();
		view.buyButton.setFocusable(true);
		view.cancelButton.setFocusable(true);
		view.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, BuyActivity.class);
				intent.putExtra("buyUrl", courseInfo.getBuyUrl());
				intent.putExtra("buyMessage", courseInfo.getBuyMessage());
				intent.putExtra("buyMessageTittle", courseInfo.getBuyMessageTitle());
				intent.putExtra("eduSubjectID", courseInfo.getEduSubjectId());
				intent.putExtra("courseEduID", courseInfo.getCourseEduId());
				intent.putExtra("pageSiteID", courseInfo.getPageSiteId());
				startActivity(intent);
				noBuyDialog.cancel();
			}
		});
		view.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noBuyDialog.cancel();
			}
		});
		view.buyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view.buyButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
				} else {
					view.buyButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
				}
			}
		});
		view.cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view.cancelButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
				} else {
					view.cancelButton
							.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
				}
			}
		});
		view.buyButton.requestFocus();
	}

	/**
	 * The cover QR from coverUrl is always shown on the play icon and the side icon. For trial
	 * courses (isFree "1") the two QR views get a purchase code chosen by course edu id and site
	 * id: a fixed page for course "310" on site "1", the buy URL with courseEduID for sites 2, 5,
	 * 7 and 9, a fixed site address for site 6, and otherwise the buy URL with a courseEduId
	 * parameter. Other courses reuse the cover QR.
	 */
	@Override
	protected void fillCourseInfo() {

		Bitmap bmp = QrCodeUtil.createQrCode(coverUrl);
		playIcon.setImageBitmap(bmp);
		iconView.setImageBitmap(bmp);
		if ("1".equals(isFree)) {
			if ("310".equals(courseInfo.getCourseEduId()) && "1".equals(pageSiteId)) {
				qrCodeView.setImageBitmap(QrCodeUtil
						.createQrCode("http://m.course.example/m_member/selectcourse/index.shtm?source=tv"));
				qrImageView.setImageBitmap(QrCodeUtil
						.createQrCode("http://m.course.example/m_member/selectcourse/index.shtm?source=tv"));
			} else if ("2".equals(pageSiteId) || "5".equals(pageSiteId)
					|| "7".equals(pageSiteId) || "9".equals(pageSiteId)) {
				qrCodeView.setImageBitmap(QrCodeUtil
						.createQrCode(courseInfo.getBuyUrl()
								+ "?courseEduID=" + courseInfo.getCourseEduId() + "&source=tv"));
				qrImageView.setImageBitmap(QrCodeUtil
						.createQrCode(courseInfo.getBuyUrl()
								+ "?courseEduID=" + courseInfo.getCourseEduId() + "&source=tv"));
			} else if ("6".equals(pageSiteId)) {
				qrCodeView.setImageBitmap(QrCodeUtil
						.createQrCode("http://www.school.example?courseEduID="
								+ courseInfo.getCourseEduId() + "&source=tv"));
				qrImageView.setImageBitmap(QrCodeUtil
						.createQrCode("http://www.school.example?courseEduID="
								+ courseInfo.getCourseEduId() + "&source=tv"));
			} else {
				qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(courseInfo.getBuyUrl()
						+ "?courseEduId=" + courseInfo.getCourseEduId() + "&source=tv"));
				qrImageView.setImageBitmap(QrCodeUtil.createQrCode(courseInfo.getBuyUrl()
						+ "?courseEduId=" + courseInfo.getCourseEduId() + "&source=tv"));
			}
			imTextView.setText("扫描二维码立即选课、购买");
			qrCodeText.setText("扫描二维码立即选课、购买");
		} else {
			qrImageView.setImageBitmap(bmp);
			qrCodeView.setImageBitmap(bmp);
			imTextView.setText("扫描二维码实时做题、答疑");
			qrCodeText.setText("扫描二维码实时做题、答疑");
		}

		courseNameText.setText("课程名：" + courseName);
		courseNameView.setText(courseName);
		// The class label falls back from the cware name to the class name and then to the title,
		// using the first one that is not empty.
		if (TextUtils.isEmpty(cwareInfo.getCwareName())) {
			if (TextUtils.isEmpty(cwareInfo.getClassName())) {
				cwareNameView.setText(cwareInfo.getTitle());
				cwareNameText.setText("班次名：" + cwareInfo.getTitle());
			} else {
				cwareNameView.setText(cwareInfo.getClassName());
				cwareNameText.setText("班次名：" + cwareInfo.getClassName());
			}
		} else {
			cwareNameView.setText(cwareInfo.getCwareName());
			cwareNameText.setText("班次名：" + cwareInfo.getCwareName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resumes only a prepared player that is paused, so returning to this screen never starts
		// an unprepared player.
		if (videoPlayer != null && videoPlayer.isPrepared()
				&& !videoPlayer.isPlaying()) {
			resumePlayback();
		}
	}

	@Override
	protected void onSaveState() {

	}

	@Override
	protected void onPauseRequested() {
		pausePlayback();
	}

	/**
	 * Only network videos are paused and resumed as the window is hidden and shown again.
	 */
	@Override
	protected void onWindowShown() {
		if (videoPlayer != null && videoPlayer.isNetworkVideo()) {
			resumePlayback();
		}
	}

	@Override
	protected void onWindowHidden() {
		if (videoPlayer != null && videoPlayer.isNetworkVideo()) {
			pausePlayback();
		}
	}

	@Override
	protected void onRestoreState() {

	}

	@Override
	protected void playPreviousPart() {
		// Offline, moving back is allowed only when the previous item exists and has download
		// status 1. Otherwise a toast reports either the first item or a missing connection.
		if (!NetworkUtil.isConnected(context)
				&& (playList.peekPrevious() == null || playList.peekPrevious().getDownloadStatus() != 1)) {
			if (playList.peekPrevious() == null) {
				ExitToast exitToast = new ExitToast(context, screenHeight, "已是第一节");
				exitToast.show();
			} else {
				ExitToast exitToast = new ExitToast(context, screenHeight, "请连接网络");
				exitToast.show();
			}
			return;
		}
		if (backPressCount > 0) {
			backPressCount = 0;
		}
		// The current position is saved before the player is reset and the playlist moves. If the
		// previous item cannot start, moveToNext restores the old index without playing it again.
		saveStudyRecord();
		if (videoPlayer != null && !playList.isFirst()) {
			videoPlayer.resetPlayer();
		}
		if (playList.isFirst()) {
			ExitToast exitToast = new ExitToast(context, screenHeight, "已是第一节");
			exitToast.show();
		} else {
			if (playList.moveToPrevious()) {
				savedSeekPosition = 0;
				boolean result = playChapter(0);
				if (!result) {
					playList.moveToNext();
				}
			}
		}

	}

	@Override
	protected void playNextPart() {
		// Mirror of playPreviousPart for the next item: the same offline rule, save, reset and
		// move, and on failure moveToPrevious restores the index.
		if (!NetworkUtil.isConnected(context)
				&& (playList.peekNext() == null || playList.peekNext().getDownloadStatus() != 1)) {
			if (playList.peekNext() == null) {
				ExitToast exitToast = new ExitToast(context, screenHeight, "已是最后一节");
				exitToast.show();
			} else {
				ExitToast exitToast = new ExitToast(context, screenHeight, "请连接网络");
				exitToast.show();
			}
			return;
		}
		if (backPressCount > 0) {
			backPressCount = 0;
		}
		saveStudyRecord();
		if (videoPlayer != null && !playList.isLast()) {
			videoPlayer.resetPlayer();
		}
		if (playList.isLast()) {
			ExitToast exitToast = new ExitToast(context, screenHeight, "已是最后一节");
			exitToast.show();
		} else {
			if (playList.moveToNext()) {
				savedSeekPosition = 0;
				boolean result = playChapter(0);
				if (!result) {
					playList.moveToPrevious();
				}
			}
		}
	}

	/**
	 * Only a prepared player is resumed; the call from onStart therefore does nothing before the
	 * first video is prepared.
	 */
	@Override
	protected void resumeVideo() {
		if (videoPlayer != null && videoPlayer.isPrepared()) {
			resumePlayback();
			onResumeInternal();
		}
	}

	@Override
	protected void onInactive() {
		if (videoPlayer != null && videoPlayer.isPrepared()) {
			pausePlayback();
			onStopInternal();
		}
	}

	/**
	 * Reads the subject, site, cware, isFree flag and course from the intent. For a trial course
	 * with course data, subject, name and site come from the course instead. The site then gives
	 * coverUrl and the parameters of the chapter-list request, which is started here and answered
	 * in requestListener.
	 */
	@Override
	protected void readIntentExtras() {
		showProgressDialog(getResources().getString(R.string.player_load_rtsp));
		eduSubjectId = getIntent().getStringExtra("eduSubjectID");
		courseName = getIntent().getStringExtra("eduSubjectName");
		pageSiteId = getIntent().getStringExtra("pageSiteID");
		cwareInfo = (CourseCware) getIntent().getSerializableExtra("cware");
		isFree = getIntent().getStringExtra("isFree");
		courseInfo = (Course) getIntent().getSerializableExtra("course");
		if ("1".equals(isFree) && courseInfo != null) {
			eduSubjectId = courseInfo.getEduSubjectId();
			courseName = courseInfo.getEduSubjectName();
			pageSiteId = courseInfo.getPageSiteId();
		}
		coverUrl = SiteUrls.getDetailPageUrl(pageSiteId);
		requestSender = RequestKey.USER_CHAPTER_LIST;
		requestSender.addParam("pageSiteID", pageSiteId);
		requestSender.addParam("cwID", cwareInfo.getCwId());
		requestSender.addParam("isFree", isFree);
		// onBuildComplete tells this request apart by comparing the result config with
		// RequestKey.USER_CHAPTER_LIST.
		dataRequest = new ExamBuilder<>(requestSender, requestListener);
		dataRequest.start();
	}

	@Override
	protected void setupWindow() {

		// The screen size is read after the content view is set, and initViews depends on it for
		// every scaled layout.
		setContentView(R.layout.my_player_layout);
		WindowManager mwm = getWindowManager();
		screenWidth = mwm.getDefaultDisplay().getWidth();
		screenHeight = mwm.getDefaultDisplay().getHeight();
		PlayerPrefs.getInstance().setPlayVideoType("1");
	}

	/**
	 * Binds the views and sizes them from the 1280x720 design. The video box is 498x281 at margin
	 * 145,134, the chapter list sits to its right, and the info area sits below it.
	 */
	@Override
	protected void initViews() {
		surfaceLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 498 / 1280,
				screenHeight * 281 / 720);
		params.setMargins(screenWidth * 145 / 1280, screenHeight * 134 / 720, 0,
				0);
		surfaceLayout.setLayoutParams(params);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth * 498 / 1280,
				screenHeight * 281 / 720);
		surfaceView.setLayoutParams(params1);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		iconView = (ImageView) findViewById(R.id.iconView);

		hintTextView = (TextView) findViewById(R.id.hintTextView);

		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.setMargins(screenWidth * 145 / 1280, screenHeight * 62 / 720,
				screenWidth * 154 / 1280, screenHeight * 70 / 720);
		params2.addRule(RelativeLayout.BELOW, R.id.surfaceViewLayout);
		messageLayout.setLayoutParams(params2);

		imLayout = (LinearLayout) findViewById(R.id.imLinearLayout);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenHeight * 180 / 720,
				screenHeight * 180 / 720);
		imLayout.setLayoutParams(params3);
		qrImageView = (ImageView) findViewById(R.id.imView);
		ViewGroup.LayoutParams layoutParams = qrImageView.getLayoutParams();
		layoutParams.width = screenWidth * 160 / 1280;
		layoutParams.height = screenWidth * 160 / 1280;
		qrImageView.setLayoutParams(layoutParams);
		courseNameView = (TextView) findViewById(R.id.courseName);
		courseNameView.setTextSize(DisplayUtil.pxToSp(screenHeight * 20 / 720));
		courseNameView.setPadding(screenWidth * 25 / 1280,
				screenHeight * 20 / 720, screenWidth * 25 / 1280, 0);
		cwareNameView = (TextView) findViewById(R.id.cwareName);
		cwareNameView.setTextSize(DisplayUtil.pxToSp(screenHeight * 18 / 720));
		cwareNameView.setPadding(screenWidth * 25 / 1280,
				screenHeight * 20 / 720, screenWidth * 25 / 1280, 0);
		imTextView = (TextView) findViewById(R.id.imTextView);
		imTextView.setTextSize(DisplayUtil.pxToSp(screenHeight * 15 / 720));
		imTextView.setPadding(screenWidth * 25 / 1280,
				screenHeight * 20 / 720, screenWidth * 25 / 1280, 0);

		listLayout = (RelativeLayout) findViewById(R.id.listLayout);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(screenWidth * 498 / 1280,
				screenHeight * 514 / 720);
		params4.setMargins(screenWidth * 145 / 1280, screenHeight * 134 / 720, 0,
				0);
		params4.addRule(RelativeLayout.RIGHT_OF, R.id.surfaceViewLayout);
		listLayout.setLayoutParams(params4);

		videoListLayout = (RelativeLayout) findViewById(R.id.videoListLayout);
		partLayout = (LinearLayout) findViewById(R.id.partLayout);
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(screenWidth * 301 / 1280,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		partLayout.setLayoutParams(params5);

		videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
		FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(screenWidth * 301 / 1280,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		videoLayout.setLayoutParams(params6);

		menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
		hideScreenView = (TextView) findViewById(R.id.tv_hide_screen);
		showScreenView = (TextView) findViewById(R.id.tv_show_screen);
		tvLeftTop = (TextView) findViewById(R.id.tv_left_top);
		tvLeftBottom = (TextView) findViewById(R.id.tv_left_bottom);
		tvQrHide = (TextView) findViewById(R.id.tv_qr_hide);
		tvQrShow = (TextView) findViewById(R.id.tv_qr_show);
		tvChatHide = (TextView) findViewById(R.id.tv_chat_hide);
		tvChatShow = (TextView) findViewById(R.id.tv_chat_show);

		fastTextView = (TextView) findViewById(R.id.fast_textview);
		volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
		operationBgView = (ImageView) findViewById(R.id.operation_bg);

		chapterListLayout = (LinearLayout) findViewById(R.id.cware_chapter_list);
		FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(
				screenWidth * 482 / 1280, -1);
		chapterListLayout.setLayoutParams(params7);
		chapterScroll = (ScrollView) findViewById(R.id.chapterScorll);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		progressTextView = (TextView) findViewById(R.id.progressTextView);
		trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
		playButtonLayout = (RelativeLayout) findViewById(R.id.playButton);
		playIcon = (ImageView) findViewById(R.id.playIcon);
		toolsLayout = (RelativeLayout) findViewById(R.id.toolsLayout);
		paperLayout = (LinearLayout) findViewById(R.id.paperView);
		paperScroll = (ScrollView) findViewById(R.id.paperViewScrollView);
		iconViewLayout = (LinearLayout) findViewById(R.id.iconViewLayout);
		qrCodeView = (ImageView) findViewById(R.id.qrCodeView);
		qrCodeText = (TextView) findViewById(R.id.qrCodeViewText);
		courseNameText = (TextView) findViewById(R.id.courseNameTextView);
		cwareNameText = (TextView) findViewById(R.id.cwareNameTextView);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
	}

	/**
	 * Finds the first playlistItems entry with the same video id (0 if none matches) and selects
	 * it. The old index is kept so that a failed playChapter can select it again. On success the
	 * playing ids and the part row position are updated and the menu is closed.
	 */
	private void switchToChapter(final List<VideoItem> videoItems,
			final int position) {
		int position1 = 0;
		for (int i = 0; i < playlistItems.size(); i++) {
			Object object = playlistItems.get(i);
			if (object instanceof VideoItem
					&& ((VideoItem) object).getVideoId().equals(videoItems.get(position).getVideoId())) {
				position1 = i;
				break;
			}
		}
		int itemIndex = playList.getIndex();
		if (playList.selectItem(position1)) {
			boolean result = playChapter(0);
			if (result) {
				playingVideoId = videoItems.get(position).getVideoId();
				playingPartId = currentPartId;
				selectedPartPosition = selectedPartIndex;
				videoListLayout.setVisibility(View.GONE);
			} else {
				playList.selectItem(itemIndex);
			}
		}
	}

	/**
	 * Plays the current playlist item after checking the network, the trial demo rule and video
	 * type "3", each of which stops with a toast or the buy dialog. It then resets the player,
	 * reloads the title and paper, applies mode and calls startVideo. It returns true only when
	 * startVideo does, and callers use false to move the playlist back.
	 */
	private boolean playChapter(int mode) {
		boolean result = false;
		VideoItem video = playList.getCurrentItem();
		if (video != null) {
			if (!NetworkUtil.isConnected(context)) {
				ExitToast exitToast = new ExitToast(context, screenHeight, "请连接网络");
				exitToast.show();
			} else if ("1".equals(isFree)
					&& "0".equals(video.getDemoType())) {
				showFreeBuyDialog();
			} else if ("3".equals(video.getVideoType())) {
				ExitToast exitToast = new ExitToast(context, screenHeight,
						"本章节无视频，可到手机端查看讲义");
				exitToast.show();
			} else {
				if (videoPlayer != null) {

					videoPlayer.resetPlayer();
				}
				titleTextView.setText(playList.getCurrentItem().getName());
				if (paperView != null) {
					paperView.init(cwareInfo.getCwareId(), cwareInfo.getPathUrl(), playList.getCurrentVideoId(),
							playList.getDescription());
					loadPaper();
					paperView.showPaper();
				}
				playList.playWithMode(mode);
				result = startVideo();
			}
		}
		return result;
	}

	/**
	 * Gives the paper view three URLs for the current video on this site's notes address. The new
	 * URL carries cwareID, id, a formatted time and an MD5 key over cware id, video id and that
	 * time. The old and old-time URLs are both built from the same Pkey/Ptime/id/pathurl map, so
	 * they are equal. playList must be set before this is called.
	 */
	protected void loadPaper() {
		String Ptime = DateUtil.format(new Date());
		String Pkey = EncryptUtil.md5(cwareInfo.getCwareId() + playList.getCurrentVideoId() + Ptime
				+ "YOUR_MD5_KEY_SUFFIX");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cwareID", cwareInfo.getCwareId());
		params.put("id", playList.getCurrentVideoId());
		params.put("keytime", Ptime);
		params.put("key", Pkey);
		String newUrl = StringUtil.buildUrl(SiteUrls.getKcjyUrl(pageSiteId),
				params);

		HashMap<String, String> params1 = new HashMap<String, String>();
		String Ptime1 = DateUtil.format(new Date());
		String Pkey1 = EncryptUtil.encrypt("YOUR_PKEY_PREFIX" + Ptime1);
		params1.put("Pkey", Pkey1);
		params1.put("Ptime", Ptime1);
		params1.put("id", playList.getCurrentVideoId());
		params1.put("pathurl", cwareInfo.getPathUrl());
		String oldUrl = StringUtil.buildUrl(SiteUrls.getKcjyUrl(pageSiteId),
				params1);
		String oldTimeUrl = StringUtil.buildUrl(SiteUrls.getKcjyUrl(pageSiteId),
				params1);

		paperView.setNewUrl(newUrl);
		paperView.setOldUrl(oldUrl);
		paperView.setOldTimeUrl(oldTimeUrl);
		paperView.loadPaper();
	}

	/**
	 * Uses 180000 as the maximum when the duration is 0, so the bar has a range before the
	 * duration is known. A position outside 0 to max leaves the progress unchanged: with a
	 * duration of 0 and a position of 200000, max becomes 180000 and the progress is not moved.
	 */
	private void updateSeekBar(int currentPosition) {
		int total = videoPlayer.getDuration();
		if (total == 0) {
			total = 180000;
		}
		trackSeekBar.setMax(total);
		if (currentPosition >= 0 && currentPosition < trackSeekBar.getMax()) {
			trackSeekBar.setProgress(currentPosition);
		}
	}

	/**
	 * Records the current item and the current player position under a Course built from the
	 * subject, name and site of this screen; it does nothing without a playlist and a player.
	 */
	private void saveStudyRecord() {
		if (playList != null && videoPlayer != null) {
			Course course = new Course();
			course.setEduSubjectId(eduSubjectId);
			course.setEduSubjectName(courseName);
			course.setPageSiteId(pageSiteId);
			// Trial courses (isFree "1") are stored as history type "0" and kept local. Others are
			// stored as type "1" and also submitted when online. onBuildComplete reads history with
			// the same types.
			if ("1".equals(isFree)) {
				HistoryDao.saveVideoHistory(course, playList.getCurrentItem(),
						videoPlayer.getCurrentPosition(), "0");
			} else {
				HistoryDao.saveVideoHistory(course, playList.getCurrentItem(),
						videoPlayer.getCurrentPosition(), "1");
				if (NetworkUtil.isConnected(context)) {
					new StudyRecordSync(context, cwareInfo,
							playList.getCurrentItem(), videoPlayer.getCurrentPosition(),
							pageSiteId).submit();
				}
			}
		}
	}

	/**
	 * Picks the first video to play. If the last study record is for this cware, the first
	 * matching video that is not type "3" is chosen; otherwise the first video that is not type
	 * "3" is chosen. If none qualifies, the index stays 0 and the playing ids stay unchanged. The
	 * paper view is created only once, and a new VideoPlayer is created, attached to the surface
	 * and started.
	 */
	private void initPlayList() {
		surfaceLayout.requestFocus();
		partItems = chapterData.getParts();
		playlistItems = chapterData.getVideos();
		if (playlistItems != null && playlistItems.size() > 0) {
			if (lastStudyRecord != null && lastStudyRecord.getVideoId() != null
					&& lastStudyRecord.getCwId().equals(cwareInfo.getCwId())) {
				for (int i = 0; i < playlistItems.size(); i++) {
					if (lastStudyRecord.getCwId().equals(
							((VideoItem) playlistItems.get(i)).getCwID())
							&& lastStudyRecord.getVideoId().equals(
									((VideoItem) playlistItems.get(i)).getVideoId())
							&& !("3".equals(((VideoItem) playlistItems.get(i))
									.getVideoType()))) {
						initialChapterIndex = i;
						playingPartId = ((VideoItem) playlistItems.get(i))
								.getChapterID();
						playingVideoId = ((VideoItem) playlistItems.get(i))
								.getVideoId();
						break;
					}
				}
			} else {
				for (int i = 0; i < playlistItems.size(); i++) {
					if (!("3".equals(((VideoItem) playlistItems.get(i))
							.getVideoType()))) {
						initialChapterIndex = i;
						playingPartId = ((VideoItem) playlistItems.get(i))
								.getChapterID();
						playingVideoId = ((VideoItem) playlistItems.get(i))
								.getVideoId();
						break;
					}
				}
			}
			// The 100 ms delay lets message 3 highlight the playing row after the chapter rows
			// have been laid out.
			handler.sendEmptyMessageDelayed(3, 100);
			playList = new PlaylistController(initialChapterIndex,
					playlistItems);
			if (paperView == null) {
				paperView = new PaperForClass(context);
				paperView.setFocusable(false);
				paperView.setBasePaperListener(paperListener);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paperLayout.addView(paperView, layout);
			}
			paperView.init(cwareInfo.getCwareId(), cwareInfo.getPathUrl(), playList.getCurrentVideoId(), playList.getDescription());
			loadPaper();
			paperView.showPaper();
			titleTextView.setText(playList.getCurrentItem().getName());
			playList.playWithMode(0);
			videoPlayer = new VideoPlayer(context, 0, screenWidth, screenHeight);
			videoPlayer.setPlayerListener(playerListener);
			setPlayer(videoPlayer);
			videoPlayer.setSurfaceView(surfaceView);
			videoPlayer.setSurfaceHolder(surfaceHolder);
			if (playerListener != null) {
				playerListener.onError(-3);
			}
			startVideo();

		} else {
			ExitToast exitToast = new ExitToast(context, screenHeight,
					"数据异常，请刷新数据重试！");
			exitToast.show();
		}
	}

	/**
	 * Handles only the chapter-list request. The first item is the ChapterData, and the last study
	 * record comes from history of type "0" for trial courses and "1" otherwise, the same types
	 * saveStudyRecord writes. Result type 1 needs both parts and videos before building; when
	 * either is missing, the request is sent again with order {0}. Other types build when parts
	 * exist. The progress dialog is dismissed on every path except the resend.
	 */
	private BuilderListener<S> requestListener = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			if (result.getConfig() == RequestKey.USER_CHAPTER_LIST) {
				List<S> listResults = result.getData();
				if (listResults != null && listResults.size() > 0) {
					chapterData = (ChapterData) listResults.get(0);
					List<CourseItem> lastPlayVideo = null;
					if ("1".equals(isFree)) {
						lastPlayVideo = HistoryDao.findByTypeAndSubject(
								eduSubjectId, "0");
					} else {
						lastPlayVideo = HistoryDao.findByTypeAndSubject(
								eduSubjectId, "1");
					}
					if (lastPlayVideo != null && lastPlayVideo.size() > 0) {
						lastStudyRecord = lastPlayVideo.get(0);
					}
					if (result.getType().intValue() == 1) {
						if (chapterData.getParts() != null
								&& chapterData.getParts().size() > 0
								&& chapterData.getVideos() != null
								&& chapterData.getVideos().size() > 0) {
							buildChapters();
							initPlayList();
							dismissProgressDialog();
						} else {
							if (requestSender != null) {
								requestSender.addParam("pageSiteID", pageSiteId);
								requestSender.addParam("cwID", cwareInfo.getCwId());
								dataRequest.addOrder(new int[] { 0 });
								dataRequest.start();
							} else {
								dismissProgressDialog();
							}
						}
					} else {
						chapterData = (ChapterData) listResults.get(0);
						if (chapterData.getParts() != null) {
							buildChapters();
							initPlayList();
						}
						dismissProgressDialog();
					}
				} else {
					dismissProgressDialog();
				}

			}
		}

	};

	/**
	 * Seeks the player to the time of a paper section, converted from seconds to milliseconds, and
	 * moves the seek bar with it.
	 */
	private PaperEventListener paperListener = new PaperEventListener() {
		@Override
		public void onSyncPlayer(String time) {
			int currentPosition = paperView.getTimelist().getSeconds(time) * 1000;
			videoPlayer.seekTo(currentPosition);
			updateSeekBar(currentPosition);
		}
	};

	/**
	 * Stops and releases the player before dropping references. It then recycles the bitmap shown
	 * in qrCodeView; exceptions, such as a drawable that is not a BitmapDrawable, are printed and
	 * ignored.
	 */
	@Override
	protected void onDestroy() {
		onDestroyInternal();
		if (videoPlayer != null) {
			videoPlayer.stopPlayback();
			videoPlayer.releasePlayer();
		}
		if (dataRequest != null) {
			dataRequest = null;
		}
		if (requestSender != null) {
			requestSender = null;
		}
		playList = null;
		videoPlayer = null;
		try {
			Bitmap bmp = ((BitmapDrawable) qrCodeView.getDrawable()).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// pausePlayback only acts in the expanded layout, but the position is stored divided by
		// 1000 whenever the player is prepared.
		if (videoPlayer != null && videoPlayer.isPrepared()) {
			pausePlayback();
			savedSeekPosition = videoPlayer.getCurrentPosition() / 1000;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		// Resumes before the base onStart runs.
		resumeVideo();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In the expanded layout back steps out one level at a time: it closes the menu
			// layout, else resumes a paused video, else closes the video list, else resumes and
			// returns to the windowed layout. In the windowed layout it saves and finishes.
			if (videoPlayer != null && videoPlayer.useFixedLayout) {
				if (menuLayout.getVisibility() == View.VISIBLE) {
					menuLayout.setVisibility(View.GONE);
					iconViewLayout.setVisibility(View.GONE);
				} else if (playButtonLayout.getVisibility() == View.VISIBLE) {
					resumePlayback();
				} else {
					if (videoListLayout.getVisibility() == View.GONE) {
						resumePlayback();
						switchToFullScreen();
					} else {
						videoListLayout.setVisibility(View.GONE);
					}
				}
				return true;
			}
			exitPlayer();
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Confirm is consumed while the video list is open so it cannot toggle playback, and
			// in the expanded layout it switches between pause and play.
			if (videoListLayout.getVisibility() == View.VISIBLE) {
				return true;
			}
			if (videoPlayer != null && videoPlayer.isPrepared()
					&& videoPlayer.useFixedLayout) {
				if (videoPlayer.isPlaying()) {
					pausePlayback();
				} else {
					resumePlayback();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up or down in the expanded layout, with no list or menu open, shows the tools bar
			// and queues its auto-hide after 5 seconds.
			if (videoPlayer != null && videoPlayer.useFixedLayout
					&& videoListLayout.getVisibility() == View.GONE
					&& menuLayout.getVisibility() == View.GONE) {
				if (toolsLayout.getVisibility() == View.GONE) {
					toolsLayout.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(1, 5000);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (videoPlayer != null && videoPlayer.useFixedLayout
					&& videoListLayout.getVisibility() == View.GONE
					&& menuLayout.getVisibility() == View.GONE) {
				if (toolsLayout.getVisibility() == View.GONE) {
					toolsLayout.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(1, 5000);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Seeks 10 seconds back. For example, a position of 4000 gives -6000, which is clamped
			// to 0. Positions are then redrawn, the paper is synced and the seek state is reset.
			if (videoPlayer != null && videoPlayer.useFixedLayout
					&& menuLayout.getVisibility() == View.GONE
					&& videoListLayout.getVisibility() == View.GONE) {
				toolsLayout.setVisibility(View.VISIBLE);
				volumeBrightnessView.setVisibility(View.VISIBLE);
				operationBgView.setImageResource(R.drawable.fast_foward);
				seekTargetMs = videoPlayer.getCurrentPosition() - 10 * 1000;
				if (seekTargetMs >= videoPlayer.getDuration()) {
					seekTargetMs = videoPlayer.getDuration() - 5 * 1000;
				} else if (seekTargetMs < 0) {
					seekTargetMs = 0;
				}
				String current = TimeFormatter.format(seekTargetMs / 1000);
				String total = TimeFormatter.format(videoPlayer.getDuration() / 1000);
				progressTextView.setText(current + "/" + total);
				progressTextView.invalidate();
				fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
						+ current + "</font>/" + total));
				fastTextView.invalidate();
				videoPlayer.seekTo(seekTargetMs);
				updateSeekBar(seekTargetMs);
				if (paperView != null) {
					recordStudyProgress();
				}
				resetSeekState();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Seeks 10 seconds forward. For example, a position of 595000 with a duration of
			// 600000 gives 605000, which is not below the duration, so the target becomes 595000.
			if (videoPlayer != null && videoPlayer.useFixedLayout
					&& menuLayout.getVisibility() == View.GONE
					&& videoListLayout.getVisibility() == View.GONE) {
				toolsLayout.setVisibility(View.VISIBLE);
				volumeBrightnessView.setVisibility(View.VISIBLE);
				operationBgView.setImageResource(R.drawable.fast_rewind);
				seekTargetMs = videoPlayer.getCurrentPosition() + 10 * 1000;
				if (seekTargetMs >= videoPlayer.getDuration()) {
					seekTargetMs = videoPlayer.getDuration() - 5 * 1000;
				} else if (seekTargetMs < 0) {
					seekTargetMs = 0;
				}
				String current = TimeFormatter.format(seekTargetMs / 1000);
				String total = TimeFormatter.format(videoPlayer.getDuration() / 1000);
				progressTextView.setText(current + "/" + total);
				progressTextView.invalidate();
				fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
						+ current + "</font>/" + total));
				fastTextView.invalidate();
				videoPlayer.seekTo(seekTargetMs);
				updateSeekBar(seekTargetMs);
				if (paperView != null) {
					recordStudyProgress();
				}
				resetSeekState();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_MENU:
			// In the expanded layout, menu toggles the part/video list when parts exist. Opening
			// it hides the tools bar and rebuilds both lists around the playing part, so the
			// playing video is highlighted.
			if (videoPlayer != null && videoPlayer.useFixedLayout) {
				if (partItems != null && partItems.size() > 0) {
					if (videoListLayout.getVisibility() == View.VISIBLE) {
						videoListLayout.setVisibility(View.GONE);
					} else {
						videoListLayout.setVisibility(View.VISIBLE);
						toolsLayout.setVisibility(View.GONE);
						buildPartList(partItems);
						buildVideoList(playingPartId);
					}
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
