package com.ralsavo.golfwang.ui.content.holders;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.ooyala.VideoPreviewFrame;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.VideoBlock;
import com.ralsavo.golfwang.network.api.OoyalaApi;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.video.OoyalaActivity;
import com.ralsavo.golfwang.utils.DeviceUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoBlockHolder extends BaseHolder<ContentBlock> {

    @Bind(R.id.image)
    ImageView preview;
    @Bind(R.id.play)
    View play;

    private Subscription previewSubscription;

    public VideoBlockHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void bindModel(ContentBlock model) {
        // The preview is sized to the full screen before the type check, so this applies to every
        // block type.
        preview.getLayoutParams().height = DeviceUtils.getScreenHeight();
        preview.getLayoutParams().width = DeviceUtils.getScreenWidth();
        if (!(model instanceof VideoBlock)) return;
        // The request runs on the io scheduler and results arrive on the main thread, where Glide
        // and the views are used. The middle frame is chosen: 5 frames gives index 2, and 4 frames
        // also gives index 2. No frames or a failed request loads an empty VideoPreviewFrame. A
        // request still pending for the video bound before is cancelled.
        if (previewSubscription != null) {
            previewSubscription.unsubscribe();
        }
        previewSubscription = OoyalaApi.getApi().requestVideoPreviews(((VideoBlock) model).getVideoId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(previews -> updatePreviewImage(previews.isEmpty() ? new VideoPreviewFrame() : previews.get(previews.size() / 2)),
                        throwable -> updatePreviewImage(new VideoPreviewFrame()));
        play.setOnClickListener(view ->
                OoyalaActivity.playOoyalaVideo(view.getContext(), ((VideoBlock) model).getVideoId(), ((VideoBlock) model).isDrm(), null, model.getParentItem().packAnalyticsInfo()));
    }

    /**
     * Glide.with throws IllegalStateException for a destroyed activity, for example when the
     * response arrives after the screen closes. That exception is swallowed and the preview stays
     * unchanged. A failed load shows black.
     */
    private void updatePreviewImage(VideoPreviewFrame previewFrame) {
        try {
            Glide.with(preview.getContext())
                    .load(previewFrame.getUrl())
                    .error(new ColorDrawable(Color.BLACK))
                    .into(preview);
        } catch (IllegalStateException ignored) {
        }
    }
}
