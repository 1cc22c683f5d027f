/*
 * Click listener that keeps a reference to the SimpleViewPagerIndicator it was created for and
 * receives its clicks.
 */
package com.obnefen.zhcrm.module.crm.customobject.view;

import android.view.View;

class IndicatorClickListener implements View.OnClickListener {
  final SimpleViewPagerIndicator indicator;

  IndicatorClickListener(SimpleViewPagerIndicator indicator) {
    this.indicator = indicator;
  }

  public void onClick(View view) {
  }
}
