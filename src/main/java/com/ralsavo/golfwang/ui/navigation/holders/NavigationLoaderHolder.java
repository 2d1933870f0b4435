/*
 * Sizes a loader row to the full screen height and widens it past the screen width as its scale
 * drops below 1.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.view.View;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScalableHolder;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class NavigationLoaderHolder extends BaseHolder<Integer> implements IScalableHolder {
  private final int screenHeight;
  private final int screenWidth;
  private final int maxOversize;

  public NavigationLoaderHolder(View itemView) {
    super(itemView);
    this.screenHeight = DeviceUtils.getScreenHeight();
    this.screenWidth = DeviceUtils.getScreenWidth();
    this.maxOversize = itemView.getResources().getDimensionPixelSize(R.dimen.value_24_dp);
  }

  @Override
  public void bindModel(Integer model) {
    itemView.getLayoutParams().height = screenHeight;
  }

  @Override
  public void updateScale(float scale) {
    // The width grows by twice the rounded oversize, one share for each side. With maxOversize 60
    // px and scale 0.5, oversize is 30 and the width becomes screenWidth + 60, while a scale above
    // 1 makes it narrower.
    int oversize = Math.round(maxOversize * (1 - scale));
    if (scale != 1f) {
      itemView.getLayoutParams().width = screenWidth + 2 * oversize;
    } else {
      itemView.getLayoutParams().width = screenWidth;
    }
  }
}
