/*
 * Immutable event holding a menu item and a force flag, both fixed in the constructor. The class
 * itself does nothing with either value.
 */
package com.ralsavo.golfwang.events.models;

import com.ralsavo.golfwang.models.response.config.MenuItem;

public class MenuItemSelectedEvent {

    private final MenuItem menuItem;

    private final boolean force;

    public MenuItemSelectedEvent(MenuItem menuItem, boolean force) {
        this.menuItem = menuItem;
        this.force = force;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public boolean isForce() {
        return force;
    }
}
