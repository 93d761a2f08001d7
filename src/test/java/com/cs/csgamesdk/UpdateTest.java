package com.cs.csgamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.DownCallback;
import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import standin.PlatformServer;

public class UpdateTest extends GameHarness {

    @Test
    public void newerVersionForTheBrowserShowsTheUpdateDialogInsteadOfTheLogin() throws Exception {
        // Unlike the in-app test, the third argument is "1" here, and with it the dialog's button
        // hands the download to a browser.
        server.setUpdate("1001", 2, "1", "", "game", 1000);
        startGame();
        click(game.getWindow().getDecorView(), "登录");
        Dialog d = waitDialog("发现新版本");
        // Exactly one dialog is shown, so the update dialog is not stacked on another one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(d.getWindow().getDecorView(), "立即更新");
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://s.gamesdk.example/download/game.apk", i.getDataString());
    }

    @Test
    public void inAppUpdateDownloadsPausesResumesAndAsksToInstall() throws Exception {
        Locale.setDefault(Locale.GERMANY); // progress where the decimal mark is a comma
        int size = 1_500_000;
        server.setUpdate("1001", 2, "", "", "game", size);
        startGame();
        click(game.getWindow().getDecorView(), "登录");
        // The label gives the size in megabytes with two decimals and a dot even under the German
        // locale: 1_500_000 / 1_048_576 = 1.4305, shown as 1.43M.
        Dialog d = waitDialog("立即更新  (1.43M)");
        click(d.getWindow().getDecorView(), "立即更新  (1.43M)");
        View pause = d.findViewById(game.getResources().getIdentifier("tv_update_start", "id", game.getPackageName()));
        TextView hint = d.findViewById(game.getResources().getIdentifier("tv_update_hint", "id", game.getPackageName()));
        pause.performClick();
        assertEquals("点击继续更新", hint.getText().toString());
        // Waiting 300 ms and draining the main looper with no install intent shows that the paused
        // download does not finish on its own.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        pause.performClick();
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("content://com.cs.csgamesdk/external/csFile/game.apk", i.getDataString());
        File apk = new File(Environment.getExternalStorageDirectory(), "csFile/game.apk");
        assertEquals(apk.getAbsolutePath(), SharedPreferenceUtil.getPreference(game, "updataFile", ""));
        // Every byte must equal PlatformServer.contentByte at its offset, so data written at a
        // wrong offset after the resume would fail here.
        byte[] want = new byte[size];
        for (int k = 0; k < size; k++) {
            want[k] = PlatformServer.contentByte(k);
        }
        assertArrayEquals(want, Files.readAllBytes(apk.toPath()));
        // The percentage takes the locale's comma, while the megabyte figures keep a dot, for
        // example "(100,0%  1.43M/1.43M)".
        assertTrue(hint.getText().toString(), hint.getText().toString().matches("\\(\\d+,\\d%  [\\d.]+M/1\\.43M\\)"));
    }

    @Test
    public void aPausedDownloadGoesOnWhereItsPartsStoppedAndAFailedOneReportsOnFail() throws Exception {
        server.setUpdate("1001", 2, "", "", "part", 1_500_000);
        startGame();
        String url = "https://s.gamesdk.example/download/part.apk";
        AtomicBoolean paused = new AtomicBoolean();
        DownUtils.MultiThreadDownload(game, url, 1_500_000, new DownCallback() {
            public void onSuccess(String str) {
                // The first success report, whatever it carries, stops the threads; compareAndSet
                // makes closeThread run once even if several threads report.
                if (paused.compareAndSet(false, true)) {
                    DownUtils.closeThread();
                }
            }

            public void onFail() {
            }
        });
        idleUntil(paused::get);
        String[] done = new String[1];
        // On the second run, only a success string naming the apk counts as finished, and other
        // onSuccess calls are ignored.
        DownUtils.MultiThreadDownload(game, url, 1_500_000, new DownCallback() {
            public void onSuccess(String str) {
                if (str.contains("apk")) {
                    done[0] = str;
                }
            }

            public void onFail() {
                done[0] = "failed";
            }
        });
        idleUntil(() -> done[0] != null);
        assertTrue(done[0].endsWith("csFile/part.apk"));
        // Takes the start offset of each ranged request, which is the text between "bytes=" and
        // the last '-'; for example, bytes=500000-999999 gives "500000".
        List<String> starts = server.requests.stream().filter(r -> r.contains("/download/part.apk bytes="))
                .map(r -> r.substring(r.indexOf("bytes=") + 6, r.lastIndexOf('-'))).collect(Collectors.toList());
        List<String> partStarts = List.of("0", "500000", "1000000");
        // The first three requests must be exactly the three part starts. At least one later
        // request must start elsewhere, which shows that a part went on from where it stopped
        // instead of restarting.
        assertTrue(starts.toString(), starts.subList(0, 3).containsAll(partStarts));
        assertTrue(starts.toString(), starts.subList(3, starts.size()).stream().anyMatch(b -> !partStarts.contains(b)));

        AtomicBoolean failed = new AtomicBoolean();
        DownUtils.MultiThreadDownload(game, "https://s.gamesdk.example/download/none.apk", 0, new DownCallback() {
            public void onSuccess(String str) {
            }

            public void onFail() {
                failed.set(true);
            }
        });
        idleUntil(failed::get);
    }
}
