/*
 * Lays out one home-screen module as a grid of clickable tiles inside contentLayout, one tile per
 * entry of module.getModules(). The constructor measures the screen and calls initViews. For each
 * tile, initViews fills its picture and title, gives it id index+1, attaches focus and click
 * handlers, and adds it with the parameters from buildItemParams. Those parameters anchor each
 * tile to earlier tiles by id, so tiles must be added in index order. Focus changes move the
 * shared MetroCursorViewForMain and report the tile's position to the ViewCallback. A click opens
 * an activity chosen by the tile's position or by its module type.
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

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ModuleItem;
import com.obdera.tv.callback.ViewCallback;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.CastListActivity;
import com.obdera.tv.ui.LivingListActivity;
import com.obdera.tv.ui.SpecialActivity;
import com.obdera.tv.ui.SubjectActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.ArrayList;

/**
 * 首页模块界面
 *
 */
@SuppressLint("NewApi")
public class HomeCourseView {
    /**
     * Builds one home module page from module.getModules(): a fixed block of twelve tiles, then
     * rows of five. setCursorView must be called before any tile can take focus.
     */
    private Activity activity;
    /**
     * Supplies the page title through getTitle and, through getName, the name passed to every
     * callback call.
     */
    private CourseCategory module;
    private View rootView;

    private TextView titleView;
    private RelativeLayout contentLayout;

    /**
     * Entries at the last three positions are drawn and opened as fixed live tiles; for those,
     * only their position matters.
     */
    private ArrayList<ModuleItem> moduleList;

    /**
     * Receives the first tile on attach, each focused tile's coordinates, and an enabled flag that
     * is true only for left-column tiles.
     */
    private ViewCallback callback;
    private MetroCursorViewForMain cursorView;

    /**
     * Read once in the constructor; every tile size and text size below scales from these two
     * values.
     */
    private int screenWidth;
    private int screenHeight;

    public HomeCourseView(Activity activity, CourseCategory module, ViewCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.module = module;
        // Inflated without a parent, so the caller attaches it through getRootView.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.main_fragment_layout, null);
        this.moduleList = module.getModules();
        WindowManager manager = activity.getWindowManager();
        this.screenWidth = manager.getDefaultDisplay().getWidth();
        this.screenHeight = manager.getDefaultDisplay().getHeight();
        // Runs last because initViews reads moduleList and the screen size set above.
        initViews();
    }

