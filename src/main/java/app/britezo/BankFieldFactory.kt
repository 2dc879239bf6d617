/*
 * Builds the ordered list of masked input fields a user fills in to sign in to a bank integration,
 * either blank for a new link or prefilled from a stored authentication. Both methods share one
 * per-bank layout, so field types and order match between them, and the CPF field comes first in
 * every bank's list.
 */
package app.britezo

import app.forms.MaskedInputField
import app.forms.MaskedInputField.AccountField
import app.forms.MaskedInputField.AccountNumberField
import app.forms.MaskedInputField.AgencyField
import app.forms.MaskedInputField.AgencyNumberField
import app.forms.MaskedInputField.AppPasswordField
import app.forms.MaskedInputField.CaixaUserField
import app.forms.MaskedInputField.CpfField
import app.forms.MaskedInputField.PasswordField
import app.forms.MaskedInputField.UnmaskedPasswordField
import br.com.lanvato.entities.IntegrationBank
import integration2.IntegrationAuthenticate

class BankFieldFactory {

    /**
     * Each branch appends fields in display order. ITAU and BB take agency, account and password
     * fields. CAIXA puts a user field between CPF and password. NUBANK and SANTANDER take only CPF
     * and an unmasked password.
     */
    fun createEmptyFields(bank: IntegrationBank): List<MaskedInputField> {
        val fields = mutableListOf<MaskedInputField>()

        when (bank) {
            IntegrationBank.NUBANK -> {
                fields.add(CpfField())
                fields.add(UnmaskedPasswordField())
            }
            IntegrationBank.ITAU -> {
                fields.add(CpfField())
                fields.add(AgencyField())
                fields.add(AccountField())
                fields.add(AppPasswordField())
            }
            IntegrationBank.SANTANDER -> {
                fields.add(CpfField())
                fields.add(UnmaskedPasswordField())
            }
            IntegrationBank.CAIXA -> {
                fields.add(CpfField())
                fields.add(CaixaUserField())
                fields.add(UnmaskedPasswordField())
            }
            IntegrationBank.BB -> {
                fields.add(CpfField())
                fields.add(AgencyNumberField())
                fields.add(AccountNumberField())
                fields.add(PasswordField())
            }
            else -> {}
        }

        return fields
    }

    /**
     * Reads stored values from the slot each bank uses. NUBANK and SANTANDER keep the CPF in
     * userName. ITAU, CAIXA and BB keep it in userName3, with the agency or user in userName and
     * the account in userName2. A null slot becomes an empty string, every prefilled field gets
     * false as its second argument, and password fields are always left blank.
     */
    fun createFieldsWithValues(bank: IntegrationBank, authenticate: IntegrationAuthenticate): List<MaskedInputField> {
        val fields = mutableListOf<MaskedInputField>()

        when (bank) {
            IntegrationBank.NUBANK -> {
                fields.add(CpfField((authenticate.userName ?: ""), false))
                fields.add(UnmaskedPasswordField())
            }
            IntegrationBank.ITAU -> {
                fields.add(CpfField((authenticate.userName3 ?: ""), false))
                fields.add(AgencyField((authenticate.userName ?: ""), false))
                fields.add(AccountField((authenticate.userName2 ?: ""), false))
                fields.add(AppPasswordField())
            }
            IntegrationBank.SANTANDER -> {
                fields.add(CpfField((authenticate.userName ?: ""), false))
                fields.add(UnmaskedPasswordField())
            }
            IntegrationBank.CAIXA -> {
                fields.add(CpfField((authenticate.userName3 ?: ""), false))
                fields.add(CaixaUserField((authenticate.userName ?: ""), false))
                fields.add(UnmaskedPasswordField())
            }
            IntegrationBank.BB -> {
                fields.add(CpfField(authenticate.userName3 ?: "", false))
                fields.add(AgencyNumberField(authenticate.userName ?: "", false))
                fields.add(AccountNumberField(authenticate.userName2 ?: "", false))
                fields.add(PasswordField())
            }
            else -> {}
        }

        return fields
    }
}
