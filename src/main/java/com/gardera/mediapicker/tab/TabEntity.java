package com.gardera.mediapicker.tab;

/**
 * Holds one tab's title and its two icon values. The fields are public and mutable, so a change
 * after construction shows up in the three getters.
 */
public class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity {
    public String tabTitle;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String tabTitle, int selectedIcon, int unselectedIcon) {
        this.tabTitle = tabTitle;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    // Selected icon resource
    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    // Tab title
    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    // Unselected icon resource
    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
