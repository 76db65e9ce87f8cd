/*
 * Builds one DefaultStateStyle at construction and returns that same instance on every call.
 */
package app.theme;

class DefaultStyleProvider implements StyleProvider {

    private final StateStyle style;

    DefaultStyleProvider() {
        style = new DefaultStateStyle();
    }

    @Override
    public StateStyle getStyle() {
        return style;
    }
}
