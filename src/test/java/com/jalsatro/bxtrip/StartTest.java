/*
 * Walks the app's first launch under Robolectric, with native graphics on a fixed 360x640dp xhdpi
 * screen. It starts the launcher through MainActivityTest.launch, records that screen, presses
 * skip, builds MainActivity from the intent the guide started, and records that screen too.
 * Recording idles the main looper for two seconds, prints every visible text in the window's view
 * tree, and draws the decor view into a bitmap saved as a PNG. The only assertion is that the main
 * screen's home navigation item is shown.
 */
package com.jalsatro.bxtrip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the server stand-in, then the launcher on a new phone; each screen it reaches
 * (the guide video, skipped, then the main screen) has its texts printed and its picture saved as
 * target/start/<n>-<screen>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends StandInTest {

    /**
     * Walks the tree depth first and appends one indented line for each shown, non-empty TextView;
     * newlines become spaces so each text stays on one line. A view that is not shown ends the
     * walk for its whole subtree. getGlobalVisibleRect drops text views that lie wholly off screen
     * or are fully clipped.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        // Lets two seconds of queued main-thread work, such as delayed posts and animations, run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("screen " + n + ": " + screen.getClass().getSimpleName() + "\n");
        texts(root, out);
        // The bx.start.dir system property moves the folder. With the default, the guide screen is
        // saved as target/start/1-<its class's simple name>.png.
        File png = new File(System.getProperty("bx.start.dir", "target/start"), n + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // The bitmap has the decor view's laid-out size, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream file = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.print(out.append("  picture: ").append(png.getAbsolutePath()).append('\n'));
    }

    @Test
    public void theLauncherReachesItsFirstScreenThenTheMainScreen() throws Exception {
        Activity guide = MainActivityTest.launch(null);
        show(guide, 1);
        guide.findViewById(R.id.btn_skip).performClick();
        // Robolectric only records the intent the guide started and does not launch it; that
        // intent is replayed here into a new MainActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        show(main, 2);
        assertTrue(main.findViewById(R.id.main_nav_home).isShown());
    }
}
