package br.com.brivirix.model;

import java.util.Date;

/**
 * A sync call that failed: its sync token, the user and the kind of entity, kept so that the DAOs can
 * look the failed rows up by token (table ErroSincronizacao).
 */
public class ErroSincronizacao extends BaseModel {

	private Date data;
	private String token;
	private String idUsuario;
	private String tipo;

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
