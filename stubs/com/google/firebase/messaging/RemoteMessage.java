// Stand-in for Firebase Cloud Messaging's message: a data message made by the Builder. The
// address given to the Builder is where it goes when sent and whom it is from when a test hands it
// to onMessageReceived. A notification part comes only from a server, so messages here have none.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String mAddress;
    private final String mMessageId;
    private final Map<String, String> mData;

    private RemoteMessage(String address, String messageId, Map<String, String> data) {
        mAddress = address;
        mMessageId = messageId;
        mData = data;
    }

    public String getFrom() {
        return mAddress;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Builder {
        private final String mAddress;
        private String mMessageId;
        private final Map<String, String> mData = new HashMap<>();

        public Builder(String address) {
            mAddress = address;
        }

        public Builder setMessageId(String messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mAddress, mMessageId, new HashMap<>(mData));
        }
    }

    /** The notification part of a message, which only a server adds: none reaches here. */
    public abstract static class Notification {
        public abstract String getTitle();
        public abstract String getTitleLocalizationKey();
        public abstract String[] getTitleLocalizationArgs();
        public abstract String getBody();
        public abstract String getBodyLocalizationKey();
        public abstract String[] getBodyLocalizationArgs();
        public abstract String getIcon();
        public abstract Uri getImageUrl();
        public abstract String getSound();
        public abstract String getTag();
        public abstract String getColor();
        public abstract String getClickAction();
        public abstract String getChannelId();
        public abstract Uri getLink();
        public abstract Integer getNotificationPriority();
        public abstract Integer getVisibility();
        public abstract int[] getLightSettings();
        public abstract boolean getSticky();
        public abstract Long getEventTime();
        public abstract boolean getDefaultSound();
        public abstract boolean getDefaultVibrateSettings();
        public abstract boolean getDefaultLightSettings();
        public abstract long[] getVibrateTimings();
    }
}
