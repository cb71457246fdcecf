/*
 * A horizontal strip of a gift picture and its coin count that plays queued gifts one at a time.
 * addGiftProp puts a gift in the shared GiftAnimController queue and calls playNext when the view
 * is running and idle. Each animation's end calls playNext again until the queue is empty. running
 * says whether gifts may play at all, and playing says whether a chain of animations is under way;
 * open, pause, resume, stop and start switch these flags. Every method touches views, so all of
 * them run on the main thread.
 */
package com.lorririx.durian.common.view.gift;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plays the gift animations one after another: the gift's picture grows in, stays and fades out
 * with its coin value beside it. Gifts added while one plays wait in GiftAnimController.
 */
public class GiftView extends LinearLayout {
    private static final long DURATION = 2000;
    private final ImageView image;
    private final TextView coins;
    private boolean running;
    private boolean playing;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 64 dp converted by hand: on a density-2 screen the picture is 128 px square.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        addView(image, new LayoutParams(size, size));
        coins = new TextView(context);
        coins.setTextColor(Color.parseColor("#FFD200"));
        coins.setTextSize(18);
        addView(coins, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Stays hidden until open is called or a gift starts playing.
        setVisibility(GONE);
    }

    /** Shows the view and lets gifts play. */
    public void open() {
        running = true;
        setVisibility(VISIBLE);
    }

    public void addGiftProp(String imagePath, int coinNum, boolean isPresenter) {
        GiftAnimController.getInstance().add(new GiftAnimController.Gift(imagePath, coinNum, isPresenter));
        // While paused, the gift only waits in the queue for resume. While an animation plays, the
        // gift is picked up when that animation ends.
        if (running && !playing) {
            playNext();
        }
    }

    /** Stops playing; the view stays on screen only when show. Waiting gifts are kept. */
    public void pause(boolean show) {
        running = false;
        // playing is cleared before clearAnimation, so an onAnimationEnd that still arrives does
        // not chain on to the next gift.
        playing = false;
        clearAnimation();
        setVisibility(show ? VISIBLE : GONE);
    }

    /** Plays on with the gifts that waited. */
    public void resume() {
        open();
        if (!playing) {
            playNext();
        }
    }

    /** Ends the current animation, drops the waiting gifts and hides the view. */
    public void stop() {
        running = false;
        playing = false;
        clearAnimation();
        // Clears the shared queue, so gifts waiting for any other GiftView are dropped as well.
        GiftAnimController.getInstance().destroy();
        setVisibility(GONE);
    }

    /** Ready for new gifts again. */
    public void start() {
        // Unlike open, this neither shows the view nor plays the waiting gifts; the next
        // addGiftProp or resume does that.
        running = true;
    }

    private void playNext() {
        GiftAnimController.Gift gift = GiftAnimController.getInstance().next();
        // An empty queue ends the chain and hides the view. When the view is not running, its
        // visibility is left as pause or stop set it.
        if (gift == null || !running) {
            playing = false;
            if (gift == null) {
                setVisibility(GONE);
            }
            return;
        }
        playing = true;
        setVisibility(VISIBLE);
        image.setImageBitmap(gift.imagePath == null ? null : BitmapFactory.decodeFile(gift.imagePath));
        // A coin value of 0 or less shows no text; a value of 5 shows "x5".
        coins.setText(gift.coinNum > 0 ? "x" + gift.coinNum : "");
        AnimationSet set = new AnimationSet(true);
        // Scales from 30% to full size around the view's centre during the first quarter, which is
        // 500 ms.
        ScaleAnimation grow = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(DURATION / 4);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        // The fade starts at 1500 ms and lasts 500 ms, so the gift is fully shown for the 1000 ms
        // between and the whole animation takes 2000 ms.
        fade.setStartOffset(DURATION * 3 / 4);
        fade.setDuration(DURATION / 4);
        set.addAnimation(grow);
        set.addAnimation(fade);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // playing is false when pause or stop cut this animation short, so the chain ends
                // here.
                if (playing) {
                    playNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(set);
    }
}
