/*
 * Holds shared constants: preference and config key names, intent extra names, directory names,
 * sort and destination codes, message codes, size and count limits, plus a few mutable static
 * strings and a counter. Some values are computed once when the class loads, namely the default
 * folder from the external storage root and the album backup names from Build.MODEL.
 */
package com.lannera.yangcongtao.utils;

import android.os.Build;
import android.os.Environment;

public class Common {
	public static final String SP_LAST_APK_VERSION = "last_apk_version";
	public static final String SP_APK_VERSION = "apk_version";
	public static final String SP_APK_VERSION_2 = "apk_version_2";
	public static final String KEY_DEFAULT_DIR = "default_directory";

	public static final String PREF_SETTINGS = "Setting";

	/** 百度云的根目录 **/
	public static final String PATH_BAIDUYUN_ROOT = "/";
	/** 百度云盘网页版多备份根目录 */
	public static final String PATH_BAIDUYUN_SAVE_ROOT = PATH_BAIDUYUN_ROOT + "我的资源";

	/** 路径连接符 */
	public static final String PATH_CONNECTOR = "/";

	/** 上传文件路径默认值 **/
	public static final String UPLOAD_PATH_DEFAULT_VALUE = "/";

	public final static String FILE_LOG_TYPE = ".txt";

	/**
	 * These three limits share the value 100 but are separate constants, so one can change without
	 * the others.
	 */
	public final static int MOVE_LIMITED = 100;
	public final static int SHARE_LIMITED = 100;
	public static final int DELETE_LIMITED = 100;

	public static final String DEVICE_TYPE = "1";
	public static final String CHANNEL_LOGOUT_VALUE = "0";

	/**
	 * SORT_BY_DEFAULT is -1, outside the 0 and 1 used for name and time, so it never matches
	 * either.
	 */
	public static final int SORT_BY_DEFAULT = -1;
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_TIME = 1;

	/**
	 * Each code is chained from the one before: root 0, image 1, video 2, doc 3, music 4;
	 * inserting one in the middle shifts every later code.
	 */
	public static final int DEST_DIR_ROOT = 0;
	public static final int DEST_DIR_IMAGE = DEST_DIR_ROOT + 1;// 图片
	public static final int DEST_DIR_VIDEO = DEST_DIR_IMAGE + 1;// 视频
	public static final int DEST_DIR_DOC = DEST_DIR_VIDEO + 1;// 文档
	public static final int DEST_DIR_MUSIC = DEST_DIR_DOC + 1;// 音乐

	/**
	 * Every name starts with a slash so it can be appended straight to a root path; the root entry
	 * is only the slash.
	 */
	public static final String DEST_STR_DOCDIR = "/我的文档";
	public static final String DEST_STR_VIDEODIR = "/我的视频";
	public static final String DEST_STR_IMAGEDIR = "/我的照片";
	public static final String DEST_STR_MUSICDIR = "/我的音乐";
	public static final String DEST_STR_ROOTDIR = "/";
	public static final String DEST_STR_RESOURCEDIR = "/我的资源";

	/**
	 * Public, static and not final, so any class can overwrite this process-wide value.
	 */
	public static String UID = "";

	public static final String CONFIG_FILENAME = "baidunetdisk.ini";
	public static final String CONFIG_GESTURE_GUIDE_SHOW = "config_gesture_guide_show";
	public static final String CONFIG_DIFF_CURSOR = "diff_cursor";
	public static final String CONFIG_DIFF_RESULT = "diff_result";
	public static final String CONFIG_ADDRESS = "config_address";
	public static final String CONFIG_MOBILE_SEARCH = "config_mobile_search";

	public static final String EXTRA_UPLOAD_DIR_STRING = "uploaddir_string";
	public static final String EXTRA_UPLOAD_DIR = "uploaddir";
	public static final String EXTRA_SHOW_NOTIFICATION = "shownotification";
	public static final String DEST_STR_MY_APP_DATA_DIR = "/apps";

