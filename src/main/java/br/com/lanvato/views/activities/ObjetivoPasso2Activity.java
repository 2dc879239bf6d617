/*
 * Form screen that creates a new Goal or edits one passed in as the "goal" intent extra, tracking
 * the date, amounts, color and icon in fields alongside the text inputs. onCreate fills the form
 * and wires click listeners that open the calculator, color, icon and date pickers, and those
 * listeners write back into this activity's fields. Saving checks the required fields and
 * connectivity, shows a progress dialog, then waits for a storage event before persistGoal copies
 * the fields into a Goal and hands it to GoalService. The menu and the activate/pause items depend
 * on whether goal is null, and activate/pause reuse the same save path with a new status.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ColorGridAdapter;
import br.com.lanvato.adapters.IconGridAdapter;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.MoneyFormatter;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.IconResolver;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.app.data.service.StorageEvent;
import core.app.data.service.GoalService;
import core.app.data.service.AuthManager;
import core.app.data.model.remote.Goal;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

public class ObjetivoPasso2Activity extends BaseActivity {
    /**
     * One-based palette index; onCreate forces it into 1..30, falling back to 1.
     */
    int color;
    /**
     * Target date in epoch milliseconds; this value, not the text of editData, is what persistGoal
     * stores.
     */
    long date;
    /**
     * Amounts kept as numbers because the edit texts show them with a currency symbol; persistGoal
     * reads these fields, not the text.
     */
    double value;
    double alreadySaved;
    /**
     * Zero means no icon chosen, and onCreate then leaves the icon view as the layout has it.
     */
    int icon = 0;
    /**
     * Null while adding; set from the intent extra when editing, and its null or non-null state
     * picks the menu and the save path.
     */
    Goal goal;
    boolean editing = false;
    MenuItem saveMenuItem;
    ProgressDialog progressDialog;
    private AppBarOffsetListener appBarOffsetListener;
    @InjectView(R.id.appBar)
    AppBarLayout appBar;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.editNome)
    EditText editNome;
    @InjectView(R.id.editValor)
    EditText editValor;
    @InjectView(R.id.editValorSalvo)
    EditText editValorSalvo;
    @InjectView(R.id.editData)
    EditText editData;
    @InjectView(R.id.editDescricao)
    EditText editDescricao;
    @InjectView(R.id.fab)
    FloatingActionButton floatingActionButton;
    @InjectView(R.id.cores)
    LinearLayout cores;
    @InjectView(R.id.icones)
    LinearLayout icones;
    @InjectView(R.id.cor)
    ImageView cor;
    @InjectView(R.id.icone)
    ImageView icone;

    /**
     * saveMenuItem is assigned only in onCreateOptionsMenu, so these two calls need the menu to
     * exist first.
     */
    final void showSaveItem() {
        this.saveMenuItem.setVisible(true);
    }

    final void hideSaveItem() {
        this.saveMenuItem.setVisible(false);
    }

    /**
     * Status 0 marks the goal active (persistGoal also gives new goals 0) and 1 marks it paused;
     * both go through saveGoal and its connectivity check.
     */
    private void activateGoal() {
        goal.setStatus(0);
        saveGoal(goal);
    }

    private void confirmDelete() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.deletar_objetivo_alert);
        alertDialog.setPositiveButton(R.string.sim, new ConfirmDeleteListener(this));
        alertDialog.setNegativeButton(R.string.nao, new CancelDeleteListener(this));
        alertDialog.show();
    }

    private void pauseGoal() {
        goal.setStatus(1);
        saveGoal(goal);
    }

    /**
     * With no connection only a toast is shown and nothing is saved. Otherwise a non-cancelable
     * progress dialog blocks the screen until the storage request answers.
     */
    private void saveGoal(Goal goal) {
        if (!new ConnectionChecker(this).isConnected()) {
            Toast.makeText(this, R.string.sem_internet, Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.criando_objetivo));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The goal is only persisted once the FolderSelected event arrives
            AuthManager.EventBusDispatcher.request(AppConfig.syncAccount, AppConfig.syncFolder, event -> {
                // Any other event closes the progress dialog here and nothing is saved.
                if (event instanceof StorageEvent.FolderSelected) {
                    persistGoal(goal);
                } else {
                    progressDialog.dismiss();
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The description is the only input not checked, so it may be left blank.
     */
    final boolean hasEmptyFields() {
        return this.editNome.getText().toString().isEmpty() ||
                this.editValor.getText().toString().isEmpty() ||
                this.editValorSalvo.getText().toString().isEmpty() ||
                this.editData.getText().toString().isEmpty();
    }

    /**
     * A null goal means adding: a fresh Goal starts active with status 0, while an edited goal
     * keeps its status. Name comes from the text as typed, while the description is trimmed.
     */
    private void persistGoal(Goal goal) {
        try {
            if (goal == null) {
                goal = new Goal();
                goal.setStatus(0);
            }

            goal.setDate(date);
            goal.setValue(value);
            goal.setAlready_saved(alreadySaved);
            goal.setName(editNome.getText().toString());
            goal.setIcon(icon);
            goal.setColor(color);
            goal.setDescription(editDescricao.getText().toString().trim());

            // Any exception in building or submitting the goal is printed and the save is not
            // issued.
            GoalService.getInstance(this).save(goal, new SaveGoalCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.objetivo_passo2_activity;
    }


    /**
     * Inflates the calculator layout into a dialog, binds its display and keys to fields for the
     * listener classes to use, and sets fonts from assets. The show listener receives the dialog,
     * the target EditText and the valor flag. The positive button is given no listener here, and
     * any exception leaves the calculator unopened.
     */
    public void showCalculator(EditText et, boolean valor) {
        try {
            final AlertDialog.Builder calculator = new AlertDialog.Builder(this);

            LayoutInflater getInflater = getLayoutInflater();

            final View calc = getInflater.inflate(R.layout.calculator, null);

            display = (EditText) calc.findViewById(R.id.editText1);
            display.setClickable(false);
            display.setOnClickListener(new CalculatorDisplayClickListener(this));

            layout = (LinearLayout) calc.findViewById(R.id.linearLayout1);
            resultText = (TextView) calc.findViewById(R.id.textView1);

            resultText.setText(AppConfig.getCurrencySymbol());

            button0 = (Button) calc.findViewById(R.id.button0);
            button1 = (Button) calc.findViewById(R.id.button1);
            button2 = (Button) calc.findViewById(R.id.button2);
            button3 = (Button) calc.findViewById(R.id.button3);
            button4 = (Button) calc.findViewById(R.id.button4);
            button5 = (Button) calc.findViewById(R.id.button5);
            button6 = (Button) calc.findViewById(R.id.button6);
            button7 = (Button) calc.findViewById(R.id.button7);
            button8 = (Button) calc.findViewById(R.id.button8);
            button9 = (Button) calc.findViewById(R.id.button9);
            buttonPlus = (Button) calc.findViewById(R.id.buttonPlus);
            buttonMinus = (Button) calc.findViewById(R.id.buttonMinus);
            buttonMultiply = (Button) calc.findViewById(R.id.buttonMultiply);
            buttonDivide = (Button) calc.findViewById(R.id.buttonDivide);
            buttonPoint = (Button) calc.findViewById(R.id.buttonPoint);
            buttonEqual = (Button) calc.findViewById(R.id.buttonEqual);
            buttonReset = (Button) calc.findViewById(R.id.buttonReset);
            buttonDel = (ImageButton) calc.findViewById(R.id.button_del);
            buttonDel.setOnLongClickListener(new CalculatorClearLongClickListener(this));
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
            Typeface face1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");

            display.setTypeface(face);
            buttonEqual.setTypeface(face);
            button0.setTypeface(face);
            button1.setTypeface(face);
            button2.setTypeface(face);
            button3.setTypeface(face);
            button4.setTypeface(face);
            button5.setTypeface(face);
            button6.setTypeface(face);
            button7.setTypeface(face);
            button8.setTypeface(face);
            button9.setTypeface(face);
            buttonMinus.setTypeface(face);
            buttonMultiply.setTypeface(face);
            buttonDivide.setTypeface(face);
            buttonPoint.setTypeface(face);
            buttonPlus.setTypeface(face);
            buttonReset.setTypeface(face1);

            // Puts the cursor after any text already in the display.
            display.setSelection(display.getText().length());


            calculator.setView(calc)
                    .setNegativeButton(R.string.cancelar, new CalculatorCancelListener(this))
                    .setPositiveButton(R.string.concluido, null);

            final AlertDialog dialog = calculator.create();
            dialog.setOnShowListener(new CalculatorShowListener(this, dialog, valor, et));

            // The animation must be set before show for it to apply to this dialog.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.show();


        } catch (Exception e) {

        }
    }


    public void showColorPicker(final ImageView cor) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        LayoutInflater getInflater = getLayoutInflater();
        View dialogLayout = getInflater.inflate(R.layout.dialog_gridview, null);

        GridView gridView = (GridView) dialogLayout.findViewById(R.id.gridView);
        List lista = Arrays.asList(ColorUtils.CORES);
        ColorGridAdapter adapter = new ColorGridAdapter(this,
                R.layout.cor_item, lista);
        // The grid is zero-based while color is one-based, so color 3 highlights position 2.
        adapter.setSelectedPosition(this.color - 1);
        gridView.setAdapter(adapter);

        alert.setView(dialogLayout);
        alert.setTitle(R.string.cor);

        final Dialog dialog = alert.create();
        dialog.show();

        // The click listener gets the preview view and the dialog so a pick can update the preview
        // and close the picker.
        gridView.setOnItemClickListener(new ColorItemClickListener(this, cor, dialog));

    }

    public void showIconPicker(final ImageView imageView) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        LayoutInflater getInflater = ((Activity) context).getLayoutInflater();
        View dialogLayout = getInflater.inflate(R.layout.dialog_escolher_icon, null);

        GridView gridView = (GridView) dialogLayout.findViewById(R.id.gridView);
        // The current icon is passed so the grid can mark the existing choice.
        IconGridAdapter adapter = new IconGridAdapter(context,
                IconResolver.getIcons(context), this.icon);
        gridView.setAdapter(adapter);

        alert.setTitle(R.string.escolha_um_icone);
        alert.setView(dialogLayout);

        final Dialog dialog = alert.create();
        gridView.setOnItemClickListener(new IconItemClickListener(this, imageView, dialog));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any view field is used below.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.objetivo);


        Bundle extras = getIntent().getExtras();
        Calendar calendar = Calendar.getInstance();
        if (extras != null) {
            // Edit path: the form and the numeric fields are loaded from the passed Goal, with
            // amounts shown as currency symbol plus formatted value.
            if (extras.containsKey("goal")) {
                editing = true;
                goal = (Goal) extras.get("goal");
                editNome.setText(goal.getName());
                calendar.setTimeInMillis(goal.getDate());
                editData.setText(DateUtils.formatDate(calendar.getTime(), this));
                editValor.setText(AppConfig.getCurrencySymbol() + MoneyFormatter.format(goal.getValue()));
                editValorSalvo.setText(AppConfig.getCurrencySymbol() + MoneyFormatter.format(goal.getAlready_saved()));
                editDescricao.setText(goal.getDescription());
                color = goal.getColor();
                icon = goal.getIcon();
                date = goal.getDate();
                value = goal.getValue();
                alreadySaved = goal.getAlready_saved();
            } else {
                editing = false;
                // The name extra is read as an int and goes through setText(int), which treats it
                // as a string resource id.
                editNome.setText(extras.getInt("nome"));
                color = extras.getInt("cor");
                icon = extras.getInt("icone");
                // Calendar is lenient, so adding one month in December (MONTH 11 becomes 12) rolls
                // over to January of the next year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                date = calendar.getTimeInMillis();
                editData.setText(DateUtils.formatDate(calendar.getTime(), this));
            }
        } else {
            editing = false;
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            date = calendar.getTimeInMillis();
            editData.setText(DateUtils.formatDate(calendar.getTime(), this));
        }

        int colorValue;
        // Example: a color extra of 0 or 31 is out of range, so color becomes 1 and the first
        // palette entry is shown.
        if (color > 0 && color <= 30) {
            colorValue = ColorUtils.getColor(color, context);
        } else {
            color = 1;
            colorValue = ColorUtils.getColor(color, context);
        }

        Bitmap bitmap = ColorUtils.createColorBitmap(colorValue);
        cor.setImageBitmap(bitmap);

        if (icon != 0) {
            icone.setImageResource(IconResolver.getIconResource(icon, this));
            icone.setColorFilter(Color.parseColor("#757575"));
        }

        // The same Calendar, already set to the shown date, is handed to the date listener.
        editData.setOnClickListener(new DateClickListener(this, calendar));

        editValor.setOnClickListener(new ValueClickListener(this));

        editValorSalvo.setOnClickListener(new SavedValueClickListener(this));

        floatingActionButton.setOnClickListener(new FabClickListener(this));

        cores.setOnClickListener(new ColorsClickListener(this));

        icones.setOnClickListener(new IconsClickListener(this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A goal means the edit menu, otherwise the add menu; both are expected to contain the
        // salvar item stored below.
        if (goal != null) {
            getMenuInflater().inflate(R.menu.menu_objetivo_edit, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_objetivo_add, menu);
        }

        this.saveMenuItem = menu.findItem(R.id.salvar);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.deletar:
                confirmDelete();
                break;
            case R.id.salvar:
                if (this.hasEmptyFields()) {
                    Toast.makeText(this, R.string.todos_campos_requerido, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // When adding, goal is null here and persistGoal builds a new one; when
                    // editing, the same object is updated.
                    saveGoal(goal);
                }
                break;
            case R.id.ativar:
                activateGoal();
                break;
            case R.id.pausar:
                pauseGoal();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This method can run many times, so the offset listener is created and added to the app
        // bar only once.
        if (appBarOffsetListener == null) {
            appBarOffsetListener = new AppBarOffsetListener(this);
            appBar.addOnOffsetChangedListener(appBarOffsetListener);
        }
        try {
            // Without a goal both status items are hidden; otherwise pause shows for an active
            // goal and activate for a paused one. A failed lookup is printed and the menu is still
            // shown.
            if (goal == null) {
                menu.findItem(R.id.ativar).setVisible(false);
                menu.findItem(R.id.pausar).setVisible(false);
            } else {
                menu.findItem(R.id.pausar).setVisible(goal.isActived());
                menu.findItem(R.id.ativar).setVisible(goal.isPaused());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
