/*
 * Shows chat messages in a RecyclerView. Each row holds both a received balloon and a sent
 * balloon, and binding hides one of them by message type. The adapter keeps a reference to the
 * caller's list and reads it again on every bind, and clearList empties that same list before
 * notifying. LiveShareChatMessege carries the type, speaker name, optional photo and text of one
 * message. LiveShareChatViewHolder looks up the balloon views once for each inflated row.
 */
package com.BrinoNo;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LiveShareChatRVAdapter extends RecyclerView.Adapter<LiveShareChatRVAdapter.LiveShareChatViewHolder> {

    private static final String TAG = "LiveShareChatAdapter";
    /**
     * This is the list passed to the constructor, not a copy, so items the caller adds show up
     * after a notify call, and clearList empties the caller's list too.
     */
    private List<LiveShareChatMessege> mChatMessegeList;

    public LiveShareChatRVAdapter(List<LiveShareChatMessege> messegeList) {
        mChatMessegeList = messegeList;
    }

    @SuppressWarnings("unused")
    public void clearList(){
        // Notifies only when something was removed, so clearing a null or empty list causes no
        // rebind.
        if(mChatMessegeList != null && mChatMessegeList.size() >0) {
            mChatMessegeList.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // A null list is swapped for an empty ArrayList, so the count is 0 and later calls to
        // clearList or onBindViewHolder see a non-null list.
        if (mChatMessegeList == null) {
            mChatMessegeList = new ArrayList<>();
        }
        count = mChatMessegeList.size();

        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull LiveShareChatViewHolder liveShareChatViewHolder, int i) {

        LiveShareChatMessege iChatMessege = mChatMessegeList.get(i);

        // The comparison starts from the constant, so a null type does not throw. A type matching
        // neither constant leaves both balloons as the recycled row last set them.
        if(LiveShareChatMessege.MSG_TYPE_RECEIVED.equals(iChatMessege.getMsgType())) {
            liveShareChatViewHolder.recieverCard.setVisibility(View.VISIBLE);
            liveShareChatViewHolder.recieverName.setText(iChatMessege.getSpeakerName());
            // A null photo clears whatever bitmap the recycled row showed before.
            if (iChatMessege.getSpeakerPhoto() != null) {
                liveShareChatViewHolder.recieverPhoto.setImageBitmap(iChatMessege.getSpeakerPhoto());
            } else {
                liveShareChatViewHolder.recieverPhoto.setImageDrawable(null);
            }
            liveShareChatViewHolder.recieverMessege.setText(iChatMessege.getMsgContent());
            // Rows are reused, so the other balloon must be hidden on every bind. A row that last
            // showed a sent message may now hold a received one.
            liveShareChatViewHolder.senderCard.setVisibility(View.GONE);
        } else if(LiveShareChatMessege.MSG_TYPE_SENT.equals(iChatMessege.getMsgType())) {
            liveShareChatViewHolder.senderCard.setVisibility(View.VISIBLE);
            liveShareChatViewHolder.senderMessege.setText(iChatMessege.getMsgContent());
            liveShareChatViewHolder.recieverCard.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public LiveShareChatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The parent is passed so the root's layout params resolve, and attachToRoot is false
        // because RecyclerView adds the row itself.
        final View iView = inflater.inflate(R.layout.show_live_share_chat, viewGroup, false);
        return new LiveShareChatViewHolder(iView);
    }

    public class LiveShareChatViewHolder extends RecyclerView.ViewHolder {

        CardView recieverCard;
        TextView recieverName;
        ImageView recieverPhoto;
        TextView recieverMessege;

        CardView senderCard;
        TextView senderMessege;

        public LiveShareChatViewHolder(@NonNull View itemView) {
            super(itemView);

            // The inner views are looked up inside their own card, so their ids only need to be
            // unique within that card. If itemView were null, every field would stay null.
            if(itemView != null) {
                recieverCard = itemView.findViewById(R.id.chat_reciever_balloon_card);
                recieverName = recieverCard.findViewById(R.id.live_share_reciever_name);
                recieverPhoto = recieverCard.findViewById(R.id.live_share_reciever_photo);
                recieverMessege = recieverCard.findViewById(R.id.live_share_reciever_speech);

                senderCard = itemView.findViewById(R.id.chat_sender_balloon_card);
                senderMessege = senderCard.findViewById(R.id.live_share_sender_speech);
            }

        }
    }

    /**
     * Fields are set in the constructor, and the setters change them in place. A row shows such a
     * change only after the adapter is notified, because binding reads the getters at that time.
     */
    public static class LiveShareChatMessege {

        /**
         * These are the only two values onBindViewHolder handles. Types are compared with equals,
         * so any other string matches neither.
         */
        public static final String MSG_TYPE_SENT = "MSG_TYPE_SENT";
        public static final String MSG_TYPE_RECEIVED = "MSG_TYPE_RECEIVED";

        private String msgType;
        private String speakerName;
        private Bitmap speakerPhoto;
        private String msgContent;

        public LiveShareChatMessege(@NonNull String msgType, @NonNull String speakerName, Bitmap speakerPhoto, @NonNull String msgContent){
            this.msgType = msgType;
            this.speakerName = speakerName;
            this.speakerPhoto = speakerPhoto;
            this.msgContent = msgContent;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        public Bitmap getSpeakerPhoto() {
            return speakerPhoto;
        }

        @SuppressWarnings("unused")
        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        @SuppressWarnings("unused")
        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        @SuppressWarnings("unused")
        public void setSpeakerName(String speakerName) {
            this.speakerName = speakerName;
        }

        @SuppressWarnings("unused")
        public void setSpeakerPhoto(Bitmap speakerPhoto) {
            this.speakerPhoto = speakerPhoto;
        }
    }
}
