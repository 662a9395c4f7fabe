/*
 * Shows a WeiboWikiData entry as one list row built entirely in code, without a layout file.
 * getCount reports one row only when data is set and its total count is nonzero. getView builds a
 * new vertical LinearLayout on every call and ignores convertView. The row stacks three sections
 * in order: basic name/value pairs, an optional abstract with a button that expands it through
 * ExpandClickListener, and content blocks with titles, subtitled groups and HTML paragraphs.
 * setWikiData only stores the data and does not notify the list.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.WeiboWikiData;
import com.weibo.wemusic.ui.view.ExpandTextView;

import java.util.ArrayList;

/**
 * wiki adapter, 使用自定义的view
 * 
 */
public final class WikiAdapter extends BaseAdapter {

    /**
     * Null until setWikiData is called; getCount and getView both treat null as having no row.
     */
    private WeiboWikiData wikiData;

    private Context context;

    public WikiAdapter(Context context) {
        this.context = context;
    }

    public void setWikiData(WeiboWikiData wikiData) {
        this.wikiData = wikiData;
    }

    @Override
    public int getCount() {
        // Example: null data or a total count of 0 gives no rows. Any other count gives exactly
        // one row holding the whole entry.
        if (wikiData == null || wikiData.getTotalCount() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The single row has no backing item object, so getItem returns null and getItemId returns
        // 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 保存list里所有的view
        if (wikiData == null) {
            // getCount reports no rows in this case, so the list does not normally ask for a view
            // here.
            return null;
        }
        // The root fills the row. Each section below is appended as a child, in the fixed order
        // basic pairs, abstract, content.
        LinearLayout wikiLayout = new LinearLayout(context);
        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        wikiLayout.setOrientation(LinearLayout.VERTICAL);
        wikiLayout.setLayoutParams(layoutParams1);
        // Shared by every divider view created below: full width and 1 pixel tall.
        LinearLayout.LayoutParams separatorLayoutParam
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // A missing list or abstract counts as empty, and that section is skipped.
        int basicsize = wikiData.getBasic_info() == null ? 0 : wikiData.getBasic_info().size();
        int isAbstract = wikiData.getAbstract_desc() == null ? 0 : 1;
        int contentsize = wikiData.getLemmacontent() == null ? 0 : wikiData.getLemmacontent()
                .size();

        // Each basic pair becomes a padded block: a fixed-height, vertically centred line "name :
        // value" rendered as HTML, followed by a divider.
        for (int i = 0; i < basicsize; i++) {
            View separator1 = new View(context);
            separator1.setLayoutParams(separatorLayoutParam);
            separator1.setBackgroundColor(context.getResources().getColor(R.color.wiki_divider));
            LinearLayout linearLayout1 = new LinearLayout(context);
            AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            linearLayout1.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.wiki_list_margin_left), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.wiki_list_margin_right), 0);
            linearLayout1.setLayoutParams(layoutParams2);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            TextView basicView = new TextView(context);
            basicView.setHeight(context.getResources().getDimensionPixelSize(
                    R.dimen.height_wiki_basic));
            // The one-argument setTextSize uses scaled pixels, so the integer resource is read as
            // a size in sp.
            basicView.setTextSize(context.getResources().getInteger(R.integer.font_wiki_content));
            basicView.setTextColor(context.getResources().getColor(R.color.white));
            basicView.setGravity(Gravity.CENTER_VERTICAL);
            // Each element is cast to ValuePairs, so the basic info list must hold only that type.
            WeiboWikiData.ValuePairs basic = (WeiboWikiData.ValuePairs) wikiData.getBasic_info().get(i);
            basicView.setText(Html.fromHtml(basic.getName() + " : " + basic.getValue()));
            linearLayout1.addView(basicView);
            linearLayout1.addView(separator1);
            wikiLayout.addView(linearLayout1);
        }
        // The abstract is shown in an ExpandTextView with a button, then a divider.
        if (isAbstract > 0) {
            LinearLayout abstractLayout = new LinearLayout(context);
            AbsListView.LayoutParams layoutParams3 = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            abstractLayout.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.wiki_list_margin_left),
                    context.getResources().getDimensionPixelSize(R.dimen.margintop_abstract),
                    context.getResources().getDimensionPixelSize(R.dimen.wiki_list_margin_right), 0);
            abstractLayout.setLayoutParams(layoutParams3);
            abstractLayout.setOrientation(LinearLayout.VERTICAL);
            ExpandTextView desView = new ExpandTextView(context);
            desView.setText(Html.fromHtml(wikiData.getAbstract_desc()));
            desView.setTextColor(context.getResources().getColor(R.color.white));
            desView.setLineSpacing(
                    context.getResources().getDimensionPixelSize(R.dimen.linespace_content), 1f);
            desView.setTextSize(context.getResources().getInteger(R.integer.font_wiki_content));
            abstractLayout.addView(desView);
            Button btn1 = new Button(context);
            LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            size.setMargins(0,
                    context.getResources().getDimensionPixelSize(R.dimen.margintop_more),
                    0, context.getResources().getDimensionPixelSize(R.dimen.marginbottom_more));
            btn1.setLayoutParams(size);
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    context.getResources().getInteger(R.integer.font_wiki_content));
            btn1.setText("查看更多");
            btn1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // The listener holds both views, so a single click expands the text and removes the
            // button.
            btn1.setOnClickListener(new ExpandClickListener(desView, btn1));
            View separator2 = new View(context);
            separator2.setLayoutParams(separatorLayoutParam);
            separator2.setBackgroundColor(context.getResources().getColor(R.color.wiki_divider));
            abstractLayout.addView(btn1);
            abstractLayout.addView(separator2);
            wikiLayout.addView(abstractLayout);
        }

        // Each content entry becomes a padded block: an optional title, then its values, then a
        // divider.
        for (int i = 0; i < contentsize; i++) {
            WeiboWikiData.NameValues content = (WeiboWikiData.NameValues) wikiData.getLemmacontent().get(i);
            LinearLayout linearLayout2 = new LinearLayout(context);
            AbsListView.LayoutParams layoutParams4 = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            linearLayout2.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.wiki_list_margin_left),
                    context.getResources().getDimensionPixelSize(R.dimen.margintop_title),
                    context.getResources().getDimensionPixelSize(R.dimen.wiki_list_margin_right),
                    context.getResources().getDimensionPixelSize(R.dimen.marginbottom_content));
            linearLayout2.setLayoutParams(layoutParams4);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            String title = content.getName();
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setTextSize(context.getResources()
                        .getInteger(R.integer.font_wiki_title));
                titleView.setTextColor(context.getResources().getColor(R.color.white));
                titleView.setText(title);
                linearLayout2.addView(titleView);
            }
            // Values are rendered only when they are an ArrayList. Any other type leaves the block
            // with just its title and divider.
            Object valueItem = content.getValues();
            if (valueItem instanceof ArrayList<?>) {
                ArrayList<?> valueList = (ArrayList<?>) valueItem;
                for (int j = 0; j < valueList.size(); j++) {
                    // Each value is either a nested NameValues group, with its own subtitle and
                    // list of strings, or a plain item rendered from its toString.
                    Object valuejitem = valueList.get(j);
                    // 带小标题的分组
                    if (valuejitem instanceof WeiboWikiData.NameValues) {
                        WeiboWikiData.NameValues realjitem = (WeiboWikiData.NameValues) valuejitem;
                        String subtitle = realjitem.getName();
                        // An empty subtitle is left out, but the group's strings are still shown.
                        if (!TextUtils.isEmpty(subtitle)) {
                            TextView subtitleView = new TextView(context);
                            LinearLayout.LayoutParams subtitleParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            subtitleParam.setMargins(
                                    0,
                                    context.getResources().getDimensionPixelSize(
                                            R.dimen.margintop_subtitle),
                                    0, 0);
                            subtitleView.setLayoutParams(subtitleParam);
                            subtitleView.setTextSize(context.getResources().getInteger(
                                    R.integer.font_wiki_subtitle));
                            subtitleView.setTextColor(context.getResources().getColor(
                                    R.color.white));
                            subtitleView.setText(subtitle);
                            linearLayout2.addView(subtitleView);
                        }
                        // Nested values are cast to a list of strings. A null or empty list adds
                        // nothing, and each empty string in the list is skipped.
                        ArrayList<?> subList = (ArrayList<?>) realjitem.getValues();
                        if (subList == null || subList.size() == 0) {
                            continue;
                        } else {
                            for (int k = 0; k < subList.size(); k++) {
                                if (TextUtils.isEmpty((String) subList.get(k)))
                                    continue;
                                TextView contentView = new TextView(context);
                                contentView.setLineSpacing(
                                        context.getResources().getDimensionPixelSize(
                                                R.dimen.linespace_content),
                                        1f);
                                LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                contentParam.setMargins(0, context.getResources()
                                        .getDimensionPixelSize(R.dimen.margintop_content), 0, 0);
                                contentView.setLayoutParams(contentParam);
                                contentView.setTextSize(context.getResources().getInteger(
                                        R.integer.font_wiki_content));
                                contentView.setTextColor(context.getResources().getColor(
                                        R.color.white));
                                // Each nested string is parsed as HTML and gets the same margin,
                                // size and spacing as plain items.
                                contentView.setText(Html.fromHtml((String) subList.get(k)));
                                linearLayout2.addView(contentView);

                            }
                        }
                    }
                    // 非分组项
                    else if (valuejitem != null && !TextUtils.isEmpty(valuejitem.toString())) {
                        // Reached only for non-null items with non-empty text that are not
                        // NameValues groups.
                        TextView contentView = new TextView(context);
                        contentView.setLineSpacing(context.getResources().getDimensionPixelSize(
                                R.dimen.linespace_content),
                                1f);
                        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentParam.setMargins(0, context.getResources()
                                .getDimensionPixelSize(R.dimen.margintop_content), 0, 0);
                        contentView.setLayoutParams(contentParam);
                        contentView.setTextSize(context.getResources().getInteger(R.integer.font_wiki_content));
                        contentView.setTextColor(context.getResources().getColor(R.color.white));
                        contentView.setText(Html.fromHtml(valuejitem.toString()));
                        linearLayout2.addView(contentView);
                    }
                }
            }
            // Every content block ends with a divider, even one that has no title and no values.
            View separator2 = new View(context);
            separator2.setLayoutParams(separatorLayoutParam);
            separator2.setBackgroundColor(context.getResources().getColor(R.color.wiki_divider));
            linearLayout2.addView(separator2);

            wikiLayout.addView(linearLayout2);
        }
        // A new view tree is returned on every call, because convertView is never reused.
        return wikiLayout;
    }
}
