/*
 * Describes one menu entry: an id, an icon and an option value, with flags for a "new" badge and
 * for whether the entry shows a checkbox. Only the checked state can change after construction.
 */
package br.com.lanvato.models

/**
 * isNew, isChecked and hasCheck default to false, so a plain entry needs only id, icon and option.
 */
class MenuOption(val id: Int, val icon: Int,val option: Int, val isNew: Boolean = false, var isChecked: Boolean = false, val hasCheck: Boolean = false) {

    /**
     * Codes for the menu entries, which can be compared against values such as option or id.
     */
    companion object {
        const val OPCAO_CONTAS = 0
        const val OPCAO_CARTAO = 1
        const val OPCAO_INVESTMENTOS = 2
        const val OPCAO_OBJETIVOS = 3
        const val OPCAO_CATEGORIAS = 4
        const val OPCAO_TAGS = 5
        const val OPCAO_CARDS = 6
        const val OPCAO_CALENDARIO = 8
        const val OPCAO_GRAFICOS = 9
        const val OPCAO_BALANCO = 10
        const val OPCAO_ARTIGOS = 13
        const val OPCAO_52_SEMANAS = 12
        const val OPCAO_MODOVIAGEM = 15
        const val OPCAO_CALCULADORAS = 16
        const val OPCAO_IMPORTAR = 17
        const val OPCAO_EXPORTAR = 18
        const val OPCAO_LANVATO_EDU = 19
        const val OPCAO_CONVIDAR = 19
        const val OPCAO_AVALIAR = 20
        const val OPCAO_MEU_DESEMPENHO = 20
        const val OPCAO_TERMOS = 21
        const val OPCAO_AJUDA = 22
        const val OPCAO_SOBRE = 23
        const val OPCAO_LOGOUT = 24
    }
}
