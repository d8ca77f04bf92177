/*
 * Calls startCpuCooling on the MemorySpeedupView it was built with whenever the clicked view
 * fires.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

public class MemorySpeedupClickListener
  implements View.OnClickListener {
	  // 引用MemorySpeedupView
    final MemorySpeedupView speedupView;

    public MemorySpeedupClickListener(MemorySpeedupView paramMSpeedupView) {
        this.speedupView = paramMSpeedupView;
    }

    @Override
    public void onClick(View paramView) {
        speedupView.startCpuCooling();
    }
}
