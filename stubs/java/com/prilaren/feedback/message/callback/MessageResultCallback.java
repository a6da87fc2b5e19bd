// Stand-in for the maker's SDK feedback callback, which hears the number of unread replies.
package com.prilaren.feedback.message.callback;

public interface MessageResultCallback {
    void onResult(int count);
}
