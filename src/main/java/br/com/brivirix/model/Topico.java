/*
 * Carries a topic's name, description, avatar and cover image strings, its follower count and a
 * followed flag, and orders topics by name.
 */
package br.com.brivirix.model;

public class Topico extends BaseModel implements Comparable<Topico> {

    private String topico;
    private String descricao;
    private String fotoAvatar;
    private String fotoCapa;
    private int quantidadeSeguidores;
    private boolean seguindo;

    public String getTopico() {
        return topico;
    }

    public void setTopico(String topico) {
        this.topico = topico;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getFotoAvatar() {
        return fotoAvatar;
    }

    public void setFotoAvatar(String fotoAvatar) {
        this.fotoAvatar = fotoAvatar;
    }

    public String getFotoCapa() {
        return fotoCapa;
    }

    public void setFotoCapa(String fotoCapa) {
        this.fotoCapa = fotoCapa;
    }

    public int getQuantidadeSeguidores() {
        return quantidadeSeguidores;
    }

    public void setQuantidadeSeguidores(int quantidadeSeguidores) {
        this.quantidadeSeguidores = quantidadeSeguidores;
    }

    /**
     * Orders topics by plain String comparison of their names, which is case-sensitive, so
     * uppercase letters sort before lowercase ones. A null name on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Topico t) {
        return getTopico().compareTo(t.getTopico());
    }

    public boolean isSeguindo() {
        return seguindo;
    }

    public void setSeguindo(boolean boo) {
        this.seguindo = boo;
    }
}
