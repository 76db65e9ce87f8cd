/*
 * Supplies the StateStyle that ThemeManager.getStyle returns.
 */
package app.theme;

public interface StyleProvider {

    StateStyle getStyle();

}
