/*
 * Declares an empty interface used as the callback parameter of PromoLauncher.showPromo.
 */
package app.promo;

public interface PromoCallback {
}
