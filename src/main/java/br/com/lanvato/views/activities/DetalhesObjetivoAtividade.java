/*
 * Shows one savings goal fetched from the backend and lets the user add money to it or mark it
 * complete. onCreate binds the views and loads the goal named by the "goalId" intent extra through
 * GoalService. It stores the goal in obj and calls populateViews, which fills the texts, color
 * swatch, icon, progress animation and deposit list. The calculator dialog validates an amount
 * into the value field, then either records a deposit through addGoalInsert or, when the amount
 * would reach the target, opens the completion dialog. Both paths call GoalService asynchronously
 * and repaint by calling populateViews again from the callback.
 */
package br.com.lanvato.views.activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.GoalInsertAdapter;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.MoneyFormatter;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.IconResolver;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.msquare.widget.mprogressbar.MProgressBar;

import data.api.backend.service.GoalService;
import data.api.backend.model.goal.Goal;
import data.api.backend.model.goal.GoalInsert;

import java.math.BigDecimal;
import java.util.Calendar;

public class DetalhesObjetivoAtividade extends BaseActivity {

    @InjectView(R.id.appBar)
    AppBarLayout appBarLayout;
    @InjectView(R.id.progress)
    MProgressBar progressMP;
    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;
    /**
     * Full-screen layer behind the floating menu; both FAB click handlers make it transparent and
     * invisible as they collapse the menu.
     */
    @InjectView(R.id.layoutTotal)
    LinearLayout floatActionBackground;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.transacoes)
    RecyclerView recyclerView;
    @InjectView(R.id.jaSalvo)
    TextView jaSalvo;
    @InjectView(R.id.nome)
    TextView nome;
    @InjectView(R.id.percentual)
    TextView percentual;
    @InjectView(R.id.data)
    TextView data;
    @InjectView(R.id.previsao)
    TextView previsao;
    @InjectView(R.id.valorAlvo)
    TextView valorAlvo;
    @InjectView(R.id.valorAPoupar)
    TextView valorAPoupar;
    @InjectView(R.id.color)
    ImageView color;
    @InjectView(br.com.galdator.controller.R.id.image)
    ImageView icone;
    @InjectView(br.com.galdator.controller.R.id.scrollView)
    NestedScrollView scrollView;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    //BOTOES
    @InjectView(R.id.adicionar)
    TextView adicionar;
    @InjectView(R.id.adicionarFAB)
    FloatingActionButton adicionarFAB;
    @InjectView(R.id.completarObjetivo)
    TextView completarObjetivo;
    @InjectView(R.id.completarObjetivoFAB)
    FloatingActionButton completarObjetivoFAB;
    @InjectView(R.id.floatActionMenu)
    FloatingActionsMenu floatActionMenu;
    /**
     * Shown in place of the deposit list when the goal has no inserts.
     */
    @InjectView(R.id.listaVaziaLayout)
    LinearLayout semDadosLayout;
    /**
     * Exactly one of these two layouts is visible, chosen by obj.isDone() in populateViews.
     */
    @InjectView(R.id.objetivoNaoConcluidoLayout)
    LinearLayout objetivoNaoConcluidoLayout;
    @InjectView(R.id.objetivoConcluidoLayout)
    LinearLayout objetivoConcluidoLayout;
    /**
     * True until the first goal load finishes. While it is true, populateViews reveals the main
     * layout with a delayed slide-up; afterwards the layout is shown at once.
     */
    private boolean animateOnLoad = true;
    /**
     * The goal on screen. It is replaced by a fresh copy after each deposit and changed in place
     * when the goal is completed; populateViews and the dialogs all read it after the first load.
     */
    private Goal obj;
    /**
     * Amount last accepted by the calculator's positive button; reset to 0 when a non-positive
     * amount is refused.
     */
    double value;

    /**
     * Entry point of both add buttons. It refuses to open the calculator while offline and opens
     * it with deleteOnEmpty false, so empty and non-positive amounts are rejected.
     */
    private void openCalculatorWhenOnline() {
        ConnectionChecker ConnectionChecker = new ConnectionChecker(this);
        if (!ConnectionChecker.isConnected()) {
            Toast.makeText(this, R.string.sem_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        showCalculatorDialog(false);
    }

    /**
     * Repaints the whole screen from obj. It runs after the first load, after the reload that
     * follows a deposit, and after completion.
     */
    private void populateViews() {
        // Deposit and completion controls exist only for an active goal; for an inactive one all
        // three are removed from the layout.
        adicionar.setVisibility(obj.isActived() ? View.VISIBLE : View.GONE);
        completarObjetivo.setVisibility(obj.isActived() ? View.VISIBLE : View.GONE);
        floatActionMenu.setVisibility(obj.isActived() ? View.VISIBLE : View.GONE);

        objetivoConcluidoLayout.setVisibility(obj.isDone() ? View.VISIBLE : View.GONE);
        objetivoNaoConcluidoLayout.setVisibility(obj.isDone() ? View.GONE : View.VISIBLE);

        nome.setText(obj.getName());
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(obj.getDate());

        // Integer division drops remainders. For example, 100 days gives 3 months and 14 weeks,
        // and 60 days gives 2 months and 8 weeks.
        int days = DateUtils.daysBetween(today, day);
        int months = days / 30;
        int weeks = days / 7;

        // More than two whole months left gives a monthly amount, otherwise a weekly one. With
        // target 1000, 400 saved and 100 days left, the advice is 600 / 3 = 200 per month. With 60
        // days left it is 600 / 8 = 75 per week.
        if (months > 2) {
            double aPoupar = (obj.getValue() - obj.getAlready_saved()) / months;
            previsao.setText(getString(R.string.voce_precisa_poupar, getString(R.string.mes).toLowerCase()));
            this.valorAPoupar.setText(AppConfig.getCurrencySymbol() + MoneyFormatter.format(aPoupar));
        } else {
            // Math.max keeps the divisor at least 1 when fewer than 7 days, zero days or negative
            // days remain. The whole remainder then shows as due this week instead of a division
            // by zero.
            double aPoupar = (obj.getValue() - obj.getAlready_saved()) / Math.max(weeks, 1);
            previsao.setText(getString(R.string.voce_precisa_poupar, getString(R.string.semana).toLowerCase()));
            this.valorAPoupar.setText(AppConfig.getCurrencySymbol() + MoneyFormatter.format(aPoupar));
        }

        // Only the label switches with isDone(); the same stored date is printed in both cases.
        this.data.setText((obj.isDone() ? getString(R.string.objetivo_alcancado_em) : getString(R.string.data_final)) + " " + DateUtils.formatDate(day.getTime(), this));

        int cor = ColorUtils.resolveColor(obj.getColor(), this);
        Bitmap b = ColorUtils.createBitmap(cor);
        color.setBackgroundDrawable(new BitmapDrawable(b));
        icone.setImageResource(IconResolver.getIconResource(obj.getIcon(), this));
        // The trailing "/" makes this text read together with valorAlvo as saved/target.
        jaSalvo.setText(AppConfig.getCurrencySymbol() + MoneyFormatter.format(obj.getAlready_saved()) + "/");
        valorAlvo.setText(AppConfig.getCurrencySymbol() + MoneyFormatter.format(obj.getValue()));

        animateProgress();

        // A null list counts as empty here; the adapter below still receives the same list object.
        if (obj.getInserts() == null || obj.getInserts().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            semDadosLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            semDadosLayout.setVisibility(View.GONE);
        }
        // A new adapter and layout manager are built on every repaint, so the list follows
        // whatever inserts the current obj holds.
        GoalInsertAdapter adapter = new GoalInsertAdapter(this, obj.getInserts());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        scrollView.setVerticalScrollbarPosition(0);

        // On the first load the layout becomes visible after 150 ms, slides up and scrolls to the
        // top; later repaints show it immediately. onCreate clears animateOnLoad only after
        // populateViews returns, so the first call still sees true.
        if (animateOnLoad) {
            new Handler().postDelayed(() -> {
                layoutPrincipal.setVisibility(View.VISIBLE);
                Animation animSlideUp = AnimationUtils.loadAnimation(DetalhesObjetivoAtividade.this, R.anim.push_up_50_percent);

                layoutPrincipal.startAnimation(animSlideUp);
                scrollView.smoothScrollTo(0, 0);
            }, 150);
        } else {
            layoutPrincipal.setVisibility(View.VISIBLE);
        }
    }

    // ANIMACAO DA PROGRESSBAR
    private void animateProgress() {
        // Resets the bar to 0, then animates it to the saved share of the target over 500 ms. With
        // 250 saved of 1000 the share is 25.0 and the bar reaches 25. With 333 of 1000 the share
        // is 33.3: the bar stops at 33 because intValue truncates, while the label formats the
        // full decimal. If the target is 0 the quotient is infinite or NaN, the BigDecimal
        // constructor throws NumberFormatException, and the catch leaves the bar at 0 and the
        // label unchanged.
        try {
            progressMP.setProgress(0);
            final double percent = (obj.getAlready_saved() / obj.getValue()) * 100;
            BigDecimal result = new BigDecimal(percent);
            ObjectAnimator anim = ObjectAnimator.ofInt(progressMP, "progress", 0, result.intValue());
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
            percentual.setText(MoneyFormatter.format(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ALERT COMPLETAR OBJETIVO
    private void showCompleteGoalDialog() {
        // Asks for confirmation. Only the positive button acts; the negative one just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_concluir_objetivo)
        .setPositiveButton(R.string.sim, (dialog, id1) -> {

            ConnectionChecker ConnectionChecker = new ConnectionChecker(DetalhesObjetivoAtividade.this);
            if (!ConnectionChecker.isConnected()) {
                Toast.makeText(DetalhesObjetivoAtividade.this, R.string.sem_internet, Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog cannot be cancelled and is dismissed only in the updateGoal
            // callback, so it stays up until both chained calls have answered.
            final ProgressDialog dialogProgresso = new ProgressDialog(DetalhesObjetivoAtividade.this);
            dialogProgresso.setMessage(getString(R.string.concluindo_objetivo));
            dialogProgresso.setCancelable(false);
            if (!dialogProgresso.isShowing()) dialogProgresso.show();

            // Tops the goal up to exactly its target. With target 1000 and 800 saved, the insert
            // is 200, whatever larger amount was typed in the calculator.
            GoalInsert goalInsert = new GoalInsert();
            goalInsert.setGoalId(obj.getId());
            goalInsert.setValue(obj.getValue() - obj.getAlready_saved());
            GoalService.getInstance(DetalhesObjetivoAtividade.this).addInsert(goalInsert, goalInsert1 -> {

                // Runs only from the insert callback. Status 2 and the current time are written
                // into obj before the update is sent, and populateViews then repaints from this
                // local obj instead of reloading it.
                obj.setStatus(2);
                obj.setDate(Calendar.getInstance().getTimeInMillis());
                GoalService.getInstance(DetalhesObjetivoAtividade.this).updateGoal(obj, goalUpdateResponse -> {
                    dialogProgresso.dismiss();
                    populateViews();
                });
            });
        })
        .setNegativeButton(R.string.nao, (dialog, id12) -> {

        });
        builder.show();
    }

    // ADICIONAR VALOR AO OBJETIVO
    private void addGoalInsert(double value) {
        // Records a deposit of value, then reloads the goal so the totals and the list come from
        // the backend. While offline, nothing is sent and a toast is shown.
        ConnectionChecker ConnectionChecker = new ConnectionChecker(this);
        if (!ConnectionChecker.isConnected()) {
            Toast.makeText(this, R.string.sem_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialogProgresso = new ProgressDialog(this);
        dialogProgresso.setMessage(getString(R.string.carregando));
        dialogProgresso.setCancelable(false);
        dialogProgresso.show();

        GoalInsert goalInsert = new GoalInsert();
        goalInsert.setGoalId(obj.getId());
        goalInsert.setValue(value);
        // The progress dialog closes as soon as the insert returns, before the reload finishes.
        // The reload uses the goalId extra from the starting intent, not obj's id.
        GoalService.getInstance(DetalhesObjetivoAtividade.this).addInsert(goalInsert, goalInsert1 -> {
            dialogProgresso.dismiss();
            GoalService.getInstance(DetalhesObjetivoAtividade.this).getGoal(getIntent().getExtras().getString("goalId"), goal -> {
                obj = goal;
                populateViews();
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.detalhe_objetivo;
    }

    // CALCULADORA
    public void showCalculatorDialog(boolean deleteOnEmpty) {
        // Builds a fresh calculator dialog on every call. The layout is inflated again,
        // findViewsById points the shared calculator fields at the new views, and the fonts are
        // loaded from assets. Any exception while building is printed, and the dialog is then not
        // shown.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
            this);
            final View dialogView = getLayoutInflater().inflate(
            R.layout.calculator, null);

            findViewsById(dialogView);

            Typeface robotoFont = Typeface.createFromAsset(getAssets(),
            "fonts/NotoSans-Regular.ttf");
            Typeface reset_font = Typeface.createFromAsset(getAssets(),
            "fonts/Roboto-BoldCondensed.ttf");
            editText1.setTypeface(robotoFont);
            buttonEqual.setTypeface(robotoFont);
            button0.setTypeface(robotoFont);
            button1.setTypeface(robotoFont);
            button2.setTypeface(robotoFont);
            button3.setTypeface(robotoFont);
            button4.setTypeface(robotoFont);
            button5.setTypeface(robotoFont);
            button6.setTypeface(robotoFont);
            button7.setTypeface(robotoFont);
            button8.setTypeface(robotoFont);
            button9.setTypeface(robotoFont);
            buttonMinus.setTypeface(robotoFont);
            buttonMultiply.setTypeface(robotoFont);
            buttonDivide.setTypeface(robotoFont);
            buttonPoint.setTypeface(robotoFont);
            buttonPlus.setTypeface(robotoFont);
            buttonReset.setTypeface(reset_font);

            editText1.setSelection(editText1.getText().length());
            dialogBuilder
            .setView(dialogView)
            .setNegativeButton(R.string.cancelar,
            (dialog, id) -> {
                //pass
            }).setPositiveButton(R.string.concluido, null);

            final AlertDialog calculatorAlert = dialogBuilder.create();
            // The positive button gets a null listener above and its real handler here, once the
            // dialog is shown. A handler set directly on the button replaces the dialog's own one,
            // which would dismiss the dialog on every press, so invalid input can keep the dialog
            // open.
            calculatorAlert.setOnShowListener(dialogInterface -> calculatorAlert
            .getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(view -> {
                boolean wantToCloseDialog = true;
                try {
                    // Without deleteOnEmpty, an empty field is rejected, and a non-positive amount
                    // is refused with value reset to 0. With deleteOnEmpty true, both checks are
                    // skipped.
                    if (MoneyFormatter.isEmpty(editText1) && !deleteOnEmpty) {
                        showMessage(DetalhesObjetivoAtividade.this, R.string.campo_obrigatorio);
                        wantToCloseDialog = false;
                    } else {
                        // BigDecimal throws NumberFormatException when the field still holds an
                        // expression such as 10+5, which sends control to the catch below.
                        value = (new BigDecimal(editText1.getText().toString())
                        .doubleValue());

                        if (value <= 0 && !deleteOnEmpty) {
                            showMessage(DetalhesObjetivoAtividade.this, R.string.erro_valor_maior_zero);
                            wantToCloseDialog = false;
                            value = 0d;
                        }
                    }
                } catch (Exception e) {
                    // the text may still be an expression: evaluate it and parse again
                    onClickListenerEqual(buttonEqual);

                    // If even the evaluated text does not parse, the dialog stays open.
                    try {
                        value = (new BigDecimal(editText1.getText().toString())
                        .doubleValue());

                        if (value <= 0d && !deleteOnEmpty) {
                            showMessage(DetalhesObjetivoAtividade.this, R.string.erro_valor_maior_zero);
                            wantToCloseDialog = false;
                            value = 0d;
                        }
                    } catch (Exception ex) {
                        wantToCloseDialog = false;
                    }
                }

                // On success the dialog closes and the amount is routed. With target 1000 and 800
                // saved, typing 300 gives 1100 >= 1000, so the completion dialog opens instead of
                // recording 300. Typing 150 gives 950, so a deposit of 150 is sent.
                if (wantToCloseDialog) {
                    calculatorAlert.dismiss();

                    if (value + obj.getAlready_saved() >= obj.getValue()) {
                        showCompleteGoalDialog();
                    } else {
                        addGoalInsert(value);
                    }
                }
            }));

            // Set before show(), so the dialog window opens with this animation style.
            calculatorAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            calculatorAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Raises the app bar by 6 dp converted to pixels, for example 12 px at density 2.0, or
     * flattens it. setElevation exists only from API 21, so on older devices the bar is left
     * unchanged.
     */
    public void setAppBarElevated(boolean isElevated) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (isElevated) {
                final float d = getResources().getDisplayMetrics().density;
                appBarLayout.setElevation((int) (6 * d));
            } else {
                appBarLayout.setElevation(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 452 from any activity started here closes this screen as well.
        if (resultCode == 452) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything below touches a bound field; those fields are null until it
        // does.
        ButterKnife.inject(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.objetivos);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // Registered only from API 23, where View.OnScrollChangeListener exists. A non-zero
            // scrollY elevates the bar, and scrolling back to 0 flattens it. The early return
            // skips repeated calls while the bar is already elevated.
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                boolean isElevated = scrollY != 0;

                if (isElevated && appBarLayout.getElevation() != 0) {
                    return;
                }

                setAppBarElevated(isElevated);
            });
        }

        // Hidden until a goal arrives, because populateViews is what makes it visible. Without a
        // goalId extra, or when offline, it stays hidden.
        layoutPrincipal.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String id = extras.getString("goalId");

            ConnectionChecker ConnectionChecker = new ConnectionChecker(DetalhesObjetivoAtividade.this);
            if (!ConnectionChecker.isConnected()) {
                Toast.makeText(DetalhesObjetivoAtividade.this, R.string.sem_internet, Toast.LENGTH_LONG).show();
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            // The callback stores the goal before populateViews reads it, and only then clears
            // animateOnLoad, so only this first load animates.
            GoalService.getInstance(DetalhesObjetivoAtividade.this).getGoal(id, goal -> {
                progressBar.setVisibility(View.GONE);
                obj = goal;

                populateViews();

                if (animateOnLoad) {
                    animateOnLoad = false;
                }
            });
        }

        // Both add controls share the connectivity check in openCalculatorWhenOnline. The FAB
        // variants first collapse the floating menu and hide its background layer.
        adicionar.setOnClickListener(view -> openCalculatorWhenOnline());

        adicionarFAB.setOnClickListener(view -> {
            floatActionMenu.collapse();
            floatActionBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
            floatActionBackground.setVisibility(View.INVISIBLE);

            openCalculatorWhenOnline();
        });

        completarObjetivo.setOnClickListener(view -> showCompleteGoalDialog());

        completarObjetivoFAB.setOnClickListener(view -> {
            floatActionMenu.collapse();
            floatActionBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
            floatActionBackground.setVisibility(View.INVISIBLE);
            showCompleteGoalDialog();
        });

        floatActionMenu.setOnFloatingActionsMenuUpdateListener(new ObjetivoMenuUpdateListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_objetivo_detalhes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Edit passes the loaded goal as an extra with request code 1; whatever result comes
            // back is handled in onActivityResult.
            case R.id.edit:
                Intent intent = new Intent(this, ObjetivoPasso2Activity.class);
                intent.putExtra("goal", obj);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // INICIO CANCULADORA

    private void findViewsById(View dialogView) {
        // Runs once per dialog build, so the calculator fields always refer to the newest dialog's
        // views. textView1 shows the configured currency symbol.
        editText1 = (EditText) dialogView.findViewById(R.id.editText1);
        editText1.setClickable(false);
        editText1.setOnClickListener(v -> {
            //pass
        });
        linearLayout1 = (LinearLayout) dialogView
        .findViewById(R.id.linearLayout1);
        textView1 = (TextView) dialogView.findViewById(R.id.textView1);
        textView1.setText(AppConfig.getCurrencySymbol());

        // numeric buttons
        button0 = (Button) dialogView.findViewById(R.id.button0);
        button1 = (Button) dialogView.findViewById(R.id.button1);
        button2 = (Button) dialogView.findViewById(R.id.button2);
        button3 = (Button) dialogView.findViewById(R.id.button3);
        button4 = (Button) dialogView.findViewById(R.id.button4);
        button5 = (Button) dialogView.findViewById(R.id.button5);
        button6 = (Button) dialogView.findViewById(R.id.button6);
        button7 = (Button) dialogView.findViewById(R.id.button7);
        button8 = (Button) dialogView.findViewById(R.id.button8);
        button9 = (Button) dialogView.findViewById(R.id.button9);

        // operator buttons
        buttonPlus = (Button) dialogView.findViewById(R.id.buttonPlus);
        buttonMinus = (Button) dialogView.findViewById(R.id.buttonMinus);
        buttonMultiply = (Button) dialogView.findViewById(R.id.buttonMultiply);
        buttonDivide = (Button) dialogView.findViewById(R.id.buttonDivide);
        buttonPoint = (Button) dialogView.findViewById(R.id.buttonPoint);
        buttonEqual = (Button) dialogView.findViewById(R.id.buttonEqual);
        buttonReset = (Button) dialogView.findViewById(R.id.buttonReset);

        // del button
        button_del = (ImageButton) dialogView.findViewById(R.id.button_del);
        // A long press on delete clears the whole entry through onClickListenerReset. Returning
        // false leaves the long press unconsumed.
        button_del.setOnLongClickListener(v -> {
            onClickListenerReset(v);
            return false;
        });

    }

    //FIM CALCULADORA
}
