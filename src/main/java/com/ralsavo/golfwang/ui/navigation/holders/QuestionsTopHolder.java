/*
 * Shows questions loaded from the model's endpoint, with an ask-question button that stays shown
 * in place of the back-to-top control. Clicking it opens the ask screen for subscribed users and
 * the auth screen for everyone else. On each bind the button's first child is shown only to users
 * who are not authorized.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.ui.content.activities.AskQuestionActivity;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.adapters.QuestionsAdapter;

public class QuestionsTopHolder extends NavigationTopHolder {

  @Bind(R.id.button1) LinearLayout askQuestion;

  public QuestionsTopHolder(View itemView) {
    super(itemView);
    askQuestion.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (GolfApplication.getInstance().getCurrentUser().isSubscribed()) {
          AskQuestionActivity.showAskQuestion(v.getContext());
        }
        else {
          AuthActivity.showAuthActivity(v.getContext());
        }
      }
    });
  }

  @Override
  public void bindModel(ContentItem model) {
    super.bindModel(model);
    // Runs on every bind, even when super skipped an unchanged model.
    showBackToTop(true);
    askQuestion.getChildAt(0).setVisibility(
            GolfApplication.getInstance().getCurrentUser().isAuthorized() ? View.GONE : View.VISIBLE);
  }

  /**
   * Only ever shows: false is ignored, so the inherited scroll listener cannot hide the button. It
   * moves askQuestion rather than backToTop.
   */
  @Override
  protected void showBackToTop(boolean show) {
    if (show) {
      askQuestion.setTranslationY(0);
      backToTopShowed = true;
    }
  }

  @Override
  protected RecyclerView.Adapter buildItemAdapter(ContentItem model) {
    // Questions come from the model's endpoint instead of its split blocks.
    return new QuestionsAdapter(model.getEndpoint());
  }
}
