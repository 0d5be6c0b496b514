/*
 * Shows a normal file message: it picks the sent or received layout, displays the file name and
 * formatted size, and for received files shows whether the local copy exists. Status updates
 * control the progress bar, the percentage text and the resend icon.
 */
package com.norviza.clubprogram.easemob.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.TextFormater;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.tempi.pecktb.R;

import java.io.File;
import java.util.List;

public class EaseChatRowFile extends EaseChatRow {

    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected TextView fileStateView;

    private EMNormalFileMessageBody fileBody;

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter, List<MemberData> list) {
        super(context, message, position, adapter, list);
    }

    @Override
    protected void findSubViews() {
        fileNameView = findViewById(R.id.tv_file_name);
        fileSizeView = findViewById(R.id.tv_file_size);
        fileStateView = findViewById(R.id.tv_file_state);
        // This assigns the shared percentageView field, which the base class does not look up
        // itself.
        percentageView = findViewById(R.id.percentage);
    }

    @Override
    protected void inflateLayout() {
        // Runs inside the base constructor, after the base class has assigned message, so the
        // direction is already known.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_file : R.layout.ease_row_sent_file, this);
    }

    @Override
    protected void bindContent() {
        // The body is assumed to be an EMNormalFileMessageBody; any other body type throws
        // ClassCastException here.
        fileBody = (EMNormalFileMessageBody) message.getBody();
        String filePath = fileBody.getLocalUrl();
        fileNameView.setText(fileBody.getFileName());
        fileSizeView.setText(TextFormater.getDataSize(fileBody.getFileSize()));
        // Only received rows get a download state, based on whether a file exists at the body's
        // local path. Sent rows leave fileStateView as the layout set it.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            File file = new File(filePath);
            if (file.exists()) {
                fileStateView.setText(R.string.Have_downloaded);
            } else {
                fileStateView.setText(R.string.Did_not_download);
            }
        }
    }

    @Override
    protected void updateStatus(final EMMessage message) {
        // Any status other than these four leaves the views unchanged.
        switch (message.status()) {
            case CREATE:
                showCreateState();
                break;
            case SUCCESS:
                showSuccessState();
                break;
            case FAIL:
                showFailState();
                break;
            case INPROGRESS:
                showInProgressState();
                break;
            default:
                break;
        }
    }

    private void showCreateState() {
        // progressBar is used without a null check, so both file layouts are expected to contain
        // R.id.progress_bar.
        progressBar.setVisibility(View.VISIBLE);
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (msgStatusView != null) {
            msgStatusView.setVisibility(View.INVISIBLE);
        }
    }

    private void showSuccessState() {
        progressBar.setVisibility(View.INVISIBLE);
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (msgStatusView != null) {
            msgStatusView.setVisibility(View.INVISIBLE);
        }
    }

    private void showFailState() {
        progressBar.setVisibility(View.INVISIBLE);
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (msgStatusView != null) {
            // Only the failed state shows msgStatusView, and the base class wires that view to the
            // resend click.
            msgStatusView.setVisibility(View.VISIBLE);
        }
    }

    private void showInProgressState() {
        progressBar.setVisibility(View.VISIBLE);
        if (percentageView != null) {
            percentageView.setVisibility(View.VISIBLE);
            // This text comes from the row's bound message field, not the updateStatus parameter;
            // a progress of 45 displays as "45%".
            percentageView.setText(message.progress() + "%");
        }
        if (msgStatusView != null) {
            msgStatusView.setVisibility(View.INVISIBLE);
        }
    }

}
