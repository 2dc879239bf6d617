/*
 * Describes a recurring income template and converts between it and single income entries.
 * getInstanceReceita stamps the template onto a given month and year, keeping the template's day
 * where that month allows it, and marks the result FIXA with a link back through idReceitaFixa.
 * getInstanceReceitaFixa goes the other way and builds a fresh template from an entry. The two
 * rely on idReceitaFixa and the template id to point at each other.
 */
package br.com.lanvato.models;

import app.model.SyncEntity;
import app.util2.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class ReceitaFixa extends SyncEntity {

    private Date dataReceitaFixa;
    private int dia;
    private String descricao;
    private int idCapital;
    private IncomeCategory tipoReceita;
    private IncomeCategory subtipoReceita;
    private String nomeTipoReceita;
    private int idTipoReceita;
    private int idSubTipoReceita;
    private String observacao;
    private BigDecimal valor;

    /**
     * mes is compared with Calendar.FEBRUARY and written to Calendar.MONTH, so it follows
     * Calendar's zero-based months. The returned entry gets no id of its own, only idReceitaFixa.
     */
    public static Receita getInstanceReceita(ReceitaFixa receita, int mes, int ano) {
        Receita receitaParente = new Receita();
        receitaParente.setAtivo(0);

        Calendar calendar = Calendar.getInstance();
        // Starting from the template date keeps its day and time of day, and only the month and
        // year are replaced below.
        calendar.setTimeInMillis(receita.getDataReceitaFixa().getTime());
        // The day is clamped so the new month cannot roll the date over. A day-31 income for April
        // becomes April 30, not May 1, and a day past February's last becomes its last day.
        if (mes == Calendar.FEBRUARY && calendar.get(Calendar.DAY_OF_MONTH) > DateUtils.maxDayOfMonth(mes, ano)) {
            // For example, a template on the 30th, applied to a February whose maximum is 28, has
            // 30 > 28, so its day becomes 28.
            calendar.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(mes, ano));
        } else if (DateUtils.maxDayOfMonth(mes, ano) <= 30 && calendar.get(Calendar.DAY_OF_MONTH) == 31) {
            calendar.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(mes, ano));
        }
        calendar.set(Calendar.MONTH, mes);
        calendar.set(Calendar.YEAR, ano);

        receitaParente.setDataReceita(calendar.getTime());




        receitaParente.setDescricao(receita.getDescricao());
        receitaParente.setIdCapital(receita.getIdCapital());
        receitaParente.setTipoReceita(receita.getTipoReceita());
        receitaParente.setValor(receita.getValor());
        receitaParente.setIdReceitaFixa(receita.getId());
        receitaParente.setSituacao(Receita.FIXA);
        receitaParente.setObservacao(receita.getObservacao());
        receitaParente.setSubtipoReceita(receita.getSubtipoReceita());

        return receitaParente;
    }

    public static ReceitaFixa getInstanceReceitaFixa(Receita receita) {
        ReceitaFixa receitaFixa = new ReceitaFixa();

        // ativo and sincronizado start at 0, and each call draws a new random uniqueId, even when
        // it is given the same entry twice.
        receitaFixa.setAtivo(0);
        receitaFixa.setDataReceitaFixa(receita.getDataReceita());
        receitaFixa.setDescricao(receita.getDescricao());
        receitaFixa.setIdCapital(receita.getIdCapital());
        receitaFixa.setSincronizado(0);
        receitaFixa.setTipoReceita(receita.getTipoReceita());
        receitaFixa.setValor(receita.getValor());
        receitaFixa.setObservacao(receita.getObservacao());
        receitaFixa.setUniqueId(UUID.randomUUID().toString());
        receitaFixa.setSubtipoReceita(receita.getSubtipoReceita());

        // When the entry came from a template, the template's id is reused here. Otherwise the id
        // keeps its default.
        if (receita.getIdReceitaFixa() > 0) {
            receitaFixa.setId(receita.getIdReceitaFixa());
        }

        return receitaFixa;
    }

    public Date getDataReceitaFixa() {
        return dataReceitaFixa;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getDia() {
        return dia;
    }

    public int getIdCapital() {
        return idCapital;
    }

    public int getIdSubTipoReceita() {
        return idSubTipoReceita;
    }

    public int getIdTipoReceita() {
        return idTipoReceita;
    }

    public String getNomeTipoReceita() {
        return nomeTipoReceita;
    }

    public String getObservacao() {
        return observacao;
    }

    public IncomeCategory getSubtipoReceita() {
        return subtipoReceita;
    }

    public IncomeCategory getTipoReceita() {
        return tipoReceita;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setDataReceitaFixa(Date dataReceitaFixa) {
        this.dataReceitaFixa = dataReceitaFixa;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setIdCapital(int idCapital) {
        this.idCapital = idCapital;
    }

    public void setIdSubTipoReceita(int idSubTipoReceita) {
        this.idSubTipoReceita = idSubTipoReceita;
    }

    public void setIdTipoReceita(int idTipoReceita) {
        this.idTipoReceita = idTipoReceita;
    }

    public void setNomeTipoReceita(String nomeTipoReceita) {
        this.nomeTipoReceita = nomeTipoReceita;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setSubtipoReceita(IncomeCategory subtipoReceita) {
        this.subtipoReceita = subtipoReceita;
    }

    public void setTipoReceita(IncomeCategory tipoReceita) {
        this.tipoReceita = tipoReceita;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
