/*
 * Holds one expense record and builds such records from bank notification text. Each
 * processarRegistro* method rewrites its bank's wording so that "[" opens and "]" closes the
 * merchant name, and most also turn "$" into an "RS" form. It then reads the date with getDate,
 * the amount with getValor and the name with getDescricao, passes the original message to getConta
 * for the card number, and fills a new Despesa; any exception along the way makes it return null.
 * Sorting goes through compareTo, which reads the public static ORDENAR_POR on every comparison,
 * so that shared field must be set before a sort. elegeOrderBy and getOrdenarPorIndex map a
 * numeric choice to one of the ORDER_BY_* strings that ORDENAR_POR is compared against.
 */
package br.com.brivirix.model;

import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("serial")
public class Despesa extends BaseModel implements Comparable<Despesa> {
	
	/**
	 * Shared by every instance and read by compareTo on each comparison, so set it before sorting.
	 * It must equal one of the ORDER_BY_* strings exactly, since String.equals is case-sensitive;
	 * any other value sorts by ascending date.
	 */
	public static String ORDENAR_POR = "Data";
	
	/**
	 * Positions accepted by getOrdenarPorIndex and elegeOrderBy; each maps to the ORDER_BY_*
	 * string with the same suffix.
	 */
	public static final int ORDER_BY_DATA_CRESCENTE_INDEX = 0;
	public static final int ORDER_BY_DATA_DECRESCENTE_INDEX = 1;
	public static final int ORDER_BY_ID_INDEX = 2;
	public static final int ORDER_BY_TIPO_DESPESA_INDEX = 3;
	public static final int ORDER_BY_DESCRICAO_INDEX = 4;
	
	/**
	 * The values compareTo checks ORDENAR_POR against. ORDER_BY_DATA_DECRESCENTE and ORDER_BY_ID
	 * both put the larger value first.
	 */
	public static final String ORDER_BY_DATA_CRESCENTE = "Data";
	public static final String ORDER_BY_DATA_DECRESCENTE = "Data DESC";
	public static final String ORDER_BY_ID = "id Desc";
	public static final String ORDER_BY_TIPO_DESPESA = "tipoDespesa";
	public static final String ORDER_BY_DESCRICAO = "descricao";
	
	public static final int EFETUADA = 0;
	public static final int PENDENTE = 1;
	
	/**
	 * Tipos de despesas
	 */
	public static final int CAPITAL_CARTAO = 9999;
	public static final int CARTAO = 2;	
	public static final int FIXA = 3;
	public static final int TODOS = 4;
	
	public static final int NAO_RECORRENTE = 0;
	public static final int RECORRENTE_MES = 1;
	public static final int RECORRENTE_ANUAL = 1;
	
	/**
	 * Nao favorita
	 */
	public static final int NAO_FAVORITA = 0;
	
	/**
	 * Favorita
	 */
	public static final int FAVORITA = 1;
	
	/**
	 * Returns an empty string for any index outside 0 to 4, whereas elegeOrderBy falls back to
	 * ascending date. The case labels are the literal values of the *_INDEX constants, so
	 * renumbering those constants also requires changing this switch.
	 */
	public static String getOrdenarPorIndex(int index){
		String ordenar = "";
		switch (index) {
		case 0:
			ordenar = ORDER_BY_DATA_CRESCENTE;
			break;
			
		case 1:
			ordenar = ORDER_BY_DATA_DECRESCENTE;
			break;

		case 2:
			ordenar = ORDER_BY_ID;
			break;

		case 3:
			ordenar = ORDER_BY_TIPO_DESPESA;
			break;

		case 4:
			ordenar = ORDER_BY_DESCRICAO;
			break;			
			
		default:
			break;
		}
		return ordenar;
	}
	
	private String descricao;
	private BigDecimal valor;
	private TipoDespesa tipoDespesa;
	private FormaPagamento formaPagamento;
	private Date dataDaDespesa;
	private int pago;
	private int idCapital;
	private int idDespesaCartao;
	private int recorrente;
	private int idProxima;
	private int idAnterior;
	private int favorita;
	private int idDespesaFixa;	
	private Date dataAlteracao;
	private int idDespesaCartaoWeb;
	private String anexo;
	private String nomeConta;
	private String observacao;
	private boolean header;
		
