/*
 * Binds the card list screen's view fields to the views of its inflated layout by resource id, and
 * clears them again. inject uses ButterKnife's findRequiredView for the total bar, the empty-state
 * text and the four floating buttons, which throws with the quoted field name when an id is
 * absent. findOptionalView handles the side menu list and the drawer, which stay null if the
 * layout has no such view. reset undoes every assignment.
 */
package br.com.lanvato.views.activities;

public class ListaCartaoAtividade$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final br.com.lanvato.views.activities.ListaCartaoAtividade target, Object source) {
    target.layoutTotal = (android.widget.RelativeLayout) finder.findRequiredView(source, br.com.galdator.controller.R.id.layoutTotal, "field 'layoutTotal'");
    target.valorTotal = (android.widget.TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.valorTotal, "field 'valorTotal'");
    target.semDados = (android.widget.TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.semDados, "field 'semDados'");
    // Optional lookups return null instead of throwing, so listMenu and drawer may be null when
    // the layout has no such id.
    target.listMenu = (android.widget.ListView) finder.findOptionalView(source, br.com.galdator.controller.R.id.listMenu);
    target.drawer = (androidx.drawerlayout.widget.DrawerLayout) finder.findOptionalView(source, br.com.galdator.controller.R.id.drawer);
    target.mFab = (com.getbase.floatingactionbutton.FloatingActionButton) finder.findRequiredView(source, br.com.galdator.controller.R.id.normal_plus, "field 'mFab'");
    target.mFabMenu = (com.getbase.floatingactionbutton.FloatingActionsMenu) finder.findRequiredView(source, br.com.galdator.controller.R.id.normal_plus_menu, "field 'mFabMenu'");
    target.mFabCartao = (com.getbase.floatingactionbutton.FloatingActionButton) finder.findRequiredView(source, br.com.galdator.controller.R.id.novo_cartao, "field 'mFabCartao'");
    target.mFabNubank = (com.getbase.floatingactionbutton.FloatingActionButton) finder.findRequiredView(source, br.com.galdator.controller.R.id.novo_nubank, "field 'mFabNubank'");
  }

  /**
   * Sets every field that inject assigns back to null, so the activity no longer holds references
   * to the views after unbinding.
   */
  public static void reset(br.com.lanvato.views.activities.ListaCartaoAtividade target) {
    target.layoutTotal = null;
    target.valorTotal = null;
    target.semDados = null;
    target.listMenu = null;
    target.drawer = null;
    target.mFab = null;
    target.mFabMenu = null;
    target.mFabCartao = null;
    target.mFabNubank = null;
  }
}
