/*
 * Parses an encoded courseware reply into one ChapterData holding chapters, videos and an update
 * time, and writes each chapter and video to VideoDao as it is read. The "ret" field is decoded,
 * then parsed as JSON holding "chapterlist" and "courseware" arrays. Every chapter and video is
 * tagged with the cwID taken from the request parameters. The method always returns a one-element
 * list with the ChapterData, which stays unfilled when the content is empty, the code is not 1 or
 * parsing fails.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.crypto.Decoder;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.TimeFormatter;
import com.obdera.tv.dao.VideoDao;
import com.obdera.tv.entity.Chapter;
import com.obdera.tv.entity.ChapterData;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.request.RequestKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursewareParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		ChapterData chapterdata = new ChapterData();
		// The request config is cast to RequestKey, so this parser only works for requests built
		// with one; its "cwID" parameter ties the saved rows to the courseware.
		String id = (String) ((RequestKey) result.getConfig()).getParams().get("cwID");
		List<S> entities = null;
		try {
			if (!TextUtils.isEmpty(content)) {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("code") == 1) {
					// The payload is encoded inside "ret"; Decoder.decode must yield JSON text, or
					// the JSONObject constructor throws and nothing else is set.
					String ret = Decoder.decode(jsonObject.optString("ret"));
					JSONObject jsonContent = new JSONObject(ret);
					JSONArray chapterArray = jsonContent.optJSONArray("chapterlist");
					// A missing "chapterlist" makes optJSONArray return null, so length() throws
					// and the catch ends parsing with no chapters or videos.
					int chapterLen = chapterArray.length();
					if (chapterLen > 0) {
						ArrayList<Chapter> chapterlist = new ArrayList<>();
						for (int i = 0; i < chapterLen; i++) {
							Chapter chapter = new Chapter();
							JSONObject jsonobj = chapterArray.optJSONObject(i);
							chapter.setCwID(id);
							chapter.setChapterId(jsonobj.optString("chapterid"));
							chapter.setName(jsonobj.optString("chaptertname"));
							chapter.setChapterOrder(jsonobj.optString("order"));
							chapter.setOutChapterID(jsonobj.optString("outchapterID"));
							// 添加到章节列表中
							chapterlist.add(chapter);
							// 保存章节信息到数据库
							VideoDao.saveChapter(chapter);
						}
						// Set only when there is at least one chapter; an empty array leaves the
						// parts unset.
						chapterdata.setParts(chapterlist);
					}
					JSONArray videoArray = jsonContent.optJSONArray("courseware");
					int videoLen = videoArray.length();
					if (videoLen > 0) {
						ArrayList<VideoItem> videoList = new ArrayList<>();
						for (int i = 0; i < videoLen; i++) {
							VideoItem videoItem = new VideoItem();
							JSONObject jsonobj = videoArray.optJSONObject(i);
							String videoName = jsonobj.optString("videoname");
							// A blank or whitespace-only "videoname" falls back to "title", so a
							// video with no name still shows its title.
							if (!videoName.trim().equals("")) {
								videoItem.setName(jsonobj.optString("videoname"));
							} else {
								videoItem.setName(jsonobj.optString("title"));
							}
							videoItem.setCwID(id);
							videoItem.setPointName(jsonobj.optString("pointname"));
							videoItem.setDemoType(jsonobj.optString("demotype"));
							videoItem.setPointID(jsonobj.optString("pointid"));
							videoItem.setVideoOrder(jsonobj.optString("videoOrder"));
							videoItem.setVideoZipUrl(jsonobj.optString("videozipurl"));
							videoItem.setVideoHDZipUrl(jsonobj.optString("videoHDzipurl"));
							videoItem.setChapterID(jsonobj.optString("chapterid"));
							videoItem.setAudioUrl(jsonobj.optString("audiourl"));
							videoItem.setVideoUrl(jsonobj.optString("videourl"));
							videoItem.setModTime(jsonobj.optString("modTime"));
							videoItem.setTitle(jsonobj.optString("title"));
							videoItem.setAudioZipUrl(jsonobj.optString("audiozipurl"));
							// NodeID is trimmed with StringUtil.trim, matching the nodeID handling
							// in CourseDetailParser.
							videoItem.setVideoId(StringUtil.trim(jsonobj.optString("NodeID")));
							videoItem.setVideoHDUrl(jsonobj.optString("videoHDurl"));
							// TimeFormatter.parse turns the "length" text into the stored length.
							videoItem.setLength(TimeFormatter.parse(jsonobj.optString("length")));
							videoItem.setVideoType(jsonobj.optString("videotype"));
							// 保存视频信息到数据库
							videoList.add(videoItem);
							VideoDao.saveVideo(videoItem);
						}
						chapterdata.setVideos(videoList);
					}
					// Reached only if both arrays parsed, so a failure in either leaves the update
					// time unset.
					chapterdata.setUpdateTime(jsonContent.optString("updateTime"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Built outside the try, so callers always get exactly one ChapterData, whatever the
		// input.
		entities = new ArrayList<>();
		entities.add((S) chapterdata);
		return entities;
	}
}
