/*
 * Maps the timer group's one route path to TimerHomeActivity as an activity route;
 * ARouter$$Root$$timer registers this class under the group name "timer".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bravero.iktchen.activity.TimerHomeActivity;

import java.util.Map;

/**
 * Routes of group timer, in the form ARouter's annotation processor writes. */
public class ARouter$$Group$$timer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the path's mixed case, while the RouteMeta carries its lower-cased form.
    atlas.put("/timer/activity/TimerHomeActivity", RouteMeta.build(RouteType.ACTIVITY, TimerHomeActivity.class, "/timer/activity/timerhomeactivity", "timer", null, -1, Integer.MIN_VALUE));
  }
}
