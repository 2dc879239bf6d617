/*
 * A named tag with a favorite flag; two tags are equal when their names match, ignoring case.
 */
package app.model;

import java.util.Locale;

public class Tag extends SyncEntity {

    private String nome;
    /**
     * Boxed and defaults to false, but setFavorite can store null.
     */
    private Boolean favorite = false;

    @Override
    public boolean equals(Object o) {
        try {
            Tag tag = (Tag) o;
            // Lower-cases both names with the default locale, so results can vary by locale; a
            // non-Tag argument, null or a null name throws and is caught below.
            return this.nome.toLowerCase(Locale.getDefault()).equals(tag.getNome().toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        return nome;
    }
}
