/*
 * Shows a radio station's name, the current song title and a description, inflated from
 * vw_play_radio_page into this RelativeLayout. The name is fixed at construction; setSongName and
 * setDescription update the other two texts later.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;

public final class RadioPageView extends RelativeLayout {

    private Context context;
    private String radioName;
    private TextView radioNameView;
    private TextView songNameView;
    private TextView descView;

    public RadioPageView(Context context, String radioName) {
        super(context);
        this.context = context;
        this.radioName = radioName;
        initView();
    }

    @SuppressWarnings("deprecation")
	private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View view = mInflater.inflate(R.layout.vw_play_radio_page, this);
        this.radioNameView = (TextView) view.findViewById(R.id.tv_radio_name);
        this.songNameView = (TextView) view.findViewById(R.id.tv_radio_song_name);
        this.descView = (TextView) view.findViewById(R.id.tv_raido_text);
        // A null or empty radio name falls back to a fixed default title.
        if (!TextUtils.isEmpty(this.radioName)) {
            this.radioNameView.setText(this.radioName);
        } else {
            this.radioNameView.setText("听电台");
        }
    }

    public final void setSongName(String songName) {
        if (!TextUtils.isEmpty(songName)) {
            // Non-empty names are wrapped in corner brackets with a space inside each, e.g. Abc
            // shows as 「 Abc 」; null or empty falls back to a default label.
            this.songNameView.setText("「 " + songName + " 」");
        } else {
            this.songNameView.setText("听音乐");
        }
    }

    public final void setDescription(String description) {
        // Empty descriptions are ignored, so the previous text stays rather than being cleared.
        if (!TextUtils.isEmpty(description)) {
            this.descView.setText(description);
        }
    }
}
