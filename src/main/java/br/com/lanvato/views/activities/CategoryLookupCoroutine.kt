/*
 * Suspending lookup that fetches the category matching the name currently held in the shared
 * reference.
 */
package br.com.lanvato.views.activities

import kotlin.jvm.internal.Ref
import app.database2.ExpenseTypeDao
import app.model.Category

internal suspend fun lookupCategory(activity: FormExpenseCardActivity, name: Ref.ObjectRef<String>): Category =
  ExpenseTypeDao.getInstance(activity).findByName(name.element)
