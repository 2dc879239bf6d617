/*
 * Checks the expense, fixed expense and income DAOs for items pending today and, if the
 * notificacaoDespesa preference is on, posts one notification through NotificacaoUtils that opens
 * InicioAtividade.
 */
package br.com.brivirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.galdator.controller.InicioAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;

/*
 * <p> Realiza o controle da visualização das notificações do sistema. </p>
 */
public class NotificacaoService extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder descricao = new StringBuilder();
		boolean notificar = false;
		final DespesaDAO despesaDAO = DespesaDAOImpl.getInstancia(context);
		final DespesaFixaDAO despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(context);
		final ReceitaDAO receitaDAO = ReceitaDAOImpl.getInstancia(context);
		boolean resultadoDespesa = false, resultadoDespesaFixa = false, resultadoReceita = false;
		
		// The three DAO queries run on every broadcast, even when the preference turns
		// notifications off.
		resultadoDespesa = despesaDAO.temDespesaPendenteHoje();
		resultadoDespesaFixa = despesaFixaDAO.temDespesaPendenteHoje();
		resultadoReceita = receitaDAO.temReceitaPendenteHoje();
		
		final SharedPreferences pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		
		boolean notificacaoDespesa = pref.getBoolean("notificacaoDespesa", false);
		
		// The preference defaults to false, so notifications stay off until it is saved as true.
		if(notificacaoDespesa){
		
			// The three branches are mutually exclusive, so exactly one message is appended:
			// expenses only gives despesas_pendentes, income only gives receitas_pendentes, and
			// both give despesas_receitas_pendentes; with nothing pending notificar stays false.
			if(resultadoDespesa || resultadoDespesaFixa){
				if(!resultadoReceita){

					notificar = true;
					descricao.append(context.getString(R.string.despesas_pendentes));
				}
			}
						 
			if(resultadoReceita){
	
				if(!resultadoDespesa && !resultadoDespesaFixa){
	
					notificar = true;
					descricao.append(context.getString(R.string.receitas_pendentes));
				}
			} 
			    
			// Reached, for example, when a fixed expense and an income are both due today.
			if((resultadoDespesa || resultadoDespesaFixa) && resultadoReceita){
				notificar = true;
	
				descricao.append(context.getString(R.string.despesas_receitas_pendentes));
			}
			
			if (notificar) {
				NotificacaoUtils
						.getInstance(context)
						.criarNotificacao(R.drawable.ic_logo, "Gerenciador Financeiro",descricao.toString(), InicioAtividade.class);
			}
		}
		
	}

}
