/*
 * Downloads one file over HTTP as Constant.THREAD_NUMBER byte ranges, each written by its own
 * thread into a preallocated file under csFile on external storage. MultiThreadDownload works on a
 * background thread and uses a HEAD request to learn the length when none is given. start then
 * waits for the previous batch of threads, reuses saved per-range progress for the same URL, and
 * launches a new batch. A generation counter stops old batches. Progress goes to the callback at
 * most every 200 ms, and the finished path goes to onSuccess and SharedPreferences.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程断点下载
 */
public class DownUtils {

    /**
     * Serializes start calls so only one batch of range threads is created at a time.
     */
    private static final Object LOCK = new Object();
    // 每个下载地址各分段已下载的字节数
    private static final Map<String, long[]> progressMap = new HashMap<>();
    /**
     * Holds the most recently started batch; start joins these threads before it creates new ones.
     */
    private static Thread[] threads = new Thread[0];
    /**
     * Each download captures this value. Once it changes, older workers stop reading and an older
     * start returns without launching anything.
     */
    private static volatile int generation;
    /**
     * Time of the last progress report, read and written only under the progressMap lock.
     */
    private static long lastReport;

    public static void MultiThreadDownload(final Activity activity, final String url, final long fileLength, final DownCallback callback) {
        // Incrementing this invalidates any earlier download that is still running.
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long length = fileLength;
                    // A non-positive fileLength means the size is unknown, so a HEAD request reads
                    // Content-Length; getContentLengthLong gives -1 when that header is absent.
                    if (length <= 0) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setRequestMethod("HEAD");
                        conn.setConnectTimeout(10000);
                        length = conn.getContentLengthLong();
                        conn.disconnect();
                    }
                    // Without a size the file cannot be preallocated or split, so the request ends
                    // through onFail.
                    if (length <= 0) {
                        throw new IOException("file length unknown");
                    }
                    start(activity, url, length, callback, gen);
                } catch (IOException | InterruptedException e) {
                    L.e("tag", "download error: " + e.getMessage());
                    callback.onFail();
                }
            }
        }).start();
    }

    public static void closeThread() {
        // Only bumps the counter. Workers notice it at their next loop check and stop, and their
        // saved progress stays in progressMap for a later resume.
        generation++;
    }

    private static void start(final Activity activity, final String url, long length, final DownCallback callback,
                              final int gen) throws IOException, InterruptedException {
        synchronized (LOCK) {
            // 等上一次的线程停在当前缓冲区后再继续
            for (Thread t : threads) {
                // The join happens while holding LOCK, so two overlapping starts cannot both see
                // the old array and write the same file at once.
                t.join();
            }
            // A newer call or closeThread arrived during the wait, so this request is dropped
            // without calling back.
            if (gen != generation) {
                return;
            }
            String name = Uri.parse(url).getLastPathSegment();
            final File file = new File(Environment.getExternalStorageDirectory(),
                    "csFile/" + (name != null && name.contains("apk") ? name : "update.apk"));
            file.getParentFile().mkdirs();
            final long[] done;
            synchronized (progressMap) {
                long[] saved = progressMap.get(url);
                // Saved counts are reused only if the file still exists; otherwise every range
                // starts from zero.
                if (saved == null || !file.exists()) {
                    saved = new long[Constant.THREAD_NUMBER];
                    progressMap.put(url, saved);
                }
                done = saved;
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Sizing the file to its full length lets each thread seek to its own offset and write
            // without waiting for earlier ranges.
            raf.setLength(length);
            raf.close();
            final AtomicBoolean failed = new AtomicBoolean(false);
            // Counts the ranges not yet finished; the thread that brings it to zero reports
            // completion.
            final AtomicInteger remaining = new AtomicInteger(Constant.THREAD_NUMBER);
            final long partSize = length / Constant.THREAD_NUMBER;
            threads = new Thread[Constant.THREAD_NUMBER];
            for (int i = 0; i < threads.length; i++) {
                final int index = i;
                final long begin = i * partSize;
                // For a length of 10 with 3 threads, partSize is 3, giving ranges 0-2, 3-5 and
                // 6-9; the last range takes the remainder.
                final long end = i == threads.length - 1 ? length - 1 : begin + partSize - 1;
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The resume point is the range start plus the bytes already saved for
                            // this range.
                            long from = begin + done[index];
                            // A range already completed by an earlier run skips the request and
                            // goes straight to the completion check.
                            if (from <= end) {
                                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                                conn.setConnectTimeout(10000);
                                conn.setReadTimeout(10000);
                                conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
                                int code = conn.getResponseCode();
                                // A 206 response is required, except that a 200 full-body response
                                // is accepted when reading from offset 0, since that body starts
                                // where this range does.
                                if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
                                    throw new IOException("response code " + code);
                                }
                                InputStream in = conn.getInputStream();
                                RandomAccessFile out = new RandomAccessFile(file, "rw");
                                out.seek(from);
                                byte[] buffer = new byte[8192];
                                int len;
                                while (gen == generation && !failed.get() && from <= end
                                        && (len = in.read(buffer, 0, (int) Math.min(buffer.length, end - from + 1))) != -1) {
                                    out.write(buffer, 0, len);
                                    from += len;
                                    // The shared entry is updated after every buffer so a later
                                    // start can resume from it.
                                    done[index] += len;
                                    report(done, callback);
                                }
                                out.close();
                                in.close();
                                conn.disconnect();
                            }
                            // Only a range that reached its end counts down; an interrupted range
                            // leaves remaining above zero, so no success is reported.
                            if (from > end && remaining.decrementAndGet() == 0 && !failed.get()) {
                                synchronized (progressMap) {
                                    // Removing the entry makes a later download of the same URL
                                    // start fresh.
                                    progressMap.remove(url);
                                }
                                // The path is stored under the key "updataFile" before the
                                // callback is notified.
                                SharedPreferenceUtil.savePreference(activity, "updataFile", file.getAbsolutePath());
                                callback.onSuccess(file.getAbsolutePath());
                            }
                        } catch (IOException e) {
                            L.e("tag", "download error: " + e.getMessage());
                            // compareAndSet lets only the first failing range call onFail; the
                            // flag also stops the other ranges' loops.
                            if (failed.compareAndSet(false, true)) {
                                callback.onFail();
                            }
                        }
                    }
                });
                threads[i].start();
            }
        }
    }

    private static void report(long[] done, DownCallback callback) {
        long total = 0;
        synchronized (progressMap) {
            long now = System.currentTimeMillis();
            // Calls within 200 ms of the last report are dropped; for example, reports at 0, 150
            // and 260 ms produce callbacks at 0 and 260.
            if (now - lastReport < 200) {
                return;
            }
            lastReport = now;
            for (long d : done) {
                total += d;
            }
        }
        // Passes the sum of all ranges' counts as a decimal string, called outside the lock.
        callback.onSuccess(String.valueOf(total));
    }
}
