/*
 * Scrolls chat-style messages across the top of the layout one at a time, looping over the list.
 * setMessages stores the list and shows index 0. showMessage builds a single-line white TextView,
 * measures it and hands it to addBarrage, which adds it and starts a move from the right edge
 * until it is fully off the left. When that animation ends, the view is removed and the next index
 * is shown, so each message's end drives the next. View height and line height are measured on the
 * first message shown and again on every window focus change.
 */
package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.jpush.model.Message2;
import com.obdera.tv.entity.BarrageItem;

import java.util.List;
import java.util.Random;

public class MsgBarrageView extends RelativeLayout {
    private List<Message2> messages;
    private Context context;
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Every message crosses in this many milliseconds whatever its width, so longer texts move
     * faster.
     */
    private int scrollDuration = 10000;
    private int textSize = 15;
    private int viewHeight = 0;
    private int lineHeight = 0;
    /**
     * A 0/1 flag: 0 means viewHeight and lineHeight still need measuring.
     */
    private int initialized = 0;
    private int messageCount;
    private int currentIndex = 0;// 从第0(第一个)开始

    public MsgBarrageView(Context context) {
        this(context, null);
    }

    public MsgBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgBarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    // 从起始位置向左平移到文字完全移出
    private TranslateAnimation createAnimation(BarrageItem item, int startX) {
        // X runs from startX to minus the text width, ending with the last character just past the
        // left edge; fill-after holds that position until the view is removed.
        TranslateAnimation animation = new TranslateAnimation(startX, -item.width, 0.0f, 0.0f);
        animation.setDuration(scrollDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    private void showMessage(int index) {
        BarrageItem item = new BarrageItem();
        if (messages != null && messages.size() != 0) {
            Message2 message = messages.get(index);
            String text;
            // Text is "name:content" plus three spaces when a name exists, the content alone
            // otherwise, and empty for a null message. Null content with no name gives null text:
            // nothing is added, and since only an animation end schedules the next message, the
            // loop stops there.
            if (message != null) {
                if (!TextUtils.isEmpty(message.getName())) {
                    text = message.getName() + ":" + message.getContent() + "   ";
                } else {
                    text = message.getContent();
                }
            } else {
                text = "";
            }
            if (text != null) {
                int size = this.textSize;
                item.textView = new TextView(context);
                item.textView.setText(text);
                item.textView.setTextSize(size);
                // -1 is the int value of opaque white, 0xFFFFFFFF.
                item.textView.setTextColor(-1);
                item.textView.setLines(1);
                item.textView.setSingleLine(true);
                item.width = (int) measureTextWidth(item, text, size);
                item.duration = scrollDuration;
                if (initialized == 0) {
                    viewHeight = getMeasuredHeight();
                    lineHeight = measureTextHeight(index);
                    initialized = 1;
                }
                // nextInt(1) always returns 0, so every item gets topMargin 0 and sits on the top
                // line.
                item.topMargin = random.nextInt(1) * lineHeight;
                addBarrage(item);
            }
        }
    }

    private void addBarrage(final BarrageItem item) {
        // The view width less the left padding: for left 0, right 1920 and padding 20 it is 1900.
        int startX = getRight() - getLeft() - getPaddingLeft();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = item.topMargin;
        addView(item.textView, params);
        Animation animation = createAnimation(item, startX);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                item.textView.clearAnimation();
                MsgBarrageView.this.removeView(item.textView);
                // 循环显示下一条消息
                if (currentIndex < messageCount - 1) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
                showMessage(currentIndex);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        item.textView.startAnimation(animation);
    }

    private int measureTextHeight(int index) {
        BarrageItem item = new BarrageItem();
        int height;
        // Falls back to 1 when there is no list, the list is empty or the text is null.
        if (messages != null && messages.size() != 0) {
            Message2 message = messages.get(index);
            String text;
            if (message != null) {
                if (!TextUtils.isEmpty(message.getName())) {
                    text = message.getName() + ":" + message.getContent() + "   ";
                } else {
                    text = message.getContent();
                }
            } else {
                text = "";
            }
            if (text == null) {
                height = 1;
            } else {
                item.textView = new TextView(context);
                item.textView.setText(text);
                item.textView.setTextSize(textSize);
                item.textView.setLines(1);
                Rect rect = new Rect();
                // Uses the tight ink bounds of this particular text, so the result depends on the
                // glyphs of the message measured.
                item.textView.getPaint().getTextBounds(text, 0, text.length(), rect);
                height = rect.height();
            }
        } else {
            height = 1;
        }
        return height;
    }

    public float measureTextWidth(BarrageItem item, String text, float size) {
        Rect rect = new Rect();
        // The size argument is not read; the width comes from the paint's tight bounds for the
        // text already set on the view.
        item.textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * messages must be non-null, since size() is read at once; an empty list sets messageCount to
     * 0 and shows nothing.
     */
    public void setMessages(List<Message2> messages) {
        this.messages = messages;
        messageCount = messages.size();
        currentIndex = 0;
        showMessage(currentIndex);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Measures from message 0 and overrides the one-time measurement in showMessage; with no
        // messages, lineHeight becomes 1.
        viewHeight = getMeasuredHeight();
        lineHeight = measureTextHeight(0);
        initialized = 1;
    }
}
