/*
 * Sets up five named log4j loggers (java, native, crash, platform, conference) and points each at
 * a console and/or size-and-date rolling file under a shared base directory. getInstance(logPath,
 * fileName) fixes that directory, then rebuilds every file appender in turn. Any existing appender
 * of the same name is closed and removed before a new one is attached. Until then the loggers have
 * levels but no appenders from this class. Static helpers build console and file appenders, create
 * log directories, adjust levels by logger name, and copy an app asset into the cache directory.
 */
package com.dallalix.webrtc.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;

public class Log4jUtils {

	/**
	 * 日志种类
	 */
	public enum TypeLog {
		LOGGER_JAVA,
        LOGGER_NATIVE,
		LOGGER_CRASH,
		LOGGER_PLATFORM,
		LOGGER_CONFERENCE,
	}

	private static String LOGGER_JAVA_NAME = "java";
    private static String LOGGER_NATIVE_NAME = "native";
	private static String LOGGER_CRASH_NAME = "crash";
	private static String LOGGER_PLATFORM_NAME = "platform";
	private static String LOGGER_CONFERENCE_NAME = "conference";

    /**
     * Sizes the array returned by getLoggersName, which names only the java, native and platform
     * loggers, so it must match the count filled there.
     */
    private static int LOGGER_NUM = 3;

	/**
	 * 用于声明logger
	 */
	private static Logger logger_java = Logger.getLogger(LOGGER_JAVA_NAME);
    private static Logger logger_native = Logger.getLogger(LOGGER_NATIVE_NAME);
	private static Logger logger_platform = Logger.getLogger(LOGGER_PLATFORM_NAME);
	private static Logger logger_conference = Logger.getLogger(LOGGER_CONFERENCE_NAME);
	/**
	 * Gets no level in the static block; getCrashInstance later sets it to FATAL together with its
	 * file appender.
	 */
	private static Logger logger_crash;


	static {

        // TRACE lets every event reach the appenders, whose own thresholds then decide what is
        // written.
        logger_java.setLevel(Level.TRACE);
        logger_native.setLevel(Level.TRACE);
		logger_platform.setLevel(Level.TRACE);
		logger_conference.setLevel(Level.TRACE);
		logger_crash = Logger.getLogger(LOGGER_CRASH_NAME);
	}

	/**
	 * appender 名称
	 */
	private static String APPENDER_CONSOLE_JAVA_NAME = "java_console";
	private static String APPENDER_ROLLZIP_JAVA_NAME = "java_rollzip";
    private static String APPENDER_ROLLZIP_NATIVE_NAME = "native_rollzip";
	private static String APPENDER_ROLLZIP_CRASH_NAME = "crash_rollzip";
	private static String APPENDER_CONSOLE_PLATFORM_NAME = "platform_console";
	private static String APPENDER_ROLLZIP_PLATFORM_NAME = "platform_rollzip";
	private static String APPENDER_CONSOLE_CONFERENCE_NAME = "conference_console";
	private static String APPENDER_ROLLZIP_CONFERENCE_NAME = "conference_rollzip";

	/**
	 * appender 编码格式
	 */
	private static String APPENDER_ENCODING = "UTF-8";

	/**
	 * Zip滚动日志日期模式：每天一个,Zip滚动模式下，滚动日志基于文件大小
	 */
	private static String ROLLZIP_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 配置打印格式.<br />
	 * [%-d{yyyy-MM-dd HH:mm:ss}]-[%t-%5p]-[%C-%M(%L)]：%m%n<br />
	 * <br />
	 * %-d{yyyy-MM-dd HH:mm:ss}是一个时间戳，时间戳的格式为yyyy-MM-dd HH:mm:ss<br />
	 * [%t-%5p]-[%C-%M(%L)]是log的调用者信息。<br />
	 * [%t 为调用的线程]<br />
	 * [%5p（priority格式化为5个字符,如果不够用空格表示,如果超过5个则按原值显示）]<br />
	 * [%C（调用的类）-%M（调用的方法）(%L(调用的语句的行号))]<br />
	 * %m之后的内容是输出的信息，内容为调用log的语句中的内容。<br />
	 * %m换行%n<br />
	 */
	private static String APPENDER_DATE_FORMAT = "[%-d{yyyy-MM-dd HH:mm:ss}]-[%t-%5p]-[%C-%M(%L)]： %m%n";

