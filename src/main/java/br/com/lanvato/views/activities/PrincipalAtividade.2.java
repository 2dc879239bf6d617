/*
 * Part of the main activity, covering the rate-and-follow dialog, the onboarding card, the
 * new-version card, the drawer dispatch, the badge and token storage. The dialog and the
 * onboarding card keep their progress in the preferences held by context: flags are written
 * through salvarFlag and salvarIndice and read back with getBoolean and getInt. The rate dialog's
 * row listeners and its reward check share seven boolean fields, so a tap in one row changes what
 * the reward row decides later in the same dialog. The onboarding buttons share the tutorial index
 * in quantidadeCartoes. The orientacao field picks the container for inflated cards:
 * layoutPrincipal in portrait, or the first landscape column otherwise.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DrawerAdapter;
import br.com.lanvato.models.Budget;
import br.com.lanvato.models.CategoryItem;
import br.com.lanvato.utils.Language;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import butterknife.InjectView;
import butterknife.Optional;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;

// Main screen of the app. Among other things it shows the rate and social-media dialog,
// the onboarding tutorial, the new-version card and the badge counter.
public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.OnConnectionFailedListener {

  /**
   * In showRateDialog these booleans mirror the dialog's check flags: mostrarGrafico is the rating
   * row, modoOculto is Facebook, mostrarCartoes drives the Google+ tick, mostrarMetas is YouTube,
   * mostrarReceitas is Instagram, mostrarDespesas is Twitter and fanClubCheckRunning is the reward
   * row; true means the step is still pending.
   */
  private boolean mostrarGrafico;
  private boolean modoOculto;
  private boolean mostrarCartoes;
  private boolean mostrarReceitas;
  private boolean mostrarDespesas;
  private boolean mostrarMetas;
  private DrawerAdapter drawerAdapter;
  private boolean fanClubCheckRunning;
  private String orientacao;

  private Budget budgetSummary;
  private ImageView closeImage;
  private LinearLayout backCard;
  private Button botaoAnterior;
  private Button botaoProximo;
  private RelativeLayout layoutCartoes;
  private View onboardingCard;
  private View emptyView;
  private TextView textoTotalMes;
  private TextView descOnboarding;
  private TextView stepOnboarding;
  private LayoutInflater inflater;
  /**
   * Current tutorial step, restored from and saved to the "indexTutorial" preference; cartaoCount
   * holds the tutorial list size that bounds it.
   */
  private int quantidadeCartoes;
  private int cartaoCount;
  /**
   * Column toggle for addToColumn, holding only 0 or 1.
   */
  private int corPositiva;

  /**
   * The dialog is built only when Language.getCurrent() returns 0; otherwise the call does
   * nothing. Each check flag defaults to true when absent, and true hides that row's tick. A tap
   * saves the flag, shows the tick and clears the field, so the 500Lanvato check sees it within
   * the same dialog.
   */
  private void showRateDialog() {
    if (Language.getCurrent() == 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate, null);

      builder.setView(dialogView);
      final Dialog dialog = builder.create();
      mostrarGrafico = context.getBoolean("checkAvaliar", true);
      modoOculto = context.getBoolean("checkFacebook", true);
      // The Google+ tick is read from the "checkFacebook" key, so its initial state follows the
      // Facebook flag, while its tap saves "checkGoogleMais".
      mostrarCartoes = context.getBoolean("checkFacebook", true);
      mostrarMetas = context.getBoolean("checkYoutube", true);
      mostrarReceitas = context.getBoolean("checkInstagram", true);
      mostrarDespesas = context.getBoolean("checkTwitter", true);
      fanClubCheckRunning = context.getBoolean("check500Mobills", true);

      final ImageView imageAvaliar = (ImageView) dialogView.findViewById(R.id.imageAvaliar);
      final ImageView imageFacebook = (ImageView) dialogView.findViewById(R.id.imageFacebook);
      final ImageView imageGoogleMais = (ImageView) dialogView.findViewById(R.id.imageGoogleMais);
      final ImageView imageYoutube = (ImageView) dialogView.findViewById(R.id.imageYoutube);
      final ImageView imageInsta = (ImageView) dialogView.findViewById(R.id.imageInsta);
      final ImageView imageTwitter = (ImageView) dialogView.findViewById(R.id.imageTwitter);
      final ImageView image500Lanvato = (ImageView) dialogView.findViewById(R.id.image500Lanvato);
      final LikeView likeView = (LikeView) dialogView.findViewById(R.id.like_view);

      // Binds the like view to a page so the Facebook row can toggle a like on it below.
      likeView.setObjectIdAndType("https://www.facebook.com/exampleapp", LikeView.ObjectType.PAGE);

      if (mostrarGrafico) // check == true
      {
        imageAvaliar.setVisibility(View.GONE);
      } else {
        imageAvaliar.setVisibility(View.VISIBLE);
      }

      if (modoOculto) {
        imageFacebook.setVisibility(View.GONE);
      } else {
        imageFacebook.setVisibility(View.VISIBLE);
      }

      if (mostrarCartoes) {
        imageGoogleMais.setVisibility(View.GONE);
      } else {
        imageGoogleMais.setVisibility(View.VISIBLE);
      }

      if (mostrarMetas) {
        imageYoutube.setVisibility(View.GONE);
      } else {
        imageYoutube.setVisibility(View.VISIBLE);
      }

      if (mostrarReceitas) {
        imageInsta.setVisibility(View.GONE);
      } else {
        imageInsta.setVisibility(View.VISIBLE);
      }

      if (mostrarDespesas) {
        imageTwitter.setVisibility(View.GONE);
      } else {
        imageTwitter.setVisibility(View.VISIBLE);
      }

      if (fanClubCheckRunning) {
        image500Lanvato.setVisibility(View.GONE);
      } else {
        image500Lanvato.setVisibility(View.VISIBLE);
      }

      LinearLayout layout500Lanvato = (LinearLayout) dialogView.findViewById(R.id.layout500Lanvato);

      layout500Lanvato.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
          // The 500Lanvato reward needs the rating, Facebook, YouTube, Instagram and Twitter
          // fields all false, whether that came from earlier sessions or from taps in this dialog.
          // If any is still true, the error message is shown and nothing else happens.
          if (mostrarGrafico || modoOculto || mostrarMetas || mostrarReceitas || mostrarDespesas) {
            showMessage(PrincipalAtividade.this, R.string.erro_500_lanvato);
            return;
          }

          if (fanClubCheckRunning) {
            checkFanClub(image500Lanvato);
          } else {
            showMessage(PrincipalAtividade.this, R.string.erro_ja_ganhou_500_lanvato);
          }
        }
      });

      LinearLayout layoutAvaliar = (LinearLayout) dialogView.findViewById(R.id.layoutAvaliar);

      layoutAvaliar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Unlike the social rows, this launch has no fallback, so the flag is saved only after
          // startActivity returns.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
          startActivity(intent);

          salvarFlag("checkAvaliar");
          imageAvaliar.setVisibility(View.VISIBLE);
          mostrarGrafico = false;

        }
      });

      LinearLayout layoutFacebook = (LinearLayout) dialogView.findViewById(R.id.layoutFacebook);

      layoutFacebook.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

          // Looks up and invokes the like view's non-public toggleLike method by reflection; any
          // failure, such as the member being absent, is caught and printed, and the flag below is
          // still saved.
          try {
            Field likeButtonField = LikeView.class.getDeclaredField("likeButton");
            Field socialSentenceViewField = LikeView.class.getDeclaredField("socialSentenceView");

            likeButtonField.setAccessible(true);
            socialSentenceViewField.setAccessible(true);

            Method toggleLike = likeView.getClass().getDeclaredMethod("toggleLike");
            toggleLike.setAccessible(true);
            toggleLike.invoke(likeView);
          } catch (Exception e) {
            e.printStackTrace();
          }

          salvarFlag("checkFacebook");
          imageFacebook.setVisibility(View.VISIBLE);
          modoOculto = false;
        }
      });

      LinearLayout layoutGoogleMais = (LinearLayout) dialogView.findViewById(R.id.layoutGoogleMais);

      layoutGoogleMais.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          // First tries an explicit app component; ActivityNotFoundException means that app is not
          // installed, so the same community is opened in a browser instead. The flag is saved
          // either way.
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
            intent.putExtra("customAppUri", "100000000000000000001");

            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/b/100000000000000000000/communities/100000000000000000001"));
            startActivity(browser);
          }

          salvarFlag("checkGoogleMais");
          imageGoogleMais.setVisibility(View.VISIBLE);
          mostrarCartoes = false;

        }
      });

      LinearLayout layoutYoutube = (LinearLayout) dialogView.findViewById(R.id.layoutYoutube);

      layoutYoutube.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexamplechannel0000000"));
          startActivity(intent);

          salvarFlag("checkYoutube");
          imageYoutube.setVisibility(View.VISIBLE);
          mostrarMetas = false;

        }
      });

      LinearLayout layoutInstagram = (LinearLayout) dialogView.findViewById(R.id.layoutInstagram);

      layoutInstagram.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            // setPackage limits the intent to the Instagram app; if it cannot be started, the
            // generic catch opens the web profile.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/exampleapp"));
            intent.setPackage("com.instagram.android");
            startActivity(intent);
          } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleapp"));
            startActivity(intent);
          }

          salvarFlag("checkInstagram");
          imageInsta.setVisibility(View.VISIBLE);
          mostrarReceitas = false;

        }
      });

      LinearLayout layoutTwitter = (LinearLayout) dialogView.findViewById(R.id.layoutTwitter);

      layoutTwitter.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            // The custom scheme only resolves when an app handles it; otherwise startActivity
            // throws and the web profile is opened.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleapp"));
            startActivity(intent);
          } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleapp"));
            startActivity(intent);
          }

          salvarFlag("checkTwitter");
          imageTwitter.setVisibility(View.VISIBLE);
          mostrarDespesas = false;

        }
      });

      TextView textNunca = (TextView) dialogView.findViewById(R.id.textNunca);

      textNunca.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Saves the undated key, whereas the Not now button below saves a key tied to today's
          // day of year.
          salvarFlag("mostrarFaLanvato");

          dialog.dismiss();
        }
      });

      TextView textoAgoraNao = (TextView) dialogView.findViewById(R.id.textAgoraNao);

      textoAgoraNao.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Appending the day of year (1 to 366) makes the key match only that day. On day 45 the
          // key is "mostrarFaLanvato45", and the same number comes round again the next year.
          salvarFlag("mostrarFaLanvato" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
          dialog.dismiss();
        }
      });

      // Shown only after every row listener is wired.
      dialog.show();
    }
  }

  // Alternates between the two columns of the landscape layout
  private void addToColumn(View view) {
    // Starting from 0, views go to column 2, then column 1, then column 2 and so on: the first
    // call sets corPositiva to 1 and adds to column2, and the second sets it back to 0 and adds to
    // column1.
    if (corPositiva == 0) {
      corPositiva = 1;
      layoutColumn2.addView(view);
    } else {
      corPositiva = 0;
      layoutColumn1.addView(view);
    }
  }
  private TextView badgeText;

  @InjectView(R.id.column1)
  @Optional
  LinearLayout layoutColumn1;

  @InjectView(R.id.column2)
  @Optional
  LinearLayout layoutColumn2;

  @InjectView(R.id.layoutPrincipal)
  LinearLayout layoutPrincipal;

  @InjectView(R.id.drawer)
  DrawerLayout drawer;

  @InjectView(R.id.view1)
  View view1;

  private int badgeCount;

  /**
   * Counts above 99 show "+", and zero hides the badge while still setting its text. For example,
   * 120 gives "+" and visible, and 0 gives "0" and gone. Any exception is swallowed, so badgeCount
   * keeps the new value even if the view was not updated.
   */
  private void setBadgeCount(int count) {
    try {
      badgeCount = count;
      if (badgeCount > 99) {
        badgeText.setText("+");
      } else {
        String text = String.valueOf(badgeCount);
        badgeText.setText(text);
      }
      if (badgeCount == 0) {
        badgeText.setVisibility(View.GONE);
      } else {
        badgeText.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Reads "access_token" from the JSON, sets the static UserSession.accessToken and persists it
   * under "token_usuario" with commit, which writes synchronously. If parsing fails or the key is
   * missing, the exception is raised before either store happens, and its message is shown
   * instead.
   */
  private void saveAccessToken(String json) {
    try {
      String token = new JSONObject(json).getString("access_token");
      UserSession.accessToken = token;

      SharedPreferences.Editor editor = context.edit();
      editor.putString("token_usuario", token);
      editor.commit();

    } catch (Exception e) {
      showMessage(this, e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Dispatches a drawer tap. Re-tapping the selected item only closes the drawer.
   */
  private void onDrawerItemSelected(final int item) {

    if (item == drawerAdapter.getSelectedItem()) {
      drawer.closeDrawer(Gravity.LEFT);
      return;
    }

    // Item 8 opens at once when no session is active; with an active session it takes the delayed
    // path below.
    if (!SessionTracker.active && item == 8) {
      openMenuItem(item);
      return;
    }

    // Since && binds tighter than ||, the language check applies only to item 13: items 0 to 10
    // and 12 always take this path. On this path the drawer closes immediately, main_content fades
    // to transparent from 150 ms over 150 ms, and the item opens at 250 ms. Any other item opens
    // at once without closing the drawer here.
    if (item == 12 || item == 0 || item == 1 || item == 2 || item == 3 || item == 4 || item == 5 || item == 6 || item == 7 || item == 8 || item == 9 || item == 10 || item == 13 && Language.getCurrent() == 0) {
      (new Handler()).postDelayed(new Runnable() {
        @Override
        public void run() {
          openMenuItem(item);
        }
      }, 250L);
      (new Handler()).postDelayed(new Runnable() {
        @Override
        public void run() {
          View container = findViewById(R.id.main_content);

          if (container != null) {
            container.animate().alpha(0).setDuration(150);
          }
        }
      }, 150L);

      drawer.closeDrawer(Gravity.LEFT);

    } else {
      openMenuItem(item);
    }
  }

  /**
   * Rebuilds the card when forced or on first use, removing the old card from its parent first so
   * two copies are never attached.
   */
  private void showOnboarding(boolean forcar) {
    if (forcar || onboardingCard == null) {
      if (onboardingCard != null) {
        ViewGroup parent = (ViewGroup) onboardingCard.getParent();
        if (parent != null) {
          parent.removeView(onboardingCard);
        }
      }

      onboardingCard = inflater.inflate(R.layout.card_onboarding, (ViewGroup) findViewById(R.id.card_onboardding));

      if (orientacao.equals("portrait")) {
        layoutPrincipal.addView(onboardingCard);
      } else {
        layoutColumn1.addView(onboardingCard);
      }
    }

    // Restores the saved step, or 0 if none.
    quantidadeCartoes = context.getInt("indexTutorial", 0);

    // The card's views are looked up through the activity, so the card must be attached above
    // before these lookups.
    textoTotalMes = (TextView) findViewById(R.id.textTitleOnboarding);

    descOnboarding = (TextView) findViewById(R.id.textDescOnboarding);
    botaoAnterior = (Button) findViewById(R.id.buttonOnboarding);

    botaoProximo = (Button) findViewById(R.id.buttonNextOnboarding);

    closeImage = (ImageView) findViewById(R.id.imageClose);
    backCard = (LinearLayout) findViewById(R.id.backCard);

    layoutCartoes = (RelativeLayout) findViewById(R.id.layoutDetalhesOnboarding);
    stepOnboarding = (TextView) findViewById(R.id.stepOnboarding);

    final List<CategoryItem> tutorial = CategoryItem.getTutorial(this);
    cartaoCount = tutorial.size();

    // tutorial.get requires the saved index to be below the list size.
    showTip(tutorial.get(quantidadeCartoes), quantidadeCartoes);


    botaoAnterior.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // The left button's action depends on the step. At step 0 it advances to 1, saves the
        // index and recolors the card. Steps 1 to 6 each open a screen or dialog without changing
        // the step, and any higher step does nothing. For example, at step 2 the static
        // fromOnboarding flag is set before DespesaAtividade is opened, so the new screen can read
        // it.
        if (quantidadeCartoes == 0) {
          quantidadeCartoes++;

          showTip(tutorial.get(quantidadeCartoes), quantidadeCartoes);

          salvarIndice("indexTutorial", quantidadeCartoes);

          backCard.setBackgroundColor(ContextCompat.getColor(PrincipalAtividade.this, R.color.azul700));
        } else if (quantidadeCartoes == 1) {
          CapitalAtividade.fromOnboarding = true;
          openScreen(CapitalAtividade.class, false);
        } else if (quantidadeCartoes == 2) {
          DespesaAtividade.fromOnboarding = true;
          openScreen(DespesaAtividade.class, false);
        } else if (quantidadeCartoes == 3) {
          startActivity(new Intent(PrincipalAtividade.this, CadastrarCartaoAtividade.class));
        } else if (quantidadeCartoes == 4) {
          startActivity(new Intent(PrincipalAtividade.this, ListaCategoriasAtividade.class));

        } else if (quantidadeCartoes == 5) {
          showOrcamentoDialog(budgetSummary);
        } else if (quantidadeCartoes == 6) {
          drawer.openDrawer(Gravity.LEFT);
        }
      }
    });

    botaoProximo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Advances only while another step exists. With 8 steps, step 6 goes to 7; at step 7 the
        // test 8 < 8 fails, so onboarding is marked done and the data is refreshed. The saved
        // index is not reset.
        if (quantidadeCartoes + 1 < cartaoCount) {
          quantidadeCartoes++;
          showTip(tutorial.get(quantidadeCartoes), quantidadeCartoes);

          salvarIndice("indexTutorial", quantidadeCartoes);

        } else {
          salvarFlag("mostrarOnboarding");
          // onboarding concluido
          refreshData(false, false);
          ((LanvatoApp) getApplication()).trackEvent("Onboarding", "concluiu onboarding", "concluiu onboarding");
        }
      }
    });

    closeImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {

        // Asks for confirmation. Yes takes the same finishing steps as the last Next tap but
        // tracks a cancel label, and No leaves the card as it is.
        AlertDialog.Builder anterior = new AlertDialog.Builder(PrincipalAtividade.this);
        anterior.setMessage(getString(R.string.deseja_concluir_tutorial));
        anterior.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            salvarFlag("mostrarOnboarding");
            refreshData(false, false);
            ((LanvatoApp) getApplication()).trackEvent("Onboarding", "cancelou onboarding", "cancelou onboarding");
          }
        });

        anterior.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });

        anterior.show();

      }
    });
  }

  /**
   * Passing false does nothing, which also leaves any card already shown in place. Passing true
   * removes the previous card before inflating a new one, places it by orientation and makes a tap
   * open the store page.
   */
  private void showNovaVersaoCard(boolean mostrar) {
    if (mostrar) {
      if (emptyView != null) {
        ViewGroup parent = (ViewGroup) emptyView.getParent();
        if (parent != null) {
          parent.removeView(emptyView);
        }
      }

      emptyView = inflater.inflate(R.layout.card_nova_versao, (ViewGroup) findViewById(R.id.card_nova_versao));

      if (orientacao.equals("portrait")) {
        layoutPrincipal.addView(emptyView);
      } else {
        layoutColumn1.addView(emptyView);
      }

      emptyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
          startActivity(intent);
        }
      });
    }
  }

}
