package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope
import app.database2.ExpenseTypeDao
import app.model.Category

// Loads the category that is preselected in the form.
internal class CategorySelectedCoroutine(
    private val activity: FormExpenseCardActivity
) : suspend (CoroutineScope) -> Category {

    override suspend fun invoke(scope: CoroutineScope): Category {
        // The return type is non-null, so findDefault must always yield a category.
        return ExpenseTypeDao.getInstance(activity).findDefault()
    }
}
