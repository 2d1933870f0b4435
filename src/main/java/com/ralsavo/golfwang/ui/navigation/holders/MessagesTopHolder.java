/*
 * Shows a list of announcements inside a navigation top holder. buildItemAdapter creates a
 * MessagesAdapter, which starts loading at once from the premium or the regular content API
 * depending on whether the current user is subscribed. Results are added on the main thread, and
 * the list is redrawn only when the request completes; until then a single loader row fills the
 * list. Once loaded, row 0 is an empty header and each later row shows one announcement.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.AnnouncementItem;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.MobileContent;
import com.ralsavo.golfwang.network.api.ContentApi;
import com.ralsavo.golfwang.network.api.PremiumContentApi;
import com.ralsavo.golfwang.ui.content.holders.MessageHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessagesTopHolder extends NavigationTopHolder {
  public MessagesTopHolder(View root) {
    super(root);
  }

  @Override
  public void bindModel(ContentItem model) {
    super.bindModel(model);
  }

  @Override
  protected RecyclerView.Adapter buildItemAdapter(ContentItem model) {
    // Drops the URL's first character, so "/news" becomes "news", and a null URL becomes an empty
    // endpoint.
    return new MessagesAdapter(model.getApiUrl() != null ? model.getApiUrl().substring(1) : "");
  }

  class MessagesAdapter extends RecyclerView.Adapter {

    private static final int TYPE_LOADER = 0;
    private static final int TYPE_ANNOUNCE = 1;
    private static final int TYPE_HEADER = 2;

    List<AnnouncementItem> items = new ArrayList<>(100);
    public MessagesAdapter(String apiEndpoint) {
      Observable <MobileContent<AnnouncementItem>> observable;
      if (GolfApplication.getInstance().getCurrentUser().isSubscribed())
        observable = PremiumContentApi.getApi().requestAnnouncements(apiEndpoint);
      else
        observable = ContentApi.getApi().requestAnnouncements(apiEndpoint);

      // The request runs on an IO thread and its results arrive on the main thread, so adding to
      // items and notifying the adapter both happen there. On error the stack trace is printed and
      // no refresh happens, so the loader row stays.
      observable
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              content -> items.addAll(content.getResults()),
              Throwable::printStackTrace,
              () -> { notifyDataSetChanged(); });
    }

    @Override
    public int getItemViewType(int position) {
      return items.size() == 0 ? TYPE_LOADER : position == 0 ? TYPE_HEADER : TYPE_ANNOUNCE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      RecyclerView.ViewHolder holder;
      View view;
      switch(viewType) {
        case TYPE_LOADER:
          view = inflater.inflate(R.layout.dialog_loader, parent, false);
          holder = new NavigationLoaderHolder(view);
          break;
        case TYPE_ANNOUNCE:
          view = inflater.inflate(R.layout.item_message_part, parent, false);
          holder = new MessageHolder(view);
          break;
        case TYPE_HEADER:
          view = inflater.inflate(R.layout.item_message_header, parent, false);
          holder = new HeaderHolder(view);
          break;
        default:
          view = inflater.inflate(R.layout.dialog_loader, parent, false);
          holder = new NavigationLoaderHolder(view);
          break;
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Only announcement rows get data, and the index is shifted by one to skip the header at
      // position 0.
      if (holder instanceof MessageHolder) {
        ((MessageHolder) holder).bindModel(items.get(position - 1));
      }
    }

    @Override
    public int getItemCount() {
      // Counts one extra row for the header, or a single loader row when the list is empty. With 3
      // announcements there are 4 rows, and row 2 shows items.get(1).
      return items.size() == 0 ? 1 : items.size() + 1;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
      public HeaderHolder(View view) {
        super(view);
      }
    }
  }
}
