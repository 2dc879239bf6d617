/*
 * Holds one card or wallet: name and nickname, billing days, limit and used amount, last digits,
 * archive flag, and the state of a bank integration. idSourceIntegration is positive when the
 * wallet is integrated and picks the Institution. statusCode is decoded into an IntegrationStatus,
 * while data and integrationBank are optional. isActiveInPeriod combines the integration flag with
 * data to decide whether the wallet counts for a selected month and year.
 */
package app.model;

import br.com.lanvato.entities.IntegrationBank;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import app.calendar2.DateHelper;

import org.jetbrains.annotations.Nullable;

public class Wallet extends SyncEntity {

    private int posicao;

    /**
     * Day-of-month values kept as plain ints; nothing here limits them to 1..31 or relates them to
     * each other.
     */
    private int diaFechamento;
    private int diaCorte;
    private int diaVencimento;
    private int idBandeira;
    /**
     * ultimosDigitos and numero are separate fields; setting one does not update the other.
     */
    private int ultimosDigitos;
    /**
     * An int, unlike limite, so it carries no fractional part.
     */
    private int valorUtilizado;
    private BigDecimal limite;

    private int arquivado;
    private int idSourceIntegration;
    private int idCapital;
    private String nome;
    private String apelido;
    private String observacao;
    private String numero;

    /**
     * Raw code; getStatus and hasIntegrationError decode it through IntegrationStatus on every
     * call.
     */
    private int statusCode;

    /**
     * May be null; getDataMillis then returns 0 and isActiveInPeriod relies on isIntegrated alone.
     */
    @Nullable
    private Date data;

    public long getDataMillis(){
        if (data != null)
            return data.getTime();
        else
            return 0;
    }

    /**
     * Same three error statuses as Account.hasIntegrationError; every other status reads as no
     * error.
     */
    public boolean hasIntegrationError() {
        IntegrationStatus status = getStatus();
        return (status == IntegrationStatus.DISCONNECTED ||
                status == IntegrationStatus.NOT_INTEGRATED ||
                status == IntegrationStatus.UNAUTHORIZED);
    }

    /**
     * Nullable and independent of bankLogoUrl and bankName, which are set on their own.
     */
    @Nullable
    private IntegrationBank integrationBank;

    public void setData(@Nullable Date data) {
        this.data = data;
    }

    public void setDiaVencimento(int diaVencimento) {
        this.diaVencimento = diaVencimento;
    }

    public void setDiaCorte(int diaCorte) {
        this.diaCorte = diaCorte;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public void setUltimosDigitos(int ultimosDigitos) {
        this.ultimosDigitos = ultimosDigitos;
    }

    public void setIdBandeira(int idBandeira) {
        this.idBandeira = idBandeira;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setIntegrationBank(@org.jetbrains.annotations.Nullable IntegrationBank integrationBank) {
        this.integrationBank = integrationBank;
    }

    public void setLimite(BigDecimal limite) {
        this.limite = limite;
    }

    public void setValorUtilizado(int valorUtilizado) {
        this.valorUtilizado = valorUtilizado;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isActiveInPeriod(int selectedMonth, int selectedYear) {
        // With no date only the integration flag matters, so an integrated wallet counts for every
        // period.
        if (data == null) {
            return isIntegrated();
        }
        // Day 1 of the selected month, built by DateHelper from the month and year as passed in.
        Calendar selectedDate = DateHelper.clampedDate(1, selectedMonth, selectedYear);

        Calendar walletDate = DateHelper.toCalendar(data);
        // Only the day field moves to 1, so the comparison below is against the first of the
        // wallet's month rather than its exact day; hour and minute fields are not reset here.
        walletDate.set(Calendar.DAY_OF_MONTH, 1);

        // A wallet that is not integrated gives false even when the selected period falls after
        // its date.
        return isIntegrated() && DateHelper.isOnOrAfter(selectedDate, walletDate);
    }

    /**
     * Indica o dia em que o cartão fecha a fatura
     *
     * @return Dia do fechamento
     */

    public int getDiaFechamento() {
        return diaFechamento;
    }

    public void setDiaFechamento(int diaFechamento) {
        this.diaFechamento = diaFechamento;
    }

    @Nullable
    public Date getData() {
        return data;
    }


    public int getDiaVencimento() {
        return diaVencimento;
    }

    public int getDiaCorte() {
        return diaCorte;
    }

    public int getPosicao() {
        return posicao;
    }

    public int getArquivado() {
        return arquivado;
    }

    public int getIdCapital() {
        return idCapital;
    }

    public int getIdSourceIntegration() {
        return idSourceIntegration;
    }

    public String getNome() {
        return nome;
    }

    public int getUltimosDigitos() {
        return ultimosDigitos;
    }

    public int getIdBandeira() {
        return idBandeira;
    }

    public boolean isIntegrated() {
        return getIdSourceIntegration() > 0;
    }

    public String getApelido() {
        return apelido;
    }

    public String getObservacao() {
        return observacao;
    }

    @Nullable
    public IntegrationBank getIntegrationBank() {
        return integrationBank;
    }

    public BigDecimal getLimite() {
        return limite;
    }

    public int getValorUtilizado() {
        return valorUtilizado;
    }

    /**
     * Decoded from idSourceIntegration on each call.
     */
    public Institution getProvider() {
        return Institution.fromCode(idSourceIntegration);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setArquivado(int arquivado) {
        this.arquivado = arquivado;
    }

    public void setIdCapital(int idCapital) {
        this.idCapital = idCapital;
    }

    public void setIdSourceIntegration(int idSourceIntegration) {
        this.idSourceIntegration = idSourceIntegration;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }


    public IntegrationStatus getStatus() {
        return IntegrationStatus.fromCode(statusCode);
    }

    private String bankLogoUrl;
    private String bankName;

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public void setBankLogoUrl(String bankLogoUrl) {
        this.bankLogoUrl = bankLogoUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
