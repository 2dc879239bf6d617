/*
 * Shows one blog post read from an RSS feed URL, with a header image that collapses, a title that
 * shrinks and a floating button that moves as the page scrolls. onCreate wires the share and like
 * buttons and starts an AsyncTask. Its doInBackground fills postBlog from the feed. Its
 * onPostExecute either closes the screen or shows the article, finds the views onScrollChanged
 * uses, and loads the image with Picasso. Liking reads and calls private members of the Facebook
 * LikeView by reflection and records the link in the "App" preferences.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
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

import br.com.brivirix.model.PostBlog;
import br.com.brivirix.utils.RssFeed;
import br.com.brivirix.utils.RssItem;
import br.com.brivirix.utils.RssReader;

import com.facebook.internal.LikeButton;
import com.facebook.widget.LikeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class ArtigoBlogAtividade extends AppCompatActivity implements ObservableScrollViewCallbacks {
    /**
     * The title grows to at most 1 + 0.3 = 1.3 times its size while the header is fully expanded.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    /**
     * Chooses between a toolbar whose background fades in place and one that scrolls away. With
     * false, the toolbar is made transparent and is translated off the screen.
     */
    private static final boolean TOOLBAR_IS_STICKY = false;

    private Button mCurtir;
    private Button mCompartilhar;

    private View mFab;
    private View mOverlayView;
    private ObservableScrollView mScrollView;
    private TextView mTitleView;
    private TextView mDescricaoView;
    private View mToolbar;
    private ImageView mImageView;

    private int mActionBarSize;
    private int mFlexibleSpaceShowFabOffset;
    private int mFlexibleSpaceImageHeight;
    private int mFabMargin;
    private int mToolbarColor;

    /**
     * Last requested FAB state, so showFab and hideFab animate only on a change. It starts false,
     * which matches the scale of 0 set in onPostExecute.
     */
    private boolean mFabIsShown;
    private ShareActionProvider mShareActionProvider;
    private String link;
    private PostBlog postBlog;
    private View mViewArtigo;
    private View mViewCarregando;

    LikeView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artigo_blog_lanvato);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The launching intent must carry a "link" extra. It is the feed URL, the like view's
        // object and the preference key for the liked flag.
        link = getIntent().getExtras().getString("link");

        mViewCarregando = findViewById(R.id.carregando);
        mViewArtigo = findViewById(R.id.artigo);
        // The article stays hidden behind the loading view until onPostExecute has a post with a
        // title.
        mViewArtigo.setVisibility(View.GONE);
        mViewCarregando.setVisibility(View.VISIBLE);


        likeView = (LikeView) findViewById(R.id.like_view);
        // Likes are made on the article link itself.
        likeView.setObjectId(link);

        mCompartilhar = (Button) findViewById(R.id.buttonCompartilhar);
        mCompartilhar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new provider is built on each click. getDefaultIntent itself starts the
                // chooser with the share text.
                mShareActionProvider = new ShareActionProvider(ArtigoBlogAtividade.this);
                mShareActionProvider.setShareIntent(getDefaultIntent());


            }
        });

        mCurtir = (Button) findViewById(R.id.buttonFacebook);
        mCurtir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                compartilharArtigo();
            }
        });

        // The feed is read off the main thread, and the views switch from loading to article in
        // onPostExecute. Exceptions are only printed, so postBlog can be null or half filled
        // there; without a title onPostExecute shows an error and closes the screen.
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(link);
                    RssFeed feed = RssReader.read(url);

                    ArrayList<RssItem> rssItems = feed.getRssItems();
                    postBlog = new PostBlog();

                    for (RssItem rssItem : rssItems) {
                        // The description runs from the first "<p>" up to the comment prompt text.
                        int start = rssItem.getContent().indexOf("<p>");
                        int end = rssItem.getContent().indexOf("Deixe seu comentário");
                        String urlImage = null;
                        // Because of the greedy .* each match takes the last img src on its line,
                        // since . does not cross line breaks. The loop overwrites the image each
                        // time, so the last match wins.
                        Pattern p = Pattern
                                .compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(rssItem.getContent());
                        while (m.find())
                        {
                            urlImage = m.group(1);
                            postBlog.setImage(urlImage);
                        }
                        String descricao;
                        try {
                            // If the end marker is missing, end is -1 and substring throws, so the
                            // rest of the content is used. If "<p>" is also missing, the fallback
                            // throws too and the outer catch stops the loop.
                            descricao = rssItem.getContent().substring(start, end);
                        } catch (StringIndexOutOfBoundsException s) {
                            // sem o marcador de fim, usa o conteudo ate o final
                            descricao = rssItem.getContent().substring(start);
                        }
                        // Every item overwrites the same fields, so several items leave the last
                        // one's title, link and description. The image is set only on a match, so
                        // an item without an img keeps an earlier one.
                        postBlog.setDescricao(descricao);
                        postBlog.setLink(rssItem.getLink());
                        postBlog.setTitulo(rssItem.getTitle());
                    }
                    postBlog.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // A failed load leaves no post or no title: the error is shown and the screen closes.
                if (postBlog == null || postBlog.getTitulo() == null) {
                    Toast.makeText(ArtigoBlogAtividade.this, R.string.erro_default, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                mViewArtigo.setVisibility(View.VISIBLE);
                mViewCarregando.setVisibility(View.GONE);

                // Sizes are read only here, which is why onScrollChanged has no valid inputs
                // before this runs.
                mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(
                        R.dimen.flexible_space_image_height);
                mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(
                        R.dimen.flexible_space_show_fab_offset);
                mActionBarSize = getActionBarSize();
                mToolbarColor = getResources().getColor(R.color.azul500);

                mToolbar = findViewById(R.id.toolbar);
                // With the non-sticky toolbar the header image shows through it.
                if (!TOOLBAR_IS_STICKY) {
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                }

                mImageView = (ImageView) findViewById(R.id.image);
                mOverlayView = findViewById(R.id.overlay);
                mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
                mScrollView.setScrollViewCallbacks(ArtigoBlogAtividade.this);
                mTitleView = (TextView) findViewById(R.id.title);
                mTitleView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0.8f, mToolbarColor));
                mDescricaoView = (TextView) findViewById(R.id.descricao);
                setTitle(null);
                mFab = findViewById(R.id.fab);
                mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
                // The FAB starts scaled to 0. The first showFab call grows it in.
                ViewHelper.setScaleX(mFab, 0);
                ViewHelper.setScaleY(mFab, 0);
                // Running onScrollChanged(0) after layout positions everything once the overlay,
                // title and FAB heights are measured. Before layout their heights are still 0.
                ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
                    @Override
                    public void run() {
                        onScrollChanged(0, false, false);
                    }
                });

                // Html.fromHtml turns the feed markup into styled text, and LinkMovementMethod
                // makes the links in the description tappable.
                mTitleView.setText(Html.fromHtml(postBlog.getTitulo()));
                mDescricaoView.setText(Html.fromHtml(postBlog.getDescricao()));
                mDescricaoView.setMovementMethod(LinkMovementMethod.getInstance());
                postBlog.toString();
                try {
                    // A failing image load is ignored and the header image stays empty.
                    Picasso.with(ArtigoBlogAtividade.this).load(postBlog.getImage()).into(mImageView);
                } catch (Exception e) {

                }

            }

        }.execute();
    }

    /**
     * With an image height of 240 and an action bar of 56, the flexible range is 184. At scrollY
     * 92 the overlay moves up 92, the image moves up 46, and the overlay alpha is 92/184 = 0.5.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Translate image
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, mActionBarSize - mOverlayView.getHeight(), 0));
        // The image moves at half the scroll speed, which gives a parallax effect. It is clamped
        // so it stops once only the action bar height is left visible.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, mActionBarSize -  mOverlayView.getHeight(), 0));

        // Change alpha of overlay
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        // The overlay is clear at the top and fully opaque once scrollY reaches the flexible
        // range.
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // Scale title text
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        // The pivot is at the top-left, so scaling keeps the title's left edge fixed. In the
        // example, scale is 1 + min(0.5, 0.3) = 1.3. It stays 1.3 until scrollY passes 128.8 and
        // falls to 1 at 184.
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);

        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
        // The title sits on the image's bottom edge and then moves up with the scroll, without a
        // clamp.
        int titleTranslationY = maxTitleTranslationY - scrollY;
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);

        // Translate FAB
        int maxFabTranslationY = mFlexibleSpaceImageHeight - mFab.getHeight() / 2;
        // The FAB starts centred on the image's bottom edge and moves up with the scroll. It stops
        // at the bottom of the action bar, half its height above it.
        float fabTranslationY = ScrollUtils.getFloat(
                -scrollY + mFlexibleSpaceImageHeight - mFab.getHeight() / 2,
                mActionBarSize - mFab.getHeight() / 2,
                maxFabTranslationY);
        // The FAB is kept at the overlay's right edge, inset by the standard margin.
        ViewHelper.setTranslationX(mFab, mOverlayView.getWidth() - mFabMargin - mFab.getWidth());
        ViewHelper.setTranslationY(mFab, fabTranslationY);

        // Show/hide FAB
        if (ViewHelper.getTranslationY(mFab) < mFlexibleSpaceShowFabOffset) {
            // Once the FAB's Y drops below the show offset it shrinks away, and above the offset
            // it grows back.
            hideFab();
        } else {
            showFab();
        }

        // The sticky branch makes the toolbar background opaque once the image has scrolled up
        // under the action bar, and transparent otherwise.
        if (TOOLBAR_IS_STICKY) {
            // Change alpha of toolbar background
            if (-scrollY + mFlexibleSpaceImageHeight <= mActionBarSize) {
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mToolbarColor));
            } else {
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, mToolbarColor));
            }
        } else {
            // Translate Toolbar
            if (scrollY < mFlexibleSpaceImageHeight) {
                // The toolbar stays put while the image is still scrolling, then moves up by the
                // whole scrollY.
                ViewHelper.setTranslationY(mToolbar, 0);
            } else {
                ViewHelper.setTranslationY(mToolbar, -scrollY);
            }
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }



    /**
     * Any running animation is cancelled first, so fast scrolling back and forth does not stack
     * animations.
     */
    private void showFab() {
        if (!mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(1).scaleY(1).setDuration(200).start();
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(0).scaleY(0).setDuration(200).start();
            mFabIsShown = false;
        }
    }

    /**
     * Resolves the actionBarSize theme attribute in pixels, or -1 if it has no value. The
     * TypedArray is recycled after the one read.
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

    /**
     * Reads LikeView's private like button and social sentence fields by reflection. If a field or
     * method is missing, or anything else throws, the method ends without feedback.
     */
    public void compartilharArtigo() {

        try {
            SharedPreferences pref = getSharedPreferences("App", 0);

            Field likeButtonField = LikeView.class.getDeclaredField("likeButton");
            Field socialSentenceField = LikeView.class.getDeclaredField("socialSentenceView");
            likeButtonField.setAccessible(true);
            socialSentenceField.setAccessible(true);

            LikeButton likeButton = (LikeButton) likeButtonField.get(likeView);
            TextView curti = (TextView) socialSentenceField.get(likeView);

            Field isLikedField = LikeButton.class.getDeclaredField("isLiked");
            isLikedField.setAccessible(true);
            Boolean isLiked = (Boolean) isLikedField.get(likeButton);


            // Two checks stop a second like. One is the liked flag stored under the link in
            // preferences. The other is a liked button whose sentence contains "You".
            boolean jaCurtiu = pref.getBoolean(link, false);
            if (jaCurtiu) {
                Toast.makeText(ArtigoBlogAtividade.this, R.string.erro_voce_ja_curtiu,
                        Toast.LENGTH_LONG).show();
            } else if (isLiked && curti.getText().toString().contains("You")) {
                Toast.makeText(ArtigoBlogAtividade.this, R.string.erro_voce_ja_curtiu,
                        Toast.LENGTH_LONG).show();
            } else {
                // Calls the private toggleLike to like the post, then stores true under the link
                // so later taps only show the already-liked message.
                Method method = likeView.getClass().getDeclaredMethod("toggleLike");
                method.setAccessible(true);
                method.invoke(likeView);

                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(link, true);
                editor.commit();
            }


        } catch (Exception e) {

        }


    }

    /**
     * Builds the text from compartilhar_blog, the title and the link, and starts a chooser for a
     * plain-text ACTION_SEND. The intent returned is sharingIntent, not the one given to the
     * chooser.
     */
    private Intent getDefaultIntent() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

        String msg = getString(R.string.compartilhar_blog) + " " + postBlog.getTitulo() + " - " + link;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.compartilhar_com)));
        return sharingIntent;
    }
}
