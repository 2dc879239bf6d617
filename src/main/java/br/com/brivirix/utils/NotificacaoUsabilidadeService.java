package br.com.brivirix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.galdator.controller.InicioAtividade;
import br.com.galdator.controller.R;

import java.util.Calendar;

/*
 * <p> Realiza o controle de notificações que incentivam o usuário a continuar usando o aplicativo. </p>
 */
public class NotificacaoUsabilidadeService extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent arg1) {
		StringBuilder descricao = new StringBuilder();
		
		descricao.append(context.getString(R.string.usar_aplicativo));
		
		SharedPreferences pref = 
				context.getSharedPreferences("App", Context.MODE_PRIVATE);
		
		int intervalo = diferencaDeDias(pref);
		
		// The notification is shown only after more than 2 days without use.
		if(intervalo > 2)
			NotificacaoUtils
			.getInstance(context)
			.criarNotificacao(R.drawable.ic_logo, "Gerenciador Financeiro", descricao.toString(), InicioAtividade.class);
	}
	
    /*
	 * <p> Calcula a quantidade de dias que o sistema está sem ser utilizado</p>
	 * 
	 * @param pref - Preferências do sistema 
	 * @return intervalo - A diferença de dias entre a data da última ultilização 
	 */
	public static int diferencaDeDias(SharedPreferences pref) {
		// With no stored date, all three values are 0. The lenient Calendar then turns day 0 into
		// the last day of the previous month.
		int diaUtilizacao = pref.getInt("diaUtilizacao", 0);
		int mesUtilizacao = pref.getInt("mesUtilizacao", 0);
		int anoUtilizacao = pref.getInt("anoUtilizacao", 0);
		
		//data da última utilização
		Calendar dataIns = Calendar.getInstance();
		dataIns.set(Calendar.DAY_OF_MONTH, diaUtilizacao);
		// The stored month is used as Calendar.MONTH, which counts from 0.
		dataIns.set(Calendar.MONTH, mesUtilizacao);
		dataIns.set(Calendar.YEAR, anoUtilizacao);
		
		Calendar hoje = Calendar.getInstance();

		// The full dates are compared, so a change of year is counted. Rounding absorbs a
		// daylight-saving shift of one hour.
		int diferenca = (int) Math.round((hoje.getTimeInMillis() - dataIns.getTimeInMillis()) / 86400000.0);
		
		return diferenca;
	}

}
