/*
 * Builds log4j appenders and attaches them to the root logger. getInstance creates a new console
 * appender and a new size-rolling file appender, both with the same pattern and the plevel
 * threshold. It then replaces every appender on the root logger with these two. The file path
 * comes from mkdir, which creates the directory and an empty log file when they are missing. State
 * lives in static fields, so getInstance(String) changes the directory that later no-argument
 * calls use; other helpers configure a daily-rolling appender and copy an asset into the app
 * cache.
 */
package org.webrtc.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;

/**
 * 控制台和文件输出配置
 *
 */
public class Log4jUtils {

    /**
     * Root logger shared by every caller; getInstance reconfigures this one logger in place
     * instead of creating a new one.
     */
    private static Logger logger = Logger.getRootLogger();
    private static ConsoleAppender consoleAppender;
    private static RollingFileAppender eRRrollingFileAppender;
    /**
     * Threshold for both appenders; TRACE lets every level through, so setLoggerLevel on the root
     * logger decides what gets written.
     */
    private static Priority plevel = Level.TRACE;
    /**
     * Not final because getInstance(String) overwrites it.
     */
    private static  String ALL_LOG_DIR = "/sdcard/kdrtc/all/";
    private static String ERR_LOG_DIR = "kdrtc/err/";
    private static String DEBUG_LOG_DIR = "kdrtc/debug/";
    private static String INFO_LOG_DIR = "kdrtc/info/";

    /**
     *
     * @return Logger实例
     */
    public static Logger getInstance() {
        createAppender();
        // Clearing first keeps repeated calls from stacking appenders, which would write each
        // event more than once; it also drops the appenders from the previous call.
        logger.removeAllAppenders();
        logger.addAppender(consoleAppender);
        logger.addAppender(eRRrollingFileAppender);

        return logger;
    }

    private static void createAppender() {
        consoleAppender = configConsole("ConsoleAppender", plevel, "UTF-8", "[%-d{yyyy-MM-dd HH:mm:ss}]-[%t-%5p]-[%C-%M(%L)]： %m%n");
        eRRrollingFileAppender = configRollingFileAppender("RollingFile", plevel, "UTF-8", "[%-d{yyyy-MM-dd HH:mm:ss}]-[%t-%5p]-[%C-%M(%L)]： %m%n"
            ,mkdir(ALL_LOG_DIR, "kdrtc.log"));
    }

    /**
     *
     * @param logDir 日志生成的目录
     * @return 自定义日志目录的Logger实例
     */
    public static Logger getInstance(String logDir) {
        // Stored in the static field, so later getInstance() calls keep writing to this directory.
        ALL_LOG_DIR = logDir;
        createAppender();
        logger.removeAllAppenders();
        logger.addAppender(consoleAppender);
        logger.addAppender(eRRrollingFileAppender);

        return logger;
    }

    /**
     * 设置日志输出等级
     *
     * @param level 日志等级
     */
    public static void setLoggerLevel(Level level) {
        logger.setLevel(level);
    }

    /**
     * 配置Console输出信息
     *
     * @param name     控制台输出名字
     * @param priority 日志等级
     * @param encoding 输出编码
     * @param pattern  日志输出格式
     * @return ConsoleAppender实例
     */
    public static ConsoleAppender configConsole(String name, Priority priority,
                                                String encoding, String pattern) {
        ConsoleAppender appender = new ConsoleAppender(new PatternLayout(pattern));
        appender.setName(name);
        // Follow makes the appender write to System.out as it stands at each write, even if
        // System.out is reassigned after setup.
        appender.setFollow(true);
        appender.setEncoding(encoding);
        appender.setThreshold(priority);
        appender.setImmediateFlush(true);
        return appender;
    }

    /**
     * 配置日志文件输出信息
     * 根据DatePattern表达式的值  按日生成日志文件
     *
     * @param name        日志名字
     * @param encoding    日志输出编码
     * @param pattern     日志输出格式
     * @param fullyQualifiedClassName 日志文件路径
     * @return DailyRollingFileAppender实例
     */
    public static DailyRollingFileAppender configDailyRollingFileAppender(String name,
                                                                          String encoding, String pattern, String fullyQualifiedClassName) {
        // No threshold is set here, unlike the other two appenders, so this appender passes
        // everything the logger lets through.
        DailyRollingFileAppender appender = new DailyRollingFileAppender();
        appender.setName(name);
        appender.setLayout(new PatternLayout(pattern));
        appender.setAppend(true);
        appender.setFile(fullyQualifiedClassName);
        appender.setEncoding(encoding);
        // activateOptions opens the file using the options set above, so it must come after them;
        // no DatePattern is set, so log4j's default daily pattern applies.
        appender.activateOptions();
        return appender;
    }

    /**
     * 配置日志文件输出信息
     * 设置日志大小方式生成日志文件
     *
     * @param name        日志名字
     * @param priority    日志级别
     * @param encoding    日志输出编码
     * @param pattern     日志输出格式
     * @param fullyQualifiedClassName 日志文件路径
     * @return RollingFileAppender实例
     */
    public static RollingFileAppender configRollingFileAppender(String name,
                                                                Priority priority, String encoding, String pattern, String fullyQualifiedClassName) {
        RollingFileAppender appender = new RollingFileAppender();
        appender.setName(name);
        appender.setLayout(new PatternLayout(pattern));
        //append=true即将log记录附加到已存在的日志文件的末尾；
        appender.setAppend(true);
        appender.setFile(fullyQualifiedClassName);
        appender.setEncoding(encoding);
        appender.setThreshold(priority);
        appender.activateOptions();
        // 1024 * 1024 * 10 = 10,485,760 bytes; with 3 backups, at most four files of that size
        // exist: kdrtc.log, kdrtc.log.1, kdrtc.log.2 and kdrtc.log.3.
        appender.setMaximumFileSize(1024 * 1024 * 10);// 10M
        appender.setMaxBackupIndex(3);//备份日志数量
        return appender;
    }

    public static String  mkdir(String currentPath, String logFileName) {
        File path = new File(currentPath);
        // The result of mkdirs is not checked; if it fails, createNewFile below throws and the
        // error is only printed.
        if(!path.exists()) {
            path.mkdirs();
        }
        // The separator is added after the directory is made, so "logs" and "logs/" both give
        // "logs/kdrtc.log".
        if (!currentPath.endsWith("/")) {
            currentPath = currentPath + "/";
        }

        File file = new File(currentPath + logFileName);
        if(!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                System.out.println(e.toString());
            }
        }

        // The path is returned even when creation failed, and the file appender then tries to open
        // it itself.
        return file.getAbsolutePath();
    }

    /**
     * Overwrites any existing cache copy. Returns null when the copy fails, after removing any
     * partial file.
     */
    public static String getAssetsCacheFile(Context context, String fileName) {
        // fileName serves both as the asset path and as the file name under the cache directory.
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, so the loop stops on any count that is not
                    // positive.
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, and each one
                    // runs even if copying throws.
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException from open, read, write or close ends here, so a partly written copy
            // never outlives the failure.
            cacheFile.delete();
            return null;
        }
        return cacheFile.getAbsolutePath();
    }
}
