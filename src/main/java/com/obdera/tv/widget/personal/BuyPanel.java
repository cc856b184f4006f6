/*
 * Builds the favourites panel: init inflates the layout and scales its title, then showCourses
 * fills a RelativeLayout with one focus frame per course, five to a row. Each frame wraps an
 * inflated course card. It moves the shared cursor view when it gains or loses focus, and it keeps
 * focus in place when down is pressed on the bottom row. Clicking its card opens the player. Every
 * scaled size uses screenWidth and screenHeight, which init reads, so init must run before
 * showCourses.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.List;

/**
 * Cards are placed only by RelativeLayout rules that point at view ids, so each frame gets its id,
 * list index plus one, before its rules are built.
 */
public class BuyPanel extends LivingBaseItem<Course> {
    private RelativeLayout container;
    private TextView titleView;
    public ScrollView scrollView;
    /**
     * Read in init from the data source's getVersionCode and getUpgradeType values and used as the
     * multipliers for every scaled size in this panel.
     */
    private int screenWidth, screenHeight;

    public BuyPanel(Context context, UpgradeInfo dataSource, MetroCursorViewForMain cursorView) {
        super(context, dataSource, cursorView);
    }

    @Override
    public void init() {
        screenWidth = dataSource.getVersionCode();
        screenHeight = dataSource.getUpgradeType();
        // view is the inherited field holding the panel's root; the three lookups below need this
        // layout to contain those ids.
        view = View.inflate(context, R.layout.personal_buy_layout, null);
        container = (RelativeLayout) view.findViewById(R.id.personal_buy_grid);
        titleView = (TextView) view.findViewById(R.id.buy_title);
        scrollView = (ScrollView) view.findViewById(R.id.buy_scroll);

        titleView.setText("收藏");
        // Title size and top padding both scale with screenHeight, using bases of 23 and 117.
        titleView.setTextSize(ScreenScale.scaleHeight(23 * screenHeight));
        titleView.setPadding(0, ScreenScale.heightRatio(117 * screenHeight), 0, 0);
    }


    /**
     * 以每行五个的网格显示课程列表
     *
     * @param courses 要显示的课程
     */

