package app.promo;

/**
 * Hears of a promotion shown by PromoLauncher.showPromo; it declares no methods.
 */
public interface PromoListener {
}
