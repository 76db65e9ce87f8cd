/*
 * Interface with no methods; ThemeManager keeps a set of these.
 */
package app.theme;

public interface ThemeListener {
}
