/*
 * Lets the user pick exactly one action for a newly placed home screen widget, then builds and
 * saves that widget. onCreate reads the widget id, wires seven option icons and their rows to
 * click handlers, and clears the selection. Each click goes through selectOption and
 * deselectOption, which keep selectedFlags, selectedCount, selectedType and the icon dimming in
 * step. For the card, receita and despesa options they also refill the shared spinner, whose
 * choice setSelectedIndex stores. Done calls saveAndFinish, which stores the chosen type and title
 * in a per-widget preferences file, pushes RemoteViews and returns RESULT_OK; every other way out
 * leaves the result canceled.
 */
package br.com.lanvato.views.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import app.fixedtransfer.WidgetIntents;

import java.util.ArrayList;
import java.util.List;

public class WidgetConfiguration extends LegacyBaseActivity {

    /**
     * Option icons. A background alpha of 80 marks an option as off and 255 marks it as on, so
     * each icon's look is the visible copy of its selectedFlags entry.
     */
    protected ImageView imageConta
            , imageCartao
            , imageTransferencia
            , imageDespesa
            , imageReceita
            , imageListDespesa
            , imageListReceita;
    /**
     * Rows around each icon, whose click listeners forward to the icon so tapping anywhere in a
     * row toggles it. layoutDetalhes holds the spinner and is shown only by options that need a
     * card or account choice.
     */
    protected LinearLayout layoutConta
            , layoutCartao
            , layoutTransferencia
            , layoutDespesa
            , layoutReceita
            , layoutListDespesa
            , layoutListReceita
            , layoutDetalhes;

    protected TextView textConcluido
            , textCancelar
            , textDescription;

    /**
     * Single spinner shared by the card, receita and despesa options; its adapter is replaced each
     * time one of them is selected.
     */
    protected Spinner optionSpinner;
    protected AppWidgetManager appWidgetManager;

    /**
     * selectedType is the option index (0 to 6) that is currently on, or -1 for none.
     * selectedCount is how many options are on, which the click handlers keep at 0 or 1. The three
     * *Index fields keep the spinner position last chosen for card, receita and despesa, with -1
     * meaning never chosen; the *Position fields are only reset to 0 in initViews.
     */
    protected int appWidgetId
            , selectedType
            , selectedCount = 0
            , despesaIndex = -1
            , receitaIndex = -1
            , cardIndex = -1
            , cardPosition
            , receitaPosition
            , despesaPosition;

