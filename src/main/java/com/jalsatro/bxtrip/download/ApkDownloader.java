/*
 * Downloads one file from the server into a folder on external storage on a background thread,
 * while a ProgressDialog shows progress. Afterwards it installs the file if its extension is apk,
 * or otherwise opens it with a viewer chosen by extension. The constructor shows the dialog and
 * starts DownloadThread at once, so creating the object begins the download. The worker thread
 * posts messages to the Handler instead of touching views: what 3 carries the size, what 1 the
 * percentage, and what 2 triggers installing or opening. The cancel button sets the shared
 * cancelled flag, which the read loop checks.
 */
package com.jalsatro.bxtrip.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalsatro.bxtrip.api.RequestManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;

public class ApkDownloader {

    private ProgressDialog progressDialog;
    private Context context;
    private String url;
    private String fileName;
    private DownloadThread downloadThread;
    /**
     * Folder under the external storage root. DownloadThread creates it if absent, and both
     * installApk and the open branch look for fileName inside it.
     */
    private String saveDir = Environment.getExternalStorageDirectory() + "/bxtrip";
    /**
     * Written by the cancel button on the UI thread and read by the download loop. Once the flag
     * is true the loop stops without sending what 2, so a partial file stays on disk and is
     * neither installed nor opened.
     */
    private boolean cancelled = false;

