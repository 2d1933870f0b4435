/*
 * Fills a full-screen paywall item from the application's sub-flow config: subscribe, login,
 * title, price and footer texts. The texts and listeners are set only when the bound block is a
 * RestrictedBlock. The sign-up button clears the current user in Auth mode, starts the auth flow
 * for the bound content id and posts a StartSubscribeEvent on the event bus. The login button
 * opens email sign-in. contentId is the state the bind and the click handler share.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.StartSubscribeEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.response.config.SubFlowConfig;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class RestrictedHolder extends BaseHolder<ContentBlock> implements IAutoScroll {

    /**
     * Set on every bind and read when sign-up is clicked; 0 means no model was bound.
     */
    private int contentId = 0;

    @Bind(R.id.button1)
    TextView   signUp;
    @Bind(R.id.text1)
    TextView   textTitle;
    @Bind(R.id.text2)
    TextView   textPrice;
    @Bind(R.id.read)
    TextView   textMore;
    @Bind(R.id.root)
    View       root;

    public RestrictedHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bindModel(@Nullable final ContentBlock model) {
        // A model of another type still updates contentId and the size, but the texts and
        // listeners from an earlier bind stay in place.
        contentId = model != null ? model.getContentItemId() : 0;
        // The item is sized to the whole screen, so each paywall fills one page.
        root.getLayoutParams().height = DeviceUtils.getScreenHeight();
        root.getLayoutParams().width = DeviceUtils.getScreenWidth();
        if (model instanceof RestrictedBlock) {
            final SubFlowConfig subFlowConfig = GolfApplication.getInstance().getSubFlowConfig();
            // button2 has no field of its own, so it is looked up here to get its label; its click
            // is wired to signIn by the binder.
            final TextView signIn = root.findViewById(R.id.button2);

            signUp.setText(subFlowConfig.getPaywallSubscribeBtn());
            signIn.setText(subFlowConfig.getPaywallLoginBtn());
            textTitle.setText(subFlowConfig.getPaywallTitle());
            textPrice.setText(subFlowConfig.getPaywallPrice());

            textMore.setText(subFlowConfig.getPaywallFooterBtn());

            // INVISIBLE keeps the button's space in the layout, so the other views do not shift
            // when login is hidden.
            signIn.setVisibility(((RestrictedBlock) model).getAuthMode() == AuthActivity.AuthMode.Auth ? View.VISIBLE : View.INVISIBLE);

            // The listener is replaced on each bind, and contentId is read at click time, so a
            // click uses the model bound last.
            signUp.setOnClickListener(v -> {
                if (((RestrictedBlock) model).getAuthMode() == AuthActivity.AuthMode.Auth) {
                    GolfApplication.getInstance().getCurrentUser().clear();
                }

                UserUtils.authFlowStart(contentId);
                EventBusProvider.getBus().post(new StartSubscribeEvent());
            });
        }
    }

    /**
     * Starts the email sign-in screen from the button's own context.
     */
    @OnClick(R.id.button2)
    void signIn(final View v) {
        AuthEmailActivity.signIn(v.getContext());
    }
}
