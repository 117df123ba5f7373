package com.shuyu.textutillib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for textutillib's SmileUtils (com.shuyu.textutillib, not served by any registry): the
 * table of emoji names (e.g. "[u401]") and their drawables, which the rich views draw in place of
 * the names.
 */
public class SmileUtils {

    private static final Map<Pattern, Integer> EMOTICONS = new LinkedHashMap<>();

    public static Map<Pattern, Integer> getEmoticons() {
        return EMOTICONS;
    }

    /** Maps each name to the drawable at the same index; a name added again replaces the old entry. */
    public static void addPatternAll(Map<Pattern, Integer> map, List<String> names, List<Integer> resIds) {
        for (int i = 0; i < names.size(); i++) {
            String regex = Pattern.quote(names.get(i));
            Iterator<Pattern> it = map.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().pattern().equals(regex)) {
                    it.remove();
                }
            }
            map.put(Pattern.compile(regex), resIds.get(i));
        }
    }

    /**
     * Draws every registered emoji name in the text as its drawable, size by size pixels. Emoji
     * drawn by an earlier call are removed first; a name with drawable 0 stays as text.
     */
    static void addSmiles(Context context, Spannable text, int size) {
        for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(span);
        }
        for (Map.Entry<Pattern, Integer> entry : EMOTICONS.entrySet()) {
            if (entry.getValue() == null || entry.getValue() == 0) {
                continue;
            }
            Matcher m = entry.getKey().matcher(text);
            while (m.find()) {
                Drawable drawable = context.getResources().getDrawable(entry.getValue());
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new EmojiSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable);
        }
    }
}
