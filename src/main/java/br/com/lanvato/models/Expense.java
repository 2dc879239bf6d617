/*
 * An expense record synced through SyncEntity, holding amount, date, paid state, category, account
 * id and several link ids to card, fixed and recurring entries. The static ORDENAR_POR string,
 * shared by all instances, decides how compareTo orders expenses, and getOrdenarPorIndex maps a
 * menu index to one of the ORDER_BY strings that can be stored there. equals treats two expenses
 * as the same when their ids match or when description, value, day, category and account id all
 * match, and hashCode is held constant to stay consistent with that. Helpers such as isLate,
 * isIntegrated and isRecurringLegacy derive status from the stored fields.
 */
package br.com.lanvato.models;

import app.util2.DateUtils;
import app.util2.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import app.model.Account;
import app.model.Category;
import app.model.SyncEntity;

public class Expense extends SyncEntity implements Comparable<Expense> {

	/**
	 * Values for pago; an int field defaults to 0, so a new Expense counts as EFETUADA until
	 * setPago is called.
	 */
	public static final int PENDENTE = 1;
	public static final int EFETUADA = 0;

	public static final int CAPITAL_CARTAO = 9999;

	public static final int CARTAO = 2;
	public static final int FIXA = 3;
	public final static int TODOS = 4;

	public static final int FAVORITA = 1;
	public static final int NAO_FAVORITA = 0;

	/**
	 * compareTo matches these strings by equals against ORDENAR_POR, and the index constants below
	 * are the keys getOrdenarPorIndex accepts.
	 */
	public static final String ORDER_BY_DATA_CRESCENTE = "Data";
	public static final String ORDER_BY_DATA_DECRESCENTE = "Data DESC";
	public static final String ORDER_BY_ID = "id Desc";
	public static final String ORDER_BY_TIPO_DESPESA = "tipoDespesa";
	public static final String ORDER_BY_DESCRICAO = "descricao";

	public static final int ORDER_BY_DATA_CRESCENTE_INDEX = 0;
	public static final int ORDER_BY_DATA_DECRESCENTE_INDEX = 1;
	public static final int ORDER_BY_ID_INDEX = 2;
	public static final int ORDER_BY_TIPO_DESPESA_INDEX = 3;
	public static final int ORDER_BY_DESCRICAO_INDEX = 4;

	public static String key = "despesa";
	/**
	 * Static and mutable, so one assignment changes the ordering of every Expense; set it before
	 * sorting, since compareTo reads it on each comparison.
	 */
	public static String ORDENAR_POR = ORDER_BY_DATA_CRESCENTE;

	private int pago;

	private int idSubTipoDespesa;

	private int idTipoDespesa;

	private int idDespesaFixa;
	private int idDespesaCartao;
	private int idDespesaCartaoWeb;
	private int idCartaoFatura;
	private int idPagamentoAdiantadoCartao;
	private int idPagamentoParcialCartao;
	
	private int idCapital;
	
	private int idAnterior;
	private int idProxima;
	
	private int numeroConta;
	
	/**
	 * Holds FAVORITA or NAO_FAVORITA; isFavorite tests only for FAVORITA.
	 */
	private int favorita;

	private String descricao;

	private BigDecimal valor;

	private Date dataDaDespesa;

	private boolean header;

	private boolean mostrarData;

	private int idSourceIntegration;
	
	private long lembrete;
	
	private String observacao;
	
	private String anexo;
	
	private int smsId;
	
	private Category tipoDespesa;

	private Category subtipoDespesa;

	private String nomeConta;
	
	private String descricaoParcela;

	//FIXME remover campo deprecated
	@Deprecated
	private String nomeTipoDespesa;

	private Date dataAlteracao;
	private String smsBody;
	
	private boolean faturaAgrupada;

	private String valorTotalPendentes;

	private Date dataVencimentoCartao;

	private boolean isFaturaNeutra;

	private BigDecimal valorFaturaNeutra;
	
	private boolean isIgnored;

	private boolean isAccountIntegrated;

