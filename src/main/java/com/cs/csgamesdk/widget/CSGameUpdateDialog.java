/*
 * Shows an update prompt that the user cannot cancel. Depending on the mode, it opens the download
 * link in a browser or downloads the package inside the app and then launches the installer. The
 * caller sets the mode with setStatus and then the link with setFileUrl; in in-app mode setFileUrl
 * starts an AsyncTask that reads the content length. The file size, download progress and
 * completion reach the UI as Messages posted to mhandler. mhandler updates the button label, hint
 * text and progress bar, and once the package is ready it clears the saved update size, starts the
 * installer and finishes the host Activity.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.csgamesdk.util.DownCallback;
import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 更新提示框
 */
public class CSGameUpdateDialog extends Dialog {
    /**
     * Must be an Activity, because initView and the handlers cast it to get the window manager,
     * start downloads and finish the host.
     */
    private Context mContext;
    private View dialogView;
    private Button update;
    private FrameLayout frameProbar;
    private ProgressBar progress_bar;
    private TextView update_probar;
    private TextView update_start;
    private TextView update_hint;
    /**
     * 0 opens the link in a browser and any other value downloads in-app, but setFileUrl only
     * reads the size when the value is exactly 1.
     */
    private int statusCode;
    private String apkPath;
    /**
     * Byte count from the size request. It stays 0 until that request succeeds and becomes -1 if
     * the server sends no length, as HttpURLConnection reports it.
     */
    private long fileLength;
    /**
     * Message codes for mhandler: PROGRESS and COMPLETE come from UpdateCallback, FILE_SIZE from
     * readFileSize and LOADFAIL from onFail.
     */
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;
    /**
     * Tells the pause/resume control which way to toggle: true while a download is running.
     */
    private boolean isLoading = false;

    /**
     * This instance is reused each time the pause control resumes a download.
     */
    private UpdateCallback updateCallback = new UpdateCallback();

    /**
     * Only applies the theme; unlike the single-argument constructor, it neither sets mContext nor
     * calls initView.
     */
    public CSGameUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public CSGameUpdateDialog(Context context) {
        // Looks up the renew_dialog style by name. mContext must be assigned before initView,
        // since every resource lookup there uses it.
        this(context, ResourceUtil.getStyleId(context, "renew_dialog"));
        mContext = context;
        initView();
    }

    /**
     * 设置下载链接
     *
     * @param fileUrl
     */
    public void setFileUrl(final String fileUrl) {
        apkPath = fileUrl;
        // Order matters: call setStatus before this, or the size request is skipped and fileLength
        // stays 0.
        if (statusCode == 1) {
            readFileSize(fileUrl);
        }
    }

