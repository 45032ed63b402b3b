package com.galvimex.asyncimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * An image view that loads its image from a URL in the background. The drawable it was created
 * with (android:src) shows while loading and when the URL is empty or fails.
 */
public class AsyncImageView extends AppCompatImageView {

    private final Drawable defaultDrawable;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultDrawable = getDrawable();
    }

    public void setUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(this);
    }
}
