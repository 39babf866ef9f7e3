/*
 * Routes the outcome of a network call made for the cooker settings screen: API errors go to the
 * activity's onUnbindError, while the generic accept and error callbacks are forwarded to
 * CallbackHelper with this observer as the target.
 */
package com.bravero.integratecooker.activity;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.CallbackHelper;
import com.bravero.basecommom.net.Observer;

public final class SettingActivityObserver implements Observer {
   public final CookerSettingActivity activity;

   public SettingActivityObserver(CookerSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onError(ApiException result) {
      this.activity.onUnbindError(result);
   }

   @Override
   public void accept(Object o) throws Exception {
      CallbackHelper.accept(this, o);
   }

   @Override
   public void onError(Throwable e) throws Exception {
      CallbackHelper.onError(this, e);
   }
}
