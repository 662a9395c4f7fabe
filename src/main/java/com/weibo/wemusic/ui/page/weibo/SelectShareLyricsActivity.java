/*
 * Lets the user pick lyric lines to share and returns them to the caller. onCreate reads the full
 * list ("all_list"), the current selection ("select_list", or just its first line when "hasSelect"
 * is false) and a background URL. It then shows a count, binds a list adapter and scrolls near the
 * first selected line. LyricsAdapter draws each entry from displayItems and marks it as selected
 * when it is in selectedItems. The right button packs selectedItems into a new LyricList and
 * returns it with RESULT_OK under "share_lyric".
 */
package com.weibo.wemusic.ui.page.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.lyric.LyricEntry;
import com.weibo.wemusic.lyric.LyricList;
import com.weibo.wemusic.ui.page.BaseActivity;

import java.util.ArrayList;

/**
 * Select share lyrics.
 */
public class SelectShareLyricsActivity extends BaseActivity {

    /**
     * Resolved once, when the class is loaded, through the application instance.
     */
    private static final String PAGE_NAME = MusicApplication.getInstance().getString(
            R.string.behavior_page_select_lyric);

    private LyricList allLyrics;
    private LyricList selectedLyrics;

    private boolean hasSelected;

    private ImageView backgroundView;
    private ListView lyricsList;

    private int normalColor;
    private int selectedColor;
    private Drawable selectedDrawable;

    /**
     * The list that the adapter checks for highlighting and that onRightClick returns; it can be
     * the same list object as initialItems.
     */
    ArrayList<LyricEntry> selectedItems = new ArrayList<LyricEntry>();
    private ArrayList<LyricEntry> initialItems = new ArrayList<LyricEntry>();
    ArrayList<LyricEntry> displayItems = new ArrayList<LyricEntry>();

    TextView selectCountView;

    private String bgUrl;

    LyricsAdapter adapter;

    /**
     * Formats the count into the select-count string and appends it in a colored font tag, parsed
     * as HTML so the number is shown in that color.
     */
    Spanned buildCountText(int count) {
        String numText = String.format(getString(R.string.share_lyrics_select), count);
        numText = getString(R.string.share_lyrics_num) + "   <font color=\"#0cc0cb\">" + numText
                + "</font>";
        return Html.fromHtml(numText);
    }

    @Override
    public final void onBackClick() {
        finish();
    }

