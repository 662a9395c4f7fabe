/*
 * Lets a logged-in user write and send a Weibo post, repost or comment, with concrete subclasses
 * supplying the target URL, the intent data, the page setup and the final text. initPage runs the
 * subclass hooks in a fixed order, and a text watcher keeps a live remaining-length count and
 * trims input that goes over 128 minus prefixLength and reservedLength. Sending builds a POST
 * RequestTask with the parameters from addRequestParams, shows a progress dialog and handles the
 * result in onTaskFinished. networkTask, progressDialog and contentEdit are shared across these
 * steps, and the dialog's dismiss listener cancels any request still running.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.data.parser.WeiboPostParser;
import com.weibo.wemusic.ui.page.BaseActivity;
import com.weibo.wemusic.ui.page.FriendsListActivity;
import com.weibo.wemusic.ui.view.ChoiceStub;
import com.weibo.wemusic.ui.view.CustomEditView;
import com.weibo.wemusic.ui.view.RatingbarComposeView;
import com.weibo.wemusic.ui.view.ShareCardView;
import com.weibo.wemusic.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * Share/Repost/Comment Weibo.
 */
public abstract class BaseSRCWeiboActivity extends BaseActivity implements View.OnClickListener,
        IWeiboHandler.Response, TaskFinishedListener, ShareCallback {

    /**
     * Intent extra key under which callers pass the text to prefill the editor; each subclass
     * reads it in readIntentExtras.
     */
    public static String REPOST_CONTENT_EXTRA = "share_repost_comment_content";

    private ImageView topicButton;
    private ImageView atButton;
    
    protected LinearLayout toolBar;

    /**
     * Shows how much of the length budget is left, and turns red when the text goes over it.
     */
    TextView remainNumView;

    /** 微博编辑框 **/
    protected CustomEditView contentEdit;

    protected ImageView shareImageView;
    protected TextView extraTextView;

    protected RatingbarComposeView ratingView;

    protected RelativeLayout cardStubLayout;
    protected ShareCardView cardView;

    protected ViewStub h5CardStub;

    protected ProgressDialog progressDialog;

    protected ChoiceStub choiceStub;

    protected RelativeLayout songLayout;
    protected ImageView songCoverView;
    protected TextView songNameView;
    protected TextView songerNameView;

    // 联网请求
    protected RequestTask networkTask;

    // API请求地址
    protected String apiUrl;

    /**
     * Filled from the returned Weibo when a send succeeds; it stays 0 otherwise.
     */
    protected long sentWeiboId = 0;

    /**
     * Length taken by a fixed prefix; it is subtracted from the 128 budget both in the watcher and
     * in onRightClick.
     */
    protected int prefixLength = 0;
    /**
     * Extra length that a subclass reserves through updateRemainCount; it reduces the budget in
     * the same way as prefixLength.
     */
    protected int reservedLength = 0;

    boolean contentChanged = false;

    /**
     * 构建发送内容
     */
    public abstract String buildShareText(String text);

    /**
     * Must assign apiUrl; onRightClick compares it with known endpoints to choose between image
     * upload, repost and plain post.
     */
    public abstract void setApiUrl();

    /**
     * Called first in initPage, before any view exists, so it may read only the intent.
     */
    public abstract void readIntentExtras();

    /**
     * Runs after bindViews, so the views are already bound, and before bindListeners and
     * setApiUrl.
     */
    public abstract void setupPage();

    /**
     * Only consulted when apiUrl is the image upload endpoint; null or a recycled bitmap falls
     * back to a text-only request.
     */
    public abstract Bitmap getShareImage();

    /**
     * Empty hook that subclasses override to prefill the editor.
     */
    public void setupEditor() {
    }

    /**
     * Every request carries the text as "status" and the logged-in user's access token; subclasses
     * call super and then add their own fields.
     */
    public void addRequestParams(List<NameValuePair> params, String text) {
        params.add(new BasicNameValuePair("status", text));
        // 添加授权参数
        params.add(new BasicNameValuePair("access_token", LoginManager.getInstance().getLoginInfo()
                .getAccessToken()));
    }

    /**
     * The keyboard is hidden and finish() is requested before onShareCancel runs, so the callback
     * runs while the activity is already finishing.
     */
    @Override
    public final void onBackClick() {
        AppUtils.hideKeyboard(contentEdit);
        finish();
        onShareCancel();
    }

    /**
     * Checks the length first, then picks a path from apiUrl: image upload with a bitmap, or a
     * text post. Only a repost may send blank text.
     */
    @Override
    public void onRightClick() {
        String oText = contentEdit.getText().toString();
        // The endpoints are compared as exact strings, so any other apiUrl takes the plain text
        // path.
        boolean isImageUpload = "https://api.weibo.com/2/statuses/upload.json".equals(apiUrl);
        boolean isRepost = "https://api.weibo.com/2/statuses/repost.json".equals(apiUrl);
        int length = AppUtils.getDisplayLength(oText);
        // Example: prefixLength 0 and reservedLength 10 give a limit of 118, and a display length
        // of 119 only shows the toast, so nothing is sent.
        if (length > 128 - prefixLength - reservedLength) {
            Toast.makeText(this, String.format(getString(R.string.input_exceed),
                    128 - prefixLength - reservedLength), Toast.LENGTH_SHORT).show();
        } else if (isImageUpload) {
            String content = buildShareText(oText);
            Bitmap image = getShareImage();
            // With no usable bitmap, the image endpoint receives a plain text request through
            // sendRequest.
            if (image == null || image.isRecycled()) {
                sendRequest(content);
            } else if (LoginManager.isLoggedIn()) {
                progressDialog.show();
                // Any earlier request is cancelled and dropped so that only one send is in flight
                // and its listener is the only one left.
                if (networkTask != null) {
                    networkTask.cancelRequest();
                    networkTask = null;
                }
                // The bitmap is attached to the request under the part name "pic".
                networkTask = new RequestTask(new WeiboPostParser(), image, "pic");
                networkTask.setListener(this);
                List<NameValuePair> params = new LinkedList<NameValuePair>();
                addRequestParams(params, content);
                networkTask.setPostParams(params);
                RequestParams requestParams = new RequestParams();
                requestParams.setParam("url", PreferenceUtil.serverUrl(apiUrl));
                requestParams.setParam("httpmethod", "POST");
                networkTask.execute(new RequestParams[] {requestParams});
            } else {
                // When the session is gone, the activity logs out asynchronously and closes
                // instead of sending.
                LoginManager.logoutAsync();
                finish();
            }
            AppUtils.hideKeyboard(contentEdit);
            // onSend fires even on the logout path, after the keyboard is hidden.
            onSend(contentChanged);
        } else {
            // A repost skips the blank-text check because RepostWeiboActivity.buildShareText
            // replaces blank text with a default.
            if (!isRepost && AppUtils.isBlank(oText)) {
                Toast.makeText(this, R.string.input_null, Toast.LENGTH_SHORT).show();
            } else {
                String content = buildShareText(oText);
                sendRequest(content);
                AppUtils.hideKeyboard(contentEdit);
                onSend(contentChanged);
            }
        }
    }

    /**
     * Text-only version of the upload path: same cancel-then-create step, same parameters and URL
     * via PreferenceUtil.serverUrl, and logout and finish when not logged in.
     */
    private void sendRequest(String content) {
        if (LoginManager.isLoggedIn()) {
            progressDialog.show();
            if (networkTask != null) {
                networkTask.cancelRequest();
                networkTask = null;
            }
            networkTask = new RequestTask(new WeiboPostParser());
            networkTask.setListener(this);
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            addRequestParams(params, content);
            networkTask.setPostParams(params);
            RequestParams requestParams = new RequestParams();
            requestParams.setParam("url", PreferenceUtil.serverUrl(apiUrl));
            requestParams.setParam("httpmethod", "POST");
            networkTask.execute(new RequestParams[] {requestParams});
        } else {
            LoginManager.logoutAsync();
            finish();
        }
    }

    /**
     * Stores the reserved length, then reruns the watcher on the current text, so the count is
     * refreshed and any excess is trimmed at once.
     */
    protected final void updateRemainCount(int num) {
        reservedLength = num;
        contentWatcher.afterTextChanged(contentEdit.getEditableText());
    }

    protected final void clearContentChanged() {
        contentChanged = false;
    }

    /**
     * Recomputes the remaining count after each edit and removes characters while the text is over
     * the limit.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The limit is worked out again on every call, so changes to prefixLength or
            // reservedLength take effect on the next edit.
            int number = 128 - prefixLength
                    - reservedLength;
            int len = AppUtils.getDisplayLength(s.toString());
            if (len > number) {
                remainNumView.setTextColor(android.graphics.Color.RED);
            } else {
                remainNumView.setTextColor(getResources().getColor(R.color.weibo_input_nor));
            }
            // Example: limit 128 and a display length of 20 show 108; going over shows a negative
            // number in red.
            remainNumView.setText(String.valueOf(number - len));
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // Over the limit, one character before the cursor is deleted, or the last character
            // when the cursor is at 0. Changing the text calls this watcher again, so the check
            // repeats until the length fits.
            if (len > number) {
                Toast.makeText(BaseSRCWeiboActivity.this,
                        R.string.send_weibo_to_long, Toast.LENGTH_SHORT).show();
                // Deletes the range from selectionStart-1 to selectionEnd, so a selected range
                // loses the selection plus the character before it.
                if (selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                } else {
                    s.delete(s.length() - 1, s.length());
                }
                // The cursor is saved before setText moves it, then restored and clamped to the
                // new length.
                int tempSelection = selectionStart;
                contentEdit.setText(s);
                contentEdit.setSelection(Math.min(tempSelection, contentEdit.length()));
            }
        }
    };

    /**
     * The layout is set before super.onCreate, so it already exists when the base class's onCreate
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_share_repost_comment);
        // The share API is registered and handed the launching intent, so a response delivered
        // with that intent reaches onResponse.
        super.onCreate(savedInstanceState);
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();
        weiboShareApi.handleWeiboResponse(getIntent(), this);

        initPage();
    }

    /**
     * Without a login, the activity logs out and finishes, and no subclass hook runs.
     */
    protected void initPage() {
        if (LoginManager.isLoggedIn()) {
            readIntentExtras();
            bindViews();
            setupPage();
            bindListeners();
            // apiUrl is assigned last; it is first needed when the user presses send.
            setApiUrl();
        } else {
            LoginManager.logoutAsync();
            finish();
        }
    }

    /**
     * Binds every view, and creates the progress dialog that sendRequest and onTaskFinished use.
     * It must run before setupPage and bindListeners.
     */
    protected final void bindViews() {
        topicButton = (ImageView) findViewById(R.id.share_topic);
        atButton = (ImageView) findViewById(R.id.share_at);
        remainNumView = (TextView) findViewById(R.id.tv_remain_num);
        contentEdit = (CustomEditView) findViewById(R.id.share_content);
        ratingView = (RatingbarComposeView) findViewById(R.id.rating_view);
        cardStubLayout = (RelativeLayout) findViewById(R.id.share_card_stub);
        cardView = (ShareCardView) findViewById(R.id.share_card_view);
        songLayout = (RelativeLayout) findViewById(R.id.share_song_view);
        songCoverView = (ImageView) findViewById(R.id.share_song_cover);
        songNameView = (TextView) findViewById(R.id.share_song_name);
        songerNameView = (TextView) findViewById(R.id.share_songer_name);
        h5CardStub = (ViewStub) findViewById(R.id.vs_h5_card);
        toolBar = (LinearLayout) findViewById(R.id.tool_bar);

        titleBar.findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        titleBar.setRightVisible(true);
        choiceStub = new ChoiceStub(this, "分享歌曲", "分享歌词");
        titleBar.addMiddleView(choiceStub);
        contentEdit.addTextChangedListener(contentWatcher);
        progressDialog = new ProgressDialog(this, R.style.CustomProgressDialog);
        progressDialog.setMessage(getString(R.string.msg_sending));
        progressDialog.setCancelable(true);
        // The first count ignores reservedLength; later updates go through the watcher.
        remainNumView.setText(String.valueOf(128 - prefixLength));
    }

    protected void bindListeners() {
        topicButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        // Dismissing the dialog, whether by the back key (the dialog is cancelable) or from
        // onTaskFinished, cancels and clears any running request.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (networkTask != null) {
                    networkTask.cancelRequest();
                    networkTask = null;
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    /**
     * Shows a toast for share SDK codes 0, 1 and 2; any other code is ignored.
     */
    @Override
    public final void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, "失败" + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    private IWeiboShareAPI weiboShareApi;

    /**
     * The dialog is dismissed first, which also triggers the dismiss listener that drops
     * networkTask.
     */
    @Override
    public void onTaskFinished(TaskResult taskResult) {
        progressDialog.dismiss();
        // Only a 200 result is checked for content; any other code shows the network error toast.
        if (200 == taskResult.getCode()) {
            int errorCode = 0;
            // An Integer payload is taken as an error code; for any other payload the code stays
            // 0.
            if (taskResult.getContent() instanceof Integer) {
                errorCode = (Integer) taskResult.getContent();
            }
            if (taskResult.getContent() instanceof Weibo) {
                Weibo weibo = (Weibo) taskResult.getContent();
                sentWeiboId = weibo.getWeiboId();
                Toast.makeText(BaseSRCWeiboActivity.this,
                        R.string.send_success, Toast.LENGTH_SHORT).show();
                finish();
            } else if ("000000".equals(String.valueOf(taskResult.getContent()))) {
                Toast.makeText(BaseSRCWeiboActivity.this, R.string.send_success,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (errorCode == 21327) {
                Toast.makeText(BaseSRCWeiboActivity.this, R.string.not_valid_login_expire,
                        Toast.LENGTH_SHORT).show();
                LoginManager.logoutAsync();
                finish();
            } else if (errorCode == 21332) {
                Toast.makeText(BaseSRCWeiboActivity.this, R.string.not_valid_login,
                        Toast.LENGTH_SHORT).show();
                LoginManager.logoutAsync();
                finish();
            } else if (errorCode == 21302) {
                Toast.makeText(BaseSRCWeiboActivity.this, R.string.password_error,
                        Toast.LENGTH_SHORT).show();
                LoginManager.logoutAsync();
                finish();
            } else {
                Toast.makeText(BaseSRCWeiboActivity.this, R.string.send_fail,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BaseSRCWeiboActivity.this, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            if (data != null) {
                String userName = data.getStringExtra("friend_name");
                if (userName != null) {
                    int cursorIndex = contentEdit.getSelectionStart();
                    Editable oText = contentEdit.getText();
                    oText.insert(cursorIndex, "@" + userName + " ");
                    contentChanged = true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The topic button inserts fixed topic text at the cursor; the @ button opens the friend list
     * and waits for its result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_topic: {
                int cursorIndex = contentEdit.getSelectionStart();
                Editable oText = contentEdit.getText();
                // Inserting at the cursor passes through the length watcher, so topic text that
                // overflows the limit is trimmed.
                oText.insert(cursorIndex, getString(R.string.weibo_top_wemusic));
                contentChanged = true;
                onInsertTopic();
                break;
            }
            case R.id.share_at: {
                Intent intent = new Intent();
                intent.setClass(BaseSRCWeiboActivity.this, FriendsListActivity.class);
                // Request code 0 is not checked in onActivityResult, which handles the result only
                // by its result code.
                startActivityForResult(intent, 0);
                onMentionFriend();
                break;
            }
            default:
                break;
        }
    }
}
