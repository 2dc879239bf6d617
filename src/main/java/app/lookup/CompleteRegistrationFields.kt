/*
 * Holds the field values of a registration as one mutable object that Gson maps to and from JSON
 * under the keys given by each @SerializedName. The device details are filled in when the object
 * is created, and the remaining fields can be set later on the same instance.
 */
package app.lookup

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and an empty
 * instance already carries the device metadata. For example, versao becomes "33" on API level 33,
 * and device is the brand and model joined by one space. Most fields default to null, and Gson
 * leaves null fields out of its output unless serializeNulls is enabled. patrimonio is the only
 * non-nullable field, so it is always written, as 0 by default.
 */
data class CompleteRegistrationFields(
        @SerializedName("cep") var cep: String? = null,
        @SerializedName("cidade") var cidade: String? = null,
        @SerializedName("cpf") var cpf: String? = null,
        @SerializedName("dataNascimento") var dataNascimento: String? = null,
        @SerializedName("device") var device: String? = Build.BRAND + " " + Build.MODEL,
        @SerializedName("escolaridade") var escolaridade: Int? = null,
        @SerializedName("especialidade") var especialidade: Int? = null,
        @SerializedName("estado") var estado: String? = null,
        @SerializedName("faixaSalarial") var faixaSalarial: Int? = null,
        @SerializedName("genero") var genero: Int? = null,
        @SerializedName("nacionalidade") var nacionalidade: Int? = null,
        @SerializedName("nome") var nome: String? = null,
        @SerializedName("nomeCompleto") var nomeCompleto: String? = null,
        @SerializedName("email") var email: String? = null,
        @SerializedName("objetivoFinanceiro") var objetivoFinanceiro: Int? = null,
        @SerializedName("opcaoVeiculo") var opcaoVeiculo: Int? = null,
        @SerializedName("participarPesquisas") var participarPesquisas: Boolean? = null,
        @SerializedName("possuiVeiculo") var possuiVeiculo: Boolean? = null,
        @SerializedName("profissao") var profissao: Int? = null,
        @SerializedName("quantidadeCartoesCredito") var quantidadeCartoesCredito: Int? = null,
        @SerializedName("quantidadeMoradoresResidencia") var quantidadeMoradoresResidencia: Int? = null,
        @SerializedName("receberNotificacoes") var receberNotificacoes: Boolean? = null,
        @SerializedName("sistemaOperacional") var sistemaOperacional: String? = "Android",
        @SerializedName("step") var step: Int? = 0,
        @SerializedName("telefone") var telefone: String? = null,
        @SerializedName("tipoMoradia") var tipoMoradia: Int? = null,
        @SerializedName("versao") var versao: String? = Build.VERSION.SDK_INT.toString(),
        @SerializedName("vinculoEmpregaticio") var vinculoEmpregaticio: Int? = null,
        @SerializedName("negativado") var negativado: Boolean? = null,
        @SerializedName("patrimonio") var patrimonio: Int = 0
)
