/*
 * Holds one period's aggregated finance figures for a country, optional state and city, and a
 * currency. Each property is mapped to a JSON key through Gson's SerializedName, so the class
 * works as a serialized request or response body. Counts are Int and money amounts are BigDecimal,
 * while the per-weekday shares are Double. The class only carries data: it has no logic beyond
 * what Kotlin generates for a data class.
 */
package br.com.lanvato.dto.analytics

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every JSON key matches its property name except diaMaiorGasto, which fills diaMaiorGastos.
 * Renaming a property therefore keeps the wire format, but changing an annotation value changes
 * it. Only estado and cidade are declared nullable. The generated equals, hashCode and copy cover
 * every property, including the two lists and all fourteen weekday fields.
 */
data class MonthlyDataBodyDTO(
    @SerializedName("periodo")
    val periodo: String,
    @SerializedName("pais")
    val pais: String,
    @SerializedName("estado")
    val estado: String?,
    @SerializedName("cidade")
    val cidade: String?,
    @SerializedName("moeda")
    val moeda: String,
    @SerializedName("situacao")
    val situacao: String,
    @SerializedName("porcentagem")
    val porcentagem: BigDecimal,
    @SerializedName("quantReceitas")
    val quantReceitas: Int,
    @SerializedName("somaReceitas")
    val somaReceitas: BigDecimal,
    @SerializedName("quantDespesas")
    val quantDespesas: Int,
    @SerializedName("somaDespesas")
    val somaDespesas: BigDecimal,
    @SerializedName("quantDespesasDividas")
    val quantDespesasDividas: Int,
    @SerializedName("somaDespesasDividas")
    val somaDespesasDividas: BigDecimal,
    @SerializedName("quantDespesasFixas")
    val quantDespesasFixas: Int,
    @SerializedName("somaDespesasFixas")
    val somaDespesasFixas: BigDecimal,
    @SerializedName("quantInvestimentos")
    val quantInvestimentos: Int,
    @SerializedName("somaInvestimentos")
    val somaInvestimentos: BigDecimal,
    @SerializedName("tipoInvestimento")
    val tipoInvestimento: String,
    @SerializedName("somaContaPoupanca")
    val somaContaPoupanca: BigDecimal,
    @SerializedName("plataforma")
    val plataforma: String,
    @SerializedName("dispositivo")
    val dispositivo: String,
    @SerializedName("categorias")
    val categorias: List<Categorias>,
    @SerializedName("cartoes")
    val cartoes: List<Cartoes>,

    // Gastos por dia da semana
    @SerializedName("valorGastoDom")
    val valorGastoDom: BigDecimal,
    @SerializedName("valorGastoSeg")
    val valorGastoSeg: BigDecimal,
    @SerializedName("valorGastoTer")
    val valorGastoTer: BigDecimal,
    @SerializedName("valorGastoQua")
    val valorGastoQua: BigDecimal,
    @SerializedName("valorGastoQui")
    val valorGastoQui: BigDecimal,
    @SerializedName("valorGastoSex")
    val valorGastoSex: BigDecimal,
    @SerializedName("valorGastoSab")
    val valorGastoSab: BigDecimal,
    @SerializedName("porcGastoDom")
    val porcGastoDom: Double,
    @SerializedName("porcGastoSeg")
    val porcGastoSeg: Double,
    @SerializedName("porcGastoTer")
    val porcGastoTer: Double,
    @SerializedName("porcGastoQua")
    val porcGastoQua: Double,
    @SerializedName("porcGastoQui")
    val porcGastoQui: Double,
    @SerializedName("porcGastoSex")
    val porcGastoSex: Double,
    @SerializedName("porcGastoSab")
    val porcGastoSab: Double,
    @SerializedName("diaMaiorGasto")
    val diaMaiorGastos: Int
)
