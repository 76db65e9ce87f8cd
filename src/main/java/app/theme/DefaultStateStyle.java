/*
 * Concrete style that keeps every default of AbstractStateStyle unchanged.
 */
package app.theme;

class DefaultStateStyle extends AbstractStateStyle {
}
