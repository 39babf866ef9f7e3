package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the hob module (com.bravero.stove), in the form ARouter's annotation processor writes. */
public class ARouter$$Root$$stove implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("stove", ARouter$$Group$$stove.class);
  }
}
