/*
 * setContent stores the text and collapses it. showContent rebuilds the shown text from content,
 * textMaxLength and expanded, and the link's click flips expanded and calls showContent again.
 * Text no longer than textMaxLength is shown plain, with no link.
 */
package com.ws.areon.CustomViews.CustomFont;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text cut to a maximum length with a "see more" link; the link expands it, the "see less" link
 * collapses it again.
 */
public class SeeMoreTextView extends AppCompatTextView {

    public String content = "";
    public int textMaxLength = 250;
    public String seeMoreText = "See More";
    public String seeLessText = "See Less";
    public boolean expanded = false;

    public SeeMoreTextView(Context context) {
        super(context);
    }

    public SeeMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next showContent or setContent call; the shown text is not rebuilt here.
     */
    public void setTextMaxLength(int textMaxLength) {
        this.textMaxLength = textMaxLength;
    }

    public void setSeeMoreText(String seeMoreText, String seeLessText) {
        this.seeMoreText = seeMoreText;
        this.seeLessText = seeLessText;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        this.expanded = false;
        showContent();
    }

    public void showContent() {
        if (content.length() <= textMaxLength) {
            setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Example: with the default 250 and 300 characters of content, the collapsed view shows
        // the first 250 characters, "...", a space and "See More". The expanded view shows all
        // 300, a space and "See Less".
        builder.append(expanded ? content : content.substring(0, textMaxLength) + "...");
        builder.append(" ");
        int start = builder.length();
        builder.append(expanded ? seeLessText : seeMoreText);
        // The span covers only the link words, from start to the end of the builder.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                showContent();
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