    /**
     * 设置更新方式：0 打开浏览器下载，1 应用内下载
     *
     * @param statusCode 更新方式
     */
    public void setStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 初始化dialog控件
     */
    private void initView() {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        WindowManager m = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        m.getDefaultDisplay();
        dialogWindow.setAttributes(params);
        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "cs_update_dialog"), null);
        setContentView(dialogView);
        update = (Button) findViewById(ResourceUtil.getId(mContext, "bt_update"));
        frameProbar = (FrameLayout) findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));
        // Starts with only the update button visible; the progress frame takes its place when an
        // in-app download begins.
        frameProbar.setVisibility(View.GONE);
        update.setVisibility(View.VISIBLE);
        // Back presses and outside touches cannot close the dialog.
        setCancelable(false);
        update_start = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_start"));
        update_hint = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_hint"));
        progress_bar = (ProgressBar) findViewById(ResourceUtil.getId(mContext, "cs_progress_bar"));
        measure();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Browser mode hands the link to whichever app handles ACTION_VIEW and leaves the
                // dialog open.
                if (statusCode == 0) {
                    Uri uri = Uri.parse(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } else {
                    update.setVisibility(View.GONE);
                    frameProbar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // Starts the download with the current fileLength, then disables the button so
                    // another tap cannot start a second download.
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath,
                            fileLength, new UpdateCallback());
                    update.setEnabled(false);
                }
            }
        });
        update_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the download threads and swaps the icon and hint; resuming
                // restarts MultiThreadDownload with the same link and length.
                if (isLoading) {
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    DownUtils.closeThread();
                } else {
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_update_start")));
                    update_hint.setText("正在更新..");
                    isLoading = true;

                    DownUtils.MultiThreadDownload((Activity) mContext,
                            apkPath, fileLength, updateCallback);
                }
            }
        });
    }

    /**
     * 测量视图尺寸
     */
    private void measure() {
        // An UNSPECIFIED spec of size 0 lets the progress frame take its natural size; the same
        // spec is used for width and height.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(widthSpec, widthSpec);
    }

    /**
     * 通过子线程访问互联网，读取文件大小
     *
     * @param urlPath 文件链接
     */
    private void readFileSize(final String urlPath) {
        // The request runs on the AsyncTask worker thread, and the result goes back through
        // mhandler so the button text is set on the handler's thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.connect();
                    // The GET is sent only to read Content-Length; the body is never read. On
                    // IOException nothing is posted and the button keeps its current text.
                    fileLength = httpURLConnection.getContentLength();
                    httpURLConnection.disconnect();
                    System.out.println("file length---->" + fileLength);
                    Message msg = mhandler.obtainMessage();
                    msg.what = FILE_SIZE;
                    msg.obj = fileLength;
                    mhandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    class UpdateCallback implements DownCallback {
        @Override
        public void onSuccess(String str) {
            // A string containing apk is treated as the finished file path. Anything else must be
            // a decimal byte count, since the handler parses it with Long.valueOf.
            if (str.contains("apk")) {
                Message mes = mhandler.obtainMessage();
                mes.what = COMPLETE;
                mes.obj = str;
                mhandler.sendMessage(mes);
            } else {
                Message mes = mhandler.obtainMessage();
                mes.what = PROGRESS;
                mes.obj = str;
                mhandler.sendMessage(mes);
            }
        }

        @Override
        public void onFail() {
            Message mes = mhandler.obtainMessage();
            mes.what = LOADFAIL;
            mes.obj = "网络出错";
            mhandler.sendMessage(mes);
        }
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the dialog; all UI updates
     * for the callbacks and the size request happen there.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS) {
                String loaded = msg.obj.toString();
                // Both sizes are rounded to two decimals in MiB. For example, 5242880 bytes loaded
                // of 10485760 gives 5.0 and 10.0, a ratio of 0.5, the hint (50.0%  5.0M/10.0M) and
                // a progress of 50. The ratio uses the rounded values, so the percent can differ
                // slightly from the exact byte ratio.
                float loadedSize = (float) (Math.round(Long.valueOf(loaded) / 1024.0 / 1024.0 * 100.0) / 100.0);
                float size = (float) (Math.round(fileLength / 1024.0 / 1024.0 * 100.0) / 100.0);
                float ratio = (float) (loadedSize / size * 100f / 100.0);
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String percent = decimalFormat.format(100f * ratio);

                update_hint.setText("(" + percent + "%" + "  "+ loadedSize + "M/" + size + "M)");
                progress_bar.setProgress(Math.round(100f * ratio));
            } else if (msg.what == FILE_SIZE) {
                // Converts to MiB with two decimals: 1572864 bytes becomes 150 after the multiply,
                // rounds to 150, and shows as 1.5M on the button.
                float length = (float) (fileLength / 1024.0 / 1024.0) * 100f;
                float size = (float) (Math.round(length) / 100.0);
                L.e("tag", "length:" + length + "    /size:" + size);
                update.setText("立即更新  " + "(" + size + "M)");
            } else if (msg.what == COMPLETE) {
                // Resets the stored updateSize to 0 once the package is complete.
                SharedPreferenceUtil.savePreference(mContext, "updateSize", 0L);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                //安装应用，获得安装应用的uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File pathFile = new File(msg.obj.toString());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri apkURI = FileProvider.getUriForFile(getContext(),
                            getContext().getPackageName(), pathFile);
                    intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(
                                    msg.obj.toString())),
                            "application/vnd.android.package-archive");
                }
                // The host Activity is finished right after the installer is launched.
                mContext.startActivity(intent);
                //退出应用
                ((Activity) mContext).finish();
            }

        }
    };
}
