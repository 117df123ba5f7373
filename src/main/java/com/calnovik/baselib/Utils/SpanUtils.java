package com.calnovik.baselib.Utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text section by section:
 * SpanUtils.create().addSection("¥").addAbsSizeSection(".5", px).showIn(textView).
 */
public class SpanUtils {

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public static class SpanBuilder {

        private SpannableStringBuilder mBuilder = new SpannableStringBuilder();

        /**
         * Start and end of each section added so far, so setForeColor/setStrikethrough can find
         * the sections whose text they are given.
         */
        private List<int[]> mSections = new ArrayList<>();

        private int append(String text) {
            int start = mBuilder.length();
            mBuilder.append(text);
            mSections.add(new int[]{start, mBuilder.length()});
            return start;
        }

        private void span(Object what, int start, int end) {
            mBuilder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder addSection(String text) {
            append(text);
            return this;
        }

        public SpanBuilder addForeColorSection(String text, int color) {
            int start = append(text);
            span(new ForegroundColorSpan(color), start, mBuilder.length());
            return this;
        }

        /**
         * @param size absolute text size in px (callers pass DensityUtils.sp2px(...))
         */
        public SpanBuilder addAbsSizeSection(String text, int size) {
            int start = append(text);
            span(new AbsoluteSizeSpan(size), start, mBuilder.length());
            return this;
        }

        /**
         * @param style a Typeface style: Typeface.BOLD (1), ITALIC (2), BOLD_ITALIC (3)
         */
        public SpanBuilder addStyleSection(String text, int style) {
            int start = append(text);
            span(new StyleSpan(style), start, mBuilder.length());
            return this;
        }

        /**
         * Colours every section added so far whose text equals text.
         */
        public SpanBuilder setForeColor(String text, int color) {
            for (int[] section : mSections) {
                if (sectionIs(section, text)) {
                    span(new ForegroundColorSpan(color), section[0], section[1]);
                }
            }
            return this;
        }

        /**
         * Strikes through every section added so far whose text equals text.
         */
        public SpanBuilder setStrikethrough(String text) {
            for (int[] section : mSections) {
                if (sectionIs(section, text)) {
                    span(new StrikethroughSpan(), section[0], section[1]);
                }
            }
            return this;
        }

        private boolean sectionIs(int[] section, String text) {
            return mBuilder.subSequence(section[0], section[1]).toString().equals(text);
        }

        public void showIn(TextView textView) {
            textView.setText(mBuilder);
        }
    }
}
