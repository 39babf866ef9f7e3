package com.bravero.iktchen.mvp.view;

import com.bravero.iktchen.entity.DeviceNotifyData;
import com.bravero.iktchen.entity.FamilyData;

import java.util.List;

/**
 * Notifications view: notification list, the family chosen in the popup, and the family list.
 */
public interface NotifyView extends com.bravero.basecommom.mvp.view.BaseView {
    void showNotifications(List<DeviceNotifyData> mData);

    void onFamilySelected(int position);

    void showFamilies(List<FamilyData> families);
}
