/*
 * Drives the navigation screen's content pager and its horizontal menu by reacting to bus events.
 * A menu selection picks or builds a NavigationAdapter cached per endpoint. Page and related-item
 * requests load content through the premium API for subscribers and the public API for everyone
 * else. Radio and music updates rebuild the block lists of the top holders that are on screen.
 * Every load goes through executeFlow, which keeps one subscription at a time, shows a loader
 * dialog, offers a retry on error and replays a parked related request when a load completes.
 * Events only arrive between onResume, which registers with the bus, and onPause, which
 * unregisters.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.squareup.otto.Subscribe;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.ContentPageRequestedEvent;
import com.ralsavo.golfwang.events.models.MenuItemSelectedEvent;
import com.ralsavo.golfwang.events.models.RadioInfoUpdatedEvent;
import com.ralsavo.golfwang.events.models.RelatedRequestedEvent;
import com.ralsavo.golfwang.events.models.music.MusicPlayerUpdateEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.IMusicSongInfo;
import com.ralsavo.golfwang.models.response.auth.JWTException;
import com.ralsavo.golfwang.models.response.config.MenuItem;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.ContentVariant;
import com.ralsavo.golfwang.models.response.content.MobileContent;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.LivestreamItem;
import com.ralsavo.golfwang.models.ui.blocks.MusicHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.MusicPlaylistBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedVideoBlock;
import com.ralsavo.golfwang.network.api.ContentApi;
import com.ralsavo.golfwang.network.api.PremiumContentApi;
import com.ralsavo.golfwang.services.PlayingState;
import com.ralsavo.golfwang.services.RadioService;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.dialogs.LoaderDialog;
import com.ralsavo.golfwang.ui.livePlayer.ExoActivity;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.adapters.MenuAdapter;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;
import com.ralsavo.golfwang.ui.navigation.holders.MusicTopHolder;
import com.ralsavo.golfwang.ui.navigation.holders.NavigationTopHolder;
import com.ralsavo.golfwang.ui.navigation.holders.RadioTopHolder;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class ContentManager {
    /**
     * Filled from rootView by the ButterKnife.bind call in the constructor; onMenuItemSelected
     * writes the selected item's title here and its description into menuDescription.
     */
    @Bind(R.id.text1) TextView menuTitle;

    @Bind(R.id.text2) TextView menuDescription;

    /**
     * Last menu item taken from a MenuItemSelectedEvent, which reloadCurrentPage sends again with
     * force. The posted adapter runnable reads this field when it runs, so a later selection made
     * before then decides which endpoint it uses.
     */
    private MenuItem selectedItem;
    private RecyclerView recycler;
    /**
     * Created in the runnable posted by onMenuItemSelected and afterwards only told to
     * updateAdapter; it expands pages and reports whether a fast scroll is under way.
     */
    private NavigationController navigation;
    /**
     * Related request waiting on a load: it is set while the related item is fetched or while
     * another load runs, replayed by executeFlow's completion handler, and cleared once the item
     * is shown.
     */
    private RelatedRequestedEvent pendingEvent;

    /**
     * Adapters keyed by menu endpoint, so switching back to a menu item shows its already loaded
     * pages instead of fetching them again.
     */
    private Map<String, NavigationAdapter> adapterMap;

    /**
     * Handed to NavigationController when it is created; scale callbacks lead to no action here.
     */
    private IScaleListener scaleListener = new IScaleListener() {

        @Override
        public void onScaled() {

        }
    };


    /**
     * Horizontal menu list whose adapter must be a MenuAdapter; its parent view is given to
     * NavigationController, and its context starts the livestream and auth screens.
     */
    private RecyclerView menuRecycler;
    /**
     * Root view whose background takes the selected menu item's color.
     */
    View root;

    /**
     * Only stores the views and binds the header text fields; nothing is registered with the event
     * bus until onResume.
     */
    public ContentManager(View rootView, RecyclerView contentRecycler, RecyclerView menuRecycler) {
        this.recycler = contentRecycler;
        this.menuRecycler = menuRecycler;
        this.root = rootView;

        this.adapterMap = new HashMap<>(10);
        ButterKnife.bind(this, rootView);

    }

    /**
     * The isUnsubscribed check matters: a load cancelled by executeFlow is unsubscribed without
     * terminating, so its doOnTerminate never nulls the field, and a null field also means idle.
     */
    private boolean isLoadInProgress() {
        return loadSubscription != null && !loadSubscription.isUnsubscribed();
    }

    /**
     * Shows the page a related request points at. If the page is already in the pager it scrolls
     * there; otherwise it fetches the item and inserts it right after the source page. While
     * another load runs the event is only parked, and executeFlow replays it when that load
     * completes. Nothing happens when the pager holds no NavigationAdapter.
     */
    @Subscribe
    public void onRelatedRequested(RelatedRequestedEvent event) {
        NavigationAdapter adapter = null;
        if (isLoadInProgress()) {
            pendingEvent = event;
            return;
        } else {
            pendingEvent = null;
            // Parking is skipped here, so a replayed event clears pendingEvent before doing its
            // work.
            if (recycler.getAdapter() instanceof NavigationAdapter) {
                adapter = (NavigationAdapter) recycler.getAdapter();
            }
        }

        if (adapter != null) {
            final NavigationAdapter pageAdapter = adapter;
            // A negative destination position means the page is not in the adapter yet, which
            // selects the fetch branch below.
            final int targetPosition = adapter.findPageByContentId(event.getDestinationId());
            final int sourcePosition = adapter.findPageByContentId(event.getSourceId());

            if (targetPosition >= 0) {
                // The source page is scrolled back to its top, and its playing views are stopped,
                // before the pager leaves it.
                resetSourceScroll(sourcePosition);
                recycler.smoothScrollToPosition(targetPosition);
                // Expansion waits 500 ms so the smooth scroll has time to bring the target page
                // into place first.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigation.expandView(targetPosition);
                    }
                }, 500);
                trackRelatedShown(event);
            } else {
                // Fetches the single item from the premium API for subscribed users and from the
                // public API otherwise; network work runs on the io scheduler and the callbacks on
                // the main thread.
                Observable<ContentItem> relatedLoad = (GolfApplication.getInstance().getCurrentUser().isSubscribed() ? PremiumContentApi.getApi().requestContentItem(event.getDestinationId()) : ContentApi.getApi().requestContentItem(event.getDestinationId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<ContentItem>() {

                            @Override
                            public void call(ContentItem item) {
                                pendingEvent = null;
                                // Inserted at sourcePosition + 1, so the related page sits
                                // directly after the page it was requested from; e.g. from source
                                // 3 it becomes position 4, and the pages that were at 4 onward
                                // shift by one.
                                pageAdapter.addContentItem(sourcePosition + 1, item);
                                // The insertion is announced before scrolling, so the RecyclerView
                                // knows that position sourcePosition + 1 exists when it scrolls
                                // there.
                                recycler.getAdapter().notifyItemInserted(sourcePosition + 1);
                                resetSourceScroll(sourcePosition);
                                recycler.smoothScrollToPosition(sourcePosition + 1);
                                recycler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigation.expandView(sourcePosition + 1);
                                    }
                                }, 500);
                            }

                        }).doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Chained doOnCompleted actions run in the order they were added,
                                // so the radio info refresh happens before the recommendation is
                                // tracked.
                                RadioService.requestAllInfoUpdate();
                            }
                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                trackRelatedShown(event);
                            }
                        });


                // Parked until the item arrives: a page load started meanwhile cancels this load
                // and replays the event when it completes.
                pendingEvent = event;
                // The cancel action passed here does nothing, so dismissing the retry dialog
                // leaves the pager as it is.
                executeFlow(relatedLoad, new Action0() {
                    @Override
                    public void call() {

                    }
                });

            }
        }
    }


    /**
     * Sends the recommendationShown analytics event with the destination and source ids, only when
     * the event carries a content item.
     */
    private void trackRelatedShown(RelatedRequestedEvent event) {
        if (event.getContentItem() != null) {
            GoogleEvents.trackEvent(EventCategory.scroll, "recommendationShown", String.valueOf(event.getDestinationId()), String.valueOf(event.getSourceId()), "", "");
        }
    }

    /**
     * Only a laid-out holder can be reset: findViewHolderForAdapterPosition gives null for
     * positions not on screen, and then nothing happens.
     */
    private void resetSourceScroll(int position) {
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof NavigationTopHolder) {
            ((NavigationTopHolder) holder).scrollToTop(false);
            ((NavigationTopHolder) holder).stopPlayingViews();
        }
    }

    /**
     * Applies a new radio color to every radio page in the current adapter. The whole update is
     * skipped while navigation is fast scrolling, so the color stays unchanged until a later call.
     */
    void changeRadioColor(final int newColor) {
        NavigationAdapter adapter = null;
        if (recycler.getAdapter() instanceof NavigationAdapter) {
            adapter = (NavigationAdapter) recycler.getAdapter();
        }
        if (adapter != null && !navigation.isInFastScroll()) {
            final NavigationAdapter finalAdapter = adapter;
            Stream.range(0, finalAdapter.getItemCount())
                    .filter(new Predicate<Integer>() {
                        @Override
                        public boolean test(Integer integer) {
                            return finalAdapter.isRadio(integer);
                        }
                    })
                    .forEach(new Consumer<Integer>() {
                        @Override
                        public void accept(final Integer pos) {
                            // The model changes at once, while each notifyItemChanged is posted to
                            // the recycler and runs later on its thread.
                            finalAdapter.getItem(pos).setRadioColor(newColor);
                            recycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finalAdapter.notifyItemChanged(pos);
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Rebuilds the block list of each laid-out music page from the player's current playlist. Only
     * holders that are on screen and already have a model are touched; pages off screen keep their
     * blocks.
     */
    @Subscribe
    public void onMusicInfoUpdated(final MusicPlayerUpdateEvent event) {
        NavigationAdapter adapter = null;
        if (recycler.getAdapter() instanceof NavigationAdapter) {
            adapter = (NavigationAdapter) recycler.getAdapter();
        }
        if (adapter != null) {
            final NavigationAdapter finalAdapter = adapter;
            List<Integer> playlistItemPosition = Stream.range(0, finalAdapter.getItemCount())
                    .filter(new Predicate<Integer>() {
                        @Override
                        public boolean test(Integer integer) {
                            return finalAdapter.isMusic(integer);
                        }
                    })
                    .collect(Collectors.<Integer>toList());
            // Positions not laid out give a null holder, which the instanceof filter drops along
            // with holders of other types.
            List<MusicTopHolder> holders = Stream.of(playlistItemPosition)
                    .map(pos -> recycler.findViewHolderForAdapterPosition(pos))
                    .filter(holder -> holder instanceof MusicTopHolder)
                    .map(holder -> (MusicTopHolder) holder)
                    .filter(holder -> holder.getLastModel() != null)
                    .collect(Collectors.toList());
            Stream.of(holders).forEach(new Consumer<MusicTopHolder>() {
                @Override
                public void accept(MusicTopHolder holder) {
                    List<ContentBlock> items = holder.getAdapter().getBlocks();
                    // The event's songs are copied into a new list before they are read.
                    List<IMusicSongInfo> songs = new ArrayList<>(event.getSongs());
                    int position = event.getPosition();
                    PlayingState state = songs.isEmpty() ? PlayingState.STOPPED : songs.get(position).getState();
                    if (event.getId() != holder.getLastModel().getId()) {
                        state = PlayingState.STOPPED;
                    }
                    // Block 0 must be a header that also implements IMusicSongInfo; whether it
                    // grants access decides between rebuilding the playlist and showing the
                    // restricted blocks.
                    if (items.get(0).hasAccess()) {
                        // When the player has no songs or is playing another page's playlist, this
                        // page is reset to its own playlist under a STOPPED header; e.g. an event
                        // id of 12 against a holder model id of 7 takes this branch.
                        if (songs.isEmpty() || event.getId() != holder.getLastModel().getId()) {
                            List<IMusicSongInfo> playlist = ((IMusicSongInfo) items.get(0)).getPlayList();
                            MusicHeaderBlock headerBlock = new MusicHeaderBlock((IMusicSongInfo) items.get(0), holder.getLastModel());
                            headerBlock.setState(PlayingState.STOPPED);
                            headerBlock.setPlaylist(playlist);
                            // The list returned by getBlocks is cleared and refilled in place, so
                            // the holder's adapter sees the new blocks once it is notified.
                            items.clear();
                            items.add(headerBlock);
                            items.addAll(Stream.of(playlist).map(new Function<IMusicSongInfo, MusicPlaylistBlock>() {
                                @Override
                                public MusicPlaylistBlock apply(IMusicSongInfo iMusicSongInfo) {
                                    return new MusicPlaylistBlock(iMusicSongInfo, holder.getLastModel());
                                }
                            }).collect(Collectors.toList()));
                        } else {
                            // Otherwise the header follows the song at the event's position, which
                            // must be a valid index into songs, and the rows mirror the player's
                            // song list.
                            MusicHeaderBlock headerBlock = new MusicHeaderBlock(songs.get(position), holder.getLastModel());
                            items.clear();
                            items.add(headerBlock);
                            items.addAll(Stream.of(songs).map(new Function<IMusicSongInfo, MusicPlaylistBlock>() {
                                @Override
                                public MusicPlaylistBlock apply(IMusicSongInfo iMusicSongInfo) {
                                    return new MusicPlaylistBlock(iMusicSongInfo, holder.getLastModel());
                                }
                            }).collect(Collectors.toList()));
                        }

                        // Both rebuild branches end in a full redraw of the inner list.
                        holder.getAdapter().notifyDataSetChanged();
                    } else if (GolfApplication.getInstance().getCurrentUser().isSubscribed() || items.size() > 1 && items.get(1) instanceof RestrictedBlock) {

                    } else {
                        // Reached only without access, when the user is not subscribed and index 1
                        // is not already a RestrictedBlock; every block after the header is
                        // dropped.
                        while (items.size() > 1) {
                            items.remove(1);
                        }

                        // The prompt asks the user to log in when not authorized, and to subscribe
                        // otherwise.
                        items.add(new RestrictedBlock(!GolfApplication.getInstance().getCurrentUser().isAuthorized() ? AuthActivity.AuthMode.Auth : AuthActivity.AuthMode.Subscribe));
                        items.add(new RestrictedVideoBlock());
                        holder.getAdapter().notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Pushes a radio info event into each laid-out radio page. The rows become the event's history
     * when it has entries. When the history is empty and the user is not subscribed, they become
     * the restricted prompt and video blocks.
     */
    @Subscribe
    public void onRadioInfoUpdated(final RadioInfoUpdatedEvent event) {
        NavigationAdapter adapter = null;
        if (recycler.getAdapter() instanceof NavigationAdapter) {
            adapter = (NavigationAdapter) recycler.getAdapter();
        }
        if (adapter != null) {
            final NavigationAdapter finalAdapter = adapter;
            List<Integer> radioItemsPositions = Stream.range(0, finalAdapter.getItemCount())
                    .filter(new Predicate<Integer>() {
                        @Override
                        public boolean test(Integer pos) {
                            return finalAdapter.isRadio(pos);
                        }
                    })
                    .collect(Collectors.<Integer>toList());
            // Same holder lookup as for music pages: positions that are not on screen, or that
            // hold other holder types, are filtered out.
            List<RadioTopHolder> radioHolders = Stream.of(radioItemsPositions)
                    .map(new Function<Integer, RecyclerView.ViewHolder>() {
                        @Override
                        public RecyclerView.ViewHolder apply(Integer pos) {
                            return recycler.findViewHolderForAdapterPosition(pos);
                        }
                    })
                    .filter(new Predicate<RecyclerView.ViewHolder>() {
                        @Override
                        public boolean test(RecyclerView.ViewHolder viewHolder) {
                            return viewHolder instanceof RadioTopHolder;
                        }
                    })
                    .map(new Function<RecyclerView.ViewHolder, RadioTopHolder>() {
                        @Override
                        public RadioTopHolder apply(RecyclerView.ViewHolder viewHolder) {
                            return (RadioTopHolder) viewHolder;
                        }
                    })
                    .collect(Collectors.toList());
            Stream.of(radioHolders).forEach(new Consumer<RadioTopHolder>() {
                @Override
                public void accept(RadioTopHolder holder) {
                    List<ContentBlock> items = holder.getAdapter().getBlocks();
                    // Block 0 must be a RadioHeaderBlock; it is merged with the new header and
                    // redrawn on every event, whether or not there is history.
                    RadioHeaderBlock headerBlock = (RadioHeaderBlock) items.get(0);
                    headerBlock.merge(event.getHeader());
                    holder.getAdapter().notifyItemChanged(0);
                    // A non-empty history replaces every block after the header; e.g. a page with
                    // a header and 5 old rows that gets 3 history entries ends with 4 blocks.
                    if (event.getHistory().size() > 0) {
                        while (items.size() > 1) {
                            items.remove(1);
                        }
                        items.addAll(event.getHistory());
                        holder.getAdapter().notifyDataSetChanged();
                    } else if (GolfApplication.getInstance().getCurrentUser().isSubscribed() || items.size() > 1 && items.get(1) instanceof RestrictedBlock) {

                    } else {
                        // With an empty history, a non-subscriber whose page doesn't yet show a
                        // RestrictedBlock keeps the header and gets the restricted prompt and
                        // video block appended, so a repeat event changes nothing.
                        while (items.size() > 1) {
                            items.remove(1);
                        }

                        items.add(new RestrictedBlock(!GolfApplication.getInstance().getCurrentUser().isAuthorized() ? AuthActivity.AuthMode.Auth : AuthActivity.AuthMode.Subscribe));
                        items.add(new RestrictedVideoBlock());
                        holder.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Subscription of the one load that executeFlow allows at a time; executeFlow sets it, and it
     * is nulled on termination.
     */
    private Subscription loadSubscription;

    /**
     * Loads the next page of the current pager from the event's endpoint. An empty endpoint path
     * marks the adapter finished without making any request. Otherwise the adapter's loading flag
     * is set on subscribe and cleared on termination, and the results are appended.
     */
    @Subscribe
    public void onNewPageRequested(ContentPageRequestedEvent event) {
        NavigationAdapter adapter = null;
        if (recycler.getAdapter() instanceof NavigationAdapter) {
            adapter = (NavigationAdapter) recycler.getAdapter();
        }
        if (adapter != null) {
            final NavigationAdapter adapterFinal = adapter;
            final Pair<String, Map<String, String>> endpoint = event.getEndpoint();

            // The isEmpty call requires a non-null endpoint path.
            if (event.getEndpoint().first.isEmpty()) {
                setLoadingFinished(adapterFinal);
            } else {
                // Four calls are possible: query parameters are sent only when endpoint.second is
                // non-null, and subscribers go to the premium API.
                Observable<MobileContent<ContentItem>> request = (endpoint.second == null ? GolfApplication.getInstance().getCurrentUser().isSubscribed() ? PremiumContentApi.getApi().requestContent(endpoint.first) : ContentApi.getApi().requestContent(endpoint.first) : GolfApplication.getInstance().getCurrentUser().isSubscribed() ? PremiumContentApi.getApi().requestContent(endpoint.first, endpoint.second) : ContentApi.getApi().requestContent(endpoint.first, endpoint.second))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                adapterFinal.setLoading(true);
                            }
                        }).doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                adapterFinal.setLoading(false);
                            }
                        }).doOnNext(new Action1<MobileContent<ContentItem>>() {

                            @Override
                            public void call(MobileContent<ContentItem> page) {
                                // Only a page arriving at an empty adapter is scanned for radio;
                                // the first RADIO item found sets the radio stream URL and its
                                // access flag.
                                if (adapterFinal.getItemCount() == 0) {
                                    Stream.of(page.getResults()).filter(new Predicate<ContentItem>() {
                                        @Override
                                        public boolean test(ContentItem contentItem) {
                                            return contentItem.getContentVariant() == ContentVariant.RADIO;
                                        }
                                    }).findFirst().ifPresent(new Consumer<ContentItem>() {
                                        @Override
                                        public void accept(ContentItem item) {
                                            RadioService.updateStreamUrl(item.getAudioStreamUrl(), item.isCanAccess());
                                        }
                                    });
                                }

                                // addContentPage returns how many items it appended, and zero ends
                                // paging. Otherwise the new range at the end is announced; e.g. 10
                                // items plus 5 added gives getItemCount 15, so positions 10 to 14
                                // are notified.
                                int addCount = adapterFinal.addContentPage(page);
                                if (addCount == 0) {
                                    setLoadingFinished(adapterFinal);
                                } else {
                                    adapterFinal.notifyItemRangeInserted(adapterFinal.getItemCount() - addCount, addCount);
                                }
                            }

                        })
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                RadioService.requestAllInfoUpdate();
                            }
                        });

                // Dismissing the retry dialog marks the adapter finished, so it stops asking for
                // pages.
                executeFlow(request, new Action0() {
                    @Override
                    public void call() {
                        setLoadingFinished(adapterFinal);
                    }
                });
            }
        }
    }

    /**
     * The recycler's context must be an AppCompatActivity, whose support fragment manager hosts
     * the loader dialog.
     */
    private FragmentManager getFragmentManager() {
        return ((AppCompatActivity) recycler.getContext()).getSupportFragmentManager();
    }

    /**
     * Runs one load at a time: a running load is unsubscribed before the new one starts. A loader
     * dialog is shown on subscribe, and termination hides it and clears loadSubscription. A
     * JWTException shows the too-many-users dialog. Other errors show a retry dialog whose retry
     * runs the same flow again and whose dismissal calls cancel. On completion a parked related
     * request is replayed.
     */
    private <T> void executeFlow(Observable<T> flow, final Action0 cancel) {
        if (isLoadInProgress()) {
            loadSubscription.unsubscribe();
        }

        // Captured once, so the error handler uses this activity for its dialogs and resources.
        final AppCompatActivity context = (AppCompatActivity) recycler.getContext();
        loadSubscription = flow.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                LoaderDialog.showImmediately(getFragmentManager());
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                LoaderDialog.hideImmediately(getFragmentManager());
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                // doOnTerminate runs before the error reaches the subscriber, so the field is null
                // again before the retry dialog can start the flow anew.
                loadSubscription = null;
            }
        })
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A JWTException gets its own dialog, with no retry.
                                if (throwable instanceof JWTException) {
                                    ActionDialog.showTooManyUsersDialog(context);
                                } else {
                                    ActionDialog.showDefaultRetryErrorDialog(context.getResources().getString(R.string.dialog_content_error), context.getSupportFragmentManager(), new Action0() {
                                        @Override
                                        public void call() {
                                            // Retry resubscribes the same Observable, which
                                            // repeats the request with all of its chained side
                                            // effects.
                                            executeFlow(flow, cancel);
                                        }
                                    }, cancel);
                                }

                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                // A related request parked during this load is replayed now; a
                                // related load clears pendingEvent in its doOnNext, so it does not
                                // replay itself.
                                if (pendingEvent != null) {
                                    onRelatedRequested(pendingEvent);
                                }
                            }
                        }
                );
    }

    /**
     * Switches to a menu item. A LivestreamItem opens the player for subscribers and the auth
     * screen otherwise, and leaves the pager as it is. Any other item recolors the root, swaps the
     * pager adapter, recenters the menu and updates the header texts.
     */
    @Subscribe
    public void onMenuItemSelected(final MenuItemSelectedEvent event) {
        selectedItem = event.getMenuItem();
        if (selectedItem instanceof LivestreamItem) {
            if (GolfApplication.getInstance().getCurrentUser().isSubscribed()) {
                ExoActivity.start(menuRecycler.getContext());
            } else {
                AuthActivity.showAuthActivity(menuRecycler.getContext());
            }
        } else {
            // The selected item must be non-null here, since its background color is read without
            // a check.
            root.setBackground(new ColorDrawable(selectedItem.getBackgroundColor()));
            final MenuAdapter menuAdapter = (MenuAdapter) menuRecycler.getAdapter();
            // Skipped only when the item is already the active one and a load is still running; a
            // different item, or the active item reselected while idle, goes ahead.
            if (menuAdapter.getItemAt(menuAdapter.getActiveItemPosition()) != event.getMenuItem() || !isLoadInProgress()) {


                // Adapter and navigation changes are posted to the next animation frame, and
                // selectedItem is read when the runnable runs, not when it is posted.
                recycler.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        NavigationAdapter adapter = adapterMap.containsKey(selectedItem.getEndpoint()) ? adapterMap.get(selectedItem.getEndpoint()) : null;
                        // A fresh adapter is built when none is cached, when the cached one
                        // finished with no items, or when the event forces a reload; a cached one
                        // is shown again as it was left.
                        if (adapter == null || (adapter.getItemCount() == 0 && adapter.isFinished()) || event.isForce()) {

                            // A forced reload replaces the cached adapter for this endpoint, so
                            // its old pages are dropped.
                            adapter = new NavigationAdapter(selectedItem.getEndpoint());
                            adapterMap.put(selectedItem.getEndpoint(), adapter);
                            recycler.setAdapter(adapter);
                        } else if (recycler.getAdapter() != adapter) {
                            recycler.setAdapter(adapter);
                        }

                        // The first run creates the NavigationController on the pager and on the
                        // menu's parent; later runs only tell it the adapter changed.
                        if (navigation == null) {
                            navigation = NavigationController.controlNavigation(recycler, (View) menuRecycler.getParent(), scaleListener);
                        } else {
                            navigation.updateAdapter();
                        }
                        // An empty adapter, new or cached, starts loading its first page; a cached
                        // adapter with items keeps them.
                        if (adapter.getItemCount() == 0) {
                            adapter.requestMoreItems();
                        }
                    }
                });

                // The menu highlight and its centering also wait for an animation frame.
                menuRecycler.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        menuAdapter.setActiveItem(selectedItem);
                        menuAdapter.notifyDataSetChanged();
                        scrollMenuToSelectedItem();
                    }
                });


                menuTitle.setText(selectedItem.getTitle());
                menuDescription.setText(selectedItem.getDescription());
            }
        }
    }

    /**
     * Scrolls the menu so the active item's child is centered. Adapter positions are reduced
     * modulo the menu count, so the menu can repeat its items. The last matching child on screen
     * wins, and no match leaves delta at 0, so there is no scroll.
     */
    final void scrollMenuToSelectedItem() {
        MenuAdapter menuAdapter = (MenuAdapter) menuRecycler.getAdapter();
        int menuPosition = menuAdapter.getActiveItemPosition();
        int menus = menuAdapter.getMenuCount();
        LinearLayoutManager manager = (LinearLayoutManager) menuRecycler.getLayoutManager();
        int elementSize = menuRecycler.getResources().getDimensionPixelSize(R.dimen.value_72_dp);
        // Target left edge for a centered element; e.g. a 1080 px screen and a 216 px element give
        // 540 - 108 = 432, and a child whose left edge is at 600 gives a delta of 168.
        int targetLeft = DeviceUtils.getScreenWidth() / 2 - elementSize / 2;
        int delta = 0;
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            int adapterPos = manager.getPosition(child);
            if (adapterPos % menus == menuPosition) {
                delta = manager.getDecoratedLeft(child) - targetLeft;
            }
        }
        menuRecycler.smoothScrollBy(delta, 0);
    }


    /**
     * Posted to the recycler, so it runs after the current work; the finished flag is set and the
     * list redrawn at most once.
     */
    private void setLoadingFinished(final NavigationAdapter fAdapter) {
        recycler.post(new Runnable() {
            @Override
            public void run() {
                if (!fAdapter.isFinished()) {
                    fAdapter.setFinished(true);
                    fAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void onResume() {
        EventBusProvider.getBus().register(this);
    }

    /**
     * Besides unregistering, stops playing views on every laid-out top holder; positions not on
     * screen give null, which the instanceof check filters out.
     */
    public void onPause() {
        EventBusProvider.getBus().unregister(this);

        if (recycler.getAdapter() != null) {
            Stream.range(0, recycler.getAdapter().getItemCount())
                    .map(new Function<Integer, RecyclerView.ViewHolder>() {
                        @Override
                        public RecyclerView.ViewHolder apply(Integer integer) {
                            return recycler.findViewHolderForAdapterPosition(integer);
                        }
                    })
                    .filter(new Predicate<RecyclerView.ViewHolder>() {
                        @Override
                        public boolean test(RecyclerView.ViewHolder viewHolder) {
                            return viewHolder instanceof NavigationTopHolder;
                        }
                    })
                    .map(new Function<RecyclerView.ViewHolder, NavigationTopHolder>() {
                        @Override
                        public NavigationTopHolder apply(RecyclerView.ViewHolder viewHolder) {
                            return (NavigationTopHolder) viewHolder;
                        }
                    })
                    .forEach(new Consumer<NavigationTopHolder>() {
                        @Override
                        public void accept(NavigationTopHolder viewHolder) {
                            viewHolder.stopPlayingViews();
                        }
                    });
        }
    }

    /**
     * Returns the model id of the first fully visible page, or 0 when there is no adapter or no
     * holder at that position, e.g. when the layout manager reports -1. A holder found there must
     * be a NavigationTopHolder.
     */
    public int getActivePageId() {
        int result = 0;
        if (recycler.getAdapter() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
            NavigationTopHolder topHolder = (NavigationTopHolder) recycler.findViewHolderForAdapterPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
            if (topHolder != null) {
                result = topHolder.getLastModel().getId();
            }
        }

        return result;
    }

    /**
     * Resends the current menu item with force set, so the posted runnable builds a fresh adapter
     * unless that item is active while a load is still running.
     */
    public void reloadCurrentPage() {
        onMenuItemSelected(new MenuItemSelectedEvent(selectedItem, true));
    }

    /**
     * Lets a caller park a related request, which the completion of the next load replays.
     */
    public void setPendingEvent(RelatedRequestedEvent pendingEvent) {
        this.pendingEvent = pendingEvent;
    }

    /**
     * Flags the livestream inactive in the menu adapter, redraws the menu and recenters the active
     * item in a posted runnable, after the redraw.
     */
    public void setLivestreamInactive() {
        ((MenuAdapter) menuRecycler.getAdapter()).setLivestreamActive(false);
        menuRecycler.getAdapter().notifyDataSetChanged();
        menuRecycler.post(new Runnable() {
            @Override
            public void run() {
                scrollMenuToSelectedItem();
            }
        });
    }

    public boolean isLivestreamActive() {
        return ((MenuAdapter) menuRecycler.getAdapter()).isLivestreamActive();
    }

    /**
     * Marks the livestream active in the menu and recenters the active item after the posted
     * redraw, in the same way as setLivestreamInactive.
     */
    public void setLivestreamActive(String liveStreamUrl) {
        ((MenuAdapter) menuRecycler.getAdapter()).setLivestreamActive(true);
        menuRecycler.getAdapter().notifyDataSetChanged();
        menuRecycler.post(new Runnable() {
            @Override
            public void run() {
                scrollMenuToSelectedItem();
            }
        });
    }
}
