/*
 * Builds a scrolling grid of live course tiles, three per row, each sized from the stored screen
 * dimensions. Focusing a tile moves the shared cursor and sets the app's focus flags. Clicking a
 * tile either starts a live session or opens LivingMsgActivity. init must run before populate,
 * because populate fills the grid view that init looks up.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.ui.LivingMsgActivity;
import com.obdera.tv.ui.PersonalInfoActivity;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.Date;
import java.util.List;

public class LiveCoursePage extends LivingBaseItem<CourseItem2> {
    private RelativeLayout grid;
    private int screenWidth;
    private int screenHeight;
    private TextView titleView;
    private ScrollView scrollView;
    private String cpuAbi;

    public LiveCoursePage(Context context, UpgradeInfo upgradeInfo,
                          MetroCursorViewForMain metroCursor) {
        super(context, upgradeInfo, metroCursor);
    }

    /**
     * Clears the grid first, so each call replaces the previous tiles rather than adding to them.
     */
    public void populate(List<CourseItem2> data) {
        grid.removeAllViews();
        // Scales a 290-pixel tile from a 1280-wide design; a screenWidth of 1920 gives 1920 * 290
        // / 1280 = 435.
        int width = screenWidth * 290 / 1280;
        int height = ScreenScale.heightRatio(screenHeight * 200);
        for (int i = 0; i < data.size(); i++) {
            CourseItem2 item = data.get(i);
            LivingItemView livingItemView = new LivingItemView(context, item.getSiteId(), screenWidth, screenHeight);
            View itemView = livingItemView.createView(item);
            // Ids start at 1 so the layout rules below can point at earlier tiles by id: tile i
            // has id i + 1.
            itemView.setId(i + 1);
            itemView.setFocusable(true);
            // The tag holds the teacher TextView, which the focus listener reads back to toggle
            // its selected state.
            itemView.setTag(livingItemView.getTeacherView());

            // 类型为"1"时异步加载图标
            if (item.getSiteId().equals("1")) {
                ImageView imageView = livingItemView.getIconView();
                String thumbnailUrl = (String) imageView.getTag();
                StretchImageLoader.getInstance().loadThumbnail(imageView, thumbnailUrl);
            }

            RelativeLayout.LayoutParams params = null;
            // Tile i = 4 (id 5) is column 1 and sits right of id 4. Tile i = 3 (id 4) is column 0
            // and sits below id 1, the first tile of the row above.
            int column = i % 3;
            if (i == 0) {
                params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(0, DisplayUtil.dpToPx(8), 0, 0);
            } else if (i == 1) {
                params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.RIGHT_OF, 1);
                params.addRule(RelativeLayout.ALIGN_TOP, 1);
                params.setMargins(DisplayUtil.dpToPx(8), 0, 0, 0);
            } else {
                if (column == 0) {
                    params = new RelativeLayout.LayoutParams(width, height);
                    // Anchors a new row under the tile three ids back, which is the first tile of
                    // the previous row.
                    params.addRule(RelativeLayout.BELOW, itemView.getId() - 3);
                    params.setMargins(0, DisplayUtil.dpToPx(8), 0, 0);
                } else {
                    params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.RIGHT_OF, itemView.getId() - 1);
                    params.addRule(RelativeLayout.ALIGN_TOP, itemView.getId() - 1);
                    params.setMargins(DisplayUtil.dpToPx(8), 0, 0, 0);
                }
            }

            final int position = i;
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        cursorView.setFocusView(itemView);
                        final TextView textView = (TextView) itemView.getTag();
                        textView.setSelected(true);

                        AppFlags.setFirstFlag(false);

                        // 第一列的条目设置为true，其余为false
                        if (column == 0 || position == 0) {
                            AppFlags.setSecondFlag(true);
                        } else {
                            AppFlags.setSecondFlag(false);
                        }
                    } else {
                        cursorView.setUnFocusView(itemView);
                        TextView textView = (TextView) itemView.getTag();
                        textView.setSelected(false);
                    }
                }
            });

            // The first tile is registered as the page's overlay view.
            if (i == 0) {
                setOverlayView(itemView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Site ids "5" and "4" start a live session with the course's room number.
                    // Every other tile opens LivingMsgActivity with the course passed as the
                    // "userCast" extra.
                    if ("5".equals(item.getSiteId()) || "4".equals(item.getSiteId())) {
                        launchLive(item.getSiteId(),item.getRoomNum());
                    } else {
                        Intent intent = new Intent(context, LivingMsgActivity.class);
                        intent.putExtra("userCast", item);
                        context.startActivity(intent);
                    }

                }
            });

            itemView.setLayoutParams(params);

            grid.addView(itemView);
        }
    }


    /**
     * 进入直播
     */
    private void launchLive(String type,String appKey) {
        // Live playback is only offered when the primary ABI name contains "arm"; other devices
        // get a toast instead.
        cpuAbi = Build.CPU_ABI;
        if (cpuAbi.toLowerCase().contains("arm")) {
            startWebSocketService();
            AppConstants.userName = GlobalState.getSavedUserName();
            // A display name that is null or empty falls back to the saved user name.
            if (AppConstants.displayName == null || AppConstants.displayName.equals("")) {
                AppConstants.displayName = AppConstants.userName;
            }
            AppConstants.courseCode = appKey;
            Intent intent = new Intent(context, Welcome.class);
            Date date = new Date();
            // The login time is passed as milliseconds since the epoch, in string form.
            intent.putExtra("loginTime", date.getTime() + "");
            intent.putExtra("sid", GlobalState.getSavedSid());
            String domain = "";
            // Site id "5" maps to domain "med66" and "4" to "jianshe99". Any other type would send
            // an empty domain, but only these two reach this method.
            if ("5".equals(type)) {
                domain = "med66";
            } else if ("4".equals(type)) {
                domain = "jianshe99";
            }

            // The context must be a PersonalInfoActivity, or the cast below throws; the result
            // comes back under request code 1.
            intent.putExtra("domain",domain );

            ((PersonalInfoActivity) context).startActivityForResult(intent,
                    1);

        } else {
            new ExitToast(context, screenHeight, "该设备暂不支持直播").show();
        }
    }

    private void startWebSocketService() {
        Intent service = new Intent();
        service.setAction("com.app.websocketServer");
        // Setting the package limits the implicit service intent to this app.
        service.setPackage(context.getPackageName());
        context.startService(service);
    }


    @Override
    public void init() {
        this.view = View.inflate(context, R.layout.personal_buy_layout, null);
        grid = (RelativeLayout) view.findViewById(R.id.personal_buy_grid);
        scrollView = (ScrollView) view.findViewById(R.id.buy_scroll);
        titleView = (TextView) view.findViewById(R.id.buy_title);

        // The screen width and height are taken from dataSource's version code and upgrade type
        // values.
        screenWidth = dataSource.getVersionCode();
        screenHeight = dataSource.getUpgradeType();

        // Text size and top padding are scaled from screenHeight through ScreenScale.
        titleView.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
        titleView.setPadding(0, ScreenScale.heightRatio(screenHeight * 117), 0, 0);
        titleView.setText("直播课程");
    }
}
