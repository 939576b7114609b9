/*
 * Holds a title and two icon ints, one for the selected state and one for the unselected, set in
 * the constructor and returned by the CustomTabEntity getters that the tab layout calls.
 */
package com.gardera.postylish.models;

/**
 * Tab entry for the flyco tab layout.
 */
public class TabItem implements com.flyco.tablayout.listener.CustomTabEntity {

    public TabItem(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
