package com.gardera.postylish.models;

/**
 * Tab entry for the flyco tab layout. The one-letter method names are fixed by the implemented
 * interface.
 */
public class TabItem implements com.flyco.tablayout.d.a {

    public TabItem(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    @Override
    public String b() {
        return title;
    }

    @Override
    public int a() {
        return selectedIcon;
    }

    @Override
    public int c() {
        return unselectedIcon;
    }
}
