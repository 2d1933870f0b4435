/*
 * Shows a playlist built from the content item in a navigation top holder, with its back-to-top
 * control turned off. bindModel runs the base binding first, then hooks the ItemAdapter's
 * scroll-top callback to scrollToTop(true).
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.ui.navigation.adapters.ItemAdapter;

public class MusicTopHolder extends NavigationTopHolder {

  public MusicTopHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void showBackToTop(boolean show) {
    // back-to-top is never shown here
  }

  @Override
  public void stopPlayingViews() {
    super.stopPlayingViews();
  }

  @Override
  protected RecyclerView.Adapter buildItemAdapter(ContentItem model) {
    return new ItemAdapter(model.buildPlaylist());
  }

  public ItemAdapter getAdapter() {
    // Casts whatever adapter the recycler holds, so it assumes the ItemAdapter from
    // buildItemAdapter is installed.
    return (ItemAdapter) this.recycler.getAdapter();
  }

  @Override
  public void bindModel(ContentItem model) {
    super.bindModel(model);
    getAdapter().setScrollTopListener(() -> scrollToTop(true));
  }
}
