package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.weibo.wemusic.util.DialogUtil;

final class OpenWeiboMarketListener extends DialogUtil.DialogCallbackAdapter {

    final BuyClickListener buyListener;

    OpenWeiboMarketListener(BuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean showAgain) {
        try {
            // A market URI opens an app store page. NEW_TASK lets startActivity work from a
            // non-Activity context, and a missing store app ends in the toast.
            Uri uri = Uri.parse("market://details?id=com.sina.weibo");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            buyListener.songView.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(buyListener.songView.getContext(), "未找到支持的客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