    /**
     * Loaded once in initViews; cardNames feeds the card option, and accountNames feeds both
     * receita and despesa.
     */
    protected List<String> cardNames;
    protected List<String> accountNames;
    /**
     * One flag per option: 0 list receitas, 1 cartao, 2 receita, 3 conta, 4 despesa, 5
     * transferencia, 6 list despesas. WIDGET_TYPES turns it into the widget type that is persisted
     * and that WidgetIntents and AppWidgetProvider read (0 cartao, 1 conta, 2 transferencia, 3 list
     * receitas, 4 receita, 5 despesa, 6 list despesas).
     */
    protected boolean[] selectedFlags;
    /**
     * Indexed by option number: for example, option 2 (receita) maps to WIDGET_TYPES[2] = 4, and
     * option 5 (transferencia) maps to 2.
     */
    private static final int[] WIDGET_TYPES = {3, 0, 4, 1, 5, 2, 6};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_configuration;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. readWidgetIntent sets the canceled result first, and initViews looks up
        // the views and loads the name lists before any click can arrive. initSelectionState must
        // run last because it dims the icons initViews just found and sets selectedType to -1.
        readWidgetIntent();
        initViews();
        initSelectionState();
    }

    @Override
    protected void onStop() {
        // Leaving the screen closes it, so an unfinished configuration is never resumed. Unless
        // saveAndFinish already set RESULT_OK, the result stays canceled.
        finish();
        super.onStop();
    }

    protected void initViews() {
        // Status bar colouring needs Lollipop or later; the translucent flag is cleared so the
        // solid white colour shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
        }

        cardPosition = 0;
        receitaPosition = 0;
        despesaPosition = 0;
        // Names are read once per screen, so a card or account added while it is open does not
        // appear in the spinner.
        cardNames = CreditCardDatabase.getInstance(this).getNames();
        accountNames = CapitalSqliteRepository.getInstance(this).getCategoryNames();

        imageConta = (ImageView) findViewById(R.id.imageViewConta);
        imageCartao = (ImageView) findViewById(R.id.imageViewCartao);
        imageTransferencia = (ImageView) findViewById(R.id.imageViewTransferencia);
        imageDespesa = (ImageView) findViewById(R.id.imageViewDespesa);
        imageReceita = (ImageView) findViewById(R.id.imageViewReceita);
        imageListDespesa = (ImageView) findViewById(R.id.imageViewListDespesa);
        imageListReceita = (ImageView) findViewById(R.id.imageViewListReceita);

        layoutConta = (LinearLayout) findViewById(R.id.layoutViewConta);
        layoutCartao = (LinearLayout) findViewById(R.id.layoutViewCartao);
        layoutTransferencia = (LinearLayout) findViewById(R.id.layoutViewTransferencia);
        layoutDespesa = (LinearLayout) findViewById(R.id.layoutViewDespesa);
        layoutReceita = (LinearLayout) findViewById(R.id.layoutViewReceita);
        layoutListDespesa = (LinearLayout) findViewById(R.id.layoutViewListDespesa);
        layoutListReceita = (LinearLayout) findViewById(R.id.layoutViewListReceita);
        layoutDetalhes = (LinearLayout) findViewById(R.id.layoutDetalhes);

        // Each row forwards to its icon's click handler, so the selection logic for an option
        // lives in one place.
        layoutConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageConta.performClick();
            }
        });

        layoutCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCartao.performClick();
            }
        });

        layoutTransferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageTransferencia.performClick();
            }
        });

        layoutDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDespesa.performClick();
            }
        });

        layoutReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageReceita.performClick();

            }
        });

        layoutListDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListDespesa.performClick();

            }
        });

        layoutListReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListReceita.performClick();
            }
        });

        textConcluido = (TextView) findViewById(R.id.textViewConcluido);
        textCancelar = (TextView) findViewById(R.id.textViewCancelar);
        textDescription = (TextView) findViewById(R.id.textViewDescription);
        optionSpinner = (Spinner) findViewById(R.id.spinnerConta);

        setupContaSpinner();

        // Done starts disabled. updateConfirmButton enables it once an option is on, and
        // saveAndFinish relies on that.
        textConcluido.setTextColor(Color.GRAY);
        textConcluido.setEnabled(false);
        textCancelar.setTextColor(Color.BLUE);

        textCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textConcluido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        // Positions are routed by selectedType, so a position is stored only for the option whose
        // list the spinner currently shows.
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        imageListReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_lista_receita_info));

                // There are three cases. Tapping the option that is already on turns it off and
                // clears selectedType. With nothing on, the option is turned on. Otherwise the
                // current option is turned off before this one is turned on, so at most one option
                // is on. For example, with card (1) on, tapping here deselects 1 and selects 0,
                // leaving selectedCount at 1.
                if (selectedFlags[0]) {
                    deselectOption(0, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(0);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(0);
                }
                updateConfirmButton();
            }
        });

        imageCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_cartao_credito_info));

                // Selecting card also fills the spinner with cardNames and shows the detail panel,
                // both through selectOption(1).
                if (selectedFlags[1]) {
                    deselectOption(1, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(1);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(1);
                }
                updateConfirmButton();
            }
        });

        imageReceita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_receita_rapida_info));

                // Selecting receita shows the accounts in the spinner and restores receitaIndex if
                // one was chosen earlier.
                if (selectedFlags[2]) {
                    deselectOption(2, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(2);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(2);
                }
                updateConfirmButton();
            }
        });

        imageConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_conta_info));
                // Conta needs no spinner choice, so the detail panel is hidden before the
                // selection changes; Transferencia does the same.
                layoutDetalhes.setVisibility(View.GONE);

                if (selectedFlags[3]) {
                    deselectOption(3, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(3);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(3);
                }
                updateConfirmButton();
            }
        });

        imageDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_despesa_rapida_info));

                // Despesa reuses accountNames but keeps its own despesaIndex, so switching between
                // receita and despesa restores each option's own choice.
                if (selectedFlags[4]) {
                    deselectOption(4, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(4);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(4);
                }
                updateConfirmButton();
            }
        });

        imageTransferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_transferencia_info));
                layoutDetalhes.setVisibility(View.GONE);

                if (selectedFlags[5]) {
                    deselectOption(5, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(5);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(5);
                }
                updateConfirmButton();

            }
        });

        imageListDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDescription.setText(getString(R.string.widget_lista_despesa_info));

                // Same toggle as the other options. selectOption(6) does not touch the spinner
                // panel, but deselecting a spinner option on the way hides it.
                if (selectedFlags[6]) {
                    deselectOption(6, true);
                    selectedType = -1;
                } else if (hasNoSelection()) {
                    selectOption(6);
                } else {
                    deselectOption(selectedType, false);
                    selectOption(6);
                }
                updateConfirmButton();
            }
        });
    }

    protected void initSelectionState() {
        // An alpha of 80 out of 255 shows every option as off; selectOption raises it to 255.
        imageTransferencia.getBackground().setAlpha(80);
        imageConta.getBackground().setAlpha(80);
        imageCartao.getBackground().setAlpha(80);
        imageDespesa.getBackground().setAlpha(80);
        imageReceita.getBackground().setAlpha(80);
        imageListDespesa.getBackground().setAlpha(80);
        imageListReceita.getBackground().setAlpha(80);

        // All seven flags start false. The array length must match WIDGET_TYPES and the indices 0
        // to 6 used by the click handlers.
        selectedFlags = new boolean[7];
        selectedFlags[0] = false;
        selectedFlags[1] = false;
        selectedFlags[2] = false;
        selectedFlags[3] = false;
        selectedFlags[4] = false;
        selectedFlags[5] = false;
        selectedFlags[6] = false;

        // -1 means no option is on; while it holds, setSelectedIndex ignores spinner events.
        selectedType = -1;
    }

    protected void readWidgetIntent() {
        // Set before anything else so that any early finish, back press or onStop tells the widget
        // host that configuration was canceled.
        setResult(RESULT_CANCELED);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        // Without extras, appWidgetId keeps its default 0, which equals INVALID_APPWIDGET_ID, so
        // the activity finishes.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() only schedules closing, so the rest of onCreate still runs.
            finish();
        }

        appWidgetManager = AppWidgetManager.getInstance(this);
    }

    protected void setSelectedIndex(int position) {
        // Only card (1), receita (2) and despesa (4) put a list in the spinner. For any other
        // type, the position belongs to the placeholder or to an old list and is dropped.
        switch (selectedType) {
            case 1:
                cardIndex = position;
                break;

            case 2:
                receitaIndex = position;
                break;

            case 4:
                despesaIndex = position;
                break;

            default:
                break;
        }
    }

    protected void saveAndFinish() {
        final Context context = WidgetConfiguration.this;
        // One preferences file per widget instance, for example id 42 gives
        // "com.lanvato.widgets.single_action.id.42".
        SharedPreferences.Editor preferences = context.getSharedPreferences(
                "com.lanvato.widgets.single_action.id." + appWidgetId,
                Context.MODE_PRIVATE
        ).edit();
        // Because the click handlers allow one option at a time, the loop finds a single set flag.
        // Its widget type drives the pending intent, the icon and the stored action.
        List<PendingIntent> pendingIntents = new ArrayList<>();
        List<Integer> iconsId = new ArrayList<>();
        // Computed once before the loop so the pending intent and the stored title carry the same
        // text.
        String selectedTitle = getSelectedTitle();

        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i]) {
                pendingIntents
                        .add(WidgetIntents.fastTransactionPendingIntent(getApplicationContext(), WIDGET_TYPES[i], appWidgetId, selectedTitle));
                iconsId.add(WidgetIntents.widgetIconFor(WIDGET_TYPES[i]));
                // The action key holds the persisted widget type from WIDGET_TYPES, not the option
                // index.
                preferences.putInt("com.lanvato.widgets.action", WIDGET_TYPES[i]);
            }
        }

        preferences.putString("com.lanvato.widgets.title", selectedTitle);
        preferences.apply();

        // It is the responsibility of the configuration activity to update the app widget
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
        // Only the first entry is used. The list is not empty because Done is enabled only when
        // selectedCount is at least 1.
        views.setImageViewResource(R.id.imageButtonAction, iconsId.get(0));
        views.setOnClickPendingIntent(R.id.imageButtonAction, pendingIntents.get(0));
        views.setImageViewResource(R.id.teste, R.drawable.logo_widget);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK replaces the canceled result set in readWidgetIntent, so the host keeps the
        // widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    protected String getSelectedTitle() {
        // The title is the chosen card or account name. An index of -1 means the spinner was never
        // used for that option, so the first name is taken: receita with receitaIndex -1 gives
        // accountNames.get(0). An empty card list gives an empty title, and types 0, 3, 5 and 6
        // always give one.
        if (selectedType == 1) {
            if (cardNames.isEmpty()) {
                return "";
            }
            return cardIndex == -1 ? cardNames.get(0) : cardNames.get(cardIndex);
        }
        if (selectedType == 2) {
            return receitaIndex == -1 ? accountNames.get(0) : accountNames.get(receitaIndex);
        }
        if (selectedType == 4) {
            return despesaIndex == -1 ? accountNames.get(0) : accountNames.get(despesaIndex);
        }
        return "";
    }

    /**
     * Turns one option on by moving its flag, full-opacity icon, count and selectedType together.
     * Options 1, 2 and 4 also load their list into the spinner and show the detail panel. Callers
     * turn any other option off first, which keeps selectedCount at 1.
     */
    protected void selectOption(int selection) {

        switch (selection) {
            case 0:
                selectedFlags[0] = true;
                imageListReceita.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 0;
                break;

            case 1:
                setupCardSpinner();
                layoutDetalhes.setVisibility(View.VISIBLE);
                selectedFlags[1] = true;
                imageCartao.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 1;
                break;

            case 2:
                layoutDetalhes.setVisibility(View.VISIBLE);
                setupReceitaAccountSpinner();
                selectedFlags[2] = true;
                imageReceita.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 2;
                break;

            case 3:
                selectedFlags[3] = true;
                imageConta.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 3;
                break;

            case 4:
                layoutDetalhes.setVisibility(View.VISIBLE);
                setupDespesaAccountSpinner();
                selectedFlags[4] = true;
                imageDespesa.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 4;
                break;

            case 5:
                selectedFlags[5] = true;
                imageTransferencia.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 5;
                break;

            case 6:
                selectedFlags[6] = true;
                imageListDespesa.getBackground().setAlpha(255);
                selectedCount += 1;
                selectedType = 6;
                break;

            default:
                break;
        }

    }

    /**
     * Reverses selectOption for one option; an index outside 0 to 6 changes nothing. It leaves
     * selectedType alone, so callers either set it to -1 or overwrite it with the next
     * selectOption.
     */
    protected void deselectOption(int selection, boolean reset) {
        switch (selection) {
            case 0:// Listar Receitas
                imageListReceita.getBackground().setAlpha(80);
                selectedFlags[0] = false;
                selectedCount -= 1;
                break;

            case 1:// Cartao
                // Options with a spinner choice hide the detail panel again. Their stored index is
                // kept for the next time they are selected.
                layoutDetalhes.setVisibility(View.GONE);
                imageCartao.getBackground().setAlpha(80);
                selectedFlags[1] = false;
                selectedCount -= 1;
                break;

            case 2:// Receita
                layoutDetalhes.setVisibility(View.GONE);
                imageReceita.getBackground().setAlpha(80);
                selectedFlags[2] = false;
                selectedCount -= 1;
                break;

            case 3:// Conta
                imageConta.getBackground().setAlpha(80);
                selectedFlags[3] = false;
                selectedCount -= 1;
                break;
            case 4:// Despesa
                layoutDetalhes.setVisibility(View.GONE);
                imageDespesa.getBackground().setAlpha(80);
                selectedFlags[4] = false;
                selectedCount -= 1;
                break;

            case 5:// Transferencia
                imageTransferencia.getBackground().setAlpha(80);
                selectedFlags[5] = false;
                selectedCount -= 1;
                break;

            case 6:// Listar Despesas
                imageListDespesa.getBackground().setAlpha(80);
                selectedFlags[6] = false;
                selectedCount -= 1;
                break;

            default:
                break;
        }
    }

    protected void setupReceitaAccountSpinner() {
        // A fresh adapter replaces whatever list the spinner showed. setSelection then restores
        // the earlier pick, so switching away and back keeps it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item);
        adapter.addAll(accountNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        optionSpinner.setAdapter(adapter);
        if (receitaIndex != -1)
            optionSpinner.setSelection(receitaIndex);
    }

    protected void setupDespesaAccountSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item);
        adapter.addAll(accountNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        optionSpinner.setAdapter(adapter);
        if (despesaIndex != -1)
            optionSpinner.setSelection(despesaIndex);
    }

    protected void setupContaSpinner() {
        // Placeholder adapter with one entry, so the spinner has something to show before any
        // option is chosen; it also sets the general help text.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item);
        adapter.add(getString(R.string.conta));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        optionSpinner.setAdapter(adapter);
        textDescription.setText(getString(R.string.widget_descricao_acao));
    }

    /**
     * Same pattern as the account spinners, using cardNames and cardIndex.
     */
    protected void setupCardSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item);
        adapter.addAll(cardNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        optionSpinner.setAdapter(adapter);
        if (cardIndex != -1)
            optionSpinner.setSelection(cardIndex);
    }

    /**
     * Shows Done in blue and enables it when at least one option is on, and greys and disables it
     * otherwise. Returns true when nothing is selected, the same test as hasNoSelection.
     */
    protected boolean updateConfirmButton() {
        boolean no_selection;
        if (selectedCount < 1) {
            no_selection = true;
            textConcluido.setTextColor(Color.GRAY);
            textConcluido.setEnabled(false);
        } else {
            no_selection = false;
            textConcluido.setTextColor(Color.BLUE);
            textConcluido.setEnabled(true);
        }
        return no_selection;
    }

    protected boolean hasNoSelection() {
        return selectedCount < 1;
    }
}
