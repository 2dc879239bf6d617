/*
 * Base for the synced model classes: a local id, an idWeb, a uniqueId string, an active flag, a
 * sync flag and a sync token, plus shared column names and flag values. Equality uses the local id
 * alone.
 */
package app.model;

import java.io.Serializable;

public class SyncEntity implements Serializable {

	public static final String COLUMN_UNIQUE_ID = "uniqueId";
	public static final String COLUMN_ID_WEB = "idWeb";
	public static final String COLUMN_ATIVO = "ativo";
	public static final String COLUMN_SINCRONIZADO = "sincronizado";

	public static final int NAO_SINCRONIZADO = 0;
	public static final int SINCRONIZADO = 1;

	/**
	 * ATIVO is 0, matching isActive; isInactive tests for INATIVO's value 1, so any other ativo
	 * value makes both methods false.
	 */
	public static final int ATIVO = 0;
	public static final int INATIVO = 1;

	private int id;
	private int idWeb;
	private int ativo;
	private String uniqueId;
	private int sincronizado;
	private String tokenSincronizacao;
	public static final int NAO_ARQUIVADO = 0;
	public static final int ARQUIVADO = 1;

	/**
	 * Only the id is compared, and the instanceof test lets objects of different subclasses with
	 * the same id compare equal.
	 */
	@Override
	public boolean equals(Object o) {

		return o instanceof SyncEntity && this.id == ((SyncEntity) o).id;
	}

	@Deprecated
	public int getAtivo() {
		return ativo;
	}

	public int getId() {
		return id;
	}

	public int getIdWeb() {
		return idWeb;
	}

	public int getSincronizado() {
		return sincronizado;
	}

	public String getTokenSincronizacao() {
		return tokenSincronizacao;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public boolean isActive() {
		return ativo == 0;
	}

	public boolean isInactive() {
		return ativo == 1;
	}

	public void setAtivo(int ativo) {
		this.ativo = ativo;
	}


	public void setId(int id) {
		this.id = id;
	}

	public void setIdWeb(int idWeb) {
		this.idWeb = idWeb;
	}

	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

	public void setTokenSincronizacao(String tokenSincronizacao) {
		this.tokenSincronizacao = tokenSincronizacao;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

}
