/*
 * Re-declares the common base view in this package with no added members.
 */
package com.bravero.iktchen.mvp.view;

public interface BaseView extends com.bravero.basecommom.mvp.view.BaseView {
}