    /**
     * Mutable base directory: getInstance(logPath, fileName) overwrites it, and each mkdir call
     * builds its log file path from it.
     */
    private static String ALL_LOG_DIR = "/sdcard/kdrtc/"; //默认路径

	private static String LOG_JAVA_FILE = "rtc_java/kdrtc_java.log";
    private static String LOG_NATIVE_FILE = "rtc_native/kdrtc_native.log";
	private static String LOG_CRASH_FILE = "rtc_crash/kdrtc_crash.log";
	private static String LOG_PLATFORM_FILE = "rtc_platform/kdrtc_platform.log";

	/**
	 * Shares the platform subdirectory with the platform log, so both files land in the same
	 * folder.
	 */
	private static String LOG_CONFERENCE_FILE = "rtc_platform/kdrtc_conference.log";

	/**
	 * 最大文件大小:50M
	 */
	private static long FILE_MAX_SIZE = 50*1024*1024;


	/**
	 * Kept so the enable*Console methods can remove the exact instance they added, and rebuilt
	 * when they are null.
	 */
	private static ConsoleAppender consoleAppender;
    private static ConsoleAppender consoleAppender_conference;
    private static ConsoleAppender consoleAppender_platform;
	/**
	 * Replaced on every getInstance(logPath, fileName) call; createJavaAppender reads this one
	 * afterwards to set fileCreated.
	 */
	private static RollZipAndDateFileAppender sMRollZipAndDateFileAppender;
    private static RollZipAndDateFileAppender nativeRollZipAndDateFileAppender;
	private static RollZipAndDateFileAppender crashRollZipAndDateFileAppender;
	private static RollZipAndDateFileAppender platformRollZipAndDateFileAppender;
	private static RollZipAndDateFileAppender conferenceRollZipAndDateFileAppender;

	/**
	 * Threshold for every appender built here except the crash file, which uses FATAL.
	 */
	private static Priority plevel = org.apache.log4j.Level.TRACE;


	/**
	 * 外部获取实例
	 * @return
	 */
	public static Logger getInstance() {
        return logger_java;
	}

    public static Logger getNative() {
        return logger_native;
    }

	public static Logger getPlatform() {
		return logger_platform;
	}

	public static Logger getConference() {
		return logger_conference;
	}

	public static Logger getCrash() {
		return logger_crash;
	}


	/**
	 * 外部获取实例
	 * @return
	 */
	public static Logger getInstance(String logPath,String fileName) {

		// A non-empty logPath replaces the base directory: "/data/logs" with fileName "app"
		// becomes "/data/logs/app". The fileName is appended to the given path, not to the
		// previous base.
		if(logPath!=null && !logPath.isEmpty()) {
			if(!logPath.endsWith("/")){
				logPath = logPath+"/";
			}
		    logPath = logPath + fileName;
			ALL_LOG_DIR = logPath;
		}else{
            // With no path, fileName is appended only if the base does not already contain it, so
            // repeated calls with the same name do not nest it twice. The check is a substring
            // test, so a base that merely contains the name elsewhere is left unchanged.
            if(!ALL_LOG_DIR.contains(fileName)){
                if(!ALL_LOG_DIR.endsWith("/")){
                    ALL_LOG_DIR = ALL_LOG_DIR+"/";
                }
                ALL_LOG_DIR = ALL_LOG_DIR + fileName;
            }

		}

        Log.d("ALL_LOG_DIR", "before ALL_LOG_DIR "+ALL_LOG_DIR);


        // Every builder below reads the updated base directory, so it has to be set first. The
        // java appender is built first because its result sets fileCreated.
        createJavaAppender();
		getCrashInstance();
		getPlatformInstance();
		getConferenceInstance();
        getNativeInstance();
        Log.d("ALL_LOG_DIR", "after ALL_LOG_DIR "+ALL_LOG_DIR);

        return logger_java;
	}

