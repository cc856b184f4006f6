package com.elrotra.config;

/**
 * 直播课堂运行时的共享值：进入教室前由调用方写入用户与课程，Welcome 写入房间信息，MainScene 写入屏幕尺寸
 */
public class AppConstants {
	/** RTMP 默认端口（地址未带端口时补上） */
	public static final int rtmpPort = 1935;
	/** 统计用的 SharedPreferences 名 */
	public static final String prefsName = "liveroom";

	/** 用户名（登录名） */
	public static String userName;
	/** 显示名（为空时取用户名） */
	public static String displayName;
	/** 课程编号 */
	public static String courseCode;
	/** 用户 id */
	public static String userId;
	/** 本用户在教室里的用户类型（聊天消息的 usertype） */
	public static String userType;
	/** 房间号（csid） */
	public static String roomId;

	/** 教室是否休息（classRest） */
	public static int classRest;
	/** 教室模式（roommode，3 为小视频加文档） */
	public static int roomMode;
	/** 禁言标记（shutuptag，0 为禁言） */
	public static int shutUpTag;
	/** 在线人数 */
	public static int onlineCount;
	/** 老师是否在教室 */
	public static boolean teacherPresent;
	/** 学生是否可发言（stuHasSpeak） */
	public static String studentCanSpeak;
	/** 老师的标识 */
	public static String teacherId;
	/** 视频开关（0 隐藏，1 显示） */
	public static int videoShown;

	/** 文档 id、地址、名称、当前页 */
	public static int docId;
	public static String docUrl;
	public static String initialDocName;
	public static int pageIndex;
	/** 当前画板所属的课件 id 与文档名（由 docRefresh 设定） */
	public static int courseId;
	public static String docName;

	/** 视频服务器地址及其主机:端口 */
	public static String rtmpServerUrl;
	public static String rtmpServerHost;

	/** 屏幕宽、高 */
	public static int screenWidth;
	public static int screenHeight;

	/** 累计看课时间（秒） */
	public static long totalWatchSeconds;
}
