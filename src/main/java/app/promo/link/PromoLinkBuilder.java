/*
 * Fluent builder whose setTarget stores the target, clears any uri, and returns itself for
 * chaining.
 */
package app.promo.link;

import android.net.Uri;

public class PromoLinkBuilder {
    private String target;
    private Uri uri;

    public PromoLinkBuilder setTarget(String target) {
        this.target = target;
        this.uri = null;
        return this;
    }
}
