/*
 * A card view that shows one social post, with an author line, a relative timestamp, an optional
 * message and image, and a tinted network logo. setModel resets the views a recycled card may have
 * changed, then picks a layout by content type. Instagram posts go through formatInsatgramItem,
 * and Facebook and Twitter posts go through formatSimpleItem. Both call fillAuthorImage, and
 * message text goes through formatHashTags for highlighting.
 */
package com.galvimex.andwec.fragments.socialwall;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.adapters.BaseViewHolder;
import com.galvimex.andwec.bo.socialwall.InstagramPost;
import com.galvimex.andwec.bo.socialwall.PostItem;
import com.galvimex.andwec.bo.socialwall.SimplePost;
import com.galvimex.andwec.helpers.HtmlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostItemView extends FrameLayout implements BaseViewHolder.CompoundView<PostItem> {
    private ImageView logo;
    private ImageView authorAvatar;
    private ImageView imageContent;
    private TextView authorFullName;
    private TextView authorScreenName;
    private TextView timeStamp;
    private TextView message;
    private PostItem model;

    public PostItemView(Context context) {
        super(context);
        // The layout is inflated into this FrameLayout, and its children are looked up once here
        // so each bind can reuse them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_item, this);
        authorAvatar = (ImageView) findViewById(R.id.author_avatar);
        logo = (ImageView) findViewById(R.id.logo);
        imageContent = (ImageView) findViewById(R.id.image);
        authorFullName = (TextView) findViewById(R.id.author_full_name);
        authorScreenName = (TextView) findViewById(R.id.author_screen_name);
        timeStamp = (TextView) findViewById(R.id.timestamp);
        message = (TextView) findViewById(R.id.text);
    }

    private void formatSimpleItem(SimplePost item) {
        authorFullName.setText(item.getFrom().getName());

        if (TextUtils.isEmpty(item.getMessage())) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(formatHashTags(item.getMessage()));
        }

        // Only the first image is shown. A null or empty list hides the image area.
        if (item.getImages() != null && !item.getImages().isEmpty()) {
            imageContent.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(item.getImages().get(0)).into(imageContent);
        } else {
            imageContent.setVisibility(View.GONE);
        }
        fillAuthorImage(item.getFrom().getAvatarUrl());
    }

    private void formatInsatgramItem(InstagramPost item) {
        authorScreenName.setVisibility(VISIBLE);
        authorScreenName.setText(item.getFrom().getUserName());
        authorFullName.setText(item.getFrom().getFullName());
        message.setVisibility(View.GONE);
        // Instagram cards never show a message. The image follows only the standard-size URL and
        // is hidden when that URL is empty.
        String url = item.getImages().getStandartImage().getUrl();
        if (TextUtils.isEmpty(url)) {
            imageContent.setVisibility(View.GONE);
        } else {
            imageContent.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(url).into(imageContent);
        }

        fillAuthorImage(item.getFrom().getProfilePicture());
    }

    @Override
    public void setModel(PostItem model) {
        this.model = model;
        // These two visibilities are reset on every bind because a recycled view may still hold a
        // previous post's state. The format methods then change them again where needed.
        imageContent.setVisibility(VISIBLE);
        authorScreenName.setVisibility(GONE);
        // The post time is shown relative to now, in minute steps such as "5 minutes ago".
        timeStamp.setText(DateUtils.getRelativeTimeSpanString(model.getDate(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        int additionalColor = 0;
        // The cast in each branch relies on the content type string matching the model class. An
        // unknown type skips every branch, so the logo and timestamp get colour 0.
        switch (model.getContentType()) {
            case "instagram":
                additionalColor = ContextCompat.getColor(getContext(), R.color.color_instagram);
                logo.setImageResource(R.drawable.ic_instagram_logo);
                formatInsatgramItem((InstagramPost) model);
                break;
            case "facebook":
                additionalColor = ContextCompat.getColor(getContext(), R.color.color_fb);
                logo.setImageResource(R.drawable.ic_fb_logo);
                formatSimpleItem((SimplePost) model);
                break;
            case "twitter":
                additionalColor = ContextCompat.getColor(getContext(), R.color.color_twitter);
                logo.setImageResource(R.drawable.ic_twitter_logo);
                formatSimpleItem((SimplePost) model);
                break;
        }
        logo.setColorFilter(additionalColor);
        timeStamp.setTextColor(additionalColor);
    }

    private void fillAuthorImage(String url) {
        // An empty URL hides the avatar instead of leaving an image from an earlier bind.
        if (TextUtils.isEmpty(url)) {
            authorAvatar.setVisibility(GONE);
        } else {
            authorAvatar.setVisibility(VISIBLE);
            Glide.with(getContext()).load(url).into(authorAvatar);
        }
    }

    public Spanned formatHashTags(String text) {
        if (!TextUtils.isEmpty(text)) {
            // \S+ takes every non-space character after '#', so "Go #team!" matches "#team!",
            // punctuation included.
            Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
            Matcher mat = MY_PATTERN.matcher(text);
            StringBuffer sb = new StringBuffer();
            while (mat.find()) {
                String result = HtmlUtils.addBoldTag(HtmlUtils.addTextColorTag(getContext(), "#" + mat.group(1), R.color.app_green));
                // Only this match is rewritten, in place.
                mat.appendReplacement(sb, Matcher.quoteReplacement(result));
            }
            // appendTail adds the text after the last match. The result is parsed as HTML, so the
            // added colour and bold tags become spans.
            mat.appendTail(sb);
            text = sb.toString();
            return HtmlUtils.fromHtml(text);
        }
        // Null or empty input returns the HTML parse of an empty string instead of null.
        return HtmlUtils.fromHtml("");
    }

    @Override
    public PostItem getModel() {
        return model;
    }
}
