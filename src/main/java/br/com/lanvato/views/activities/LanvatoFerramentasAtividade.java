/*
 * Hosts the tools screen: a ToolsFragment list, the percentage, bill-splitting and
 * investment-interest calculator fragments swapped into one container, and a bank-search dialog.
 * Each onResume reads the SHORTCUT_OPEN extra (defaulting to FRAGMENT_TAG) and adds the matching
 * fragment, while onPause pops the back stack so the next resume rebuilds it from that extra.
 * addFragment adds a new back stack entry only when none with that tag exists, and onBackPressed
 * closes the task once one entry or fewer remains. Pinned shortcuts use the same names as their id
 * and extra, which both onResume's switch and hasPinnedShortcut key on. SessionUtils.started is
 * set through SessionUtils.start for shortcut launches and cleared in onDestroy.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.SessionUtils;
import app.calculator.SplitBillFragment;
import app.extensions.ContextUtilsKt;
import br.com.lanvato.views.fragments.JurosInvestimentoFragment;
import app.calculator.PercentageFragment;
import br.com.lanvato.views.fragments.ToolsFragment;

import java.util.List;

public class LanvatoFerramentasAtividade extends BaseActivity
        implements ToolsFragment.ToolsListener {

    /**
     * Null until the first onResume, then the launch extra or FRAGMENT_TAG; onDestroy compares it
     * to decide whether to clear SessionUtils.started.
     */
    private String shortcutOpen = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lanvato_ferramentas;
    }

    /**
     * Pins a launcher shortcut that reopens this activity with SHORTCUT_OPEN set to shortcutName;
     * a name that onResume's switch does not list opens the default tools list. CLEAR_TOP with
     * NEW_TASK clears activities above an existing instance of this activity.
     */
    public void createShortcut(String shortcutName, int shortCutIconId, int shortCutNameId) {
        Intent intent = new Intent(this, LanvatoFerramentasAtividade.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SHORTCUT_OPEN", shortcutName);

        // On API 26 and above the system pin request is used, and only when the launcher supports
        // pinning; shortcutName doubles as the shortcut id that hasPinnedShortcut looks up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, shortcutName)
                                .setIcon(Icon.createWithResource(this, shortCutIconId))
                                .setShortLabel(getString(shortCutNameId))
                                .setIntent(intent)
                                .build();

                if (shortcutManager != null) {
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }
            }
        } else {
            // Older launchers receive the shortcut through the install broadcast
            Intent addIntent = createShortcutIntent(intent, getString(shortCutNameId), getShortcutIconResource(shortCutIconId));
            sendBroadcast(addIntent);
        }
    }

    /**
     * Scans the pinned shortcuts for an id equal to shortcutName; before API 26, or without pin
     * support, it returns false.
     */
    public boolean hasPinnedShortcut(String shortcutName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();

                for (ShortcutInfo shortcutInfo : shortcutInfoList) {
                    if (shortcutInfo.getId().equals(shortcutName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * ToolsFragment passes the string resource id of the chosen tool. Calculator tools use the
     * same tags as the shortcut names, so addFragment finds an entry opened from either path.
     * Unlisted ids are ignored.
     */
    @Override
    public void onToolSelected(int index) {
        switch (index) {

            case R.string.consultar_cpf:
                // Launches a separate app by package name instead of opening a fragment here.
                ContextUtilsKt.openApp(this, "br.com.delxmobile.cpflite");
                break;

            case R.string.title_porcentagem:

                // The back arrow replaces the close icon while a calculator is shown.
                setToolbarIcon(R.drawable.ic_arrow_back_white_24dp);
                addFragment(new PercentageFragment(), "SHORTCUT_PORCENTAGEM");
                break;

            case R.string.title_bancos:
                showBankDialog();
                break;

            case R.string.title_dividir_conta:

                setToolbarIcon(R.drawable.ic_arrow_back_white_24dp);
                addFragment(new SplitBillFragment(), "SHORTCUT_DIVIDIR_CONTA");
                break;

            case R.string.title_juros_investimentos:

                setToolbarIcon(R.drawable.ic_arrow_back_white_24dp);
                addFragment(new JurosInvestimentoFragment(), "SHORTCUT_JUROS_INVESTIMENTO");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result for request code 143 or 2502 closes this activity as well; other
        // results leave it open.
        if (requestCode == 143 || requestCode == 2502) {
            if (resultCode == RESULT_CANCELED)
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment bankFragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_BANK");
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        // Whenever the bank-tagged tools list is present, the close icon is set, whichever branch
        // follows.
        if (bankFragment != null) {
            setToolbarIcon(R.drawable.ic_close_white_24dp);
        }

        // Example: with the stack [FRAGMENT_TAG, SHORTCUT_PORCENTAGEM], back pops to the tools
        // list; with only [FRAGMENT_TAG], the activity finishes instead, so the container is never
        // left empty.
        if (backStackEntryCount <= 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finishAndRemoveTask also removes the task from recents; older APIs can only
                // finish.
                super.finishAndRemoveTask();
            } else {
                super.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarIcon(R.drawable.ic_close_white_24dp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a real finish clears the flag, not a configuration recreate, and only for a
        // shortcut launch, which pairs with the SessionUtils.start call in onResume.
        if (isFinishing()) {
            if (!shortcutOpen.equals("FRAGMENT_TAG")) {
                SessionUtils.started = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so this pops back through the entry
        // with id 0, letting onResume re-add the fragment chosen by the launch extra.
        getSupportFragmentManager().popBackStack(0, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, after onPause has popped the stack, so the fragment for the
        // extra is added again each time.
        shortcutOpen = getIntent().getStringExtra("SHORTCUT_OPEN");

        // Opened from a pinned shortcut
        if (shortcutOpen != null) {
            // A shortcut launch starts the session only when SessionUtils.started shows it has not
            // begun.
            if (!SessionUtils.started) {
                SessionUtils.start(this);
            }
        }

        if (shortcutOpen == null) {
            // Plain launches map to FRAGMENT_TAG, which falls to the default case and is the value
            // onDestroy checks.
            shortcutOpen = "FRAGMENT_TAG";
        }

        switch (shortcutOpen) {

            case "SHORTCUT_DIVIDIR_CONTA":
                addFragment(new SplitBillFragment(), "SHORTCUT_DIVIDIR_CONTA");
                break;

            case "SHORTCUT_JUROS_INVESTIMENTO":
                addFragment(new JurosInvestimentoFragment(), "SHORTCUT_JUROS_INVESTIMENTO");
                break;

            case "SHORTCUT_PORCENTAGEM":
                addFragment(new PercentageFragment(), "SHORTCUT_PORCENTAGEM");
                break;

            case "SHORTCUT_BAMCO":
                // Opens the tools list under the bank tag that onBackPressed checks, then shows
                // the search dialog over it.
                addFragment(new ToolsFragment(), "FRAGMENT_TAG_BANK");
                showBankDialog();
                break;

            default:
                addFragment(new ToolsFragment(), "FRAGMENT_TAG");
                setToolbarIcon(R.drawable.ic_arrow_back_white_24dp);
                break;

        }
    }

    /**
     * Builds the bank-name prompt. The layout is inflated with no parent because the dialog
     * attaches it, which is why the inflate lint warning is suppressed. The search listener is
     * given the prompt's EditText.
     */
    @SuppressLint("InflateParams")
    private void showBankDialog() {
        Context context = this;

        View promptsView = LayoutInflater.from(context).inflate(R.layout.bancos_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final EditText userInput = promptsView.findViewById(R.id.editBancoPrompt);
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder
                .setTitle(R.string.digitar_nome_banco)
                .setPositiveButton(R.string.pesquisar, new SearchBankClickListener(this, userInput))
                .setNegativeButton(R.string.cancelar, new CancelBankClickListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();

        // No dialog is shown for an activity that is already finishing.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Builds the legacy launcher install broadcast: the wrapped intent, label and icon go in the
     * extras the launcher reads, and duplicate set to false asks it not to add a second copy.
     */
    private Intent createShortcutIntent(Intent shortcutIntent, String shortcutName, Intent.ShortcutIconResource shortcutIconResource) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        intent.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
        intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", shortcutIconResource);
        intent.putExtra("duplicate", false);

        return intent;
    }

    /**
     * Example: with the stack [FRAGMENT_TAG, SHORTCUT_PORCENTAGEM, SHORTCUT_DIVIDIR_CONTA],
     * choosing percentage pops the split-bill entry and returns without a transaction. Choosing it
     * again then matches the top entry and returns too.
     */
    private void addFragment(Fragment fragment, String tag) {
        if (getSupportFragmentManager().popBackStackImmediate(tag, 0)) return;
        // popBackStackImmediate pops nothing when the tool is already on top, so it is kept there.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0 && tag.equals(getSupportFragmentManager().getBackStackEntryAt(count - 1).getName())) return;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(br.com.galdator.controller.R.id.container, fragment, tag);
        // The tag is also the back stack entry name, so the lookups above can find it.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    private Intent.ShortcutIconResource getShortcutIconResource(int shortCutIconId) {
        return Intent.ShortcutIconResource.fromContext(this, shortCutIconId);
    }

    /**
     * Does nothing without an action bar. Otherwise it shows the up button with the given
     * drawable, which onOptionsItemSelected routes to onBackPressed.
     */
    private void setToolbarIcon(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(resId);
        }
    }

}
