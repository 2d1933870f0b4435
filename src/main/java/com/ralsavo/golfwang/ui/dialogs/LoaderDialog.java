/*
 * Shows a non-cancelable loading dialog whose image runs a frame animation, and offers static
 * helpers to add or remove it by tag. The tag is the class simple name plus an optional postfix,
 * so separate loaders can be tracked side by side. The helpers without a postfix share the plain
 * tag that show(FragmentManager) uses.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseDialog;

public class LoaderDialog extends BaseDialog {

  @Bind(R.id.progress)
  ImageView progress;
  private AnimationDrawable frameAnimation;

  public static LoaderDialog newInstance() {
    Bundle args = new Bundle();
    LoaderDialog fragment = new LoaderDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Any loader already under this tag is removed first, so one tag maps to at most one loader; for
   * postfix "_map" the tag is "LoaderDialog_map". Both commits allow state loss, so this can run
   * after the activity has saved its state.
   */
  public static void showImmediately(FragmentManager manager, String postfix) {
    final Fragment fragment = manager.findFragmentByTag(LoaderDialog.class.getSimpleName() + postfix);

    if (fragment != null) {
      manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    FragmentTransaction ft = manager.beginTransaction();
    ft.add(newInstance(), LoaderDialog.class.getSimpleName() + postfix);
    ft.commitAllowingStateLoss();
  }

  public static void hideImmediately(FragmentManager manager, String postfix) {
    final Fragment fragment = manager.findFragmentByTag(LoaderDialog.class.getSimpleName() + postfix);
    if (fragment != null) {
      manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
  }

  public static void showImmediately(FragmentManager manager) {
    showImmediately(manager, "");
  }

  public static void hideImmediately(FragmentManager manager) {
    hideImmediately(manager, "");
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back press and outside touches do not dismiss it; hideImmediately is the way to remove it.
    setCancelable(false);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_loader, container, false);
    ButterKnife.bind(this, view);

    // The drawable must be an animation list, since the background is cast to AnimationDrawable
    // and started right away.
    progress.setBackgroundResource(R.drawable.progress_animation);
    frameAnimation = (AnimationDrawable) progress.getBackground();
    frameAnimation.start();

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
  }

  @Override public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  public void show(FragmentManager manager) {
    // Skips showing when a fragment under the simple class name is already added, the same tag
    // that showImmediately(manager) uses.
    Fragment fragment = manager.findFragmentByTag(getClass().getSimpleName());
    if (fragment == null || !fragment.isAdded()) {
      super.show(manager, getClass().getSimpleName());
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Null when the view was never created.
    if (frameAnimation != null) {
      frameAnimation.stop();
    }
  }
}