	/**
	 * Matching ids return true at once; otherwise every content check must hold in order, and a
	 * null descricao, valor or tipoDespesa throws, which the catch turns into false.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if (o instanceof Expense) {
				// Exact class match, so an instance of a subclass never equals a plain Expense.
				if (this.getClass() == o.getClass()) {
					if(this.getId() == ((Expense)o).getId())
						return true;
					else{
						boolean a = this.descricao.equals(((Expense)o).descricao);
						// BigDecimal.equals includes scale, so 10.0 and 10.00 do not match here.
						boolean b = a && this.valor.equals(((Expense)o).valor);
						// Dates go through DateUtils.isSameDay rather than Date.equals.
						boolean c = b && DateUtils.isSameDay(this.dataDaDespesa, ((Expense)o).dataDaDespesa);
						boolean e = c && this.tipoDespesa.equals(((Expense)o).tipoDespesa);
						boolean f = e && (this.idCapital == ((Expense)o).idCapital);
						return f;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Trims both parts and appends the installment text once. Example: descricao "Sofa 2/10" with
	 * descricaoParcela "2/10" becomes "Sofa" and then "Sofa 2/10"; a null descricao with parcela
	 * "1/3" gives " 1/3".
	 */
	public String getDescriptionWithRepetitions() {
		String descricao = this.descricao == null ? "" : this.descricao.trim();
		String descricaoParcela = this.descricaoParcela == null ? "" : this.descricaoParcela.trim();

		if (descricaoParcela.isEmpty()) {
			return descricao;
		} else if (descricao.contains(descricaoParcela)) {
			// String.replace removes every occurrence of the installment text, not only the last.
			descricao = descricao.replace(descricaoParcela, "").trim();
		}

		return descricao + " " + descricaoParcela;
	}

	/**
	 * Never returns null, so callers can add values directly; equals reads the raw field instead
	 * and can still meet null.
	 */
	public BigDecimal getValor() {
		if (valor == null)
			return new BigDecimal("0.0");
		else
			return valor;
	}

	public boolean isLate(){
		Date hoje = Calendar.getInstance().getTime();
		return isLate(hoje);
	}
	
	public void setDataDaDespesa(Date dataDaDespesa) {
		this.dataDaDespesa = dataDaDespesa;
	}
	
	/**
	 * Only 1 counts as ignored; any other number, such as 2, clears the flag.
	 */
	public void setIgnored(int isIgnored) {
		this.isIgnored = isIgnored == 1;
	}
	
	public Expense(){
	    
	}
	
	public Expense(int idDespesa) {
		this.setId(idDespesa);
	}
	
	/**
	 * Any exception, such as a null date, category or description, makes the pair compare as equal
	 * (0). An unknown ORDENAR_POR value falls back to ascending date, the same as
	 * ORDER_BY_DATA_CRESCENTE.
	 */
	@Override
	public int compareTo(Expense o) {
		try {
            if(ORDER_BY_DATA_CRESCENTE.equals(ORDENAR_POR)) {
                return getDataDaDespesa().compareTo(o.getDataDaDespesa());
            } else if(ORDER_BY_DATA_DECRESCENTE.equals(ORDENAR_POR)){
                return o.getDataDaDespesa().compareTo(getDataDaDespesa());
            } else if(ORDER_BY_ID.equals(ORDENAR_POR)){
                // Arguments are reversed so higher ids come first; the int ids are widened to
                // double for the comparison.
                return Double.compare(o.getId(), getId());
            } else if(ORDER_BY_TIPO_DESPESA.equals(ORDENAR_POR)) {
                return getTipoDespesa().getNome().compareTo(o.getTipoDespesa().getNome());
            } else if(ORDER_BY_DESCRICAO.equals(ORDENAR_POR)) {
                // Both descriptions are uppercased with the default locale and passed through
                // StringUtils.removeAccents before comparing.
                return StringUtils.removeAccents(getDescricao().toUpperCase()).compareTo(StringUtils.removeAccents(o.getDescricao().toUpperCase()));
            } else {
                return getDataDaDespesa().compareTo(o.getDataDaDespesa());
            }
		}catch(Exception ex){
			return 0;
		}
	}
	
	/**
	 * Takes milliseconds since the epoch, as Date(long) does.
	 */
	public void setDataDaDespesa(long time) {
		dataDaDespesa = new Date(time);
	}

	public void setIgnored(boolean isIgnored) {
		this.isIgnored = isIgnored;
	}

	/**
	 * Needs isActive() from SyncEntity, pago == PENDENTE and DateUtils.isAfter(today,
	 * dataDaDespesa); a paid expense is never late whatever its date.
	 */
	public boolean isLate(Date today) {
		return isActive() && pago == PENDENTE && (DateUtils.isAfter(today, dataDaDespesa));
	}

    /**
     * Copies only account number, value, date and description; pago stays 0 (EFETUADA) and no
     * category or idCapital is set.
     */
    public Expense(@NotNull SmsTransaction smsTransaction){
        numeroConta = smsTransaction.getConta();
        valor = smsTransaction.getValor();
        dataDaDespesa = smsTransaction.getData();
        descricao = smsTransaction.getDescricao();
    }

