/*
 * On a long press of a subscription, shows a confirm dialog wired to a
 * CancelSubscribeDialogListener for that position.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.util.DialogUtil;

final class SubscribeItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MyPodcastFragment owner;

    SubscribeItemLongClickListener(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DialogUtil.showDialog(owner.activity, "提示", "确定删除此订阅", new CancelSubscribeDialogListener(owner, position));
        // Returning true consumes the long press so the item click listener does not also run.
        return true;
    }

}
