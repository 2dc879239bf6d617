/*
 * Shows the investor's profile and compares a recommended allocation with the current portfolio as
 * pie charts. onCreate reads investments, categories and the user from intent extras. Without a
 * user it shows the unknown-profile text and hides the recommended card. Otherwise setupContent
 * runs bindProfile, which resolves the allocation and level, then setupPager, which builds the
 * chart pages and the legend below them. The legend follows the selected page and is rebuilt
 * through the same ChartData2 builders. The redo-quiz button starts the quiz with request code
 * 101, and a successful result replaces the user and rebuilds everything through setupContent.
 */
package br.com.lanvato.investimentos.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import app.state.ColorPalette;
import app.ui.PieChartPagerAdapter;
import investment.Investment;
import investment.InvestmentCategory;
import investment.InvestorProfile;
import profile.InvestorProfileAllocation;
import app.profile.InvestorProfileLevel;

public class InvestorProfileActivity extends BaseDetailActivity {
    private ImageView profileImage;
    private TextView profileDescription;
    private ViewPager graphsPager;
    private CircleIndicator indicator;
    private LinearLayout legendsContainer;
    private TextView portfolioTitle;
    private MaterialCardView recommendedCard;
    private TextView titleDescription;
    private MaterialButton redoQuizButton;
    private List<Investment> investments;
    private List<InvestmentCategory> categories;
    private InvestorProfile user;
    /**
     * Set by bindProfile and read by buildProfileChart, so it must be set before setupPager or the
     * page listener runs.
     */
    private InvestorProfileAllocation profile;
    private AppBarLayout appBar;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_investor_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Toolbar mToolbar = findViewById(R.id.toolbar);
        titleDescription = findViewById(R.id.title_description);
        portfolioTitle = findViewById(R.id.title_portifolio);
        profileDescription = findViewById(R.id.profile_description);
        profileImage = findViewById(R.id.image);
        graphsPager = findViewById(R.id.graphsPager);
        indicator = findViewById(R.id.indicator);
        legendsContainer = findViewById(R.id.container_legends);
        recommendedCard = findViewById(R.id.card_recommended_portifolio);
        appBar = findViewById(R.id.appBar);
        redoQuizButton = findViewById(R.id.re_do_quiz);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        }
        // Both lists start empty and are replaced by the extra values whenever the intent carries
        // extras.
        investments = new ArrayList<>();
        categories = new ArrayList<>();
        // The extras are cast without checks, so these keys must hold a List of Investment, a List
        // of InvestmentCategory and an InvestorProfile.
        if (getIntent().getExtras() != null) {
            investments = (List<Investment>) getIntent().getExtras().get("EXTRA_INVESTIMETS");
            categories = (List<InvestmentCategory>) getIntent().getExtras().get("EXTRA_CATEGORIES");
            user = (InvestorProfile) getIntent().getExtras().get("EXTRA_USER");
        }
        // With no user there is no profile to chart, so the pager is never set up and the
        // recommended card stays hidden.
        if (user == null) {
            profileDescription.setText(getString(R.string.unknow_profile_quiz));
            titleDescription.setText(getString(R.string.unknow_profile));
            recommendedCard.setVisibility(View.GONE);
        } else {
            setupContent();
        }
        redoQuizButton.setOnClickListener(this::onRedoQuizClick);
    }

    /**
     * Scans every investment and compares category ids with equals; a category with no investments
     * yields an empty list.
     */
    private List<Investment> investmentsByCategory(String categoryId) {
        final List<Investment> result = new ArrayList<>();
        for (Investment investment : investments) {
            if (investment.getCategory_id().equals(categoryId)) {
                result.add(investment);
            }
        }
        return result;
    }

    /**
     * Returns an integer percentage truncated toward zero: 333 of 1000 gives 33.3, returned as 33.
     * A zero total makes 0/0 NaN, which intValue turns into 0, so an empty portfolio gives 0 for
     * every category.
     */
    private int percentage(double value, double totalValue) {
        return (Double.valueOf(value * 100 / totalValue)).intValue();
    }

    /**
     * bindProfile must run before setupPager because setupPager reads the profile field that
     * bindProfile sets.
     */
    private void setupContent() {
        recommendedCard.setVisibility(View.VISIBLE);
        bindProfile();
        setupPager();
    }

    /**
     * Both charts are built even when only one is shown. With a positive total patrimony the pages
     * are [portfolio, recommended]; otherwise there is only [recommended], and the indicator's
     * visibility is left as it was.
     */
    private void setupPager() {
        final ChartData2 recommendedChartData = buildProfileChart(profile);
        final PieData recomPieData = buildPieData(recommendedChartData);
        final ChartData2 portfolioChartData = buildPortfolioChart();
        final PieData portPieData = buildPieData(portfolioChartData);
        // The container is cleared because renderLegend only appends rows, and setupPager runs
        // again after the quiz returns.
        legendsContainer.removeAllViews();
        List<PieData> pages = new ArrayList<>();
        if (Investment.patrimony(investments) > 0d) {
            pages.add(portPieData);
            indicator.setVisibility(View.VISIBLE);
            renderLegend(portfolioChartData);
            portfolioTitle.setText(getString(R.string.your_portifolio));
        } else {
            renderLegend(recommendedChartData);
        }
        pages.add(recomPieData);
        PagerAdapter adapter = new PieChartPagerAdapter(getSupportFragmentManager(), pages);
        graphsPager.setAdapter(adapter);
        // Removes listeners left by an earlier call, so a rerun does not stack a second
        // legend-rebuilding listener.
        graphsPager.clearOnPageChangeListeners();
        indicator.setViewPager(graphsPager);
        // Lets the indicator redraw its dots when the adapter's set of pages changes.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
        graphsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                legendsContainer.removeAllViews();
                if (position == 1) {
                    portfolioTitle.setText(getString(R.string.recommended_portifolio));
                    ChartData2 chartData2 = buildProfileChart(profile);
                    renderLegend(chartData2);
                } else {
                    portfolioTitle.setText(getString(R.string.your_portifolio));
                    ChartData2 chartData2 = buildPortfolioChart();
                    renderLegend(chartData2);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Used for both charts, whatever the parameter name says. Slices get a gap of 1 and move out
     * by 5 when selected. Colours are applied in slice order, and no values are drawn on the chart
     * because the legend shows them.
     */
    private PieData buildPieData(ChartData2 recommendedChartData) {
        final PieDataSet dataSet = new PieDataSet(recommendedChartData.entries, "");
        dataSet.setSliceSpace(1);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(recommendedChartData.colors);
        final PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        return pieData;
    }

    /**
     * Adds one entry per category in the order of categories, including categories with no
     * investments, which get 0. Each value is the truncated share of total patrimony; for example,
     * 250 of 1000 gives 25. Each entry's data is a CategoryEntry. Because every share is
     * truncated, the values can sum to less than 100.
     */
    private ChartData2 buildPortfolioChart() {
        final ChartData2 chartData = new ChartData2();
        final double totalPatrimony = Investment.patrimony(investments);
        final ArrayList<PieEntry> entries = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            final InvestmentCategory category = categories.get(i);
            final List<Investment> investmentsByCate = investmentsByCategory(category.getId());
            final int percentage = percentage(Investment.patrimony(investmentsByCate), totalPatrimony);
            final int color = ColorPalette.getPaletteColor(category.getColor_id(), this);
            entries.add(new PieEntry(percentage, new CategoryEntry(category, investmentsByCate)));
            labels.add(category.getName());
            colors.add(color);
        }
        chartData.colors = colors;
        chartData.labels = labels;
        chartData.entries = entries;
        return chartData;
    }

    /**
     * Holds three parallel lists in which index i of entries, labels and colors describes the same
     * slice; renderLegend relies on them having equal length.
     */
    private class ChartData2 {
        public ArrayList<PieEntry> entries;
        public ArrayList<String> labels;
        public ArrayList<Integer> colors;

        public ChartData2() {
            this.entries = new ArrayList<PieEntry>();
            this.labels = new ArrayList<String>();
            this.colors = new ArrayList<Integer>();
        }
    }

    /**
     * Builds three slices in the order fixed, variable, multimarket, taking palette colours 1, 2
     * and 3 by position. renderLegend uses the colour of slice i for row i, so these legend
     * rows match the slices.
     */
    private ChartData2 buildProfileChart(InvestorProfileAllocation profile) {
        final ChartData2 chartData = new ChartData2();
        final float fixedIncome = profile.getFixedIncome();
        final float multimarket = profile.getMultimarket();
        final float variableIncome = profile.getVariableIncome();
        final ArrayList<PieEntry> entries = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        // Colours are matched to slices by the order of the colors.add calls, not by these
        // variable names: multiColor goes to the variable-income slice and varColor to the
        // multimarket slice.
        final int fixedColor = ColorPalette.getPaletteColor(1, this);
        final int multiColor = ColorPalette.getPaletteColor(2, this);
        final int varColor = ColorPalette.getPaletteColor(3, this);
        entries.add(new PieEntry(fixedIncome, ""));
        labels.add(getString(R.string.renda_fixa));
        colors.add(fixedColor);
        entries.add(new PieEntry(variableIncome, ""));
        labels.add(getString(R.string.renda_variavel));
        colors.add(multiColor);
        entries.add(new PieEntry(multimarket, ""));
        labels.add(getString(R.string.renda_multimercado));
        colors.add(varColor);
        chartData.colors = colors;
        chartData.labels = labels;
        chartData.entries = entries;
        return chartData;
    }

    /**
     * The numeric investor_profile value selects both the allocation percentages and the level's
     * icon, name and description resources.
     */
    private void bindProfile() {
        final int profileIdentifier = user.getInvestor_profile();
        profile = InvestorProfileAllocation.forProfile(profileIdentifier);
        final InvestorProfileLevel level = InvestorProfileLevel.forProfile(profileIdentifier);
        profileImage.setVisibility(View.VISIBLE);
        profileImage.setImageResource(level.getIconRes());
        profileDescription.setText(getString(level.getNameRes()));
        titleDescription.setText(level.getDescriptionRes());
    }

    /**
     * Appends one row per entry without clearing the container first. Row i uses the colour at
     * index i of chartData.colors. The shown value is the entry value truncated
     * to a whole percent.
     */
    private void renderLegend(ChartData2 chartData) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < chartData.entries.size(); i++) {
            // Each row is inflated without a parent and then appended to legendsContainer below.
            final View legendView = inflater.inflate(R.layout.layout_graph_legend, null);
            final MaterialTextView fundo = legendView.findViewById(R.id.fundo);
            final MaterialTextView valor = legendView.findViewById(R.id.valor);
            final AppCompatImageView color = legendView.findViewById(R.id.color);
            final Bitmap circleBitmap = ColorPalette.createCircleBitmap(chartData.colors.get(i));
            color.setBackgroundDrawable(new BitmapDrawable(circleBitmap));
            fundo.setText(chartData.labels.get(i));
            valor.setText(Float.valueOf(chartData.entries.get(i).getValue()).intValue() + "%");
            legendsContainer.addView(legendView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by onRedoQuizClick; cancelled or other results leave the
        // screen unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The quiz must return the new InvestorProfile under EXTRA_USER. setupContent then
            // rebuilds the profile, pages and legend, and makes the card visible if the screen
            // started without a user.
            user = (InvestorProfile) data.getExtras().get("EXTRA_USER");
            setupContent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attached as the data object of each portfolio pie entry, so a slice carries its category and
     * the investments counted in it.
     */
    public class CategoryEntry implements Serializable {
        public InvestmentCategory category;
        public List<Investment> investments;

        public CategoryEntry(InvestmentCategory category, List<Investment> investments) {
            this.category = category;
            this.investments = investments;
        }
    }

    /**
     * Request code 101 ties the quiz result back to onActivityResult.
     */
    private void onRedoQuizClick(View view) {
        final Intent intent = new Intent(this, QuizInvestorProfileActivity.class);
        startActivityForResult(intent, 101);
    }
}
