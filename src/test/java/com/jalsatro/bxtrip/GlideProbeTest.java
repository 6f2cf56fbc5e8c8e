package com.jalsatro.bxtrip;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.os.Looper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GlideProbeTest {
    @Test
    public void probe() throws Exception {
        final int[] size = {0, 0};
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAYAAACddGYaAAAAEUlEQVR4nGP4z8DwHwYYkDkAcDkG+pVMp9YAAAAASUVORK5CYII=";
        Glide.with(RuntimeEnvironment.getApplication()).asBitmap().load(png).into(new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap r, Transition<? super Bitmap> t) { size[0] = r.getWidth(); size[1] = r.getHeight(); }
        });
        for (int i = 0; i < 200 && size[0] == 0; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10); }
        System.out.println("GLIDE SIZE " + size[0] + "x" + size[1]);
    }
}
