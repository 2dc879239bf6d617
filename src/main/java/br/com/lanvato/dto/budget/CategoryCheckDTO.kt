/*
 * Pairs a category with a mutable checked flag, which defaults to false.
 */
package br.com.lanvato.dto.budget

import app.model.Category

data class CategoryCheckDTO(
    var checked: Boolean = false,
    val category: Category
)