    public void showCourses(List<Course> courses) {
        // Card width and height are computed once per call from the 163 and 195 bases and shared
        // by every card.
        int column_width = ScreenScale.widthRatio(163 * screenWidth);
        int column_height = ScreenScale.heightRatio(195 * screenHeight);
        // Clearing first makes a repeated call replace the grid rather than append to it; an empty
        // list leaves the container empty.
        container.removeAllViews();
        for (int i = 0; i < courses.size(); i++) {
            final Course item = courses.get(i);

            View childView = LayoutInflater.from(context).inflate(R.layout.main_course_item, null);
            final TextView titleText = (TextView) childView.findViewById(R.id.title);
            ImageView iconImage = (ImageView) childView.findViewById(R.id.iconImageView);
            ImageView backgroundImage = (ImageView) childView.findViewById(R.id.backgroundImageView);
            //设置显示value
            titleText.setTextSize(ScreenScale.scaleHeight(15 * screenHeight));
            RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            titleLP.height = ScreenScale.heightRatio(32 * screenHeight);
            //icon高宽
            RelativeLayout.LayoutParams iconP = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            // The icon is a square one third of the card width, e.g. a 300 px column gives a 100
            // px icon.
            iconP.width = column_width / 3;
            iconP.height = column_width / 3;
            //bg
            if (item.getBgUrl() != null) {
                StretchImageLoader.getInstance().loadThumbnail(backgroundImage, item.getBgUrl());
            } else {
                backgroundImage.setImageResource(R.drawable.bg);
            }
            if (item.getIconUrl() != null && !TextUtils.isEmpty(item.getIconUrl())) {
                StretchImageLoader.getInstance().loadImage(iconImage, item.getIconUrl());
            }
            //把内容放进focusFrame
            final FocusFrame focusFrame = new FocusFrame(context);
            FrameLayout.LayoutParams framePadding = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            framePadding.setMargins(DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1));
            focusFrame.setContent(childView, framePadding);
            focusFrame.setFocusable(true);
            // Ids start at 1, so index i maps to id i + 1; the rules below find neighbours by
            // subtracting from this id.
            focusFrame.setId(i + 1);
            childView.setFocusable(false);
            if (i == 0) {
                // The first frame is handed to the inherited setOverlayView.
                setOverlayView(focusFrame);
            }
            titleText.setText(item.getEduSubjectName());
            RelativeLayout.LayoutParams focusParam;
            // Position within a row of five, e.g. index 7 gives column 2 of row 1.
            final int column = i % 5;
            // Index 0 anchors the grid at the left edge with an 8 dp top margin, and index 1 sits
            // to the right of id 1, sharing its top edge.
            if (i == 0) {
                focusParam = new RelativeLayout.LayoutParams(
                        column_width, column_height);
                focusParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                focusParam.setMargins(0, DisplayUtil.dpToPx(8), 0, 0);
            } else if (i == 1) {
                focusParam = new RelativeLayout.LayoutParams(
                        column_width, column_height);
                focusParam.addRule(RelativeLayout.RIGHT_OF, 1);
                focusParam.addRule(RelativeLayout.ALIGN_TOP, 1);
                focusParam.setMargins(DisplayUtil.dpToPx(8), 0, 0, 0);
            } else {
                // 每一行的第一个，排在上一行同列的下方
                if (column == 0) {
                    // A row start goes below the frame five ids back, the start of the previous
                    // row, e.g. index 10 (id 11) goes below id 6.
                    focusParam = new RelativeLayout.LayoutParams(
                            column_width, column_height);
                    focusParam.addRule(RelativeLayout.BELOW,
                            focusFrame.getId() - 5);
                    focusParam.setMargins(0, DisplayUtil.dpToPx(8),
                            0, 0);
                } else if (column == 4) {
                    // Columns 1 to 4 sit to the right of the frame with the previous id, aligned
                    // to its top, with an 8 dp gap.
                    focusParam = new RelativeLayout.LayoutParams(
                            column_width, column_height);
                    focusParam.addRule(RelativeLayout.RIGHT_OF,
                            focusFrame.getId() - 1);
                    focusParam.addRule(RelativeLayout.ALIGN_TOP,
                            focusFrame.getId() - 1);
                    focusParam.setMargins(DisplayUtil.dpToPx(8), 0,
                            0, 0);
                } else {
                    focusParam = new RelativeLayout.LayoutParams(
                            column_width, column_height);
                    focusParam.addRule(RelativeLayout.RIGHT_OF,
                            focusFrame.getId() - 1);
                    focusParam.addRule(RelativeLayout.ALIGN_TOP,
                            focusFrame.getId() - 1);
                    focusParam.setMargins(DisplayUtil.dpToPx(8), 0,
                            0, 0);
                }

            }

            // Copied into a final local so the anonymous focus listener can capture it.
            final int index = i;
            // focusFrame焦点切换
            focusFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    titleText.setSelected(hasFocus);
                    if (hasFocus) {
                        // On focus the shared cursor view moves to this frame and the first flag
                        // is cleared; the second flag is set true only for frames in the first
                        // column.
                        cursorView.setFocusView(focusFrame);
                        AppFlags.setFirstFlag(false);

                        if (column == 0
                                || index == 0) {
                            AppFlags.setSecondFlag(true);
                        } else {
                            AppFlags.setSecondFlag(false);
                        }
                    } else {
                        cursorView.setUnFocusView(focusFrame);
                    }
                }
            });

            final int rowIndex = i / 5;
            // Index of the last row, e.g. 12 courses give (12 - 1) / 5 = 2, so indices 10 and 11
            // are in it.
            final int rowCount = (courses.size() - 1) / 5;
            focusFrame.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean reLoop = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // Down on the last row re-requests focus on this same frame and
                            // returns true to consume the key, so focus cannot leave the grid
                            // downward; every other key and key-up event returns false.
                            if (rowIndex == rowCount) {
                                focusFrame.requestFocus();
                                reLoop = true;
                            }
                        }
                    }
                    return reLoop;
                }
            });


            // 点击直接跳转播放页
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "2" copies the item's fields into a ForeignCourse passed as one extra
                    // with from set to other; any other type passes only the subject id and page
                    // site id.
                    if ("2".equals(item.getType())) {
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
                    } else {
                        Intent intent = new Intent(context,
                                PlayerActivity.class);
                        intent.putExtra("eduSubjectID", item.getEduSubjectId());
                        intent.putExtra("pageSiteID", item.getPageSiteId());
                        context.startActivity(intent);
                    }
                }
            });

            // Params are set before adding, so the frame's RelativeLayout rules are in place when
            // it joins the container.
            focusFrame.setLayoutParams(focusParam);
            container.addView(focusFrame);
        }


    }
}
