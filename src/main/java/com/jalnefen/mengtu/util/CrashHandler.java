/*
 * Installs itself as the JVM's default uncaught-exception handler and remembers the handler it
 * replaced. On a crash it writes the app version, thread name and stack trace to a file in the
 * app's private crash folder, then hands the crash on to that previous handler.
 * sendPreviousReportsToServer sends each saved file through MobclickAgent.reportError and deletes
 * it once sent. init must run before either path, because both read mContext.
 */
package com.jalnefen.mengtu.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Saves each uncaught crash as a report file and hands the crash on to the previous handler.
 * Saved reports are sent through the analytics error report at the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String REPORT_DIR = "crash";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context ctx) {
        mContext = ctx.getApplicationContext();
        // Without this check, a second init would store this handler as its own previous one, and
        // a crash would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashReport(thread, ex);
        // With no previous handler, the report is saved and the method simply returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashReport(Thread thread, Throwable ex) {
        StringWriter report = new StringWriter();
        PrintWriter writer = new PrintWriter(report);
        writer.println("version: " + MyTools.getVersionStr(mContext));
        writer.println("thread: " + thread.getName());
        ex.printStackTrace(writer);
        writer.close();
        // The name is built from System.currentTimeMillis(), as crash-<millis>.txt, so two crashes
        // in the same millisecond would write to one file.
        File file = new File(FileUtil.getDir(mContext, REPORT_DIR), "crash-" + System.currentTimeMillis() + ".txt");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // A write failure is only logged, so the crash is still handed on afterwards.
            Log.e(TAG, "can't save the crash report", e);
        }
    }

    public void sendPreviousReportsToServer() {
        File[] reports = FileUtil.getDir(mContext, REPORT_DIR).listFiles();
        // listFiles returns null when the folder can't be listed; then there is nothing to send.
        if (reports == null) {
            return;
        }
        for (File report : reports) {
            try {
                // The buffer is sized from the file length, cast to int.
                byte[] data = new byte[(int) report.length()];
                FileInputStream in = new FileInputStream(report);
                in.read(data);
                in.close();
                MobclickAgent.reportError(mContext, new String(data, "UTF-8"));
                // A file is deleted only after reportError returned without throwing; a file that
                // failed stays for the next call.
                report.delete();
            } catch (Exception e) {
                Log.e(TAG, "can't send " + report.getName(), e);
            }
        }
    }
}
