/*
 * Describes the input fields of a form. Each subclass fixes an icon, a label, a keyboard input
 * type, an optional mask watcher, a length limit and a validator chain, and holds its text in a
 * MutableLiveData. validate runs that chain in order against the current text and reports the
 * first error through a callback.
 */
package app.forms

import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.state.MaskTextWatcher
import app.ui3.InputRuleResult
import app.util2.ValidatorFactory
import br.com.galdator.controller.R

/**
 * Each validator takes the text and a flag and returns an InputRuleResult. When a subclass passes
 * no list, only requiredValidator runs. Every subclass that uses a mask leaves maxLength at its
 * default of -1.
 */
sealed class MaskedInputField(
    val type: Int,
    @DrawableRes val iconResId: Int,
    @StringRes val labelResId: Int,
    val inputType: Int,
    val flags: Int,
    val textWatcher: TextWatcher? = null,
    val value: MutableLiveData<String> = MutableLiveData(),
    private val validators: List<(String, Boolean) -> InputRuleResult> = listOf(
        ValidatorFactory.requiredValidator
    ),
    val required: Boolean = true,
    val maxLength: Int = -1
) {

    companion object

    /**
     * A null value is validated as empty text. Every validator gets true as its second argument,
     * whatever required holds. The loop stops at the first failing result, so only one error id
     * reaches onErrorAction, and a false return means that callback ran.
     */
    fun validate(onErrorAction: (error: Int)-> Unit) : Boolean {
        val value = value.value ?: "";
        for (validator in validators)  {
            val result = (validator(value, true))
            if (!result.isValid) {
                onErrorAction(result.error)
                return false
            }
        }

        return true;
    }

    /**
     * Eleven digits masked as ###.###.###-##, checked by requiredValidator and then cpfValidator.
     */
    class CpfField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 0,
        iconResId = R.drawable.ic_person_outlined,
        labelResId = R.string.cpf,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = EditorInfo.IME_NULL,
        textWatcher = MaskTextWatcher("###.###.###-##"),
        value = MutableLiveData(value),
        validators = listOf(
            ValidatorFactory.requiredValidator,
            ValidatorFactory.cpfValidator
        ),
        required = required
    )

    /**
     * Shares type 2, icon and label with AccountNumberField, but uses one fixed five-digit mask
     * and only the default required check.
     */
    class AccountField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 2,
        iconResId = R.drawable.ic_bank_outlined,
        labelResId = R.string.conta_bancaria,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = EditorInfo.IME_NULL,
        textWatcher = MaskTextWatcher("#####-#"),
        value = MutableLiveData(value),
        required = required
    )

    /**
     * The watcher gets a starting mask plus nine masks with four to twelve digits before the final
     * -#; how it picks among them is up to MaskTextWatcher.
     */
    class AccountNumberField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 2,
        iconResId = R.drawable.ic_bank_outlined,
        labelResId = R.string.conta_bancaria,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = EditorInfo.IME_NULL,
        textWatcher = MaskTextWatcher(
            "####-#",
        listOf(
            "####-#",
            "#####-#",
            "######-#",
            "#######-#",
            "########-#",
            "#########-#",
            "##########-#",
            "###########-#",
            "############-#"
        )),

        value = MutableLiveData(value),
        required = required
    )

    /**
     * Exactly four digits with no check digit, and only the default required check.
     */
    class AgencyField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 3,
        iconResId = R.drawable.ic_bank_outlined,
        labelResId = R.string.agencia_bancaria,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = EditorInfo.IME_NULL,
        textWatcher = MaskTextWatcher("####"),
        value = MutableLiveData(value),
        required = required
    )

    /**
     * The masks allow one to four digits before a single check digit after the dash.
     */
    class AgencyNumberField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 3,
        iconResId = R.drawable.ic_bank_outlined,
        labelResId = R.string.agencia_bancaria,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = EditorInfo.IME_NULL,
        textWatcher = MaskTextWatcher(
            "#-#",
            listOf(
                "#-#",
                "##-#",
                "###-#",
                "####-#",
            )
        ),
        value = MutableLiveData(value),
        required = required
    )

    /**
     * Uses flags 1, as do the other password fields, with masks of six to eight digits, checked by
     * minPassword6Validator after the required check.
     */
    class AppPasswordField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 1,
        iconResId = R.drawable.ic_handbag_outlined,
        labelResId = R.string.senha_do_aplicativo_internet_banking,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = 1,
        textWatcher = MaskTextWatcher(
            "######",
            listOf(
                "######",
                "#######",
                "########",
            )),
        value = MutableLiveData(value),

        validators = listOf(
            ValidatorFactory.requiredValidator,
            ValidatorFactory.minPassword6Validator,
        ),

        required = required
    )

    /**
     * A single eight-digit mask, checked by minPassword8Validator after the required check.
     */
    class PasswordField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 1,
        iconResId = R.drawable.ic_handbag_outlined,
        labelResId = R.string.senha,
        inputType = InputType.TYPE_CLASS_NUMBER,
        flags = 1,
        textWatcher = MaskTextWatcher(
            "########",
        ),
        value = MutableLiveData(value),

        validators = listOf(
            ValidatorFactory.requiredValidator,
            ValidatorFactory.minPassword8Validator,
        ),

        required = required
    )

    /**
     * Free text with no watcher, where maxLength 8 limits the length instead of a mask; it shares
     * its label and validators with AppPasswordField.
     */
    class UnmaskedPasswordField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 1,
        iconResId = R.drawable.ic_handbag_outlined,
        labelResId = R.string.senha_do_aplicativo_internet_banking,
        textWatcher = null,
        inputType = InputType.TYPE_CLASS_TEXT,
        flags = 1,
        value = MutableLiveData(value),

        validators = listOf(
            ValidatorFactory.requiredValidator,
            ValidatorFactory.minPassword6Validator,
        ),
        required = required,
        maxLength = 8
    )

    /**
     * The only field with type 4: plain text up to 20 characters, with the required check only.
     */
    class CaixaUserField(
        value: String = "",
        required: Boolean = true
    ) : MaskedInputField(
        type = 4,
        iconResId = R.drawable.ic_person_outlined,
        labelResId = R.string.usuario_autenticacao_caixa,
        textWatcher = null,
        inputType = InputType.TYPE_CLASS_TEXT,
        flags = EditorInfo.IME_NULL,
        value = MutableLiveData(value),
        validators = listOf(
            ValidatorFactory.requiredValidator,
        ),
        required = required,
        maxLength = 20
    )

}
