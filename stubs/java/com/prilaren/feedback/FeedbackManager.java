// Stand-in for the maker's SDK feedback screen: hands on to a mail app instead, so no reply ever
// comes back to be read.
package com.prilaren.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prilaren.feedback.message.callback.MessageResultCallback;

public class FeedbackManager {

    private static final FeedbackManager instance = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return instance;
    }

    /**
     * The replies to the user's feedback not read yet: none, as no reply comes through a mail app.
     */
    public void getUnreadMessageCount(MessageResultCallback callback) {
        callback.onResult(0);
    }

    public void open(Activity activity) {
        openFeedback(activity);
    }

    /**
     * Opens a mail draft with the app's name as subject; the user picks the address.
     */
    public void openFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("FeedbackManager", "no mail app", e);
        }
    }
}
