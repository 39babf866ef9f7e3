/*
 * Empty view interface: it adds no methods to BaseView's.
 */
package com.bravero.integratecooker.mvp.view;

import com.bravero.basecommom.mvp.view.BaseView;

public interface OvenRecipeView extends BaseView {
}
