/*
 * Adds no members, so implementing screens receive only base-view callbacks.
 */
package com.bravero.iktchen.mvp.view;

public interface SceneView extends com.bravero.basecommom.mvp.view.BaseView{
}
