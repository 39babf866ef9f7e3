package com.bravero.ovenmain.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The reservation ("order") screen under its second route; the same screen and presenter as
 * ReservationActivity.
 */
@Route(path = "/oven/activity/OvenOrderActivity")
public class OvenOrderActivity extends ReservationActivity {
}
