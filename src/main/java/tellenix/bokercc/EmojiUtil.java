package tellenix.bokercc;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.bokecc.dwlivedemo_new.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji: each is written in a message as its code [em2_NN] (NN from 01) and shown as its
 * image.
 */
public final class EmojiUtil {

    public static final int[] imgs = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04};

    private static final Pattern CODE = Pattern.compile("\\[em2_(\\d{2})\\]");

    private EmojiUtil() {
    }

    public static String getEmojiCode(int index) {
        return String.format("[em2_%02d]", index + 1);
    }

    /**
     * The message with each known emoji code shown as its image.
     */
    public static CharSequence parseFaceMsg(Context context, CharSequence message) {
        final SpannableString text = new SpannableString(message);
        final Matcher matcher = CODE.matcher(message);
        while (matcher.find()) {
            final int index = Integer.parseInt(matcher.group(1)) - 1;
            if (index >= 0 && index < imgs.length) {
                text.setSpan(new ImageSpan(context, imgs[index]), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
