/*
 * Hosts the media picker: it shows the title from the intent, asks for storage write permission,
 * and builds the tabs and pager only once that permission comes back granted. The pages depend on
 * the integer "mode" extra, and the pager and tab strip keep each other in step through two
 * listeners. A grid shown with showFragment sits in a separate container over the pager. Back
 * closes that container before it finishes the activity, and finishWithPath ends the picker with
 * the chosen path as its result.
 */
package com.gardera.mediapicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gardera.mediapicker.adapter.TabPagerAdapter;
import com.gardera.mediapicker.fragment.AlbumFragment;
import com.gardera.mediapicker.fragment.VideoFragment;
import com.gardera.mediapicker.listener.MediaUtils;
import com.gardera.mediapicker.listener.ResourceMapping;
import com.gardera.mediapicker.tab.TabEntity;

import java.util.ArrayList;

public class Gallery extends AppCompatActivity {
    private String TAG =getClass().getSimpleName();

    private TextView txtTitle;
    /**
     * Which pages to build, read from the "mode" extra with 0 as the default; a value outside 0 to
     * 2 leaves the pager with no pages.
     */
    private int mode;

    private ViewPager viewPager;
    private CommonTabLayout commonTabLayout;
    private String[] title;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Integer> tabIconIds = new ArrayList<>();

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityGallery);
        initViews();
        // setupTabs is only called from onRequestPermissionsResult, so the pages appear only after
        // a granted result arrives.
        MediaUtils.requestPermission(Gallery.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(ViewIds.viewPager);
        commonTabLayout = findViewById(ViewIds.tabLayout);
        txtTitle = findViewById(ViewIds.txtTitle);
        txtTitle.setText(getIntent().getStringExtra("title"));
        findViewById(ViewIds.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mode = getIntent().getIntExtra("mode", 0);

    }

    public void showFragment(Fragment newFragment){
        // Runs queued transactions first so the replace below acts on the container's current
        // fragment rather than one still pending.
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(AnimRes.slideAnim, AnimRes.slideAnim);
        fragmentTransaction.replace(ViewIds.fragmentContainer, newFragment);
        fragmentTransaction.commit();
        // onBackPressed reads this visibility to decide whether back closes the grid or the whole
        // activity.
        findViewById(ViewIds.fragmentContainer).setVisibility(View.VISIBLE);
    }

    public void finishWithPath(String filePath) {
        Intent result = new Intent();
        // The caller reads the chosen file from the "filePath" extra of the RESULT_OK intent.
        result.putExtra("filePath", filePath);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public void setupTabs() {
        fragments = new ArrayList<>();
        // 0: albums and videos, 1: albums only, 2: videos only
        switch (mode) {
            case 0:
                fragments.add(AlbumFragment.newInstance());
                fragments.add(VideoFragment.newInstance());
                break;
            case 1:
                fragments.add(AlbumFragment.newInstance());
                break;
            case 2:
                fragments.add(VideoFragment.newInstance());
                break;
        }
        tabIconIds = new ArrayList<>();
        // Icon ids are the keys of ResourceMapping.idMap in that set's iteration order, and title
        // i is paired with the i-th key.
        tabIconIds.addAll(ResourceMapping.idMap.keySet());
        title = new String[]{};
        title = getResources().getStringArray(ArrayRes.tabTitlesArray);
        tabEntities = new ArrayList<>();
        for (int i = 0; i < title.length; i++) {
            // Only the tabs of the pages this mode creates: mode 1 keeps title 0, mode 2 title 1.
            if (mode != 0 && mode != i + 1) continue;
            // Each entry pairs a title with an icon key and that key's mapped value; for example,
            // in mode 2 only i = 1 passes, which gives one tab with title[1] and the second key.
            tabEntities.add(new TabEntity(title[i],
                    tabIconIds.get(i), ResourceMapping.idMap.get(tabIconIds.get(i))));
        }
        commonTabLayout.setTabData(tabEntities);
        // Selecting a tab moves the pager, and the page listener below moves the tab, so both stay
        // on the same index.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        viewPager.setCurrentItem(0);
        // In mode 0 this is 1, which keeps the other of its two pages alive; modes 1 and 2 have a
        // single page.
        viewPager.setOffscreenPageLimit(mode + 1);
    }

    /**
     * The tabs and pages appear once the storage permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested; a denial or
        // an empty array from a cancelled request leaves the activity without tabs.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) setupTabs();
    }

    @Override
    public void onBackPressed() {
        // isShown is true only when the container and all its ancestors are visible, so an open
        // grid takes the back press.
        if (findViewById(ViewIds.fragmentContainer).isShown()) {
            findViewById(ViewIds.fragmentContainer).setVisibility(View.GONE);
            // Hiding alone would leave the grid fragment attached. commitAllowingStateLoss avoids
            // an exception if back arrives after the state has been saved.
            if (fragmentManager.findFragmentById(ViewIds.fragmentContainer) != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragmentManager.findFragmentById(ViewIds.fragmentContainer));
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            finish();
        }
    }
}
