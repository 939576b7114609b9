/*
 * Sets up the home screen: a view pager holding the templates, drafts and posts fragments, kept in
 * step with a tab bar. Selecting a tab moves the pager, and swiping the pager selects the tab. The
 * fragment list, the tab list and the indices of showPage all share one order. A theme's detail
 * fragment is added over the pager into its own container and is popped by back.
 */
package com.gardera.postylish.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gardera.postylish.R;
import com.gardera.postylish.adapters.TabPagerAdapter;
import com.gardera.postylish.fragments.MyDraftsFrag;
import com.gardera.postylish.fragments.MyPostsFrag;
import com.gardera.postylish.fragments.TemplatesDetailFrag;
import com.gardera.postylish.fragments.TemplatesFrag;
import com.gardera.postylish.models.TabItem;

import java.util.ArrayList;

/**
 * Home screen: three pages (templates, my drafts, my posts) under a tab bar that follows the pager
 * both ways. One theme's templates open over the pages; back closes them.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.vp_main);
        tabLayout = findViewById(R.id.tl_main);

        // The page order here must match the tab order below and the indices showPage documents.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(TemplatesFrag.newInstance(this));
        fragments.add(new MyDraftsFrag());
        fragments.add(new MyPostsFrag());

        // Framework icons: the tab's text colour tells the selected tab apart.
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabItem(getString(R.string.screen_tab_templates), android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_gallery));
        tabs.add(new TabItem(getString(R.string.screen_tab_drafts), android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_edit));
        tabs.add(new TabItem(getString(R.string.screen_tab_posts), android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_slideshow));

        // A limit of size minus one, 2 here, keeps every page within the offscreen range, so none
        // is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                // The page is already shown.
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }

    /**
     * Shows one page: 0 templates, 1 my drafts, 2 my posts.
     */
    public void showPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Opens the templates of one theme over the pages, on the back stack, so back or the screen's
     * own back button closes it.
     */
    public void showTemplatesDetail(String theme) {
        // add keeps the pager beneath instead of replacing it. Each call stacks another detail,
        // and each back press pops one.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_detail, TemplatesDetailFrag.newInstance(theme))
                .addToBackStack(null)
                .commit();
    }
}
