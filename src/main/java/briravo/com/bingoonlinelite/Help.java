/*
 * Shows a help screen with two swipeable tabs, each a scroll view inflated from the same layout
 * and filled with a different string resource. onCreate builds both views before attaching the
 * pager adapter, because the adapter's instantiateItem hands out those same prebuilt views instead
 * of inflating new ones. The activity also registers itself as GameContainer's active activity on
 * create and resume, and checks the server connection on resume.
 */
package briravo.com.bingoonlinelite;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class Help extends AppCompatActivity {

    private ScrollView multiPlayerHelpView, gameRulesHelpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        // Makes this screen the activity that GameContainer uses for UI callbacks and preference
        // lookups.
        GameContainer.activeActivity = this;

        // Inflated without a parent, so the view is attached only when the pager adds it in
        // instantiateItem.
        multiPlayerHelpView = (ScrollView) getLayoutInflater().inflate(R.layout.fragment_help, null);
        String help_text = getString(R.string.how_to_play);
        TextView help_content= (TextView) multiPlayerHelpView.findViewById(R.id.section_content);
        help_content.setText(help_text);

        gameRulesHelpView = (ScrollView) getLayoutInflater().inflate(R.layout.fragment_help, null);
        help_text = getString(R.string.game_rules);
        help_content= (TextView) gameRulesHelpView.findViewById(R.id.section_content);
        help_content.setText(help_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that returns a view for each of the two
        // help sections.
        HelpContentAdapter mSectionsPagerAdapter = new HelpContentAdapter(this);
        // Set up the ViewPager with the sections adapter.
        try {
            // Any exception while wiring the pager or tabs is printed and not rethrown, so the
            // screen stays open without working tabs.
            final ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);


            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameContainer.activeActivity = this;
        // Shows a disconnect alert whenever STATE_CONNECTED is absent from the app states,
        // including on return to this screen.
        GameContainer.checkConnection(this);
    }

    private class HelpContentAdapter extends PagerAdapter {
        /**
         * Must match the cases in instantiateItem and getPageTitle; any position outside 0 and 1
         * gets a null view and a null title.
         */
        final int count = 2;
        Context mContext;
        LayoutInflater inflater;

        HelpContentAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, since instantiateItem returns the very view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            switch (position) {
                case 0:
                    container.addView(multiPlayerHelpView);
                    view = multiPlayerHelpView;
                    break;
                case 1:
                    container.addView(gameRulesHelpView);
                    view = gameRulesHelpView;
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the fields still hold it, so instantiateItem can add the
            // same instance again later.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            switch (position) {
                case 0:
                    title = "Starting multilayer game";
                    break;
                case 1:
                    title = "Game Rules";
                    break;
            }

            return title;
        }
    }
}
