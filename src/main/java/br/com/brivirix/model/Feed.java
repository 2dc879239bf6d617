package br.com.brivirix.model;

import java.util.Date;

/**
 * A money tip of the social feed as the server sends it: its text, author, topic and counts of comments and likes.
 */
public class Feed {

	private long id;
	private String titulo;
	private String dica;
	private Date dataDica;
	private int categoria;
	private Topico topico;
	private String idUsuario;
	private String nome;
	private String foto;
	private boolean fotoLocal;
	private int quantidadeComentarios;
	private int quantidadeFavoritado;
	private boolean favoritada;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDica() {
		return dica;
	}

	public void setDica(String dica) {
		this.dica = dica;
	}

	public Date getDataDica() {
		return dataDica;
	}

	public void setDataDica(Date dataDica) {
		this.dataDica = dataDica;
	}

	public int getCategoria() {
		return categoria;
	}

	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}

	public Topico getTopico() {
		return topico;
	}

	public void setTopico(Topico topico) {
		this.topico = topico;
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

	public int getQuantidadeComentarios() {
		return quantidadeComentarios;
	}

	public void setQuantidadeComentarios(int quantidadeComentarios) {
		this.quantidadeComentarios = quantidadeComentarios;
	}

	public int getQuantidadeFavoritado() {
		return quantidadeFavoritado;
	}

	public void setQuantidadeFavoritado(int quantidadeFavoritado) {
		this.quantidadeFavoritado = quantidadeFavoritado;
	}

	public boolean isFavoritada() {
		return favoritada;
	}

	public void setFavoritada(boolean favoritada) {
		this.favoritada = favoritada;
	}
}