	/**
	 * A despesa é parte de uma fatura agrupada
	 */
	private boolean faturaAgrupada;
	
	/**
	 * Referencia ao codigo da fatura para a qual a despesa pertence
	 */
	private int idCartaoFatura;
	
	/**
	 * Numero da conta relacionada com a despesa
	 */
	private int numeroConta;
	
	/**
	 * The parsers build through this constructor and then set amount, date, description and
	 * numeroConta. Every other field keeps its default of 0, null or false.
	 */
	public Despesa() {

	}

	public Despesa(String descricao, BigDecimal valor, TipoDespesa tipoDespesa, FormaPagamento formaPagamento, Date dataDaDespesa, int pago) {
		super();
		this.descricao = descricao;
		this.valor = valor;
		this.tipoDespesa = tipoDespesa;
		this.formaPagamento = formaPagamento;
		this.dataDaDespesa = dataDaDespesa;
		this.pago = pago;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor == null ? null : valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public TipoDespesa getTipoDespesa() {
		return tipoDespesa;
	}

	public void setTipoDespesa(TipoDespesa tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}

	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public Date getDataDaDespesa() {
		return dataDaDespesa;
	}

	public void setDataDaDespesa(Date dataDaDespesa) {
		this.dataDaDespesa = dataDaDespesa;
	}

	/**
	 * Returns the description alone, so an expense without one prints as null.
	 */
	@Override
	public String toString() {
		return descricao;
	}

	public int getIdCapital() {
		return idCapital;
	}

	public void setIdCapital(int idCapital) {
		this.idCapital = idCapital;
	}

	public int getPago() {
		return pago;
	}

	public void setPago(int pago) {
		this.pago = pago;
	}

	/**
	 * Reverses the encoding used by setRecorrente by dropping the leading digit: a stored 11 reads
	 * as 1 and a stored 10 as 0. A field that was never set is still 0 and also reads as 0. The
	 * catch leaves 0 if the remaining text does not parse.
	 */
	public int getRecorrente() {
		int index= 0;
		try {
			if(recorrente != 0)
				index = Integer.parseInt(String.valueOf(recorrente).substring(1));
				
		} catch (Exception e) {
			
		}
		return index;
	}

	public int getIdDespesaCartao() {
		return idDespesaCartao;
	}

	public void setIdDespesaCartao(int idDespesaCartao) {
		this.idDespesaCartao = idDespesaCartao;
	}

	/**
	 * Stores the value with a "1" placed before its decimal digits, so 0 becomes 10 and 1 becomes
	 * 11. A negative argument produces text such as "1-1", which parseInt rejects with a
	 * NumberFormatException that is not caught here. Arguments of 1000000000 or more overflow int
	 * and fail the same way.
	 */
	public void setRecorrente(int recorrente) {
		recorrente = Integer.parseInt("1"+recorrente);
		this.recorrente = recorrente;
	}

	public int getIdProxima() {
		return idProxima;
	}

	public void setIdProxima(int idProxima) {
		this.idProxima = idProxima;
	}

	public int getIdAnterior() {
		return idAnterior;
	}

	public void setIdAnterior(int idAnterior) {
		this.idAnterior = idAnterior;
	}

	public int getFavorita() {
		return favorita;
	}

	public void setFavorita(int favorita) {
		this.favorita = favorita;
	}

	/**
	 * Chained conditionals map an index to its ORDER_BY_* string. Unlike getOrdenarPorIndex, an
	 * unknown index falls back to ascending date, so 7 gives "Data".
	 */
	public static String elegeOrderBy(int index){
		return  index == ORDER_BY_DATA_CRESCENTE_INDEX	 ? ORDER_BY_DATA_CRESCENTE :
			index == ORDER_BY_DATA_DECRESCENTE_INDEX ? ORDER_BY_DATA_DECRESCENTE :
			index == ORDER_BY_DESCRICAO_INDEX ? ORDER_BY_DESCRICAO :				
			index == ORDER_BY_ID_INDEX ? ORDER_BY_ID :
			index == ORDER_BY_TIPO_DESPESA_INDEX ? ORDER_BY_TIPO_DESPESA : ORDER_BY_DATA_CRESCENTE;
	}
	
	public int getIdDespesaFixa() {
		return idDespesaFixa;
	}

	public void setIdDespesaFixa(int idDespesaFixa) {
		this.idDespesaFixa = idDespesaFixa;
	}	

	/**
	 * The branch is chosen from ORDENAR_POR. The descending date and id branches swap the
	 * operands, so later dates and larger ids come first. The description branch compares
	 * upper-cased text, so "abc" and "ABC" tie. Any exception, such as a null date, id, type or
	 * description on either side, makes the pair compare as equal (0).
	 */
	public int compareTo(Despesa outra) {
		int index = 0;		
		try {
			index = ORDER_BY_DATA_CRESCENTE.equals(ORDENAR_POR) ? this.getDataDaDespesa().compareTo(outra.getDataDaDespesa()) :	
				
					ORDER_BY_DATA_DECRESCENTE.equals(ORDENAR_POR) ?		
							outra.getDataDaDespesa().compareTo(this.getDataDaDespesa()) :
								
					ORDER_BY_ID.equals(ORDENAR_POR) ?		
							outra.getId().compareTo(this.getId()) :
					
					ORDER_BY_TIPO_DESPESA.equals(ORDENAR_POR) ?
							this.getTipoDespesa().getTipoDespesa().compareTo(outra.getTipoDespesa().getTipoDespesa()) :
							
					ORDER_BY_DESCRICAO.equals(ORDENAR_POR) ?
							this.getDescricao().toUpperCase().compareTo(outra.getDescricao().toUpperCase()) :						
							this.getDataDaDespesa().compareTo(outra.getDataDaDespesa());
		} catch (Exception e) {
			index = 0;
		}
		return index;
	}

	public Date getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public int getIdDespesaCartaoWeb() {
		return idDespesaCartaoWeb;
	}

	public void setIdDespesaCartaoWeb(int idDespesaCartaoWeb) {
		this.idDespesaCartaoWeb = idDespesaCartaoWeb;
	}

	public String getAnexo() {
		return anexo;
	}

	public void setAnexo(String anexo) {
		this.anexo = anexo;
	}
	
	/**
	 * The name is the text between the first ":" and the first "com ". When the text has no colon,
	 * as in the sample below, the name is everything before "com ". In that sample, "R$ 500,00"
	 * becomes "RS 500,00" and then 500.00, and "29/05/2014" gives day 29, month index 4 and year
	 * 2014.
	 */
	public static Despesa processarRegistroBancoCaixa(String registro) {
		try {
			String sms = registro;
			sms = sms.replace(":", "[");
			sms = sms.replace("com ", "]");
			
			// nome situação cinema com R$ 500,00 dia 29/05/2014	
			sms = sms.replace("$", "S");
			
			String date = getDate(sms);
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			// Removes the "RS" prefix and turns the decimal comma into a dot so BigDecimal can
			// parse the amount. getValor has already removed thousands dots, so "RS 1.234,56" ends
			// as 1234.56.
			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));

			// The length of the date text picks the year rule: dd/mm/yy (8 chars) is placed in the
			// 2000s, dd/mm/yyyy (10) uses its own year, and anything else, normally dd/mm (5),
			// takes the current year. The month is lowered by one to match Calendar's zero-based
			// months, so "05/06/14" gives day 5, month index 5 and year 2014. When no date was
			// found, date is null, length() throws and the method returns null.
			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}

			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			// A missing amount, a missing date or an unparseable number all end here, and the
			// caller receives null.
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}
	
	/**
	 * Only ". " marks the start of the name, and no "]" is written. Unless the text already
	 * contains one, getDescricao therefore falls back to everything after the first ". ".
	 */
	public static Despesa processarRegistroBancoPortoSeguro(String registro) {		
		try {
			String sms = registro;
			sms = sms.replace(". ", "[");
			
			sms = sms.replace("$", "S");
			
			String date = getDate(sms);
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));
			// A null date means getDate matched nothing. Unlike the other parsers, which fail in
			// that case, this one uses the current date and time.
			if(date == null) {
				despesa.setDataDaDespesa(new Date());				
			} else if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}
			
			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * Both the ASCII hyphen and the en dash open the name, and "valor " closes it. The name is the
	 * text between the first dash of either kind and the first "valor ".
	 */
	public static Despesa processarRegistroBancoPerson(String registro) {		
		try {
			String sms = registro;
			sms = sms.replace("-", "[");
			sms = sms.replace("–", "[");
			sms = sms.replace("valor ", "]");
			
			sms = sms.replace("$", "S");
			
			String date = getDate(sms);
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));

			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}

			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}
	
	/**
	 * The name runs from "Local: " to the first ". ". If a ". " occurs earlier in the text, the
	 * first "]" comes before the "[", substring throws inside getDescricao, and the name becomes
	 * everything after "Local: ".
	 */
	public static Despesa processarRegistroBancoItau(String registro) {		
		try {			
			String sms = registro;
			sms = sms.replace("Local: ", "[");
			sms = sms.replace(". ", "]");
			
			sms = sms.replace("$", "S");
			
			String date = getDate(sms);
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));
			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}
			
			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * The first time of day in the text, for example "14:32", opens the name and the first "."
	 * closes it. Every occurrence of that exact time string is replaced, not only the first. With
	 * no time in the text, getHora returns null, String.replace throws a NullPointerException and
	 * the method returns null.
	 */
	public static Despesa processarRegistroBancoSantander(String registro) {		
		try {			
			String sms = registro;
			String hora = getHora(sms);
			
			sms = sms.replace(hora, "[");
			sms = sms.replace(".", "]");
			
			// Here "$" becomes "RS", so "R$" turns into "RRS", which still contains the "RS" that
			// getValor looks for. The amount is read from the message before "." became "]", so a
			// thousands dot stays in it.
			sms = sms.replace("$", "RS");
			
			String date = getDate(sms);
			String valor = getValor(registro.replace("$", "RS"));
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));

			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}
			
			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * The name lies between "Posto:" and "Dados ".
	 */
	public static Despesa processarRegistroBancoSemParar(String registro) {		
		try {			
			String sms = registro;
			sms = sms.replace("Posto:", "[");
			sms = sms.replace("Dados ", "]");
			
			sms = sms.replace("$", "S");
			
			String date = getDate(sms);
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));
			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}
			
			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * The name lies between "na loja" and "no dia". The date and amount are searched for across
	 * the whole message, so their position relative to those markers does not matter.
	 */
	public static Despesa processarRegistroHSBC(String registro) {		
		try {			
			String sms = registro;
			sms = sms.replace("na loja", "[");
			sms = sms.replace("no dia", "]");
			
			sms = sms.replace("$", "S");
			
			String date = getDate(sms);
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));

			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}

			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * Three markers can open the name ("estab.", "NA(O) " and "NO(A) "), but only the earliest "["
	 * counts. No "]" is written, so unless the text already holds one, getDescricao takes
	 * everything from that "[" to the end.
	 */
	public static Despesa processarRegistroBancoBradesco(String registro) {		
		try {			
			String sms = registro;
			sms = sms.replace("estab.", "[");
			
			// A "de" before an amount becomes "RS", so "de 10,00" reads as "RS 10,00" for getValor,
			// and "VALOR" is rewritten the same way.
			sms = sms.replaceAll("\\bde (?=[0-9])", "RS ");
			sms = sms.replace("VALOR", "RS");
			
			sms = sms.replace("NA(O) ", "[");
			sms = sms.replace("NO(A) ", "[");			
			
			String date = getDate(sms);
			// "$" is not rewritten here, so an "R$ 10,00" amount without a "de" or "VALOR" form is
			// found by getValor's digits-only pattern as "10,00".
			String valor = getValor(sms);
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));

			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}

			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * The date and amount are read from the unchanged message, because the rewrites below delete
	 * every "." and turn ", " into "]". The amount found there is later cut out of the rewritten
	 * text so it cannot end up in the name.
	 */
	public static Despesa processarRegistroBancoBrasil(String registro) {		
		
		try {						
			String sms = registro;
			
			String date = getDate(sms);
			String valor = getValor(sms);
			
			sms = sms.replace("compra em", "[");
			// "compra em" is replaced first so that its "em" does not stay in the name; any
			// remaining bare "compra" then also becomes "[".
			sms = sms.replace("compra", "[");
			sms = sms.replace(", ", "]");
			
			// Removing dots makes the amount in the text match valor, which already lost its
			// thousands dots. The replace below therefore finds "1234,56" where the message said
			// "1.234,56". A null valor makes that replace throw, and the method returns null.
			sms = sms.replace(".", "");
			
			sms = sms.replace("$", "S");
			sms = sms.replace(valor, "");
			
			// "cartao" also closes the name. getDescricao uses only the first "]", so the name
			// ends at whichever of ", " or "cartao" comes first.
			sms = sms.replace("cartao", "]");	
			
			String nome = getDescricao(sms);
			
			int contaCompra = getConta(registro);
			
			Despesa despesa = new Despesa();
			despesa.setNumeroConta(contaCompra);

			valor = valor.replace("RS", "");
			valor = valor.replace(",", ".");
			valor = valor.trim();
						
			despesa.setValor(new BigDecimal(valor));

			if(date.length() == 8) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt("20" + date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else if(date.length() == 10) {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Integer.parseInt(date.substring(6)));
				despesa.setDataDaDespesa(calendar.getTime());					
			}
			
			else {
				Calendar calendar = DateUtils.getCalendarInstance(
					Integer.parseInt(date.substring(0, 2)),
					Integer.parseInt(date.substring(3, 5)) -1,
					Calendar.getInstance().get(Calendar.YEAR));
				despesa.setDataDaDespesa(calendar.getTime());				
			}

			despesa.setDescricao(nome);

			return despesa;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;		
	}	
	
	/**
	 * Tries three patterns in order and returns the first match of the first pattern that matches
	 * anything, or null. The first pattern needs "/" separators and a 19xx or 20xx four-digit
	 * year, with optional leading zeros. The second needs a two-digit day, month and year
	 * separated by "-", "/" or ".". The third needs a two-digit day and month with no year. For
	 * example, "05/06/2014" returns 10 chars, "05-06-14" returns 8 and "05.06" returns 5; callers
	 * choose the year rule from that length.
	 */
	private static String getDate(String desc) {
	    String allMatches = null;
	    Matcher m = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])/(0?[1-9]|1[012])/((19|20)\\d\\d)").matcher(desc);
	    // The loop exits after the first find, so it only takes the earliest match.
	    while(m.find()) {
	        allMatches= m.group();
	        break;
	    }
	    
	    if(allMatches == null) {
		    m = Pattern.compile("(0[1-9]|[12][0-9]|3[01])[-/.](0[1-9]|1[012])[-/.](\\d\\d)").matcher(desc);
		    while(m.find()) {
		        allMatches= m.group();
		        break;
		    }
	    }
	    if(allMatches == null) {
		    m = Pattern.compile("(0[1-9]|[12][0-9]|3[01])[-/.](0[1-9]|1[012])").matcher(desc);
		    while(m.find()) {
		        allMatches= m.group();
		        break;
		    }
	    }
	    
	    return allMatches;
	}
	
	/**
	 * Matches 24-hour times with an optional leading zero on the hour, such as "9:05" or "23:59".
	 */
	private static final String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";
	
	/**
	 * Returns the first time found in the text, or null. Only the Santander parser calls it.
	 */
	private static String getHora(String desc) {
	    String allMatches = null;
	    Matcher m = Pattern.compile(TIME24HOURS_PATTERN).matcher(desc);
	    while(m.find()) {
	        allMatches= m.group();
	        break;
	    } 
	    return allMatches;
	}
	
	/**
	 * Returns the first amount found: "RS" followed by digits with a comma part, or else any
	 * digits with a comma part. Thousands dots are accepted and removed from the result. The
	 * callers turn "R$" into "RS" beforehand so the first pattern
	 * can match. Returns null when nothing matches, which makes the caller throw and return null.
	 */
	private static String getValor(String desc) {
	    String allMatches = null;
	    Matcher m;
	    // Matches "RS ", digits, optional ".ddd" groups and a comma part, as in "RS 1.234,56".
	    // Every pattern here needs a comma part, so an amount written as "RS 10" is not found.
	    m = Pattern.compile("(RS [0-9]+(\\.[0-9]{3})*(,[0-9]+))").matcher(desc);
	    while(m.find()) {
	        allMatches = m.group();
	        break;
	    }	    
	    
	    if(allMatches == null) {	    
		    m = Pattern.compile("($ [0-9]+(,[0-9]+))").matcher(desc);
		    while(m.find()) {
		        allMatches = m.group();
		        break;
		    }	    
	    }
	    
	    if(allMatches == null) {	    
		    // Falls back to the first comma-decimal number anywhere in the text. Without an "RS"
		    // marker, an earlier number in the message wins over the intended amount.
		    m = Pattern.compile("([0-9]+(\\.[0-9]{3})*(,[0-9]+))").matcher(desc);
		    while(m.find()) {
		        allMatches = m.group();
		        break;
		    }	    
	    }
	    // Removing the dots turns "RS 1.234,56" into "RS 1234,56"; the caller then only strips
	    // "RS" and swaps the comma.
	    return allMatches == null ? null : allMatches.replace(".", "");
	}
	
	/**
	 * Returns the trimmed text between the first "[" and the first "]". If there is no "]", or it
	 * comes before the "[", substring throws and the catch returns everything after the "["; with
	 * no "[" either, that is the whole text. With a "]" but no "[", the try returns the text
	 * before the "]".
	 */
	private static String getDescricao(String desc) {
		String loja = "";
		try {
			int inicio = desc.indexOf("[");
			int fim = desc.indexOf("]");
			
			loja = desc.substring(inicio + 1 , fim);
			loja = loja.trim();			
		} catch (Exception e) {
			// indexOf returns at least -1, so inicio + 1 is always a valid start and this fallback
			// cannot throw on a non-null string.
			int inicio = desc.indexOf("[");			
			loja = desc.substring(inicio + 1);
			loja = loja.trim();			
		}
		return loja;
	}	
	
	/**
	 * Finds "FINAL", a space and four digits, matching any letter case because the text is
	 * upper-cased first, and returns the digits as an int: "final 1234" gives 1234 and "FINAL
	 * 0042" gives 42. Callers pass the original message. When there is no match, numero stays
	 * null, replace throws into the empty catch and 0 is returned.
	 */
	public static int getConta(String sms){
		int numConta = 0;

		String numero = null;
		
		try {
			sms = sms.toUpperCase(Locale.getDefault());
			
			// Numero da conta: "FINAL" seguido de quatro digitos
			Matcher m = Pattern.compile("(FINAL [0-9][0-9][0-9][0-9])").matcher(sms);
		   
			while(m.find()) {
		       numero = m.group();			           				
				break;
		   	}
			numero = numero.replace("FINAL", "");
			numero = numero.trim();
		
			numConta = Integer.parseInt(numero);
		} catch (Exception e) {


		}	
		
		return numConta;
	}	
	
	public boolean isFaturaAgrupada() {
		return faturaAgrupada;
	}

	public void setFaturaAgrupada(boolean faturaAgrupada) {
		this.faturaAgrupada = faturaAgrupada;
	}

	public int getIdCartaoFatura() {
		return idCartaoFatura;
	}

	public void setIdCartaoFatura(int idCartaoFatura) {
		this.idCartaoFatura = idCartaoFatura;
	}
	
	/**
	 * Two expenses of exactly this class are equal when their ids match. Otherwise they are equal
	 * when description, amount, type and idCapital match and DateUtils.datasSaoIguais accepts the
	 * two dates. BigDecimal.equals also compares scale, so 10.0 and 10.00 differ. Any exception,
	 * such as a null id or a null description, yields false instead of propagating.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if(o instanceof Despesa) {
				if(o == null || getClass() != o.getClass())
					return false;
				
				if (getId().intValue() == ((Despesa) o).getId().intValue())
					return true;
				
				Despesa d = (Despesa) o;
				if(descricao.equals(d.descricao) && valor.equals(d.valor) && DateUtils.datasSaoIguais(dataDaDespesa, d.dataDaDespesa) && tipoDespesa.equals(d.tipoDespesa) && idCapital == d.idCapital ) {
					return true;
				}				
			}
		} catch (Exception e) {			
			
		}
		return false;		
	}

	/**
	 * Because equals can match expenses with different ids through their fields, any replacement
	 * hash must give such field-equal expenses the same value; a constant meets that.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public String getNomeConta() {
		return nomeConta;
	}

	public void setNomeConta(String nomeConta) {
		this.nomeConta = nomeConta;
	}

	public int getNumeroConta() {
		return numeroConta;
	}

	public void setNumeroConta(int numeroConta) {
		this.numeroConta = numeroConta;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}		
}
