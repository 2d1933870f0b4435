/*
 * Carries one AuthActivity.AuthMode value and reports block type 1500; the mode is stored at
 * construction and returned unchanged.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.ui.login.AuthActivity;

public class RestrictedBlock extends ContentBlock {

    private AuthActivity.AuthMode authMode;

    public RestrictedBlock(AuthActivity.AuthMode authMode) {
        this.authMode = authMode;
    }

    @Override
    public int getBlockType() {
        return 1500;
    }

    public AuthActivity.AuthMode getAuthMode() {
        return authMode;
    }
}
