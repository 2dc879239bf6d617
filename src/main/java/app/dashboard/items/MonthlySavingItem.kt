package app.dashboard.items

import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import finance.MonthlySavingDto
import java.math.BigDecimal

class MonthlySavingItem(val monthlySavingDTO: MonthlySavingDto,
                        val dashboardState: ViewTypeMarker = when {
                             /**
                              * Both totals zero yields SuccessState. == uses BigDecimal.equals,
                              * which compares scale, so 0.00 yields LoadingState.
                              */
                             monthlySavingDTO.expensesValue == BigDecimal.ZERO
                                     && monthlySavingDTO.incomesValue == BigDecimal.ZERO -> SuccessState
                             else -> LoadingState
                        }
) : DashboardItem
