/*
 * Represents one income entry as a synchronizable entity and adds the rules used to list it:
 * equality by id or by matching content, ordering driven by a shared static sort key, late
 * detection for pending entries, attachment location checks, and a description combined with
 * descricaoParcela. ORDENAR_POR is global state that every compareTo call reads, so it must be
 * set, for example from getOrdenarPorIndex, before a sort, and it then applies to every list
 * sorted afterwards. Most other members are fields copied in and out by getters and setters.
 */
package br.com.lanvato.models;

import app.model.SyncEntity;
import app.util2.DateUtils;
import app.util2.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class Receita extends SyncEntity implements Comparable<Receita> {

    /**
     * These strings are the keys that compareTo matches against ORDENAR_POR. ORDER_BY_ID carries
     * "Desc", and compareTo sorts ids from high to low to agree with it.
     */
    public static final String ORDER_BY_DATA_CRESCENTE = "DataReceita";
    public static final String ORDER_BY_DATA_DECRESCENTE = "DataReceita DESC";
    public static final String ORDER_BY_DESCRICAO = "descricao";
    public static final String ORDER_BY_ID = "id Desc";
    public static final String ORDER_BY_TIPO_DESPESA = "tipoReceita";
    /**
     * getOrdenarPorIndex turns these positions into the strings above. Index 1 has no case of its
     * own and reaches ORDER_BY_DATA_DECRESCENTE through the default.
     */
    public static final int ORDER_BY_DATA_CRESCENTE_INDEX = 0;
    public static final int ORDER_BY_DATA_DECRESCENTE_INDEX = 1;
    public static final int ORDER_BY_ID_INDEX = 2;
    public static final int ORDER_BY_TIPO_DESPESA_INDEX = 3;
    public static final int ORDER_BY_DESCRICAO_INDEX = 4;


    /**
     * These are the values of situacao. isLate treats only PENDENTE as able to be late, and
     * ReceitaFixa.getInstanceReceita marks the entries it generates as FIXA.
     */
    public static final int PENDENTE = 1;
    public static final int EFETUADA = 0;
    public static final int FIXA = 3;
    public static final int TODOS = 4;
    /**
     * This field is static and mutable, so it is shared by all instances and threads, and changing
     * it during a sort changes the comparison partway through.
     */
    public static String ORDENAR_POR = ORDER_BY_DATA_CRESCENTE;

    private String anexo;
    private int idCapital;
    private int idTipoDespesa;
    private int idSubTipoDespesa;
    private Date dataAlteracao;
    private Date dataReceita;
    private String descricao;
    private int favorita;
    private IncomeCategory subtipoReceita;
    private IncomeCategory tipoReceita;
    private long lembrete; //Campo para armazenar a data do lembrete
    private String observacao;
    private BigDecimal valor;
    private int idReceitaFixa;
    private int situacao;
    private int idAnterior;
    private int idProxima;
    private String descricaoParcela;
    private int idSourceIntegration;

    private String valorTotalPendentes;
    private boolean isIgnored;
    private boolean mostrarData;
    private boolean header;
    private String nomeCapital;
    private String nomeTipoDespesa;
    private String nomeConta;
    private boolean isAccountIntegrated;

    @Override
    public boolean equals(Object obj) {

        // Any exception while comparing, such as a NullPointerException from a null descricao,
        // valor or tipoReceita on this object, is printed and treated as not equal.
        try {
            if(obj instanceof  Receita){

                if (obj != null && getClass() == obj.getClass()) {
                    // A matching id is enough. Otherwise two entries still match when description,
                    // amount, category, idCapital and the day of dataReceita per
                    // DateUtils.isSameDay all agree, so entries with ids 3 and 7 and the same five
                    // values are equal.
                    if(getId() == ((Receita) obj).getId()){
                        return true;
                    }else{
                        Receita receita = (Receita) obj;
                        return descricao.equals(receita.descricao) && valor.equals(receita.valor) &&
                                DateUtils.isSameDay(dataReceita, receita.dataReceita) && tipoReceita.equals(receita.tipoReceita) &&
                                idCapital == receita.idCapital;
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public String getDescriptionWithRepetitions() {
        // Null parts count as empty strings. A null descricao with descricaoParcela "2/5"
        // therefore yields " 2/5", with a leading space.
        final String currentDescription = descricao == null ? "" : descricao.trim();
        final String totalRepeat = descricaoParcela == null ? "" : descricaoParcela.trim();

        if (totalRepeat.isEmpty()) {
            return currentDescription;
        }

        final String description;

        // The label is removed wherever it already appears and then appended once at the end:
        // "Bonus 2/5" with "2/5" gives "Bonus 2/5", and "2/5 Bonus" also gives "Bonus 2/5".
        if (currentDescription.contains(totalRepeat)) {
            description = currentDescription.replace(totalRepeat, "").trim();
        } else {
            description = currentDescription;
        }

        return description + " " + totalRepeat;
    }

    public boolean isLate() {
        return isLate(Calendar.getInstance().getTime());
    }

    public void setIgnored(final int ignored) {
        // Only 1 means ignored; 0, 2 or any other value clears the flag.
        this.isIgnored = ignored == 1;
    }

    @Override
    public int compareTo(Receita another) {
        // On any exception, such as a null date or category name, the pair is reported as equal
        // with 0 instead of failing the sort.
        try{
            if(ORDER_BY_DATA_CRESCENTE.equals(ORDENAR_POR)){
                return getDataReceita().compareTo(another.getDataReceita());
            }else if(ORDER_BY_DATA_DECRESCENTE.equals(ORDENAR_POR)){
                return another.getDataReceita().compareTo(getDataReceita());
            }else if(ORDER_BY_ID.equals(ORDENAR_POR)){
                // The arguments are reversed so higher ids sort first, matching "id Desc": ids 4
                // and 9 order as 9, then 4.
                return Double.compare(another.getId(), getId());
            }else if(ORDER_BY_TIPO_DESPESA.equals(ORDENAR_POR)){
                return getTipoReceita().getNome().compareTo(another.getTipoReceita().getNome());
            }else if(ORDER_BY_DESCRICAO.equals(ORDENAR_POR)){
                //return the items based on descriptions without Accents
                return StringUtils.removeAccents(getDescricao().toUpperCase()).compareTo(StringUtils.removeAccents(another.getDescricao().toUpperCase()));
            }else{
                // An unrecognised ORDENAR_POR value falls back to ascending date.
                return getDataReceita().compareTo(another.getDataReceita());
            }
        }catch (Exception e){ }
        return 0;
    }

    public void setIgnored(boolean ignored) {
        this.isIgnored = ignored;
    }

    public boolean isLate(final Date currentDate) {
        // Lateness needs both a PENDENTE situation and DateUtils.isAfter(currentDate,
        // dataReceita), so an EFETUADA entry is never late, however old it is.
        return situacao == PENDENTE && DateUtils.isAfter(currentDate, dataReceita);
    }

    public static String getOrdenarPorIndex(int index){

        switch (index){
            case ORDER_BY_DATA_CRESCENTE_INDEX:
                return ORDER_BY_DATA_CRESCENTE;

            case ORDER_BY_ID_INDEX:
                return ORDER_BY_ID;

            case ORDER_BY_TIPO_DESPESA_INDEX:
                return ORDER_BY_TIPO_DESPESA;

            case ORDER_BY_DESCRICAO_INDEX:
                return ORDER_BY_DESCRICAO;

            default:
                return ORDER_BY_DATA_DECRESCENTE;

        }
    }

    public String getAnexo() {
        return anexo;
    }

    public Date getDataAlteracao() {
        return dataAlteracao;
    }

    public final Date getDataReceita() {
        return dataReceita;
    }

    public final String getDescricao() {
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

    public int getIdProxima() {
        return idProxima;
    }

    public int getIdReceitaFixa() {
        return idReceitaFixa;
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

    public String getNomeCapital() {
        return nomeCapital;
    }

    public String getNomeConta() {
        return nomeConta;
    }

    public String getNomeTipoDespesa() {
        return nomeTipoDespesa;
    }

    public String getObservacao() {
        return observacao;
    }

    public int getSituacao() {
        return situacao;
    }

    public IncomeCategory getSubtipoReceita() {
        return subtipoReceita;
    }

    public final IncomeCategory getTipoReceita() {
        return tipoReceita;
    }

    public final BigDecimal getValor() {
        return valor;
    }

    public String getValorTotalPendentes() {
        return valorTotalPendentes;
    }

    public boolean hasAttachmentLocal() {
        // Together the two checks split every non-null anexo: a value containing "storage/" or
        // "data/" is local and anything else is remote, while a null anexo is neither.
        return anexo != null && (anexo.contains("storage/") || anexo.contains("data/"));
    }

    public boolean hasAttachmentRemote() {
        return anexo != null && !anexo.contains("storage/") && !anexo.contains("data/");
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which can match on the id or on five other
        // fields and so has no single field to hash. As a result, every instance lands in the same
        // bucket of a hash-based collection.
        return 0;
    }

    public boolean isAccountIntegrated() {
        return isAccountIntegrated;
    }

    public boolean isFavorita() {
        // Only FAVORITA, which is 1, counts. Any other stored value, not just NAO_FAVORITA, reads
        // as not favourite.
        return favorita == FAVORITA;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public boolean isIntegrated() {
        // Integrated means a positive source id, so 0 and negative ids do not count.
        return getIdSourceIntegration() > 0;
    }

    public boolean isMostrarData() {
        return mostrarData;
    }

    public boolean isRecurringLegacy() {
        return idAnterior != 0 || idProxima != 0;
    }

    public boolean isVirtualCategory() {
        // A category is required: a null tipoReceita gives false instead of throwing.
        return tipoReceita != null && tipoReceita.getTipoDaReceita() != 0;
    }

    public void setAccountIntegrated(boolean accountIntegrated) {
        isAccountIntegrated = accountIntegrated;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public final void setDataReceita(Date dataReceita) {
        this.dataReceita = dataReceita;
    }

    public final void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricaoParcela(String descricaoParcela) {
        this.descricaoParcela = descricaoParcela;
    }

    public void setFavorita(int favorita) {
        this.favorita = favorita;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setIdAnterior(int idAnterior) {
        this.idAnterior = idAnterior;
    }

    public void setIdCapital(int idCapital) {
        this.idCapital = idCapital;
    }

    public void setIdProxima(int idProxima) {
        this.idProxima = idProxima;
    }

    public void setIdReceitaFixa(int idReceitaFixa) {
        this.idReceitaFixa = idReceitaFixa;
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

    public void setMostrarData(boolean mostrarData) {
        this.mostrarData = mostrarData;
    }

    public void setNomeCapital(String nomeCapital) {
        this.nomeCapital = nomeCapital;
    }

    public void setNomeConta(String nomeConta) {
        this.nomeConta = nomeConta;
    }

    public void setNomeTipoDespesa(String nomeTipoDespesa) {
        this.nomeTipoDespesa = nomeTipoDespesa;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public void setSubtipoReceita(IncomeCategory subtipoReceita) {
        this.subtipoReceita = subtipoReceita;
    }

    public final void setTipoReceita(IncomeCategory tipoReceita) {
        this.tipoReceita = tipoReceita;
    }

    public final void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setValorTotalPendentes(String valorTotalPendentes) {
        this.valorTotalPendentes = valorTotalPendentes;
    }

    /** Flags de estado **/
    public static final int FAVORITA = 1;
    public static final int NAO_FAVORITA = 0;

}
