/*
 * Plain data holder for an in-app notification: title, subtitle, label, icon, kind, priority and
 * date, with public int code constants alongside. Nothing in the class checks kind against these
 * codes.
 */
package app.model;

import java.util.Date;

public class AppNotification extends SyncEntity {

    /**
     * Codes 0 to 7 for the kind field; setTipo stores any int, not only these.
     */
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;
    public static int TYPE_7 = 7;

    /**
     * Two state codes, 0 and 1.
     */
    public static int STATE_0 = 0;
    public static int STATE_1 = 1;

    public static int LEVEL_0;
    public static int LEVEL_1;
    public static int LEVEL_2;

    private String title;
    private String subtitle;
    private int icon;
    private int kind;
    private int priority;
    /**
     * getData and setData share this reference without copying it, so a caller that changes the
     * Date object also changes the notification.
     */
    private Date date;
    private String label;

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Date getData() {
        return date;
    }

    public int getIcon() {
        return icon;
    }

    public int getTipo() {
        return kind;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(Date date) {
        this.date = date;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTipo(int kind) {
        this.kind = kind;
    }

}