    @Override
    public final void onRightClick() {
        if (selectedItems == null || selectedItems.size() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.select_you_like_lyrics),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            LyricList lyricList = new LyricList();
            lyricList.setLines(selectedItems);
            intent.putExtra("share_lyric", lyricList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final String getPageName() {
        return PAGE_NAME;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_share_select_lyrics);
        super.onCreate(savedInstanceState);
        backgroundView = (ImageView) findViewById(R.id.iv_select_lyrics);
        lyricsList = (ListView) findViewById(R.id.lv_lyrics);
        selectCountView = (TextView) findViewById(R.id.tv_selectnum);

        titleBar.setTitleRes(R.string.reelect_lyrics);
        titleBar.setBackgroundDrawable(null);
        titleBar.setRightVisible(true);

        normalColor = getResources().getColor(R.color.select_lyric_nor);
        selectedColor = getResources().getColor(R.color.select_lyric);
        selectedDrawable = getResources().getDrawable(R.drawable.share_songwoard_choose);

        if (getIntent() != null) {
            // A missing "hasSelect" extra defaults to true, so the passed selection is kept whole.
            hasSelected = getIntent().getBooleanExtra("hasSelect", true);
            selectedLyrics = (LyricList) getIntent().getSerializableExtra(
                    "select_list");
            if (selectedLyrics != null) {
                // 当前选中的歌词
                if (hasSelected) {
                    initialItems = selectedLyrics.getLines();
                } else {
                    // With no real selection, only the first line of the passed list becomes the
                    // starting selection.
                    LyricEntry emptyLyric = selectedLyrics.getLines().get(0);
                    initialItems.add(emptyLyric);
                }
                // Both fields then refer to the same list, so changing one changes the other.
                selectedItems = initialItems;
            }
            allLyrics = (LyricList) getIntent().getSerializableExtra(
                    "all_list");
            // Without the full list the activity finishes, and displayItems stays the empty
            // initial list, so the adapter shows no rows.
            if (allLyrics == null) {
                finish();
            } else {
                displayItems = allLyrics.getLines();
            }
            bgUrl = getIntent().getStringExtra("bg");
        }

        ImageManager.builder(bgUrl).setScaleType(ImageScaleType.EXACTLY)
                .setDefaultDrawable(getResources().getDrawable(R.drawable.a_bg)).setDisplayMode(66)
                .setCornerRadius(30).into(backgroundView);

        // The count shown starts at the size of the initial selection.
        int selectCount = selectedItems != null ? selectedItems.size() : 0;
        selectCountView.setText(buildCountText(selectCount));

        adapter = new LyricsAdapter(this);
        lyricsList.setAdapter(adapter);
        lyricsList.setOnItemClickListener(new LyricSelectListener(this));

        // 初始定位
        if (initialItems != null && !initialItems.isEmpty()) {
            // Example: a first selected entry at position 10 scrolls the list to row 7, keeping a
            // few lines of context above; positions 0 to 5 scroll to the top.
            int selectedIndex = initialItems.get(0).position;
            if (selectedIndex > 5) {
                lyricsList.setSelection(selectedIndex - 3);
            } else {
                lyricsList.setSelection(0);
            }
        }
    }

    /**
     * Row adapter over displayItems; rows in selectedItems get the check mark, the selected color
     * and the highlight background.
     */
    final class LyricsAdapter extends BaseAdapter {

        private Context context;

        @Override
        public final int getCount() {
            return displayItems.size();
        }

        @Override
        public final Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the row view only when it carries a ViewHolder tag; otherwise it inflates a
            // new row and tags it.
            if (convertView == null || convertView.getTag() == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.vw_share_lyrics_item, null);
                holder = new ViewHolder();
                holder.lyricView = (TextView) convertView.findViewById(R.id.tv_lyric);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_hasSelect);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_select_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LyricEntry entry = displayItems.get(position);
            if (entry != null) {
                // Wrapped lines are joined with newlines and the trailing newline is cut off.
                // Example: ["a","b"] becomes "a\nb\n", then "a\nb". Without wrapped lines the raw
                // text is used.
                final String[] lines = entry.line.getWrappedLines();
                if (lines != null && lines.length > 0) {
                    StringBuilder lyricStr = new StringBuilder();
                    for (String line : lines) {
                        line += "\n";
                        lyricStr.append(line);
                    }
                    holder.lyricView.setText(lyricStr.substring(0, lyricStr.lastIndexOf("\n")));
                } else {
                    holder.lyricView.setText(entry.line.getText());
                }
                // 已选中
                if (selectedItems != null && selectedItems.indexOf(entry) >= 0) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.itemLayout.setBackgroundDrawable(selectedDrawable);
                    holder.lyricView.setTextColor(selectedColor);
                    // The background set two lines above is replaced by a fresh drawable from the
                    // same resource.
                    holder.itemLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.share_songwoard_choose));

                } else {
                    // 未选中
                    holder.checkView.setVisibility(View.INVISIBLE);
                    holder.itemLayout.setBackgroundDrawable(null);
                    holder.lyricView.setTextColor(normalColor);
                    holder.itemLayout.setBackgroundDrawable(null);
                }
            }
            return convertView;
        }

        private final class ViewHolder {
            private TextView lyricView;
            private ImageView checkView;
            private LinearLayout itemLayout;
        }

        public LyricsAdapter(Context c) {
            this.context = c;
        }

        @Override
        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
