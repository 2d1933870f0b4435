/*
 * Shows one content item as a full-screen page that scrolls vertically through its own
 * RecyclerView, and reshapes that page as the surrounding navigation slides. bindModel rebuilds
 * state only for a new model instance: it gets an adapter from the overridable buildItemAdapter,
 * sets a scheme background, sizes the list and shadow to the screen, reattaches scroll listeners
 * and fills the info texts. updateScale takes a sliding fraction where exactly 1 is the open page
 * and anything lower is preview. In preview the list is locked, players are stopped, the item
 * widens and the info block can appear. Subclasses change the adapter and showBackToTop, and write
 * backToTopShowed.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.content.holders.HeaderBlockHolder;
import com.ralsavo.golfwang.ui.navigation.ItemRecyclerView;
import com.ralsavo.golfwang.ui.navigation.PagerScrollListener;
import com.ralsavo.golfwang.ui.navigation.adapters.ItemAdapter;
import com.ralsavo.golfwang.ui.navigation.interfaces.IHeaderScrollable;
import com.ralsavo.golfwang.ui.navigation.interfaces.IPlayerView;
import com.ralsavo.golfwang.ui.navigation.interfaces.IPreviewModeAdapter;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScalableHolder;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class NavigationTopHolder extends BaseHolder<ContentItem>
    implements IScalableHolder {
  @Bind(R.id.scroll) ItemRecyclerView recycler;
  @Bind(R.id.backToTop) View backToTop;
  @Bind(R.id.info) View info;
  @Bind(R.id.infoTitle) TextView infoTitle;
  @Bind(R.id.infoDescription) TextView infoDescription;
  @Bind(R.id.shadow) View shadow;

  /**
   * Last requested back-to-top state, so the base showBackToTop animates only when the state
   * actually changes.
   */
  protected boolean backToTopShowed = false;
  /**
   * Largest extra width, in pixels, added on each side of the item when sliding reaches 0.
   */
  private final int maxOversize;
  private final int screenWidth;
  private final int screenHeight;
  private RecyclerView.Adapter itemAdapter;
  private ContentItem lastModel;

  /**
   * Given to adapters that implement IHeaderScrollable. It scrolls down by the list's measured
   * height, which setupSize sets to one screen.
   */
  private HeaderBlockHolder.ScrollHeaderListener scrollItemHeader = new HeaderBlockHolder.ScrollHeaderListener() {
    @Override
    public void scrollHeader() {
      recycler.smoothScrollBy(0, recycler.getMeasuredHeight());
    }
  };

  public NavigationTopHolder(View itemView) {
    super(itemView);
    // backToTop must already be bound when super returns, or this call fails.
    backToTop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Targets adapter position 1, whereas scrollToTop targets position 0.
        recycler.smoothScrollToPosition(1);
      }
    });
    maxOversize = itemView.getResources().getDimensionPixelSize(R.dimen.value_24_dp);
    screenWidth = DeviceUtils.getScreenWidth();
    screenHeight = DeviceUtils.getScreenHeight();
  }

  @Override
  public void bindModel(ContentItem model) {
    // Compares references, so rebinding the same instance keeps the adapter, scroll position and
    // listeners, while an equal but distinct instance is rebuilt.
    if (lastModel != model) {
      lastModel = model;
      itemAdapter = buildItemAdapter(model);
      recycler.setAdapter(itemAdapter);
      // The chosen scheme background is set before listeners are attached or info is updated, and
      // RadioTopHolder later paints over it with its radio color.
      recycler.setBackground(getBackgroundDrawable(model.getColorScheme()));
      setupSize();
      setupListeners(recycler);
      updateInfo(model);
    }
  }

  /**
   * Default adapter: the model's blocks from splitToBlocks. Subclasses return their own adapter
   * type.
   */
  protected RecyclerView.Adapter buildItemAdapter(ContentItem model) {
    return new ItemAdapter(model.splitToBlocks());
  }

  /**
   * Puts info one screen height down via its top margin, so it sits below the list, and sizes both
   * the list and the shadow to the full screen. setupListeners casts the layout manager to
   * LinearLayoutManager, so it must stay linear.
   */
  private void setupSize() {
    ((ViewGroup.MarginLayoutParams) info.getLayoutParams()).topMargin = screenHeight;

    recycler.getLayoutParams().width = screenWidth;
    recycler.getLayoutParams().height = screenHeight;
    recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));

    shadow.getLayoutParams().height = screenHeight;
    shadow.getLayoutParams().width = screenWidth;
  }

  private void updateInfo(ContentItem model) {
    infoTitle.setText(model.getTitle());
    // An empty title is hidden with GONE so it takes no space. The description below is handled
    // the same way.
    infoTitle.setVisibility(model.getTitle().isEmpty() ? View.GONE : View.VISIBLE);

    infoDescription.setText(model.getDescription());

    infoDescription.setVisibility(model.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
  }

  /**
   * Maps the five named schemes to their background colors; any other value falls back to white.
   */
  private Drawable getBackgroundDrawable(ColorScheme colorScheme) {
    ColorDrawable d;
    switch (colorScheme) {
      case DARK:
        d = new ColorDrawable(recycler.getResources().getColor(R.color.background_dark)); break;
      case BLUEORANGE:
        d = new ColorDrawable(recycler.getResources().getColor(R.color.background_blueorange)); break;
      case BLUE:
        d = new ColorDrawable(recycler.getResources().getColor(R.color.background_blue)); break;
      case YELLOWPINK:
        d = new ColorDrawable(recycler.getResources().getColor(R.color.background_yellowpink)); break;
      case PINKBLACK:
        d = new ColorDrawable(recycler.getResources().getColor(R.color.background_pinkblack)); break;
      default:
        d = new ColorDrawable(Color.WHITE); break;
    }
    return d;
  }

  public boolean isTopScrolled() {
    // Offsets under 3 pixels still count as top, which tolerates a small leftover scroll.
    return recycler.computeVerticalScrollOffset() < 3;
  }

  /**
   * Stops every IPlayerView holder that is currently presented in the recycler view.
   */
  public void stopPlayingViews() {
    // findViewHolderForAdapterPosition yields null for positions that are not laid out, and the
    // instanceof filter drops those nulls along with holders that are not players.
    Stream.range(0, recycler.getAdapter().getItemCount())
            .map(recycler::findViewHolderForAdapterPosition)
            .filter(v -> v instanceof IPlayerView)
            .map(v -> (IPlayerView)v)
            .forEach(IPlayerView::stopPlaying);
  }

  public void scrollToTop(boolean isSmooth) {
    if (isSmooth) {
      recycler.smoothScrollToPosition(0);
    }
    else {
      recycler.scrollToPosition(0);
    }
  }

  public ContentItem getLastModel() {
    return lastModel;
  }

  /**
   * Order matters: the layout is resized first, then locking and stopping apply to any value other
   * than exactly 1, and only then are adapters told.
   */
  @Override
  public void updateScale(float sliding) {
    updateLayoutWithScale(sliding);
    recycler.setLocked(sliding != 1);

    if (sliding != 1) {
      stopPlayingViews();
    }

    // Adapters may react to scale changes themselves
    if (itemAdapter instanceof IScalableHolder)
      ((IScalableHolder) itemAdapter).updateScale(sliding);

    boolean previewMode = sliding != 1;
    // The data set is refreshed only when changePreviewMode reports that the mode actually
    // changed, which avoids a rebind on every sliding step.
    if (itemAdapter instanceof IPreviewModeAdapter &&
            ((IPreviewModeAdapter) itemAdapter).changePreviewMode(previewMode))
      itemAdapter.notifyDataSetChanged();
  }

  private void updateLayoutWithScale(float sliding) {
    // Example: with maxOversize 48 and sliding 0.5 the oversize is 24, giving a width of
    // screenWidth + 48; at sliding 0 it is 48 and the width is screenWidth + 96.
    int oversize = Math.round(maxOversize * (1 - sliding));
    // A missing position tag becomes -1, so only an item tagged at position 0 gets the left
    // padding.
    int pos = itemView.getTag(R.id.tag_item_position) != null ?
            (int) itemView.getTag(R.id.tag_item_position) : -1;
    ViewGroup.MarginLayoutParams itemLayoutParams = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams());
    if (sliding != 1) {
      itemLayoutParams.width = screenWidth + oversize * 2;
      // In preview the height also covers the description area below the screen-high list.
      itemLayoutParams.height = screenHeight
              + info.getResources().getDimensionPixelSize(R.dimen.navigation_item_description_height);
      itemView.setPadding(pos == 0 ? oversize : 0, 0, 0, 0);
      // Info appears only once sliding has dropped to 0.4 or less.
      info.setVisibility(sliding <= 0.4f ? View.VISIBLE : View.GONE);
    } else {
      itemLayoutParams.width = screenWidth;
      itemLayoutParams.height = screenHeight;
      itemView.setPadding(0, 0, 0, 0);
      info.setVisibility(View.GONE);
    }
  }

  protected void showBackToTop(boolean show) {
    if (show == backToTopShowed) return;
    // Hiding slides the button down by its own top coordinate; showing brings its translation back
    // to 0.
    backToTop.animate().translationY(show ? 0 : backToTop.getTop());
    backToTopShowed = show;
  }

  private void setupListeners(RecyclerView recyclerView) {
    if (itemAdapter instanceof IHeaderScrollable) {
      ((IHeaderScrollable)itemAdapter).setScrollHeaderListener(scrollItemHeader);
    }
    // Clearing first keeps rebinds from stacking listeners; it also removes the previous
    // PagerScrollListener, which is added again below.
    recyclerView.clearOnScrollListeners();
    // Back-to-top tracking is attached only when the model can be accessed.
    if (lastModel.isCanAccess()) {
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          // Shows the button once the first visible position is 2 or higher and hides it at 0 or
          // 1.
          showBackToTop(((LinearLayoutManager) recyclerView.getLayoutManager())
                  .findFirstVisibleItemPosition() > 1);
        }
      });
    }
    recyclerView.addOnScrollListener(new PagerScrollListener());
  }

}
