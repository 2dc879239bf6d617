/*
 * Shows one blog article read from the RSS feed at the URL passed in the "link" extra. onCreate
 * wires the toolbar, share and like buttons, then starts an AsyncTask that parses the feed into a
 * FeedItem on a worker thread and fills the header image, title and HTML body on the UI thread.
 * Layout sizes and views used while scrolling are only set in showArticle, which is also where
 * this activity registers for scroll callbacks. From then on onScrollChanged drives a parallax
 * header: the overlay fades in, the title shrinks and rises, the floating button follows the
 * image's bottom edge and appears or hides, and the toolbar scrolls away once past the image.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.models.FeedItem;
import br.com.lanvato.models.RssItem;
import br.com.lanvato.utils.RssParser;

import com.facebook.share.widget.LikeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.squareup.picasso.Picasso;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class ArtigoBlogAtividade extends BaseActivity implements ObservableScrollViewCallbacks {

    private View articleView;
    private View loadingView;
    private View overlayView;
    private ImageView headerImage;
    private TextView titleView;
    private TextView descriptionView;
    private ObservableScrollView scrollView;
    private ShareActionProvider shareActionProvider;
    /**
     * The scroll-layout fields from here to marginStandard are read from resources and the theme
     * in showArticle, and stay zero until then.
     */
    private int toolbarColor;
    private View toolbarView;
    private int imageHeight;
    private int actionBarHeight;
    private View fabView;
    /**
     * Starts false to match the button being scaled to 0 in showArticle, so the first showFab call
     * really animates it in.
     */
    private boolean fabVisible;
    private int showFabOffset;
    private int marginStandard;

    private FeedItem article;
    private String link;
    private Button shareButton;
    private Button facebookButton;
    LikeView likeView;

    /**
     * The fabVisible guard keeps repeated scroll events from restarting the 200 ms animation, and
     * cancel() stops a running hide before the grow starts.
     */
    private void showFab() {
        if (!fabVisible) {
            ViewPropertyAnimator.animate(fabView).cancel();
            ViewPropertyAnimator.animate(fabView).scaleX(1).scaleY(1).setDuration(200).start();
            fabVisible = true;
            return;
        }
    }

    private void hideFab() {
        if (fabVisible) {
            ViewPropertyAnimator.animate(fabView).cancel();
            ViewPropertyAnimator.animate(fabView).scaleX(0).scaleY(0).setDuration(200).start();
            fabVisible = false;
        }
    }

    /**
     * Needs article already loaded, since its title goes into the text "<share string> <title> -
     * <link>". The chooser is started here; the intent returned is a separate ACTION_SEND with no
     * type or text.
     */
    private Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String content = getString(R.string.compartilhar_blog) + " " + article.getTitulo() + " - " + link;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.compartilhar_com)));
        return intent;
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Example with imageHeight 240 and actionBarHeight 56: flexibleRange is 184, so at scrollY
        // 92 the overlay alpha is 92/184 = 0.5.
        float flexibleRange = imageHeight - actionBarHeight;
        // The overlay moves up with the scroll until only actionBarHeight of it stays on screen,
        // and -scrollY / 2 makes the image move at half speed within the same bounds.
        int minOverlayTransitionY = actionBarHeight - overlayView.getHeight();
        ViewHelper.setTranslationY(overlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        ViewHelper.setTranslationY(headerImage, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
        ViewHelper.setAlpha(overlayView, ScrollUtils.getFloat(scrollY / flexibleRange, 0, 1));

        // Translate title text
        int maxTitleTranslationY = imageHeight;
        // The ratio is clamped to 0.3, so the scale stays 1.3 until (184 - scrollY) / 184 falls
        // below 0.3 (about scrollY 129 in the example) and reaches 1 at scrollY 184.
        float titleScale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, 0.3f);
        ViewHelper.setPivotX(titleView, 0);
        ViewHelper.setPivotY(titleView, 0);
        ViewHelper.setScaleX(titleView, titleScale);
        ViewHelper.setScaleY(titleView, titleScale);
        // Pivot at the top-left corner keeps the scaled title's left edge fixed, and subtracting
        // the scaled height puts its bottom on the image's bottom edge before the scroll offset.
        int titleTranslationY = (int) (maxTitleTranslationY - titleScale * titleView.getHeight()) - scrollY;

        ViewHelper.setTranslationY(titleView, titleTranslationY);

        // The button's centre rides the image's bottom edge: with a 56 px button it sits at 212 at
        // scrollY 0 and is clamped to 56 - 28 = 28 once the scroll would carry it higher.
        int maxFabTranslationY = imageHeight - fabView.getHeight() / 2;
        float fabTranslationY = ScrollUtils.getFloat(
                -scrollY + imageHeight - fabView.getHeight() / 2,
                actionBarHeight - fabView.getHeight() / 2,
                maxFabTranslationY);

        ViewHelper.setTranslationX(fabView, overlayView.getWidth() - marginStandard - fabView.getWidth());
        ViewHelper.setTranslationY(fabView, fabTranslationY);
        // The translation just set is read back so the hide threshold is compared against the
        // clamped value.
        if (ViewHelper.getTranslationY(fabView) < showFabOffset) {
            hideFab();
        } else {
            showFab();
        }

        // The toolbar stays pinned while any of the image is in view, then is moved up by the
        // whole scroll offset.
        if (scrollY < imageHeight) {
            ViewHelper.setTranslationY(toolbarView, 0);
        } else {
            ViewHelper.setTranslationY(toolbarView, -scrollY);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Reads actionBarSize from the theme in pixels, giving -1 when the attribute has no value.
     * recycle() hands the TypedArray back to the framework and must come after the read.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();

        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();

        return actionBarSize;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.artigo_blog_lanvato;
    }

    /**
     * A like is recorded in tipoDespesaDao as a true flag keyed by the article link, and a set
     * flag stops a second like with a message. LikeView's private toggleLike is called by
     * reflection, and the flag is written only after that call returns. commit() writes
     * synchronously. Any exception, including a missing field or method, is swallowed and leaves
     * the flag unset.
     */
    public void likePage() {
        try {
            Field fieldButton = LikeView.class.getDeclaredField("likeButton");
            Field fieldText = LikeView.class.getDeclaredField("socialSentenceView");
            fieldButton.setAccessible(true);
            fieldText.setAccessible(true);
            if (tipoDespesaDao.getBoolean(link, false)) {
                Toast.makeText(this, R.string.erro_voce_ja_curtiu, Toast.LENGTH_LONG).show();
                return;
            }
            Method method = likeView.getClass().getDeclaredMethod("toggleLike");
            method.setAccessible(true);
            method.invoke(this.likeView);
            SharedPreferences.Editor pre = tipoDespesaDao.edit();
            pre.putBoolean(link, true);
            pre.commit();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarView);
        // The activity needs extras holding "link"; that string is both the feed URL and the
        // LikeView page id.
        link = this.getIntent().getExtras().getString("link");
        loadingView = findViewById(R.id.carregando);
        articleView = findViewById(R.id.artigo);
        // The article stays hidden behind the loading view until showArticle has data.
        articleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        likeView = (LikeView) findViewById(R.id.like_view);
        likeView.setObjectIdAndType(link, LikeView.ObjectType.PAGE);

        this.shareButton = (Button) findViewById(R.id.buttonCompartilhar);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click makes a new provider, and createShareIntent opens the chooser itself
                // during this call.
                shareActionProvider = new ShareActionProvider(ArtigoBlogAtividade.this);
                shareActionProvider.setShareIntent(createShareIntent());
            }
        });

        this.facebookButton = (Button) findViewById(R.id.buttonFacebook);
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePage();
            }
        });
        // loadArticles runs on a worker thread through doInBackground, and showArticle runs on the
        // UI thread through onPostExecute. A failed load is only printed, and showArticle still
        // runs afterwards, showing an error and closing the screen when no title was read.
        new AsyncTask<Void, Void, Void>() {
            protected Void loadArticles(Void... params) {
                try {
                    final URL url = new URL(link);
                    ArrayList<RssItem> items = RssParser.read(url).getRssItems();
                    article = new FeedItem();
                    // Every item overwrites the same FeedItem, so the last item in the feed wins;
                    // an empty feed leaves the title null and showArticle takes its error path.
                    for (RssItem item : items) {
                        int firstIndexOf = item.getContent().indexOf("<p>");
                        int lastIndexOf = item.getContent().indexOf("Deixe seu coment\u00e1rio");
                        // The greedy ".*" makes each match end at the last img src on a line, and
                        // the loop keeps the final match as the header image.
                        Pattern p = Pattern.compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(item.getContent());
                        while (m.find()) {
                            String urlContent = m.group(1);
                            article.setImage(urlContent);
                        }
                        String content;
                        try {
                            // Keeps the text from the first "<p>" up to the end marker. If the
                            // marker is missing, indexOf gives -1 and substring throws, so the
                            // rest from "<p>" is kept instead; a missing "<p>" also throws in the
                            // fallback and is handled by the outer catch.
                            content = item.getContent().substring(firstIndexOf, lastIndexOf);
                        } catch (StringIndexOutOfBoundsException e) {
                            content = item.getContent().substring(firstIndexOf);
                        }
                        article.setDescricao(content);
                        article.setLink(item.getLink());
                        article.setTitulo(item.getTitle());
                    }
                    article.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void showArticle(Void result) {
                super.onPostExecute(result);
                // A failed load leaves no article or no title: the error is shown and the screen closes.
                if (article == null || article.getTitulo() == null) {
                    Toast.makeText(ArtigoBlogAtividade.this, R.string.erro_default, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                articleView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // These sizes feed every onScrollChanged call, so they must be set before the
                // scroll callbacks are registered below.
                imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
                showFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
                actionBarHeight = getActionBarSize();
                toolbarColor = getResources().getColor(R.color.azul500);
                ArtigoBlogAtividade.this.toolbarView = findViewById(R.id.toolbar);
                // A zero colour makes the toolbar transparent over the header image; the title
                // gets 80% of the toolbar colour instead.
                ArtigoBlogAtividade.this.toolbarView.setBackgroundColor(0);
                headerImage = (ImageView) findViewById(R.id.image);
                overlayView = findViewById(R.id.overlay);
                scrollView = (ObservableScrollView) findViewById(R.id.scroll);
                scrollView.setScrollViewCallbacks(ArtigoBlogAtividade.this);
                titleView = (TextView) findViewById(R.id.title);
                titleView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0.8f, toolbarColor));
                descriptionView = (TextView) findViewById(R.id.descricao);
                // Clearing the activity title leaves the large title view as the only visible
                // heading.
                setTitle(null);
                fabView = findViewById(R.id.fab);
                marginStandard = getResources().getDimensionPixelSize(R.dimen.margin_standard);
                ViewHelper.setScaleX(fabView, 0);
                ViewHelper.setScaleY(fabView, 0);

                // Views report zero sizes until laid out, so the first layout pass applies the
                // scroll-0 positions.
                ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                    @Override
                    public void run() {
                        onScrollChanged(0, false, false);
                    }
                });
                titleView.setText(Html.fromHtml(article.getTitulo()));
                descriptionView.setText(Html.fromHtml(article.getDescricao()));
                // LinkMovementMethod makes the links in the HTML body respond to taps.
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                article.toString();
                try {
                    // Image loading errors are ignored and the header then stays empty.
                    Picasso.with(ArtigoBlogAtividade.this).load(article.getImage()).into(headerImage);
                } catch (Exception ignore) {
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadArticles(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                showArticle(result);
            }
        }.execute();
    }
}
