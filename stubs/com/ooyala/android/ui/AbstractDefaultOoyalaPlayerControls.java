// Stand-in for the Ooyala SDK's AbstractDefaultOoyalaPlayerControls (com.ooyala.android.ui), which no
// registry serves: the base of player controls laid over an OoyalaPlayerLayout. Setting the player
// makes the controls one of its observers.
package com.ooyala.android.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;

import java.util.Observer;

public abstract class AbstractDefaultOoyalaPlayerControls implements Observer {

    protected OoyalaPlayerLayout _layout;
    protected OoyalaPlayer _player;
    /** The container subclasses build in setupControls(); shown and hidden as a whole. */
    protected FrameLayout _baseLayout;
    protected boolean _isPlayerReady;
    protected boolean _isVisible;

    public void setParentLayout(OoyalaPlayerLayout layout) {
        _layout = layout;
    }

    public void setOoyalaPlayer(OoyalaPlayer player) {
        if (_player != null) {
            _player.deleteObserver(this);
        }
        _player = player;
        if (player != null) {
            player.addObserver(this);
        }
    }

    public void show() {
        if (_baseLayout != null) {
            _baseLayout.setVisibility(View.VISIBLE);
            _baseLayout.bringToFront();
        }
        _isVisible = true;
        updateButtonStates();
    }

    public void hide() {
        if (_baseLayout != null) {
            _baseLayout.setVisibility(View.GONE);
        }
        _isVisible = false;
    }

    public boolean isShowing() {
        return _isVisible;
    }

    /** Space the controls take at the bottom, for captions above them. */
    public abstract int bottomBarOffset();

    public abstract void setFullscreenButtonShowing(boolean showing);

    protected abstract void updateButtonStates();

    protected abstract void setupControls();
}
