/*
 * Shows a class document as a swipeable row of page images and overlays each page with a DrawPan
 * on which live annotations are replayed. onCreateView reads shared state from AppConstants and
 * either loads the document or shows course info. While resumed, a broadcast receiver parses JSON
 * socket commands and dispatches them: draw strokes, text, page clears, document reloads and page
 * changes. Annotations are stored per zero-based page index (page − 1), while currentPage and
 * startPage are one-based. The first page bitmap of each document fixes the on-screen target size
 * and the scale factors that all later coordinates are multiplied by.
 */
package com.elrotra.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys;
import com.elrotra.activity.DrawPan;
import com.elrotra.activity.MainScene;
import com.elrotra.config.AppConstants;
import com.elrotra.config.CourseManager;
import com.elrotra.config.SocketEvents;
import com.elrotra.vo.BitmapData;
import com.elrotra.vo.ChartData;
import com.elrotra.vo.DetailInfo;
import com.elrotra.vo.ScaleData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DocFragment extends Fragment {
    /**
     * Copied from AppConstants in onCreateView and used to fit each page bitmap to the screen.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ViewPager viewPager;
    private TextView courseDescView;
    private RelativeLayout courseInfoContainer;
    private View rootView;
    private Handler timeoutHandler;
    TextView teacherStateTxt;
    private RelativeLayout pagerContainer;
    /**
     * The DrawPan of the page being shown; live stroke and text calls go only to this pan.
     */
    private DrawPan drawPan;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, DrawPan> drawPanMap = new HashMap<Integer, DrawPan>();
    /**
     * Target size divided by bitmap size; incoming teacher coordinates are multiplied by these.
     * For example, a 960-pixel-wide bitmap shown 1066 pixels wide gives scaleX ≈ 1.11.
     */
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    DisplayImageOptions displayOptions;
    String docUrl;
    String[] pageUrls;
    int courseId;
    String docId;
    ArrayList<String> pageTitles = new ArrayList<String>();
    int pageCount;
    int currentPage;
    /**
     * The aspect ratio last reported to the activity, so a new document with the same shape does
     * not trigger another resize notice.
     */
    private float lastRatio = 0.0f;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<ChartData>> drawInfoMap = new HashMap<Integer, ArrayList<ChartData>>();
    private HashMap<Integer, ArrayList<ScaleData>> drawTextMap = new HashMap<Integer, ArrayList<ScaleData>>();
    /**
     * Keyed by AppConstants.courseId, so a course's strokes and texts survive when the same
     * course's document is loaded again.
     */
    private HashMap<Integer, HashMap<Integer, ArrayList<ChartData>>> drawInfoCache = new HashMap<Integer, HashMap<Integer, ArrayList<ChartData>>>();
    private HashMap<Integer, HashMap<Integer, ArrayList<ScaleData>>> drawTextCache = new HashMap<Integer, HashMap<Integer, ArrayList<ScaleData>>>();
    /**
     * Stays false until instantiateItem hands the current page's pan to switchDrawPan;
     * loadDocument resets it.
     */
    private boolean drawPanReady = false;
    /**
     * Set once the first bitmap of a document has been measured; later pages reuse the same target
     * size and scale.
     */
    private boolean bitmapSized = false;
    private View currentPageView;
    private View currentItemView;
    private final int firstPageIndex = 1;
    private DocReceiveBroadcast docReceiver = null;
    private IntentFilter receiverFilter = null;
    private int bitmapWidth = 960;
    private int bitmapHeight = 720;
    private float bitmapRatio = 0.75f;
    /**
     * Initialized while screenWidth and screenHeight are still 0; onPageBitmapLoaded assigns the
     * real values.
     */
    private int targetWidth = screenWidth;
    private int targetHeight = screenHeight;

    /**
     * A non-empty docUrl loads the document and shows the pager; an empty one hides the pager,
     * shows the waiting message and reports the full screen size with narrower set to true.
     */
    private void updateTeacherState() {
        if (!docUrl.equals("")) {
            loadDocument();
            teacherStateTxt.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
            teacherStateTxt.setVisibility(View.VISIBLE);
            teacherStateTxt.setText("老师已经进入教室，正在进行课前设置，请耐心等待！");
            notifyPageSize(AppConstants.screenWidth, screenHeight, true);

        }
    }

    /**
     * Called by timeoutHandler when the teacher is still absent. It hides the pager, shows the
     * offline text, reports full screen size and asks the activity to reset. A failed cast or a
     * detached activity is caught and printed.
     */
    public void showTeacherOffline() {
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
        teacherStateTxt.setVisibility(View.VISIBLE);
        teacherStateTxt.setText("老师已经下线");
        try {
            notifyPageSize(AppConstants.screenWidth, screenHeight, true);
            ((MainScene) getActivity()).resetAndHideDoc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the course panel from CourseManager; when no detail info exists the panel is shown but
     * its fields are left as they are. The intro is rendered as HTML, and the loading spinner is
     * hidden whether the teacher image loads or fails.
     */
    private void showCourseInfo() {
        courseInfoContainer.setVisibility(View.VISIBLE);
        DetailInfo courseInfo = CourseManager.getInstance().getDetailInfo();
        TextView courseTitle = (TextView) rootView.findViewById(AppSettingsKeys.ViewResIds.courseName_txt);
        if (courseInfo != null) {

            courseTitle.setText(courseInfo.roomName);
            courseTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView t_name = (TextView) rootView.findViewById(AppSettingsKeys.ViewResIds.teacher_txt);
            t_name.setText("主讲:" + courseInfo.teacherName);
            courseDescView = (TextView) rootView.findViewById(AppSettingsKeys.ViewResIds.courseDesc_txt);
            courseDescView.setText(Html.fromHtml(courseInfo.intro));
            courseDescView.setMovementMethod(ScrollingMovementMethod.getInstance());

            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(AppSettingsKeys.ViewResIds.tHead_loading);
            progressBar.setVisibility(View.VISIBLE);

            ImageView imageView = (ImageView) rootView.findViewById(AppSettingsKeys.ViewResIds.id_tHead_img);
            ImageLoader.getInstance().displayImage(courseInfo.teacherImageUrl, imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(loadedImage);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initPlaceholder() {

    }

    /**
     * Must run before anything that touches viewPager, teacherStateTxt or the containers;
     * onCreateView calls it first. It also attaches the listener that tracks the selected page.
     */
    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(AppSettingsKeys.ViewResIds.id_viewPager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        teacherStateTxt = (TextView) rootView.findViewById(AppSettingsKeys.ViewResIds.teacher_state_txt);
        courseInfoContainer = (RelativeLayout) rootView.findViewById(AppSettingsKeys.ViewResIds.courseInfo_container);
        pagerContainer = (RelativeLayout) rootView.findViewById(AppSettingsKeys.ViewResIds.id_pager_container);
    }

    /**
     * The receiver and filter are created once and reused on later resumes. On API 33 and above,
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
     */
    private void registerDocReceiver() {
        if (docReceiver == null) {
            docReceiver = new DocReceiveBroadcast();
        }
        if (receiverFilter == null) {
            receiverFilter = new IntentFilter("com.app.websocketBroadcast");
        }
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(docReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(docReceiver, receiverFilter);
        }
    }

    /**
     * Runs after a docPage command has set prevPage to the old teacher page and startPage to the
     * new one. Example: the viewer and teacher are both on page 3 and the teacher moves to 5;
     * prevPage 3 equals currentPage 3, so the pager follows to page 5. If the viewer had browsed
     * to page 7, the pager stays put and the chat flag is set.
     */
    private void syncPageState() {
        if (prevPage == currentPage) {
            resetToStartPage();
            ((MainScene) getActivity()).setChatFlag(false);
        } else {
            ((MainScene) getActivity()).setChatFlag(true);
        }
    }

    /**
     * True when the screen's width/height is below the page's ratio, meaning the page is fit to
     * width. Example: a 1280x800 screen gives 1.6, which is not below 1.333 for a 960x720 page, so
     * the result is false and the page is fit to height.
     */
    private Boolean isScreenNarrower(float ratio) {
        return (float) screenWidth / (float) screenHeight < ratio;
    }

    /**
     * pid is one-based. The canvas is cleared only if that page is showing, and the stored lists
     * are emptied but kept, so a later applyDrawData replays nothing for the page.
     */
    private void clearPageDraw(int pid) {
        if (pid == currentPage && drawPan != null) {
            drawPan.clearCanvas();
        }
        if (drawInfoMap.containsKey(pid - 1)) {
            drawInfoMap.get(pid - 1).clear();
        }
        if (drawTextMap.containsKey(pid - 1)) {
            drawTextMap.get(pid - 1).clear();
        }
    }

    /**
     * Forwards the page size to the activity; an exception, for example from a detached fragment,
     * is printed and ignored.
     */
    private void notifyPageSize(int width, int height, Boolean narrower) {
        try {
            ((MainScene) getActivity()).onPageChanged(width, height, narrower);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the list for page pid - 1, creating the list on first use. It draws at once only
     * when the page is showing; otherwise applyDrawData replays the text when the page is
     * selected.
     */
    private void addDrawText(int pid, ScaleData vo) {
        // 添加textdata根据页码
        if (!drawTextMap.containsKey(pid - 1)) {
            ArrayList<ScaleData> drawTextList = new ArrayList<ScaleData>();
            drawTextList.add(vo);
            drawTextMap.put(pid - 1, drawTextList);
        } else {
            ArrayList<ScaleData> drawTextList = drawTextMap.get(pid - 1);
            drawTextList.add(vo);
        }
        if (pid == currentPage && drawPan != null) {
            drawPan.setDrawText(vo);
        }
    }

    /**
     * The first bitmap of a document fixes the target size. Example: a 1280x800 screen with a
     * 960x720 bitmap gives ratio 1.333, which is not narrower, so targetHeight is 800 and
     * targetWidth is (int)1066.67 = 1066. That yields scaleX = 1066/960 ≈ 1.110 and scaleY =
     * 800/720 ≈ 1.111.
     */
    private void onPageBitmapLoaded(String imageUri, View view, Bitmap loadedImage) {
        if (!bitmapSized) {
            bitmapWidth = loadedImage.getWidth();
            bitmapHeight = loadedImage.getHeight();
            bitmapRatio = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
            Boolean narrower;

            if (isScreenNarrower(bitmapRatio)) {
                narrower = true;
                targetWidth = screenWidth;
                targetHeight = (int) (targetWidth / bitmapRatio);
            } else {
                narrower = false;
                targetHeight = screenHeight;
                targetWidth = (int) (targetHeight * bitmapRatio);
            }

            // The activity is told only when the ratio differs from the last document's, so
            // same-shaped documents keep their layout.
            if (bitmapRatio != lastRatio) {
                lastRatio = bitmapRatio;
                notifyPageSize(targetWidth, targetHeight, narrower);
            }
            scaleX = (float) targetWidth / (float) bitmapWidth;
            scaleY = (float) targetHeight / (float) bitmapHeight;
            bitmapSized = true;
        }

        // The pan is a sibling of the page image inside the inflated page layout, so it is reached
        // through the image's parent.
        DrawPan drawPen = (DrawPan) ((View) view.getParent()).findViewById(AppSettingsKeys.ViewResIds.draw_pan);

        // The pan and image get the same target size, so the scaled coordinates line up with the
        // displayed page.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) drawPen.getLayoutParams();
        layoutParam.width = targetWidth;
        layoutParam.height = targetHeight;

        drawPen.setSize(targetWidth, targetHeight);
        Logger.debug("targetHeight", "targetWidht:" + targetWidth + "targetHeight" + targetHeight);
        // the page number is the image file name
        String pageIndex = imageUri.substring(imageUri.lastIndexOf("/") + 1, imageUri.lastIndexOf("."));
        // Relies on URLs built by loadDocument that end in "<page>.jpg", so ".../5.jpg" yields 5.
        int page = Integer.parseInt(pageIndex);

        // Stored annotations are replayed only for the page on screen, because drawPan belongs to
        // that page.
        if (page == currentPage) {
            applyDrawData();
        }
        FrameLayout.LayoutParams docLayoutParam = (FrameLayout.LayoutParams) view.getLayoutParams();
        docLayoutParam.width = targetWidth;
        docLayoutParam.height = targetHeight;

        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(loadedImage);
        // Tapping a page toggles the activity's chat panel and shows the barrage.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainScene) getActivity()).toggleChatPanel();
                ((MainScene) getActivity()).showBarrage();
            }
        });
    }

    /**
     * Used only for the retry after an IO error, with the rewritten URL. Success takes the same
     * path as a normal load, while failure only logs, so each page is retried at most once.
     */
    private void loadPageImage(String imgUrl, final ImageView imageView, final ProgressBar progressBar) {

        ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onPageBitmapLoaded(imageUri, view, loadedImage);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Maps the loader's failure type to a log message.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";

                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                Log.d("docPageloadFail", message);
            }
        });
    }

    /**
     * Points are interleaved x,y pairs: even indices are scaled by scaleX and odd ones by scaleY,
     * and a trailing unpaired value is left at 0. Example: [100, 50] at 1.11 gives [111, 55.5].
     * The input array is not changed.
     */
    private float[] scalePoints(float[] points) {
        float[] scaledPoints = new float[points.length];
        for (int i = 0; i < points.length; i += 2) {
            scaledPoints[i] = points[i] * scaleX;
            if (i + 1 < points.length) {
                scaledPoints[i + 1] = points[i + 1] * scaleY;
            }
        }
        return scaledPoints;
    }

    /**
     * Lets the current pan release its resources before another page's pan takes over; the field
     * itself keeps its reference.
     */
    private void resetDrawPan() {
        if(drawPan!=null){
            drawPan.recycleResources();
        }
    }

    /**
     * Acts only when the map holds the pan for currentPage - 1. It then adopts that pan, empties
     * the map and marks the document ready, so later page inflations stop registering candidates.
     */
    private void switchDrawPan() {

            if (drawPanMap.containsKey(currentPage - 1)) {
                drawPan = drawPanMap.get(currentPage - 1);
                drawPanMap.clear();
                drawPanReady = true;
            }

    }

    /**
     * Clears the canvas, then replays every stored stroke and text for currentPage - 1; does
     * nothing while no pan is set.
     */
    private void applyDrawData() {
        if (drawPan != null) {
            drawPan.clearCanvas();
            // 从 map中根据页码取出相关的画图数据
            if (drawInfoMap.containsKey(currentPage - 1)) {
                ArrayList<ChartData> drawList = drawInfoMap.get(currentPage - 1);
                drawPan.setDrawInfo(drawList);
            }
            if (drawTextMap.containsKey(currentPage - 1)) {
                ArrayList<ScaleData> drawList = drawTextMap.get(currentPage - 1);
                drawPan.setDrawTextArr(drawList);
            }
        }

    }

    /**
     * Stretches the pager container to match its parent; an exception, for example before
     * findViews has run, is printed.
     */
    public void fillContainer() {
        try {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            pagerContainer.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are empty.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int index) {
            // index is zero-based from the pager, and the string round trip yields index + 1 as
            // the one-based page.
            String pageNo = String.valueOf(index + 1);
            currentPage = Integer.parseInt(pageNo);
            ((MainScene) getActivity()).setPageText(currentPage, pageCount);
            ((MainScene) getActivity()).showChatPanel();

            // The chat flag marks that the viewer has left the teacher's page (startPage).
            if (startPage != currentPage) {
                ((MainScene) getActivity()).setChatFlag(true);
            } else {
                ((MainScene) getActivity()).setChatFlag(false);
            }

            // Page views carry their position as their id (set in instantiateItem), so this finds
            // the selected page's view. If the page is not inflated yet, the pan is not switched
            // here.
            currentPageView = rootView.findViewById(index);
            resetDrawPan();// 销毁旧画板
            if (currentPageView != null) {
                drawPan = (DrawPan) currentPageView.findViewById(AppSettingsKeys.ViewResIds.draw_pan);
                applyDrawData();
            }
        }
    }

    /**
     * Builds one view per page URL, each inflated with an image, a progress bar and a DrawPan.
     */
    public class PageAdapter extends PagerAdapter {
        private String[] pageUrls;
        private LayoutInflater inflater;

        PageAdapter(String[] pageUrls) {
            this.pageUrls = pageUrls;
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = ((FrameLayout) object);
            ImageView imageView = (ImageView) view.findViewById(AppSettingsKeys.ViewResIds.docImage);
            try {
                BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            } catch (Exception e) {
            }

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count comes from the array passed in, which loadDocument sizes to pageCount.
            return pageUrls.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the fragment's pageTitles, which loadDocument fills with one entry per page
            // URL.
            return pageTitles.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            currentItemView = inflater.inflate(AppSettingsKeys.LayoutResIds.doc_img_pager1, container, false);
            // This id is what PageChangeListener uses to find the page view by position.
            currentItemView.setId(position);

            assert currentItemView != null;

            final ImageView docImageView = (ImageView) currentItemView.findViewById(AppSettingsKeys.ViewResIds.docImage);
            final ProgressBar progressBar = (ProgressBar) currentItemView.findViewById(AppSettingsKeys.ViewResIds.docImgloading);

            DrawPan drawPen = (DrawPan) currentItemView.findViewById(AppSettingsKeys.ViewResIds.draw_pan);
            // 手动 确保宽高不为零
            drawPen.setSize(200, 200);
            if (!drawPanReady) {// 如果未设置 定义为当前页画板
                // Keys are zero-based positions, matching the currentPage - 1 lookup in
                // switchDrawPan.
                if (!drawPanMap.containsKey(position)) {
                    drawPanMap.put(position, drawPen);
                }
                switchDrawPan();
            }

            ImageLoader.getInstance().displayImage(pageUrls[position], docImageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    onPageBitmapLoaded(imageUri, view, loadedImage);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            // retry once from the upload path
                            String imgUrl = imageUri.replace("mobile", "upload");
                            loadPageImage(imgUrl, (ImageView) view, progressBar);
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Log.d("docPageloadFail", message);
                }
            });

            // The view is inserted at child index 0 of the pager.
            container.addView(currentItemView, 0);
            return currentItemView;
        }
    }

    public void disableFocus() {
        viewPager.setFocusable(false);
    }

    public boolean isCourseInfoVisible() {
        return courseInfoContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the sizing and pan flags so the next document is measured and its pan picked again,
     * and swaps in the cached annotation maps for the course. It then derives the page count,
     * builds the page URLs, tells the activity, and installs a new adapter on the current page.
     */
    public void loadDocument() {
        drawPanReady = false;
        bitmapSized = false;
        resetDrawPan();// 销毁旧画板
        if (drawInfoCache.containsKey(AppConstants.courseId)) {
            drawInfoMap = drawInfoCache.get(AppConstants.courseId);
        } else {
            drawInfoMap = new HashMap<Integer, ArrayList<ChartData>>();
            drawInfoCache.put(AppConstants.courseId, drawInfoMap);
        }
        if (drawTextCache.containsKey(AppConstants.courseId)) {
            drawTextMap = drawTextCache.get(AppConstants.courseId);
        } else {
            drawTextMap = new HashMap<Integer, ArrayList<ScaleData>>();
            drawTextCache.put(AppConstants.courseId, drawTextMap);
        }

        // the page count follows the first '_' of the doc url
        int idx = docUrl.indexOf("_");
        // Example: ".../abc_12" yields "12" and a pageCount of 12. Without '_', or with a negative
        // count, pageCount keeps its previous value (0 at first).
        String countTxt = (idx == -1) ? "0" : docUrl.substring(idx + 1, docUrl.length());
        if (idx != -1) {
            int parsedCount = Integer.parseInt(countTxt);
            if (parsedCount >= 0) {
                pageCount = parsedCount;
            }
        }
        pageUrls = new String[pageCount];
        pageTitles.clear();
        for (int i = 0; i < pageCount; i++) {
            // Builds ".../abc_12/1.jpg" through ".../abc_12/12.jpg" and the titles "1" to "12".
            String pageUrl = docUrl + "/" + String.valueOf(i + 1) + ".jpg";
            pageUrls[i] = pageUrl;
            String pageNo = String.valueOf(i + 1);
            pageTitles.add(pageNo);
        }
        ((MainScene) getActivity()).setPageText(currentPage, pageCount);
        ((MainScene) getActivity()).onPlayerReady();
        try {
            viewPager.setAdapter(new PageAdapter(pageUrls));
            // currentPage is one-based, so the pager index is currentPage - 1, and the jump is
            // made only when that index is below pageCount.
            if ((currentPage - 1) < pageCount) {
                viewPager.setCurrentItem(currentPage - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppSettingsKeys.LayoutResIds.doc_layout, container, false);

        // Global screen size, document URL and page come from AppConstants; a page index of 0 or
        // less becomes page 1, and startPage records it as the teacher's page.
        screenHeight = AppConstants.screenHeight;
        screenWidth = AppConstants.screenWidth;
        findViews();
        initPlaceholder();
        docUrl = AppConstants.docUrl;
        currentPage = AppConstants.pageIndex <= 0 ? 1 : AppConstants.pageIndex;
        startPage = currentPage;
        // The options use no scaling (ImageScaleType.NONE), so onPageBitmapLoaded measures the
        // bitmap at its decoded size. They also cache in memory and on disk, decode to RGB_565,
        // fade in over 300 ms, and show set drawables for an empty URI or a failure.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(AppSettingsKeys.Drawable2.ic_empty).showImageOnFail(AppSettingsKeys.Drawable2.default_thead).resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();

        // With the teacher present, the document or the waiting text is shown; otherwise the
        // course panel is shown and the full screen size is reported.
        if (AppConstants.teacherPresent) {
            updateTeacherState();
        } else {
            showCourseInfo();
            notifyPageSize(AppConstants.screenWidth, screenHeight, true);
        }

        // Created here, so startTimeout only works after onCreateView. Message 1 shows the offline
        // state if the teacher still has not arrived.
        timeoutHandler = (new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 1:
                            if (!AppConstants.teacherPresent) {
                                showTeacherOffline();
                            }
                            break;
                    }
                }
                super.handleMessage(msg);
            }

        });
        return rootView;
    }

    ;

    public void startTimeout() {
        // Message 1 fires after 15000 ms (15 s).
        timeoutHandler.sendEmptyMessageDelayed(1, 15000);
    }

    /**
     * Points are scaled on arrival with the current scaleX and scaleY, so stored strokes are
     * already in screen pixels and are replayed without scaling again. pid is one-based and stored
     * under pid - 1.
     */
    public void addDrawInfo(int pid, String typeString, int strokeWidth, int color, float[] points) {
        ChartData vo = new ChartData();
        vo.strokeWidth = strokeWidth;
        vo.color = color;
        vo.points = scalePoints(points);
        vo.type = typeString;
        // 添加vo根据页码
        if (!drawInfoMap.containsKey(pid - 1)) {
            ArrayList<ChartData> drawList = new ArrayList<ChartData>();
            drawList.add(vo);
            drawInfoMap.put(pid - 1, drawList);
        } else {
            ArrayList<ChartData> drawList = drawInfoMap.get(pid - 1);
            drawList.add(vo);
        }
        if (pid == currentPage && drawPan != null) {
            // Only the page on screen is drawn live; other pages get the stroke when selected.
            drawPan.setDrawVO(vo);
        }
    }

    /**
     * After hiding the panel, the teacher state is re-evaluated so either the document or the
     * waiting text appears.
     */
    public void hideCourseInfo() {
        if (courseInfoContainer != null) {
            courseInfoContainer.setVisibility(View.GONE);
        }
        updateTeacherState();
    }

    /**
     * Moves the pager to the one-based startPage, or to the first page when startPage is below 1.
     * It also sets currentPage and prevPage to startPage, so the next syncPageState compares
     * against it.
     */
    public void resetToStartPage() {
        if (startPage >= 1) {
            viewPager.setCurrentItem(startPage - 1);
        } else {
            viewPager.setCurrentItem(0);
        }
        currentPage = startPage;
        prevPage = startPage;
    }

    /**
     * startPage is the teacher's current one-based page; prevPage is the value startPage had
     * before the latest docPage command.
     */
    int startPage;
    int prevPage;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below, so broadcasts are handled only while the fragment is resumed.
        registerDocReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(docReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Parses a JSON message with "cmd" and "cmdinfo" from the "messageContent" string of the
     * "websocketBroadcast" bundle and dispatches on cmd. A JSONException or NumberFormatException
     * is printed and the message is dropped.
     */
    public class DocReceiveBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.app.websocketBroadcast")) {
                Bundle bundle = intent.getBundleExtra("websocketBroadcast");
                if (bundle != null) {
                    String dataString = bundle.getString("messageContent");
                    System.out.println(dataString);
                    try {
                        JSONObject json = new JSONObject(dataString);
                        if (json != null) {
                            String cmdString = json.getString("cmd");
                            if (cmdString != null) {
                                String cmdInfo = json.getString("cmdinfo");
                                if (cmdInfo != null) {
                                    if (cmdString.equals(SocketEvents.sendDrawPath)) {

                                        // sendDrawPath uses "type-width-color-points-page" with
                                        // comma-separated points. Example:
                                        // "line-3-255-10,20,30,40-2" gives type line, width 3,
                                        // color 255, points [10,20,30,40] and page 2. At least
                                        // five fields are needed, and extras are ignored.
                                        String[] datas = cmdInfo.split("-");
                                        if (datas != null && datas.length > 4) {
                                            String typeString = datas[0];
                                            int strokeWidth = Integer.parseInt(datas[1]);
                                            int color = Integer.parseInt(datas[2]);
                                            String pointsText = datas[3];
                                            int pid = Integer.parseInt(datas[4]);
                                            String[] strPoints = pointsText.split(",");
                                            float[] points = new float[strPoints.length];
                                            for (int i = 0; i < strPoints.length; i++) {
                                                points[i] = Float.parseFloat(strPoints[i]);
                                            }
                                            addDrawInfo(pid, typeString, strokeWidth, color, points);
                                        }
                                    } else if (cmdString.equals(SocketEvents.docRefresh)) {
                                        // docRefresh uses "url|docName|docId|courseId". The third
                                        // field is parsed as the page to open and becomes
                                        // startPage before the document is reloaded.
                                        String cmds[] = cmdInfo.split("\\|");
                                        if (cmds != null && cmds.length > 3) {
                                            String url = cmds[0];
                                            docUrl = url.replace("upload", "mobile");
                                            AppConstants.docName = cmds[1];
                                            docId = cmds[2];
                                            courseId = Integer.parseInt(cmds[3]);
                                            AppConstants.courseId = courseId;
                                            currentPage = Integer.parseInt(docId);
                                            startPage = currentPage;
                                            loadDocument();
                                            ((MainScene) getActivity()).setChatFlag(false);
                                            viewPager.setVisibility(View.VISIBLE);
                                            teacherStateTxt.setVisibility(View.GONE);
                                        }
                                    } else if (cmdString.equals(SocketEvents.sendClean)) {
                                        // cmdinfo is the one-based page whose annotations are
                                        // wiped.
                                        int pid = Integer.parseInt(cmdInfo);
                                        clearPageDraw(pid);
                                    } else if (cmdString.equals(SocketEvents.docPage)) {
                                        int pid = Integer.parseInt(cmdInfo);
                                        // 跳转前要记录当前进入页
                                        prevPage = startPage;
                                        startPage = pid;
                                        syncPageState();
                                    } else if (cmdString.equals(SocketEvents.sendDrawText)) {
                                        // Fields are separated by "@$$@": page, an unread field,
                                        // text, size, color, width, x, y and unit, so nine are
                                        // needed. Only x and y are scaled to the screen; size and
                                        // width are kept as sent.
                                        String[] datas = cmdInfo.split("\\@\\$\\$\\@");
                                        if (datas != null && datas.length > 8) {
                                            String text = datas[2];
                                            int pid = Integer.parseInt(datas[0]);
                                            ScaleData vo = new ScaleData();
                                            vo.text = text;
                                            vo.textSize = Float.parseFloat(datas[3]);
                                            vo.color = Integer.parseInt(datas[4]);
                                            vo.width = Float.parseFloat(datas[5]);
                                            vo.x = Float.parseFloat(datas[6]) * scaleX;
                                            vo.y = Float.parseFloat(datas[7]) * scaleY;
                                            vo.unit = datas[8];
                                            addDrawText(pid, vo);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Message 1 carries a BitmapData parcelable under "bitmap" and puts its bitmap into its own
     * ImageView.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    BitmapData bmp = (BitmapData) data.getParcelable("bitmap");
                    bmp.imageView.setImageBitmap(bmp.bitmap);
                    break;
                default:
                    break;
            }
        };
    };

}
