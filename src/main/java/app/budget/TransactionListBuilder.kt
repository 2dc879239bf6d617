/*
 * Builds the statement list from stored expenses, incomes and account transfers. buildStatement
 * loads expenses and incomes through the two injected loaders, turns each record into a Movement
 * with one of the to...Item mappers, adds incoming and outgoing transfer rows and sorts the
 * result. The mappers read the display preferences on every call, so detail text, categories and
 * tags follow the current settings. When separation or balance display is on and showAll is false,
 * a second pass moves rows whose status is not 0 to the front, marks day headers and footers and
 * puts a running daily balance on each day's last row. Otherwise only day headers are marked.
 */
package app.budget

import android.content.Context
import android.content.SharedPreferences
import app.data.dao.BillDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.database2.TransferenciaDao
import app.extensions.getDayOfMonth
import app.model.Account
import app.model.Category
import app.model.Wallet as CreditCard
import app.model.Tag
import app.model.Reminder
import app.model.AccountTransfer
import app.settings.AppSettings
import app.ui3.dayNumber
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import br.com.lanvato.models.Movement
import br.com.lanvato.models.TypedCategory
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.named

/**
 * Turns loaded expenses, incomes and transfers into one list of Movement rows. The list is
 * sorted and flagged with day headers and footers, and optionally carries daily balances. Which
 * details appear depends on the "App" shared preferences.
 */
