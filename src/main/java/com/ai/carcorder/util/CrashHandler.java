/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the previous
 * default handler. When a thread dies, handleException appends the stack trace to a per-day log
 * file under StoragePaths.getLogPath and shows a toast from a new thread. uncaughtException then
 * schedules SplashActivity through AlarmManager, waits two seconds, calls CarApplication.exitApp
 * and kills the process. init must run before any crash, because the restart and the toast both
 * use the Context it stores.
 */
package com.ai.carcorder.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.mvp.SplashActivity;
import com.orhanobut.logger.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
       //单例
       private static CrashHandler instance = new CrashHandler();
       //系统默认的UncaughtException处理类
       private Thread.UncaughtExceptionHandler defaultHandler;
       private Context context;
       /**
        * This flag only controls the restart alarm; the process is still ended when it is false.
        */
       private boolean restartEnabled=true;//关闭异常时不重启

       private CrashHandler(){}

       //获取保存的对象
       public static CrashHandler getInstance(){
             return instance;
       }

       /**
        * 初始化的方法
        * @param context
        */
       public void init(Context context){
             this.context = context;
             //获取系统默认的UncaughtException处理器
             defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
             //设置该CrashHandler为系统默认的
             Thread.setDefaultUncaughtExceptionHandler(this);
       }

       @Override
       public void uncaughtException(Thread thread, Throwable ex) {
             // handleException returns false only for a null throwable, so the saved default
             // handler is reached only in that case. In every other case, including a null result
             // with no saved handler, the restart branch runs.
             if(!handleException(ex) && defaultHandler!=null){
                    //如果用户没有处理则让系统默认的异常处理器来处理
                    defaultHandler.uncaughtException(thread, ex);
             }else {
                 //关闭程序
                 AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                 try {
                     Intent intent = new Intent(context, SplashActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     // FLAG_ONE_SHOT lets this PendingIntent fire only once.
                     PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                     if(restartEnabled){
                         mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒后重启应用
                     }
                     // Keeps the process alive long enough for the toast thread to show its
                     // message before the kill below.
                     Thread.sleep(2000);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 CarApplication.getInstance().exitApp();
                 android.os.Process.killProcess(android.os.Process.myPid());
                 System.exit(0);
                 System.gc();
            }
       }

       private boolean handleException(final Throwable ex) {
           //将异常信息保存到日志文件
           writeLogToFile("e","Crash",stackTraceToString(ex));
           // A Toast needs a thread with a Looper, and the crashing thread may be the main thread
           // whose loop has stopped. So a new thread prepares its own Looper, and loop() then
           // blocks until the process is killed.
           new Thread(new Runnable(){
               @Override
               public void run() {
                   try {
                       Looper.prepare();
                       ToastUtil.show(context,"程序异常，即将重启");
                       Looper.loop();
                   } catch (Exception e) {
                       Logger.d("handleException Toast error" + e);
                   }
               }

           }).start();
           return ex != null;
       }

       /**
        * 将异常堆栈转化为字符串
        * @param ex
        * @return
        */
       private String stackTraceToString(Throwable ex) {
           StringWriter errors = new StringWriter();
           PrintWriter pw = new PrintWriter(errors);
           ex.printStackTrace(pw);
           pw.close();
           return errors.toString();
      }

    private void writeLogToFile(String fileType,String prefixString, String logContent) {
        Date date = new Date();
        String filename = DateFormat.format("yyyy-MM-dd", date).toString();

        // 要写入到文件的日志内容
        String logs = "<"
                + DateFormat.format("yyyy-MM-dd HH:mm:ss", date) + ">"
                + fileType + "---" + prefixString + "\n"
                + logContent;
        File file = new File(StoragePaths.getLogPath(), filename + StoragePaths.logFileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opens the file in append mode, so every crash on the same day goes into one file.
            // Each entry is a header line of the form <yyyy-MM-dd HH:mm:ss>e---Crash, then the
            // trace, then a line break.
            FileWriter fwriter = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fwriter);
            bw.write(logs);

            bw.newLine();
            bw.close();
            fwriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
