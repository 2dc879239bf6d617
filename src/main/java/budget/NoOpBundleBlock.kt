package budget

import android.os.Bundle

/**
 * Bloco vazio que não altera o [Bundle] recebido.
 */
val NoOpBundleBlock: (Bundle) -> Unit = fun(_: Bundle) {
}
