/*
 * Turns text into SpannableStrings whose emoji codes are covered by scaled ImageSpans. The adapter
 * uses it for both its emoji cells and its delete cell.
 */
package com.rentalio.component.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.rentalio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpans {


    public static SpannableString createDeleteIcon(Context context, int emojiSize) {
        Resources res = context.getResources();
        SpannableString ss = null;
        Integer emojiId = R.drawable.emoji_item_delete;
        if (emojiId != null) {
            // The five-character placeholder only gives the span something to cover; on screen the
            // whole string is replaced by the delete bitmap.
            ss = new SpannableString("emoji");
            Bitmap b = BitmapFactory.decodeResource(res, emojiId);
            // Scaling to emojiSize in both directions makes the icon square, whatever the
            // drawable's aspect ratio.
            b = Bitmap.createScaledBitmap(b, emojiSize, emojiSize, true);
            ImageSpan span = new ImageSpan(context, b);
            ss.setSpan(span, 0, "emoji".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString buildEmojiSpannable(int mapType, Context context, int emojiSize, String text) {
        SpannableString ss = new SpannableString(text);
        Resources res = context.getResources();
        // Matches "[elf", then one or more digits, then "]". In "hi[elf600]" the match starts at
        // 2, so the span covers indices 2 to 10.
        String regex = "\\[(elf){1}[0-9]+\\]";
        Pattern ZHI_NENG_EMOJI = Pattern.compile(regex);
        Matcher matcher = ZHI_NENG_EMOJI.matcher(ss);
        while (matcher.find()) {
            String faceText = matcher.group();
            int start = matcher.start();
            Integer emojiId = EmojiMap.getEmojiResId(mapType, faceText);
            // -1 marks a code that has no drawable
            if (emojiId != null && emojiId != -1) {
                // Each match decodes and scales its drawable afresh, so a code repeated in the
                // text decodes the same resource once per occurrence.
                Bitmap b = BitmapFactory.decodeResource(res, emojiId);
                b = Bitmap.createScaledBitmap(b, emojiSize, emojiSize, true);
                ImageSpan span = new ImageSpan(context, b);
                ss.setSpan(span, start, start + faceText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
