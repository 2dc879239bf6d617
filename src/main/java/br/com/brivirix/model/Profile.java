package br.com.brivirix.model;

/**
 * A user of the social feed as listed by the people search: id, name and profile picture.
 */
public class Profile {

	private String usuarioId;
	private String nome;
	private String fotoPerfil;

	public String getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getFotoPerfil() {
		return fotoPerfil;
	}

	public void setFotoPerfil(String fotoPerfil) {
		this.fotoPerfil = fotoPerfil;
	}
}
