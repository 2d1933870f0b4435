/*
 * Fills a question-and-answer card from a QuestionItem. It sets the asker's and answerer's names,
 * the question and answer texts each with a bold prefix, an English timestamp, and two rounded
 * avatars loaded by Glide. Each call sets all seven views.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.response.content.QuestionItem;
import com.ralsavo.golfwang.ui.base.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class QuestionHolder extends BaseHolder<QuestionItem> {
    /**
     * Quoted words are literal text. h gives hours 1 to 12, so 12:30 PM prints as "Answered Monday
     * at 12:30PM".
     */
    private static final String DATE_FORMAT = "'Answered' EEEE 'at' h:mma";

    @Bind(R.id.image1)
    ImageView avatarQ;
    @Bind(R.id.image2)
    ImageView avatarA;

    @Bind(R.id.text1)
    TextView nameQ;
    @Bind(R.id.text3)
    TextView nameA;

    @Bind(R.id.text2)
    TextView contentQ;
    @Bind(R.id.text4)
    TextView contentA;

    @Bind(R.id.text5)
    TextView date;

    public QuestionHolder(View view) {
        super(view);
    }

    @Override
    public void bindModel(QuestionItem model) {
        nameQ.setText(model.getQuestion().getAuthor().getName());
        nameA.setText(model.getAnswerAuthor());

        // Html.fromHtml returns styled text, but %s turns it into a plain string, so only the
        // characters survive and any markup styling is lost; the two-character prefix occupies
        // indices 0 and 1.
        SpannableString answer = new SpannableString(String.format("A: %s", Html.fromHtml(model.getAnswer())));
        SpannableString question = new SpannableString(String.format("Q: %s", Html.fromHtml(model.getQuestion().getText())));

        // Bold font for the "A:" / "Q:" prefixes only
        CalligraphyTypefaceSpan qaSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(contentA.getContext().getAssets(), "fonts/Dosis-Bold.ttf"));
        answer.setSpan(qaSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        question.setSpan(qaSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentQ.setText(question);
        contentA.setText(answer);
        // Locale.ENGLISH keeps the day name and AM/PM marker in English whatever the device
        // locale, matching the literal words in the pattern.
        date.setText(new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(model.getDate()));

        Context context = avatarA.getContext();
        // Size is the pixel size of a 56dp resource, for example 168 px at 3x density. It picks
        // the photo URL, and halved to an 84 px corner radius it rounds a 168 by 168 crop into a
        // circle.
        int size = context.getResources().getDimensionPixelSize(R.dimen.value_56_dp);

        // The default avatar shows while the photo loads.
        Glide.with(context)
                .load(model.getQuestion().getAuthor().getPhoto().getBestPhotoUrl(size, size))
                .placeholder(UserUtils.getDefaultAvatar())
                .bitmapTransform(
                        new CenterCrop(context),
                        new RoundedCornersTransformation(context, size / 2, 0))
                .into(avatarQ);

        // Same pipeline for the answerer, whose photo comes from the item itself rather than from
        // the question's author.
        Glide.with(context)
                .load(model.getPhoto().getBestPhotoUrl(size, size))
                .placeholder(UserUtils.getDefaultAvatar())
                .bitmapTransform(
                        new CenterCrop(context),
                        new RoundedCornersTransformation(context, size / 2, 0))
                .into(avatarA);
    }
}
