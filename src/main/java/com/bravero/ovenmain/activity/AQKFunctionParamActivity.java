package com.bravero.ovenmain.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Parameter screen of the AQK ovens (device types 12 to 17), opened from their home screen; it
 * shares the single ovens' screen and presenter, steam level and water tip included.
 */
@Route(path = "/oven/activity/AQKFunctionParamActivity")
public class AQKFunctionParamActivity extends OvenFunctionParamActivity {
}
