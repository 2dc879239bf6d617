package app.args;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationMode;

/**
 * The arguments of InstitutionsSelectorBottomSheet: the integration mode of the institutions
 * listed and whether choosing an integrable bank first asks for confirmation. A missing mode reads
 * as NONE and a missing flag as false.
 */
public class InstitutionsSelectorBottomSheetArgs implements NavArgs {
  private IntegrationMode argIntegrationMode = IntegrationMode.NONE;
  private boolean argShowIntegrationWarning = false;

  private InstitutionsSelectorBottomSheetArgs() {
  }

  @NonNull
  public static InstitutionsSelectorBottomSheetArgs fromBundle(@NonNull Bundle bundle) {
    InstitutionsSelectorBottomSheetArgs result = new InstitutionsSelectorBottomSheetArgs();
    bundle.setClassLoader(InstitutionsSelectorBottomSheetArgs.class.getClassLoader());
    Object mode = bundle.get("arg_integration_mode");
    if (mode instanceof IntegrationMode) {
      result.argIntegrationMode = (IntegrationMode) mode;
    }
    result.argShowIntegrationWarning = bundle.getBoolean("arg_show_integration_warning", false);
    return result;
  }

  @NonNull
  public IntegrationMode getArgIntegrationMode() {
    return argIntegrationMode;
  }

  public boolean getArgShowIntegrationWarning() {
    return argShowIntegrationWarning;
  }

  @NonNull
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("arg_integration_mode", argIntegrationMode);
    bundle.putBoolean("arg_show_integration_warning", argShowIntegrationWarning);
    return bundle;
  }

  public static class Builder {
    private final InstitutionsSelectorBottomSheetArgs args = new InstitutionsSelectorBottomSheetArgs();

    @NonNull
    public Builder setArgIntegrationMode(@NonNull IntegrationMode mode) {
      args.argIntegrationMode = mode;
      return this;
    }

    @NonNull
    public Builder setArgShowIntegrationWarning(boolean show) {
      args.argShowIntegrationWarning = show;
      return this;
    }

    @NonNull
    public InstitutionsSelectorBottomSheetArgs build() {
      return args;
    }
  }
}
