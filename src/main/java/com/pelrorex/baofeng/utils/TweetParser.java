/*
 * Turns tweet markup into styled spanned text and can collapse it to seven lines with a trailing
 * full-text link. A TagSoup parser streams the markup into this ContentHandler. characters appends
 * whitespace-collapsed text, startElement records attributes and inserts image placeholders or
 * line breaks, and endElement turns each closed a element into a ContentClickable. bindText parses
 * into the shared builder, shows the result and, after layout, may replace it with a truncated
 * copy; parse returns only the plain string. Every call appends to the same builder, so text from
 * earlier calls stays in front.
 */
package com.pelrorex.baofeng.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.activity.WebTeamPlayerActivity;
import com.pelrorex.baofeng.adapter.holder.TweetHeaderDelegate;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.ui.TopTagSpan;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * 动态文本显示
 *
 * 1.主要针对XML格式的文本
 *
 */
public final class TweetParser implements ContentHandler {
    private SpannableStringBuilder textBuilder;
    /**
     * Builder length at the most recent start tag of any element; endElement uses it as the start
     * of an a span, so a tag opened inside a link moves that start forward.
     */
    private int spanStart = 0;
    private org.ccil.cowan.tagsoup.Parser xmlReader;
    /**
     * Attributes of open elements keyed by tag name; a nested tag of the same name overwrites its
     * parent's entry, and closing the tag removes it.
     */
    private Map<String, Map<String, String>> tagAttributes = new HashMap<String, Map<String, String>>();
    /**
     * Weak so that a parser kept alive by a pending image load does not hold the view; it stays
     * null when only parse is used, which turns image loading off.
     */
    private WeakReference<TextView> textViewRef;
    private TweetHeaderDelegate.HeaderClickListener fullTextListener;
    private String statPageName;
    /**
     * Only "1" turns on collapsing, as isCollapsed shows; the value is also passed along in click
     * statistics.
     */
    private String collapseFlag;

    public TweetParser(String statPageName, String collapseFlag,
                       TweetHeaderDelegate.HeaderClickListener fullTextListener) {
        if (this.textBuilder != null) {
            this.textBuilder.clear();
        }
        this.textBuilder = new SpannableStringBuilder();
        this.xmlReader = new org.ccil.cowan.tagsoup.Parser();

        this.statPageName = statPageName;
        this.collapseFlag = collapseFlag;
        this.fullTextListener = fullTextListener;
    }

    public final void bindText(final TextViewFixTouchConsume textView, final TweetItem item,
                               final String desc) {
        textViewRef = new WeakReference<TextView>(textView);
        // Caps the visible height at seven lines right away, before the posted task has measured
        // and cut the text.
        if (isCollapsed()) {
            textView.setMaxLines(7);
        }

        xmlReader.setContentHandler(this);
        try {
            // Malformed input stops parsing without an error; whatever was appended before the
            // failure is still shown.
            xmlReader.parse(new InputSource(new StringReader(desc)));
        } catch (Exception e) {
        }

        textView.setText(textBuilder);

        textView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());

        /*
         * Line positions are only known after layout, so the truncation runs in a posted task.
         */
        textView.post(new Runnable() {
            @Override
            public void run() {
                // Runs only when layout produced more than seven lines; shorter text keeps its
                // full content.
                if (textView.getLineCount() > 7 && isCollapsed()) {
                    CharSequence text = textView.getText();
                    int lastIndex = 0;

                    if (item == null) {
                        // 显示最后一行的位置
                        lastIndex = textView.getLayout().getLineEnd(7 - 1);
                    } else {
                        // A stored index above 0 is reused, so rebinding the same item cuts at the
                        // same place; 0 counts as not yet measured.
                        if (item.getLastIndex() > 0) {
                            lastIndex = item.getLastIndex();
                        } else { // 显示最后一行的位置
                            // getLineEnd(6) is the offset just past the seventh line, since line
                            // indexes start at 0.
                            lastIndex = textView.getLayout().getLineEnd(7 - 1);
                            item.setLastIndex(lastIndex);
                        }
                    }

                    if (text.length() > lastIndex) {
                        SpannableString show_ = new SpannableString(textView.getContext().getString(
                                R.string.full_text));
                        show_.setSpan(new FullTextClickable(), 0, show_.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder finalText = new SpannableStringBuilder();
                        // Twelve more characters before the cut are dropped ahead of the ellipsis
                        // and label: with lastIndex 300 the shown text is characters 0 to 287,
                        // then "...", then the full-text link. Math.max keeps a lastIndex below 12
                        // from going negative.
                        finalText.append(text.subSequence(0, Math.max(0, lastIndex - 12))).append("...")
                                .append(show_);
                        textView.setText(finalText);
                        textView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
                    }

                }
            }
        });
    }