public final class TransactionListBuilder(
   private val context: Context,
   getExpensesTransactions: CardExpenseLoader,
   getIncomesTransactions: IncomeListLoader
) : KoinComponent {
   private val expensesTransactions: CardExpenseLoader = getExpensesTransactions
   private val incomesTransactions: IncomeListLoader = getIncomesTransactions
   /**
    * Card bill lookups go through CardExpenseDao, typed as BillDataAccess; toExpenseItem uses it
    * to find the card behind a card expense.
    */
   private val accountRepository: BillDataAccess = CardExpenseDao.getInstance(context)
   private val capitalRepository = CapitalSqliteRepository.getInstance(context)
   private val tagRepository = TagDatabase.getInstance(context)
   private val tagAssociationRepository = TagTransactionDatabase.getInstance(context)
   /**
    * Supplies both transfer queries used by buildStatement.
    */
   private val fixedRepository = TransferenciaDao.getInstance(context)
   /**
    * Injected by Koin under the "App" qualifier. The should... helpers read it on every call, so a
    * changed preference applies to the next list built.
    */
   private val prefs: SharedPreferences by inject(named("App"))

   // Comma-separated names of the tags linked to the given transaction, or null when it has none.
   private fun joinTagNames(id: Int, type: Int): String? {
      // A null or empty association result returns null right away, so the row gets no tag text.
      val requiredTags: List<Reminder>? = this.tagAssociationRepository.findByTransaction(id, type)
      if (requiredTags != null && requiredTags.size > 0) {
         val tagName: StringBuilder = StringBuilder()

         // The separator goes between found tags only. Links whose tag is not found add no name,
         // and when none is found the result is null.
         for (link in requiredTags) {
            // A link keeps its tag id in dia (the idEtiqueta column).
            val tag: Tag? = this.tagRepository.findById(link.dia)
            if (tag != null) {
               if (tagName.length > 0) {
                  tagName.append(", ")
               }
               tagName.append(tag.getNome())
            }
         }

         return if (tagName.length > 0) tagName.toString() else null
      } else {
         return null
      }
   }

   /**
    * Maps one expense to a row. The tipo chosen here decides how buildStatement later counts the
    * row into the balances.
    */
   private fun toExpenseItem(expense: Expense): Movement {
      // The row is marked as tied to an advance card payment only when a payment id exists and the
      // expense is also account-integrated.
      val paymentAssociated: Boolean = expense.getIdPagamentoAdiantadoCartao() > 0 && expense.isAccountIntegrated()

      val item: Movement = Movement()
      item.setDescricao(expense.getDescricao())
      item.setData(expense.getDataDaDespesa())
      item.setValor(expense.getValor())
      item.setValorFaturaNeutra(expense.getValorFaturaNeutra())
      item.setStatus(expense.getPago())
      item.setId(expense.getId())
      item.setDescricaoParcela(expense.getDescricaoParcela())
      item.setObservacao(expense.getObservacao())
      item.setAnexo(expense.getAnexo())
      item.setFaturaNeutra(expense.isFaturaNeutra())
      item.setIntegrated(expense.isIntegrated())
      item.setVirtualCategory(expense.isVirtualCategory())
      item.setPaymentAssociated(paymentAssociated)
      item.setAccountIntegrated(expense.isAccountIntegrated())
      item.setIgnored(expense.isIgnored())
      // Tipo 1 when the expense is linked neither to a card expense nor to a card bill, otherwise
      // 5. For tipo 5 rows that are faturaNeutra, the balance pass subtracts valorFaturaNeutra
      // instead of valor.
      if (expense.getIdDespesaCartao() <= 0 && expense.getIdCartaoFatura() <= 0) {
         item.setTipo(1)
      } else {
         item.setTipo(5)
      }

      // A grouped card bill uses a fixed color, a fixed icon and the localized bill label instead
      // of its category's values, and keeps the card id and due date.
      if (expense.isFaturaAgrupada()) {
         item.setCor(4)
         item.setTipoMovimentacao(this.context.getString(R.string.fatura))
         item.setIcon(40)
         item.setFaturaAgrupada(true)
         item.setIdCartaoFatura(expense.getIdCartaoFatura())
         item.setDataVencimentoCartao(expense.getDataVencimentoCartao())
      } else {
         item.setCor(expense.getTipoDespesa().getCor())
         item.setTipoMovimentacao(expense.getTipoDespesa().getNome())
         item.setIcon(expense.getTipoDespesa().getIcon())
         item.setFaturaAgrupada(false)
      }

      // An occurrence of a fixed expense with no id of its own takes the fixed expense's id and is
      // marked fixa, so the row id then refers to the fixed record.
      if (item.getId() == 0 && expense.getIdDespesaFixa() > 0) {
         item.setFixa(true)
         item.setId(expense.getIdDespesaFixa())
      }

      // The account label comes from the card of the bill when the expense belongs to a card,
      // otherwise from the capital account. A missing name becomes an empty string.
      var accountName: String?
      if (expense.getIdDespesaCartao() > 0) {
         val creditCard: CreditCard? = this.accountRepository.getBill(expense.getIdDespesaCartao()).getCartaoCredito()
         accountName = creditCard?.getNome()
      } else {
         val account: Account? = this.capitalRepository.getByIndex(expense.getIdCapital())
         accountName = account?.getNome()
      }

      if (accountName == null) {
         accountName = ""
      }

      // The subcategory name wins over the category name when a subcategory is set, and either
      // missing name becomes empty.
      var categoryName: String?
      if (expense.getSubtipoDespesa() != null) {
         val subcategory: Category? = expense.getSubtipoDespesa()
         categoryName = subcategory?.getNome()
         if (categoryName == null) {
            categoryName = ""
         }
      } else {
         val category: Category? = expense.getTipoDespesa()
         categoryName = category?.getNome()
         if (categoryName == null) {
            categoryName = ""
         }
      }

      // An expense with a virtual category never shows its category, whatever the preference says.
      val showCategory: Boolean = this.shouldShowCategory() && !expense.isVirtualCategory()

      // A grouped bill shows its day/month date. Other rows show the category, the account or both
      // as "category | account", depending on which are enabled, and show an empty string when
      // neither is.
      if (expense.isFaturaAgrupada()) {
         item.setDetalhes(DateUtils.formatDayMonthSlash(expense.getDataDaDespesa()))
      } else if (showCategory && !this.shouldShowAccount()) {
         item.setDetalhes(categoryName)
      } else if (this.shouldShowAccount() && !showCategory) {
         item.setDetalhes(accountName)
      } else if (showCategory && this.shouldShowAccount()) {
         item.setDetalhes("$categoryName | $accountName")
      } else {
         item.setDetalhes("")
      }

      // Grouped bills never get tags. A status 3 row reads the tags linked to the fixed expense
      // with link type 4, and other rows read their own tags with link type 0.
      if (this.shouldShowTag() && !expense.isFaturaAgrupada()) {
         if (expense.getPago() == 3) {
            item.setTags(this.joinTagNames(expense.getIdDespesaFixa(), 4))
         } else {
            item.setTags(this.joinTagNames(expense.getId(), 0))
         }
      }

      return item
   }

   /**
    * Follows toExpenseItem for incomes. Rows are tipo 2, are never payment-associated, and the
    * account label always comes from the capital account.
    */
   private fun toIncomeItem(receita: Receita): Movement {
      val item: Movement = Movement()
      item.setDescricao(receita.getDescricao())
      item.setTipoMovimentacao(receita.getTipoReceita().getNome())
      item.setCor(receita.getTipoReceita().getCor())
      item.setData(receita.getDataReceita())
      item.setTipo(2)
      item.setValor(receita.getValor())
      item.setStatus(receita.getSituacao())
      item.setId(receita.getId())
      item.setDescricaoParcela(receita.getDescricaoParcela())
      item.setIcon(receita.getTipoReceita().getIcon())
      item.setObservacao(receita.getObservacao())
      item.setAnexo(receita.getAnexo())
      item.setIntegrated(receita.isIntegrated())
      item.setVirtualCategory(receita.isVirtualCategory())
      item.setPaymentAssociated(false)
      item.setAccountIntegrated(receita.isAccountIntegrated())
      item.setIgnored(receita.isIgnored())
      // As with expenses, an occurrence of a fixed income with no id borrows the fixed income's id
      // and is marked fixa.
      if (item.getId() == 0 && receita.getIdReceitaFixa() > 0) {
         item.setFixa(true)
         item.setId(receita.getIdReceitaFixa())
      }

      var capitalName: String? = this.capitalRepository.getByIndex(receita.getIdCapital()).getNome()
      if (capitalName == null) {
         capitalName = ""
      }

      var incomeCategoryName: String?
      if (receita.getSubtipoReceita() != null) {
         val subcategory: IncomeCategory? = receita.getSubtipoReceita()
         incomeCategoryName = subcategory?.getNome()
         if (incomeCategoryName == null) {
            incomeCategoryName = ""
         }
      } else {
         val category: IncomeCategory? = receita.getTipoReceita()
         incomeCategoryName = category?.getNome()
         if (incomeCategoryName == null) {
            incomeCategoryName = ""
         }
      }

      val showCategory: Boolean = this.shouldShowCategory() && !receita.isVirtualCategory()

      // Same detail rules as for expenses, without the grouped-bill case.
      if (showCategory && !this.shouldShowAccount()) {
         item.setDetalhes(incomeCategoryName)
      } else if (this.shouldShowAccount() && !showCategory) {
         item.setDetalhes(capitalName)
      } else if (showCategory && this.shouldShowAccount()) {
         item.setDetalhes("$incomeCategoryName | $capitalName")
      } else {
         item.setDetalhes("")
      }

      // A status 3 row reads the tags linked to the fixed income with link type 5, and other rows
      // read the income's own tags with link type 1.
      if (this.shouldShowTag()) {
         if (receita.getSituacao() == 3) {
            item.setTags(this.joinTagNames(receita.getIdReceitaFixa(), 5))
         } else {
            item.setTags(this.joinTagNames(receita.getId(), 1))
         }
      }

      return item
   }

   /**
    * Incoming side of a transfer, tipo 3. It is colored and described by the destination account,
    * with details such as "Savings <= Checking". Tags use link type 3, the same type as the
    * outgoing side.
    */
   private fun toTransferInItem(transfer: AccountTransfer): Movement {
      val tagNames: String?
      if (this.shouldShowTag()) {
         tagNames = this.joinTagNames(transfer.getId(), 3)
      } else {
         tagNames = null
      }

      val item: Movement = Movement()
      item.setId(transfer.getId())
      item.setCor(transfer.getParaCapital().getCor())
      item.setData(transfer.getData())
      item.setTipo(3)
      item.setValor(transfer.getValor())
      // Transfers always get status 0, so the balance pass counts them in both the actual and the
      // projected totals.
      item.setStatus(0)
      item.setDetalhes("${transfer.getParaCapital().getNome()} <= ${transfer.getDeCapital().getNome()}")
      item.setDescricao(transfer.getParaCapital().getNome())
      item.setObservacao(transfer.getObservacao())
      item.setTipoMovimentacao(this.context.getString(R.string.transferencia_entrada))
      item.setTags(tagNames)
      item.setIntegrated(transfer.isIntegrated())
      item.setTransfer(true)
      return item
   }

   /**
    * Outgoing side of a transfer, tipo 4. It is colored and described by the source account, with
    * details such as "Checking => Savings".
    */
   private fun toTransferOutItem(transfer: AccountTransfer): Movement {
      val tagNames: String?
      if (this.shouldShowTag()) {
         tagNames = this.joinTagNames(transfer.getId(), 3)
      } else {
         tagNames = null
      }

      val item: Movement = Movement()
      item.setId(transfer.getId())
      item.setCor(transfer.getDeCapital().getCor())
      item.setData(transfer.getData())
      item.setTipo(4)
      item.setValor(transfer.getValor())
      item.setStatus(0)
      item.setDetalhes("${transfer.getDeCapital().getNome()} => ${transfer.getParaCapital().getNome()}")
      item.setDescricao(transfer.getDeCapital().getNome())
      item.setObservacao(transfer.getObservacao())
      item.setTipoMovimentacao(this.context.getString(R.string.transferencia_saida))
      item.setTags(tagNames)
      item.setIntegrated(transfer.isIntegrated())
      item.setTransfer(true)
      return item
   }

   /**
    * With no stored value, account, category and tags are shown and the balance is hidden.
    */
   private fun shouldShowAccount(): Boolean {
      return this.prefs.getBoolean("exibir_conta", true)
   }

   private fun shouldShowBalance(): Boolean {
      return this.prefs.getBoolean("exibir_saldo", false)
   }

   private fun shouldShowCategory(): Boolean {
      return this.prefs.getBoolean("exibir_categoria", true)
   }

   private fun shouldShowTag(): Boolean {
      return this.prefs.getBoolean("exibir_tag", true)
   }

   /**
    * kind, limit and the filter lists go straight to the loaders. kind 2 also leaves transfers
    * out.
    */
   public fun buildStatement(
      dataDe: Calendar,
      dataAte: Calendar,
      kind: Int,
      limit: Int,
      accounts: List<Account>?,
      categories: List<TypedCategory>?,
      tags: List<Tag>?,
      showAll: Boolean,
      showInstallments: Boolean
   ): MutableList<Movement> {
      val showSeparation: Boolean = AppSettings.showSeparation
      val hideAll: Boolean = !showAll

      // Category filters are split by getTipo: 1 gives expense categories and 2 gives income
      // categories. Entries with any other tipo are dropped.
      val expenseCategories = categories?.filter { it.getTipo() == 1 }?.map { it.getTipoDespesa() } ?: emptyList()
      val incomeCategories = categories?.filter { it.getTipo() == 2 }?.map { it.getTipoReceita() } ?: emptyList()

      // Only one loader runs when the filter names categories of one side only. With no
      // categories, or categories of both sides, both loaders run, each with its own list, which
      // may be empty.
      val onlyExpenses: Boolean = !expenseCategories.isEmpty() && incomeCategories.isEmpty()
      val onlyIncomes: Boolean = !incomeCategories.isEmpty() && expenseCategories.isEmpty()

      var expenses: List<Expense> = ArrayList()
      var incomes: List<Receita> = ArrayList()
      if (onlyExpenses) {
         expenses = this.expensesTransactions
            .loadTransactions(dataDe, dataAte, kind, limit, accounts, expenseCategories, tags, showAll, showInstallments, false)
      } else if (onlyIncomes) {
         incomes = this.incomesTransactions
            .listIncomes(dataDe, dataAte, kind, limit, accounts, incomeCategories, tags, false)
      } else {
         expenses = this.expensesTransactions
            .loadTransactions(dataDe, dataAte, kind, limit, accounts, expenseCategories, tags, showAll, showInstallments, false)
         incomes = this.incomesTransactions
            .listIncomes(dataDe, dataAte, kind, limit, accounts, incomeCategories, tags, false)
      }

      val items: ArrayList<Movement> = ArrayList()
      items.addAll(expenses.map { this.toExpenseItem(it) })
      items.addAll(incomes.map { this.toIncomeItem(it) })

      // Transfers are only listed when no category filter is applied.
      if (kind != 2 && (categories == null || categories.isEmpty())) {
         // Incoming rows come from the sorted range query and outgoing rows from the plain one.
         // The !! makes a null entry from either query throw a NullPointerException.
         items.addAll(this.fixedRepository.getByCalendarRangeSorted(dataDe, dataAte, accounts, tags).map { this.toTransferInItem(it!!) })
         items.addAll(this.fixedRepository.getByCalendarRange(dataDe, dataAte, accounts, tags).map { this.toTransferOutItem(it!!) })
      }

      // Sorts with Movement's own ordering. The day grouping below needs rows of the same day to
      // sit next to each other.
      items.sort()

      // The balance pass runs only when showAll is false and either separation or balance display
      // is on.
      if ((showSeparation || this.shouldShowBalance()) && hideAll) {
         // Both totals are read for the month and year of dataDe only, whatever dataAte is. saldo
         // seeds the actual balance and saldoPrevisto seeds the projected one.
         val mes: Int = dataDe.get(Calendar.MONTH)
         val ano: Int = dataDe.get(Calendar.YEAR)
         val hoje: Calendar = Calendar.getInstance()
         val saldo = this.capitalRepository.sumTransactions(accounts, mes, ano)
         var saldoPrevisto = this.capitalRepository.averageOf(accounts, mes, ano)
         var saldoAcumulado = BigDecimal.ZERO
         val filtered: ArrayList<Movement> = ArrayList()
         val grouped: ArrayList<Movement> = ArrayList()
         // Net amount of the future rows moved out of the grouping. Incomes add to it, and every
         // other tipo subtracts.
         var futureSettled: Double = 0.0

         if (showSeparation) {
            // Items with a status other than 0 go first, without day grouping.
            for (item in items) {
               if (item.getStatus() == 0) {
                  grouped.add(item)
                  continue
               }

               item.setHeader(false)
               item.setFooter(false)
               item.setMostrarData(true)
               val data: Date = item.getData()
               // An item counts as future when it falls on a later day than today.
               if (DateUtils.isAfter(data, hoje.getTime())) {
                  if (item.getTipo() == 2) {
                     futureSettled += item.getValor().toDouble()
                  } else {
                     futureSettled -= item.getValor().toDouble()
                  }
               }

               filtered.add(item)
            }

            // For example, one future separated expense of 50 gives futureSettled -50, so
            // saldoPrevisto grows by 50.
            saldoPrevisto = saldoPrevisto.subtract(BigDecimal(futureSettled.toString()))
         } else {
            grouped.addAll(items)
         }

         // saldoDoDia and saldoDoDiaPrevisto hold the balance for the day being built.
         // saldoAcumulado and saldoAcumuladoPrevisto sum the effect of every row walked so far.
         var saldoDoDiaPrevisto = saldoPrevisto
         var saldoAcumuladoPrevisto = saldoAcumulado
         var saldoDoDia = saldo
         var date: Date? = null
         var index: Int = 0

         // Groups the items by day and sets the balance of each day on its last item.
         for (movimetacao in grouped) {
            val next: Int = index + 1
            val previous: Int = index - 1

            // Uses the previous row's date to decide whether the day being closed is today or
            // later. At index 0, grouped[-1] throws, so the current row's date is used instead,
            // and the last fallback is the first row.
            val isFutureDay: Boolean = try {
               DateUtils.isOnOrAfter(grouped[previous].getData(), hoje.getTime())
            } catch (e: IndexOutOfBoundsException) {
               try {
                  DateUtils.isOnOrAfter(grouped[index].getData(), hoje.getTime())
               } catch (e1: IndexOutOfBoundsException) {
                  DateUtils.isOnOrAfter(grouped[0].getData(), hoje.getTime())
               }
            }

            // A row on the same day as the one before it is neither a header nor a footer.
            if (date != null && DateUtils.isSameDay(date, movimetacao.getData())) {
               movimetacao.setHeader(false)
               movimetacao.setFooter(false)
            } else {
               date = movimetacao.getData()
               movimetacao.setHeader(true)
               // When a new day starts, the previous row closes the old day: it becomes the footer
               // and gets the running balance. Then both balances reset to their seed minus
               // everything walked so far. For example, with saldo 1000 and a first day holding
               // one status-0 expense of 30, that day shows 1000 and the next day starts at 1000 -
               // (-30) = 1030.
               if (index > 0) {
                  grouped[previous].setFooter(true)
                  grouped[previous].setSaldoDoDia(if (isFutureDay) saldoDoDiaPrevisto else saldoDoDia)
                  saldoDoDia = saldo.subtract(saldoAcumulado)
                  saldoDoDiaPrevisto = saldoPrevisto.subtract(saldoAcumuladoPrevisto)
               }
            }

            // Actual totals count expenses and incomes only at status 0, while projected totals
            // always count them. Transfers count in both.
            when (movimetacao.getTipo()) {
               1 -> {
                  if (movimetacao.getStatus() == 0) {
                     saldoAcumulado = saldoAcumulado.subtract(movimetacao.getValor())
                  }

                  saldoAcumuladoPrevisto = saldoAcumuladoPrevisto.subtract(movimetacao.getValor())
               }
               2 -> {
                  if (movimetacao.getStatus() == 0) {
                     saldoAcumulado = saldoAcumulado.add(movimetacao.getValor())
                  }

                  saldoAcumuladoPrevisto = saldoAcumuladoPrevisto.add(movimetacao.getValor())
               }
               3 -> {
                  saldoAcumulado = saldoAcumulado.add(movimetacao.getValor())
                  saldoAcumuladoPrevisto = saldoAcumuladoPrevisto.add(movimetacao.getValor())
               }
               4 -> {
                  saldoAcumulado = saldoAcumulado.subtract(movimetacao.getValor())
                  saldoAcumuladoPrevisto = saldoAcumuladoPrevisto.subtract(movimetacao.getValor())
               }
               5 -> {
                  val valor: BigDecimal
                  if (movimetacao.isFaturaNeutra()) {
                     valor = movimetacao.getValorFaturaNeutra()
                  } else {
                     valor = movimetacao.getValor()
                  }

                  if (movimetacao.getStatus() == 0) {
                     saldoAcumulado = saldoAcumulado.subtract(valor)
                  }

                  saldoAcumuladoPrevisto = saldoAcumuladoPrevisto.subtract(valor)
               }
            }

            // The last row closes the final day, taking the projected balance when its own date is
            // today or later.
            if (next == grouped.size) {
               grouped[index].setFooter(true)
               grouped[index].setSaldoDoDia(if (DateUtils.isOnOrAfter(grouped[index].getData(), hoje.getTime())) saldoDoDiaPrevisto else saldoDoDia)
               saldoDoDia = saldo.subtract(saldoAcumulado)
               saldoDoDiaPrevisto = saldoPrevisto.subtract(saldoAcumuladoPrevisto)
            }

            index = next
         }

         // Separated rows come before the grouped ones in the returned list.
         try {
            items.clear()
            if (filtered.size > 0) {
               items.addAll(filtered)
            }

            items.addAll(grouped)
         } catch (e: Exception) {
            e.printStackTrace()
         }
      } else {
         // Without the balance pass, only the first row of each day becomes a header. Footers and
         // balances are left as they are.
         var date: Date? = null

         for (item in items) {
            if (date != null && DateUtils.isSameDay(date, item.getData())) {
               continue
            }

            date = item.getData()
            item.setHeader(true)
         }
      }

      return items
   }
}
