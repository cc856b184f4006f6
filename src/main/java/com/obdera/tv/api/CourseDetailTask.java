/*
 * Fetches one course's detail over the network and hands the outcome to a BuilderListener. The
 * reply is read as JSON: a code of "1" fills one CourseDetail from the courseDetails object, any
 * other code passes the server's msg on, and bad JSON sets a fixed message. One BuilderResult is
 * kept for the task's lifetime and reported through the callback on every outcome.
 */
package com.obdera.tv.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.NormalProvider;
import com.obdera.tv.entity.CourseDetail;

/**
 * 这里的 S只能是某个实体类
 */
public class CourseDetailTask<S> extends NormalProvider {

    private BuilderListener<S> callback;
    private BuilderResult<S> result;

    public CourseDetailTask(String url, BuilderListener<S> callback) {
        // No request parameters are passed, so everything the server needs must already be in url.
        super(0, url, null);
        this.callback = callback;
        // Created once, so retry() and later callbacks update and report this same object.
        result = new BuilderResult<S>(0);
    }

    public void retry() {
        execute();
    }

    @Override
    public void onFailure(String error) {
        result.setSuccess(false);

        result.setMessage(error);
        callback.onBuildComplete(result);
    }

    @Override
    public void onSuccess(String response) {
        
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns an empty string when code is absent, so a reply with no code takes
            // the else branch.
            if ("1".equals(jsonObject.optString("code"))) {
                CourseDetail courseDetail = new CourseDetail();
                // getJSONObject throws JSONException when courseDetails is missing or not an
                // object, which lands in the catch block.
                JSONObject json = jsonObject.getJSONObject("courseDetails");
                if (json != null) {
                    courseDetail.setCourseInfo(json.optString("courseOutline"));
                    courseDetail.setGain(json.optString("gain"));
                    courseDetail.setTitle(json.optString("title"));
                    courseDetail.setId(json.optString("id"));
                    // optInt gives 0 when isFree is absent or not numeric.
                    courseDetail.setIsFree(json.optInt("isFree"));
                    courseDetail.setLessonTime(json.optString("lessontime"));
                    courseDetail.setTarget(json.optString("target"));
                    courseDetail.setTeacherIntroduce(json.optString("teacherIntroduce"));
                    courseDetail.setIntroduction(json.optString("zbIntroduce"));

                    List<S> courseList = new ArrayList<S>();
                    courseList.add((S) courseDetail);
                    result.setSuccess(true);
                    result.setData(courseList);
                } else {
                    result.setSuccess(false);
                    result.setMessage("暂无直播数据");
                }

            } else {

                result.setSuccess(false);
                String msg = jsonObject.optString("msg");
                result.setMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMessage("解析失败");
        }
        callback.onBuildComplete(result);
    }
}
