package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.stats.agent.StatsReporter;
import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.TitleBar;
import com.weibo.wemusic.util.WeakHandler;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * General Fragment of the application
 * 
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback, PageNamed, TitleBar.OnTitleBarListener {
    private String TAG = "BaseFragment";

    /**
     * Handler for load the data and update user interface
     */
    protected WeakHandler loadHelper;

    /**
     * Root view of the fragment
     */
    protected View rootView;

    /**
     * Title bar of the page
     */
    protected TitleBar titleBar;

    protected long enterTime;

    /**
     * Controller of the fragment
     */
    protected BaseFragmentActivity activity;
    private UpdateCallback callback;

    {
        // Created in an instance initializer, so loadHelper exists before any lifecycle method or
        // visibility hint posts to it.
        loadHelper = new WeakHandler(this);
    }

    /**
     * Create the view of the fragment
     * 
     * @param inflater
     *            Inflater to inflate the view
     * @return root view
     */
    public abstract View createView(LayoutInflater inflater);

    /**
     * Set the callback notified when the fragment is destroyed
     * 
     * @param callback
     *            Called when the fragment is destroyed
     */
    public final void setCallback(UpdateCallback callback) {
        // The callback is notified from onDestroy, before super.onDestroy runs.
        this.callback = callback;
    }

    /**
     * Initialize the user interface
     */
    protected abstract void initViews();

    /**
     * Ask the parents fragment to pop me or finish the activity
     */
    @Override
    public void onBackClick() {
        popOrFinish();
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Ask the controller to pop me or finish the controller
     */
    public final void popOrFinish() {
        // When the back stack has an entry, it is popped synchronously. When the back stack is
        // empty, the whole activity finishes.
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStackImmediate();
        else
            activity.finish();
    }

    /**
     * Handles messages from the handler
     */
    @Override
    public boolean handleMessage(Message msg) {
        // By default every message is ignored. Subclasses override this to react to loadHelper
        // messages.
        return false;
    }

    /**
     * Callback when the fragment attach to a controller
     * 
     * @param activity
     *            Controller of the fragment
     */
    @Override
    public void onAttach(Activity activity) {
        AppLogger.debug(TAG, getPageName() + "onAttach");
        // activity is assigned before super.onAttach. The host must be a BaseFragmentActivity, or
        // this cast throws ClassCastException.
        this.activity = (BaseFragmentActivity) activity;
        super.onAttach(activity);

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.debug(TAG, getPageName() + "onCreate");
        if (callback != null) {
            UpdateCallback current = callback;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused whenever the view is recreated. The
        // title bar listener is also set only at that first inflation.
        if (rootView == null) {
            rootView = createView(inflater);
            titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
            if (titleBar != null)
                titleBar.setListener(this);
        }
        // A reused root view can still be attached to its previous container. It is detached first
        // because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        // A click listener makes the root clickable, so touches stop here instead of reaching
        // views beneath. AdapterView is skipped because its setOnClickListener throws.
        if (!(rootView instanceof AdapterView))
            rootView.setOnClickListener(new NoOpClickListener(this));
        return rootView;
    }

    /**
     * Callback when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        AppLogger.debug(TAG, getPageName() + "onDestroy");
        // Notified before super.onDestroy, so the callback runs while the fragment still holds its
        // state.
        if (callback != null)
            callback.onUpdate();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Callback when the system pause the fragment
     */
    @Override
    public void onPause() {
        AppLogger.debug(TAG, getPageName() + "onPause");
        super.onPause();
        // pageEnd here pairs with pageStart in onResume. Both calls must get the same getPageName
        // value.
        StatsReporter.pageEnd(getPageName());
    }

    /**
     * Callback when the system resume the fragment
     */
    @Override
    public void onResume() {
        AppLogger.debug(TAG, getPageName() + "onResume");
        super.onResume();
        StatsReporter.pageStart(getPageName());
    }

    /**
     * Callback when the system start the fragment
     */
    @Override
    public void onStart() {
        AppLogger.debug(TAG, getPageName() + "onStart");
        super.onStart();
    }

    /**
     * Callback when the system stop the fragment
     */
    @Override
    public void onStop() {
        AppLogger.debug(TAG, getPageName() + "onStop");
        super.onStop();
    }

    /**
     * Callback when the root view is created
     * 
     * @param view
     *            Root view of the fragment
     * @param savedInstanceState
     *            Recycled data
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.debug(TAG, getPageName() + "onViewCreated");
        // Runs on every view creation, even though rootView is reused, so initViews must tolerate
        // being called again on the same views.
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }
    
    public static void onReset(){}
}
