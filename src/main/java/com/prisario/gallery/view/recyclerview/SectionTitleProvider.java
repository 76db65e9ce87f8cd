/*
 * Supplies the title StickyHeaderDecoration draws for an adapter position.
 */
package com.prisario.gallery.view.recyclerview;

public interface SectionTitleProvider {
    String getTitle(int position);
}