	/**
	 * Routes one message to the logger picked by typeLogger at the given level.
	 */
	public static void printMsg(TypeLog typeLogger, Level level, String logs){

		Logger logger = null;
		switch (typeLogger) {
            case LOGGER_JAVA:
                logger = logger_java;
                break;
            case LOGGER_NATIVE:
                logger = logger_native;
                break;
            case LOGGER_CRASH:
                logger = logger_crash;
                break;
            case LOGGER_PLATFORM:
                logger = logger_platform;
                break;
            case LOGGER_CONFERENCE:
                logger = logger_conference;
                break;

			default:
                logger = null;
				break;
		}

		// Only DEBUG, INFO, WARN, ERROR and FATAL are forwarded. TRACE, ALL, OFF and any other
		// level match no case, and the message is dropped.
		int level_int = level.toInt();

		switch (level_int) {
		case Level.DEBUG_INT:
			logger.debug(logs);
			break;
		case Level.INFO_INT:
			logger.info(logs);
			break;
		case Level.WARN_INT:
			logger.warn(logs);
			break;
		case Level.ERROR_INT:
			logger.error(logs);
			break;
		case Level.FATAL_INT:
			logger.fatal(logs);
			break;

		default:
			break;
		}

	}


    /**
     * Rebuilds the native file appender against the current base directory. Both branches attach
     * an identical new appender; the first also closes and detaches the one already present under
     * that name, so the logger keeps a single copy.
     */
    private static Logger getNativeInstance() {

        if ((FileAppender) logger_native.getAppender(APPENDER_ROLLZIP_NATIVE_NAME) != null) {

            logger_native.getAppender(APPENDER_ROLLZIP_NATIVE_NAME).close();
            logger_native.removeAppender(APPENDER_ROLLZIP_NATIVE_NAME);

            // Layout "%m%n" writes the raw message with no timestamp or caller data.
            nativeRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_NATIVE_NAME, plevel,
                    APPENDER_ENCODING, "%m%n",
                    mkdir(ALL_LOG_DIR,LOG_NATIVE_FILE),FILE_MAX_SIZE);
            logger_native.addAppender(nativeRollZipAndDateFileAppender);
        }else{
            nativeRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_NATIVE_NAME, plevel,
                    APPENDER_ENCODING, "%m%n",
                    mkdir(ALL_LOG_DIR,LOG_NATIVE_FILE),FILE_MAX_SIZE);
            logger_native.addAppender(nativeRollZipAndDateFileAppender);
        }

        return logger_native;
    }

    /**
     * Disabling detaches the stored console instance and clears the field. Enabling creates one
     * when the field is null and attaches it.
     */
    public static void enableJavaConsole(boolean enabled) {

        Appender appender = logger_java.getAppender(APPENDER_CONSOLE_JAVA_NAME);
        if (!enabled) {
            if (appender != null) {
                // Removal is by instance, not by name, so this only detaches the appender if it is
                // the one held in consoleAppender.
                logger_java.removeAppender(consoleAppender);
                consoleAppender = null;
            }
        } else {
            if (consoleAppender == null) {
                consoleAppender = configConsole(APPENDER_CONSOLE_JAVA_NAME, plevel,
                        APPENDER_ENCODING, APPENDER_DATE_FORMAT);
            }
            logger_java.addAppender(consoleAppender);
        }
    }

    /**
     * Same enable/disable scheme as enableJavaConsole, applied to the platform logger and its own
     * console field.
     */
    public static void enablePlatformConsole(boolean enabled) {

        Appender appender = logger_platform.getAppender(APPENDER_CONSOLE_PLATFORM_NAME);
        if (!enabled) {
            if (appender != null) {
                logger_platform.removeAppender(consoleAppender_platform);
                consoleAppender_platform = null;
            }
        } else {
            if (consoleAppender_platform == null) {
                consoleAppender_platform = configConsole(APPENDER_CONSOLE_PLATFORM_NAME, plevel,
                        APPENDER_ENCODING, APPENDER_DATE_FORMAT);
            }
            logger_platform.addAppender(consoleAppender_platform);
        }
    }

	/**
	 * Rebuilds the crash file appender. Both the appender threshold and the logger level are
	 * FATAL, so only FATAL events reach the crash log.
	 */
	private static Logger getCrashInstance() {

		if ((FileAppender) logger_crash.getAppender(APPENDER_ROLLZIP_CRASH_NAME) != null) {

			logger_crash.getAppender(APPENDER_ROLLZIP_CRASH_NAME).close();
			logger_crash.removeAppender(APPENDER_ROLLZIP_CRASH_NAME);

			crashRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_CRASH_NAME, Level.FATAL,
					APPENDER_ENCODING, "%m%n",
					mkdir(ALL_LOG_DIR,LOG_CRASH_FILE),FILE_MAX_SIZE);
			logger_crash.addAppender(crashRollZipAndDateFileAppender);
			logger_crash.setLevel(Level.FATAL);

		}else{

			crashRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_CRASH_NAME, Level.FATAL,
					APPENDER_ENCODING, "%m%n",
					mkdir(ALL_LOG_DIR,LOG_CRASH_FILE),FILE_MAX_SIZE);

			logger_crash.addAppender(crashRollZipAndDateFileAppender);
			logger_crash.setLevel(Level.FATAL);

		}
		return logger_crash;
	}


	/**
	 * 配置platform日志信息
	 *
	 */
	private static Logger getPlatformInstance() {

		// The console appender is attached only when none with this name exists. Unlike the file
		// appender, it is not rebuilt on later calls.
		if (logger_platform.getAppender(APPENDER_CONSOLE_PLATFORM_NAME) == null) {
			consoleAppender_platform = configConsole(APPENDER_CONSOLE_PLATFORM_NAME, plevel,
					APPENDER_ENCODING, APPENDER_DATE_FORMAT);

			logger_platform.addAppender(consoleAppender_platform);
		}

		if ((FileAppender) logger_platform.getAppender(APPENDER_ROLLZIP_PLATFORM_NAME) != null) {

			logger_platform.getAppender(APPENDER_ROLLZIP_PLATFORM_NAME).close();
			logger_platform.removeAppender(APPENDER_ROLLZIP_PLATFORM_NAME);

			// The platform file layout has a millisecond timestamp before the message but no
			// thread, level or caller fields.
			platformRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_PLATFORM_NAME, plevel,
					APPENDER_ENCODING, "[%-d{yyyy-MM-dd HH:mm:ss:SSS}]%m%n",
					mkdir(ALL_LOG_DIR,LOG_PLATFORM_FILE),FILE_MAX_SIZE);
			logger_platform.addAppender(platformRollZipAndDateFileAppender);
		}else{

			platformRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_PLATFORM_NAME, plevel,
					APPENDER_ENCODING, "[%-d{yyyy-MM-dd HH:mm:ss:SSS}]%m%n",
					mkdir(ALL_LOG_DIR,LOG_PLATFORM_FILE),FILE_MAX_SIZE);
			logger_platform.addAppender(platformRollZipAndDateFileAppender);
		}
		return logger_platform;
	}

	/**
	 * conference
	 */
	private static Logger getConferenceInstance() {

		// Same scheme as the platform logger: the console is attached once, and the file appender
		// is replaced on every call.
		if (logger_conference.getAppender(APPENDER_CONSOLE_CONFERENCE_NAME) == null) {
			consoleAppender_conference = configConsole(APPENDER_CONSOLE_CONFERENCE_NAME, plevel,
					APPENDER_ENCODING, APPENDER_DATE_FORMAT);

			logger_conference.addAppender(consoleAppender_conference);
		}

		if ((FileAppender) logger_conference.getAppender(APPENDER_ROLLZIP_CONFERENCE_NAME) != null) {

			logger_conference.getAppender(APPENDER_ROLLZIP_CONFERENCE_NAME).close();
			logger_conference.removeAppender(APPENDER_ROLLZIP_CONFERENCE_NAME);

			conferenceRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_CONFERENCE_NAME, plevel,
					APPENDER_ENCODING, "[%-d{yyyy-MM-dd HH:mm:ss:SSS}]%m%n",
					mkdir(ALL_LOG_DIR,LOG_CONFERENCE_FILE),FILE_MAX_SIZE);
			logger_conference.addAppender(conferenceRollZipAndDateFileAppender);
		}else{
			conferenceRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_CONFERENCE_NAME, plevel,
					APPENDER_ENCODING, "[%-d{yyyy-MM-dd HH:mm:ss:SSS}]%m%n",
					mkdir(ALL_LOG_DIR,LOG_CONFERENCE_FILE),FILE_MAX_SIZE);
			logger_conference.addAppender(conferenceRollZipAndDateFileAppender);
		}
		return logger_conference;
	}

    private static void createJavaAppender() {

		// The java console is attached only if absent, so calling getInstance again does not
		// duplicate console output.
		if (logger_java.getAppender(APPENDER_CONSOLE_JAVA_NAME) == null) {
			consoleAppender = configConsole(APPENDER_CONSOLE_JAVA_NAME, plevel,
					APPENDER_ENCODING, APPENDER_DATE_FORMAT);

			logger_java.addAppender(consoleAppender);
		}

		// The java file uses the full date, thread, level and caller layout, the same as the
		// console.
		if ((FileAppender) logger_java.getAppender(APPENDER_ROLLZIP_JAVA_NAME) != null) {

            Log.d("ALL_LOG_DIR", "zipappender not null javaremoveAppender "+APPENDER_ROLLZIP_JAVA_NAME);

            logger_java.getAppender(APPENDER_ROLLZIP_JAVA_NAME).close();
            logger_java.removeAppender(APPENDER_ROLLZIP_JAVA_NAME);

            sMRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_JAVA_NAME, plevel,
                    APPENDER_ENCODING, APPENDER_DATE_FORMAT,
                    mkdir(ALL_LOG_DIR, LOG_JAVA_FILE), FILE_MAX_SIZE);
            logger_java.addAppender(sMRollZipAndDateFileAppender);
		}else{
            Log.d("ALL_LOG_DIR", "zipappender is null");

			sMRollZipAndDateFileAppender = configRollZipAndDateFileAppender(APPENDER_ROLLZIP_JAVA_NAME, plevel,
                        APPENDER_ENCODING, APPENDER_DATE_FORMAT,
                        mkdir(ALL_LOG_DIR,LOG_JAVA_FILE),FILE_MAX_SIZE);

			logger_java.addAppender(sMRollZipAndDateFileAppender);
		}

		Log.d("ALL_LOG_DIR", "Java_"+sMRollZipAndDateFileAppender.getFile());

		// fileCreated reports whether the new java file appender has a file path. It reflects only
		// the latest rebuild.
		if(sMRollZipAndDateFileAppender.getFile() == null){
		    fileCreated =false;
        }else{
            fileCreated =true;
        }

    }

	/**
	 * Set by createJavaAppender; false until getInstance(logPath, fileName) has run.
	 */
	public static boolean fileCreated ;


	/**
	 * 设置日志级别：debug、info、warn、error...
	 *
	 * @param level
	 */
	public static void setLoggerLevel(Level level) {
		// Changes three loggers only. The crash logger stays at FATAL and the conference logger
		// keeps its level.
		logger_java.setLevel(level);
        logger_native.setLevel(level);
        logger_platform.setLevel(level);
	}


    public static String[] getLoggersName() {

        // Index order is java, native, platform. Crash and conference are not included.
        String[] loggrsname = new String[LOGGER_NUM];
        loggrsname[0] = logger_java.getName();
        loggrsname[1] = logger_native.getName();
        loggrsname[2] = logger_platform.getName();

        return loggrsname;
    }

    public static void setLoggerLevel(String loggerName, Level level) {
        // Logger.getLogger returns the existing logger of that name or creates a new one, so an
        // unknown name configures a fresh logger, not an error.
        Logger log = Logger.getLogger(loggerName);
        log.setLevel(level);
    }


    public static org.apache.log4j.Level getLoggerLevel(String loggerName) {
        // Returns only a level set directly on that logger; if none was assigned, log4j returns
        // null rather than an inherited level.
        return Logger.getLogger(loggerName).getLevel();
    }

	/**
	 * 使用{@code Console}打印日志
	 *
	 * @param layout
	 *            布局格式
	 */
	public static ConsoleAppender configConsole(String consoleAppenderName,
			Priority level, String encoding, String layout) {
		// The console appender uses the given name, encoding and threshold, and flushes after each
		// event.
		Layout consoleLayout = new PatternLayout(layout);
        ConsoleAppender console = new ConsoleAppender(consoleLayout);
        console.setName(consoleAppenderName);
        // With follow set, output goes to whatever System.out is at write time, even if it was
        // reassigned after setup.
        console.setFollow(true);
        console.setEncoding(encoding);
        console.setThreshold(level);
        console.setImmediateFlush(true);

		return console;
	}

	/**
	 * 配置按日期滚动的文件日志.<br />
	 *
	 * @param fileAppenderName appender名称
	 * @param encoding 编码格式
	 * @param datePattern 布局格式
	 * @param fileName 日志文件路径
	 */
	public static DailyRollingFileAppender configDailyRollingFileAppender(
			String fileAppenderName, String encoding, String datePattern,
			String fileName) {
        // The appender is named, set to append, and activated against fileName. No date pattern is
        // set, so the appender keeps its default rollover pattern.
        DailyRollingFileAppender fileAppender = new DailyRollingFileAppender();
        fileAppender.setName(fileAppenderName);
        fileAppender.setLayout(new PatternLayout(datePattern));
        fileAppender.setAppend(true);
        fileAppender.setFile(fileName);
        fileAppender.setEncoding(encoding);
        fileAppender.activateOptions();

		return fileAppender;
	}

	/**
	 * 配置按日期和文件大小滚动的文件日志.<br />
	 *
	 * @param appenderName appender名称
	 * @param plevel 日志级别阈值
	 * @param encoding 编码格式
	 * @param layout 布局格式
	 * @param file 日志文件路径
	 * @param msize 最大文件大小
	 */
	public static RollZipAndDateFileAppender configRollZipAndDateFileAppender(
			String appenderName, Priority plevel, String encoding,
			String layout, String file,long msize) {

        // The date pattern is fixed to ROLLZIP_DATE_FORMAT for every caller; only name, threshold,
        // encoding, layout, file and size vary.
        RollZipAndDateFileAppender fileAppender = new RollZipAndDateFileAppender();
		fileAppender.setName(appenderName);
		fileAppender.setDatePattern(ROLLZIP_DATE_FORMAT);
		fileAppender.setLayout(new PatternLayout(layout));
		fileAppender.setAppend(true);
		fileAppender.setFile(file);
		fileAppender.setEncoding(encoding);
		fileAppender.setThreshold(plevel);
		fileAppender.activateOptions();

		// 设置文件大小
		fileAppender.setMaximumFileSize(msize);

		// The maximum size is set after activateOptions, so the size limit is applied once the
		// other options are in place.
		return fileAppender;
	}

	/**
	 * 配置固定文件日志,根据文件大小分类.<br />
	 *
	 * @param appenderName appender名称
	 * @param plevel 日志级别阈值
	 * @param encoding 编码格式
	 * @param layout 布局格式
	 * @param file 日志文件路径
	 */
	public static RollingFileAppender configRollingFileAppender(String appenderName, Priority plevel, String encoding,
	        String layout, String file) {

	    // Size and backup count are fixed here: up to 10 MiB per file plus three backups, about 40
	    // MiB in all.
	    RollingFileAppender fileAppender = new RollingFileAppender();
		fileAppender.setName(appenderName);
		fileAppender.setLayout(new PatternLayout(layout));
		fileAppender.setAppend(true);
		fileAppender.setFile(file);
		fileAppender.setEncoding(encoding);
		fileAppender.setThreshold(plevel);
		fileAppender.activateOptions();

		// 设置文件大小
		fileAppender.setMaximumFileSize(10 * 1024 * 1024);
		// 保存备份文件的最大数
		fileAppender.setMaxBackupIndex(3);

		return fileAppender;
	}


    /**
     * 创建日志目录和日志文件
     * @param logdir 日志文件目录
     * @param logfile 日志文件相对路径
     *
     * @return 日志文件绝对路径
     */
    public static String mkdir(String logdir, String logfile) {

        // Creates the base directory, then the parent folders of the relative file, then an empty
        // file. For example, ("/data/logs/app", "rtc_java/kdrtc_java.log") yields
        // "/data/logs/app/rtc_java/kdrtc_java.log".
        File path = new File(logdir);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Adds the separator so the relative part is not glued onto the last directory name.
        if(!logdir.endsWith("/")){
            logdir = logdir+"/";
        }
        File file = new File(logdir+logfile);
        // An existing file is left untouched, so appenders configured in append mode continue it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                 System.out.println(e.toString());
            }
        }

        return file.getAbsolutePath();
    }



	/**
	 * Copies an asset into the app cache directory under the same name, overwriting any earlier
	 * copy. On an IOException null is returned, after removing any partial file.
	 */
	public static String getAssetsCacheFile(Context context, String fileName) {
		File file = new File(context.getCacheDir(), fileName);

		// Try-with-resources closes both streams before the catch block runs, so the delete below
		// acts on a closed file.
		try (InputStream is = context.getAssets().open(fileName);
			 FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int size = 0;
			// read blocks until it gets at least one byte or reaches the end and returns -1, so
			// the loop ends only at end of stream.
			while ((size = is.read(buffer)) > 0) {
				fos.write(buffer, 0, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}

		return file.getAbsolutePath();
	}

}
