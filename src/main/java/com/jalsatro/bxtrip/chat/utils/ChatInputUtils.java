/*
 * Builds the emoticon keyboard's contents and edits the chat input for it. The adapter lists every
 * text emoji first, then the image emoticons, whose pictures are drawn once into the app's files
 * directory and reused on later calls; the delete key removes one code point before the cursor.
 */
package com.jalsatro.bxtrip.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalsatro.bxtrip.chat.adapter.EmoticonsAdapter;
import com.jalsatro.bxtrip.chat.bean.EmojiBean;
import com.jalsatro.bxtrip.chat.listener.EmoticonsListener;
import com.jalsatro.bxtrip.chat.widget.EmoticonsEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The chat input's emoticons: the text emoji, the image emoticons (picture files) and the delete key. */
public class ChatInputUtils {

    private static final String[] TEXT_EMOJI = {"😀", "😂", "😍", "😭", "😮", "👍", "🙏", "🎉", "❤"};
    /** The image emoticons' pictures: plain squares, one colour each. */
    private static final int[] IMAGE_EMOTICONS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F};

    /** The emoticon keyboard stays on screen while typing: no full-screen input editor. */
    public static void initEmoticonsEditText(EmoticonsEditText editText) {
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public static EmoticonsAdapter createEmoticonsAdapter(Context context, EmoticonsListener listener) {
        List<EmojiBean> emoticons = new ArrayList<>();
        for (String emoji : TEXT_EMOJI) {
            emoticons.add(new EmojiBean(null, emoji));
        }
        // Pictures live in filesDir/emoticons as emoticon_0.png, emoticon_1.png and so on, one per
        // colour index.
        File dir = new File(context.getFilesDir(), "emoticons");
        dir.mkdirs();
        for (int i = 0; i < IMAGE_EMOTICONS.length; i++) {
            File file = new File(dir, "emoticon_" + i + ".png");
            // An existing file is reused as is, so a picture is only drawn when its file is
            // absent.
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(IMAGE_EMOTICONS[i]);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // A picture that cannot be written is left out of the list; the other
                    // emoticons still appear.
                    continue;
                }
            }
            emoticons.add(new EmojiBean("file://" + file.getAbsolutePath(), null));
        }
        return new EmoticonsAdapter(emoticons, listener);
    }

    /** Deletes the character (a whole emoji) before the cursor. */
    public static void deleteClick(EditText editText) {
        int end = editText.getSelectionStart();
        // A cursor at 0, or -1 when the field has no selection, has nothing before it.
        if (end <= 0) {
            return;
        }
        Editable text = editText.getText();
        // Stepping back one code point removes both chars of a surrogate pair: with one such emoji
        // and the cursor at 2, this deletes 0 to 2.
        text.delete(text.toString().offsetByCodePoints(end, -1), end);
    }
}
