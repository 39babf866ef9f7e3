/*
 * Adds one callback that hands the screen a PageList of InviteMsgData, along with the base-view
 * callbacks.
 */
package com.bravero.iktchen.mvp.view;

import com.bravero.basecommom.entity.PageList;
import com.bravero.iktchen.entity.InviteMsgData;

public interface InviteMsgView extends com.bravero.basecommom.mvp.view.BaseView {
    void showInviteMessages(PageList<InviteMsgData> mData);
}
