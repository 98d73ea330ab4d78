// Stand-in for com.futuremind.recyclerviewfastscroll.SectionTitleProvider (fastscroll 0.2): an
// adapter that names the section of a position for the FastScroller's bubble.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