    /**
     * All sizes derive from a layout width of screenWidth*840/1280. On a 1280-wide screen that is
     * 840, giving small tiles of 141x173 and row tiles of 163x195. On a 1920-wide screen the width
     * is 1260, and a small tile is 211x258 after integer truncation. Anchor ids equal tile index
     * plus one, so RIGHT_OF index places a tile right of the previous one.
     */
    private RelativeLayout.LayoutParams buildItemParams(int index, View convertView) {
        RelativeLayout.LayoutParams params;
        int layoutWidth = (screenWidth * 840 / 1280);// 课程布局宽度
        int childItemWidth = (layoutWidth * 141 / 840);// 课程条目的宽度
        int childItemHeight = (childItemWidth * 173 / 141);// 课程条目的高度
        int mainCourseItemWidth = (layoutWidth * 163 / 840);// 课程条目的宽度
        int mainCourseItemHeight = (mainCourseItemWidth * 195 / 163);// 课程条目的高度
        // Wide top-left tile, 197x173 at layout width 840; with no rule it sits at the parent's
        // top-left corner.
        if (index == 0) {
            int childItemWidth2 = (layoutWidth * 197 / 840);// 课程条目的宽度
            int childItemHeight2 = (childItemWidth2 * 173 / 197);// 课程条目的高度
            params = new RelativeLayout.LayoutParams(childItemWidth2, childItemHeight2);
        } else if (index > 0 && index < 4) {
            params = new RelativeLayout.LayoutParams(childItemWidth, childItemHeight);
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if (index == 4) {
            convertView.setNextFocusRightId(convertView.getId());
            int w2 = (layoutWidth * 195 / 840);// 课程条目的宽度
            params = new RelativeLayout.LayoutParams(w2,
                    (childItemHeight * 2 + DisplayUtil.dpToPx(8)));
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if (index == 5) {
            int childItemWidth2 = (layoutWidth * 197 / 840);// 课程条目的宽度
            params = new RelativeLayout.LayoutParams(childItemWidth2,
                    (childItemHeight * 2 + DisplayUtil.dpToPx(8)));
            params.addRule(RelativeLayout.BELOW, 2);
        } else if (index > 5 && index < 9) {
            params = new RelativeLayout.LayoutParams(childItemWidth, childItemHeight);
            params.addRule(RelativeLayout.BELOW, 2);
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if (index == 9) {
            int w1 = (layoutWidth * 210 / 840);// 课程条目的宽度
            params = new RelativeLayout.LayoutParams(w1, childItemHeight);
            params.addRule(RelativeLayout.BELOW, 7);
            params.addRule(RelativeLayout.RIGHT_OF, 6);
        } else if (index == 10) {
            int w1 = (layoutWidth * 210 / 840);// 课程条目的宽度
            params = new RelativeLayout.LayoutParams(w1, childItemHeight);
            params.addRule(RelativeLayout.BELOW, 7);
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if (index == 11) {
            convertView.setNextFocusRightId(convertView.getId());
            int w1 = (layoutWidth * 195 / 840);
            int w2 = (layoutWidth * 210 / 840);
            params = new RelativeLayout.LayoutParams((childItemWidth * 3 + w1 + DisplayUtil.dpToPx(8)
                    * 3 - w2 * 2 - DisplayUtil.dpToPx(8) * 2), childItemHeight);
            params.addRule(RelativeLayout.BELOW, 7);
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if ((index - 12) % 5 == 0) {
            params = new RelativeLayout.LayoutParams(mainCourseItemWidth, mainCourseItemHeight);
            params.addRule(RelativeLayout.BELOW, (index - 1));
        } else if ((index - 13) % 5 == 0) {
            params = new RelativeLayout.LayoutParams(mainCourseItemWidth, mainCourseItemHeight);
            params.addRule(RelativeLayout.BELOW, (index - 2));
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if ((index - 14) % 5 == 0) {
            params = new RelativeLayout.LayoutParams(mainCourseItemWidth, mainCourseItemHeight);
            params.addRule(RelativeLayout.BELOW, (index - 3));
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if ((index - 15) % 5 == 0) {
            params = new RelativeLayout.LayoutParams(mainCourseItemWidth, mainCourseItemHeight);
            params.addRule(RelativeLayout.BELOW, (index - 4));
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else if ((index - 16) % 5 == 0) {
            params = new RelativeLayout.LayoutParams(mainCourseItemWidth, mainCourseItemHeight);
            params.addRule(RelativeLayout.BELOW, (index - 5));
            params.addRule(RelativeLayout.RIGHT_OF, index);
        } else {
            params = new RelativeLayout.LayoutParams(mainCourseItemWidth, mainCourseItemHeight);
            params.addRule(RelativeLayout.BELOW, index);
        }
        // A 4dp margin on each side leaves 8dp between neighbours, the same gap the tall tiles add
        // to their height.
        params.setMargins(DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4), DisplayUtil.dpToPx(4),
                DisplayUtil.dpToPx(4));
        return params;
    }

    private void initViews() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentLayout);
        titleView = (TextView) rootView.findViewById(R.id.tittleTextView);
        // Padding and text size scale from a 720-pixel-high design. On a 1080-high screen the
        // padding is 129 above and 39 below, and the text is sized from 34 pixels.
        titleView.setPadding(0, (screenHeight * 86 / 720), 0, (screenHeight * 26 / 720));
        titleView.setTextSize(DisplayUtil.pxToSp((screenHeight * 23 / 720)));
        titleView.setText(this.module.getTitle());
        // Clears earlier tiles so that anchor ids are not duplicated in the layout.
        contentLayout.removeAllViews();
        for (int i = 0; i < moduleList.size(); i++) {
            final int index = i;
            View convertView = LayoutInflater.from(activity).inflate(R.layout.main_course_item,
                    null);
            final TextView titleText = (TextView) convertView.findViewById(R.id.title);
            ImageView backgroundImageView = (ImageView) convertView
                    .findViewById(R.id.backgroundImageView);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconImageView
                    .getLayoutParams();
            // The icon edge is 70 pixels on a 1280-wide screen and 105 on a 1920-wide one.
            lp.width = screenWidth * 840 / 1280 * 70 / 840;
            lp.height = screenWidth * 840 / 1280 * 70 / 840;
            // The last three entries become fixed live tiles with built-in artwork and no title or
            // icon. With three or fewer entries, every tile is one of these fixed tiles.
            if (i == (moduleList.size() - 1)) {
                titleText.setVisibility(View.GONE);
                backgroundImageView.setImageResource(R.drawable.jianzhuzhibo);
                iconImageView.setVisibility(View.GONE);
            } else if (i == (moduleList.size() - 2)) {
                titleText.setVisibility(View.GONE);
                backgroundImageView.setImageResource(R.drawable.yixuezhibo);
                iconImageView.setVisibility(View.GONE);
            } else if (i == (moduleList.size() - 3)) {
                titleText.setVisibility(View.GONE);
                backgroundImageView.setImageResource(R.drawable.kuaijizhibo);
                iconImageView.setVisibility(View.GONE);
            } else {
                String title = moduleList.get(i).getModuleName();
                titleText.setText(title);
                // A null or empty URL falls back to a bundled drawable instead of starting a load.
                if (moduleList.get(i).getBgUrl() != null && !"".equals(moduleList.get(i).getBgUrl())) {
                    StretchImageLoader.getInstance().loadThumbnail(backgroundImageView,
                            moduleList.get(i).getBgUrl());
                } else {
                    backgroundImageView.setImageResource(R.drawable.bg);
                }

                if (moduleList.get(i).getIcon() != null && !"".equals(moduleList.get(i).getIcon())) {
                    iconImageView.setVisibility(View.VISIBLE);
                    StretchImageLoader.getInstance().loadImage(iconImageView,
                            moduleList.get(i).getIcon());
                } else {
                    iconImageView.setVisibility(View.GONE);
                    iconImageView.setImageResource(R.drawable.bg_icon);
                }
            }
            final View view = convertView;
            // Ids start at 1 and follow list order. Layout anchors and the focus locks on tiles 4
            // and 11 rely on this numbering.
            convertView.setId(i + 1);
            if (i == 0) {
                // Only the first tile is handed to onAttach, together with the module name.
                this.callback.onAttach(module.getName(), view);
            }
            convertView.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        callback.onProgress(view.getX(), view.getY(), module.getName());
                        titleText.setSelected(true);
                        // Every branch moves the cursor with setFocusViewDelayed. Only tiles 0 and
                        // 5 and the first tile of each five-tile row, the left column, set enabled
                        // to true; every other tile sets it to false.
                        if (index == 0 || index == 5) {
                            cursorView.setFocusViewDelayed(view);
                            callback.setEnabled(true);
                        } else {
                            if (index >= 12) {
                                if ((index - 12) % 5 == 0) {
                                    cursorView.setFocusViewDelayed(view);
                                    callback.setEnabled(true);
                                } else {
                                    cursorView.setFocusViewDelayed(view);
                                    callback.setEnabled(false);
                                }
                            } else {
                                cursorView.setFocusViewDelayed(view);
                                callback.setEnabled(false);
                            }
                        }
                    } else {
                        // Losing focus returns the tile to the cursor view and clears the title's
                        // selected state.
                        cursorView.setUnFocusView(view);
                        titleText.setSelected(false);
                    }
                }
            });

            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Clicks use the same position tests as the drawing code, so each fixed tile
                    // opens its fixed screen. The last two open CastListActivity with different
                    // domain extras, and the third-last opens LivingListActivity.
                    if (index == (moduleList.size() - 1)) {
                        Intent intent = new Intent(activity, CastListActivity.class);
                        intent.putExtra("domain", "jianshe99");
                        activity.startActivity(intent);
                    } else if (index == (moduleList.size() - 2)) {
                        Intent intent = new Intent(activity, CastListActivity.class);
                        intent.putExtra("domain", "med66");
                        activity.startActivity(intent);
                    } else if (index == (moduleList.size() - 3)) {
                        Intent intent = new Intent(activity, LivingListActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // Other entries dispatch on type: "1" opens SpecialActivity, "2"
                        // SubjectActivity, and "3" PlayerActivity with both picture URLs. Any
                        // other type does nothing on click.
                        if ("1".equals(moduleList.get(index).getType())) {
                            Intent intent = new Intent(activity, SpecialActivity.class);
                            intent.putExtra("moduleID", moduleList.get(index).getModuleID());
                            intent.putExtra("moduleName", moduleList.get(index).getModuleName());
                            intent.putExtra("type", moduleList.get(index).getType());
                            activity.startActivity(intent);
                        } else if ("2".equals(moduleList.get(index).getType())) {
                            Intent intent = new Intent(activity, SubjectActivity.class);
                            intent.putExtra("moduleID", moduleList.get(index).getModuleID());
                            intent.putExtra("pageSiteID", moduleList.get(index).getPageSiteID());
                            intent.putExtra("type", moduleList.get(index).getType());
                            activity.startActivity(intent);
                        } else if ("3".equals(moduleList.get(index).getType())) {
                            Intent intent = new Intent(activity, PlayerActivity.class);
                            intent.putExtra("moduleID", moduleList.get(index).getModuleID());
                            intent.putExtra("pageSiteID", moduleList.get(index).getPageSiteID());
                            intent.putExtra("type", moduleList.get(index).getType());
                            intent.putExtra("icon", moduleList.get(index).getIcon());
                            intent.putExtra("bgUrl", moduleList.get(index).getBgUrl());
                            activity.startActivity(intent);
                        }
                    }
                }
            });
            // Built after setId because tiles 4 and 11 read their own id here for the right-focus
            // lock.
            RelativeLayout.LayoutParams params = buildItemParams(i, convertView);
            contentLayout.addView(convertView, params);
        }

    }

    public View getRootView() {
        return rootView;
    }

    public void setCursorView(MetroCursorViewForMain cursorView) {
        this.cursorView = cursorView;
    }
}
