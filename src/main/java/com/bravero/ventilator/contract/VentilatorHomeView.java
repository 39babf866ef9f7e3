/*
 * Both ventilator home screens implement this view contract, which adds nothing beyond BaseView.
 */
package com.bravero.ventilator.contract;

import com.bravero.basecommom.mvp.view.BaseView;

public interface VentilatorHomeView extends BaseView {
}