	/**
	 * Index 1 and any unlisted index fall to the default, so 1 and 7 both give "Data DESC".
	 */
	public static String getOrdenarPorIndex(int idIndex){
		switch (idIndex) {
			case 0:
				return Expense.ORDER_BY_DATA_CRESCENTE;
			case 2:
				return Expense.ORDER_BY_ID;
			case 3:
				return Expense.ORDER_BY_TIPO_DESPESA;
			case 4:
				return Expense.ORDER_BY_DESCRICAO;
			default:
				return Expense.ORDER_BY_DATA_DECRESCENTE;
		}

	}
	
	public String getAnexo() {
		return anexo;
	}
	public Date getDataAlteracao() {
		return dataAlteracao;
	}
	public Date getDataDaDespesa() {
		return dataDaDespesa;
	}
	public Date getDataVencimentoCartao() {
		return dataVencimentoCartao;
	}
	public String getDescricao() {
		return descricao;
	}
	public String getDescricaoParcela() {
		return descricaoParcela;
	}
	public int getFavorita() {
		return favorita;
	}
	public int getIdAnterior() {
		return idAnterior;
	}
	public int getIdCapital() {
		return idCapital;
	}
	public int getIdCartaoFatura() {
		return idCartaoFatura;
	}
	public int getIdDespesaCartao() {
		return idDespesaCartao;
	}
	public int getIdDespesaCartaoWeb() {
		return idDespesaCartaoWeb;
	}
	public int getIdDespesaFixa() {
		return idDespesaFixa;
	}
	public int getIdPagamentoAdiantadoCartao() {
		return idPagamentoAdiantadoCartao;
	}
	public int getIdPagamentoParcialCartao() {
		return idPagamentoParcialCartao;
	}
	public int getIdProxima() {
		return idProxima;
	}
	public int getIdSourceIntegration() {
		return idSourceIntegration;
	}
	public int getIdSubTipoDespesa() {
		return idSubTipoDespesa;
	}
	public int getIdTipoDespesa() {
		return idTipoDespesa;
	}
	public long getLembrete() {
		return lembrete;
	}

	public String getNomeConta() {
		return nomeConta;
	}

	public String getNomeTipoDespesa() {
		return nomeTipoDespesa;
	}
	public int getNumeroConta() {
		return numeroConta;
	}
	public String getObservacao() {
		return observacao;
	}
	public int getPago() {
		return pago;
	}
	public String getSmsBody() {
		return smsBody;
	}
	
	public int getSmsId() {
		return smsId;
	}

	public Category getSubtipoDespesa() {
		return subtipoDespesa;
	}

    public Category getTipoDespesa() {
		return tipoDespesa;
	}
	public BigDecimal getValorFaturaNeutra() {
		return valorFaturaNeutra;
	}
	public String getValorTotalPendentes() {
		return valorTotalPendentes;
	}
	
	/**
	 * A non-null anexo containing "storage/" or "data/" counts as local, otherwise as remote, so
	 * exactly one of these two holds; a null anexo makes both false.
	 */
	public boolean hasAttachmentLocal() {
		return (anexo != null && (anexo.contains("storage/") || anexo.contains("data/")));
	}
	
	public boolean hasAttachmentRemote() {
		return (anexo != null && !anexo.contains("storage/") && !anexo.contains("data/"));
	}
	
	/**
	 * Every Expense lands in the same hash bucket, so HashSet and HashMap lookups compare against
	 * each element through equals.
	 */
	@Override
	public int hashCode() {
        // Constant, because equals also matches expenses with different ids by their contents.
        return 0;
	}
	
	public boolean isAccountIntegrated() {
		return isAccountIntegrated;
	}

	/**
	 * Any nonzero idDespesaCartao marks the expense as a reflection of a card expense.
	 */
	public boolean isCardExpenseReflection() {
		return getIdDespesaCartao() != 0;
	}

	public boolean isFaturaAgrupada() {
		return faturaAgrupada;
	}
	public boolean isFaturaNeutra() {
		return isFaturaNeutra;
	}

	public boolean isFavorite() {
		return favorita == Expense.FAVORITA;
	}

	public boolean isHeader() {
		return header;
	}

	public boolean isIgnored() {
		return isIgnored;
	}

	/**
	 * Only positive ids count; 0 or a negative id means not integrated.
	 */
	public boolean isIntegrated() {
		return getIdSourceIntegration() > 0;
	}
	public boolean isMostrarData() {
		return mostrarData;
	}

