/*
 * Stores a recurring income template and converts in both directions. getInstanceReceitaFixa
 * builds a template from an entry. getInstanceReceita produces the entry for a chosen month and
 * year, keeping the template's day but shortening it when that month is shorter.
 */
package br.com.brivirix.model;

import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReceitaFixa extends BaseModel {

	private Date dataReceitaFixa;
	private int dia;
	private String descricao;
	private BigDecimal valor;
	private TipoReceita tipoReceita;
	private int idCapital;
	private String observacao;
	
	public int getDia() {
		return dia;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Date getDataReceitaFixa() {
		return dataReceitaFixa;
	}
	
	public void setDataReceitaFixa(Date dataReceitaFixa) {
		this.dataReceitaFixa = dataReceitaFixa;
	}

	public TipoReceita getTipoReceita() {
		return tipoReceita;
	}
	
	public void setTipoReceita(TipoReceita tipoReceita) {
		this.tipoReceita = tipoReceita;
	}
	
	public int getIdCapital() { return idCapital; }
	
	public void setIdCapital(int idCapital) { this.idCapital = idCapital; }


    /**
     * Copies the shared fields and starts ativo and sincronizado at 0. The id is set only when the
     * entry already points to a template (idReceitaFixa above 0); otherwise it is left unset.
     */
    public static ReceitaFixa getInstanceReceitaFixa(Receita receita){
        ReceitaFixa receitaFixa = new ReceitaFixa();
        receitaFixa.setAtivo(0);
        receitaFixa.setDataReceitaFixa(receita.getDataReceita());
        receitaFixa.setDescricao(receita.getDescricao());
        receitaFixa.setIdCapital(receita.getIdCapital());
        receitaFixa.setSincronizado(0);
        receitaFixa.setTipoReceita(receita.getTipoReceita());
        receitaFixa.setValor(receita.getValor());
        receitaFixa.setObservacao(receita.getObservacao());
        if(receita.getIdReceitaFixa() > 0){
            receitaFixa.setId(receita.getIdReceitaFixa());
        }

        return receitaFixa;
    }


    /**
     * mes is a Calendar month, 0-based as the comparison with Calendar.FEBRUARY implies. The time
     * of day comes from the template date, and the result is marked FIXA and linked back through
     * idReceitaFixa.
     */
    public static Receita getInstanceReceita(ReceitaFixa receitaFixa, int mes, int ano){

        Receita receita = new Receita();
        receita.setAtivo(0);
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(receitaFixa.getDataReceitaFixa().getTime());

        //Esse tratamento é para os casos dos meses ter datas diferentes
        //Ex Setembro => 30 dias se a data recorrente for 30 ou 31
        //Fevereiro 28 ou 29 dias

        if(mes == Calendar.FEBRUARY && data.get(Calendar.DAY_OF_MONTH) >= 29){
            // In February, a day from 29 to 31 becomes 29 in leap years of ano and 28 otherwise;
            // for example, a day-30 template gives 28 in a non-leap year.
            data.set(Calendar.DAY_OF_MONTH, new GregorianCalendar().isLeapYear(ano) ? 29 : 28);
        }else if(DateUtils.numeroDiasMes(mes) <= 30 && data.get(Calendar.DAY_OF_MONTH) == 31){
            // In other months only day 31 needs clamping, to the count DateUtils.numeroDiasMes
            // gives for mes when that is 30 or less.
            data.set(Calendar.DAY_OF_MONTH, DateUtils.numeroDiasMes(mes));
        }

        // Without the clamp above, a day 31 left in a 30-day month would roll over to the 1st of
        // the following month when getTime resolves the lenient Calendar.
        data.set(Calendar.MONTH, mes);
        data.set(Calendar.YEAR, ano);

        receita.setDataReceita(data.getTime());
        receita.setDescricao(receitaFixa.getDescricao());
        receita.setIdCapital(receitaFixa.getIdCapital());
        receita.setTipoReceita(receitaFixa.getTipoReceita());
        receita.setValor(receitaFixa.getValor());
        receita.setIdReceitaFixa(receitaFixa.getId());
        receita.setSituacao(Receita.FIXA);
        receita.setObservacao(receitaFixa.getObservacao());

        return receita;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
