package com.ralsavo.golfwang.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseActivity;

/**
 * Shows one image full screen, fitted to the screen; a tap on it or Back closes the screen.
 */
public class PhotoActivity extends BaseActivity {

    private static final String ARG_URL = "url";

    @Bind(R.id.photo) ImageView photo;
    @Bind(R.id.progress) View progress;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, PhotoActivity.class).putExtra(ARG_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ButterKnife.bind(this);

        photo.setOnClickListener(v -> finish());
        // The progress shows until Glide has the image or gives up on it.
        Glide.with(this)
                .load(getIntent().getStringExtra(ARG_URL))
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                            Target<GlideDrawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                            Target<GlideDrawable> target, boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photo);
    }
}
