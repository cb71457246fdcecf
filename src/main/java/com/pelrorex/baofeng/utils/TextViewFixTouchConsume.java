/*
 * Provides a text view whose link spans respond to taps while its other touches pass through to
 * the parent. onTouchEvent clears linkClicked and lets the movement method handle the event. When
 * consumeLinkTouch is on, it reports the touch as handled only if LinkTouchMovement hit a
 * clickable span and set that flag. setTextViewHTML shows HTML markup converted to styled spans.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends AppCompatTextView {

  public TextViewFixTouchConsume(Context context) {
    super(context);
  }

  public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Set by LinkTouchMovement during super.onTouchEvent and reset at the start of each event, so a
   * flag from an earlier touch never carries over.
   */
  boolean linkClicked;

  boolean consumeLinkTouch = true;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    linkClicked = false;
    boolean value = super.onTouchEvent(event);
    if (consumeLinkTouch) {
      return linkClicked;
    } else {
      return value;
    }
  }

  public static final class LinkTouchMovement extends LinkMovementMethod {

    static LinkTouchMovement instance;

    public static LinkTouchMovement getInstance() {
      if (instance == null) {
        instance = new LinkTouchMovement();
      }
      return instance;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer,
        MotionEvent event) {
      int action = event.getAction();

      boolean touchconsume = false;
      if (action == MotionEvent.ACTION_UP
          || action == MotionEvent.ACTION_DOWN) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates by subtracting padding and adding scroll:
        // a tap at x 120 with left padding 20 and no scroll reads position 100 on the line.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off,
            ClickableSpan.class);

        if (link.length != 0) {
          if (action == MotionEvent.ACTION_UP) {
            link[0].onClick(widget);
          } else if (action == MotionEvent.ACTION_DOWN) {
            // On press the whole link range becomes the selection; the click itself fires only on
            // release.
            Selection.setSelection(buffer,
                buffer.getSpanStart(link[0]),
                buffer.getSpanEnd(link[0]));
          }
          touchconsume = true;
          if (widget instanceof TextViewFixTouchConsume) {
            ((TextViewFixTouchConsume) widget).linkClicked = true;
          }
        } else {
          // A press or release off any link clears that selection and is reported as unhandled,
          // even though Touch still processes it.
          Selection.removeSelection(buffer);
          Touch.onTouchEvent(widget, buffer, event);
          touchconsume = false;
        }
      } else {
        touchconsume = Touch.onTouchEvent(widget, buffer, event);
      }
      return touchconsume;
    }

  }

  public void setTextViewHTML(String html) {
    CharSequence sequence = Html.fromHtml(html);
    SpannableStringBuilder strBuilder = new SpannableStringBuilder(
        sequence);
    setText(strBuilder);
  }

  @Override
  public boolean hasFocusable() {
    // Always reporting no focusable content keeps a parent that checks hasFocusable from treating
    // this view as focusable.
    return false;
  }
}