    private boolean isCollapsed() {
        return "1".equals(collapseFlag);
    }

    public final String parse(String desc) {
        xmlReader.setContentHandler(this);
        try {
            xmlReader.parse(new InputSource(new StringReader(desc)));
        } catch (Exception e) {

        }
        return textBuilder.toString();
    }

    @Override
    public void setDocumentLocator(Locator locator) {

    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        spanStart = textBuilder.length();
        Map<String, String> attrMap = new HashMap<String, String>();
        try {
            // A missing attribute is stored as a null value, so later lookups return null rather
            // than failing.
            attrMap.put("ref_id", attrs.getValue("ref_id"));
            attrMap.put("type", attrs.getValue("type"));
            attrMap.put("href", attrs.getValue("href"));
            attrMap.put("title", attrs.getValue("title"));
        } catch (Exception e) {
        }
        // localName is stored here as given but looked up lowercased in endElement.
        tagAttributes.put(localName, attrMap);

        if (TextUtils.equals(localName, "img")) {
            String imgUrl = attrs.getValue("src");
            int spanStart = textBuilder.length();
            // A single space is the placeholder character the image span covers, so each img adds
            // exactly one character to the text.
            textBuilder.append(" ");
            LevelListDrawable levelListDrawable = new LevelListDrawable();
            TopTagSpan span = new TopTagSpan(levelListDrawable, imgUrl);
            BitmapImageTarget headTarget = null;
            if (textViewRef != null && textViewRef.get() != null) {
                headTarget = new BitmapImageTarget(levelListDrawable);
                // The bitmap arrives later; until then the level-list drawable has no level 1
                // drawable.
                Glide.with(textViewRef.get().getContext()).load(imgUrl).asBitmap()
                        .into(headTarget);
            }
            textBuilder.setSpan(span, spanStart, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (TextUtils.equals(localName, "br")) {
            textBuilder.append("\n");
        }
    }

    @Override
    public void endElement(String uri, String localNameTemp, String qName) throws SAXException {
        String localName = localNameTemp.toLowerCase();
        Editable editable = textBuilder;
        Map<String, String> attributes = tagAttributes.get(localName);
        if (TextUtils.equals(localName, "a")) {
            // The link covers spanStart to the current end, which is the text added since the last
            // start tag: for <a>Kobe</a> after 10 characters it spans 10 to 14.
            editable.setSpan(new ContentClickable(attributes.get("type"),
                    attributes.get("ref_id"), attributes.get("href"), attributes.get("title")),
                    spanStart, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        tagAttributes.remove(localName);

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        StringBuilder append = new StringBuilder();
        // Collapses runs of spaces and newlines into one space: a, two spaces, b, a newline, a
        // space, c gives "a b c". Whitespace at the very start, or right after text that already
        // ends in a space or newline, adds nothing. Tabs and other characters pass through
        // unchanged.
        for (int i = 0; i < length; i++) {
            char currentChar = ch[i + start];
            if (currentChar != ' ' && currentChar != '\n') {
                append.append(currentChar);
            } else {
                int len = append.length();
                // The character compared is the last one in this chunk, else the last one already
                // in the builder, else a newline when both are empty.
                char last = len == 0 ? textBuilder.length() == 0 ? '\n' : textBuilder
                        .charAt(textBuilder.length() - 1)
                        : append.charAt(len - 1);
                if (last != ' ' && last != '\n') {
                    append.append(' ');
                }
            }
        }

        textBuilder.append(append);
    }

    /**
     * Link span for an a element: a non-empty href opens the web page, otherwise a player or team
     * type opens that page with refId, and any other link does nothing on tap. Both handled cases
     * report a statistics item first.
     */
    class ContentClickable extends ClickableSpan {
        private String type;
        private String href;
        private String title;
        private String refId;

        public ContentClickable(String type, String refId, String href, String title) {
            this.type = type;
            this.href = href;
            this.title = title;
            this.refId = refId;
        }

        @Override
        public void onClick(View widget) {
            LogUtils.info("ktm", " >>> ContentClickable type : " + type + "  id  :  " + refId );
            if (!TextUtils.isEmpty(href)) {
                LogUtils.info("ktm", " >>> ContentClickable title : " + title + "  href  :  " + href );

                DTClickParaItem paraItem =
                        new DTClickParaItem(statPageName, collapseFlag,
                                "function", "weibo_link", "", "");

                StatisticsTracker.reportClickItem(widget.getContext(), paraItem);
                WebNewsViewActivity.startWithUrl(widget.getContext(), href, title,
                        "html", paraItem);
            } else if (TextUtils.equals(type, "player") || TextUtils.equals(type, "team")) {
                DTClickParaItem paraItem =
                        new DTClickParaItem(statPageName, collapseFlag,
                                "function", "weibo_at", type, refId);
                StatisticsTracker.reportClickItem(widget.getContext(), paraItem);

                WebTeamPlayerActivity.start(widget.getContext(), refId, type, paraItem);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Player and team links get one colour and every other link another; none is
            // underlined.
            if (TextUtils.equals(type, "player") || TextUtils.equals(type, "team")) {
                ds.setColor(Color.parseColor("#dc2814"));
            } else {
                ds.setColor(Color.parseColor("#1E5DAB"));
            }
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {

    }

    @Override
    public void skippedEntity(String name) throws SAXException {

    }

    /**
     * Fills in an image placeholder once Glide delivers the bitmap; the drawable and the view are
     * both held weakly, so if either has been collected the update does nothing.
     */
    final class BitmapImageTarget extends SimpleTarget<Bitmap> {
        private WeakReference<LevelListDrawable> drawableRef;
        BitmapImageTarget(LevelListDrawable lld) {
            drawableRef = new WeakReference<LevelListDrawable>(lld);
        }

        @Override
        public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            if (drawableRef != null) {
                LevelListDrawable levelListDrawable = drawableRef.get();
                if (levelListDrawable != null) {
                    if (textViewRef != null) {
                        TextView textView = textViewRef.get();
                        if (textView != null) {
                            float textSize = textView.getTextSize();
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            levelListDrawable.addLevel(1, 1, drawable);
                            // Sizes the image as a square of seven eighths of the text size; the
                            // float is truncated first, so a text size of 45.5 px gives 45 * 7 / 8
                            // = 39 px.
                            levelListDrawable.setBounds(0, 0,
                                    (int) textSize * 7 / 8,
                                    (int) textSize * 7 / 8);
                            levelListDrawable.setLevel(1);
                            // Setting the same text again makes the view lay out and draw anew, so
                            // the loaded image appears.
                            textView.setText(textView.getText());
                        }
                    }
                }
            }
        }
    }

    /**
     * Span behind the full-text label added on truncation; a tap goes to the header listener, if
     * one was given.
     */
    class FullTextClickable extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (fullTextListener != null) {
                fullTextListener.onHeaderClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4f60bb"));
            // 14sp 转换为像素
            ds.setTextSize((int) (App.getInstance().getResources().getDisplayMetrics().scaledDensity * 14.0F + 0.5F));
        }

    }

}
