/*
 * Shows a vertical list holding a restricted block and a restricted video block, configured by an
 * AuthMode carried in the launch Intent. The static helpers build that Intent. onCreate reads the
 * mode back and creates a SubscriptionManager, which then receives the pause, resume, destroy and
 * activity-result calls.
 */
package com.ralsavo.golfwang.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedVideoBlock;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.navigation.PagerScrollListener;
import com.ralsavo.golfwang.ui.navigation.adapters.ItemAdapter;
import com.ralsavo.golfwang.ui.navigation.interfaces.IPlayerView;

import java.util.ArrayList;

/**
 * Activity shown when a user needs to authenticate
 * or add a subscription
 */
public class AuthActivity extends BaseActivity {

  /**
   * Key for the mode in both the Intent extras and the saved state Bundle, so onCreate reads
   * either source the same way.
   */
  private static final String ARG_MODE = "mode";
  @Bind(R.id.recycler)
  RecyclerView recyclerView;
  @Bind(R.id.close)
  View close;

  private AuthMode authMode;

  /**
   * The slide animation is applied only when the context is an Activity, because
   * overridePendingTransition exists only there.
   */
  static public void showAuthActivity(Context context) {
    context.startActivity(new Intent(context, AuthActivity.class).putExtra(ARG_MODE, AuthMode.Auth));

    if (context instanceof Activity) ((Activity) context).overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
  }

  static public void showAddSubscription(@NonNull Context context) {
    context.startActivity(new Intent(context, AuthActivity.class).putExtra(ARG_MODE, AuthMode.Subscribe));

    if (context instanceof Activity) ((Activity) context).overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
  }

  /**
   * Builds the Auth-mode Intent without starting it, so no transition is overridden here.
   */
  static public Intent startIntent(Context context) {
    return new Intent(context, AuthActivity.class).putExtra(ARG_MODE, AuthMode.Auth);
  }

  private SubscriptionManager subscriptionManager;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth);
    ButterKnife.bind(this);

    // A non-null savedInstanceState means the activity is being recreated, so the mode comes from
    // the Bundle written in onSaveInstanceState; on first launch it comes from the Intent extras.
    authMode = (AuthMode) (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getSerializable(ARG_MODE);

    subscriptionManager = new SubscriptionManager(this);

    // initialize list
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // RestrictedBlock needs authMode, so this must run after the mode is read above.
    recyclerView.setAdapter(new ItemAdapter(new ArrayList<ContentBlock>(2) {{
      add(new RestrictedBlock(authMode));
      add(new RestrictedVideoBlock());
    }}));
    recyclerView.addOnScrollListener(new PagerScrollListener());

    close.setOnClickListener(v -> finish());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Then each adapter position is checked. findViewHolderForAdapterPosition returns null for
    // rows not currently laid out, and null fails the instanceof test, so only laid-out player
    // rows are stopped.
    subscriptionManager.onPause();

    // stop playing
    Stream.range(0, recyclerView.getAdapter().getItemCount())
        .map(position -> recyclerView.findViewHolderForAdapterPosition(position))
        .filter(holder -> holder instanceof IPlayerView)
        .map(holder -> (IPlayerView) holder)
        .forEach(player -> player.stopPlaying());
  }

  @Override
  protected void onResume() {
    super.onResume();
    subscriptionManager.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    subscriptionManager.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The SubscriptionManager sees the result first, and the superclass gets it only when the
    // manager returns false.
    if (!subscriptionManager.onActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Lets the mode survive recreation, since onCreate reads it back under the same key.
    outState.putSerializable(ARG_MODE, authMode);
  }

  public enum AuthMode {
    Auth,
    Subscribe
  }
}
