package com.gardera.mediapicker.tab;

/**
 * Holds one tab's title and its two icon values. The fields are public and mutable, so a change
 * after construction shows up in a(), b() and c().
 */
public class TabEntity implements com.flyco.tablayout.d.a {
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
    public int a() {
        return selectedIcon;
    }

    // Tab title
    @Override
    public String b() {
        return tabTitle;
    }

    // Unselected icon resource
    @Override
    public int c() {
        return unselectedIcon;
    }
}
