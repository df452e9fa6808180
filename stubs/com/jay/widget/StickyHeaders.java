// Stands in for the sticky-headers library's StickyHeaders interface (com.jay.widget), which no
// registry here serves: an adapter says which of its rows are sticky headers.
package com.jay.widget;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
