package app.menu;

import android.content.Context;

/**
 * One row of an ActionPopup. The id is a string resource id shown as the text, or, for rows
 * built with a label, a plain number (column counts, -1) with the label as text. Checked rows
 * show the current choice; sub-menu rows open another popup.
 */
public class MenuItem2 {
    private final int id;
    private final String label;
    private final boolean checked;
    private final boolean subMenu;
    private boolean enabled = true;

    private MenuItem2(int id, String label, boolean checked, boolean subMenu) {
        this.id = id;
        this.label = label;
        this.checked = checked;
        this.subMenu = subMenu;
    }

    public static MenuItem2 create(int textId) {
        return new MenuItem2(textId, null, false, false);
    }

    public static MenuItem2 createChecked(int textId) {
        return new MenuItem2(textId, null, true, false);
    }

    public static MenuItem2 createSub(int textId) {
        return new MenuItem2(textId, null, false, true);
    }

    public static MenuItem2 createSubMenu(int textId) {
        return createSub(textId);
    }

    public static MenuItem2 createSubmenu(int textId) {
        return createSub(textId);
    }

    public static MenuItem2 createSecondary(int textId) {
        return createSub(textId);
    }

    public static MenuItem2 createWithLabel(int id, String label) {
        return new MenuItem2(id, label, false, false);
    }

    public static MenuItem2 createCheckedWithLabel(int id, String label) {
        return new MenuItem2(id, label, true, false);
    }

    public int getId() {
        return id;
    }

    public int getTextId() {
        return id;
    }

    public int getTitleId() {
        return id;
    }

    public int getTitleRes() {
        return id;
    }

    public int getTextRes() {
        return id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isChecked() {
        return checked;
    }

    boolean isSubMenu() {
        return subMenu;
    }

    CharSequence getText(Context context) {
        return label != null ? label : context.getString(id);
    }
}
