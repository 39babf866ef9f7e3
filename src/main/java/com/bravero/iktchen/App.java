package com.bravero.iktchen;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.Utils;

/**
 * The app's Application: gives the static utils their context, opens the local database, sets up
 * ARouter, connects to the appliances' MQTT broker and starts the push client.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        DatabaseHelper.getInstance(this);
        ARouter.init(this);
        MqttManager.getInstance().connect(this);
        JPushInterface.init(this);
    }
}
