/*
 * Category entity whose equality, ordering and hash all come from its name, upper-cased in the US
 * locale, with a '*' marker that getNome adds to virtual categories. The int fields archived,
 * subcategoryId and virtualFlag act as flags through isArchived, isSubCategoria and isVirtual.
 * toListIds reduces a list of categories to their ids.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Category extends SyncEntity implements Comparable<Category> {

	private String name;
	private String abbreviation;
	private int parentId;
	private int color;
	private int groupId;
	private int icon;
	private int subcategoryId;
	private int archived;
	private int virtualFlag;

	public Category() {

	}

	/**
	 * Ids come out in the list's order; duplicates are kept, and an empty list gives an empty
	 * list.
	 */
	public static List<Integer> toListIds (List<Category> categorias) {
		List<Integer> ids = new ArrayList<>();
		for(Category cat : categorias) {
			ids.add(cat.getId());
		}

		return ids;
	}

	@Override
	public boolean equals(Object other) {
		boolean result;
		try {
			if (other == null) {
				result = false;
			} else if (other.getClass() != this.getClass()) {
				result = false;
			} else {
				Category otherCategory = (Category) other;
				// Case-insensitive name match, e.g. 'Food' equals 'FOOD'; a null name on either
				// side throws inside the try and yields false.
				result = otherCategory.getNome().toUpperCase(Locale.US).equals(this.getNome().toUpperCase(Locale.US));
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public String getNome() {
		// For a virtual category, the first call appends '*' to the stored name, and the contains
		// check stops a second star. The marker then becomes part of name and so of equals and
		// hashCode.
		if(isVirtual() && !name.contains("*")) {
			name += "*";
		}
		return name;
	}

	public void setSigla(String abbr) {
		// Null or empty input leaves the previous abbreviation. Longer input keeps two upper-cased
		// characters, e.g. 'Market' gives 'MA', while 'ab' is stored as is.
		if(abbr == null || abbr.isEmpty()) return;
		if( abbr.length() > 2) {
			this.abbreviation = abbr.substring(0, 2).toUpperCase(Locale.US);
		} else {
			this.abbreviation = abbr;
		}
	}

	public Category(String nome) {
		this.name = nome;
		setSigla(nome);
	}

	@Override
	public int compareTo(Category o) {
		// There is no catch here, unlike equals, so a null name throws.
		String x1 = this.getNome().toUpperCase(Locale.US);
		String x2 = o.getNome().toUpperCase(Locale.US);
		return x1.compareTo(x2);
	}

	public int getGroupId() {
		return groupId;
	}

	public int getParentId() {
		return parentId;
	}

	public int getVirtualFlag() {
		return virtualFlag;
	}

	public int getSubcategoryId() {
		return subcategoryId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getArquivado() {
		return archived;
	}

	public int getCor() {
		return color;
	}

	public int getIcon() {
		return icon;
	}

	public String getSigla() {
		return abbreviation;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	public int hashCode() {
		// Uses the same upper-cased getNome value as equals, so equal categories hash alike.
		return Objects.hash(name == null ? null : getNome().toUpperCase(Locale.US));
	}

	public void setVirtualFlag(int virtualFlag) {
		this.virtualFlag = virtualFlag;
	}

	public boolean isArchived() {
		// Only the value 1 counts as archived.
		return archived == 1;
	}
	
	public boolean isSubCategoria() {
		return getSubcategoryId() > 0;
	}
	
	public boolean isVirtual() {
		return virtualFlag > 0;
	}

	public void setSubcategoryId(int subcategoria_id) {
		this.subcategoryId = subcategoria_id;
	}

	public void setArquivado(int arquivado) {
		this.archived = arquivado;
	}
	
	public void setCor(int color) {
		this.color = color;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setNome(String nome) {
		this.name = nome;
	}
}
