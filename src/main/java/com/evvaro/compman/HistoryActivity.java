/*
 * Shows the history screen as two swipeable tabs, finished exams and unsaved sessions, kept in
 * step with a TabLayout. The pager adapter builds each tab's fragment and takes its title from one
 * shared array, and the launching intent picks the starting tab. Back always returns to a new
 * MainActivity instead of the previous screen.
 */
package com.evvaro.compman;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Hosts the finished exams (HistoryFragment) and the unsaved sessions (SessionFragment) as two
 * tabs. The boolean extra tabIndex opens the Unsaved Session tab when true.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.logo_round);

        // The length of this array sets the page count, so there are two pages, and a position
        // indexes it for the tab label.
        final String[] titles = {"History", "Unsaved Session"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.history_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets the finished-exam list; any other position gets the
                // unsaved-session list.
                return position == 0 ? new HistoryFragment() : new SessionFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.history_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager must run first so the selected tab follows this page change.
        viewPager.setCurrentItem(getIntent().getBooleanExtra("tabIndex", false) ? 1 : 0);
    }

    @Override
    public void onBackPressed() {
        // The activity closes itself before starting home, so the history screen does not stay on
        // the back stack.
        finish();
        startActivity(new Intent(HistoryActivity.this, MainActivity.class));
    }
}
