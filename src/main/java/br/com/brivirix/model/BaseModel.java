package br.com.brivirix.model;

/**
 * Classe Base para todas entidades do banco.
 */
public class BaseModel {

	/** ID (Chave primária) da Entidade */
	private Integer id;

	/**
	 * Int fields default to 0, so a new model starts as ATIVO and NAO_SINCRONIZADO.
	 */
	public BaseModel(){
	}
	/** Identificador na base web */
	private int idWeb;

	/** Flag que identifica se a entidade já foi sincronizada. */
	private int sincronizado;

	/** Flag que identifica que a entidade foi "excluída (excluída para o usuário, que não é excluída no banco). */
	private int ativo;
	
	/** Identificador da sincronização */
	private String tokenSincronizacao;


	public static final int NAO_SINCRONIZADO = 0;
	public static final int SINCRONIZADO = 1;

	/**
	 * ATIVO is 0 and INATIVO is 1. The ativo field therefore means "inactive" when nonzero.
	 */
	public static final int ATIVO = 0;
	public static final int INATIVO = 1;

	/**
	 * Obtêm a atual valor de ID (Chave primária) da Entidade.
	 * @return A atual valor de ID (Chave primária) da Entidade.
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Atribui o novo valor de ID (Chave primária) da Entidade.
	 * @param id O novo valor de ID (Chave primária) da Entidade.
	 */
	public void setId(Integer id) {
		this.id = id;
	}


	/**
	 * Equality rests only on the id. Two models with a null id, such as unsaved ones, compare
	 * equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof BaseModel)) {
			return false;
		}
		BaseModel outraObj = (BaseModel) object;
		// compara os valores dos IDs, não as referências dos Integer
		return id == null ? outraObj.id == null : id.equals(outraObj.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public int getSincronizado() {
		return sincronizado;
	}
	
	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

	
	public int getIdWeb() {
		return idWeb;
	}
	
	public void setIdWeb(int idWeb) {
		this.idWeb = idWeb;
	}

	
	public int getAtivo() {
		return ativo;
	}

	
	public void setAtivo(int ativo) {
		this.ativo = ativo;
	}
	public String getTokenSincronizacao() {
		return tokenSincronizacao;
	}
	public void setTokenSincronizacao(String tokenSincronizacao) {
		this.tokenSincronizacao = tokenSincronizacao;
	}
}
