/*
 * Builds the personal page: a fixed row of five account tiles and, under it, a row of recently
 * played courses read from HistoryDao. The constructor loads history before initViews, because
 * initViews shows the history row only when at least five entries exist. Tiles in each row get ids
 * 1 to 5, which buildTopItemParams and buildCourseItemParams use as RIGHT_OF anchors, so tiles are
 * added in order. Focus handlers move the shared MetroCursorViewForMain, update AppFlags and
 * report position to the ViewCallback. Once setCursorView has been called, refresh reloads history
 * and rebuilds its row.
 */
package com.obdera.tv.widget.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.push.MessageListLoader;
import com.obdera.tv.R;
import com.obdera.tv.callback.ViewCallback;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.ui.LoginActivity;
import com.obdera.tv.ui.PersonalInfoActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.List;

/**
 * 个人信息界面
 *
 */
@SuppressLint("NewApi")
public class PersonalView {

    private Activity activity;
    private View rootView;

    private TextView nameView;
    private TextView historyView;

    private RelativeLayout topLayout;
    private RelativeLayout courseLayout;
    private RelativeLayout personalLayout;

    /**
     * When this is null or holds fewer than five entries, initViews hides the history row.
     */
    private List<CourseItem> courseList;

    private ViewCallback callback;
    private MetroCursorViewForMain cursorView;
    /**
     * Holds the loader whose message request initViews starts.
     */
    private MessageListLoader loader;

    private int screenWidth;
    private int screenHeight;

    /**
     * Titles, icons and backgrounds are parallel arrays indexed by tile position 0 to 4.
     * buildTopItems loops over topTitles, so the other two arrays must be at least as long.
     */
    private String[] topTitles = new String[] { "我", "已购", "收藏", "直播", "设置" };// 顶层条目标题数组

    private int[] topIcons = new int[] { R.drawable.mine_normal_mine, R.drawable.mine_normal_icon1, R.drawable.mine_normal_icon2,
            R.drawable.mine_living, R.drawable.wodexinjiemian_normal_setting };

    private int[] topBackgrounds = new int[] { R.drawable.bg_main_my, R.drawable.bg_main_buy,
            R.drawable.bg_main_fav, R.drawable.bg_main_his, R.drawable.bg_main_mes };

    /**
     * Only four dividers are needed: tile 0 hides its dividers, and tile i uses topDividers[i-1].
     */
    private int[] topDividers = new int[] { R.drawable.mine_isegmentation1, R.drawable.mine_isegmentation2,
            R.drawable.mine_isegmentation3, R.drawable.mine_isegmentation4 };

    public PersonalView(Activity act, ViewCallback callback) {
        this.activity = act;
        this.callback = callback;
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.persnonal_main_layout, null);

        WindowManager manager = act.getWindowManager();
        this.screenWidth = manager.getDefaultDisplay().getWidth();
        this.screenHeight = manager.getDefaultDisplay().getHeight();

