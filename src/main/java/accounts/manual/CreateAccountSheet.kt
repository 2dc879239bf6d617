/*
 * Bottom sheet that collects a new account's description and a switch value, checks them, and
 * passes them to a listener instead of saving them itself. A tap on save reads the description and
 * rejects it with a toast if it is blank, shorter than two characters or already used by a stored
 * account. Otherwise it sends the description and the switch state to `listener` and dismisses the
 * sheet. If `listener` is null, a valid save only closes the sheet.
 */
package accounts.manual

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.SwitchCompat
import app.database2.CapitalSqliteRepository
import app.extensions.showToastResource
import app.res.ViewIds
import app.util2.LanguageIndex
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.button.MaterialButton

class CreateAccountSheet : BaseBottomSheetFragment() {
  var listener: CreateAccountListener? = null

  /**
   * The lazy delegate delays `getInstance` until the first save. By then the fragment is attached,
   * so `requireContext` does not throw.
   */
  private val accountDaoLazy = lazy { CapitalSqliteRepository.getInstance(requireContext()) }
  private val accountDao by accountDaoLazy

  override val layoutId: Int = R.layout.fragment_bottomsheet_create_account

  override fun onResume() {
    super.onResume()
    // The peek height is set to the full system screen height so the sheet opens at full size. If
    // `behavior` is null, nothing changes.
    behavior?.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<MaterialButton>(ViewIds.saveButton).setOnClickListener {
      handleSave(it)
    }

    requireView().findViewById<MaterialButton>(ViewIds.cancelButton).setOnClickListener {
      handleCancel(it)
    }
  }

  private fun handleSave(view: View) {
    val descriptionEditable =
        requireView().findViewById<AppCompatAutoCompleteTextView>(ViewIds.descriptionInput)
            .text

    val description = descriptionEditable?.toString()

    if (description.isNullOrBlank()) {
      this.showToastResource(R.string.campo_descricao_obrigatorio)
      return
    }

    // The blank check has already passed, so this only rejects a single visible character such as
    // "A". The length includes whitespace, so " a" passes.
    if (description.length < 2) {
      this.showToastResource(R.string.campo_descricao_minimo_caracteres)
      return
    }

    val account = accountDao.findOne(description)
    // A found account counts as a duplicate only when its id is above zero.
    if (account != null && account.id > 0) {
      // Language index 0 gets the specific duplicate message. Every other index gets the generic
      // error string.
      if (LanguageIndex.getLanguageIndex() == 0) {
        this.showToastResource(R.string.conta_com_mesma_descricao_existente
        )
      } else {
        this.showToastResource(R.string.erro)
      }
      return
    }

    // The description is passed untrimmed, together with the switch's checked state at the moment
    // of the tap.
    listener?.onAccountSaved(
        description,
        requireView().findViewById<SwitchCompat>(ViewIds.optionSwitch)
            .isChecked
    )
    dismiss()
  }

  private fun handleCancel(view: View) {
    dismiss()
  }

  interface CreateAccountListener {
    fun onAccountSaved(
        description: String,
        isAdded: Boolean
    )
  }
}