	/**
	 * Either link id being nonzero is enough.
	 */
	public boolean isRecurringLegacy() {
		return idAnterior != 0 || idProxima != 0;
	}

	/**
	 * False when no category is set; otherwise any nonzero virtual flag counts.
	 */
	public boolean isVirtualCategory() {
		return tipoDespesa != null && tipoDespesa.getVirtualFlag() != 0;
	}
	
	public void setAccountIntegrated(boolean isAccountIntegrated) {
		this.isAccountIntegrated = isAccountIntegrated;
	}
	public void setAnexo(String anexo) {
		this.anexo = anexo;
	}
	/**
	 * Keeps only the account id, not the Account; a null capital throws NullPointerException.
	 */
	public void setCapital(Account capital) {
		this.idCapital = capital.getId();
	}
	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}
	public void setDataVencimentoCartao(Date dataVencimentoCartao) {
		this.dataVencimentoCartao = dataVencimentoCartao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public void setDescricaoParcela(String descricaoParcela) {
		this.descricaoParcela = descricaoParcela;
	}
	public void setFaturaAgrupada(boolean isFaturaAgrupada) {
		this.faturaAgrupada = isFaturaAgrupada;
	}
	public void setFaturaNeutra(boolean isFaturaNeutra) {
		this.isFaturaNeutra = isFaturaNeutra;
	}
	public void setFavorita(int favorita) {
		this.favorita = favorita;
	}
	/**
	 * Maps true to FAVORITA (1) and false to NAO_FAVORITA (0).
	 */
	public void setFavorite(boolean favorite){
        favorita = favorite ? Expense.FAVORITA: Expense.NAO_FAVORITA;
    }
	public void setHeader(boolean header){this.header=header;}
	public void setIdAnterior(int idAnterior) {
		this.idAnterior = idAnterior;
	}
	public void setIdCapital(int idCapital) {
		this.idCapital = idCapital;
	}
	public void setIdCartaoFatura(int idCartaoFatura) {
		this.idCartaoFatura = idCartaoFatura;
	}
	public void setIdDespesaCartao(int idDespesaCartao) {
		this.idDespesaCartao = idDespesaCartao;
	}
	public void setIdDespesaCartaoWeb(int idDespesaCartaoWeb) {
		this.idDespesaCartaoWeb = idDespesaCartaoWeb;
	}

	public void setIdDespesaFixa(int idDespesaFixa) {
		this.idDespesaFixa = idDespesaFixa;
	}

	public void setIdPagamentoAdiantadoCartao(int idPagamentoAdiantadoCartao) {
		this.idPagamentoAdiantadoCartao = idPagamentoAdiantadoCartao;
	}

	public void setIdPagamentoParcialCartao(int idPagamentoParcialCartao) {
		this.idPagamentoParcialCartao = idPagamentoParcialCartao;
	}

	public void setIdProxima(int idProxima) {
		this.idProxima = idProxima;
	}
	public void setIdSourceIntegration(int idSourceIntegration) {
		this.idSourceIntegration = idSourceIntegration;
	}
	
	public void setIdSubTipoDespesa(int idSubTipoDespesa) {
		this.idSubTipoDespesa = idSubTipoDespesa;
	}
	public void setIdTipoDespesa(int idTipoDespesa) {
		this.idTipoDespesa = idTipoDespesa;
	}
	public void setLembrete(long lembrete) {
		this.lembrete = lembrete;
	}
	public void setMostrarData(boolean mostrarData){this.mostrarData=mostrarData;}
	public void setNomeConta(String nomeConta) {
		this.nomeConta = nomeConta;
	}
	
	public void setNomeTipoDespesa(String nomeTipoDespesa) {
		this.nomeTipoDespesa = nomeTipoDespesa;
	}
	public void setNumeroConta(int numeroConta) {
		this.numeroConta = numeroConta;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public void setPago(int pago) {
		this.pago = pago;
	}
	public void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
	}
	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}
	public void setSubtipoDespesa(Category subtipoDespesa) {
		this.subtipoDespesa = subtipoDespesa;
	}
	public void setTipoDespesa(Category tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	public void setValorFaturaNeutra(BigDecimal valorFaturaNeutra) {
		this.valorFaturaNeutra = valorFaturaNeutra;
	}

	public void setValorTotalPendentes(String valorTotalPendentes) {
		this.valorTotalPendentes = valorTotalPendentes;
	}
	
	/**
	 * Returns the raw description, which may be null.
	 */
	@Override
	public String toString() {
		return descricao;
	}
	
}
