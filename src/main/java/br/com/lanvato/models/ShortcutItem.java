/*
 * A serializable shortcut entry made of an id, a title and an icon, all ints.
 */
package br.com.lanvato.models;

import br.com.galdator.controller.R;

import java.io.Serializable;

public class ShortcutItem implements Serializable {

    private int id;
    private int title;
    private int iconShortcut;

    /**
     * Defaults the icon to the grey pin drawable.
     */
    public ShortcutItem(int id) {
        this(id, R.drawable.ic_pin_grey600_24dp);
    }

    public ShortcutItem(int id, int iconShortcut) {
        this.id = id;
        // The title starts as the id itself; setTitle can change it later without touching id.
        this.title = id;
        this.iconShortcut = iconShortcut;
    }

    public int getIconShortcut() {
        return iconShortcut;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public void setIconShortcut(int iconShortcut) {
        this.iconShortcut = iconShortcut;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
