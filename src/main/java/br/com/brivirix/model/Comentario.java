package br.com.brivirix.model;

/**
 * A comment on a tip of the social feed. fotoLocal marks foto as a file path on this device (the user's own picture) rather than an address.
 */
public class Comentario {

	private long id;
	private String comentario;
	private String idUsuario;
	private String nome;
	private String foto;
	private boolean fotoLocal;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public boolean isFotoLocal() {
		return fotoLocal;
	}

	public void setFotoLocal(boolean fotoLocal) {
		this.fotoLocal = fotoLocal;
	}
}
