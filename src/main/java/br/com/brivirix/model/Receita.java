/*
 * Models one income entry: date, description, amount, income type, account, attachment and notes,
 * plus the ids idAnterior, idProxima and idReceitaFixa. Integer codes mark favorite and situation
 * states, and an index-to-text table produces the sort text chosen for listings. Entries sort
 * newest first by date, and equality accepts either the same id or the same content.
 */
package br.com.brivirix.model;

import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Date;

public class Receita extends BaseModel implements Comparable<Receita> {

    public final static int TODOS = 4;
    /**
     * FAVORITA and NAO_FAVORITA are the values stored in favorita.
     */
    public final static int FAVORITA = 1;
    public final static int NAO_FAVORITA = 0;

    /**
     * Values for situacao; FIXA marks entries built from a ReceitaFixa by
     * ReceitaFixa.getInstanceReceita.
     */
    public final static int PENDENTE = 1;
    public final static int EFETUADA = 0;
    public static final int FIXA = 3;

    private Date dataReceita;
    private Date dataAlteracao;
    private String descricao;
    private BigDecimal valor;
    private TipoReceita tipoReceita;
    private String anexo;
    private String nomeConta;
    private int favorita;
    /**
     * Account id, part of the content match in equals and copied to and from ReceitaFixa.
     */
    private int idCapital;

    private int idAnterior;
    private int idProxima;
    /**
     * Id of the ReceitaFixa this entry was built from; ReceitaFixa.getInstanceReceitaFixa reuses
     * it as the template's id when it is above 0.
     */
    private int idReceitaFixa;
    
    private int situacao;
    private boolean header;
    
    private String observacao;
    
    //ordenadoPor
    public static final int ORDER_BY_DATA_CRESCENTE_INDEX = 0;
	public static final String ORDER_BY_DATA_CRESCENTE = "DataReceita";
	public static final int ORDER_BY_DATA_DECRESCENTE_INDEX = 1;
	public static final String ORDER_BY_DATA_DECRESCENTE = "DataReceita DESC";
	public static final int ORDER_BY_ID_INDEX = 2;
	public static final String ORDER_BY_ID = "id Desc";
	public static final int ORDER_BY_TIPO_DESPESA_INDEX = 3;
	public static final String ORDER_BY_TIPO_DESPESA = "tipoReceita";
	public static final int ORDER_BY_DESCRICAO_INDEX = 4;
	public static final String ORDER_BY_DESCRICAO = "descricao";
	/**
	 * Shared, changeable default sort text for all entries, starting at ascending date. It holds
	 * one of the ORDER_BY_ strings, not an index.
	 */
	public static String ORDENAR_POR = Receita.ORDER_BY_DATA_CRESCENTE;

    public final Date getDataReceita() {
        return dataReceita;
    }

    public final void setDataReceita(Date dataReceita) {
        this.dataReceita = dataReceita;
    }

    public final String getDescricao() {
        return descricao;
    }

    public final void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public final TipoReceita getTipoReceita() {
        return tipoReceita;
    }

    public final void setTipoReceita(TipoReceita tipoReceita) {
        this.tipoReceita = tipoReceita;
    }

    public final BigDecimal getValor() {
        return valor;
    }

    public final void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getIdCapital() {
        return idCapital;
    }

    public void setIdCapital(int idCapital) {
        this.idCapital = idCapital;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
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
     * Converts an index from 0 to 4 into its sort text; for example, 1 gives "DataReceita DESC".
     * Any other index gives an empty string.
     */
    public static String getOrdenarPorIndex(int indice) {
		String retorno = "";
		switch (indice) {
		case ORDER_BY_DATA_CRESCENTE_INDEX:
			retorno = ORDER_BY_DATA_CRESCENTE;
			break;
		case ORDER_BY_DATA_DECRESCENTE_INDEX:
			retorno = ORDER_BY_DATA_DECRESCENTE;
			break;
		case ORDER_BY_ID_INDEX:
			retorno = ORDER_BY_ID;
			break;
		case ORDER_BY_TIPO_DESPESA_INDEX:
			retorno = ORDER_BY_TIPO_DESPESA;
			break;
		case ORDER_BY_DESCRICAO_INDEX:
			retorno = ORDER_BY_DESCRICAO;
			break;
		}
		return retorno;
	}

    public Date getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public int getIdReceitaFixa() {
        return idReceitaFixa;
    }

    public void setIdReceitaFixa(int idReceitaFixa) {
        this.idReceitaFixa = idReceitaFixa;
    }

    /**
     * Compares the other entry's date with this one, reversing natural order so that sorting puts
     * an entry with a later date before one with an earlier date. A null date throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Receita o) {
        return o.getDataReceita().compareTo(getDataReceita());
    }

    public String getAnexo() {
        return anexo;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    /**
     * True only for another object of exactly the same class. Matching ids, compared as ints,
     * decide equality first. Otherwise description, amount, date (via DateUtils.datasSaoIguais),
     * income type and account id must all match. BigDecimal.equals also compares scale, so 10.0
     * and 10.00 do not match.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object != null && object instanceof Receita) {
            // instanceof accepts subclasses, and this class comparison then rejects them.
            if(object != null && getClass() != object.getClass()){
                sameSame = false;
            }else{
                if (this.getId().intValue() == ((Receita) object).getId().intValue()) {
                    sameSame = true;
                } else {
                    Receita otherDespesa = (Receita) object;
                    if (this.descricao.equals(otherDespesa.descricao) &&
                            this.valor.equals(otherDespesa.valor) &&
                            DateUtils.datasSaoIguais(this.dataReceita, otherDespesa.dataReceita) &&
                            this.tipoReceita.equals(otherDespesa.tipoReceita) &&
                            this.idCapital == otherDespesa.idCapital

                    ) {
                        sameSame = true;
                    }
                }
            }
        }

        return sameSame;
    }

    /**
     * Constant, because equals also matches records with different ids by their contents.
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

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
