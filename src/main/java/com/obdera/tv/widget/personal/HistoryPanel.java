/*
 * Shows the watch history grouped into today, yesterday and earlier sections. loadHistory clears
 * the grid, shows a loading view and starts a HistorySorter thread. That thread splits the list by
 * the label TextKeyUtils.getDayLabel gives each update time, computes each group's last row index,
 * and sends message 1234 to messageHandler. The handler clears the container, calls addSection for
 * each non-empty group in fixed order, and passes the first item frame to childListener.
 * addSection lays cards out five to a row under a header and wires focus, D-pad and click
 * handling, reading the shared lists and row counts later when keys are pressed.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.util.TextKeyUtils;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.LoadingView;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Header ids are 1100000, 2100000 and 3100000, and each item frame adds its index plus one to its
 * header's id, so layout rules can point at headers and neighbours within a section.
 */
public class HistoryPanel extends LivingBaseItem<CourseItem> {
    private TextView titleView;
    private RelativeLayout container;
    public ScrollView scrollView;
    /**
     * Must be set before sorting finishes, since the handler calls it without a null check
     * whenever the container has children.
     */
    public ChildViewListener<View> childListener;
    /**
     * Recreated by each loadHistory call, filled by the sorter thread, then read by the handler
     * and by the key listeners when down is pressed.
     */
    private java.util.List<CourseItem> todayList, yesterdayList, earlierList;
    private int screenWidth, screenHeight;
    /**
     * These labels serve both as header text and as the values compared with getDayLabel output,
     * so they must equal what that method returns.
     */
    public static String TODAY_KEY = "今天";
    public static String YESTERDAY_KEY = "昨天";
    public static String EARLIER_KEY = "更早";

    /**
     * Zero-based index of each section's last row, e.g. 7 items give (7 - 1) / 5 = 1; an empty
     * section gives 0 because Java integer division truncates toward zero.
     */
    public int todayRows = 0;
    public int yesterdayRows = 0;
    public int earlierRows = 0;

    public void setChildListener(ChildViewListener<View> childListener) {
        this.childListener = childListener;
    }

    /**
     * Receives the first item frame of the rebuilt grid; the type parameter S is not used by the
     * method.
     */
    public interface ChildViewListener<S> {
        void onChildReady(View view);
    }


    public HistoryPanel(Context context,
                        UpgradeInfo upgrade,
                        MetroCursorViewForMain cursorView) {
        super(context, upgrade, cursorView);
    }


    /**
     * 接受历史列表，按今天，昨天，更早分组后显示
     *
     * @param list 历史列表
     */

    public void loadHistory(List<CourseItem> list) {
        // The three lists are replaced before the thread starts, so the sorter always fills fresh
        // ones; init must already have run so that container is set.
        container.removeAllViews();
        todayList = new ArrayList<CourseItem>();
        yesterdayList = new ArrayList<CourseItem>();
        earlierList = new ArrayList<CourseItem>();
        showLoading(container);
        // The sorter captures the passed list and runs off the calling thread; results reach the
        // views only through messageHandler.
        new HistorySorter(list).start();
    }