    /**
     * filename is both the saved file's name and the source of the extension that decides install
     * versus open. Field initializers, including handler, run before this body, so the thread
     * started here already has a handler to post to.
     */
    public ApkDownloader(Context context, String url, String filename) {
        this.context = context;
        this.url = url;
        this.fileName = filename;
        this.progressDialog = new ProgressDialog(context);
        // The dialog is shown before the thread starts. setCancelable(false) stops the back key
        // from dismissing it, so the button is the user's way to cancel.
        this.progressDialog.setProgressValue(0).setTitleText("正在下载")
                .setCancelButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Runs before ProgressDialog.onClick dismisses the dialog. The download
                        // thread sees the flag only after writing its current buffer.
                        cancelled = true;
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }).setCancelable(false);
        progressDialog.show();

        downloadThread = new DownloadThread(url);
        downloadThread.start();
    }

    /**
     * Builds a VIEW intent for a local path, with a MIME type picked from the text after the last
     * dot. The match is case-sensitive, so "PDF" gets no type. doc, docx and txt all map to the
     * Word type.
     */
    public static Intent createOpenFileIntent(String filePath) {
        //按扩展名选择系统的打开方式
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.addCategory(Intent.CATEGORY_DEFAULT);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));

        int endIndex;
        while (true) {

            // Each pass cuts the string after its first dot until no dot remains.
            // "/sdcard/a.b.pdf" becomes "b.pdf" and then "pdf", while "/sdcard/my.dir/report" ends
            // as "dir/report" and matches no type.
            int index = filePath.indexOf(".");

            if (index < 0) {
                break;
            }

            endIndex = filePath.length();

            filePath = filePath.substring(index + 1, endIndex);

        }


        String type;
        if (filePath.equals("doc") || filePath.equals("docx") || filePath.equals("txt")) {
            type = "application/msword";
        } else if (filePath.equals("xls")) {
            type = "application/vnd.ms-excel";
        } else if (filePath.equals("pdf")) {
            type = "application/pdf";
        } else if (filePath.equals("jpg") || filePath.equals("jpeg")) {
            type = "image/jpeg";
        } else if (filePath.equals("png")) {
            type = "image/png";
        } else if (filePath.equals("gif")) {
            type = "image/gif";
        } else {
            // An unknown extension returns the intent with no data or type; the handler tests for
            // this with getData().
            return openIntent;
        }
        openIntent.setDataAndType(uri, type);
        return openIntent;
    }


    private void installApk() {
        File apkfile = new File(saveDir, fileName);
        if (!apkfile.exists()) {
            return;
        }
        //安装应用
        Intent intent = new Intent(Intent.ACTION_VIEW);// 启动安装
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".installProvider", apkfile);


            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // On older versions the app ends its own process right after starting the installer.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the downloader. That thread
     * therefore needs a Looper, and dialog updates run on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int value;
            switch (msg.what) {
                // obj must be a boxed Integer percentage; the download loop posts one per buffer.
                case 1:
                    value = (Integer) msg.obj;
                    progressDialog.setNowProgressText(value + "%");
                    progressDialog.setProgressValue(value);
                    break;
                // Uses the same last-dot cut as createOpenFileIntent, so "setup.v2.apk" ends as
                // "apk" and is installed. Any other extension goes to the open branch.
                case 2:
                    progressDialog.setNowProgressText("100%");
                    progressDialog.setProgressValue(100);
                    String fileType = fileName;
                    while (true) {
                        int index = fileType.indexOf(".");
                        if (index < 0) {
                            break;
                        }
                        fileType = fileType.substring(index + 1, fileType.length());
                    }
                    //安装
                    if (fileType.equals("apk")) {
                        installApk();
                    }
                    //浏览器打开
                    else {
                        try {
                            Intent openIntent = createOpenFileIntent(saveDir + "/" + fileName);
                            // The FileProvider Uri replaces the file Uri only when a type was
                            // found, and the MIME type is kept. With an unknown type the bare VIEW
                            // intent is started as is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && openIntent.getData() != null) {
                                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".installProvider", new File(saveDir, fileName));
                                openIntent.setDataAndType(contentUri, openIntent.getType());
                                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            context.startActivity(openIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "无法打开文件", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case 3:
                    // arg1 holds whole megabytes from integer division. 5,767,168 bytes gives
                    // 5,767,168/1024/1024 = 5.5, shown as "5m", and any file under 1 MB shows
                    // "0m".
                    value = (Integer) msg.arg1;
                    progressDialog.setSizeText(value + "m");
                    break;
                case 4:
                    break;
            }
        }
    };

    private class DownloadThread extends Thread {
        private String url;
        private NumberFormat numberFormat;


        public DownloadThread(String url) {
            this.url = url;
            this.numberFormat = NumberFormat.getNumberInstance();
            this.numberFormat.setMinimumIntegerDigits(0);
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                URL url = new URL(RequestManager.toServer(this.url));
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                //获取文件大小
                int itemSize = conn.getContentLength();
                if (itemSize != -1) {
                    int size = itemSize / 1024 / 1024;
                    if (progressDialog != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.arg1 = size;
                        handler.sendMessage(msg);

                        Log.e("--->", "apk大小：" + itemSize);

                    }
                }
                is = conn.getInputStream();

                // mkdir creates only the last folder level, and a failure is not checked here.
                File file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdir();           //新建文件

                }

                File apkfile = new File(saveDir, fileName);
                if (apkfile.exists()) {
                    apkfile.delete();

                }
                apkfile.createNewFile();

                //将文件写入到本地
                fos = new FileOutputStream(apkfile);
                byte[] buf = new byte[1024];
                int read;
                int count = 0;
                int progress;
                // Each pass posts a percentage before testing for the end of the stream. For
                // example, 524,288 bytes read of 2,097,152 gives 0.25 * 100 = 25.
                while (true) {
                    read = is.read(buf);
                    count += read;
                    progress = (int) (((float) count / itemSize) * 100);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = progress;
                    handler.sendMessage(msg);
                    // End of stream sends what 2 after the last progress message. The Handler
                    // processes messages in order, so the bar is updated before install or open
                    // starts.
                    if (read <= 0) {
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, read);
                    // Checked only after a buffer is written, so a cancel takes effect at the next
                    // buffer boundary.
                    if (cancelled)
                        break;

                }
                fos.close();
                is.close();
            } catch (MalformedURLException mfue) {

                mfue.printStackTrace();
            } catch (IOException ioe) {

                ioe.printStackTrace();
            } finally {
                // finally runs on success, cancel and error alike, so the connection is released
                // and the dialog dismissed in every case.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Tolerates null and swallows IOException, so one failed close cannot stop the others in
         * finally.
         */
        private void closeQuietly(Closeable c) {
            if (c == null) {
                return;
            }
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
