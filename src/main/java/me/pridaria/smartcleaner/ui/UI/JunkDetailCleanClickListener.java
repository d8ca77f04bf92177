/*
 * Forwards a tap on the junk detail page's clean button to JunkDetailView2.cleanSelected, which
 * deletes the selected files and reports the affected nodes.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

class JunkDetailCleanClickListener
  implements View.OnClickListener {
    final JunkDetailView2 detailView;

    JunkDetailCleanClickListener(JunkDetailView2 paramJunkDetailView) {
        this.detailView = paramJunkDetailView;
    }

    @Override
    public void onClick(View view) {
        this.detailView.cleanSelected();
    }
}
