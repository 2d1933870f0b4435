/*
 * Common base for the app's activities. Each subclass gets a Calligraphy-wrapped base context for
 * fonts and a NewRelic agent start on every creation. The toolbar Up button is mapped to back
 * navigation, and a screen-tracking event is sent on every resume.
 */
package com.ralsavo.golfwang.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.newrelic.agent.android.NewRelic;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Set up all attached Activities
 */
public abstract class BaseActivity extends AppCompatActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate in every subclass, so the agent start is repeated each time any
    // activity is created.
    NewRelic.withApplicationToken("YOUR_NEW_RELIC_APP_TOKEN").start(this.getApplicationContext());
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping before handing the context to super makes the Calligraphy wrapper the base context
    // that views inflate through.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    // The Home/Up item behaves like the back key and is reported as handled; any other item goes
    // to the superclass.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // getClass resolves at runtime, so the concrete subclass is tracked, not BaseActivity.
    GoogleEvents.trackScreen(getClass());
  }
}
