package com.dallalix.webrtc.log;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File appender that starts a new file when the date (by the date pattern) changes or the file
 * passes the maximum size. The finished file is packed into "file.date.index.zip" next to it.
 */
public class RollZipAndDateFileAppender extends FileAppender {

    private String datePattern = "'.'yyyy-MM-dd";
    private long maxFileSize = 10 * 1024 * 1024;
    private SimpleDateFormat sdf;
    private String currentPeriod;
    private int index;

    public void setDatePattern(String pattern) {
        datePattern = pattern;
        sdf = null;
    }

    public void setMaximumFileSize(long size) {
        maxFileSize = size;
    }

    private String period(Date date) {
        if (sdf == null) {
            sdf = new SimpleDateFormat(datePattern);
        }
        return sdf.format(date);
    }

    @Override
    public void activateOptions() {
        super.activateOptions();
        currentPeriod = period(new Date(fileName == null ? System.currentTimeMillis() : new File(fileName).lastModified() > 0
                ? new File(fileName).lastModified() : System.currentTimeMillis()));
    }

    @Override
    protected void setQWForFiles(Writer writer) {
        this.qw = new CountingQuietWriter(writer, errorHandler);
    }

    @Override
    public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
        super.setFile(fileName, append, bufferedIO, bufferSize);
        if (append) {
            ((CountingQuietWriter) qw).setCount(new File(fileName).length());
        }
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        String now = period(new Date(event.timeStamp));
        boolean newDay = currentPeriod != null && !now.equals(currentPeriod);
        boolean tooBig = qw instanceof CountingQuietWriter && ((CountingQuietWriter) qw).getCount() >= maxFileSize;
        if (fileName != null && (newDay || tooBig)) {
            rollOver(newDay ? currentPeriod : now);
            if (newDay) {
                index = 0;
            }
            currentPeriod = now;
        }
        super.subAppend(event);
    }

    /**
     * Closes the file, packs it as file + period + index + ".zip" and starts it again empty. If
     * packing fails, the unfinished zip is deleted and the file is reopened for appending.
     */
    void rollOver(String period) {
        File current = new File(fileName);
        closeFile();
        File zip;
        do {
            zip = new File(fileName + period + "." + (index++) + ".zip");
        } while (zip.exists());
        boolean zipped = false;
        try {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                 InputStream in = new FileInputStream(current)) {
                out.putNextEntry(new ZipEntry(current.getName() + period));
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.closeEntry();
            }
            zipped = true;
            current.delete();
        } catch (IOException e) {
            LogLog.error("zip of " + fileName + " failed", e);
            zip.delete();
        }
        try {
            setFile(fileName, !zipped, bufferedIO, bufferSize);
        } catch (IOException e) {
            LogLog.error("setFile(" + fileName + ", " + !zipped + ") call failed.", e);
        }
    }
}