    /**
     * 接收排序线程结束后发来的消息，将分组后的历史显示到界面上
     */

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1234) {
                // Removes the loading view first; sections go in today, yesterday, earlier order
                // because each new header is placed below the last child already added.
                container.removeAllViews();
                if (todayList.size() > 0) {
                    addSection(todayList, TODAY_KEY);

                }
                if (yesterdayList.size() > 0) {
                    addSection(yesterdayList, YESTERDAY_KEY);
                }
                if (earlierList.size() > 0) {
                    addSection(earlierList, EARLIER_KEY);

                }
                if (container.getChildCount() > 0) {
                    // Child 0 is the first section's header, so child 1 is the first item frame of
                    // the first non-empty section.
                    childListener.onChildReady(container.getChildAt(1));
                }
            }
        }
    };

    /**
     * 历史排序线程, 将原有的历史列表按着今天，昨天，更早的逻辑排列组合
     * <p/>
     * 排序结束后发消息显示到界面上
     */
    class HistorySorter extends Thread {
        private List<CourseItem> items;

        public HistorySorter(List<CourseItem> rows) {
            this.items = rows;
        }

        @Override
        public void run() {
            super.run();
            // A null or empty list leaves all three groups empty; the message is still sent, and
            // the handler then leaves the container empty and does not call the listener.
            if (items != null && items.size() > 0) {
                for (CourseItem item : items) {
                    String dateKey = item.getUpdateTime();
                    // Any item whose label is neither today nor yesterday, including an
                    // unrecognised label, goes to earlier.
                    if (TODAY_KEY.equals(TextKeyUtils.getDayLabel(dateKey))) {
                        todayList.add(item);
                    } else if (YESTERDAY_KEY
                            .equals(TextKeyUtils.getDayLabel(dateKey))) {
                        yesterdayList.add(item);
                    } else {
                        earlierList.add(item);
                    }
                }
            }
            // Row indices are computed after grouping so the key listeners can tell when a frame
            // sits in its section's last row.
            todayRows = (todayList.size() - 1) / 5;
            yesterdayRows = (yesterdayList.size() - 1) / 5;
            earlierRows = (earlierList.size() - 1) / 5;
            messageHandler.sendEmptyMessage(1234);
        }
    }

    /**
     * 由于排序之后的数据分属为今天，昨天，和更早，因此当排序回调完毕之后，需要将三组数据以标题加数据块的形式展示
     *
     * @param tab  标签的名称，分别为“今天”，“昨天”，“更早”
     * @param list 当前展示的组别下所对应的列表
     */
    private void addSection(final List<CourseItem> list,
                            final String tab) {
        // Card size uses the same 163 and 195 bases as the other grids, and the icon is a square
        // one third of the card width.
        final int column_width = ScreenScale
                .widthRatio(163 * screenWidth);
        int column_height = ScreenScale.heightRatio(195 * screenHeight);
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.personal_history_item, null);
        TextView tvTitle = (TextView) headerView
                .findViewById(R.id.my_history_item);
        android.widget.RelativeLayout.LayoutParams segParam = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle.setTextSize(ScreenScale
                .scaleHeight(19 * screenHeight));
        // A later header goes below the container's last child, which is the previous section's
        // last item, with a 42-based top gap; the first header is pinned to the top instead.
        if (container.getChildCount() > 0) {
            int endViewId = container.getChildAt(
                    container.getChildCount() - 1).getId();
            segParam.setMargins(
                    0,
                    ScreenScale
                            .scaleHeight(42 * screenHeight),
                    0,
                    ScreenScale
                            .scaleHeight(18 * screenHeight));
            segParam.addRule(RelativeLayout.BELOW, endViewId);
        } else {
            segParam.setMargins(
                    0,
                    0,
                    0,
                    ScreenScale
                            .scaleHeight(18 * screenHeight));
            segParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        headerView.setLayoutParams(segParam);
        tvTitle.setText(tab);
        // The header id is also the anchor the section's first item is placed below.
        if (tab.equals(TODAY_KEY)) {
            headerView.setId(1100000);
        } else if (tab.equals(YESTERDAY_KEY)) {
            headerView.setId(2100000);
        } else if (tab.equals(EARLIER_KEY)) {
            headerView.setId(3100000);
        }

        headerView.setFocusable(false);
        container.addView(headerView);
        for (int i = 0; i < list.size(); i++) {
            final int column = i % 5;
            // 内容部分
            View childView = LayoutInflater.from(context)
                    .inflate(R.layout.personal_history_child_item,
                            null);
            final TextView titleText = (TextView) childView
                    .findViewById(R.id.history_title);
            final TextView timeText = (TextView) childView
                    .findViewById(R.id.title_time);
            LinearLayout lints = (LinearLayout) childView
                    .findViewById(R.id.linearLayout);
            ImageView iconView = (ImageView) childView
                    .findViewById(R.id.iconImageView);
            ImageView bgView = (ImageView) childView
                    .findViewById(R.id.backgroundImageView);
            // 时间高度
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lints
                    .getLayoutParams();
            // Time strip height as a fraction of a 720 base, e.g. a height value of 1080 gives 50
            // * 1080 / 720 = 75.
            lParams.height = (50 * screenHeight) / 720;
            // 图标高宽
            RelativeLayout.LayoutParams iconP = (RelativeLayout.LayoutParams) iconView
                    .getLayoutParams();
            iconP.width = column_width / 3;
            iconP.height = column_width / 3;
            // Both text sizes pass 15 or 9 times screenWidth through pxToSp and divide the result
            // by 1280.
            titleText.setTextSize(DisplayUtil
                    .pxToSp(15 * screenWidth) / 1280);
            timeText.setTextSize(DisplayUtil
                    .pxToSp(9 * screenWidth) / 1280);
            final FocusFrame focusFrame = new FocusFrame(context);
            focusFrame.setFocusable(true);
            childView.setFocusable(false);
            android.widget.FrameLayout.LayoutParams framePadding = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            framePadding.setMargins(DisplayUtil.dpToPx(1),
                    DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1),
                    DisplayUtil.dpToPx(1));
            focusFrame.setContent(childView, framePadding);
            // 历史记录播放时间逻辑
            final CourseItem item = list.get(i);

            // Without a background URL, type "1" items use img7normal and all others use bg;
            // without an icon URL the icon view is hidden.
            if (item.getBgUrl() != null) {
                StretchImageLoader.getInstance().loadThumbnail(bgView,
                        item.getBgUrl());
            } else {
                if ("1".equals(item.getType())) {
                    bgView.setImageResource(R.drawable.img7normal);
                } else {
                    bgView.setImageResource(R.drawable.bg);
                }
            }

            if (item.getIconUrl() != null
                    && !TextUtils.isEmpty(item.getIconUrl())) {
                StretchImageLoader.getInstance().loadImage(iconView,
                        item.getIconUrl());
            } else {
                iconView.setVisibility(View.GONE);
            }

            // 已观看时长（毫秒）换算为分和秒
            int nums = Integer.parseInt(item.getPosition());
            // Position is read as milliseconds and split by integer division, e.g. 125000 gives
            // 125 seconds, which is 2 minutes 5 seconds; a position that is not an integer string
            // makes parseInt throw NumberFormatException.
            int min = (int) Math.floor(nums / 1000 / 60);
            int sec = (int) (nums / 1000 % 60);

            titleText.setText(item.getEduSubjectName());

            timeText.setText("已观看到" + min + "分" + sec + "秒");

            // focus
            if (tab.equals(TODAY_KEY)) {
                // Item ids continue from the header id, e.g. the third item of yesterday gets
                // 2100003.
                focusFrame.setId(1100000 + i + 1);
            } else if (tab.equals(YESTERDAY_KEY)) {
                focusFrame.setId(2100000 + i + 1);
            } else {
                focusFrame.setId(3100000 + i + 1);
            }
            titleText.setText(list.get(i).getEduSubjectName());
            android.widget.RelativeLayout.LayoutParams focusParam;
            if (i == 0) {
                // 第一个View的布局
                focusParam = new RelativeLayout.LayoutParams(
                        column_width, column_height);
                // The first item sits at the left edge below its section header, with 8 dp left
                // and top margins.
                focusParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // 排在所属分组的标题下方
                if (tab.equals(TODAY_KEY)) {
                    focusParam.addRule(RelativeLayout.BELOW,
                            1100000);
                } else if (tab.equals(YESTERDAY_KEY)) {
                    focusParam.addRule(RelativeLayout.BELOW,
                            2100000);
                } else {
                    focusParam.addRule(RelativeLayout.BELOW,
                            3100000);
                }
                focusParam.setMargins(DisplayUtil.dpToPx(8),
                        DisplayUtil.dpToPx(8), 0, 0);
            } else {
                // 每一行的第一个，排在上一行同列的下方
                if (column == 0) {
                    // A row start sits below the item five ids earlier in the same section, e.g.
                    // id 1100006 below 1100001, with 8 dp above and below.
                    focusParam = new RelativeLayout.LayoutParams(
                            column_width, column_height);
                    focusParam.addRule(RelativeLayout.BELOW,
                            focusFrame.getId() - 5);
                    focusParam.setMargins(DisplayUtil.dpToPx(8),
                            DisplayUtil.dpToPx(8), 0,
                            DisplayUtil.dpToPx(8));
                } else if (column == 3) {
                    // Columns other than 0 sit to the right of the previous id and share its top
                    // edge, with an 8 dp gap.
                    focusParam = new RelativeLayout.LayoutParams(
                            column_width, column_height);
                    focusParam.addRule(
                            RelativeLayout.RIGHT_OF,
                            focusFrame.getId() - 1);
                    focusParam.addRule(
                            RelativeLayout.ALIGN_TOP,
                            focusFrame.getId() - 1);
                    focusParam.setMargins(DisplayUtil.dpToPx(8),
                            0, 0, 0);
                } else {
                    focusParam = new RelativeLayout.LayoutParams(
                            column_width, column_height);
                    focusParam.addRule(
                            RelativeLayout.RIGHT_OF,
                            focusFrame.getId() - 1);
                    focusParam.addRule(
                            RelativeLayout.ALIGN_TOP,
                            focusFrame.getId() - 1);
                    focusParam.setMargins(DisplayUtil.dpToPx(8),
                            0, 0, 0);
                }
            }
            final int index = i;
            focusFrame
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v,
                                                  boolean hasFocus) {
                            if (hasFocus) {
                                timeText.setSelected(true);
                                titleText.setSelected(true);
                                AppFlags.setFirstFlag(false);
                                cursorView.setFocusView(focusFrame);
                                // The second flag is set true only for first-column frames; index
                                // 0 is always column 0 as well.
                                if (column == 0
                                        || index == 0) {
                                    AppFlags.setSecondFlag(true);
                                } else {
                                    AppFlags.setSecondFlag(false);
                                }
                            } else {
                                titleText.setSelected(false);
                                timeText.setSelected(false);
                                cursorView.setUnFocusView(focusFrame);
                            }
                        }
                    });
            // Row within this section, compared with the row index the sorter computed for the
            // same section.
            final int rowIndex = i / 5;
            focusFrame.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode,
                                     KeyEvent event) {
                    boolean isShouldReturn = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Down is consumed only in the last row of the last non-empty section:
                        // today keeps focus only if yesterday and earlier are both empty,
                        // yesterday only if earlier is empty, and earlier always does on its last
                        // row. Otherwise false is returned so focus can move into the next
                        // section.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (tab.equals(TODAY_KEY)) {
                                // 较小的下一个View若无焦点(包括昨天和更早)
                                if (yesterdayList.size() == 0
                                        && earlierList.size() == 0) {
                                    if (rowIndex == todayRows) {
                                        focusFrame
                                                .requestFocus();
                                        isShouldReturn = true;
                                    }
                                }
                            } else if (tab
                                    .equals(YESTERDAY_KEY)) {
                                // 较小的下一个View若无焦点(更早)
                                if (earlierList.size() == 0) {
                                    if (rowIndex == yesterdayRows) {
                                        focusFrame
                                                .requestFocus();
                                        isShouldReturn = true;
                                    }
                                }
                            } else if (tab
                                    .equals(EARLIER_KEY)) {
                                // 最后一组的View
                                if (rowIndex == earlierRows) {
                                    focusFrame
                                            .requestFocus();
                                    isShouldReturn = true;
                                }
                            }
                        }
                    }
                    return isShouldReturn;
                }
            });

            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "1" opens CwareActivity with isFree false, "0" opens the player with
                    // the ids and image URLs, and "2" passes a ForeignCourse with from set to
                    // other; any other type does nothing.
                    if ("1".equals(item.getType())) {
                        Intent intent = new Intent(context,
                                CwareActivity.class);

                        intent.putExtra("eduSubjectID", item.getEduSubjectId());
                        intent.putExtra("pageSiteID", item.getPageSiteId());
                        intent.putExtra("eduSubjectName", item.getEduSubjectName());
                        intent.putExtra("isFree", false);
                        context.startActivity(intent);

                    } else if ("0".equals(item.getType())) {
                        Intent intent = new Intent(context,
                                PlayerActivity.class);
                        intent.putExtra("icon",
                                item.getIconUrl());
                        intent.putExtra("bgUrl",
                                item.getBgUrl());
                        intent.putExtra(
                                "eduSubjectID",
                                item.getEduSubjectId());
                        intent.putExtra("pageSiteID",
                                item.getPageSiteId());
                        context.startActivity(intent);
                    } else if ("2".equals(item.getType())) {
                        ForeignCourse course = new ForeignCourse();
                        course.setCourseId(item.getCourseId());
                        course.setBgUrl(item.getBgUrl());
                        course.setCourseId(item.getEduSubjectId());
                        course.setCwareId(item.getCwareId());
                        course.setCwareUrl(item.getCwareUrl());
                        course.setVideoId(item.getVideoId());
                        course.setCourseName(item.getEduSubjectName());
                        course.setIcon(item
                                .getIconUrl());
                        Intent intent = new Intent(context,
                                PlayerActivity.class);
                        intent.putExtra("foreignCourse", course);
                        intent.putExtra("from", "other");
                        context.startActivity(intent);
                    }
                }
            });
            // Params are set before adding so the header and neighbour rules resolve when the
            // frame joins the container.
            focusFrame.setLayoutParams(focusParam);
            container.addView(focusFrame);

        }
    }

    /**
     * 清空容器并显示加载提示
     */

    public void showLoading(RelativeLayout container) {
        // Replaces whatever the container held with one LoadingView, sized screenWidth by
        // screenHeight and centred, with its message centred horizontally and its progress view
        // shown.
        container.removeAllViews();
        LoadingView loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(
                screenWidth, screenHeight);
        containerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams hintParam = (RelativeLayout.LayoutParams) loadingView
                .getMessageView().getLayoutParams();
        hintParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingView.getMessageView().setLayoutParams(hintParam);
        loadingView.getView().setLayoutParams(containerParam);
        loadingView.getMessageView().setTextSize(
                ScreenScale
                        .scaleHeight(15 * screenHeight));
        loadingView.getProgressView().setVisibility(View.VISIBLE);
        loadingView.setMessage("正在加载，请稍候...");
        container.addView(loadingView.getView());

    }

    @Override
    public void init() {
        view = View.inflate(context, R.layout.personal_history_layout,
                null);
        container = (RelativeLayout) view
                .findViewById(R.id.personal_history_grid);
        scrollView = (ScrollView) view.findViewById(R.id.history_scroll);
        titleView = (TextView) view.findViewById(R.id.tv_histitle);
        // The width and height are read here, before any scaling, so init must run before
        // loadHistory or showLoading uses them.
        screenWidth = dataSource.getVersionCode();
        screenHeight = dataSource.getUpgradeType();
        RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams) scrollView
                .getLayoutParams();
        // The scroll view is pushed down by a scaled 163-based top margin to sit below the title,
        // whose top padding uses a 98 base.
        scrollLP.setMargins(
                0,
                ScreenScale.heightRatio(163 * screenHeight),
                0, 0);
        titleView.setTextSize(ScreenScale
                .scaleHeight(23 * screenHeight));
        titleView.setPadding(
                0,
                ScreenScale
                        .heightRatio(98 * screenHeight),
                0, 0);
    }
}
