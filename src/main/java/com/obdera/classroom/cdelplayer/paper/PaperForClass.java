/*
 * Extends the WebView paper with loading of a course paper and its time list, and with study-time
 * reporting. init resets state and hands the ids, a storage path and a session key to a
 * PaperLoader. The loader answers through the PaperCallback methods here: paper text becomes html,
 * which BasePaper.showPaper then displays, and time list items fill timelist. Results that did not
 * come from local storage are written under cwareDir/cwareId/videoId. Callers add to the public
 * studyTime field, and recordStudyAction, getStudyAction and an accepted syncPaper zero it.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;

import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cwarepackage.util.CwarePackagePath;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.KeyUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.study.StudyReporter;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class PaperForClass extends BasePaper implements PaperCallback {
    /**
     * Keyed by divId, with one record per div; recordStudyAction merges later calls into it.
     */
    public Hashtable<String, StudyAction> studyActions;//讲义阅读记录

    protected String cwareId;//课件id
    protected String cwareUrl;
    protected String videoId;
    protected String sessionKey;
    protected Properties properties;
    /**
     * Accumulated by callers and divided by 60 before reporting; it is zeroed after each report
     * and when a new div is accepted.
     */
    public int studyTime = 0;

    private String cwareDir;
    private PaperLoader paperLoader;

    public PaperForClass(Context context) {
        super(context);
        this.studyActions = new Hashtable<String, StudyAction>();
        this.properties = ConfigLoader.getInstance().getProperties();
        paperLoader = new PaperLoader(context, timelist);
        paperLoader.setCallback(this);
    }

    public String getCwareID() {
        return cwareId;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    /**
     * Builds a one-off record, reports it and returns it without storing it in studyActions. It
     * returns null and keeps studyTime when divId or seekItemId is empty or studyTime is 0.
     */
    public StudyAction getStudyAction(int seekStatus, String seekItemId, String savedInfo) {
        StudyAction studyAction = null;
        if (StringUtil.isNotEmpty(divId) && StringUtil.isNotEmpty(seekItemId) && studyTime != 0) {
            // 上传学习的进度
            StudyAction o = new StudyAction();
            studyAction = new StudyAction();
            o = studyAction;
            o.cwareId = cwareId;
            o.duration = studyTime + "";
            o.divId = divId;
            o.updateTime = DateUtil.format(new Date());
            o.itemId = seekItemId;
            o.videoId = videoId;
            o.seekStatus = seekStatus + "";

            try {
                // Math.rint rounds halves to even, so a duration of 150 gives 2.5 and reports 2,
                // while 210 gives 3.5 and reports 4.
                int times = (int) Math.rint(Integer.valueOf(o.duration) / 60.0);
                StudyReporter.report(o.itemId, o.cwareId, o.videoId, o.seekStatus.toString(),
                        times + "", savedInfo);

            } catch (Exception e) {
                Logger.error("BasePaper", e.toString());
            }
            studyTime = 0;
        }
        return studyAction;
    }

    public String getVideoid() {
        return videoId;
    }

    public void init(String cwareId, String cwareUrl, String videoId,
                     String path) {
        // Clears ready, loading and html as well as the loader's state, so content from a previous
        // video is not kept.
        reset();
        paperLoader.reset();
        showLoading();
        this.cwareId = cwareId;
        this.cwareUrl = cwareUrl;
        this.videoId = StringUtil.trim(videoId);
        sessionKey = KeyUtil.getKey(context);
        cwareDir = CwarePackagePath.getPath(context);

        // An explicit path wins; otherwise the default folder is built from the trimmed videoId,
        // which is the same folder the success callbacks write to.
        if (StringUtil.isEmpty(path)) {
            path = cwareDir + File.separator + cwareId + File.separator
                    + this.videoId;
        }
        paperLoader.load(cwareId, cwareUrl, this.videoId,
                path, sessionKey);
    }

    public boolean isNewPaper() {
        return paperLoader.isNewPaper();
    }

    public void loadPaper() {
        // The ready and loading pair keeps a second request from starting while one is running or
        // after a paper has arrived.
        if (!ready && !loading) {
            loading = true;
            PlayerSettings.getInstance().getPaperTextSize();
            PlayerSettings.getInstance().getBackgroundColor();
            paperLoader.loadPaper();
        }
    }

    @Override
    public void onGetPaperFail() {
        Logger.error("BasePaper", "加载讲义失败");
        // Clearing both flags lets a later loadPaper try again.
        ready = false;
        loading = false;
        setIBackgroundColor(PlayerSettings.getInstance().getBackgroundColor());
        PlayerSettings.getInstance().getPaperTextSize();
    }

    @Override
    public void onGetPaperSuccess(String value) {
        loading = false;
        // An empty value clears loading but leaves ready false, so loadPaper may retry; html stays
        // as it was.
        if (StringUtil.isNotEmpty(value)) {
            ready = true;
            // Only papers not read from local storage are saved, using the sessionKey obtained in
            // init.
            if (!paperLoader.isPaperFromLocal()) TimeListStorage.savePaper(value, cwareDir + File.separator
                    + cwareId + File.separator + videoId, sessionKey);
            html = value;
            // 设置背景色
            setIBackgroundColor(PlayerSettings.getInstance().getBackgroundColor());
            PlayerSettings.getInstance().getPaperTextSize();
        }
    }


    @Override
    public void onTimeListFail() {
        Logger.error("BasePaper", "加载时间点失败");

    }

    @Override
    public void onTimeListSuccess(List<TimeListItem> list) {
        Logger.info("BasePaper", "加载时间点成功");
        if (!paperLoader.isTimeListFromLocal()) {
            String path = cwareDir + File.separator + cwareId
                    + File.separator + videoId;
            FileUtil.createDir(path);
            TimeListStorage.saveTimeList(list, path);
        }
        // timelist can be null after release or setTimelist(null), so a fresh TimeList is created
        // to keep the items.
        if (timelist == null) {
            timelist = TimeList.newInstance(context);
        }
        timelist.setLoaded(true);
        timelist.setItems(list);


    }

    public void recordStudyAction(int seekStatus, String seekItemId,
                                  String savedInfo) {
        // Skipped entirely, with studyTime kept, when divId or seekItemId is empty.
        if (StringUtil.isNotEmpty(divId) && StringUtil.isNotEmpty(seekItemId)) {

            // 上传学习的进度
            StudyAction o = studyActions.get(divId);
            // An existing record adds studyTime to its saved duration and refreshes the time and
            // seekStatus, but keeps its first itemId and videoId. For example, saved 90 plus
            // studyTime 45 stores 135, which is reported as rint(2.25) = 2. If the saved duration
            // does not parse, only studyTime is kept.
            if (o != null) {

                int totalSeconds = studyTime;
                try {
                    int savedSeconds = Integer.parseInt(o.duration);
                    totalSeconds += savedSeconds;
                } catch (Exception e) {
                    Logger.error("BasePaper", e.toString());
                }
                o.duration = totalSeconds + "";
                o.updateTime = DateUtil.format(new Date());
                o.seekStatus = seekStatus + "";
            } else {
                o = new StudyAction();
                o.cwareId = cwareId;
                o.duration = studyTime + "";
                o.divId = divId;
                o.updateTime = DateUtil.format(new Date());
                o.itemId = seekItemId;
                o.videoId = videoId;
                o.seekStatus = seekStatus + "";
                studyActions.put(o.divId, o);
            }

            int times = (int) Math
                    .rint(Integer.valueOf(o.duration) / 60.0);

            try {
                StudyReporter.report(o.itemId, o.cwareId, o.videoId, o.seekStatus.toString(),
                        times + "", savedInfo);

            } catch (Exception e) {
                Logger.error("BasePaper", e.toString());
            }
            studyTime = 0;
        }
    }

    public void setCwareID(String id) {
        this.cwareId = id;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public void setNewUrl(String url) {
        paperLoader.setNewUrl(url);
    }

    public void setOldTimeUrl(String url) {
        paperLoader.setOldTimeUrl(url);
    }

    public void setOldUrl(String url) {
        paperLoader.setOldUrl(url);
    }

    public void setVideoid(String id) {
        this.videoId = id;
    }

    @Override
    public void showPaper() {
        super.showPaper();
    }

    @Override
    public void syncPaper(String did) {
        super.syncPaper(did);
        // This is the same condition under which super.syncPaper accepted the new div, so counting
        // restarts at 0 for that div.
        if (ready && StringUtil.isNotEmpty(did)) {
            studyTime = 0;
        }
    }
}
