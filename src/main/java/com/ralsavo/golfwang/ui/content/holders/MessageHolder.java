/*
 * Renders one announcement in a list row. The row shows the author's name, the HTML body with
 * clickable, recoloured links, a date stamp, an optional photo and a round avatar. The body's text
 * size shrinks in three steps as the text gets longer. The photo and avatar are sized and loaded
 * inside post callbacks. These run after the views are laid out, so the photo's measured width is
 * known by then.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.AnnouncementItem;
import com.ralsavo.golfwang.models.response.content.FormattedPhoto;
import com.ralsavo.golfwang.ui.base.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MessageHolder extends BaseHolder<AnnouncementItem> {

    @Bind(R.id.image1)
    ImageView avatar;
    @Bind(R.id.image2)
    ImageView photo;
    @Bind(R.id.text1)
    TextView name;
    @Bind(R.id.text2)
    TextView date;
    @Bind(R.id.text3)
    TextView content;

    public MessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindModel(AnnouncementItem model) {
        name.setText(model.getAuthor().getName());

        // Without this movement method the URL spans in the body would not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString html = new SpannableString(Html.fromHtml(model.getContent()));
        URLSpan[] spans = html.getSpans(0, html.length(), URLSpan.class);
        // Each link span is handed to TextBlockHolder.wrapUrlSpan together with the
        // header_yellowpink colour and 0.
        Stream.of(spans)
                .forEach(span -> TextBlockHolder.wrapUrlSpan(html, span, ResourcesCompat.getColor(content.getResources(), R.color.header_yellowpink, null), 0));
        content.setText(html);

        float textSize;
        // The length counts the displayed text after the HTML is parsed. For example, 99
        // characters get text_24_sp, 100 to 299 get text_18_sp, and 300 or more get text_14_sp.
        if (content.getText().length() < 100)
            textSize = content.getResources().getDimension(R.dimen.text_24_sp);
        else if (content.getText().length() >= 100 && content.getText().length() < 300)
            textSize = content.getResources().getDimension(R.dimen.text_18_sp);
        else textSize = content.getResources().getDimension(R.dimen.text_14_sp);
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // h counts hours from 1 to 12, so noon shows as 12:xxPM. The English locale fixes the AM/PM
        // markers.
        SimpleDateFormat sdf = new SimpleDateFormat("'|' M.dd.yyyy '|' h:mma", Locale.ENGLISH);
        date.setText(sdf.format(model.getPublishDate()));

        // A positive photo height marks an announcement that carries a photo.
        if (model.getPhoto().getHeight() > 0) {
            photo.post(() -> {
                // Example: a 1000 px wide view with a height-to-width ratio of 0.5 gets a 500 px
                // tall slot. The photo is then requested and centre-cropped at 1000 by 500.
                int width = photo.getMeasuredWidth();
                int height = (int) (model.getPhoto().getHeightToWidth() * width);
                photo.getLayoutParams().height = height;
                Glide.with(photo.getContext())
                        .load(model.getPhoto().getBestPhotos(width, height).get(0).getUrl())
                        .override(width, height)
                        .centerCrop()
                        .into(photo);
            });
        } else {
            // A recycled row drops the photo and the height of the announcement it showed before.
            Glide.clear(photo);
            photo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Without a matching photo the avatar is cleared. A corner radius of half the size makes
        // the image a circle.
        avatar.post(() -> {
            // The avatar uses the fixed value_56_dp size, not its measured size, both to pick a
            // photo and to compute the corner radius.
            int size = avatar.getResources().getDimensionPixelSize(R.dimen.value_56_dp);
            if (model.getAuthor().getPhoto().getBestPhotos(size, size).size() > 0)
                Glide.with(avatar.getContext())
                        .load(model.getAuthor().getPhoto().getBestPhotos(size, size).get(0).getUrl())
                        .bitmapTransform(new RoundedCornersTransformation(avatar.getContext(), size / 2, 0),
                                new CenterCrop(avatar.getContext()))
                        .into(avatar);
            else
                Glide.clear(avatar);
        });

    }
}
