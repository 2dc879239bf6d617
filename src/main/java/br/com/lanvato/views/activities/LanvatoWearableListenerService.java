/*
 * Handles data items synced from a wearable. For each changed item, a true "sincronizar" flag
 * starts a WearSyncService run. Otherwise the item's "despesaJson" string becomes an unpaid,
 * unsynced expense dated now, which is stored through the expense repository and followed by a
 * sync run.
 */
package br.com.lanvato.views.activities;

import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Category;
import app.fixedtransfer.WearSyncService;
import app.repository.MovementDao;

import br.com.lanvato.models.Expense;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONObject;

public class LanvatoWearableListenerService extends WearableListenerService
{
	@Override
	public void onDataChanged(DataEventBuffer dataEventBuffer)
	{
		for(DataEvent event : dataEventBuffer)
		{
			// Events of any other type, such as deletions, are ignored.
			if(event.getType() == DataEvent.TYPE_CHANGED)
			{
				DataItem item = event.getDataItem();
				final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();

				if(dataMap.getBoolean("sincronizar"))
				{
					new WearSyncService().start2(getApplicationContext());
				}
				else
				{
					String expenseJson = dataMap.getString("despesaJson");

					try
					{
						JSONObject json;
						// Failures in this block, such as bad JSON or a missing field, are only
						// logged, so just this event is skipped and the loop moves on.
						json = new JSONObject(expenseJson);

						MovementDao dao = ExpenseSqliteRepository.getInstance(getApplicationContext());
						Category category = ExpenseTypeDao.getInstance(getApplicationContext()).findByIdOrNull(json.getInt("categoriaDespesaId"));

						Expense expense = new Expense();
						// valueOf goes through the double's decimal string, so 19.9 becomes 19.9
						// instead of its long binary expansion.
						expense.setValor(BigDecimal.valueOf(json.getDouble("valor")));
						expense.setIdCapital(json.getInt("contaId"));
						expense.setTipoDespesa(category);
						// The category name also serves as the description, so if the lookup
						// yields null this throws and nothing is inserted.
						expense.setDescricao(category.getNome());
						expense.setDataDaDespesa(new Date());
						expense.setPago(0);
						expense.setSincronizado(0);
						expense.setAtivo(0);

						dao.insert(expense);
						// The sync is started only after the insert has returned.
						new WearSyncService().start2(getApplicationContext());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
