package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jalsatro.bxtrip.bean.FilterEffect;
import com.jalsatro.bxtrip.tools.GPUImageFilterTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Done on the filter screen: the photo drawn again under the chosen filter off screen (GPUImage, on
 * the device's GPU), saved as a JPEG among the app's pictures and handed back to the edit screen with
 * its index ("imgUrl", "imgUrlIndex"); with no filter chosen the screen just closes.
 */
public class SnapshotEditFilterBridge {
    SnapshotEditFilterController controller;

    public void setController(SnapshotEditFilterController controller) {
        this.controller = controller;
    }

    void saveFiltered() {
        FilterEffect effect = controller.currentEffect;
        if (effect == null) {
            controller.activity.finish();
            return;
        }
        GPUImage gpuImage = new GPUImage(controller.context);
        gpuImage.setFilter(GPUImageFilterTools.createFilterForType(effect.getType(), effect.getDegree()));
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied(BitmapFactory.decodeFile(controller.imgUrl));
        File file = new File(controller.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "filter_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent data = new Intent();
        data.putExtra("imgUrl", file.getPath());
        data.putExtra("imgUrlIndex", controller.imgUrlIndex);
        controller.activity.setResult(Activity.RESULT_OK, data);
        controller.activity.finish();
    }
}
