package br.com.brivirix.model;

/**
 * A user of the social feed as listed by the people search: id, name and profile picture.
 */
public class Profile implements Comparable<Profile> {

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

	/** Orders by name, as Topico orders by its name. */
	@Override
	public int compareTo(Profile p) {
		return getNome().compareTo(p.getNome());
	}
}
