package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the range hood module (com.bravero.ventilator), in the form ARouter's annotation processor writes. */
public class ARouter$$Root$$ventilator implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ventilator", ARouter$$Group$$ventilator.class);
  }
}
