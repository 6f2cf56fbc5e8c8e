/*
 * Stand-in for the JMessage IM SDK's ImageContent (cn.jpush.im.android.api.content), written for
 * bxtrip: an image message's content, made from a readable image file (the stand-in sends the file's
 * path, it uploads nothing).
 */
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {

    private final String localPath;

    public ImageContent(File imageFile) throws FileNotFoundException {
        if (imageFile == null || !imageFile.isFile() || !imageFile.canRead()) {
            throw new FileNotFoundException(String.valueOf(imageFile));
        }
        localPath = imageFile.getAbsolutePath();
    }

    public static void createImageContentAsync(final File imageFile, final CreateImageContentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.gotResult(0, "Success", new ImageContent(imageFile));
                } catch (FileNotFoundException e) {
                    callback.gotResult(871403, "image file not found: " + imageFile, null);
                }
            }
        });
    }

    public String getLocalPath() {
        return localPath;
    }

    /** The stand-in keeps one copy of the image: its thumbnail is the file itself. */
    public String getLocalThumbnailPath() {
        return localPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    public abstract static class CreateImageContentCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }
}