	public static final String ADDRESS_OWNER = "address_owner";
	// 备份流程结束的时间
	public static final String ADDRESS_PROCESS_END_TIME = "address_process_end_time";
	// 提示备份通讯录
	public static final String ADDRESS_USER_GUIDE_CHECKED = "address_user_guide_checked";
	/** 相册数据库名称 */
	public static final String ALBUM_FILENAME = "album";
	public static final String MY_APPS_DATA_FILENAME = "apps";
	/**
	 * Computed once at class load from the external storage root; LOG_ROOT_PATH copies the value
	 * at that moment, so later reassigning DEFAULT_FOLDER does not move the log path.
	 */
	public static String DEFAULT_FOLDER = Environment
			.getExternalStorageDirectory().getPath() + "/BaiduNetdisk";
	/** 可免得最大单文件大小 **/
	public static final long MAX_FILE_SIZE = 4294967296L;
	/** 相册备份的备份来源 */
	public static final String ALBUM_BACKUP_KEYWORD = "/来自：";

	/**
	 * Build.MODEL is read at class load, so both constants hold the same string naming the current
	 * device model.
	 */
	public static final String ALBUM_BACKUP_DIR = "来自：" + Build.MODEL;
	public static final String ALBUM_BACKUP_DIR_TOAST = "来自：" + Build.MODEL;;

	public static final String ALBUM_OWNER = "album_owner";
	public static final String ALBUM_PROCESS_END_TIME = "album_process_end_time";
	public static final String ALBUM_USER_GUIDE_CHECKED = "album_user_guide_checked";
	public static final String ALBUM_BACKUP_ONCE = "album_backup_once";

	public static final String VIDEO_AUTO_BACKUP = "video_auto_backup";
	public static final String PHOTO_AUTO_BACKUP = "photo_auto_backup";
	public static final String ALBUM_BACKUP_DIALOG = "album_backup_dialog";
	/**
	 * Mutable process-wide counter that starts at 0.
	 */
	public static int account_expire_count = 0;

	public static final String SMS_BACKUP_CHECKED = "sms_backup_checked";

	public static final String VIDEO_USER_GUIDE_CHECKED = "video_user_guide_checked";

	public static final int ALREADY_HAVE_FOLDER = -8;

	public static String CHANNEL_NUM = "1523a";

	/** cookie 调试标签 */
	public static final String TOKEN_TAG = "token_debug";

	/** 消息推送 */
	public static final String NOTIFICATION_SETTING = "notification_setting";

	public static final String SORT_RULE = "sort_rule";

	/** 客户端版本号 */
	public static String VERSION_DEFINED = "2.0";

	/**
	 * The message codes 1090, 1091 and 1095 differ, so a handler can switch on them without one
	 * matching another.
	 */
	public static final int CODEDLOCK_FINISH = 1095;

	public static final int MAIN_REFRESH = 1090;

	public static final int SHARE_FINISHED_MESSAGE = 1091;

	/** 是否第一次安装 */
	public static final String IS_FIRST_INSTALL = "is_first_install";
	/** DB升级标记 */
	public static final String IS_DB_UPGRADE = "is_db_upgrade";

	/** 每次都提示确认上传 */
	public static final String ON_WIFI_CONFIG_TIPS = "on_wifi_config_switch_tips";

	/** 是否需要发送统计信息 */
	public static final String IS_NEED_UPLOAD_STATISTICS = "is_need_upload_statistics";
	/** 统计信息发送失败标记 */
	public static final String IS_STATISTICS_UPLOAD_ERROR = "statistics_upload_error";

	/** 是否需要发送多字段统计信息 */
	public static final String IS_MUTIL_FIELD_NEED_UPLOAD_STATISTICS = "is_need_upload_mutil_field_statistics";
	/** 多字段统计信息发送失败标记 */
	public static final String IS_MUTIL_FIELD_STATISTICS_UPLOAD_ERROR = "mutil_field_statistics_upload_error";

	/** 手动注销 */
	public static final String HAS_MANUAL_LOGOUTED = "has_manual_logouted";
	/** 仅wifi下载 */
	public static final String WIFI_DOWNLOAD_ONLY = "download_at_wifi";

	/** 上传(蓝牙册)或下载(移动相册)时网络异常提示开关 **/
	public static String NETWORK_EXCEPTION_SWITCHER = "network_exception_tips_switcher";

	/** 包名 **/
	public static String PACKAGE_NAME = "com.baidu.netdisk";

	/** 上传/下载/Exception/PlatFormAnalytics上传限制 */
	public static final int UPLOAD_DOWNLOAD_LIMITED = 2147483647;
	/**
	 * Ends with a slash so a file name, such as one ending in FILE_LOG_TYPE, can be appended
	 * directly.
	 */
	public static final String LOG_ROOT_PATH = DEFAULT_FOLDER + "/log/";

}
