/*
 * Fills TextViews for list rows: it colours each occurrence of a search keyword in a title, or
 * falls back to a default when the text is empty. isEmpty is the shared emptiness test, so the
 * literal string "null" counts as missing everywhere here. setText, setTitle and setTextWithSuffix
 * all route to setHighlightText.
 */
package com.lorririx.durian.common.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Text for list rows: a title with a word marked in colour, or a default for empty text. */
public final class TextViewHelper {
    /**
     * Parsed once when the class loads and reused for every span.
     */
    private static final int HIGHLIGHT = Color.parseColor("#FF5A00");

    private TextViewHelper() {
    }

    /** Empty also when the server sent the text "null". */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** Shows text with every occurrence of keyword coloured; plain text when keyword is empty. */
    public static void setHighlightText(TextView view, String text, String keyword) {
        if (view == null) {
            return;
        }
        // An empty text also clears whatever the view showed before.
        if (isEmpty(text)) {
            view.setText("");
            return;
        }
        // The match is case-sensitive: keyword "Ab" does not colour "ab", and the text is shown
        // plain.
        if (isEmpty(keyword) || !text.contains(keyword)) {
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        int from = text.indexOf(keyword);
        // Example: text "aaaa" with keyword "aa" colours 0–2 and 2–4. Each search resumes after
        // the previous match, so the overlapping match starting at 1 is skipped.
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), from, from + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(keyword, from + keyword.length());
        }
        view.setText(span);
    }

    public static void setText(TextView view, String text, String keyword) {
        setHighlightText(view, text, keyword);
    }

    public static void setTitle(TextView view, String text, String keyword) {
        setHighlightText(view, text, keyword);
    }

    public static void setTextWithSuffix(TextView view, String text, String keyword) {
        setHighlightText(view, text, keyword);
    }

    public static void setTextOrDefault(TextView view, String text, String defaultText) {
        view.setText(isEmpty(text) ? defaultText : text);
    }
}
