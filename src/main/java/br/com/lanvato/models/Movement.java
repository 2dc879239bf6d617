/*
 * Holds one financial movement: description and installment text, dates, an account, amounts, type
 * and status codes, and many boolean flags. compareTo orders movements by date, latest first, and
 * then by higher id, so both dates must be non-null before sorting. getDescriptionWithRepetitions
 * builds the display text by moving the installment label to the end of the description exactly
 * once. The int constants form groups whose values overlap, and the other members store and return
 * fields without checks.
 */
package br.com.lanvato.models;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import app.model.Account;
import app.model.SyncEntity;

public class Movement extends SyncEntity implements Comparable<Movement> {

    /**
     * EFETUADA and PENDENTE form one group (0, 1), DESPESA through FATURA another (1 to 5), and
     * CARTAO and FIXA reuse 2 and 3; equal values such as PENDENTE and DESPESA (both 1) can only
     * be told apart by the field or check they are used with.
     */
    public static final int EFETUADA = 0;
    public static final int PENDENTE = 1;
    public static final int DESPESA = 1;
    public static final int RECEITA = 2;
    public static final int TRANSFERENCIA_ENTRADA = 3;
    public static final int TRANSFERENCIA_SAIDA = 4;
    public static final int FATURA = 5;
    public static final int CARTAO = 2;
    public static final int FIXA = 3;
    private String descricao;
    /**
     * Installment text that getDescriptionWithRepetitions strips from descricao and appends once
     * at the end.
     */
    private String descricaoParcela;
    private Date data;
    private Date dataVencimentoCartao;
    private Account capital;
    private BigDecimal valor;
    private BigDecimal saldoDoDia;
    private int tipo;
    private int status;
    private int icon;
    private String detalhes;
    private int cor;
    private int idCartaoFatura;
    private String anexo;
    private boolean isIntegrated;
    private boolean isAccountIntegrated;
    private boolean isPaymentAssociated;
    private boolean isIgnored;
    private boolean fixa;
    private boolean mostrarData;
    private boolean isVirtualCategory;
    private boolean isFaturaNeutra;
    private boolean isTransfer;
    private boolean header;
    private boolean footer;
    private String observacao;
    private String tags;
    private String tipoMovimentacao;
    private boolean faturaAgrupada;
    /**
     * Stored independently of isFaturaNeutra; nothing in this class keeps the flag and this amount
     * consistent.
     */
    private BigDecimal valorFaturaNeutra;

    /**
     * Null parts become empty strings and both are trimmed; with no installment the trimmed
     * description is returned. Otherwise every occurrence of the installment is removed from the
     * description and it is appended once after a space. Example: descricao "Notebook 2/10 " with
     * descricaoParcela "2/10" becomes "Notebook", then "Notebook 2/10"; "Aluguel" with "1/3" gives
     * "Aluguel 1/3".
     */
    public String getDescriptionWithRepetitions() {
        var transactionDescription = Optional.ofNullable(getDescricao())
                .orElse("")
                .trim();
        var installment = Optional.ofNullable(getDescricaoParcela())
                .orElse("")
                .trim();


        if (installment.isEmpty()) {
            return transactionDescription;
        }


        // String.replace removes every occurrence, not only a trailing one, and the trim only
        // clears the edges, so "A 2/10 B" becomes "A  B" with two inner spaces.
        if (transactionDescription.contains(installment)) {
            transactionDescription = transactionDescription.replace(installment, "");
            transactionDescription = transactionDescription.trim();
        }

        // With an empty description the result starts with a space, e.g. "" and "1/3" give " 1/3".
        return transactionDescription + " " + installment;
    }

    /**
     * The argument's date is compared to this one's, so a later date sorts first; equal dates fall
     * back to the higher id first, so only the same date and id compare equal. A null date throws
     * NullPointerException, since nothing here catches it.
     */
    @Override
    public int compareTo(Movement o) {
        int compare = o.getData().compareTo(getData());
        if (compare == 0) {
            // Ids are wrapped in BigDecimal so the tie-break compares numeric values; e.g. ids 41
            // and 40 on the same date put 41 first.
            compare = new BigDecimal(o.getId()).compareTo(new BigDecimal(getId()));
        }

        return compare;
    }

    public String getAnexo() {
        return anexo;
    }

    public Account getCapital() {
        return capital;
    }

    public int getCor() {
        return cor;
    }

    public Date getData() {
        return data;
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

    public String getDetalhes() {
        return detalhes;
    }

    public int getIcon() {
        return icon;
    }

    public int getIdCartaoFatura() {
        return idCartaoFatura;
    }

    public String getObservacao() {
        return observacao;
    }

    public BigDecimal getSaldoDoDia() {
        return saldoDoDia;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * The field starts null and changes only through the setter, so callers must handle a null
     * result.
     */
    @Nullable
    public String getTipoMovimentacao() {
        return tipoMovimentacao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getValorFaturaNeutra() {
        return valorFaturaNeutra;
    }

    public boolean isAccountIntegrated() {
        return isAccountIntegrated;
    }

    public boolean isFaturaAgrupada() {
        return faturaAgrupada;
    }

    public boolean isFaturaNeutra() {
        return isFaturaNeutra;
    }

    public boolean isFixa() {
        return fixa;
    }

    public boolean isFooter() {
        return footer;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public boolean isIntegrated() {
        return isIntegrated;
    }

    public boolean isMostrarData() {
        return mostrarData;
    }

    public boolean isPaymentAssociated() {
        return isPaymentAssociated;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public boolean isVirtualCategory() {
        return isVirtualCategory;
    }

    public void setAccountIntegrated(boolean accountIntegrated) {
        isAccountIntegrated = accountIntegrated;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    public void setCapital(Account capital) {
        this.capital = capital;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public void setData(Date data) {
        this.data = data;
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

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }

    public void setFaturaAgrupada(boolean faturaAgrupada) {
        this.faturaAgrupada = faturaAgrupada;
    }

    public void setFaturaNeutra(boolean faturaNeutra) {
        isFaturaNeutra = faturaNeutra;
    }

    public void setFixa(boolean fixa) {
        this.fixa = fixa;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIdCartaoFatura(int idCartaoFatura) {
        this.idCartaoFatura = idCartaoFatura;
    }

    public void setIgnored(boolean ignored) {
        isIgnored = ignored;
    }

    public void setIntegrated(boolean integrated) {
        isIntegrated = integrated;
    }

    public void setMostrarData(boolean mostrarData) {
        this.mostrarData = mostrarData;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setPaymentAssociated(boolean paymentAssociated) {
        isPaymentAssociated = paymentAssociated;
    }

    public void setSaldoDoDia(BigDecimal saldoDoDia) {
        this.saldoDoDia = saldoDoDia;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setTipoMovimentacao(String tipoMovimentacao) {
        this.tipoMovimentacao = tipoMovimentacao;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setValorFaturaNeutra(BigDecimal valorFaturaNeutra) {
        this.valorFaturaNeutra = valorFaturaNeutra;
    }

    public void setVirtualCategory(boolean virtualCategory) {
        isVirtualCategory = virtualCategory;
    }
}
