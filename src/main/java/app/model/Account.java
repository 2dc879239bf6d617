/*
 * Holds one account's local record: name, display fields, ordering, colour, balances and the state
 * of its link to a bank integration. Integration state comes from three sources that callers
 * combine. integrationId is positive when linked and picks the Institution. statusCode is decoded
 * into an IntegrationStatus. integrationBank and dataIntegracao are optional. isValidForPeriod
 * combines the integration flag and the integration date to decide whether the account counts for
 * a given month and year, while identity and sync bookkeeping come from SyncEntity.
 */
package app.model;

import br.com.lanvato.entities.IntegrationBank;

import java.math.BigDecimal;
import java.util.Date;

import app.calendar2.DateExtensionsKt;

import org.jetbrains.annotations.Nullable;

public class Account extends SyncEntity {

    private int posicao;
    private int arquivado;
    private int cor;
    private int statusCode;
    private int tipo;
    private int integrationId;
    private int ordem;

    private String nome;
    private String subtitulo;
    private String descricao;
    private String observacao;
    private String sigla;
    private String codigoExterno;
    /**
     * May be null; getDataIntegracaoMillis then yields 0 and isValidForPeriod falls back to the
     * integration flag alone.
     */
    @Nullable
    private Date dataIntegracao;
    private String urlLogo;
    private String identificadorBanco;
    /**
     * May be null; getIntegrationColor then returns a fixed colour instead of asking the bank.
     */
    @Nullable
    private IntegrationBank integrationBank;

    /**
     * Set by the boolean constructor or setSyncState; isNotSynced reads it and treats 0 as its
     * true case.
     */
    private int syncState;
    /**
     * saldo and saldoInicial are separate values; nothing here derives one from the other, and
     * either stays null until set.
     */
    private BigDecimal saldo;
    private BigDecimal saldoInicial;

    public Account() {
    }

    /**
     * Returns 0 rather than failing when no integration date is set, so callers cannot tell a
     * missing date from the epoch itself.
     */
    public long getDataIntegracaoMillis() {
        if (dataIntegracao != null)
            return dataIntegracao.getTime();
        else
            return 0;
    }

    /**
     * With no bank attached the fallback is a fixed hex colour string, so callers still get a
     * colour to draw.
     */
    public String getIntegrationColor() {
        if (integrationBank != null) {
            return integrationBank.getColor();
        } else {
            return "#9933CC";
        }
    }

    /**
     * Stores the first argument as nome, not sigla; isSynced true gives syncState 0 and false
     * gives 1.
     */
    public Account(String siglaValue, boolean isSynced) {
        nome = siglaValue;
        syncState = isSynced ? 0 : 1;
    }

    public int getStatusCode() {
        return statusCode;
    }


    public boolean isNotSynced() {
        return syncState == 0;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setSubtitulo(String subtitulo) {
        this.subtitulo = subtitulo;
    }

    public void setDataIntegracao(@Nullable Date dataIntegracao) {
        this.dataIntegracao = dataIntegracao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public void setIdentificadorBanco(String identificadorBanco) {
        this.identificadorBanco = identificadorBanco;
    }

    public void setIntegrationBank(@Nullable IntegrationBank integrationBank) {
        this.integrationBank = integrationBank;
    }

    public void setCodigoExterno(String codigoExterno) {
        this.codigoExterno = codigoExterno;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public void setIntegrationId(int integrationId) {
        this.integrationId = integrationId;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public final void setSaldoInicial(BigDecimal saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setStatusCode(int status) {
        this.statusCode = status;
    }

    /**
     * Uses tipo as an index into AccountType.values(), so tipo 0 yields the first declared
     * constant; a negative or too-large tipo throws ArrayIndexOutOfBoundsException, which is
     * caught and turned into null.
     */
    @Nullable
    public AccountType getCategoryType() {
        try {
            return AccountType.values()[tipo];
        } catch (Exception e) {
            return null;
        }
    }

    public String getDescricao() {
        return descricao;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    @Nullable
    public Date getDataIntegracao() {
        return dataIntegracao;
    }

    public int getPosicao() {
        return posicao;
    }

    public int getArquivado() {
        return arquivado;
    }

    public int getCor() {
        return cor;
    }

    public String getNome() {
        return nome;
    }

    public String getSigla() {
        return sigla;
    }

    public int getTipo() {
        return tipo;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    /**
     * Linked means a positive integrationId; 0 or a negative id counts as not integrated.
     */
    public boolean isIntegrated() {
        return getIntegrationId() > 0;
    }

    public String getIdentificadorBanco() {
        return identificadorBanco;
    }

    @Nullable
    public IntegrationBank getIntegrationBank() {
        return integrationBank;
    }

    /**
     * Only DISCONNECTED, NOT_INTEGRATED and UNAUTHORIZED count as errors; any other status decoded
     * from statusCode does not.
     */
    public boolean hasIntegrationError() {
        IntegrationStatus status = getStatus();
        return (status == IntegrationStatus.DISCONNECTED ||
                status == IntegrationStatus.NOT_INTEGRATED ||
                status == IntegrationStatus.UNAUTHORIZED);
    }

    public Institution getIntegrationProvider() {
        return Institution.fromCode(integrationId);
    }

    public IntegrationStatus getStatus() {
        return IntegrationStatus.fromCode(statusCode);
    }


    public String getCodigoExterno() {
        return codigoExterno;
    }

    public int getOrdem() {
        return ordem;
    }


    public void setArquivado(int arquivado) {
        this.arquivado = arquivado;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }


    public void setNome(String nome) {
        this.nome = nome;
    }


    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getIntegrationId() {
        return integrationId;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public final BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    public int getSyncState() {
        return syncState;
    }


    /**
     * With no integration date, integration alone decides. With a date, the account must be
     * integrated, and the period (year and month) may not come before the integration date's. month
     * must use the numbering DateExtensionsKt.monthOf returns.
     */
    public boolean isValidForPeriod(final int month, final int year) {
        boolean integrated = (getIntegrationId() > 0);
        Date date = dataIntegracao;
        if (date == null) {
            return integrated;
        } else {
            // With a date but no integration the result below is always false, whatever the
            // period.
            int monthFor = DateExtensionsKt.getMonth(date);
            int yearFor = DateExtensionsKt.getYear(dataIntegracao);
            // Years before the integration year fail at once; within the integration year only
            // months before its month fail. With an integration in month 5 of year Y: (4, Y) gives
            // false, while (5, Y) and (1, Y+1) give true.
            if (year < yearFor) {
                return false;
            } else {
                if (integrated) {
                    if (year == yearFor && month < monthFor) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
    }
}