        // Must come before initViews, which decides from courseList whether to show and build the
        // history row.
        loadCourses();
        initViews();
    }

    /**
     * Top tiles are 156x183 at a layout width of 840 (a 1280-wide screen), and the first tile is
     * widened to 193. Every later tile sits right of the id equal to its index, which is the
     * previous tile.
     */
    private RelativeLayout.LayoutParams buildTopItemParams(int index, View convertView) {
        RelativeLayout.LayoutParams params;
        int layoutWidth = (screenWidth * 840 / 1280);// 顶层布局宽度
        int itemWidth = (layoutWidth * 156 / 840);// 顶层条目的宽度
        int itemHeight = (itemWidth * 183 / 156);// 顶层条目的高度
        if (index == 0) {
            int childItemWidth = (layoutWidth * 193 / 840);
            params = new RelativeLayout.LayoutParams(childItemWidth, itemHeight);
        } else {
            params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.addRule(RelativeLayout.RIGHT_OF, index);
        }
        // 3dp on each side leaves 6dp between neighbouring tiles.
        params.setMargins(DisplayUtil.dpToPx(3), DisplayUtil.dpToPx(3), DisplayUtil.dpToPx(3),
                DisplayUtil.dpToPx(3));
        return params;
    }

    private void initViews() {
        personalLayout = (RelativeLayout) rootView.findViewById(R.id.persnonalLayout);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        // Both headers get the same scaled text size and differ only in top padding: 86/720 versus
        // 41/720 of the screen height, so 86 and 41 pixels on a 720-high screen.
        nameView.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
        nameView.setPadding(0, (screenHeight * 86 / 720), 0, (screenHeight * 26 / 720));
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        historyView = (TextView) rootView.findViewById(R.id.tv_myhis);
        historyView.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
        historyView.setPadding(0, (screenHeight * 41 / 720), 0, (screenHeight * 26 / 720));
        courseLayout = (RelativeLayout) rootView.findViewById(R.id.my_histoty_tab);
        buildTopItems();
        // 获取消息
        loader = new MessageListLoader();
        // The listener is empty, so nothing on this page changes when the message result arrives.
        loader.loadMessageList(new BuilderListener() {
            @Override
            public void onBuildComplete(BuilderResult result) {
            }
        }, "", "", "0", "20");

        // Fewer than five entries, or no history, hides both the header and the row. Here
        // buildCourseList therefore runs only with five or more entries.
        if (courseList != null && courseList.size() >= 5) {
            historyView.setVisibility(View.VISIBLE);
            courseLayout.setVisibility(View.VISIBLE);
            buildCourseList();
        } else {
            courseLayout.setVisibility(View.GONE);
            historyView.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the five top tiles from the parallel arrays and wires their focus and click
     * handling.
     */
    private void buildTopItems() {
        topLayout.removeAllViews();
        for (int i = 0; i < topTitles.length; i++) {
            final int index = i;
            View convertView = LayoutInflater.from(activity).inflate(R.layout.main_my_top_item,
                    null);
            final TextView titleText = (TextView) convertView.findViewById(R.id.childText);
            RelativeLayout itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.mainMyTopItemLayout);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            View segmentationL = (View) convertView.findViewById(R.id.childTextLineL);
            View segmentationR = (View) convertView.findViewById(R.id.childTextLineR);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconImageView
                    .getLayoutParams();
            lp.width = screenWidth * 840 / 1280 * 50 / 840;
            lp.height = screenWidth * 840 / 1280 * 50 / 840;
            String title = topTitles[i];
            titleText.setText(title);
            itemLayout.setBackgroundResource(topBackgrounds[i]);
            iconImageView.setImageResource(topIcons[i]);
            final View view = convertView;
            // Ids 1 to 5 anchor buildTopItemParams. Pointing up focus at the tile's own id keeps
            // the up key on the top row.
            convertView.setId(i + 1);
            view.setNextFocusUpId(view.getId());
            switch (i) {
                // The first tile shows no dividers. The last tile also keeps right focus on itself
                // and hides its message badge.
                case 0:
                    segmentationL.setVisibility(View.GONE);
                    segmentationR.setVisibility(View.GONE);
                    break;
                case 1:
                    segmentationL.setBackgroundResource(topDividers[0]);
                    segmentationR.setBackgroundResource(topDividers[0]);
                    break;
                case 2:
                    segmentationL.setBackgroundResource(topDividers[1]);
                    segmentationR.setBackgroundResource(topDividers[1]);
                    break;
                case 3:
                    segmentationL.setBackgroundResource(topDividers[2]);
                    segmentationR.setBackgroundResource(topDividers[2]);
                    break;
                case 4:
                    view.setNextFocusRightId(view.getId());
                    segmentationL.setBackgroundResource(topDividers[3]);
                    segmentationR.setBackgroundResource(topDividers[3]);
                    TextView messageView = (TextView) convertView.findViewById(R.id.icon_message);
                    messageView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            convertView.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Tile 0 uses the delayed cursor move, and the other tiles move the cursor
                        // at once. Any top tile clears the fourth flag and reports its position
                        // under the label "我的".
                        if (index == 0)
                            cursorView.setFocusViewDelayed(view);
                        else
                            cursorView.setFocusView(view);
                        AppFlags.setFourthFlag(false);
                        callback.onProgress(view.getX(), view.getY(), "我的");
                        // Only tile 0 touches the callback's enabled state and the third flag:
                        // both are set on when it gains focus and off when it loses it. Other
                        // tiles leave them unchanged.
                        if (index == 0) {
                            callback.setEnabled(true);
                            AppFlags.setThirdFlag(true);
                        }
                    } else {
                        cursorView.setUnFocusView(view);
                        if (index == 0) {
                            callback.setEnabled(false);
                            AppFlags.setThirdFlag(false);
                        }
                    }
                }
            });
            convertView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    switch (index) {
                        // Tiles 0 and 1 both open PersonalInfoActivity with "type_buy", but only
                        // after a login check. Tiles 2 to 4 open it directly with their own tag.
                        case 0:
                            if (GlobalState.isLoggedIn()) {
                                openPersonalInfo("type_buy");
                            } else {
                                openLogin();
                            }
                            break;
                        case 1:
                            if (GlobalState.isLoggedIn()) {
                                openPersonalInfo("type_buy");
                            } else {
                                openLogin();
                            }
                            break;
                        case 2:
                            openPersonalInfo("type_faverite");
                            break;
                        case 3:
                            openPersonalInfo("type_show");
                            break;
                        case 4:
                            openPersonalInfo("type_setting");
                            break;
                        default:
                            break;
                    }
                }
            });

            RelativeLayout.LayoutParams params = buildTopItemParams(i, convertView);
            topLayout.addView(convertView, params);
        }

    }

    // 打开个人信息
    private void openPersonalInfo(String tag) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        // The tag string is the only value that differs between the top-tile destinations.
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
    }

    private void openLogin() {
        // 跳转到登录界面
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("login", 1);
        // Request code 1 lets the host activity's onActivityResult tell the login return apart
        // from the course screens, which use 99.
        activity.startActivityForResult(intent, 1);
    }

    // 已经听过的课程
    private void buildCourseList() {
        // Clears old tiles so that refresh can rebuild the row without duplicating ids 1 to 5.
        courseLayout.removeAllViews();
        // Caps the row at five tiles. With fewer entries, num is the list size; for example, three
        // entries give three tiles.
        int num = 5;
        if (courseList.size() > 5) {
            num = 5;
        } else {
            num = courseList.size();
        }
        for (int i = 0; i < num; i++) {
            final int index = i;
            final CourseItem item = courseList.get(i);
            View convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.main_course_item, null);
            final TextView titleText = (TextView) convertView.findViewById(R.id.title);
            ImageView backgroundImageView = (ImageView) convertView
                    .findViewById(R.id.backgroundImageView);
            final ImageView iconImageView = (ImageView) convertView
                    .findViewById(R.id.iconImageView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconImageView
                    .getLayoutParams();
            lp.width = screenWidth * 840 / 1280 * 70 / 840;
            lp.height = screenWidth * 840 / 1280 * 70 / 840;
            titleText.setText(item.getEduSubjectName());

            // A missing background URL falls back by type: "1" gets img7normal, and any other type
            // the generic bg.
            if (item.getBgUrl() != null && !"".equals(item.getBgUrl())) {
                StretchImageLoader.getInstance().loadThumbnail(backgroundImageView, item.getBgUrl());
            } else {
                if ("1".equals(item.getType())) {
                    backgroundImageView.setImageResource(R.drawable.img7normal);
                } else {
                    backgroundImageView.setImageResource(R.drawable.bg);
                }
            }

            // Without an icon URL the icon is hidden. With one, it keeps whatever visibility the
            // layout gives it.
            if (item.getIconUrl() != null && !"".equals(item.getIconUrl())) {
                StretchImageLoader.getInstance().loadImage(iconImageView, item.getIconUrl());
            } else {
                iconImageView.setVisibility(View.GONE);
            }

            final View view = convertView;
            // Ids 1 to 5, now inside courseLayout, anchor buildCourseItemParams. The fifth tile
            // keeps right focus on itself.
            convertView.setId(i + 1);
            if (i == 4) {
                view.setNextFocusRightId(view.getId());
            }
            convertView.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Course tiles clear both flags and enable the callback only for the first
                        // tile. They then move the cursor at once and report under the label
                        // "我的历史".
                        AppFlags.setFourthFlag(false);
                        AppFlags.setThirdFlag(false);
                        if (index == 0) {
                            callback.setEnabled(true);
                        } else {
                            callback.setEnabled(false);
                        }
                        cursorView.setFocusView(view);
                        titleText.setSelected(true);
                        callback.onProgress(view.getX(), view.getY(), "我的历史");
                    } else {
                        cursorView.setUnFocusView(view);
                        titleText.setSelected(false);
                    }
                }
            });
            convertView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Type "1" opens CwareActivity, "0" opens the player by subject and page-site
                    // id, and "2" opens the player with a ForeignCourse built from the item. Other
                    // types do nothing. Every launch uses request code 99.
                    if ("1".equals(item.getType())) {
                        Intent intent = new Intent(activity, CwareActivity.class);
                        intent.putExtra("eduSubjectID", item.getEduSubjectId());
                        intent.putExtra("pageSiteID", item.getPageSiteId());
                        intent.putExtra("eduSubjectName", item.getEduSubjectName());
                        intent.putExtra("isFree", false);
                        activity.startActivityForResult(intent, 99);
                    } else if ("0".equals(item.getType())) {
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("icon", item.getIconUrl());
                        intent.putExtra("bgUrl", item.getBgUrl());
                        intent.putExtra("eduSubjectID", item.getEduSubjectId());
                        intent.putExtra("pageSiteID", item.getPageSiteId());
                        activity.startActivityForResult(intent, 99);
                    } else if ("2".equals(item.getType())) {
                        ForeignCourse course = new ForeignCourse();
                        course.setCourseId(item.getCourseId());
                        course.setBgUrl(item.getBgUrl());
                        course.setCourseId(item.getEduSubjectId());
                        course.setCwareId(item.getCwareId());
                        course.setVideoId(item.getVideoId());
                        course.setCwareUrl(item.getCwareUrl());
                        course.setCourseName(item.getEduSubjectName());
                        course.setIcon(item.getIconUrl());
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        // putExtra with an object requires ForeignCourse to be Serializable or
                        // Parcelable.
                        intent.putExtra("foreignCourse", course);
                        intent.putExtra("from", "other");
                        activity.startActivityForResult(intent, 99);
                    }
                }
            });
            RelativeLayout.LayoutParams params = buildCourseItemParams(i, convertView);
            courseLayout.addView(convertView, params);
        }

    }

    /**
     * Course tiles are 163x195 at layout width 840. The first tile has the same width and, having
     * no rule, starts at the left edge; each later tile sits right of the previous id.
     */
    private RelativeLayout.LayoutParams buildCourseItemParams(int index, View convertView) {
        RelativeLayout.LayoutParams params;
        int layoutWidth = (screenWidth * 840 / 1280);// 课程布局宽度
        int itemWidth = (layoutWidth * 163 / 840);// 课程条目的宽度
        int itemHeight = (itemWidth * 195 / 163);// 课程条目的高度
        if (index == 0) {
            int childItemWidth = (layoutWidth * 163 / 840);// 课程条目的宽度
            params = new RelativeLayout.LayoutParams(childItemWidth, itemHeight);
        } else {
            params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.addRule(RelativeLayout.RIGHT_OF, index);

        }

        params.setMargins(DisplayUtil.dpToPx(3), DisplayUtil.dpToPx(3), DisplayUtil.dpToPx(3),
                DisplayUtil.dpToPx(3));
        return params;
    }

    /**
     * Does nothing until setCursorView has run. Unlike initViews, it rebuilds the history row
     * without the five-entry check and leaves the row's visibility as initViews set it. It then
     * focuses the first top tile; if focus moves, that tile's handler runs, moving the cursor with
     * a delay, enabling the callback and setting the third flag.
     */
    public void refresh() {
        if (this.cursorView != null) {
            loadCourses();
            buildCourseList();
            topLayout.getChildAt(0).requestFocus();
        }
    }

    public void setCursorView(MetroCursorViewForMain cursorView) {
        this.cursorView = cursorView;
    }

    public View getRootView() {
        return rootView;
    }

    protected void loadCourses() {
        // Replaces the list on each call; buildCourseList reads whatever was loaded last.
        this.courseList = HistoryDao.findAll();
    }

}
