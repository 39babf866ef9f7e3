package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the timer device's screen (com.bravero.iktchen.activity.TimerHomeActivity), in the form ARouter's annotation processor writes. */
public class ARouter$$Root$$timer implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("timer", ARouter$$Group$$timer.class);
  }
}
