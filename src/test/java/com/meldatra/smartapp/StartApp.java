package com.meldatra.smartapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldatra.smartapp.main.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric is the host. It starts InitApp, then MainActivity, lets it
 * settle, prints what the launcher shows and saves a picture of it to target/launcher.png.
 * The normal test run leaves it out: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // no remote config server here: the setting points at this machine
        Config.DEFAULT_BOSS_ONLINE_URL = "http://127.0.0.1:9";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView launcher = activity.findViewById(R.id.home_launcher);
        for (int i = 0; i < 100 && launcher.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        shadowOf(activity.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Launcher tiles:");
        for (int i = 0; i < launcher.getChildCount(); i++) {
            System.out.println("  [" + ((TextView) launcher.getChildAt(i).findViewById(R.id.app_name)).getText() + "]");
        }
        System.out.println("Buttons: [" + ((TextView) activity.findViewById(R.id.btn_add)).getText() + "] ["
                + ((TextView) activity.findViewById(R.id.btn_settings)).getText() + "]");
        View ads = activity.findViewById(R.id.ads_container);
        System.out.println("Banner slot: " + (ads.getVisibility() == View.VISIBLE ? "showing an ad" : "empty"));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/launcher.png");
    }
}
