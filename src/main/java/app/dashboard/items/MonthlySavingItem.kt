/*
 * Wraps a monthly saving DTO; when no state is passed, the default is derived from the DTO's
 * expense and income totals.
 */
package app.dashboard.items

import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import finance.MonthlySavingDto
import java.math.BigDecimal

/**
 * An explicit dashboardState argument skips this check; for example, expenses 0.00 with incomes
 * 150 falls through to LoadingState.
 */
class MonthlySavingItem(val monthlySavingDTO: MonthlySavingDto,
                        val dashboardState: ViewTypeMarker = when {
                             /**
                              * Both totals zero yields SuccessState. compareTo ignores scale,
                              * so 0.00 also counts as zero.
                              */
                             monthlySavingDTO.expensesValue.compareTo(BigDecimal.ZERO) == 0
                                     && monthlySavingDTO.incomesValue.compareTo(BigDecimal.ZERO) == 0 -> SuccessState
                             else -> LoadingState
                        }
) : DashboardItem
