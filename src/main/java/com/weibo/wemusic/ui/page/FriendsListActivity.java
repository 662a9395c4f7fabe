/*
 * Lets the user pick a friend from an expandable list grouped under alphabet index titles, with an
 * alphabet bar beside it for jumping between groups. Clicking a child stores that user's name and
 * finishes, and finish always hands the name back to the caller as the result extra "friend_name".
 * The right title button asks the adapter's data manager to reload, and a load listener is
 * attached to that manager at creation.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.ui.adapter.FriendsAdapter;
import com.weibo.wemusic.ui.view.AlphabetBar;
import com.weibo.wemusic.ui.view.TitleBar;

public class FriendsListActivity
extends BaseActivity
implements ExpandableListView.OnChildClickListener, TitleBar.OnTitleBarListener
{
	/**
	 * Resolved once when the class loads, through the application singleton.
	 */
	public static final String PAGE_NAME = MusicApplication.getInstance().getString(R.string.behavior_page_friend_list);
    ExpandableListView listView;
    TitleBar titleBar;
    AlphabetBar alphabetBar;
    FriendsAdapter adapter;
    /**
     * Stays null unless a child is clicked, so leaving by any other route returns a null name.
     */
    private String friendName = null;

    @Override
    public final void onRightClick() {
    	adapter.getDataManager().refresh();
    }
    
    @Override
    public void finish() {
    	// Every exit path goes through here, so the caller always receives result code 0 and reads
    	// the choice from "friend_name".
    	Intent intent = new Intent();
    	intent.putExtra("friend_name", friendName);
    	setResult(0, intent);
    	super.finish();
    }
    
	@Override
	public final String getPageName() {
		return PAGE_NAME;
	}
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The adapter's children are User objects; the chosen name is saved before finish so it
		// goes into the result.
		User user = (User) adapter.getChild(groupPosition, childPosition);
		friendName = user.getName();
		finish();
		return true;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_friends);
        super.onCreate(savedInstanceState);
        
        listView = (ExpandableListView) findViewById(R.id.friends_list);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        alphabetBar = (AlphabetBar) findViewById(R.id.friends_alphabet);
        
        adapter = new FriendsAdapter(this);
        // While the friend data is still loading, the title bar shows progress and the refresh
        // button is hidden.
        if (adapter.getDataManager().isLoaded() == false) {
        	titleBar.showProgress(true);
        	titleBar.setRightVisible(false);
        }
        listView.setAdapter(adapter);
        // Expands only the groups present at creation time; groups added by a later load are not
        // expanded here.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
        	listView.expandGroup(i);
        }
        
        // The bar's letters come from the same data manager as the list, so the letters match the
        // group titles.
        alphabetBar.setLetters(adapter.getDataManager().getIndexTitles());
        
        listView.setOnGroupClickListener(new ConsumeGroupClickListener(this));
        listView.setOnChildClickListener(this); 
        alphabetBar.setOnLetterChangeListener(new AlphabetSelectListener(this));
        adapter.getDataManager().setListener(new FriendsLoadListener(this));
    }
}
