/*
 * Help screen that loads a help session for the current language, shows its title, description,
 * tutorial video and FAQ list, and can open the Zendesk support center. onCreate wires the views,
 * takes the session name from EXTRA_SESSION and starts the load. HelpSessionService then calls
 * back onSessionLoaded or onError. onSessionLoaded initializes the YouTube fragment, and its
 * success callback loads the tutorial when one is set. A user-recoverable player failure shows a
 * dialog with request code 1, and onActivityResult retries initialization on that code. Views are
 * fetched through findViewCached, which keeps them in a lazily created map.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.FaqRecyclerAdapter;
import br.com.lanvato.services.HelpSessionService;
import br.com.lanvato.services.ConnectionDialogs;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.HelpContactConfiguration;
import br.com.lanvato.utils.NewsCounter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;

import lanvato.app.core.remote.help.HelpSession;
import lanvato.app.core.remote.help.HelpQuestion;
import lanvato.app.core.extensions.ViewVisibility;
import lanvato.app.core.extensions.EventLogger;
import lanvato.app.ui.resources.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HelpCenterActivity extends BaseActivity
        implements HelpSessionService.SessionCallback, YouTubePlayer.OnInitializedListener {
  private final HelpSessionService helpService = new HelpSessionService();
  private String tutorialUrl;
  /**
   * Default session name, replaced in onCreate from EXTRA_SESSION when extras exist.
   */
  private String sessionName = "budget";
  private List<HelpQuestion> faqItems = new ArrayList<>();
  /**
   * The FAQ adapter is built on the first getFaqAdapter call, not when the activity is
   * constructed.
   */
  private final Lazy faqAdapterLazy = LazyKt.lazy(new kn(this));
  /**
   * Created on the first findViewCached call; maps view ids to views.
   */
  private HashMap viewCache;
  public static final Companion Companion;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_help_center;
  }

  @Override
  public void setupViews() {
    ((AppCompatImageButton)findViewCached(ViewIds.btnActionClose)).setOnClickListener(new ln(this));
    ((MaterialButton)findViewCached(ViewIds.btnActionCommunity)).setOnClickListener(new mn(this));
    // After the first lookup, each further rvFaq lookup is served from viewCache.
    RecyclerView faqList = (RecyclerView)findViewCached(ViewIds.rvFaq);
    faqList.setAdapter(this.getFaqAdapter());
    faqList = (RecyclerView)findViewCached(ViewIds.rvFaq);
    // 2 is View.OVER_SCROLL_NEVER.
    faqList.setOverScrollMode(2);
    faqList = (RecyclerView)findViewCached(ViewIds.rvFaq);
    faqList.setNestedScrollingEnabled(false);
    faqList = (RecyclerView)findViewCached(ViewIds.rvFaq);
    faqList.setLayoutManager(new LinearLayoutManager(this));
    ((RecyclerView)findViewCached(ViewIds.rvFaq)).setHasFixedSize(false);
  }

  @Override
  public void loadHelpSession() {
    // Only en, pt and es are passed as given. Any other language, or a null locale or language,
    // falls back to en, e.g. a French locale loads the en session.
    Locale locale = AppConfig.getLocale(this);
    if (locale != null) {
      String language = locale.getLanguage();
      if (language != null) {
        if (language.equals("en") || language.equals("pt") || language.equals("es")) {
          this.helpService.loadSession(this.sessionName, language, this);
        } else {
          this.helpService.loadSession(this.sessionName, "en", this);
        }

        return;
      }
    }

    this.helpService.loadSession(this.sessionName, "en", this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 1 is the request code given to getErrorDialog in onInitializationFailure, so returning
    // from that dialog retries the player initialization.
    switch(requestCode) {
      case 1:
        YouTubePlayerSupportFragment fragment = this.getYouTubeFragment();
        if (fragment != null) {
          fragment.initialize("YOUTUBE_API_KEY_PLACEHOLDER", this);
        }
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setupViews runs before loadHelpSession, so the list already has its adapter when the session
    // callback fills it.
    this.setupViews();
    Intent intent = this.getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      // An absent or null extra yields "budget".
      String session = extras.getString("EXTRA_SESSION", "budget");
      this.sessionName = session;
    }

    this.loadHelpSession();
  }

  @Override
  public void onSessionLoaded(@NotNull HelpSession session) {
    // Results that arrive after the activity has begun finishing are ignored.
    if (!this.isFinishing()) {
      AppCompatTextView textView = (AppCompatTextView)this.findViewCached(ViewIds.tvTitle);
      textView.setText(session.getTitle());
      textView = (AppCompatTextView)this.findViewCached(ViewIds.tvTitle);
      String title = session.getTitle();
      // Title and description are each hidden when null or blank, that is, empty or whitespace
      // only.
      ViewVisibility.setVisible(textView, !(title == null || StringsKt.isBlank(title)));
      textView = (AppCompatTextView)this.findViewCached(ViewIds.tvDescription);
      textView.setText(session.getDescription());
      textView = (AppCompatTextView)this.findViewCached(ViewIds.tvDescription);
      String description = session.getDescription();
      ViewVisibility.setVisible(textView, !(description == null || StringsKt.isBlank(description)));
      // The tutorial string is kept for onInitializationSuccess, which loads it. The video card is
      // hidden when the string is null or empty.
      this.tutorialUrl = session.getTutorial();
      MaterialCardView cardView = (MaterialCardView)this.findViewCached(ViewIds.contentYoutube);
      String tutorial = this.tutorialUrl;
      ViewVisibility.setVisible(cardView, !(tutorial == null || tutorial.length() == 0));
      // The player is initialized on every load. If the layout has no such fragment,
      // getYouTubeFragment gives null and this step is skipped.
      YouTubePlayerSupportFragment fragment = this.getYouTubeFragment();
      if (fragment != null) {
        fragment.initialize("YOUTUBE_API_KEY_PLACEHOLDER", this);
      }

      List faqQuestions = session.getQuestions();
      // A null question list becomes an empty one, so the adapter is cleared rather than handed
      // null.
      if (faqQuestions == null) {
        faqQuestions = new ArrayList();
      }

      this.getFaqAdapter().setItems(faqQuestions);
      this.getFaqAdapter().notifyDataSetChanged();
    }

  }

  /**
   * A non-null message is shown as a short toast (0 is Toast.LENGTH_SHORT). A null message or a
   * finishing activity shows nothing.
   */
  @Override
  public void onError(@NotNull Exception e) {
    String message = e.getMessage();
    if (message != null && !this.isFinishing()) {
      Toast toast = Toast.makeText(this, message, 0);
      toast.show();
    }

  }

  @Override
  public void onInitializationSuccess(@Nullable YouTubePlayer.Provider provider, @Nullable YouTubePlayer player, boolean wasRestored) {
    // A restored player is left as it is. Otherwise the tutorial string goes to loadVideo, and a
    // null or empty string is skipped.
    if (!wasRestored && player != null) {
      String url = this.tutorialUrl;
      if (url == null) {
        return;
      }

      if (url.length() > 0) {
        player.loadVideo(url);
      }
    }

  }

  @Override
  public void onInitializationFailure(@Nullable YouTubePlayer.Provider provider, @Nullable YouTubeInitializationResult result) {
    // Recoverable errors show the library's error dialog with request code 1. Other errors show a
    // long toast (1 is Toast.LENGTH_LONG) with the result text, which reads "null" when result is
    // null.
    if (result != null && result.isUserRecoverableError()) {
      result.getErrorDialog(this, 1).show();
    } else {
      Object[] formatArgs = new Object[]{String.valueOf(result)};
      String errorText = String.format("Error initializing YouTube player: %s", Arrays.copyOf(formatArgs, formatArgs.length));
      Toast.makeText(this, errorText, 1).show();
    }

  }

  /**
   * Returns null when no fragment has that id or when it is of another type.
   */
  private final YouTubePlayerSupportFragment getYouTubeFragment() {
    Object fragment = this.getSupportFragmentManager().findFragmentById(R.id.youtubeFragment);
    return (YouTubePlayerSupportFragment)(fragment instanceof YouTubePlayerSupportFragment ? fragment : null);
  }

  private final void openSupportCenter() {
    // Any nonzero connection state shows only the no-connection dialog; support opens only on
    // state 0.
    if (NewsCounter.getConnectionState(this) != 0) {
      ConnectionDialogs.showNoConnection(this);
    } else {
      EventLogger.logEvent$default("clicou_central_ajuda", null, 2, null);
      // Before support opens, the click is logged and an anonymous identity is built from the
      // stored user name and email.
      ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().withNameIdentifier(AppConfig.USER_NAME).withEmailIdentifier(AppConfig.USER_EMAIL).build());
      SupportActivity.Builder builder;
      boolean showContactUs;
      // Tablets get a contact configuration bound to this activity and a Contact Us button; other
      // devices get neither.
      if (ActivityUtils.isTablet) {
        HelpContactConfiguration contactConfiguration = new HelpContactConfiguration();
        contactConfiguration.setContext(this);
        builder = new SupportActivity.Builder().withContactConfiguration(contactConfiguration);
        showContactUs = true;
      } else {
        builder = new SupportActivity.Builder();
        showContactUs = false;
      }

      builder.showContactUsButton(showContactUs).show(this);
    }

  }

  private final FaqRecyclerAdapter getFaqAdapter() {
    return (FaqRecyclerAdapter)this.faqAdapterLazy.getValue();
  }

  // Static accessors used by the click listener and adapter factory classes.
  public static final List getFaqItems(HelpCenterActivity activity) {
    return activity.faqItems;
  }

  public static final void triggerSupportCenter(HelpCenterActivity activity) {
    activity.openSupportCenter();
  }

  /**
   * Looks each id up once and caches the view. A null result is stored too, but because get then
   * returns null, that id is looked up again on the next call.
   */
  public View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  static {
    Companion = new Companion();
  }

  /**
   * Has no members; its single instance is created in the static block.
   */
  public static final class Companion {
    private Companion() {
    }
  }
}
