/*
 * Builds a vertical list of comment rows from AppController.commentData when the view is created,
 * colouring each status with that comment's own colour. The list is read only at that moment, so
 * comments added later appear only when the view is built again.
 */
package com.galnero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.model.CommentsData;
import com.galnero.publiceye.R;

/**
 * The comments of the complaint shown: author, status in its colour, text and time.
 */
public class CommentsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.fragment_comments, container, false);
        for (CommentsData comment : AppController.commentData) {
            // The row is inflated with the list as parent but not attached, so it gets the list's
            // layout params and is added exactly once, by addView below.
            View row = inflater.inflate(R.layout.row_comment, list, false);
            ((TextView) row.findViewById(R.id.commentUser)).setText(comment.getComments_userFullName());
            SpannableString status = new SpannableString(comment.getComments_complaintStatus());
            // The span covers the whole status text.
            status.setSpan(new ForegroundColorSpan(comment.getSpanColorForCoplaintStatus()), 0, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) row.findViewById(R.id.commentStatus)).setText(status);
            ((TextView) row.findViewById(R.id.commentText)).setText(comment.getComments_description());
            ((TextView) row.findViewById(R.id.commentTime)).setText(comment.getComments_postedOn());
            list.addView(row);
        }
        return list;
    }
}
