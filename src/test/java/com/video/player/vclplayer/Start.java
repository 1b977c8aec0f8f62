package com.video.player.vclplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.FeedServer;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app on the host (run as mvn -q test -Dtest=Start): boots VLCApplication and the
 * launcher under Robolectric, takes the screen it opens through onCreate..onResume, prints the
 * texts that screen shows and saves it as target/screenshots/&lt;screen&gt;.png.
 * -Dstart.intent=Which=Hot (key=value pairs, comma separated; whole numbers go as int) puts
 * extras on the launcher's intent, to open another page or screen the same way. The stand-in
 * video service (stubs/stubserver) runs meanwhile for the online pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        // Two videos of two days on the device, for the Video page.
        VideoTabTest.addVideo(store, "holiday.mp4", 4096, VideoTabTest.day(1), 61000);
        VideoTabTest.addVideo(store, "birthday.mp4", 8192, VideoTabTest.day(2), 5000);
        // Two photos of two days, for the Photo page.
        PhotoTabTest.addPhoto(store, "camera/beach.jpg", VideoTabTest.day(1));
        PhotoTabTest.addPhoto(store, "camera/garden.jpg", VideoTabTest.day(2));
        StubServer server = FeedServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String extras = System.getProperty("start.intent", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity screen = AppStart.launch(intent);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Photos decode on Glide's threads: give them two seconds to post their pictures.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("Screen: " + screen.getClass().getName() + (extras.isEmpty() ? "" : " (" + extras + ")"));
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A first frame starts what animates as it is drawn (Glide's fade-in); the PNG is a frame a second on.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, screen.getClass().getSimpleName() + (extras.isEmpty() ? "" : "-" + extras.replaceAll("[^A-Za-z0-9]+", "_")) + ".png");
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Saved " + png.getPath());
        server.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
