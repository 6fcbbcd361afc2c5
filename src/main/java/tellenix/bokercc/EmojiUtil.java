/*
 * Turns chat emoji codes of the form [em2_NN] into drawables. getFaceCode builds the code for a
 * grid position, and parseFaceMsg lays image spans over each known code found in a message.
 * Position i in FACES matches code number i + 1.
 */
package tellenix.bokercc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.sytatia.escode.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：消息里的表情代码 [em2_01] ... [em2_04] 显示为表情图片
 */
public class EmojiUtil {

    private static final Pattern FACE_PATTERN = Pattern.compile("\\[em2_(\\d{2})\\]");

    /**
     * Index 0 here is code [em2_01]; adding a drawable makes one more code valid.
     */
    public static final int[] FACES = {
            R.drawable.bokecc_emoji_01,
            R.drawable.bokecc_emoji_02,
            R.drawable.bokecc_emoji_03,
            R.drawable.bokecc_emoji_04,
    };

    /**
     * 第index个表情的代码
     */
    public static String getFaceCode(int index) {
        // Index 1 gives [em2_02].
        return String.format("[em2_%02d]", index + 1);
    }

    /**
     * 把表情代码替换为图片，未知的代码保持原文
     */
    public static Spannable parseFaceMsg(Context context, Spannable text) {
        final Matcher matcher = FACE_PATTERN.matcher(text);
        // Icons are 18dp square, so at a density of 2.0 they are 36 pixels.
        final int size = (int) (context.getResources().getDisplayMetrics().density * 18);
        while (matcher.find()) {
            // Exactly two digits are matched, so [em2_00] yields -1 and [em2_05] yields 4, and
            // both are skipped below and left as text.
            final int index = Integer.parseInt(matcher.group(1)) - 1;
            if (index < 0 || index >= FACES.length) {
                continue;
            }
            final Drawable drawable = context.getResources().getDrawable(FACES[index]);
            drawable.setBounds(0, 0, size, size);
            // The span covers the whole code while the characters stay in place; the given
            // Spannable is changed in place and also returned.
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
