package com.galleto.rx_paparazzo.interactors;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Lets the user pick several images at once. Emits the picked Uris on RESULT_OK; emits nothing
 * when the user cancels.
 */
public final class PickImages {
    private final StartIntent startIntent;

    public PickImages(StartIntent startIntent) {
        this.startIntent = startIntent;
    }

    public Observable<List<Uri>> react() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return startIntent.with(intent)
                          .filter(result -> result.getResultCode() == Activity.RESULT_OK && result.getResultData() != null)
                          .map(result -> {
                              Intent data = result.getResultData();
                              List<Uri> uris = new ArrayList<>();
                              // Several picks come as clip data; a single one may come as data only.
                              ClipData clip = data.getClipData();
                              if (clip != null) {
                                  for (int i = 0; i < clip.getItemCount(); i++) {
                                      uris.add(clip.getItemAt(i).getUri());
                                  }
                              } else if (data.getData() != null) {
                                  uris.add(data.getData());
                              }
                              return uris;
                          });
    }
}
