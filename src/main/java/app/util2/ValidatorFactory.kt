package app.util2

import br.com.galdator.controller.R
import app.ui3.InputRuleResult
import app.ui3.isValidEmail

/**
 * Validadores reutilizáveis para os campos mais comuns da aplicação.
 */
object ValidatorFactory {

    /** Validador simples que marca o campo como obrigatório quando ele está vazio. */
    val requiredValidator: (String, Boolean) -> InputRuleResult = { value, hasInteracted ->
        val isValid = value.isNotEmpty()
        InputRuleResult(isValid, hasInteracted, R.string.campo_obrigatorio)
    }

    /** Validador reutilizável de email que exibe erro apenas depois da primeira digitação. */
    val emailValidator: (String, Boolean) -> InputRuleResult = { value, hasInteracted ->
        val isValid = value.isValidEmail()
        val shouldShowError = value.isNotEmpty() || hasInteracted
        InputRuleResult(isValid, shouldShowError, R.string.campo_email_invalido)
    }

    /** Validador exigido para senhas de pelo menos 6 caracteres. */
    val minPassword6Validator: (String, Boolean) -> InputRuleResult = { value, hasInteracted ->
        val isValid = value.length >= 6
        InputRuleResult(isValid, hasInteracted, R.string.campo_senha_minimo_6_caracteres)
    }

    /** Validador exigido para senhas de pelo menos 8 caracteres. */
    val minPassword8Validator: (String, Boolean) -> InputRuleResult = { value, hasInteracted ->
        val isValid = value.length >= 8
        InputRuleResult(isValid, hasInteracted, R.string.campo_senha_minimo_caracteres)
    }

    /** Validador de CPF que ignora os caracteres não numéricos. */
    val cpfValidator: (String, Boolean) -> InputRuleResult = { value, hasInteracted ->
        val sanitized = value.replace("[\\D]".toRegex(), "")
        val shouldShowError = value.isNotEmpty() || hasInteracted
        InputRuleResult(
            CpfValidator.isValid(sanitized),
            shouldShowError,
            R.string.campo_cpf_invalido,
        )
    }
}
