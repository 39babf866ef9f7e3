/*
 * Adds no members, so screens implementing it expose only base-view callbacks.
 */
package com.bravero.iktchen.mvp.view;

public interface CountryView extends com.bravero.basecommom.mvp.view.BaseView{
}
