package com.bravero.iktchen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 服务中心: the service centre's web page, given as the extras "h5_title" and "h5_link".
 */
@Route(path = "/main/smart_home/ServiceCenterActivity")
public class ServiceCenterActivity extends H5Activity {
}
