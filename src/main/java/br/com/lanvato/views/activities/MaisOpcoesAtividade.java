/*
 * Hosts the more-options screen: a scrollable tab strip over a view pager of TabsPagerAdapter
 * pages, a bottom bar that slides away on upward scrolls, a Google API client for the credentials
 * API, and an entry point to the help center. onCreate wires the views, pager and tabs and builds
 * the client. onStart and onStop connect and disconnect the client. getApiClient and
 * findOpcoesFragment give other code access to the client and to the options page.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;

import br.com.galdator.controller.R;
import app.adapter.TabsPagerAdapter;
import br.com.lanvato.services.SupportService;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.ConnectionUtils;
import br.com.lanvato.utils.ContactConfig;
import br.com.lanvato.utils.CurrencyUtils;
import br.com.lanvato.utils.TabLayoutUtils;
import br.com.lanvato.views.fragments.OpcoesFragment;

import java.util.List;

@SuppressLint("DefaultLocale")
public class MaisOpcoesAtividade extends BaseActivity implements ObservableScrollViewCallbacks {

    private GoogleApiClient googleApiClient;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {}

    @Override
    public void onDownMotionEvent() {}

    // bottomBar is inherited from BaseActivity; it hides on scroll up and shows again on scroll down
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The visibility checks make each animation run once per change of direction, so repeated
        // UP events don't replay push_down on a bar that is already hidden.
        if (scrollState == ScrollState.UP) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.push_down);
                bottomBar.startAnimation(bottomDown);
                // INVISIBLE rather than GONE keeps the bar's space in the layout while it is
                // hidden.
                bottomBar.setVisibility(View.INVISIBLE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (bottomBar.getVisibility() != View.VISIBLE) {
                Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.push_up);
                bottomBar.startAnimation(bottomUp);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.tabLayout)
    @Optional
    TabLayout tabLayout;

    @InjectView(R.id.viewPager)
    @Optional
    ViewPager viewPager;

    private TabsPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mais_opcoes;
    }

    @Override
    public int getNavigationItemId() {
        return R.id.navigation_more;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding follows super.onCreate and must come before every use of toolbar, viewPager and
        // tabLayout below.
        ButterKnife.inject(this);

        ActivityUtils.init(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.mais_opcoes);
        toolbar.setNavigationIcon(null);

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        // The tabs take their titles from the pager's adapter, so setAdapter has to run before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white_82), ContextCompat.getColor(this, android.R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, android.R.color.white));

        // Opens the screen on the second page (index 1) instead of the first.
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        // enableAutoManage ties the client to this activity with client id 0 and routes unresolved
        // connection failures to ConnectionFailedListener. Successful connections are reported to
        // ApiConnectionListener.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new ApiConnectionListener(this))
                .enableAutoManage(this, 0, new ConnectionFailedListener(this))
                .addApi(Auth.CREDENTIALS_API)
                .build();

        TabLayoutUtils.setupTabs(tabLayout, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with no transition animation, and the key event is still passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.overridePendingTransition(0, 0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connection errors are printed and swallowed so that a failing client never aborts this
        // lifecycle callback; onStop does the same for disconnect.
        try {
            googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            googleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OpcoesFragment findOpcoesFragment() {
        // Returns the first OpcoesFragment in the manager's list, or null when the list is null or
        // holds none, so callers must handle null.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof OpcoesFragment) {
                    return (OpcoesFragment) f;
                }
            }
        }
        return null;
    }

    public GoogleApiClient getApiClient() {
        return googleApiClient;
    }

    public void openHelpCenter() {
        // A status of 0 opens the in-app help center; any other status starts SupportService
        // instead.
        if (ConnectionUtils.getStatus() == 0) {
            ((LanvatoApp) getApplication()).trackEvent("Central de ajuda", "acessou a central de ajuda", "acessou a central de ajuda");
            // The help-center identity is anonymous but carries the user name and email held in
            // CurrencyUtils. It is set globally on ZendeskConfig before the help screen opens.
            Identity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(CurrencyUtils.userName)
                    .withEmailIdentifier(CurrencyUtils.userEmail)
                    .build();
            ZendeskConfig.INSTANCE.setIdentity(identity);
            Boolean isSubscriber = ActivityUtils.isSubscriber;
            // Only subscribers get the contact-us button, configured through ContactConfig;
            // everyone else sees the help center without it.
            if(isSubscriber){
                ContactConfig config = new ContactConfig();
                config.setup(this);
                new SupportActivity.Builder()
                        .withContactConfiguration(config)
                        .showContactUsButton(true)
                        .show(this);
            } else {
                new SupportActivity.Builder()
                        .showContactUsButton(false)
                        .show(this);
            }
        }else{
            SupportService.start(this);
        }
    }
}
